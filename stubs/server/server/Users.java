// Replacement of the app's backend for tests and the start runner: /api/user/* (accounts, sessions, profile, bindings, invites).
package server;

import server.BackendServer.Api;
import server.BackendServer.Fail;
import server.BackendServer.Part;
import server.BackendServer.Req;
import server.State.Img;
import server.State.User;

import java.util.*;
import java.util.stream.Collectors;

import static server.BackendServer.check;
import static server.BackendServer.m;
import static server.BackendServer.page;

class Users {
    static void routes(Map<String, Api> routes, State st) {
        String u = "/api/user/", p = "/api/user/purview/";
        routes.put(u + "obtain-captcha", r -> {
            check(r.s("mobile").isEmpty(), "请输入手机号");
            String code = String.valueOf(100000 + new Random().nextInt(900000));
            st.captchas.put(r.s("mobile"), code);
            SmsStandIn.send(r.s("mobile"), code);
            return m();
        });
        routes.put(u + "register", r -> {
            captcha(st, r);
            check(r.s("password").isEmpty(), "请输入密码");
            check(st.byMobile(r.s("mobile")) != null, "该手机号已注册");
            User n = create(st, r);
            st.msg(n.uid, "注册成功", "欢迎加入，请先完善个人资料。");
            return m();
        });
        routes.put(u + "login", r -> {
            User x = st.byMobile(r.s("mobile"));
            check(x == null || x.password == null || !x.password.equalsIgnoreCase(r.s("password")), "手机号或密码错误");
            return login(st, x);
        });
        routes.put(u + "third-login", r -> {
            Integer uid = st.thirdParts.get(r.s("type") + ":" + r.s("openId"));
            check(uid == null, "该账号未绑定，请先注册");
            return login(st, st.users.get(uid));
        });
        routes.put(u + "is-bind-thirdPart", r -> m("bindFlag", st.thirdParts.containsKey(r.s("type") + ":" + r.s("openId"))));
        routes.put(u + "bind-thirdPart", r -> {
            check(r.s("openId").isEmpty(), "第三方账号信息有误");
            captcha(st, r);
            User x = st.byMobile(r.s("mobile"));
            if (x == null) {
                check(r.s("password").isEmpty(), "请输入密码");
                x = create(st, r);
                x.nickname = r.s("nickName");
                st.msg(x.uid, "注册成功", "欢迎加入，请先完善个人资料。");
            } else {
                check(!x.password.equalsIgnoreCase(r.s("password")), "密码错误");
            }
            bind(st, x, r);
            return m();
        });
        routes.put(u + "reset-password", r -> {
            check(r.s("newPassword").isEmpty(), "请输入新密码");
            User x;
            if (r.p.containsKey("oldPassword")) {
                x = r.user;
                if (x == null) throw new Fail(BackendServer.RELOGIN, "账号已在其他地方登录！");
                String old = r.s("oldPassword");
                check(!x.password.equalsIgnoreCase(BackendServer.md5(old)) && !x.password.equalsIgnoreCase(old), "原密码错误");
            } else {
                x = st.byMobile(r.s("mobile"));
                check(x == null, "该手机号未注册");
                captcha(st, r);
            }
            x.password = r.s("newPassword");
            return m();
        });
        routes.put(p + "get-info", r -> info(r.user));
        routes.put(p + "edit-info", r -> { profile(st, r); return m(); });
        routes.put(p + "complete-info", r -> {
            check(r.file("file") == null && r.user.avatorImg == null, "请上传头像");
            check(r.s("nickname").isEmpty() && r.user.nickname.isEmpty(), "请输入昵称");
            profile(st, r);
            r.user.stat = 2;
            return m();
        });
        routes.put(p + "upload-cover-img", r -> { r.user.masterImg = img(st, r.file("coverAvatarFile")); return m(); });
        routes.put(p + "upload-personal-img", r -> { r.user.applyImgs.add(img(st, r.file("file"))); return m(); });
        routes.put(p + "delete-img", r -> {
            check(!r.user.applyImgs.removeIf(i -> i.id == r.i("id")), "图片不存在");
            return m();
        });
        routes.put(p + "upload-personal-authentication-img", r -> { r.user.authenticationImg = img(st, r.file("file")); return m(); });
        routes.put(p + "upload-certified-imgs", r -> {
            check(r.files("files").isEmpty(), "请选择图片");
            r.user.certifiedImgs.clear();
            for (Part f : r.files("files")) r.user.certifiedImgs.add(img(st, f));
            r.user.certificationStatus = 1;
            st.msg(r.user.uid, "实名认证", "认证资料已提交，请等待审核。");
            return m();
        });
        routes.put(p + "save-tags", r -> { check(r.s("tags").isEmpty(), "请选择标签"); r.user.tags = r.s("tags"); return m(); });
        routes.put(p + "submit-apply", r -> {
            check(r.user.masterFlag, "您已经是主播");
            r.user.masterStat = 1;
            st.msg(r.user.uid, "主播申请", "申请已提交，请等待审核。");
            return m();
        });
        routes.put(p + "third-part-list", r -> m("weixinBindFlag", r.user.thirdParts.containsKey("weixin"), "qqBindFlag", r.user.thirdParts.containsKey("qq")));
        routes.put(p + "bind-thirdPart", r -> {
            check(r.s("openId").isEmpty(), "第三方账号信息有误");
            check(st.thirdParts.containsKey(r.s("type") + ":" + r.s("openId")), "该账号已被绑定");
            bind(st, r.user, r);
            return m();
        });
        routes.put(p + "bind-alipay", r -> {
            check(r.s("alipayAccount").isEmpty() || r.s("alipayUname").isEmpty(), "请输入支付宝账号和姓名");
            r.user.alipayAccount = r.s("alipayAccount");
            r.user.alipayUname = r.s("alipayUname");
            return m();
        });
        routes.put(p + "get-alipay", r -> m("alipayAccount", r.user.alipayAccount, "alipayUname", r.user.alipayUname, "bindFlag", !r.user.alipayAccount.isEmpty()));
        routes.put(p + "my-invite-statistics", r -> m("totalGlod", 0, "totalInviteNums", invited(st, r.user).size(),
                "nickName", r.user.nickname, "avatarImgUrl", url(r.user.avatorImg)));
        routes.put(p + "invitors-gold-ranking", r -> page(r, ranking(st)));
        routes.put(p + "invitors-nums-ranking", r -> page(r, ranking(st)));
        routes.put(p + "my-invitors", r -> page(r, invited(st, r.user).stream().map(x -> inviteItem(st, x)).collect(Collectors.toList())));
    }

    private static void captcha(State st, Req r) throws Fail {
        String code = st.captchas.get(r.s("mobile"));
        check(r.s("mobile").isEmpty(), "请输入手机号");
        check(code == null || !code.equals(r.s("captcha")), "验证码错误");
        st.captchas.remove(r.s("mobile"));
    }

    private static User create(State st, Req r) {
        User n = new User();
        n.uid = st.nextId++;
        n.zbId = String.valueOf(100000 + n.uid);
        n.mobile = r.s("mobile");
        n.password = r.s("password");
        n.createTime = System.currentTimeMillis();
        for (User x : st.users.values()) if (x.zbId.equals(r.s("invite"))) n.inviter = x.uid;
        st.users.put(n.uid, n);
        return n;
    }

    private static void bind(State st, User x, Req r) {
        st.thirdParts.put(r.s("type") + ":" + r.s("openId"), x.uid);
        x.thirdParts.put(r.s("type"), r.s("openId"));
    }

    /** A new login replaces the user's token: the old one then answers 2000. */
    private static Map<String, Object> login(State st, User x) {
        st.tokens.remove(x.token);
        x.token = State.random32();
        st.tokens.put(x.token, x.uid);
        return m("_token", x.token, "stat", x.stat, "channels", st.seed.channels);
    }

    private static void profile(State st, Req r) throws Fail {
        User x = r.user;
        if (!r.s("nickname").isEmpty()) x.nickname = r.s("nickname");
        if (!r.s("gender").isEmpty()) x.gender = r.s("gender");
        if (!r.s("birthday").isEmpty()) x.birthday = r.s("birthday");
        if (!r.s("city").isEmpty()) x.city = r.s("city");
        if (!r.s("occupation").isEmpty()) x.occupation = r.s("occupation");
        if (r.file("file") != null) x.avatorImg = img(st, r.file("file"));
    }

    private static Img img(State st, Part f) throws Fail {
        check(f == null || f.data.length == 0, "请选择图片");
        return new Img(st.nextId++, st.store(f.fileName, f.data));
    }

    static String url(Img i) { return i == null ? "" : i.url; }

    /** avatorImg where the app reads its url without a check. */
    static Img avatar(User x) { return x.avatorImg != null ? x.avatorImg : new Img(0, ""); }

    static Map<String, Object> info(User x) {
        return m("uid", x.uid, "birthday", x.birthday, "city", x.city, "masterFlag", x.masterFlag, "occupation", x.occupation,
                "online", x.online, "tags", x.tags, "nickname", x.nickname, "zbId", x.zbId, "vipName", x.member() ? x.vipName : "",
                "avatorImg", x.avatorImg, "masterImg", x.masterImg, "applyImgs", x.applyImgs, "authenticationImg", x.authenticationImg,
                "certifiedImgs", x.certifiedImgs, "movieFee", x.movieFee, "overage", x.gold(),
                "beFollowNum", Masters.fans(x).size(), "followNum", x.follows.size(), "friendNum", Masters.friends(x).size(),
                "beLikeNum", x.likes.size(), "giftNum", x.gifts.values().stream().mapToInt(Integer::intValue).sum(),
                "connectOn", x.connectOn, "connectNot", x.connectNot, "connectProbability", Masters.probability(x),
                "score", x.score, "activeNum", x.activeNum, "canComment", x.member() && x.canComment,
                "canPrivateLetter", x.member() && x.canPrivateLetter, "canPrivatePhoto", x.member() && x.canPrivatePhoto,
                "permanent", x.permanent, "certificationStatus", x.certificationStatus, "masterStat", x.masterStat,
                "type", x.masterFlag ? 1 : 0, "buyTime", x.buyTime, "expiredTime", x.expiredTime);
    }

    private static List<User> invited(State st, User x) {
        return st.users.values().stream().filter(y -> y.inviter == x.uid).collect(Collectors.toList());
    }

    private static Map<String, Object> inviteItem(State st, User x) {
        return m("totalGlod", 0, "totalInviteNums", invited(st, x).size(), "avatarImgUrl", url(x.avatorImg), "nickName", x.nickname, "zbId", x.zbId);
    }

    /** Inviters by number of invited users (no invite reward exists, so the gold ranking orders the same way). */
    private static List<Map<String, Object>> ranking(State st) {
        return st.users.values().stream().map(x -> inviteItem(st, x)).filter(i -> (int) i.get("totalInviteNums") > 0)
                .sorted(Comparator.comparing(i -> -(int) i.get("totalInviteNums"))).collect(Collectors.toList());
    }
}
