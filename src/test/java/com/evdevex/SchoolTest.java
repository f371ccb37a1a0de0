/*
 * Drives the school, family and canteen screens under Robolectric against the backend that AppTest
 * exposes. Each test checks both what a screen shows and what the backend's store holds
 * afterwards. A test usually seeds or alters store rows first, signs in as a role and walks from
 * the home screen into the settings or table screens. Small helpers click, answer dialogs and the
 * picture picker, and hand a finished screen's result back to its caller. Screens load their data
 * asynchronously, so the helpers poll with waitFor until lists, dialogs or popups have the
 * expected contents before acting on them.
 */
package com.evdevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.evdevex.dialog.CountryDialog;
import com.evdevex.dialog.OneChangeDialog;
import com.evdevex.dialog.time.WheelView;
import com.evdevex.home.HomeAct;
import com.evdevex.home.seting.ChangeChildAct;
import com.evdevex.home.seting.ChangeShoolAct;
import com.evdevex.home.seting.ChildSchInfoAct;
import com.evdevex.home.seting.ChooseOneAct;
import com.evdevex.home.seting.FnMangerAct;
import com.evdevex.home.seting.PersonsetAct;
import com.evdevex.home.seting.SetupAct;
import com.evdevex.home.seting.WorkTimeManger;
import com.evdevex.home.table.NewWeekAct;
import com.evdevex.home.table.NewdaykAct;
import com.evdevex.home.table.TableAct;
import com.evdevex.juyan.ImagePreviewAct;
import com.evdevex.juyan.R;
import com.evdevex.juyan.RegisterDParentoverAct;
import com.evdevex.until.DateUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

/** School and family settings: the school's details, modules, work times, a staff profile; a parent's children (pick,
 * add, edit, move); the canteen menus (view, week, day). */
public class SchoolTest extends AppTest {
    /**
     * Captured once when the class loads; both the seeded menus and the published menus are
     * compared against this date.
     */
    private static final String TODAY = DateUtil.getDateNow();

    /**
     * Taps one row of the settings screen and returns the activity that row started, typed as the
     * expected screen class.
     */
    private static <T extends Activity> T setting(SetupAct setup, int row, Class<T> screen) {
        click(setup, row);
        return next(setup, screen);
    }

    /**
     * Reaches the settings screen through the home screen's settings image.
     */
    private static SetupAct setup(HomeAct home) {
        click(home, R.id.image_home_set);
        return next(home, SetupAct.class);
    }

    /** A small real picture the picker would hand back. */
    private String picture(String name) throws Exception {
        // The file goes in the app's cache directory, so the path handed to the screen names a
        // real, readable file.
        File f = new File(app.getCacheDir(), name + ".png");
        // An 8 by 8 bitmap filled with one colour is enough to be a decodable PNG; the colour
        // itself has no meaning.
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 120, 40));
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    /** Answers the picture picker the screen just started. */
    private void pick(Activity act, int button, String name) throws Exception {
        // The button is expected to start the picker for a result; the next line pops that record
        // so the reply can be matched to its request.
        click(act, button);
        Intent started = shadowOf(act).getNextStartedActivityForResult().intent;
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(picture(name)));
        // Replies with RESULT_OK and a list holding one file path under the
        // intent_selected_picture extra.
        shadowOf(act).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("intent_selected_picture", paths));
    }

    /** Hands a closed screen's result back to the screen that started it. */
    private static void back(Activity to, Activity from) {
        // Failing here means the closed screen never finished, which is clearer than a missing
        // result later on.
        assertTrue(from.isFinishing());
        // Robolectric doesn't route a finished activity's result on its own, so its result code
        // and intent are replayed into the caller; the closed screen's own intent lets the
        // caller's shadow match the original request.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** The shown dialog of that kind, once it shows. */
    private static <T extends Dialog> T dialog(Class<T> type) {
        // Requires the latest dialog to be of the wanted type and showing, because a request's
        // progress dialog can be the latest one for a while.
        waitFor(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /**
     * Waits for the dialog of that type, then confirms it through its btn_ok button.
     */
    private static void ok(Class<? extends Dialog> type) {
        dialog(type).findViewById(R.id.btn_ok).performClick();
    }

    /** Turns the wheel of the latest area dialog, then confirms it. */
    private static void area(int wheel, int index) {
        ((WheelView) dialog(CountryDialog.class).findViewById(wheel)).setCurrentItem(index);
        ok(CountryDialog.class);
    }

    /** Waits until the running request's progress dialog is gone. */
    private static void settle() {
        // Counts as settled when the latest dialog is not a progress dialog or is no longer
        // showing, so a newer dialog of another kind also ends the wait.
        waitFor("reply", () -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Opens the view's popup list (again, until its rows have come) and taps a row. */
    private void popup(Activity act, int view, int rows, int position) {
        // A one-element array lets the lambda hand the found list out, since locals the lambda
        // captures must be effectively final.
        ListView[] list = new ListView[1];
        waitFor("popup rows", () -> {
            // Each attempt clicks the view to open a fresh popup and reads its list_pop list.
            click(act, view);
            PopupWindow p = shadowOf(app).getLatestPopupWindow();
            list[0] = p.getContentView().findViewById(R.id.list_pop);
            boolean ready = list[0].getAdapter().getCount() == rows;
            // While the rows are still loading, the popup is dismissed so that the next click
            // opens a new one with whatever has arrived.
            if (!ready) {
                p.dismiss();
            }
            return ready;
        });
        // The row view is passed as null and the position doubles as the item id.
        list[0].performItemClick(null, position, position);
        // Runs the main looper so that the work posted by the item's listener, such as filling the
        // field's text, is done before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the class choice (again, until the classes have come), ticks the rows and confirms. */
    private static void classes(Activity act, int view, int rows, int... positions) {
        // Same retry as the popup helper: click, check the alert list's row count, and dismiss the
        // dialog to try again until the count matches.
        waitFor("class rows", () -> {
            click(act, view);
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            boolean ready = d.getListView().getAdapter().getCount() == rows;
            if (!ready) {
                d.dismiss();
            }
            return ready;
        });
        // This is the dialog from the successful attempt, the last one shown.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        for (int p : positions) {
            // Ticks the rows in the order given.
            shadowOf(d).clickOnItem(p);
        }
        // The positive button commits the ticked classes to the screen; the looper is then idled
        // so the field shows them.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row view from the adapter instead of using one on screen, so it works for
        // rows not laid out yet, and clicks on it reach the listeners getView attaches.
        return list.getAdapter().getView(position, null, list);
    }

    private static String rowText(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** Whether the address is a picture the backend kept and serves back. */
    private boolean kept(String url) throws Exception {
        // Opening the address first makes an unreachable URL throw and fail the test; the address
        // must then lie under the backend's files/ path and its bytes must decode as a bitmap.
        try (InputStream in = new URL(url).openStream()) {
            return url.startsWith(backend.address() + "files/") && BitmapFactory.decodeStream(in) != null;
        }
    }

    private ChooseOneAct children(HomeAct home, int count) {
        // For a parent the home head image opens the child picker.
        click(home, R.id.round_home_head);
        ChooseOneAct choose = next(home, ChooseOneAct.class);
        // Children load after the picker opens, so the wait is for exactly count rows.
        waitFor("children", () -> list(choose).getAdapter().getCount() == count);
        return choose;
    }

    private static ListView list(ChooseOneAct choose) {
        return choose.findViewById(R.id.list_choose_one);
    }

    private void insert(String table, String json) {
        // JsonParser.parseString reads leniently, which is why the callers can write JSON with
        // single quotes.
        backend.store.insert(table, JsonParser.parseString(json).getAsJsonObject());
    }

    /** 小餐桌 from the home screen, once its module gates have come. */
    private TableAct table(HomeAct home) {
        // Waits until all eight module gates are in the static HomeAct.listquanxian before tapping
        // the table image, whose outcome the tests tie to those gates.
        waitFor("modules", () -> HomeAct.listquanxian.size() == 8);
        click(home, R.id.image_home_table);
        return next(home, TableAct.class);
    }


    /**
     * The leader edits the school's details; the store gets the typed values and area codes, and
     * reopening the screen shows them again.
     */
    @Test
    public void leaderEditsTheSchoolAndSeesWhatWasTyped() {
        SetupAct setup = setup(signIn(LEADER));
        ChildSchInfoAct info = setting(setup, R.id.relayout_set_preschool, ChildSchInfoAct.class);
        // The seeded school name appearing shows that the details request has answered.
        waitFor("school", () -> text(info, R.id.et_shcool_name).equals("阳光幼儿园"));
        assertEquals("广东省 广州市 天河区", text(info, R.id.tv_city));
        assertEquals("GZ-0001", text(info, R.id.et_comment_daima));
        // The city picker refuses to open until a country has been chosen.
        click(info, R.id.rl_city);
        waitForToast("请先选择国家");

        click(info, R.id.rl_country);
        // Accepts the country dialog's default choice.
        ok(CountryDialog.class);
        click(info, R.id.rl_city);
        // Turning the second wheel to index 1 picks another city; the codes asserted below are
        // what the store receives for that choice.
        area(R.id.wv_two, 1);
        type(info, R.id.et_shcool_name, "阳光实验幼儿园");
        type(info, R.id.et_school_address, "南山路8号");
        type(info, R.id.et_comment_daima, "SZ-0008");
        type(info, R.id.et_school_photo, "0755-66660000");
        click(info, R.id.tv_update);
        waitForToast("修改成功");
        // A successful save closes the screen.
        assertTrue(info.isFinishing());
        // Reads the school row straight from the store to check every field the form sent,
        // including the three area codes.
        JsonObject school = row("schools", "1");
        assertEquals("[阳光实验幼儿园, 南山路8号, SZ-0008, 0755-66660000, 11, 112, 1121]", Arrays.toString(new String[]{
                s(school, "name"), s(school, "address"), s(school, "orgCode"), s(school, "telephone"),
                s(school, "province"), s(school, "city"), s(school, "area")}));

        // A new screen fetches again, so these assertions show that the saved values come back
        // from the backend and that the codes are shown as names.
        ChildSchInfoAct again = setting(setup, R.id.relayout_set_preschool, ChildSchInfoAct.class);
        waitFor("reload", () -> text(again, R.id.et_shcool_name).equals("阳光实验幼儿园"));
        assertEquals("广东省 深圳市 南山区", text(again, R.id.tv_city));
        assertEquals("南山路8号/SZ-0008", text(again, R.id.et_school_address) + "/" + text(again, R.id.et_comment_daima));
    }

    /**
     * Module switches mirror the store's module rows, and the home screen's gates follow a new
     * sign-in.
     */
    @Test
    public void leaderSwitchesModulesAndTheHomeGatesFollow() {
        SetupAct setup = setup(signIn(LEADER));
        FnMangerAct fn = setting(setup, R.id.relayout_set_fn, FnMangerAct.class);
        int[] ids = {R.id.choose_switch1, R.id.choose_switch2, R.id.choose_switch3, R.id.choose_switch4,
                R.id.choose_switch5, R.id.choose_switch6, R.id.choose_switch7, R.id.choose_switch8};
        // The first switch turning on shows that the module states have loaded.
        waitFor("modules", () -> ((Switch) fn.findViewById(ids[0])).isChecked());
        StringBuilder shown = new StringBuilder();
        for (int id : ids) {
            shown.append(((Switch) fn.findViewById(id)).isChecked() ? 1 : 0);
        }
        // Seeded state: every module on except the eighth.
        assertEquals("11111110", shown.toString());
        click(fn, ids[4]); // 小餐桌 off
        click(fn, ids[7]); // 公告 on
        click(fn, R.id.app_add_click);
        waitForToast("设置成功");
        StringBuilder stored = new StringBuilder();
        // Store rows 81 to 88 match the eight switches in order; after the save the fifth reads 0
        // and the eighth reads 1.
        for (int i = 81; i <= 88; i++) {
            stored.append(s(row("modules", "" + i), "isCheck"));
        }
        assertEquals("11110111", stored.toString());

        // listquanxian is static, so it is cleared first; otherwise the size check below could
        // pass on the old list before the new sign-in loads it.
        HomeAct.listquanxian.clear();
        HomeAct home = signIn(LEADER);
        waitFor("modules", () -> HomeAct.listquanxian.size() == 8);
        click(home, R.id.image_home_table);
        // With the fifth module off, the table image refuses to open.
        waitForToast("尚未开启!");
    }

    @Test
    public void leaderAddsAWorkTimeToTheLoadedOnes() {
        // The school row is changed before sign-in, so the screen loads with the switch on and one
        // 8:0 to 12:0 slot; times are stored as unpadded hour:minute.
        JsonObject school = row("schools", "1");
        school.addProperty("workOpen", "1");
        school.add("workTimes", JsonParser.parseString("[{'startTime':'8:0','endTime':'12:0'}]"));
        WorkTimeManger wt = setting(setup(signIn(LEADER)), R.id.relayout_set_time, WorkTimeManger.class);
        ListView list = wt.findViewById(R.id.list_time_four);
        waitFor("times", () -> list.getAdapter().getCount() == 1);
        assertTrue(((Switch) wt.findViewById(R.id.switch_time_choose)).isChecked());
        // The start cell shows the time followed by the 点击添加 label.
        assertEquals("8:0点击添加", rowText(list, 0, R.id.tv_timen_start));

        // Adding a slot updates the list at once, so the count is checked without waiting.
        click(wt, R.id.tv_time_add);
        assertEquals(2, list.getAdapter().getCount());
        click(wt, R.id.app_add_click);
        // Saving with the new slot unset is refused, and the message names the slot by its 1-based
        // position.
        waitForToast("请设置第2个时间段的开始和结束时间");
        time(list, R.id.tv_timen_start, 14, 0);
        time(list, R.id.tv_timen_end, 17, 30);
        click(wt, R.id.app_add_click);
        waitForToast("保存成功");
        // The same JsonObject fetched before sign-in now holds both slots, so the store updates
        // this row in place.
        assertEquals("[{\"startTime\":\"8:0\",\"endTime\":\"12:0\"},{\"startTime\":\"14:0\",\"endTime\":\"17:30\"}]",
                school.get("workTimes").toString());
        assertEquals("1", s(school, "workOpen"));
    }

    /**
     * With no slots seeded the screen warns when it opens; saving anyway stores workOpen as 0.
     */
    @Test
    public void leaderSavesTheClosedSwitchAsClosed() {
        WorkTimeManger wt = setting(setup(signIn(LEADER)), R.id.relayout_set_time, WorkTimeManger.class);
        waitForToast("没有设置时间!");
        click(wt, R.id.app_add_click);
        waitForToast("保存成功");
        assertEquals("0", s(row("schools", "1"), "workOpen"));
    }

    /** Sets the second slot's start or end through its time dialog. */
    private static void time(ListView list, int field, int hour, int minute) {
        // Row 1 is the second slot, the one the add button appended; its field's click is expected
        // to show a platform TimePickerDialog.
        row(list, 1).findViewById(field).performClick();
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(hour, minute);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's callback write the chosen time into the slot before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Teachers reach the settings screen, but the module, school and work time rows are hidden.
     */
    @Test
    public void onlyTheLeaderSetsTheSchoolUp() {
        SetupAct setup = setup(signIn(TEACHER));
        for (int id : new int[]{R.id.relayout_set_fn, R.id.relayout_set_preschool, R.id.relayout_set_time}) {
            assertEquals(View.GONE, setup.findViewById(id).getVisibility());
        }
    }


    /**
     * Staff edit their description and picture; a leader's profile hides linear_personset and
     * closes when saved.
     */
    @Test
    public void staffEditTheirProfile() throws Exception {
        HomeAct home = signIn(TEACHER);
        // For staff the home head image opens their own profile rather than a child picker.
        click(home, R.id.round_home_head);
        PersonsetAct me = next(home, PersonsetAct.class);
        // User 62's mobile number appearing shows that the profile has loaded.
        waitFor("profile", () -> text(me, R.id.tv_mobile).equals("13800000002"));
        assertEquals("小一班带班老师", text(me, R.id.edit_input_descr));
        type(me, R.id.edit_input_descr, "喜欢带孩子画画");
        pick(me, R.id.roundimage_headteacher_photo, "teacher");
        click(me, R.id.app_add_click);
        JsonObject teacher = row("users", "62");
        // The save is asynchronous, so the store row is polled until the new description arrives.
        waitFor("saved", () -> "喜欢带孩子画画".equals(s(teacher, "descr")));
        // The picked picture must have been uploaded, and its kept address stored as the icon.
        assertTrue(kept(s(teacher, "icon")));

        HomeAct leaderHome = signIn(LEADER);
        click(leaderHome, R.id.round_home_head);
        PersonsetAct leader = next(leaderHome, PersonsetAct.class);
        waitFor("profile", () -> text(leader, R.id.tv_mobile).equals("13800000001"));
        assertEquals(View.GONE, leader.findViewById(R.id.linear_personset).getVisibility());
        type(leader, R.id.edit_input_descr, "欢迎来园参观");
        click(leader, R.id.app_add_click);
        // The leader's save closes the screen; only then is the store row checked.
        waitFor("closed", leader::isFinishing);
        assertEquals("欢迎来园参观", s(row("users", "61"), "descr"));
    }


    /**
     * Adds a reviewed and an unreviewed child for parent 63 beside the seeded one; only the
     * reviewed child may be chosen.
     */
    @Test
    public void parentPicksAReviewedChild() {
        // With the seeded child, the picker lists three rows.
        for (String child : new String[]{"'72','name':'张小美','gradeId':'22','status':'已审核'",
                "'73','name':'张小宁','gradeId':'21','status':'未审核'"}) {
            insert("students", "{'id':" + child + ",'icon':'','birthday':'2023-06-01','schoolId':'1','parentUid':'63'}");
        }
        HomeAct home = signIn(PARENT);
        ChooseOneAct choose = children(home, 3);
        // Row 2 is the unreviewed child, shown with its status in brackets.
        assertEquals("张小宁(未审核)", rowText(list(choose), 2, R.id.tv_choose_name));
        list(choose).performItemClick(null, 2, 2);
        // Choosing an unreviewed child is refused and the picker stays open.
        waitForToast("孩子尚未审核,不能选择!");
        assertFalse(choose.isFinishing());

        // Row 1 is the reviewed 张小美; choosing it finishes the picker, and the returned result sets
        // home's title.
        list(choose).performItemClick(null, 1, 1);
        back(home, choose);
        assertEquals("张小美", text(home, R.id.tv_title_name));
    }

    /**
     * A parent registers a new child from the picker; it returns unreviewed, with a kept head
     * picture.
     */
    @Test
    public void parentAddsAChild() throws Exception {
        ChooseOneAct choose = children(signIn(PARENT), 1);
        // The add button opens the registration form.
        click(choose, R.id.app_add_click);
        RegisterDParentoverAct add = next(choose, RegisterDParentoverAct.class);
        type(add, R.id.et_child_name, "张小乐");
        click(add, R.id.image_register_time);
        // Takes the date dialog's default; the stored birthday is later compared with what the
        // form shows rather than with a fixed date.
        ok(com.evdevex.dialog.time.TimePickerDialog.class);
        click(add, R.id.tv_rig_parent_country);
        // Country, area and school all take their dialogs' defaults, which lead to school 1.
        ok(CountryDialog.class);
        click(add, R.id.tv_rig_parent_area);
        ok(CountryDialog.class);
        click(add, R.id.tv_rig_parent_school);
        ok(OneChangeDialog.class);
        click(add, R.id.tv_rig_parent_class);
        ((WheelView) dialog(OneChangeDialog.class).findViewById(R.id.wv_first)).setCurrentItem(1);
        // Confirms the class dialog after its first wheel was turned to index 1, which gives 大一班.
        ok(OneChangeDialog.class);
        assertEquals("大一班", text(add, R.id.tv_rig_parent_class));
        click(add, R.id.tv_noregister_over);
        // Submitting without a head picture is refused.
        waitForToast("请选择孩子头像");
        pick(add, R.id.roundimage_head_parent, "child");
        click(add, R.id.tv_noregister_over);
        waitFor("added", add::isFinishing);

        // Handing the result back makes the picker reload, so it now lists two children.
        back(choose, add);
        waitFor("reload", () -> list(choose).getAdapter().getCount() == 2);
        assertEquals("张小乐(未审核)", rowText(list(choose), 1, R.id.tv_choose_name));
        // The new child is found by name because the test does not know the id it was given.
        JsonObject child = backend.store.first("students", "name", "张小乐");
        // Class 22 comes from the wheel, school 1 from the defaults and parent 63 from the
        // signed-in user.
        assertEquals("[22, 1, 63, 男]", Arrays.toString(new String[]{s(child, "gradeId"),
                s(child, "schoolId"), s(child, "parentUid"), s(child, "gender")}));
        assertEquals(text(add, R.id.tv_child_birthday), s(child, "birthday"));
        assertTrue(kept(s(child, "icon")));
    }

    /**
     * A parent edits a child's name, gender and picture; submitting before the details arrive does
     * nothing.
     */
    @Test
    public void parentEditsAChild() throws Exception {
        ChooseOneAct choose = children(signIn(PARENT), 1);
        // The tv_choose_child link in the row's view opens the edit screen for that child.
        row(list(choose), 0).findViewById(R.id.tv_choose_child).performClick();
        ChangeChildAct edit = next(choose, ChangeChildAct.class);
        // A second copy, only created and never started or resumed, stands for the moment before
        // the child's details have arrived.
        ChangeChildAct early = Robolectric.buildActivity(ChangeChildAct.class, edit.getIntent()).create().get();
        click(early, R.id.relayout_submit); // before its child's details have come
        assertFalse(early.isFinishing());
        // Waits for both the child's name and the related parent name, so the whole form has
        // loaded before it is edited.
        waitFor("child", () -> text(edit, R.id.edit_change_name).equals("张小宝") && text(edit, R.id.tv_other_name).equals("张爸爸"));
        assertTrue(((RadioButton) edit.findViewById(R.id.rb_change_nan)).isChecked());
        assertEquals("张妈妈", text(edit, R.id.tv_change_students));
        type(edit, R.id.edit_change_name, "张大宝");
        // Switches the gender to 女.
        click(edit, R.id.rb_change_nv);
        pick(edit, R.id.roundimage_head_parent, "head");
        click(edit, R.id.relayout_submit);
        waitForToast("修改成功");

        back(choose, edit);
        // The reloaded list shows the new name, still reviewed.
        waitFor("reload", () -> list(choose).getAdapter().getCount() == 1
                && rowText(list(choose), 0, R.id.tv_choose_name).equals("张大宝(已审核)"));
        JsonObject child = row("students", "71");
        // The birthday is unchanged by the edit.
        assertEquals("女 2022-03-05", s(child, "gender") + " " + s(child, "birthday"));
        assertTrue(kept(s(child, "icon")));
    }

    /**
     * A parent moves a child to another kindergarten; changing the school clears the class, and
     * the child returns unreviewed.
     */
    @Test
    public void parentMovesAChildToAnotherKindergarten() {
        // Two more schools, each with one class, carry the area codes that the city wheel's index
        // 1 gave in the school edit test, so that area lists exactly these two.
        insert("schools", "{'id':'2','name':'春天幼儿园','country':'1','province':'11','city':'112','area':'1121'}");
        insert("classes", "{'id':'23','schoolId':'2','name':'中一班'}");
        insert("schools", "{'id':'3','name':'秋叶幼儿园','country':'1','province':'11','city':'112','area':'1121'}");
        insert("classes", "{'id':'24','schoolId':'3','name':'大二班'}");
        ChooseOneAct choose = children(signIn(PARENT), 1);
        row(list(choose), 0).findViewById(R.id.tv_chooseedd_school).performClick();
        ChangeShoolAct move = next(choose, ChangeShoolAct.class);
        click(move, R.id.tv_xiugai);
        // Saving before any kindergarten is chosen is refused.
        waitForToast("请选择幼儿园");

        click(move, R.id.et_country);
        ok(CountryDialog.class);
        // Choosing the country starts a request; settle waits for its progress dialog to close
        // before the city picker opens.
        settle();
        click(move, R.id.et_city);
        area(R.id.wv_two, 1);
        // Row 1 and then its only class are chosen first, so that the next school choice has a
        // class to clear.
        popup(move, R.id.et_school, 2, 1);
        popup(move, R.id.et_class, 1, 0);
        popup(move, R.id.et_school, 2, 0); // another kindergarten: its class is still to choose
        assertEquals("春天幼儿园", text(move, R.id.et_school));
        assertEquals("", text(move, R.id.et_class));
        click(move, R.id.tv_xiugai);
        // The cleared class must be chosen again before the save is accepted.
        waitForToast("请选择班级");
        popup(move, R.id.et_class, 1, 0);
        assertEquals("中一班", text(move, R.id.et_class));
        click(move, R.id.tv_xiugai);
        waitForToast("修改成功");

        back(choose, move);
        waitFor("reload", () -> list(choose).getAdapter().getCount() == 1
                && rowText(list(choose), 0, R.id.tv_choose_school).equals("所属学校:春天幼儿园"));
        // After the move the child is listed as unreviewed again.
        assertEquals("张小宝(未审核)", rowText(list(choose), 0, R.id.tv_choose_name));
        JsonObject child = row("students", "71");
        // The child's row in the store now holds the new school and class ids.
        assertEquals("2/23", s(child, "schoolId") + "/" + s(child, "gradeId"));
    }


    /**
     * A parent sees the seeded week and day menus for class 21 and can open the week picture.
     */
    @Test
    public void parentSeesTheWeekAndDayMenus() {
        String pic = backend.address() + "files/week.png";
        // Seeds a week menu whose dates are derived from TODAY through DateUtil, and a day menu
        // dated TODAY.
        insert("weekMenus", "{'id':'301','schoolId':'1','classIds':['21'],'pic':'" + pic + "','starDate':'"
                + DateUtil.dayFormat(TODAY) + "','endDate':'" + DateUtil.adddayFormat(TODAY) + "'}");
        insert("dayMenus", "{'id':'302','schoolId':'1','classIds':['21'],'menuDate':'" + TODAY + "','morningDescr':'牛奶面包',"
                + "'noonDescr':'米饭青菜','nightDescr':'鸡蛋面'}");

        TableAct table = table(signIn(PARENT));
        // The week button reading 编辑 marks that a week menu was found for the date shown.
        waitFor("week", () -> text(table, R.id.tv_table_neweek).equals("编辑"));
        // tv_table3 stays hidden while a week menu exists; the teacher test sees it shown when
        // none does.
        assertEquals(View.GONE, table.findViewById(R.id.tv_table3).getVisibility());
        waitFor("day", () -> text(table, R.id.tv_table_noon).equals("午餐:米饭青菜")); // on entry, with no tap
        assertEquals("上午点心:牛奶面包", text(table, R.id.tv_table_morning));
        assertEquals("晚餐:鸡蛋面", text(table, R.id.tv_table_night));
        click(table, R.id.image_week_menu);
        // Tapping the week picture starts a screen with the picture's address in the oneImage
        // extra.
        assertEquals(pic, shadowOf(table).getNextStartedActivity().getStringExtra("oneImage"));
    }

    /**
     * A teacher publishes a week menu for their class, reopens it to edit without duplicating it,
     * and finds an empty form for a day without one.
     */
    @Test
    public void teacherPublishesAndEditsTheWeekMenu() throws Exception {
        TableAct table = table(signIn(TEACHER));
        // Chooses the teacher's only class; with nothing published yet, tv_table3 appears.
        popup(table, R.id.relayout_table_class, 1, 0);
        waitFor("no week menu", () -> table.findViewById(R.id.tv_table3).getVisibility() == View.VISIBLE);
        click(table, R.id.tv_table_neweek);
        NewWeekAct week = next(table, NewWeekAct.class);
        click(week, R.id.app_add_click);
        // The form refuses in order: dates first, then the picture, then the class.
        waitForToast("请选择开始时间和结束时间");
        click(week, R.id.tv_week_start);
        // Both date dialogs keep their defaults, which the store check below shows to be today.
        ok(com.evdevex.dialog.time.TimePickerDialog.class);
        click(week, R.id.tv_week_end);
        ok(com.evdevex.dialog.time.TimePickerDialog.class);
        click(week, R.id.app_add_click);
        waitForToast("请选择图片");
        // The picture is picked through tv_neweek_submit.
        pick(week, R.id.tv_neweek_submit, "week");
        click(week, R.id.app_add_click);
        waitForToast("请选择班级");
        classes(week, R.id.tv_week_class, 1, 0);
        assertEquals("小一班", text(week, R.id.tv_week_class));
        click(week, R.id.app_add_click);
        waitForToast("发布成功");
        assertTrue(week.isFinishing());
        JsonObject menu = backend.store.table("weekMenus").get(0);
        // The ticked class is stored as the id list ["21"].
        assertEquals(TODAY + "/" + TODAY + "/[\"21\"]", s(menu, "starDate") + "/" + s(menu, "endDate") + "/" + menu.get("classIds"));
        String pic = s(menu, "pic");
        assertTrue(kept(pic));

        back(table, week); // the table reloads the week on return
        waitFor("week menu", () -> text(table, R.id.tv_table_neweek).equals("编辑"));
        click(table, R.id.tv_table_neweek);
        NewWeekAct edit = next(table, NewWeekAct.class);
        // The edit form comes prefilled with the saved class.
        assertEquals("小一班", text(edit, R.id.tv_week_class));
        // The first food row's image opens a preview of the picture.
        row(edit.findViewById(R.id.list_newweek_food), 0).findViewById(R.id.imageView2).performClick();
        ImagePreviewAct preview = next(edit, ImagePreviewAct.class); // the kept picture, by its address
        waitFor("picture shown", () -> ((ImageView) preview.findViewById(R.id.image_iv_image)).getDrawable() != null);
        click(edit, R.id.app_add_click);
        waitForToast("修改成功");
        // Saving without changes updates the one row in place instead of adding a second, and
        // keeps the picture address.
        assertEquals(1, backend.store.table("weekMenus").size());
        assertEquals(pic, s(menu, "pic"));

        click(table, R.id.image_table_next); // a day with no week menu opens an empty form
        waitFor("no menu", () -> text(table, R.id.tv_table_neweek).equals("创建"));
        click(table, R.id.tv_table_neweek);
        assertEquals("", text(next(table, NewWeekAct.class), R.id.tv_week_class));
    }

    /**
     * The leader publishes a day menu for 大一班, which the table then shows; all three meal pictures
     * are kept by the backend.
     */
    @Test
    public void leaderPublishesTheDayMenu() throws Exception {
        TableAct table = table(signIn(LEADER));
        // The leader sees two classes; row 1 is 大一班.
        popup(table, R.id.relayout_table_class, 2, 1);
        assertEquals("大一班", text(table, R.id.tv_table_class));
        click(table, R.id.tv_table_newday);
        NewdaykAct day = next(table, NewdaykAct.class);
        click(day, R.id.tv_tableday_time);
        ok(com.evdevex.dialog.time.TimePickerDialog.class);
        // Ticks the second of two classes, stored below as class 22.
        classes(day, R.id.tv_tableday_class, 2, 1);
        type(day, R.id.edit_tableday_mor, "鸡蛋牛奶");
        pick(day, R.id.update_tableday_mor, "morning");
        click(day, R.id.app_add_click);
        // Breakfast alone is refused: lunch needs both a picture and a description.
        waitForToast("请上传午餐图片和填写午餐描述");
        type(day, R.id.edit_tableday_noon, "米饭鱼");
        pick(day, R.id.update_tableday_noon, "noon");
        type(day, R.id.edit_tableday_night, "蔬菜粥");
        pick(day, R.id.update_tableday_night, "night");
        click(day, R.id.app_add_click);
        waitForToast("发布成功");

        // Handing the result back makes the table reload the day menu it shows.
        back(table, day);
        waitFor("day menu", () -> text(table, R.id.tv_table_noon).equals("午餐:米饭鱼"));
        assertEquals("晚餐:蔬菜粥", text(table, R.id.tv_table_night));
        JsonObject menu = backend.store.table("dayMenus").get(0);
        assertEquals(TODAY + "/[\"22\"]", s(menu, "menuDate") + "/" + menu.get("classIds"));
        // Each meal's address must be a kept picture; the meal name labels any failure.
        for (String meal : new String[]{"morningPic", "noonPic", "nightPic"}) {
            assertTrue(meal, kept(s(menu, meal)));
        }
    }

    /**
     * Turning off module 86 before sign-in blocks only the day menu: the table still opens, but
     * creating a day menu is refused.
     */
    @Test
    public void theDayMenuNeedsItsModule() {
        row("modules", "86").addProperty("isCheck", "0");
        TableAct table = table(signIn(TEACHER));
        click(table, R.id.tv_table_newday);
        waitForToast("今日菜单尚未开启!");
    }

    /**
     * Reads a field through the backend Store's own reader, so the test sees values as the store
     * holds them.
     */
    private static String s(JsonObject row, String field) {
        return com.evdevex.backend.Store.s(row, field);
    }
}
