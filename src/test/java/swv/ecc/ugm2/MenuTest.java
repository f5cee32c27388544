/*
 * Drives the app under Robolectric from the splash screen through login into the home screen, then
 * checks the profile and "more" menus against the stub backend inherited from BackendTest. The
 * tests chain the helpers in a fixed order. logIn yields the home controller. menu selects a tab
 * and waits for its fragment to resume. tap clicks a row and opens, through Host, the intent that
 * the click started. Tests share static state in AppConstants and in the preferences read by
 * StartTest.prefs. Two tests hold a backend reply on semaphores until the home screen is
 * destroyed, to check what a late answer still does.
 */
package swv.ecc.ugm2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.biometrics.BiometricManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Semaphore;

import app.menu.MenuProfileFragment;
import app.menu.MoreMenuFragment;
import app.util.AppConstants;
import backend.Backend;
import swv.ecc.ugm2.careerbuddy.talent.MyBuddyActivity;
import swv.ecc.ugm2.company.MyCompanyActivity;
import swv.ecc.ugm2.company.MyCompanyCreateWebWiewActivity;
import swv.ecc.ugm2.counseling.CounselingLiveActivity;
import swv.ecc.ugm2.counseling.CounselingOfflineActivity;
import swv.ecc.ugm2.counseling.CounselingOnlineActivity;
import swv.ecc.ugm2.cv.CVListActivity;
import swv.ecc.ugm2.event.EventActivity;
import swv.ecc.ugm2.event.MyEventActivity;
import swv.ecc.ugm2.vacancy.ResumeActivity;
import swv.ecc.ugm2.vacancy.TestCallActivity;

/** The home menus: the profile menu and the "more" menu, reached from the app's start, against stubs/backend. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest extends BackendTest {

    /** From the splash: the login screen, signing in, and the home screen it opens. */
    static ActivityController<MainActivity> logIn(String username, String password) throws Exception {
        // Setting up the splash makes it start the login screen. Robolectric only records started
        // intents, so Host.nextStarted fetches that intent and Host.open builds the activity from
        // it.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity login = Host.open(Host.nextStarted());
        ((EditText) login.findViewById(R.id.et_username)).setText(username);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // The next started intent must be MainActivity. The returned controller is built from that
        // same intent, so its extras reach the home screen.
        Intent home = Host.nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, home).setup();
    }

    /** The menu of that home tab, once its view is there. */
    static View menu(FragmentActivity home, int tab, Class<? extends Fragment> type) {
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(tab).select();
        // The one-element array lets the lambda hand out the fragment it found, because a lambda
        // can only capture effectively final locals. Polling goes on until a fragment of the given
        // type exists and is resumed, so its view is in place.
        Fragment[] found = new Fragment[1];
        assertTrue(Host.runUntil(() -> (found[0] = home.getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).findFirst().orElse(null)) != null && found[0].isResumed()));
        return found[0].getView();
    }

    /** Taps a menu row and starts the screen it opens, as the system does; null when it opens none. */
    static Activity tap(View menu, int row, Class<?> expected) throws Exception {
        // isShown fails if the row or any parent is hidden, so a row inside a folded section can
        // only be tapped after its header has unfolded it.
        assertTrue(menu.findViewById(row).isShown());
        menu.findViewById(row).performClick();
        // When no screen is expected, the wait is cut to 300 ms, because it should run out and
        // return null. Otherwise it waits Host.WAIT_MS.
        Intent next = Host.nextStarted(expected == null ? 300 : Host.WAIT_MS);
        if (expected == null) {
            assertNull(next);
            return null;
        }
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Host.open(next);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads, through the WebView's Robolectric shadow, the URL the screen asked it to load.
     */
    static String page(Activity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /**
     * A section must start folded. One header click unfolds it and swaps the arrow to
     * ic_m_arrow_up, and a second click folds it back with ic_m_arrow_down. getCreatedFromResId
     * tells which drawable resource the arrow got. The section ends folded, so callers must click
     * the header again before tapping its rows.
     */
    static void assertFolds(View menu, int header, int content, int arrow) {
        assertEquals(View.GONE, menu.findViewById(content).getVisibility());
        menu.findViewById(header).performClick();
        assertEquals(View.VISIBLE, menu.findViewById(content).getVisibility());
        assertEquals(R.drawable.ic_m_arrow_up, shadowOf(((ImageView) menu.findViewById(arrow)).getDrawable()).getCreatedFromResId());
        menu.findViewById(header).performClick();
        assertEquals(View.GONE, menu.findViewById(content).getVisibility());
        assertEquals(R.drawable.ic_m_arrow_down, shadowOf(((ImageView) menu.findViewById(arrow)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void everyMenuEntryOpensItsScreen() throws Exception {
        // Both accounts come from the stub backend's data. Tabs 3 and 4 are checked by title
        // before they are used as the profile and more menus.
        MainActivity home = logIn("rina", "rahasia123").get();
        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals("Profil Saya", tabs.getTabAt(3).getText());
        assertEquals("Lainnya", tabs.getTabAt(4).getText());

        View profile = menu(home, 3, MenuProfileFragment.class);
        assertFolds(profile, R.id.rl_btn_online_assement, R.id.ll_content_assesment, R.id.ic_arrow_assement);
        assertFolds(profile, R.id.rl_btn_mycarier, R.id.ll_content_mycarier, R.id.ic_arrow_mycarier);
        assertFolds(profile, R.id.rl_btn_counseling, R.id.ll_content_counseling, R.id.ic_arrow_counseling);
        // assertFolds left the assessment section folded, so it is opened again. Row as_3 opens
        // the web test with id=3 and the install's AppConstants.deviceId as ukey.
        profile.findViewById(R.id.rl_btn_online_assement).performClick();
        Activity assessment = tap(profile, R.id.rl_btn_as_3, AssesmentWebWiewActivity.class);
        assertEquals("Gaya Belajar", assessment.getTitle().toString());
        assertEquals("http://127.0.0.1:8080/assessment/member/test?m=1&id=3&ukey=" + AppConstants.deviceId, page(assessment));
        // Row as_6 starts no screen and only shows a toast.
        tap(profile, R.id.rl_btn_as_6, null);
        assertEquals("Segera Hadir ...", ShadowToast.getTextOfLatestToast());
        // These two clicks unfold the counseling and career sections, whose rows appear in the
        // table below.
        profile.findViewById(R.id.rl_btn_counseling).performClick();
        profile.findViewById(R.id.rl_btn_mycarier).performClick();
        // Each pair holds a row id and the activity its click must start. tap also opens that
        // activity, and the test goes on tapping rows of the same menu view.
        Object[][] rows = {{R.id.rl_btn_co_1, CounselingOnlineActivity.class}, {R.id.rl_btn_co_2, CounselingOfflineActivity.class},
                {R.id.rl_btn_co_3, CounselingLiveActivity.class}, {R.id.rl_btn_mc_1, TestCallActivity.class},
                {R.id.rl_btn_mc_2, ResumeActivity.class}, {R.id.rl_btn_mc_3, TalentHuntWebWiewActivity.class},
                {R.id.rl_btn_event, MyEventActivity.class}, {R.id.rl_btn_profile, ProfileMemberOtherActivity.class},
                {R.id.rl_btn_cv, CVListActivity.class}, {R.id.rl_btn_qrcode, QRCodeActivity.class},
                {R.id.rl_btn_talent, MyBuddyActivity.class}, {R.id.rl_btn_setting, ChangePasswordActivity.class}};
        for (Object[] row : rows) tap(profile, (int) row[0], (Class<?>) row[1]);

        // The company row's title changes only after the company lookup answers, hence the
        // polling.
        View more = menu(home, 4, MoreMenuFragment.class);
        assertTrue(Host.runUntil(() -> text(more, R.id.tv_title_company).equals("Halaman Perusahaan Saya")));
        // The test expects the lookup to leave the company's display name in AppConstants.userId.
        assertEquals("PT Otomotif Maju", AppConstants.userId);
        Activity company = tap(more, R.id.rl_btn_company, MyCompanyActivity.class);
        assertTrue(Host.runUntil(() -> Host.visibleTexts(company).contains("PT Otomotif Maju")));
        // The setting page gets m=1 and the device key as ukey, in the same way as the assessment
        // page.
        assertEquals("http://127.0.0.1:8080/member/setting?m=1&ukey=" + AppConstants.deviceId, page(tap(more, R.id.rl_btn_setting, SettingActivity.class)));
        assertEquals("http://127.0.0.1:8080/privacy-policy", page(tap(more, R.id.rl_btn_privacy, KebijakanPrivasiActivity.class)));
        tap(more, R.id.rl_btn_artikel, ArtikelWebViewActivity.class);
        tap(more, R.id.rl_btn_event, EventActivity.class);
        tap(more, R.id.rl_btn_profile, ProfileMemberActivity.class);
        // FAQ starts no screen and only shows a toast.
        tap(more, R.id.rl_btn_faq, null);
        assertEquals("FAQ", ShadowToast.getTextOfLatestToast());
        // Logging out finishes the home screen, and LogOutActivity in turn starts the login
        // screen.
        tap(more, R.id.rl_btn_logout, LogOutActivity.class);
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void headerShowsTheMembersNameJobAndPhoto() throws Exception {
        // A current job is put in the CV before login. The header's job line still stays empty
        // until the profile screen has loaded it.
        backend.list("cv_experience").add(JsonParser.parseString("{'id': '1', 'user_id': '1', 'company_id': '1',"
                + " 'company_name': 'PT Gamatechno Indonesia', 'position_name': 'Software Engineer', 'started_date': '2021-11-01'}"));
        ActivityController<MainActivity> home = logIn("rina", "rahasia123");
        View more = menu(home.get(), 4, MoreMenuFragment.class);
        assertEquals("Rina Wulandari", text(more, R.id.tv_name_profile));
        assertEquals("", text(more, R.id.tv_name_job));
        ImageView photo = more.findViewById(R.id.imgProf);
        // The photo arrives asynchronously, and the test expects a bitmap 50 pixels wide.
        assertTrue(Host.runUntil(() -> photo.getDrawable() instanceof BitmapDrawable));
        assertEquals(50, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

        // the profile screen loads the member's current job, which both headers show on coming back
        Activity profile = tap(more, R.id.rl_btn_profile, ProfileMemberActivity.class);
        assertTrue(Host.runUntil(() -> text(profile.getWindow().getDecorView(), R.id.tvIndustri).startsWith("Software Engineer")));
        // Pausing and resuming the home activity makes the menu reread the job. The header joins
        // position and company with a newline.
        home.pause().resume();
        assertEquals("Software Engineer\nPT Gamatechno Indonesia", text(more, R.id.tv_name_job));
        // The profile tab's header shows the same name and job.
        View menu = menu(home.get(), 3, MenuProfileFragment.class);
        assertEquals("Rina Wulandari", text(menu, R.id.tv_name_profile));
        assertEquals("Software Engineer\nPT Gamatechno Indonesia", text(menu, R.id.tv_name_job));
    }

    @Test
    public void memberWithoutCompanyOrJobGetsTheCreatePageAndABlankJob() throws Exception {
        // This second account has no company. The company row is enabled only after the lookup
        // answers, so the wait keeps the tap from coming too early.
        ActivityController<MainActivity> home = logIn("budi", "budi2024");
        View more = menu(home.get(), 4, MoreMenuFragment.class);
        assertTrue(Host.runUntil(() -> more.findViewById(R.id.rl_btn_company).isEnabled()));
        assertEquals("Buat Halaman Perusahaan", text(more, R.id.tv_title_company));
        tap(more, R.id.rl_btn_company, MyCompanyCreateWebWiewActivity.class);

        // no job in the CV: the profile keeps "-\n-", which the headers show blank
        Activity profile = tap(more, R.id.rl_btn_profile, ProfileMemberActivity.class);
        // The profile screen has finished loading an empty job once AppConstants.placeholderV
        // holds "-\n-".
        assertTrue(Host.runUntil(() -> AppConstants.placeholderV.equals("-\n-")));
        home.pause().resume();
        // After resume, the header turns that placeholder into an empty job line.
        assertEquals("", text(more, R.id.tv_name_job));
    }

    @Test
    public void failedCompanyLookupLeavesTheCreatePage() throws Exception {
        // A 500 with an empty body makes the lookup fail. The menu then offers the create page,
        // just as it does for a member without a company.
        backend.route("GET", "member/v1-company/get-own-company", request -> {
            throw new Backend.Reply(500, new JsonObject());
        });
        View more = menu(logIn("rina", "rahasia123").get(), 4, MoreMenuFragment.class);
        assertTrue(Host.runUntil(() -> more.findViewById(R.id.rl_btn_company).isEnabled()));
        assertEquals("Buat Halaman Perusahaan", text(more, R.id.tv_title_company));
        tap(more, R.id.rl_btn_company, MyCompanyCreateWebWiewActivity.class);
    }

    @Test
    public void companyAnswerAfterTheMenuWasLeftIsDropped() throws Exception {
        // asked counts the requests that reached the handler. left holds the handler until the
        // test has destroyed the home screen, so the answer arrives after the menu is gone.
        Semaphore asked = new Semaphore(0), left = new Semaphore(0);
        backend.route("GET", "member/v1-company/get-own-company", request -> {
            asked.release();
            // The handler must run off the test's thread, or this acquire would never see the
            // later release.
            left.acquireUninterruptibly();
            return JsonParser.parseString("{'has_company': '1', 'arrCompany': [{'displayname': 'PT Otomotif Maju',"
                    + " 'linkCompany': '', 'company_id': '1', 'logo': '', 'emp_data_id': '1'}]}");
        });
        ActivityController<MainActivity> home = logIn("rina", "rahasia123");
        menu(home.get(), 4, MoreMenuFragment.class);
        // Waits until the request is in flight before the screen is left.
        assertTrue(Host.runUntil(() -> asked.availablePermits() > 0));
        // Cleared so that any value written from the late answer would show.
        AppConstants.lastQuery = "";
        home.pause().stop().destroy();
        // Releasing lets the reply through. The check below polls for one second and expects
        // lastQuery to stay empty.
        left.release();
        // the answer reaches no menu: nothing is kept from it
        assertFalse(Host.runUntil(() -> !AppConstants.lastQuery.isEmpty(), 1000));
    }

    /**
     * Tells Robolectric's biometric manager whether this device can check fingerprints. The
     * fingerprint row asks it before showing a prompt.
     */
    static void canAuthenticate(boolean can) {
        BiometricManager biometrics = RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class);
        ((ShadowBiometricManager) Shadow.extract(biometrics)).setCanAuthenticate(can);
    }

    /** Taps the fingerprint row with a device that can check fingerprints, and passes the check. */
    static void activateFingerprint(View menu) {
        canAuthenticate(true);
        menu.findViewById(R.id.rl_btn_finger).performClick();
        // The prompt is shown asynchronously. Once it exists,
        // authenticateCurrentSessionSuccessfully runs its success callback, which sends the
        // activation to the backend.
        assertTrue(Host.runUntil(() -> ShadowBiometricPrompt.getCurrentPrompt() != null));
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
    }

    @Test
    public void fingerprintActivationRegistersThisDevice() throws Exception {
        View menu = menu(logIn("rina", "rahasia123").get(), 3, MenuProfileFragment.class);
        activateFingerprint(menu);
        // The preference social_media turns "5" only after the server has answered the activation,
        // hence the polling.
        assertTrue(Host.runUntil(() -> "5".equals(StartTest.prefs().getString("social_media", ""))));
        assertEquals("Aktivasi Login / Masuk menggunakan sidik jari berhasil.", ShadowToast.getTextOfLatestToast());
        // the key that the fingerprint login at the next start sends, and that another install on a device of this model lacks
        String key = backend.find("members", "username", "rina").get("android_id").getAsString();
        // The server stored the random install id from DeviceUtils as android_id.
        assertEquals(util.DeviceUtils.getDeviceId(), key);
        // Clearing the preferences drops the stored id, so the next call makes a fresh UUID.
        // Another install therefore never holds the same key.
        StartTest.prefs().edit().clear().commit();
        assertNotEquals(key, util.DeviceUtils.getDeviceId());
    }

    @Test
    public void fingerprintActivationErrors() throws Exception {
        ActivityController<MainActivity> home = logIn("rina", "rahasia123");
        View menu = menu(home.get(), 3, MenuProfileFragment.class);
        // a device without biometric hardware
        canAuthenticate(false);
        // Without biometric hardware, the click shows only this toast and no prompt.
        menu.findViewById(R.id.rl_btn_finger).performClick();
        assertEquals("No biometric features available on this device.", ShadowToast.getTextOfLatestToast());

        // the server refuses: its message
        String member = AppConstants.memberTypeId;
        // With memberTypeId set to "2", the activation is refused. The toast starts with the
        // failure text. The member type is restored before the last case.
        AppConstants.memberTypeId = "2";
        activateFingerprint(menu);
        assertTrue(Host.runUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Aktivasi sidik jari gagal")));

        // an ended session, answered after the member has left the menu: the app's own message, and nothing is stored
        AppConstants.memberTypeId = member;
        // The same hold as in companyAnswerAfterTheMenuWasLeftIsDropped: the 401 goes out only
        // after the home screen is destroyed.
        Semaphore asked = new Semaphore(0), left = new Semaphore(0);
        backend.route("POST", AppConstants.fingerSetPath, request -> {
            asked.release();
            left.acquireUninterruptibly();
            throw new Backend.Reply(401, new JsonObject());
        });
        activateFingerprint(menu);
        assertTrue(Host.runUntil(() -> asked.availablePermits() > 0));
        home.pause().stop().destroy();
        left.release();
        // The late 401 still shows the re-login toast, while social_media stays "0" and the
        // server's android_id stays empty.
        assertTrue(Host.runUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).equals("Silakan untuk mengulangi login/masuk.")));
        assertEquals("0", StartTest.prefs().getString("social_media", ""));
        assertEquals("", backend.find("members", "username", "rina").get("android_id").getAsString());
    }
}
