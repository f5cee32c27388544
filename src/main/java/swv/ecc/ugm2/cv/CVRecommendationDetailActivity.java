/*
 * Adds a new referee entry (company, position, name, phone, address) or edits an existing one,
 * then sends it to the reference API. onCreate binds the views, installs the company and position
 * lookups, and reads the "status" extra; when status is not "add", the form is filled from the
 * static currentData, which the opening screen must already have set. Typing in the company or
 * position field fires an asynchronous search, and its results fill parallel name and id lists
 * plus the autocomplete adapter. Save runs validateAndSubmit, which maps typed names to ids. It
 * creates any missing company, then any missing position, and then fillSaveData copies the form
 * into currentData and submitRecommendation posts or patches it.
 */
package swv.ecc.ugm2.cv;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.util.AppConstants;
import app.util.ErrorMessages;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;

import model.RecommendationItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import swv.ecc.ugm2.R;
import career.request.DirectoryRequest;
import career.request.PositionRequest;
import career.request.ReferenceRequest;
import career.request.RetrofitFactory;
import career.request.TalentApi;

public class CVRecommendationDetailActivity extends AppCompatActivity {
    /**
     * Static so the opening screen can hand over the item to edit. In add mode onCreate replaces
     * it with a fresh RecommendationItem, and fillSaveData writes the form into it just before
     * every submission.
     */
    public static RecommendationItem currentData;
    AutoCompleteTextView companyInput;
    AutoCompleteTextView positionInput;
    ArrayAdapter<String> companyAdapter;
    ArrayAdapter<String> positionAdapter;
    TalentApi apiService;
    ProgressDialog progressDialog;
    String errorMessage = "";
    String requestUrl = "";
    /**
     * Holds the call for whichever save step is running: company creation, position creation or
     * the final submit. Each step overwrites it with its own call.
     */
    Call<JsonObject> currentCall;
    /**
     * companyNames and companyIds are parallel lists: entry i of one belongs with entry i of the
     * other. Search responses and createCompany always append to both together, and
     * validateAndSubmit relies on this to turn a typed name into an id. The position lists below
     * follow the same rule.
     */
    ArrayList<String> companyNames = new ArrayList<>();
    ArrayList<String> positionNames = new ArrayList<>();
    ArrayList<String> companyIds = new ArrayList<>();
    ArrayList<String> positionIds = new ArrayList<>();
    Call<JsonObject> companyCall;
    Call<JsonObject> positionCall;
    /**
     * A pending flag is set by a text watcher just before its search starts and is cleared once a
     * response has been parsed.
     */
    Boolean companySearchPending = Boolean.FALSE, positionSearchPending = Boolean.FALSE;
    /**
     * Each idle flag starts TRUE and is set FALSE when a search call is started. A search cancels
     * the previous call only when its pending flag is TRUE and its idle flag is FALSE.
     */
    Boolean companyCallIdle = Boolean.TRUE, positionCallIdle = Boolean.TRUE;
    /**
     * Replaced in onCreate by the intent's "status" extra. "add" means a new item sent by POST
     * with referenceId "0"; any other value means an edit sent by PATCH to the item path.
     */
    String status = "add";
    RelativeLayout progressLayout;
    RelativeLayout contentLayout;
    RelativeLayout connectionLayout;
    RelativeLayout emptyLayout;
    EditText nameInput;
    EditText phoneInput;
    EditText addressInput;
    /**
     * "0" means no known id for the typed name, and the save chain creates the company or position
     * when it sees it. companyName and positionName hold the text read during validation.
     */
    String companyId = "0", positionId = "0", companyName, positionName;
    ProgressBar companyProgress, positionProgress;
    RelativeLayout saveButton;


    /**
     * Show content
     */
    private void showForm() {
        // The layouts act as alternative states. Showing the content hides the progress layout
        // that initSearchFields made visible.
        contentLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Fill currentData object with form content
     */
    private void fillSaveData() {
        // A new item is sent with id "0". In edit mode the existing referenceId is kept and
        // later appended to the PATCH path.
        if (status.equals("add")) {
            currentData.referenceId =  "0";
        }

        // The ids come from validateAndSubmit or from the createCompany and createPosition
        // responses, so this copy must happen after those have resolved them.
        currentData.companyId = companyId;
        currentData.positionId = positionId;
        currentData.refereeName = nameInput.getText().toString();
        currentData.refereeAddress = addressInput.getText().toString();
        currentData.refereePhone = phoneInput.getText().toString() ;
        currentData.companyName = companyInput.getText().toString();
        currentData.positionName = positionInput.getText().toString();
        // Every successful save path ends here, so the request always carries the form exactly as
        // it was when Save finished resolving ids.
        submitRecommendation();
    }

    /**
     * Inits search textboxes
     */
    private void initSearchFields() {
        //<editor-fold desc="Code Init Lookup">
        contentLayout.setVisibility(View.GONE);
        // The loading state is shown while the lookups are set up. onCreate switches straight to
        // the content through showInitialForm afterwards.
        progressLayout.setVisibility(View.VISIBLE);
        connectionLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);

        // Each lookup starts with empty name and id lists. Ids are resolved from results received
        // in this screen, or loaded from currentData when editing.
        companyIds = new ArrayList<>();
        positionIds = new ArrayList<>();
        companyNames = new ArrayList<String>();
        positionNames = new ArrayList<String>();
        // This instance is used by createCompany, createPosition and submitRecommendation. The two
        // search methods build their own instance on each call.
        apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);

        //Init company search
        companyInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                Log.i("Cek data ini", companyInput.getText().toString() + "-" + s);
                // Only text longer than four characters starts a lookup. For example, a
                // four-letter entry does nothing and the fifth letter starts a search. Every
                // further keystroke above that length starts another search, and setText from
                // fillFormFromData triggers this too.
                if (companyInput.getText().length() > 4) {
                    companySearchPending = Boolean.TRUE;
                    searchCompanies(companyInput.getText().toString());
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        //Init position search
        positionInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                Log.i("Cek data ini", positionInput.getText().toString() + "-" + s);
                // Same length rule as the company field: more than four characters starts a
                // position search on each change.
                if (positionInput.getText().length() > 4) {
                    positionSearchPending = Boolean.TRUE;
                    searchPositions(positionInput.getText().toString());
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
        //</editor-fold>
    }

    /**
     * Queries for companies names for Company Lookup
     * @param companyQuery Company name content from input
     */
    private void searchCompanies(String companyQuery) {
        //<editor-fold desc="Code Init Lookup">
        if (companySearchPending && !companyCallIdle) {
            companyCall.cancel();
            companyNames = new ArrayList<String>();
            companyIds = new ArrayList<String>();
        }
        companyCallIdle = Boolean.FALSE;
        companyProgress.setVisibility(View.VISIBLE);

        apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        // The raw query text is appended to the search path constant, and fetchCatalog receives
        // that complete URL.
        String url = AppConstants.companyDirectorySearchPath + companyQuery;
        companyCall = apiService.fetchCatalog(url);
        companyCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            // The Gson body is turned into an org.json object by a string round
                            // trip. It must have an "items" array whose objects carry company_name
                            // and company_id. A missing key throws JSONException, which is caught
                            // below; entries added for earlier items stay in the lists.
                            JSONObject json = new JSONObject(response.body().toString());
                            JSONArray array = json.getJSONArray("items");
                            for (int i = 0; i < array.length(); i++) {
                                companyNames.add(array.getJSONObject(i).getString("company_name"));
                                companyIds.add(array.getJSONObject(i).getString("company_id"));
                            }

                            companySearchPending = Boolean.FALSE;
                            // The adapter wraps the current companyNames list. With threshold 1,
                            // suggestions appear from the first typed character once the adapter
                            // is set.
                            companyAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.autotext_listitem, companyNames);
                            companyInput.setThreshold(1);
                            companyInput.setAdapter(companyAdapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i("DATA company", "Error json" + response.code());
                        }
                    } else {
                        Log.i("DATA company", "Error 1 - " + response.code());
                    }
                } else {
                    Log.i("DATA company", "Error 2 - " + response.code());
                }
                // The spinner is hidden on every response outcome, and also in onFailure.
                companyProgress.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.i("DATA company", "Error 3 - TimeOut");
                companyProgress.setVisibility(View.GONE);
            }
        });
        //</editor-fold>
    }

    /**
     * Activates content
     */
    private void showInitialForm() {
        // Used only from onCreate, right after initSearchFields has put up the loading state.
        showForm();
    }

    /**
     * Queries for position names for Position Lookup
     * @param positionQuery Position name content from input
     */
    private void searchPositions(String positionQuery) {
        //<editor-fold desc="Code Init Lookup">
        if (positionSearchPending && !positionCallIdle) {
            positionCall.cancel();
            positionNames = new ArrayList<String>();
            positionIds = new ArrayList<String>();
        }
        positionCallIdle = Boolean.FALSE;
        positionProgress.setVisibility(View.VISIBLE);

        apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        String url = AppConstants.positionSearchPath + positionQuery;
        positionCall = apiService.fetchCatalog(url);
        positionCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            // Expects an "items" array whose objects carry position_name and
                            // position_id, read the same way as the company lookup.
                            JSONObject json = new JSONObject(response.body().toString());
                            JSONArray array = json.getJSONArray("items");
                            for (int i = 0; i < array.length(); i++) {
                                positionNames.add(array.getJSONObject(i).getString("position_name"));
                                positionIds.add(array.getJSONObject(i).getString("position_id"));
                            }
                            positionSearchPending = Boolean.FALSE;
                            // Suggestions come from the positionNames list as it stands after this
                            // response.
                            positionAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.autotext_listitem, positionNames);

                            positionInput.setThreshold(1);
                            positionInput.setAdapter(positionAdapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i("DATA Pos", "Error json" + response.code());
                        }
                    } else {
                        Log.i("DATA Pos", "Error 1 - " + response.code());
                    }
                } else {
                    Log.i("DATA Pos", "Error 2 - " + response.code());
                }
                // Hidden on every response outcome, matching the failure path.
                positionProgress.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.i("DATA Pos", "Error 3 - TimeOut");
                positionProgress.setVisibility(View.GONE);

            }
        });
        //</editor-fold>
    }

    /**
     * Posts a new Company from Company Lookup
     */
    private void createCompany() {
        //<editor-fold desc="Code For Create Company">
        requestUrl = AppConstants.webBaseUrlSlash + AppConstants.companyPath;
        // Runs only when validation found no id for the typed company. The new record's name is
        // the field text exactly as typed.
        DirectoryRequest postData = new DirectoryRequest(companyInput.getText().toString());
        currentCall = apiService.postDirectory(requestUrl, postData);
        currentCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // Only codes 200 through 205 inclusive count as created. Any other code in
                        // a successful response shows the generic failure text.
                        if (response.code() >= 200 && response.code() <= 205) {
                            try {
                                JSONObject json = new JSONObject(response.body().toString());
                                // The new id is stored in companyId and also appended with its
                                // name to the lookup lists. A later Save with the same name then
                                // matches it in validateAndSubmit instead of creating the company
                                // again.
                                companyId = json.getString("company_id");
                                companyNames.add(json.getString("company_name"));
                                companyIds.add(companyId);
                                // Continues the save chain: a still-unknown position is created
                                // next; otherwise the form is submitted directly.
                                if (positionId.equals("0")) {
                                    createPosition();
                                } else {
                                    fillSaveData();
                                }
                                // Returning skips the dismiss at the end of this handler, because
                                // the chain continues and submitRecommendation manages its own
                                // dialog.
                                return;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "ERROR PARSING New Company", Toast.LENGTH_SHORT).show();
                                Log.i("Respon company", "Error json" + response.code());
                            }
                        } else {
                            // On this and the other failure branches the chain stops with a toast,
                            // and companyId stays "0". The next Save therefore tries creation
                            // again.
                            String failedText = getResources().getString(R.string.respon_failed);
                            Toast.makeText(getApplicationContext(), failedText, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        errorMessage = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        try {
                            if (response.errorBody() != null) Log.i("Respon company", response.errorBody().string() + "___");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getApplicationContext(), errorMessage + "_", Toast.LENGTH_SHORT).show();
                    Log.i("Respon company", errorMessage);
                }
                // The dialog only exists once a submission has been started
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                errorMessage = getResources().getString(R.string.message_error_time_out);
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon company", errorMessage);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
        //</editor-fold>
    }

    /**
     * Posts a new Position from Position Lookup
     */
    private void createPosition() {
        //<editor-fold desc="Code For Create Position">
        requestUrl = AppConstants.webBaseUrlSlash + AppConstants.positionPath;
        // Runs when the company is known or was just created and the position still has id "0".
        // The field text becomes the new position's name.
        PositionRequest postData = new PositionRequest(positionInput.getText().toString());
        currentCall = apiService.postAnnouncement(requestUrl, postData);
        currentCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.code() >= 200 && response.code() <= 205) {
                            try {
                                JSONObject json = new JSONObject(response.body().toString());
                                // Like createCompany, the id is recorded both for this save and in
                                // the lookup lists, so a retry matches it.
                                positionId = json.getString("position_id");
                                positionNames.add(json.getString("position_name"));
                                positionIds.add(positionId);
                                // Position creation is the last create step, so success always
                                // leads straight to the submission.
                                fillSaveData();
                                return;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "ERROR PARSING New Company", Toast.LENGTH_SHORT).show();
                                Log.i("Respon company", "Error json" + response.code());
                            }
                        } else {
                            String failedText = getResources().getString(R.string.respon_failed);
                            Toast.makeText(getApplicationContext(), failedText, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        errorMessage = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        try {
                            if (response.errorBody() != null) Log.i("Respon company", response.errorBody().string() + "___");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getApplicationContext(), errorMessage + "_", Toast.LENGTH_SHORT).show();
                    Log.i("Respon company", errorMessage);
                }
                // The dialog only exists once a submission has been started
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                errorMessage = getResources().getString(R.string.message_error_time_out);
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon company", errorMessage);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
        //</editor-fold>
    }

    /**
     * Posts a new reference or patches an existing one for the current user
     */
    private void submitRecommendation() {
        //<editor-fold desc="Code For Add New Data">
        JsonObject userIdData = new JsonObject();
        // The request body nests two objects: the user object carrying AppConstants.memberTypeId
        // as user_id, and the referee fields copied from currentData by fillSaveData.
        userIdData.addProperty("user_id", AppConstants.memberTypeId);

        JsonObject refereeData = new JsonObject();
        refereeData.addProperty("company_id", currentData.companyId);
        refereeData.addProperty("position_id", currentData.positionId);
        refereeData.addProperty("referee_name", currentData.refereeName);
        refereeData.addProperty("referee_address", currentData.refereeAddress);
        refereeData.addProperty("referee_phone", currentData.refereePhone);
        refereeData.addProperty("company_name", currentData.companyName);
        refereeData.addProperty("position_name", currentData.positionName);

        // A modal, indeterminate dialog; the final false makes it not cancelable by the user. Both
        // callbacks below dismiss it.
        progressDialog = ProgressDialog.show(CVRecommendationDetailActivity.this, "", "Please Wait ...", true, false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        ReferenceRequest postData = new ReferenceRequest(userIdData, refereeData);
        // Adding posts to the reference collection path. Editing patches the item path with the
        // referenceId appended.
        if (status.equals("add")) {
            requestUrl = AppConstants.webBaseUrlSlash + AppConstants.cvReferencePath;
            currentCall = apiService.postLevel(requestUrl, postData);
        } else {
            // Edit mode keeps currentData.referenceId, from the item the screen was opened with,
            // and appends it directly to the item path.
            requestUrl = AppConstants.webBaseUrlSlash + AppConstants.cvReferenceItemPath + currentData.referenceId;
            currentCall = apiService.patchLevel(requestUrl, postData);
        }

        Log.i("Respon", "___" + requestUrl);

        currentCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        String resultText;
                        if (response.code() < 200 && response.code() > 205) {
                            resultText = getResources().getString(R.string.respon_failed);
                        } else {
                            resultText = getResources().getString(R.string.respon_success);
                            // Sets a flag on the list screen telling it to reload, then closes
                            // this screen. The toast below uses the application context, so it
                            // still appears after the activity goes.
                            CVRecommendationActivity.needsReload = Boolean.TRUE;
                            onBackPressed();
                        }
                        Toast.makeText(getApplicationContext(), resultText, Toast.LENGTH_LONG).show();
                    } else {
                        errorMessage = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        Log.i("Respon 1", errorMessage + "_");
                    }
                } else {
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getApplicationContext(), errorMessage + "_", Toast.LENGTH_SHORT).show();
                    try {
                        Log.i("Respon 2", errorMessage + "_" + response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Dismissed after every response outcome, as it is in onFailure.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                errorMessage = getResources().getString(R.string.message_error_time_out);
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon 3", errorMessage);
                progressDialog.dismiss();
            }
        });
        //</editor-fold>
    }

    /**
     * Fill UI fields with values
     */
    private void fillFormFromData() {
        // The company and position setText calls fire the watchers installed in initSearchFields,
        // so a stored name longer than four characters starts a lookup as soon as the form is
        // filled.
        nameInput.setText(currentData.refereeName);
        phoneInput.setText(currentData.refereePhone);
        addressInput.setText(currentData.refereeAddress);
        companyInput.setText(currentData.companyName);
        positionInput.setText(currentData.positionName);
    }

    /**
     * Triggered on Save Button Click.
     * Validates, and continues to async create new company or position in case the value doesn't exist
     */
    private void validateAndSubmit() {
        //<editor-fold desc="Validation">
        String requiredText = "";
        // Fields are checked in this order: name, company, position, phone, address. The first
        // empty one gets focus and a toast, and nothing is sent. The company id is resolved before
        // the position is checked.
        String wrongText = getResources().getString(R.string.txt_wrong);
        //validate Name
        if (nameInput.getText().toString().isEmpty()) {
            requiredText = getResources().getString(R.string.txt_name);
            nameInput.requestFocus();
            Toast.makeText(getApplicationContext(), requiredText + " " + wrongText, Toast.LENGTH_SHORT).show();
            //validate company
        } else if (companyInput.getText().toString().isEmpty()) {
            requiredText = getResources().getString(R.string.txt_company);
            companyInput.requestFocus();
            Toast.makeText(getApplicationContext(), requiredText + " " + wrongText, Toast.LENGTH_SHORT).show();
            //validate company ID
        } else {
            companyName = companyInput.getText().toString();
            // A name that differs from the one in currentData starts from "0".
            if (!companyName.equals(currentData.companyName)) {
                companyId = "0";
            }
            // The typed name is compared exactly against each lookup result, and the first match
            // wins; setting i to the list size ends the loop. Example: names ["North Ltd", "North
            // Inc"] with ids ["7", "9"] and typed "North Inc". At i=0 there is no match and the id
            // becomes "0"; at i=1 the name matches, the id becomes "9", and the loop stops.
            for (int i = 0; i < companyNames.size(); i++) {
                if (companyNames.get(i).equals(companyName)) {
                    companyId = companyIds.get(i);
                    i = companyNames.size();
                } else {
                    // Each non-matching entry resets the id to "0", so an earlier id is cleared
                    // unless some entry matches. With an empty list the loop does not run and
                    // companyId keeps the value set above.
                    companyId = "0";
                }
            }

            //validate position
            if (positionInput.getText().toString().isEmpty()) {
                requiredText = getResources().getString(R.string.txt_posisi);
                positionInput.requestFocus();
                Toast.makeText(getApplicationContext(), requiredText + " " + wrongText, Toast.LENGTH_SHORT).show();
                //validate position ID
            } else {
                // Same resolution as the company: a name differing from the stored one starts at
                // "0", and an exact match in the lookup results supplies the id.
                positionName = positionInput.getText().toString();
                if (!positionName.equals(currentData.positionName)) {
                    positionId = "0";
                }
                for (int i2 = 0; i2 < positionNames.size(); i2++) {
                    if (positionNames.get(i2).equals(positionName)) {
                        positionId = positionIds.get(i2);
                        i2 = positionNames.size();
                    } else {
                        // Non-matching entries reset the id to "0". With an empty list positionId
                        // keeps the value set above.
                        positionId = "0";
                    }
                }

                //validate Phone number
                if (phoneInput.getText().toString().isEmpty()) {
                    requiredText = getResources().getString(R.string.txt_phone_number);
                    phoneInput.requestFocus();
                    Toast.makeText(getApplicationContext(), requiredText + " " + wrongText, Toast.LENGTH_SHORT).show();
                    //validate address
                } else if (addressInput.getText().toString().isEmpty()) {
                    requiredText = getResources().getString(R.string.txt_address);
                    addressInput.requestFocus();
                    Toast.makeText(getApplicationContext(), requiredText + " " + wrongText, Toast.LENGTH_SHORT).show();
                } else {
                    // Creation is ordered company first. createCompany then decides whether the
                    // position also has to be created before fillSaveData runs.
                    if (companyId.equals("0")) {
                        createCompany();
                    } else {
                        if (positionId.equals("0")) {
                            createPosition();
                        } else {
                            fillSaveData();
                        }
                    }
                }
            }

        }
        //</editor-fold>
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cv_rekomendasi_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        // This must follow setSupportActionBar, because the action bar comes from the toolbar
        // installed on the line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //<editor-fold desc="Init UI Elements">
        TextView errorTextView = (TextView) findViewById(R.id.tv_error);
        progressLayout = (RelativeLayout) findViewById(R.id.rl_progres_bar);
        connectionLayout = (RelativeLayout) findViewById(R.id.rl_connection);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content_edu_detail);
        companyInput = (AutoCompleteTextView) findViewById(R.id.auto_company);
        positionInput = (AutoCompleteTextView) findViewById(R.id.auto_position);
        addressInput = (EditText) findViewById(R.id.ed_address);
        phoneInput = (EditText) findViewById(R.id.ed_phone_number);
        nameInput = (EditText) findViewById(R.id.ed_name);
        companyProgress = (ProgressBar) findViewById(R.id.progressBarCompany);
        // Both lookup spinners start hidden and are shown only while a search is running.
        companyProgress.setVisibility(View.GONE);
        positionProgress = (ProgressBar) findViewById(R.id.progressBarPosisi);
        positionProgress.setVisibility(View.GONE);
        saveButton = (RelativeLayout) findViewById(R.id.rl_save);

        //</editor-fold>

        //<editor-fold desc="Init Actions">
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndSubmit();
            }
        });

        // The lookups and the loading state are set up before status is read. In edit mode the
        // watchers therefore already exist when fillFormFromData sets the text.
        initSearchFields();
        showInitialForm();

        //</editor-fold>
        status = getIntent().getExtras().getString("status");
        // The status is read from the intent extras on the line above. In add mode a blank item is
        // created; otherwise the static currentData must already hold the item being edited.
        if (status.equals("add")) {
            currentData = new RecommendationItem();
        } else {
            fillFormFromData();
            // Copying the stored ids means that, when the names are left unchanged and no lookup
            // results are held, validation keeps these ids and no company or position is created.
            companyId = currentData.companyId;
            positionId = currentData.positionId;
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves exactly like Back: it closes the screen without
            // saving.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
