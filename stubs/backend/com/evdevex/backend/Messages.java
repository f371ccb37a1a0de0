package com.evdevex.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Messages between parents and teachers, with the daily report. A parent's message is one row for the
 * chosen teachers (receiverGroupid "2"); a staff message is one row per chosen child, for its parents
 * (receiverGroupid "1"), carrying the report's basic and detail rows.
 */
class Messages {

    static void register(Backend b) {
        Store store = b.store;

        b.on("message/getList", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject m : store.table("messages")) {
                JsonObject student = store.byId("students", Store.s(m, "studentId"));
                if (sees(store, r.user, m) && given(r.get("studentId"), Store.s(m, "studentId"))
                        && given(r.get("classId"), Store.s(student, "gradeId"))
                        && (Store.blank(r.get("dateInfo")) || Store.s(m, "sendTime").startsWith(r.get("dateInfo")))) {
                    found.add(0, m);
                }
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : r.page(found)) {
                JsonObject student = store.byId("students", Store.s(m, "studentId"));
                int replies = store.where("replies", "target", "message:" + Store.s(m, "id")).size();
                JsonObject o = new JsonObject();
                o.addProperty("id", Store.s(m, "id"));
                o.addProperty("student", Store.s(student, "name"));
                o.addProperty("gradeName", Store.s(store.byId("classes", Store.s(student, "gradeId")), "name"));
                o.addProperty("content", Store.s(m, "content"));
                JsonArray pics = m.getAsJsonArray("pics");
                o.addProperty("coverPic", pics.size() > 0 ? pics.get(0).getAsString() : "");
                o.addProperty("sendTime", Store.s(m, "sendTime"));
                o.addProperty("replyNum", String.valueOf(replies));
                o.addProperty("isRead", Home.readBy(m, r.uid()) || r.uid().equals(Store.s(m, "senderUid")) ? "1" : "0");
                o.addProperty("hasReply", replies > 0 ? "1" : "0");
                rows.add(o);
            }
            return Backend.list(rows);
        });

        b.counters.put("messageNoRead", (user, studentId) -> {
            int n = 0;
            for (JsonObject m : store.table("messages")) {
                if (sees(store, user, m) && given(studentId, Store.s(m, "studentId"))
                        && !Store.s(user, "id").equals(Store.s(m, "senderUid")) && !Home.readBy(m, Store.s(user, "id"))) {
                    n++;
                }
            }
            return n;
        });

        // opening a message marks it read for the user
        b.on("message/getOneInfo", r -> {
            JsonObject m = visible(store, r);
            if (!Home.readBy(m, r.uid())) {
                m.getAsJsonArray("readBy").add(r.uid());
            }
            JsonObject student = store.byId("students", Store.s(m, "studentId"));
            JsonObject o = new JsonObject();
            for (String f : new String[]{"id", "senderUid", "sender", "senderCname", "icon", "content", "sendTime",
                    "receiverGroupid"}) {
                o.addProperty(f, Store.s(m, f));
            }
            o.addProperty("week", Clock.week(Store.s(m, "sendTime")));
            o.addProperty("student", Store.s(student, "name"));
            o.addProperty("gradeName", Store.s(store.byId("classes", Store.s(student, "gradeId")), "name"));
            List<String> receivers = new ArrayList<>();
            for (String uid : Common.ids(m, "receiverUids")) {
                receivers.add(Store.s(store.byId("users", uid), "name"));
            }
            o.addProperty("receiver", "1".equals(Store.s(m, "receiverGroupid")) ? Store.s(student, "name")
                    : String.join(",", receivers));
            o.add("pics", m.get("pics"));
            JsonArray videos = new JsonArray();
            for (String id : Common.ids(m, "videos")) {
                JsonObject v = new JsonObject();
                v.addProperty("id", id);
                v.addProperty("icon", "");
                videos.add(v);
            }
            o.add("videoDetail", videos);
            o.addProperty("hasPics", m.getAsJsonArray("pics").size() > 0 ? "1" : "0");
            o.addProperty("hasVideo", videos.size() > 0 ? "1" : "0");
            return o;
        });

        b.on("message/getBasicInfo", r -> {
            JsonObject o = new JsonObject();
            o.add("list", visible(store, r).get("basicInfo"));
            return o;
        });

        // the report's detail rows, one entry a name: each row (y) its values in x order, ending in ","
        b.on("message/getDetailInfo", r -> {
            Map<String, Map<String, List<String>>> byName = new LinkedHashMap<>();
            for (JsonElement e : visible(store, r).getAsJsonArray("detail")) {
                JsonObject d = e.getAsJsonObject();
                byName.computeIfAbsent(Store.s(d, "name"), k -> new LinkedHashMap<>())
                        .computeIfAbsent(Store.s(d, "y"), k -> new ArrayList<>()).add(Store.s(d, "value"));
            }
            List<JsonObject> rows = new ArrayList<>();
            byName.forEach((name, lines) -> {
                StringBuilder val = new StringBuilder();
                lines.values().forEach(values -> val.append(String.join(" ", values)).append(","));
                JsonObject o = new JsonObject();
                o.addProperty("name", name);
                o.addProperty("val", val.toString());
                rows.add(o);
            });
            return Backend.list(rows);
        });

        // only the sender deletes; the replies go with the message
        b.on("message/messageDel", r -> {
            List<String> ids = r.list("ids");
            if (ids.isEmpty()) {
                throw new Backend.Refused(400, "请选择消息");
            }
            for (String id : ids) {
                JsonObject m = store.byId("messages", id);
                if (m == null || !r.uid().equals(Store.s(m, "senderUid"))) {
                    throw new Backend.Refused(400, "本条消息不能删除!");
                }
            }
            for (String id : ids) {
                store.table("messages").remove(store.byId("messages", id));
                store.table("replies").removeAll(store.where("replies", "target", "message:" + id));
            }
            return Backend.ok("删除成功", null);
        });

        // the reviewed teachers of the child's class (without a child: of the user's school)
        b.on("teacher/getSelectList", r -> {
            JsonObject child = store.byId("students", r.get("studentId"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject u : store.where("users", "groupid", "2")) {
                boolean ofChild = child == null ? Store.s(r.user, "schoolId").equals(Store.s(u, "schoolId"))
                        : Common.ids(u, "classIds").contains(Store.s(child, "gradeId"));
                if (ofChild && "已审核".equals(Store.s(u, "isCheck"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", Store.s(u, "id"));
                    o.addProperty("uid", Store.s(u, "id"));
                    o.addProperty("name", Store.s(u, "name"));
                    o.addProperty("icon", Store.s(u, "icon"));
                    rows.add(o);
                }
            }
            return Backend.list(rows);
        });

        b.on("message/messageToTeacher", r -> {
            JsonObject child = store.byId("students", r.get("studentId"));
            if (child == null || !r.uid().equals(Store.s(child, "parentUid"))) {
                throw new Backend.Refused(400, "请选择孩子");
            }
            List<String> teachers = r.list("teacherUids");
            if (teachers.isEmpty()) {
                throw new Backend.Refused(400, "请选择老师");
            }
            for (String uid : teachers) {
                if (!Common.ids(store.byId("users", uid), "classIds").contains(Store.s(child, "gradeId"))) {
                    throw new Backend.Refused(400, "请选择孩子的老师");
                }
            }
            JsonObject m = message(store, r);
            m.addProperty("receiverGroupid", "2");
            m.add("receiverUids", Backend.array(teachers));
            m.addProperty("studentId", Store.s(child, "id"));
            store.insert("messages", m);
            return Backend.ok("发送成功", null);
        });

        // one message a chosen child, for its parents
        b.on("message/messageToStudent", r -> {
            if ("1".equals(r.groupid())) {
                throw new Backend.Refused(400, "家长不能给学生发消息");
            }
            List<String> ids = r.list("studentIds");
            if (ids.isEmpty()) {
                throw new Backend.Refused(400, "请选择学生");
            }
            List<String> own = new ArrayList<>();
            for (JsonObject c : Common.classesOf(store, r.user)) {
                for (JsonObject s : Common.students(store, Store.s(c, "id"))) {
                    own.add(Store.s(s, "id"));
                }
            }
            if (!own.containsAll(ids)) {
                throw new Backend.Refused(400, "只能给自己班级的学生发消息");
            }
            JsonArray basic = new JsonArray();
            for (JsonElement e : array(r.get("basicMessage"))) {
                JsonObject o = new JsonObject();
                o.addProperty("name", Store.s(e.getAsJsonObject(), "name"));
                o.addProperty("val", Store.s(e.getAsJsonObject(), "value"));
                basic.add(o);
            }
            JsonArray detail = array(r.get("detailMessage"));
            for (String id : ids) {
                JsonObject m = message(store, r);
                m.addProperty("receiverGroupid", "1");
                m.addProperty("studentId", id);
                m.add("basicInfo", basic.deepCopy());
                m.add("detail", detail.deepCopy());
                store.insert("messages", m);
            }
            return Backend.ok("发送成功", null);
        });
    }

    /** A new message from the request: sender, content, the kept pictures and the uploaded videos. */
    private static JsonObject message(Store store, Req r) {
        String content = r.need("content", "不可以交白卷哦~");
        List<String> videos = new ArrayList<>();
        for (JsonElement e : array(r.get("videoId"))) {
            String id = e.isJsonObject() ? Store.s(e.getAsJsonObject(), "videoId") : e.getAsString();
            if (store.byId("videos", id) == null) {
                throw new Backend.Refused(400, "视频不存在");
            }
            videos.add(id);
        }
        JsonObject m = new JsonObject();
        m.addProperty("senderUid", r.uid());
        m.addProperty("sender", Store.s(r.user, "name"));
        m.addProperty("senderCname", Store.s(r.user, "cname"));
        m.addProperty("icon", Store.s(r.user, "icon"));
        m.addProperty("content", content);
        m.add("pics", Backend.array(r.fileList("pics")));
        m.add("videos", Backend.array(videos));
        m.add("basicInfo", new JsonArray());
        m.add("detail", new JsonArray());
        m.addProperty("sendTime", Clock.now());
        m.add("readBy", new JsonArray());
        return m;
    }

    /** Parents see their children's messages; teachers what they sent or were sent; leaders the school's. */
    private static boolean sees(Store store, JsonObject user, JsonObject m) {
        JsonObject student = store.byId("students", Store.s(m, "studentId"));
        String uid = Store.s(user, "id");
        switch (Store.s(user, "groupid")) {
            case "1":
                return uid.equals(Store.s(student, "parentUid"));
            case "2":
                return uid.equals(Store.s(m, "senderUid")) || Common.ids(m, "receiverUids").contains(uid);
            default:
                return Store.s(user, "schoolId").equals(Store.s(student, "schoolId"));
        }
    }

    private static JsonObject visible(Store store, Req r) {
        JsonObject m = store.byId("messages", r.need("id", "缺少id"));
        if (m == null || !sees(store, r.user, m)) {
            throw new Backend.Refused(400, "消息不存在");
        }
        return m;
    }

    private static boolean given(String wanted, String value) {
        return Store.blank(wanted) || wanted.equals(value);
    }

    private static JsonArray array(String json) {
        return Store.blank(json) ? new JsonArray() : JsonParser.parseString(json).getAsJsonArray();
    }
}
