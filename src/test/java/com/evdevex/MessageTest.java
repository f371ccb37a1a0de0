/*
 * Drives the message screens end to end against backend.store. Each test seeds users, students or
 * messages, then signs a user in. It walks the screens by clicking views and answering the pickers
 * they start. It then checks both what the screens show and the rows the store kept. The helpers
 * build on one another: messages() opens the list, compose() opens the writing screen from it, and
 * open() reads one item. Every step whose answer comes back later is followed by settle() or a
 * waitFor, so no assertion reads a screen before its data is in. Some tests hold the store's
 * monitor so that a tap lands before a pending answer, as their own comments note.
 */
package com.evdevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.evdevex.home.HomeAct;
import com.evdevex.home.MessageAct;
import com.evdevex.home.SelectVideoAct;
import com.evdevex.home.message.MesContentAct;
import com.evdevex.home.message.NewThMessageAct;
import com.evdevex.home.photoalbum.ChooseStudentAct;
import com.evdevex.home.photoalbum.PhotoDetailsAct;
import com.evdevex.juyan.R;
import com.evdevex.until.VideoUtils;
import com.evdevex.view.VideoViewPlayerAct;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Messages: the list, reading, replies, deleting, a parent's message to teachers, staff's message (with the daily report)
 * to children's parents, playing videos. */
public class MessageTest extends AppTest {
    /**
     * The seeded send time is today's ISO date plus a fixed 08:30, in the form yyyy-MM-dd HH:mm.
     * This puts seeded messages in the current month's page, and the read screen shows this exact
     * string as the send time.
     */
    private static final String TODAY = LocalDate.now() + " 08:30";

    /** Waits until no request holds its progress dialog. */
    private static void settle() {
        // Only ProgressDialogs that are still showing count. A dismissed one left in the shown
        // list does not block the wait, and any other dialog, such as a picker, is ignored.
        waitFor("replies", () -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /**
     * Signs the user in and taps the home screen's message entry, settling before it returns.
     * Tests still wait on rows() when they need a given count.
     */
    private MessageAct messages(String user) {
        HomeAct home = signIn(user);
        click(home, R.id.image_home_message);
        MessageAct list = next(home, MessageAct.class);
        settle();
        return list;
    }

    /**
     * The list's add button starts the writing screen. That screen is settled too, so its own
     * requests have finished before the test types.
     */
    private NewThMessageAct compose(String user) {
        MessageAct list = messages(user);
        click(list, R.id.app_add_click);
        NewThMessageAct compose = next(list, NewThMessageAct.class);
        settle();
        return compose;
    }

    /** Picks a picture and a video: answers the two pickers the screen opens. */
    private File attach(NewThMessageAct compose) throws Exception {
        // The picture is a real copy of a drawable from the app's resources, so the screen gets a
        // readable image file.
        File pic = File.createTempFile("pic", ".png");
        Files.copy(Paths.get("src/main/res/drawable/head.png"), pic.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Order matters here: each click starts a picker for a result, and answer() must take that
        // very request before the next click starts another.
        click(compose, R.id.image_addpic);
        answer(compose, Activity.RESULT_OK, new Intent().putExtra("intent_selected_picture", new ArrayList<>(List.of(pic.getPath()))));
        File clip = File.createTempFile("clip", ".mp4");
        Files.write(clip.toPath(), "a small clip".getBytes());
        click(compose, R.id.image_addsp);
        ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(2).performClick(); // 选择手机中的视频
        // The video picker's answer carries the file in its path extra and comes back with result
        // code 45, not RESULT_OK. The counter check after it shows the screen accepted it.
        answer(compose, 45, new Intent().putExtra("path", clip.getPath()));
        // One picture plus one video both count toward the same limit of 10 files shown by this
        // counter.
        assertEquals("2/ 10", text(compose, R.id.tv_mes_numb));
        // Returns the clip so callers can compare its path with the path the players receive.
        return clip;
    }

    /**
     * Replays a result for the activity most recently started for a result. receiveResult matches
     * that intent back to its request code, so the screen's onActivityResult runs as if the picker
     * had answered.
     */
    private static void answer(Activity a, int result, Intent data) {
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, result, data);
    }

    /** A message as the backend keeps it, from the user about the child. */
    private String seed(String from, String studentId, String content, String sendTime) {
        // The sender's groupid decides the direction. Any value other than "1" sends to parents,
        // with receiverGroupid "1" and no receiverUids. A sender in group "1" writes to group "2"
        // with receiver ['62'], the same shape a parent's real send stores.
        JsonObject u = row("users", from);
        boolean toParents = !"1".equals(u.get("groupid").getAsString());
        // Starts from empty arrays and an empty icon so every field the screens read exists. Tests
        // may add pictures or videos to these arrays afterwards.
        JsonObject m = JsonParser.parseString("{pics:[],videos:[],basicInfo:[],detail:[],readBy:[],icon:''}").getAsJsonObject();
        m.addProperty("senderUid", from);
        m.addProperty("sender", u.get("name").getAsString());
        m.addProperty("senderCname", u.get("cname").getAsString());
        m.addProperty("receiverGroupid", toParents ? "1" : "2");
        m.add("receiverUids", JsonParser.parseString(toParents ? "[]" : "['62']"));
        m.addProperty("studentId", studentId);
        m.addProperty("content", content);
        m.addProperty("sendTime", sendTime);
        // Returns the id the store assigned; tests use it to look the row up again or to open the
        // message directly.
        return backend.store.insert("messages", m).get("id").getAsString();
    }

    /**
     * Counts messages only. Because the head view sits at position 0, the first message is
     * position 1, which is why tests call title(list, 1) and open(list, 1).
     */
    private static int rows(MessageAct list) {
        return ((ListView) list.findViewById(R.id.list_message)).getAdapter().getCount() - 1; // less the head view
    }

    private static String title(MessageAct list, int position) {
        ListView lv = list.findViewById(R.id.list_message);
        // Draws the row fresh from the adapter with no recycled view, so the title is what the
        // adapter would show right now.
        return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(R.id.tv_adapterinfor_title)).getText().toString();
    }

    /** The list of the popup last shown. */
    private static ListView popup() {
        // Reads the newest popup the app showed. Each filter click shows a new popup, so this
        // reads the one just opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_pop);
    }

    /** Opens the filter's popup once its choices are in, and picks one. */
    private static void pick(MessageAct list, int filter, int choices, int position) {
        // The choices come from a request, so the click is repeated inside the wait. Each try
        // reopens the popup and reads its count until it reaches the expected number, for example
        // 2 classes or 3 students.
        waitFor("choices", () -> {
            click(list, filter);
            return popup().getAdapter().getCount() == choices;
        });
        // Item clicks go through the popup's list with no view, the way the screen's listener
        // receives them. settle() then lets the filtered list reload.
        popup().performItemClick(null, position, 0);
        settle();
    }

    private static MesContentAct open(MessageAct list, int position) {
        ListView lv = list.findViewById(R.id.list_message);
        // Tapping a row starts the reading screen, but its content arrives later. Waiting on the
        // head's content text keeps tests from reading an empty head.
        lv.performItemClick(null, position, 0);
        MesContentAct read = next(list, MesContentAct.class);
        waitFor("message", () -> !text(head(read), R.id.tv_mes_content).isEmpty());
        return read;
    }

    private static View head(MesContentAct read) {
        ListView lv = read.findViewById(R.id.list_mescontent);
        // Position 0 of the reading list is the message itself; replies follow from position 1.
        return lv.getAdapter().getView(0, null, lv);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The key/value rows of a box in the head view, as "key value". */
    private static List<String> lines(View head, int box) {
        // Reads the box's children in order, so the returned list follows the order in which the
        // screen added the rows.
        List<String> out = new ArrayList<>();
        ViewGroup g = head.findViewById(box);
        for (int i = 0; i < g.getChildCount(); i++) {
            out.add(text(g.getChildAt(i), R.id.tv_info_type_key) + " " + text(g.getChildAt(i), R.id.tv_info_type_value));
        }
        return out;
    }

    private JsonObject lastMessage() {
        List<JsonObject> all = backend.store.table("messages");
        // Takes the last row of the table as the newest message. That is the one just sent
        // whenever tests call this after a send succeeds.
        return all.get(all.size() - 1);
    }

    private static int replies(MesContentAct read) {
        // Subtracts the head at position 0, so a result of 1 means one reply below the message.
        return ((ListView) read.findViewById(R.id.list_mescontent)).getAdapter().getCount() - 1;
    }

    @Test
    public void parentWritesToTheChildsTeacher() throws Exception {
        // A second teacher of class 21 is added so the teacher dialog has two entries. Item 0 is
        // still the first teacher, as the check inside the loop asserts.
        backend.store.insert("users", JsonParser.parseString(
                "{name:'王老师',groupid:'2',schoolId:'1',classIds:['21'],isCheck:'已审核'}").getAsJsonObject());
        NewThMessageAct compose = compose(PARENT);
        // For a parent, the linear_ver section is gone.
        assertEquals(View.GONE, compose.findViewById(R.id.linear_ver).getVisibility());
        type(compose, R.id.edit_mesth_content, "孩子今天有点咳嗽，请多照顾");
        attach(compose);
        click(compose, R.id.app_title_tv_right);
        waitForToast("请选择老师"); // after the video's upload; the next send uploads it again
        for (int teacher : new int[]{1, 0}) { // a second choice replaces the first
            click(compose, R.id.edit_choose_name);
            AlertDialog teachers = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("李老师", teachers.getListView().getAdapter().getItem(0));
            // clickOnItem checks the entry and the positive button confirms it. The stored
            // receiverUids ["62"] below show that item 0, the last pick, was kept.
            shadowOf(teachers).clickOnItem(teacher);
            teachers.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        click(compose, R.id.app_title_tv_right);
        waitForToast("发送成功");
        assertTrue(compose.isFinishing());
        // Destroys the finished screen by hand. The check after it expects no receiver for the
        // ccccnm action to remain registered.
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(compose);
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("ccccnm")).isEmpty());

        JsonObject m = lastMessage();
        // The message is stored with child 71 and one picture and one video, each counted once
        // even though the video was uploaded twice.
        assertEquals("[\"62\"]", m.get("receiverUids").toString());
        assertEquals("71", m.get("studentId").getAsString());
        assertEquals(1, m.getAsJsonArray("pics").size());
        assertEquals(1, m.getAsJsonArray("videos").size());

        // it reaches the teacher: unread on home, then in the list
        HomeAct home = signIn(TEACHER);
        // The teacher's home badge shows 1 unread before the list is opened. The row title joins
        // the child's name with the class name.
        waitFor("badge", () -> "1".equals(text(home, R.id.tv_homepoint_mes)));
        click(home, R.id.image_home_message);
        MessageAct list = next(home, MessageAct.class);
        waitFor("list", () -> rows(list) == 1);
        assertEquals("张小宝(小一班)", title(list, 1));
    }

    @Test
    public void teacherSendsTheDailyReportToTheChildsParents() {
        NewThMessageAct compose = compose(TEACHER);
        click(compose, R.id.edit_choose_name);
        ChooseStudentAct choose = next(compose, ChooseStudentAct.class);
        settle();
        ExpandableListView tree = choose.findViewById(R.id.expand_choose_student);
        // Checking group 0's box in the expandable tree selects its students. The add button sets
        // the result that answer() hands back with code 100, which fills the name field.
        tree.getExpandableListAdapter().getGroupView(0, false, null, tree).findViewById(R.id.iv_check_group).performClick();
        click(choose, R.id.app_add_click);
        answer(compose, 100, shadowOf(choose).getResultIntent());
        assertEquals("张小宝", text(compose, R.id.edit_choose_name));

        type(compose, R.id.edit_mesth_content, "今天的在园情况");
        click(compose, R.id.image_more);
        // Each click picks one report choice or ticks a box, and the detail rows asserted later
        // pair these picks, in this order, with their labels. The two ticks open the morning and
        // afternoon temperature inputs, and image_food_tj adds a food row.
        for (int id : new int[]{R.id.zheng_huo, R.id.rbtn_jk, R.id.rbt_tw_1, R.id.rbtn_eat_2, R.id.rbt_sleep_3,
                R.id.cb_animal_morning, R.id.cb_animal_afternoon, R.id.image_food_tj}) {
            click(compose, id);
        }
        type(compose, R.id.edit_animal_morning, "36.5");
        type(compose, R.id.edit_animal_afternoon, "36.8");
        // In the first food row, the start time comes from the wheel dialog and the text is set
        // directly. Together they give the "00 00" food line in the basic box.
        View food = ((ViewGroup) compose.findViewById(R.id.list_newmes_food)).getChildAt(0);
        food.findViewById(R.id.edit_food_start).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick(); // the wheels' 00 时 00 分
        ((TextView) food.findViewById(R.id.edit_food_input)).setText("苹果");
        click(compose, R.id.app_title_tv_right);
        waitForToast("发送成功");
        JsonObject m = lastMessage();
        assertEquals("71", m.get("studentId").getAsString());
        // A staff sender's message is stored for group 1, with the child chosen in the tree.
        assertEquals("1", m.get("receiverGroupid").getAsString());

        // the parent opens it and sees the report rows
        MessageAct list = messages(PARENT);
        waitFor("list", () -> rows(list) == 1);
        View head = head(open(list, 1));
        assertEquals("李老师", text(head, R.id.tv_mes_name));
        // Both boxes fill only after the message loads, so the wait needs all 5 detail rows and 2
        // basic rows before comparing them.
        waitFor("report", () -> lines(head, R.id.linear_mes_detail).size() == 5 && lines(head, R.id.linear_mes_bas).size() == 2);
        assertEquals(List.of("整体表现 活跃", "身体状况 健康", "体温 正常", "就餐情况 较多", "睡眠时长 1-1.5h"),
                lines(head, R.id.linear_mes_detail));
        assertEquals(List.of("体温测试 上午36.5 下午36.8", "特定食物 00 00 苹果"), lines(head, R.id.linear_mes_bas));
    }

    @Test
    public void composingChecksItsInput() {
        // Each send below is refused by a different check, in the screen's order: empty text, no
        // student, a ticked temperature without its value, then an incomplete food row. None of
        // them stores a message.
        NewThMessageAct compose = compose(TEACHER);
        click(compose, R.id.app_title_tv_right);
        waitForToast("不可以交白卷哦~");
        type(compose, R.id.edit_mesth_content, "通知");
        click(compose, R.id.app_title_tv_right);
        waitForToast("请选择学生");
        click(compose, R.id.edit_choose_name);
        // Hands back a student id list and a name list as the chooser's result would, without
        // opening the chooser.
        answer(compose, 100, new Intent().putStringArrayListExtra("students", new ArrayList<>(List.of("71")))
                .putStringArrayListExtra("name", new ArrayList<>(List.of("张小宝"))));
        click(compose, R.id.cb_animal_morning);
        click(compose, R.id.app_title_tv_right);
        waitForToast("请填写上午体温测试");
        type(compose, R.id.edit_animal_morning, "36.5"); // the afternoon's is not asked for
        click(compose, R.id.image_food_tj);
        click(compose, R.id.app_title_tv_right);
        waitForToast("请完善特定食物的第1行内容");
        click(compose, R.id.image_addpic);
        // Ten paths fill the limit exactly, so the next tap on the picture button is refused with
        // the limit toast.
        answer(compose, Activity.RESULT_OK, new Intent().putExtra("intent_selected_picture",
                new ArrayList<>(Collections.nCopies(10, "/sdcard/a.jpg"))));
        click(compose, R.id.image_addpic);
        waitForToast("最多10个文件!");
        assertTrue(backend.store.table("messages").isEmpty());

        // A parent must pick a teacher; text alone is not enough to send.
        NewThMessageAct parent = compose(PARENT);
        type(parent, R.id.edit_mesth_content, "老师好");
        click(parent, R.id.app_title_tv_right);
        waitForToast("请选择老师");

        // The video chooser, opened on its own with nothing picked, refuses its add button.
        SelectVideoAct videos = open(SelectVideoAct.class, new Intent());
        click(videos, R.id.app_add_click);
        waitForToast("请选择视频");
    }

    @Test
    public void teacherBrowsesByMonthClassAndStudent() {
        // A second child in class 21 gives the student filter a third entry and brings one message
        // of its own.
        backend.store.insert("students", JsonParser.parseString(
                "{id:'72',name:'李小花',gradeId:'21',schoolId:'1',parentUid:'64',status:'已审核'}").getAsJsonObject());
        // Seeds eleven messages about child 71 this month, one about child 72, and one dated a
        // month back. That makes 12 rows this month, with 10 on the first page.
        for (int i = 0; i < 11; i++) {
            seed("63", "71", "第" + i + "条", TODAY);
        }
        seed("62", "72", "小花的消息", TODAY);
        seed("63", "71", "上个月的消息", LocalDate.now().minusMonths(1) + " 09:00");
        MessageAct list = messages(TEACHER);
        waitFor("first page", () -> rows(list) == 10);
        // Loading the footer appends the next page: the remaining message about 71 plus 72's
        // message bring the count to 12.
        list.onFooterLoad(null);
        waitFor("second page", () -> rows(list) == 12);
        // Stepping to the previous month shows only the older message. Stepping forward reloads
        // this month from its first page, back to 10 rows.
        click(list, R.id.image_clean_last);
        waitFor("last month", () -> rows(list) == 1);
        click(list, R.id.image_clean_next);
        waitFor("this month", () -> rows(list) == 10);

        // The student filter refuses to open until a class has been chosen.
        click(list, R.id.edit_mes_allstudents);
        waitForToast("请先选择班级");
        // The class popup has 2 entries, and item 1 is the class. The student popup then has 3
        // entries, and item 2 is the added child, which narrows the list to her single message.
        pick(list, R.id.edit_mes_allclass, 2, 1);
        assertEquals("小一班", text(list, R.id.edit_mes_allclass));
        pick(list, R.id.edit_mes_allstudents, 3, 2);
        waitFor("李小花's", () -> rows(list) == 1);
        assertEquals("李小花(小一班)", title(list, 1));
    }

    @Test
    public void leaderSwitchesClassBeforeItsStudentsArrive() {
        // The added child is in class 22, so only a pick of that class lists her.
        backend.store.insert("students", JsonParser.parseString(
                "{id:'72',name:'李小花',gradeId:'22',schoolId:'1',parentUid:'64',status:'已审核'}").getAsJsonObject());
        seed("62", "72", "小花的消息", TODAY);
        MessageAct list = messages(LEADER);
        // Once loaded, the leader's class popup lists 3 entries.
        waitFor("classes", () -> {
            click(list, R.id.edit_mes_allclass);
            return popup().getAdapter().getCount() == 3;
        });
        synchronized (backend.store) { // 大一班 is picked before 小一班's students arrive
            popup().performItemClick(null, 1, 0);
            click(list, R.id.edit_mes_allclass);
            popup().performItemClick(null, 2, 0);
        }
        // After the quick switch, the student popup has 2 entries, those of the class picked last.
        // Its item 1 brings that child's single message.
        pick(list, R.id.edit_mes_allstudents, 2, 1);
        waitFor("李小花's", () -> rows(list) == 1);
        assertEquals("李小花(大一班)", title(list, 1));
    }

    @Test
    public void parentReadsATeachersMessage() {
        String id = seed("62", "71", "明天带水彩笔", TODAY);
        JsonObject m = row("messages", id);
        // The returned row is changed in place after seeding, giving the message one picture url
        // and one stored video id.
        m.getAsJsonArray("pics").add(backend.address() + "files/pic.png");
        m.getAsJsonArray("videos").add(backend.store.insert("videos", JsonParser.parseString("{url:'clip.mp4'}").getAsJsonObject()).get("id"));
        MessageAct list = messages(PARENT);
        waitFor("list", () -> rows(list) == 1);
        MesContentAct read = open(list, 1);
        View head = head(read);
        assertEquals("明天带水彩笔", text(head, R.id.tv_mes_content));
        // The people box lists send time, sender and receiver in that order, with the send time
        // exactly as seeded.
        assertEquals(List.of("发送时间 " + TODAY, "发送人 李老师", "接收人 张小宝"), lines(head, R.id.linear_mes_poplpe));
        // Opening the message adds the reader's uid to readBy.
        assertTrue(row("messages", id).getAsJsonArray("readBy").toString().contains("63"));

        ViewGroup tiles = head.findViewById(R.id.linear_mes_image);
        // There is one tile per picture, then one per video. The picture tile opens the photo
        // screen with the picture list, and the video tile shows its play icon.
        assertEquals(2, tiles.getChildCount());
        tiles.getChildAt(0).findViewById(R.id.iv_image).performClick();
        Intent photos = shadowOf(read).getNextStartedActivity();
        assertEquals(PhotoDetailsAct.class.getName(), photos.getComponent().getClassName());
        assertEquals(List.of(backend.address() + "files/pic.png"), photos.getStringArrayListExtra("images"));
        assertEquals(View.VISIBLE, tiles.getChildAt(1).findViewById(R.id.iv_video).getVisibility());
    }

    @Test
    public void replyingToAMessage() {
        String id = seed("62", "71", "今天表现很好", TODAY);
        MesContentAct read = open(messages(PARENT), 1);
        click(read, R.id.tv_info_reply);
        // An empty reply is refused before anything is sent.
        waitForToast("回复内容不能为空");
        type(read, R.id.et_info_conetn, "谢谢老师");
        click(read, R.id.tv_info_reply);
        waitFor("reply shown", () -> replies(read) == 1);
        // A sent reply clears the input. It is stored against "message:" plus the message id, with
        // the reader's uid and the message's child.
        assertEquals("", text(read, R.id.et_info_conetn));
        JsonObject reply = backend.store.first("replies", "target", "message:" + id);
        assertEquals("谢谢老师", reply.get("content").getAsString());
        assertEquals("63", reply.get("uid").getAsString());
        assertEquals("71", reply.get("studentId").getAsString()); // the message's child

        // the leader sees the thread and may address the parent
        MesContentAct leader = open(messages(LEADER), 1);
        waitFor("replies", () -> replies(leader) == 1);
        ListView thread = leader.findViewById(R.id.list_mescontent);
        // Tapping reply position 1 (position 0 is the message) puts "@" and the replier's name
        // into the input's hint.
        thread.performItemClick(null, 1, 0);
        assertEquals("@张妈妈", ((TextView) leader.findViewById(R.id.et_info_conetn)).getHint().toString());
    }

    @Test
    public void onlyTheSenderDeletesAMessage() {
        // The message is sent by user 62, so the parent's delete is refused while the teacher's is
        // confirmed.
        String id = seed("62", "71", "请假通知", TODAY);
        MessageAct list = messages(PARENT);
        synchronized (backend.store) { // a tap before the message arrives does nothing
            click(open(MesContentAct.class, new Intent().putExtra("bundle", id)), R.id.app_title_tv_right);
        }
        MesContentAct parent = open(list, 1);
        click(parent, R.id.app_title_tv_right);
        waitForToast("本条消息不能删除!");

        // A reply is stored first, so the check after deleting shows that the message's replies go
        // with it.
        backend.store.insert("replies", JsonParser.parseString("{target:'message:" + id + "',uid:'63',groupid:'1',content:'好的'}").getAsJsonObject());
        MesContentAct teacher = open(messages(TEACHER), 1);
        click(teacher, R.id.app_title_tv_right);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("删除本条消息", shadowOf(confirm).getTitle().toString());
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 确认
        waitForToast("删除成功");
        // After success the screen finishes, and both the message row and its reply are gone.
        assertTrue(teacher.isFinishing());
        assertNull(row("messages", id));
        assertTrue(backend.store.table("replies").isEmpty());
    }

    @Test
    public void videosPlay() throws Exception {
        NewThMessageAct compose = compose(PARENT);
        // attach() leaves one picture and one video on the screen. The video tile in the grid
        // plays the local file path.
        File clip = attach(compose);
        // the picked video's preview plays the file itself
        GridView grid = compose.findViewById(R.id.grid_mescontent_video);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageViewvideo).performClick();
        VideoViewPlayerAct preview = next(compose, VideoViewPlayerAct.class);
        assertEquals(clip.getPath(), shadowOf((VideoView) preview.findViewById(R.id.video_view)).getVideoPath());
        // as does VideoUtils' preview of a video taken from the device
        RoboCursor found = new RoboCursor();
        found.setColumnNames(List.of("_id", "_data"));
        found.setResults(new Object[][]{{7, clip.getPath()}});
        Uri uri = Uri.parse("content://camera/video/7");
        shadowOf(app.getContentResolver()).setCursor(uri, found);
        ImageView tile = new ImageView(compose);
        VideoUtils.getLocalityVideo(compose, 200, Activity.RESULT_OK, new Intent().setData(uri), tile);
        tile.performClick();
        Intent local = shadowOf(compose).getNextStartedActivity();
        assertEquals(clip.getPath(), local.getStringExtra("bundle"));
        assertTrue(local.getBooleanExtra("sdk", false));

        // a sent video plays from the backend's address
        click(compose, R.id.edit_choose_name);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        type(compose, R.id.edit_mesth_content, "看视频");
        click(compose, R.id.app_title_tv_right);
        waitForToast("发送成功");
        MesContentAct read = open(messages(TEACHER), 1);
        ViewGroup tiles = head(read).findViewById(R.id.linear_mes_image);
        tiles.getChildAt(1).findViewById(R.id.iv_image).performClick();
        Intent play = shadowOf(read).getNextStartedActivity();
        VideoViewPlayerAct player;
        synchronized (backend.store) { // turned before the address arrives
            // The recreated player is the one checked, so the address must reach the instance that
            // exists after recreate().
            player = Robolectric.buildActivity(VideoViewPlayerAct.class, play).setup().recreate().get();
        }
        VideoView view = player.findViewById(R.id.video_view);
        waitFor("address", () -> shadowOf(view).getVideoURIString() != null);
        // The expected url is read from the video row the sent message points to, and it must lie
        // under the backend's files address.
        String url = row("videos", lastMessage().getAsJsonArray("videos").get(0).getAsString()).get("url").getAsString();
        assertEquals(url, shadowOf(view).getVideoURIString());
        assertTrue(url.startsWith(backend.address() + "files/"));
    }
}
