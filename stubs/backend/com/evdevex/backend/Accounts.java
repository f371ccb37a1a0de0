package com.evdevex.backend;

import com.google.gson.JsonObject;

import java.util.UUID;

/** Sign-in, areas and registration. */
class Accounts {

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
            user.addProperty("token", UUID.randomUUID().toString());
            if (r.get("mobileId") != null) {
                user.addProperty("mobileId", r.get("mobileId"));
            }
            return Backend.ok("登录成功", Home.account(store, user));
        });

        b.open("publicModule/getAllArea", r -> Backend.list(store.table("areas")));
    }
}
