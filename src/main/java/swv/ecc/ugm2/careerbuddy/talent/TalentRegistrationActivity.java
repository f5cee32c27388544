/*
 * Shows a form for creating or updating a talent profile, and submits it to the server. onCreate
 * binds the views and calls resetForm, which clears the form and starts fetchTalentDetail. That
 * request decides between create and update mode through isUpdate and talentId, and it prefills
 * the chip fields when a record exists. loadDropdownOptions fills the university, position,
 * industry and major option lists, and typing in the skill field searches for skill suggestions.
 * Save runs validateFields, then checkAndSubmit (a limit check), then submitTalentForm, then
 * showSuccessDialog, and these steps share errorMessage, developmentType, apiService and
 * progressDialog.
 */
package swv.ecc.ugm2.careerbuddy.talent;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hootsuite.nachos.NachoTextView;

import java.io.IOException;
import java.util.ArrayList;

import app.util.AppConstants;
import app.util.ErrorMessages;

import com.hootsuite.nachos.chip.Chip;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.hootsuite.nachos.validator.ChipifyingNachoValidator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import swv.ecc.ugm2.LogOutActivity;
import swv.ecc.ugm2.R;
import career.request.RetrofitFactory;
import career.request.TalentApi;
import career.request.TalentRequest;

import model.TalentDetailRequest;

/**
 * One screen with three visible states: a progress layout while loading, a content layout with the
 * form, and a retry layout after a failed load.
 */
public class TalentRegistrationActivity extends AppCompatActivity {

    /**
     * Only one of progressBarLayout, contentLayout and connectionErrorLayout is meant to be
     * visible at a time; resetForm, showContentState and showErrorState switch between them.
     */
    RelativeLayout saveLayout, cancelLayout, progressBarLayout, connectionErrorLayout;
    LinearLayout contentLayout, careerLayout, academicLayout;
    RadioGroup developmentRadioGroup;
    RadioButton careerRadioButton, academicRadioButton;
    TextView errorText;
    EditText storyEditText, hopeEditText;
    NachoTextView skillField, positionField, majorField, universityField, industryField;
    /**
     * These option lists back the dropdown adapters; setupChipField picks one by its type string,
     * and resetForm replaces each of them with a new empty list.
     */
    ArrayList<String> universityList = new ArrayList<String>();
    ArrayList<String> skillList = new ArrayList<String>();
    ArrayList<String> positionList = new ArrayList<String>();
    ArrayList<String> industryList = new ArrayList<String>();
    ArrayList<String> majorList = new ArrayList<String>();
    /**
     * Kept so the response callback of the submit request can be traced to one call object.
     */
    Call<JsonObject> submitCall;
    TalentApi apiService;
    ProgressDialog progressDialog;
    /**
     * errorMessage is shared by every request callback and by the retry layout; developmentType is
     * always "karir" or "akademik", because only the two tab methods set it.
     */
    String errorMessage = "", developmentType = "karir";
    private static String TAG = "Nachos";
    /**
     * skillSearchFirst stays true until the first skill search, so there is no earlier skillCall
     * to cancel; isUpdate becomes true only when fetchTalentDetail finds an existing record.
     */
    Boolean skillSearching = false, skillSearchFirst = true, isUpdate = false;
    /**
     * skillCall is kept as a field so that a later keystroke can cancel the search still in
     * flight.
     */
    Call<JsonArray> skillCall, positionCall, industryCall, majorCall, universityCall;
    /**
     * Filled from the detail response and sent only in update mode.
     */
    String talentId = "";

    /**
     * Posts an empty TalentDetailRequest to learn whether the user already has a talent record. A
     * "succes" message switches the form to update mode and prefills it; any other message leaves
     * a blank create form.
     */
    private void fetchTalentDetail() {
        String url = AppConstants.webBaseUrlSlash+AppConstants.talentCheckRegisterPath;
        Log.i("Respon Data", "" + url + " _ ");
        TalentDetailRequest talentDetailRequest = new TalentDetailRequest();

        apiService.postExternal(url, talentDetailRequest).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.i("RESPONSE CODE", "" + response.code());
                if (response.isSuccessful()) {
                    Log.i("Respon", response.body().toString());

                    try {
                        JSONObject res = new JSONObject(response.body().toString());
                        String message = res.getString("message");
                        // The match is exact and uses the spelling the server sends; any other
                        // text skips prefilling but still shows the content.
                        if (message.equals("succes")) {
                            isUpdate = true;
                            JSONObject data = res.getJSONObject("data-talent");
                            talentId =  data.getString("talent_id");
                            String story = data.getString("choose_topic");
                            String hope = data.getString("expectations");
                            hopeEditText.setText(hope);
                            storyEditText.setText(story);

                            // Each detail is one comma-separated string. A JSON null comes back
                            // from getString as the text "null", and the checks below treat that
                            // text as empty.
                            String skill = data.getString("skill_detail");
                            String position = data.getString("position_detail");
                            String industry = data.getString("industry_detail");
                            String major = data.getString("major_detail");
                            String university = data.getString("university_detail");

                            ArrayList<String> skillArray = new ArrayList<String>();
                            String[] bits;
                            ArrayList<String> positionArray = new ArrayList<String>();
                            ArrayList<String> industryArray = new ArrayList<String>();
                            ArrayList<String> majorArray = new ArrayList<String>();
                            ArrayList<String> universityArray = new ArrayList<String>();

                            // Example: "Java,SQL" splits into the chips "Java" and "SQL". split
                            // does not trim, so "Java, SQL" gives " SQL" with a leading space.
                            if (!skill.equals("null")) {
                                bits = skill.split(",");
                                for (int a=0; a<bits.length; a++) {
                                    skillArray.add(bits[a]);
                                }
                            }
                            if (!position.equals("null")) {
                                bits = position.split(",");
                                for (int a=0; a<bits.length; a++) {
                                    positionArray.add(bits[a]);
                                }
                            }
                            if (!industry.equals("null")) {
                                bits = industry.split(",");
                                for (int a=0; a<bits.length; a++) {
                                    industryArray.add(bits[a]);
                                }
                            }
                            if (!major.equals("null")) {
                                bits = major.split(",");
                                for (int a=0; a<bits.length; a++) {
                                    majorArray.add(bits[a]);
                                }
                            }
                            if (!university.equals("null")) {
                                bits = university.split(",");
                                for (int a=0; a<bits.length; a++) {
                                    universityArray.add(bits[a]);
                                }
                            }

                            // Passing a list makes each entry one chip; an empty list leaves the
                            // field without chips.
                            skillField.setText(skillArray);
                            positionField.setText(positionArray);
                            majorField.setText(majorArray);
                            universityField.setText(universityArray);
                            industryField.setText(industryArray);

                            // A record with a major is taken as academic; one without a major
                            // opens the career tab.
                            if (major.equals("null")) {
                                selectCareerTab();
                            } else {
                                selectAcademicTab();
                            }
                        }

                        // Reached for every parsed successful response, whether a record existed
                        // or not. A JSONException jumps past it and leaves the progress layout
                        // showing.
                        showContentState();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // On this endpoint a 422 body is a JSON object whose "message" becomes the
                        // error text; other codes are mapped by ErrorMessages.errorMessage.
                        if (response.code() == 422) {
                            JSONObject errorMessageObject = new JSONObject(response.errorBody().string());
                            String errorFromServer = errorMessageObject.getString("message");
                            errorMessage = errorFromServer;
                        } else {
                            errorMessage = ErrorMessages.errorMessage(response.code());
                        }

                        showErrorState();
                        Log.i("Respon data", "" + errorMessage + "Data error " + response.errorBody().string());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On a network failure the throwable's message becomes the text of the retry
                // layout.
                Log.i("ERROR", t.getMessage().toString());

                errorMessage = t.getMessage().toString();
                showErrorState();
            }
        });
    }

    /**
     * Closes this screen on back, and also on the toolbar's up arrow through
     * onOptionsItemSelected.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The whole form lives in this layout; every findViewById below depends on its ids.
        setContentView(R.layout.talent_registration_layout);

        //Initialization
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        // Enables the up arrow, which onOptionsItemSelected routes to onBackPressed.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        actionBar.setTitle("Form Talent");

        saveLayout = (RelativeLayout) findViewById(R.id.rl_save);
        cancelLayout = (RelativeLayout) findViewById(R.id.rl_cancel);
        progressBarLayout = (RelativeLayout) findViewById(R.id.rl_progres_bar);
        connectionErrorLayout = (RelativeLayout) findViewById(R.id.rl_connection);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        errorText = (TextView) findViewById(R.id.tv_error);
        hopeEditText = (EditText) findViewById(R.id.ed_hope);
        storyEditText = (EditText) findViewById(R.id.ed_story);
        skillField = (NachoTextView) findViewById(R.id.nacho_text_skill);
        positionField = (NachoTextView) findViewById(R.id.nacho_text_position);
        majorField = (NachoTextView) findViewById(R.id.nacho_text_major);
        universityField = (NachoTextView) findViewById(R.id.nacho_text_university);
        industryField = (NachoTextView) findViewById(R.id.nacho_text_industry);
        developmentRadioGroup = (RadioGroup) findViewById(R.id.rg_pengembangan);
        careerRadioButton = (RadioButton) findViewById(R.id.rb_karir);
        academicRadioButton = (RadioButton) findViewById(R.id.rb_akademik);
        careerLayout = (LinearLayout) findViewById(R.id.ll_karir);
        academicLayout = (LinearLayout) findViewById(R.id.ll_akademik);

        // Save only starts validation; the request is sent later, by checkAndSubmit after its
        // limit check.
        saveLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                validateFields();
            }
        });

        // Cancel throws away every edit and reloads the saved record from the server through
        // resetForm.
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(),"cancel",Toast.LENGTH_SHORT).show();
                resetForm();
            }
        });

        // Maps the position of the checked button in the group to a tab: child 0 is career, child
        // 1 is academic, and any other index is ignored.
        developmentRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // selectCareerTab and selectAcademicTab check buttons themselves, so this listener
                // can fire again from inside them; each call sets the same state, so the repeat
                // changes nothing.
                View radioButton = developmentRadioGroup.findViewById(checkedId);
                int index = developmentRadioGroup.indexOfChild(radioButton);

                switch (index) {
                    case 0:
                        selectCareerTab();
                        break;
                    case 1:
                        selectAcademicTab();
                        break;
                }
            }
        });

        // step 1 -> reset form
        resetForm();

        // step 2 -> select career
        selectCareerTab();

        // Must run after resetForm, because resetForm creates the apiService used here and the new
        // lists that these callbacks fill.
        loadDropdownOptions();

        // Watches the whole text of the skill field and searches on the last space-separated word.
        // Example: "Java pyth" searches "pyth", which has 4 characters.
        skillField.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                Log.i("Cek data ini",skillField.getText().toString()+"-"+s);

                String data = s.toString();
                // split drops trailing empty parts, so "Java " yields one part and data stays
                // "Java " (5 characters, trailing space included).
                String[] bits = s.toString().split(" ");
                if (bits.length!=1) {
                    data = bits[bits.length-1];
                    Log.i("Cek data ini","noba-"+data);
                }

                // Only words of 3 to 7 characters search: "py" (2) and "programming" (11) send
                // nothing.
                if (data.length()>2 && data.length()<8) {
                    // Set before the call so that loadSkillSuggestions cancels any earlier search
                    // still running.
                    skillSearching = true;
                    loadSkillSuggestions(data);
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Only the home (up) item is handled here; other items go to the superclass.
     */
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

    /**
     * Keeps the radio buttons, the visible section and developmentType in step; validateFields and
     * submitTalentForm read developmentType.
     */
    private void selectCareerTab() {
        careerRadioButton.setChecked(true);
        academicRadioButton.setChecked(false);
        careerLayout.setVisibility(View.VISIBLE);
        academicLayout.setVisibility(View.GONE);
        developmentType = "karir";
    }

    /**
     * Same as selectCareerTab, for the academic section and the "akademik" value.
     */
    private void selectAcademicTab() {
        careerRadioButton.setChecked(false);
        academicRadioButton.setChecked(true);
        careerLayout.setVisibility(View.GONE);
        academicLayout.setVisibility(View.VISIBLE);
        developmentType = "akademik";
    }

    /**
     * Checks only the chip fields of the current tab, in order, and stops at the first empty one
     * with a toast and focus on it. The hidden tab's fields are not checked.
     */
    private void validateFields() {
        if (developmentType.equals("karir")) {
            // getChipValues() printed as a list is "[]" when there are no chips, and that text is
            // 2 characters long.
            if (skillField.getChipValues().toString().length()==2 ) {
                Toast.makeText(this, "Skill masih kosong.", Toast.LENGTH_SHORT).show();
                skillField.requestFocus();
            } else if (positionField.getChipValues().toString().length()==2 ) {
                Toast.makeText(this, "Posisi masih kosong.", Toast.LENGTH_SHORT).show();
                positionField.requestFocus();
            } else if (industryField.getChipValues().toString().length()==2 ) {
                Toast.makeText(this, "Industri masih kosong.", Toast.LENGTH_SHORT).show();
                industryField.requestFocus();
            } else {
                checkAndSubmit();
            }
        } else {
            if (majorField.getChipValues().toString().length()==2 ) {
                Toast.makeText(this, "Jurusan masih kosong.", Toast.LENGTH_SHORT).show();
                majorField.requestFocus();
            } else if (universityField.getChipValues().toString().length()==2 ) {
                Toast.makeText(this, "Univeristas masih kosong.", Toast.LENGTH_SHORT).show();
                universityField.requestFocus();
            } else {
                checkAndSubmit();
            }
        }
    }

    /**
     * Requires story and hope in both tabs; only an exact empty string is rejected, so spaces
     * pass. It then asks the server whether the member type's limit allows a submission before
     * sending the form.
     */
    private void checkAndSubmit() {
        if (storyEditText.getText().toString().equals("")) {
            Toast.makeText(this, "Topik masih kosong.", Toast.LENGTH_SHORT).show();
            storyEditText.requestFocus();
        } else if (hopeEditText.getText().toString().equals("")) {
            Toast.makeText(this, "Harapan masih kosong.", Toast.LENGTH_SHORT).show();
            hopeEditText.requestFocus();
        } else {
            String url = AppConstants.webBaseUrlSlash + AppConstants.checkTalentLimitPath + AppConstants.memberTypeId;
            // Builds a fresh service, and submitTalentForm uses this instance for its request.
            apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
            Log.i("Response", "check_" + url);

            // progressDialog is created in resetForm and stays on screen, non-cancelable, until a
            // branch below or submitTalentForm dismisses it.
            progressDialog.setMessage("Please Wait ...");
            progressDialog.setCancelable(false);
            progressDialog.show();

            apiService.fetchDetail(url).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            try {
                                JSONObject responseJSON = new JSONObject(response.body().toString());
                                String status = responseJSON.getString("status");
                                // The server's message is kept in errorMessage in every case, so
                                // it is shown when the status is not "ok".
                                errorMessage = responseJSON.getString("message");
                                // On "ok" the dialog stays up; submitTalentForm dismisses it when
                                // its own request ends.
                                if (status.equals("ok")) {
                                    submitTalentForm();
                                } else {
                                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
                                    progressDialog.dismiss();
                                }
                            } catch (JSONException e) {
                                errorMessage = "Error JSON";
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            }
                        } else {
                            Log.i("Respon Talent Detail", "Error" + response.code());
                            errorMessage = ErrorMessages.errorMessage(response.code());
                            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    } else {
                        errorMessage = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Dismissed first so the screen is usable again after a timeout or a
                    // connection failure.
                    progressDialog.dismiss();
                    Log.i("Response", " Error 2 " + t.toString());
                    Toast.makeText(getApplicationContext(), "Time out, check your connection", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Returns the screen to its loading state: a new progress dialog, the spinner, an empty error
     * text, new empty option lists, a new service and blank fields. It ends by fetching the saved
     * record again. loadDropdownOptions is called only from onCreate, not from here.
     */
    private void resetForm() {
        // A new dialog is built on every reset, so checkAndSubmit always shows the instance
        // created by the latest reset.
        progressDialog = new ProgressDialog(this);
        contentLayout.setVisibility(View.GONE);
        progressBarLayout.setVisibility(View.VISIBLE);
        connectionErrorLayout.setVisibility(View.GONE);
        errorMessage = "";
        universityList = new ArrayList<String>();
        skillList = new ArrayList<String>();
        positionList = new ArrayList<String>();
        industryList = new ArrayList<String>();
        majorList = new ArrayList<String>();

        // Created before fetchTalentDetail, which needs this instance right away.
        apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);

        // step 3 -> reset content
        hopeEditText.setText("");
        storyEditText.setText("");
        skillField.setText("");
        positionField.setText("");
        majorField.setText("");
        universityField.setText("");
        industryField.setText("");

        // step 4 -> fetch detail
        fetchTalentDetail();
    }

    /**
     * Starts four independent requests for university, position, industry and major options; their
     * callbacks may arrive in any order. Each parsed response appends labels to its list and then
     * attaches the adapter. Skills are not loaded here; they are searched as the user types.
     */
    private void loadDropdownOptions () {
        universityCall = apiService.fetchResource(AppConstants.talentSearchUniversityPath);
        universityCall.enqueue(new Callback<JsonArray>() {
            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                Toast.makeText(getApplicationContext(),"ERROR LOAD UNIV",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                // A null body is skipped without a message, which leaves that field without
                // suggestions.
                if(response.body()!=null) {
                    Log.i("DATA UNIV",response.body().toString());

                    try {
                        // Parsing JSON
                        JSONArray JsonArray = new JSONArray(response.body().toString());

                        // Each element must be an object with a "label"; for example
                        // [{"label":"A"},{"label":"B"}] adds "A" and "B". One element without a
                        // label aborts the whole list through the JSONException below.
                        for (int a=0; a<JsonArray.length(); a++) {
                            JSONObject jsonObject = JsonArray.getJSONObject(a);
                            String label = jsonObject.getString("label");
                            universityList.add(label);
                        }

                        // The adapter is attached only after every label has been added.
                        setupChipField(universityField, "UNIVERSITY");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(),"ERROR PARSING UNIV",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Same parsing as the university request, filling positionList.
        positionCall = apiService.fetchResource(AppConstants.talentSearchPositionPath);
        positionCall.enqueue(new Callback<JsonArray>() {
            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                Toast.makeText(getApplicationContext(),"ERROR LOAD POSITION",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                if(response.body()!=null) {
                    Log.i("DATA POSITION",response.body().toString());

                    try {
                        // Parsing JSON
                        JSONArray JsonArray = new JSONArray(response.body().toString());

                        for (int a=0; a<JsonArray.length(); a++) {
                            JSONObject jsonObject = JsonArray.getJSONObject(a);
                            String label = jsonObject.getString("label");
                            positionList.add(label);
                        }

                        setupChipField(positionField, "POSITION");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(),"ERROR PARSING POSITION",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Same parsing, filling industryList.
        industryCall = apiService.fetchResource(AppConstants.talentSearchIndustryPath);
        industryCall.enqueue(new Callback<JsonArray>() {
            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                Toast.makeText(getApplicationContext(),"ERROR LOAD INDUSTRY",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                if(response.body()!=null) {
                    Log.i("DATA INDUSTRY",response.body().toString());

                    try {
                        // Parsing JSON
                        JSONArray JsonArray = new JSONArray(response.body().toString());

                        for (int a=0; a<JsonArray.length(); a++) {
                            JSONObject jsonObject = JsonArray.getJSONObject(a);
                            String label = jsonObject.getString("label");
                            industryList.add(label);
                        }

                        setupChipField(industryField, "INDUSTRY");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(),"ERROR PARSING INDUSTRY",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Same parsing, filling majorList.
        majorCall = apiService.fetchResource(AppConstants.talentSearchMajorPath);
        majorCall.enqueue(new Callback<JsonArray>() {
            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                Toast.makeText(getApplicationContext(),"ERROR LOAD MAJOR",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                if(response.body()!=null) {
                    Log.i("DATA MAJOR",response.body().toString());

                    try {
                        // Parsing JSON
                        JSONArray JsonArray = new JSONArray(response.body().toString());

                        for (int a=0; a<JsonArray.length(); a++) {
                            JSONObject jsonObject = JsonArray.getJSONObject(a);
                            String label = jsonObject.getString("label");
                            majorList.add(label);
                        }

                        setupChipField(majorField, "MAJOR");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(),"ERROR PARSING MAJOR",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Runs one skill search for a keyword and merges the returned labels into skillList without
     * duplicates. A newer keystroke cancels the previous call.
     */
    private void loadSkillSuggestions(String keyword) {
        // Cancel the previous search still in flight
        if (skillSearching) {
            // On the first search skillCall has not been assigned yet, so nothing is cancelled.
            // Afterwards the previous call is cancelled even if it has already finished.
            if (!skillSearchFirst) {
                skillCall.cancel();
            }
        }

        skillSearchFirst = false;

        // The keyword is appended as-is to the search path.
        skillCall = apiService.fetchResource(AppConstants.talentSearchSkillPath+keyword);
        skillCall.enqueue(new Callback<JsonArray>() {
            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                // A cancelled call also lands here, and it only logs, so cancelling an old search
                // shows nothing to the user.
                Log.i("cek skill","errorrrr");
            }

            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                if (response.body()!=null) {
                    Log.i("DATA SKILL",response.body().toString());

                    try {
                        JSONArray skillArray = new JSONArray(response.body().toString());
                        for (int a=0; a<skillArray.length(); a++) {
                            JSONObject skillObject = skillArray.getJSONObject(a);
                            String skillName = skillObject.getString("label");

                            /// cek ada ga?
                            Boolean isClear = false;
                            for (int c=0; c<skillList.size(); c++) {
                                if (skillList.get(c).equals(skillName)) {
                                    isClear = true;
                                    c = skillList.size();
                                }
                            }

                            if (!isClear) {
                                skillList.add(skillName);
                            }

                            Log.i("Cek skil", "-" + skillList.toString());
                        }

                        // The adapter is rebuilt with all skills gathered so far, not only this
                        // search's results.
                        setupChipField(skillField, "SKILL");
                        // Cleared only after a successful parse; a failure leaves it true.
                        skillSearching = false;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.i("cek skill","errorrrr parsing");
                        Toast.makeText(getApplicationContext(),"ERROR PARSING SKILL",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Attaches a dropdown adapter over the list named by type and sets up how chips are made. An
     * unrecognised type falls through to majorList. Every call adds terminators and a click
     * listener again, and this happens after each skill search.
     */
    private void setupChipField(NachoTextView field, String type) {
        // Chips
        ArrayList<String> currentList;

        if (type.equals("SKILL")) {
            currentList = skillList;
        } else if (type.equals("POSITION")) {
            currentList = positionList;
        } else if (type.equals("INDUSTRY")) {
            currentList = industryList;
        } else if (type.equals("UNIVERSITY")) {
            currentList = universityList;
        } else {
            currentList = majorList;
        }

        field.setAdapter(new ArrayAdapter<String>(getApplicationContext(),
                android.R.layout.simple_dropdown_item_1line, currentList));

        // Enter and semicolon both end the text being typed, so it can become a chip.
        field.addChipTerminator('\n', 0);
        field.addChipTerminator(';', 1);

        // Default options
        field.setNachoValidator(new ChipifyingNachoValidator());
        // Touching a chip makes it editable text again.
        field.enableEditChipOnTouch(true, true);

        // Log chip clicks
        field.setOnChipClickListener(new NachoTextView.OnChipClickListener() {
            @Override
            public void onChipClick(Chip chip, MotionEvent motionEvent) {
                Log.d(TAG, "onChipClick: " + chip.getText());
            }
        });
    }

    /**
     * Builds the request from the whole form and posts it: to the update path with talentId when
     * isUpdate is set, otherwise to the register path. The chip fields of both tabs are sent,
     * including the hidden one, whose value may be empty.
     */
    private void submitTalentForm() {
        TalentRequest talentRequest;
        String url, cekdata;

        if (isUpdate) {
            // Each chip list is sent as text without brackets: [Java, SQL] becomes "Java, SQL".
            // Any bracket inside a chip value is removed as well.
            talentRequest = new TalentRequest(AppConstants.memberTypeId
                    , storyEditText.getText().toString()
                    , hopeEditText.getText().toString()
                    , skillField.getChipValues().toString().replace("[","").replace("]","")
                    , positionField.getChipValues().toString().replace("[","").replace("]","")
                    , industryField.getChipValues().toString().replace("[","").replace("]","")
                    , majorField.getChipValues().toString().replace("[","").replace("]","")
                    , universityField.getChipValues().toString().replace("[","").replace("]","")
                    , developmentType
                    , talentId);

            url = AppConstants.webBaseUrlSlash + AppConstants.talentUpdatePath;
            cekdata = "Respon Data update";
        } else {
            talentRequest = new TalentRequest(AppConstants.memberTypeId
                    , storyEditText.getText().toString()
                    , hopeEditText.getText().toString()
                    , skillField.getChipValues().toString().replace("[", "").replace("]", "")
                    , positionField.getChipValues().toString().replace("[", "").replace("]", "")
                    , industryField.getChipValues().toString().replace("[", "").replace("]", "")
                    , majorField.getChipValues().toString().replace("[", "").replace("]", "")
                    , universityField.getChipValues().toString().replace("[", "").replace("]", "")
                    , developmentType);

            url = AppConstants.webBaseUrlSlash + AppConstants.talentRegisterPath;
            cekdata = "Respon Data new";
        }

        Log.i(cekdata,"" + url + " _ " + talentRequest);
        // Uses the service created in checkAndSubmit, since this method is reached only from that
        // callback.
        submitCall = apiService.postDetail(url, talentRequest);
        submitCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.i("RESPONSE CODE",""+response.code());
                if(response.isSuccessful()) {
                    Log.i("Respon",response.body().toString());

                    try {
                        JSONObject res = new JSONObject(response.body().toString());
                        // The returned register_id and talent_id are copied into two static fields
                        // of AppConstants and into the preferences file named by
                        // AppConstants.prefsName.
                        AppConstants.pendingToken = res.getString("register_id");
                        AppConstants.maxFieldLength = res.getString("talent_id");

                        SharedPreferences sharedPreferences = getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("talent_id",res.getString("talent_id"));
                        editor.putString("talent_register_id",res.getString("register_id"));
                        // commit() writes synchronously, so the values are stored before the
                        // success dialog opens.
                        editor.commit();

                        showSuccessDialog();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (response.code() == 422) {
                            // On this endpoint a 422 body is an array of objects, each with a
                            // "message". Each message is appended with a newline to errorMessage,
                            // which still holds the limit check's message from checkAndSubmit.
                            JSONArray errorMessageObject = new JSONArray(response.errorBody().string());

                            for (int a=0; a<errorMessageObject.length(); a++){
                                JSONObject jsonObject = errorMessageObject.getJSONObject(a);
                                String errorFromServer = jsonObject.getString("message");

                                errorMessage = errorMessage + errorFromServer + "\n";
                            }
                        } else {
                            // Any other error code is mapped to a fixed message by
                            // ErrorMessages.errorMessage.
                            errorMessage = ErrorMessages.errorMessage(response.code());
                        }

                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        Log.i("Respon data error", "" + response.code() + " " + errorMessage + "Data error " + response.errorBody().string());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after success, error or parse failure alike, so the progress dialog from
                // checkAndSubmit never stays on screen.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On a network failure only the dialog closes; no message is shown.
                Log.i("ERROR", t.getMessage().toString());
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Replaces the form with the retry layout, showing errorMessage plus a tap hint. One exact
     * error text sends the user to LogOutActivity; any other tap reruns resetForm, which fetches
     * the record again.
     */
    private void showErrorState() {
        contentLayout.setVisibility(View.GONE);
        connectionErrorLayout.setVisibility(View.VISIBLE);
        errorText.setText(errorMessage + "\nKlik untuk mencoba lagi.");
        progressBarLayout.setVisibility(View.GONE);
        connectionErrorLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The comparison is with exact text, so a message that differs in any character
                // takes the retry path.
                if (errorMessage.equals("Silakan untuk mengulangi login/masuk.")) {
                    startActivity(new Intent(getApplicationContext(), LogOutActivity.class));
                    finish();
                } else {
                    // Hidden before the reset so that resetForm's spinner shows alone.
                    connectionErrorLayout.setVisibility(View.GONE);
                    resetForm();
                }
            }
        });
    }

    /**
     * Called only from fetchTalentDetail, after a successful response has been parsed.
     */
    private void showContentState() {
        contentLayout.setVisibility(View.VISIBLE);
        connectionErrorLayout.setVisibility(View.GONE);
        progressBarLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the success dialog. Its close button opens TalentFindBuddyRevActivity with the current
     * developmentType as "status_pengembangan" and finishes this screen.
     */
    private void showSuccessDialog() {
        final Dialog dialog = new Dialog(this, R.style.Theme_D1dialog);
        dialog.setContentView(R.layout.dialog_talent_form_success);

        RelativeLayout closeLayout = (RelativeLayout) dialog.findViewById(R.id.rl_close);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // developmentType is read when close is tapped, so it reflects the tab that was
                // active at submit time.
                startActivity(new Intent(getApplicationContext(), TalentFindBuddyRevActivity.class).putExtra("status_pengembangan", developmentType));
                finish();
                dialog.cancel();
            }
        });

        dialog.show();
    }
}
