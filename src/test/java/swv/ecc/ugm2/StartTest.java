/*
 * Tests the app's start-up, sign-in and sign-out under Robolectric against the backend stub
 * inherited from BackendTest. Each test seeds shared preferences or backend data, launches
 * SplashActivity, LoginActivity or LogOutActivity, and asserts on the next started screen read
 * from Host.nextStarted. It also checks what was written back to preferences and
 * AppConstants.bearerToken. saveSession writes every key a stored login uses, so tests vary only
 * last_login, count_login, old_user_token_encrypt and social_media to choose the branch the splash
 * takes. afterSplash and startedScreen are the shared path: build the splash, then read the first
 * start it queued.
 */
package swv.ecc.ugm2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBiometricPrompt;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.util.AppConstants;
import app.util.JobDatabaseHelper;
import backend.Backend;

/** Start, sign-in and sign-out: SplashActivity and the screens it opens, against stubs/backend. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends BackendTest {

    /**
     * Opens the same preferences file the app uses, named by AppConstants.prefsName, so values the
     * tests write are seen by the activities and the reverse.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
    }

    /**
     * Formats the current date as day-month-year, the form the tests store in last_login; matching
     * it is what makes a saved session count as same-day.
     */
    static String today() {
        return new SimpleDateFormat("dd-MM-yyyy").format(new Date());
    }

    /** A session saved by an earlier login of the seeded member rina. */
    static void saveSession(String lastLogin, int count, String tokenEncrypt) {
        // commit writes synchronously, so the values are stored before any activity is built.
        // lastLogin selects same day versus an earlier day, count is the stored login count, and a
        // tokenEncrypt of "-" is the case where a re-login with the saved password is expected.
        // social_media "0" is the password login; tests overwrite it for social or device sign-in.
        prefs().edit().putInt("count_login", count).putString("last_login", lastLogin)
                .putString("username_not_email", "rina").putString("username", "rina").putString("password", "rahasia123")
                .putString("old_user_token_encrypt", tokenEncrypt).putString("social_media", "0")
                .putString("token", "saved-token").putString("id_member", "1").putInt("is_login", 1).commit();
    }

    static Intent afterSplash() {
        // setup runs create, start and resume, so whatever screen the splash starts during
        // start-up is queued by the time Host.nextStarted is read.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = Host.nextStarted();
        assertNotNull("no screen after the splash", next);
        return next;
    }

    static String startedScreen() {
        // Returns the class name alone so results compare directly with Class.getName().
        return afterSplash().getComponent().getClassName();
    }

    @Test
    public void firstStartStoresZonesAndShowsLogin() {
        // With no saved session the splash leads to login, and the zone data it fetched on the way
        // must already be in the local database: three provinces, and "Kota Yogyakarta" as the
        // second regency of province "34".
        assertEquals(LoginActivity.class.getName(), startedScreen());
        JobDatabaseHelper db = new JobDatabaseHelper(RuntimeEnvironment.getApplication());
        assertEquals(3, db.getProvinces().size());
        assertEquals("Kota Yogyakarta", db.getRegencies("34").get(1).name);
    }

    @Test
    public void loginSavesSessionAndShowsHome() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("rina");
        ((EditText) login.findViewById(R.id.et_password)).setText("rahasia123");
        // The click sends the login request; the intent that Host.nextStarted returns afterwards
        // must target MainActivity.
        login.findViewById(R.id.btn_login).performClick();

        Intent next = Host.nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, prefs().getInt("is_login", 0));
        assertEquals("Rina Wulandari", prefs().getString("name_member", ""));
        // The bearer token used for later requests must equal the token this login persisted.
        assertEquals(prefs().getString("token", ""), AppConstants.bearerToken);

        // The started intent is opened as a real activity so the home tabs and web view can be
        // inspected.
        Activity home = Host.open(next);
        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals("Artikel", tabs.getTabAt(0).getText());
        assertEquals("Berita Karir", tabs.getTabAt(1).getText());
        assertNotNull(home.findViewById(R.id.webView));
    }

    @Test
    public void wrongPasswordStaysOnLoginWithServerMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("rina");
        ((EditText) login.findViewById(R.id.et_password)).setText("salah");
        login.findViewById(R.id.btn_login).performClick();

        TextView error = login.findViewById(R.id.tv_error);
        // The error view becomes visible only after the server replies, so the test waits for it
        // instead of checking at once.
        assertTrue(Host.runUntil(() -> error.getVisibility() == View.VISIBLE));
        assertEquals("Username atau kata sandi salah", error.getText().toString());
        // A null from nextStarted after a 500 ms wait shows that no screen was opened, and
        // is_login keeps its default of 0.
        assertEquals(null, Host.nextStarted(500));
        assertEquals(0, prefs().getInt("is_login", 0));
    }

    @Test
    public void savedSessionOfEarlierDayIsRestored() {
        // An earlier day, count 1 and a real token: the splash restores the session, raises
        // count_login from 1 to 2 and reuses the saved token without a new login.
        saveSession("01-01-2020", 1, "enc");
        assertEquals(MainActivity.class.getName(), startedScreen());
        assertEquals(2, prefs().getInt("count_login", 0));
        assertEquals("saved-token", AppConstants.bearerToken);
    }

    @Test
    public void savedLoginRules() {
        // the same day restores the session without asking the server
        saveSession(today(), 2, "enc");
        assertEquals(MainActivity.class.getName(), startedScreen());

        // an old session already restored once asks for a new login
        saveSession("01-01-2020", 2, "enc");
        assertEquals(LoginActivity.class.getName(), startedScreen());

        // a session without its token logs in again with the saved password
        saveSession("01-01-2020", 2, "-");
        assertEquals(MainActivity.class.getName(), startedScreen());
        // The password re-login replaces the saved token with a new one and stamps last_login with
        // today's date.
        assertNotEquals("saved-token", prefs().getString("token", ""));
        assertEquals(today(), prefs().getString("last_login", ""));
    }

    @Test
    public void savedSocialAccountLogsInAgain() {
        // Count 1 with token "-" would otherwise lead to a password re-login; social_media "2"
        // with a mail, name and id switches to a social sign-in, which must leave a member with
        // that e-mail on the backend and save the returned name.
        saveSession("01-01-2020", 1, "-");
        prefs().edit().putString("social_media", "2").putString("social_media_mail", "sari@mail.ugm.ac.id")
                .putString("social_media_name", "Sari").putString("social_media_id", "g-77").commit();
        assertEquals(MainActivity.class.getName(), startedScreen());
        assertEquals("Sari", prefs().getString("name_member", ""));
        assertNotNull(backend.find("members", "email", "sari@mail.ugm.ac.id"));
    }

    @Test
    public void savedSocialAccountThatTheServerRefusesShowsLogin() {
        // a social account saved without its e-mail, which the server does not sign in
        saveSession("01-01-2020", 1, "-");
        prefs().edit().putString("social_media", "2").commit();
        assertEquals(LoginActivity.class.getName(), startedScreen());
    }

    @Test
    public void savedDeviceLoginAsksForFingerprint() {
        // The backend member is given this device's id so that the device sign-in selected by
        // social_media "5" can match it. The splash must then show a biometric prompt, and the
        // shadow completes it successfully before home is expected.
        backend.find("members", "username", "rina").addProperty("android_id", util.DeviceUtils.getDeviceId());
        saveSession("01-01-2020", 1, "-");
        prefs().edit().putString("social_media", "5").commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(Host.runUntil(() -> ShadowBiometricPrompt.getCurrentPrompt() != null));
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertEquals("Rina Wulandari", prefs().getString("name_member", ""));
    }

    @Test
    public void unreachableServerShowsMaintenanceAndTapRetries() throws Exception {
        // With the backend stopped, the zone request cannot connect, and the maintenance panel
        // must show the time-out text.
        backend.stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View maintenance = splash.findViewById(R.id.rl_bg_maintenis);
        assertTrue(Host.runUntil(() -> maintenance.getVisibility() == View.VISIBLE));
        assertTrue(((TextView) splash.findViewById(R.id.tv_maintenis)).getText().toString().contains("Time out, check your connection"));

        // A new backend is started and stored in the inherited field before the tap, so the retry
        // reaches a live server and ends on login, as a first start does.
        backend = Backend.start();
        maintenance.performClick();
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void serverErrorShowsItsMessage() {
        // The zone route is replaced by one that answers 500 by throwing Backend.Reply; the splash
        // must then show the repair text instead of the time-out text.
        backend.route("GET", "vacancy/api/getzone", request -> {
            throw new Backend.Reply(500, new JsonObject());
        });
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View maintenance = splash.findViewById(R.id.rl_bg_maintenis);
        assertTrue(Host.runUntil(() -> maintenance.getVisibility() == View.VISIBLE));
        assertTrue(((TextView) splash.findViewById(R.id.tv_maintenis)).getText().toString().contains("Website sedang mengalami perbaikan"));
    }

    @Test
    public void newerVersionIsOffered() throws Exception {
        // Raising the stored version record's name and number makes the splash start
        // NewVersionActivity instead of login, and that screen must show the new version name.
        JsonObject version = backend.store.getAsJsonObject("version");
        version.addProperty("version_name", "1.1.0");
        version.addProperty("version_number", 2);
        Intent next = afterSplash();
        assertEquals(NewVersionActivity.class.getName(), next.getComponent().getClassName());
        Activity screen = Host.open(next);
        assertTrue(((TextView) screen.findViewById(R.id.tv_new_version)).getText().toString().contains("1.1.0"));
    }

    @Test
    public void logOutClearsSessionAndShowsLogin() {
        saveSession(today(), 1, "enc");
        // Logging out of a same-day session must start login and reset is_login to 0. A later
        // splash must also go to login, which shows that the session is gone.
        Robolectric.buildActivity(LogOutActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertEquals(0, prefs().getInt("is_login", 0));
        assertEquals(LoginActivity.class.getName(), startedScreen());
    }
}
