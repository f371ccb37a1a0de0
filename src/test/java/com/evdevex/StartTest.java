/*
 * Covers app start and sign-in under Robolectric. The welcome screen routes to the guide, the
 * login screen or straight to home depending on the stored first-run flag and saved-login
 * settings. Other tests check the login form's input rules, the home screen's unread badges and
 * the identity prompt for an unbound parent. Each test sets preferences or store rows before
 * launching a screen, then follows which activity starts next.
 */
package com.evdevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evdevex.fragment.GuidAct;
import com.evdevex.home.HomeAct;
import com.evdevex.juyan.LoginActivity;
import com.evdevex.juyan.R;
import com.evdevex.juyan.WelcomAct;
import com.evdevex.until.DataSharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** Start and sign-in: the launcher's guide and saved-password login, the login screen, the home screen's badges, a parent's identity. */
public class StartTest extends AppTest {

    private WelcomAct welcome() {
        // Builds and fully starts the launcher screen, then advances the main looper so its
        // delayed work has run before the caller checks the next screen.
        WelcomAct welcome = Robolectric.buildActivity(WelcomAct.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the two welcome animations
        return welcome;
    }

    @Test
    public void firstRunShowsTheGuideThenLogin() {
        // On a fresh install the welcome screen opens the guide.
        GuidAct guide = next(welcome(), GuidAct.class);
        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(3);
        // The pager was just moved to index 3, the last page; idling lets that settle before the
        // guide's tvInNew button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.tvInNew).performClick();
        next(guide, LoginActivity.class);
        // Leaving the guide stores isFirstIn as false in first_pref, and that flag is what stops
        // the guide from showing a second time.
        assertFalse(app.getSharedPreferences("first_pref", 0).getBoolean("isFirstIn", true));
        next(welcome(), LoginActivity.class); // the guide shows once
    }

    @Test
    public void laterRunSignsInWithTheSavedPassword() {
        // Marks the guide as already seen so that the welcome screen skips it.
        app.getSharedPreferences("first_pref", 0).edit().putBoolean("isFirstIn", false).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Ticks cb_pwd and cb_zdlogin, so that a later start signs in with the stored name and
        // password.
        click(login, R.id.cb_pwd);
        click(login, R.id.cb_zdlogin);
        type(login, R.id.edit_login_name, TEACHER);
        type(login, R.id.edit_login_pwd, PASSWORD);
        click(login, R.id.relayout_login);
        next(login, HomeAct.class);

        // A new welcome screen goes straight to home using the saved credentials.
        HomeAct home = next(welcome(), HomeAct.class);
        waitFor("teacher's name", () -> text(home, R.id.tv_title_name).equals("李老师"));
    }

    @Test
    public void refusedSavedPasswordGoesToLogin() {
        app.getSharedPreferences("first_pref", 0).edit().putBoolean("isFirstIn", false).commit();
        // Stores an auto-login setup whose password the backend rejects.
        DataSharedPreference.LoginSet.saveAutoLoginSet(true);
        DataSharedPreference.LoginSet.savePwd(true);
        DataSharedPreference.Login.saveUserName(TEACHER);
        DataSharedPreference.Login.savePass("changed-elsewhere");
        // The welcome screen tries the stored credentials and, on refusal, opens login with the
        // error toast.
        next(welcome(), LoginActivity.class);
        waitForToast("账号或密码错误");
    }

    @Test
    public void parentAndTeacherSignIn() {
        HomeAct parent = signIn(PARENT);
        // A parent's home title shows the child's name, and the settings image is hidden.
        assertEquals("张小宝", text(parent, R.id.tv_title_name));
        assertEquals("阳光幼儿园", text(parent, R.id.tv_school));
        assertEquals(View.GONE, parent.findViewById(R.id.image_home_set).getVisibility());

        HomeAct teacher = signIn(TEACHER);
        // The teacher's name arrives after sign-in, so it is waited for.
        waitFor("teacher's name", () -> text(teacher, R.id.tv_title_name).equals("李老师"));
        assertEquals(View.VISIBLE, teacher.findViewById(R.id.image_home_set).getVisibility());
    }

    @Test
    public void loginChecksItsInput() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Checks come in order: an empty field, a password shorter than six characters, then the
        // backend's refusal; none of them starts another screen.
        type(login, R.id.edit_login_name, PARENT);
        click(login, R.id.relayout_login);
        waitForToast("账号和密码不能为空");
        type(login, R.id.edit_login_pwd, "12345");
        click(login, R.id.relayout_login);
        waitForToast("密码不能小于6位");
        type(login, R.id.edit_login_pwd, "654321");
        click(login, R.id.relayout_login);
        waitForToast("账号或密码错误");
        assertTrue(shadowOf(login).getNextStartedActivity() == null);
    }

    @Test
    public void homeShowsTheUnreadBadges() {
        // Marks news 91 as read by user 63 and leaves 92 unread, so the news badge shows while the
        // message badge stays hidden.
        backend.store.byId("news", "91").getAsJsonArray("readBy").add("63");
        HomeAct home = signIn(PARENT);
        waitFor("news badge", () -> home.findViewById(R.id.tv_homepoint_more).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.tv_homepoint_mes).getVisibility());

        backend.store.byId("news", "92").getAsJsonArray("readBy").add("63");
        // Once 92 is read too, a newly opened home screen hides the news badge.
        HomeAct again = open(HomeAct.class, new Intent());
        waitFor("news read", () -> again.findViewById(R.id.tv_homepoint_more).getVisibility() == View.GONE);
    }

    @Test
    public void unboundParentPicksAnIdentity() {
        // With isBind set to 0, the home screen asks the parent to choose an identity.
        row("users", "63").addProperty("isBind", "0");
        signIn(PARENT);
        // Progress dialogs are skipped, so the wait ends only at the identity list.
        waitFor("identity dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请绑定身份", shadowOf(dialog).getTitle().toString());
        assertEquals("父亲", dialog.getListView().getAdapter().getItem(0));
        shadowOf(dialog).clickOnItem(0);
        // Picking 父亲 makes the backend store isBind as 1 and cid as 31 for user 63.
        waitFor("identity stored", () -> "1".equals(row("users", "63").get("isBind").getAsString()));
        assertEquals("31", row("users", "63").get("cid").getAsString());
        waitForToast("绑定成功");
    }
}
