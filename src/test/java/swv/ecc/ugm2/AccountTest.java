/*
 * Drives the account screens end to end in Robolectric against the stub backend that BackendTest
 * starts. Each test builds real activities, types into their fields and clicks their buttons. It
 * then checks toasts, started screens, shown texts and the members and mails the backend stored.
 * The static helpers are shared steps. started() takes intents off the application's queue of
 * started activities, so each check sees the next screen the app opened. Replies arrive
 * asynchronously, so the helpers wait through Host.runUntil.
 */
package swv.ecc.ugm2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.util.AppConstants;
import test.jinesh.captchaimageviewlib.CaptchaImageView;

/** Account screens: register, forgot and reset password, change password, opened links, web pages. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends BackendTest {

    /**
     * The email of a member seeded in the backend, used for the forgot-password and taken-email
     * checks.
     */
    static final String RINA_MAIL = "rina.wulandari@mail.ugm.ac.id";

    /**
     * The id must name an EditText, or the cast throws.
     */
    static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Searches the whole window, including views outside the content layout.
     */
    static void type(Activity screen, int id, String text) {
        type(screen.getWindow().getDecorView(), id, text);
    }

    /**
     * Waits for the toast first and asserts afterwards, so a timeout fails showing both the
     * expected and the actual text.
     */
    static void assertToast(String text) {
        Host.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /**
     * The expected text doubles as the failure message.
     */
    static void assertShows(Activity screen, String text) {
        assertTrue(text, Host.runUntil(() -> Host.visibleTexts(screen).contains(text)));
    }

    /**
     * Removes the intent it returns from the queue, so two calls never see the same start. Returns
     * null when the queue is empty.
     */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Signs in on a new login screen: the screen that follows, or the error that it shows. */
    static String logIn(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, username);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
        TextView error = login.findViewById(R.id.tv_error);
        // The wait ends on whichever comes first: the error label turning visible or a start being
        // queued. peek leaves the start in the queue for started() to take.
        Host.runUntil(() -> error.getVisibility() == View.VISIBLE || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = started();
        // A started screen wins over the error, so the result is a class name on success and the
        // label's text on refusal.
        return next != null ? next.getComponent().getClassName() : error.getText().toString();
    }

    /** Fills the registration form; the captcha as the image shows it, plus extra. */
    static void fillRegistration(Activity register, String name, String username, String email, String captchaExtra) {
        type(register, R.id.edName, name);
        type(register, R.id.edUserName, username);
        type(register, R.id.edEmail, email);
        // Password and phone are fixed, so every registration made here can sign in with the same
        // password and stores this number.
        type(register, R.id.edPass, "sari2024");
        type(register, R.id.edPhone, "081234567890");
        // The code is read from the captcha view itself. Any non-empty extra makes it wrong.
        type(register, R.id.edcaptcha, ((CaptchaImageView) register.findViewById(R.id.image)).getCaptchaCode() + captchaExtra);
        register.findViewById(R.id.relReg).performClick();
    }

    /** Asks for a reset mail through the forgot-password link of a screen. */
    static void requestReset(Activity screen, int link, String email) {
        screen.findViewById(link).performClick();
        // The link opens a dialog, and the latest dialog shown is the one with the email field and
        // the OK button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog.getWindow().getDecorView(), R.id.edEmail, email);
        dialog.findViewById(R.id.rl_ok).performClick();
    }

    /** Opens a reset link and saves a new password with its confirmation. */
    static Activity openResetLink(Intent link, String password, String confirm) throws Exception {
        // CheckURLActivity routes the link and starts the reset screen. Host.open then runs that
        // screen with a copy of the intent.
        Robolectric.buildActivity(CheckURLActivity.class, link).setup();
        Activity reset = Host.open(started());
        type(reset, R.id.ed_new_pass, password);
        type(reset, R.id.ed_new_pass2, confirm);
        reset.findViewById(R.id.btnSave).performClick();
        // The screen is returned so a test can correct a field and press save again.
        return reset;
    }

    @Test
    public void registerFromLoginThenLogInAsNewMember() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        Activity register = Host.open(started());
        fillRegistration(register, "Sari Dewi", "sari", "sari.dewi@mail.ugm.ac.id", "");

        // Success shows in four ways: the login screen starts, a toast appears, the form finishes
        // and the phone number is stored on the new member.
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertToast("Sukses mendaftar Member");
        assertTrue(register.isFinishing());
        assertEquals("081234567890", backend.find("members", "username", "sari").get("mobile_no").getAsString());
        assertEquals(MainActivity.class.getName(), logIn("sari", "sari2024"));
        // Logging in writes the member's name into the app's preferences.
        assertEquals("Sari Dewi", StartTest.prefs().getString("name_member", ""));
    }

    @Test
    public void registrationRefusesEmptyFieldWrongCaptchaAndTakenNames() {
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // An empty form is refused on the first field, the name.
        register.findViewById(R.id.relReg).performClick();
        assertShows(register, "Nama wajib diisi");

        fillRegistration(register, "Rina W", "rina", RINA_MAIL, "x");
        // The captcha error shows even though the username and email are both taken, so the
        // captcha is judged on the form before the backend is asked.
        assertShows(register, "Captcha masih salah");

        fillRegistration(register, "Rina W", "rina", RINA_MAIL, "");
        // Both taken fields are reported in one toast, each on its own line ending in a newline.
        assertToast("Username \"rina\" sudah dipakai.\nEmail \"" + RINA_MAIL + "\" sudah dipakai.\n");
        assertNull(started());
        // Nothing is stored: the backend still holds two members.
        assertEquals(2, backend.list("members").size());
    }

    @Test
    public void forgotPasswordMailsResetLinkOrAnswersUnknownEmail() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        requestReset(login, R.id.tv_forgot_password, RINA_MAIL);
        assertToast("Link untuk mengatur ulang kata sandi telah dikirim ke " + RINA_MAIL + ".");
        assertEquals(RINA_MAIL, backend.list("mails").get(0).getAsJsonObject().get("to").getAsString());

        // The same reset dialog is reached from the change-password screen through its own link.
        Activity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        requestReset(change, R.id.tvResetPassword, "siapa@mail.ugm.ac.id");
        assertToast("Email siapa@mail.ugm.ac.id tidak terdaftar.");
        // An unknown address sends no second mail.
        assertEquals(1, backend.list("mails").size());
    }

    @Test
    public void mailedResetLinkSetsNewPasswordOnce() throws Exception {
        requestReset(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.tv_forgot_password, RINA_MAIL);
        // Waits until the mail is recorded before reading its link.
        Host.runUntil(() -> backend.list("mails").size() == 1);
        // The mailed link is opened as a view intent, as a mail app would open it.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(backend.list("mails").get(0).getAsJsonObject().get("link").getAsString()));

        // A confirmation that differs is refused and leaves the reset screen open for a retry.
        Activity reset = openResetLink(link, "rinaBaru1", "lain");
        assertToast("Konfirmasi sandi tidak sama");
        type(reset, R.id.ed_new_pass2, "rinaBaru1");
        reset.findViewById(R.id.btnSave).performClick();
        assertToast("Kata sandi telah berhasil di atur ulang.");
        // After the reset the app returns to the splash screen, and the new password signs in.
        assertEquals(SplashActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), logIn("rina", "rinaBaru1"));

        // Opening the same link again shows the invalid-link message, so each link sets a password
        // only once.
        Activity again = openResetLink(link, "rinaLagi2", "rinaLagi2");
        assertShows(again, "Link atur ulang kata sandi tidak berlaku.");
    }

    @Test
    public void changePasswordThenOnlyNewOneLogsIn() {
        // The change needs a session, which logIn provides.
        assertEquals(MainActivity.class.getName(), logIn("rina", "rahasia123"));
        Activity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(change, R.id.ed_old_pass, "rahasia123");
        type(change, R.id.ed_new_pass, "rinaBaru1");
        type(change, R.id.ed_new_pass2, "rinaBaru1");
        change.findViewById(R.id.btnSave).performClick();

        assertToast("Kata sandi telah berhasil di ubah.");
        // A successful change empties the old-password field.
        assertEquals("", ((EditText) change.findViewById(R.id.ed_old_pass)).getText().toString());
        // The old password stops working at once.
        assertEquals("Username atau kata sandi salah", logIn("rina", "rahasia123"));
        assertEquals(MainActivity.class.getName(), logIn("rina", "rinaBaru1"));
    }

    @Test
    public void changePasswordRefusals() {
        logIn("rina", "rahasia123");
        Activity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(change, R.id.ed_old_pass, "salah");
        type(change, R.id.ed_new_pass, "rinaBaru1");
        type(change, R.id.ed_new_pass2, "rinaBaru2");
        change.findViewById(R.id.btnSave).performClick();
        // The mismatch is reported even though the current password is also wrong, so the
        // confirmation is checked first.
        assertToast("Konfirmasi sandi tidak sama");

        type(change, R.id.ed_new_pass2, "rinaBaru1");
        change.findViewById(R.id.btnSave).performClick();
        // With matching fields, the wrong current password is refused by the backend.
        assertShows(change, "Sandi saat ini salah.");

        // A token the backend did not issue makes it ask for a new login.
        AppConstants.bearerToken = "ended";
        change.findViewById(R.id.btnSave).performClick();
        assertShows(change, "Silakan untuk mengulangi login/masuk.");
        // None of the three attempts changed the stored password.
        assertEquals("rahasia123", backend.find("members", "username", "rina").get("password").getAsString());
    }

    @Test
    public void openedLinksRouteToTheirScreens() throws Exception {
        // Each row holds the opened address, the screen it must lead to (null for none) and the
        // address that screen's web view must load (null when none is checked).
        String[][] links = {
                {"https://careers.example/member/site/reset?cd=abc123", PasswordResetActivity.class.getName(), null},
                {"http://127.0.0.1:8080/member/login?verified=1", VerifikasiEmailWebWiewActivity.class.getName(), "http://127.0.0.1:8080/member/login?verified=1"},
                {"https://careers.example/login", VerificationEmailActivity.class.getName(), "http://127.0.0.1:8080/login"},
                {"https://careers.example/member/verify/email?key=k9", VerifikasiEmailWebWiewActivity.class.getName(), "https://careers.example/member/verify/email?key=k9"},
                {"https://careers.example/privacy-policy", KebijakanPrivasiActivity.class.getName(), "http://127.0.0.1:8080/privacy-policy"},
                {"https://careers.example/vacancy/view/12", AllUrlWebWiewActivity.class.getName(), "https://careers.example/vacancy/view/12"},
                {"https://other.example/login", null, null}};
        for (String[] link : links) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link[0]));
            ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
            // The manifest must route every address except the foreign host to CheckURLActivity.
            // The opened address serves as the failure message.
            assertEquals(link[0], link[1] == null ? null : CheckURLActivity.class.getName(), handler == null ? null : handler.activityInfo.name);
            Activity check = Robolectric.buildActivity(CheckURLActivity.class, view).setup().get();
            // CheckURLActivity always finishes, whether or not it starts a screen.
            assertTrue(check.isFinishing());
            Intent next = started();
            assertEquals(link[0], link[1], next == null ? null : next.getComponent().getClassName());
            if (link[2] != null) {
                // Some screens load the address as it was opened. Others rewrite it onto the local
                // server, as the third and fifth rows expect.
                assertEquals(link[2], shadowOf((WebView) Host.open(next).findViewById(R.id.webView)).getLastLoadedUrl());
            }
        }
        // After the loop, AppConstants still holds the cd value of the first row's reset link.
        assertEquals("abc123", AppConstants.emptyPathPlaceholder);
    }

    @Test
    public void chatPageSendsBearerAndExitAndCreatePostOpen() {
        // The chat page needs the session token that logging in stores.
        logIn("rina", "rahasia123");
        Activity chat = Robolectric.buildActivity(ChatWebWiewActivity.class).setup().get();
        WebView page = chat.findViewById(R.id.webView);
        assertEquals("http://127.0.0.1:8080/message/site/index?mobile_view=1", shadowOf(page).getLastLoadedUrl());
        // The same token goes with the page request as a Bearer Authorization header.
        assertEquals("Bearer " + StartTest.prefs().getString("token", ""), shadowOf(page).getLastAdditionalHttpHeaders().get("Authorization"));

        // ExitActivity closes itself at once, while CreatePostActivity stays open with a single
        // content view.
        assertTrue(Robolectric.buildActivity(ExitActivity.class).setup().get().isFinishing());
        Activity post = Robolectric.buildActivity(CreatePostActivity.class).setup().get();
        assertFalse(post.isFinishing());
        assertEquals(1, ((android.view.ViewGroup) post.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void sampleRetrofitLoadsOnePageOfQuestions() {
        // Adds subject 18 and two questions on it. Each question is a deep copy of the first
        // seeded consultation, given a new id and question text.
        JsonObject subject = new JsonObject();
        subject.addProperty("subject_id", "18");
        subject.addProperty("subject_name", "Karier");
        backend.list("counseling_subjects").add(subject);
        for (String question : new String[]{"Bagaimana menyusun CV untuk lulusan baru?", "Apa yang perlu disiapkan sebelum wawancara kerja?"}) {
            JsonObject asked = backend.list("counseling_online").get(0).getAsJsonObject().deepCopy();
            // The id is 40 plus the list size before adding. With twelve entries already there,
            // the first copy gets 52 and the second 53.
            asked.addProperty("consultation_id", String.valueOf(40 + backend.list("counseling_online").size()));
            asked.addProperty("subject_id", "18");
            asked.getAsJsonArray("qa").get(0).getAsJsonObject().addProperty("question", question);
            backend.list("counseling_online").add(asked);
        }
        SampleRetrofitActivity sample = Robolectric.buildActivity(SampleRetrofitActivity.class).setup().get();
        // The screen hides its progress dialog once the page has loaded, and only then are its
        // lists filled.
        assertTrue(Host.runUntil(() -> !sample.progressDialog.isShowing()));
        // newest first
        assertEquals(Arrays.asList("Apa yang perlu disiapkan sebelum wawancara kerja?", "Bagaimana menyusun CV untuk lulusan baru?"), sample.questionss);
        assertEquals(Arrays.asList(53, 52), sample.consultationIdss);
        // Only the two questions of subject 18 are counted. The self link asks for page 1 with a
        // limit of 10 for user 1.
        assertEquals(2, sample.totalCount);
        assertEquals("http://127.0.0.1:8080/consultation/api/online?limit=10&user_id=1&subject_id=18&page=1", sample.selfLink);
    }
}
