/*
 * Shows one talent's buddy profile as a card, picked by an index into the static id and param
 * lists of TalentFindBuddyDetailActivity. onCreateView binds the views, then onActivityCreated
 * reads the arguments, builds the request url, wires the buttons and calls loadDetail, which shows
 * a progress view and runs fetchDetail. A fully parsed response fills the shared detail object and
 * goes to bindDetail; any other outcome goes to showConnectionError, whose tap retries. From the
 * card, a talent with status "no" can be chosen through chooseBuddy, and a "waiting" request can
 * be withdrawn through showCancelDialog and cancelRequest, each refreshing the button through
 * updateChooseStatus on success.
 */
package app.buddy;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.hootsuite.nachos.NachoTextView;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import swv.ecc.ugm2.LogOutActivity;
import swv.ecc.ugm2.R;
import swv.ecc.ugm2.careerbuddy.talent.TalentFindBuddyDetailActivity;
import career.request.TalentApi;
import career.request.RetrofitFactory;
import career.request.BuddyTalentUserRequest;
import career.request.BuddyRequest;
import app.util.AppConstants;
import app.util.ErrorMessages;
import model.Talent;
import model.Company;
import model.Education;

public class TalentBuddyDetailFragment extends Fragment{
    /**
     * searchQuery, filter and talentParam go into the query string of url; talentId is the value
     * sent when choosing this talent.
     */
    String talentId = "", searchQuery = "", filter = "";
    /**
     * Holds the detail request address built in onActivityCreated; chooseBuddy reassigns it to the
     * choose address.
     */
    String url = "";
    /**
     * Last text shown to the user, written by the request callbacks and read by
     * showConnectionError both for its label and for the login check.
     */
    String message = "";
    String talentParam = "";
    /**
     * Index from the "pos" argument, used both to pick entries from the static lists and as the
     * offset query value.
     */
    int position = 0;
    TextView nameText, positionText, industryText, likeText, talentText, lastJobText, lastCompanyText, shortProfileText, videoLabel, statusText;
    RatingBar ratingBar;
    RelativeLayout cardLayout, connectionLayout, progressLayout, emptyLayout, chooseButton, viewLayout, closeLayout;
    LinearLayout chooseBackground;
    TalentApi apiService;
    /**
     * The most recent fetch or choose request, kept so onDestroyView can cancel it; cancelRequest
     * uses its own local call instead.
     */
    Call<JsonObject> call;
    ProgressDialog loadingDialog;
    NachoTextView skillTags, positionTags, majorTags, universityTags, industryTags;
    TextView errorText;
    ImageView photoView;
    /**
     * The profile being shown. loadDetail replaces it with a fresh Talent before each fetch, and
     * the choose and cancel callbacks update its status in place.
     */
    Talent detail = new Talent();
    WebView videoWebView;
    /**
     * Taken from the "nav" object of the detail response.
     */
    String nextUrl, prevUrl;

    public TalentBuddyDetailFragment() {
        // Required empty public constructor
    }

    /**
     * The keys "pos" and "filter" must match the ones read back in onActivityCreated.
     */
    public static TalentBuddyDetailFragment newInstance(int position, String filter){
        TalentBuddyDetailFragment fragmentFirst = new TalentBuddyDetailFragment();
        Bundle args = new Bundle();
        args.putInt("pos", position);
        args.putString("filter", filter);
        // The framework keeps arguments across re-creation of the fragment, unlike fields set on
        // the instance, which is why the constructor stays empty and values travel in the Bundle.
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    /**
     * Only binds views. Listeners and the first load are set up in onActivityCreated, which depends on these
     * fields being bound.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate (R.layout.fragment_talent_buddy_detail, container, false);
        chooseBackground = (LinearLayout) view.findViewById(R.id.bg_ll_choose);
        chooseButton = (RelativeLayout) view.findViewById(R.id.rl_btn_choose);
        viewLayout = (RelativeLayout) view.findViewById(R.id.rl_view);
        closeLayout = (RelativeLayout) view.findViewById(R.id.rl_close);
        statusText = (TextView) view.findViewById(R.id.tv_status_buddy);
        cardLayout = (RelativeLayout) view.findViewById(R.id.rl_card);
        connectionLayout = (RelativeLayout) view.findViewById(R.id.rl_connection);
        progressLayout = (RelativeLayout) view.findViewById(R.id.rl_progres_bar);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.rl_empty);
        errorText = (TextView) view.findViewById(R.id.tv_error);

        skillTags = (NachoTextView) view.findViewById(R.id.nacho_text_skill);
        positionTags = (NachoTextView) view.findViewById(R.id.nacho_text_position);
        majorTags = (NachoTextView) view.findViewById(R.id.nacho_text_major);
        universityTags = (NachoTextView) view.findViewById(R.id.nacho_text_university);
        industryTags = (NachoTextView) view.findViewById(R.id.nacho_text_industry);

        photoView = (ImageView) view.findViewById(R.id.im_people);
        nameText = (TextView) view.findViewById(R.id.tv_name);
        positionText = (TextView) view.findViewById(R.id.tv_position);
        industryText = (TextView) view.findViewById(R.id.tv_industri);
        likeText = (TextView) view.findViewById(R.id.tv_like);
        talentText = (TextView) view.findViewById(R.id.tv_talent);
        ratingBar = (RatingBar) view.findViewById(R.id.rating);
        shortProfileText = (TextView) view.findViewById(R.id.tv_short_profile);
        lastJobText = (TextView) view.findViewById(R.id.tv_last_job);
        lastCompanyText = (TextView) view.findViewById(R.id.tv_last_company);
        LinearLayout karirLayout = (LinearLayout) view.findViewById(R.id.ll_karir);
        LinearLayout akademikLayout = (LinearLayout) view.findViewById(R.id.ll_akademik);

        videoLabel = (TextView) view.findViewById(R.id.tv_video_label);
        videoWebView = (WebView) view.findViewById(R.id.webview);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancelling makes Retrofit report onFailure for the pending call; fetchDetail's onFailure
        // sees isCanceled and returns, so no error view is touched after the views are gone.
        if (call != null) call.cancel();
        super.onDestroyView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs after onCreateView, so the bound views are ready for listeners and for loadDetail.
     * getArguments must be non-null here, which newInstance ensures.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        position = getArguments().getInt("pos", 0);
        filter = getArguments().getString("filter", "");

        // position must be a valid index into both TalentFindBuddyDetailActivity.items and
        // titles. The two lists must stay in the same order so that the id and the param
        // describe one talent.
        talentId = TalentFindBuddyDetailActivity.items.get(position);
        talentParam = TalentFindBuddyDetailActivity.titles.get(position);
        // Example: with searchQuery still empty, filter "it", position 3 and talentParam "abc",
        // the query part is "search=&filter=it&offset=3&talent=abc". Values are appended as given,
        // without encoding.
        url = AppConstants.webBaseUrlSlash+AppConstants.buddyDetailsTestPath+"search="+searchQuery+"&filter="+filter+"&offset="+position+"&talent="+talentParam;
        Log.i("disini cek", talentId+"url_"+url);

        // Only "no" and "waiting" trigger an action; for other statuses the click does nothing,
        // and updateChooseStatus also disables the button for them.
        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(detail.status.equals("no")){
                    chooseBuddy();
                } else if (detail.status.equals("waiting")){
                    showCancelDialog();
                }
            }
        });
        viewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getActivity(), "view", Toast.LENGTH_SHORT).show();
            }
        });
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close goes through the activity's back handling, so it behaves like the system
                // back key.
                getActivity().onBackPressed();
            }
        });


        loadDetail();
    }

    /**
     * Maps detail.status to the button look. "no" and "waiting" stay fully opaque and enabled,
     * labelled Choose and Waiting; "rejected" and "canceled" are dimmed to alpha 128 of 255 and
     * disabled; any other value is disabled but shown opaque with the approve background.
     * detail.status must be non-null before this runs.
     */
    private void updateChooseStatus(){
        if(detail.status.equals("no")){
            chooseBackground.getBackground().setAlpha(255);
            chooseButton.setEnabled(true);
            statusText.setText("Choose");
        } else if (detail.status.equals("waiting")) {
            chooseBackground.getBackground().setAlpha(255);
            chooseButton.setEnabled(true);
            statusText.setText("Waiting");
        } else {
            chooseBackground.getBackground().setAlpha(128);
            chooseButton.setEnabled(false);
            if (detail.status.equals("rejected")) {
                statusText.setText("Rejected");
            } else if (detail.status.equals("canceled")) {
                statusText.setText("Canceled");
            } else {
                statusText.setText("Approve");
                chooseBackground.getBackground().setAlpha(255);
                chooseBackground.setBackgroundResource(R.drawable.bg_approve_rounded);
            }
        }

    }

    /**
     * Withdraws the pending request identified by detail.buddyTalentId, which in this class is set
     * only by chooseBuddy's success path. The call is local, so onDestroyView does not cancel it;
     * its callbacks return early once the fragment is detached.
     */
    private void cancelRequest(){
        BuddyTalentUserRequest request = new BuddyTalentUserRequest(detail.buddyTalentId);

        String url = AppConstants.webBaseUrlSlash+AppConstants.talentCancelPath;

        TalentApi apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);

        // Indeterminate and not cancelable by the user, so the dialog closes only through the
        // dismiss calls in the callbacks; the empty cancel listener does nothing.
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", "Please Wait ...", true, false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        });

        Call<JsonObject> call = apiService.postBuddyTalent(url, request);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Returns before touching views or showing toasts if the fragment was detached
                // while the request ran.
                if (getActivity() == null) return;
                if (response.isSuccessful ()) {
                    if (response.body() != null) {
                        try {
                            JSONObject jsonData = new JSONObject(response.body().toString());

                            Log.i("Cek data cancel", "-" + jsonData.toString());

                            String status = jsonData.getString("status");
                            message = jsonData.getString("message");

                            // Only "sukses" marks the request canceled and dims the button; the
                            // server's message is toasted either way.
                            if (status.equals("sukses")) {
                                detail.status = "canceled";
                                updateChooseStatus();
                            }
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.i("Respon Talent Detail","Error" + response.code());
                        // A successful status with a null body and an HTTP error status both turn
                        // the status code into text through ErrorMessages.
                        message = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    message = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (getActivity() == null) return;
                dialog.dismiss();
                Log.v("Response tes", " Error 2 "+t.toString());
                Toast.makeText(getActivity(), "Time out, check your connection", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends talentId to the choose endpoint. On "sukses", the response's data object supplies the
     * talent label and the new buddy_talent_id, status becomes waiting, the button is refreshed
     * and the waiting dialog opens. Storing the request in call lets onDestroyView cancel it.
     */
    private void chooseBuddy(){
        BuddyRequest buddyRequest = new BuddyRequest(talentId);

        url = AppConstants.webBaseUrlSlash+ AppConstants.chooseBuddyPath;
        apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);

        loadingDialog = ProgressDialog.show(getActivity(), "", "Please Wait ...", true, false);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        });
        call = apiService.postBuddy(url, buddyRequest);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject jsonData = new JSONObject(response.body().toString());
                            String status = jsonData.getString("status");
                            // A success status without a data object, or without either key,
                            // throws JSONException, which is only logged; the loading dialog is
                            // still dismissed at the end of onResponse.
                            if (status.equals("sukses")) {
                                JSONObject dataObj = jsonData.getJSONObject("data");
                                detail.talents = dataObj.getString("talents");
                                detail.status = "waiting";
                                detail.buddyTalentId = dataObj.getString("buddy_talent_id");
                                updateChooseStatus();
                                showWaitingDialog();
                            } else {
                                message = "Gagal memilih Buddy";
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.i("Respon Talent Detail","Error" + response.code());
                        message = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The error body is expected to be a JSON array whose first object carries
                    // message, for example [{"message":"..."}]. If reading or parsing fails,
                    // message keeps whatever it held before and that text is toasted.
                    try {
                        JSONArray array = new JSONArray(response.errorBody().string());
                        message = array.getJSONObject(0).getString("message");
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (getActivity() == null) return;
                loadingDialog.dismiss();
                Log.v("Response tes", " Error 2 "+t.toString());
                Toast.makeText(getActivity(), "Time out, check your connection", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Loads the profile from url into detail. Success binds the card, and a null body, an error
     * status or bad JSON shows the retry view.
     */
    private void fetchDetail(){
        Log.i("Respon Talent Detail","url_"+url);

        apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);

        call = apiService.fetchCatalog(url);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful ()) {
                    if (response.body() != null){
                        Log.i("Data", response.body().toString());
                        try{
                            JSONObject resultObj = new JSONObject(response.body().toString());
                            JSONObject data = resultObj.getJSONObject("data");

                            // Each getString key here is required; a missing one raises
                            // JSONException and the catch below leads to the retry view. likes is
                            // not read from the response and is fixed at "0".
                            detail.buddyId = data.getString("buddy_id");
                            detail.name = data.getString("name");
                            detail.company = data.getString("company");
                            detail.position = data.getString("position");
                            detail.likes = "0";
                            detail.talents = data.getString("talents");
                            // Spaces in the photo path are escaped, so "img/a b.jpg" becomes the
                            // base plus "img/a%20b.jpg"; other characters pass through unchanged.
                            detail.photoUrl = AppConstants.webBaseUrlSlash+data.getString("photo").replace(" ", "%20");
                            // The "choosen" value is what updateChooseStatus and the choose button
                            // listener later compare against.
                            detail.status = data.getString("choosen");
                            detail.rating = data.getString("rate");
                            detail.bio = data.getString("bio");
                            detail.videoBio = data.getString("video_bio");
                            detail.domicile = data.getString("domisili");

                            //get data educations
                            if(data.optJSONObject("education") != null) {
                                JSONArray edArray = data.getJSONArray("education");
                                ArrayList<Education> educations = new ArrayList<>();
                                // Each entry must have school, date, type and major keys, or
                                // getString throws and the whole load fails.
                                for(int i=0; i<edArray.length();i++){
                                    Education ed = new Education();
                                    ed.universityName = edArray.getJSONObject(i).getString("school");
                                    ed.finishedDate = edArray.getJSONObject(i).getString("date");
                                    edArray.getJSONObject(i).getString("type");
                                    ed.majorName = edArray.getJSONObject(i).getString("major");
                                    educations.add(ed);
                                }
                                detail.educations = educations;
                            } else {
                                Log.i("Respon","JSON Education gak ada");
                            }

                            //get data works
                            if(data.optJSONObject("job") != null) {
                                JSONArray workArray = data.getJSONArray("job");
                                ArrayList<Company> jobs = new ArrayList<>();
                                // Each entry must have company, date and position keys, or
                                // getString throws and the whole load fails.
                                for(int j=0; j<workArray.length();j++){
                                    Company job = new Company();
                                    job.name = workArray.getJSONObject(j).getString("company");
                                    job.date = workArray.getJSONObject(j).getString("date");
                                    workArray.getJSONObject(j).getString("position");
                                    jobs.add(job);
                                }
                                detail.jobs = jobs;
                            } else {
                                Log.i("Respon","JSON job gak ada");
                            }

                            // The lists start empty, so a response with no filter object, or
                            // without a given sub-array, binds empty tag fields rather than
                            // keeping older values.
                            ArrayList<String> skills = new ArrayList<>();

                            ArrayList<String> universitys = new ArrayList<>();
                            ArrayList<String> majors = new ArrayList<>();
                            ArrayList<String> industrys = new ArrayList<>();

                            ArrayList<String> positions = new ArrayList<>();

                            // When present, filter must be an object; each sub-array is read only
                            // if it exists, and every item in it must carry filter_name.
                            if (data.optJSONObject("filter") != null){
                                if (data.getJSONObject("filter").optJSONArray("skill") != null) {
                                    JSONArray skillArray = data.getJSONObject("filter").getJSONArray("skill");

                                    for (int s = 0; s < skillArray.length(); s++) {
                                        skills.add(skillArray.getJSONObject(s).getString("filter_name"));
                                    }
                                }

                                if (data.getJSONObject("filter").optJSONArray("position") != null) {
                                    JSONArray positionArray = data.getJSONObject("filter").getJSONArray("position");
                                    for (int b = 0; b < positionArray.length(); b++) {
                                        String checkPos = positionArray.getJSONObject(b).getString("filter_name");
                                        Log.i("test ini", checkPos+"*-*"+detail.name);
                                        // Placeholder values are dropped: for ["Manager", "-", "
                                        // "] only "Manager" is kept. Industry uses the same rule,
                                        // while skill, major and university keep every entry.
                                        if(!checkPos.equals("") && !checkPos.equals(" ") && !checkPos.equals("-")){
                                            positions.add(checkPos);
                                        }
                                    }
                                }

                                if (data.getJSONObject("filter").optJSONArray("industry") != null) {
                                    JSONArray industryArray = data.getJSONObject("filter").getJSONArray("industry");

                                    for (int i = 0; i < industryArray.length(); i++) {
                                        String checkIndustry = industryArray.getJSONObject(i).getString("filter_name");
                                        if(!checkIndustry.equals("") && !checkIndustry.equals(" ") && !checkIndustry.equals("-")){
                                            industrys.add(checkIndustry);
                                        }
                                    }
                                }

                                if(data.getJSONObject("filter").optJSONArray("major") != null){
                                    JSONArray majorArray = data.getJSONObject("filter").getJSONArray("major");

                                    for (int c = 0; c < majorArray.length(); c++) {
                                        majors.add(majorArray.getJSONObject(c).getString("filter_name"));
                                    }
                                }

                                if(data.getJSONObject("filter").optJSONArray("university") != null){
                                    JSONArray universityArray = data.getJSONObject("filter").getJSONArray("university");
                                    for (int d = 0; d < universityArray.length(); d++) {
                                        universitys.add(universityArray.getJSONObject(d).getString("filter_name"));
                                    }
                                }
                            }

                            detail.universities = universitys;

                            detail.skills = skills;

                            detail.positions = positions;

                            detail.industries = industrys;

                            detail.majors = majors;

                            // nav with both next and prev is required as well; without it the data
                            // parsed above is not bound and the retry view shows.
                            nextUrl = resultObj.getJSONObject("nav").getString("next");
                            prevUrl = resultObj.getJSONObject("nav").getString("prev");

                            // Only a fully parsed response reaches this return, so
                            // showConnectionError at the end runs after a null body, an error
                            // status or a JSONException, not after success.
                            bindDetail();
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            message = "Error Load JSON";
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            Log.i("Respon Talent Detail",position+"_Error Json_"+talentId);
                        }
                    } else {
                        Log.i("Respon Talent Detail","Error");
                        message = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.i("Respon Talent Detail","Error" + response.code());
                    message = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
                showConnectionError();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A call canceled by onDestroyView, or one finishing after the fragment is
                // detached, gets no toast and no error view.
                if (call.isCanceled() || getActivity() == null) return;
                message = "Time out, check your connection";
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                Log.i("Respon", message);
                showConnectionError();
            }
        });
    }

    /**
     * Hides the card, error and empty views and shows only the progress view, then clears detail
     * so a retry never shows fields from an earlier response.
     */
    private void loadDetail(){
        cardLayout.setVisibility(View.GONE);
        connectionLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);

        detail = new Talent();
        fetchDetail();
    }

    /**
     * Shows the retry view with the current message plus a tap hint; setting the listener here
     * replaces any earlier one.
     */
    private void showConnectionError(){
        connectionLayout.setVisibility(View.VISIBLE);
        errorText.setText(message+"\nKlik untuk mencoba lagi.");
        progressLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        connectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When message equals this exact text, a tap opens LogOutActivity and finishes the
                // host activity instead of retrying.
                if(message.equals("Silakan untuk mengulangi login/masuk.")){
                    startActivity(new Intent(getActivity(), LogOutActivity.class));
                    getActivity().finish();
                } else {
                    connectionLayout.setVisibility(View.GONE);
                    loadDetail();
                }
            }
        });
    }

    /**
     * Switches from progress to the card and copies detail into the views; it runs only after
     * fetchDetail has filled every field it reads.
     */
    private void bindDetail(){
        disableSoftKeyboard();
        connectionLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        cardLayout.setVisibility(View.VISIBLE);

        skillTags.setText(detail.skills);
        positionTags.setText(detail.positions);
        majorTags.setText(detail.majors);
        universityTags.setText(detail.universities);
        industryTags.setText(detail.industries);
        nameText.setText(detail.name);
        positionText.setText(detail.position);
        industryText.setText(detail.company);
        likeText.setText(detail.likes);
        talentText.setText(detail.talents);
        // rate must parse as a float; "4.5" sets four and a half stars.
        ratingBar.setRating(Float.parseFloat(detail.rating));
        // bio is treated as HTML, so markup in it is rendered rather than shown as raw text.
        shortProfileText.setText(Html.fromHtml(detail.bio));
        // Produces, for example, "Engineer, " here, with the company shown in the next view.
        lastJobText.setText(detail.position+", ");
        lastCompanyText.setText(detail.company);

        // Picasso shows the dummy image while loading and on failure; the load is skipped only
        // when photoUrl is empty.
        if(!detail.photoUrl.equals("")){
            Picasso.get().load(detail.photoUrl)
                    .placeholder(R.drawable.ic_img_people_dummy)
                    .error(R.drawable.ic_img_people_dummy)
                    .into(photoView);
        }

        // The video label and web view are always hidden here, whatever video_bio holds.
        videoWebView.setVisibility(View.GONE);
        videoLabel.setVisibility(View.GONE);

        updateChooseStatus();
    }

    /**
     * Stops the tag fields from opening the soft keyboard on focus. API 21 and up call
     * setShowSoftInputOnFocus directly; older versions look it up on EditText by reflection, and
     * any exception is swallowed, so those fields then keep their default keyboard behavior.
     */
    private void disableSoftKeyboard(){
        if(Build.VERSION.SDK_INT >= 21){
            skillTags.setShowSoftInputOnFocus(false);
            positionTags.setShowSoftInputOnFocus(false);
            majorTags.setShowSoftInputOnFocus(false);
            universityTags.setShowSoftInputOnFocus(false);
            industryTags.setShowSoftInputOnFocus(false);
        } else {
            try {
                final Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(skillTags, false);

                final Method method1 = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                method1.setAccessible(true);
                method1.invoke(positionTags, false);

                final Method method2 = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                method2.setAccessible(true);
                method2.invoke(majorTags, false);

                final Method method3 = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                method3.setAccessible(true);
                method3.invoke(universityTags, false);

                final Method method4 = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                method4.setAccessible(true);
                method4.invoke(industryTags, false);
            } catch (Exception e) {
                // Ignore
            }
        }
    }

    /**
     * Asks for confirmation before withdrawing a waiting request. Yes starts cancelRequest, which
     * opens its own progress dialog, and then closes this one; No only closes it. It is reached
     * from the choose button when status is waiting.
     */
    public void showCancelDialog(){
        final Dialog dialog = new Dialog(getActivity(), R.style.Theme_D1dialog);
        dialog.setContentView(R.layout.dialog_cancel_vacancy);
        RelativeLayout vYes = (RelativeLayout)dialog.findViewById (R.id.rl_ok);
        RelativeLayout vNo = (RelativeLayout)dialog.findViewById (R.id.rl_close);
        TextView positionText = (TextView)dialog.findViewById (R.id.tv_msg);
        TextView titleText = (TextView) dialog.findViewById(R.id.tv_title);

        titleText.setText(getActivity().getString (R.string.dialog_confirmation));
        positionText.setText("Apakah Anda yakin untuk membatalkan permohonan pendampingan kepada "+detail.name+" ?");

        vYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelRequest();
                dialog.cancel();
            }
        });
        vNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Shows the chosen talent's card details in a dialog after chooseBuddy succeeds, when detail
     * already holds the loaded profile and the talents label from the choose response. Only the
     * close button is wired.
     */
    private void showWaitingDialog(){
        final Dialog dialog = new Dialog(getActivity(), R.style.Theme_D1dialog);
        dialog.setContentView(R.layout.dialog_talent_detail_waiting);
        RelativeLayout vNo = (RelativeLayout)dialog.findViewById (R.id.rl_close);
        ImageView photo = (ImageView) dialog.findViewById(R.id.im_people);

        TextView nameText = (TextView) dialog.findViewById(R.id.tv_name);
        TextView positionText = (TextView) dialog.findViewById(R.id.tv_position);
        TextView industryText = (TextView) dialog.findViewById(R.id.tv_industri);
        TextView likeText = (TextView) dialog.findViewById(R.id.tv_like);
        TextView talentText = (TextView) dialog.findViewById(R.id.tv_talent);
        RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.rating);

        TextView bioText = (TextView) dialog.findViewById(R.id.tv_intro);

        nameText.setText(detail.name);
        positionText.setText(detail.position);
        industryText.setText(detail.company);
        likeText.setText(detail.likes);
        talentText.setText(detail.talents);
        // Same rule as the card: rate must parse as a float, or parseFloat throws.
        ratingBar.setRating(Float.parseFloat(detail.rating));

        if(!detail.photoUrl.equals("")){
            Picasso.get().load(detail.photoUrl)
                    .placeholder(R.drawable.ic_img_people_dummy)
                    .error(R.drawable.ic_img_people_dummy)
                    .into(photo);
        }

        vNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.show();
    }
}
