/*
 * Opens the member profile screens directly, as the menus do, after seeding the stub backend and
 * AppConstants with what a sign-in leaves behind. It checks the header, the photo and cover
 * images, the profile and CV tabs, the pick, crop and upload path for a new photo, and the
 * ended-session and failed-upload cases. setUp must run before each screen is built, because the
 * screens read session and member values from AppConstants. Images are compared by their centre
 * pixel colour and their width, which works because every seeded and picked image has a single
 * colour.
 */
package swv.ecc.ugm2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hootsuite.nachos.NachoTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import app.util.AppConstants;
import backend.Backend;
import swv.ecc.ugm2.cv.CVBahasaAsingActivity;

/** The member profile screens, started as the menus start them (no extras), against stubs/backend. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends BackendTest {

    /**
     * The one-colour images: seeded photo and cover, and the picked photo. They have the sizes the
     * screens resize them to (150x150, 250x150), as Robolectric's graphics leave a bitmap blank
     * when Picasso scales it through a Matrix.
     */
    static final int PHOTO = 0x1E88E5, COVER = 0x43A047, PICKED = 0xE53935;

    @Before
    public void setUp() throws Exception {
        // The seeded member record is passed to signIn to get a bearer token, and the session
        // cookie is taken as the token's first eight characters.
        JsonObject rina = backend.find("members", "username", "rina");
        // what the login leaves: the session values, and "0" for the profile's member id
        AppConstants.bearerToken = backend.signIn(rina);
        AppConstants.sessionCookie = AppConstants.bearerToken.substring(0, 8);
        AppConstants.memberTypeId = "1";
        AppConstants.defaultUserName = "Rina Wulandari";
        AppConstants.pageSizeLarge = "uploads/photo/rina.png";
        AppConstants.placeholderU = AppConstants.prefKeyUsername = "rina";
        // placeholderW starts at "0" so that the own-profile test can see it become "1" once the
        // profile has loaded.
        AppConstants.placeholderW = "0";
        AppConstants.placeholderV = AppConstants.placeholderX = "";
        // One current job and one education entry. The profile tab shows them as "position -
        // company" and "major - university" lines.
        backend.list("cv_experience").add(JsonParser.parseString("{'id': '1', 'user_id': '1', 'company_id': '1',"
                + " 'company_name': 'PT Gamatechno Indonesia', 'position_name': 'Software Engineer', 'started_date': '2021-11-01'}"));
        backend.list("cv_education").add(JsonParser.parseString("{'id': '1', 'user_id': '1', 'university_id': '1',"
                + " 'university_name': 'Universitas Gadjah Mada', 'major_name': 'Teknik Informatika', 'started_date': '2017-08-01'}"));
    }

    /** The colour in the middle of the image a view shows once loaded, and its width. */
    static int[] shown(Activity screen, int id) {
        Drawable image = ((ImageView) screen.findViewById(id)).getDrawable();
        // A view that still shows a placeholder reports colour -1. No 24-bit colour equals -1, so
        // shows keeps waiting.
        if (!(image instanceof BitmapDrawable)) return new int[]{-1, 0};
        Bitmap bitmap = ((BitmapDrawable) image).getBitmap();
        // Masking with 0xFFFFFF drops the alpha byte so the pixel compares with the constants,
        // which hold RGB only.
        return new int[]{bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xFFFFFF, bitmap.getWidth()};
    }

    static boolean shows(Activity screen, int id, int colour) {
        return Host.runUntil(() -> shown(screen, id)[0] == colour);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Checks the header and the Profile tab of a loaded profile screen. */
    static void showsRinasProfile(Activity screen) {
        // The job line is awaited first because it arrives with the profile load. The other fields
        // are then expected to be in place.
        assertTrue(Host.runUntil(() -> text(screen, R.id.tvIndustri).equals("Software Engineer\nPT Gamatechno Indonesia")));
        assertEquals("Rina Wulandari", text(screen, R.id.tvName));
        assertTrue(shows(screen, R.id.imgProf, PHOTO));
        assertTrue(shows(screen, R.id.expandedImage, COVER));
        assertTrue(Host.runUntil(() -> screen.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE));
        assertTrue(Host.visibleTexts(screen).containsAll(Arrays.asList("Teknik Informatika - Universitas Gadjah Mada",
                "Software Engineer - PT Gamatechno Indonesia", "Jl. Kaliurang Km 5 No. 12, Kabupaten Sleman",
                "Lulusan Teknik Informatika yang suka menulis.")));
        // The seeded member has one soft skill and one hard skill, each shown as a chip.
        assertEquals(Arrays.asList("Komunikasi"), ((NachoTextView) screen.findViewById(R.id.nacho_text_soft)).getChipValues());
        assertEquals(Arrays.asList("Java"), ((NachoTextView) screen.findViewById(R.id.nacho_text_hard)).getChipValues());
    }

    static String savedMemberId() {
        // "none" means the screen never wrote a member id under profile_member_id_login.
        return RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE)
                .getString("profile_member_id_login", "none");
    }

    @Test
    public void ownProfileShowsHeaderAndProfileTabAndSavesTheMemberId() {
        ProfileMemberActivity screen = Robolectric.buildActivity(ProfileMemberActivity.class).setup().get();
        showsRinasProfile(screen);
        // The email and CV check marks appear after loading, while the assessment mark stays
        // hidden for this member.
        assertTrue(Host.runUntil(() -> screen.findViewById(R.id.im_check_email).getVisibility() == View.VISIBLE
                && screen.findViewById(R.id.im_check_cv).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, screen.findViewById(R.id.im_check_assesment).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_all_verifi).getVisibility());
        assertEquals("1", savedMemberId());
        // placeholderW moves from the "0" set in setUp to "1", the member id that was loaded.
        assertEquals("1", AppConstants.placeholderW);
    }

    @Test
    public void pickedPhotoIsUploadedAndShown() throws Exception {
        ProfileMemberActivity screen = Robolectric.buildActivity(ProfileMemberActivity.class).setup().get();
        // The screen sets canChangePhoto once the profile has loaded. Without it the photo click
        // starts no picker, as the ended-session test shows.
        assertTrue(Host.runUntil(() -> ProfileMemberActivity.canChangePhoto));
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // A 150x150 PNG filled with the PICKED colour becomes the file that the gallery result
        // points at.
        Bitmap image = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        image.eraseColor(0xFF000000 | PICKED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        screen.findViewById(R.id.rl_button_photo_profile).performClick();
        ShadowActivity host = shadowOf(screen);
        // the gallery answers with the picked image, then the crop writes its square where asked
        host.receiveResult(host.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = host.getNextStartedActivityForResult().intent;
        assertEquals(Uri.fromFile(picked), crop.getData());
        // The crop's output extra names the file the screen uploads, so the picked PNG is copied
        // there before the crop result is delivered.
        Files.copy(picked.toPath(), new File(((Uri) crop.getParcelableExtra("output")).getPath()).toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // The extra bitmap is 180x180, yet the image shown later is 150 wide. That shows the
        // screen displays the uploaded file rather than this bitmap.
        host.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createScaledBitmap(image, 180, 180, false)));

        assertTrue(Host.runUntil(() -> "Sukses memperbarui foto".equals(ShadowToast.getTextOfLatestToast())));
        // The upload must store the exact PNG bytes under a new path under uploads/photo/. That
        // path becomes both the member's photo and AppConstants.pageSizeLarge.
        String path = backend.find("members", "username", "rina").get("photo").getAsString();
        assertTrue(path.startsWith("uploads/photo/"));
        assertArrayEquals(Files.readAllBytes(picked.toPath()),
                Base64.getDecoder().decode(backend.find("profile_files", "path", path).get("data").getAsString()));
        assertEquals(path, AppConstants.pageSizeLarge);
        assertTrue(Host.runUntil(() -> Arrays.equals(shown(screen, R.id.imgProf), new int[]{PICKED, 150})));
    }

    @Test
    public void cvTabListsTheSectionsAndOpensOne() {
        ProfileMemberActivity screen = Robolectric.buildActivity(ProfileMemberActivity.class).setup().get();
        TabLayout tabs = screen.findViewById(R.id.vacancy_tabs);
        assertEquals("CV Saya", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).view.performClick();
        // An always-false condition makes runUntil a fixed wait of about 100 ms, which lets the
        // tab switch finish.
        Host.runUntil(() -> false, 100);
        // The first RecyclerView under the pager is the list of CV sections.
        RecyclerView rows = Host.views(screen.findViewById(R.id.viewpager), RecyclerView.class).get(0);
        // There are 12 sections and only the first few are laid out, so row 8 is scrolled into
        // view before its holder is looked up.
        assertEquals(12, rows.getAdapter().getItemCount());
        assertTrue(Host.visibleTexts(screen).containsAll(Arrays.asList("Data Diri", "Pendidikan", "Pengalaman Kerja")));
        rows.scrollToPosition(8);
        Host.runUntil(() -> false, 50);
        View language = rows.findViewHolderForAdapterPosition(8).itemView;
        assertEquals("Bahasa Asing", ((TextView) language.findViewById(R.id.tv_title)).getText().toString());
        language.performClick();
        // Clicking the row must start CVBahasaAsingActivity.
        assertEquals(CVBahasaAsingActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void otherProfileScreenShowsTheLoadedProfileWithItsProfileTab() {
        ProfileMemberOtherActivity screen = Robolectric.buildActivity(ProfileMemberOtherActivity.class).setup().get();
        showsRinasProfile(screen);
        // The other-profile screen hides the tab strip and leaves its loaded job text in
        // AppConstants.placeholderV.
        assertEquals(View.GONE, screen.findViewById(R.id.vacancy_tabs).getVisibility());
        assertEquals("Software Engineer\nPT Gamatechno Indonesia", AppConstants.placeholderV);
    }

    @Test
    public void endedSessionBlocksThePhotoAndLeadsToLogOut() {
        // The token is one the backend does not accept. canChangePhoto is static, so it is reset
        // here so that an earlier test cannot have left the photo button unlocked.
        AppConstants.bearerToken = "ended";
        ProfileMemberActivity.canChangePhoto = false;
        ProfileMemberActivity screen = Robolectric.buildActivity(ProfileMemberActivity.class).setup().get();
        assertTrue(Host.runUntil(() -> text(screen, R.id.tv_error).equals("Silakan untuk mengulangi login/masuk.\nKlik untuk mencoba lagi.")));
        screen.findViewById(R.id.rl_button_photo_profile).performClick();
        // With the session ended, the photo click starts no picker.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        // The error row leads to LogOutActivity and finishes the profile screen.
        screen.findViewById(R.id.rl_connection).performClick();
        assertEquals(LogOutActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void failedUploadKeepsThePhoto() throws Exception {
        // Every photo upload fails with status 500.
        backend.route("POST", "member/api/savephoto", request -> {
            throw new Backend.Reply(500, new JsonObject());
        });
        ProfileMemberActivity screen = Robolectric.buildActivity(ProfileMemberActivity.class).setup().get();
        assertTrue(Host.runUntil(() -> ProfileMemberActivity.canChangePhoto));
        screen.findViewById(R.id.rl_button_photo_profile).performClick();
        ShadowActivity host = shadowOf(screen);
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        // The file's content is never decoded, because the upload is refused.
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        host.receiveResult(host.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The crop answers with an empty intent, and the upload is still sent and fails.
        host.receiveResult(host.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertTrue(Host.runUntil(() -> "Website sedang mengalami perbaikan".equals(ShadowToast.getTextOfLatestToast())));
        // After the failure, the old photo path stays in AppConstants and in the backend, and the
        // photo button is enabled again for another try.
        assertEquals("uploads/photo/rina.png", AppConstants.pageSizeLarge);
        assertEquals("uploads/photo/rina.png", backend.find("members", "username", "rina").get("photo").getAsString());
        assertTrue(screen.findViewById(R.id.rl_button_photo_profile).isEnabled());
    }
}
