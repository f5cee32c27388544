/*
 * Robolectric tests for the test-call screens and the member QR card, run against the backend that
 * BackendTest provides. Each test starts from signIn(), which writes a seeded member's session
 * into AppConstants. Most tests then open TestCallActivity through Host, pick a tab with tab(),
 * open a row's detail with tapRow() and wait for it with loaded(). Tests change backend rows or
 * routes mid-flow, or restart the backend, to drive the screens into their error, retry, logout
 * and rotation paths. The QR cards are checked by decoding the shown bitmap with ZXing in
 * qrText().
 */
package swv.ecc.ugm2.vacancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Semaphore;

import app.util.AppConstants;
import backend.Backend;
import swv.ecc.ugm2.BackendTest;
import swv.ecc.ugm2.Host;
import swv.ecc.ugm2.LogOutActivity;
import swv.ecc.ugm2.QRCodeActivity;
import swv.ecc.ugm2.R;

/** Test calls (both tabs, the detail, the attendance QR card) and the member QR card, opened from the profile menu. */
@RunWith(RobolectricTestRunner.class)
public class TestCallTest extends BackendTest {

    /**
     * Runs before every test so each one starts with the seeded member signed in; tests that
     * restart the backend call signIn() again themselves, because the fresh backend knows no
     * session.
     */
    @Before
    public void setUp() throws Exception {
        signIn();
    }

    /** The session of the seeded member rina as the login leaves it; the old token is the session token's first 8 characters. */
    void signIn() {
        // Looks up the seeded member row by username; its session token, name and photo fill the
        // static AppConstants fields that hold this session.
        JsonObject rina = backend.find("members", "username", "rina");
        AppConstants.bearerToken = backend.signIn(rina);
        AppConstants.sessionCookie = AppConstants.bearerToken.substring(0, 8);
        AppConstants.defaultPage = 1;
        AppConstants.defaultUserName = rina.get("name").getAsString();
        AppConstants.pageSizeLarge = rina.get("photo").getAsString();
    }

    /**
     * Builds an explicit intent with the application as context, since no calling activity exists
     * in the test.
     */
    static Intent menuIntent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** A tab's list once its first load has ended. */
    static View tab(Activity screen, int position) {
        // Selects the page first so the pager creates its fragment; the fragment is then read back
        // from the adapter's item at that position.
        ViewPager pager = screen.findViewById(R.id.viewpager);
        pager.setCurrentItem(position);
        View[] page = new View[1];
        // page is a one-element array because the lambda cannot assign a local variable; the wait
        // ends only when the fragment has a view and its rl_progres_bar_my is GONE, and the assert
        // fails the test if that never happens.
        assertTrue(Host.runUntil(() -> (page[0] = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView()) != null
                && page[0].findViewById(R.id.rl_progres_bar_my).getVisibility() == View.GONE));
        return page[0];
    }

    static Intent tapRow(View list, int row) {
        // Scrolls first so the RecyclerView binds a holder for the row, waits for it, clicks its
        // item view and returns the intent that the click started, as Host.nextStarted() reports
        // it.
        RecyclerView rows = list.findViewById(R.id.recycleViewMy);
        rows.scrollToPosition(row);
        Host.runUntil(() -> rows.findViewHolderForAdapterPosition(row) != null);
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        return Host.nextStarted();
    }

    static Activity loaded(Intent intent, int content) throws Exception {
        // Waits for the screen's full-screen progress bar to hide, then requires the given view to
        // be VISIBLE; callers pass rl_background_title or rl_card for loaded content and
        // rl_connection for the error panel.
        Activity screen = Host.open(intent);
        assertTrue(Host.runUntil(() -> screen.findViewById(R.id.rl_progres_bar).getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, screen.findViewById(content).getVisibility());
        return screen;
    }

    static String status(Activity detail) {
        return ((TextView) detail.findViewById(R.id.tv_status_call)).getText().toString();
    }

    /** The text of the QR image that a card screen shows, once loaded. */
    static String qrText(Activity screen) throws Exception {
        // Waits for the image to hold a BitmapDrawable, since the QR appears only after loading.
        ImageView image = screen.findViewById(R.id.im_qrcode);
        assertTrue(Host.runUntil(() -> image.getDrawable() instanceof BitmapDrawable));
        Bitmap qr = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Copies the bitmap's ARGB pixels row by row, with the width as the stride, into one
        // array.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The pixels become a luminance source, are binarized and decoded by ZXing's QRCodeReader,
        // and the decoded text is returned.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
    }

    @Test
    public void bothTabsListTheMembersTestCallsAndScrollingLoadsMore() throws Exception {
        // Adds 55 extra tests, each with a call, as deep copies of seeded test 3 and call 2 so the
        // seed rows stay unchanged; ids are "1" followed by i, e.g. i = 7 gives id "17" and title
        // "Tes Lanjutan 7", and the call's test_id points at its copy.
        for (int i = 1; i <= 55; i++) {
            JsonObject test = backend.find("tests", "id", "3").deepCopy(), call = backend.find("test_calls", "id", "2").deepCopy();
            test.addProperty("id", "1" + i);
            test.addProperty("title", "Tes Lanjutan " + i);
            test.addProperty("tgl_update", "2030-12-01 08:00:00");
            call.addProperty("id", "1" + i);
            call.addProperty("test_id", "1" + i);
            backend.list("tests").add(test);
            backend.list("test_calls").add(call);
        }
        Activity screen = Host.open(menuIntent(TestCallActivity.class));
        TabLayout tabs = screen.findViewById(R.id.counseling_tabs);
        // The two tabs must carry these titles, in this order.
        assertEquals("Panggilan Tes Saya", tabs.getTabAt(0).getText());
        assertEquals("Pengumuman Tes", tabs.getTabAt(1).getText());

        View mine = tab(screen, 0);
        // The first tab lists exactly these texts, in order: a disclaimer row, then two called
        // tests, each given as day, month and year, test name, company and position.
        assertEquals(Arrays.asList("Disclaimer", "02", "April 2031", "Tes Koding", "PT Nusantara Digital", "Programmer Android",
                "13", "Maret 2031", "Tes Tertulis", "PT Sinar Abadi", "Staf Keuangan"), Host.visibleTexts(mine));
        RecyclerView myRows = mine.findViewById(R.id.recycleViewMy);
        ImageView attending = myRows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_isCall);
        // Row 0's img_isCall must have been made from ic_star_green, checked through the shadow's
        // source resource id.
        assertEquals(R.drawable.ic_star_green, shadowOf(attending.getDrawable()).getCreatedFromResId());

        View all = tab(screen, 1);
        // The second tab shows other companies' calls, and must not show "Tes Psikologi".
        assertTrue(Host.visibleTexts(all).containsAll(Arrays.asList("Wawancara HR", "CV Karya Mandiri", "20", "Maret 2031")));
        assertFalse(Host.visibleTexts(all).contains("Tes Psikologi"));
        RecyclerView rows = all.findViewById(R.id.recycleViewMy);
        // After its first load this list holds 49 items; scrolling to the last one, position 48,
        // must grow it to 58 within the longer wait limit of 10000, and scrolling to 57 must then
        // show the copy titled "Tes Lanjutan 55".
        assertEquals(49, rows.getAdapter().getItemCount());
        rows.scrollToPosition(48);
        assertTrue(Host.runUntil(() -> rows.getAdapter().getItemCount() == 58, 10000));
        rows.scrollToPosition(57);
        assertTrue(Host.runUntil(() -> Host.visibleTexts(all).contains("Tes Lanjutan 55")));
    }

    @Test
    public void detailShowsTheCalledScheduleAndPlaceAndTheQrCardShowsTheAttendanceQr() throws Exception {
        // Row 1 of the first tab is the PT Sinar Abadi call; the started intent carries its id,
        // company and formatted date as string extras.
        Intent open = tapRow(tab(Host.open(menuIntent(TestCallActivity.class)), 0), 1);
        assertEquals(TestCallDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Arrays.asList("1", "PT Sinar Abadi", "13 Maret 2031"),
                Arrays.asList(open.getStringExtra("id"), open.getStringExtra("company"), open.getStringExtra("date")));
        // rl_background_title visible means the detail has loaded rather than ending on its error
        // panel.
        Activity detail = loaded(open, R.id.rl_background_title);
        List<String> shown = Host.visibleTexts(detail.getWindow().getDecorView());
        // shown.toString() is the failure message, so a mismatch prints every visible text.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("PT Sinar Abadi", "01 Maret 2031",
                "Selamat Anda LULUS seleksi dan untuk tahap selanjutnya silakan mengikuti tes berikut ini.",
                "Kamis, 13 Maret 2031", "13:00 - 15:00 WIB", "Tulis, Psikotes, ", "Ruang 3.4", "Gedung ECC UGM",
                "Jl. Pancasila, Bulaksumur, Yogyakarta", "Konfirmasi kehadiran", "Kartu peserta (QR code)")));

        // rl_cetak_qr starts the attendance card screen; the card must show member, test and
        // schedule data, and its QR must decode to exactly the string below.
        detail.findViewById(R.id.rl_cetak_qr).performClick();
        Intent print = Host.nextStarted();
        assertEquals(TestCallQrCodeActivity.class.getName(), print.getComponent().getClassName());
        Activity card = loaded(print, R.id.rl_card);
        assertTrue(Host.visibleTexts(card.getWindow().getDecorView()).containsAll(Arrays.asList("PT Sinar Abadi", "SA-031", "Rina Wulandari",
                "Akuntansi", "Universitas Gadjah Mada", "12", "Kamis, 13 Maret 2031", "13:00 - 15:00 WIB", "Ruang 3.4", "Gedung ECC UGM")));
        assertEquals("ECCUGM;TEST;attendance=1;test=1;member=1;no=SA-031", qrText(card));
    }

    @Test
    public void attendanceCardTheServerRefusesShowsItsMessageAndRetries() throws Exception {
        Activity detail = loaded(tapRow(tab(Host.open(menuIntent(TestCallActivity.class)), 0), 1), R.id.rl_background_title);
        // the company stops issuing cards for the test while the detail is open
        backend.find("tests", "id", "1").addProperty("using_qr_code", "0");
        detail.findViewById(R.id.rl_cetak_qr).performClick();
        // With using_qr_code at "0", the card screen ends on its rl_connection panel with this
        // message instead of the card.
        Activity card = loaded(Host.nextStarted(), R.id.rl_connection);
        assertTrue(Host.visibleTexts(card.getWindow().getDecorView()).contains("Kartu peserta tes tidak tersedia\nKlik untuk mencoba lagi."));

        // Turning the flag back on lets a tap on the same panel reload this activity into the
        // card.
        backend.find("tests", "id", "1").addProperty("using_qr_code", "1");
        card.findViewById(R.id.rl_connection).performClick();
        assertTrue(Host.runUntil(() -> Host.visibleTexts(card.getWindow().getDecorView()).contains("SA-031")));
    }

    @Test
    public void memberCardShowsNameMajorUniversityAndQr() throws Exception {
        // QRCodeActivity is opened directly; its QR text must carry the member's id, username and
        // name.
        Activity card = loaded(menuIntent(QRCodeActivity.class), R.id.rl_card);
        assertTrue(Host.visibleTexts(card.getWindow().getDecorView()).containsAll(Arrays.asList("Rina Wulandari", "Akuntansi", "Universitas Gadjah Mada")));
        assertEquals("ECCUGM;MEMBER;id=1;username=rina;name=Rina Wulandari", qrText(card));
    }

    @Test
    public void memberCardErrorPanelRetriesOrLogsOut() throws Exception {
        // Every member-card request now answers 500, which the card shows as the maintenance
        // message.
        backend.route("POST", "jobseeker/api/GetMemberCard", request -> {
            throw new Backend.Reply(500, new JsonObject());
        });
        Activity card = loaded(menuIntent(QRCodeActivity.class), R.id.rl_connection);
        assertTrue(Host.visibleTexts(card.getWindow().getDecorView()).contains("Website sedang mengalami perbaikan\nKlik untuk mencoba lagi."));
        // A newly started Backend carries none of the earlier routes, so signIn() runs again
        // before the retry, and the tap must then load the card on the same activity.
        backend.stop();
        backend = Backend.start();
        signIn();
        card.findViewById(R.id.rl_connection).performClick();
        assertTrue(Host.runUntil(() -> Host.visibleTexts(card.getWindow().getDecorView()).contains("Akuntansi")));

        // the server no longer knows the session
        backend.stop();
        backend = Backend.start();
        // Without a new signIn() the session is unknown, so the card shows the login message, and
        // tapping its panel starts LogOutActivity.
        Activity ended = loaded(menuIntent(QRCodeActivity.class), R.id.rl_connection);
        assertTrue(Host.visibleTexts(ended.getWindow().getDecorView()).contains("Silakan untuk mengulangi login/masuk.\nKlik untuk mencoba lagi."));
        ended.findViewById(R.id.rl_connection).performClick();
        assertEquals(LogOutActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void attendanceAnswerIsStoredAndTheAttachmentIsEnqueued() throws Exception {
        // Built with an ActivityController rather than Host.open so that the test can recreate()
        // it later; setup() brings it to the resumed state.
        ActivityController<TestCallDetailActivity> screen = Robolectric.buildActivity(TestCallDetailActivity.class, tapRow(tab(Host.open(menuIntent(TestCallActivity.class)), 0), 1)).setup();
        Activity detail = screen.get();
        assertTrue(Host.runUntil(() -> detail.findViewById(R.id.rl_background_title).getVisibility() == View.VISIBLE));
        TextView attend = detail.findViewById(R.id.tvAttend);
        // Each row holds the dialog button, the attendance value stored for call 1, and the text
        // tvAttend must show; e.g. the positive button stores "1" and shows "Hadir".
        String[][] answers = {{"" + AlertDialog.BUTTON_POSITIVE, "1", "Hadir"}, {"" + AlertDialog.BUTTON_NEGATIVE, "2", "Tidak Hadir"}};
        for (String[] answer : answers) {
            detail.findViewById(R.id.rl_absen_test).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(Integer.parseInt(answer[0])).performClick();
            assertTrue(Host.runUntil(() -> answer[2].equals(attend.getText().toString())));
            assertEquals(answer[1], backend.find("test_calls", "id", "1").get("attendance").getAsString());
        }
        // The success toast is read once, after both answers have been stored.
        assertEquals("Data berhasil diperbarui", ShadowToast.getTextOfLatestToast());

        // Tapping rl_download_file enqueues one DownloadManager request for the attachment; its
        // URL and destination file keep the %20-encoded file name.
        detail.findViewById(R.id.rl_download_file).performClick();
        assertEquals("File Lampiran di unduh.", ShadowToast.getTextOfLatestToast());
        DownloadManager downloads = (DownloadManager) detail.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(0));
        assertEquals("http://127.0.0.1:8080/public/files/test_file/Tata%20Tertib%20Tes%20Sinar%20Abadi.pdf", request.getUri().toString());
        assertTrue(request.getDestination().toString(), request.getDestination().toString().endsWith("/Download/Tata%20Tertib%20Tes%20Sinar%20Abadi.pdf"));

        // a second tap: its download's end opens the downloads list once, and no more once the screen has turned
        detail.findViewById(R.id.rl_download_file).performClick();
        // The second request is marked successful, and its completion broadcast names download id
        // 1L; exactly one downloads list must open.
        shadowOf(shadowOf(downloads).getRequest(1)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L);
        assertEquals(1, downloadListsOpened(done));

        // the screen turns while an attendance answer waits, and that answer then fails
        Semaphore asked = new Semaphore(0), turned = new Semaphore(0);
        // asked signals that the request reached the server; turned keeps the handler blocked
        // until the activity has been recreated, and the reply is then a 200 whose body is just
        // "x".
        backend.route("POST", "test/api/attendance", answer -> {
            asked.release();
            turned.acquireUninterruptibly();
            throw new Backend.Reply(200, "x".getBytes());
        });
        detail.findViewById(R.id.rl_absen_test).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits until the request is in flight before recreating, so that its answer arrives after
        // the turn.
        assertTrue(Host.runUntil(() -> asked.availablePermits() > 0));
        screen.recreate();
        // Releases more permits than one request needs, so the blocked handler and any further
        // attendance request go on without waiting.
        turned.release(10);
        // screen.get() is now the recreated activity, which must still reach its loaded content
        // after the failed answer.
        assertTrue(Host.runUntil(() -> Host.visibleTexts(screen.get()).contains("Kartu peserta (QR code)")));
        // The same completion broadcast must open no downloads list on the turned screen.
        assertEquals(0, downloadListsOpened(done));
    }

    /**
     * Sends the completion broadcast and waits 500 on a condition that never holds, giving
     * receivers time to act.
     */
    static int downloadListsOpened(Intent completion) {
        RuntimeEnvironment.getApplication().sendBroadcast(completion);
        Host.runUntil(() -> false, 500);
        int opened = 0;
        // Drains every started activity and counts only those with ACTION_VIEW_DOWNLOADS; because
        // the queue is emptied, each call counts only what started since the previous one.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (DownloadManager.ACTION_VIEW_DOWNLOADS.equals(next.getAction())) opened++;
        }
        return opened;
    }

    @Test
    public void attendButtonClosesOnTheTestDayOfTheDevicesOwnLocaleAndZone() throws Exception {
        // The default zone is saved here and restored in finally; the locale is set to Indonesian
        // and the zone to GMT+01:00 for the detail's date check.
        TimeZone zone = TimeZone.getDefault();
        Locale.setDefault(new Locale("in", "ID"));
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+01:00"));
        try {
            // The intent is built once and reused, so each loaded() reopens the same call's detail
            // after its schedule date has changed.
            Intent open = tapRow(tab(Host.open(menuIntent(TestCallActivity.class)), 0), 1);
            // Schedule index 1 of test 1 is the one edited; a past date, 2020-03-13, must leave
            // rl_absen_test disabled.
            JsonObject schedule = backend.find("tests", "id", "1").getAsJsonArray("schedules").get(1).getAsJsonObject();
            schedule.addProperty("date", "2020-03-13");
            assertFalse(loaded(open, R.id.rl_background_title).findViewById(R.id.rl_absen_test).isEnabled());
            // tomorrow here: midnight UTC of the day before is already past (except from 23:00 to 24:00 UTC)
            schedule.addProperty("date", LocalDate.now(ZoneOffset.ofHours(1)).plusDays(1).toString());
            // The next day in UTC+1 must leave the button enabled.
            assertTrue(loaded(open, R.id.rl_background_title).findViewById(R.id.rl_absen_test).isEnabled());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aTestNotCalledToShowsTheSelectionStateOnly() throws Exception {
        // Row 2 of the second tab is a call the member was not called to; its detail shows only
        // the selection status, with the test data and the confirm section GONE.
        Intent open = tapRow(tab(Host.open(menuIntent(TestCallActivity.class)), 1), 2);
        Activity detail = loaded(open, R.id.rl_background_title);
        assertTrue(status(detail).startsWith("Mohon maaf untuk saat ini perusahaan masih melakukan proses seleksi administrasi."));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_content_test_data).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.rl_confirm_test).getVisibility());

        // With is_pending set to 0, the same call reopens showing the rejection text for CV Karya
        // Mandiri instead of the pending text.
        backend.find("test_calls", "id", "2").addProperty("is_pending", 0);
        String rejected = status(loaded(open, R.id.rl_background_title));
        assertTrue(rejected, rejected.contains("TIDAK LULUS seleksi ini") && rejected.contains("seleksi rekrutmen CV Karya Mandiri."));
    }

    @Test
    public void listErrorPanelRetriesOrLogsOut() throws Exception {
        // Every listjobseeker request answers 500, so the first tab ends on its maintenance panel.
        backend.route("POST", "test/api/listjobseeker", request -> {
            throw new Backend.Reply(500, new JsonObject());
        });
        View mine = tab(Host.open(menuIntent(TestCallActivity.class)), 0);
        assertTrue(Host.visibleTexts(mine).contains("Website sedang mengalami perbaikan\nKlik untuk mencoba lagi."));
        // A fresh backend drops the route, signIn() gives it a session it knows, and tapping
        // rl_connection_my must reload the same tab.
        backend.stop();
        backend = Backend.start();
        signIn();
        mine.findViewById(R.id.rl_connection_my).performClick();
        assertTrue(Host.runUntil(() -> Host.visibleTexts(mine).contains("Tes Tertulis")));

        // A second restart without signIn() leaves the session unknown: the second tab shows the
        // login message, and tapping its panel starts LogOutActivity.
        backend.stop();
        backend = Backend.start();
        View all = tab(Host.open(menuIntent(TestCallActivity.class)), 1);
        assertTrue(Host.visibleTexts(all).contains("Silakan untuk mengulangi login/masuk.\nKlik untuk mencoba lagi."));
        all.findViewById(R.id.rl_connection_my).performClick();
        assertEquals(LogOutActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }
}
