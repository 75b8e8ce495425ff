// Replacement of the app's backend for tests and the start runner: /api/forum/* (friend circle, private house) and /api/video/* (short videos).
package server;

import server.BackendServer.Api;
import server.BackendServer.Fail;
import server.BackendServer.Part;
import server.BackendServer.Req;
import server.State.Comment;
import server.State.Img;
import server.State.Post;
import server.State.User;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.stream.Collectors;

import static server.BackendServer.check;
import static server.BackendServer.m;
import static server.BackendServer.page;

class Posts {
    static State st;

    static void routes(Map<String, Api> routes, State state) {
        st = state;
        String f = "/api/forum/purview/", v = "/api/video/purview/";
        routes.put(f + "forums", r -> page(r, newest(st.forums).stream()
                .filter(x -> x.type == r.i("type") && (r.i("uid") == 0 || x.uid == r.i("uid")))
                .map(x -> forum(x, false)).collect(Collectors.toList())));
        routes.put(f + "get-forum", r -> forum(find(st.forums, r.i("id")), true));
        routes.put(f + "like-forum", r -> { find(st.forums, r.i("id")).likes.add(r.user.uid); return m(); });
        routes.put(f + "delete-forum", r -> { st.forums.remove(own(st.forums, r, "forumId")); return m(); });
        routes.put(f + "add-forum", r -> {
            Post x = post(r);
            x.type = r.i("type");
            x.attachType = r.i("attachType");
            for (Part file : r.files("files")) x.attachs.add(new Img(st.nextId++, st.store(file.fileName, file.data)));
            check(x.attachType == 0 && x.attachs.isEmpty() && x.subject.isEmpty(), "请输入内容或选择图片");
            check(x.attachType == 1 && x.videoUrl.isEmpty(), "请上传视频");
            st.forums.add(x);
            return m();
        });
        routes.put(f + "add-commnet", r -> { comment(find(st.forums, r.i("forumId")), r); return m(); });
        routes.put(v + "videos", r -> page(r, newest(st.videos).stream().filter(x -> r.i("uid") == 0 || x.uid == r.i("uid")).map(x -> {
            User u = st.users.get(x.uid);
            return m("id", x.id, "uid", x.uid, "masterFlag", u.masterFlag ? 1 : 0, "likeNums", x.likes.size(),
                    "user", m("nickname", u.nickname, "avatorImg", Users.avatar(u)), "subject", x.subject,
                    "videoCoverUrl", x.videoCoverUrl, "videoUrl", x.videoUrl);
        }).collect(Collectors.toList())));
        routes.put(v + "get-video", r -> {
            Post x = find(st.videos, r.i("id"));
            return m("id", x.id, "user", user(st.users.get(x.uid)), "subject", x.subject, "videoCoverUrl", x.videoCoverUrl,
                    "videoUrl", x.videoUrl, "publishTime", x.publishTime, "comments", comments(x), "allLikeUsers", likeNames(x));
        });
        routes.put(v + "like-video", r -> { find(st.videos, r.i("id")).likes.add(r.user.uid); return m(); });
        routes.put(v + "delete-video", r -> { st.videos.remove(own(st.videos, r, "videoId")); return m(); });
        routes.put(v + "add-video", r -> {
            Post x = post(r);
            check(x.videoUrl.isEmpty(), "请上传视频");
            st.videos.add(x);
            return m();
        });
        routes.put(v + "add-comment", r -> { comment(find(st.videos, r.i("videoId")), r); return m(); });
    }

    private static Post post(Req r) {
        Post x = new Post();
        x.id = st.nextId++;
        x.uid = r.user.uid;
        x.subject = r.s("subject"); x.location = r.s("location"); x.permission = r.i("permission");
        x.videoUrl = r.s("videoUrl"); x.videoCoverUrl = r.s("videoCoverUrl");
        x.publishTime = System.currentTimeMillis();
        return x;
    }

    private static List<Post> newest(List<Post> list) {
        List<Post> l = new ArrayList<>(list);
        Collections.reverse(l);
        return l;
    }

    private static Post find(List<Post> list, int id) throws Fail {
        Post x = list.stream().filter(y -> y.id == id).findFirst().orElse(null);
        check(x == null, "内容不存在或已删除");
        return x;
    }

    private static Post own(List<Post> list, Req r, String key) throws Fail {
        Post x = find(list, r.i(key));
        check(x.uid != r.user.uid, "只能删除自己发布的内容");
        return x;
    }

    private static void comment(Post x, Req r) throws Fail {
        check(r.s("comment").isEmpty(), "请输入评论内容");
        Comment c = new Comment();
        c.uid = r.user.uid; c.comment = r.s("comment"); c.time = System.currentTimeMillis();
        x.comments.add(c);
    }

    private static Map<String, Object> user(User u) {
        return m("uid", u.uid, "masterFlag", u.masterFlag, "avatorImg", Users.avatar(u), "nickname", u.nickname,
                "gender", u.gender, "birthday", u.birthday, "tags", u.tags);
    }

    private static List<Map<String, Object>> comments(Post x) {
        return x.comments.stream().map(c -> m("comment", c.comment, "user", m("nickname", st.users.get(c.uid).nickname)))
                .collect(Collectors.toList());
    }

    private static String likeNames(Post x) {
        return x.likes.stream().map(u -> st.users.get(u).nickname).collect(Collectors.joining(","));
    }

    /** publishTime is formatted text in lists and a number in the detail. */
    private static Map<String, Object> forum(Post x, boolean detail) {
        return m("id", x.id, "uid", x.uid, "user", user(st.users.get(x.uid)), "subject", x.subject, "attachType", x.attachType,
                "attachs", x.attachs, "videoCoverUrl", x.videoCoverUrl, "videoUrl", x.videoUrl, "permission", x.permission,
                "likeNums", x.likes.size(),
                "thumbUsers", x.likes.stream().map(u -> m("nickname", st.users.get(u).nickname, "avatorImg", Users.avatar(st.users.get(u))))
                        .collect(Collectors.toList()),
                "comments", comments(x), "allLikeUsers", likeNames(x),
                "publishTime", detail ? (Object) x.publishTime : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(x.publishTime)));
    }
}
