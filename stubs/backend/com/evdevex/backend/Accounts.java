package com.evdevex.backend;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.UUID;

/** Sign-in, areas, the forgotten password and registration (step 1 for all, step 2 per role). */
class Accounts {
    private static final String[] LEVELS = {"country", "province", "city", "area"};
    private static final String[] MODULES = {"接送", "考勤", "喂药", "日程表", "小餐桌", "每日菜单"};

    static void register(Backend b) {
        Store store = b.store;

        b.open("userInfo/login", r -> {
            String name = r.need("username", "账号和密码不能为空");
            String pwd = r.need("password", "账号和密码不能为空");
            JsonObject user = store.first("users", "username", name);
            if (user == null) {
                user = store.first("users", "mobile", name);
            }
            if (user == null || !pwd.equals(Store.s(user, "pwd"))) {
                throw new Backend.Refused(400, "账号或密码错误");
            }
            // a teacher (or anyone) the school has not yet admitted or has refused stays out
            if ("未审核".equals(Store.s(user, "isCheck"))) {
                throw new Backend.Refused(400, "您的账号正在等待园方审核，审核通过后才能登录");
            }
            if ("已拒绝".equals(Store.s(user, "isCheck"))) {
                throw new Backend.Refused(400, "您的注册申请已被园方拒绝");
            }
            user.addProperty("token", UUID.randomUUID().toString());
            if (r.get("mobileId") != null) {
                user.addProperty("mobileId", r.get("mobileId"));
            }
            return Backend.ok("登录成功", Home.account(store, user));
        });

        b.open("publicModule/getAllArea", r -> Backend.list(store.table("areas")));

        // the account is found by the number or address (and the name and account when given); with no
        // mail or SMS gateway the message that would go out is kept in the outbox
        b.open("userInfo/findUserInfo", r -> {
            boolean byMobile = "1".equals(r.get("findWay"));
            String way = byMobile ? "mobile" : "email";
            String to = r.need(way, byMobile ? "请填写手机号" : "请填写邮箱");
            JsonObject user = store.first("users", way, to);
            if (user == null || differs(r.get("name"), Store.s(user, "name"))
                    || differs(r.get("account"), Store.s(user, "username"))) {
                throw new Backend.Refused(400, "没有找到与所填信息相符的账号");
            }
            JsonObject mail = new JsonObject();
            mail.addProperty("to", to);
            mail.addProperty("content", "您的账号：" + Store.s(user, "username") + "，密码：" + Store.s(user, "pwd"));
            mail.addProperty("createtime", Clock.now());
            store.insert("outbox", mail);
            return Backend.ok(byMobile ? "账号和密码已发送至您的手机" : "账号和密码已发送至您的邮箱", null);
        });

        b.open("userInfo/getUserType", r -> Backend.list(store.where("usertypes", "groupid", r.need("groupid", "请选择角色"))));

        // step 1 of every role: the account; a teacher waits for the school's review
        b.open("register/userRegist", r -> {
            String groupid = r.need("groupid", "请选择角色");
            JsonObject type = store.byId("usertypes", r.need("cid", "请选择角色"));
            if (type == null || !groupid.equals(Store.s(type, "groupid"))) {
                throw new Backend.Refused(400, "请选择角色");
            }
            String username = r.need("username", "登录账号不能为空");
            String name = r.need("name", "用户姓名不能为空");
            String mobile = r.need("mobile", "手机号不能为空");
            String pwd = r.need("password", "密码不能为空");
            if (pwd.length() < 6) {
                throw new Backend.Refused(400, "密码不能小于6位");
            }
            if (store.first("users", "username", username) != null) {
                throw new Backend.Refused(400, "该账号已被注册");
            }
            if (store.first("users", "mobile", mobile) != null) {
                throw new Backend.Refused(400, "该手机号已被注册");
            }
            if (!Common.codeMatches(store, mobile, r.get("mcode"))) {
                throw new Backend.Refused(400, "验证码错误");
            }
            JsonObject user = new JsonObject();
            user.addProperty("username", username);
            user.addProperty("pwd", pwd);
            user.addProperty("groupid", groupid);
            user.addProperty("cid", Store.s(type, "id"));
            user.addProperty("cname", Store.s(type, "name"));
            user.addProperty("name", name);
            user.addProperty("mobile", mobile);
            user.addProperty("email", r.get("email"));
            user.addProperty("icon", r.files.getOrDefault("icon", ""));
            user.addProperty("schoolId", "");
            user.addProperty("gradeId", "");
            user.addProperty("isBind", "1");
            user.addProperty("isCheck", "2".equals(groupid) ? "未审核" : "已审核");
            for (String key : new String[]{"linkMan", "linkPhone", "linkRelation", "publicMobile"}) {
                if (r.get(key) != null) {
                    user.addProperty(key, r.get(key));
                }
            }
            user.addProperty("descr", "");
            user.addProperty("createtime", Clock.today());
            store.insert("users", user);
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.s(user, "id"));
            o.addProperty("username", username);
            return Backend.ok("注册成功", o);
        });

        // step 2 of a parent: the child, who waits for the school's review
        b.open("register/parentsRegist", r -> {
            JsonObject parent = registrant(store, r, "1");
            String child = r.need("student", "孩子姓名不能为空");
            String[] area = areaIds(store, r);
            JsonObject school = schoolIn(store, r.get("schoolId"), area);
            JsonObject grade = classOf(store, school, r.get("classId"));
            JsonObject s = new JsonObject();
            s.addProperty("name", child);
            s.addProperty("icon", r.files.getOrDefault("icon", ""));
            s.addProperty("birthday", Clock.day(r.need("birthday", "孩子日期不能为空")));
            s.addProperty("gender", r.need("gender", "请选择性别"));
            s.addProperty("mobile", Store.s(parent, "mobile"));
            for (int i = 0; i < LEVELS.length; i++) {
                s.addProperty(LEVELS[i], Store.s(store.byId("areas", area[i]), "name"));
            }
            s.addProperty("schoolId", Store.s(school, "id"));
            s.addProperty("gradeId", Store.s(grade, "id"));
            s.addProperty("parentUid", Store.s(parent, "id"));
            s.addProperty("status", "未审核");
            store.insert("students", s);
            if (Store.s(parent, "schoolId") == null || Store.s(parent, "schoolId").isEmpty()) {
                parent.addProperty("schoolId", Store.s(school, "id"));
                parent.addProperty("gradeId", Store.s(grade, "id"));
            }
            return Backend.ok("注册成功，孩子的信息正在等待园方审核", null);
        });

        // step 2 of a teacher, and a teacher's change of kindergarten: the new school reviews the teacher
        b.open("register/teacherRegist", r -> {
            JsonObject teacher = registrant(store, r, "2");
            String[] area = areaIds(store, r);
            JsonObject school = schoolIn(store, r.get("schoolId"), area);
            JsonObject grade = classOf(store, school, r.get("classId"));
            teacher.addProperty("schoolId", Store.s(school, "id"));
            teacher.addProperty("gradeId", Store.s(grade, "id"));
            teacher.add("classIds", Backend.array(Collections.singletonList(Store.s(grade, "id"))));
            if (r.files.containsKey("icon")) {
                teacher.addProperty("icon", r.files.get("icon"));
            }
            teacher.addProperty("isCheck", "未审核");
            return Backend.ok("提交成功，请等待园方审核", null);
        });

        // a leader's new kindergarten, with the modules a school starts with
        b.open("register/managerLeaderRegist", r -> {
            JsonObject leader = registrant(store, r, "3");
            String name = r.need("school", "学校名称不能为空");
            String[] area = areaIds(store, r);
            String address = r.need("address", "请填写详细地址");
            String orgCode = r.need("orgCode", "请填写组织机构");
            String telephone = r.need("telephone", "请填写组织对外公开电话");
            if (store.first("schools", "orgCode", orgCode) != null) {
                throw new Backend.Refused(400, "该组织机构代码已注册");
            }
            JsonObject school = new JsonObject();
            school.addProperty("name", name);
            school.addProperty("orgCode", orgCode);
            school.addProperty("telephone", telephone);
            for (int i = 0; i < LEVELS.length; i++) {
                school.addProperty(LEVELS[i], area[i]);
            }
            school.addProperty("address", address);
            school.addProperty("isCheck", "0");
            store.insert("schools", school);
            for (String module : MODULES) {
                JsonObject m = new JsonObject();
                m.addProperty("schoolId", Store.s(school, "id"));
                m.addProperty("name", module);
                m.addProperty("isCheck", "1");
                store.insert("modules", m);
            }
            leader.addProperty("schoolId", Store.s(school, "id"));
            return Backend.ok("提交成功，请等待审核", null);
        });

        // a leader joins a listed kindergarten
        b.open("register/leaderHasSchoolRegist", r -> {
            JsonObject leader = registrant(store, r, "3");
            JsonObject school = schoolIn(store, r.get("schoolId"), areaIds(store, r));
            leader.addProperty("schoolId", Store.s(school, "id"));
            leader.addProperty("isCheck", "未审核"); // the school's leader reviews a new manager (MangerActivity)
            return Backend.ok("提交成功，请等待审核", null);
        });
    }

    /** Whether a value was given and is not the stored one. */
    private static boolean differs(String given, String stored) {
        return !Store.blank(given) && !given.trim().equals(stored);
    }

    /** The account of step 1 (uid) that step 2 completes, of the role. */
    private static JsonObject registrant(Store store, Req r, String groupid) {
        JsonObject user = store.byId("users", r.get("uid"));
        if (user == null || !groupid.equals(Store.s(user, "groupid"))) {
            throw new Backend.Refused(400, "用户不存在");
        }
        return user;
    }

    /** The area ids of country, province, city and area: each level sent as its id or its name. */
    private static String[] areaIds(Store store, Req r) {
        String[] ids = new String[LEVELS.length];
        String parent = "0";
        for (int i = 0; i < LEVELS.length; i++) {
            String given = r.need(LEVELS[i], i == 0 ? "请选择国家" : "请选择省市区");
            JsonObject found = null;
            for (JsonObject a : store.where("areas", "sub", parent)) {
                if (given.equals(Store.s(a, "id")) || given.equals(Store.s(a, "name"))) {
                    found = a;
                    break;
                }
            }
            if (found == null) {
                throw new Backend.Refused(400, "请选择省市区");
            }
            ids[i] = parent = Store.s(found, "id");
        }
        return ids;
    }

    private static JsonObject schoolIn(Store store, String schoolId, String[] area) {
        JsonObject school = store.byId("schools", schoolId);
        if (school == null) {
            throw new Backend.Refused(400, "请选择幼儿园");
        }
        for (int i = 0; i < LEVELS.length; i++) {
            if (!area[i].equals(Store.s(school, LEVELS[i]))) {
                throw new Backend.Refused(400, "该幼儿园不在所选地区");
            }
        }
        return school;
    }

    private static JsonObject classOf(Store store, JsonObject school, String classId) {
        JsonObject grade = store.byId("classes", classId);
        if (grade == null || !Store.s(school, "id").equals(Store.s(grade, "schoolId"))) {
            throw new Backend.Refused(400, "请选择班级");
        }
        return grade;
    }

}
