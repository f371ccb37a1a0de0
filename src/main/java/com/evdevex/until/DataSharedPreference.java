/*
 * Stores string key-value pairs in a SharedPreferences file named after the app package, behind
 * static helpers grouped by topic. getInstance must run first to supply the Context; until then
 * saves are dropped and reads fail. Every write goes through two static lists used as a shared
 * buffer: save clears them, adds one pair and commits, while Login.saveUserInfo fills them with
 * several pairs for a single commit. A missing value reads back as an empty string, and the nested
 * classes turn the stored strings into booleans, a user object or an area list.
 */
package com.evdevex.until;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.evdevex.entity.AreaObj;
import com.evdevex.entity.UserInfoObj;
import com.evdevex.http.HttpBaseList;
import com.evdevex.tool.StringUtil;

import java.util.ArrayList;
import java.util.List;

//存内部数据库，供程序使用
public class DataSharedPreference {
    /**
     * Parallel lists in which list_k at index i is the key for list_v at index i; both are cleared
     * and refilled on each write.
     */
    private static List<String> list_k = new ArrayList<String>();
    private static List<String> list_v = new ArrayList<String>();
    /**
     * Opened lazily on the first save or get and then kept, so a later getInstance call with
     * another Context does not reopen it.
     */
    private static SharedPreferences sp;
    private static Context context;
    /**
     * Fallback file name; getTable replaces it with the package name whenever a Context is
     * present.
     */
    private static String TABLENAME = "juyan_table";

    public static boolean isContextNull() {
        return context == null;
    }

    /**
     * Despite its name, this returns nothing; it only records the Context and takes the file name
     * from its package.
     */
    public static synchronized void getInstance(Context ctt) {
        context = ctt;
        TABLENAME = ctt.getPackageName();
    }

    public static void save(String key, String value) {
        clearData();
        list_k.add(key);
        list_v.add(value);
        saveData(list_k, list_v);
    }

    /**
     * Writes every pair through one editor and commits once; with no Context it returns without
     * saving anything.
     */
    private static void saveData(List<String> list_k, List<String> list_v) {
        if (context == null)
            return;
        if (sp == null)
            sp = context.getSharedPreferences(getTable(), 0);
        SharedPreferences.Editor et = sp.edit();
        for (int i = 0; i < list_k.size(); i++) {
            et.putString(list_k.get(i), list_v.get(i));
        }
        et.commit();
    }

    /**
     * Returns "" when the key is absent; it uses context to open the file, so getInstance must
     * have been called before the first read.
     */
    public static String get(String key) {
        if (sp == null)
            sp = context.getSharedPreferences(getTable(), 0);
        return sp.getString(key, "");
    }

    private static void clearData() {
        list_k.clear();
        list_v.clear();
    }

    private static String getTable() {
        if (context != null)
            TABLENAME = context.getPackageName();
        return TABLENAME;
    }


    public static class LoginSet {
        private static String savePwd = "savePwd";
        private static String autoLogin = "autoLogin";

        /**
         * Stores "true" or an empty string; isAutoLogin only tests that the stored text is not
         * blank, so saving false reads back as false.
         */
        public static void saveAutoLoginSet(boolean isTrue) {
            save(autoLogin, isTrue ? "true" : "");
        }

        public static boolean isAutoLogin() {
            return !StringUtil.isBlank(get(autoLogin));
        }

        public static void savePwd(boolean isTrue) {
            save(savePwd, isTrue ? "true" : "");
        }

        public static boolean isSavePwd() {
            return !StringUtil.isBlank(get(savePwd));
        }

    }

    public static class Login {
        /**
         * These key strings, including "toke" and "Passwod", are the names already written to
         * disk; changing one leaves its stored value unreachable.
         */
        private static String token = "toke";
        private static String id = "userId";
        private static String Mobile = "Mobile";
        private static String Pass = "Passwod";
        private static String userName = "userName";
        private static String email = "email";
        private static String groupid = "groupid";
        private static String head = "imageHead";
        private static String cid = "cid";

        private static String userInfo = "userInfo";

        /**
         * Writes nine fields in one commit, then writes the whole object as JSON under userInfo in
         * a second commit; a null object writes nothing.
         */
        public static void saveUserInfo(UserInfoObj obj) {
            if (obj != null) {
                list_k.clear();
                list_v.clear();
                list_k.add(token);
                list_k.add(id);
                list_k.add(Mobile);
                list_k.add(Pass);
                list_k.add(userName);
                list_k.add(email);
                list_k.add(groupid);
                list_k.add(head);
                list_k.add(cid);

                list_v.add(obj.getToken());
                list_v.add(obj.getId());
                list_v.add(obj.getMobile());
                list_v.add(obj.getPwd());
                list_v.add(obj.getUsername());
                list_v.add(obj.getEmail());
                list_v.add(obj.getGroupid());
                // The head key is always written as an empty string here, so any stored image head
                // is reset each time user info is saved.
                list_v.add("");
                list_v.add(obj.getCid());
                saveData(list_k, list_v);
                saveInfo(obj);
            }

        }

        private static void saveInfo(UserInfoObj obj) {
            save(userInfo, gsonUtil.getInstance().toJson(obj));
        }

        public static UserInfoObj getUserInfo() {
            String info = get(userInfo);
            return StringUtil.isBlank(info) ? null
                    : gsonUtil.getInstance().json2Bean(info,
                    UserInfoObj.class);
        }

        /**
         * Blanks each key with its own commit; userName is not among them, so getUserName still
         * returns the last saved name.
         */
        public static void clearUserInfo() {
            save(token, "");
            save(id, "");
            save(Mobile, "");
            save(Pass, "");
            save(email, "");
            save(cid, "");
            save(groupid, "");
            save(head, "");
            save(userInfo, "");
        }

        public static void saveUserHead(String UserHead) {
            save(head, UserHead);
        }

        public static String getUserHead() {
            return get(head);
        }

        public static void saveUserName(String mUserName) {
            save(userName, mUserName);
        }

        public static String getUserName() {
            return get(userName);
        }

        /**
         * The parameter shadows the key field, so the field is qualified with Login.
         */
        public static void saveToken(String token) {
            save(Login.token, token);
        }

        public static String getToken() {
            return get(token);
        }

        public static void saveUserId(String userId) {
            save(id, userId);
        }

        public static String getUserId() {
            return get(id);
        }

        public static void saveMobile(String mobile) {
            save(Mobile, mobile);
        }

        public static String getMobile() {
            return get(Mobile);
        }

        public static void savePass(String pass) {
            save(Pass, pass);
        }

        public static String getPass() {
            return get(Pass);
        }

    }

    /**
     * 地区
     */
    public static class AreaInfo {
        private static String countryInfo = "countryInfo";

        public static void saveAreaInfo(String data) {
            save(countryInfo, data);
        }

        /**
         * Parses the stored JSON as an HttpBaseList of AreaObj and returns its list. It returns
         * null when nothing is stored or when parsing yields null. The anonymous TypeToken
         * subclass keeps the generic type for the parser.
         */
        public static List<AreaObj> getAreaInfo() {
            List<AreaObj> list = null;
            String content = get(countryInfo);
            if (!StringUtil.isBlank(content)) {
                HttpBaseList<AreaObj> list_bean = gsonUtil.getInstance()
                        .json2List(
                                content,
                                new TypeToken<HttpBaseList<AreaObj>>() {
                                }.getType());
                if (list_bean != null) {
                    list = list_bean.getList();
                }
            }
            return list;
        }
    }
}
