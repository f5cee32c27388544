/*
 * Runs the career-buddy screens, buddy side, under Robolectric against the local backend from
 * BackendTest, whose tables the tests edit directly to set up each case. Each test signs a seeded
 * member in before it starts a screen. throughTermsVideosAndForm takes a member from the terms
 * screen, through the training videos and the form, to the buddy page and returns that page. The
 * tests then use tab and answer on it: tab selects a ViewPager page and waits for its list, and
 * answer opens one request from that list, accepts or declines it and checks the toast that
 * follows.
 */
package swv.ecc.ugm2.careerbuddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static swv.ecc.ugm2.careerbuddy.BuddyTalentTest.list;
import static swv.ecc.ugm2.careerbuddy.BuddyTalentTest.names;
import static swv.ecc.ugm2.careerbuddy.BuddyTalentTest.next;
import static swv.ecc.ugm2.careerbuddy.BuddyTalentTest.page;
import static swv.ecc.ugm2.careerbuddy.BuddyTalentTest.row;
import static swv.ecc.ugm2.careerbuddy.BuddyTalentTest.start;
import static swv.ecc.ugm2.careerbuddy.BuddyTalentTest.text;
import static swv.ecc.ugm2.careerbuddy.BuddyTalentTest.toast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.hootsuite.nachos.NachoTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import app.util.AppConstants;
import backend.Backend;
import swv.ecc.ugm2.BackendTest;
import swv.ecc.ugm2.Host;
import swv.ecc.ugm2.LogOutActivity;
import swv.ecc.ugm2.R;
import swv.ecc.ugm2.cv.CVListActivity;
import swv.ecc.ugm2.careerbuddy.buddy.BecomeBuddyActivity;
import swv.ecc.ugm2.careerbuddy.buddy.BuddyPageActivity;
import swv.ecc.ugm2.careerbuddy.buddy.FormBuddyActivity;
import swv.ecc.ugm2.careerbuddy.buddy.MyTalentActivity;
import swv.ecc.ugm2.careerbuddy.buddy.TermBuddyActivity;
import swv.ecc.ugm2.careerbuddy.talent.DetailTalentActivity;
import swv.ecc.ugm2.careerbuddy.talent.MyBuddyActivity;
import swv.ecc.ugm2.careerbuddy.talent.TalentVideoBeforeRegistrationActivity;

/** Career buddy, buddy side: becoming a buddy, the buddy page, and answering the talents' requests. */
@RunWith(RobolectricTestRunner.class)
public class BuddyTest extends BackendTest {

    /** Sari, a member who registered as talent 2, whose request to rina (buddy 8) waits beside budi's. */
    void sariAsks() {
        // Copies budi's member row, talent 1 and request 1, so each new row keeps every field of
        // the seeded one that is not overwritten below; deepCopy keeps these edits off the seeded
        // objects.
        JsonObject sari = backend.find("members", "username", "budi").deepCopy(), talent = backend.find("cb_talents", "talent_id", "1").deepCopy();
        JsonObject asked = backend.find("cb_buddy_talents", "id", "1").deepCopy();
        // Member id 3 is the user_id given to the talent copy below, which ties sari to talent 2.
        sari.addProperty("id", "3");
        sari.addProperty("username", "sari");
        sari.addProperty("name", "Sari Dewi");
        backend.list("members").add(sari);
        talent.addProperty("talent_id", "2");
        talent.addProperty("user_id", "3");
        backend.list("cb_talents").add(talent);
        // Request 4 points at talent 2 and keeps every other field of request 1, including the
        // buddy it is addressed to and its approve value.
        asked.addProperty("id", "4");
        asked.addProperty("talent_id", "2");
        backend.list("cb_buddy_talents").add(asked);
    }

    /** Agrees to the buddy terms, watches the two training videos and saves the form with the first two skills; the buddy page opens. */
    static Activity throughTermsVideosAndForm(String experience, String reason) throws Exception {
        // The checkbox must be ticked before btnAgree is clicked; termsAndFormRefuseMissingInput
        // shows that an unticked box only gives a toast.
        Activity terms = start(TermBuddyActivity.class);
        ((CheckBox) terms.findViewById(R.id.checkbox)).setChecked(true);
        terms.findViewById(R.id.btnAgree).performClick();
        Activity videos = next(TalentVideoBeforeRegistrationActivity.class);
        // Waits for the training title, so the videos have loaded before the first check of the
        // next button.
        assertTrue(Host.runUntil(() -> Host.visibleTexts(videos).contains("CareerBuddy Buddy Training")));
        View next = videos.findViewById(R.id.rl_next);
        // There are two videos, and each one must be watched before next is enabled; the
        // assertFalse checks that this holds again for the second video.
        for (int i = 0; i < 2; i++) {
            assertFalse(next.isEnabled());
            BuddyTalentTest.watch();
            next.performClick();
        }
        Activity form = next(FormBuddyActivity.class);
        LinearLayout skills = form.findViewById(R.id.ll_skills);
        // Waits for all 11 skill checkboxes to load; the first two are ticked, and the buddy page
        // later shows them as the chips Python and SQL.
        assertTrue(Host.runUntil(() -> skills.getChildCount() == 11));
        ((EditText) form.findViewById(R.id.ed_experience)).setText(experience);
        ((EditText) form.findViewById(R.id.ed_reason)).setText(reason);
        ((CheckBox) skills.getChildAt(0)).setChecked(true);
        ((CheckBox) skills.getChildAt(1)).setChecked(true);
        // With experience, reason and at least one skill filled in, saving leads straight to the
        // buddy page.
        form.findViewById(R.id.rl_save).performClick();
        return next(BuddyPageActivity.class);
    }

    /**
     * Selects page position of the pager and returns that page's recycleView once it holds exactly
     * count rows; a different count fails the test.
     */
    static RecyclerView tab(Activity screen, int position, int count) {
        ViewPager pager = screen.findViewById(R.id.viewpager);
        pager.setCurrentItem(position);
        return list(page(pager, position), R.id.recycleView, count);
    }

    /** Opens a talent of the request list and answers with accept or decline. */
    static void answer(RecyclerView requests, int position, int button, String toast) throws Exception {
        // The detail counts as loaded only once linContainer exists and is shown, so the button is
        // not clicked on a half-built screen; the toast text is what tells the answers apart.
        row(requests, position).performClick();
        Activity detail = next(DetailTalentActivity.class);
        assertTrue(Host.runUntil(() -> detail.findViewById(R.id.linContainer) != null && detail.findViewById(R.id.linContainer).isShown()));
        detail.findViewById(button).performClick();
        toast(toast);
    }

    @Test
    public void becomeBuddyChecksTheCvFirst() throws Exception {
        // Rina's seeded CV has no university, so the warning names the empty university data and
        // says nothing about skills.
        signIn("rina");
        Activity screen = start(BecomeBuddyActivity.class);
        screen.findViewById(R.id.rl_start_buddy).performClick();
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) warning.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message.contains("Data universitas dalam cv anda masih kosong"));
        assertFalse(message.contains("Data skill"));
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button of the warning opens the CV list.
        next(CVListActivity.class);

        // Adds an education row and an experience row for user 1; the same screen, clicked again
        // without a restart, then passes its check and opens the terms.
        JsonObject education = new JsonObject(), experience = new JsonObject();
        education.addProperty("user_id", "1");
        education.addProperty("university_name", "Universitas Gadjah Mada");
        education.addProperty("major_name", "Akuntansi");
        experience.addProperty("user_id", "1");
        experience.addProperty("company_id", "1");
        backend.list("cv_education").add(education);
        backend.list("cv_experience").add(experience);
        screen.findViewById(R.id.rl_start_buddy).performClick();
        next(TermBuddyActivity.class);
    }

    @Test
    public void becomeBuddyWarnsAgainAfterTheWarningIsClosedWithBack() throws Exception {
        signIn("rina");
        Activity screen = start(BecomeBuddyActivity.class);
        screen.findViewById(R.id.rl_start_buddy).performClick();
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        // cancel() closes the dialog as Back does; the next click must show a new dialog that is
        // showing, not the cancelled one again.
        first.cancel();
        screen.findViewById(R.id.rl_start_buddy).performClick();
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
    }

    @Test
    public void becomeBuddyThroughTermsVideosAndFormThenTheBuddyPageShowsIt() throws Exception {
        signIn("budi");
        Activity page = throughTermsVideosAndForm("Data engineer di Gojek sejak 2019", "Ingin membantu adik tingkat");
        // Budi becomes a new buddy: his profile shows his own texts and chips, and the
        // verification status row is shown.
        assertTrue(Host.runUntil(() -> page.findViewById(R.id.linContainProfil).isShown() && text(page, R.id.tvName).equals("Budi Santoso")));
        assertTrue(Host.visibleTexts(page).containsAll(List.of("Data engineer di Gojek sejak 2019", "Ingin membantu adik tingkat")));
        assertEquals(List.of("Python", "SQL"), ((NachoTextView) page.findViewById(R.id.nacho_text_skill)).getChipValues());
        assertTrue(page.findViewById(R.id.ll_status_verifikasi).isShown());
        // The new cb_buddies row for member 2 carries creation_id 2.
        assertEquals("2", backend.find("cb_buddies", "member_id", "2").get("creation_id").getAsString());
    }

    @Test
    public void anExistingBuddyReachesTheBuddyPageAndMyTalentsWhoseAnswersMoveRequests() throws Exception {
        // Sari's request has to be in the table before rina's request list loads.
        sariAsks();
        signIn("rina");
        Activity page = throughTermsVideosAndForm("Career counselor sejak 2015", "Berbagi pengalaman");
        // Rina is already a buddy, so saving shows both toasts, the saved message coming last; the
        // verification row stays hidden and cb_buddies still has 8 rows, so no row was added.
        assertTrue(ShadowToast.showedToast("Anda telah terdaftar menjadi Buddy"));
        assertEquals("Data Buddy tersimpan.", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.runUntil(() -> page.findViewById(R.id.linContainProfil).isShown() && text(page, R.id.tvName).equals("Rina Wulandari")));
        assertTrue(Host.visibleTexts(page).containsAll(List.of("Career counselor sejak 2015", "Berbagi pengalaman")));
        assertEquals(List.of("Python", "SQL"), ((NachoTextView) page.findViewById(R.id.nacho_text_skill)).getChipValues());
        assertFalse(page.findViewById(R.id.ll_status_verifikasi).isShown());
        assertEquals(8, backend.list("cb_buddies").size());

        page.findViewById(R.id.rlMyTalent).performClick();
        Activity mine = next(MyTalentActivity.class);
        RecyclerView requests = tab(mine, 0, 2);
        // Both requests wait on tab 0, budi's first.
        assertEquals(List.of("Budi Santoso", "Sari Dewi"), names(requests));
        // budi has a buddy already
        answer(requests, 0, R.id.rl_accept, "Maaf user yang anda pilih sudah mencapai limit CareerBuddy");
        // After budi's accept is refused, the list still holds him at 0 and sari at 1; sari is
        // accepted and budi is then declined from position 0.
        answer(requests, 1, R.id.rl_accept, "Talent berhasil ditambahkan ke tahap progress");
        answer(requests, 0, R.id.rl_decline, "Sukses menolak Talent");
        // through the tabs in turn, as a swipe does
        assertEquals(List.of("Sari Dewi"), names(tab(mine, 1, 1)));
        assertEquals(List.of("Budi Santoso"), names(tab(mine, 2, 1)));

        // On the talents' side, budi's tab 2 of MyBuddyActivity holds two buddies, rina among
        // them, while sari finds rina alone on tab 1.
        signIn("budi");
        assertTrue(names(tab(start(MyBuddyActivity.class), 2, 2)).contains("Rina Wulandari"));
        signIn("sari");
        assertEquals(List.of("Rina Wulandari"), names(tab(start(MyBuddyActivity.class), 1, 1)));
    }

    @Test
    public void myTalentsRequestTabLoadsAgainAfterAnEmptyList() throws Exception {
        signIn("rina");
        // budi takes back his request to rina
        backend.find("cb_buddy_talents", "id", "1").addProperty("approve", "3");
        Activity page = throughTermsVideosAndForm("Career counselor sejak 2015", "Berbagi pengalaman");
        page.findViewById(R.id.rlMyTalent).performClick();
        Activity mine = next(MyTalentActivity.class);
        ViewPager pager = mine.findViewById(R.id.viewpager);
        assertTrue(Host.runUntil(() -> page(pager, 0).findViewById(R.id.ll_my_talent_request).isShown()));
        sariAsks();
        // sari's request, copied from budi's, waits
        backend.find("cb_buddy_talents", "id", "4").addProperty("approve", "0");
        pager.setCurrentItem(1);
        assertEquals(List.of("Sari Dewi"), names(tab(mine, 0, 1)));
    }

    @Test
    public void myTalentsAndATalentsDetailSurviveARotation() throws Exception {
        signIn("rina");
        Activity page = throughTermsVideosAndForm("Career counselor sejak 2015", "Berbagi pengalaman");
        page.findViewById(R.id.rlMyTalent).performClick();
        Activity mine = next(MyTalentActivity.class);
        RecyclerView requests = tab(mine, 0, 1);

        // the detail turns while its request waits, and that request then fails
        Semaphore asked = new Semaphore(0), turned = new Semaphore(0);
        // Holds the detail's get-talent call: asked tells the test the call arrived, and turned
        // blocks the reply until the screen has been recreated; the reply is status 200 with a
        // body of "x".
        backend.route("POST", "cb/registered/v1/talent/get-talent", request -> {
            asked.release();
            turned.acquireUninterruptibly();
            throw new Backend.Reply(200, "x".getBytes());
        });
        row(requests, 0).performClick();
        Activity detail = next(DetailTalentActivity.class);
        assertTrue(asked.tryAcquire(5, TimeUnit.SECONDS));
        // recreate() destroys this instance while its request still waits; release(2) then frees
        // up to two held calls.
        detail.recreate();
        turned.release(2);
        assertTrue(Host.runUntil(() -> "Time out, check your connection".equals(ShadowToast.getTextOfLatestToast())));
        // The timeout toast still appears after the rotation, and the instance that started the
        // request is destroyed.
        assertTrue(detail.isDestroyed());

        mine.recreate();
        // Rotating the talents list destroys its old instance as well.
        assertTrue(Host.runUntil(() -> mine.isDestroyed()));
    }

    @Test
    public void termsAndFormRefuseMissingInput() throws Exception {
        signIn("budi");
        // Agreeing without ticking the box only gives a toast.
        start(TermBuddyActivity.class).findViewById(R.id.btnAgree).performClick();
        assertEquals("Silahkan setujui terlebih dahulu.", ShadowToast.getTextOfLatestToast());

        Activity form = start(FormBuddyActivity.class);
        // Waits until the skills have loaded so that save checks the input, not an empty form; an
        // empty experience is reported first, and once both texts are filled a missing skill is
        // reported.
        assertTrue(Host.runUntil(() -> ((LinearLayout) form.findViewById(R.id.ll_skills)).getChildCount() > 0));
        form.findViewById(R.id.rl_save).performClick();
        assertEquals("Pengalaman kerja masih kosong.", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.ed_experience)).setText("Data engineer");
        ((EditText) form.findViewById(R.id.ed_reason)).setText("Berbagi");
        form.findViewById(R.id.rl_save).performClick();
        assertEquals("Pilih minimal satu skill.", ShadowToast.getTextOfLatestToast());
        // Neither refusal adds a buddy, so cb_buddies keeps its 8 seeded rows.
        assertEquals(8, backend.list("cb_buddies").size());
    }

    @Test
    public void buddyPageWithAnEndedSessionLogsOut() throws Exception {
        signIn("rina");
        // The backend does not know this bearer token, so the page shows its error view with the
        // login message, and clicking that view starts LogOutActivity.
        AppConstants.bearerToken = "ended";
        Activity ended = start(BuddyPageActivity.class);
        View error = ended.findViewById(R.id.rl_connection);
        assertTrue(Host.runUntil(error::isShown));
        assertEquals("Silakan untuk mengulangi login/masuk.\nKlik untuk mencoba lagi.", text(ended, R.id.tv_error));
        error.performClick();
        assertEquals(LogOutActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }
}
