/*
 * Loads the member's biodata from a web API, shows the short biography and the video-link text for
 * editing with a YouTube preview, and sends the whole biodata back as a PATCH when Save is tapped.
 * onCreate binds the views, sets up the WebView and spinner, and then calls reload. reload clears
 * the hobby lists and the profile and calls fetchProfile, which fills profile, hobbyNames and
 * hobbyPublishes from the first response item and then calls showProfile. saveProfile sends those
 * same fields and lists, so it relies on a successful fetch having run first. Both requests are
 * kept in currentCall so that onBackPressed can cancel whichever one is in flight.
 */
package swv.ecc.ugm2.cv;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import app.util.AppConstants;
import app.util.ErrorMessages;

import model.BioData;
import model.Hobby;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import swv.ecc.ugm2.LogOutActivity;
import swv.ecc.ugm2.R;
import career.request.BiodataOriginRequest;
import career.request.RetrofitFactory;
import career.request.TalentApi;

public class CVProfileSingkatVideoActivity extends AppCompatActivity {

    /**
     * Created again from RetrofitFactory on every fetch and every save.
     */
    TalentApi profileApi;

    /**
     * Holds the most recently enqueued request, either the biodata fetch or the PATCH;
     * onBackPressed cancels whatever it holds.
     */
    Call<JsonObject> currentCall;

    EditText profileEditText;
    EditText videoEditText;
    WebView videoWebView;

    RelativeLayout saveLayout;
    RelativeLayout cancelLayout;

    RelativeLayout connectionLayout;
    RelativeLayout progressBarLayout;
    TextView errorText;
    LinearLayout contentLayout;
    /**
     * Set by each failure path just before showError, which both displays it and compares it to
     * decide what a tap on the error panel does.
     */
    String errorMessage;
    ProgressDialog progressDialog;

    Spinner shareSpinner;
    ArrayAdapter<String> shareAdapter;
    /**
     * Written by the spinner listener, and reset to 0 when nothing is selected.
     */
    int selectedSharePosition;

    /**
     * A single entry, so the spinner only ever offers position 0.
     */
    String[] shareOptions = {"Share"};
    /**
     * Parallel to hobbyPublishes: index i of both lists describes the same hobby, because
     * fetchProfile appends to each in the same loop pass. saveProfile walks them by index, so they
     * must stay the same length.
     */
    ArrayList<String> hobbyNames;
    ArrayList<String> hobbyPublishes;

    /**
     * Replaced by reload before each fetch; saveProfile echoes nearly every field back to the
     * server.
     */
    BioData profile = new BioData();
    String requestUrl = "";
    /**
     * The last embed page built for the WebView, by either showProfile or showVideo.
     */
    String embedHtml = "";
    /**
     * Boxed Booleans that stay null until fetchProfile assigns them; originEmpty records whether
     * the response's "origins" value was null or absent.
     */
    Boolean dataLoaded, originEmpty;



    /**
     * Swaps the progress bar for the form and copies both loaded texts into the edit fields before
     * deciding on the preview.
     */
    private void showProfile() {
        contentLayout.setVisibility(View.VISIBLE);
        progressBarLayout.setVisibility(View.GONE);
        videoEditText.setText(profile.videoBiography);
        profileEditText.setText(profile.shortBiography);
        if (profile.videoBiography.split("youtube").length == 1){
            videoWebView.setVisibility(View.GONE);
        }else{
            embedHtml = "<html>" + "<iframe  height=\"175\" src=\"https://www.youtube.com/embed/" + TextUtils.htmlEncode(profile.videoBiography.replace("https://www.youtube.com/watch?v=", "")) + "?&rel=0\" frameborder=\"0\" allowfullscreen></iframe>" + "</body>" + "</html>";
            videoWebView.loadData(embedHtml, "text/html", "utf-8");
            videoWebView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Puts the screen back into its loading state and starts a fresh fetch.
     */
    private void reload(){

        contentLayout.setVisibility(View.GONE);
        progressBarLayout.setVisibility(View.VISIBLE);
        connectionLayout.setVisibility(View.GONE);

        // New lists are needed because fetchProfile only appends; reusing the old ones would
        // duplicate every hobby on a retry.
        hobbyNames = new ArrayList<>();
        hobbyPublishes = new ArrayList<>();

        profile = new BioData();
        fetchProfile();

    }

    /**
     * Shows the error panel with the current message and a tap prompt, and installs a new click
     * listener each time it is called.
     */
    private void showError(){

        connectionLayout.setVisibility(View.VISIBLE);
        errorText.setText(errorMessage+"\nKlik untuk mencoba lagi.");
        progressBarLayout.setVisibility(View.GONE);
        connectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exact string match: only this literal sends the user to LogOutActivity and
                // closes this screen. Any other message hides the panel and runs reload again.
                if(errorMessage.equals("Silakan untuk mengulangi login/masuk.")){
                    startActivity(new Intent(getApplicationContext(),LogOutActivity.class));
                    finish();
                }else{
                    connectionLayout.setVisibility(View.GONE);
                    reload();
                }
            }
        });

    }

    /**
     * Rebuilds the preview from the edit field rather than from profile; it is called after a
     * successful save. An empty field leaves the WebView exactly as it was.
     */
    private void showVideo() {
        if(!videoEditText.getText().toString().equals("")){
            if (videoEditText.getText().toString().split("youtube").length == 1){
                videoWebView.setVisibility(View.GONE);
            }else{
                embedHtml = "<html>" + "<iframe  height=\"175\" src=\"https://www.youtube.com/embed/" + TextUtils.htmlEncode(videoEditText.getText().toString().replace("https://www.youtube.com/watch?v=", "")) + "?&rel=0\" frameborder=\"0\" allowfullscreen></iframe>" + "</body>" + "</html>";
                videoWebView.loadData(embedHtml, "text/html", "utf-8");
                videoWebView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideKeyboard(){
        // If no view has focus, there is no window token to close the keyboard with, so nothing
        // happens.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void setupSpinner() {
        // Binds the single-entry shareOptions to the spinner using the platform's stock item and
        // dropdown layouts.
        shareAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, shareOptions);
        shareSpinner.setAdapter(shareAdapter);
        shareAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        shareSpinner.getSelectedItemPosition();
        shareSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedSharePosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selectedSharePosition = 0;
            }
        });
    }

    /**
     * Requests the member's biodata and, on success, fills profile and the hobby lists, then calls
     * showProfile. Every failure sets errorMessage and shows the error panel, except for no data,
     * which closes the screen.
     */
    private void fetchProfile(){

        // Gives profile a fresh list, because reload has just replaced profile with a new object.
        profile.hobbies = new ArrayList<>();

        // The base URL, the query path and the member type id are concatenated, and
        // "&expand=origins" asks for the nested origins object read below.
        requestUrl = AppConstants.webBaseUrlSlash+AppConstants.cvBiodataQueryPath+
                AppConstants.memberTypeId+"&expand=origins";

        Log.i("Respon Profile", "_" + requestUrl);

        profileApi = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        currentCall = profileApi.fetchCatalog(requestUrl);

        currentCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                // Retrofit gives a body only for successful responses, so a null body is handled
                // as an HTTP error in the else branch. Callbacks run on the main thread, which is
                // why views and Toasts are used directly.
                if (response.body() != null) {
                    JSONArray array;

                    Log.i("Response tes", "biodata" + response.body().toString());
                    try {

                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        array = jsonObject.getJSONArray("items");

                        // An empty "items" list means the member has no biodata yet, so the screen
                        // is closed with a notice instead of showing an empty form.
                        if (array.length() == 0) {
                            Toast.makeText(getApplicationContext(), "Belum memiliki data diri ", Toast.LENGTH_LONG).show();
                            onBackPressed();
                        } else {

                            // Only the first item is used. getString throws JSONException for any
                            // missing key, so one absent field sends the whole load to the catch
                            // and the error panel.
                            profile.bioId = array.getJSONObject(0).getString("bio_id");
                            profile.statusId = array.getJSONObject(0).getString("status_id");
                            profile.religionId = array.getJSONObject(0).getString("religion_id");
                            profile.gender = array.getJSONObject(0).getString("gender");
                            profile.birthPlace = array.getJSONObject(0).getString("birth_place");
                            profile.birthDate = array.getJSONObject(0).getString("birth_date");
                            profile.child = array.getJSONObject(0).getString("child");
                            profile.originStatus = array.getJSONObject(0).getString("origin_status");
                            profile.shortBiography = array.getJSONObject(0).getString("short_biography");
                            profile.videoBiography = array.getJSONObject(0).getString("video_biography");
                            profile.bioAddress = array.getJSONObject(0).getString("bio_address");
                            profile.bioCountryId = array.getJSONObject(0).getString("bio_country_id");
                            profile.bioProvinceId = array.getJSONObject(0).getString("bio_province_id");
                            profile.bioCityId = array.getJSONObject(0).getString("bio_city_id");
                            profile.bioDistrict = array.getJSONObject(0).getString("bio_district");
                            profile.bioVillage = array.getJSONObject(0).getString("bio_village");
                            profile.creationDate = array.getJSONObject(0).getString("creation_date");
                            profile.creationId = array.getJSONObject(0).getString("creation_id");
                            profile.modifiedDate = array.getJSONObject(0).getString("modified_date");
                            profile.modifiedId = array.getJSONObject(0).getString("modified_id");
                            profile.updatedDate = array.getJSONObject(0).getString("updated_date");
                            profile.fullName = array.getJSONObject(0).getString("fullname");
                            profile.religionText = array.getJSONObject(0).getString("religion_text");
                            profile.statusText = array.getJSONObject(0).getString("status_text");
                            profile.country = array.getJSONObject(0).getString("country");
                            profile.province = array.getJSONObject(0).getString("province");
                            profile.city = array.getJSONObject(0).getString("city");
                            profile.email = array.getJSONObject(0).getString("email");
                            profile.phoneNumber = array.getJSONObject(0).getString("phone_number");
                            profile.originId = array.getJSONObject(0).getString("origin_id");
                            profile.birthPlaceName = array.getJSONObject(0).getString("birth_place_name");
                            profile.birthDateFormatted = array.getJSONObject(0).getString("birth_date_formatted");

                            // isNull is true for both an absent key and a JSON null; in that case
                            // the origin fields of profile are left untouched.
                            if (!array.getJSONObject(0).isNull("origins")) {
                                originEmpty = false;
                                JSONObject jsonObject1 = array.getJSONObject(0).getJSONObject("origins");

                                profile.originAddress = jsonObject1.getString("origin_address");
                                profile.originCountryId = jsonObject1.getString("origin_country_id");
                                profile.originProvinceId = jsonObject1.getString("origin_province_id");
                                profile.originCityId = jsonObject1.getString("origin_city_id");
                                profile.originDistrict = jsonObject1.getString("origin_district");
                                profile.originVillage = jsonObject1.getString("origin_village");
                                profile.originCountry = jsonObject1.getString("country");
                                profile.originProvince = jsonObject1.getString("province");
                                profile.originCity = jsonObject1.getString("city");

                            } else {
                                originEmpty = true;
                            }

                            // "hobby" must be present as an array, or the load fails through
                            // JSONException.
                            JSONArray array1 = array.getJSONObject(0).getJSONArray("hobby");

                            for (int i = 0; i < array1.length(); i++) {
                                Hobby hobby = new Hobby();
                                // Only the hobby name and publish flag are stored; the other fields are read but not kept
                                array1.getJSONObject(i).getString("hobby_id");
                                hobbyPublishes.add(array1.getJSONObject(i).getString("publish"));
                                array1.getJSONObject(i).getString("tag_id");
                                hobby.hobbyName = array1.getJSONObject(i).getString("hobby_name");
                                array1.getJSONObject(i).getString("tag_name");

                                hobbyNames.add(hobby.hobbyName);

                                profile.hobbies.add(hobby);
                            }

                            // The edit fields are filled only after every field and hobby has
                            // parsed, so a parse error never leaves a half-filled form.
                            dataLoaded = false;

                            showProfile();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        errorMessage = "JSON Error";
                        Toast.makeText(getApplicationContext(),errorMessage, Toast.LENGTH_SHORT).show();
                        showError();
                    }


                } else {
                    // Reads the error body line by line into one string, dropping the line breaks.
                    StringBuilder total = new StringBuilder();
                    BufferedReader r = new BufferedReader(new InputStreamReader(response.errorBody().byteStream()));
                    String line;
                    try {
                        while ((line = r.readLine()) != null) {
                            total.append(line);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        errorMessage = "JSON Error";
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        showError();
                    }

                    String errorResponse = total.toString();
                    errorMessage = ErrorMessages.errorMessage(response.code());

                    Log.i("Response tes bawah", requestUrl + "_"
                            + errorResponse + " 4 2 Error 1 " + response.code()
                    );

                    try {
                        // A 404 counts as no biodata yet only if its body parses as JSON with a
                        // "message" key. For example, a 404 with an HTML body throws JSONException
                        // and ends at the "JSON Error" panel instead.
                        if(response.code() == 404){
                            new JSONObject(errorResponse).getString("message");
                            Toast.makeText(getApplicationContext(), "Belum memiliki data diri ", Toast.LENGTH_LONG).show();
                            onBackPressed();
                            return;
                        }
                        // For every other status, ErrorMessages turns the code into the text shown
                        // on the panel.
                        errorMessage = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(getApplicationContext(),errorMessage, Toast.LENGTH_SHORT).show();
                        showError();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        errorMessage = "JSON Error";
                        Toast.makeText(getApplicationContext(),errorMessage, Toast.LENGTH_SHORT).show();
                        showError();
                    }


                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                errorMessage = "Time out, check your connection";
                Toast.makeText(getApplicationContext(),errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Response tes", " Error 2 " + t.toString());
                showError();
            }
        });
    }

    /**
     * Only the two text fields come from the form. Every other field is sent back as loaded by
     * fetchProfile. Hobbies are rebuilt from hobbyNames, each with its loaded publish flag.
     */
    private void saveProfile() {
        // Reads the two edit fields into profile so that the loaded copy matches what is sent.
        hideKeyboard();
        profile.shortBiography = profileEditText.getText().toString();
        profile.videoBiography = videoEditText.getText().toString();

        JsonArray hobbies = new JsonArray();
        // Each hobby pairs the name and the publish flag from the same index, sent under
        // "tag_name" and "publish".
        for (int i = 0; i < hobbyNames.size(); i++) {
            JsonObject hobby = new JsonObject();
            hobby.addProperty("publish", hobbyPublishes.get(i));
            hobby.addProperty("user_id", profile.userId);
            hobby.addProperty("tag_name", hobbyNames.get(i));

            hobbies.add(hobby);
        }

        JsonObject bioResponse = new JsonObject();
        bioResponse.add("hobbies", hobbies);
        // Both the biodata and the origin are always sent with publish set to 1.
        bioResponse.addProperty("publish", 1);
        bioResponse.addProperty("user_id", profile.userId);
        bioResponse.addProperty("status_id", profile.statusId);
        bioResponse.addProperty("religion_id", profile.religionId);
        bioResponse.addProperty("birth_place", profile.birthPlace);
        bioResponse.addProperty("birth_date", profile.birthDate);
        bioResponse.addProperty("child", profile.child);
        bioResponse.addProperty("origin_status", profile.originStatus);
        bioResponse.addProperty("short_biography",profile.shortBiography);
        bioResponse.addProperty("video_biography", profile.videoBiography);
        bioResponse.addProperty("bio_address",profile.bioAddress);
        bioResponse.addProperty("bio_country_id",profile.bioCountryId);
        bioResponse.addProperty("bio_province_id",profile.bioProvinceId);
        bioResponse.addProperty("bio_city_id",profile.bioCityId);
        bioResponse.addProperty("city",profile.city);
        bioResponse.addProperty("gender",profile.gender);
        // Sent under "birth_place_text", although it was read from "birth_place_name".
        bioResponse.addProperty("birth_place_text",profile.birthPlaceName);
        bioResponse.addProperty("bio_district",profile.bioDistrict);
        bioResponse.addProperty("bio_village",profile.bioVillage);
        bioResponse.addProperty("creation_id",profile.creationId);
        bioResponse.addProperty("fullname",profile.fullName);
        bioResponse.addProperty("phone_number",profile.phoneNumber);

        JsonObject originResponse = new JsonObject();
        originResponse.addProperty("publish", 1);
        originResponse.addProperty("origin_address",profile.originAddress);
        originResponse.addProperty("origin_country_id",profile.originCountryId);
        originResponse.addProperty("origin_province_id",profile.originProvinceId);
        originResponse.addProperty("origin_city_id",profile.originCityId);
        originResponse.addProperty("origin_district",profile.originDistrict);
        originResponse.addProperty("origin_village",profile.originVillage);
        originResponse.addProperty("creation_id",profile.creationId);
        originResponse.addProperty("modified_id",profile.modifiedId);

        BiodataOriginRequest request = new BiodataOriginRequest(bioResponse, originResponse);

        // Indeterminate and not cancelable, so the user waits for the reply; both callbacks
        // dismiss it.
        progressDialog = ProgressDialog.show(CVProfileSingkatVideoActivity.this, "", "Please Wait ...", true, false);

        profileApi = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);

        // bio_id and origin_id are added to the two objects only after the request wrapping them
        // was built.
        bioResponse.addProperty("bio_id",profile.bioId);
        originResponse.addProperty("origin_id",profile.originId);

        // The target biodata is chosen by the bioId in the path, so a save needs a loaded bioId.
        requestUrl = AppConstants.webBaseUrlSlash + AppConstants.cvBiodataPath+ "/" +profile.bioId;
        currentCall = profileApi.patchBiodata(requestUrl,request);

        currentCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A 2xx status with a null body only dismisses the dialog, with no message and no
                // preview update.
                if (response.isSuccessful()){
                    if(response.body() != null){

                        Log.i("Data", requestUrl
                                +"_"+response.body().toString());

                        try {
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            // Stores the ids the server returns; if either key is missing, the
                            // catch shows the error panel instead of the success Toast.
                            profile.originId = jsonObject.getString("origin_id");
                            profile.bioId = jsonObject.getString("bio_id");
                            dataLoaded = false;

                            showVideo();
                            Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_LONG).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            errorMessage = "Error Load JSON";
                            Toast.makeText(getApplicationContext(),errorMessage, Toast.LENGTH_SHORT).show();
                            Log.i("Respon country", "Error Json");
                            showError();
                        }
                    }
                }else {
                    // The error body is read only to be logged. The user sees the mapped message,
                    // and the form keeps the edited text.
                    try {
                        String errorResponse = response.errorBody().string();
                        Log.i("Data", errorResponse+"_"+response.code()+"_"+requestUrl);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getApplicationContext(),errorMessage, Toast.LENGTH_SHORT).show();
                }
                // Reached on every onResponse path, so the dialog never outlives the call.
                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                errorMessage = "Time out, check your connection";
                Toast.makeText(getApplicationContext(),errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon Provine" , "Provine by "+errorMessage);
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        currentCall.cancel();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cv_profile_singkat);
        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
        getSupportActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        saveLayout = (RelativeLayout) findViewById(R.id.rl_save);
        cancelLayout = (RelativeLayout) findViewById(R.id.rl_cancel);
        connectionLayout = (RelativeLayout) findViewById(R.id.rl_connection);
        progressBarLayout = (RelativeLayout) findViewById(R.id.rl_progres_bar);
        videoEditText = (EditText) findViewById(R.id.ed_video);
        profileEditText = (EditText) findViewById(R.id.ed_profile);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        errorText = (TextView) findViewById(R.id.tv_error);
        videoWebView = (WebView) findViewById(R.id.webview);
        shareSpinner = (Spinner) findViewById(R.id.sp_share);

        videoWebView.setWebViewClient(new WebViewClient());
        // JavaScript is turned on so that the embedded player page can run inside the WebView.
        videoWebView.getSettings().setJavaScriptEnabled(true);
        videoWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        videoWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Replaces the client set just above. Returning false lets the WebView load navigations
        // itself instead of passing them to another app.
        videoWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The spinner is set up before loading so that it is ready when the form appears.
        setupSpinner();
        reload();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated here; the toolbar shows only the home arrow enabled above.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow goes through onBackPressed, so it also cancels any request in
        // flight.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
