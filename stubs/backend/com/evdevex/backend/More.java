package com.evdevex.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The more page: news, feedback, account, password, versions. News rows keep their readers (readBy), and
 * may hold pics, videoIds and attachDetail rows (name, fileSize, lookUrl, download); their replies are
 * Common's, keyed "news:<id>". The account calls edit the caller's own row, whatever its role.
 */
class More {

    static void register(Backend b) {
        Store store = b.store;

        // open to strollers too; a signed-in caller gets its own read flags
        b.open("news/getList", r -> {
            JsonObject user = signedIn(store, r);
            List<JsonObject> all = new ArrayList<>(store.table("news"));
            all.sort(Comparator.comparing((JsonObject n) -> String.valueOf(Store.s(n, "createtime"))).reversed());
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject n : r.page(all)) {
                JsonObject o = new JsonObject();
                for (String key : new String[]{"id", "title", "content", "createtime"}) {
                    o.addProperty(key, Store.s(n, key));
                }
                List<String> pics = Common.ids(n, "pics");
                int replies = store.where("replies", "target", "news:" + Store.s(n, "id")).size();
                o.addProperty("pic", pics.isEmpty() ? text(Store.s(n, "pic")) : pics.get(0));
                o.addProperty("replyNum", String.valueOf(replies));
                o.addProperty("hasReply", replies > 0 ? "1" : "0");
                o.addProperty("isRead", user != null && Home.readBy(n, Store.s(user, "id")) ? "1" : "0");
                rows.add(o);
            }
            return Backend.list(rows);
        });

        // the news in detail; a signed-in reader is added to its readers
        b.open("news/getOneInfo", r -> {
            JsonObject n = store.byId("news", r.need("id", "缺少id"));
            if (n == null) {
                throw new Backend.Refused(400, "新闻不存在");
            }
            JsonObject user = signedIn(store, r);
            if (user != null && !Home.readBy(n, Store.s(user, "id"))) {
                if (!n.has("readBy")) {
                    n.add("readBy", new JsonArray());
                }
                n.getAsJsonArray("readBy").add(Store.s(user, "id"));
            }
            JsonObject o = new JsonObject();
            for (String key : new String[]{"title", "content", "createtime", "sender"}) {
                o.addProperty(key, Store.s(n, key));
            }
            o.addProperty("week", Clock.week(Store.s(n, "createtime")));
            o.add("pics", Backend.array(Common.ids(n, "pics")));
            JsonArray videos = new JsonArray();
            for (String id : Common.ids(n, "videoIds")) {
                JsonObject v = new JsonObject();
                v.addProperty("id", id);
                v.addProperty("icon", text(Store.s(store.byId("videos", id), "icon")));
                videos.add(v);
            }
            o.add("videoDetail", videos);
            o.add("attachDetail", n.has("attachDetail") ? n.get("attachDetail") : new JsonArray());
            return o;
        });

        b.on("publicModule/leaveMessage", r -> {
            JsonObject m = new JsonObject();
            m.addProperty("uid", r.uid());
            m.addProperty("name", Store.s(r.user, "name"));
            m.addProperty("groupid", r.groupid());
            m.addProperty("content", r.need("content", "请填写反馈内容"));
            m.addProperty("createtime", Clock.now());
            store.insert("feedback", m);
            return Backend.ok("感谢您的反馈", null);
        });

        // the caller's own account, with the field names the parent's screens read
        b.on("parents/getInfo", r -> {
            JsonObject o = Home.account(store, r.user);
            o.addProperty("emaile", Store.s(r.user, "email"));
            String relation = Store.s(r.user, "relation");
            o.addProperty("relation", relation == null ? Store.s(r.user, "cname") : relation);
            return o;
        });

        // a manager of the school by id (People's rows), or the caller when the id is blank (UserSetAct)
        b.on("manager/getOne", r -> {
            String id = r.get("id");
            JsonObject u = Store.blank(id) ? r.user : store.byId("users", id);
            if (u == null || !String.valueOf(Store.s(u, "schoolId")).equals(Store.s(r.user, "schoolId"))
                    || u != r.user && !"3".equals(Store.s(u, "groupid"))) {
                throw new Backend.Refused(400, "没有这个人");
            }
            JsonObject o = People.person(store, u);
            o.addProperty("emaile", Store.s(u, "email"));
            return o;
        });

        String[] paths = {"parents/editInfo", "teacher/editInfo", "manager/editInfo"};
        for (int i = 0; i < paths.length; i++) {
            String group = String.valueOf(i + 1);
            b.on(paths[i], r -> {
                if (!group.equals(r.groupid())) {
                    throw new Backend.Refused(403, "没有权限");
                }
                return editInfo(store, r);
            });
        }

        b.on("teacher/changePassword", r -> changePassword(r, "1", "2"));
        b.on("manager/changePassword", r -> changePassword(r, "3"));

        // no token is sent: the versions of the platform, newest first
        b.open("version/getVersionList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject v : store.table("versions")) {
                String type = Store.s(v, "type");
                if (type == null || type.equals(r.get("type"))) {
                    rows.add(v);
                }
            }
            rows.sort(Comparator.comparing((JsonObject v) -> Float.parseFloat(Store.s(v, "version"))).reversed());
            return Backend.list(rows);
        });
    }

    /**
     * The caller edits its own fields, each role at its own path: the login password confirms it; a new phone number needs the code
     * sent to the present one; a sent icon file is kept.
     */
    private static Object editInfo(Store store, Req r) {
        JsonObject u = r.user;
        if (!r.need("password", "请输入登录密码").equals(Store.s(u, "pwd"))) {
            throw new Backend.Refused(400, "登录密码错误");
        }
        String mobile = r.get("newMobile");
        if (!Store.blank(mobile) && !mobile.equals(Store.s(u, "mobile"))) {
            if (!Common.codeMatches(store, Store.s(u, "mobile"), r.get("mcode"))) {
                throw new Backend.Refused(400, "验证码错误");
            }
            for (JsonObject other : store.table("users")) {
                if (other != u && (mobile.equals(Store.s(other, "mobile")) || mobile.equals(Store.s(other, "username")))) {
                    throw new Backend.Refused(400, "该手机号已被使用");
                }
            }
            u.addProperty("mobile", mobile);
        }
        for (String key : new String[]{"name", "email", "relation", "linkMan", "linkPhone", "linkRelation",
                "publicMobile", "descr"}) {
            if (r.get(key) != null) {
                u.addProperty(key, r.get(key));
            }
        }
        if (r.files.containsKey("icon")) {
            u.addProperty("icon", r.files.get("icon"));
        }
        return Backend.ok("修改成功", Home.account(store, u));
    }

    /** The old password is checked; the new one signs in from now on. */
    private static Object changePassword(Req r, String... groups) {
        String old = r.need("oldPassword", "请输入原密码");
        String pwd = r.need("newPassword", "请输入新密码");
        if (!List.of(groups).contains(r.groupid())) {
            throw new Backend.Refused(403, "没有权限");
        }
        if (!old.equals(Store.s(r.user, "pwd"))) {
            throw new Backend.Refused(400, "原密码错误");
        }
        if (pwd.length() < 6) {
            throw new Backend.Refused(400, "密码不能小于6位");
        }
        r.user.addProperty("pwd", pwd);
        return Backend.ok("密码修改成功", null);
    }

    /** The user whose uid and token were sent, or null. */
    private static JsonObject signedIn(Store store, Req r) {
        JsonObject u = store.byId("users", r.get("uid"));
        return u != null && r.get("token") != null && r.get("token").equals(Store.s(u, "token")) ? u : null;
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

}
