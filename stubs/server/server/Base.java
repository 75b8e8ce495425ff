// Replacement of the app's backend for tests and the start runner: /api/base/* catalogues, /api/msg/* messages and call log, /api/slyder page.
package server;

import server.BackendServer.Api;
import server.BackendServer.Raw;
import server.State.User;

import java.util.*;
import java.util.stream.Collectors;

import static server.BackendServer.check;
import static server.BackendServer.m;
import static server.BackendServer.page;

class Base {
    static void routes(Map<String, Api> routes, State st) {
        String b = "/api/base/purview/";
        routes.put("/api/base/android-version", r -> st.seed.androidVersion);
        routes.put(b + "params", r -> st.seed.params);
        routes.put(b + "get-tags", r -> m("dataList", st.seed.tags.stream().map(t -> m("tagName", t)).collect(Collectors.toList())));
        routes.put(b + "get-occupations", r -> m("dataList", st.seed.occupations));
        routes.put(b + "get-gitfs", r -> m("dataList", st.seed.gifts));
        routes.put(b + "get-adverts", r -> m("dataList", st.seed.adverts));
        routes.put(b + "feedback-suggest", r -> {
            check(r.s("suggest").isEmpty(), "请输入您的意见");
            st.suggests.add(new String[]{"" + r.user.uid, r.s("suggest")});
            return m();
        });
        routes.put("/api/msg/purview/msg-list", r -> {
            List<Map<String, Object>> l = st.msgs.stream().filter(x -> x.uid == r.user.uid)
                    .map(x -> m("imgUrl", x.imgUrl, "title", x.title, "content", x.content, "createTime", State.time(x.time)))
                    .collect(Collectors.toList());
            Collections.reverse(l);
            return page(r, l);
        });
        routes.put("/api/msg/purview/video-log-list", r -> {
            List<Map<String, Object>> l = st.callLogs.stream().filter(x -> x.uid == r.user.uid).map(x -> {
                User to = st.users.get(x.toUid);
                return m("toUser", m("uid", to.uid, "nickname", to.nickname, "avatorImg", to.avatorImg, "vipName", to.member() ? to.vipName : "",
                        "masterStat", to.masterStat), "applyTime", State.time(x.applyTime), "minute", x.minute);
            }).collect(Collectors.toList());
            Collections.reverse(l);
            return page(r, l);
        });
        routes.put("/api/slyder/purview/to-index", r -> new Raw("text/html;charset=UTF-8",
                "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>大转盘</title></head><body><h3>大转盘</h3><p>"
                        + esc(r.user.nickname) + "，您的金币：" + r.user.gold() + "</p><p>房间：" + esc(r.s("roomId")) + "</p></body></html>"));
    }

    private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }
}
