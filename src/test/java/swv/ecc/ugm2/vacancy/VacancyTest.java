/*
 * Robolectric tests for the job seeker's vacancy screens: the home screen's vacancy tab, the
 * search form and its two result screens, the vacancy detail with apply, the applications list and
 * both company pages. Each test runs with a session for a seeded member that setUp() writes into
 * AppConstants. Screens are opened through MainActivity, Host or an ActivityController, and tests
 * wait on exact list counts with listOf() or on visible views through Host.runUntil. Backend rows
 * and routes are changed, or the backend restarted, to reach the closed, last-day, server-error,
 * logout and rotation cases. Several tests check both the screen and the rows the backend stores.
 */
package swv.ecc.ugm2.vacancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.hootsuite.nachos.NachoTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import app.test.CompanyVacancyFragment;
import app.util.AppConstants;
import backend.Backend;
import model.Company;
import model.Vacancy;
import swv.ecc.ugm2.BackendTest;
import swv.ecc.ugm2.Host;
import swv.ecc.ugm2.LogOutActivity;
import swv.ecc.ugm2.MainActivity;
import swv.ecc.ugm2.R;

/** Vacancies for job seekers: the home tab, search, detail and apply, my applications, company pages. */
@RunWith(RobolectricTestRunner.class)
public class VacancyTest extends BackendTest {

    /**
     * Before each test the cookie is set to the token's first 8 characters and the page to 1.
     */
    @Before
    public void setUp() throws Exception {
        // the session that LoginActivity leaves for the seeded member rina
        String token = backend.signIn(backend.find("members", "username", "rina"));
        AppConstants.bearerToken = token;
        AppConstants.sessionCookie = token.substring(0, 8);
        AppConstants.defaultPage = 1;
    }

    static RecyclerView listOf(Activity screen, int id, int count) {
        // The one-element array lets the lambda keep the found view; the wait needs the view, its
        // adapter and an item count exactly equal to count, and the message names the expected
        // count if it never gets there.
        RecyclerView[] list = new RecyclerView[1];
        assertTrue("list of " + count, Host.runUntil(() -> (list[0] = screen.findViewById(id)) != null
                && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() == count));
        return list[0];
    }

    /**
     * Waits for a bound holder at the position, then clicks the whole row when childId is 0,
     * otherwise the child view with that id.
     */
    static void tapRow(RecyclerView list, int position, int childId) {
        assertTrue(Host.runUntil(() -> list.findViewHolderForAdapterPosition(position) != null));
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (childId == 0 ? row : row.findViewById(childId)).performClick();
    }

    static Activity homeVacancyTab() {
        // Builds MainActivity to the resumed state, checks that tab index 2 is titled "Lowongan"
        // and selects it.
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals("Lowongan", tabs.getTabAt(2).getText());
        tabs.getTabAt(2).select();
        return home;
    }

    static Activity detail(String id) throws Exception {
        // as the company's vacancy list opens it: the list in a static field, the row's id and position
        Vacancy vacancy = new Vacancy();
        vacancy.id = id;
        // The list holds only this vacancy, matching the position 0 passed in the extras.
        VacancyDetailRevActivity.vacancyList = new ArrayList<>(List.of(vacancy));
        Activity screen = Host.open(new Intent(RuntimeEnvironment.getApplication(), VacancyDetailRevActivity.class)
                .putExtra("id", id).putExtra("from", "vacancy").putExtra("position", 0));
        // The visible texts serve as the failure message; the wait ends when rl_card shows, that
        // is, when the vacancy has loaded.
        assertTrue(Host.visibleTexts(screen).toString(), Host.runUntil(() -> screen.findViewById(R.id.rl_card).getVisibility() == View.VISIBLE));
        return screen;
    }

    /** The search form as the home screen's menu opens it, once it shows. */
    static SearchVacancyActivity searchForm() throws Exception {
        // Clicks the action_search_vacancy menu item on a resumed home screen, opens the intent it
        // started, and waits for ll_content to show.
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_search_vacancy);
        SearchVacancyActivity search = (SearchVacancyActivity) Host.open(Host.nextStarted());
        assertTrue(Host.runUntil(() -> search.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE));
        return search;
    }

    @Test
    public void homeTabListsCompaniesAndLoadsNextPage() {
        // The first page holds 15 rows; scrolling to the last one, 14, must load the next page for
        // 17 rows.
        Activity home = homeVacancyTab();
        RecyclerView list = listOf(home, R.id.recycleView, 15);
        assertTrue(Host.visibleTexts(home).contains("PT Gamatechno Indonesia"));
        assertTrue(Host.visibleTexts(home).contains("Career Day UGM"));

        list.scrollToPosition(14);
        assertTrue(Host.runUntil(() -> list.getAdapter().getItemCount() == 17));
    }

    @Test
    public void searchListsOnlyMatchingCompaniesAndVacancies() throws Exception {
        SearchVacancyActivity search = searchForm();
        ((EditText) search.findViewById(R.id.ed_search_vacancy)).setText("Staf");
        ((Spinner) search.findViewById(R.id.sp_all_strata)).setSelection(2);
        // Position 2 of sp_all_strata comes out as the "degre" extra "S1"; typing "Akunt" must
        // load suggestions containing "Akuntansi", and appending "ansi;" turns the text into a
        // single chip.
        NachoTextView majors = search.findViewById(R.id.nacho_text_major);
        majors.setText("Akunt");
        assertTrue(Host.runUntil(() -> search.majorNameList.contains("Akuntansi")));
        majors.append("ansi;");
        assertEquals(List.of("Akuntansi"), majors.getChipValues());

        // rl_search starts the company results first; the same intent, criteria extras included,
        // is reused for the vacancy results and for a query that matches nothing.
        search.findViewById(R.id.rl_search).performClick();
        Intent results = Host.nextStarted();
        assertEquals("S1", results.getStringExtra("degre"));
        Activity companies = Host.open(results);
        listOf(companies, R.id.recyclerview, 1);
        assertTrue(Host.visibleTexts(companies).contains("Bank Mandiri Syariah"));

        // setClass keeps every criteria extra while opening SearchVacancyResultActivity, which
        // must list only "Staf Akuntansi".
        Activity vacancies = Host.open(new Intent(results).setClass(companies, SearchVacancyResultActivity.class));
        listOf(vacancies, R.id.recyclerview, 1);
        assertTrue(Host.visibleTexts(vacancies).contains("Staf Akuntansi"));

        // With the vacancy extra replaced by "Pilot" nothing matches, so rl_empty and its message
        // must show.
        Activity none = Host.open(new Intent(results).putExtra("vacancy", "Pilot"));
        assertTrue(Host.runUntil(() -> none.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE));
        assertTrue(Host.visibleTexts(none).contains("Tidak ada lowongan yang sesuai dengan kriteria pencarian"));
    }

    @Test
    public void searchWithoutCriteriaLoadsTheNextPagesOfCompaniesAndVacanciesOnScroll() throws Exception {
        SearchVacancyActivity search = searchForm();
        // With no criteria, both result lists show 15 rows first; the company list must grow to
        // exactly 17 on scrolling, the vacancy list only past 15.
        search.findViewById(R.id.rl_search).performClick();
        Intent results = Host.nextStarted();
        RecyclerView companies = listOf(Host.open(results), R.id.recyclerview, 15);
        companies.scrollToPosition(14);
        assertTrue(Host.runUntil(() -> companies.getAdapter().getItemCount() == 17));

        RecyclerView vacancies = listOf(Host.open(new Intent(results).setClass(search, SearchVacancyResultActivity.class)), R.id.recyclerview, 15);
        vacancies.scrollToPosition(14);
        assertTrue(Host.runUntil(() -> vacancies.getAdapter().getItemCount() > 15));
    }

    @Test
    public void applyShowsUnderMyApplicationsAndCancelRemovesIt() throws Exception {
        // Vacancy 101 shows its title, the "Lamar" button, major and salary; applying turns the
        // label into "Terlamar" and stores an application row whose city_id is checked.
        Activity detail = detail("101");
        assertTrue(Host.visibleTexts(detail).containsAll(List.of("Android Developer", "Lamar", "Teknik Informatika", "Rp 8.000.000")));
        detail.findViewById(R.id.rl_apply).performClick();
        TextView apply = detail.findViewById(R.id.tv_apply);
        assertTrue(Host.runUntil(() -> apply.getText().toString().equals("Terlamar")));
        assertEquals("3404", backend.find("applications", "vacancy_id", "101").get("city_id").getAsString());

        // ResumeActivity lists the one application; rl_cancel opens a dialog whose rl_ok removes
        // it from the list and from the backend, leaving 0 rows.
        Activity resume = Host.open(new Intent(detail, ResumeActivity.class));
        RecyclerView list = listOf(resume, R.id.recycleView, 1);
        assertTrue(Host.visibleTexts(resume).containsAll(List.of("PT Gamatechno Indonesia", "Android Developer")));
        tapRow(list, 0, R.id.rl_cancel);
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_ok).performClick();
        assertTrue(Host.runUntil(() -> list.getAdapter().getItemCount() == 0));
        assertEquals(0, backend.list("applications").size());
    }

    @Test
    public void companyPageShowsProfileAndVacancies() throws Exception {
        // from the home tab's list: CompanyRevActivity, with the tapped Company
        Activity home = homeVacancyTab();
        // Row 0 of the home list is the company the rest of this test opens; the started intent
        // carries it as a Serializable extra.
        tapRow(listOf(home, R.id.recycleView, 15), 0, R.id.linContainer);
        Intent next = Host.nextStarted();
        Company company = (Company) next.getSerializableExtra("company");
        CompanyRevActivity page = (CompanyRevActivity) Host.open(next);
        // CompanyRevActivity shows 4 rows for this company, and rl_tab_profile switches to its
        // address, field and website.
        listOf(page, R.id.recycleView, 4);
        assertTrue(Host.visibleTexts(page).containsAll(List.of("PT Gamatechno Indonesia", "3 Lowongan", "Android Developer", "Lamar")));
        page.findViewById(R.id.rl_tab_profile).performClick();
        assertTrue(Host.visibleTexts(page).containsAll(List.of("Jl. Kaliurang Km 5, Sleman", "teknologi informasi", "gamatechno.example")));

        // from the search results: CompanyActivity, its profile and vacancy tabs
        Activity other = Host.open(new Intent(home, CompanyActivity.class).putExtra("company", company));
        // CompanyActivity gets the same Company extra; its first tab shows the profile, and tab 1
        // the vacancy list of 4 rows.
        assertTrue(Host.runUntil(() -> Host.visibleTexts(other).contains("Jl. Kaliurang Km 5, Sleman")));
        ((TabLayout) other.findViewById(R.id.tabs)).getTabAt(1).select();
        listOf(other, R.id.recycleView, 4);
        assertTrue(Host.visibleTexts(other).containsAll(List.of("Android Developer", "Data Analyst")));
    }

    @Test
    public void companyPageLoadsVacanciesPastTheFirstTenAndFindsTheWebsiteListedLast() throws Exception {
        // PT Otomotif Maju, last in the home tab's list: twelve vacancies, its website the last contact
        Activity home = homeVacancyTab();
        // The company sits at position 16, which exists only after the second page lifts the list
        // from 15 to 17 rows.
        RecyclerView companies = listOf(home, R.id.recycleView, 15);
        companies.scrollToPosition(14);
        assertTrue(Host.runUntil(() -> companies.getAdapter().getItemCount() == 17));
        companies.scrollToPosition(16);
        tapRow(companies, 16, R.id.linContainer);
        Intent next = Host.nextStarted();
        CompanyRevActivity page = (CompanyRevActivity) Host.open(next);
        // Its vacancy list shows 10 first and 12 once the last row, 9, is reached.
        RecyclerView list = listOf(page, R.id.recycleView, 10);
        list.scrollToPosition(9);
        assertTrue(Host.runUntil(() -> list.getAdapter().getItemCount() == 12));
        page.findViewById(R.id.rl_tab_profile).performClick();
        assertTrue(Host.visibleTexts(page).containsAll(List.of("PT Otomotif Maju", "otomotif.example")));

        // the same company's profile in CompanyActivity, as the search results open it
        Activity other = Host.open(new Intent(home, CompanyActivity.class).putExtra("company", next.getSerializableExtra("company")));
        // CompanyActivity must find the same website for this company from the same Company extra.
        assertTrue(Host.runUntil(() -> Host.visibleTexts(other).contains("otomotif.example")));
    }

    /** The retry panel of a search result company's vacancy tab, once it shows. */
    static boolean vacancyRetryShows(CompanyActivity screen) {
        // Searches every fragment of the activity for a CompanyVacancyFragment whose view has
        // rl_connection_all shown; isShown also needs every ancestor visible, and the result is
        // returned for the caller to assert.
        return Host.runUntil(() -> screen.getSupportFragmentManager().getFragments().stream().anyMatch(page -> page instanceof CompanyVacancyFragment
                && page.getView() != null && page.getView().findViewById(R.id.rl_connection_all).isShown()));
    }

    @Test
    public void searchResultCompanyVacanciesShowTheirRetryPanelOnAServerErrorAndAfterARotation() throws Exception {
        Activity home = homeVacancyTab();
        tapRow(listOf(home, R.id.recycleView, 15), 0, R.id.linContainer);
        Intent open = new Intent(home, CompanyActivity.class).putExtra("company", Host.nextStarted().getSerializableExtra("company"));
        // The wildcard route makes every public employer vacancy list request answer 500; it is
        // added after the company was taken from the home list and before CompanyActivity opens.
        backend.route("POST", "vacancy/api/employervacancylistpublic/*", request -> {
            throw new Backend.Reply(500, new JsonObject());
        });
        // Built through an ActivityController so that recreate() can follow; after it, other.get()
        // is the new activity, which must show the retry panel again.
        ActivityController<CompanyActivity> other = Robolectric.buildActivity(CompanyActivity.class, open).setup();
        ((TabLayout) other.get().findViewById(R.id.tabs)).getTabAt(1).select();
        assertTrue(vacancyRetryShows(other.get()));
        other.recreate();
        assertTrue(vacancyRetryShows(other.get()));
    }

    @Test
    public void applyRulesForClosedVacanciesAndVacanciesWithQuestions() throws Exception {
        // Vacancy 103 is shown as closed, and tapping apply only raises the closed toast.
        Activity closed = detail("103");
        assertTrue(Host.visibleTexts(closed).containsAll(List.of("Tutup", "Lowongan Tutup")));
        closed.findViewById(R.id.rl_apply).performClick();
        assertEquals("Maaf, lowongan ini telah tertutup.", ShadowToast.getTextOfLatestToast());

        // Applying for vacancy 104 opens a dialog whose tv_msg_error sends the member to the
        // website, and no application is stored.
        Activity questions = detail("104");
        questions.findViewById(R.id.rl_apply).performClick();
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg_error) != null));
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) warning.findViewById(R.id.tv_msg_error)).getText().toString().contains("hanya bisa di lakukan melalui website"));
        assertEquals(0, backend.list("applications").size());
    }

    @Test
    public void aVacancyOnItsLastDayIsAppliedForFromBothCompanyPages() throws Exception {
        // A close_date of today's local date makes both vacancies show "Aktif hari terakhir" while
        // still accepting an application.
        backend.find("vacancies", "id", "101").addProperty("close_date", LocalDate.now().toString());
        backend.find("vacancies", "id", "102").addProperty("close_date", LocalDate.now().toString());
        Activity home = homeVacancyTab();
        tapRow(listOf(home, R.id.recycleView, 15), 0, R.id.linContainer);
        Intent next = Host.nextStarted();
        CompanyRevActivity page = (CompanyRevActivity) Host.open(next);
        RecyclerView list = listOf(page, R.id.recycleView, 4);
        assertTrue(Host.visibleTexts(page).contains("Aktif hari terakhir"));
        // Row 0's rlApply applies for 101 from CompanyRevActivity; row 1 in CompanyActivity's
        // vacancy tab applies for 102.
        tapRow(list, 0, R.id.rlApply);
        assertTrue(Host.runUntil(() -> backend.find("applications", "vacancy_id", "101") != null));

        Activity other = Host.open(new Intent(home, CompanyActivity.class).putExtra("company", next.getSerializableExtra("company")));
        ((TabLayout) other.findViewById(R.id.tabs)).getTabAt(1).select();
        tapRow(listOf(other, R.id.recycleView, 4), 1, R.id.rlApply);
        assertTrue(Host.runUntil(() -> backend.find("applications", "vacancy_id", "102") != null));
    }

    @Test
    public void endedSessionShowsItsMessageAndLogsOut() throws Exception {
        // A cookie the server does not accept makes the applications screen show the login
        // message, and tapping its panel starts LogOutActivity.
        AppConstants.sessionCookie = "expired0";
        Activity resume = Host.open(new Intent(RuntimeEnvironment.getApplication(), ResumeActivity.class));
        View error = resume.findViewById(R.id.rl_connection);
        assertTrue(Host.runUntil(() -> error.getVisibility() == View.VISIBLE));
        assertEquals("Silakan untuk mengulangi login/masuk.\nKlik untuk mencoba lagi.", ((TextView) resume.findViewById(R.id.tv_error)).getText().toString());
        error.performClick();
        assertEquals(LogOutActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void endedSessionOnTheDetailShowsItsMessageAndLogsOut() throws Exception {
        // the server no longer knows the session
        backend.stop();
        // A fresh backend knows no session; the detail gets a list with one blank Vacancy for
        // position 0 and ends on the login message.
        backend = Backend.start();
        VacancyDetailRevActivity.vacancyList = new ArrayList<>(List.of(new Vacancy()));
        Activity detail = Host.open(new Intent(RuntimeEnvironment.getApplication(), VacancyDetailRevActivity.class)
                .putExtra("id", "101").putExtra("from", "vacancy").putExtra("position", 0));
        View error = detail.findViewById(R.id.rl_connection);
        assertTrue(Host.runUntil(() -> error.getVisibility() == View.VISIBLE));
        assertEquals("Silakan untuk mengulangi login/masuk.\nKlik untuk mencoba lagi.", ((TextView) detail.findViewById(R.id.tv_error)).getText().toString());
        error.performClick();
        assertEquals(LogOutActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void serverErrorOnTheHomeTabOffersRetry() throws Exception {
        // Every GET for the vacancy list pages answers 500, so the home tab shows its maintenance
        // panel once the fragment's view exists.
        backend.route("GET", "vacancy/api/list/*", request -> {
            throw new Backend.Reply(500, new JsonObject());
        });
        Activity home = homeVacancyTab();
        assertTrue(Host.runUntil(() -> home.findViewById(R.id.rl_connection_all) != null
                && home.findViewById(R.id.rl_connection_all).getVisibility() == View.VISIBLE));
        assertTrue(Host.visibleTexts(home).contains("Website sedang mengalami perbaikan\nKlik untuk mencoba lagi."));

        // Restarting the backend clears the route; the retry tap must load 15 rows and leave the
        // panel hidden.
        backend.stop();
        backend = Backend.start();
        home.findViewById(R.id.rl_connection_all).performClick();
        listOf(home, R.id.recycleView, 15);
        assertFalse(home.findViewById(R.id.rl_connection_all).getVisibility() == View.VISIBLE);
    }
}
