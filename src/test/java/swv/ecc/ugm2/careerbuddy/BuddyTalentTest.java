/*
 * Tests the talent side of career buddy under Robolectric against the stub backend from
 * BackendTest. It covers signing up through the terms, training videos and a form, keeping a
 * development plan, searching for a buddy, and handling one's own buddy requests. Screens are
 * opened from intents through Host: start opens one directly, and next opens the one a click
 * started and checks its class. Lists on ViewPager pages are reached through the fragment tag
 * FragmentPagerAdapter uses. They are polled until they hold the expected number of rows, because
 * they fill from asynchronous backend calls. Tests read and change the backend's tables directly,
 * both to set up cases and to check what was saved.
 */
package swv.ecc.ugm2.careerbuddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hootsuite.nachos.NachoTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import app.util.AppConstants;
import backend.Backend;
import swv.ecc.ugm2.BackendTest;
import swv.ecc.ugm2.Host;
import swv.ecc.ugm2.LogOutActivity;
import swv.ecc.ugm2.R;
import swv.ecc.ugm2.careerbuddy.talent.BecomeTalentActivity;
import swv.ecc.ugm2.careerbuddy.talent.MyBuddyActivity;
import swv.ecc.ugm2.careerbuddy.talent.TalentFindBuddyDetailActivity;
import swv.ecc.ugm2.careerbuddy.talent.TalentFindBuddyRevActivity;
import swv.ecc.ugm2.careerbuddy.talent.TalentMyBuddyDetailActivity;
import swv.ecc.ugm2.careerbuddy.talent.TalentRegistrationActivity;
import swv.ecc.ugm2.careerbuddy.talent.TalentStatusBuddyActivity;
import swv.ecc.ugm2.careerbuddy.talent.TalentStepCreateActivity;
import swv.ecc.ugm2.careerbuddy.talent.TalentStepProgressActivity;
import swv.ecc.ugm2.careerbuddy.talent.TalentVideoBeforeRegistrationActivity;
import swv.ecc.ugm2.careerbuddy.talent.TermTalentActivity;

/** Career buddy, talent side: becoming a talent, the development plan, finding a buddy, my buddies. */
@RunWith(RobolectricTestRunner.class)
public class BuddyTalentTest extends BackendTest {

    /**
     * This toast appears when the member already has a buddy request waiting. Several tests expect
     * it when a new request or an update is refused.
     */
    static final String LIMIT = "Masih ada permohonan Buddy yang menunggu konfirmasi. Batalkan permohonan itu untuk memilih Buddy lain.";

    /**
     * Opens a screen directly, without the click that would normally start it.
     */
    static Activity start(Class<? extends Activity> screen) throws Exception {
        return Host.open(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /**
     * Fails with "no screen started", rather than a NullPointerException, when the click started
     * nothing.
     */
    static Activity next(Class<? extends Activity> expected) throws Exception {
        Intent next = Host.nextStarted();
        assertNotNull("no screen started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Host.open(next);
    }

    /**
     * Polls until the list is found, shown, has an adapter and holds exactly count items. The
     * array carries the view out of the lambda. count must be the settled size, because a list
     * that grows past it never matches.
     */
    static RecyclerView list(View root, int id, int count) {
        RecyclerView[] list = new RecyclerView[1];
        assertTrue("list of " + count, Host.runUntil(() -> (list[0] = root.findViewById(id)) != null && list[0].isShown()
                && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() == count));
        return list[0];
    }

    /** The view of a pager's page, as FragmentPagerAdapter tags its fragment. */
    static View page(ViewPager pager, int position) {
        // A page's fragment exists only once the pager has built it, and its view only after that,
        // so both are polled.
        assertTrue(Host.runUntil(() -> fragment(pager, position) != null && fragment(pager, position).getView() != null));
        return fragment(pager, position).getView();
    }

    static androidx.fragment.app.Fragment fragment(ViewPager pager, int position) {
        // FragmentPagerAdapter tags each fragment as "android:switcher:" plus the pager id, a
        // colon and the position. The third page, for example, ends in ":2". The lookup needs the
        // pager's context to be the FragmentActivity that holds those fragments.
        return ((androidx.fragment.app.FragmentActivity) pager.getContext()).getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
    }

    static View row(RecyclerView list, int position) {
        // Scrolling first lets the recycler bind the row, because a row that is not laid out has
        // no view holder.
        list.scrollToPosition(position);
        assertTrue(Host.runUntil(() -> list.findViewHolderForAdapterPosition(position) != null));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static List<String> names(RecyclerView list) {
        List<String> names = new java.util.ArrayList<>();
        // Each row is scrolled to in turn, so lists longer than the screen are read fully.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) names.add(text(row(list, i), R.id.tv_name));
        return names;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static void toast(String expected) {
        // The failure message names the latest toast, to show what appeared instead.
        assertTrue("toast " + expected + ", was " + ShadowToast.getTextOfLatestToast(), Host.runUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast())));
    }

    /** Types into a chip field and ends the chip with ';' once the field has its suggestions. */
    static void chip(NachoTextView field, String value) {
        // The ';' is appended only once the suggestion adapter has items, so the chip closes after
        // the field's suggestions are in place.
        field.setText(value);
        assertTrue(Host.runUntil(() -> field.getAdapter() != null && field.getAdapter().getCount() > 0));
        field.append(";");
    }

    /** The latest dialog, once it is the one with the view. */
    static android.app.Dialog dialogWith(int id) {
        // The latest dialog is not necessarily the one wanted, so this waits until the latest
        // dialog contains the given view.
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null));
        return ShadowDialog.getLatestDialog();
    }

    /** A video plays for a minute in the player stand-in. */
    static void watch() {
        // Advances the main looper's clock by one minute and runs every delayed task that falls
        // due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
    }

    @Test
    public void becomeTalentThroughTermsVideosAndForm() throws Exception {
        signIn("rina");
        start(BecomeTalentActivity.class).findViewById(R.id.rl_start_talent).performClick();
        Activity terms = next(TermTalentActivity.class);
        ((CheckBox) terms.findViewById(R.id.checkbox)).setChecked(true);
        terms.findViewById(R.id.rl_next).performClick();

        Intent videoIntent = Host.nextStarted();
        // Here registered is "0", so each video must be watched before Next turns on. In
        // registeredTalentForm, by contrast, Next is on at once.
        assertEquals("0", videoIntent.getStringExtra("registered"));
        Activity videos = Host.open(videoIntent);
        View next = videos.findViewById(R.id.rl_next);
        assertTrue(Host.runUntil(() -> Host.visibleTexts(videos).contains("CareerBuddy Talent Training")));
        // The three videos play in this order, each shown after a play sign. The third Next leads
        // to the form.
        for (String video : new String[]{"cbTalent001", "cbTalent002", "cbTalent003"}) {
            assertTrue(Host.runUntil(() -> Host.visibleTexts(videos).contains("\u25B6 " + video)));
            assertFalse("Next before the video ends", next.isEnabled());
            watch();
            assertTrue(next.isEnabled());
            next.performClick();
        }
        Activity form = next(TalentRegistrationActivity.class);
        // The form's content shows only after it has loaded, so the chips wait for it.
        assertTrue(Host.runUntil(() -> form.findViewById(R.id.ll_content).isShown()));
        chip(form.findViewById(R.id.nacho_text_skill), "Python");
        chip(form.findViewById(R.id.nacho_text_position), "Data Analyst");
        chip(form.findViewById(R.id.nacho_text_industry), "Teknologi Informasi");
        ((EditText) form.findViewById(R.id.ed_story)).setText("Karir di bidang data");
        ((EditText) form.findViewById(R.id.ed_hope)).setText("Menjadi data analyst");
        form.findViewById(R.id.rl_save).performClick();

        // The dialog with rl_close appears after saving. The checks below then read the talent row
        // the backend stored.
        dialogWith(R.id.rl_close);
        JsonObject talent = backend.find("cb_talents", "user_id", "1");
        assertEquals("Python", talent.get("skill_detail").getAsString());
        assertEquals("Data Analyst", talent.get("position_detail").getAsString());
        // The closing dialog passes this development type on as status_pengembangan.
        assertEquals("karir", talent.get("development_type").getAsString());
        // The test expects AppConstants.maxFieldLength to hold the new talent id after saving.
        assertEquals(talent.get("talent_id").getAsString(), AppConstants.maxFieldLength);
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_close).performClick();
        assertEquals("karir", Host.nextStarted().getStringExtra("status_pengembangan"));
    }

    @Test
    public void stepProgressSavesThePlanAndAddingAStepSavesIt() throws Exception {
        signIn("budi");
        Activity progress = start(TalentStepProgressActivity.class);
        // Opening the progress screen saves the member's plan by itself and toasts Success. The
        // second plan item holds "val 2".
        toast("Success");
        JsonObject plan = backend.list("cb_plans").get(0).getAsJsonObject();
        assertEquals("2", plan.get("buddy_talent_id").getAsString());
        assertEquals("val 2", plan.getAsJsonArray("items").get(1).getAsJsonObject().get("plan_value").getAsString());

        // Here rl_save opens the step editor instead of saving.
        progress.findViewById(R.id.rl_save).performClick();
        Activity step = next(TalentStepCreateActivity.class);
        LinearLayout statements = step.findViewById(R.id.ll_statements);
        // The editor builds three statement fields once it has loaded, and its progress bar hides
        // by then.
        assertTrue(Host.runUntil(() -> statements.getChildCount() == 3 && !step.findViewById(R.id.rl_progres_bar).isShown()));
        assertEquals("Tujuan yang ingin dicapai", ((EditText) statements.getChildAt(0)).getHint().toString());
        ((EditText) step.findViewById(R.id.ed_date)).setText("2024-03-10");
        ((EditText) step.findViewById(R.id.ed_time)).setText("10:00");
        ((EditText) statements.getChildAt(0)).setText("Diterima sebagai data analyst");
        // Only the first statement is filled, so a single item is saved. The new plan goes to
        // development step "3".
        step.findViewById(R.id.rl_save).performClick();
        assertTrue(Host.runUntil(step::isFinishing));
        JsonObject added = backend.list("cb_plans").get(1).getAsJsonObject();
        assertEquals("3", added.get("development_to").getAsString());
        assertEquals("2024-03-10", added.get("development_date").getAsString());
        assertEquals(1, added.getAsJsonArray("items").size());
        assertEquals("Diterima sebagai data analyst", added.getAsJsonArray("items").get(0).getAsJsonObject().get("plan_value").getAsString());
    }

    /**
     * A registered talent goes from the terms past the videos, whose Next is on at once, to the form
     * filled in with the talent's data.
     */
    static Activity registeredTalentForm() throws Exception {
        // The checkbox must be ticked first; otherwise Next only toasts, as
        // formsRefuseMissingInputBeforeSending shows.
        Activity terms = start(TermTalentActivity.class);
        ((CheckBox) terms.findViewById(R.id.checkbox)).setChecked(true);
        terms.findViewById(R.id.rl_next).performClick();
        Activity videos = next(TalentVideoBeforeRegistrationActivity.class);
        View next = videos.findViewById(R.id.rl_next);
        assertTrue(Host.runUntil(() -> videos.findViewById(R.id.ll_content).isShown()));
        // the second video and back: Prev plays the first again and hides itself
        next.performClick();
        assertTrue(Host.visibleTexts(videos).contains("\u25B6 cbTalent002"));
        videos.findViewById(R.id.rl_prev).performClick();
        assertTrue(Host.visibleTexts(videos).contains("\u25B6 cbTalent001"));
        // rl_content_prev holds the Prev button and hides again once the first video plays.
        assertFalse(videos.findViewById(R.id.rl_content_prev).isShown());
        // Three clicks get past the three videos without watching them, because Next is already on
        // for a registered talent.
        for (int i = 0; i < 3; i++) {
            assertTrue(next.isEnabled());
            next.performClick();
        }
        Activity form = next(TalentRegistrationActivity.class);
        assertTrue(Host.runUntil(() -> form.findViewById(R.id.ll_content).isShown()));
        return form;
    }

    /** The training videos after the terms, once the screen has left its progress view. */
    static Activity trainingVideos() throws Exception {
        Activity terms = start(TermTalentActivity.class);
        ((CheckBox) terms.findViewById(R.id.checkbox)).setChecked(true);
        terms.findViewById(R.id.rl_next).performClick();
        Activity videos = next(TalentVideoBeforeRegistrationActivity.class);
        // Waits until the progress view has gone. After that, either the video list or the empty
        // panel is in place.
        assertTrue(Host.runUntil(() -> !videos.findViewById(R.id.rl_progres_bar).isShown()));
        return videos;
    }

    @Test
    public void tappingTheFirstVideoInTheListHidesPrev() throws Exception {
        signIn("budi");
        Activity videos = trainingVideos();
        // Moving to the second video brings Prev into view.
        videos.findViewById(R.id.rl_next).performClick();
        assertTrue(videos.findViewById(R.id.rl_content_prev).isShown());
        RecyclerView list = videos.findViewById(R.id.recyclerview);
        View first = row(list, 0);
        // A down and an up one pixel inside the first row form a tap that goes through the list's
        // own touch handling.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, first.getLeft() + 1, first.getTop() + 1, 0));
        }
        assertTrue(Host.visibleTexts(videos).contains("\u25B6 cbTalent001"));
        assertFalse(videos.findViewById(R.id.rl_content_prev).isShown());
    }

    @Test
    public void trainingWithoutVideosShowsTheEmptyText() throws Exception {
        signIn("rina");
        // An empty videos array on training 1 leaves nothing to play, so the screen shows
        // rl_empty.
        backend.find("cb_trainings", "id", "1").add("videos", new JsonArray());
        Activity videos = trainingVideos();
        assertTrue(Host.runUntil(() -> videos.findViewById(R.id.rl_empty).isShown()));
        assertTrue(Host.visibleTexts(videos).contains("Belum ada video"));
    }

    /** Saves the talent form; closing its dialog opens the buddy search for the talent's development type. */
    static Activity saveAndFind(Activity form) throws Exception {
        form.findViewById(R.id.rl_save).performClick();
        // Closing the dialog is what starts the search, so next fails if the dialog never showed.
        dialogWith(R.id.rl_close).findViewById(R.id.rl_close).performClick();
        return next(TalentFindBuddyRevActivity.class);
    }

    @Test
    public void findBuddyByFilterAndTextThenAskThem() throws Exception {
        // rina registered as a talent who looks for a career buddy with SQL, data analyst and IT
        signIn("rina");
        // deepCopy leaves the data row untouched while the copy changes the talent id, the owner
        // and the skill.
        JsonObject talent = backend.find("cb_talents", "talent_id", "1").deepCopy();
        talent.addProperty("talent_id", "2");
        talent.addProperty("user_id", "1");
        talent.addProperty("skill_detail", "SQL");
        backend.list("cb_talents").add(talent);
        Activity find = saveAndFind(registeredTalentForm());
        ViewPager pager = find.findViewById(R.id.viewpager);
        // The first page is expected to hold three matches in this order.
        RecyclerView recommended = list(pager, R.id.recyclerview, 3);
        assertEquals(List.of("Andi Pratama", "Rudi Hartono", "Bayu Saputra"), names(recommended));

        ((EditText) find.findViewById(R.id.ed_search)).setText("tokopedia");
        // The search text is set before moving to page 2, which then lists one match. The detail
        // intent carries the filter as "position:" plus the text.
        pager.setCurrentItem(2);
        RecyclerView positions = list(page(pager, 2), R.id.recyclerview, 1);
        assertTrue(Host.visibleTexts(find).contains("Bayu Saputra"));
        row(positions, 0).performClick();
        Intent detailIntent = Host.nextStarted();
        assertEquals("position:tokopedia", detailIntent.getStringExtra("filter"));
        Activity detail = Host.open(detailIntent);
        assertTrue(Host.runUntil(() -> detail.findViewById(R.id.rl_card) != null && detail.findViewById(R.id.rl_card).isShown()));
        assertTrue(Host.visibleTexts(detail).containsAll(List.of("Bayu Saputra", "Tokopedia", "Choose")));
        // Choosing opens the intro dialog and sets the status to Waiting. The backend row for
        // buddy 5 has approve "0".
        detail.findViewById(R.id.rl_btn_choose).performClick();
        dialogWith(R.id.tv_intro);
        assertEquals("Waiting", text(detail, R.id.tv_status_buddy));
        assertEquals("0", backend.find("cb_buddy_talents", "buddy_id", "5").get("approve").getAsString());

        // The new request shows in the first tab of my buddies, with a cancel label.
        Activity mine = start(MyBuddyActivity.class);
        list(mine.findViewById(R.id.viewpager), R.id.recycleView, 1);
        assertTrue(Host.visibleTexts(mine).containsAll(List.of("Bayu Saputra", "Batalkan")));

        // A second choice from the first page is refused with LIMIT while the first request waits.
        // No row for buddy 6 is made, and the table keeps four rows.
        row(recommended, 0).findViewById(R.id.rl_choose).performClick();
        toast(LIMIT);
        assertNull(backend.find("cb_buddy_talents", "buddy_id", "6"));
        assertEquals(4, backend.list("cb_buddy_talents").size());
    }

    @Test
    public void myBuddiesByStateAndCancellingMovesARequest() throws Exception {
        signIn("budi");
        Activity mine = start(MyBuddyActivity.class);
        ViewPager pager = mine.findViewById(R.id.viewpager);
        // Tab 0 holds the waiting request, labelled Batalkan. Tab 1 holds one other request, and
        // tab 2 the finished ones, labelled Selesai.
        RecyclerView chosen = list(page(pager, 0), R.id.recycleView, 1);
        assertEquals("Rina Wulandari", text(row(chosen, 0), R.id.tv_name));
        assertEquals("Batalkan", text(row(chosen, 0), R.id.tv_status_buddy));
        assertEquals("Rudi Hartono", text(row(list(page(pager, 1), R.id.recycleView, 1), 0), R.id.tv_name));
        // The pager builds only the pages next to the current one, so page 2 needs selecting
        // before it can be read.
        pager.setCurrentItem(2);
        RecyclerView history = list(page(pager, 2), R.id.recycleView, 1);
        assertEquals("Siti Rahma", text(row(history, 0), R.id.tv_name));
        assertEquals("Selesai", text(row(history, 0), R.id.tv_status_buddy));

        row(chosen, 0).performClick();
        Intent detailIntent = Host.nextStarted();
        // The detail screen gets the request id as a string extra.
        assertEquals("1", detailIntent.getStringExtra("buddy_talent_id"));
        Activity detail = Host.open(detailIntent);
        assertTrue(Host.runUntil(() -> detail.findViewById(R.id.rl_card) != null && detail.findViewById(R.id.rl_card).isShown()));
        assertTrue(Host.visibleTexts(detail).containsAll(List.of("Rina Wulandari", "Career Counselor, ", "Batalkan")));
        // Cancelling asks for confirmation first. After rl_ok, the status turns Selesai.
        detail.findViewById(R.id.rl_btn_choose).performClick();
        dialogWith(R.id.rl_ok).findViewById(R.id.rl_ok).performClick();
        toast("Permohonan pendampingan dibatalkan.");
        assertEquals("Selesai", text(detail, R.id.tv_status_buddy));

        // A freshly opened list shows the cancelled request in the history beside the older one,
        // and the first tab then shows its ll_my_talent_request panel.
        Activity again = start(MyBuddyActivity.class);
        ViewPager pages = again.findViewById(R.id.viewpager);
        pages.setCurrentItem(2);
        list(page(pages, 2), R.id.recycleView, 2);
        assertTrue(Host.visibleTexts(again).containsAll(List.of("Siti Rahma", "Rina Wulandari")));
        assertTrue(Host.runUntil(() -> page(pages, 0).findViewById(R.id.ll_my_talent_request).isShown()));
    }

    @Test
    public void formsRefuseMissingInputBeforeSending() throws Exception {
        signIn("rina");
        Activity terms = start(TermTalentActivity.class);
        // Without the checkbox, Next only toasts and starts nothing within 300 ms.
        terms.findViewById(R.id.rl_next).performClick();
        assertEquals("Silahkan setujui terlebih dahulu.", ShadowToast.getTextOfLatestToast());
        assertNull(Host.nextStarted(300));

        Activity form = start(TalentRegistrationActivity.class);
        assertTrue(Host.runUntil(() -> form.findViewById(R.id.ll_content).isShown()));
        // The checks run in order, skill first. Choosing rb_akademik leads to toasts about the
        // major, then the topic once major and university chips are in.
        form.findViewById(R.id.rl_save).performClick();
        assertEquals("Skill masih kosong.", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.rb_akademik).performClick();
        form.findViewById(R.id.rl_save).performClick();
        assertEquals("Jurusan masih kosong.", ShadowToast.getTextOfLatestToast());
        chip(form.findViewById(R.id.nacho_text_major), "Ilmu Komputer");
        chip(form.findViewById(R.id.nacho_text_university), "Universitas Gadjah Mada");
        form.findViewById(R.id.rl_save).performClick();
        assertEquals("Topik masih kosong.", ShadowToast.getTextOfLatestToast());
        // None of the refused saves added a talent row.
        assertEquals(1, backend.list("cb_talents").size());
    }

    @Test
    public void registeredTalentUpdatesOnlyWithoutAWaitingRequestThenSearchRowsShowEachRequestState() throws Exception {
        signIn("budi");
        Activity form = registeredTalentForm();
        // The form is filled from the saved talent, chips included.
        assertEquals(List.of("Python", "SQL"), ((NachoTextView) form.findViewById(R.id.nacho_text_skill)).getChipValues());
        ((EditText) form.findViewById(R.id.ed_hope)).setText("Menjadi data engineer");
        form.findViewById(R.id.rl_save).performClick();
        // While a request is waiting, the update is refused with LIMIT.
        toast(LIMIT);

        // budi takes back his request to rina
        backend.find("cb_buddy_talents", "id", "1").addProperty("approve", "3");
        // With approve "3" that request no longer counts. The same save now goes through and
        // updates the one talent row instead of adding a second.
        Activity find = saveAndFind(form);
        assertEquals("Menjadi data engineer", backend.find("cb_talents", "talent_id", "1").get("expectations").getAsString());
        assertEquals(1, backend.list("cb_talents").size());

        ViewPager pager = find.findViewById(R.id.viewpager);
        // Page 4 lists seven buddies. Choose on row 0 makes a request that waits for the buddy's
        // answer.
        pager.setCurrentItem(4);
        RecyclerView all = list(page(pager, 4), R.id.recyclerview, 7);
        row(all, 0).findViewById(R.id.rl_choose).performClick();
        toast("Menunggu konfirmasi dari Buddy");
        // Each row shows the state of the member's request to that buddy. The Rejected row's
        // choose button is disabled.
        String[] states = {"Waiting", "Choose", "Approve", "Rejected", "Choose", "Choose", "Canceled"};
        for (int i = 0; i < states.length; i++) assertEquals(states[i], text(row(all, i), R.id.tv_status_buddy));
        assertFalse(row(all, 3).findViewById(R.id.rl_choose).isEnabled());

        // The detail screen also refuses a second request while row 0's request waits, and the
        // table keeps four rows.
        row(all, 1).performClick();
        Activity detail = next(TalentFindBuddyDetailActivity.class);
        assertTrue(Host.runUntil(() -> detail.findViewById(R.id.rl_card) != null && detail.findViewById(R.id.rl_card).isShown()));
        assertEquals("Dewi Lestari", text(detail, R.id.tv_name));
        detail.findViewById(R.id.rl_btn_choose).performClick();
        toast(LIMIT);
        assertEquals("Choose", text(detail, R.id.tv_status_buddy));
        assertEquals(4, backend.list("cb_buddy_talents").size());
    }

    @Test
    public void statusTabsListTheRequestsOfEachState() throws Exception {
        signIn("budi");
        Activity status = start(TalentStatusBuddyActivity.class);
        ViewPager pager = status.findViewById(R.id.viewpager);
        // Tab 0 lists one request. The row in tab 1 shows ll_step and, when tapped, passes "On
        // Process" as from.
        assertEquals("Rina Wulandari", text(row(list(page(pager, 0), R.id.recyclerview, 1), 0), R.id.tv_name));
        View process = row(list(page(pager, 1), R.id.recyclerview, 1), 0);
        assertEquals("Rudi Hartono", text(process, R.id.tv_name));
        assertTrue(process.findViewById(R.id.ll_step).isShown());
        process.performClick();
        assertEquals("On Process", Host.nextStarted().getStringExtra("from"));
    }

    @Test
    public void aSuccessWithoutABodyShowsTheErrorPanelOfEachMyBuddyTabAndOfTheBuddySearch() throws Exception {
        signIn("budi");
        // A 204 with an empty body gives no data. Each of the three tabs must then show its
        // connection error panel.
        backend.route("GET", "cb/registered/v1/talent/my-buddy-n", request -> {
            throw new Backend.Reply(204, new byte[0]);
        });
        ViewPager tabs = start(MyBuddyActivity.class).findViewById(R.id.viewpager);
        for (int i = 0; i < 3; i++) {
            tabs.setCurrentItem(i);
            View error = page(tabs, i).findViewById(R.id.ll_my_talent_request_connection);
            assertTrue(Host.runUntil(error::isShown));
        }

        // The buddy search answers the same case with its rl_connection panel.
        backend.route("POST", AppConstants.buddyListPath, request -> {
            throw new Backend.Reply(204, new byte[0]);
        });
        // Opened with status_pengembangan, as the dialog in saveAndFind would pass it.
        Activity find = Host.open(new Intent(RuntimeEnvironment.getApplication(), TalentFindBuddyRevActivity.class).putExtra("status_pengembangan", "karir"));
        View search = page(find.findViewById(R.id.viewpager), 0).findViewById(R.id.rl_connection);
        assertTrue(Host.runUntil(search::isShown));
    }

    /** Fifteen more approved buddies, so that the search's "all" tab has a second page. */
    void fifteenMoreBuddies() {
        // Adds copies of buddy 1 with ids 100 to 114, so together with the existing buddies there
        // are more than fifteen.
        for (int i = 0; i < 15; i++) {
            JsonObject buddy = backend.find("cb_buddies", "buddy_id", "1").deepCopy();
            buddy.addProperty("buddy_id", String.valueOf(100 + i));
            backend.list("cb_buddies").add(buddy);
        }
    }

    @Test
    public void aLaterPageOfTheBuddySearchThatFailsIsAskedAgainOnTheNextScroll() throws Exception {
        signIn("budi");
        fifteenMoreBuddies();
        Activity find = Host.open(new Intent(RuntimeEnvironment.getApplication(), TalentFindBuddyRevActivity.class).putExtra("status_pengembangan", "karir"));
        ViewPager pager = find.findViewById(R.id.viewpager);
        pager.setCurrentItem(4);
        // The first page holds exactly 15.
        RecyclerView all = list(page(pager, 4), R.id.recyclerview, 15);

        // the second page finds no server
        backend.stop();
        // Scrolling to the end asks for the second page while the backend is stopped, and the
        // two-second wait lets that request fail.
        all.scrollToPosition(14);
        Host.runUntil(() -> false, 2000);
        // A fresh backend has lost the earlier state, so the session and the extra buddies are set
        // up again.
        backend = Backend.start();
        signIn("budi");
        fifteenMoreBuddies();
        // Scrolling to the top and back to the end asks for the page again. The list then grows
        // past 15.
        row(all, 0);
        row(all, 14);
        assertTrue(Host.runUntil(() -> all.getAdapter().getItemCount() > 15));
    }

    @Test
    public void endedSessionShowsItsMessageAndLogsOut() throws Exception {
        signIn("budi");
        // A token the backend does not accept makes the next request answer with an ended session.
        AppConstants.bearerToken = "ended";
        Activity mine = start(MyBuddyActivity.class);
        View error = mine.findViewById(R.id.ll_my_talent_request_connection);
        assertTrue(Host.runUntil(error::isShown));
        assertEquals("Silakan untuk mengulangi login/masuk.\nKlik untuk mencoba lagi.", text(mine, R.id.tv_error));
        // On this message, tapping the panel logs out instead of retrying.
        error.performClick();
        assertEquals(LogOutActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }
}
