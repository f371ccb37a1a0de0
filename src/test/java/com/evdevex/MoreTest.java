/*
 * Drives the more page and the screens it opens against backend.store. Tests change stored rows
 * first, sign a user in through more(), and tap entries. They then read either the started intents
 * or the next screen, and check the rows the backend kept. Requests answer later, so every step
 * that depends on one waits on a view, a toast or a stored row. The account and password pages are
 * reached through the more page's my section, whose entries appear only after image_more_my is
 * tapped.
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
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdevex.entity.NewsListObj;
import com.evdevex.home.HomeAct;
import com.evdevex.home.more.MoreAct;
import com.evdevex.home.more.NewsAct;
import com.evdevex.home.more.NewsDetailAc;
import com.evdevex.home.more.SuggestAct;
import com.evdevex.home.more.UserSetAct;
import com.evdevex.home.notice.FilePreViewActivity;
import com.evdevex.juyan.ImageActivity;
import com.evdevex.juyan.LoginActivity;
import com.evdevex.juyan.PowSetAct;
import com.evdevex.juyan.R;
import com.evdevex.juyan.VerAct;
import com.evdevex.until.DataSharedPreference;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The more page: its entries and log out, the news list and detail, feedback, the account, the password, versions. */
public class MoreTest extends AppTest {

    /** Signs in and opens the more page from the home screen. */
    private MoreAct more(String user) {
        HomeAct home = signIn(user);
        // Waits for the home badge so the unread counts have loaded before the more page opens.
        waitFor("unread counts", () -> home.findViewById(R.id.tv_homepoint_more).getVisibility() == View.VISIBLE);
        click(home, R.id.image_home_more);
        return next(home, MoreAct.class);
    }

    private static String startedName(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Returns null when nothing was started, so comparing against a class name fails the
        // assertion instead of throwing.
        return i == null ? null : i.getComponent().getClassName();
    }

    /** The text of a view of the list's row, as the adapter draws it. */
    private static TextView cell(ListView list, int position, int id) {
        // Draws the row with no recycled view, so every call returns the adapter's current text.
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    private static NewsListObj news(ListView list, int position) {
        // The adapter's item is the NewsListObj itself, whose isRead holds "0" or "1".
        return (NewsListObj) list.getAdapter().getItem(position);
    }

    @Test
    public void morePageOpensItsEntriesAndLogsOut() {
        // News 91 is marked read by the parent (uid 63). That leaves one unread news item, which
        // the more page's badge shows as 1.
        backend.store.byId("news", "91").getAsJsonArray("readBy").add("63");
        MoreAct more = more(PARENT);
        assertEquals("1", text(more, R.id.tv_homepoint_news));
        assertEquals(View.VISIBLE, more.findViewById(R.id.tv_homepoint_news).getVisibility());

        // These are parallel arrays: each entry's tap must start the screen at the same index.
        int[] entries = {R.id.image_more_news, R.id.image_more_suggest, R.id.image_more_use};
        Class<?>[] screens = {NewsAct.class, SuggestAct.class, VerAct.class};
        for (int i = 0; i < entries.length; i++) {
            click(more, entries[i]);
            assertEquals(screens[i].getName(), startedName(more));
        }
        // image_more_my toggles the account and password entries: hidden at first, shown after one
        // tap, hidden again after the second.
        assertEquals(View.GONE, more.findViewById(R.id.relayout_userset).getVisibility());
        click(more, R.id.image_more_my);
        assertEquals(View.VISIBLE, more.findViewById(R.id.relayout_powset).getVisibility());
        click(more, R.id.relayout_userset);
        assertEquals(UserSetAct.class.getName(), startedName(more));
        click(more, R.id.relayout_powset);
        assertEquals(PowSetAct.class.getName(), startedName(more));
        click(more, R.id.image_more_my);
        assertEquals(View.GONE, more.findViewById(R.id.relayout_userset).getVisibility());

        click(more, R.id.image_more_exit);
        assertEquals(LoginActivity.class.getName(), startedName(more));
        assertTrue(more.isFinishing());
        // Logging out empties the stored token and user id, starts the login screen and finishes
        // this one.
        assertEquals("", DataSharedPreference.Login.getToken());
        assertEquals("", DataSharedPreference.Login.getUserId());

        // When the page is opened with bundle "0", it hides the news badge.
        Intent none = new Intent().putExtra("bundle", "0");
        assertEquals(View.GONE, open(MoreAct.class, none).findViewById(R.id.tv_homepoint_news).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // keeps the bold of a text's paint
    public void newsListShowsTheNewestFirstWithReadFlagsAndPages() {
        // News 91 is read by the parent and news 92 gets one reply. The newest row therefore shows
        // as unread with a reply count of 1.
        backend.store.byId("news", "91").getAsJsonArray("readBy").add("63");
        JsonObject reply = new JsonObject();
        reply.addProperty("target", "news:92");
        reply.addProperty("content", "收到");
        backend.store.insert("replies", reply);
        MoreAct more = more(PARENT);
        click(more, R.id.image_more_news);
        NewsAct news = next(more, NewsAct.class);
        ListView list = news.findViewById(R.id.list_news_list);
        // Waits for both news rows. Row 0 is news 92, as its reply count shows, and row 1 is news
        // 91.
        waitFor("news rows", () -> list.getCount() == 2);

        TextView first = cell(list, 0, R.id.tv_adapterinfor_title);
        assertEquals("冬季卫生保健提示", first.getText().toString());
        assertEquals("0", news(list, 0).getIsRead()); // drawn bold
        // Keeps the row view so it can be handed back to the adapter as a recycled view.
        View row = list.getAdapter().getView(0, null, list);
        TextView title = row.findViewById(R.id.tv_adapterinfor_title);
        assertTrue(title.getPaint().isFakeBoldText());
        // Reusing the bold row for a read item must clear the bold, so the adapter has to set the
        // flag in both cases, not only for unread items.
        list.getAdapter().getView(1, row, list); // the row scrolled to a read item
        assertFalse(title.getPaint().isFakeBoldText());
        assertEquals("1", cell(list, 0, R.id.tv_adapterinfor_replynumb).getText().toString());
        assertEquals("秋季开学通知", cell(list, 1, R.id.tv_adapterinfor_title).getText().toString());
        assertEquals("1", news(list, 1).getIsRead());

        // With both items already shown, loading the footer finds nothing more and the count stays
        // at 2.
        news.onFooterLoad(null);
        waitForToast("已无更多数据");
        assertEquals(2, list.getCount());
    }

    @Test
    public void newsDetailShowsPicturesAttachmentsAndTakesReplies() {
        // The stored news row is changed in place: one picture and two attachments, the second
        // attachment with only a name.
        JsonObject n = backend.store.byId("news", "91");
        String pic = backend.address() + "files/kaixue.jpg";
        n.add("pics", JsonParser.parseString("[\"" + pic + "\"]"));
        JsonObject file = new JsonObject();
        file.addProperty("name", "开学须知.pdf");
        file.addProperty("fileSize", "12KB");
        file.addProperty("lookUrl", backend.address() + "files/xuzhi.pdf");
        file.addProperty("download", backend.address() + "files/xuzhi.pdf");
        JsonArray files = new JsonArray();
        files.add(file);
        JsonObject bare = new JsonObject(); // neither preview nor download address
        bare.addProperty("name", "通讯录.xls");
        files.add(bare);
        n.add("attachDetail", files);

        MoreAct more = more(PARENT);
        click(more, R.id.image_more_news);
        NewsAct news = next(more, NewsAct.class);
        ListView list = news.findViewById(R.id.list_news_list);
        waitFor("news rows", () -> list.getCount() == 2);
        // Position 1 is news 91, the older item.
        list.performItemClick(null, 1, 1);
        NewsDetailAc detail = next(news, NewsDetailAc.class);
        // The detail loads after the screen opens, so the wait on the title keeps the asserts
        // below from reading an empty screen.
        waitFor("news text", () -> text(detail, R.id.tv_news_title).equals("秋季开学通知"));
        // The time line adds the weekday after the date and time.
        assertEquals("2026-08-25 09:00 星期二", text(detail, R.id.tv_news_time));
        assertTrue(text(detail, R.id.tv_news_data).contains("园务处"));
        // Opening the detail adds the parent's uid to readBy.
        assertTrue(n.getAsJsonArray("readBy").toString().contains("\"63\""));

        LinearLayout tiles = detail.findViewById(R.id.ll_list_image);
        // The picture tile opens the image screen with its single url.
        tiles.getChildAt(0).findViewById(R.id.iv_image).performClick();
        Intent image = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(pic, image.getStringExtra("oneImage"));

        LinearLayout attached = detail.findViewById(R.id.ll_list_file);
        assertEquals("开学须知.pdf", ((TextView) attached.getChildAt(0).findViewById(R.id.tv_file_name)).getText().toString());
        // An attachment with a preview address opens the file preview, named after the attachment.
        attached.getChildAt(0).findViewById(R.id.tv_file_look).performClick();
        FilePreViewActivity preview = next(detail, FilePreViewActivity.class);
        assertEquals("开学须知.pdf", text(preview, R.id.file_preview_name));
        assertEquals("预览", text(preview, R.id.file_preview_submit));
        // Neither button of the attachment without addresses starts anything.
        attached.getChildAt(1).findViewById(R.id.tv_file_look).performClick();
        attached.getChildAt(1).findViewById(R.id.tv_file_loading).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());

        click(detail, R.id.tv_news_detail_reply);
        // An empty reply is refused. A sent one clears the input and is stored against "news:91"
        // with the parent's child, 71.
        waitForToast("回复内容不能为空");
        type(detail, R.id.et_news_edit, "谢谢提醒");
        click(detail, R.id.tv_news_detail_reply);
        ListView replies = detail.findViewById(R.id.list_news);
        waitFor("reply shown", () -> replies.getAdapter().getCount() == 1);
        assertEquals("", text(detail, R.id.et_news_edit));
        JsonObject stored = backend.store.first("replies", "target", "news:91");
        assertEquals("谢谢提醒", stored.get("content").getAsString());
        assertEquals("71", stored.get("studentId").getAsString());
    }

    @Test
    public void feedbackIsStored() {
        MoreAct more = more(TEACHER);
        click(more, R.id.image_more_suggest);
        SuggestAct suggest = next(more, SuggestAct.class);
        click(suggest, R.id.tv_send); // empty: refused, and the screen says nothing
        // The latest dialog is the one the send showed. The wait ends once it has closed, after
        // which nothing is stored and the screen stays open.
        Dialog sending = ShadowDialog.getLatestDialog();
        waitFor("refusal", () -> !sending.isShowing());
        assertTrue(backend.store.table("feedback").isEmpty());
        assertFalse(suggest.isFinishing());
        type(suggest, R.id.edit_mark, "希望增加午睡照片");
        click(suggest, R.id.tv_send);
        waitForToast("感谢您的反馈");
        // A sent feedback closes the screen and is stored with the sender's uid and text.
        assertTrue(suggest.isFinishing());
        JsonObject row = backend.store.table("feedback").get(0);
        assertEquals("62", row.get("uid").getAsString());
        assertEquals("希望增加午睡照片", row.get("content").getAsString());
    }

    private UserSetAct accountPage(String user) {
        MoreAct more = more(user);
        click(more, R.id.image_more_my);
        click(more, R.id.relayout_userset);
        return next(more, UserSetAct.class);
    }

    private String code(String mobile) {
        // The code reaches the store some time after the request, so the lookup waits for a row
        // keyed by the mobile before reading its mcode.
        waitFor("code kept", () -> backend.store.first("mcodes", "mobile", mobile) != null);
        return backend.store.first("mcodes", "mobile", mobile).get("mcode").getAsString();
    }

    @Test
    public void teacherChangesPhoneAndEmailWithTheSmsCode() {
        UserSetAct set = accountPage(TEACHER);
        // The page loads the account after opening, and its phone line shows the stored number.
        waitFor("account", () -> text(set, R.id.tv_user_phone).equals("手机号 : 13800000002"));
        assertEquals("姓名:李老师", text(set, R.id.tv_user_name));
        // For a teacher, linear_other and the name prompt are gone, whereas the parent's page
        // shows linear_other.
        assertEquals(View.GONE, set.findViewById(R.id.linear_other).getVisibility());
        click(set, R.id.tv_user_getcode);
        waitForToast("验证码已发送");
        type(set, R.id.edit_user_chphone, "13900000002");
        // The code is looked up under the current number, not the new one typed above.
        type(set, R.id.edit_user_incode, code("13800000002"));
        type(set, R.id.edit_user_inpwd, PASSWORD);
        assertEquals(View.GONE, set.findViewById(R.id.tv_user_name_prompt).getVisibility());
        type(set, R.id.edit_user_emaile, "li@new.test");
        // a picture seen before must not be sent as the avatar of a user who has none
        ImageLoader.getInstance().getMemoryCache().put(backend.address() + "files/seen.png_8x8",
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        click(set, R.id.tv_user_create);
        waitForToast("修改成功");
        assertTrue(set.isFinishing());
        JsonObject row = row("users", "62");
        assertEquals("13900000002", row.get("mobile").getAsString());
        assertEquals("li@new.test", row.get("email").getAsString());
        // publicMobile keeps its stored value, because the change does not touch it.
        assertEquals("020-88880002", row.get("publicMobile").getAsString());
        assertEquals("", row.get("icon").getAsString());
    }

    @Test
    public void accountPageLoadsEachRoleAndChecksItsInput() {
        UserSetAct parent = accountPage(PARENT);
        waitFor("parent", () -> text(parent, R.id.tv_user_name).equals("姓名:张妈妈"));
        assertEquals("zhang@family.test", text(parent, R.id.edit_user_emaile));
        assertEquals(View.VISIBLE, parent.findViewById(R.id.linear_other).getVisibility());
        // The checks fire in this order: no phone, a wrong login password, a wrong code, then a
        // number already in use.
        click(parent, R.id.tv_user_create);
        waitForToast("请输入电话");
        type(parent, R.id.edit_user_chphone, "13900000003");
        type(parent, R.id.edit_user_incode, "000000");
        type(parent, R.id.edit_user_inpwd, "wrong1");
        click(parent, R.id.tv_user_create);
        waitForToast("登录密码错误");
        type(parent, R.id.edit_user_inpwd, PASSWORD);
        click(parent, R.id.tv_user_create);
        waitForToast("验证码错误");
        // The code request goes to the account's current number, 13800000003, whatever number is
        // typed. That is why the code is read from that number's row.
        type(parent, R.id.edit_user_chphone, "13800000002"); // the teacher's
        click(parent, R.id.tv_user_getcode);
        waitForToast("验证码已发送");
        type(parent, R.id.edit_user_incode, code("13800000003"));
        click(parent, R.id.tv_user_create);
        waitForToast("该手机号已被使用");
        // The refused change leaves the parent's mobile as it was.
        assertEquals("13800000003", row("users", "63").get("mobile").getAsString());

        UserSetAct leader = accountPage(LEADER);
        waitFor("leader", () -> text(leader, R.id.tv_user_name).equals("姓名:王园长"));
        assertEquals("手机号 : 13800000001", text(leader, R.id.tv_user_phone));
        assertEquals("wang@school.test", text(leader, R.id.edit_user_emaile));
    }

    private PowSetAct passwordPage(String user) {
        MoreAct more = more(user);
        click(more, R.id.image_more_my);
        click(more, R.id.relayout_powset);
        return next(more, PowSetAct.class);
    }

    /**
     * Fills the old, new and repeated passwords in that order and then submits.
     */
    private static void passwords(Activity a, String old, String one, String two) {
        type(a, R.id.edit_my_pwd, old);
        type(a, R.id.edit_my_newpwd, one);
        type(a, R.id.edit_my_twopwd, two);
        click(a, R.id.tv_my_affirm);
    }

    @Test
    public void teacherChangesThePasswordAndSignsInWithIt() {
        PowSetAct pow = passwordPage(TEACHER);
        // The page names the account as it is stored for the teacher.
        assertEquals("账户名:laoshi", text(pow, R.id.tv_my_name));
        passwords(pow, PASSWORD, "654321", "654321");
        waitForToast("密码修改成功");
        assertTrue(pow.isFinishing());
        // The new password is stored as typed.
        assertEquals("654321", row("users", "62").get("pwd").getAsString());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_login_name, TEACHER);
        type(login, R.id.edit_login_pwd, "654321");
        click(login, R.id.relayout_login);
        // Reaching the home screen from a fresh login screen proves the new password works.
        next(login, HomeAct.class);
    }

    @Test
    public void passwordChangeChecksItsInputAndGoesByRole() {
        PowSetAct parent = passwordPage(PARENT); // a parent's class id is "21": the role picks the call
        // The checks run in order: both new fields empty, the two new passwords differing, fewer
        // than 6 characters. Only then does the change succeed.
        passwords(parent, PASSWORD, "", "");
        waitForToast("请输入原密码和新密码");
        passwords(parent, PASSWORD, "654321", "654320");
        waitForToast("两次新密码不一致");
        passwords(parent, PASSWORD, "abc", "abc");
        waitForToast("密码不能小于6位");
        passwords(parent, PASSWORD, "654321", "654321");
        waitForToast("密码修改成功");
        assertEquals("654321", row("users", "63").get("pwd").getAsString());

        // The leader's change goes through as well, stored on row 61.
        PowSetAct leader = passwordPage(LEADER);
        passwords(leader, PASSWORD, "112233", "112233");
        waitForToast("密码修改成功");
        assertEquals("112233", row("users", "61").get("pwd").getAsString());
    }

    @Test
    public void versionsAreListedNewestFirst() {
        // Adds one version to the stored first version; the list then shows the newer 1.1 first.
        JsonObject v = new JsonObject();
        v.addProperty("version", "1.1");
        v.addProperty("desc", "新增新闻回复");
        v.addProperty("createtime", "2026-12-01");
        backend.store.insert("versions", v);
        MoreAct more = more(LEADER);
        click(more, R.id.image_more_use);
        Intent started = shadowOf(more).getNextStartedActivity();
        ActivityController<VerAct> screen;
        ListView list;
        // The flag is an array so the anonymous observer can set it. It records that the adapter
        // told its observers of new data.
        boolean[] told = {false};
        synchronized (backend.store) { // the backend answers once the list is watched
            // create() runs under the lock, so the observer is registered before the backend's
            // answer can reach the adapter. start, resume and visible follow outside the lock.
            screen = Robolectric.buildActivity(VerAct.class, started).create();
            list = screen.get().findViewById(R.id.list_verson);
            list.getAdapter().registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    told[0] = true;
                }
            });
        }
        screen.start().resume().visible();
        // Waiting on the notice rather than the count shows that the adapter notified its
        // observers, not only that it changed.
        waitFor("the list told of the versions", () -> told[0]);
        assertEquals(2, list.getCount());
        assertEquals("1.1", cell(list, 0, R.id.tv_verson).getText().toString());
        assertEquals("新增新闻回复", cell(list, 0, R.id.tv_versoncontent).getText().toString());
        assertEquals("首个版本", cell(list, 1, R.id.tv_versoncontent).getText().toString());
    }
}
