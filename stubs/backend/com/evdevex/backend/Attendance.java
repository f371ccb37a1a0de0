package com.evdevex.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Attendance roll lists and marks; the schedule.
 * Tables: signForms (one roll list per class and month: classId, month "yyyy-MM", studentIds),
 * signs (one mark per student and day: studentId, classId, date "yyyy-MM-dd", type 1..6, signType, notes),
 * schedules (title, descr, dateTime, classIds, icon id, uid) and scheduleIcons (seeded: name, pic, a
 * placeholder file in stubs/backend/files kept and served on first use).
 */
class Attendance {
    /** Status texts by type 1..6, as the parent's month reads them (type 2 is shown as 缺勤 in the picker). */
    static final String[] STATUS = {"出席", "未出席", "病假", "事假", "入学", "离园"};
    private static final Pattern MONTH = Pattern.compile("(\\d{4})-(\\d{1,2})");
    private static final Pattern DAY = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})");

    static void register(Backend b) {
        Store store = b.store;

        // the class's roll list of the month: every day, finished when each listed child has a mark
        b.on("eventSign/getSignForm", r -> {
            JsonObject form = form(store, r.need("classId", "请选择班级!"), month(r.get("dateInfo")));
            if (form == null) {
                throw new Backend.Refused(400, "尚未创建本月名单");
            }
            List<String> ids = Common.ids(form, "studentIds");
            YearMonth ym = YearMonth.parse(Store.s(form, "month"));
            List<JsonObject> days = new ArrayList<>();
            for (int d = 1; d <= ym.lengthOfMonth(); d++) {
                String date = ym.atDay(d).toString();
                boolean finished = !ids.isEmpty();
                for (String id : ids) {
                    finished &= mark(store, id, date) != null;
                }
                JsonObject o = new JsonObject();
                o.addProperty("dateInfo", date);
                o.addProperty("finish", finished ? "1" : "0");
                days.add(o);
            }
            return Backend.list(days);
        });

        // creates the class's roll list of the month, or replaces the one it has
        b.on("eventSign/addSignForm", r -> {
            String classId = r.need("classId", "请选择班级!");
            String month = month(r.need("dateInfo", "请选择月份"));
            if (month == null) {
                throw new Backend.Refused(400, "月份不正确");
            }
            List<String> ids = r.list("studentIds");
            if (ids.isEmpty()) {
                throw new Backend.Refused(400, "请选择学生");
            }
            for (String id : ids) {
                if (!classId.equals(Store.s(store.byId("students", id), "gradeId"))) {
                    throw new Backend.Refused(400, "学生不在本班");
                }
            }
            JsonObject form = form(store, classId, month);
            boolean isNew = form == null;
            if (isNew) {
                form = new JsonObject();
                form.addProperty("classId", classId);
                form.addProperty("month", month);
                store.insert("signForms", form);
            }
            form.add("studentIds", Backend.array(ids));
            form.addProperty("uid", r.uid());
            return Backend.ok(isNew ? "创建成功" : "修改成功", null);
        });

        // the day sheet: the listed children of the class with that day's status
        b.on("eventSign/getStudentsSign", r -> {
            String date = day(r.need("dateTime", "请选择日期"));
            JsonObject form = form(store, r.need("classId", "请选择班级!"), month(date));
            if (form == null) {
                return new JsonObject();
            }
            List<JsonObject> rows = new ArrayList<>();
            for (String id : Common.ids(form, "studentIds")) {
                JsonObject o = person(store, id);
                JsonObject mark = mark(store, id, date);
                o.addProperty("signType", mark == null ? "" : Store.s(mark, "signType"));
                rows.add(o);
            }
            return Backend.list(rows);
        });

        b.on("eventSign/signTo", r -> {
            JsonObject student = store.byId("students", r.need("studentId", "请选择学生"));
            if (student == null) {
                throw new Backend.Refused(400, "没有这个学生");
            }
            sign(store, r, student);
            return Backend.ok("签到成功", null);
        });

        // one status for every child on the class's roll list of that month
        b.on("eventSign/signToUnity", r -> {
            String classId = r.need("classId", "请选择班级!");
            JsonObject form = form(store, classId, month(day(r.need("signTime", "请选择日期"))));
            if (form == null) {
                throw new Backend.Refused(400, "尚未创建本月名单");
            }
            type(r);
            for (String id : Common.ids(form, "studentIds")) {
                sign(store, r, store.byId("students", id));
            }
            return Backend.ok("签到成功", null);
        });

        // class statistics: per listed child, days present and days absent (未出席, 病假, 事假)
        b.on("eventSign/getStudentsCount", r -> {
            String month = month(r.get("dateInfo"));
            JsonObject form = form(store, r.need("classId", "请选择班级!"), month);
            List<JsonObject> rows = new ArrayList<>();
            for (String id : form == null ? new ArrayList<String>() : Common.ids(form, "studentIds")) {
                int[] n = counts(store, id, month);
                JsonObject o = person(store, id);
                o.addProperty("signNum", String.valueOf(n[0]));
                o.addProperty("noSignNum", String.valueOf(n[1] + n[2] + n[3]));
                rows.add(o);
            }
            return Backend.list(rows);
        });

        // one child's marks of the month
        b.on("eventSign/signCalendar", r -> {
            String month = month(r.get("dateTime"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject mark : store.where("signs", "studentId", childOf(store, r).get("id").getAsString())) {
                if (Store.s(mark, "date").startsWith(month + "-")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("dateInfo", Store.s(mark, "date"));
                    o.addProperty("signType", Store.s(mark, "signType"));
                    rows.add(o);
                }
            }
            return rows.isEmpty() ? Backend.ok("本月暂无考勤记录", new JsonObject()) : Backend.list(rows);
        });

        // one child's month in numbers; dayNum is the days with a mark
        b.on("eventSign/getStudentCount", r -> {
            int[] n = counts(store, Store.s(childOf(store, r), "id"), month(r.get("dateInfo")));
            JsonObject o = new JsonObject();
            o.addProperty("signNum", String.valueOf(n[0]));
            o.addProperty("noSignNum", String.valueOf(n[1]));
            o.addProperty("sickNum", String.valueOf(n[2]));
            o.addProperty("caseNum", String.valueOf(n[3]));
            o.addProperty("otherNum", String.valueOf(n[4]));
            o.addProperty("dayNum", String.valueOf(n[0] + n[1] + n[2] + n[3] + n[4]));
            return o;
        });

        // the schedule of a month: a chosen class, else the classes the user sees; paged
        b.on("schedule/getList", r -> {
            String month = month(r.get("dateInfo"));
            Set<String> classes = new HashSet<>();
            if (r.get("classId") != null && !r.get("classId").isEmpty()) {
                classes.add(r.get("classId"));
            } else if ("1".equals(r.groupid())) {
                store.where("students", "parentUid", r.uid()).forEach(s -> classes.add(Store.s(s, "gradeId")));
            } else {
                Common.classesOf(store, r.user).forEach(c -> classes.add(Store.s(c, "id")));
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject s : store.table("schedules")) {
                if (month != null && Store.s(s, "dateTime").startsWith(month)
                        && Common.ids(s, "classIds").stream().anyMatch(classes::contains)) {
                    found.add(s);
                }
            }
            found.sort(Comparator.comparing(s -> Store.s(s, "dateTime")));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject s : r.page(found)) {
                rows.add(entry(store, b, s));
            }
            return Backend.list(rows);
        });

        b.on("schedule/getDetailInfo", r -> {
            JsonObject s = schedule(store, r);
            JsonObject o = entry(store, b, s);
            JsonArray ids = new JsonArray();
            Common.ids(s, "classIds").forEach(id -> ids.add(Integer.parseInt(id)));
            JsonObject gradeArray = new JsonObject();
            gradeArray.add("ids", ids);
            o.add("gradeArray", gradeArray);
            o.addProperty("gradeList", Store.s(o, "className"));
            return o;
        });

        b.on("schedule/getIconList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject icon : store.table("scheduleIcons")) {
                JsonObject o = icon.deepCopy();
                o.addProperty("icon", picture(b, icon));
                rows.add(o);
            }
            return Backend.list(rows);
        });

        // a new entry, or the entry of the id edited
        b.on("schedule/issue", r -> {
            if ("1".equals(r.groupid())) {
                throw new Backend.Refused(400, "家长不能发布日程");
            }
            String title = r.need("title", "标题不能为空");
            String descr = r.need("descr", "内容不能为空");
            String dateTime = r.need("dateTime", "时间不能为空");
            if (day(dateTime) == null) {
                throw new Backend.Refused(400, "时间不正确");
            }
            List<String> classIds = r.list("classIds");
            if (classIds.isEmpty()) {
                throw new Backend.Refused(400, "请先选择班级");
            }
            for (String id : classIds) {
                if (store.byId("classes", id) == null) {
                    throw new Backend.Refused(400, "没有这个班级");
                }
            }
            if (r.get("icon") != null && store.byId("scheduleIcons", r.get("icon")) == null) {
                throw new Backend.Refused(400, "没有这个图标");
            }
            boolean isNew = r.get("id") == null || r.get("id").isEmpty();
            JsonObject s = isNew ? new JsonObject() : schedule(store, r);
            s.addProperty("title", title);
            s.addProperty("descr", descr);
            s.addProperty("dateTime", dateTime);
            s.add("classIds", Backend.array(classIds));
            if (r.get("icon") != null) {
                s.addProperty("icon", r.get("icon"));
            }
            if (isNew) {
                s.addProperty("uid", r.uid());
                s.addProperty("createtime", Clock.now());
                store.insert("schedules", s);
            }
            return Backend.ok(isNew ? "发布成功" : "修改成功", null);
        });

        b.on("schedule/delSchedule", r -> {
            if ("1".equals(r.groupid())) {
                throw new Backend.Refused(400, "家长不能删除日程");
            }
            store.table("schedules").remove(schedule(store, r));
            return Backend.ok("删除成功", null);
        });
    }

    /** "2026-9", "2026-09" or a day of it as "yyyy-MM"; null when it is no month. */
    static String month(String text) {
        Matcher m = text == null ? null : MONTH.matcher(text.trim());
        return m == null || !m.lookingAt() ? null : String.format(Locale.US, "%s-%02d", m.group(1), Integer.parseInt(m.group(2)));
    }

    /** "2026-9-5" or "2026-09-05" as "yyyy-MM-dd"; null when it is no day. */
    static String day(String text) {
        Matcher m = text == null ? null : DAY.matcher(text.trim());
        return m == null || !m.lookingAt() ? null : String.format(Locale.US, "%s-%02d-%02d", m.group(1),
                Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
    }

    private static JsonObject form(Store store, String classId, String month) {
        for (JsonObject f : store.where("signForms", "classId", classId)) {
            if (month != null && month.equals(Store.s(f, "month"))) {
                return f;
            }
        }
        return null;
    }

    private static JsonObject mark(Store store, String studentId, String date) {
        for (JsonObject s : store.where("signs", "studentId", studentId)) {
            if (date.equals(Store.s(s, "date"))) {
                return s;
            }
        }
        return null;
    }

    private static int type(Req r) {
        String t = r.get("type");
        if (t == null || !t.matches("[1-6]")) {
            throw new Backend.Refused(400, "请选择出勤状态");
        }
        return Integer.parseInt(t);
    }

    /** Sets the student's mark of the day sent, replacing the one there. */
    private static void sign(Store store, Req r, JsonObject student) {
        int type = type(r);
        String date = day(r.need("signTime", "请选择日期"));
        if (date == null) {
            throw new Backend.Refused(400, "日期不正确");
        }
        String id = Store.s(student, "id");
        JsonObject mark = mark(store, id, date);
        if (mark == null) {
            mark = new JsonObject();
            mark.addProperty("studentId", id);
            mark.addProperty("date", date);
            store.insert("signs", mark);
        }
        mark.addProperty("classId", Store.s(student, "gradeId"));
        mark.addProperty("type", String.valueOf(type));
        mark.addProperty("signType", STATUS[type - 1]);
        mark.addProperty("notes", r.get("notes") == null ? "" : r.get("notes"));
        mark.addProperty("uid", r.uid());
    }

    /** A child's marks of the month by type: 出席, 未出席, 病假, 事假, others. */
    private static int[] counts(Store store, String studentId, String month) {
        int[] n = new int[5];
        for (JsonObject s : store.where("signs", "studentId", studentId)) {
            if (month != null && Store.s(s, "date").startsWith(month + "-")) {
                n[Math.min(Integer.parseInt(Store.s(s, "type")), 5) - 1]++;
            }
        }
        return n;
    }

    /** The child asked about; a parent only about an own child. */
    private static JsonObject childOf(Store store, Req r) {
        JsonObject child = store.byId("students", r.need("studentId", "请选择孩子"));
        if (child == null || "1".equals(r.groupid()) && !r.uid().equals(Store.s(child, "parentUid"))) {
            throw new Backend.Refused(400, "没有这个孩子");
        }
        return child;
    }

    private static JsonObject person(Store store, String studentId) {
        JsonObject s = store.byId("students", studentId);
        JsonObject o = new JsonObject();
        o.addProperty("id", studentId);
        o.addProperty("name", Store.s(s, "name"));
        o.addProperty("icon", Store.s(s, "icon"));
        o.addProperty("parentName", Store.s(store.byId("users", Store.s(s, "parentUid")), "name"));
        return o;
    }

    private static JsonObject schedule(Store store, Req r) {
        JsonObject s = store.byId("schedules", r.need("id", "缺少id"));
        if (s == null) {
            throw new Backend.Refused(400, "日程不存在");
        }
        return s;
    }

    /** A schedule entry as the list and the editor read it. */
    private static JsonObject entry(Store store, Backend b, JsonObject s) {
        JsonObject o = s.deepCopy();
        LocalDate date = LocalDate.parse(day(Store.s(s, "dateTime")));
        o.addProperty("day", date.getDayOfMonth() + "日");
        o.addProperty("week", Clock.week(date.toString()));
        o.addProperty("outtime", date.isBefore(LocalDate.now()) ? "1" : "0");
        o.addProperty("sender", Store.s(store.byId("users", Store.s(s, "uid")), "name"));
        List<String> names = new ArrayList<>();
        Common.ids(s, "classIds").forEach(id -> names.add(Store.s(store.byId("classes", id), "name")));
        o.addProperty("className", String.join(",", names));
        JsonObject icon = store.byId("scheduleIcons", Store.s(s, "icon"));
        o.addProperty("thumb", icon == null ? "" : picture(b, icon));
        return o;
    }

    /** The icon's picture: its placeholder file shipped beside the seed, kept and served on first use. */
    private static String picture(Backend b, JsonObject icon) {
        if (!icon.has("url")) {
            try {
                icon.addProperty("url", b.seedFile(Store.s(icon, "pic")));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return Store.s(icon, "url");
    }
}
