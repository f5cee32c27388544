/*
 * Tests the event screens under Robolectric against a local backend: category tabs, paged event
 * details and registration, my events, and payment. Each test builds a screen, waits until its
 * progress bar is gone, taps rows as a member would, and opens the started intent through Host.
 * Tests then check visible texts, toasts, started intents, and the registrations the backend has
 * stored. Route overrides and semaphore-held replies reach error, empty, logout and
 * rotate-while-waiting paths. setUp signs the member in before every test.
 */
package swv.ecc.ugm2.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import app.event.EventDetailFragment;
import app.util.AppConstants;
import app.util.ErrorMessages;
import backend.Backend;
import swv.ecc.ugm2.BackendTest;
import swv.ecc.ugm2.AllPaymentActivity;
import swv.ecc.ugm2.Host;
import swv.ecc.ugm2.LogOutActivity;
import swv.ecc.ugm2.R;

/** Events by category, event detail and registration, my events, my event detail and payment. */
@RunWith(RobolectricTestRunner.class)
public class EventTest extends BackendTest {

    @Before
    public void setUp() throws Exception {
        signIn();
    }

    /** The session of the seeded member rina, as the login leaves it. */
    void signIn() {
        // The token is issued by the backend itself, so every request from the screens is
        // accepted.
        AppConstants.bearerToken = backend.signIn(backend.find("members", "username", "rina"));
        AppConstants.memberTypeId = "1";
    }

    /** The view of a category tab, shown, once its load has ended. */
    static View tab(EventActivity screen, int position) {
        // A tab is ready only when its fragment has a view and rl_progres_bar is gone. An empty or
        // failed load counts as ended too.
        ViewPager pager = screen.findViewById(R.id.viewpager);
        pager.setCurrentItem(position);
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
        assertTrue(Host.runUntil(() -> fragment.getView() != null
                && fragment.getView().findViewById(R.id.rl_progres_bar).getVisibility() == View.GONE));
        return fragment.getView();
    }

    /** Taps a row of a list as the member does and opens the screen that it starts. */
    static Activity tapRow(View list, int row) throws Exception {
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // Scrolls first, because rows that are off screen have no view holder to tap.
        rows.scrollToPosition(row);
        Host.runUntil(() -> rows.findViewHolderForAdapterPosition(row) != null);
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        return Host.open(Host.nextStarted());
    }

    static View page(FragmentActivity detail, int position) {
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            // Each detail page is one batch. Its "pos" argument is the page index, 0 for the first
            // batch.
            if (f instanceof EventDetailFragment && f.getArguments().getInt("pos") == position) return f.getView();
        }
        throw new AssertionError("no page " + position);
    }

    static View loaded(Activity screen) {
        // The screen counts as loaded once rl_progres_bar is gone. The whole decor view is
        // returned for reading texts.
        assertTrue(Host.runUntil(() -> screen.findViewById(R.id.rl_progres_bar).getVisibility() == View.GONE));
        return screen.getWindow().getDecorView();
    }

    @Test
    public void eachCategoryTabListsItsEventsAndScrollingShowsTheRest() {
        EventActivity screen = Robolectric.buildActivity(EventActivity.class).setup().get();
        // The first entry of each row is the tab's label. The rest are event titles expected on
        // that tab.
        String[][] titles = {{"Career Workshop", "Workshop Menulis CV dan Surat Lamaran", "Workshop Persiapan Wawancara Kerja"},
                {"Pelatihan", "Pelatihan Microsoft Excel untuk Kerja", "Pelatihan Public Speaking"},
                {"Event Spesial", "Talkshow Karier di Industri Kreatif"}, {"HCS", "Tes Seleksi PT Sinar Abadi"}, {"Career Day", "UGM Career Days 2031"}};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i][0], ((com.google.android.material.tabs.TabLayout) screen.findViewById(R.id.counseling_tabs)).getTabAt(i).getText());
            List<String> shown = Host.visibleTexts(tab(screen, i));
            // subList(1) skips the label, so only the titles are looked for in the tab's content.
            assertTrue(shown + "", shown.containsAll(Arrays.asList(titles[i]).subList(1, titles[i].length)));
        }
        View workshops = tab(screen, 0);
        // The fifth workshop lies below the visible rows until the list is scrolled.
        assertFalse(Host.visibleTexts(workshops).contains("Workshop Negosiasi Gaji"));
        ((RecyclerView) workshops.findViewById(R.id.recyclerview)).scrollToPosition(4);
        assertTrue(Host.runUntil(() -> Host.visibleTexts(workshops).contains("Workshop Negosiasi Gaji")));
        assertTrue(Host.visibleTexts(workshops).contains("26 Apr 2031"));
    }

    @Test
    public void eventDetailShowsBatchesAndFreeRegistrationShowsUnderMyEvents() throws Exception {
        EventActivity screen = Robolectric.buildActivity(EventActivity.class).setup().get();
        FragmentActivity detail = (FragmentActivity) tapRow(tab(screen, 0), 0);
        List<String> first = Host.visibleTexts(page(detail, 0)), second = Host.visibleTexts(page(detail, 1));
        // The first page shows batch "1 / 2" with date, time, speaker, topic, a free price, quota
        // 50, address and the register button.
        assertTrue(first.toString(), first.containsAll(Arrays.asList("Workshop Menulis CV dan Surat Lamaran", "1 / 2", "10 Mar 2031",
                "09:00 - 12:00", "Dr. Ratna Sari", "Menyusun CV yang Menarik", "Gratis", "50", "Gedung Pusat UGM\nBulaksumur, Sleman, Yogyakarta", "Daftar")));
        assertTrue(second.toString(), second.containsAll(Arrays.asList("2 / 2", "13:00 - 16:00", "40",
                "Ruang Seminar ECC UGM\nJl. Pancasila, Bulaksumur, Yogyakarta")));
        // With two batches the page indicator is shown. A single-batch event hides it.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.pageIndicatorView).getVisibility());
        page(detail, 1).findViewById(R.id.im_location).performClick();
        // The map intent queries only the line of the address below the venue name.
        assertEquals("geo:0,0?q=Jl. Pancasila, Bulaksumur, Yogyakarta", Host.nextStarted().getData().toString());

        // "Daftar" on the second page books the second batch
        page(detail, 1).findViewById(R.id.rl_btn_daftar).performClick();
        assertTrue(Host.runUntil(() -> "Pendaftaran berhasil, Anda terdaftar di Workshop Menulis CV dan Surat Lamaran".equals(ShadowToast.getTextOfLatestToast())));
        JsonObject booking = backend.find("event_registrations", "event_id", "1");
        // Registering from page 1 stores the second batch's id. A free event is saved with
        // payment_status 1.
        assertEquals("12", booking.get("batch_id").getAsString());
        assertEquals("1", booking.get("payment_status").getAsString());

        List<String> mine = Host.visibleTexts(loaded(Robolectric.buildActivity(MyEventActivity.class).setup().get()));
        // My events shows the registered batch's date, one week after the first batch.
        assertTrue(mine.toString(), mine.containsAll(Arrays.asList("Workshop Menulis CV dan Surat Lamaran", "Terdaftar", "17 Mar 2031", "13:00 - 16:00")));
    }

    @Test
    public void registrationAnsweredWithoutABodyOrAfterATurnEndsWithoutACrash() throws Exception {
        FragmentActivity detail = (FragmentActivity) tapRow(tab(Robolectric.buildActivity(EventActivity.class).setup().get(), 0), 0);
        // A 204 with an empty body stands in for a registration answer that carries no data.
        backend.route("POST", AppConstants.eventCreatePath, request -> {
            throw new Backend.Reply(204, new byte[0]);
        });
        page(detail, 0).findViewById(R.id.rl_btn_daftar).performClick();
        // The progress dialog closes, and the toast gives the message ErrorMessages has for 204.
        assertTrue(Host.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(ErrorMessages.errorMessage(204), ShadowToast.getTextOfLatestToast());

        // the screen turns while the registration waits, and the answer then fails
        Semaphore asked = new Semaphore(0), turned = new Semaphore(0);
        backend.route("POST", AppConstants.eventCreatePath, request -> {
            asked.release();
            turned.acquireUninterruptibly();
            throw new Backend.Reply(200, "x".getBytes());
        });
        page(detail, 1).findViewById(R.id.rl_btn_daftar).performClick();
        assertTrue(asked.tryAcquire(5, TimeUnit.SECONDS));
        // recreate destroys this detail activity, so the non-JSON reply that follows arrives after
        // it is gone.
        detail.recreate();
        turned.release();
        // The condition never holds, so this idles for the whole 1000 ms and lets the late failure
        // be handled.
        Host.runUntil(() -> false, 1000);
        assertTrue(detail.isDestroyed());
    }

    @Test
    public void paidRegistrationOpensPaymentPageWithItsToken() throws Exception {
        // Row 3 of the workshops is a paid event with a single batch.
        FragmentActivity detail = (FragmentActivity) tapRow(tab(Robolectric.buildActivity(EventActivity.class).setup().get(), 0), 3);
        assertTrue(Host.visibleTexts(page(detail, 0)).contains("Rp 75.000,00"));
        assertEquals(View.GONE, detail.findViewById(R.id.pageIndicatorView).getVisibility());
        page(detail, 0).findViewById(R.id.rl_btn_daftar).performClick();

        Intent payment = Host.nextStarted();
        assertEquals(AllPaymentActivity.class.getName(), payment.getComponent().getClassName());
        JsonObject booking = backend.find("event_registrations", "event_id", "4");
        // A paid registration is stored with payment_status 3, and the payment intent carries its
        // snap_token.
        assertEquals("3", booking.get("payment_status").getAsString());
        assertEquals(booking.get("snap_token").getAsString(), payment.getStringExtra("token"));
        WebView web = Host.open(payment).findViewById(R.id.webView);
        assertEquals("http://127.0.0.1:8080/payment/snap?token=" + payment.getStringExtra("token"), shadowOf(web).getLastLoadedUrl());
        // The WebView sends the member's bearer token as a header along with the snap URL.
        assertEquals("Bearer " + AppConstants.bearerToken, shadowOf(web).getLastAdditionalHttpHeaders().get("Authorization"));
    }

    @Test
    public void myUnpaidEventShowsStatusPriceScheduleAndOffersPayment() throws Exception {
        View list = loaded(Robolectric.buildActivity(MyEventActivity.class).setup().get());
        // The seeded unpaid registration is the first row of my events.
        assertTrue(Host.visibleTexts(list).containsAll(Arrays.asList("Workshop Persiapan Wawancara Kerja", "Menunggu Pembayaran", "05 Apr 2031", "09:00 - 15:00")));
        Activity detail = tapRow(list, 0);
        List<String> shown = Host.visibleTexts(loaded(detail));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Workshop Persiapan Wawancara Kerja", "Rp 150.000,00", "05 Apr 2031",
                "09:00 - 15:00", "Ruang Seminar ECC UGM", "Maya Lestari", "Bayar")));

        detail.findViewById(R.id.rl_btn_daftar).performClick();
        Intent payment = Host.nextStarted();
        assertEquals(AllPaymentActivity.class.getName(), payment.getComponent().getClassName());
        // The token is the one already stored with that registration.
        assertEquals("snap-7f3a9c2e", payment.getStringExtra("token"));
    }

    @Test
    public void aFailedPaymentRequestSaysWhy() throws Exception {
        // Every payment request now answers 500.
        backend.route("GET", "event/api/payment", request -> {
            throw new Backend.Reply(500, new JsonObject());
        });
        Activity detail = tapRow(loaded(Robolectric.buildActivity(MyEventActivity.class).setup().get()), 0);
        loaded(detail).findViewById(R.id.rl_btn_daftar).performClick();
        assertTrue(Host.runUntil(() -> "Website sedang mengalami perbaikan".equals(ShadowToast.getTextOfLatestToast())));
        // Nothing is started within 300 ms, so the failed request leaves the member on the detail
        // screen.
        assertNull(Host.nextStarted(300));
    }

    @Test
    public void bookingMarkedPaidShowsAsPaid() throws Exception {
        // The stored registration is marked paid before my events loads, so both the list and the
        // detail read it as paid.
        backend.find("event_registrations", "order_id", "EV-0001").addProperty("payment_status", "1");
        View list = loaded(Robolectric.buildActivity(MyEventActivity.class).setup().get());
        assertTrue(Host.visibleTexts(list).contains("Lunas"));
        Activity detail = tapRow(list, 0);
        loaded(detail).findViewById(R.id.rl_btn_daftar).performClick();
        assertTrue(Host.runUntil(() -> "Pembayaran sudah lunas".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(Host.nextStarted(300));
    }

    @Test
    public void registerButtonFollowsEventState() throws Exception {
        EventActivity screen = Robolectric.buildActivity(EventActivity.class).setup().get();
        // already registered, past with registration open, quota full, career day ticket
        int[][] rows = {{0, 1}, {1, 1}, {2, 0}, {4, 0}};
        String[] labels = {"Terdaftar", "Tutup", "Kouta Penuh", "Lihat QRcode / Tiket Masuk"};
        for (int i = 0; i < rows.length; i++) {
            // Each event opens a new detail activity, and only its first page is checked.
            View page = page((FragmentActivity) tapRow(tab(screen, rows[i][0]), rows[i][1]), 0);
            assertEquals(labels[i], ((TextView) page.findViewById(R.id.tv_btn_daftar)).getText().toString());
        }
        // a test stage (category 8) has no price and no registration, and names its testers
        View test = page((FragmentActivity) tapRow(tab(screen, 3), 0), 0);
        assertEquals(View.GONE, test.findViewById(R.id.ll_price_peserta).getVisibility());
        assertEquals(View.GONE, test.findViewById(R.id.rl_btn_daftar).getVisibility());
        assertTrue(Host.visibleTexts(test).containsAll(Arrays.asList("Tester :", "Tahapan Tes :", "Tim HR PT Sinar Abadi")));
        // no place and no time: "-" and 00:00
        View open = page((FragmentActivity) tapRow(tab(screen, 0), 4), 0);
        assertTrue(Host.visibleTexts(open).containsAll(Arrays.asList("-", "00:00 - 00:00")));
        // Without a place, the map icon is hidden.
        assertEquals(View.GONE, open.findViewById(R.id.im_location).getVisibility());
    }

    @Test
    public void listErrorsShowTheirMessageAndATapRetriesOrLogsOut() throws Exception {
        // Every event list request now answers 500, and the tab shows the maintenance text with a
        // retry hint.
        backend.route("GET", "event/api/list", request -> {
            throw new Backend.Reply(500, new JsonObject());
        });
        EventActivity screen = Robolectric.buildActivity(EventActivity.class).setup().get();
        View workshops = tab(screen, 0);
        assertTrue(Host.visibleTexts(workshops).contains("Website sedang mengalami perbaikan\nKlik untuk mencoba lagi."));
        backend.stop();
        // The override is lost with a fresh backend, so the retry tap loads the workshops.
        backend = Backend.start();
        workshops.findViewById(R.id.rl_connection).performClick();
        assertTrue(Host.runUntil(() -> Host.visibleTexts(workshops).contains("Workshop Menulis CV dan Surat Lamaran")));

        // Removing event 10 empties the Career Day tab, which then shows the not-yet-available
        // message.
        backend.list("events").remove(backend.find("events", "event_id", "10"));
        assertTrue(Host.visibleTexts(tab(screen, 4)).contains("Event ini masih belum tersedia"));

        View mine = loaded(Robolectric.buildActivity(MyEventActivity.class).setup().get());
        // My events shows the re-login message here, and tapping it starts LogOutActivity rather
        // than retrying.
        assertTrue(Host.visibleTexts(mine).contains("Silakan untuk mengulangi login/masuk.\nKlik untuk mencoba lagi."));
        mine.findViewById(R.id.rl_connection).performClick();
        assertEquals(LogOutActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }
}
