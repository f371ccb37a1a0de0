/*
 * Registers the shared calls on the Backend and holds helpers that other modules call. classesOf
 * gives a teacher (groupid "2") the classes listed in their classIds and anyone else the classes
 * of their schoolId. students keeps only rows whose status is 已审核, and ids reads a JSON array
 * field as strings. Replies are stored with target "type:id" and listed in reverse of the store's
 * order; a parent's reply without a studentId gets one from childOf. sendMcode keeps one row per
 * mobile, replacing its six-digit code on each call, and codeMatches checks a code against that
 * row.
 */
package com.evdevex.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Calls that several screens share: classes, students, replies, videos, school look-up, SMS codes. */
class Common {
    private static final Random RANDOM = new Random();

    static void register(Backend b) {
        Store store = b.store;

        // the classes the user works with: a teacher's own classes, else every class of the school
        b.on("schoolClass/getList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : classesOf(store, r.user)) {
                JsonObject o = c.deepCopy();
                o.addProperty("peopleNum", students(store, Store.s(c, "id")).size());
                rows.add(o);
            }
            return Backend.list(rows);
        });

        // the reviewed students of a class; without a class, a parent's children
        b.on("student/getSelectList", r -> {
            List<JsonObject> found = r.get("classId") == null && "1".equals(r.groupid())
                    ? store.where("students", "parentUid", r.uid()) : students(store, r.get("classId"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject s : found) {
                JsonObject o = s.deepCopy();
                o.addProperty("parentName", Store.s(store.byId("users", Store.s(s, "parentUid")), "name"));
                o.addProperty("isclick", "2"); // not chosen yet, for the roll list's student picker
                rows.add(o);
            }
            return Backend.list(rows);
        });

        // the user's classes with their students, for choosing recipients
        b.on("message/getStudentList", r -> {
            List<JsonObject> groups = new ArrayList<>();
            for (JsonObject c : classesOf(store, r.user)) {
                JsonArray children = new JsonArray();
                for (JsonObject s : students(store, Store.s(c, "id"))) {
                    JsonObject child = new JsonObject();
                    child.addProperty("id", Store.s(s, "id"));
                    child.addProperty("name", Store.s(s, "name"));
                    child.addProperty("icon", Store.s(s, "icon"));
                    child.addProperty("ischildclick", "2");
                    children.add(child);
                }
                JsonObject g = new JsonObject();
                g.addProperty("gradeName", Store.s(c, "name"));
                g.addProperty("isclick", "2");
                g.add("list", children);
                groups.add(g);
            }
            return Backend.list(groups);
        });

        b.on("reply/getList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject reply : store.where("replies", "target", r.get("type") + ":" + r.get("id"))) {
                JsonObject o = reply.deepCopy();
                o.addProperty("isMyReply", r.uid().equals(Store.s(reply, "uid")) ? "1" : "0");
                rows.add(0, o);
            }
            return Backend.list(rows);
        });

        b.on("reply/replyTo", r -> {
            String content = r.need("content", "回复内容不能为空");
            String type = r.need("type", "缺少type");
            String id = r.need("id", "缺少id");
            String studentId = r.get("studentId");
            if (Store.blank(studentId) && "1".equals(r.groupid())) {
                studentId = childOf(store, r, type, id);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("target", type + ":" + id);
            reply.addProperty("uid", r.uid());
            reply.addProperty("uname", Store.s(r.user, "name"));
            reply.addProperty("tname", Store.s(r.user, "cname"));
            reply.addProperty("groupid", r.groupid());
            reply.addProperty("icon", Store.s(r.user, "icon"));
            JsonObject student = store.byId("students", studentId);
            reply.addProperty("studentId", studentId);
            reply.addProperty("student", student == null ? "" : Store.s(student, "name"));
            if (r.get("ruid") != null) {
                reply.addProperty("ruid", r.get("ruid"));
            }
            reply.addProperty("content", content);
            reply.addProperty("createtime", Clock.now());
            store.insert("replies", reply);
            JsonObject o = reply.deepCopy();
            o.addProperty("isMyReply", "1");
            return Backend.ok("回复成功", o);
        });

        // every file sent is kept as a video; the answer is their ids
        b.open("publicModule/uploadVideoList", r -> {
            List<JsonObject> ids = new ArrayList<>();
            for (String url : r.files.values()) {
                JsonObject v = new JsonObject();
                v.addProperty("url", url);
                store.insert("videos", v);
                JsonObject id = new JsonObject();
                id.addProperty("videoId", Store.s(v, "id"));
                ids.add(id);
            }
            if (ids.isEmpty()) {
                throw new Backend.Refused(400, "视频不能为空");
            }
            return Backend.list(ids);
        });

        b.open("publicModule/playVideo", r -> {
            JsonObject v = store.byId("videos", r.get("videoId"));
            if (v == null) {
                throw new Backend.Refused(400, "视频不存在");
            }
            JsonObject o = new JsonObject();
            o.addProperty("url", Store.s(v, "url"));
            return o;
        });

        // schools in an area; each level may come as the area's id or its name
        b.open("school/getSelectList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject s : store.table("schools")) {
                if (inArea(store, s, "country", r.get("country")) && inArea(store, s, "province", r.get("province"))
                        && inArea(store, s, "city", r.get("city")) && inArea(store, s, "area", r.get("area"))) {
                    rows.add(s);
                }
            }
            return Backend.list(rows);
        });

        b.open("schoolClass/getSelectList", r -> Backend.list(store.where("classes", "schoolId", r.get("schoolId"))));

        // the code is kept for the number and, with no SMS gateway, also answered
        b.open("publicModule/sendMcode", r -> {
            String mobile = r.need("mobile", "请输入正确的手机号码!");
            String code = String.valueOf(100000 + RANDOM.nextInt(900000));
            JsonObject row = store.first("mcodes", "mobile", mobile);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("mobile", mobile);
                store.insert("mcodes", row);
            }
            row.addProperty("mcode", code);
            JsonObject o = new JsonObject();
            o.addProperty("mcode", code);
            return Backend.ok("验证码已发送", o);
        });
    }

    /** The child a parent's reply is about: a message's student, or the parent's child in a notice's classes. */
    private static String childOf(Store store, Req r, String type, String id) {
        if ("message".equals(type)) {
            return Store.s(store.byId("messages", id), "studentId");
        }
        if ("notice".equals(type)) {
            List<String> classes = ids(store.byId("notices", id), "classIds");
            for (JsonObject s : store.where("students", "parentUid", r.uid())) {
                if (classes.contains(Store.s(s, "gradeId"))) {
                    return Store.s(s, "id");
                }
            }
        }
        return null;
    }

    /** Whether the code sent for the number is the one given. */
    static boolean codeMatches(Store store, String mobile, String code) {
        JsonObject row = mobile == null ? null : store.first("mcodes", "mobile", mobile);
        return row != null && code != null && code.equals(Store.s(row, "mcode"));
    }

    /** A teacher's own classes, else every class of the user's school. */
    static List<JsonObject> classesOf(Store store, JsonObject user) {
        if ("2".equals(Store.s(user, "groupid"))) {
            List<JsonObject> own = new ArrayList<>();
            for (String id : ids(user, "classIds")) {
                JsonObject c = store.byId("classes", id);
                if (c != null) {
                    own.add(c);
                }
            }
            return own;
        }
        return store.where("classes", "schoolId", Store.s(user, "schoolId"));
    }

    /** The reviewed students of a class. */
    static List<JsonObject> students(Store store, String classId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : store.where("students", "gradeId", classId)) {
            if ("已审核".equals(Store.s(s, "status"))) {
                out.add(s);
            }
        }
        return out;
    }

    /** The strings of a row's JSON array field. */
    static List<String> ids(JsonObject row, String field) {
        List<String> out = new ArrayList<>();
        if (row != null && row.has(field) && row.get(field).isJsonArray()) {
            row.getAsJsonArray(field).forEach(e -> out.add(e.getAsString()));
        }
        return out;
    }

    private static boolean inArea(Store store, JsonObject school, String level, String given) {
        if (Store.blank(given)) {
            return true;
        }
        String id = Store.s(school, level);
        return given.equals(id) || given.equals(Store.s(store.byId("areas", id), "name"));
    }
}
