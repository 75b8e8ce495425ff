// Replacement of the app's backend for tests and the start runner: /api/master/* (anchor lists, follow, like, black, gifts, video calls).
package server;

import server.BackendServer.Api;
import server.BackendServer.Fail;
import server.BackendServer.Req;
import server.State.Room;
import server.State.User;

import java.util.*;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static server.BackendServer.check;
import static server.BackendServer.m;
import static server.BackendServer.page;

class Masters {
    static State st;

    static void routes(Map<String, Api> routes, State state) {
        st = state;
        String p = "/api/master/purview/";
        routes.put(p + "master-list", Masters::masterList);
        routes.put(p + "follow-users", r -> page(r, items(r.user.follows.stream().map(st.users::get), r.user)));
        routes.put(p + "befollow-users", r -> page(r, items(fans(r.user).stream(), r.user)));
        routes.put(p + "friend-users", r -> page(r, items(friends(r.user).stream(), r.user)));
        routes.put(p + "view", r -> {
            User x = target(r, "uid");
            Map<String, Object> v = item(x, r.user);
            v.putAll(m("like", x.likes.contains(r.user.uid), "online", x.online, "applyImgs", x.applyImgs, "gender", x.gender,
                    "movieFee", x.movieFee, "connectProbability", probability(x), "gifts", gifts(x)));
            return v;
        });
        routes.put(p + "follow", r -> { r.user.follows.add(other(r, "uid").uid); return m(); });
        routes.put(p + "like", r -> { other(r, "uid").likes.add(r.user.uid); return m(); });
        routes.put(p + "black", r -> { r.user.blacks.add(other(r, "uid").uid); return m(); });
        routes.put(p + "black-users", r -> page(r, items(r.user.blacks.stream().map(st.users::get), r.user)));
        routes.put(p + "unblack", r -> { check(!r.user.blacks.remove(r.i("uid")), "该用户不在黑名单中"); return m(); });
        routes.put(p + "report", r -> {
            check(r.s("message").isEmpty(), "请输入举报内容");
            st.reports.add(new String[]{"" + r.user.uid, "" + target(r, "uid").uid, r.s("message")});
            return m();
        });
        routes.put(p + "give-gift", r -> {
            User to = other(r, "toUid");
            State.Gift g = st.seed.gifts.stream().filter(x -> x.id == r.i("giftId")).findFirst().orElse(null);
            check(g == null, "礼物不存在");
            int nums = Math.max(1, r.i("nums")), total = g.price * nums;
            check(r.user.gold() < total, "余额不足");
            st.spend(r.user, total);
            st.ledger(r.user.uid, "spend", total, 0, "赠送" + to.nickname + " " + g.giftName + "x" + nums);
            to.incomeGold += total;
            st.ledger(to.uid, "income", total, 0, "收到" + r.user.nickname + " " + g.giftName + "x" + nums);
            to.gifts.merge(g.id, nums, Integer::sum);
            return m();
        });
        routes.put(p + "my-gifts", r -> m("dataList", gifts(r.user)));
        routes.put(p + "update-online-status", r -> { r.user.online = r.i("status"); return m(); });
        routes.put(p + "top", r -> { check(!r.user.masterFlag, "您还不是主播"); r.user.topTime = System.currentTimeMillis(); return m(); });
        routes.put(p + "recommend", r -> { check(!r.user.masterFlag, "您还不是主播"); r.user.recommendTime = System.currentTimeMillis(); return m(); });
        routes.put(p + "agora-token", r -> { r.user.agoraToken = State.random32(); return m("agora_token", r.user.agoraToken); });
        routes.put(p + "agora-call-on", r -> {
            User master = other(r, "masterId");
            check(master.blacks.contains(r.user.uid), "对方已将你拉黑");
            check(master.online == 0, "对方不在线");
            check(master.online == 2, "对方正忙");
            check(r.user.gold() < master.movieFee, "余额不足");
            Room room = new Room();
            room.roomId = String.valueOf(st.nextId++);
            room.caller = r.user.uid; room.master = master.uid; room.fee = master.movieFee; room.created = System.currentTimeMillis();
            st.rooms.put(room.roomId, room);
            return m("channelKey", State.random32(), "tchannelKey", State.random32(), "roomId", room.roomId,
                    "timeLong", room.fee > 0 ? r.user.gold() / room.fee * 60 : 0);
        });
        routes.put(p + "send-call-message", r -> { room(r); return m(); });
        routes.put(p + "agora-call-notify", r -> {
            Room room = room(r);
            User caller = st.users.get(room.caller), master = st.users.get(room.master);
            if (r.s("status").equals("join")) {
                check(room.joined, "通话已开始");
                room.joined = true; room.start = System.currentTimeMillis();
                caller.online = master.online = 2;
                master.connectOn++;
                return m();
            }
            check(!r.s("status").equals("refuse") && !r.s("status").equals("close"), "状态有误");
            if (room.joined) {
                charge(room, minutes(room));
                int gold = room.charged * room.fee;
                st.ledger(caller.uid, "spend", gold, 0, "与" + master.nickname + "视频通话" + room.charged + "分钟");
                st.ledger(master.uid, "income", gold, 0, "与" + caller.nickname + "视频通话" + room.charged + "分钟");
                caller.online = master.online = 1;
            } else {
                master.connectNot++;
            }
            st.rooms.remove(room.roomId);
            log(caller, master, room);
            log(master, caller, room);
            return m();
        });
        routes.put(p + "heart-beat", r -> {
            Room room = room(r);
            check(!room.joined, "通话未开始");
            charge(room, minutes(room));
            User caller = st.users.get(room.caller);
            long paidSeconds = (room.charged + (room.fee > 0 ? caller.gold() / room.fee : 0)) * 60L;
            return m("leftSeconds", paidSeconds - (System.currentTimeMillis() - room.start) / 1000);
        });
    }

    private static Object masterList(Req r) {
        Set<String> genders = set(r.s("genders")), citys = set(r.s("citys")), tags = set(r.s("tags"));
        String channel = r.s("channel");
        Stream<User> s = st.users.values().stream().filter(x -> x.masterFlag && !r.user.blacks.contains(x.uid))
                .filter(x -> genders.isEmpty() || genders.contains(x.gender))
                .filter(x -> citys.isEmpty() || citys.contains(x.city))
                .filter(x -> tags.isEmpty() || !Collections.disjoint(tags, set(x.tags)))
                .filter(x -> r.s("onlineStatus").isEmpty() || set(r.s("onlineStatus")).contains("" + x.online))
                .filter(x -> r.s("zbID").isEmpty() || x.zbId.equals(r.s("zbID")))
                .filter(x -> !channel.equals("vip") || x.member());
        Comparator<User> order = channel.equals("new") ? Comparator.comparingLong(x -> -x.createTime)
                : channel.equals("recommend") ? Comparator.<User>comparingLong(x -> -x.recommendTime).thenComparingLong(x -> -x.topTime)
                : Comparator.<User>comparingLong(x -> -x.topTime).thenComparingInt(x -> -(x.likes.size() + fans(x).size()));
        return page(r, items(s.sorted(order), r.user));
    }

    private static Set<String> set(String csv) {
        return Arrays.stream(csv.split(",")).map(String::trim).filter(x -> !x.isEmpty()).collect(Collectors.toSet());
    }

    private static User target(Req r, String key) throws Fail {
        User x = st.users.get(r.i(key));
        check(x == null, "用户不存在");
        return x;
    }

    private static User other(Req r, String key) throws Fail {
        User x = target(r, key);
        check(x == r.user, "不能对自己操作");
        return x;
    }

    private static Room room(Req r) throws Fail {
        Room room = st.rooms.get(r.s("roomId"));
        check(room == null || (room.caller != r.user.uid && room.master != r.user.uid), "房间不存在");
        return room;
    }

    /** Minutes begun since the call was joined. */
    private static int minutes(Room room) {
        return (int) ((System.currentTimeMillis() - room.start + 59999) / 60000);
    }

    /** Charges the caller and credits the anchor for each begun minute not yet paid, as far as the caller's gold goes. */
    private static void charge(Room room, int minutes) {
        User caller = st.users.get(room.caller), master = st.users.get(room.master);
        while (room.charged < minutes && caller.gold() >= room.fee && room.fee > 0) {
            st.spend(caller, room.fee);
            master.incomeGold += room.fee;
            room.charged++;
        }
    }

    private static void log(User x, User to, Room room) {
        State.CallLog l = new State.CallLog();
        l.uid = x.uid; l.toUid = to.uid; l.minute = room.joined ? room.charged : 0; l.applyTime = room.created;
        st.callLogs.add(l);
    }

    static List<User> fans(User x) {
        return st.users.values().stream().filter(y -> y.follows.contains(x.uid)).collect(Collectors.toList());
    }

    static List<User> friends(User x) {
        return fans(x).stream().filter(y -> x.follows.contains(y.uid)).collect(Collectors.toList());
    }

    static int probability(User x) {
        return x.connectOn + x.connectNot == 0 ? 100 : x.connectOn * 100 / (x.connectOn + x.connectNot);
    }

    private static List<Map<String, Object>> gifts(User x) {
        return x.gifts.entrySet().stream().map(e -> {
            State.Gift g = st.seed.gifts.stream().filter(y -> y.id == e.getKey()).findFirst().get();
            return m("giftName", g.giftName, "url", g.url, "count", e.getValue());
        }).collect(Collectors.toList());
    }

    static List<Map<String, Object>> items(Stream<User> users, User viewer) {
        return users.map(x -> item(x, viewer)).collect(Collectors.toList());
    }

    /** The anchor/user list item. */
    static Map<String, Object> item(User x, User viewer) {
        return m("uid", x.uid, "nickname", x.nickname, "zbId", x.zbId, "birthday", x.birthday, "city", x.city, "tags", x.tags,
                "masterImg", x.masterImg, "avatorImg", x.avatorImg, "follow", viewer.follows.contains(x.uid), "member", x.member());
    }
}
