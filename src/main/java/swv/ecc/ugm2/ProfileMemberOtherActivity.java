/*
 * Shows one member's profile header and lets the user replace the profile photo. On start, the
 * cover, photo, name and industry are drawn from AppConstants fields, and then the profile is
 * fetched from the server. saveProfile stores the photo, cover and job values in shared
 * preferences, copies them back into AppConstants and redraws. Tapping the photo button runs a
 * chain through onActivityResult: gallery pick (request 2), then crop (request 1), then the crop
 * file path is resolved into photoFile, then a multipart upload. A successful upload goes through
 * saveProfile again, so loadProfile must have run first to create prefsEditor.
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

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import app.profile.ProfileMemberFragment;
import app.util.AppConstants;
import app.util.ErrorMessages;
import app.util.UriPathResolver;

import career.request.RetrofitFactory;
import career.request.TalentApi;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileMemberOtherActivity extends AppCompatActivity{

    TextView nameView, industryView;
    RelativeLayout photoButton;
    ImageView coverImage;
    CircleImageView profileImage;
    /**
     * Set only by setPhotoFromUri, right before uploadPhoto reads it, so the upload always sends
     * the most recently cropped file.
     */
    File photoFile;
    TalentApi apiService;
    Call<JsonObject> uploadCall, profileCall;
    /**
     * saveProfile writes all three of jobActive, coverProfile and photoUrl together. An upload
     * that finishes before the profile response arrives stores the empty starting values for job
     * and cover.
     */
    String jobActive = "", coverProfile = "", uploadUrl = "", errorMessage = "", photoUrl = "";
    /**
     * Holds the gallery URI after a pick. cropImage then replaces it with the URI of the crop
     * output file, and that output file is what gets uploaded.
     */
    Uri imageUri;
    Intent pickIntent, cropIntent;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * Builds appStorageDir/Profile/<fileName><placeholderU>.jpg, creating folders as needed. A
     * null or empty fileName becomes "IMG_", so "CROP_" gives CROP_ + placeholderU + ".jpg".
     */
    private File createImageFile(String fileName) {
        // Buat nama file gambar
        if ((fileName == null) || ("".equalsIgnoreCase(fileName))){
            //jika nama file kosong, maka beri value default
            fileName = "IMG_";
        }
        // tempat penyimpanan file gambar
        File f = new File(AppConstants.appStorageDir.getPath() + File.separator + "Profile");
        // The Profile subfolder is created whenever it is missing.
        if (!AppConstants.appStorageDir.exists()) {
            // The Profile subfolder is only attempted here if the parent was just created; the
            // check below covers a parent that already existed.
            if (AppConstants.appStorageDir.mkdirs()) {
                if(!f.exists())
                    f.mkdirs();
            }
        }
        if(!f.exists())
            f.mkdirs();
        File imageF = new File(f, fileName + AppConstants.placeholderU + ".jpg");
        // A leftover file from an earlier crop is deleted and recreated empty, so the crop writes
        // into a fresh file. If creating it fails, the error is only printed and the File is still
        // returned.
        if(imageF.exists()) {
            imageF.delete();
            try {
                imageF.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return imageF;
    }

    /**
     * Reads only from AppConstants, not from this activity's fields, so saveProfile copies its
     * values there before calling this. An empty path skips the Picasso load and leaves the
     * current image. The cover is sized 250x150 with centerCrop; the photo is sized 150x150.
     */
    private void updateProfileViews() {
        if(!AppConstants.placeholderX.equals("")) {
            Picasso.get()
                    .load(AppConstants.webBaseUrlSlash + AppConstants.placeholderX)
                    .placeholder(R.drawable.cover_member)
                    .error(R.drawable.cover_member)
                    .resize(250,150)
                    .centerCrop()
                    .into(coverImage);
        }
        if(!AppConstants.pageSizeLarge.equals("")) {
            Picasso.get()
                    .load(AppConstants.webBaseUrlSlash + AppConstants.pageSizeLarge)
                    .placeholder(R.drawable.ic_img_people_dummy)
                    .error(R.drawable.ic_img_people_dummy)
                    .resize(150,150)
                    .into(profileImage);
        }
        nameView.setText(AppConstants.defaultUserName);
        String ind = AppConstants.placeholderV;
        // A "-" value is shown as a blank industry line.
        if(ind.equals("-")) {
            ind = "";
        }
        industryView.setText(ind);
    }
    private void loadProfile() {
        // prefsEditor is created here and reused by saveProfile, including from uploadPhoto's
        // callback.
        prefs = this.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // The fetch uses the default Retrofit client, while the upload uses the talent client.
        apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        // The URL is webBaseUrlSlash + profileMenuPath + placeholderU.
        String url = AppConstants.webBaseUrlSlash + AppConstants.profileMenuPath + AppConstants.placeholderU;
        profileCall = apiService.fetchCatalog(url);
        Log.i("Profile Member other", "-"+ url);
        profileCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A null body is ignored and onFailure does nothing, so in both cases the views
                // keep the cached values drawn in onCreate.
                if (response.body() != null) {
                    try {
                        JSONObject jo = new JSONObject(response.body().toString());
                        Log.i("Respon profile other", "ini: "+ jo.toString());

                        // Only the first dataProfile entry is read. An empty array or a missing
                        // key throws JSONException, which is caught, so nothing is saved.
                        JSONArray ja = jo.getJSONArray("dataProfile");
                        // Spaces are encoded so Picasso can load the path; "my photo.jpg" becomes
                        // "my%20photo.jpg".
                        photoUrl = ja.getJSONObject(0).getString("photo")
                                .replace(" ", "%20");
                        coverProfile = ja.getJSONObject(0).getString("headerPhoto");
                        String jobTitle = ja.getJSONObject(0).getString("position");
                        String jobCompany = ja.getJSONObject(0).getString("company");
                        // Title and company are joined on two lines; this text reaches
                        // industryView through placeholderV.
                        jobActive = jobTitle + "\n" + jobCompany;
                        saveProfile();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }
    /**
     * Sends photoFile as the "file" part with member_id (placeholderW) as a text part to
     * saveProfilePath, which is passed as the request URL.
     */
    private void uploadPhoto() {
        // The button is re-enabled as soon as the upload starts, so a new pick can begin while
        // this request is still running.
        photoButton.setEnabled(true);

        Map<String, String> idMap = new Hashtable<>();
        Map<String, RequestBody> paramX = new Hashtable<>();
        paramX.put("member_id", RequestBody.create(MediaType.get("text/plain"), AppConstants.placeholderW));

        // photoFile must already be set by setPhotoFromUri; onActivityResult calls that right
        // before this method.
        RequestBody imageBody = RequestBody.create(MediaType.get("image/jpg"), photoFile);
        // The server receives prefKeyUsername + ".jpg" as the file name, not the local file name.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", AppConstants.prefKeyUsername+".jpg", imageBody);

        uploadUrl = AppConstants.saveProfilePath;
        apiService = RetrofitFactory.createTalentRetrofit().create(TalentApi.class);
        uploadCall = apiService.uploadPart(uploadUrl, body, paramX);
        uploadCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A successful response with a body is parsed for "image". A successful empty body
                // or a non-2xx response shows the ErrorMessages text for the status code.
                if(response.isSuccessful()) {
                    if (response.body() != null) {
                        if ((response.code() >= 200) || (response.code() <= 205)) {
                            try {
                                JSONObject jo = new JSONObject(response.body().toString());
                                // The returned image path replaces photoUrl; saveProfile then
                                // persists it with the current job and cover values and redraws.
                                photoUrl = jo.getString("image").replace(" ", "%20");
                                saveProfile();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The success toast sits after the try, so it still shows when "image"
                            // is missing and the JSON parse fails.
                            Toast.makeText(getApplicationContext(), "Sukses memperbarui foto", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "Gagal memperbarui foto", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        errorMessage = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        Log.i("Respon up photo", errorMessage);
                    }
                } else {
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                    try {
                        // errorBody().string() reads the stream and may throw IOException, which
                        // is caught here.
                        Log.i("Respon up photo",errorMessage+"-"+response.code()+"_"+response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Any transport failure is reported with the time-out string resource.
                errorMessage = getResources().getString(R.string.message_error_time_out);
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon 3", errorMessage);
            }
        });
    }

    /**
     * Writes the three values under fixed keys with commit, which saves synchronously, then
     * mirrors them into AppConstants and redraws. Must run after loadProfile so prefsEditor
     * exists.
     */
    private void saveProfile() {
        prefsEditor.putString("job_aktif_member", jobActive);
        prefsEditor.putString("cover_profile_member", coverProfile);
        prefsEditor.putString("photo_member", photoUrl);
        // Apply the edits!
        prefsEditor.commit();

        AppConstants.pageSizeLarge = photoUrl;
        AppConstants.placeholderX = coverProfile;
        AppConstants.placeholderV = jobActive;
        updateProfileViews();
    }

    /**
     * Keeps fragments and titles as parallel lists; addFragment appends to both so one index picks
     * both a page and its title.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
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
    /**
     * Adds a single "Profil" page; the tab row is hidden in onCreate because there is only one
     * page.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new ProfileMemberFragment(), "Profil");
        viewPager.setAdapter(adapter);
    }
    /**
     * Disables the photo button until the pick/crop/upload chain ends or is cancelled. Request
     * code 2 is handled in onActivityResult.
     */
    public void pickImageFromGallery() {
        photoButton.setEnabled(false);
        pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(pickIntent, "Select Image From Gallery"), 2);
    }
    /**
     * Asks a crop activity to cut imageUri to a 1:1 image of 180x180. The output goes to a CROP_
     * file, and imageUri is switched to that file so request 1 can read it.
     */
    public void cropImage() {
        try {
            cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(imageUri, "image/jpg");
            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("outputX", 180);
            cropIntent.putExtra("outputY", 180);
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("scaleUpIfNeeded", true);
            File f = createImageFile("CROP_");
            try {
                // createImageFile may return a path with no file behind it; this makes sure it
                // exists, and any failure is ignored.
                f.createNewFile();
            } catch (IOException ex) {
            }

            imageUri = Uri.fromFile(f);
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // Also asks for the bitmap in the result extras; the request 1 branch prefers that
            // over reading the file.
            cropIntent.putExtra("return-data", true);

            startActivityForResult(cropIntent, 1);

        } catch (ActivityNotFoundException e) {
            // no crop activity available, let the user try again
            photoButton.setEnabled(true);
        }
    }
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 2 is a gallery pick, request 1 is a crop result, and request 0 goes to crop only
        // on RESULT_OK.
        switch (requestCode) {
            case 0:
                if (resultCode != RESULT_OK) return;
                cropImage();
                break;
            // image picked from the gallery
            case 2:
                // The result code is not checked here; a cancelled pick arrives with null data and
                // re-enables the button.
                if (data != null) {
                    imageUri = data.getData();
                    cropImage();
                } else {
                    photoButton.setEnabled(true);
                }
                break;

            // result of the crop activity
            case 1:
                Bitmap photo = null;
                // The preview comes from the "data" extra, or it is decoded from imageUri when
                // there are no extras. Either way, the file behind imageUri is what gets uploaded.
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        photo = extras.getParcelable("data");
                    } else {
                        try {
                            photo = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // The local bitmap is shown at once; when the upload succeeds, saveProfile
                    // redraws the photo from the server path. A null bitmap leaves the view blank.
                    profileImage.setImageBitmap(photo);
                    setPhotoFromUri(imageUri);
                    uploadPhoto();
                } else {
                    photoButton.setEnabled(true);
                }
                break;
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_member_layout);
        Log.i("CLASS",getLocalClassName().toString());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        final CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.toolbar_collapse);

        final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        // lastRange is cached from the first callback. When offset plus range reaches 0 the bar is
        // fully collapsed and the user name is shown; for example, with range 300 and offset -300,
        // the name appears. firstTime makes the title reset to blank only once after each
        // collapse, not on every scroll step.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            boolean firstTime = true;
            int lastRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if ( lastRange == -1 ) {
                    lastRange = appBarLayout.getTotalScrollRange();
                }
                if ( lastRange + verticalOffset == 0 ) {
                    collapsingToolbar.setTitle(AppConstants.defaultUserName);
                    firstTime = true;
                } else if (firstTime) {
                    collapsingToolbar.setTitle(" ");
                    firstTime = false;
                }
            }
        });

        final TabLayout tabLayout = (TabLayout) findViewById(R.id.vacancy_tabs);
        // The tab row is hidden but still linked to the pager, so pages can be added later without
        // rewiring.
        tabLayout.setVisibility(View.GONE);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);

        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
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
        setupViewPager(viewPager);

        coverImage = (ImageView) findViewById(R.id.expandedImage);
        profileImage = (CircleImageView) findViewById(R.id.imgProf);
        nameView = (TextView) findViewById(R.id.tvName);
        industryView = (TextView) findViewById(R.id.tvIndustri);
        photoButton = (RelativeLayout) findViewById(R.id.rl_button_photo_profile);
        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImageFromGallery();
            }
        });
        // Cached AppConstants values are drawn first; loadProfile replaces them when the server
        // answers.
        updateProfileViews();

        // panggil profile
        loadProfile();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Jika permintaan dibatalkan, array hasil akan kosong.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Permission Granted, Now your application can access CAMERA.", Toast.LENGTH_LONG).show();
                } else {
                    // permission denied, boo!
                    Toast.makeText(getApplicationContext(), "Permission Canceled, Now your application cannot access CAMERA.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
    /**
     * Resolves the crop output URI to a filesystem path via UriPathResolver with argument 2.
     * uploadPhoto then reads the result from photoFile.
     */
    void setPhotoFromUri(Uri imageUri) {
        photoFile = new File(UriPathResolver.resolvePath(getApplicationContext(), 2, imageUri));
    }
}
