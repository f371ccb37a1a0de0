/*
 * Drives the notice screens end to end under Robolectric against the backend store inherited from
 * AppTest. Each test seeds rows, signs in as a parent, teacher or leader, and walks from home into
 * the notice list or a single notice. It then taps views and checks both what the screens show and
 * what ended up in backend.store. The helpers build on each other: notices opens the list and
 * waits for rows, and open then clicks the matching row and waits for the title, so a test always
 * gets a loaded screen.
 */
package com.evdevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evdevex.entity.NoticeObj;
import com.evdevex.home.HomeAct;
import com.evdevex.home.NoticeAct;
import com.evdevex.home.notice.FilePreViewActivity;
import com.evdevex.home.notice.NoticeContentAct;
import com.evdevex.home.notice.SendNoticeAct;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseWebviewAc;
import com.evdevex.until.DateUtil;
import com.evdevex.until.FileUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/** Notices: the list, sending, reading, replies, deleting, reminding the classes that have not read, attachments. */
public class NoticeTest extends AppTest {
    /**
     * Computed once for the class; every sendTime is built as this prefix plus "-DD HH:MM", so
     * these notices fall in the month the list opens on.
     */
    private static final String THIS_MONTH = DateUtil.getMonthNow();

    /**
     * Runs before each test; without it the seeded notice 101 could lie outside the month the list
     * shows, and every count below would be one short.
     */
    @Before
    public void seededNoticeIsThisMonths() {
        row("notices", "101").addProperty("sendTime", THIS_MONTH + "-01 09:00");
    }

    /** A notice of this month from the teacher to the classes. */
    private JsonObject notice(String id, String title, String... classIds) {
        // Gson's lenient parser accepts the single quotes. readBy holds only the sender's uid 62,
        // so every parent starts out unread, and allowReply '1' lets replies in.
        JsonObject n = JsonParser.parseString("{'schoolId':'1','content':'内容','senderUid':'62','sender':'李老师',"
                + "'icon':'','allowReply':'1','pics':[],'videoIds':[],'attachDetail':[],'readBy':['62']}").getAsJsonObject();
        n.addProperty("id", id);
        n.addProperty("title", title);
        // The minute is the id's last two characters, so later ids sort as newer: "210" gives "-02
        // 10:10" and "220" gives "-02 10:20". Ids shorter than two characters would make substring
        // throw.
        n.addProperty("sendTime", THIS_MONTH + "-02 10:" + id.substring(id.length() - 2));
        JsonArray classes = new JsonArray();
        for (String c : classIds) {
            classes.add(c);
        }
        n.add("classIds", classes);
        // Callers keep the returned row and may edit it, as the reply test does when it sets
        // allowReply to "2".
        return backend.store.insert("notices", n);
    }

    /**
     * Waits for at least one row, so this helper can't open a list that is expected to be empty.
     */
    private NoticeAct notices(HomeAct home) {
        click(home, R.id.image_home_notice);
        NoticeAct list = next(home, NoticeAct.class);
        waitFor("notices", () -> listView(list).getCount() > 0);
        return list;
    }

    private static ListView listView(NoticeAct list) {
        return (ListView) list.findViewById(R.id.list_notice);
    }

    private static NoticeObj item(NoticeAct list, int i) {
        // Reads the adapter's data object rather than a bound view, so checks such as getIsRead
        // see model values.
        return (NoticeObj) listView(list).getAdapter().getItem(i);
    }

    /** The text a list row shows in the view with that id. */
    private static String shown(ListView lv, int position, int id) {
        // Binds a fresh row with no convertView, so the text is what the adapter renders for that
        // position right now.
        View row = lv.getAdapter().getView(position, null, lv);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Signs in, opens the notice list from home and the notice with that id from the list. */
    private NoticeContentAct open(String who, String id) {
        NoticeAct list = notices(signIn(who));
        // Clicks every row whose id matches; the seeded ids are unique, so at most one click
        // happens.
        for (int i = 0; i < listView(list).getCount(); i++) {
            if (item(list, i).getId().equals(id)) {
                listView(list).performItemClick(null, i, 0);
            }
        }
        NoticeContentAct content = next(list, NoticeContentAct.class);
        // The title view stays empty until the notice detail has arrived, so a non-empty title
        // marks the screen as loaded.
        waitFor("notice shown", () -> !text(content, R.id.tv_notic_title).isEmpty());
        return content;
    }

    private static void clickIn(Dialog d, int id) {
        d.findViewById(id).performClick();
        // Idling the main looper lets the handlers posted by the dialog's listener run before the
        // test checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void parentsListShowsTheChildsClassUnreadAndPaged() {
        // i from 10 to 20 makes ids 210..220: eleven notices for class 21, timed 10:10 to 10:20.
        for (int i = 10; i < 21; i++) {
            notice("2" + i, "通知" + i, "21");
        }
        notice("301", "大一班通知", "22");
        HomeAct home = signIn(PARENT);
        // A badge of 12 is the eleven new notices plus 101, all unread by the parent. Notice 301
        // is for class 22 and is not counted.
        waitFor("badge", () -> "12".equals(text(home, R.id.tv_homepoint_notice)));

        NoticeAct list = notices(home);
        ListView lv = listView(list);
        // The first page holds 10 rows, newest first, so the 10:20 notice is at the top.
        assertEquals(10, lv.getCount());
        assertEquals("通知20", shown(lv, 0, R.id.tv_notico_title));
        assertEquals("0", item(list, 0).getIsRead());
        assertEquals(View.GONE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.linear_gg).getVisibility());
        // A null footer view still asks for the next page. That page brings the last new notice
        // and the older 101, which lands at index 11.
        list.onFooterLoad(null);
        waitFor("second page", () -> lv.getCount() == 12);
        assertEquals("秋游活动安排", item(list, 11).getTitle());
        // A third request finds nothing, which the list reports with a toast and no new rows.
        list.onFooterLoad(null);
        waitForToast("已无更多数据");

        // Stepping to the previous month finds no notices: a toast, and the list is emptied.
        click(list, R.id.imageview_notice_last);
        waitForToast("暂无数据");
        assertEquals(DateUtil.dateFormat(THIS_MONTH), text(list, R.id.tv_notice_time));
        assertEquals(0, lv.getCount());
    }

    @Test
    public void staffListFiltersByClassAndCountsUnreadParents() {
        // Only 301 is added, so the leader sees it and 101; 301 is newer and sits at row 0.
        notice("301", "大一班通知", "22");
        NoticeAct list = notices(signIn(LEADER));
        ListView lv = listView(list);
        assertEquals(2, lv.getCount());
        // Unread counts are per notice: 0 for 301, and 1 for 101, whose class-21 parent is missing
        // from readBy.
        assertEquals("0人未读", shown(lv, 0, R.id.tv_notic_no_read));
        assertEquals("1人未读", shown(lv, 1, R.id.tv_notic_no_read));

        // Position 0 of the popup is the all-classes entry, so class rows start at 1.
        pickClass(list, 1); // 小一班
        waitFor("class filter", () -> lv.getCount() == 1);
        assertEquals("秋游活动安排", item(list, 0).getTitle());
        pickClass(list, 2); // 大一班
        waitFor("class filter", () -> lv.getCount() == 2);
        assertEquals("大一班", text(list, R.id.tv_class_name));
    }

    private void pickClass(NoticeAct list, int position) {
        waitFor("class popup", () -> { // the popup opens once the class list has arrived
            click(list, R.id.rl_notic_class);
            // The popup is checked again after every tap, and the loop ends once the latest popup
            // window is showing.
            return shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing();
        });
        ListView classes = (ListView) shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.list_pop);
        assertEquals("全部", classes.getAdapter().getItem(0));
        // Clicking with a null view selects the class, and the list reloads through that filter.
        classes.performItemClick(null, position, 0);
    }

    @Test
    public void teacherSendsANoticeToAClassWithPictureAndVideo() throws Exception {
        HomeAct home = signIn(TEACHER);
        NoticeAct list = notices(home);
        click(list, R.id.app_add_click);
        SendNoticeAct send = next(list, SendNoticeAct.class);
        assertEquals("发送", text(send, R.id.app_title_tv_right));
        // An empty send is refused one field at a time: first the title, then the class once title
        // and content are typed.
        click(send, R.id.app_add_click);
        waitForToast("请填写公告标题");
        type(send, R.id.et_send_notic_title, "家长会");
        type(send, R.id.edit_notice_content, "周五下午三点开家长会");
        click(send, R.id.app_add_click);
        waitForToast("请选择班级");

        for (int twice = 0; twice < 2; twice++) { // a second confirm replaces the first
            waitFor("class dialog", () -> { // taps before the class list arrives do nothing
                click(send, R.id.rl_send_class);
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.lv_more_change) != null;
            });
            // In round one the test confirms with nothing chosen to get the content toast, then
            // selects row 0 (class 21). Round two confirms without touching the list, and the
            // label must still show the class.
            Dialog classes = ShadowDialog.getLatestDialog();
            ListView lv = (ListView) classes.findViewById(R.id.lv_more_change);
            if (twice == 0) {
                clickIn(classes, R.id.btn_change_ok);
                waitForToast("请选择内容");
                lv.performItemClick(null, 0, 0);
            }
            clickIn(classes, R.id.btn_change_ok);
        }
        assertEquals("小一班", text(send, R.id.tv_send_class));

        // A three-byte temp file serves as the picture; its path goes back as the picker result
        // under "intent_selected_picture".
        File pic = File.createTempFile("pic", ".jpg");
        Files.write(pic.toPath(), new byte[]{1, 2, 3});
        click(send, R.id.notice_image_addpic);
        Intent pick = shadowOf(send).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<>();
        picked.add(pic.getPath());
        shadowOf(send).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("intent_selected_picture", picked));
        File video = File.createTempFile("video", ".mp4");
        Files.write(video.toPath(), new byte[]{4, 5, 6, 7});
        click(send, R.id.notice_image_addsp);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(2).performClick();
        Intent choose = shadowOf(send).getNextStartedActivityForResult().intent;
        shadowOf(send).receiveResult(choose, 45, new Intent().putExtra("path", video.getPath()));
        // "2/5" counts the picture and the video together, out of 5.
        assertEquals("2/5", text(send, R.id.tv_send_notic_pic_num));
        // Turning replies off here is why the stored allowReply below is "2".
        click(send, R.id.rg_content_no);
        type(send, R.id.et_send_notic_title, "");
        click(send, R.id.app_add_click);
        // The title is cleared after the video was added, so the send is refused once before the
        // successful one.
        waitForToast("请填写公告标题"); // refused once the video is up; the next send uploads it again
        type(send, R.id.et_send_notic_title, "家长会");

        click(send, R.id.app_add_click);
        waitForToast("发布成功");
        assertTrue(send.isFinishing());
        // The screen finishes with result code 2 for the list that started it.
        assertEquals(2, shadowOf(send).getResultCode());
        // Destroying it by hand lets the next line check that no receiver is left registered for
        // the "ccccnm" action.
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(send);
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("ccccnm")).isEmpty());
        JsonObject sent = backend.store.first("notices", "title", "家长会");
        // The stored notice carries only class 21, the sender uid 62, one picture and one video
        // id.
        assertEquals("[\"21\"]", sent.get("classIds").toString());
        assertEquals("62", sent.get("senderUid").getAsString());
        assertEquals("2", sent.get("allowReply").getAsString());
        assertEquals(1, sent.getAsJsonArray("pics").size());
        assertEquals(1, sent.getAsJsonArray("videoIds").size());

        HomeAct parent = signIn(PARENT);
        // A badge of 2 is the new notice plus 101, both unread by the parent.
        waitFor("parent's badge", () -> "2".equals(text(parent, R.id.tv_homepoint_notice)));
        NoticeAct theirs = notices(parent);
        assertEquals("家长会", item(theirs, 0).getTitle());
        assertEquals("0", item(theirs, 0).getIsRead());
    }

    @Test
    public void parentReadsANoticeAndItIsNoLongerUnread() {
        // Opening the notice as the parent marks it read: uid 63 is added to readBy in the stored
        // row.
        NoticeContentAct content = open(PARENT, "101");
        assertEquals("秋游活动安排", text(content, R.id.tv_notic_title));
        assertEquals("王园长", text(content, R.id.tv_photodet_name));
        // The time line is the date, a tab and the weekday, so only its prefix is compared.
        assertTrue(text(content, R.id.tv_photodet_time).startsWith(THIS_MONTH + "-01\t星期"));
        assertEquals("秋游安排.txt", text(content, R.id.tv_file_name));
        // A parent sees neither the unread count nor the right-hand title action.
        assertEquals(View.GONE, content.findViewById(R.id.tv_notic_no_read).getVisibility());
        assertEquals(View.GONE, content.findViewById(R.id.app_title_tv_right).getVisibility());
        assertTrue(row("notices", "101").get("readBy").toString().contains("\"63\""));

        // A fresh home screen reloads the counts. With 101 read and no other notice left, the
        // badge is hidden.
        HomeAct again = open(HomeAct.class, new Intent());
        waitFor("badge cleared", () -> again.findViewById(R.id.tv_homepoint_notice).getVisibility() == View.GONE);
    }

    @Test
    public void parentRepliesWhenRepliesAreAllowed() {
        NoticeContentAct content = open(PARENT, "101");
        click(content, R.id.tv_notic_reply);
        waitForToast("回复内容不能为空");
        type(content, R.id.et_notic_edit, "收到，谢谢老师");
        click(content, R.id.tv_notic_reply);
        ListView replies = (ListView) content.findViewById(R.id.list_notice_mescontent);
        // The reply appears only after the backend answers, hence the wait.
        waitFor("reply shown", () -> replies.getCount() == 1);
        assertEquals("收到，谢谢老师", shown(replies, 0, R.id.tv_right_info_content));
        click(content, R.id.tv_notic_reply);
        waitForToast("回复内容不能为空");
        assertEquals("收到，谢谢老师", shown(replies, 0, R.id.tv_right_info_content)); // the replies stay
        // Replies are stored against the target "notice:101", with the replying uid and the
        // child's name.
        JsonObject stored = backend.store.first("replies", "target", "notice:101");
        assertEquals("63", stored.get("uid").getAsString());
        assertEquals("张小宝", stored.get("student").getAsString()); // the parent's child in the notice's class

        // Setting allowReply to "2" turns replies off for notice 201.
        notice("201", "不能回复", "21").addProperty("allowReply", "2");
        NoticeContentAct hidden = open(PARENT, "201");
        assertEquals(View.GONE, hidden.findViewById(R.id.ll_relay_conent).getVisibility());
        NoticeContentAct closed = open(TEACHER, "201"); // a teacher keeps the bar, and the app refuses
        type(closed, R.id.et_notic_edit, "我想回复");
        click(closed, R.id.tv_notic_reply);
        waitForToast("公告发布者设置不能回复");
        // Only the parent's first reply was ever stored; both refusals added nothing.
        assertEquals(1, backend.store.table("replies").size());
    }

    @Test
    public void senderOrLeaderDeletesANotice() {
        notice("201", "老师的公告", "21");
        // Notice 101 was sent by someone else, so the teacher's delete is refused with a toast.
        NoticeContentAct others = open(TEACHER, "101");
        click(others, R.id.app_add_click);
        waitForToast("不是您发布的公告,不能删除!");

        synchronized (backend.store) { // taps before the notice arrives do nothing
            // Opened straight from an intent that carries only the id, without going through the
            // list.
            NoticeContentAct early = open(NoticeContentAct.class, new Intent().putExtra("id", "201"));
            type(early, R.id.et_notic_edit, "好");
            click(early, R.id.tv_notic_reply);
            click(early, R.id.app_add_click);
        }
        NoticeContentAct own = open(TEACHER, "201");
        // For the sender, the right title action reads "删除" and asks for confirmation in a dialog
        // before deleting.
        assertEquals("删除", text(own, R.id.app_title_tv_right));
        click(own, R.id.app_add_click);
        clickIn(ShadowDialog.getLatestDialog(), R.id.btn_ok);
        waitForToast("删除成功");
        assertNull(row("notices", "201"));
        // After a delete the screen finishes with result code 4.
        assertEquals(4, shadowOf(own).getResultCode());

        notice("202", "又一条", "21");
        // A leader may delete a notice that someone else sent.
        NoticeContentAct leader = open(LEADER, "202");
        click(leader, R.id.app_add_click);
        clickIn(ShadowDialog.getLatestDialog(), R.id.btn_ok);
        waitForToast("删除成功");
        assertNull(row("notices", "202"));
    }

    @Test
    public void teacherRemindsTheClassesThatHaveNotRead() {
        NoticeContentAct content = open(TEACHER, "101");
        // Tapping the unread count opens a dialog that lists the classes with unread parents: here
        // class 21, with one parent.
        click(content, R.id.tv_notic_no_read);
        Dialog unread = ShadowDialog.getLatestDialog();
        ListView classes = (ListView) unread.findViewById(R.id.lv_class);
        waitFor("unread classes", () -> classes.getCount() == 1);
        assertEquals("小一班", shown(classes, 0, R.id.tv_class_name));
        assertEquals("1", shown(classes, 0, R.id.tv_class_num));
        // A prompt with no class selected is refused. After select-all, the prompt reminds the one
        // unread parent.
        clickIn(unread, R.id.tv_class_prompr);
        waitForToast("请选择要提醒的班级");
        clickIn(unread, R.id.tv_class_all);
        clickIn(unread, R.id.tv_class_prompr);
        waitForToast("已提醒1位家长");
        // The stored alert lists the class and the uid that were reminded, and the dialog closes
        // once it is sent.
        JsonObject alert = backend.store.first("noticeAlerts", "noticeId", "101");
        assertEquals("[\"21\"]", alert.get("classIds").toString());
        assertEquals("[\"63\"]", alert.get("uids").toString());
        assertFalse(unread.isShowing());
    }

    @Test
    public void attachmentIsPreviewedAndDownloaded() throws Exception {
        JsonObject bare = new JsonObject(); // neither preview nor download address
        bare.addProperty("name", "通讯录.xls");
        // The bare entry is appended after the seeded attachment, so it is child 1 of the file
        // list and the seeded file is child 0.
        row("notices", "101").getAsJsonArray("attachDetail").add(bare);
        NoticeContentAct content = open(PARENT, "101");
        JsonObject attachment = row("notices", "101").getAsJsonArray("attachDetail").get(0).getAsJsonObject();
        ViewGroup files = content.findViewById(R.id.ll_list_file);
        // Neither tap on the bare entry starts an activity, as the null next activity confirms.
        files.getChildAt(1).findViewById(R.id.tv_file_look).performClick();
        files.getChildAt(1).findViewById(R.id.tv_file_loading).performClick();
        assertNull(shadowOf(content).getNextStartedActivity());
        // findViewById on the screen returns the first tv_file_look in the view tree, which
        // belongs to the seeded file.
        click(content, R.id.tv_file_look);
        FilePreViewActivity preview = next(content, FilePreViewActivity.class);
        assertEquals("秋游安排.txt", text(preview, R.id.file_preview_name));
        assertEquals("预览", text(preview, R.id.file_preview_submit));
        click(preview, R.id.file_preview_submit);
        // In preview mode the submit button opens the web view, with the attachment's lookUrl as
        // its URL extra.
        Intent web = shadowOf(preview).getNextStartedActivity();
        assertEquals(BaseWebviewAc.class.getName(), web.getComponent().getClassName());
        assertEquals(attachment.get("lookUrl").getAsString(), web.getStringExtra(BaseWebviewAc.WEBURL));

        click(content, R.id.tv_file_loading);
        FilePreViewActivity download = next(content, FilePreViewActivity.class);
        click(download, R.id.file_preview_submit);
        // Downloads land in the WAWU folder under the SD path, named after the attachment, and the
        // toast shows the full path.
        File saved = new File(FileUtil.getSdPath() + "/WAWU/秋游安排.txt");
        waitForToast("下载成功:" + saved.getPath());
        // The saved content is read back as UTF-8 and checked by its prefix; after the download
        // the button switches to "打开".
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).startsWith("秋游安排\n08:30"));
        assertEquals("打开", text(download, R.id.file_preview_submit));
    }
}
