/*
 * Robolectric tests that drive the account screens through their real views, against the AppTest
 * backend, and then read its store to check what each flow saved. Helpers build the flows from
 * steps. roles and choose pick a role and a sub-role, and stepOne fills the first registration
 * page and types the SMS code the server stored. pick and area answer the wheel dialogs, avatar
 * answers the picture picker with a small PNG, and registered closes the success dialog. Most
 * tests first trigger the validation toasts with incomplete input, then finish the valid path and
 * check the stored records and the saved login name.
 */
package com.evdevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdevex.dialog.time.WheelView;
import com.evdevex.home.HomeAct;
import com.evdevex.home.more.NewsAct;
import com.evdevex.home.seting.PersonsetAct;
import com.evdevex.juyan.*;
import com.evdevex.juyan.base.BaseWebviewAc;
import com.evdevex.until.DataSharedPreference;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** Accounts: the forgotten password, registration of a parent, a teacher and a leader (new or listed school), a change of
 * kindergarten (teacher, leader), the look around before signing in, the registration terms. */
public class AccountsTest extends AppTest {

    private LoginActivity login() {
        // setup() runs the activity through its creation lifecycle, so its views are ready for
        // typing and clicks.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Returns the login screen so the caller can check which activity it started or which toast it
     * showed.
     */
    private LoginActivity tryLogin(String username) {
        LoginActivity login = login();
        type(login, R.id.edit_login_name, username);
        type(login, R.id.edit_login_pwd, PASSWORD);
        click(login, R.id.relayout_login);
        return login;
    }

    /** RegisterActivity (or the change-kindergarten screen): the role, then RolechoicesAct with its sub-roles. */
    private static RolechoicesAct roles(RegisterActivity reg, int roleImage) {
        // The role image is tapped before the next button. RolechoicesAct fills its list later, so
        // the helper waits until the adapter is set.
        click(reg, roleImage);
        click(reg, R.id.app_add_click);
        RolechoicesAct roles = next(reg, RolechoicesAct.class);
        waitFor("sub-roles", () -> ((ListView) roles.findViewById(R.id.list_rolechose)).getAdapter() != null);
        return roles;
    }

    private static RolechoicesAct role(RegisterActivity reg, int roleImage, int subRole) {
        return choose(roles(reg, roleImage), subRole);
    }

    private static RolechoicesAct choose(RolechoicesAct roles, int subRole) {
        ListView list = (ListView) roles.findViewById(R.id.list_rolechose);
        // getView with a null convertView builds a fresh row for subRole, and its radio button is
        // clicked directly instead of the list item.
        list.getAdapter().getView(subRole, null, list).findViewById(R.id.radio_selector).performClick();
        click(roles, R.id.app_add_click);
        return roles;
    }

    /**
     * The order matters: fill types indexes 0 to 5, and stepOne types the SMS code into index 6.
     */
    private static final int[] PARENT_FIELDS = {R.id.et_reg_parent_name, R.id.et_reg_parent_account, R.id.et_reg_parent_tel,
            R.id.et_reg_parent_pwd1, R.id.et_reg_parent_pwd2, R.id.et_reg_parent_email, R.id.et_reg_parent_code};

    /** Types the step-1 fields: name, account, phone, password twice, e-mail. */
    private static void fill(Activity a, int[] ids, String account, String mobile) {
        // The e-mail address is built from the account, so every account in these tests gets its
        // own address.
        String[] values = {"新用户", account, mobile, PASSWORD, PASSWORD, account + "@mail.test"};
        for (int i = 0; i < values.length; i++) {
            type(a, ids[i], values[i]);
        }
    }

    /** Fills step 1, asks for the SMS code, types the code the server sent (into ids[6]) and goes on. */
    private void stepOne(Activity a, int[] ids, int sendCode, String account, String mobile) {
        fill(a, ids, account, mobile);
        click(a, sendCode);
        // The code is not a fixed value; it is read from the mcodes record that the send request
        // created for this mobile number.
        waitFor("SMS code", () -> backend.store.first("mcodes", "mobile", mobile) != null);
        type(a, ids[6], backend.store.first("mcodes", "mobile", mobile).get("mcode").getAsString());
        click(a, R.id.app_add_click);
    }

    /** Clicks the view, waits for the wheel (or date) dialog it opens, moves the first wheel to index, presses OK. */
    private static void pick(Activity a, int id, int index) {
        // Remembering the previous dialog lets the wait tell a newly opened dialog from an older
        // one that is still showing.
        Dialog before = ShadowDialog.getLatestDialog();
        click(a, id);
        waitFor("wheel dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null); // not the progress dialog
        Dialog d = ShadowDialog.getLatestDialog();
        // Index 0 keeps the wheel's default item, so the wheel is not touched.
        if (index > 0) {
            ((WheelView) d.findViewById(R.id.wv_first)).setCurrentItem(index);
        }
        d.findViewById(R.id.btn_ok).performClick();
        // Idling the main looper runs the work posted after OK, such as loading the next list,
        // before the next step starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Country, then province/city/area (first of each), school and class at the given indexes. */
    private static void area(Activity a, int country, int area, int school, int schoolIndex, int grade) {
        pick(a, country, 0);
        pick(a, area, 0);
        pick(a, school, schoolIndex);
        if (grade != 0) {
            pick(a, grade, 0);
        }
    }

    /** Answers the picture picker the view opens with a picture file. */
    private void avatar(Activity a, int id) throws Exception {
        click(a, id);
        // nanoTime keeps the file names distinct when several avatars are written in one test.
        File f = new File(app.getCacheDir(), "head" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(f.getPath());
        // The tap must have started an activity for result. That intent is answered with a
        // one-path list under the key SelectPictureActivity returns.
        Intent picked = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(picked, Activity.RESULT_OK, new Intent().putExtra("intent_selected_picture", paths));
    }

    /** Waits for the "registered" dialog, checks its title, goes on to the stroll screen. */
    private static void registered(Activity a) {
        waitFor("registered dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_go) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("恭喜你注册成功了!", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        d.findViewById(R.id.tv_go).performClick();
        next(a, StrollAct.class);
    }

    private JsonObject user(String username) {
        return backend.store.first("users", "username", username);
    }

    /** A second school in the same area, with one class. */
    private void secondSchool() {
        // deepCopy gives the new school its own JSON tree, so editing it leaves school 1
        // unchanged.
        JsonObject school = backend.store.byId("schools", "1").deepCopy();
        school.addProperty("id", "2");
        school.addProperty("name", "彩虹幼儿园");
        school.addProperty("orgCode", "GZ-0002");
        backend.store.insert("schools", school);
        JsonObject c = new JsonObject();
        c.addProperty("id", "23");
        c.addProperty("schoolId", "2");
        c.addProperty("name", "彩虹小班");
        backend.store.insert("classes", c);
    }

    @Test
    public void forgottenPasswordIsSentToThePhone() {
        // The flow: an empty form gives the first toast, then the phone tab with an unknown
        // account, then the TEACHER account. The message sent to the phone is read back from the
        // outbox store.
        LoginActivity login = login();
        click(login, R.id.text_forget_pwd);
        ForgetPwdAct forget = next(login, ForgetPwdAct.class);
        click(forget, R.id.tv_get_pwd);
        waitForToast("请填写邮箱");
        click(forget, R.id.tv_findephone);
        type(forget, R.id.edit_forgetpwd_info, "13800000002");
        type(forget, R.id.et_user_account, "someone");
        click(forget, R.id.tv_get_pwd);
        waitForToast("没有找到与所填信息相符的账号");
        type(forget, R.id.et_user_account, TEACHER);
        click(forget, R.id.tv_get_pwd);
        waitForToast("账号和密码已发送至您的手机");
        assertTrue(forget.isFinishing());
        JsonObject mail = backend.store.first("outbox", "to", "13800000002");
        assertEquals("您的账号：laoshi，密码：123456", mail.get("content").getAsString());
    }

    @Test
    public void parentRegistersWithAChildWhoWaitsForReview() throws Exception {
        LoginActivity login = login();
        click(login, R.id.tv_register_go);
        RegisterActivity reg = next(login, RegisterActivity.class);
        // Ticking the teacher role and unticking it again leaves no role chosen, so the next
        // button only shows the toast.
        click(reg, R.id.image_register_teacher);
        click(reg, R.id.iv_teacherhua); // the box unticked again
        click(reg, R.id.app_add_click);
        waitForToast("请选择角色");
        RolechoicesAct roles = roles(reg, R.id.image_register_parent);
        click(roles, R.id.app_add_click);
        waitForToast("请选择角色");
        // Sub-role 1 is chosen here; the stored cname later confirms which one it was.
        RegisterDParentAct one = next(choose(roles, 1), RegisterDParentAct.class);
        click(one, R.id.tv_reg_parent_send_code);
        waitForToast("请输入正确的手机号码!");
        // The first validation failure is the empty name, so the other fields are checked only
        // after it is typed.
        click(one, R.id.app_add_click);
        waitForToast("用户姓名不能为空");
        type(one, R.id.et_reg_parent_onther_name, "新爸爸");
        stepOne(one, PARENT_FIELDS, R.id.tv_reg_parent_send_code, "xinjiazhang", "13900000001");

        RegisterDParentoverAct two = next(one, RegisterDParentoverAct.class);
        click(two, R.id.tv_noregister_over);
        waitForToast("孩子姓名不能为空");
        type(two, R.id.et_child_name, "新宝宝");
        click(two, R.id.rb_girl);
        pick(two, R.id.image_register_time, 0);
        // School index 0 and the first class; the parent flow also picks a class.
        area(two, R.id.tv_rig_parent_country, R.id.tv_rig_parent_area, R.id.tv_rig_parent_school, 0, R.id.tv_rig_parent_class);
        assertEquals("广东省 广州市 天河区", text(two, R.id.tv_rig_parent_area));
        avatar(two, R.id.roundimage_head_parent);
        click(two, R.id.tv_noregister_over);
        registered(two);

        JsonObject parent = user("xinjiazhang");
        assertEquals("母亲", parent.get("cname").getAsString());
        assertEquals("新爸爸", parent.get("linkMan").getAsString());
        JsonObject child = backend.store.first("students", "name", "新宝宝");
        assertEquals(parent.get("id").getAsString(), child.get("parentUid").getAsString());
        assertEquals("女", child.get("gender").getAsString());
        assertEquals("21", child.get("gradeId").getAsString());
        assertEquals("天河区", child.get("area").getAsString());
        // The stored birthday must match the date the date dialog wrote into the view.
        assertEquals(text(two, R.id.tv_child_birthday), child.get("birthday").getAsString());
        assertEquals("未审核", child.get("status").getAsString());
        assertTrue(child.get("icon").getAsString().contains("/files/"));
        assertEquals("xinjiazhang", DataSharedPreference.Login.getUserName());
        next(tryLogin("xinjiazhang"), HomeAct.class); // home shows no child until the school admits it
    }

    @Test
    public void teacherRegistersAndWaitsForTheSchool() throws Exception {
        LoginActivity login = login();
        click(login, R.id.tv_register_go);
        RegisterDtTeacherAct one = next(role(next(login, RegisterActivity.class), R.id.iv_teacherhua, 0), // the box itself
                RegisterDtTeacherAct.class);
        type(one, R.id.et_teacher_name, "新老师");
        type(one, R.id.et_teacher_tel, "13900000002");
        // A wrong code and mismatched passwords are typed on purpose. The checks fire in order:
        // first the missing login name, then the password mismatch. stepOne later retypes every
        // field with valid values.
        type(one, R.id.et_teacher_get_code, "1");
        type(one, R.id.et_teacher_pwd1, "123456");
        type(one, R.id.et_teacher_pwd2, "654321");
        click(one, R.id.app_add_click);
        waitForToast("登录账号不能为空");
        type(one, R.id.et_teacher_login_name, "xinlaoshi");
        click(one, R.id.app_add_click);
        waitForToast("两次密码不一致,请重新填写");
        stepOne(one, new int[]{R.id.et_teacher_name, R.id.et_teacher_login_name, R.id.et_teacher_tel,
                R.id.et_teacher_pwd1, R.id.et_teacher_pwd2, R.id.et_teacher_email, R.id.et_teacher_get_code},
                R.id.tv_teacher_send_code, "xinlaoshi", "13900000002");

        RegisterDtTeacherOverAct two = next(one, RegisterDtTeacherOverAct.class);
        click(two, R.id.tv_teach_area);
        waitForToast("请先选择国家");
        area(two, R.id.tv_teach_country, R.id.tv_teach_area, R.id.tv_teach_school, 0, 0);
        // Class index 1 is picked here, unlike the default first item used for the other wheels.
        pick(two, R.id.tv_teach_class, 1);
        assertEquals("大一班", text(two, R.id.tv_teach_class));
        avatar(two, R.id.roundimage_headteacher_photo);
        click(two, R.id.tv_teach_over);
        registered(two);

        JsonObject teacher = user("xinlaoshi");
        assertEquals("1", teacher.get("schoolId").getAsString());
        assertEquals("[\"22\"]", teacher.get("classIds").toString());
        assertEquals("未审核", teacher.get("isCheck").getAsString());
        // A teacher who has not been reviewed cannot sign in yet, and only the waiting toast is
        // expected.
        tryLogin("xinlaoshi");
        waitForToast("您的账号正在等待园方审核，审核通过后才能登录");
    }

    /** Leader's step 1 from the login screen, up to the choice of a new or a listed school. */
    private RegisterDetailsLeadertwoAct leaderStepOne(String account, String mobile) throws Exception {
        LoginActivity login = login();
        click(login, R.id.tv_register_go);
        RegisterDetailsLeaderAct one = next(role(next(login, RegisterActivity.class), R.id.image_register_leader, 0),
                RegisterDetailsLeaderAct.class);
        avatar(one, R.id.roundimage_head_photo);
        type(one, R.id.et_mange_name, "新园长");
        type(one, R.id.et_mange_tel, mobile);
        type(one, R.id.et_mange_code, "1");
        type(one, R.id.et_mange_pwd1, PASSWORD);
        type(one, R.id.et_mange_pwd2, PASSWORD);
        // An invalid e-mail address; once the account is filled in, it produces the e-mail toast.
        type(one, R.id.et_mange_email, "no-address");
        click(one, R.id.app_add_click);
        waitForToast("登录账号不能为空");
        type(one, R.id.et_mange_account, account);
        click(one, R.id.app_add_click);
        waitForToast("请正确填写邮箱");
        stepOne(one, new int[]{R.id.et_mange_name, R.id.et_mange_account, R.id.et_mange_tel,
                R.id.et_mange_pwd1, R.id.et_mange_pwd2, R.id.et_mange_email, R.id.et_mange_code},
                R.id.tv_mange_send_code, account, mobile);
        return next(one, RegisterDetailsLeadertwoAct.class);
    }

    private static void newSchool(RegisterDetailsLeaderNoregisterAct school, String name, String orgCode) {
        // Submitting empty first checks the name toast before the school is filled in and
        // registered.
        click(school, R.id.tv_school_over);
        waitForToast("学校名称不能为空");
        type(school, R.id.et_school_name, name);
        pick(school, R.id.tv_school_country, 0);
        pick(school, R.id.tv_school_area, 0);
        type(school, R.id.tv_school_detail, "天河路2号");
        type(school, R.id.tv_school_tissue_code, orgCode);
        type(school, R.id.tv_school_open_tel, "020-88880009");
        click(school, R.id.tv_school_over);
        registered(school);
    }

    @Test
    public void leaderRegistersANewSchool() throws Exception {
        RegisterDetailsLeadertwoAct two = leaderStepOne("xinyuanzhang", "13900000003");
        click(two, R.id.relayout_no_register);
        newSchool(next(two, RegisterDetailsLeaderNoregisterAct.class), "星星幼儿园", "GZ-0003");

        JsonObject school = backend.store.first("schools", "name", "星星幼儿园");
        assertEquals("1/11/111/1111", school.get("country").getAsString() + "/" + school.get("province").getAsString()
                + "/" + school.get("city").getAsString() + "/" + school.get("area").getAsString());
        JsonObject leader = user("xinyuanzhang");
        assertEquals(school.get("id").getAsString(), leader.get("schoolId").getAsString());
        assertTrue(leader.get("icon").getAsString().contains("/files/"));
        // Registering a new school also creates 6 module rows for it in the store.
        assertEquals(6, backend.store.where("modules", "schoolId", school.get("id").getAsString()).size());
        HomeAct home = signIn("xinyuanzhang");
        waitFor("school name", () -> text(home, R.id.tv_school).equals("星星幼儿园"));
    }

    @Test
    public void leaderJoinsAListedSchool() throws Exception {
        RegisterDetailsLeadertwoAct two = leaderStepOne("fuyuanzhang", "13900000004");
        click(two, R.id.relayout_registered);
        RegisterDetailsLeaderRegisteredAct school = next(two, RegisterDetailsLeaderRegisteredAct.class);
        click(school, R.id.tv_over);
        waitForToast("请选择国家");
        pick(school, R.id.tv_country, 0);
        pick(school, R.id.tv_area, 0);
        // The earlier dialog is remembered so that the same-instance check below proves no request
        // dialog opened.
        Dialog before = ShadowDialog.getLatestDialog();
        click(school, R.id.tv_over);
        waitForToast("请选择幼儿园");
        assertSame("nothing sent", before, ShadowDialog.getLatestDialog());
        pick(school, R.id.tv_school, 0);
        assertEquals("阳光幼儿园", text(school, R.id.tv_school));
        click(school, R.id.tv_over);
        registered(school);
        assertEquals("1", user("fuyuanzhang").get("schoolId").getAsString());
        assertEquals("未审核", user("fuyuanzhang").get("isCheck").getAsString());
    }

    /** From the home screen's avatar to PersonsetAct's "change kindergarten". */
    private RegisterActivity changeSchool(String who) {
        HomeAct home = signIn(who);
        click(home, R.id.round_home_head);
        PersonsetAct person = next(home, PersonsetAct.class);
        click(person, R.id.tv_changeschool);
        RegisterActivity reg = next(person, RegisterActivity.class);
        assertEquals("更改幼儿园", text(reg, R.id.app_title));
        assertEquals(View.GONE, reg.findViewById(R.id.ll_jiazhang).getVisibility());
        return reg;
    }

    @Test
    public void teacherChangesKindergarten() throws Exception {
        // The extra school makes index 1 on the school wheel a valid choice.
        secondSchool();
        RegisterDtTeacherOverAct over = next(role(changeSchool(TEACHER), R.id.image_register_teacher, 0),
                RegisterDtTeacherOverAct.class);
        assertEquals("提交修改", text(over, R.id.tv_teach_over));
        avatar(over, R.id.roundimage_headteacher_photo);
        // School index 1 selects the school added by secondSchool, and the class wheel then offers
        // only its class.
        area(over, R.id.tv_teach_country, R.id.tv_teach_area, R.id.tv_teach_school, 1, R.id.tv_teach_class);
        assertEquals("彩虹小班", text(over, R.id.tv_teach_class));
        click(over, R.id.tv_teach_over);
        registered(over);

        JsonObject teacher = row("users", "62");
        assertEquals("2", teacher.get("schoolId").getAsString());
        assertEquals("[\"23\"]", teacher.get("classIds").toString());
        assertEquals("未审核", teacher.get("isCheck").getAsString());
        // Changing the kindergarten keeps the same signed-in account.
        assertEquals(TEACHER, DataSharedPreference.Login.getUserName());
    }

    @Test
    public void leaderChangesToANewKindergarten() {
        RolechoicesAct roles = role(changeSchool(LEADER), R.id.image_register_leader, 0);
        RegisterDetailsLeadertwoAct two = next(roles, RegisterDetailsLeadertwoAct.class);
        // In change mode the leader's second screen hides its top section.
        assertEquals(View.GONE, two.findViewById(R.id.rl_top).getVisibility());
        click(two, R.id.relayout_no_register);
        newSchool(next(two, RegisterDetailsLeaderNoregisterAct.class), "月亮幼儿园", "GZ-0004");

        JsonObject school = backend.store.first("schools", "name", "月亮幼儿园");
        assertEquals(school.get("id").getAsString(), row("users", "61").get("schoolId").getAsString());
        assertEquals(LEADER, DataSharedPreference.Login.getUserName());
    }

    @Test
    public void strollShowsWhatSigningInOffers() {
        LoginActivity login = login();
        click(login, R.id.tv_register_scroll);
        StrollAct stroll = next(login, StrollAct.class);
        click(stroll, R.id.lin_gg);
        GGdeatilActivity notice = next(stroll, GGdeatilActivity.class);
        assertEquals("公告", text(notice, R.id.app_title));
        assertEquals("登录后可查看幼儿园和班级发布的公告，并可回复", text(notice, R.id.tv_content));
        click(stroll, R.id.lin_photo);
        assertEquals("登录后可查看班级相册中孩子的照片和视频", text(next(stroll, GGdeatilActivity.class), R.id.tv_content));
        click(stroll, R.id.lin_news);
        Intent news = shadowOf(stroll).getNextStartedActivity();
        assertEquals(NewsAct.class.getName(), news.getComponent().getClassName());
        assertEquals("新闻", news.getStringExtra("bundle"));
    }

    @Test
    public void eachRegistrationLinksItsTerms() throws Exception {
        // Each row holds a screen class, the id of its terms link, and the expected title of the
        // terms page.
        Object[][] screens = {{RegisterDParentoverAct.class, R.id.tv_noregister_clause, "家长协议"},
                {RegisterDtTeacherOverAct.class, R.id.tv_register_clause, "教师协议"},
                {RegisterDetailsLeaderNoregisterAct.class, R.id.tv_noregister_clause, "园长协议"},
                {RegisterDetailsLeaderRegisteredAct.class, R.id.tv_register_clause, "园长协议"}};
        for (Object[] s : screens) {
            @SuppressWarnings("unchecked")
            Activity screen = open((Class<? extends Activity>) s[0], new Intent());
            click(screen, (Integer) s[1]);
            BaseWebviewAc terms = next(screen, BaseWebviewAc.class);
            assertEquals(s[2], text(terms, R.id.app_title));
            assertEquals(backend.address() + "appSinglePage/getProtocol?cid=1",
                    shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl());
        }
        Activity parent = open(RegisterDParentoverAct.class, new Intent()); // no area list was fetched here
        pick(parent, R.id.tv_rig_parent_country, 0);
        // Picking a country with no area list loaded gives the failure toast. The area field then
        // still asks for a country first.
        waitForToast("获取数据失败1");
        click(parent, R.id.tv_rig_parent_area);
        waitForToast("请先选择国家");
        // The terms page is fetched straight from the backend to check that it carries the stored
        // protocol text.
        try (InputStream page = new URL(backend.address() + "appSinglePage/getProtocol?cid=1").openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8)
                    .contains(backend.store.byId("protocols", "1").get("content").getAsString()));
        }
    }
}
