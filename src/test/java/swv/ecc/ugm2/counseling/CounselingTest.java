/*
 * Drives the counselling screens under Robolectric against a local backend whose stored data the
 * tests read and change directly. Each test builds an activity from a plain intent, waits on the
 * main looper through the static helpers, and checks what is visible and what the backend then
 * holds. Helpers pick a tab through its ViewPager, wait for a schedule grid to load, and tap
 * through booking dialogs and question rows. Some tests override a backend route, or hold one back
 * with semaphores, to reach error, retry, logout and teardown paths. Every test starts from the
 * session set in setUp.
 */
package swv.ecc.ugm2.counseling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Semaphore;

import app.util.AppConstants;
import backend.Backend;
import swv.ecc.ugm2.BackendTest;
import swv.ecc.ugm2.AllPaymentActivity;
import swv.ecc.ugm2.Host;
import swv.ecc.ugm2.LogOutActivity;
import swv.ecc.ugm2.R;

/**
 * Counselling, started as the menu starts it (plain intents): online questions and their threads,
 * offline and live booking, my bookings and cancelling, payment, the rules tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class CounselingTest extends BackendTest {

    /**
     * Runs before each test, so every screen starts with the seeded member signed in and holding a
     * member type.
     */
    @Before
    public void setUp() throws Exception {
        // The bearer token comes from the backend's own sign-in for the seeded member, so requests
        // that carry it are accepted.
        AppConstants.bearerToken = backend.signIn(backend.find("members", "username", "rina"));
        AppConstants.memberTypeId = "1";
    }

    /**
     * Holds only when the latest toast is exactly this text. An earlier toast with the same text
     * counts, since only the latest one is read.
     */
    static boolean toast(String text) {
        return Host.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Runs the main looper for a few frames: layouts, spinner selections. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** My questions wait 1.5 s after the load-more row shows before they ask for the next page. */
    static void waitForMore() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
    }

    /**
     * All texts must be visible together under root. Order and extra texts do not matter.
     */
    static boolean shows(View root, String... texts) {
        return Host.runUntil(() -> Host.visibleTexts(root).containsAll(Arrays.asList(texts)));
    }

    /** A tab's page of a counselling screen, shown as a tap on its tab shows it. */
    static View tab(Activity screen, int position) {
        // The page is fetched through the adapter after the switch and idle, because its view
        // exists only once the pager has laid it out.
        ViewPager pager = screen.findViewById(R.id.viewpager);
        pager.setCurrentItem(position);
        idle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /** The week grid of a schedule tab, once loaded, with a week and a topic picked. */
    static View grid(Activity screen, int week, int topic) {
        // Position 1 is the schedule tab on both the offline and the live screen.
        tab(screen, 1);
        // ll_content becomes visible only after the schedule has loaded, so the spinners are
        // filled before they are set.
        assertTrue(Host.runUntil(() -> screen.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE));
        ((Spinner) screen.findViewById(R.id.spinJadwal)).setSelection(week, false);
        ((Spinner) screen.findViewById(R.id.spinTopic)).setSelection(topic, false);
        idle();
        return screen.findViewById(R.id.ll_content);
    }

    /** Taps a free hour of the grid and confirms the booking; answers the confirmation's text. */
    static String book(View grid, int slot) {
        // Fails at once if the slot is closed, instead of tapping a disabled view.
        assertTrue(grid.findViewById(slot).isEnabled());
        grid.findViewById(slot).performClick();
        // The dialog text is read before OK is tapped, so it is the confirmation for this slot and
        // not a later dialog.
        String info = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_info)).getText().toString();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_ok).performClick();
        return info;
    }

    /** Taps a row of my questions; answers the screen that it starts. */
    static Intent tapRow(View list, int row) {
        RecyclerView rows = list.findViewById(R.id.recycleView);
        assertTrue(Host.runUntil(() -> rows.findViewHolderForAdapterPosition(row) != null));
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        return Host.nextStarted();
    }

    /**
     * Finds a stored booking by its consultation_date, written as date and time, for example
     * "2031-04-14 09:00:00".
     */
    JsonObject booking(String slot) {
        return backend.find("counseling_bookings", "consultation_date", slot);
    }

    @Test
    public void onlineQuestionIsAskedListedAndOpensItsAnswerThread() throws Exception {
        // The controller is kept so that pause and resume can reload the list once the question
        // has been sent.
        ActivityController<CounselingOnlineActivity> online = Robolectric.buildActivity(CounselingOnlineActivity.class).setup();
        View list = online.get().findViewById(R.id.recycleView).getRootView();
        assertTrue(shows(list, "Semua Topik", "Perencanaan Karier", "Bagaimana menentukan bidang karier yang cocok setelah lulus Teknik Kimia?"));
        list.findViewById(R.id.btnStart).performClick();
        Activity form = Host.open(Host.nextStarted());
        ((Spinner) form.findViewById(R.id.spinCat)).setSelection(3, false);
        idle();
        ((EditText) form.findViewById(R.id.ed_question)).setText("Perlukah pengalaman kerja untuk S2 di luar negeri?");
        form.findViewById(R.id.rl_btn_yes).performClick();
        assertTrue(toast("Pertanyaan berhasil dikirim."));
        // A successful send closes the form.
        assertTrue(form.isFinishing());

        // Pausing and resuming makes the list load again, and the new question then shows at the
        // top.
        online.pause().resume();
        assertTrue(shows(list, "Studi Lanjut", "Perlukah pengalaman kerja untuk S2 di luar negeri?"));
        // Index 12 follows the 12 seeded questions, a count the empty-question test checks, so
        // this is the newly asked one.
        JsonObject asked = backend.list("counseling_online").get(12).getAsJsonObject();
        assertEquals("4", asked.get("subject_id").getAsString());
        // the counsellor answers
        asked.getAsJsonArray("qa").get(0).getAsJsonObject().addProperty("answer", "Tidak wajib, tetapi pengalaman menguatkan esai Anda.");
        Activity thread = Host.open(tapRow(list, 0));
        assertTrue(shows(thread.getWindow().getDecorView(), "Studi Lanjut", "Perlukah pengalaman kerja untuk S2 di luar negeri?",
                "Tidak wajib, tetapi pengalaman menguatkan esai Anda."));
    }

    @Test
    public void offlineBookingTakesItsSlotListsInMyBookingsAndCancellingFreesIt() {
        Activity screen = Robolectric.buildActivity(CounselingOfflineActivity.class).setup().get();
        // Week index 1 and topic index 1 give the 14–18 April week under the interview topic.
        View grid = grid(screen, 1, 1);
        assertTrue(shows(grid, "14 Apr - 18 Apr", "14", "15", "16", "17", "18", "Persiapan Wawancara"));
        // Monday at 09:00 of that week becomes the date 14-04-2031 and the hour 09:00 in the
        // confirmation text.
        assertEquals("Anda memesan jadwal konseling pada tanggal 14-04-2031 jam 09:00", book(grid, R.id.rl_mo_9));
        assertTrue(toast("Jadwal konseling berhasil dipesan."));
        // Once booked, the slot closes in the grid that is already on screen.
        assertFalse(grid.findViewById(R.id.rl_mo_9).isEnabled());
        assertEquals("1", booking("2031-04-14 09:00:00").get("user_id").getAsString());

        // another member takes Monday 10:00 while the grid still shows it free
        JsonObject other = booking("2031-04-14 09:00:00").deepCopy();
        other.addProperty("consultation_id", "9");
        other.addProperty("user_id", "2");
        other.addProperty("consultation_date", "2031-04-14 10:00:00");
        // The grid was loaded earlier, so Monday 10:00 still looks free although the backend now
        // holds it.
        backend.list("counseling_bookings").add(other);
        book(grid, R.id.rl_mo_10);
        assertTrue(toast("Maaf jadwal tersebut sudah dipesan peserta lain."));
        // A refused booking leaves the slot open.
        assertTrue(grid.findViewById(R.id.rl_mo_10).isEnabled());

        View mine = tab(screen, 2);
        // The booking shows its day, date, hour range, paid status and a cancel button.
        assertTrue(shows(mine, "Persiapan Wawancara", "Senin", "14 Apr 2031", "09:00 - 10:00 WIB", "Terbayar", "Batalkan"));
        mine.findViewById(R.id.rl_status).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_ok).performClick();
        assertTrue(toast("Pembatalan konseling sukses."));
        // After cancelling, the row shows it as cancelled with failed payment, and the cancel
        // button is disabled.
        assertTrue(shows(mine, "Dibatalkan", "Pembayaran Gagal"));
        assertFalse(mine.findViewById(R.id.rl_status).isEnabled());

        // A fresh screen loads the schedule again, and the cancelled 09:00 hour is free once more.
        View again = grid(Robolectric.buildActivity(CounselingOfflineActivity.class).setup().get(), 1, 1);
        assertTrue(again.findViewById(R.id.rl_mo_9).isEnabled());

        // a booking whose date has no time part gives the load error, not a crash
        booking("2031-04-14 09:00:00").addProperty("consultation_date", "2031-04-14");
        tab(Robolectric.buildActivity(CounselingOfflineActivity.class).setup().get(), 2);
        assertTrue(toast("Error Load JSON"));
    }

    @Test
    public void liveBookingShowsBookedAndAPaidOneOpensPaymentWithItsToken() throws Exception {
        Activity screen = Robolectric.buildActivity(CounselingLiveActivity.class).setup().get();
        View grid = grid(screen, 0, 0);
        assertTrue(shows(grid, "07 Apr - 11 Apr", "7", "11", "Perencanaan Karier"));
        // Monday 13:00 of the first live week is closed in the seeded data, before any booking.
        assertFalse(grid.findViewById(R.id.rl_mo_13).isEnabled());
        book(grid, R.id.rl_mo_9);
        assertTrue(toast("Jadwal konseling berhasil dipesan."));
        assertFalse(grid.findViewById(R.id.rl_mo_9).isEnabled());

        // Tuesday 09:00 is a paid hour: booking it starts the payment screen instead of showing a
        // toast.
        book(grid, R.id.rl_tu_9);
        Intent payment = Host.nextStarted();
        assertEquals(AllPaymentActivity.class.getName(), payment.getComponent().getClassName());
        JsonObject paid = booking("2031-04-08 09:00:00");
        // The new booking stays at status "0" until it is paid, and the intent carries its token.
        assertEquals("0", paid.get("status").getAsString());
        assertEquals(paid.get("token").getAsString(), payment.getStringExtra("token"));
        // The schedule screen finishes as it hands over to payment.
        assertTrue(screen.isFinishing());
        WebView web = Host.open(payment).findViewById(R.id.webView);
        // The payment WebView loads the backend's snap page with the booking's token as the query.
        assertEquals("http://127.0.0.1:8080/payment/snap?token=" + paid.get("token").getAsString(), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aSixthWeekOfTheLiveScheduleOffersNoHour() throws Exception {
        // Fetches the real live schedule with the member's token, so the padded reply keeps the
        // server's own shape.
        HttpURLConnection schedule = (HttpURLConnection) new URL("http://127.0.0.1:8080/consultation/api/live/schedule").openConnection();
        schedule.setRequestProperty("Authorization", "Bearer " + AppConstants.bearerToken);
        JsonObject reply;
        try (InputStream in = schedule.getInputStream()) {
            reply = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        JsonArray weeks = reply.getAsJsonArray("day");
        while (weeks.size() < 6) weeks.add(weeks.get(weeks.size() - 1).deepCopy());
        // From here on, the schedule route serves the padded reply instead of the stored data.
        backend.route("GET", "consultation/api/live/schedule", request -> reply);
        // Week index 5 is the sixth week. Its hours are checked at one early and one late slot.
        View grid = grid(Robolectric.buildActivity(CounselingLiveActivity.class).setup().get(), 5, 0);
        for (int slot : new int[]{R.id.rl_mo_9, R.id.rl_th_15}) assertFalse(grid.findViewById(slot).isEnabled());
    }

    @Test
    public void rulesTabsOfOfflineAndLiveShowTheirText() {
        Activity offline = Robolectric.buildActivity(CounselingOfflineActivity.class).setup().get();
        // The rules text is the first visible text of tab 0, and only its opening is compared.
        assertTrue(Host.visibleTexts(tab(offline, 0)).get(0).startsWith("Ketentuan Konseling Offline\n\n1. Pilih minggu dan topik"));
        Activity live = Robolectric.buildActivity(CounselingLiveActivity.class).setup().get();
        assertTrue(Host.visibleTexts(tab(live, 0)).get(0).startsWith("Ketentuan Konseling Live\n\n1. Konseling live berlangsung lewat panggilan video"));
        // the schedule tabs beside them load meanwhile; they end before the server stops
        for (Activity screen : new Activity[]{offline, live}) {
            assertTrue(Host.runUntil(() -> screen.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE));
        }
    }

    @Test
    public void myQuestionsLoadPageByPageAndBySubjectAndAnEmptyQuestionIsRefused() throws Exception {
        // The decor view covers the list, its spinner and the start button together.
        View list = Robolectric.buildActivity(CounselingOnlineActivity.class).setup().get().getWindow().getDecorView();
        RecyclerView rows = list.findViewById(R.id.recycleView);
        assertTrue(shows(list, "Bagaimana menentukan bidang karier yang cocok setelah lulus Teknik Kimia?"));
        // Scrolling to the tenth row brings up the load-more row at the end of the first page.
        rows.scrollToPosition(9);
        idle();
        // Idles past the 1.5 s delay, so the next page is requested.
        waitForMore();
        // The second page has arrived once the adapter holds 11 rows and position 10 has view type
        // 0.
        assertTrue(Host.runUntil(() -> rows.getAdapter().getItemCount() == 11 && rows.getAdapter().getItemViewType(10) == 0));
        rows.scrollToPosition(10);
        assertTrue(shows(list, "Apa yang harus saya siapkan untuk wawancara user?"));
        // The third request returns nothing, so the load-more row is removed again.
        waitForMore(); // no third page: the load-more row goes again

        ((Spinner) list.findViewById(R.id.spinCat)).setSelection(4, false);
        assertTrue(shows(list, "Beasiswa S2 apa saja yang dibuka tahun ini?", "Lebih baik kerja dulu atau langsung S2?"));
        waitForMore();
        // Two rows and no load-more row after the wait: the filtered subject fits in a single
        // page.
        assertEquals(2, rows.getAdapter().getItemCount());

        list.findViewById(R.id.btnStart).performClick();
        Activity form = Host.open(Host.nextStarted());
        // The form opens with the subject that the list is filtered by.
        assertEquals("Studi Lanjut", ((Spinner) form.findViewById(R.id.spinCat)).getSelectedItem());
        form.findViewById(R.id.rl_btn_yes).performClick();
        assertTrue(toast("Pertanyaan masih kosong."));
        assertFalse(form.isFinishing());
        // The refused question never reaches the backend, so the count of seeded questions is
        // unchanged.
        assertEquals(12, backend.list("counseling_online").size());
    }

    @Test
    public void aFollowUpQuestionJoinsTheThread() throws Exception {
        View list = Robolectric.buildActivity(CounselingOnlineActivity.class).setup().get().getWindow().getDecorView();
        // The tapped row's intent is built through a controller, so the thread can be paused and
        // resumed later.
        ActivityController<CounselingOnlineDetailActivity> thread = Robolectric.buildActivity(CounselingOnlineDetailActivity.class, tapRow(list, 0)).setup();
        View page = thread.get().getWindow().getDecorView();
        assertTrue(shows(page, "Perencanaan Karier", "Kapan jadwal tes minat bakat berikutnya?",
                "Tes minat bakat dibuka setiap Kamis pukul 09.00 di kantor ECC UGM.", "Apakah tes itu berbayar?"));
        page.findViewById(R.id.btnStart).performClick();
        Activity form = Host.open(Host.nextStarted());
        ((EditText) form.findViewById(R.id.ed_question)).setText("Bisakah tes dilakukan daring?");
        form.findViewById(R.id.rl_btn_yes).performClick();
        assertTrue(toast("Sukses"));
        // Resuming reloads the thread, and the follow-up becomes its fourth row.
        thread.pause().resume();
        RecyclerView rows = page.findViewById(R.id.recycleView);
        assertTrue(Host.runUntil(() -> rows.getAdapter().getItemCount() == 4));
        // Scrolls to the last row, because the new question lies below the visible ones.
        rows.scrollToPosition(3);
        assertTrue(shows(page, "Bisakah tes dilakukan daring?"));
    }

    @Test
    public void bookedUnheldAndHolidayHoursTakeNoBooking() {
        View offline = grid(Robolectric.buildActivity(CounselingOfflineActivity.class).setup().get(), 0, 0);
        // In the first offline week: Tuesday 10:00 is booked, Wednesday 13:00 is not held, and all
        // Friday hours fall on a holiday.
        int[] closed = {R.id.rl_tu_10, R.id.rl_we_13, R.id.rl_fr_9, R.id.rl_fr_10, R.id.rl_fr_11, R.id.rl_fr_13, R.id.rl_fr_14, R.id.rl_fr_15, R.id.rl_fr_16};
        for (int slot : closed) assertFalse(offline.findViewById(slot).isEnabled());
        assertTrue(offline.findViewById(R.id.rl_th_16).isEnabled());
        View live = grid(Robolectric.buildActivity(CounselingLiveActivity.class).setup().get(), 0, 0);
        for (int slot : new int[]{R.id.rl_th_13, R.id.rl_th_14, R.id.rl_we_9}) assertFalse(live.findViewById(slot).isEnabled());
        assertTrue(live.findViewById(R.id.rl_th_15).isEnabled());
    }

    @Test
    public void anUnpaidLiveBookingOffersItsPaymentPageAndAnApprovedOneIsNotCancelled() throws Exception {
        // Booking 2 is copied as a template. The fields below make it an unpaid live booking of
        // the signed-in member on Tuesday 15 April at 09:00.
        JsonObject unpaid = backend.find("counseling_bookings", "consultation_id", "2").deepCopy();
        for (String[] field : new String[][]{{"consultation_id", "3"}, {"order_id", "KL-0003"}, {"user_id", "1"}, {"status", "0"},
                {"consultation_date", "2031-04-15 09:00:00"}, {"token", "snap-live-3"}, {"price", "75000"}}) unpaid.addProperty(field[0], field[1]);
        backend.list("counseling_bookings").add(unpaid);
        View mine = tab(Robolectric.buildActivity(CounselingLiveActivity.class).setup().get(), 2);
        assertTrue(shows(mine, "Perencanaan Karier", "Selasa", "15 Apr 2031", "09:00 - 10:00 WIB", "Metode Pembayaran", "Batalkan"));

        // rl_pilih opens payment for the unpaid booking.
        mine.findViewById(R.id.rl_pilih).performClick();
        Intent payment = Host.nextStarted();
        assertEquals("3", payment.getStringExtra("consultation_id"));
        String url = shadowOf((WebView) Host.open(payment).findViewById(R.id.webView)).getLastLoadedUrl();
        // This intent carries a consultation_id rather than a token, so the snap page is addressed
        // by that id.
        assertEquals("http://127.0.0.1:8080/payment/snap?consultation_id=3", url);
        // The page is fetched directly with the member's token, to check the order it describes.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        page.setRequestProperty("Authorization", "Bearer " + AppConstants.bearerToken);
        try (InputStream in = page.getInputStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("Konseling Live") && html.contains("KL-0003") && html.contains("Total Rp 75000") && html.contains("Belum dibayar"));
        }

        // Marking the booking as approved makes the backend refuse to cancel it.
        unpaid.addProperty("consultation_status", "1");
        mine.findViewById(R.id.rl_status).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_ok).performClick();
        assertTrue(toast("Pembatalan konseling tidak berhasil."));
        // The refused cancel leaves the approved status in place.
        assertEquals("1", unpaid.get("consultation_status").getAsString());
    }

    @Test
    public void anEndedSessionLogsOutAndAServerErrorRetries() throws Exception {
        // Before any booking, my offline bookings show the empty message.
        assertTrue(shows(tab(Robolectric.buildActivity(CounselingOfflineActivity.class).setup().get(), 2), "Anda belum memesan jadwal konseling."));
        // Every offline schedule request now answers 500.
        backend.route("GET", "consultation/api/offline/schedule", request -> {
            throw new Backend.Reply(500, new JsonObject());
        });
        Activity offline = Robolectric.buildActivity(CounselingOfflineActivity.class).setup().get();
        tab(offline, 1);
        assertTrue(shows(offline.findViewById(R.id.rl_connection), "Website sedang mengalami perbaikan\nKlik untuk mencoba lagi."));
        // The override is lost with a fresh backend, so the retry tap reaches the normal schedule
        // route.
        backend.stop();
        backend = Backend.start();
        offline.findViewById(R.id.rl_connection).performClick();
        assertTrue(Host.runUntil(() -> offline.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE));

        // An unknown token gives the re-login message in place of the schedule.
        AppConstants.bearerToken = "ended";
        Activity live = Robolectric.buildActivity(CounselingLiveActivity.class).setup().get();
        tab(live, 1);
        assertTrue(shows(live.findViewById(R.id.rl_connection), "Silakan untuk mengulangi login/masuk.\nKlik untuk mencoba lagi."));
        live.findViewById(R.id.rl_connection).performClick();
        // Tapping that message starts LogOutActivity rather than retrying.
        assertEquals(LogOutActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void leavingTheOfflineScheduleWhileItsTopicsLoadEndsWithoutACrash() {
        // asked tells the test that the topic request has arrived. gone holds the reply back until
        // the screen is destroyed.
        Semaphore asked = new Semaphore(0), gone = new Semaphore(0);
        backend.route("GET", AppConstants.offlineSubjectPath, request -> {
            asked.release();
            gone.acquireUninterruptibly();
            // The body "x" is not JSON. It reaches a screen that is already destroyed.
            throw new Backend.Reply(200, "x".getBytes());
        });
        ActivityController<CounselingOfflineActivity> offline = Robolectric.buildActivity(CounselingOfflineActivity.class).setup();
        tab(offline.get(), 1);
        assertTrue(Host.runUntil(() -> asked.availablePermits() > 0));
        offline.pause().stop().destroy();
        gone.release();
        // The condition never holds, so this idles for the whole 1000 ms and lets the late reply
        // be handled.
        Host.runUntil(() -> false, 1000);
        assertTrue(offline.get().isDestroyed());
    }
}
