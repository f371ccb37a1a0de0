/*
 * Drives the pick-up and medication request screens end to end under Robolectric, against the
 * backend's in-memory store. Each test seeds rows in "transfers" or "medicines" through transfer
 * or medicine, which build on request. It then signs in as a role, opens a list screen through
 * entry, and checks both what the screen shows and what the stored rows hold. Robolectric does not
 * launch screens that another screen starts, so the tests build them themselves (next, tapRow) and
 * hand their results back with receiveResult, in the order a real launch would. texts reads rows
 * by idling the main looper and inflating each adapter view, and the contact field keeps entry's
 * dialog for later badge checks.
 */
package com.evdevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdevex.home.HomeAct;
import com.evdevex.home.bookletter.MedicationAct;
import com.evdevex.home.bookletter.PickUpAct;
import com.evdevex.home.bookletter.PickUpDetaAct;
import com.evdevex.home.bookletter.SendPickupAct;
import com.evdevex.home.bookletter.SendSixAct;
import com.evdevex.home.bookletter.SixDetailsAct;
import com.evdevex.juyan.R;
import com.evdevex.juyan.SignAct;
import com.evdevex.until.DateUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Pick-up and medication requests: the lists, sending, completing (or voiding a medication), deleting. */
public class RequestTest extends AppTest {
    /**
     * TOMORROW is derived from TODAY, so both come from one clock read at class load, and every
     * asserted date string compares against these two.
     */
    private static final String TODAY = DateUtil.getDateNow(), TOMORROW = DateUtil.adddayFormat(TODAY);
    /**
     * Passes the current month through DateUtil.dateFormat and appends day 15; the tests expect
     * rows with this date only after stepping one month back (pick_left, image_clean_last), where
     * they read 已过期.
     */
    private static final String LAST_MONTH = DateUtil.dateFormat(DateUtil.getMonthNow()) + "-15";

    @Test
    public void parentSendsAPickUpForTomorrow() throws Exception {
        PickUpAct list = entry(signIn(PARENT), R.id.tv_book_pickup, PickUpAct.class).get();
        click(list, R.id.app_add_click);
        SendPickupAct send = next(list, SendPickupAct.class);
        // Choosing tomorrow is what makes transferDate equal TOMORROW in the stored row below.
        click(send, R.id.tv_tomorm);
        click(send, R.id.tv_sendpickup_time);
        // The platform TimePickerDialog is the latest dialog; updateTime followed by the positive
        // button writes "16:30" into the field.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(16, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("16:30", text(send, R.id.tv_sendpickup_time));
        // Submitting before a consignor name is entered fails validation with a toast, so no row
        // is stored yet.
        click(send, R.id.app_add_click);
        waitForToast("委托人不能为空");

        type(send, R.id.edit_sendpickup_name, "王阿姨");
        type(send, R.id.edit_sendpickup_tel, "13900000001");
        // One picked file makes the counter read "1/1".
        pick(send, R.id.tv_addimage_pick, picture("consignor"));
        assertEquals("1/1", text(send, R.id.tv_addimage_pick));
        sign(send, R.id.image_sendpickup_sign);
        type(send, R.id.tv_sqname, "张妈妈");
        type(send, R.id.edit_sq_phone, "13911112222");
        type(send, R.id.edit_sq_relation, "母亲");
        click(send, R.id.app_add_click);
        waitForToast("提交成功");
        // get(0) relies on this submit having produced the only transfers row.
        JsonObject row = backend.store.table("transfers").get(0);
        assertEquals(TOMORROW, row.get("transferDate").getAsString());
        // transferTime joins the chosen day and the picked time, e.g. TOMORROW + " 16:30".
        assertEquals(TOMORROW + " 16:30", row.get("transferTime").getAsString());
        assertEquals("13911112222", row.get("senderTel").getAsString());
        assertEquals("71", row.get("studentId").getAsString());
        // The signature is stored as a path under the backend's files/ address rather than as the
        // local file.
        assertTrue(row.get("signature").getAsString().startsWith(backend.address() + "files/"));
        assertEquals(1, row.getAsJsonArray("consignorPic").size());

        // The send screen finishes with code 33; the list reloads only when that result is handed
        // back by hand.
        assertEquals(33, shadowOf(send).getResultCode());
        shadowOf(list).receiveResult(send.getIntent(), 33, null);
        // When tomorrow falls in the next month (TODAY is the month's last day), the list still
        // opens on the current month, so it must step forward before the new row can appear.
        if (!TOMORROW.startsWith(DateUtil.getMonthNow())) {
            click(list, R.id.pick_right);
        }
        waitFor("the new request", () -> texts(list, R.id.tv_pickup_status).equals(List.of("未完成")));
        // A row's time label starts with the date and then the weekday in brackets.
        assertTrue(texts(list, R.id.tv_pickup_time).get(0).startsWith(TOMORROW + "【星期"));
    }

    @Test
    public void teacherConfirmsAPickUpAndTheParentSeesTheReceipt() {
        // A second child in another class makes the class filtering visible.
        otherClassChild();
        String mine = transfer("71", TODAY), other = transfer("72", TODAY);
        transfer("71", LAST_MONTH);
        HomeAct home = signIn(TEACHER);
        waitFor("home badge", () -> home.findViewById(R.id.tv_homepoint_booker).getVisibility() == View.VISIBLE);
        PickUpAct list = entry(home, R.id.tv_book_pickup, PickUpAct.class).get();
        // With three rows seeded, the dialog's transfer badge reads 1: only one of them is both
        // this month's and for student 71.
        assertEquals("1", ((TextView) contact.findViewById(R.id.tv_homepoint_trance)).getText().toString());
        // The teacher's list shows only student 71's row this month, named with its class.
        waitFor("the class's request", () -> texts(list, R.id.tv_pickup_name).equals(List.of("张小宝(小一班)")));
        click(list, R.id.pick_left);
        waitFor("last month's", () -> texts(list, R.id.tv_pickup_status).equals(List.of("已过期")));
        click(list, R.id.pick_right);
        waitFor("this month's", () -> texts(list, R.id.tv_pickup_status).equals(List.of("未完成")));

        PickUpDetaAct detail = tapRow(list, 0, PickUpDetaAct.class);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.relayout_bottom).getVisibility());
        click(detail, R.id.tv_pickup_det);
        // Confirming goes through an alert dialog; nothing changes until its positive button is
        // pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("处理成功");
        // Only the confirmed row gets state and receiptName; the other class's row stays 未完成.
        assertEquals("已完成", row("transfers", mine).get("state").getAsString());
        assertEquals("李老师", row("transfers", mine).get("receiptName").getAsString());
        assertEquals("未完成", row("transfers", other).get("state").getAsString());
        // Handing the detail's result back is what makes the list reload and show 已完成.
        shadowOf(list).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), null);
        waitFor("list refreshed", () -> texts(list, R.id.tv_pickup_status).equals(List.of("已完成")));

        PickUpAct parents = entry(signIn(PARENT), R.id.tv_book_pickup, PickUpAct.class).get();
        waitFor("parent's list", () -> texts(parents, R.id.tv_pickup_status).equals(List.of("已完成")));
        PickUpDetaAct receipt = tapRow(parents, 0, PickUpDetaAct.class);
        assertEquals(View.VISIBLE, receipt.findViewById(R.id.relayout_huizhi).getVisibility());
        assertEquals("我们已按照您的要求完成了接送的工作,感谢您对我们的工作的支持!", text(receipt, R.id.tv_2));
        assertEquals("李老师", text(receipt, R.id.tv_3));
        // Once completed, the receipt block shows and the bottom actions are hidden.
        assertEquals(View.GONE, receipt.findViewById(R.id.relayout_bottom).getVisibility());
    }

    @Test
    public void parentDeletesAPendingPickUp() {
        String id = transfer("71", TODAY);
        PickUpAct list = entry(signIn(PARENT), R.id.tv_book_pickup, PickUpAct.class).get();
        waitFor("the request", () -> texts(list, R.id.tv_pickup_status).size() == 1);
        PickUpDetaAct detail = tapRow(list, 0, PickUpDetaAct.class);
        // The expected title uses 刪, a different character from 删 in the toast below.
        assertEquals("刪除", text(detail, R.id.app_title_tv_right));
        // Unlike the medication delete, this one is not confirmed through a dialog here.
        click(detail, R.id.app_add_click);
        waitForToast("删除成功");
        assertNull(row("transfers", id));
        shadowOf(list).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), null);
        // Reloading an empty list shows a toast and leaves the adapter with no rows.
        waitForToast("没有数据了!");
        assertEquals(List.of(), texts(list, R.id.tv_pickup_status));
    }

    @Test
    public void pickUpRules() throws Exception {
        otherClassChild();
        transfer("71", TODAY);
        transfer("72", TODAY);
        transfer("71", LAST_MONTH);
        // a leader sees every class; a request left 未完成 past its day reads 已过期 and offers no confirm
        PickUpAct list = entry(signIn(LEADER), R.id.tv_book_pickup, PickUpAct.class).get();
        waitFor("both classes", () -> texts(list, R.id.tv_pickup_name).size() == 2);
        click(list, R.id.pick_left);
        waitFor("expired", () -> texts(list, R.id.tv_pickup_status).equals(List.of("已过期")));
        PickUpDetaAct expired = tapRow(list, 0, PickUpDetaAct.class);
        // An expired request opens with its bottom actions hidden, so it cannot be confirmed.
        assertEquals(View.GONE, expired.findViewById(R.id.relayout_bottom).getVisibility());
        click(list, R.id.pick_right);
        waitFor("this month", () -> texts(list, R.id.tv_pickup_name).size() == 2);
        // The class chooser opens a popup; row 1 restricts the list to 大一班.
        click(list, R.id.edit_pick_allclass);
        clickPopupRow(1);
        waitFor("大一班 only", () -> texts(list, R.id.tv_pickup_name).equals(List.of("李小米(大一班)")));
    }

    @Test
    public void medicationListByMonthAndClass() {
        otherClassChild();
        medicine("71", TODAY);
        medicine("72", TODAY);
        medicine("71", LAST_MONTH);
        MedicationAct list = entry(signIn(LEADER), R.id.tv_book_six, MedicationAct.class).get();
        // This month holds two rows, one per class, for the leader.
        waitFor("this month", () -> texts(list, R.id.tvmedica_adapter_type).size() == 2);
        click(list, R.id.image_clean_last);
        waitFor("last month", () -> texts(list, R.id.tvmedica_adapter_type).equals(List.of("已过期")));
        click(list, R.id.tv_mes_time);
        Dialog picker = ShadowDialog.getLatestDialog();
        // This picker is the app's own dialog class, not the platform one; pressing OK without
        // changing anything selects the current month.
        assertTrue(picker instanceof com.evdevex.dialog.time.TimePickerDialog);
        picker.findViewById(R.id.btn_ok).performClick();
        assertEquals(DateUtil.getMonthNow(), text(list, R.id.tv_mes_time));
        waitFor("back to this month", () -> texts(list, R.id.tvmedica_adapter_type).size() == 2);
        click(list, R.id.tv_choose_student);
        // Popup row 0 restricts the list to 小一班, which holds student 71.
        clickPopupRow(0);
        waitFor("小一班 only", () -> texts(list, R.id.tv_medication_name_class).equals(List.of("张小宝(小一班)")));

        // Ten more rows give student 71 eleven rows last month, one more than the first page
        // shows.
        for (int i = 0; i < 10; i++) {
            medicine("71", LAST_MONTH);
        }
        click(list, R.id.image_clean_last);
        waitFor("a page", () -> texts(list, R.id.tvmedica_adapter_type).size() == 10);
        // The footer load with a null argument fetches the second page, adding the eleventh row.
        list.onFooterLoad(null);
        waitFor("the next page", () -> texts(list, R.id.tvmedica_adapter_type).size() == 11);
        click(list, R.id.image_clean_next); // a new month starts at its first page
        // The class filter survives the month change, so only student 71's row shows.
        waitFor("this month", () -> texts(list, R.id.tv_medication_name_class).equals(List.of("张小宝(小一班)")));
    }

    @Test
    public void parentSendsAMedicationRequest() throws Exception {
        ActivityController<MedicationAct> screen = entry(signIn(PARENT), R.id.tv_book_six, MedicationAct.class);
        MedicationAct list = screen.get();
        click(list, R.id.app_add_click);
        SendSixAct send = next(list, SendSixAct.class);
        // The parent's child is already filled in on the send screen.
        assertEquals("张小宝", text(send, R.id.tv_input_chooseclild));
        click(send, R.id.app_add_click);
        waitForToast("请填写症状");

        click(send, R.id.tv_medicition_today);
        type(send, R.id.tv_input_illness, "发烧");
        pick(send, R.id.tv_bl_addphoto, picture("case1"), picture("case2"));
        pick(send, R.id.tv_yw_addphoto, picture("medicine"));
        // Two case pictures read "2/5" on this counter.
        assertEquals("2/5", text(send, R.id.tv_bl_addphoto));
        // Adding an item gives list_six_details a second row; the loop then writes into both rows'
        // fields directly.
        click(send, R.id.image_add_item);
        String[][] medicines = {{"退烧药", "5ml"}, {"感冒灵", "半包"}};
        for (int i = 0; i < 2; i++) {
            View item = ((android.view.ViewGroup) send.findViewById(R.id.list_six_details)).getChildAt(i);
            ((TextView) item.findViewById(R.id.edit_medication_name)).setText(medicines[i][0]);
            ((TextView) item.findViewById(R.id.edit_medication_numb)).setText(medicines[i][1]);
        }
        type(send, R.id.inpiut_med_time, "午饭后");
        type(send, R.id.tv_sq_name, "张妈妈");
        type(send, R.id.inpiut_med_linkman, "13911112222");
        type(send, R.id.inpiut_med_relation, "母亲");
        sign(send, R.id.image_sendpickup_sign);
        click(send, R.id.app_add_click);
        waitForToast("提交成功");
        JsonObject row = backend.store.table("medicines").get(0);
        assertEquals(TODAY, row.get("medicineDate").getAsString());
        // Doses are stored as parallel name and dose arrays; the names keep the order the rows
        // were filled in.
        assertEquals("[\"退烧药\",\"感冒灵\"]", row.getAsJsonObject("medicinesDoses").get("name").toString());
        assertEquals(2, row.getAsJsonArray("casePic").size());
        assertEquals("71", row.get("studentId").getAsString());
        // The send screen finishes itself after a successful submit.
        assertTrue(send.isFinishing());

        // This list reloads on pause and resume rather than through a handed-back result.
        screen.pause().resume();
        waitFor("the new request", () -> texts(list, R.id.tvmedica_adapter_type).equals(List.of("未完成")));
    }

    @Test
    public void teacherCompletesOrVoidsMedicationAndTheParentSeesIt() {
        String done = medicine("71", TODAY), voided = medicine("71", TODAY);
        HomeAct home = signIn(TEACHER);
        waitFor("home badge", () -> home.findViewById(R.id.tv_homepoint_booker).getVisibility() == View.VISIBLE);
        MedicationAct list = entry(home, R.id.tv_book_six, MedicationAct.class).get();
        // Two pending medication rows show as 2 on the dialog's medication badge.
        assertEquals("2", ((TextView) contact.findViewById(R.id.tv_homepoint_medicane)).getText().toString());
        waitFor("two requests", () -> texts(list, R.id.tvmedica_adapter_type).size() == 2);
        // Position 0 is a header and rows run newest first, so position 2 is the older row, done,
        // and position 1 is voided.
        handle(list, 2, R.id.tv_pickup_wc, "处理成功"); // newest first, under the header
        handle(list, 1, R.id.tv_pickup_zf, "已作废");
        assertEquals("已完成", row("medicines", done).get("state").getAsString());
        // Voiding stores a fixed receiptContent text on the row.
        assertEquals("您提交的內容不符合我园规范,故无法给孩子服用药品!", row("medicines", voided).get("receiptContent").getAsString());

        signIn(PARENT);
        // Opens the detail directly, passing the row id in the "bundle" extra.
        SixDetailsAct parents = open(SixDetailsAct.class, new Intent().putExtra("bundle", done));
        waitFor("receipt", () -> text(parents, R.id.tv_medicaition_teacher).equals("李老师"));
        assertEquals(View.VISIBLE, parents.findViewById(R.id.rl_weituoshenqing).getVisibility());
        assertEquals("我们已按照你的要求完成了服药工作,祝愿您的孩子早日康复！", text(parents, R.id.tv_medicaition_2));
        // Doses read as "name:dose," for each entry; medicine seeds one, 退烧药 with 5ml.
        assertEquals("退烧药:5ml,", text(parents, R.id.tv_medication_numb));
    }

    @Test
    public void parentDeletesAPendingMedication() {
        String id = medicine("71", TODAY);
        // Both picture arrays are emptied, so the detail hides iv1.
        row("medicines", id).add("casePic", new JsonArray()); // a request without pictures
        row("medicines", id).add("medicinePic", new JsonArray());
        MedicationAct list = entry(signIn(PARENT), R.id.tv_book_six, MedicationAct.class).get();
        waitFor("the request", () -> texts(list, R.id.tvmedica_adapter_type).size() == 1);
        // Position 1 is the first row, after the header.
        SixDetailsAct detail = tapRow(list, 1, SixDetailsAct.class);
        waitFor("detail", () -> text(detail, R.id.app_title_tv_right).equals("刪除"));
        assertEquals(View.GONE, detail.findViewById(R.id.iv1).getVisibility());
        click(detail, R.id.app_add_click);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // This delete asks for confirmation in an alert dialog with this title.
        assertEquals("是否删除？", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("删除成功");
        assertNull(row("medicines", id));
        assertTrue(detail.isFinishing());
    }

    // ---- helpers

    /** The home screen's 联络 dialog last opened. */
    private Dialog contact;

    /** Opens the home screen's 联络 dialog and one of its entries; answers the screen it starts. */
    private <T extends Activity> ActivityController<T> entry(HomeAct home, int button, Class<T> screen) {
        // The dialog is opened only once the static HomeAct.listquanxian has entries, which the
        // test takes as the modules having loaded.
        waitFor("modules", () -> !HomeAct.listquanxian.isEmpty());
        click(home, R.id.image_home_writebook);
        contact = ShadowDialog.getLatestDialog();
        contact.findViewById(button).performClick();
        // The entry only records the intent; building the screen from that same intent keeps its
        // extras, and setup runs it up to resumed.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private <T extends Activity> T tapRow(Activity act, int position, Class<T> screen) {
        // The pick-up and medication screens keep their rows in different ListViews.
        ListView lv = act.findViewById(act instanceof PickUpAct ? R.id.list_pickup : R.id.list_medication);
        // The position counts any header rows; the view is null and the id is 0.
        lv.performItemClick(null, position, 0);
        return next(act, screen);
    }

    private void handle(MedicationAct list, int position, int button, String toast) {
        SixDetailsAct detail = tapRow(list, position, SixDetailsAct.class);
        waitFor("detail", () -> detail.findViewById(R.id.linear_bottom).getVisibility() == View.VISIBLE);
        click(detail, button);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast(toast);
    }

    /** The texts of one view of each row the list shows. */
    private static List<String> texts(Activity act, int id) {
        // Idling the main looper first lets posted adapter updates apply before rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = act.findViewById(act instanceof PickUpAct ? R.id.list_pickup : R.id.list_medication);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // getView with no convertView inflates a fresh row each time; rows that lack the view,
            // such as a header, are skipped.
            TextView tv = lv.getAdapter().getView(i, null, lv).findViewById(id);
            if (tv != null) {
                out.add(tv.getText().toString());
            }
        }
        return out;
    }

    private void clickPopupRow(int position) {
        // The popup is found through the application's shadow, as the latest popup window shown.
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        ListView rows = pop.getContentView().findViewById(R.id.list_pop);
        // Waits until the popup list holds more than position rows, so the click lands on a real
        // row.
        waitFor("popup rows", () -> rows.getAdapter().getCount() > position);
        rows.performItemClick(null, position, 0);
    }

    /** Answers the picture picker the view opens with the given files. */
    private static void pick(Activity act, int view, String... paths) {
        click(act, view);
        // The picker is started for a result; the reply carries the paths as a list under
        // "intent_selected_picture".
        Intent started = shadowOf(act).getNextStartedActivityForResult().intent;
        Intent data = new Intent().putExtra("intent_selected_picture", new ArrayList<>(List.of(paths)));
        shadowOf(act).receiveResult(started, Activity.RESULT_OK, data);
    }

    /** Signs on SignAct with a stroke, saves, and hands its result back. */
    private static void sign(Activity act, int view) {
        click(act, view);
        Intent started = shadowOf(act).getNextStartedActivityForResult().intent;
        // SignAct is built from the intent the screen started, so the result goes back to the
        // right request.
        SignAct sign = Robolectric.buildActivity(SignAct.class, started).setup().get();
        View pad = sign.findViewById(R.id.image_sign_show);
        long t = SystemClock.uptimeMillis();
        // Down, move and up make one stroke from (10,10) to (80,40), so the pad has something to
        // save.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 80, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 80, 40, 0));
        click(sign, R.id.btn_save);
        // Save ends SignAct with code 23, and its result intent is passed back unchanged.
        assertEquals(23, shadowOf(sign).getResultCode());
        shadowOf(act).receiveResult(started, 23, shadowOf(sign).getResultIntent());
    }

    private String picture(String name) throws Exception {
        // Writes an 8×8 PNG into the cache dir and returns its absolute path for pick.
        File f = new File(app.getCacheDir(), name + ".png");
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3BA7E8);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    private void otherClassChild() {
        // A deep copy of student 71 with its own id, name, gradeId and parentUid, so 71's row is
        // left unchanged.
        JsonObject s = backend.store.byId("students", "71").deepCopy();
        s.addProperty("id", "72");
        s.addProperty("name", "李小米");
        s.addProperty("gradeId", "22");
        s.addProperty("parentUid", "64");
        backend.store.insert("students", s);
    }

    private JsonObject request(String studentId) {
        JsonObject s = row("students", studentId);
        JsonObject r = new JsonObject();
        r.addProperty("studentId", studentId);
        r.addProperty("student", s.get("name").getAsString());
        r.addProperty("gradeId", s.get("gradeId").getAsString());
        // gradeName follows gradeId: "21" gives 小一班 and anything else 大一班, so student 72 with "22"
        // gets 大一班.
        r.addProperty("gradeName", "21".equals(s.get("gradeId").getAsString()) ? "小一班" : "大一班");
        r.addProperty("school", "阳光幼儿园");
        r.addProperty("icon", "");
        r.addProperty("week", "星期一");
        r.addProperty("sender", "张妈妈");
        r.addProperty("senderTel", "13911112222");
        r.addProperty("relation", "母亲");
        r.addProperty("signature", "");
        // Every seeded request starts as 未完成.
        r.addProperty("state", "未完成");
        return r;
    }

    private String transfer(String studentId, String date) {
        JsonObject r = request(studentId);
        r.addProperty("transferDate", date);
        // transferTime is the date plus " 16:30", the same form the send screen stores.
        r.addProperty("transferTime", date + " 16:30");
        r.addProperty("consignor", "王阿姨");
        r.addProperty("consignorTel", "13900000001");
        r.add("consignorPic", new JsonArray());
        // insert returns the stored row with its id, which the tests use to look the row up again.
        return backend.store.insert("transfers", r).get("id").getAsString();
    }

    private String medicine(String studentId, String date) {
        JsonObject r = request(studentId);
        r.addProperty("medicineDate", date);
        r.addProperty("medicineTime", "午饭后");
        r.addProperty("caseName", "发烧");
        r.addProperty("notes", "");
        // Each picture array holds one empty-string entry; medicinePic gets a deep copy so the two
        // arrays stay separate.
        JsonArray pic = new JsonArray();
        pic.add("");
        r.add("casePic", pic);
        r.add("medicinePic", pic.deepCopy());
        // One dose entry, 退烧药 with 5ml, in parallel name and dose arrays, the same shape the send
        // screen stores.
        JsonObject doses = new JsonObject();
        doses.add("name", new JsonArray());
        doses.getAsJsonArray("name").add("退烧药");
        doses.add("dose", new JsonArray());
        doses.getAsJsonArray("dose").add("5ml");
        r.add("medicinesDoses", doses);
        return backend.store.insert("medicines", r).get("id").getAsString();
    }
}
