/*
 * Tests the member's company screens under Robolectric against the local backend:
 * MyCompanyActivity with its tabs, the vacancy tabs nested in one of them, test calls, talent hunt
 * and the more menu. signIn is overridden so that the session also carries a cookie and a device
 * id; that device id appears as ukey in every page URL checked here. openFromMoreMenu fetches the
 * member's companies and stores the first one's fields in AppConstants before it opens the screen.
 * page finds a fragment by its exact class after selecting its tab, list waits for a settled row
 * count, and web and pageUrl read what a WebView last loaded.
 */
package swv.ecc.ugm2.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.concurrent.Semaphore;

import app.fragments.ClosedVacancyFragment;
import app.fragments.CompanyMoreMenuFragment;
import app.fragments.InterviewFragment;
import app.fragments.OpenVacancyFragment;
import app.fragments.PublicationPackageFragment;
import app.fragments.TalentHuntFragment;
import app.fragments.TestCallFragment;
import app.fragments.VacancyListFragment;
import app.fragments.VacancyTabsFragment;
import app.util.AppConstants;
import backend.Backend;
import career.request.RetrofitFactory;
import career.request.TalentApi;
import swv.ecc.ugm2.BackendTest;
import swv.ecc.ugm2.Host;
import swv.ecc.ugm2.LogOutActivity;
import swv.ecc.ugm2.R;

/** The member's company: profile, open and closed vacancies, their pages, test calls, talent hunt and menu. */
@RunWith(RobolectricTestRunner.class)
public class CompanyTest extends BackendTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts as rina; some sign in again, as budi or after a backend restart.
        signIn("rina");
    }

    /** The session that LoginActivity leaves for a seeded member. */
    @Override
    protected void signIn(String username) {
        super.signIn(username);
        // The cookie is the first 8 characters of the bearer token; a deviceId of "dev-rina"
        // becomes ukey=dev-rina in the URLs below.
        AppConstants.sessionCookie = AppConstants.bearerToken.substring(0, 8);
        AppConstants.deviceId = "dev-" + username;
    }

    /** As the "more" menu opens the company home: it asks for the member's companies and keeps the first. */
    static MyCompanyActivity openFromMoreMenu() throws Exception {
        // Only the first entry of arrCompany is used; its company_id, displayname and emp_data_id
        // go into lastQuery, userId and userPhone as they stand.
        JsonObject first = ownCompanies().getAsJsonArray("arrCompany").get(0).getAsJsonObject();
        AppConstants.lastQuery = first.get("company_id").getAsString();
        AppConstants.userId = first.get("displayname").getAsString();
        AppConstants.userPhone = first.get("emp_data_id").getAsString();
        return (MyCompanyActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), MyCompanyActivity.class));
    }

    static JsonObject ownCompanies() throws Exception {
        // Asks get-own-company synchronously through Retrofit, passing memberTypeId as user_id,
        // and returns the JSON body; for budi that body has has_company "0" and an empty
        // arrCompany.
        return RetrofitFactory.createDefaultRetrofit().create(TalentApi.class).fetchCatalog(AppConstants.webBaseUrlSlash
                + "member/v1-company/get-own-company?user_id=" + AppConstants.memberTypeId).execute().body();
    }

    /** The page of that exact class once its view is there, selecting its tab first where there are tabs. */
    static <T extends Fragment> T page(FragmentManager fragments, View tabs, int tab, Class<T> type) {
        // tabs is null where a child manager has no tab layout to select.
        if (tabs != null) ((TabLayout) tabs).getTabAt(tab).select();
        Fragment[] found = new Fragment[1];
        // A one-element array lets the lambda hand back the fragment it found; the class must
        // match exactly, and the fragment counts only once its view exists, with the class name as
        // the failure message.
        assertTrue(type.getSimpleName(), Host.runUntil(() -> (found[0] = fragments.getFragments().stream()
                .filter(f -> f.getClass() == type).findFirst().orElse(null)) != null && found[0].getView() != null));
        return type.cast(found[0]);
    }

    static RecyclerView list(Fragment page, int count) {
        RecyclerView list = page.getView().findViewById(R.id.recycleView);
        // Counts as settled only when the adapter has exactly count rows, the last row is of view
        // type 0 and no layout is pending; count 0 skips the view-type check.
        assertTrue("rows: " + count, Host.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count
                && (count == 0 || list.getAdapter().getItemViewType(count - 1) == 0) && !list.isLayoutRequested()));
        return list;
    }

    static ShadowWebView web(View root) {
        return shadowOf((WebView) root.findViewById(R.id.webView));
    }

    static String pageUrl(Intent intent) throws Exception {
        // Opens the intent and returns the URL last loaded into that screen's webView.
        return web(Host.open(intent).getWindow().getDecorView()).getLastLoadedUrl();
    }

    @Test
    public void myCompanyShowsItsProfileVacanciesAndTheirPages() throws Exception {
        MyCompanyActivity screen = openFromMoreMenu();
        // The address and cover are read from static views on MyCompanyActivity; the cover bitmap
        // is 250 pixels wide.
        assertTrue(Host.runUntil(() -> MyCompanyActivity.addressTextView.getText().toString().equals("Jl. Magelang Km 7, Sleman")));
        assertTrue(Host.visibleTexts(screen).containsAll(List.of("PT Otomotif Maju", "otomotif", "otomotif.example")));
        assertTrue(Host.runUntil(() -> MyCompanyActivity.coverImageView.getDrawable() instanceof BitmapDrawable));
        assertEquals(250, ((BitmapDrawable) MyCompanyActivity.coverImageView.getDrawable()).getBitmap().getWidth());

        View tabs = screen.findViewById(R.id.tabs);
        VacancyTabsFragment vacancies = page(screen.getSupportFragmentManager(), tabs, 1, VacancyTabsFragment.class);
        View vacancyTabs = vacancies.getView().findViewById(R.id.vacancy_tabs);
        // Tab 0 of the vacancy tabs holds ClosedVacancyFragment, and its one row is the open
        // vacancy "Staf Administrasi".
        RecyclerView open = list(page(vacancies.getChildFragmentManager(), vacancyTabs, 0, ClosedVacancyFragment.class), 1);
        assertTrue(Host.visibleTexts(screen).containsAll(List.of("Lowongan Buka", "Staf Administrasi", "Pemasaran", "Rekap")));

        // closed: a full page of 10, and scrolling to its end loads the 11th
        OpenVacancyFragment closed = page(vacancies.getChildFragmentManager(), vacancyTabs, 1, OpenVacancyFragment.class);
        RecyclerView closedList = list(closed, 10);
        assertTrue(Host.visibleTexts(screen).containsAll(List.of("Lowongan Tutup", "Mekanik", "Tutup")));
        // Row 9 is the last of the first 10; scrolling to it asks for the next page, which brings
        // the count to 11.
        closedList.scrollToPosition(9);
        list(closed, 11);

        open.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rlApply).performClick();
        // The apply button of the open row starts a screen whose WebView loads the rekap page for
        // vacancy id 121.
        assertEquals("http://127.0.0.1:8080/vacancy/member/rekap/?m=1&force_clean=1&id=121&ukey=dev-rina", pageUrl(Host.nextStarted()));

        ShadowWebView publication = web(page(vacancies.getChildFragmentManager(), vacancyTabs, 2, PublicationPackageFragment.class).getView());
        assertEquals("http://127.0.0.1:8080/vacancy/member/package/?m=1&force_clean=1&ukey=dev-rina", publication.getLastLoadedUrl());
        ShadowWebView manage = web(page(vacancies.getChildFragmentManager(), vacancyTabs, 3, VacancyListFragment.class).getView());
        assertEquals("http://127.0.0.1:8080/vacancy/member/vacancylist/?m=1&force_clean=1&ukey=dev-rina", manage.getLastLoadedUrl());
        // The managed vacancy list sends the bearer token as its Authorization header.
        assertEquals("Bearer " + AppConstants.bearerToken, manage.getLastAdditionalHttpHeaders().get("Authorization"));
    }

    @Test
    public void aFailedPageOfVacanciesIsAskedAgainOnTheNextScroll() throws Exception {
        MyCompanyActivity screen = openFromMoreMenu();
        VacancyTabsFragment vacancies = page(screen.getSupportFragmentManager(), screen.findViewById(R.id.tabs), 1, VacancyTabsFragment.class);
        View vacancyTabs = vacancies.getView().findViewById(R.id.vacancy_tabs);
        list(page(vacancies.getChildFragmentManager(), vacancyTabs, 0, ClosedVacancyFragment.class), 1);
        OpenVacancyFragment closed = page(vacancies.getChildFragmentManager(), vacancyTabs, 1, OpenVacancyFragment.class);
        RecyclerView closedList = list(closed, 10);

        // the second page fails once, with the server's error
        Semaphore failed = new Semaphore(0);
        // From here every request to this path answers 500 with an empty JSON object, and failed
        // counts the requests.
        backend.route("POST", "vacancy/api/employervacancylistpublic/*", request -> {
            failed.release();
            throw new Backend.Reply(500, new JsonObject());
        });
        closedList.scrollToPosition(9);
        assertTrue(Host.runUntil(() -> failed.availablePermits() > 0));
        // Waits a full second so that any late update of the list would show before the count is
        // checked to still be 10.
        Host.runUntil(() -> false, 1000);
        list(closed, 10);

        // the server is back: scrolling to the end again loads the 11th
        backend.stop();
        backend = Backend.start();
        signIn("rina");
        closedList.scrollToPosition(0);
        list(closed, 10);
        closedList.scrollToPosition(9);
        list(closed, 11);
    }

    @Test
    public void interviewTabListsTheTestCallsTheCompanySent() throws Exception {
        MyCompanyActivity screen = openFromMoreMenu();
        InterviewFragment interview = page(screen.getSupportFragmentManager(), screen.findViewById(R.id.tabs), 2, InterviewFragment.class);
        // The interview page has no tab layout, so the fragment is looked up with null tabs; its 2
        // rows show names, test types and dates.
        list(page(interview.getChildFragmentManager(), null, 0, TestCallFragment.class), 2);
        assertTrue(Host.visibleTexts(screen).containsAll(List.of("Tes Praktik Mesin", "Praktik, Wawancara", "15 April 2031", "03 April 2031")));
    }

    @Test
    public void companyMenuAndTalentHuntOpenTheirPages() throws Exception {
        MyCompanyActivity screen = openFromMoreMenu();
        View tabs = screen.findViewById(R.id.tabs);
        // Tab 3 loads talent hunt with the same ukey and Authorization header as the vacancy
        // pages.
        ShadowWebView talentHunt = web(page(screen.getSupportFragmentManager(), tabs, 3, TalentHuntFragment.class).getView());
        assertEquals("http://127.0.0.1:8080/talenthunt/member/index/force_clean/1?step=1&layout=1&m=1&ukey=dev-rina", talentHunt.getLastLoadedUrl());
        assertEquals("Bearer " + AppConstants.bearerToken, talentHunt.getLastAdditionalHttpHeaders().get("Authorization"));

        // Tab 4 is the menu; each of its buttons starts a page whose URL carries ukey.
        View menu = page(screen.getSupportFragmentManager(), tabs, 4, CompanyMoreMenuFragment.class).getView();
        menu.findViewById(R.id.rl_btn_company).performClick();
        assertEquals("http://127.0.0.1:8080/member/v1-company/create?m=1&ukey=dev-rina", pageUrl(Host.nextStarted()));
        menu.findViewById(R.id.rl_btn_layanan).performClick();
        assertEquals("http://127.0.0.1:8080/member/v1-company/layanan?m=1&ukey=dev-rina", pageUrl(Host.nextStarted()));
    }

    @Test
    public void memberWithoutCompanyHasNoneAndAnUnknownCompanyShowsTheServersStatus() throws Exception {
        signIn("budi");
        JsonObject none = ownCompanies();
        assertEquals("0", none.get("has_company").getAsString());
        assertEquals(0, none.getAsJsonArray("arrCompany").size());

        // Company "99" is not known to the backend, so the profile shows the server's "data tidak
        // ditemukan" and the open vacancy page shows its empty view.
        AppConstants.lastQuery = AppConstants.userPhone = "99";
        MyCompanyActivity screen = (MyCompanyActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), MyCompanyActivity.class));
        assertTrue(Host.runUntil(() -> Host.visibleTexts(screen).contains("data tidak ditemukan")));
        VacancyTabsFragment vacancies = page(screen.getSupportFragmentManager(), screen.findViewById(R.id.tabs), 1, VacancyTabsFragment.class);
        View open = page(vacancies.getChildFragmentManager(), null, 0, ClosedVacancyFragment.class).getView();
        assertTrue(Host.runUntil(() -> open.findViewById(R.id.rl_empty_all).getVisibility() == View.VISIBLE));
    }

    @Test
    public void testCallErrorsOfferRetryAndAnEndedSessionLogsOut() throws Exception {
        // Every test-call list request fails with 500, which shows the retry view with the
        // maintenance message.
        backend.route("POST", "test/api/listmobile/*", request -> {
            throw new Backend.Reply(500, new JsonObject());
        });
        MyCompanyActivity screen = openFromMoreMenu();
        InterviewFragment interview = page(screen.getSupportFragmentManager(), screen.findViewById(R.id.tabs), 2, InterviewFragment.class);
        View tests = page(interview.getChildFragmentManager(), null, 0, TestCallFragment.class).getView();
        View error = tests.findViewById(R.id.rl_connection_all);
        assertTrue(Host.runUntil(() -> error.getVisibility() == View.VISIBLE));
        assertTrue(Host.visibleTexts(screen).contains("Website sedang mengalami perbaikan\nKlik untuk mencoba lagi."));

        // the retry asks again; the restarted server no longer knows the session
        backend.stop();
        backend = Backend.start();
        // After the restart the session is unknown, so the retry shows the login message, and the
        // next click starts LogOutActivity.
        error.performClick();
        assertTrue(Host.runUntil(() -> Host.visibleTexts(screen).contains("Silakan untuk mengulangi login/masuk.\nKlik untuk mencoba lagi.")));
        error.performClick();
        assertEquals(LogOutActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aTestCallsErrorThatComesAfterTheScreenHasGoneIsIgnored() throws Exception {
        Semaphore asked = new Semaphore(0), gone = new Semaphore(0);
        // Holds each test-call request until the screen has been recreated, then lets it fail with
        // 500.
        backend.route("POST", "test/api/listmobile/*", request -> {
            asked.release();
            gone.acquireUninterruptibly();
            throw new Backend.Reply(500, new JsonObject());
        });
        MyCompanyActivity screen = openFromMoreMenu();
        page(screen.getSupportFragmentManager(), screen.findViewById(R.id.tabs), 2, InterviewFragment.class);
        assertTrue(Host.runUntil(() -> asked.availablePermits() > 0));
        screen.recreate();
        // release(10) frees every held request, so their errors arrive after the first screen is
        // gone; the one-second wait gives them time to be handled before the destroyed check.
        gone.release(10);
        Host.runUntil(() -> false, 1000);
        assertTrue(screen.isDestroyed());
    }
}
