/*
 * Runs the screen for adding or editing one training entry of a CV. In edit mode it fills the form
 * from the shared static currentTraining. As the user types a company it suggests names from a
 * directory search, then validates the form and sends the training by POST for "add" or PATCH for
 * any other status. If the typed company is not among the known names, it first posts a new
 * company and submits the training from that callback. companyNames and companyIds are parallel
 * lists shared by the search callback, fillForm, validateForm and saveNewCompany, and the progress
 * dialog opened in validateForm is dismissed by whichever callback ends the chain.
 */
package swv.ecc.ugm2.cv;

import android.app.DatePickerDialog;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import model.Training;

import app.util.AppConstants;
import app.util.ErrorMessages;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import swv.ecc.ugm2.R;
import career.request.DirectoryRequest;
import career.request.TalentApi;
import career.request.RetrofitFactory;
import career.request.TrainingRequest;

public class CVTrainingDetailActivity extends AppCompatActivity {

    /**
     * Shared across screens. In edit mode it must already hold the entry before this activity
     * starts, because fillForm reads it; in add mode onCreate replaces it with a new Training.
     */
    public static Training currentTraining;
    RelativeLayout contentLayout;
    RelativeLayout saveLayout;
    RelativeLayout yearLayout;
    Calendar calendar;
    DatePickerDialog datePickerDialog;
    TextView yearText;
    EditText awardNameEdit;
    EditText informationEdit;
    AutoCompleteTextView companyAutoComplete;
    String message = "";
    String url = "";
    Call<JsonObject> requestCall = null;
    /**
     * "0" marks a company with no known id, which makes validateForm create the company before
     * saving the training.
     */
    String companyId = "0";
    String status = "add";
    /**
     * companyNames and companyIds are kept in step: the name at index i belongs to the id at index
     * i, so every add goes to both lists together.
     */
    ArrayList<String> companyNames = new ArrayList<>();
    ArrayList<String> companyIds = new ArrayList<>();
    /**
     * Mirrors the certificate checkbox as "1" or "0" and is copied into
     * currentTraining.certificate on submit.
     */
    String certificateFlag = "0";
    /**
     * The text watcher sets newSearch to true before each search and a parsed response sets it
     * back to false. initialSearch keeps the first search from cancelling companyCall, which is
     * still null at that point.
     */
    Boolean newSearch = false;
    Boolean initialSearch = true;
    String companyName;
    Call<JsonObject> companyCall;
    ArrayAdapter<String> companyAdapter;
    CheckBox certificateCheckBox;
    ProgressDialog progressDialog;
    ProgressBar companyProgressBar;
    TalentApi apiService;
    RelativeLayout progressLayout, connectionLayout, emptyLayout;

    private void showContentLayout() {
        contentLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
    }

    private void showDatePicker() {
        int year;
        int month;
        int day;

        // Get Current Date
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, and the picker takes and returns them in the same form.
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // One is added to the zero-based month, and no padding is used, so month
                        // index 2 and day 7 give the year followed by "-3-7".
                        yearText.setText((year + "-" + (month+1) + "-" + day));
                    }
                }, year, month, day);
        datePickerDialog.show();
    }

    private void showProgressLayout() {
        contentLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        connectionLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);

        // The lists are reset here, so onCreate must call this before fillForm, or the company
        // added by fillForm would be lost.
        companyNames = new ArrayList<>();
        companyIds = new ArrayList<>();

        // saveNewCompany and sendTraining use this instance unless searchCompany has replaced it
        // since.
        apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
    }

    private void searchCompany(String keyword) {
        // a newer search replaces the running one and its results
        if (newSearch && !initialSearch) {
            companyCall.cancel();
            companyNames = new ArrayList<>();
            companyIds = new ArrayList<>();
        }
        initialSearch = false;
        companyProgressBar.setVisibility(View.VISIBLE);
        apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        // The keyword is appended as typed to the directory search path.
        companyCall = apiService.fetchCatalog(AppConstants.companyDirectorySearchPath + keyword);
        companyCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.i("DATA company", "Error 3 - TimeOut");
                companyProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject>response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject obj = new JSONObject(response.body().toString());
                            JSONArray list = obj.getJSONArray("items");

                            // Each item adds its name and id at the same index, which keeps the
                            // two lists parallel.
                            for (int i = 0; i < list.length(); i++) {
                                companyNames.add(list.getJSONObject(i).getString("company_name"));
                                companyIds.add(list.getJSONObject(i).getString("company_id"));
                            }

                            newSearch = false;
                            // The adapter is rebuilt over the current list, and a threshold of 1
                            // shows suggestions after a single typed character.
                            companyAdapter = new ArrayAdapter<String>
                                    (getApplicationContext(), R.layout.autotext_listitem, companyNames);
                            companyAutoComplete.setThreshold(1);
                            companyAutoComplete.setAdapter(companyAdapter);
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
                // Reached after every onResponse outcome, so the spinner is hidden whether parsing
                // worked or not; onFailure hides it separately.
                companyProgressBar.setVisibility(View.GONE);
            }
        });
    }

    private void showForm() {
        showContentLayout();
    }

    private void saveNewCompany() {
        url = AppConstants.webBaseUrlSlash + AppConstants.companyPath;
        DirectoryRequest sendData = new DirectoryRequest(
                companyAutoComplete.getText().toString());
        requestCall = apiService.postDirectory(url, sendData);
        requestCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // isSuccessful already limits the code to 2xx, and only 200 and 201 are
                        // parsed here.
                        if (response.code() == 201 || response.code() == 200) {
                            try {
                                JSONObject dataResponse = new JSONObject(response.body().toString());
                                // The returned id is stored in companyId, which submitTraining
                                // then copies into the training. The returned name and id are also
                                // added to the lists, so a later save with the same text finds
                                // them.
                                companyId = dataResponse.getString("company_id");
                                companyNames.add(dataResponse.getString("company_name"));
                                companyIds.add(companyId);
                                // the progress dialog stays open until the training is saved
                                submitTraining();
                                // Returning skips the dismiss below, because the sendTraining
                                // callbacks dismiss the dialog instead.
                                return;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "ERROR PARSING New Company", Toast.LENGTH_SHORT).show();
                                Log.i("Respon new company", "Error json" + response.code());
                            }
                        } else {
                            String stringRespon = getResources().getString(R.string.respon_failed);
                            Toast.makeText(getApplicationContext(), stringRespon, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        message = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        try {
                            if (response.errorBody() != null) Log.i("Respon new company", response.errorBody().string() + "___");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    message = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getApplicationContext(), message + "_", Toast.LENGTH_SHORT).show();
                    Log.i("Respon company", message);
                }
                // Reached on every path except a successful parse, ending the chain with the
                // dialog closed.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                message = getResources().getString(R.string.message_error_time_out);
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                Log.i("Respon company", message);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * "add" posts to the collection path, and any other status updates the item path ending in
     * currentTraining.recordId.
     */
    private void sendTraining() {
        // Built from currentTraining after submitTraining has just copied the form values into it.
        TrainingRequest sendData = new TrainingRequest(currentTraining);
        if (status.equals("add")) {
            url = AppConstants.webBaseUrlSlash + AppConstants.cvTrainingPath;
            requestCall = apiService.postNote(url, sendData);
        } else {
            url = AppConstants.webBaseUrlSlash + AppConstants.cvTrainingItemPath + currentTraining.recordId;
            requestCall = apiService.patchNote(url, sendData);
        }

        requestCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        String stringRespon;
                        // Codes 200 to 205 count as saved. The static refresh flag on
                        // CVTrainingActivity is set before this screen closes, and the toast is
                        // still shown after onBackPressed.
                        if (response.code() >= 200 && response.code() <= 205) {
                            stringRespon = getResources().getString(R.string.respon_success);
                            CVTrainingActivity.needsRefresh = true;
                            onBackPressed();
                        } else {
                            stringRespon = getResources().getString(R.string.respon_failed);
                        }
                        Toast.makeText(getApplicationContext(), stringRespon, Toast.LENGTH_LONG).show();
                    } else {
                        message = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        Log.i("Respon", message);
                    }
                } else {
                    message = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getApplicationContext(), message + "_", Toast.LENGTH_SHORT).show();
                    Log.i("Respon", message);
                }
                // Closes the dialog opened in validateForm on every response outcome; onFailure
                // does the same.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                message = getResources().getString(R.string.message_error_time_out);
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                Log.i("Respon", message);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Edit-mode only. The entry's company name and id go into the lists, so saving with the
     * company unchanged matches it in validateForm and posts no new company.
     */
    private void fillForm() {
        awardNameEdit.setText(currentTraining.trainingName);
        informationEdit.setText(currentTraining.trainingDesc);
        yearText.setText(currentTraining.trainingDate);
        companyAutoComplete.setText(currentTraining.companyName);
        companyNames.add(currentTraining.companyName);
        companyIds.add(currentTraining.companyId);

        // Any value other than "0" checks the box; "1" or "2" would both set the flag to "1".
        // certificate must not be null here.
        if (!currentTraining.certificate.equals("0")) {
            certificateCheckBox.setChecked(true);
            certificateFlag = "1";
        } else  {
            certificateCheckBox.setChecked(false);
            certificateFlag = "0";
        }
    }

    /**
     * Checks run in a fixed order: training name, company, then company lookup, date and
     * information. Only the first failing field gets focus and a toast, and the request chain
     * starts only when every check passes.
     */
    private void validateForm() {
        String stringWrong = getResources().getString(R.string.txt_wrong);
        String stringComplate;
        if (awardNameEdit.getText().toString().isEmpty()) {
            awardNameEdit.requestFocus();
            stringComplate = getResources().getString(R.string.txt_award_name);
            Toast.makeText(getApplicationContext(), stringComplate + " " + stringWrong, Toast.LENGTH_SHORT).show();
        } else if (companyAutoComplete.getText().toString().isEmpty()) {
            companyAutoComplete.requestFocus();
            stringComplate = getResources().getString(R.string.txt_company);
            Toast.makeText(getApplicationContext(), stringComplate + " " + stringWrong, Toast.LENGTH_SHORT).show();
        } else {
            // look up the id of a known company; "0" means it has to be created first
            companyName = companyAutoComplete.getText().toString();
            // The match is exact and case-sensitive, and setting i to the size ends the loop at
            // the first hit. If the list is empty, the loop never runs and companyId stays "0".
            companyId = "0";
            for (int i = 0; i < companyNames.size(); i++) {
                if (companyNames.get(i).equals(companyName)) {
                    companyId = companyIds.get(i);
                    i = companyNames.size();
                } else {
                    companyId = "0";
                }
            }
            // Only this exact placeholder text is rejected as a date; any other text, including an
            // empty one, passes.
            if (yearText.getText().toString().equals("00-00-0000")){
                yearText.requestFocus();
                stringComplate = getResources().getString(R.string.txt_years);
                Toast.makeText(getApplicationContext(), stringComplate + " " + stringWrong, Toast.LENGTH_SHORT).show();
            } else if (informationEdit.getText().toString().isEmpty()) {
                informationEdit.requestFocus();
                stringComplate = getResources().getString(R.string.txt_information);
                Toast.makeText(getApplicationContext(), stringComplate + " " + stringWrong, Toast.LENGTH_SHORT).show();
            } else {
                // Indeterminate and not cancelable (the last argument is false), so it stays until
                // a request callback dismisses it.
                progressDialog = ProgressDialog.show(this, "", "Please Wait ...", true, false);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // no action on cancel
                    }
                });

                // For example, typing a name that no search returned leaves companyId at "0".
                // saveNewCompany then posts it and calls submitTraining from its callback with the
                // new id.
                if (companyId.equals("0")) {
                    saveNewCompany();
                } else {
                    submitTraining();
                }
            }
        }
    }

    /**
     * Called either directly from validateForm or from the saveNewCompany callback, once companyId
     * holds a real id.
     */
    private void submitTraining() {
        if (status.equals("add")) {
            // A new entry is sent with record id "0"; in edit mode the existing recordId is kept
            // for the PATCH path.
            currentTraining.recordId = "0";
        }

        // currentTraining is changed before the request is sent, so it holds the form values even
        // if the request later fails.
        currentTraining.companyId = companyId;
        currentTraining.trainingName = awardNameEdit.getText().toString();
        currentTraining.trainingDesc = informationEdit.getText().toString();
        currentTraining.trainingDate = yearText.getText().toString();
        currentTraining.companyName = companyAutoComplete.getText().toString();
        currentTraining.certificate = certificateFlag;
        sendTraining();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cancels the last save or update request. After a successful save, sendTraining calls
        // this with that request already completed.
        if (requestCall != null) {
            requestCall.cancel();
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cv_training_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView errorTxtView = findViewById(R.id.tv_error);
        progressLayout = findViewById(R.id.rl_progres_bar);
        connectionLayout = findViewById(R.id.rl_connection);
        emptyLayout = findViewById(R.id.rl_empty);
        contentLayout = findViewById(R.id.rl_content_edu_detail);
        saveLayout = findViewById(R.id.rl_save);
        yearLayout = findViewById(R.id.rl_year);
        certificateCheckBox = findViewById(R.id.cb_certificate);
        companyProgressBar = findViewById(R.id.progressBarCompany);
        companyProgressBar.setVisibility(View.GONE);
        certificateCheckBox.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            certificateFlag = "1";
                        } else {
                            certificateFlag = "0";
                        }
                    }
                }
        );

        companyAutoComplete = findViewById(R.id.auto_company);
        yearText = findViewById(R.id.tv_year);
        awardNameEdit = findViewById(R.id.ed_award_name);
        informationEdit = findViewById(R.id.ed_information);

        saveLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        validateForm();
                    }
                }
        );

        yearLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDatePicker();
                    }
                }
        );
        // Must run before fillForm, because it resets the lists, and before any save, because it
        // creates apiService.
        showProgressLayout();
        showForm();

        status = getIntent().getExtras().getString("status");
        if (status.equals("add")) {
            currentTraining = new Training();
        } else {
            fillForm();
        }

        // The watcher is added after fillForm, so setting the company text while filling the form
        // does not start a search.
        companyAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i("Cek data ini",companyAutoComplete.getText().toString() + "-" + s);
                // Searching starts from the fifth character, and every further change starts a new
                // search that replaces the previous one.
                if (companyAutoComplete.getText().length() > 4) {
                    newSearch = true;
                    searchCompany(companyAutoComplete.getText().toString());
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up button behaves like back, so it also cancels any pending request.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
