/*
 * Drives the attendance and schedule screens against the test backend. Records go straight into
 * backend.store, a role signs in, the screen is reached from HomeAct, and then the views and the
 * stored rows are checked. A screen started for a result is built by hand from the recorded
 * intent, and its result is handed back with receiveResult, since Robolectric does not return to
 * the caller by itself. Popup lists, calendar cells and dialogs are reached through their views or
 * by reflection. Every step whose data comes from the backend is awaited with waitFor.
 */
package com.evdevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evdevex.dialog.time.WheelView;
import com.evdevex.home.HomeAct;
import com.evdevex.home.bookletter.ChooseCqlAct;
import com.evdevex.home.bookletter.ChooseStudentAct;
import com.evdevex.home.bookletter.ConCreatnameAct;
import com.evdevex.home.bookletter.JtcqlAct;
import com.evdevex.home.bookletter.ParentriliAct;
import com.evdevex.home.bookletter.RilinameAct;
import com.evdevex.home.rili.CalendarAct;
import com.evdevex.home.rili.NewCalendarAct;
import com.evdevex.juyan.R;
import com.evdevex.juyan.TjActivity;
import com.evdevex.until.DateUtil;
import com.evdevex.view.KCalendar;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/** Attendance: a class's month, its roll list, a day's marks for one child or the class, statistics, a child's month;
 * the schedule: the list, a new or edited entry, deleting. */
public class AttendanceTest extends AppTest {
    /**
     * Both are taken from the real clock once per test instance, so the tests follow the current
     * calendar. Dates are built by appending a day to month, as in month + "-10".
     */
    private final String today = DateUtil.getDateNow(), month = DateUtil.getMonthNow();

    // ---- helpers ----

    /** HomeAct's entry: 考勤 in the 联络 dialog, else the home button; waits until the modules allow it. */
    private static Intent entry(HomeAct home, int id) {
        View button = home.findViewById(id);
        // The 考勤 button sits in the dialog that the writebook button opens, so it is looked up
        // there and not in HomeAct.
        if (id == R.id.tv_book_checkon) {
            click(home, R.id.image_home_writebook);
            button = ShadowDialog.getLatestDialog().findViewById(id);
        }
        // Copied into an effectively final local for the lambda.
        View b = button;
        Intent[] started = new Intent[1];
        // Clicks again on every poll, because the button starts nothing until the home screen's
        // module data allows it. The first intent started is the one returned.
        waitFor("entry", () -> {
            b.performClick();
            return (started[0] = shadowOf(home).getNextStartedActivity()) != null;
        });
        return started[0];
    }

    private static <T extends Activity> ActivityController<T> build(Class<T> screen, Intent intent) {
        // Checks that the intent targets the expected screen, so a wrong entry fails here instead
        // of building the screen with someone else's intent.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Returns the controller rather than the activity, so a test can later pause and resume
        // the screen.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Opens the popup list behind the view and taps the item, once the list holds it. */
    private static void choose(Activity a, int id, String item) {
        // Each poll opens the popup again and searches its list. If the item has not loaded yet,
        // the popup is dismissed so the next poll starts from a closed state.
        waitFor("choice " + item, () -> {
            click(a, id);
            ListView lv = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_pop);
            for (int i = 0; i < count(lv); i++) {
                if (item.equals(lv.getAdapter().getItem(i))) {
                    // Passes no view and uses the position as the id, so the screen's listener has
                    // only the position to go on.
                    lv.performItemClick(null, i, i);
                    return true;
                }
            }
            shadowOf(a.getApplication()).getLatestPopupWindow().dismiss();
            return false;
        });
    }

    /** The row the list shows at that position. */
    private static View row(ListView lv, int position) {
        // Builds a new row from the adapter each time. It shows the adapter's current data but is
        // not the view on screen, so a click on it reaches only listeners the adapter put on the
        // row itself.
        return lv.getAdapter().getView(position, null, lv);
    }

    private static String rowText(ListView lv, int position, int id) {
        return ((TextView) row(lv, position).findViewById(id)).getText().toString();
    }

    private static void tap(ListView lv, int position) {
        // Passes the adapter-built row as the clicked view, so a listener that reads the view gets
        // a real one.
        lv.performItemClick(row(lv, position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the day cell of the calendar. */
    private static void tapDay(KCalendar cal, String date) {
        // substring(8) is the two-digit day of a yyyy-MM-dd date. It is parsed and printed again
        // to drop a leading zero, so 05 becomes "5", the text a cell shows.
        String day = String.valueOf(Integer.parseInt(date.substring(8)));
        // The first cell in row order whose text equals the day is the one tapped. If none
        // matches, the test fails with the date.
        for (int r = 0; r < cal.getChildCount(); r++) {
            ViewGroup week = (ViewGroup) cal.getChildAt(r);
            for (int c = 0; c < week.getChildCount(); c++) {
                if (day.equals(((TextView) week.getChildAt(c)).getText().toString())) {
                    week.getChildAt(c).performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no day " + date);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The mark the calendar draws on the day. */
    private static Integer mark(KCalendar cal, String date) {
        // Looks the date up in the calendar's marks map. Null means the day has no mark; otherwise
        // the tests compare the value with a drawable id.
        return AttendanceTest.<Map<String, Integer>>field(cal, "marks").get(date);
    }

    /** The list's count of rows (header included). */
    private static int count(ListView lv) {
        return lv.getAdapter().getCount();
    }

    /**
     * Stores a roll list for class 21 and the current month directly in the backend, so screens
     * find it already created. The ids are stored as a JSON array, e.g. ["71"].
     */
    private void rollList(String... studentIds) {
        JsonObject form = new JsonObject();
        form.addProperty("classId", "21");
        form.addProperty("month", month);
        form.add("studentIds", new com.google.gson.Gson().toJsonTree(studentIds));
        backend.store.insert("signForms", form);
    }

    /**
     * Stores one mark for student 71 in class 21. type is 1-based and also picks signType, so type
     * 2 stores "未出席"; a type of 0 or 5 throws ArrayIndexOutOfBoundsException.
     */
    private void mark(String date, int type) {
        JsonObject s = new JsonObject();
        s.addProperty("studentId", "71");
        s.addProperty("classId", "21");
        s.addProperty("date", date);
        s.addProperty("type", String.valueOf(type));
        s.addProperty("signType", new String[]{"出席", "未出席", "病假", "事假"}[type - 1]);
        backend.store.insert("signs", s);
    }

    private void schedule(String id, String classId, String date, String title) {
        // The fields every test entry shares. The caller's id, single class, date and title are
        // added on top.
        JsonObject s = JsonParser.parseString("{\"uid\":\"62\",\"icon\":\"301\",\"descr\":\"请准时参加\"}").getAsJsonObject();
        s.addProperty("id", id);
        // classIds is always a one-element JSON array.
        s.add("classIds", JsonParser.parseString("[\"" + classId + "\"]"));
        s.addProperty("dateTime", date);
        s.addProperty("title", title);
        backend.store.insert("schedules", s);
    }

    /**
     * Opens the class month through the 考勤 entry and picks 小一班 once the popup lists it.
     */
    private RilinameAct classMonth(String user) {
        RilinameAct act = build(RilinameAct.class, entry(signIn(user), R.id.tv_book_checkon)).get();
        choose(act, R.id.edit_mes_allclass, "小一班");
        return act;
    }

    /** Picks the status and taps 完成 in ChooseCqlAct. */
    private static ChooseCqlAct status(IntentForResult started, int index) {
        // Builds the status picker from an intent the sheet started for a result, taps the row at
        // index and confirms. The caller still has to hand the result back with receiveResult.
        ChooseCqlAct act = build(ChooseCqlAct.class, started.intent).get();
        tap(act.findViewById(R.id.list_choose_chl), index);
        click(act, R.id.app_add_click);
        return act;
    }

    // ---- attendance ----

    @Test
    public void teacherCreatesTheMonthsRollList() {
        RilinameAct act = classMonth(TEACHER);
        // With no roll list yet, the screen reports it and the button offers creation.
        waitForToast("尚未创建日历!");
        assertEquals("创建本月名单", text(act, R.id.tv_createname));

        click(act, R.id.tv_createname);
        ConCreatnameAct form = next(act, ConCreatnameAct.class);
        assertEquals("小一班", text(form, R.id.tv_choose_class));
        click(form, R.id.image_createname);
        // The student picker is started for a result, then built by hand from that intent.
        IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        ChooseStudentAct choose = build(ChooseStudentAct.class, pick.intent).get();
        ListView students = choose.findViewById(R.id.list_choosestudent);
        // Waits until the backend's students for the class have loaded; exactly one is expected.
        waitFor("students", () -> count(students) == 1);
        row(students, 0).findViewById(R.id.cb_choose_student).performClick(); // one tap chooses the child
        click(choose, R.id.app_add_click);
        // Hands the picker's result and data back to the form, since Robolectric does not deliver
        // them by itself.
        shadowOf(form).receiveResult(pick.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        ListView chosen = form.findViewById(R.id.list_createname);
        assertEquals("张小宝", rowText(chosen, 0, R.id.tv_adaptercreat_name));

        click(form, R.id.app_add_click);
        waitForToast("创建成功");
        // The stored list must hold the current month and only the chosen id, as a JSON array.
        JsonObject stored = backend.store.first("signForms", "classId", "21");
        assertEquals(month, stored.get("month").getAsString());
        assertEquals("[\"71\"]", stored.get("studentIds").toString());

        // Choosing the class again reloads it. The changed label and the visible calendar show
        // that the list now exists.
        choose(act, R.id.edit_mes_allclass, "小一班");
        waitFor("the list", () -> text(act, R.id.tv_createname).equals("编辑本月名单"));
        assertEquals(View.VISIBLE, act.findViewById(R.id.calendar).getVisibility());
    }

    @Test
    public void teacherMarksTodayForOneChildAndTheClass() {
        rollList("71");
        HomeAct home = signIn(TEACHER);
        // Kept as a controller so the month screen can be paused and resumed later, which makes it
        // reload.
        ActivityController<RilinameAct> monthScreen = build(RilinameAct.class, entry(home, R.id.tv_book_checkon));
        RilinameAct act = monthScreen.get();
        choose(act, R.id.edit_mes_allclass, "小一班");
        waitFor("the list", () -> text(act, R.id.tv_createname).equals("编辑本月名单"));
        KCalendar cal = act.findViewById(R.id.calendar);
        tapDay(cal, today);

        JtcqlAct sheet = next(act, JtcqlAct.class);
        assertEquals(today, text(sheet, R.id.tv_riliman_time));
        ListView list = sheet.findViewById(R.id.list_jtcql);
        // Two rows: a header with the headcount and one row for the only child on the list. The
        // empty status below means nobody has been marked today.
        waitFor("the sheet", () -> count(list) == 2);
        assertEquals("1人", rowText(list, 0, R.id.tv_ti_numb));
        assertEquals("", rowText(list, 1, R.id.tv_adaptercreat_status));

        tap(list, 1); // one child: 缺勤 with a note
        IntentForResult one = shadowOf(sheet).getNextStartedActivityForResult();
        ChooseCqlAct pick = build(ChooseCqlAct.class, one.intent).get();
        // Row 1 of the status list is stored as type 2, as asserted below.
        tap(pick.findViewById(R.id.list_choose_chl), 1);
        type(pick, R.id.edit_choose_cql, "未请假");
        click(pick, R.id.app_add_click);
        waitForToast("签到成功");
        // The result is returned with no data intent. The sheet is expected to reload on the
        // result code alone.
        shadowOf(sheet).receiveResult(one.intent, shadowOf(pick).getResultCode(), null);
        waitFor("未出席", () -> count(list) == 2 && rowText(list, 1, R.id.tv_adaptercreat_status).equals("未出席"));
        JsonObject mark = backend.store.first("signs", "studentId", "71");
        assertEquals(today, mark.get("date").getAsString());
        assertEquals("2", mark.get("type").getAsString());
        assertEquals("未请假", mark.get("notes").getAsString());

        click(sheet, R.id.relayout_tongyi); // the whole class: 出席
        IntentForResult all = shadowOf(sheet).getNextStartedActivityForResult();
        // Row 0 of the status list, 出席, is applied to everyone.
        ChooseCqlAct allPick = status(all, 0);
        waitForToast("签到成功");
        shadowOf(sheet).receiveResult(all.intent, shadowOf(allPick).getResultCode(), null);
        waitFor("出席", () -> count(list) == 2 && rowText(list, 1, R.id.tv_adaptercreat_status).equals("出席"));
        // Still one row: marking the class replaced the child's mark for today instead of adding a
        // second one.
        assertEquals(1, backend.store.table("signs").size());

        monthScreen.pause().resume(); // back on the month: today's roll call is done
        // After reloading, the month's calendar must draw icon_kq on today.
        waitFor("today marked", () -> Integer.valueOf(R.drawable.icon_kq).equals(mark(cal, today)));

        // another day from the sheet's picker: its own sheet, still without a mark
        int day = Integer.parseInt(today.substring(8));
        // Picks another day of the same month: the day before today, or the 2nd when today is the
        // 1st. Today 15 gives month + "-14"; today 1 gives month + "-02".
        String other = month + String.format("-%02d", day == 1 ? 2 : day - 1);
        click(sheet, R.id.relayout_mes_time);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.day)).setCurrentItem(Integer.parseInt(other.substring(8)) - 1);
        picker.findViewById(R.id.btn_ok).performClick();
        assertEquals(other, text(sheet, R.id.tv_riliman_time));
        // The sheet switches to that date and shows the child with no status.
        waitFor("the other day", () -> count(list) == 2 && rowText(list, 1, R.id.tv_adaptercreat_status).isEmpty());
    }

    @Test
    public void statisticsOpenAChildsMonth() {
        rollList("71");
        // One type-1 mark (出席) for today is the only record.
        mark(today, 1);
        RilinameAct act = classMonth(TEACHER);
        // On this screen the add button opens the statistics.
        click(act, R.id.app_add_click);
        TjActivity stats = next(act, TjActivity.class);
        ListView list = stats.findViewById(R.id.listtj);
        // A class header row plus one row for the child.
        waitFor("statistics", () -> count(list) == 2);
        assertEquals("小一班", rowText(list, 0, R.id.tv_tj_head));
        assertEquals("出勤:1", rowText(list, 1, R.id.tv_chuqin_numb));
        assertEquals("缺席:0", rowText(list, 1, R.id.tv_queqin_numb));

        tap(list, 1);
        ParentriliAct child = next(stats, ParentriliAct.class);
        assertEquals("张小宝", text(child, R.id.edit_parent_kids));
        // The child's month comes from the statistics row. The single type-1 mark gives the ratio
        // 1/1.
        waitFor("the ratio", () -> text(child, R.id.tv_parent_kq1).equals("本月孩子出勤天数比:1/1"));
    }

    @Test
    public void parentSeesTheChildsMonths() {
        // Type 2 (未出席) for today and type 4 (事假) on the 10th of lastMonth, the month
        // DateUtil.dateFormat derives from the current one.
        mark(today, 2);
        String lastMonth = DateUtil.dateFormat(month);
        mark(lastMonth + "-10", 4);
        HomeAct home = signIn(PARENT);
        // deepCopy leaves the stored row of 71 unchanged, while the copy gets id 72 and its own
        // name.
        JsonObject second = backend.store.byId("students", "71").deepCopy();
        second.addProperty("id", "72");
        second.addProperty("name", "李小米");
        backend.store.insert("students", second);
        ParentriliAct act = build(ParentriliAct.class, entry(home, R.id.tv_book_checkon)).get();
        KCalendar cal = act.findViewById(R.id.calendar_parent);
        // The absence today is drawn as cq02. The counts show 缺勤:1 and nothing else.
        waitFor("absent today", () -> Integer.valueOf(R.drawable.cq02).equals(mark(cal, today)));
        waitFor("the ratio", () -> text(act, R.id.tv_parent_kq1).equals("本月孩子出勤天数比:0/1"));
        assertEquals("缺勤:1   病假:0   事假:0    其他:0", text(act, R.id.tv_parent_kq3));

        // Stepping back a month shows the 事假 mark as cq04 and a count of one 事假.
        click(act, R.id.linear_calendar_last);
        waitFor("last month", () -> Integer.valueOf(R.drawable.cq04).equals(mark(cal, lastMonth + "-10")));
        waitFor("its numbers", () -> text(act, R.id.tv_parent_kq3).equals("缺勤:0   病假:0   事假:1    其他:0"));

        choose(act, R.id.edit_parent_kids, "李小米"); // the other child's month: no marks of the first
        waitForToast("本月暂无考勤记录");
        // The first child's mark on the 10th no longer shows.
        assertNull(mark(cal, lastMonth + "-10"));
        waitFor("its numbers", () -> text(act, R.id.tv_parent_kq3).equals("缺勤:0   病假:0   事假:0    其他:0"));
    }

    @Test
    public void noFutureDaysOrMonthsAndNoClassForStatistics() {
        rollList("71");
        RilinameAct act = classMonth(TEACHER);
        waitFor("the list", () -> text(act, R.id.tv_createname).equals("编辑本月名单"));
        // Moving to the next month is refused with a toast.
        click(act, R.id.linear_calendar_next);
        waitForToast("不能创建未来的点名册!");
        String tomorrow = DateUtil.adddayFormat(today);
        if (tomorrow.startsWith(month)) { // every day but the month's last has a future day to tap
            tapDay(act.findViewById(R.id.calendar), tomorrow);
            waitForToast("不能创建未来名单!");
        }
        // Neither refusal started a screen.
        assertNull(shadowOf(act).getNextStartedActivity());

        // The leader has chosen no class here, so the statistics refuse to open.
        RilinameAct leader = build(RilinameAct.class, entry(signIn(LEADER), R.id.tv_book_checkon)).get();
        click(leader, R.id.app_add_click);
        waitForToast("请选择班级!");
    }

    @Test
    public void aRollListNeedsAChild() {
        rollList("71");
        RilinameAct act = classMonth(TEACHER);
        waitFor("the list", () -> text(act, R.id.tv_createname).equals("编辑本月名单"));
        click(act, R.id.tv_createname);
        ConCreatnameAct form = next(act, ConCreatnameAct.class);
        // Submitting the form at once is refused, and the stored list keeps its single id.
        click(form, R.id.app_add_click);
        waitForToast("请选择学生");
        assertEquals("[\"71\"]", backend.store.first("signForms", "classId", "21").get("studentIds").toString());
    }

    // ---- schedule ----

    @Test
    public void parentSeesTheChildsClassScheduleByMonth() {
        // Only 501 should show for the parent: 502 belongs to class 22 and 503 to last month.
        schedule("501", "21", month + "-10", "亲子运动会");
        schedule("502", "22", month + "-11", "大班春游");
        schedule("503", "21", DateUtil.dateFormat(month) + "-12", "家长会");
        CalendarAct act = build(CalendarAct.class, entry(signIn(PARENT), R.id.image_home_rili)).get();
        ListView list = act.findViewById(R.id.list_rili);
        waitFor("the month", () -> count(list) == 1);
        assertEquals("亲子运动会", rowText(list, 0, R.id.tv_calendar_title));
        // The date column shows the day of month with 日, so month + "-10" appears as "10日".
        assertEquals("10日", rowText(list, 0, R.id.tv_calendar_date));

        click(act, R.id.image_calendar_last);
        waitFor("last month", () -> count(list) == 1 && rowText(list, 0, R.id.tv_calendar_title).equals("家长会"));
        click(act, R.id.tv_caleader_time); // the picker's day takes its month
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Confirming the picker puts its current month back in the title, and the list reloads
        // that month.
        assertEquals(month, text(act, R.id.tv_caleader_time));
        waitFor("this month", () -> count(list) == 1 && rowText(list, 0, R.id.tv_calendar_title).equals("亲子运动会"));
    }

    @Test
    public void teacherPublishesAnEntry() {
        CalendarAct list = build(CalendarAct.class, entry(signIn(TEACHER), R.id.image_home_rili)).get();
        click(list, R.id.app_add_click);
        IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        NewCalendarAct act;
        synchronized (backend.store) { // the class field tapped before the server answers
            act = build(NewCalendarAct.class, started.intent).get();
            click(act, R.id.edit_Calendetail_name);
            // Cancelling the class dialog before any class has arrived leaves the field empty,
            // which the 请先选择班级 toast below confirms.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_change_cancle).performClick();
        }
        android.widget.GridView icons = act.findViewById(R.id.grid_image);
        // Waits for four icons and one class. listdata is read by reflection because the test has
        // no other way to see how many classes loaded.
        waitFor("icons and classes", () -> icons.getAdapter().getCount() == 4 && ((List<?>) field(act, "listdata")).size() == 1);
        click(act, R.id.app_add_click);
        waitForToast("请先选择班级");

        click(act, R.id.edit_newcanleader_time);
        // Confirming the untouched picker takes today's date.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(today, text(act, R.id.edit_newcanleader_time));
        click(act, R.id.edit_Calendetail_name);
        Dialog classes = ShadowDialog.getLatestDialog();
        ListView lv = classes.findViewById(R.id.lv_more_change);
        // Picks class row 0 and confirms, which fills the field with 小一班.
        lv.performItemClick(null, 0, 0);
        classes.findViewById(R.id.btn_change_ok).performClick();
        assertEquals("小一班", text(act, R.id.edit_Calendetail_name));
        type(act, R.id.edit_Calendetail_title, "亲子运动会");
        type(act, R.id.edit_Calendetail_content, "周五上午在操场");
        // Icon item 1 is stored as icon 302, as asserted below.
        icons.performItemClick(null, 1, 1);
        click(act, R.id.app_add_click);
        waitForToast("发布成功");

        JsonObject s = backend.store.first("schedules", "title", "亲子运动会");
        assertEquals(today, s.get("dateTime").getAsString());
        assertEquals("[\"21\"]", s.get("classIds").toString());
        assertEquals("302", s.get("icon").getAsString());
        // Hands the editor's result code back so the list reloads and shows the new entry.
        shadowOf(list).receiveResult(started.intent, shadowOf(act).getResultCode(), null);
        ListView rows = list.findViewById(R.id.list_rili);
        waitFor("the new entry", () -> count(rows) == 1 && rowText(rows, 0, R.id.tv_calendar_title).equals("亲子运动会"));
    }

    @Test
    public void teacherEditsAndDeletesEntries() {
        schedule("501", "21", month + "-10", "亲子运动会");
        schedule("502", "21", month + "-11", "春游");
        CalendarAct act = build(CalendarAct.class, entry(signIn(TEACHER), R.id.image_home_rili)).get();
        ListView list = act.findViewById(R.id.list_rili);
        waitFor("the month", () -> count(list) == 2);

        // Tapping a row shows its bar (linear_hor) with the edit and delete actions.
        tap(list, 0);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.linear_hor).getVisibility());
        // The edit action is clicked on a newly built row, so only a listener the adapter set on
        // it can react.
        row(list, 0).findViewById(R.id.linear_edit).performClick();
        IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
        NewCalendarAct edit = build(NewCalendarAct.class, started.intent).get();
        // The editor loads the entry asynchronously, so its title is awaited before the other
        // fields are checked.
        waitFor("the entry", () -> text(edit, R.id.edit_Calendetail_title).equals("亲子运动会"));
        assertEquals("小一班", text(edit, R.id.edit_Calendetail_name));
        assertEquals(month + "-10", text(edit, R.id.edit_newcanleader_time));
        type(edit, R.id.edit_Calendetail_title, "亲子运动会（改期）");
        click(edit, R.id.app_add_click);
        waitForToast("修改成功");
        JsonObject s = row("schedules", "501");
        assertEquals("亲子运动会（改期）", s.get("title").getAsString());
        assertEquals("[\"21\"]", s.get("classIds").toString());
        // Classes and icon keep their earlier values; only the title was changed.
        assertEquals("301", s.get("icon").getAsString());
        shadowOf(act).receiveResult(started.intent, shadowOf(edit).getResultCode(), null);
        // After the result is handed back, the list still has two entries and the first carries
        // the new title.
        waitFor("the new title", () -> count(list) == 2 && rowText(list, 0, R.id.tv_calendar_title).equals("亲子运动会（改期）"));

        tap(list, 1);
        row(list, 1).findViewById(R.id.linear_del).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 确定
        waitForToast("删除成功");
        // The entry is gone from the store, and the list already shows one row without any further
        // wait.
        assertNull(row("schedules", "502"));
        assertEquals(1, count(list));
    }
}
