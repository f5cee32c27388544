/*
 * Robolectric tests that drive the CV screens against the local backend that BackendTest provides.
 * Each test opens a screen, types into its views, taps save or delete, then polls with
 * Host.runUntil for a toast, a visibility change or a list row. It then checks both what the
 * screen shows and what the backend stored in its JSON lists. The field list holds the list
 * screen's controller, which shown, saveForm and addChangeDelete share. saveForm must run right
 * after the list has started a form, because it opens whatever intent was started last.
 */
package swv.ecc.ugm2.cv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BiConsumer;

import app.util.AppConstants;
import backend.Backend;
import swv.ecc.ugm2.BackendTest;
import swv.ecc.ugm2.Host;
import swv.ecc.ugm2.LogOutActivity;
import swv.ecc.ugm2.R;

/** The CV screens of part 1, started as the CV list starts them (no extras), against stubs/backend. */
@RunWith(RobolectricTestRunner.class)
public class CvTest extends BackendTest {

    @Before
    public void setUp() throws Exception {
        // Signs in the seeded member whose CV records already exist, so screens open filled in; a
        // test that needs an empty member signs in again.
        signIn("rina");
    }

    /**
     * setup() runs create, start and resume, so the screen has already sent its first load when
     * this returns; no intent extras are added.
     */
    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    static boolean toastShown(String text) {
        // Only the latest toast is compared, so a later toast hides an earlier one; the result is
        // false if the text never appears before Host gives up.
        return Host.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String text(Activity screen, int id) {
        // Casts to TextView, so it reads EditText and auto-complete fields alike and throws
        // ClassCastException for any other view.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, with no key events, which is enough for screens that read the field
     * when save is tapped.
     */
    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Picks an item as a user does: the spinner reports it when it is next laid out. */
    static void select(Activity screen, int id, int position) {
        ((Spinner) screen.findViewById(id)).setSelection(position, false);
        // The condition never holds, so the call returns only after its limit, letting the layout
        // pass deliver the selection callback before the next step.
        Host.runUntil(() -> false, 100);
    }

    /**
     * Opens the personal data screen and returns it only after its asynchronous load has put the
     * stored cities into both city spinners.
     */
    static CVDataDiriActivity openPersonalData() {
        CVDataDiriActivity screen = open(CVDataDiriActivity.class);
        Spinner city = screen.findViewById(R.id.sp_city_now), originCity = screen.findViewById(R.id.sp_city_original);
        // Position 0 is treated as not yet chosen, so a position above 0 on both spinners shows
        // the stored current and origin cities have arrived.
        assertTrue(Host.runUntil(() -> city.getSelectedItemPosition() > 0 && originCity.getSelectedItemPosition() > 0));
        return screen;
    }

    /**
     * Reads a field of the first record in a backend list; an empty list throws
     * IndexOutOfBoundsException, so callers use lists that hold one record.
     */
    String stored(String list, String field) {
        return backend.list(list).get(0).getAsJsonObject().get(field).getAsString();
    }

    @Test
    public void personalDataIsLoadedSavedAndShownAgain() {
        // Loads the stored data, changes two fields, saves, and opens a fresh screen to show the
        // values come back from the backend.
        CVDataDiriActivity screen = openPersonalData();
        assertEquals("Rina Wulandari", text(screen, R.id.ed_name));
        assertEquals("Membaca, Bulu tangkis", text(screen, R.id.ed_hobi));
        assertEquals("Kabupaten Sleman", ((Spinner) screen.findViewById(R.id.sp_city_now)).getSelectedItem());

        type(screen, R.id.ed_phone, "087700011122");
        type(screen, R.id.ed_hobi, "Membaca, Fotografi");
        screen.findViewById(R.id.rl_save).performClick();
        assertTrue(toastShown("Success"));
        assertEquals("087700011122", stored("cv_biodata", "phone_number"));

        // A new activity instance, so the phone and hobby can only come from the saved record, not
        // from the old views.
        screen = openPersonalData();
        assertEquals("087700011122", text(screen, R.id.ed_phone));
        assertEquals("Membaca, Fotografi", text(screen, R.id.ed_hobi));
        // The origin city spinner was never touched, so this shows a save keeps values the user
        // did not change.
        assertEquals("Kota Semarang", ((Spinner) screen.findViewById(R.id.sp_city_original)).getSelectedItem());
    }

    @Test
    public void personalDataWithoutNameIsRefused() {
        CVDataDiriActivity screen = openPersonalData();
        // An empty name must be refused on the phone, so the stored full name stays as seeded.
        type(screen, R.id.ed_name, "");
        screen.findViewById(R.id.rl_save).performClick();
        assertTrue(toastShown("Name is empty !"));
        assertEquals("Rina Wulandari", stored("cv_biodata", "fullname"));
    }

    @Test
    public void memberWithoutPersonalDataStartsOneAndHasNoVideoProfile() {
        // Signs in a member who has no personal data yet.
        signIn("budi");
        Activity video = open(CVProfileSingkatVideoActivity.class);
        // Without personal data, the video profile screen closes itself instead of showing a form.
        assertTrue(Host.runUntil(video::isFinishing));
        CVDataDiriActivity screen = open(CVDataDiriActivity.class);
        assertTrue(Host.runUntil(() -> screen.findViewById(R.id.sc_content).getVisibility() == View.VISIBLE));
        // Read once, not polled: the toast was raised by the same load that made the content
        // visible.
        assertEquals("Belum memiliki data diri ", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.ed_name, "Budi Santoso");
        type(screen, R.id.auto_birth_city, "Kota Semarang");
        type(screen, R.id.tv_birth_date, "2000-1-2");
        ((RadioButton) screen.findViewById(R.id.rb_male)).setChecked(true);
        ((RadioButton) screen.findViewById(R.id.rb_lajang)).setChecked(true);
        type(screen, R.id.ed_hobi, "Catur");
        type(screen, R.id.ed_phone, "0811");
        type(screen, R.id.ed_address, "Jl. Pandanaran 3");
        Spinner province = screen.findViewById(R.id.sp_province_now), city = screen.findViewById(R.id.sp_city_now);
        // The screen ignores country spinner events while it fills the spinners itself, so a
        // selection made before this flag clears would be dropped.
        assertTrue(Host.runUntil(() -> !screen.ignoreCountryEvent));
        select(screen, R.id.sp_country_now, 1);
        // Choosing country 1 reloads the province list (4 entries) and empties the current city
        // list down to 1 entry.
        assertTrue(Host.runUntil(() -> province.getCount() == 4 && city.getCount() == 1));
        select(screen, R.id.sp_province_now, 2);
        // Province 2 brings 2 city entries; the wait also covers the city spinner's own ignore
        // flag, for the same reason as the country.
        assertTrue(Host.runUntil(() -> city.getCount() == 2 && !screen.ignoreNowCityEvent));
        select(screen, R.id.sp_city_now, 1);
        ((CheckBox) screen.findViewById(R.id.cb_address_original)).setChecked(true);
        screen.findViewById(R.id.rl_save).performClick();

        assertTrue(toastShown("Success"));
        // The new record is found by the member's user id, because this member had no record
        // before the save.
        JsonObject bio = backend.find("cv_biodata", "user_id", "2");
        assertEquals("3374", bio.get("bio_city_id").getAsString());
        assertEquals("3374", bio.getAsJsonObject("origin").get("origin_city_id").getAsString());
        // Reopening shows the saved city id is turned back into the city name in the spinner.
        assertEquals("Kota Semarang", ((Spinner) openPersonalData().findViewById(R.id.sp_city_now)).getSelectedItem());
    }

    @Test
    public void videoLinkIsSavedAndShownAgain() {
        CVProfileSingkatVideoActivity screen = open(CVProfileSingkatVideoActivity.class);
        // The web view stays hidden while no video link is stored.
        assertTrue(Host.runUntil(() -> screen.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, screen.findViewById(R.id.webview).getVisibility());
        type(screen, R.id.ed_video, "https://www.youtube.com/watch?v=ugmCareer1");
        screen.findViewById(R.id.rl_save).performClick();
        assertTrue(toastShown("Success"));
        // Saving a link shows the web view at once, without reopening the screen.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.webview).getVisibility());
        assertEquals("https://www.youtube.com/watch?v=ugmCareer1", stored("cv_biodata", "video_biography"));

        CVProfileSingkatVideoActivity again = open(CVProfileSingkatVideoActivity.class);
        assertTrue(Host.runUntil(() -> text(again, R.id.ed_video).equals("https://www.youtube.com/watch?v=ugmCareer1")));
        assertEquals(View.VISIBLE, again.findViewById(R.id.webview).getVisibility());
        // The profile text seeded in the same record survives a save that changed only the video
        // link.
        assertEquals("Lulusan Teknik Informatika yang suka menulis.", text(again, R.id.ed_profile));
    }

    // ---- the five sections: add two, change one, delete one

    ActivityController<? extends Activity> list;

    /**
     * Texts currently visible in the list screen held in list, so only bound rows are seen.
     */
    List<String> shown() {
        return Host.visibleTexts(list.get());
    }

    /** Opens the form that the list started, fills it in with the name, saves, and comes back to the list. */
    void saveForm(BiConsumer<Activity, String> fill, String name) throws Exception {
        // Host.nextStarted gives the intent the list started last, and Host.open starts it as its
        // own activity.
        Activity form = Host.open(Host.nextStarted());
        fill.accept(form, name);
        form.findViewById(R.id.rl_save).performClick();
        // A successful save closes the form; a refused save keeps it open and fails here.
        assertTrue(Host.runUntil(form::isFinishing));
        // Pauses and resumes the list as returning from the form would, so that the list loads its
        // rows again.
        list.pause().resume();
        assertTrue(Host.runUntil(() -> shown().contains(name)));
    }

    /**
     * Runs the same add, change and delete sequence on one CV section, given its list screen,
     * backend list name and form filler.
     */
    void addChangeDelete(Class<? extends Activity> screen, String store, BiConsumer<Activity, String> fill) throws Exception {
        list = Robolectric.buildActivity(screen).setup();
        // The empty-state message starts with this prefix, which shows the section starts with no
        // records.
        assertTrue(Host.runUntil(() -> text(list.get(), R.id.tv_error).startsWith("Belum ada")));
        for (String name : new String[]{"Pertama", "Kedua"}) {
            shadowOf(list.get()).clickMenuItem(R.id.action_add);
            saveForm(fill, name);
        }
        assertTrue(shown().contains("Pertama"));
        RecyclerView rows = list.get().findViewById(R.id.recyclerview);
        // Tapping a row opens its edit form, so saving with the new name replaces the first record
        // instead of adding a third.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        saveForm(fill, "Diubah");
        assertFalse(shown().contains("Pertama"));

        // Row 1 is the second record; its delete button opens a confirm dialog whose OK sends the
        // delete.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_ok).performClick();
        assertTrue(Host.runUntil(() -> !shown().contains("Kedua")));
        assertTrue(shown().contains("Diubah"));
        // Two added, one deleted, so the backend keeps exactly one record.
        assertEquals(1, backend.list(store).size());
    }

    /**
     * Fills the education form with valid values; the name goes into the university field so each
     * record can be told apart in the list.
     */
    static final BiConsumer<Activity, String> EDUCATION_FORM = (form, name) -> {
        // Spinner positions 5 and 1 are chosen by index and are only required to be valid choices.
        select(form, R.id.sp_degree, 5);
        type(form, R.id.auto_univ, name);
        type(form, R.id.auto_city, "Kota Yogyakarta");
        type(form, R.id.auto_major, "Teknik Informatika");
        type(form, R.id.ed_sub_major, "Rekayasa Perangkat Lunak");
        select(form, R.id.sp_acreditation, 1);
        ((RadioButton) form.findViewById(R.id.rb_yes)).setChecked(true);
        type(form, R.id.ed_thesis_title, "Sistem Rekomendasi Lowongan");
        // 3.61 passes the form's GPA check; the later test shows 4.5 does not.
        type(form, R.id.ed_gpa, "3.61");
        type(form, R.id.tv_start_date, "2017-8-1");
        type(form, R.id.tv_finish_date, "2021-10-20");
    };

    @Test
    public void educationItemsAreAddedChangedAndDeleted() throws Exception {
        addChangeDelete(CVEducationActivity.class, "cv_education", EDUCATION_FORM);
        assertEquals("Teknik Informatika", stored("cv_education", "major_name"));
        // Each education row shows the sub major and the major joined by a tilde.
        assertTrue(shown().contains("Rekayasa Perangkat Lunak ~ Teknik Informatika"));
    }

    @Test
    public void educationFormNamesAndFocusesTheWrongField() throws Exception {
        // Errors are reported one at a time: the bad GPA first, then, once fixed, the empty city.
        CVEducationActivity screen = open(CVEducationActivity.class);
        shadowOf(screen).clickMenuItem(R.id.action_add);
        Activity form = Host.open(Host.nextStarted());
        EDUCATION_FORM.accept(form, "Universitas Gadjah Mada");
        type(form, R.id.ed_gpa, "4.5");
        form.findViewById(R.id.rl_save).performClick();
        assertTrue(toastShown("IPK belum benar"));
        type(form, R.id.ed_gpa, "3.5");
        type(form, R.id.auto_city, "");
        form.findViewById(R.id.rl_save).performClick();
        assertTrue(toastShown("Kota belum benar"));
        // Besides the toast, focus moves to the field that failed.
        assertTrue(form.findViewById(R.id.auto_city).isFocused());
        assertFalse(form.isFinishing());
        // Neither attempt reached the backend.
        assertEquals(0, backend.list("cv_education").size());
    }

    @Test
    public void organisationWithoutFinishDateIsRefused() throws Exception {
        // Opens the organisation form from the list's add menu item.
        shadowOf(open(CVOrganisasiActivity.class)).clickMenuItem(R.id.action_add);
        Activity form = Host.open(Host.nextStarted());
        // The form shows its input panel only after its own load, so typing waits for it.
        assertTrue(Host.runUntil(() -> form.findViewById(R.id.rl_content_edu_detail).getVisibility() == View.VISIBLE));
        type(form, R.id.auto_nama_org, "BEM KM UGM");
        type(form, R.id.auto_nama_posisi, "Sekretaris");
        type(form, R.id.ed_desc, "Mengelola surat");
        type(form, R.id.tv_start_date, "2018-2-1");
        // There is no finish date and the active box is unticked, so the save must be refused.
        form.findViewById(R.id.rl_save).performClick();
        assertTrue(toastShown("Tanggal selesai belum benar"));
        assertEquals(0, backend.list("cv_organization").size());
    }

    @Test
    public void organisationItemsAreAddedChangedAndDeleted() throws Exception {
        // Same sequence for organisations; ticking the active box stands in for a finish date.
        addChangeDelete(CVOrganisasiActivity.class, "cv_organization", (form, name) -> {
            assertTrue(Host.runUntil(() -> form.findViewById(R.id.rl_content_edu_detail).getVisibility() == View.VISIBLE));
            type(form, R.id.auto_nama_org, name);
            type(form, R.id.auto_nama_posisi, "Sekretaris");
            type(form, R.id.ed_desc, "Mengelola surat");
            type(form, R.id.tv_start_date, "2018-2-1");
            ((CheckBox) form.findViewById(R.id.cb_active)).setChecked(true);
        });
        // An active membership is stored with this zero date instead of a real finish date.
        assertEquals("0000-00-00", stored("cv_organization", "exited_date"));
        // A start typed as 2018-2-1 is shown day first as 1-2-2018, followed by the label used for
        // an active membership.
        assertTrue(shown().contains("1-2-2018 ~ Sekarang"));
    }

    @Test
    public void workExperienceItemsAreAddedChangedAndDeleted() throws Exception {
        // Work experience; the type spinner is picked at position 1.
        addChangeDelete(CVPengalamanKerjaActivity.class, "cv_experience", (form, name) -> {
            type(form, R.id.auto_company, name);
            type(form, R.id.auto_industry, "Teknologi Informasi");
            select(form, R.id.sp_skala, 2);
            type(form, R.id.auto_position, "Software Engineer");
            type(form, R.id.ed_job_desc, "Membangun aplikasi");
            select(form, R.id.sp_type_vacancy, 1);
            type(form, R.id.ed_salary, "8000000");
            ((CheckBox) form.findViewById(R.id.cb_working)).setChecked(true);
            type(form, R.id.tv_start_date, "2021-11-1");
        });
        // Position 1 of the type spinner is stored as jobs_type 4, so the stored id is not the
        // spinner index.
        assertEquals("4", stored("cv_experience", "jobs_type"));
        // The row shows the position and the type's label.
        assertTrue(shown().contains("Software Engineer ~ Full Time"));
    }

    @Test
    public void achievementItemsAreAddedChangedAndDeleted() throws Exception {
        // Achievements; only the award name differs between records.
        addChangeDelete(CVPenghargaanPrestasiActivity.class, "cv_achievement", (form, name) -> {
            type(form, R.id.ed_award_name, name);
            type(form, R.id.auto_company, "Badan Eksekutif Mahasiswa UGM");
            type(form, R.id.tv_year, "2020-11-3");
            type(form, R.id.ed_information, "Juara 1 lomba esai");
        });
        // From the date 2020-11-3 the row shows just the year 2020, before the organiser.
        assertTrue(shown().contains("2020 ~ Badan Eksekutif Mahasiswa UGM"));
    }

    @Test
    public void trainingItemsAreAddedChangedAndDeleted() throws Exception {
        addChangeDelete(CVTrainingActivity.class, "cv_training", (form, name) -> {
            type(form, R.id.ed_award_name, name);
            type(form, R.id.auto_company, "Lembaga Pelatihan Kerja Jogja");
            type(form, R.id.tv_year, "2022-3-14");
            type(form, R.id.ed_information, "Pelatihan desain antarmuka");
            ((CheckBox) form.findViewById(R.id.cb_certificate)).setChecked(true);
        });
        // A ticked certificate box is stored as 1.
        assertEquals("1", stored("cv_training", "certificate"));
        assertTrue(shown().contains("2022 ~ Lembaga Pelatihan Kerja Jogja"));
    }

    @Test
    public void endedSessionLeadsToLogOut() throws Exception {
        // A token the backend does not know makes every request fail as an ended session.
        AppConstants.bearerToken = "ended";
        CVTrainingActivity screen = open(CVTrainingActivity.class);
        // The error panel asks the member to log in again instead of showing the list.
        assertTrue(Host.runUntil(() -> text(screen, R.id.tv_error).equals("Silakan untuk mengulangi login/masuk.\nKlik untuk mencoba lagi.")));
        // Tapping the panel in this state starts LogOutActivity instead of retrying.
        screen.findViewById(R.id.rl_connection).performClick();
        assertEquals(LogOutActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void itemStaysWhenTheServerFailsToDeleteIt() {
        // Seeds one record straight into the backend store, bypassing the form.
        JsonObject award = new JsonObject();
        award.addProperty("id", "1");
        award.addProperty("achievement_date", "2023-5-1");
        award.addProperty("user_id", "1");
        award.addProperty("achievement_name", "Mahasiswa Berprestasi");
        backend.list("cv_achievement").add(award);
        // Every delete of that record fails with status 500.
        backend.route("DELETE", "cv/api/achievement/1", request -> {
            throw new Backend.Reply(500, new JsonObject());
        });
        CVPenghargaanPrestasiActivity screen = open(CVPenghargaanPrestasiActivity.class);
        RecyclerView rows = screen.findViewById(R.id.recyclerview);
        assertTrue(Host.runUntil(() -> Host.visibleTexts(screen).contains("Mahasiswa Berprestasi")));
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_ok).performClick();
        // The failed delete produces the maintenance toast.
        assertTrue(toastShown("Website sedang mengalami perbaikan"));
        // The row stays in the adapter and the record stays in the store.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(1, backend.list("cv_achievement").size());
    }

    @Test
    public void rowDeletedBeforeTheEarlierDeleteIsAnsweredIsTheOneRemoved() throws Exception {
        // Checks that a delete removes the row that was tapped even when an earlier delete's
        // answer shifts the rows first.
        list = Robolectric.buildActivity(CVPenghargaanPrestasiActivity.class).setup();
        assertTrue(Host.runUntil(() -> text(list.get(), R.id.tv_error).startsWith("Belum ada")));
        for (String name : new String[]{"Pertama", "Kedua"}) {
            shadowOf(list.get()).clickMenuItem(R.id.action_add);
            saveForm((form, award) -> {
                type(form, R.id.ed_award_name, award);
                type(form, R.id.auto_company, "Badan Eksekutif Mahasiswa UGM");
                type(form, R.id.tv_year, "2020-11-3");
                type(form, R.id.ed_information, "Juara 1 lomba esai");
            }, name);
        }
        RecyclerView rows = list.get().findViewById(R.id.recyclerview);
        // the server answers the second delete only after the app has taken in the answer to the first
        backend.route("DELETE", "cv/api/achievement/2", request -> {
            for (long end = System.currentTimeMillis() + 8000; rows.getAdapter().getItemCount() > 1 && System.currentTimeMillis() < end; ) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    break;
                }
            }
            // Removes the record itself and then answers 204 with an empty body, which is how this
            // handler reports success.
            backend.list("cv_achievement").remove(backend.find("cv_achievement", "id", "2"));
            throw new Backend.Reply(204, new byte[0]);
        });
        // the user deletes the first row, leaves its progress dialog and deletes the second row
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_delete).performClick();
        // Confirming the first delete opens a progress dialog, which is backed out of so the list
        // can be tapped again.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_ok).performClick();
        ShadowDialog.getLatestDialog().onBackPressed();
        // Real-time sleep on the test thread until the backend has removed the first record; the
        // app may not have seen that answer yet.
        for (long end = System.currentTimeMillis() + 8000; backend.list("cv_achievement").size() > 1 && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        // Tapped while the list can still show two rows; the backend holds its answer until the
        // app has dropped the first row, so the second row is now at position 0.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_ok).performClick();
        // Both records and both rows are gone, and the row named Kedua is the one that
        // disappeared.
        assertTrue(Host.runUntil(() -> backend.list("cv_achievement").isEmpty() && rows.getAdapter().getItemCount() == 0));
        assertFalse(shown().contains("Kedua"));
    }
}
