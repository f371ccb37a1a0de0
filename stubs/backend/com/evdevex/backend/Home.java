/*
 * Registers the home-screen calls and the newsNoRead counter, which counts news rows whose readBy
 * lacks the user's id. getAlertNum gives 0 for any key without a counter. version/index picks the
 * row with the largest float-parsed version. account and child add fields to deep copies, so
 * stored rows stay unchanged.
 */
package com.evdevex.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** The home screen: modules, unread counts, versions, the signed-in person and the parent's children. */
class Home {

    static void register(Backend b) {
        Store store = b.store;

        b.on("school/getModuleList", r -> Backend.list(store.where("modules", "schoolId", Store.s(r.user, "schoolId"))));

        b.on("publicModule/getAlertNum", r -> {
            JsonObject counts = new JsonObject();
            for (String key : new String[]{"messageNoRead", "noticeNoRead", "imagesNoRead", "newsNoRead",
                    "medicineNoRead", "transferNoRead"}) {
                Backend.Counter c = b.counters.get(key);
                counts.addProperty(key, c == null ? 0 : c.count(r.user, r.get("studentId")));
            }
            return counts;
        });
        b.counters.put("newsNoRead", (user, studentId) -> {
            int n = 0;
            for (JsonObject news : store.table("news")) {
                if (!readBy(news, Store.s(user, "id"))) {
                    n++;
                }
            }
            return n;
        });

        b.open("version/index", r -> {
            JsonObject newest = null;
            for (JsonObject v : store.table("versions")) {
                if (newest == null || Float.parseFloat(Store.s(v, "version")) > Float.parseFloat(Store.s(newest, "version"))) {
                    newest = v;
                }
            }
            return newest;
        });

        b.on("teacher/getInfo", r -> account(store, r.user));
        b.on("manager/getInfo", r -> account(store, r.user));

        b.on("parents/getChildList", r -> {
            List<JsonObject> children = new ArrayList<>();
            for (JsonObject s : store.where("students", "parentUid", r.uid())) {
                children.add(child(store, s));
            }
            return Backend.list(children);
        });

        b.on("parents/getType", r -> Backend.list(store.where("usertypes", "groupid", "1")));

        b.on("publicModule/bindId", r -> {
            JsonObject type = store.byId("usertypes", r.need("cid", "请选择身份"));
            if (type == null || !"1".equals(Store.s(type, "groupid"))) {
                throw new Backend.Refused(400, "没有这个身份");
            }
            r.user.addProperty("cid", Store.s(type, "id"));
            r.user.addProperty("cname", Store.s(type, "name"));
            r.user.addProperty("isBind", "1");
            if (r.get("mobileId") != null) {
                r.user.addProperty("mobileId", r.get("mobileId"));
            }
            return Backend.ok("绑定成功", null);
        });
    }

    /** A person as the app reads it: the row without the password, with the school's name. */
    static JsonObject account(Store store, JsonObject user) {
        JsonObject o = user.deepCopy();
        o.remove("pwd");
        JsonObject school = store.byId("schools", Store.s(user, "schoolId"));
        o.addProperty("school", school == null ? "" : Store.s(school, "name"));
        o.addProperty("realname", Store.s(user, "name"));
        return o;
    }

    /** A child as the app reads it: with its school's and class's names. */
    static JsonObject child(Store store, JsonObject student) {
        JsonObject o = student.deepCopy();
        JsonObject school = store.byId("schools", Store.s(student, "schoolId"));
        JsonObject grade = store.byId("classes", Store.s(student, "gradeId"));
        o.addProperty("school", school == null ? "" : Store.s(school, "name"));
        o.addProperty("className", grade == null ? "" : Store.s(grade, "name"));
        return o;
    }

    /** Whether the row's readBy list holds the user id. */
    static boolean readBy(JsonObject row, String uid) {
        return Common.ids(row, "readBy").contains(uid);
    }
}
