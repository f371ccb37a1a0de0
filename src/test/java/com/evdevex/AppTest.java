/*
 * Base class for the Robolectric UI tests. Each test gets its own backend, found by the app
 * through the "server" system property, and the app-wide statics are cleared so nothing carries
 * over from an earlier test. Tests drive screens with helpers that type into views, click them and
 * read them. They follow started intents into new activities and poll by idling the main looper
 * until replies from worker threads have landed. startBackend must finish before any sign-in.
 * Toasts are counted so that each wait matches only new ones.
 */
package com.evdevex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evdevex.backend.Backend;
import com.evdevex.home.HomeAct;
import com.evdevex.juyan.LoginActivity;
import com.evdevex.juyan.R;
import com.evdevex.until.DataSharedPreference;
import com.evdevex.until._Toast;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Shared test base: starts the backend replacement on a free port, points the app at it with the
 * "server" setting, signs seeded accounts in through LoginActivity and waits for replies by idling
 * the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Usernames of the three roles, all signed in with the same PASSWORD, which signIn always
     * types.
     */
    protected static final String PARENT = "jiazhang", TEACHER = "laoshi", LEADER = "yuanzhang", PASSWORD = "123456";

    /**
     * Toast count at the last successful waitForToast. It is static because waitForToast is
     * static, and startBackend zeroes it for each test.
     */
    private static int toastsSeen;
    protected Backend backend;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        // The address is read back from the started backend rather than assumed, since port 0
        // leaves the choice to it.
        backend = Backend.start(0);
        // Set before any activity is built, so the app's requests reach this test's backend.
        System.setProperty("server", backend.address());
        app = RuntimeEnvironment.getApplication();
        // Granted up front, so any check for READ_PHONE_STATE finds it granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // the app keeps these in statics; a new test is a new install
        reset(DataSharedPreference.class, "sp");
        reset(_Toast.class, "contexts");
        // Called only after the reset above, with this test's Application.
        DataSharedPreference.getInstance(app);
        _Toast.getInstance(app);
        // A static list like the singletons, so it is cleared here or one test's entries would
        // reach the next.
        HomeAct.listquanxian.clear();
        toastsSeen = 0;
    }

    @After
    public void stopBackend() {
        backend.stop();
        // Cleared so no later code sees the address of a stopped backend.
        System.clearProperty("server");
    }

    /**
     * Nulls a static field by reflection. getDeclaredField finds only fields declared on c itself,
     * and a wrong name throws out of startBackend, failing the test before it runs.
     */
    private static void reset(Class<?> c, String field) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Idles the main looper until the condition holds (replies arrive from worker threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // A 20-second wall-clock deadline. The condition is checked after every idle, so a ready
        // condition returns on the first pass without sleeping.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Runs everything queued on the main looper, including replies that worker threads
            // have posted back.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // Gives worker threads time to answer before the next idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits until the activity starts the given screen, then creates and shows it. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        // A one-element array lets the lambda hand the found intent out, since captured locals
        // must be effectively final.
        Intent[] started = new Intent[1];
        waitFor("start of " + screen.getSimpleName(), () -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            // Intents for other screens are drained and dropped, so the first start of the wanted
            // screen is the one returned.
            while (i != null && !screen.getName().equals(i.getComponent().getClassName())) {
                i = shadowOf(from).getNextStartedActivity();
            }
            started[0] = i;
            return i != null;
        });
        // Builds the screen from the started intent so its extras arrive, then runs it through
        // setup to the resumed state.
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Signs the account in through the login screen and answers the home screen it opens. */
    protected HomeAct signIn(String username) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_login_name, username);
        type(login, R.id.edit_login_pwd, PASSWORD);
        click(login, R.id.relayout_login);
        // Login answers asynchronously, so the home screen is found by waiting for its start
        // intent.
        HomeAct home = next(login, HomeAct.class);
        // A non-empty title is the sign that home's data has arrived.
        waitFor("home loaded", () -> !text(home, R.id.tv_title_name).isEmpty());
        return home;
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        // The failure names the id's resource entry, which is easier to read than the number.
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        v.performClick();
        // Idles so that handlers posted by the click run before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for a toast with this text, shown since the previous wait for a toast. */
    protected static void waitForToast(String expected) {
        // A toast must be newer than the last matched one, so an old toast with the same text
        // cannot satisfy a second wait. Only the latest toast's text is compared.
        waitFor("toast " + expected, () -> ShadowToast.shownToastCount() > toastsSeen
                && expected.equals(ShadowToast.getTextOfLatestToast()));
        toastsSeen = ShadowToast.shownToastCount();
    }

    /**
     * Reads the stored record straight from the backend's store, without going through the app.
     */
    protected JsonObject row(String table, String id) {
        return backend.store.byId(table, id);
    }
}
