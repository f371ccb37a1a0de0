package com.evdevex.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Settings for people: counts, classes, teachers, managers, invites, students. */
class People {
    static final String PASSED = "已审核", PENDING = "未审核", REFUSED = "已拒绝", DROPPED = "已退学", LEFT = "已离岗";

    static void register(Backend b) {
        Store store = b.store;

        b.on("school/getCount", r -> {
            List<JsonObject> classes = Common.classesOf(store, r.user);
            int passed = 0, pending = 0;
            for (JsonObject c : classes) {
                for (JsonObject s : store.where("students", "gradeId", Store.s(c, "id"))) {
                    passed += PASSED.equals(Store.s(s, "status")) ? 1 : 0;
                    pending += PENDING.equals(Store.s(s, "status")) ? 1 : 0;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("studentNum", String.valueOf(passed));
            o.addProperty("sNoCheckNum", String.valueOf(pending));
            o.addProperty("teacherNum", String.valueOf(staff(store, r.user, "2", PASSED).size()));
            o.addProperty("tNoCheckNum", String.valueOf(staff(store, r.user, "2", PENDING).size()));
            o.addProperty("managerNum", String.valueOf(staff(store, r.user, "3", PASSED).size()));
            o.addProperty("mNoCheckNum", String.valueOf(staff(store, r.user, "3", PENDING).size()));
            o.addProperty("classNum", String.valueOf(classes.size()));
            return o;
        });

        // classes: a manager's work
        b.on("schoolClass/add", r -> {
            leader(r);
            String name = uniqueName(store, r, null);
            JsonObject c = new JsonObject();
            c.addProperty("schoolId", Store.s(r.user, "schoolId"));
            c.addProperty("name", name);
            store.insert("classes", c);
            return Backend.ok("添加成功", c);
        });

        b.on("schoolClass/edit", r -> {
            leader(r);
            JsonObject c = schoolClass(store, r, r.need("id", "缺少班级id"));
            c.addProperty("name", uniqueName(store, r, Store.s(c, "id")));
            return Backend.ok("修改成功", c);
        });

        b.on("schoolClass/del", r -> {
            leader(r);
            JsonObject c = schoolClass(store, r, r.need("id", "缺少班级id"));
            String id = Store.s(c, "id");
            for (JsonObject s : store.where("students", "gradeId", id)) {
                if (!DROPPED.equals(Store.s(s, "status")) && !REFUSED.equals(Store.s(s, "status"))) {
                    throw new Backend.Refused(400, "班级还有学生，不能删除");
                }
            }
            store.table("classes").remove(c);
            for (JsonObject u : store.table("users")) {
                List<String> ids = Common.ids(u, "classIds");
                if (ids.remove(id)) {
                    setClasses(u, ids);
                }
            }
            return Backend.ok("删除成功", null);
        });

        // teachers and managers: a manager sees the pending and the passed, a teacher the passed
        b.on("teacher/getList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject u : staff(store, r.user, "2", PASSED, "2".equals(r.groupid()) ? PASSED : PENDING)) {
                rows.add(person(store, u));
            }
            return Backend.list(rows);
        });

        b.on("manager/getList", r -> {
            leader(r);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject u : staff(store, r.user, "3", PASSED, PENDING)) {
                if (!r.uid().equals(Store.s(u, "id"))) {
                    rows.add(person(store, u));
                }
            }
            return Backend.list(rows);
        });

        // gradeId: every class of the teacher, joined as gradeList joins their names (TeacherDetailsAct
        // starts its class ids from it and sends them back on submit)
        b.on("teacher/getOne", r -> {
            JsonObject teacher = colleague(store, r, "2");
            JsonObject o = person(store, teacher);
            List<String> ids = new ArrayList<>();
            for (JsonObject c : Common.classesOf(store, teacher)) {
                ids.add(Store.s(c, "id"));
            }
            o.addProperty("gradeId", String.join(",", ids));
            return o;
        });

        // approves ("1") or refuses ("2") a teacher or a manager of the school
        b.on("manager/check", r -> {
            leader(r);
            JsonObject u = notSelf(r, colleague(store, r, null));
            boolean pass = review(r);
            u.addProperty("isCheck", pass ? PASSED : REFUSED);
            return Backend.ok(pass ? "审核通过" : "已拒绝", null);
        });

        b.on("teacher/layOff", r -> {
            leader(r);
            JsonObject u = notSelf(r, colleague(store, r, null));
            u.addProperty("isCheck", LEFT);
            setClasses(u, new ArrayList<>());
            return Backend.ok("已退岗", null);
        });

        b.on("teacher/changeClass", r -> {
            leader(r);
            JsonObject u = colleague(store, r, "2");
            List<String> ids = new ArrayList<>();
            for (String entry : r.list("classIds")) {
                ids.addAll(Arrays.asList(entry.split(",")));
            }
            setClasses(u, classIds(store, r, ids));
            return Backend.ok("班级已修改", null);
        });

        b.on("teacher/changeJob", changeJob(store, "2"));
        b.on("manager/changeJob", changeJob(store, "3"));

        // invites: groupid "1" invites teachers, "2" parents
        b.on("publicModule/sendMinvite", r -> {
            staffOnly(r);
            String groupid = inviteGroup(r);
            if ("1".equals(groupid)) {
                leader(r);
            }
            List<String> mobiles = r.list("mobiles");
            List<String> classes = r.list("classIds");
            if (mobiles.isEmpty()) {
                throw new Backend.Refused(400, "请选择或者填写手机号");
            }
            for (int i = 0; i < mobiles.size(); i++) {
                if (!mobiles.get(i).matches("1\\d{10}")) {
                    throw new Backend.Refused(400, "第" + (i + 1) + "个手机号不正确");
                }
                String classId = i < classes.size() ? classes.get(i) : "";
                if (!classId.isEmpty()) {
                    classIds(store, r, List.of(classId));
                }
            }
            for (int i = 0; i < mobiles.size(); i++) {
                String classId = i < classes.size() ? classes.get(i) : "";
                JsonObject inv = null;
                for (JsonObject o : store.where("invites", "telephone", mobiles.get(i))) {
                    if (groupid.equals(Store.s(o, "groupid")) && Store.s(r.user, "schoolId").equals(Store.s(o, "schoolId"))) {
                        inv = o;
                    }
                }
                if (inv == null) {
                    inv = new JsonObject();
                    inv.addProperty("schoolId", Store.s(r.user, "schoolId"));
                    inv.addProperty("groupid", groupid);
                    inv.addProperty("telephone", mobiles.get(i));
                    store.insert("invites", inv);
                }
                inv.addProperty("uid", r.uid());
                inv.addProperty("classId", classId);
                inv.addProperty("grade", classId.isEmpty() ? "" : Store.s(store.byId("classes", classId), "name"));
                inv.addProperty("content", r.get("content"));
                inv.addProperty("createtime", Clock.now());
            }
            return Backend.ok("邀请已发送", null);
        });

        b.on("publicModule/getInviteRecord", r -> {
            staffOnly(r);
            String groupid = inviteGroup(r);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject inv : invites(store, r)) {
                if (groupid.equals(Store.s(inv, "groupid"))) {
                    JsonObject o = inv.deepCopy();
                    JsonObject user = store.first("users", "mobile", Store.s(inv, "telephone"));
                    boolean parent = "1".equals(Store.s(user, "groupid"));
                    boolean registered = user != null && ("1".equals(groupid) ? !parent : parent);
                    o.addProperty("isRegist", registered ? 1 : 0);
                    rows.add(o);
                }
            }
            return Backend.list(rows);
        });

        b.on("publicModule/delInviteRecord", r -> {
            staffOnly(r);
            String id = r.need("id", "缺少id");
            JsonObject inv = null;
            for (JsonObject o : invites(store, r)) {
                inv = id.equals(Store.s(o, "id")) ? o : inv;
            }
            if (inv == null) {
                throw new Backend.Refused(400, "邀请记录不存在");
            }
            store.table("invites").remove(inv);
            return Backend.ok("删除成功", null);
        });

        // students of the user's classes (a teacher's own, a manager's school), by class
        b.on("student/getList", r -> {
            staffOnly(r);
            String classId = r.get("classId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : Common.classesOf(store, r.user)) {
                if (classId != null && !classId.isEmpty() && !classId.equals(Store.s(c, "id"))) {
                    continue;
                }
                for (JsonObject s : store.where("students", "gradeId", Store.s(c, "id"))) {
                    if (PASSED.equals(Store.s(s, "status")) || PENDING.equals(Store.s(s, "status"))) {
                        JsonObject o = s.deepCopy();
                        o.addProperty("gradeName", Store.s(c, "name"));
                        o.addProperty("parentName", Store.s(store.byId("users", Store.s(s, "parentUid")), "name"));
                        rows.add(o);
                    }
                }
            }
            return Backend.list(rows);
        });

        b.on("student/check", r -> {
            JsonObject s = student(store, r);
            if (!PENDING.equals(Store.s(s, "status"))) {
                throw new Backend.Refused(400, "该学生已审核");
            }
            boolean pass = review(r);
            s.addProperty("status", pass ? PASSED : REFUSED);
            return Backend.ok(pass ? "审核通过" : "已拒绝", null);
        });

        b.on("student/changeClass", r -> {
            JsonObject s = student(store, r);
            String classId = classIds(store, r, List.of(r.need("classId", "请选择班级"))).get(0);
            s.addProperty("gradeId", classId);
            return Backend.ok("已转到" + Store.s(store.byId("classes", classId), "name"), null);
        });

        b.on("student/dropOut", r -> {
            JsonObject s = student(store, r);
            s.addProperty("status", DROPPED);
            return Backend.ok("已退学", null);
        });
    }

    /** Moves a teacher ("2") or a manager ("3") to the job sent: groupid, cid (a sub-role), classIds [{id,name}]. */
    private static Backend.Route changeJob(Store store, String from) {
        return r -> {
            leader(r);
            JsonObject u = notSelf(r, colleague(store, r, from));
            String groupid = r.need("groupid", "请选择职位");
            JsonObject type = store.byId("usertypes", r.need("cid", "请选择职位"));
            if (type == null || !groupid.equals(Store.s(type, "groupid")) || groupid.equals("1")) {
                throw new Backend.Refused(400, "没有这个职位");
            }
            List<String> ids = new ArrayList<>();
            for (String c : r.list("classIds")) {
                JsonElement e = JsonParser.parseString(c);
                ids.add(e.isJsonObject() ? Store.s(e.getAsJsonObject(), "id") : e.getAsString());
            }
            ids = classIds(store, r, ids);
            u.addProperty("groupid", groupid);
            u.addProperty("cid", Store.s(type, "id"));
            u.addProperty("cname", Store.s(type, "name"));
            setClasses(u, "2".equals(groupid) ? ids : new ArrayList<>());
            return Backend.ok("职位已修改", null);
        };
    }

    /** The school's invites; a teacher's own. */
    private static List<JsonObject> invites(Store store, Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject inv : store.where("invites", "schoolId", Store.s(r.user, "schoolId"))) {
            if ("3".equals(r.groupid()) || r.uid().equals(Store.s(inv, "uid"))) {
                out.add(inv);
            }
        }
        return out;
    }

    /** Staff (groupid) of the user's school in the given review states. */
    static List<JsonObject> staff(Store store, JsonObject user, String groupid, String... states) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : store.where("users", "schoolId", Store.s(user, "schoolId"))) {
            if (groupid.equals(Store.s(u, "groupid")) && Arrays.asList(states).contains(Store.s(u, "isCheck"))) {
                out.add(u);
            }
        }
        return out;
    }

    /** A teacher or manager as the screens read them: with the names of their classes. */
    static JsonObject person(Store store, JsonObject user) {
        JsonObject o = Home.account(store, user);
        List<String> names = new ArrayList<>();
        for (String id : Common.ids(user, "classIds")) {
            JsonObject c = store.byId("classes", id);
            if (c != null) {
                names.add(Store.s(c, "name"));
            }
        }
        o.addProperty("gradeList", String.join(",", names));
        if (!o.has("createtime")) {
            o.addProperty("createtime", "");
        }
        return o;
    }

    private static void leader(Req r) {
        if (!"3".equals(r.groupid())) {
            throw new Backend.Refused(403, "只有管理者可以操作");
        }
    }

    private static void staffOnly(Req r) {
        if (!"2".equals(r.groupid()) && !"3".equals(r.groupid())) {
            throw new Backend.Refused(403, "只有老师和管理者可以操作");
        }
    }

    private static boolean review(Req r) {
        String type = r.need("type", "缺少审核类型");
        if (!type.equals("1") && !type.equals("2")) {
            throw new Backend.Refused(400, "审核类型错误");
        }
        return type.equals("1");
    }

    private static String inviteGroup(Req r) {
        String groupid = r.need("groupid", "缺少邀请类型");
        if (!groupid.equals("1") && !groupid.equals("2")) {
            throw new Backend.Refused(400, "邀请类型错误");
        }
        return groupid;
    }

    /** The name sent for a class, refused when blank or taken by another class of the school. */
    private static String uniqueName(Store store, Req r, String self) {
        String name = r.need("name", "请输入班级名称").trim();
        for (JsonObject c : store.where("classes", "schoolId", Store.s(r.user, "schoolId"))) {
            if (name.equals(Store.s(c, "name")) && !Store.s(c, "id").equals(self)) {
                throw new Backend.Refused(400, "班级名称已存在");
            }
        }
        return name;
    }

    private static JsonObject schoolClass(Store store, Req r, String id) {
        JsonObject c = store.byId("classes", id);
        if (c == null || !Store.s(r.user, "schoolId").equals(Store.s(c, "schoolId"))) {
            throw new Backend.Refused(400, "班级不存在");
        }
        return c;
    }

    /** The class ids sent, each a class the user works with; blanks left out. */
    private static List<String> classIds(Store store, Req r, List<String> ids) {
        List<String> out = new ArrayList<>();
        List<JsonObject> mine = Common.classesOf(store, r.user);
        for (String id : ids) {
            if (Store.blank(id) || out.contains(id)) {
                continue;
            }
            JsonObject c = store.byId("classes", id);
            if (c == null || !mine.contains(c)) {
                throw new Backend.Refused(400, "班级不存在");
            }
            out.add(id);
        }
        return out;
    }

    /** The teacher or manager (groupid, or either) of the user's school named by "id". */
    private static JsonObject colleague(Store store, Req r, String groupid) {
        JsonObject u = store.byId("users", r.need("id", "缺少id"));
        String g = Store.s(u, "groupid");
        if (u == null || !Store.s(r.user, "schoolId").equals(Store.s(u, "schoolId"))
                || (groupid == null ? !"2".equals(g) && !"3".equals(g) : !groupid.equals(g))) {
            throw new Backend.Refused(400, "没有这个人");
        }
        return u;
    }

    private static JsonObject notSelf(Req r, JsonObject u) {
        if (r.uid().equals(Store.s(u, "id"))) {
            throw new Backend.Refused(400, "不能对自己操作");
        }
        return u;
    }

    /** A student of the user's classes named by "id". */
    private static JsonObject student(Store store, Req r) {
        staffOnly(r);
        JsonObject s = store.byId("students", r.need("id", "缺少id"));
        if (s == null || !Common.classesOf(store, r.user).contains(store.byId("classes", Store.s(s, "gradeId")))) {
            throw new Backend.Refused(400, "没有这个学生");
        }
        return s;
    }

    private static void setClasses(JsonObject user, List<String> ids) {
        JsonArray a = Backend.array(ids);
        user.add("classIds", a);
        user.addProperty("gradeId", ids.isEmpty() ? "" : ids.get(0));
    }
}
