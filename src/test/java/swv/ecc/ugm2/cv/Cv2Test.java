/*
 * End-to-end Robolectric tests for the CV section screens and the CV list, run against the stub
 * backend that BackendTest provides. Each test opens a screen and acts as a user would, through
 * chips, spinners, text fields, menu items and confirmation dialogs. It waits with Host.runUntil
 * for the asynchronous loads and saves, then checks the toasts, the visible texts and the backend
 * tables. The static helpers are shared by the tests. The signed-in member and the backend rows
 * are the shared state, so every assertion on stored rows depends on what setUp and the backend
 * seed provide.
 */
package swv.ecc.ugm2.cv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static swv.ecc.ugm2.cv.CvTest.open;
import static swv.ecc.ugm2.cv.CvTest.text;
import static swv.ecc.ugm2.cv.CvTest.toastShown;
import static swv.ecc.ugm2.cv.CvTest.type;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hootsuite.nachos.NachoTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import swv.ecc.ugm2.BackendTest;
import swv.ecc.ugm2.Host;
import swv.ecc.ugm2.R;

/** The CV screens of part 2 and the CV list, started as the CV list starts them, against stubs/backend. */
@RunWith(RobolectricTestRunner.class)
public class Cv2Test extends BackendTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts with this member signed in, and the skill tests read this member's
        // rows as user "1". That member starts with one soft skill and one hard skill, which the
        // first skill test relies on.
        signIn("rina");
    }

    /** The member's stored skills as "type:name". */
    List<String> storedSkills(String memberId) {
        // Scans every cv_user_skills row and skips those whose user_id differs from the given id.
        // Each kept row's skill_id is joined to cv_skills to get the name, so the result follows
        // the backend's row order. For example, a row with user_id "1", skill_type "soft" and a
        // skill_id naming "Komunikasi" yields "soft:Komunikasi".
        List<String> skills = new ArrayList<>();
        for (JsonElement e : backend.list("cv_user_skills")) {
            JsonObject skill = e.getAsJsonObject();
            if (!skill.get("user_id").getAsString().equals(memberId)) continue;
            skills.add(skill.get("skill_type").getAsString() + ":"
                    + backend.find("cv_skills", "id", skill.get("skill_id").getAsString()).get("skill_name").getAsString());
        }
        return skills;
    }

    /**
     * Opens the skill screen and blocks until the content is visible and at least 24 skill names
     * have loaded. Without this wait, the chip fields could be read or typed into before the
     * stored skills fill them.
     */
    static CVSkillActivity openSkills() {
        CVSkillActivity screen = open(CVSkillActivity.class);
        assertTrue(Host.runUntil(() -> screen.findViewById(R.id.ll_content_skill).getVisibility() == View.VISIBLE
                && screen.loadedSkillNames.size() >= 24));
        return screen;
    }

    /** Types into a chip field as a user does: the text, then Enter, which makes the chips. */
    static void typeChips(Activity screen, int id, String text) {
        ((NachoTextView) screen.findViewById(id)).getText().append(text + "\n");
    }

    /**
     * Only text that has been turned into chips is returned, so typed text without the Enter would
     * not appear here.
     */
    static List<String> chips(Activity screen, int id) {
        return ((NachoTextView) screen.findViewById(id)).getChipValues();
    }

    @Test
    public void skillsAreTypedAsChipsSavedAndShownAgain() {
        // The chip fields start from the member's stored skills: one soft skill and one hard
        // skill.
        CVSkillActivity screen = openSkills();
        assertEquals(Arrays.asList("Komunikasi"), chips(screen, R.id.nacho_text_soft));
        assertEquals(Arrays.asList("Java"), chips(screen, R.id.nacho_text_hard));
        typeChips(screen, R.id.nacho_text_soft, "Kerja sama tim");
        ((NachoTextView) screen.findViewById(R.id.nacho_text_hard)).getText().clear();
        typeChips(screen, R.id.nacho_text_hard, "Flutter");
        assertEquals(Arrays.asList("Komunikasi", "Kerja sama tim"), chips(screen, R.id.nacho_text_soft));
        screen.findViewById(R.id.rl_save).performClick();
        assertTrue(toastShown("Berhasil disimpan"));
        // The stored rows end with the kept soft skill, the added soft skill and only the new hard
        // skill, so the old hard skill was deleted.
        assertEquals(Arrays.asList("soft:Komunikasi", "soft:Kerja sama tim", "hard:Flutter"), storedSkills("1"));

        // A fresh screen reloads from the backend, which proves the chips come from the stored
        // rows and not from the previous screen's state.
        CVSkillActivity again = openSkills();
        assertEquals(Arrays.asList("Komunikasi", "Kerja sama tim"), chips(again, R.id.nacho_text_soft));
        assertEquals(Arrays.asList("Flutter"), chips(again, R.id.nacho_text_hard));
    }

    @Test
    public void memberWithoutSkillsStartsThemAndEmptyHardSkillsAreRefused() {
        // Switches to a member with no stored skills, who is read as user "2" below.
        signIn("budi");
        CVSkillActivity screen = openSkills();
        // For a member with no skills, the rl_connection view stays hidden after the load.
        assertEquals(View.GONE, screen.findViewById(R.id.rl_connection).getVisibility());
        typeChips(screen, R.id.nacho_text_soft, "Negosiasi");
        screen.findViewById(R.id.rl_save).performClick();
        // A save with soft skills but no hard skill is refused, and not even the soft skill is
        // written.
        assertTrue(toastShown("Hard skill belum benar"));
        assertTrue(storedSkills("2").isEmpty());

        // The soft chip typed earlier is still in its field, so this second save stores both
        // skills.
        typeChips(screen, R.id.nacho_text_hard, "SQL");
        screen.findViewById(R.id.rl_save).performClick();
        assertTrue(toastShown("Berhasil disimpan"));
        assertEquals(Arrays.asList("soft:Negosiasi", "hard:SQL"), storedSkills("2"));
    }

    @Test
    public void skillsAreSavedTwiceOnOneVisit() {
        CVSkillActivity screen = openSkills();
        typeChips(screen, R.id.nacho_text_soft, "Kerja sama tim");
        screen.findViewById(R.id.rl_save).performClick();
        assertTrue(toastShown("Berhasil disimpan"));
        // The first save makes the screen reload, so the test waits for the content to show again
        // before typing into it.
        assertTrue(Host.runUntil(() -> screen.findViewById(R.id.ll_content_skill).getVisibility() == View.VISIBLE));
        typeChips(screen, R.id.nacho_text_hard, "Flutter");
        // Clears the recorded toasts, so the check below can only be met by the second save and
        // not by the first one's toast.
        ShadowToast.reset();
        screen.findViewById(R.id.rl_save).performClick();
        assertTrue(toastShown("Berhasil disimpan"));
        // The second save in one visit adds to what the first saved, giving four rows in insertion
        // order.
        assertEquals(Arrays.asList("soft:Komunikasi", "hard:Java", "soft:Kerja sama tim", "hard:Flutter"), storedSkills("1"));
    }

    // ---- languages, English tests, strengths and weaknesses, recommendations

    static Dialog addDialog(Activity list) {
        // Taps the add menu item and returns the dialog that the tap opened.
        shadowOf(list).clickMenuItem(R.id.action_add);
        return ShadowDialog.getLatestDialog();
    }

    /** Picks a spinner item as a user does: the spinner reports it when it is next laid out. */
    static void pick(Dialog dialog, int id, int position) {
        ((Spinner) dialog.findViewById(id)).setSelection(position, false);
        // The condition never holds, so this only lets the looper run up to the limit of 100,
        // which gives the spinner's listener time to fire. The result is ignored.
        Host.runUntil(() -> false, 100);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that has not been laid out, so
     * callers pass only visible rows.
     */
    static RecyclerView.ViewHolder row(Activity list, int position) {
        return ((RecyclerView) list.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(position);
    }

    /** Deletes a row through its confirmation dialog and waits until its text is gone. */
    static void deleteRow(Activity list, int position, String text) {
        // The delete icon opens a confirmation dialog, and its rl_ok button performs the delete.
        row(list, position).itemView.findViewById(R.id.rl_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_ok).performClick();
        assertTrue(Host.runUntil(() -> !Host.visibleTexts(list).contains(text)));
    }

    /**
     * Returns false if the texts have not all appeared before runUntil gives up, so callers assert
     * on the result.
     */
    static boolean shows(Activity screen, String... texts) {
        return Host.runUntil(() -> Host.visibleTexts(screen).containsAll(Arrays.asList(texts)));
    }

    @Test
    public void languagesAreAddedChangedAndDeleted() {
        CVBahasaAsingActivity screen = open(CVBahasaAsingActivity.class);
        // Waits for both the empty-list message and the 7 language names held in the static
        // languageNames field. The spinners need those names before a pick can mean anything.
        assertTrue(Host.runUntil(() -> text(screen, R.id.tv_error).equals("Belum ada data bahasa asing.")
                && CVBahasaAsingActivity.languageNames.size() == 7));
        Dialog form = addDialog(screen);
        // Picks only a mastery, so the save is refused. The dialog stays open with that pick kept.
        pick(form, R.id.sp_mastery, 3);
        form.findViewById(R.id.rl_save).performClick();
        assertTrue(toastShown("Bahasa belum benar"));
        // Adding the language to the same dialog completes it. The new row shows the language with
        // the mastery picked earlier.
        pick(form, R.id.sp_language, 1);
        form.findViewById(R.id.rl_save).performClick();
        assertTrue(shows(screen, "Inggris", "Lanjut"));
        form = addDialog(screen);
        pick(form, R.id.sp_language, 2);
        pick(form, R.id.sp_mastery, 1);
        form.findViewById(R.id.rl_save).performClick();
        assertTrue(shows(screen, "Inggris", "Jepang", "Pemula"));

        // Tapping a row opens the edit dialog with that row's language already selected.
        row(screen, 0).itemView.performClick();
        form = ShadowDialog.getLatestDialog();
        assertEquals("Inggris", ((Spinner) form.findViewById(R.id.sp_language)).getSelectedItem());
        pick(form, R.id.sp_mastery, 2);
        form.findViewById(R.id.rl_save).performClick();
        assertTrue(shows(screen, "Inggris", "Menengah"));
        // Mastery position 2 is shown as "Menengah" but stored as the value "good", so the screen
        // and the table use different words for the same level.
        assertEquals("good", backend.list("cv_language").get(0).getAsJsonObject().get("language_ability").getAsString());

        // Deletes the second row, leaving one stored language.
        deleteRow(screen, 1, "Jepang");
        assertEquals(1, backend.list("cv_language").size());
    }

    @Test
    public void englishTestsAreAddedChangedAndDeleted() {
        CVEnglishTestActivity screen = open(CVEnglishTestActivity.class);
        assertTrue(Host.runUntil(() -> text(screen, R.id.tv_error).equals("Belum ada data tes bahasa Inggris.")));
        // The year dialog is confirmed as it is offered, so the row shows the current calendar
        // year.
        String year = String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR));
        // Each entry holds the test-type spinner position, a score and the label the row then
        // shows.
        String[][] tests = {{"1", "7.5", "IELTS"}, {"3", "550", "TOEFL"}};
        for (String[] test : tests) {
            Dialog form = addDialog(screen);
            pick(form, R.id.sp_test_type, Integer.parseInt(test[0]));
            form.findViewById(R.id.rl_save).performClick();
            // A save with a test type but no score is refused. The same dialog is then completed
            // and saved.
            assertTrue(toastShown("Skor belum benar"));
            fill(form, R.id.ed_score, test[1]);
            form.findViewById(R.id.rl_years).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
            form.findViewById(R.id.rl_save).performClick();
            assertTrue(shows(screen, test[2], test[1], year));
        }

        row(screen, 0).itemView.performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        // The edit dialog is prefilled with the first row's stored score.
        assertEquals("7.5", field(form, R.id.ed_score));
        fill(form, R.id.ed_score, "8.0");
        form.findViewById(R.id.rl_save).performClick();
        assertTrue(shows(screen, "IELTS", "8.0"));
        assertEquals("8.0", backend.list("cv_english").get(0).getAsJsonObject().get("english_score").getAsString());

        deleteRow(screen, 1, "TOEFL");
        assertEquals(1, backend.list("cv_english").size());
    }

    static String field(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, with no key events, which is enough for the form to read the value
     * on save.
     */
    static void fill(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void strengthsAndWeaknessesAreSavedAndChanged() {
        CVStrengthWeaknessActivity screen = open(CVStrengthWeaknessActivity.class);
        assertTrue(Host.runUntil(() -> text(screen, R.id.tv_error).equals("Belum ada data kelebihan dan kekurangan.")));
        shadowOf(screen).clickMenuItem(R.id.action_add);
        // Filling only the strength field is refused until the weakness field is filled as well.
        type(screen, R.id.ed_strength, "Teliti dan tekun");
        screen.findViewById(R.id.rl_save).performClick();
        assertTrue(toastShown("Kekurangan belum benar"));
        type(screen, R.id.ed_weekness, "Kurang sabar");
        screen.findViewById(R.id.rl_save).performClick();
        assertTrue(toastShown("Berhasil disimpan"));

        CVStrengthWeaknessActivity again = open(CVStrengthWeaknessActivity.class);
        assertTrue(Host.runUntil(() -> text(again, R.id.ed_strength).equals("Teliti dan tekun")));
        // A reopened screen shows the saved texts with the fields disabled. The add menu item is
        // what makes them editable again.
        assertFalse(again.findViewById(R.id.ed_weekness).isEnabled());
        shadowOf(again).clickMenuItem(R.id.action_add);
        type(again, R.id.ed_weekness, "Terlalu perfeksionis");
        ShadowToast.reset();
        again.findViewById(R.id.rl_save).performClick();
        assertTrue(toastShown("Berhasil disimpan"));
        // Still one row after the change, so saving again updates the existing record instead of
        // inserting a second one.
        assertEquals(1, backend.list("cv_plusminus").size());
        assertEquals("Terlalu perfeksionis", backend.list("cv_plusminus").get(0).getAsJsonObject().get("negative").getAsString());
    }

    @Test
    public void strengthsAndWeaknessesAreSavedTwiceOnOneVisit() {
        CVStrengthWeaknessActivity screen = open(CVStrengthWeaknessActivity.class);
        assertTrue(Host.runUntil(() -> text(screen, R.id.tv_error).equals("Belum ada data kelebihan dan kekurangan.")));
        shadowOf(screen).clickMenuItem(R.id.action_add);
        type(screen, R.id.ed_strength, "Teliti dan tekun");
        type(screen, R.id.ed_weekness, "Kurang sabar");
        screen.findViewById(R.id.rl_save).performClick();
        assertTrue(toastShown("Berhasil disimpan"));
        assertTrue(Host.runUntil(() -> screen.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE));
        shadowOf(screen).clickMenuItem(R.id.action_add);
        type(screen, R.id.ed_weekness, "Terlalu perfeksionis");
        ShadowToast.reset();
        screen.findViewById(R.id.rl_save).performClick();
        assertTrue(toastShown("Berhasil disimpan"));
        // Within one visit the second save also updates the row the first save created, rather
        // than adding a new one.
        assertEquals(1, backend.list("cv_plusminus").size());
        assertEquals("Terlalu perfeksionis", backend.list("cv_plusminus").get(0).getAsJsonObject().get("negative").getAsString());
    }

    /** Fills the recommendation form that the list started, saves, and comes back to the list. */
    static void saveRecommendation(org.robolectric.android.controller.ActivityController<?> list, String name) throws Exception {
        // Host.nextStarted takes the intent the list just started, and Host.open launches that
        // form. Waiting for isFinishing confirms the save closed it.
        Activity form = Host.open(Host.nextStarted());
        type(form, R.id.ed_name, name);
        type(form, R.id.auto_company, "PT Gamatechno Indonesia");
        type(form, R.id.auto_position, "Software Engineer");
        type(form, R.id.ed_phone_number, "081122334455");
        type(form, R.id.ed_address, "Jl. Kaliurang Km 5");
        form.findViewById(R.id.rl_save).performClick();
        assertTrue(Host.runUntil(form::isFinishing));
        // Replays leaving and returning to the list. That return is what makes the list show the
        // saved entry.
        list.pause().resume();
        assertTrue(shows((Activity) list.get(), name));
    }

    @Test
    public void recommendationsAreAddedChangedAndDeleted() throws Exception {
        // The controller is kept, not just the activity, so saveRecommendation can pause and
        // resume the list.
        org.robolectric.android.controller.ActivityController<CVRecommendationActivity> list = Robolectric.buildActivity(CVRecommendationActivity.class).setup();
        CVRecommendationActivity screen = list.get();
        assertTrue(Host.runUntil(() -> text(screen, R.id.tv_error).equals("Belum ada data rekomendasi.")));
        shadowOf(screen).clickMenuItem(R.id.action_add);
        Intent add = Host.nextStarted();
        // The add menu item starts the form with status "add". Saving it with only a company is
        // refused, and nothing is stored.
        assertEquals("add", add.getStringExtra("status"));
        Activity empty = Host.open(add);
        type(empty, R.id.auto_company, "PT Gamatechno Indonesia");
        empty.findViewById(R.id.rl_save).performClick();
        assertTrue(toastShown("Nama belum benar"));
        assertTrue(backend.list("cv_reference").isEmpty());

        for (String name : new String[]{"Dr. Arif Nugroho", "Sari Wulandari"}) {
            shadowOf(screen).clickMenuItem(R.id.action_add);
            saveRecommendation(list, name);
        }
        // Each row joins the position and the company with " ~ ".
        assertTrue(shows(screen, "Software Engineer ~ PT Gamatechno Indonesia"));
        row(screen, 0).itemView.performClick();
        // Tapping a row starts the form for that entry. The new name replaces the old one instead
        // of adding a row.
        saveRecommendation(list, "Prof. Arif Nugroho");
        assertFalse(Host.visibleTexts(screen).contains("Dr. Arif Nugroho"));

        // Deletes the second entry, leaving one stored recommendation.
        deleteRow(screen, 1, "Sari Wulandari");
        assertEquals(1, backend.list("cv_reference").size());
    }

    // ---- the CV list

    @Test
    public void cvListShowsEverySectionAndOpensItsScreen() {
        CVListActivity screen = open(CVListActivity.class);
        RecyclerView rows = screen.findViewById(R.id.recyclerview);
        List<Class<?>> screens = Arrays.asList(CVDataDiriActivity.class, CVProfileSingkatVideoActivity.class, CVEducationActivity.class,
                CVOrganisasiActivity.class, CVPengalamanKerjaActivity.class, CVPenghargaanPrestasiActivity.class, CVTrainingActivity.class,
                CVSkillActivity.class, CVBahasaAsingActivity.class, CVEnglishTestActivity.class, CVStrengthWeaknessActivity.class,
                CVRecommendationActivity.class);
        List<String> titles = new ArrayList<>();
        // The list has exactly one row per section screen. The loop relies on the rows being in
        // the same order as the screens.
        assertEquals(screens.size(), rows.getAdapter().getItemCount());
        for (int i = 0; i < screens.size(); i++) {
            // Scrolling and then letting the looper run lays out row i, so its view holder exists
            // before it is read.
            rows.scrollToPosition(i);
            Host.runUntil(() -> false, 50);
            View item = rows.findViewHolderForAdapterPosition(i).itemView;
            titles.add(((TextView) item.findViewById(R.id.tv_title)).getText().toString());
            item.performClick();
            // Each row's click must start the screen at the same index, checked by class name.
            assertEquals(screens.get(i).getName(), Host.nextStarted().getComponent().getClassName());
        }
        assertEquals(Arrays.asList("Data Diri", "Profil Singkat & Video", "Pendidikan", "Organisasi", "Pengalaman Kerja",
                "Penghargaan & Prestasi", "Pelatihan", "Keahlian", "Bahasa Asing", "Tes Bahasa Inggris",
                "Kelebihan & Kekurangan", "Rekomendasi"), titles);
    }

    // ---- the portfolio: no screen lists it, so a bare activity hosts its adapter as a list would

    @Test
    public void portfolioEntryIsChangedAndDeletedFromItsRow() throws Exception {
        // A bare activity hosts a RecyclerView with the recyclerview id, so row and deleteRow find
        // it as they would in a list screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rows = new RecyclerView(host);
        rows.setId(R.id.recyclerview);
        rows.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(host));
        host.setContentView(rows);
        model.PortfolioItem item = new model.PortfolioItem();
        item.id = "1";
        item.name = "Aplikasi Karier Kampus";
        item.description = "Aplikasi Android untuk pusat karier";
        item.url = "https://github.com/rina/karier";
        // The item list is wrapped in an ArrayList so it can shrink, because Arrays.asList alone
        // is fixed-size.
        rows.setAdapter(new app.adapter.CvPortfolioAdapter(host, new ArrayList<>(Arrays.asList(item)), rows));
        assertTrue(shows(host, "Aplikasi Karier Kampus", "https://github.com/rina/karier"));
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = Host.nextStarted();
        // Tapping the row starts the form with status "update" for this entry.
        assertEquals("update", detail.getStringExtra("status"));
        Activity form = Host.open(detail);
        type(form, R.id.ed_desc, "Aplikasi Android untuk Pusat Karier UGM");
        form.findViewById(R.id.rl_save).performClick();
        assertTrue(Host.runUntil(form::isFinishing));
        // The saved description reaches the first cv_portfolio row, which is the record with id
        // "1" that the row stands for.
        assertEquals("Aplikasi Android untuk Pusat Karier UGM", backend.list("cv_portfolio").get(0).getAsJsonObject().get("portfolio_desc").getAsString());

        // Deleting from the row removes both the shown text and the backend record.
        deleteRow(host, 0, "Aplikasi Karier Kampus");
        assertTrue(backend.list("cv_portfolio").isEmpty());
    }
}
