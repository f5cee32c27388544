/*
 * Loads the signed-in member's profile and shows it, along with check icons for three verification
 * steps. loadProfile puts the screen into a progress state, and fetchData then sends three
 * independent asynchronous requests: profile data, CV and email status, and assessment status. The
 * profile callback fills the string and skill fields and calls showContent, which renders them and
 * stores the member id. Every profile failure sets errorMessage and calls showError, whose tap
 * handler either logs out or runs loadProfile again. The two status callbacks each overwrite their
 * own flags and call updateVerificationIcons, so the icons reflect whichever responses have
 * arrived, in any order.
 */
package app.profile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.hootsuite.nachos.NachoTextView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util.AppConstants;
import app.util.ErrorMessages;

import swv.ecc.ugm2.LogOutActivity;
import swv.ecc.ugm2.ProfileMemberActivity;
import swv.ecc.ugm2.R;
import career.request.RetrofitFactory;
import career.request.TalentApi;

public class ProfileMemberFragment extends Fragment {

    RelativeLayout progressLayout;
    RelativeLayout connectionLayout;
    LinearLayout contentLayout;
    ImageView emailCheckIcon;
    ImageView cvCheckIcon;
    ImageView assessmentCheckIcon;
    LinearLayout verificationLayout;
    /**
     * These flags hold the server's string values, where "0" hides the matching icon and any other
     * value shows it. loadProfile does not reset them, so on a retry they keep the last received
     * values until new responses replace them.
     */
    String emailVerified = "0";
    String cvCompleted = "0";
    String assessmentStatus = "0";
    TextView errorText;
    /**
     * showError reads this both to display the message and to choose between logging out and
     * retrying, so it must be set before each showError call.
     */
    String errorMessage = "";
    TextView lastEduText;
    TextView lastJobText;
    TextView addressText;
    TextView shortProfileText;
    NachoTextView hardSkillsView;
    NachoTextView softSkillsView;

    /**
     * Both are created in loadProfile, and saveMemberId writes through the editor, so loadProfile
     * must run before any profile response is handled.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    String memberId = "";
    String lastJob = "";
    String lastEdu = "";
    String address = "";
    String shortBiography = "";
    String videoBiography;
    String birthDate;
    String lastJobCompanyId;
    String lastEduCompanyId;
    /**
     * loadProfile replaces these lists with empty ones, so a retry starts from empty lists and
     * does not add to the previous response's skills.
     */
    ArrayList<String> hardSkills = new ArrayList<>();
    ArrayList<String> softSkills = new ArrayList<>();

    TalentApi apiService;
    Call<JsonObject> profileCall;
    Call<JsonObject> verificationCall;
    Call<JsonObject> statusCall;

    /**
     * Swaps the progress view for the content view and fills it from the fields set by the profile
     * callback. Address and biography go through Html.fromHtml, so any markup in them is rendered
     * rather than shown as text.
     */
    private void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        connectionLayout.setVisibility(View.GONE);
        lastEduText.setText(lastEdu);
        lastJobText.setText(lastJob);
        addressText.setText(Html.fromHtml(address));
        shortProfileText.setText(Html.fromHtml(shortBiography));
        hardSkillsView.setText(hardSkills);
        softSkillsView.setText(softSkills);

        saveMemberId();
    }

    /**
     * The click listener is replaced on every call, so a tap always acts on the errorMessage value
     * current at that time.
     */
    private void showError() {
        progressLayout.setVisibility(View.GONE);
        connectionLayout.setVisibility(View.VISIBLE);
        errorText.setText(errorMessage + "\nKlik untuk mencoba lagi.");
        connectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this exact text leads to LogOutActivity. Any other message, including
                // status text copied from the server, retries the whole load.
                if (errorMessage.equals("Silakan untuk mengulangi login/masuk.")) {
                    Intent intent = new Intent(getActivity(), LogOutActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                } else loadProfile();
            }
        });
    }

    /**
     * Called from both status callbacks, so it can run twice per load, each time using whatever
     * the other flags hold at that moment.
     */
    private void updateVerificationIcons() {

        if (assessmentStatus.equals("0")) assessmentCheckIcon.setVisibility(View.GONE);
        else assessmentCheckIcon.setVisibility(View.VISIBLE);

        if (emailVerified.equals("0")) emailCheckIcon.setVisibility(View.GONE);
        else emailCheckIcon.setVisibility(View.VISIBLE);

        if (cvCompleted.equals("0")) cvCheckIcon.setVisibility(View.GONE);
        else cvCheckIcon.setVisibility(View.VISIBLE);

        // The whole layout is hidden only when all three flags are exactly "1". For example, flags
        // "1", "1", "2" show all three icons but keep the layout visible.
        if (cvCompleted.equals("1") && emailVerified.equals("1") & assessmentStatus.equals("1"))
            verificationLayout.setVisibility(View.GONE);
        else verificationLayout.setVisibility(View.VISIBLE);

        Log.i("Profile Member", assessmentStatus + "-" + emailVerified + "-" + cvCompleted);

    }

    /**
     * Entry point for both the first load and every retry from the error view. The icons start
     * hidden and are shown again only by updateVerificationIcons.
     */
    private void loadProfile() {
        preferences = getActivity().getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        contentLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        connectionLayout.setVisibility(View.GONE);
        emailCheckIcon.setVisibility(View.GONE);
        cvCheckIcon.setVisibility(View.GONE);
        assessmentCheckIcon.setVisibility(View.GONE);

        apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);

        hardSkills = new ArrayList<>();
        softSkills = new ArrayList<>();

        fetchData();
    }

    private void fetchData() {

        // The profile URL is built only from constants. Any member-specific identity has to come
        // from the session held by the Retrofit client.
        String profileDataUrl = AppConstants.webBaseUrlSlash + AppConstants.profileDataPath + AppConstants.profileDataSuffix;
        Log.i("Profile Member xxx", "-" + profileDataUrl);
        profileCall = apiService.fetchCatalog(profileDataUrl);
        profileCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call,
                                   Response<JsonObject> response) {
                // Retrofit gives a null body for unsuccessful HTTP responses, and that case is
                // reported with the message for code 401.
                if (response.body() != null) {
                    Log.i("Profile Member frag", response.body().toString());
                    try {
                        // The Gson tree is turned back into text and parsed with org.json. A
                        // missing key makes getString or getJSONObject throw JSONException, which
                        // lands in the catch below.
                        JSONObject responseJSON = new JSONObject(response.body().toString());

                        String loginStatus = responseJSON.getString("status");
                        // A body with any other status shows that status text in the error view.
                        if (loginStatus.equals("data ditemukan")) {
                            JSONObject profileData = responseJSON.getJSONObject("data");
                            lastJob = profileData.getString("last_job");
                            memberId = profileData.getString("member_id");
                            lastJobCompanyId = profileData.getString("last_job_company_id");
                            lastEdu = profileData.getString("last_edu");
                            lastEduCompanyId = profileData.getString("last_edu_company_id");
                            address = profileData.getString("address");
                            shortBiography = profileData.getString("short_biography");
                            // Only the biography has the literal text "null" replaced with "-".
                            // The other fields are shown exactly as received.
                            if (shortBiography.equals("null")) shortBiography = "-";
                            videoBiography = profileData.getString("video_biography");
                            birthDate = profileData.getString("birth_date");

                            // Skill names are appended to the lists that loadProfile emptied, one
                            // entry per array element, in array order.
                            JSONArray softskills = profileData.getJSONArray("softskill");
                            for (int i = 0; i < softskills.length(); i++)
                                softSkills.add(softskills.getJSONObject(i).getString("skill_name"));

                            JSONArray hardskills = profileData.getJSONArray("hardskill");
                            for (int i = 0; i < hardskills.length(); i++)
                                hardSkills.add(hardskills.getJSONObject(i).getString("skill_name"));

                            showContent();
                        } else {
                            errorMessage = loginStatus;
                            showError();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Any malformed body or missing key ends here with one generic message.
                        errorMessage = "JSON Parse Error";
                        showError();
                        Log.i("Profile Member frag", "json error");
                    }
                } else {
                    errorMessage = ErrorMessages.errorMessage(401);
                    showError();
                    Log.i("Profile Member frag", AppConstants.sessionCookie + "-" + "\n" + response);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call,
                                  Throwable t) {
                // Every transport failure, not only a timeout, is reported with this message.
                errorMessage = "Time Out Connection";
                showError();
                Log.i("Profile Member frag", "time out");
            }
        });

        // Failures of this request are silent. The CV and email icons then stay hidden, and the
        // verification layout keeps its previous visibility.
        String checkCvVerificationUrl = AppConstants.webBaseUrlSlash
                + AppConstants.uncompleteTaskPath
                + AppConstants.memberTypeId;
        verificationCall = apiService.fetchCatalog(checkCvVerificationUrl);
        verificationCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (response.body() != null) {
                    try {
                        JSONObject responseJSON = new JSONObject(response.body().toString());
                        cvCompleted = responseJSON.getString("isCvCompleted");
                        emailVerified = responseJSON.getString("isEmailVerified");

                        updateVerificationIcons();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });

        // This request is a form POST carrying the session token, unlike the two GET-style calls
        // above.
        String personalAssessmentStatusUrl = AppConstants.apiBaseUrl + AppConstants.personalAssessmentStatusPath;

        // Hashtable rejects null values, so a null AppConstants.sessionCookie throws
        // NullPointerException here before any request is sent.
        Map<String, String> data = new Hashtable<>();
        data.put("token", AppConstants.sessionCookie);
        statusCall = apiService.postFormFields(personalAssessmentStatusUrl, data);

        statusCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.body() != null) {
                    try {
                        JSONObject responseJSON = new JSONObject(response.body().toString());
                        // The assessment flag is read from the status_int key. Like the other
                        // status request, failure or a parse error leaves the icons unchanged.
                        assessmentStatus = responseJSON.getString("status_int");
                        updateVerificationIcons();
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
     * commit writes synchronously on the calling thread. The id is also published to a static
     * field, and photo changes in ProfileMemberActivity are enabled only after a successful
     * profile load.
     */
    private void saveMemberId() {
        preferencesEditor.putString("profile_member_id_login", memberId);
        preferencesEditor.commit();
        AppConstants.placeholderW = memberId;
        ProfileMemberActivity.canChangePhoto = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Every view field is assigned here, and the other methods use them without null checks,
        // so they are valid only after this runs.
        View view = inflater.inflate(R.layout.fragment_profile_member, container, false);
        verificationLayout = (LinearLayout) view.findViewById(R.id.ll_all_verifi);
        progressLayout = (RelativeLayout) view.findViewById(R.id.rl_progres_bar);
        connectionLayout = (RelativeLayout) view.findViewById(R.id.rl_connection);
        errorText = (TextView) view.findViewById(R.id.tv_error);
        contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
        emailCheckIcon = (ImageView) view.findViewById(R.id.im_check_email);
        cvCheckIcon = (ImageView) view.findViewById(R.id.im_check_cv);
        assessmentCheckIcon = (ImageView) view.findViewById(R.id.im_check_assesment);
        lastEduText = (TextView) view.findViewById(R.id.tv_last_edu);
        lastJobText = (TextView) view.findViewById(R.id.tv_last_job);
        addressText = (TextView) view.findViewById(R.id.tv_address);
        shortProfileText = (TextView) view.findViewById(R.id.tv_short_profile);
        hardSkillsView = (NachoTextView) view.findViewById(R.id.nacho_text_hard);
        softSkillsView = (NachoTextView) view.findViewById(R.id.nacho_text_soft);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // From API 21 the method is called directly. It stops the soft keyboard from opening when
        // a chip view gains focus, so the skill views act as display only.
        if (Build.VERSION.SDK_INT >= 21) {
            hardSkillsView.setShowSoftInputOnFocus(false);
            softSkillsView.setShowSoftInputOnFocus(false);


        } else {
            // Older platforms: reach setShowSoftInputOnFocus through reflection
            try {
                final Method setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", new Class[]{boolean.class});
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(hardSkillsView, false);

                final Method setShowSoftInputOnFocus2 = EditText.class.getMethod("setShowSoftInputOnFocus", new Class[]{boolean.class});
                setShowSoftInputOnFocus2.setAccessible(true);
                setShowSoftInputOnFocus2.invoke(softSkillsView, false);
            } catch (Exception e) {
                // ignore
            }
        }
        // Loading starts only after onCreateView has bound the views the callbacks write to.
        loadProfile();
    }
}
