/*
 * Robolectric tests that drive the class-album screens end to end against an in-process backend
 * whose `store` tables the tests seed and inspect directly. Each test seeds album, reply,
 * favourite or student rows through the helpers at the bottom, signs in as a role inherited from
 * AppTest, then clicks through real activities and waits on lists, toasts and dialogs. Screens
 * opened for a result are built from the recorded intent with `forResult` and report back through
 * `answer`, so that call order mirrors the app's own. List rows are read through `row` and
 * `titles`, which skip the header row every list here carries.
 */
package com.evdevex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdevex.backend.Backend;
import com.evdevex.home.HomeAct;
import com.evdevex.home.SelectVideoAct;
import com.evdevex.home.photoalbum.ChooseStudentAct;
import com.evdevex.home.photoalbum.MyCollectAct;
import com.evdevex.home.photoalbum.NewPhotoAct;
import com.evdevex.home.photoalbum.PhotoDetailsAct;
import com.evdevex.home.photoalbum.PhotosAct;
import com.evdevex.home.photoalbum.PhotosContentAct;
import com.evdevex.juyan.ImageActivity;
import com.evdevex.juyan.R;
import com.evdevex.tool.DataShared;
import com.evdevex.view.SelectPictureActivity;
import com.evdevex.view.VideoViewPlayerAct;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

/** The class album: the list, publishing, opening, comments, deleting; the picture viewer; a parent's favourites. */
public class AlbumTest extends AppTest {
    /**
     * Today's ISO date plus a fixed time, so albums stamped with it always fall in the month and
     * day the screens open on by default.
     */
    private static final String NOW = LocalDate.now() + " 09:30";
    /**
     * YearMonth prints as year-month, so appending "-15" yields a full date that exists in every
     * month; the first ten characters are that date, which the favourites test compares with a day
     * title.
     */
    private static final String LAST_MONTH = YearMonth.now().minusMonths(1) + "-15 10:00";

    @Test
    public void parentBrowsesTheAlbumsOfTheirChildByMonth() {
        // Sender "62" and student "71" with one kept picture; both albums below go to the same
        // child, so they make up the badge count.
        album("春游", "62", NOW, "71", keep("a.jpg"));
        album("运动会", "62", LAST_MONTH, "71");
        // Student "72" must exist before an album is sent to it, because `album` looks up the
        // student's grade.
        otherChild();
        album("大一班画展", "61", NOW, "72");
        new DataShared(app).setChildId(71); // the child chosen at an earlier sign-in
        HomeAct home = signIn(PARENT);
        // Two albums are addressed to child 71 and neither has been read, while the album for
        // child 72 is not counted.
        waitFor("badge", () -> text(home, R.id.tv_homepoint_images).equals("2"));

        PhotosAct photos = photos(home);
        // The top bar stays hidden when a parent opens the list.
        assertEquals(View.GONE, photos.findViewById(R.id.relauout_top_ph).getVisibility());
        waitFor("this month", () -> titles(photos, R.id.list_photo).equals(List.of("春游")));
        View row = row(photos, R.id.list_photo, 0);
        assertEquals("1", text(row, R.id.tv_photos_numb));
        assertTrue(text(row, R.id.tv_timeandname).endsWith("李老师"));

        click(photos, R.id.imageview_notice_last);
        waitFor("last month", () -> titles(photos, R.id.list_photo).equals(List.of("运动会")));
        ListView list = photos.findViewById(R.id.list_photo);
        // Position 1 is the first row after the header; passing the earlier row as the convert
        // view checks that a recycled row drops the picture grid of the album it showed before.
        list.getAdapter().getView(1, row, list); // 春游's row recycled for an album with no pictures
        assertNull(((AdapterView<?>) row.findViewById(R.id.linear_photo)).getAdapter());

        // Two months back has no albums, so the list should keep only its header and show the
        // empty toast.
        click(photos, R.id.imageview_notice_last); // a month with no albums
        waitForToast("么有数据了");
        assertEquals(1, list.getCount()); // only the header row
    }

    @Test
    public void teacherPublishesPhotosAndAVideoToChosenChildren() throws Exception {
        PhotosAct photos = photos(signIn(TEACHER));
        click(photos, R.id.app_add_click);
        NewPhotoAct add = forResult(photos, NewPhotoAct.class);
        type(add, R.id.edit_photo_title, "秋游");
        type(add, R.id.edit_npa_content, "小一班去公园");

        click(add, R.id.edit_newal_choose);
        ChooseStudentAct choose = forResult(add, ChooseStudentAct.class);
        ExpandableListView classes = choose.findViewById(R.id.expand_choose_student);
        // The chooser fills in asynchronously; one group means the teacher's single class has
        // arrived.
        waitFor("classes", () -> classes.getExpandableListAdapter().getGroupCount() == 1);
        click(choose, R.id.iv_check_all);
        click(choose, R.id.app_add_click);
        answer(add, choose);
        // Choosing the whole class selects only child 71, whose name then fills the field.
        assertEquals("张小宝", text(add, R.id.edit_newal_choose));

        String picture = picture("leaves.jpg", Color.RED);
        // Kept so the picked file can be compared after publishing.
        byte[] original = Files.readAllBytes(new File(picture).toPath());
        click(add, R.id.image_newalbum_addpic);
        Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(SelectPictureActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<>(List.of(picture));
        // The picker reports its choice as a string list under this extra.
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("intent_selected_picture", chosen));
        File video = new File(app.getCacheDir(), "park.mp4");
        // A short non-empty file, so its bytes can be compared with the uploaded copy.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        click(add, R.id.photo_image_addsp);
        sheetItem("选择手机中的视频");
        Intent videos = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(SelectVideoAct.class.getName(), videos.getComponent().getClassName());
        // The video screen returns the video path and a thumbnail path as extras.
        shadowOf(add).receiveResult(videos, 45, new Intent().putExtra("path", video.getPath()).putExtra("thumbpath", picture));
        // Two media items are counted: the picture and the video.
        assertEquals("2/10", text(add, R.id.tv_size));

        click(add, R.id.app_add_click);
        waitForToast("发布成功");
        JsonObject stored = backend.store.table("albums").get(0);
        assertEquals("秋游", stored.get("title").getAsString());
        // `studentIds` is serialised as a JSON array holding only the chosen child.
        assertEquals("[\"71\"]", stored.get("studentIds").toString());
        assertArrayEquals(original, Files.readAllBytes(new File(picture).toPath())); // the picked picture is left as it was
        // The uploaded bytes match a copy in the cache dir named after the picture's path with '/'
        // turned into '_' (for example "/x/leaves.jpg" gives "_x_leaves.jpg"), so the upload comes
        // from that copy and not the original.
        assertArrayEquals(Files.readAllBytes(new File(app.getCacheDir(), picture.replace('/', '_')).toPath()),
                kept(stored.getAsJsonArray("pics").get(0).getAsString()));
        // The album stores only a video id; its address comes from the `videos` table.
        String url = row("videos", stored.getAsJsonArray("videoIds").get(0).getAsString()).get("url").getAsString();
        assertArrayEquals(Files.readAllBytes(video.toPath()), kept(url));
        // Passing the finished screen's result back makes the list reload and show the new album.
        answer(photos, add);
        waitFor("the new album", () -> titles(photos, R.id.list_photo).equals(List.of("秋游")));

        PhotosAct parents = photos(signIn(PARENT));
        waitFor("the parent sees it", () -> titles(parents, R.id.list_photo).equals(List.of("秋游")));
    }

    @Test
    public void parentOpensAnAlbumWithItsPicturesVideosAndReplies() {
        JsonObject video = backend.store.insert("videos", new JsonObject());
        JsonObject a = album("春游", "62", NOW, "71", keep("a.jpg"), keep("b.jpg"));
        // The video is attached to the album row that `album` returned, after both rows were
        // inserted.
        a.getAsJsonArray("videoIds").add(video.get("id").getAsString());
        reply(a, "62", "李老师", "大家玩得很开心");
        PhotosAct photos = photos(signIn(PARENT));
        waitFor("list", () -> titles(photos, R.id.list_photo).size() == 1);
        row(photos, R.id.list_photo, 0).findViewById(R.id.linear_click).performClick();

        PhotosContentAct album = next(photos, PhotosContentAct.class);
        waitFor("album", () -> text(album, R.id.tv_photo_title).equals("春游"));
        assertEquals("送至:张小宝", text(album, R.id.tv_photodet_names));
        assertEquals("李老师", text(album, R.id.tv_photodet_name));
        assertEquals(2, ((ViewGroup) album.findViewById(R.id.linear_pics)).getChildCount());
        // The adapter count includes the header row, so two means exactly one reply.
        waitFor("reply", () -> ((ListView) album.findViewById(R.id.list_chat)).getAdapter().getCount() == 2);
        assertEquals("大家玩得很开心", text(row(album, R.id.list_chat, 0), R.id.tv_left_info_content));
        // The right-hand title action is hidden for a parent.
        assertEquals(View.GONE, album.findViewById(R.id.app_title_tv_right).getVisibility());
        // Opening the album records the signed-in parent's uid "63" in `readBy`.
        assertTrue(a.getAsJsonArray("readBy").toString().contains("\"63\""));

        ViewGroup videos = album.findViewById(R.id.linear_addsp);
        videos.getChildAt(0).findViewById(R.id.iv_image).performClick();
        Intent player = shadowOf(album).getNextStartedActivity();
        assertEquals(VideoViewPlayerAct.class.getName(), player.getComponent().getClassName());
        // The player receives the video's id, not its address, under the "bundle" extra.
        assertEquals(video.get("id").getAsString(), player.getStringExtra("bundle"));
    }

    @Test
    public void parentRepliesToAnAlbum() {
        JsonObject a = album("春游", "62", NOW, "71", keep("a.jpg"));
        signIn(PARENT);
        // The album is opened directly by its id rather than from the list.
        PhotosContentAct album = open(PhotosContentAct.class, albumIntent(a));
        waitFor("album", () -> text(album, R.id.tv_photo_title).equals("春游"));
        click(album, R.id.tv_send_photo);
        // Sending with an empty field only shows a toast.
        waitForToast("回复内容不能为空");

        type(album, R.id.edit_send_photo, "拍得真好");
        click(album, R.id.tv_send_photo);
        waitFor("own reply", () -> ((ListView) album.findViewById(R.id.list_chat)).getAdapter().getCount() == 2
                && text(row(album, R.id.list_chat, 0), R.id.tv_right_info_content).equals("拍得真好"));
        JsonObject stored = backend.store.table("replies").get(0);
        // Replies point to their album through a "images:" prefix plus the album id.
        assertEquals("images:" + a.get("id").getAsString(), stored.get("target").getAsString());
        // The reply carries the id of the child that the parent acts for.
        assertEquals("71", stored.get("studentId").getAsString());
        assertEquals("", text(album, R.id.edit_send_photo));
    }

    @Test
    public void leaderAnswersAParentThenCommentsOnTheAlbum() {
        JsonObject a = album("春游", "62", NOW, "71", keep("a.jpg"));
        reply(a, "63", "张妈妈", "谢谢老师");
        signIn(LEADER);
        PhotosContentAct album = open(PhotosContentAct.class, albumIntent(a));
        ListView chat = album.findViewById(R.id.list_chat);
        waitFor("reply", () -> chat.getAdapter().getCount() == 2);
        // Position 1 is the first reply after the header; clicking it addresses the answer to that
        // reply's author.
        chat.performItemClick(null, 1, 1);
        assertEquals("@张妈妈", ((TextView) album.findViewById(R.id.edit_send_photo)).getHint().toString());
        type(album, R.id.edit_send_photo, "不客气");
        click(album, R.id.tv_send_photo);
        // Waiting for the field to clear as well ensures the answer has finished before the next
        // text is typed.
        waitFor("answer", () -> backend.store.table("replies").size() == 2 && text(album, R.id.edit_send_photo).isEmpty());
        type(album, R.id.edit_send_photo, "照片已上传");
        click(album, R.id.tv_send_photo);
        waitFor("comment", () -> backend.store.table("replies").size() == 3);
        // The answer carries the replied-to author's uid as `ruid`.
        assertEquals("63", backend.store.table("replies").get(1).get("ruid").getAsString());
        // After one answer is sent, the addressee is dropped, so the next message goes out without
        // a `ruid`.
        assertNull(backend.store.table("replies").get(2).get("ruid")); // a plain comment, to no one
    }

    @Test
    public void teacherDeletesTheirOwnAlbum() {
        JsonObject a = album("春游", "62", NOW, "71", keep("a.jpg"));
        reply(a, "63", "张妈妈", "谢谢老师");
        signIn(TEACHER);
        PhotosContentAct album = open(PhotosContentAct.class, albumIntent(a));
        waitFor("album", () -> text(album, R.id.tv_photo_title).equals("春游"));
        // The sender sees the delete label in the title bar.
        assertEquals("刪除", text(album, R.id.app_title_tv_right));
        click(album, R.id.app_add_click);
        // The confirmation dialog must be accepted before anything is deleted.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitForToast("删除成功");
        assertTrue(album.isFinishing());
        assertNull(row("albums", a.get("id").getAsString()));
        // Deleting an album also removes its replies.
        assertTrue(backend.store.table("replies").isEmpty());
    }

    @Test
    public void onlyTheSenderOrTheManagerDeletes() {
        JsonObject byLeader = album("园所活动", "61", NOW, "71", keep("a.jpg"));
        JsonObject byTeacher = album("春游", "62", NOW, "71", keep("b.jpg"));
        signIn(TEACHER);
        PhotosContentAct album = open(PhotosContentAct.class, albumIntent(byLeader));
        waitFor("album", () -> text(album, R.id.tv_photo_title).equals("园所活动"));
        click(album, R.id.app_add_click);
        // A teacher cannot delete an album sent by "61", and the toast is the only result.
        waitForToast("您沒有权限删除!");

        signIn(LEADER);
        PhotosContentAct leaders = open(PhotosContentAct.class, albumIntent(byTeacher));
        waitFor("album", () -> text(leaders, R.id.tv_photo_title).equals("春游"));
        click(leaders, R.id.app_add_click);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitForToast("删除成功");
        assertNull(row("albums", byTeacher.get("id").getAsString()));
        // The leader's delete removes only the one album.
        assertEquals(1, backend.store.table("albums").size());
    }

    @Test
    public void parentDownloadsSharesAndKeepsAPicture() throws Exception {
        String second = keep("b.jpg");
        JsonObject a = album("春游", "62", NOW, "71", keep("a.jpg"), second);
        signIn(PARENT);
        PhotosContentAct album = open(PhotosContentAct.class, albumIntent(a));
        ViewGroup pics = album.findViewById(R.id.linear_pics);
        waitFor("pictures", () -> pics.getChildCount() == 2);
        // Opens the second picture, so the viewer starts at index two of two.
        pics.getChildAt(1).findViewById(R.id.iv_image).performClick();
        PhotoDetailsAct viewer = next(album, PhotoDetailsAct.class);
        assertEquals("2/2", text(viewer, R.id.tv_photo_numb));

        click(viewer, R.id.tv_xiazai);
        waitFor("download", () -> ShadowToast.getTextOfLatestToast().startsWith("下载成功:"));
        // The success toast ends with the saved file's path.
        File saved = new File(ShadowToast.getTextOfLatestToast().substring("下载成功:".length()));
        // Downloads go to a "WAWU" folder under external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "WAWU"), saved.getParentFile());
        assertArrayEquals(kept(second), Files.readAllBytes(saved.toPath()));

        click(viewer, R.id.tv_fenxing);
        Intent share = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The share chooser wraps a text intent that carries the picture's address.
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains(second));

        click(viewer, R.id.tv_shoucang);
        waitForToast("收藏成功");
        assertEquals(second, backend.store.table("favs").get(0).get("pic").getAsString());
        click(viewer, R.id.tv_shoucang);
        // A second favourite of the same picture is refused, so the table keeps one row.
        waitForToast("已经收藏过了");
        assertEquals(1, backend.store.table("favs").size());
    }

    @Test
    public void parentKeepsFavouritesByMonthAndSharesOrDeletesThem() throws Exception {
        // `fav` always stores uid "63", the parent signed in below.
        JsonObject first = fav(keep("a.jpg"), NOW);
        JsonObject other = fav(keep("b.jpg"), NOW);
        fav(keep("c.jpg"), LAST_MONTH);
        PhotosAct photos = photos(signIn(PARENT));
        click(photos, R.id.app_add_click);
        MyCollectAct favs = next(photos, MyCollectAct.class);
        // Favourites are grouped by day, so each title is a date and today's two favourites share
        // one row.
        waitFor("this month", () -> titles(favs, R.id.listview_mycollect).equals(List.of(LocalDate.now().toString())));

        AdapterView<?> grid = grid(favs);
        assertEquals(2, grid.getAdapter().getCount());
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.image_grid_view).performClick();
        ImageActivity big = next(favs, ImageActivity.class);
        // The full-screen pager opens at the index of the clicked picture.
        assertEquals(1, ((ViewPager) big.findViewById(R.id.image_vp_images)).getCurrentItem());

        // The title action switches the screen into selection mode and shows the bottom bar.
        click(favs, R.id.app_title_tv_right);
        assertEquals(View.VISIBLE, favs.findViewById(R.id.linear_bottom).getVisibility());
        // `row` inflates a new view on every call, so the grid must be fetched again to reflect
        // selection mode.
        grid = grid(favs);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.image_grid_view).performClick();
        click(favs, R.id.tv_mycollect_share);
        Intent share = shadowOf(favs).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        click(favs, R.id.tv_mycollect_down);
        waitFor("download", () -> ShadowToast.getTextOfLatestToast().startsWith("下载成功:"));
        File saved = new File(ShadowToast.getTextOfLatestToast().substring("下载成功:".length()));
        assertArrayEquals(kept(first.get("pic").getAsString()), Files.readAllBytes(saved.toPath()));

        click(favs, R.id.tv_mycollect_delete);
        // In this dialog the negative button carries out the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitForToast("删除成功");
        assertNull(row("favs", first.get("id").getAsString()));
        // The unselected favourite is left exactly as stored.
        assertEquals(other, row("favs", other.get("id").getAsString()));
        assertEquals(1, grid(favs).getAdapter().getCount());

        // Loading page 2 finds no more favourites this month.
        favs.onFooterLoad(null); // page 2: nothing more this month
        waitForToast("没有数据!");
        click(favs, R.id.image_photo_last);
        waitFor("last month", () -> titles(favs, R.id.listview_mycollect).equals(List.of(LAST_MONTH.substring(0, 10))));
        click(favs, R.id.tv_notice_time);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Accepting the date dialog without changes picks today.
        waitFor("the picked day", () -> titles(favs, R.id.listview_mycollect).equals(List.of(LocalDate.now().toString())));
    }

    @Test
    public void staffSeeTheirClassesAndPickAClassOrADay() {
        album("小一班春游", "62", NOW, "71");
        otherChild();
        JsonObject other = album("大一班画展", "61", NOW, "72");
        // A day in the current month other than today: the 1st, or the 2nd when today is the 1st
        // (today the 17th gives the 1st, today the 1st gives the 2nd).
        String otherDay = LocalDate.now().withDayOfMonth(LocalDate.now().getDayOfMonth() == 1 ? 2 : 1) + " 08:00";
        album("大一班早操", "61", otherDay, "72");
        PhotosAct teacher = photos(signIn(TEACHER));
        // The teacher sees only the class of child 71, not the class of child 72.
        waitFor("the teacher's class", () -> titles(teacher, R.id.list_photo).equals(List.of("小一班春游")));

        PhotosAct leader = photos(signIn(LEADER));
        waitFor("every class", () -> titles(leader, R.id.list_photo).size() == 3);
        ListView[] classes = new ListView[1];
        // The popup lists only classes that have loaded, so it is reopened until both appear.
        waitFor("class popup", () -> { // the popup lists the classes that have arrived
            click(leader, R.id.edit_ph_class);
            classes[0] = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.list_pop);
            return classes[0].getCount() == 2;
        });
        // Position 1 selects the second class, whose two albums remain.
        classes[0].performItemClick(null, 1, 1);
        assertEquals("大一班", text(leader, R.id.edit_ph_class));
        waitFor("大一班", () -> titles(leader, R.id.list_photo).size() == 2);

        click(leader, R.id.tv_notice_time);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Today's date filter leaves only the other class's album from today, since its
        // early-morning album is on another day.
        waitFor("today", () -> titles(leader, R.id.list_photo).equals(List.of(other.get("title").getAsString())));
        assertEquals(LocalDate.now().toString(), text(leader, R.id.tv_notice_time));
    }

    @Test
    public void newAlbumWantsChildrenAndTakesACameraVideo() {
        signIn(TEACHER);
        // Built directly with no class chosen, so publishing has to be refused.
        ActivityController<NewPhotoAct> screen = Robolectric.buildActivity(NewPhotoAct.class, new Intent(app, NewPhotoAct.class)).setup();
        NewPhotoAct add = screen.get();
        click(add, R.id.app_add_click);
        assertEquals("请选择班级", ShadowToast.getTextOfLatestToast());

        // Registers the provider under the authority used in the camera's result URI.
        Robolectric.buildContentProvider(CameraProvider.class).create("com.evdevex.test.camera");
        click(add, R.id.photo_image_addsp);
        sheetItem("去录像");
        Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        // The returned URI ends in 5, the id of the one row the provider lists.
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.evdevex.test.camera/5")));
        // The count text here carries a space after the slash.
        assertEquals("1/ 10", text(add, R.id.tv_size));
        assertEquals(1, ((AdapterView<?>) add.findViewById(R.id.grid_new_sp)).getAdapter().getCount());
        screen.destroy();
        // Destroying the screen leaves no receiver registered for the "ccccnm" action.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("ccccnm")).isEmpty());
    }

    /** The camera's record of the video it took. */
    public static class CameraProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.DATA});
            c.addRow(new Object[]{5, "/storage/emulated/0/DCIM/Camera/VID_1.mp4"});
            return c;
        }

        @Override
        public boolean onCreate() {
            // Returning true lets Robolectric finish creating the provider.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Always reports MP4, whatever the URI.
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Nothing can be inserted; the return is always null.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes nothing and always returns 0.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates nothing and always returns 0.
            return 0;
        }
    }

    // ---- helpers ----

    private PhotosAct photos(HomeAct home) {
        // Opens the album list from the home screen's album button.
        click(home, R.id.image_home_photos);
        return next(home, PhotosAct.class);
    }

    /** An album as imagesInfo/issue keeps it, sent to the given student. */
    private JsonObject album(String title, String senderUid, String time, String studentId, String... pics) {
        // The student must already be in `students`, because the class ids are taken from that
        // row's `gradeId`.
        JsonObject a = new JsonObject();
        a.addProperty("title", title);
        a.addProperty("descr", title + "的照片");
        a.addProperty("senderUid", senderUid);
        a.addProperty("createtime", time);
        a.add("studentIds", ids(studentId));
        a.add("classIds", ids(row("students", studentId).get("gradeId").getAsString()));
        a.add("pics", ids(pics));
        a.add("videoIds", new JsonArray());
        a.add("readBy", new JsonArray());
        // Returns the stored row, whose "id" the tests use for intents and lookups.
        return backend.store.insert("albums", a);
    }

    private void otherChild() {
        // Adds a second approved child, "72" in grade "22", whose parent uid is "64".
        JsonObject s = new JsonObject();
        s.addProperty("id", "72");
        s.addProperty("name", "李小花");
        s.addProperty("gradeId", "22");
        s.addProperty("parentUid", "64");
        s.addProperty("status", "已审核");
        backend.store.insert("students", s);
    }

    private void reply(JsonObject album, String uid, String name, String content) {
        JsonObject r = new JsonObject();
        r.addProperty("target", "images:" + album.get("id").getAsString());
        r.addProperty("uid", uid);
        r.addProperty("uname", name);
        // `uid` must already exist in `users`, because its `groupid` is copied from there.
        r.addProperty("groupid", row("users", uid).get("groupid").getAsString());
        r.addProperty("content", content);
        r.addProperty("createtime", NOW);
        backend.store.insert("replies", r);
    }

    private JsonObject fav(String pic, String time) {
        JsonObject f = new JsonObject();
        // Every favourite belongs to uid "63".
        f.addProperty("uid", "63");
        f.addProperty("pic", pic);
        f.addProperty("createtime", time);
        return backend.store.insert("favs", f);
    }

    /**
     * With no values this returns an empty array, as albums without pictures need.
     */
    private static JsonArray ids(String... values) {
        JsonArray a = new JsonArray();
        for (String v : values) {
            a.add(v);
        }
        return a;
    }

    private Intent albumIntent(JsonObject album) {
        // The album screen takes the album id as the "bundle" extra.
        return new Intent(app, PhotosContentAct.class).putExtra("bundle", album.get("id").getAsString());
    }

    /** A small real picture file. */
    private String picture(String name, int color) throws Exception {
        // Each call overwrites any cache file of the same name.
        File f = new File(app.getCacheDir(), name);
        // An 8×8 image of one solid colour, written as JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getPath();
    }

    /** A picture kept by the backend, as its address. */
    private String keep(String name) {
        try {
            // Calls Backend's `keep(String, byte[])` by reflection; `setAccessible` allows the
            // call even if that method is not public.
            Method keep = Backend.class.getDeclaredMethod("keep", String.class, byte[].class);
            keep.setAccessible(true);
            // The bytes come from a fresh blue picture written to the cache under the same name.
            return (String) keep.invoke(backend, name, Files.readAllBytes(new File(picture(name, Color.BLUE)).toPath()));
        } catch (Exception e) {
            // Wrapped unchecked, so `keep` can be used inside expressions in tests that do not
            // declare exceptions.
            throw new RuntimeException(e);
        }
    }

    /** The picture behind an address, fetched as the app fetches it. */
    private static byte[] kept(String url) throws Exception {
        // Reads the address in full through a plain URL stream, closing the stream afterwards.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Creates the screen the activity started for a result. */
    private static <T extends Activity> T forResult(Activity from, Class<T> screen) {
        // Fails unless the next activity started for a result is the expected screen.
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return open(screen, started);
    }

    /** Hands the finished screen's result back to the one that started it. */
    private static void answer(Activity from, Activity screen) {
        // Requires the screen to have finished, so its result code and data are already set.
        assertTrue(screen.isFinishing());
        // Uses the screen's own starting intent, which matches the request recorded for the
        // starter.
        shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static void sheetItem(String label) {
        // Reads the options of the most recent dialog.
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
        for (int i = 0; i < items.getChildCount(); i++) {
            // Only a TextView whose text equals the label exactly is clicked.
            if (items.getChildAt(i) instanceof TextView && label.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                items.getChildAt(i).performClick();
                return;
            }
        }
        // Fails loudly when no option matches, so a mistyped label does not let a test pass
        // quietly.
        throw new AssertionError("no item " + label);
    }

    /** The row of a list with a header (position 0 is the first row after it). */
    private static View row(Activity a, int list, int position) {
        ListView l = a.findViewById(list);
        // Passing a null convert view inflates a new row each call, so the returned view never
        // tracks later changes.
        return l.getAdapter().getView(position + l.getHeaderViewsCount(), null, l);
    }

    private static AdapterView<?> grid(MyCollectAct favs) {
        // The grid of favourites inside the first day row.
        return row(favs, R.id.listview_mycollect, 0).findViewById(R.id.adapter_mycollect_grid);
    }

    /** The titles the rows show (album titles, or the days of favourites). */
    private static List<String> titles(Activity a, int list) {
        ListView l = a.findViewById(list);
        List<String> out = new ArrayList<>();
        // Rows after the header only; an empty list gives an empty result.
        for (int i = 0; i < l.getAdapter().getCount() - l.getHeaderViewsCount(); i++) {
            View row = row(a, list, i);
            // Album rows carry `tv_phadapter_title`, and favourite day rows fall back to
            // `tv_mycollect_title`.
            out.add(text(row, row.findViewById(R.id.tv_phadapter_title) != null ? R.id.tv_phadapter_title : R.id.tv_mycollect_title));
        }
        return out;
    }

    private static String text(View v, int id) {
        // Fails with a ClassCastException if the view is not a TextView.
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
