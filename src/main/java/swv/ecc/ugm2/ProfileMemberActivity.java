/*
 * Shows the member's profile header (cover, photo, name, job) above two tabbed fragments, and lets
 * the member replace the profile photo. onCreate first draws the header from values held in
 * AppConstants, then fetchProfile loads the profile from the server; saveAndRefresh writes photo,
 * cover and job to SharedPreferences and back into AppConstants before redrawing. A photo change
 * runs gallery pick (request 2), crop (request 1), then uploadPhoto, which posts the cropped file
 * as multipart and stores the returned image path the same way. The photo button reacts only while
 * the static canChangePhoto flag is true, and is disabled while a pick is in progress.
 */
package swv.ecc.ugm2;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import app.profile.ProfileMemberFragment;
import app.profile.ProfileMemberListFragment;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import app.util.AppConstants;
import app.util.ErrorMessages;
import app.util.UriPathResolver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import career.request.TalentApi;
import career.request.RetrofitFactory;

public class ProfileMemberActivity extends AppCompatActivity
{

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    CircleImageView profileImage;
    ImageView coverImage;
    TextView nameText, industryText;
    /**
     * Latest job, cover and photo values; saveAndRefresh persists whatever they hold, so an upload
     * reuses the job and cover loaded by fetchProfile.
     */
    String jobText = "", coverPhotoUrl = "", uploadUrl = "", errorMessage = "", photoUrl = "";
    File photoFile;
    Uri imageUri;
    /**
     * Static, so other classes can switch photo editing on; onCreate resets it to false on every
     * creation.
     */
    public static Boolean canChangePhoto = false;
    RelativeLayout photoButton;
    Intent pickIntent, cropIntent;
    TalentApi apiService;
    /**
     * Hold the most recent profile and upload calls.
     */
    Call<JsonObject> profileCall, uploadCall;

    /**
     * Returns Profile/<prefix><placeholderU>.jpg under the app storage directory. A null or empty
     * prefix becomes "IMG_". For example, prefix "CROP_" and placeholderU "123" give
     * Profile/CROP_123.jpg. An existing file is deleted and recreated empty, so the cropper always
     * writes into a fresh file.
     */
    private File createPhotoFile(String prefix)
    {
        if (prefix == null || prefix.equalsIgnoreCase("")) prefix = "IMG_";
        File profileDir = new File(AppConstants.appStorageDir.getPath()+File.separator+"Profile");
        if (!AppConstants.appStorageDir.exists()) {
            AppConstants.appStorageDir.mkdirs();
        }
        if (!profileDir.exists()) profileDir.mkdirs();
        File photo = new File(profileDir, prefix + AppConstants.placeholderU + ".jpg");
        // A file that does not exist yet is returned without being created; openCropper creates it
        // afterwards.
        if (photo.exists()) {
            photo.delete();
            try {
                photo.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return photo;
    }


    /**
     * Draws the header only from AppConstants, so callers must update those fields first. An empty
     * path skips the Picasso load and leaves the layout's own image in place.
     */
    private void refreshProfileViews() {
        if (!AppConstants.placeholderX.equals("")) {
            // Paths are relative and get the web base URL prepended; the cover is scaled and
            // center-cropped to 250x150.
            Picasso.get()
                    .load(AppConstants.webBaseUrlSlash + AppConstants.placeholderX)
                    .placeholder(R.drawable.cover_member)
                    .error(R.drawable.cover_member)
                    .resize(250, 150)
                    .centerCrop()
                    .into(coverImage);
        }

        if (!AppConstants.pageSizeLarge.equals("")) {
            // The photo is resized to exactly 150x150 without cropping.
            Picasso.get()
                    .load(AppConstants.webBaseUrlSlash + AppConstants.pageSizeLarge)
                    .placeholder(R.drawable.ic_img_people_dummy)
                    .error(R.drawable.ic_img_people_dummy)
                    .resize(150, 150)
                    .into(profileImage);
        }

        nameText.setText(AppConstants.defaultUserName);

        String job = AppConstants.placeholderV;
        // A job value of "-" is shown as an empty line.
        if (job.equals("-")) {
            job = "";
        }

        industryText.setText(job);
    }

    private void fetchProfile() {
        // The preferences and editor are created here, and saveAndRefresh relies on them, so this
        // method must run before any save, including the one after an upload.
        prefs = getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);

        // Profile URL is base URL + profileMenuPath + placeholderU.
        profileCall = apiService.fetchCatalog(AppConstants.webBaseUrlSlash + AppConstants.profileMenuPath + AppConstants.placeholderU);
        profileCall.enqueue(new Callback<JsonObject>() {
            // Failures are ignored; the header keeps the values drawn from AppConstants.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Only a non-null body is parsed; responses without one leave the header
                // unchanged.
                if (response.body() != null) {
                    try {
                        JSONObject resObj = new JSONObject(response.body().toString());
                        // Only the first entry of dataProfile is read; an empty array or missing
                        // key throws, and nothing is saved.
                        JSONArray data = resObj.getJSONArray("dataProfile");
                        // Spaces are encoded so Picasso can load the path, e.g. "my photo.jpg"
                        // becomes "my%20photo.jpg".
                        photoUrl = data.getJSONObject(0).getString("photo").replace(" ", "%20");
                        coverPhotoUrl = data.getJSONObject(0).getString("headerPhoto");
                        String position = data.getJSONObject(0).getString("position");
                        String company = data.getJSONObject(0).getString("company");

                        // Position and company are shown on two lines in industryText.
                        jobText = position + "\n" + company;

                        saveAndRefresh();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void uploadPhoto()
    {
        // The button is re-enabled as soon as the upload starts, not when it finishes.
        photoButton.setEnabled(true);
        new Hashtable<>();
        Map<String, RequestBody> param = new Hashtable<>();
        // The form carries member_id from placeholderW as a text/plain part.
        RequestBody memberId = RequestBody.create(MediaType.get("text/plain"), AppConstants.placeholderW);
        param.put("member_id", memberId);
        // Reads photoFile, which resolvePhotoFile must have set before this call.
        RequestBody fileReqBody = RequestBody.create(MediaType.get("image/jpg"), photoFile);
        // The file goes in the "file" form field, named prefKeyUsername + ".jpg".
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", AppConstants.prefKeyUsername + ".jpg", fileReqBody);
        uploadUrl = AppConstants.saveProfilePath;
        // Uses the talent Retrofit client, not the default one that fetchProfile uses.
        apiService = RetrofitFactory.createTalentRetrofit().create(TalentApi.class);

        uploadCall = apiService.uploadPart(uploadUrl, part, param);
        uploadCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On failure the locally previewed bitmap stays on screen, but nothing is saved.
                errorMessage = getResources().getString(R.string.message_error_time_out);
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon 3", errorMessage);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        String stat;
                        if (response.code() < 200 && response.code() > 205) {
                            stat = "Gagal memperbarui foto";
                        } else {
                            stat = "Sukses memperbarui foto";
                            // The returned "image" path is space-encoded and saved together with
                            // the job and cover loaded earlier; a parse failure skips the save but
                            // the success toast still shows.
                            try {
                                JSONObject responseObj = new JSONObject(response.body().toString());
                                photoUrl = responseObj.getString("image").replace(" ", "%20");

                                saveAndRefresh();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        Toast.makeText(getApplicationContext(), stat, Toast.LENGTH_LONG).show();
                    } else {
                        errorMessage = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        Log.i("Respon up photo", errorMessage);
                    }
                } else {
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                    try {
                        // The error body is read here only to be logged.
                        Log.i("Respon up photo", errorMessage + "-" + response.code() + "_" + response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }


    private void saveAndRefresh()
    {
        // commit writes synchronously, so the values are stored before the views are redrawn.
        prefsEditor.putString("job_aktif_member", jobText);
        prefsEditor.putString("cover_profile_member", coverPhotoUrl);
        prefsEditor.putString("photo_member", photoUrl);
        prefsEditor.commit();

        // AppConstants is updated before refreshProfileViews because that method reads only from
        // these fields.
        AppConstants.pageSizeLarge = photoUrl;
        AppConstants.placeholderX = coverPhotoUrl;
        AppConstants.placeholderV = jobText;

        refreshProfileViews();
    }

    private void setupViewPager(ViewPager viewPager) {
        // The order of addFragment calls sets the tab order: position 0 is "Profil" and position 1
        // is "CV Saya".
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new ProfileMemberFragment(), "Profil");
        adapter.addFragment(new ProfileMemberListFragment(), "CV Saya");
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile_member_layout);
        Log.i("CLASS", getLocalClassName ().toString ());

        Toolbar toolbar =findViewById (R.id.toolbar);
        setSupportActionBar (toolbar);

        ActionBar ab = getSupportActionBar ();
        if (ab != null)
        {
            ab.setDisplayHomeAsUpEnabled (true);
            ab.setDisplayShowTitleEnabled (false);
        }

        final CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.toolbar_collapse);
        final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        // Shows the member name as the collapsed toolbar title only while the app bar is fully
        // collapsed.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = true;
            int scrollRange = -1;
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // -1 marks that the range has not been read yet; it is read on the first callback,
                // once the layout has been measured.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 down to -scrollRange, so a sum of zero means fully
                // collapsed, e.g. a range of 300 and an offset of -300. isShow keeps the title
                // from being reset on every scroll step.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbar.setTitle(AppConstants.defaultUserName);
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbar.setTitle(" ");
                    isShow = false;
                }
            }
        });

        final TabLayout tabLayout = (TabLayout) findViewById(R.id.vacancy_tabs);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The page listener moves the tab indicator on swipes, and the tab listener below moves
        // the pager on taps.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
        });

        viewPager.setCurrentItem(0);

        coverImage = findViewById(R.id.expandedImage);
        profileImage = findViewById(R.id.imgProf);
        nameText = findViewById(R.id.tvName);
        industryText = findViewById(R.id.tvIndustri);

        photoButton = findViewById(R.id.rl_button_photo_profile);
        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until canChangePhoto has been set to true.
                if(canChangePhoto) {
                    openGallery();
                }
            }
        });

        canChangePhoto = false;

        // Cached values are drawn first so the header is filled at once, then fetchProfile
        // replaces them with server data.
        refreshProfileViews();

        fetchProfile();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu (menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int menuItem = item.getItemId ();

        switch (menuItem)
        {
            case android.R.id.home :
                onBackPressed ();
                return true;

        }
        return super.onOptionsItemSelected (item);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed ();
        finish();
    }

    public void openGallery()
    {
        // Disabled so a second tap cannot start another pick; re-enabled on cancel or when the
        // upload starts.
        photoButton.setEnabled(false);
        pickIntent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent chooserIntent = Intent.createChooser(pickIntent, "Select Image From Gallery");
        startActivityForResult(chooserIntent, 2);
    }

    /**
     * Asks the system crop action for a 180x180 square (aspect 1:1) of the picked image, written
     * to CROP_<placeholderU>.jpg. If no app handles the action, nothing happens.
     */
    public void openCropper()
    {
        try
        {
            cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(imageUri, "image/jpg");
            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("outputX", 180);
            cropIntent.putExtra("outputY", 180);
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("scaleUpIfNeeded", true);
            // The crop output goes to CROP_<placeholderU>.jpg, and imageUri is then replaced by
            // that file's URI, so after cropping imageUri points at the cropped file rather than
            // the gallery image.
            File photo = createPhotoFile("CROP_");
            try {
                photo.createNewFile();
            } catch (IOException e) {}
            imageUri = Uri.fromFile(photo);
            cropIntent.putExtra("output", imageUri);

            // retrieve data on return
            cropIntent.putExtra("output", imageUri);
            // Asks the cropper to also return the bitmap in the "data" extra, which
            // onActivityResult uses for the preview.
            cropIntent.putExtra("return-data", true);

            startActivityForResult(cropIntent, 1);
        }// respond to users whose devices do not support the crop action
        catch (ActivityNotFoundException anfe)
        {
        }
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent)
    {
        // Request 2 is the gallery pick, 1 is the crop and 0 opens the cropper on RESULT_OK.
        switch (requestCode)
        {
            case 0: if (resultCode == RESULT_OK) openCropper();
                break;
            case 2:
                // A null intent means the pick was cancelled, so the button is enabled again and
                // the cropper is not opened.
                if (imageReturnedIntent != null) imageUri = imageReturnedIntent.getData();
                else photoButton.setEnabled(true);
                if (imageReturnedIntent != null) openCropper();
                break;
            case 1:
                Bitmap photo = null;
                if (imageReturnedIntent != null)
                {
                    Bundle extras = imageReturnedIntent.getExtras();
                    // Prefers the bitmap from the "data" extra; without extras it decodes the
                    // image at imageUri, which is now the crop output file.
                    if (extras != null) photo = (Bitmap) extras.getParcelable("data");
                    else
                    {
                        try
                        {
                            photo = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                        } catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    // The preview is shown before the upload; photo may be null if decoding
                    // failed.
                    profileImage.setImageBitmap(photo);
                    // resolvePhotoFile must run before uploadPhoto, which sends photoFile.
                    resolvePhotoFile(imageUri);
                    uploadPhoto();
                }
                else photoButton.setEnabled(true);
                break;
        }
    }


    void resolvePhotoFile(Uri uri)
    {
        // Converts the content or file URI into a filesystem path through UriPathResolver.
        photoFile = new File(UriPathResolver.resolvePath(getApplicationContext(), 2, uri));
    }

    /**
     * Keeps fragments and titles in two parallel lists; addFragment adds to both so the same index
     * gives a page and its tab title.
     */
    class SectionsPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count comes from the fragment list, which addFragment keeps the same length
            // as the titles.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        String message;
        // Only request code 1 is handled, and the toast reports the camera permission result.
        switch (requestCode) {
            case 1:
                // An empty result array, as when the request was interrupted, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    message = "Permission Granted, Now your application can access CAMERA.";
                } else {
                    message = "Permission Canceled, Now your application cannot access CAMERA.";
                }
                Toast.makeText(getApplicationContext(),message, Toast.LENGTH_LONG).show();
                break;

        }
    }
}
