/*
 * Exercises the staff settings area under Robolectric. Each test seeds users, children or classes
 * into backend.store and signs in as leader, teacher or a newly added person. It then steps from
 * settings into a management screen and checks both screen text and the stored rows after each
 * action. The helpers reach what the views don't expose directly: rows bound from adapters, the
 * newest showing dialog, popup rows, private lists read by reflection, and an onResume replay that
 * makes a screen reload. Most actions are answered asynchronously, so nearly every check first
 * waits on a toast or a view condition.
 */
package com.evdevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdevex.backend.Store;
import com.evdevex.dialog.MoreChangeDialog;
import com.evdevex.home.HomeAct;
import com.evdevex.home.seting.AddClassActivity;
import com.evdevex.home.seting.ClassInforSetAct;
import com.evdevex.home.seting.InviteAct;
import com.evdevex.home.seting.SetupAct;
import com.evdevex.home.seting.StudentmanAct;
import com.evdevex.home.seting.TeacherAct;
import com.evdevex.home.seting.TeacherDetailsAct;
import com.evdevex.home.seting.TeacherSetAct;
import com.evdevex.juyan.MangerActivity;
import com.evdevex.juyan.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

/** People settings: the counts, classes (list, add, rename, delete), teachers (review, detail, colleagues), managers,
 * invites, students. */
public class PeopleTest extends AppTest {

    // ---- helpers

    private SetupAct settings(String who) {
        // The student count is filled only when the settings counts arrive, so waiting on it means
        // the other counts are ready too.
        HomeAct home = signIn(who);
        click(home, R.id.image_home_set);
        SetupAct set = next(home, SetupAct.class);
        waitFor("counts", () -> !text(set, R.id.studentnumb).isEmpty());
        return set;
    }

    /** Signs in, opens settings and the screen behind one of its rows. */
    private <T extends Activity> T from(String who, int rowId, Class<T> screen) {
        // Every screen reached this way starts from a fresh sign-in, so earlier screens in the
        // same test are not reused.
        SetupAct set = settings(who);
        click(set, rowId);
        return next(set, screen);
    }

    /** A teacher or manager of the school, as registration leaves one (classIds, gradeId the first). */
    private void person(String id, String username, String name, String groupid, String cid, String isCheck, String... classes) {
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.addProperty("username", username);
        u.addProperty("pwd", PASSWORD);
        u.addProperty("name", name);
        u.addProperty("groupid", groupid);
        u.addProperty("cid", cid);
        // cname is copied from the usertypes row for cid, so the job title matches the type table.
        u.addProperty("cname", Store.s(backend.store.byId("usertypes", cid), "name"));
        // The mobile is "139000000" plus the id; id "64" gives 13900000064, which the invite test
        // uses as a number already registered.
        u.addProperty("mobile", "139000000" + id);
        u.addProperty("icon", "");
        u.addProperty("schoolId", "1");
        u.addProperty("isBind", "1");
        u.addProperty("isCheck", isCheck);
        JsonArray ids = new JsonArray();
        for (String c : classes) {
            ids.add(c);
        }
        u.add("classIds", ids);
        // gradeId repeats the first class, or is empty when the person has none.
        u.addProperty("gradeId", classes.length == 0 ? "" : classes[0]);
        backend.store.insert("users", u);
    }

    private void child(String id, String name, String classId, String status) {
        JsonObject s = new JsonObject();
        s.addProperty("id", id);
        s.addProperty("name", name);
        s.addProperty("icon", "");
        s.addProperty("birthday", "2022-06-01");
        s.addProperty("schoolId", "1");
        s.addProperty("gradeId", classId);
        // Every child created here belongs to parent uid 63.
        s.addProperty("parentUid", "63");
        s.addProperty("status", status);
        backend.store.insert("students", s);
    }

    private String field(String table, String id, String name) {
        // Store.s reads one property of the stored row as a string, so arrays such as classIds
        // come back in their JSON form.
        return Store.s(row(table, id), name);
    }

    /** Row pos of a list as the list binds it. */
    private static View item(Activity a, int listId, int pos) {
        ListView lv = a.findViewById(listId);
        // Waits until the adapter holds more than pos entries, then binds a fresh view. Taps on
        // that view run the listeners the adapter set when it was bound.
        waitFor("row " + pos, () -> lv.getAdapter() != null && lv.getAdapter().getCount() > pos);
        return lv.getAdapter().getView(pos, null, lv);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void tap(View v, int id) {
        v.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last dialog of the type still showing, progress dialogs aside. */
    private static <D extends Dialog> D shown(Class<D> type) {
        // A one-element array because the lambda can't assign a local. The scan runs from the
        // newest shown dialog backwards, stops at the first match, and skips progress dialogs that
        // may be up during a request.
        Dialog[] found = new Dialog[1];
        waitFor("a " + type.getSimpleName(), () -> {
            List<Dialog> all = ShadowDialog.getShownDialogs();
            for (int i = all.size() - 1; i >= 0 && found[0] == null; i--) {
                Dialog d = all.get(i);
                found[0] = type.isInstance(d) && !(d instanceof ProgressDialog) && d.isShowing() ? d : null;
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    private static void choose(int pos) {
        // Clicks item pos in the list of the newest showing AlertDialog, then idles so its handler
        // runs.
        shadowOf(shown(AlertDialog.class)).clickOnItem(pos);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm(AlertDialog d) {
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks row pos of the popup list (Popuntilsehelp) last shown. */
    private static void pick(int pos) {
        // Uses the application's latest popup window and passes a freshly bound row view, with pos
        // as both position and id.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView lv = p.getContentView().findViewById(R.id.list_pop);
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until a screen's list, filled by a reply that shows nothing until tapped, holds n entries. */
    private static void loaded(Object owner, String name, int n) {
        waitFor(name, () -> {
            try {
                // The private field is read again on each poll. A missing or wrongly typed field
                // fails the test at once instead of timing out.
                Field f = owner.getClass().getDeclaredField(name);
                f.setAccessible(true);
                return ((List<?>) f.get(owner)).size() == n;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    private static void resume(Activity a) {
        // Calling onResume on a new Instrumentation makes a screen that reloads in onResume fetch
        // again without being left.
        new Instrumentation().callActivityOnResume(a); // as on coming back to it
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TeacherDetailsAct detail(String id, String type) {
        // Skips the lists: the person's id goes in under "bundle" and the role under "type", and
        // the wait ends once the name is filled.
        Intent i = new Intent(app, TeacherDetailsAct.class).putExtra("bundle", id).putExtra("type", type);
        TeacherDetailsAct d = open(TeacherDetailsAct.class, i);
        waitFor("detail", () -> !text(d, R.id.tv_teacherchange_name).isEmpty());
        return d;
    }

    // ---- counts

    @Test
    public void countsShowTheSchoolToAManagerAndTheirClassesToATeacher() {
        // A pending teacher and a pending child, both in class 22, give the leader one pending of
        // each.
        person("64", "xinlaoshi", "陈老师", "2", "41", "未审核", "22");
        child("72", "李小花", "22", "未审核");
        SetupAct leader = settings(LEADER);
        // Only approved people count as 1人 each; the pending ones show up in the no-check badges.
        assertEquals("1人", text(leader, R.id.studentnumb));
        assertEquals("1人", text(leader, R.id.teachernumb));
        assertEquals("1人", text(leader, R.id.mangernumb));
        assertEquals("1", text(leader, R.id.tv_student_nocheck));
        assertEquals("1", text(leader, R.id.tv_teacher_nocheck));
        assertEquals(View.GONE, leader.findViewById(R.id.tv_manger_nocheck).getVisibility());
        // The two seeded classes, 21 and 22, are reported as running.
        assertEquals("2班运行中", text(leader, R.id.tv_classnumbs));
        assertEquals(View.VISIBLE, leader.findViewById(R.id.relayout_set_manger).getVisibility());

        SetupAct teacher = settings(TEACHER); // her class 小一班 has no pending child
        assertEquals("1人", text(teacher, R.id.studentnumb));
        assertEquals(View.GONE, teacher.findViewById(R.id.tv_student_nocheck).getVisibility());
        // A teacher gets empty school-wide fields and no manager rows.
        assertEquals("", text(teacher, R.id.teachernumb));
        assertEquals("", text(teacher, R.id.tv_classnumbs));
        assertEquals(View.GONE, teacher.findViewById(R.id.relayout_set_manger).getVisibility());
        assertEquals(View.GONE, teacher.findViewById(R.id.relayout_set_fn).getVisibility());
    }

    // ---- classes: list and add

    @Test
    public void managerAddsAClassAndSeesItListed() {
        ClassInforSetAct list = from(LEADER, R.id.relayout_set_infor, ClassInforSetAct.class);
        View first = item(list, R.id.list_classinfo_set, 0);
        assertEquals("小一班", text(first, R.id.tv_classname));
        assertEquals("1", text(first, R.id.tv_adapter_num));
        click(list, R.id.app_add_click);
        AddClassActivity add = next(list, AddClassActivity.class);
        type(add, R.id.edit_name, "中一班");
        // The add screen stores the class under the leader's school 1 and finishes once the toast
        // shows.
        click(add, R.id.tv_add_class);
        waitForToast("添加成功");
        assertTrue(add.isFinishing());
        assertEquals("1", Store.s(backend.store.first("classes", "name", "中一班"), "schoolId"));
        // The list reloads only on resume, and the new class comes third, after the two seeded
        // ones.
        resume(list);
        assertEquals("中一班", text(item(list, R.id.list_classinfo_set, 2), R.id.tv_classname));
    }

    // ---- classes: rename

    @Test
    public void managerRenamesOneClassAtATime() {
        ClassInforSetAct list = from(LEADER, R.id.relayout_set_infor, ClassInforSetAct.class);
        View first = item(list, R.id.list_classinfo_set, 0);
        View second = item(list, R.id.list_classinfo_set, 1);
        // While one row is in edit mode, editing or deleting another row is refused with a toast
        // until the first is confirmed.
        tap(first, R.id.image_classinfo_edit);
        tap(second, R.id.image_classinfo_edit);
        waitForToast("请确认之前信息后,再编辑");
        tap(second, R.id.image_classadapter_del);
        waitForToast("请确认之前信息后,再删除");
        ((TextView) first.findViewById(R.id.tv_classname)).setText("小二班");
        tap(first, R.id.tv_classinfo_sure);
        waitForToast("修改成功");
        assertEquals("小二班", field("classes", "21", "name"));
        // A newly bound row shows the new name, so the adapter data changed and not just the old
        // view.
        assertEquals("小二班", text(item(list, R.id.list_classinfo_set, 0), R.id.tv_classname)); // bound again
    }

    // ---- classes: delete

    @Test
    public void managerDeletesAnEmptyClass() {
        // Adds an empty third class 23 so that two deletions can overlap.
        backend.store.insert("classes", JsonParser.parseString("{'id':'23','schoolId':'1','name':'中一班'}").getAsJsonObject());
        ClassInforSetAct list = from(LEADER, R.id.relayout_set_infor, ClassInforSetAct.class);
        View third = item(list, R.id.list_classinfo_set, 2);
        // Deletes row 1 (class 22) and confirms it.
        tap(item(list, R.id.list_classinfo_set, 1), R.id.image_classadapter_del);
        confirm(shown(AlertDialog.class));
        tap(third, R.id.image_classadapter_del); // asked before the first reply came
        // The second dialog is held while the first delete's toast arrives, then confirmed. Both
        // rows go, and only class 21 remains.
        AlertDialog again = shown(AlertDialog.class);
        waitForToast("删除成功");
        confirm(again);
        waitForToast("删除成功");
        assertNull(row("classes", "22"));
        assertNull(row("classes", "23"));
        assertEquals(1, ((ListView) list.findViewById(R.id.list_classinfo_set)).getAdapter().getCount());
        assertEquals("小一班", text(item(list, R.id.list_classinfo_set, 0), R.id.tv_classname));
    }

    // ---- teachers: review

    @Test
    public void managerApprovesAPendingTeacherWhoThenWorksAsATeacher() {
        // Two pending teachers: 64 in class 22 and 65 with no class.
        person("64", "xinlaoshi", "陈老师", "2", "41", "未审核", "22");
        person("65", "moshengren", "赵老师", "2", "42", "未审核");
        TeacherAct teachers = from(LEADER, R.id.relayout_set_teacher, TeacherAct.class);
        // 2 pending against 1 passed, the seeded teacher.
        waitFor("lists", () -> text(teachers, R.id.tv_yz_teachernumb).equals("待验证老师:2"));
        assertEquals("已通过的老师:1", text(teachers, R.id.tv_pass_teacher));
        View pending = item(teachers, R.id.list_teacher_testing, 0);
        assertEquals("陈老师", text(pending, R.id.tv_student_name));
        assertEquals("大一班", text(pending, R.id.tv_student_classname));
        tap(pending, R.id.tv_action_yz);
        waitForToast("审核通过");
        // Row 1 of the pending list is then rejected; the stored isCheck values show which teacher
        // each action reached.
        tap(item(teachers, R.id.list_teacher_testing, 1), R.id.tv_action_jj);
        waitForToast("已拒绝");
        assertEquals("已审核", field("users", "64", "isCheck"));
        assertEquals("已拒绝", field("users", "65", "isCheck"));

        // The approved teacher signs in with her username; her class 22 has no students, so the
        // count is 0人.
        SetupAct hers = settings("xinlaoshi");
        assertEquals("0人", text(hers, R.id.studentnumb));
        assertEquals(View.GONE, hers.findViewById(R.id.relayout_set_time).getVisibility());
        // For her, the teacher row leads to the colleagues screen rather than the review screen.
        click(hers, R.id.relayout_set_teacher);
        next(hers, TeacherSetAct.class);
    }

    // ---- teachers: class and job

    @Test
    public void managerMovesATeacherToAnotherClass() {
        TeacherAct teachers = from(LEADER, R.id.relayout_set_teacher, TeacherAct.class);
        tap(item(teachers, R.id.list_teacher_pass, 0), R.id.tv_adapterpass_detail);
        TeacherDetailsAct d = next(teachers, TeacherDetailsAct.class);
        waitFor("detail", () -> text(d, R.id.tv_teacherchange_class).equals("小一班"));
        assertEquals("李老师", text(d, R.id.tv_teacherchange_name));
        assertEquals("阳光幼儿园", text(d, R.id.tv_teacherchange_school));
        assertEquals("带班老师", text(d, R.id.tv_teacherchange_work));
        click(d, R.id.tv_teacherchange_class); // opens at the first tap
        MoreChangeDialog classes = shown(MoreChangeDialog.class);
        ListView lv = classes.findViewById(R.id.lv_more_change);
        // Both classes must be in the dialog before row 1, class 22, is picked.
        waitFor("classes", () -> lv.getAdapter().getCount() == 2);
        lv.performItemClick(null, 1, 1);
        classes.findViewById(R.id.btn_change_ok).performClick();
        // The label changes as soon as the choice is confirmed, but the store changes only on
        // submit.
        assertEquals("大一班", text(d, R.id.tv_teacherchange_class));
        click(d, R.id.tv_teacher_pass);
        waitForToast("班级已修改");
        // Submit replaces the teacher's classes with ["22"], and the screen finishes with result
        // code 3.
        assertEquals("[\"22\"]", field("users", "62", "classIds"));
        assertEquals(3, shadowOf(d).getResultCode());
    }

    @Test
    public void submittingWithoutChoosingKeepsTheTeachersClasses() {
        // Teacher 62 is given both classes first so the test can show they survive.
        JsonArray both = new JsonArray();
        both.add("21");
        both.add("22");
        row("users", "62").add("classIds", both);
        signIn(LEADER);
        TeacherDetailsAct d = detail("62", "teacher");
        click(d, R.id.tv_teacherchange_work);
        pick(1); // 教师, and the job choice is cancelled
        shown(AlertDialog.class).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Opens the class chooser and cancels it once its two classes have loaded.
        click(d, R.id.linear_manger);
        MoreChangeDialog classes = shown(MoreChangeDialog.class);
        waitFor("classes", () -> ((ListView) classes.findViewById(R.id.lv_more_change)).getAdapter().getCount() == 2);
        classes.findViewById(R.id.btn_change_cancle).performClick();
        click(d, R.id.tv_teacher_pass);
        waitForToast("班级已修改");
        // With both choices cancelled, classes and job title stay as they were, even though the
        // toast reports a change.
        assertEquals("[\"21\",\"22\"]", field("users", "62", "classIds"));
        assertEquals("带班老师", field("users", "62", "cname"));
    }

    @Test
    public void managerMakesATeacherAVicePrincipal() {
        signIn(LEADER);
        TeacherDetailsAct d = detail("62", "teacher");
        click(d, R.id.tv_teacherchange_work);
        pick(0); // 管理者
        AlertDialog jobs = shown(AlertDialog.class);
        // Item 1 of the job list is picked and confirmed; the label then shows the new job.
        shadowOf(jobs).clickOnItem(1);
        confirm(jobs);
        assertEquals("副园长", text(d, R.id.tv_teacherchange_work));
        // Once the job is a manager's, the class row is hidden.
        assertEquals(View.GONE, d.findViewById(R.id.linear_manger).getVisibility());
        click(d, R.id.tv_teacher_pass);
        waitForToast("职位已修改");
        // The stored groupid becomes 3 and the class list is emptied.
        assertEquals("3", field("users", "62", "groupid"));
        assertEquals("副园长", field("users", "62", "cname"));
        assertEquals("[]", field("users", "62", "classIds"));
    }

    // ---- a teacher's colleagues

    @Test
    public void teacherSeesPassedColleagues() {
        // 64 is approved in class 22 and 65 is still pending, so the teacher's colleagues are her
        // and 64 only.
        person("64", "xinlaoshi", "陈老师", "2", "41", "已审核", "22");
        person("65", "moshengren", "赵老师", "2", "42", "未审核");
        TeacherSetAct colleagues = from(TEACHER, R.id.relayout_set_teacher, TeacherSetAct.class);
        View second = item(colleagues, R.id.list_teacher_mang, 1);
        assertEquals("陈老师", text(second, R.id.tv_adapter_teacher));
        assertEquals("大一班", text(second, R.id.tv_adapter_grade));
        // Two entries: the pending teacher is left out.
        assertEquals(2, ((ListView) colleagues.findViewById(R.id.list_teacher_mang)).getAdapter().getCount());
        tap(second, R.id.tv_adapterpass_detail);
        TeacherDetailsAct d = next(colleagues, TeacherDetailsAct.class);
        waitFor("detail", () -> text(d, R.id.tv_teacherchange_name).equals("陈老师"));
    }

    // ---- managers

    @Test
    public void leaderApprovesAManagerAndLaysOffAnother() {
        // Manager 66 pending and 67 approved, both of user type 52.
        person("66", "fuyuanzhang", "孙园长", "3", "52", "未审核");
        person("67", "laoyuanzhang", "周园长", "3", "52", "已审核");
        MangerActivity managers = from(LEADER, R.id.relayout_set_manger, MangerActivity.class);
        waitFor("lists", () -> text(managers, R.id.tv_yz_mangernumb).equals("待验证管理者:1"));
        assertEquals("已通过的管理者:1", text(managers, R.id.tv_pass_manger));
        tap(item(managers, R.id.list_manger_testing, 0), R.id.tv_action_yz);
        waitForToast("审核通过");
        assertEquals("已审核", field("users", "66", "isCheck"));
        View passed = item(managers, R.id.list_manger_pass, 0);
        // Passed managers show their name with the school in parentheses.
        assertEquals("周园长(阳光幼儿园)", text(passed, R.id.tv_adapter_teacher));
        tap(passed, R.id.tv_manger_tg);
        waitForToast("已退岗");
        // Laying off changes isCheck to "已离岗" rather than removing the user.
        assertEquals("已离岗", field("users", "67", "isCheck"));

        // The row view kept from before still opens the detail for 67.
        tap(passed, R.id.tv_adapterpass_detail);
        TeacherDetailsAct d = next(managers, TeacherDetailsAct.class);
        waitFor("detail", () -> text(d, R.id.tv_teacherchange_name).equals("周园长"));
        // A manager's detail hides the class row, so only a job choice could be submitted.
        assertEquals(View.GONE, d.findViewById(R.id.linear_manger).getVisibility());
        click(d, R.id.tv_teacher_pass); // no job chosen
        waitForToast("请选择职位");
    }

    // ---- invites

    @Test
    public void managerInvitesTeachersByPhone() {
        // Pending teacher 64 owns 13900000064, which is used below as a phone that is already
        // registered.
        person("64", "xinlaoshi", "陈老师", "2", "41", "未审核");
        TeacherAct teachers = from(LEADER, R.id.relayout_set_teacher, TeacherAct.class);
        click(teachers, R.id.app_add_click);
        InviteAct invite = next(teachers, InviteAct.class);
        assertEquals("邀请教师 ", text(invite, R.id.tv_type_name));
        // Sending with no phone rows is refused.
        click(invite, R.id.app_add_click);
        waitForToast("请选择或者填写手机号");
        // Two taps add two empty phone rows.
        click(invite, R.id.image_add);
        click(invite, R.id.image_add);
        LinearLayout rows = invite.findViewById(R.id.linear_add_invite);
        View first = rows.getChildAt(0);
        ((TextView) first.findViewById(R.id.adpter_mes_phone)).setText("13900000011");
        loaded(invite, "listClass", 2);
        tap(first, R.id.adter_mes_allclass);
        // Item 1 of the class chooser is class 22, which is stored as the invite's classId.
        choose(1);
        assertEquals("大一班", text(first, R.id.adter_mes_allclass));
        click(invite, R.id.app_add_click);
        // The second row has no number yet, so the send names it by position.
        waitForToast("请填写第2个手机号");
        ((TextView) rows.getChildAt(1).findViewById(R.id.adpter_mes_phone)).setText("13900000064");
        click(invite, R.id.app_add_click);
        waitForToast("邀请已发送");
        // After a successful send, every phone row is removed.
        assertEquals(0, rows.getChildCount());
        JsonObject sent = backend.store.first("invites", "telephone", "13900000011");
        assertEquals("22", Store.s(sent, "classId"));
        // The teacher invite is stored with groupid "1".
        assertEquals("1", Store.s(sent, "groupid"));

        // Resuming the teacher screen reloads its invite records.
        resume(teachers);
        LinearLayout records = teachers.findViewById(R.id.invite_layout);
        waitFor("records", () -> records.getChildCount() == 2);
        View record = records.getChildAt(0);
        assertEquals("大一班", text(record, R.id.tv_invite_grade));
        // The new number has not registered, while 13900000064 belongs to user 64 and shows as
        // registered.
        assertEquals("未完成注册", text(record, R.id.tv_invite_type));
        assertEquals("完成注册", text(records.getChildAt(1), R.id.tv_invite_type));
        tap(record, R.id.invite_delete);
        waitFor("one record left", () -> records.getChildCount() == 1);
        // Deleting a record removes the invite from the store as well as the row.
        assertNull(backend.store.first("invites", "telephone", "13900000011"));
    }

    // ---- students

    @Test
    public void managerReviewsStudentsMovesOneAndDropsOneOut() {
        // Two pending children in class 21, the seeded child's class.
        child("72", "李小花", "21", "未审核");
        child("73", "王小明", "21", "未审核");
        StudentmanAct students = from(LEADER, R.id.relayout_set_student, StudentmanAct.class);
        waitFor("lists", () -> text(students, R.id.tv_ddyz).equals("待验证学生:2"));
        assertEquals("已通过学生:1", text(students, R.id.tv_ytg));
        View pending = item(students, R.id.list_student_testing, 0);
        // Pending rows show the child with the parent's name in parentheses.
        assertEquals("李小花(张妈妈)", text(pending, R.id.tv_student_name));
        assertEquals("小一班", text(pending, R.id.tv_student_classname));
        tap(pending, R.id.tv_action_yz);
        waitForToast("审核通过");
        tap(item(students, R.id.list_student_testing, 1), R.id.tv_action_jj);
        waitForToast("已拒绝");
        assertEquals("已审核", field("students", "72", "status"));
        assertEquals("已拒绝", field("students", "73", "status"));

        ListView passed = students.findViewById(R.id.list_student_pass);
        // The passed adapter's private listdata holds 2 once child 71 and the newly approved 72
        // are both in it.
        loaded(passed.getAdapter(), "listdata", 2);
        // Row 0 is child 71; its class field opens a chooser, and item 1 moves the child to class
        // 22.
        tap(item(students, R.id.list_student_pass, 0), R.id.edit_pass_allclass);
        choose(1);
        waitForToast("已转到大一班");
        assertEquals("22", field("students", "71", "gradeId"));
        // The screen's own class filter can be used only after its class list has arrived; pick(1)
        // then filters to class 22.
        loaded(students, "listClass", 2);
        click(students, R.id.edit_setstudent_allclass);
        pick(1);
        // Class 22 has no pending children, so a pending count of 0 shows the filter has been
        // applied.
        waitFor("大一班", () -> text(students, R.id.tv_ddyz).equals("待验证学生:0"));
        View moved = item(students, R.id.list_student_pass, 0);
        assertEquals("张小宝", text(moved, R.id.tv_pass_name));
        assertEquals("大一班", text(moved, R.id.edit_pass_allclass));
        // After the move, only child 71 is in class 22.
        assertEquals(1, passed.getAdapter().getCount());

        // Dropping out keeps the child's row but sets its status to "已退学".
        tap(moved, R.id.tv_tl);
        waitForToast("已退学");
        assertEquals("已退学", field("students", "71", "status"));
    }

    @Test
    public void teacherSeesAndInvitesForHerOwnClassOnly() {
        // A pending child in class 22, outside the teacher's class 21.
        child("72", "李小花", "22", "未审核");
        StudentmanAct students = from(TEACHER, R.id.relayout_set_student, StudentmanAct.class);
        // The teacher sees only class 21: one passed child and none pending.
        waitFor("lists", () -> text(students, R.id.tv_ytg).equals("已通过学生:1"));
        assertEquals("待验证学生:0", text(students, R.id.tv_ddyz));
        click(students, R.id.app_add_click);
        InviteAct invite = next(students, InviteAct.class);
        // Opened from the student screen, the invite is for parents.
        assertEquals("邀请家长", text(invite, R.id.tv_type_name));
        click(invite, R.id.image_add);
        click(invite, R.id.app_add_click);
        // An empty phone is refused first, then the too-short "1390000"; nothing reaches the
        // invites table.
        waitForToast("请填写第1个手机号");
        ((TextView) invite.findViewById(R.id.adpter_mes_phone)).setText("1390000");
        click(invite, R.id.app_add_click);
        waitForToast("第1个手机号不正确");
        assertEquals(0, backend.store.table("invites").size());
    }
}
