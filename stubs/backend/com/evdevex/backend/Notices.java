package com.evdevex.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Notices: list, send, read, delete, unread classes. A notice row keeps its classIds, the readers who
 * opened it (readBy) and its attachments (attachDetail rows: name, fileSize, lookUrl, download, served
 * by the backend). Its readers are the parents of the reviewed students in its classes.
 */
class Notices {

    static void register(Backend b) {
        Store store = b.store;
        keepSeedAttachments(b);

        b.on("notice/getList", r -> {
            JsonObject child = null;
            if ("1".equals(r.groupid())) {
                child = store.byId("students", r.need("studentId", "请选择孩子"));
                if (child == null || !r.uid().equals(Store.s(child, "parentUid"))) {
                    throw new Backend.Refused(400, "没有这个孩子");
                }
            }
            String classId = child != null ? Store.s(child, "gradeId") : r.get("classId");
            String month = r.get("dateInfo");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject n : store.table("notices")) {
                if (visible(store, r.user, n) && (Store.blank(classId) || Common.ids(n, "classIds").contains(classId))
                        && (Store.blank(month) || String.valueOf(Store.s(n, "sendTime")).startsWith(month))) {
                    found.add(n);
                }
            }
            found.sort(Comparator.comparing((JsonObject n) -> Store.s(n, "sendTime")).reversed());
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject n : r.page(found)) {
                rows.add(row(store, n, r.uid()));
            }
            return Backend.list(rows);
        });

        b.on("notice/newNotice", r -> {
            if ("1".equals(r.groupid())) {
                throw new Backend.Refused(403, "家长不能发布公告");
            }
            String title = r.need("title", "请填写公告标题");
            String content = r.need("content", "请填写公告内容");
            List<String> classIds = new ArrayList<>(new LinkedHashSet<>(r.list("classIds")));
            if (classIds.isEmpty()) {
                throw new Backend.Refused(400, "请选择班级");
            }
            List<String> own = new ArrayList<>();
            Common.classesOf(store, r.user).forEach(c -> own.add(Store.s(c, "id")));
            for (String id : classIds) {
                if (!own.contains(id)) {
                    throw new Backend.Refused(403, "没有这个班级");
                }
            }
            List<String> videoIds = r.list("videoId");
            for (String id : videoIds) {
                if (store.byId("videos", id) == null) {
                    throw new Backend.Refused(400, "视频不存在");
                }
            }
            JsonObject n = new JsonObject();
            n.addProperty("schoolId", Store.s(r.user, "schoolId"));
            n.addProperty("title", title);
            n.addProperty("content", content);
            n.addProperty("senderUid", r.uid());
            n.addProperty("sender", Store.s(r.user, "name"));
            n.addProperty("icon", Store.s(r.user, "icon"));
            n.add("classIds", Backend.array(classIds));
            n.addProperty("allowReply", "1".equals(r.get("allowReply")) ? "1" : "2");
            n.add("pics", Backend.array(r.fileList("pics")));
            n.add("videoIds", Backend.array(videoIds));
            n.add("attachDetail", new JsonArray());
            n.addProperty("sendTime", Clock.now());
            n.add("readBy", Backend.array(List.of(r.uid())));
            store.insert("notices", n);
            return Backend.ok("发布成功", null);
        });

        // the notice in detail; opening it marks it read for the caller
        b.on("notice/getOne", r -> {
            JsonObject n = notice(store, r, r.need("id", "缺少id"));
            if (!Home.readBy(n, r.uid())) {
                n.getAsJsonArray("readBy").add(r.uid());
            }
            JsonObject o = new JsonObject();
            for (String key : new String[]{"title", "content", "icon", "sender", "senderUid", "sendTime"}) {
                o.addProperty(key, Store.s(n, key));
            }
            // kept as SendNoticeAct sends it ("2" for not allowed); NoticeContentAct reads "0" as not allowed
            o.addProperty("allowReply", "1".equals(Store.s(n, "allowReply")) ? "1" : "0");
            o.addProperty("week", Clock.week(Store.s(n, "sendTime")));
            o.add("pics", n.get("pics"));
            JsonArray videos = new JsonArray();
            for (String id : Common.ids(n, "videoIds")) {
                JsonObject v = new JsonObject();
                v.addProperty("id", id);
                String icon = Store.s(store.byId("videos", id), "icon");
                v.addProperty("icon", icon == null ? "" : icon);
                videos.add(v);
            }
            o.add("videoDetail", videos);
            o.add("attachDetail", n.get("attachDetail"));
            return o;
        });

        // the sender or a leader deletes; the notices' replies go with them
        b.on("notice/noticeDel", r -> {
            List<JsonObject> gone = new ArrayList<>();
            for (String id : r.list("ids")) {
                JsonObject n = notice(store, r, id);
                if (!r.uid().equals(Store.s(n, "senderUid")) && !"3".equals(r.groupid())) {
                    throw new Backend.Refused(403, "不是您发布的公告,不能删除!");
                }
                gone.add(n);
            }
            if (gone.isEmpty()) {
                throw new Backend.Refused(400, "请选择要删除的公告");
            }
            for (JsonObject n : gone) {
                store.table("notices").remove(n);
                store.table("replies").removeAll(store.where("replies", "target", "notice:" + Store.s(n, "id")));
            }
            return Backend.ok("删除成功", null);
        });

        // the notice's classes that still have parents who have not read it
        b.on("notice/getReadClass", r -> {
            JsonObject n = staffNotice(store, r);
            List<JsonObject> rows = new ArrayList<>();
            for (String classId : Common.ids(n, "classIds")) {
                int unread = unread(store, n, List.of(classId)).size();
                if (unread > 0) {
                    JsonObject c = new JsonObject();
                    c.addProperty("id", classId);
                    c.addProperty("name", Store.s(store.byId("classes", classId), "name"));
                    c.addProperty("noReadNum", String.valueOf(unread));
                    rows.add(c);
                }
            }
            return Backend.list(rows);
        });

        // reminds the parents of the chosen classes who have not read the notice; the reminder is kept
        b.on("notice/readAlert", r -> {
            JsonObject n = staffNotice(store, r);
            List<String> classIds = r.list("classIds");
            if (classIds.isEmpty()) {
                throw new Backend.Refused(400, "请选择要提醒的班级");
            }
            if (!Common.ids(n, "classIds").containsAll(classIds)) {
                throw new Backend.Refused(400, "班级不在公告范围内");
            }
            Set<String> uids = unread(store, n, classIds);
            JsonObject alert = new JsonObject();
            alert.addProperty("noticeId", Store.s(n, "id"));
            alert.addProperty("uid", r.uid());
            alert.add("classIds", Backend.array(classIds));
            alert.add("uids", Backend.array(uids));
            alert.addProperty("createtime", Clock.now());
            store.insert("noticeAlerts", alert);
            return Backend.ok("已提醒" + uids.size() + "位家长", null);
        });

        // a parent counts the notices of the child's class, staff the notices they see, not yet opened
        b.counters.put("noticeNoRead", (user, studentId) -> {
            JsonObject child = "1".equals(Store.s(user, "groupid")) ? store.byId("students", studentId) : null;
            int count = 0;
            for (JsonObject n : store.table("notices")) {
                if (visible(store, user, n) && !Home.readBy(n, Store.s(user, "id"))
                        && (child == null || Common.ids(n, "classIds").contains(Store.s(child, "gradeId")))) {
                    count++;
                }
            }
            return count;
        });
    }

    /** A list row: counts of replies and of readers who have not opened it, and whether the caller has. */
    private static JsonObject row(Store store, JsonObject n, String uid) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "title", "content", "sendTime"}) {
            o.addProperty(key, Store.s(n, key));
        }
        List<String> pics = Common.ids(n, "pics");
        int replies = store.where("replies", "target", "notice:" + Store.s(n, "id")).size();
        o.addProperty("coverPic", pics.isEmpty() ? "" : pics.get(0));
        o.addProperty("replyNum", String.valueOf(replies));
        o.addProperty("hasReply", replies > 0 ? "1" : "0");
        o.addProperty("noRead", String.valueOf(unread(store, n, Common.ids(n, "classIds")).size()));
        o.addProperty("isRead", Home.readBy(n, uid) ? "1" : "0");
        o.addProperty("isopen", "1".equals(Store.s(n, "allowReply")) ? "1" : "0");
        return o;
    }

    /** Whether the user sees the notice: a leader of its school, a teacher of one of its classes or its
     *  sender, a parent of a reviewed child in one of its classes. */
    static boolean visible(Store store, JsonObject user, JsonObject n) {
        if (!String.valueOf(Store.s(user, "schoolId")).equals(Store.s(n, "schoolId"))) {
            return false;
        }
        String group = Store.s(user, "groupid");
        if ("3".equals(group) || Store.s(user, "id").equals(Store.s(n, "senderUid"))) {
            return true;
        }
        List<String> classIds = Common.ids(n, "classIds");
        if ("2".equals(group)) {
            return Common.ids(user, "classIds").stream().anyMatch(classIds::contains);
        }
        for (JsonObject s : store.where("students", "parentUid", Store.s(user, "id"))) {
            if ("已审核".equals(Store.s(s, "status")) && classIds.contains(Store.s(s, "gradeId"))) {
                return true;
            }
        }
        return false;
    }

    /** The parents of reviewed students in the classes who have not opened the notice. */
    private static Set<String> unread(Store store, JsonObject n, List<String> classIds) {
        Set<String> uids = new LinkedHashSet<>();
        for (String classId : classIds) {
            for (JsonObject s : Common.students(store, classId)) {
                String parent = Store.s(s, "parentUid");
                if (parent != null && !Home.readBy(n, parent)) {
                    uids.add(parent);
                }
            }
        }
        return uids;
    }

    private static JsonObject notice(Store store, Req r, String id) {
        JsonObject n = store.byId("notices", id);
        if (n == null || !visible(store, r.user, n)) {
            throw new Backend.Refused(400, "公告不存在");
        }
        return n;
    }

    private static JsonObject staffNotice(Store store, Req r) {
        if ("1".equals(r.groupid())) {
            throw new Backend.Refused(403, "没有权限");
        }
        return notice(store, r, r.need("id", "缺少id"));
    }

    /** Seeded attachments carry their text: it is kept as a file and served for preview and download. */
    private static void keepSeedAttachments(Backend b) {
        for (JsonObject n : b.store.table("notices")) {
            for (JsonElement e : n.getAsJsonArray("attachDetail")) {
                JsonObject a = e.getAsJsonObject();
                if (a.has("text")) {
                    byte[] bytes = a.remove("text").getAsString().getBytes(StandardCharsets.UTF_8);
                    try {
                        String url = b.keep(a.get("name").getAsString(), bytes);
                        a.addProperty("lookUrl", url);
                        a.addProperty("download", url);
                        a.addProperty("fileSize", bytes.length + "B");
                    } catch (IOException ex) {
                        throw new UncheckedIOException(ex);
                    }
                }
            }
        }
    }
}
