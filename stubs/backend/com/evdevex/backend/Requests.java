package com.evdevex.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Pick-up and medication requests. A parent sends one for a child; it shows in the child's class
 * for its teachers (and for the leaders of the school), who complete it (or void a medication) with
 * a receipt that shows to the parent. Stored states are 未完成, 已完成 and 已作废; a request still
 * 未完成 after its day reads as 已过期.
 */
class Requests {

    static void register(Backend b) {
        Store store = b.store;

        b.on("eventTransfer/getList", r -> list(store, r, "transfers", "transferDate"));
        b.on("eventMedicine/getList", r -> list(store, r, "medicines", "medicineDate"));
        b.on("eventMedicine/getOneInfo", r -> view(find(store, r, "medicines")));

        b.on("eventTransfer/applyTo", r -> {
            JsonObject row = newRequest(store, r, "transferDate", "请选择接送日期");
            row.addProperty("transferTime", r.need("transferTime", "请选择接送时间"));
            row.addProperty("consignor", r.need("consignor", "委托人不能为空"));
            row.addProperty("consignorTel", r.need("consignorTel", "委托人电话不能为空"));
            row.add("consignorPic", Backend.array(need(r.fileList("consignorPic"), "请上传图片")));
            row.addProperty("sender", r.need("sender", "申请人姓名不能为空"));
            row.addProperty("senderTel", r.need("senderTel", "申请人电话不能为空"));
            row.addProperty("relation", r.need("relation", "和孩子的关系不能为空"));
            row.addProperty("signature", need(r.fileList("signature"), "签名不能为空").get(0));
            store.insert("transfers", row);
            return Backend.ok("提交成功", null);
        });

        b.on("eventMedicine/applyTo", r -> {
            JsonObject row = newRequest(store, r, "medicineDate", "请选择服药日期");
            row.addProperty("caseName", r.need("caseName", "请填写症状"));
            List<String> names = r.list("medicinesNames"), doses = r.list("medicinesDoses");
            if (names.isEmpty() || names.size() != doses.size() || names.contains("") || doses.contains("")) {
                throw new Backend.Refused(400, "请填写药物名称和用药剂量");
            }
            JsonObject medicines = new JsonObject();
            medicines.add("name", Backend.array(names));
            medicines.add("dose", Backend.array(doses));
            row.add("medicinesDoses", medicines);
            row.addProperty("medicineTime", r.need("medicineTime", "请填写服药时间"));
            row.addProperty("notes", r.get("notes") == null ? "" : r.get("notes"));
            row.addProperty("sender", r.need("sender", "请填写申请人"));
            row.addProperty("senderTel", r.need("senderTel", "请填写联系方式"));
            row.addProperty("relation", r.need("relation", "请填写与孩子关系"));
            row.add("casePic", Backend.array(need(r.fileList("casePic"), "请上传病例图片和药物图片")));
            row.add("medicinePic", Backend.array(need(r.fileList("medicinePic"), "请上传病例图片和药物图片")));
            row.addProperty("signature", need(r.fileList("signature"), "请填写签名").get(0));
            store.insert("medicines", row);
            return Backend.ok("提交成功", null);
        });

        b.on("eventTransfer/confirmTo", r -> handle(store, r, "transfers", "已完成"));
        b.on("eventMedicine/confirmTo", r -> handle(store, r, "medicines", "已完成"));
        b.on("eventMedicine/trashTo", r -> handle(store, r, "medicines", "已作废"));
        b.on("eventTransfer/delTo", r -> delete(store, r, "transfers"));
        b.on("eventMedicine/delTo", r -> delete(store, r, "medicines"));

        // a parent's children; for the others the reviewed students of the class asked for (or of all their classes)
        b.on("parents/childSelectList", r -> {
            List<JsonObject> found = new ArrayList<>();
            if ("1".equals(r.groupid())) {
                found.addAll(store.where("students", "parentUid", r.uid()));
            } else {
                for (JsonObject c : Common.classesOf(store, r.user)) {
                    if (r.get("classId") == null || r.get("classId").isEmpty() || r.get("classId").equals(Store.s(c, "id"))) {
                        found.addAll(Common.students(store, Store.s(c, "id")));
                    }
                }
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject s : found) {
                JsonObject o = new JsonObject();
                o.addProperty("id", Store.s(s, "id"));
                o.addProperty("name", Store.s(s, "name"));
                o.addProperty("icon", Store.s(s, "icon"));
                rows.add(o);
            }
            return Backend.list(rows);
        });

        b.counters.put("transferNoRead", (user, studentId) -> pending(store, user, "transfers"));
        b.counters.put("medicineNoRead", (user, studentId) -> pending(store, user, "medicines"));
    }

    /** The request's common part: the parent's child, the day, its class and school, state 未完成. */
    private static JsonObject newRequest(Store store, Req r, String dateField, String dateMessage) {
        if (!"1".equals(r.groupid())) {
            throw new Backend.Refused(400, "只有家长可以提交请求");
        }
        JsonObject student = store.byId("students", r.get("studentId"));
        if (student == null || !r.uid().equals(Store.s(student, "parentUid"))) {
            throw new Backend.Refused(400, "请选择孩子");
        }
        String date = r.need(dateField, dateMessage);
        JsonObject row = new JsonObject();
        row.addProperty("uid", r.uid());
        row.addProperty("studentId", Store.s(student, "id"));
        row.addProperty("student", Store.s(student, "name"));
        row.addProperty("icon", Store.s(student, "icon"));
        row.addProperty("gradeId", Store.s(student, "gradeId"));
        row.addProperty("gradeName", Store.s(store.byId("classes", Store.s(student, "gradeId")), "name"));
        row.addProperty("school", Store.s(store.byId("schools", Store.s(student, "schoolId")), "name"));
        row.addProperty(dateField, date);
        String week = Clock.week(date);
        if (week == null) {
            throw new Backend.Refused(400, "日期格式不对");
        }
        row.addProperty("week", week);
        row.addProperty("state", "未完成");
        row.addProperty("createtime", Clock.now());
        return row;
    }

    /** The requests the user sees in the month asked for, newest day first, one page of them. */
    private static JsonObject list(Store store, Req r, String table, String dateField) {
        String month = r.get("dateInfo");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.table(table)) {
            boolean inMonth = month == null || month.isEmpty() || String.valueOf(Store.s(row, dateField)).startsWith(month);
            if (inMonth && sees(store, r, row) && narrowed(r, row)) {
                rows.add(view(row));
            }
        }
        rows.sort(Comparator.comparing((JsonObject o) -> Store.s(o, dateField)).thenComparing(o -> Integer.parseInt(Store.s(o, "id"))).reversed());
        return Backend.list(r.page(rows));
    }

    /** A parent's child's request, or one of a teacher's classes (every class of a leader's school). */
    private static boolean sees(Store store, Req r, JsonObject row) {
        if ("1".equals(r.groupid())) {
            return r.uid().equals(Store.s(store.byId("students", Store.s(row, "studentId")), "parentUid"));
        }
        return teaches(store, r.user, row);
    }

    private static boolean teaches(Store store, JsonObject user, JsonObject row) {
        for (JsonObject c : Common.classesOf(store, user)) {
            if (Store.s(c, "id").equals(Store.s(row, "gradeId"))) {
                return true;
            }
        }
        return false;
    }

    /** The class chosen; for a parent also the child chosen. */
    private static boolean narrowed(Req r, JsonObject row) {
        String classId = r.get("classId"), studentId = r.get("studentId");
        return (classId == null || classId.isEmpty() || classId.equals(Store.s(row, "gradeId")))
                && (!"1".equals(r.groupid()) || studentId == null || studentId.isEmpty() || studentId.equals(Store.s(row, "studentId")));
    }

    /** The row as the screens read it: 未完成 past its day is 已过期. */
    private static JsonObject view(JsonObject row) {
        JsonObject o = row.deepCopy();
        o.addProperty("state", state(row));
        return o;
    }

    private static String state(JsonObject row) {
        String day = Store.s(row, row.has("transferDate") ? "transferDate" : "medicineDate");
        return "未完成".equals(Store.s(row, "state")) && day != null && day.compareTo(Clock.today()) < 0 ? "已过期" : Store.s(row, "state");
    }

    /** The request named by id that the user sees. */
    private static JsonObject find(Store store, Req r, String table) {
        JsonObject row = store.byId(table, r.need("id", "缺少id"));
        if (row == null || !sees(store, r, row)) {
            throw new Backend.Refused(400, "该请求不存在");
        }
        return row;
    }

    /** A teacher or leader completes (or voids) a request still to do, with the receipt. */
    private static Backend.Res handle(Store store, Req r, String table, String state) {
        if ("1".equals(r.groupid())) {
            throw new Backend.Refused(400, "只有老师可以处理请求");
        }
        JsonObject row = find(store, r, table);
        if (!"未完成".equals(state(row))) {
            throw new Backend.Refused(400, "该请求" + state(row) + "，不能再处理");
        }
        row.addProperty("state", state);
        row.addProperty("receiptContent", r.get("receiptContent") == null ? "" : r.get("receiptContent"));
        row.addProperty("receiptName", Store.s(r.user, "name"));
        row.addProperty("receiptUid", r.uid());
        row.addProperty("receiptTime", Clock.now());
        return Backend.ok("已完成".equals(state) ? "处理成功" : "已作废", null);
    }

    /** A parent deletes a request of theirs still to do. */
    private static Backend.Res delete(Store store, Req r, String table) {
        JsonObject row = find(store, r, table);
        if (!"1".equals(r.groupid())) {
            throw new Backend.Refused(400, "只有家长可以删除请求");
        }
        if (!"未完成".equals(state(row))) {
            throw new Backend.Refused(400, "该请求" + state(row) + "，不能删除");
        }
        store.table(table).remove(row);
        return Backend.ok("删除成功", null);
    }

    /** Requests still to do in the classes a teacher or leader handles; none for a parent. */
    private static int pending(Store store, JsonObject user, String table) {
        if ("1".equals(Store.s(user, "groupid"))) {
            return 0;
        }
        int n = 0;
        for (JsonObject row : store.table(table)) {
            if (teaches(store, user, row) && "未完成".equals(state(row))) {
                n++;
            }
        }
        return n;
    }

    private static List<String> need(List<String> files, String message) {
        if (files.isEmpty()) {
            throw new Backend.Refused(400, message);
        }
        return files;
    }
}
