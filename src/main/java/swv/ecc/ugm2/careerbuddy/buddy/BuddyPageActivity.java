/*
 * Shows the current buddy's page using two independent network requests that loadBuddyData starts
 * together. The first request posts AppConstants.buddyIdKey to the find-buddies endpoint. It fills
 * the experience and reason texts, five NachoTextView fields and the verification banner, and it
 * alone decides whether the profile container or the retry panel appears. The second request
 * fetches the buddy detail record into string fields and hands them to populateProfile for the
 * images, name, position and rating, and its failures are only logged. A tap on the retry panel
 * either re-runs both requests or, for the re-login message, opens LogOutActivity.
 */
package swv.ecc.ugm2.careerbuddy.buddy;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.JsonObject;
import com.hootsuite.nachos.NachoTextView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import app.util.AppConstants;
import app.util.ErrorMessages;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import swv.ecc.ugm2.LogOutActivity;
import swv.ecc.ugm2.R;
import career.request.BuddyRequest;
import career.request.RetrofitFactory;
import career.request.TalentApi;

public class BuddyPageActivity extends AppCompatActivity {

    NachoTextView skillView,positionView,majorView,universityView,industryView;
    TextView experienceText,reasonText,nameText,industryText,totalTalentText,errorText;
    ImageView coverImage;
    CircleImageView profileImage;
    LinearLayout profileContainer,verificationLayout;
    RelativeLayout progressLayout,connectionLayout;
    /**
     * These start as empty strings so that populateProfile can compare the image paths against ""
     * and skip loading when none were received.
     */
    String photoUrl = "",headerUrl = "",name = "",positionCompany = "",averageRate = "",totalTalent = "";
    /**
     * errorMessage is written by the find-buddies callbacks and read by showError, while
     * profileError is only written to the log.
     */
    String workExperience,interestedJoin,errorMessage,profileError;
    String approvalStatus = "";
    RatingBar ratingBar;
    RecyclerView recyclerView;
    TalentApi apiService;
    Call<JsonObject> listCall;
    Call<JsonObject> profileCall;

    /**
     * Swaps the progress view for the tappable error panel. The click listener is replaced on
     * every call, and it reads errorMessage when tapped, not when the listener is set.
     */
    private void showError() {
        progressLayout.setVisibility(View.GONE);
        connectionLayout.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(errorMessage+"\nKlik untuk mencoba lagi.");

        connectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this exact re-login text leads to LogOutActivity and closes this page; any
                // other message, such as "JSON Error" or the timeout text, retries both requests.
                if(errorMessage.equals("Silakan untuk mengulangi login/masuk.")) {
                    startActivity(new Intent(getApplicationContext(),
                            LogOutActivity.class));
                    finish();
                } else {
                    loadBuddyData();
                }
            }
        });
    }

    /**
     * Resets the screen to its loading state first, so a retry from the error panel hides the
     * panel and the profile until a new response arrives.
     */
    private void loadBuddyData() {
        profileContainer.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        connectionLayout.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);

        BuddyRequest request = new BuddyRequest(AppConstants.buddyIdKey);
        apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        // Retrofit's isSuccessful covers status codes 200 to 299; any other status takes the else
        // branch with a message that ErrorMessages gives for that code.
        listCall = apiService.postBuddyRecord(AppConstants.webBaseUrlSlash + "cb/registered/v1/buddy/find-buddies",request);
        listCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if(response.isSuccessful()){
                    Log.i("DATA buddy page", response.body().toString());
                    try {
                        JSONObject personObj = new JSONObject(response.body().toString());
                        // Expects a "buddy" object holding work_experience, interested_join and
                        // approve, plus top-level arrays named skill, position, industry, major
                        // and university. Any missing key throws JSONException and leads to the
                        // "JSON Error" panel, even if some views were already set.
                        JSONObject careerObj = personObj.getJSONObject("buddy");
                        experienceText.setText(careerObj.getString("work_experience"));
                        reasonText.setText(careerObj.getString("interested_join"));
                        approvalStatus = careerObj.getString("approve");

                        ArrayList<String> skillList = new ArrayList<>(),positionList = new ArrayList<>(),
                                industryList = new ArrayList<>(),majorList = new ArrayList<>(), universityList = new ArrayList<>();

                        // The array is looked up by key again on every pass, and an empty array
                        // leaves its list empty.
                        for( int i=0;i < personObj.getJSONArray("skill").length();i++) {
                            skillList.add(personObj.getJSONArray("skill").getString(i));
                        }

                        for( int i=0;i < personObj.getJSONArray("position").length();i++) {
                            positionList.add(personObj.getJSONArray("position").getString(i));
                        }

                        for( int i=0;i < personObj.getJSONArray("industry").length();i++) {
                            industryList.add(personObj.getJSONArray("industry").getString(i));
                        }

                        for( int i=0;i < personObj.getJSONArray("major").length();i++) {
                            majorList.add(personObj.getJSONArray("major").getString(i));
                        }

                        for( int i=0;i < personObj.getJSONArray("university").length();i++) {
                            universityList.add(personObj.getJSONArray("university").getString(i));
                        }

                        // Uses the List overload of NachoTextView.setText, so each entry is passed
                        // to the view separately instead of being joined into one string.
                        skillView.setText(skillList);
                        positionView.setText(positionList);
                        industryView.setText(industryList);
                        majorView.setText(majorList);
                        universityView.setText(universityList);

                        // Only the exact string "1" counts as approved and hides the verification
                        // banner; "0", an empty string or any other value shows it.
                        if(approvalStatus.equals("1")) {
                            verificationLayout.setVisibility(View.GONE);
                        } else {
                            verificationLayout.setVisibility(View.VISIBLE);
                        }

                        progressLayout.setVisibility(View.GONE);
                        profileContainer.setVisibility(View.VISIBLE);
                        // Returning here skips the log line below, which only the two error paths
                        // reach.
                        return;

                    } catch (JSONException e) {
                        e.printStackTrace();
                        errorMessage = "JSON Error";
                        showError();
                    }
                } else {
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    showError();
                }

                Log.i("Respon", errorMessage);

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                errorMessage = "Time out, check your connection";
                showError();
                Log.i("Respon List Vac Com", errorMessage);
            }
        });


        // The buddy id is appended directly after buddyDetailPath, with no separator added, and it
        // is the same key that was sent in the find-buddies body.
        final String URL = AppConstants.webBaseUrlSlash + AppConstants.buddyDetailPath + AppConstants.buddyIdKey;
        Log.i("DATA ini", URL);

        // Enqueued right after the find-buddies call, so the two responses can arrive in either
        // order, and populateProfile does not wait on the first request.
        profileCall = apiService.fetchStatus(URL);
        profileCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if(response.isSuccessful()){
                    Log.i("DATA", response.body().toString());
                    try {
                        JSONObject profileObj = new JSONObject(response.body().toString());
                        photoUrl = profileObj.getString("photo");
                        headerUrl = profileObj.getString("header");
                        name = profileObj.getString("name");
                        // Position and company share one text, separated by a line break.
                        positionCompany = profileObj.getString("position")+"\n"+profileObj.getString("company");
                        averageRate = profileObj.getString("average_rate");
                        workExperience = profileObj.getString("work_experience");
                        interestedJoin = profileObj.getString("interested_join");
                        totalTalent = profileObj.getString("total_talent");

                        populateProfile();
                        return;

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A detail failure never calls showError, so the images, name and rating
                        // keep whatever the layout set while the find-buddies part may still
                        // display normally.
                        profileError = "JSON Error";
                    }

                } else {
                    profileError = ErrorMessages.errorMessage(response.code());
                }

                Log.i("Respon", profileError);

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                profileError = "Time out, check your connection";
                Log.i("Respon List Vac Com", profileError);
            }
        });
    }

    /**
     * Called only after the detail response has parsed in full, so every string read here comes
     * from that response.
     */
    private void populateProfile() {
        if(!headerUrl.equals("")) {
            String headerImage = AppConstants.webHost+headerUrl;

            // cover_buddy is shown while the image loads and on error, and the header is
            // centre-cropped to fill 250 by 150.
            Picasso.get().load(headerImage)
                    .placeholder(R.drawable.cover_buddy)
                    .error(R.drawable.cover_buddy)
                    .resize(250,150)
                    .centerCrop()
                    .into(coverImage);
        }

        if(!photoUrl.equals("")) {
            String profImage = AppConstants.webHost+photoUrl;

            // The photo is resized to 150 by 150 without a crop and drawn into the
            // CircleImageView.
            Picasso.get().load(profImage)
                    .placeholder(R.drawable.ic_img_people_dummy)
                    .error(R.drawable.ic_img_people_dummy)
                    .resize(150,150)
                    .into(profileImage);
        }

        nameText.setText(name);
        industryText.setText(!positionCompany.equals("-") ? positionCompany : "");
        totalTalentText.setText(totalTalent);
        // "-" means no rating and gives 0. Any other non-numeric text also gives 0.
        float rating;
        try {
            rating =  averageRate.equals("-") ? 0 : Float.parseFloat(averageRate);
        } catch (NumberFormatException e) {
            rating = 0;
        }

        // Example: an average_rate of "4.5" sets the bar to 4.5.
        ratingBar.setRating(rating);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow behaves like the back key.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buddy_page_layout);

        Toolbar sayWhenToolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(sayWhenToolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        final CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout)findViewById(R.id.toolbar_collapse);
        AppBarLayout mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        // Shows the title only while the app bar is fully collapsed
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // isShow records whether the title is currently set, so the blank title is written
            // once, on leaving the collapsed state, and not on every scroll step.
            boolean isShow = true;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The range is read on the first callback and cached, and verticalOffset runs from
                // 0 when the bar is fully expanded down to minus that range when it is fully
                // collapsed.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // Example: with a range of 300, an offset of -300 sums to 0 and the title appears,
                // while at -299 the title is blanked.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbarLayout.setTitle("Buddy Page");
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbarLayout.setTitle(" ");
                    isShow = false;
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                linearLayoutManager.getOrientation());
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.line_divider_newsfeed));
        recyclerView.addItemDecoration(dividerItemDecoration);

        skillView = (NachoTextView) findViewById(R.id.nacho_text_skill);
        positionView = (NachoTextView) findViewById(R.id.nacho_text_position);
        majorView = (NachoTextView) findViewById(R.id.nacho_text_major);
        universityView = (NachoTextView) findViewById(R.id.nacho_text_university);
        industryView = (NachoTextView) findViewById(R.id.nacho_text_industry);

        experienceText = (TextView) findViewById(R.id.tv_experience);
        reasonText = (TextView) findViewById(R.id.tv_reason);

        coverImage = (ImageView) findViewById(R.id.expandedImage);
        profileImage = (CircleImageView) findViewById(R.id.imgProf);
        nameText = (TextView) findViewById(R.id.tvName);
        industryText = (TextView) findViewById(R.id.tvIndustri);
        totalTalentText = (TextView) findViewById(R.id.tv_total_talent);
        verificationLayout = (LinearLayout) findViewById(R.id.ll_status_verifikasi);
        ratingBar = (RatingBar) findViewById(R.id.rating);
        profileContainer = (LinearLayout) findViewById(R.id.linContainProfil);
        progressLayout = (RelativeLayout) findViewById(R.id.rl_progres_bar);
        connectionLayout = (RelativeLayout) findViewById(R.id.rl_connection);
        errorText = (TextView) findViewById(R.id.tv_error);

        // All views must be bound before this call, because loadBuddyData changes the progress,
        // error and profile views at once.
        loadBuddyData();

        RelativeLayout rlMyTalent = (RelativeLayout) findViewById(R.id.rlMyTalent);
        rlMyTalent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If MyTalentActivity is already in this task, FLAG_ACTIVITY_CLEAR_TOP closes
                // every activity above it, this page included.
                startActivity(new Intent(getApplicationContext(), MyTalentActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });
    }
}
