package com.evdevex.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The class album and favourites. An album ("albums") keeps its sender, the chosen students and
 * their classes, the kept pictures, the video ids and readBy (users who opened it); a favourite
 * ("favs") keeps the user, the album, the picture and when it was kept.
 */
class Album {

    static void register(Backend b) {
        Store store = b.store;

        // albums of a class (or of the user's classes), or of the parent's child; by month or day, newest first, paged
        b.on("imagesInfo/getList", r -> {
            List<String> classes = new ArrayList<>();
            String studentId = null;
            if ("1".equals(r.groupid())) {
                studentId = ownChild(store, r).get("id").getAsString();
            } else if (Store.blank(r.get("classId"))) {
                Common.classesOf(store, r.user).forEach(c -> classes.add(Store.s(c, "id")));
            } else {
                classes.add(r.get("classId"));
            }
            String day = r.get("dateTime");
            String when = Store.blank(day) ? r.get("dateInfo") : day;
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject a : store.table("albums")) {
                boolean mine = studentId != null ? Common.ids(a, "studentIds").contains(studentId)
                        : Common.ids(a, "classIds").stream().anyMatch(classes::contains);
                if (mine && (Store.blank(when) || Store.s(a, "createtime").startsWith(when))) {
                    found.add(0, a);
                }
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : r.page(found)) {
                rows.add(view(store, a, r.uid()));
            }
            return Backend.list(rows);
        });

        // a teacher or manager publishes the kept pictures and the uploaded videos to the chosen students
        b.on("imagesInfo/issue", r -> {
            if ("1".equals(r.groupid())) {
                throw new Backend.Refused(403, "家长不能发布相册");
            }
            String title = r.need("title", "标题不能为空!");
            String descr = r.need("descr", "内容不能为空!");
            List<String> studentIds = r.list("studentIds");
            if (studentIds.isEmpty()) {
                throw new Backend.Refused(400, "请选择学生");
            }
            List<String> own = new ArrayList<>();
            Common.classesOf(store, r.user).forEach(c -> own.add(Store.s(c, "id")));
            List<String> classIds = new ArrayList<>();
            for (String id : studentIds) {
                JsonObject s = store.byId("students", id);
                if (s == null || !own.contains(Store.s(s, "gradeId"))) {
                    throw new Backend.Refused(400, "只能发给自己班级的学生");
                }
                if (!classIds.contains(Store.s(s, "gradeId"))) {
                    classIds.add(Store.s(s, "gradeId"));
                }
            }
            List<String> videoIds = r.list("videoId");
            for (String id : videoIds) {
                if (store.byId("videos", id) == null) {
                    throw new Backend.Refused(400, "视频不存在");
                }
            }
            List<String> pics = r.fileList("pics");
            if (pics.isEmpty() && videoIds.isEmpty()) {
                throw new Backend.Refused(400, "请选择图片");
            }
            JsonObject a = new JsonObject();
            a.addProperty("title", title);
            a.addProperty("descr", descr);
            a.addProperty("senderUid", r.uid());
            a.addProperty("createtime", Clock.now());
            a.add("studentIds", Backend.array(studentIds));
            a.add("classIds", Backend.array(classIds));
            a.add("pics", Backend.array(pics));
            a.add("videoIds", Backend.array(videoIds));
            a.add("readBy", new JsonArray());
            store.insert("albums", a);
            return Backend.ok("发布成功", null);
        });

        // opening an album marks it read for the user
        b.on("imagesInfo/getOne", r -> {
            JsonObject a = album(store, r);
            if (!Home.readBy(a, r.uid())) {
                a.getAsJsonArray("readBy").add(r.uid());
            }
            return view(store, a, r.uid());
        });

        // the manager deletes any album, a teacher only their own; the replies go with it
        b.on("imagesInfo/delOne", r -> {
            JsonObject a = album(store, r);
            if (!"3".equals(r.groupid()) && !r.uid().equals(Store.s(a, "senderUid"))) {
                throw new Backend.Refused(403, "您沒有权限删除!");
            }
            store.table("albums").remove(a);
            store.table("replies").removeAll(store.where("replies", "target", "images:" + Store.s(a, "id")));
            return Backend.ok("删除成功", null);
        });

        // a picture of an album (by its index) kept among the user's favourites
        b.on("imagesInfo/addFav", r -> {
            JsonObject a = album(store, r);
            List<String> pics = Common.ids(a, "pics");
            int index = number(r.get("index"), 0);
            if (index < 0 || index >= pics.size()) {
                throw new Backend.Refused(400, "图片不存在");
            }
            for (JsonObject f : store.where("favs", "uid", r.uid())) {
                if (pics.get(index).equals(Store.s(f, "pic"))) {
                    throw new Backend.Refused(400, "已经收藏过了");
                }
            }
            JsonObject f = new JsonObject();
            f.addProperty("uid", r.uid());
            f.addProperty("imagesId", Store.s(a, "id"));
            f.addProperty("pic", pics.get(index));
            f.addProperty("createtime", Clock.now());
            store.insert("favs", f);
            return Backend.ok("收藏成功", null);
        });

        // the user's favourites of a month, grouped by day (newest first), a page of days at a time
        b.on("imagesInfo/favList", r -> {
            String month = r.get("dateInfo");
            Map<String, JsonArray> days = new LinkedHashMap<>();
            List<JsonObject> favs = new ArrayList<>(store.where("favs", "uid", r.uid()));
            favs.sort((x, y) -> Store.s(y, "createtime").compareTo(Store.s(x, "createtime")));
            for (JsonObject f : favs) {
                if (Store.blank(month) || Store.s(f, "createtime").startsWith(month)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", Store.s(f, "id"));
                    item.addProperty("pic", Store.s(f, "pic"));
                    days.computeIfAbsent(Store.s(f, "createtime").substring(0, 10), d -> new JsonArray()).add(item);
                }
            }
            List<JsonObject> rows = new ArrayList<>();
            for (Map.Entry<String, JsonArray> e : r.page(new ArrayList<>(days.entrySet()))) {
                JsonObject day = new JsonObject();
                day.addProperty("dateInfo", e.getKey());
                day.add("list", e.getValue());
                rows.add(day);
            }
            return Backend.list(rows);
        });

        b.on("imagesInfo/delFavList", r -> {
            List<String> ids = r.list("ids");
            if (ids.isEmpty()) {
                throw new Backend.Refused(400, "请选择要删除的图片");
            }
            for (String id : ids) {
                JsonObject f = store.byId("favs", id);
                if (f == null || !r.uid().equals(Store.s(f, "uid"))) {
                    throw new Backend.Refused(400, "收藏不存在");
                }
            }
            store.table("favs").removeIf(f -> ids.contains(Store.s(f, "id")));
            return Backend.ok("删除成功", null);
        });

        // albums sent to the parent's child that the parent has not opened
        b.counters.put("imagesNoRead", (user, studentId) -> {
            int n = 0;
            for (JsonObject a : store.table("albums")) {
                if ("1".equals(Store.s(user, "groupid")) && Common.ids(a, "studentIds").contains(studentId)
                        && !Home.readBy(a, Store.s(user, "id"))) {
                    n++;
                }
            }
            return n;
        });
    }

    /** The album named by "id" that the user may see: a parent's only when it went to one of their children. */
    private static JsonObject album(Store store, Req r) {
        JsonObject a = store.byId("albums", r.need("id", "相册不存在"));
        boolean seen = a != null && !"1".equals(r.groupid());
        for (JsonObject s : a == null ? List.<JsonObject>of() : store.where("students", "parentUid", r.uid())) {
            seen |= Common.ids(a, "studentIds").contains(Store.s(s, "id"));
        }
        if (!seen) {
            throw new Backend.Refused(400, "相册不存在");
        }
        return a;
    }

    /** The parent's child named by "studentId". */
    private static JsonObject ownChild(Store store, Req r) {
        JsonObject s = store.byId("students", r.get("studentId"));
        if (s == null || !r.uid().equals(Store.s(s, "parentUid"))) {
            throw new Backend.Refused(400, "请先选择孩子");
        }
        return s;
    }

    /** An album as the app reads it (Phlistentity) for the user. */
    private static JsonObject view(Store store, JsonObject a, String uid) {
        JsonObject o = new JsonObject();
        JsonObject sender = store.byId("users", Store.s(a, "senderUid"));
        for (String f : new String[]{"id", "title", "descr", "senderUid", "createtime"}) {
            o.addProperty(f, Store.s(a, f));
        }
        o.addProperty("sender", Store.s(sender, "name"));
        o.addProperty("icon", Store.s(sender, "icon"));
        List<String> names = new ArrayList<>();
        for (String id : Common.ids(a, "studentIds")) {
            names.add(Store.s(store.byId("students", id), "name"));
        }
        o.addProperty("sendTo", String.join(",", names));
        o.add("pics", a.get("pics"));
        o.addProperty("imgCout", String.valueOf(a.getAsJsonArray("pics").size()));
        JsonArray videos = new JsonArray();
        for (String id : Common.ids(a, "videoIds")) {
            JsonObject v = new JsonObject();
            v.addProperty("id", id);
            v.addProperty("icon", Store.s(store.byId("videos", id), "icon"));
            videos.add(v);
        }
        o.add("videoDetail", videos);
        int replies = store.where("replies", "target", "images:" + Store.s(a, "id")).size();
        o.addProperty("replyNum", String.valueOf(replies));
        o.addProperty("hasReply", replies > 0 ? "1" : "0");
        o.addProperty("isRead", Home.readBy(a, uid) ? "1" : "0");
        return o;
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
