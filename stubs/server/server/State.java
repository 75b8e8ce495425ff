// Stand-in for the app's backend (test replacement, never in the app): the in-memory state it keeps, loaded from seed.json.
package server;

import com.google.gson.Gson;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import javax.imageio.ImageIO;

public class State {
    public static final String BASE = "http://203.0.113.10:8888";

    public static class Img { public int id; public String url; Img(int id, String url) { this.id = id; this.url = url; } }

    public static class User {
        public int uid, stat = 1, online, masterStat, certificationStatus, permanent, movieFee;
        public int rechargeGold, incomeGold, outOfAccount, connectOn, connectNot, score, activeNum, beLikeNum, inviter;
        public String mobile, password, token, agoraToken, zbId;
        public String nickname = "", gender = "", birthday = "", city = "", occupation = "", tags = "", vipName = "";
        public String alipayAccount = "", alipayUname = "";
        public boolean masterFlag, canComment, canPrivateLetter, canPrivatePhoto;
        public long buyTime, expiredTime, topTime, recommendTime, createTime;
        public Img avatorImg, masterImg, authenticationImg;
        public List<Img> applyImgs = new ArrayList<>(), certifiedImgs = new ArrayList<>();
        public Set<Integer> follows = new LinkedHashSet<>(), likes = new HashSet<>(), blacks = new LinkedHashSet<>();
        public Map<Integer, Integer> gifts = new LinkedHashMap<>();
        public Map<String, String> thirdParts = new HashMap<>();
        public int gold() { return rechargeGold + incomeGold; }
        public boolean member() { return permanent == 1 || expiredTime > System.currentTimeMillis(); }
    }

    public static class Comment { int uid; String comment; long time; }
    public static class Post { int id, uid, type, permission, attachType; String subject = "", location = "", videoUrl = "", videoCoverUrl = "";
        long publishTime; List<Img> attachs = new ArrayList<>(); Set<Integer> likes = new LinkedHashSet<>(); List<Comment> comments = new ArrayList<>(); }
    public static class Entry { int uid, gold; String type, result; double money; long time; }
    public static class Order { String id; int uid, refId, gold; String kind; double money; boolean paid; }
    public static class Room { String roomId; int caller, master, fee, charged; long created, start; boolean joined; }
    public static class CallLog { int uid, toUid, minute; long applyTime; }
    public static class Msg { int uid; String imgUrl = "", title, content; long time; }
    public static class Gift { int id, price; String giftName, url; }
    public static class Vip { int id, validDays; String name, imgUrl; double price; }
    public static class Pkg { int id, gold; double money; }

    static class Seed {
        List<Map<String, Object>> channels; List<Gift> gifts; List<Vip> vips; List<Pkg> packages; List<String> tags, occupations;
        List<Map<String, String>> adverts; Map<String, String> params, pay; Map<String, Object> androidVersion; List<User> anchors;
    }

    final Seed seed;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, Integer> thirdParts = new HashMap<>();   // type:openId -> uid
    final Map<String, String> captchas = new HashMap<>();      // mobile -> code
    final List<Post> forums = new ArrayList<>(), videos = new ArrayList<>();
    final List<Entry> ledger = new ArrayList<>();
    final Map<String, Order> orders = new HashMap<>();
    final Map<String, Room> rooms = new HashMap<>();
    final List<CallLog> callLogs = new ArrayList<>();
    final List<Msg> msgs = new ArrayList<>();
    final List<String[]> reports = new ArrayList<>(), suggests = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();
    int nextId = 1;

    State() {
        try {
            Path p = Paths.get("stubs/server/server/seed.json");   // the project root is the working directory
            seed = new Gson().fromJson(new String(Files.readAllBytes(p), StandardCharsets.UTF_8), Seed.class);
        } catch (Exception e) { throw new RuntimeException("seed.json", e); }
        for (Gift g : seed.gifts) g.url = seedFile(g.url);
        for (Vip v : seed.vips) v.imgUrl = seedFile(v.imgUrl);
        for (Map<String, String> a : seed.adverts) a.put("imageUrl", seedFile(a.get("imageUrl")));
        for (User a : seed.anchors) a.uid = nextId++;
        for (User a : seed.anchors) {
            a.zbId = String.valueOf(100000 + a.uid); a.stat = 2; a.masterFlag = true; a.masterStat = 3;
            a.createTime = System.currentTimeMillis() - 86400000L * (seed.anchors.size() - a.uid);
            a.avatorImg = seedImg(a.avatorImg); a.masterImg = seedImg(a.masterImg);
            for (int i = 0; i < a.applyImgs.size(); i++) a.applyImgs.set(i, seedImg(a.applyImgs.get(i)));
            if (a.vipName != null && !a.vipName.isEmpty()) { a.permanent = 1; a.canComment = a.canPrivateLetter = a.canPrivatePhoto = true; }
            users.put(a.uid, a);
        }
    }

    private Img seedImg(Img i) { return i == null ? null : new Img(nextId++, seedFile(i.url)); }

    /** A seeded image path gets a small generated PNG so that it can be served. */
    private String seedFile(String path) {
        try {
            BufferedImage b = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = b.getGraphics();
            g.setColor(new Color(path.hashCode() & 0xffffff)); g.fillRect(0, 0, 64, 64); g.dispose();
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            ImageIO.write(b, "png", o);
            files.put(path, o.toByteArray());
        } catch (Exception e) { throw new RuntimeException(e); }
        return BASE + path;
    }

    /** Stores an uploaded file under /uploads/yyyyMMdd/random32.ext and answers its absolute URL. */
    String store(String fileName, byte[] data) {
        String ext = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "";
        String path = "/uploads/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/" + random32() + ext;
        files.put(path, data);
        return BASE + path;
    }

    static String random32() { return UUID.randomUUID().toString().replace("-", ""); }

    User byMobile(String mobile) {
        for (User u : users.values()) if (mobile != null && mobile.equals(u.mobile)) return u;
        return null;
    }

    void ledger(int uid, String type, int gold, double money, String result) {
        Entry e = new Entry(); e.uid = uid; e.type = type; e.gold = gold; e.money = money; e.result = result; e.time = System.currentTimeMillis();
        ledger.add(e);
    }

    void msg(int uid, String title, String content) {
        Msg m = new Msg(); m.uid = uid; m.title = title; m.content = content; m.time = System.currentTimeMillis();
        msgs.add(m);
    }

    /** Takes gold from recharged gold first, then from income. */
    void spend(User u, int gold) {
        int a = Math.min(gold, u.rechargeGold);
        u.rechargeGold -= a; u.incomeGold -= gold - a;
    }

    static String time(long ms) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms)); }
    static String month(long ms) { return new SimpleDateFormat("yyyy-MM").format(new Date(ms)); }
}
