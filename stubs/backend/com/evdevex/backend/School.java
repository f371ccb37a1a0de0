/*
 * Registers the handlers for school settings, work times, children and menus on the Backend. Each
 * handler reads the Req and changes Store rows in place, so an edit takes effect with no separate
 * save step, while reads answer deep copies with derived fields added. Only group "3" may change
 * the school, its modules and its work times, only group "1" may add or edit children, and groups
 * "2" and "3" may publish menus. A refused request throws Backend.Refused with a status and a
 * message. Menu edits work on a copy, and save merges it back only after the class checks pass, so
 * a refused edit leaves the stored menu unchanged.
 */
package com.evdevex.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** Settings for the school and the family: school info, modules, work times, profiles, children; menus. */
class School {

    static void register(Backend b) {
        Store store = b.store;

        // the school as ChildSchInfoAct shows it: the country's name and the region as one text
        b.on("school/getOne", r -> {
            JsonObject school = schoolOf(store, r);
            JsonObject o = school.deepCopy();
            o.addProperty("country", areaName(store, Store.s(school, "country")));
            o.addProperty("city", String.join(" ", areaName(store, Store.s(school, "province")),
                    areaName(store, Store.s(school, "city")), areaName(store, Store.s(school, "area"))).trim());
            return o;
        });

        // what is sent is stored; the areas come as ids, each under the one above it
        b.on("school/edit", r -> {
            JsonObject school = leadersSchool(store, r);
            String name = r.need("name", "幼儿园名称不能为空");
            String country = area(store, "0", r.get("country"), Store.s(school, "country"));
            String province = area(store, country, r.get("province"), Store.s(school, "province"));
            String city = area(store, province, r.get("city"), Store.s(school, "city"));
            String area = area(store, city, r.get("area"), Store.s(school, "area"));
            school.addProperty("name", name);
            school.addProperty("country", country);
            school.addProperty("province", province);
            school.addProperty("city", city);
            school.addProperty("area", area);
            for (String field : new String[]{"telephone", "address", "orgCode"}) {
                if (r.get(field) != null) {
                    school.addProperty(field, r.get(field));
                }
            }
            return Backend.ok("修改成功", null);
        });

        // the ticked modules are opened, every other module of the school is closed
        b.on("school/openModule", r -> {
            JsonObject school = leadersSchool(store, r);
            List<JsonObject> modules = store.where("modules", "schoolId", Store.s(school, "id"));
            List<String> open = r.list("moduleIds");
            for (String id : open) {
                if (modules.stream().noneMatch(m -> id.equals(Store.s(m, "id")))) {
                    throw new Backend.Refused(400, "没有这个功能");
                }
            }
            for (JsonObject m : modules) {
                m.addProperty("isCheck", open.contains(Store.s(m, "id")) ? "1" : "0");
            }
            return Backend.ok("设置成功", null);
        });

        b.on("school/getWorkTime", r -> {
            JsonObject school = schoolOf(store, r);
            JsonObject o = new JsonObject();
            o.addProperty("workOpen", "1".equals(Store.s(school, "workOpen")) ? "已开启" : "已关闭");
            o.add("list", school.has("workTimes") ? school.get("workTimes").deepCopy() : new JsonArray());
            return o;
        });

        // the whole list of slots replaces the old one; an unsent switch stays as it was
        b.on("school/addWorkTime", r -> {
            JsonObject school = leadersSchool(store, r);
            String open = r.get("workOpen");
            if (open != null && !open.equals("1") && !open.equals("0")) {
                throw new Backend.Refused(400, "开关只能是开或关");
            }
            JsonArray slots = new JsonArray();
            List<String> given = r.list("timeList");
            for (int i = 0; i < given.size(); i++) {
                JsonObject t = JsonParser.parseString(given.get(i)).getAsJsonObject();
                int start = minutes(Store.s(t, "startTime")), end = minutes(Store.s(t, "endTime"));
                if (start < 0 || end < 0) {
                    throw new Backend.Refused(400, "请设置第" + (i + 1) + "个时间段的开始和结束时间");
                }
                if (start >= end) {
                    throw new Backend.Refused(400, "第" + (i + 1) + "个时间段的结束时间须晚于开始时间");
                }
                JsonObject slot = new JsonObject();
                slot.addProperty("startTime", Store.s(t, "startTime"));
                slot.addProperty("endTime", Store.s(t, "endTime"));
                slots.add(slot);
            }
            if (open != null) {
                school.addProperty("workOpen", open);
            }
            school.add("workTimes", slots);
            return Backend.ok("保存成功", null);
        });

        // a parent adds a child; the school reviews it
        b.on("parents/addChild", r -> {
            parent(r);
            JsonObject s = new JsonObject();
            s.addProperty("name", r.need("name", "孩子姓名不能为空"));
            s.addProperty("birthday", Clock.day(r.need("birthday", "孩子日期不能为空")));
            s.addProperty("gender", r.get("gender"));
            s.addProperty("mobile", Store.s(r.user, "mobile"));
            JsonObject grade = classOf(store, r.need("schoolId", "请选择幼儿园"), r.need("classId", "请选择班级"));
            s.addProperty("schoolId", Store.s(grade, "schoolId"));
            s.addProperty("gradeId", Store.s(grade, "id"));
            for (String field : new String[]{"country", "province", "city", "area"}) {
                s.addProperty(field, r.get(field));
            }
            s.addProperty("icon", r.files.getOrDefault("icon", ""));
            s.addProperty("parentUid", r.uid());
            s.addProperty("status", "未审核");
            store.insert("students", s);
            return Backend.ok("添加成功,请等待园方审核", Home.child(store, s));
        });

        // a child of the parent's, or of the staff member's school
        b.on("student/getOne", r -> {
            JsonObject s = store.byId("students", r.need("id", "缺少id"));
            boolean mine = s != null && ("1".equals(r.groupid()) ? r.uid().equals(Store.s(s, "parentUid"))
                    : Objects.equals(Store.s(r.user, "schoolId"), Store.s(s, "schoolId")));
            if (!mine) {
                throw new Backend.Refused(400, "没有这个孩子");
            }
            return Home.child(store, s);
        });

        // the parent's own child: the sent fields change; a new kindergarten reviews the child again
        b.on("parents/editChild", r -> {
            parent(r);
            JsonObject s = store.byId("students", r.need("id", "缺少id"));
            if (s == null || !r.uid().equals(Store.s(s, "parentUid"))) {
                throw new Backend.Refused(400, "没有这个孩子");
            }
            String name = r.get("name") == null ? Store.s(s, "name") : r.need("name", "孩子姓名不能为空");
            if (r.get("schoolId") != null || r.get("classId") != null) {
                JsonObject grade = classOf(store, r.get("schoolId"), r.get("classId"));
                if (!Store.s(grade, "schoolId").equals(Store.s(s, "schoolId"))) {
                    s.addProperty("status", "未审核");
                }
                s.addProperty("schoolId", Store.s(grade, "schoolId"));
                s.addProperty("gradeId", Store.s(grade, "id"));
            }
            s.addProperty("name", name);
            if (r.get("birthday") != null) {
                s.addProperty("birthday", Clock.day(r.get("birthday")));
            }
            for (String field : new String[]{"gender", "country", "province", "city", "area"}) {
                if (r.get(field) != null) {
                    s.addProperty(field, r.get(field));
                }
            }
            if (r.files.containsKey("icon")) {
                s.addProperty("icon", r.files.get("icon"));
            }
            return Backend.ok("修改成功", null);
        });

        // the week menu of the class that the day falls in (the latest one sent)
        b.on("menuInfo/getMenuWeek", r -> {
            String date = r.need("menuDate", "请选择日期");
            JsonObject found = null;
            for (JsonObject m : menus(store, r, "weekMenus")) {
                if (date.compareTo(Store.s(m, "starDate")) >= 0 && date.compareTo(Store.s(m, "endDate")) <= 0) {
                    found = m;
                }
            }
            return found == null ? new JsonObject() : menu(store, found);
        });

        b.on("menuInfo/getMenuDay", r -> {
            String date = r.need("menuDate", "请选择日期");
            JsonObject found = null;
            for (JsonObject m : menus(store, r, "dayMenus")) {
                if (date.equals(Store.s(m, "menuDate"))) {
                    found = m;
                }
            }
            return found == null ? new JsonObject() : menu(store, found);
        });

        b.on("menuInfo/editMenuWeek", r -> {
            JsonObject m = menuToEdit(store, r, "weekMenus");
            String start = r.need("starDate", "请选择开始时间和结束时间");
            String end = r.need("endDate", "请选择开始时间和结束时间");
            if (start.compareTo(end) > 0) {
                throw new Backend.Refused(400, "开始时间不能晚于结束时间");
            }
            m.addProperty("starDate", start);
            m.addProperty("endDate", end);
            keepPicture(r, m, "pic", "请选择图片");
            return Backend.ok(save(store, r, "weekMenus", m), null);
        });

        b.on("menuInfo/editMenuDay", r -> {
            JsonObject m = menuToEdit(store, r, "dayMenus");
            m.addProperty("menuDate", r.need("menuDate", "请选择日期"));
            String[][] meals = {{"morning", "早餐"}, {"noon", "午餐"}, {"night", "晚餐"}};
            for (String[] meal : meals) {
                String message = "请上传" + meal[1] + "图片和填写" + meal[1] + "描述";
                m.addProperty(meal[0] + "Descr", r.need(meal[0] + "Descr", message));
                keepPicture(r, m, meal[0] + "Pic", message);
            }
            return Backend.ok(save(store, r, "dayMenus", m), null);
        });
    }

    private static JsonObject schoolOf(Store store, Req r) {
        JsonObject school = store.byId("schools", Store.s(r.user, "schoolId"));
        if (school == null) {
            throw new Backend.Refused(400, "您还没有幼儿园");
        }
        return school;
    }

    private static JsonObject leadersSchool(Store store, Req r) {
        if (!"3".equals(r.groupid())) {
            throw new Backend.Refused(403, "只有园长可以设置");
        }
        return schoolOf(store, r);
    }

    private static void parent(Req r) {
        if (!"1".equals(r.groupid())) {
            throw new Backend.Refused(403, "只有家长可以操作");
        }
    }

    private static String areaName(Store store, String id) {
        String name = Store.s(store.byId("areas", id), "name");
        return name == null ? "" : name;
    }

    /** The area id, checked to lie under the parent; unsent keeps the current one. */
    private static String area(Store store, String parent, String id, String current) {
        if (Store.blank(id)) {
            return current;
        }
        for (JsonObject a : store.where("areas", "sub", parent)) {
            if (id.equals(Store.s(a, "id"))) {
                return id;
            }
        }
        throw new Backend.Refused(400, "没有这个地区: " + id);
    }

    /** Minutes of an "H:M" time of day, or -1. */
    private static int minutes(String time) {
        if (time == null || !time.matches("\\d{1,2}:\\d{1,2}")) {
            return -1;
        }
        String[] hm = time.split(":");
        int h = Integer.parseInt(hm[0]), m = Integer.parseInt(hm[1]);
        return h < 24 && m < 60 ? h * 60 + m : -1;
    }

    /** The class, which must be of the school (when a school is given). */
    private static JsonObject classOf(Store store, String schoolId, String classId) {
        JsonObject grade = store.byId("classes", classId);
        if (grade == null || (schoolId != null && !schoolId.equals(Store.s(grade, "schoolId")))) {
            throw new Backend.Refused(400, "请选择班级");
        }
        return grade;
    }

    /** The menus of the user's school for the asked class. */
    private static List<JsonObject> menus(Store store, Req r, String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : store.where(table, "schoolId", Store.s(r.user, "schoolId"))) {
            if (r.get("classId") != null && Common.ids(m, "classIds").contains(r.get("classId"))) {
                out.add(m);
            }
        }
        return out;
    }

    /** A menu as the app reads it: the class ids under classArray and the class names in classList. */
    private static JsonObject menu(Store store, JsonObject m) {
        JsonObject o = m.deepCopy();
        JsonObject array = new JsonObject();
        array.add("classIds", m.get("classIds").deepCopy());
        o.add("classArray", array);
        List<String> names = new ArrayList<>();
        for (String id : Common.ids(m, "classIds")) {
            names.add(Store.s(store.byId("classes", id), "name"));
        }
        o.addProperty("classList", String.join(",", names));
        o.addProperty("school", Store.s(store.byId("schools", Store.s(m, "schoolId")), "name"));
        return o;
    }

    /** Staff only: a copy of the menu named by id (of the user's school), or a new one. */
    private static JsonObject menuToEdit(Store store, Req r, String table) {
        if (!"2".equals(r.groupid()) && !"3".equals(r.groupid())) {
            throw new Backend.Refused(403, "只有老师和园长可以发布菜单");
        }
        if (r.get("id") == null) {
            return new JsonObject();
        }
        JsonObject m = store.byId(table, r.get("id"));
        if (m == null || !Objects.equals(Store.s(r.user, "schoolId"), Store.s(m, "schoolId"))) {
            throw new Backend.Refused(400, "没有这个菜单");
        }
        return m.deepCopy();
    }

    /** A sent picture replaces the kept one; a new menu must send it. */
    private static void keepPicture(Req r, JsonObject m, String field, String message) {
        if (r.files.containsKey(field)) {
            m.addProperty(field, r.files.get(field));
        } else if (Store.s(m, field) == null) {
            throw new Backend.Refused(400, message);
        }
    }

    /** Checks the classes, stamps the sender and stores the menu (a new one, or over the edited one); answers the message. */
    private static String save(Store store, Req r, String table, JsonObject m) {
        List<String> classIds = r.list("classIds");
        if (classIds.isEmpty()) {
            throw new Backend.Refused(400, "请选择班级");
        }
        for (String id : classIds) {
            classOf(store, Store.s(r.user, "schoolId"), id);
        }
        m.add("classIds", Backend.array(classIds));
        m.addProperty("senderUid", r.uid());
        m.addProperty("sender", Store.s(r.user, "name"));
        if (!m.has("id")) {
            m.addProperty("schoolId", Store.s(r.user, "schoolId"));
            store.insert(table, m);
            return "发布成功";
        }
        JsonObject stored = store.byId(table, Store.s(m, "id"));
        m.entrySet().forEach(e -> stored.add(e.getKey(), e.getValue()));
        return "修改成功";
    }
}
