/*
 * Lets the user add or edit one award entry on a CV through a form with award name, company, date
 * and description, then sends it to the server through TalentApi. onCreate reads the "status"
 * extra to pick add or edit mode, and edit mode fills the form from the static currentAward.
 * Typing into the company field runs a directory search that fills the parallel lists companyNames
 * and companyIds, which feed the autocomplete and the later lookup of the company id. On save,
 * validateForm checks the fields and opens a progress dialog, then either creates the company
 * first or goes straight to copyFormToAward, which fills currentAward and calls saveAward. A
 * successful save marks CVPenghargaanPrestasiActivity for refresh and closes this screen.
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

import model.Achievement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import swv.ecc.ugm2.R;
import career.request.AchievementRequest;
import career.request.DirectoryRequest;
import career.request.RetrofitFactory;
import career.request.TalentApi;

import app.util.AppConstants;
import app.util.ErrorMessages;

public class CVPenghargaanPrestasiDetailActivity extends AppCompatActivity {
    TextView yearText;
    EditText awardNameEdit, informationEdit;
    /**
     * Shared with other screens: in edit mode it must already hold the award before this activity
     * starts, since fillForm reads it; in add mode onCreate replaces it with a new Achievement.
     */
    public static Achievement currentAward;
    RelativeLayout loadingLayout, contentLayout, connectionLayout, emptyLayout;
    RelativeLayout saveLayout, yearLayout;
    DatePickerDialog datePickerDialog;
    Calendar calendar;
    String errorMessage = "";
    TalentApi apiService;
    Call<JsonObject> currentCall;
    ProgressDialog progressDialog;
    /**
     * Only the exact value "add" means add mode; any other value is treated as edit, which
     * switches saveAward from POST to PATCH and keeps the existing achievementId.
     */
    String mode = "add";
    /**
     * A companyId of "0" means the typed company matched no known entry, and validateForm then
     * calls createCompany before saving.
     */
    String url = "", companyName, companyId = "0";
    AutoCompleteTextView companyInput;
    ProgressBar companyProgress;
    ArrayAdapter<String> companyAdapter;
    /**
     * Parallel lists: the name at index i belongs to the id at index i, so every add to one is
     * paired with an add to the other.
     */
    ArrayList<String> companyNames = new ArrayList<>(), companyIds = new ArrayList<>();
    Call<JsonObject> searchCall;
    /**
     * isFirstSearch keeps searchCompany from cancelling searchCall before any call has been
     * assigned to it.
     */
    Boolean searchPending = false, isFirstSearch = true;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The dialog opens on today's date and writes the choice as year-month-day without zero
     * padding, adding 1 because Calendar months start at 0; for example 5 March 2021 arrives as
     * monthOfYear 2 and becomes "2021-3-5".
     */
    private void showDatePicker() {
        // Get Current Date
        calendar = Calendar.getInstance();
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Launch Date Picker Dialog
        datePickerDialog = new DatePickerDialog(CVPenghargaanPrestasiDetailActivity.this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Display Selected date in{@link TextView}
                        String valueDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        yearText.setText(valueDate);
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cv_penghargaan_prestasi_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView errorText = findViewById(R.id.tv_error);
        loadingLayout = findViewById(R.id.rl_progres_bar);
        connectionLayout = findViewById(R.id.rl_connection);
        emptyLayout = findViewById(R.id.rl_empty);
        contentLayout = findViewById(R.id.rl_content_edu_detail);
        saveLayout = findViewById(R.id.rl_save);
        yearLayout = findViewById(R.id.rl_year);
        companyInput = findViewById(R.id.auto_company);
        companyProgress = findViewById(R.id.progressBarCompany);
        companyProgress.setVisibility(View.GONE);
        yearText = findViewById(R.id.tv_year);
        awardNameEdit = findViewById(R.id.ed_award_name);
        informationEdit = findViewById(R.id.ed_information);
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateForm();
            }
        });
        yearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        // resetState shows the loading layout and showForm swaps straight to the content, because
        // there is nothing to load before the form appears.
        resetState();
        showForm();
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry an extras bundle with a "status" string, because both
        // getExtras and getString are used without checks.
        mode = bundle.getString("status");
        if (mode.equals("add")) {
            currentAward = new Achievement();
        } else {
            fillForm();
        }
        // The watcher is attached after fillForm, so the company text set while filling an
        // existing award does not start a search.
        companyInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                Log.i("Cek data ini", companyInput.getText().toString() + "-" + s);
                // Searches start only at four or more characters, and each further keystroke
                // starts a new search; for example "Bank" searches, "Ban" does not.
                if (companyInput.getText().length() > 3) {
                    searchPending = true;
                    searchCompany(companyInput.getText().toString());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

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
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private void showContentLayout() {
        contentLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }

    private void resetState() {
        contentLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        connectionLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        // Clearing the lists here happens before fillForm, so the company that fillForm seeds is
        // not lost.
        companyNames = new ArrayList<>();
        companyIds = new ArrayList<>();
        apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
    }

    private void searchCompany(String name) {
        // The watcher sets searchPending just before each call, so this branch runs on every
        // search after the first: the previous request is cancelled and the lists are emptied so
        // they hold only the newest results.
        if (searchPending && !isFirstSearch) {
            searchCall.cancel();
            companyNames = new ArrayList<>();
            companyIds = new ArrayList<>();
        }
        isFirstSearch = false;
        companyProgress.setVisibility(View.VISIBLE);
        apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        // The typed text is appended directly to the search path to form the request URL.
        searchCall = apiService.fetchCatalog(AppConstants.companyDirectorySearchPath + "" + name);
        searchCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.i("DATA UNIV", response.body().toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            // The body must hold an "items" array whose objects carry
                            // "company_name" and "company_id"; a missing key throws JSONException,
                            // which is only logged, leaving any pairs already added in the lists.
                            JSONArray jsonArray = jsonObject.getJSONArray("items");
                            int i;
                            for (i = 0; i < jsonArray.length(); i++) {
                                companyNames.add(jsonArray.getJSONObject(i).getString("company_name"));
                                companyIds.add(jsonArray.getJSONObject(i).getString("company_id"));
                            }
                            searchPending = false;
                            // The adapter is rebuilt from the list for each search, and a
                            // threshold of 1 lets the dropdown show its suggestions as soon as one
                            // character is typed.
                            companyAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.autotext_listitem, companyNames);
                            companyInput.setThreshold(1);
                            companyInput.setAdapter(companyAdapter);

                        } catch (JSONException ex) {
                            ex.printStackTrace();
                            Log.i("DATA company", "Error json" + response.code());
                        }
                    } else {
                        Log.i("DATA company", "Error 1 - " + response.code());
                    }
                } else {
                    Log.i("DATA company", "Error 2 - " + response.code());
                }
                // The spinner is hidden on every response path; failures only log.
                companyProgress.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.i("DATA company", "Error 3 - TimeOut");
                companyProgress.setVisibility(View.GONE);
            }
        });
    }

    private void showForm() {
        showContentLayout();
    }

    /**
     * Registers the typed company name in the company directory; on success the new id becomes
     * companyId and the save continues through copyFormToAward, so the award is sent with that id.
     */
    private void createCompany() {
        url = AppConstants.webBaseUrlSlash + AppConstants.companyPath;
        DirectoryRequest companyRequest = new DirectoryRequest(companyInput.getText().toString());
        currentCall = apiService.postDirectory(url, companyRequest);
        currentCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.i("Respon company", response.body().toString());
                        // Inside a successful response only 200 and 201 carry on to the save; any
                        // other 2xx code, such as 204, shows the failure text and closes the
                        // dialog.
                        if (response.code() == 201 || response.code() == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body().toString());
                                companyId = jsonObject.getString("company_id");
                                companyNames.add(jsonObject.getString("company_name"));
                                companyIds.add(companyId);
                                // the progress dialog stays open until the award is saved
                                copyFormToAward();
                                return;
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                                Toast.makeText(getApplicationContext(), "ERROR PARSING New Company", Toast.LENGTH_SHORT).show();
                                Log.i("Respon company", "Error json" + response.code());
                            }
                        } else {
                            String company = getResources().getString(R.string.respon_failed);
                            Toast.makeText(getApplicationContext(), company, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A successful response with no body is reported with the message
                        // ErrorMessages gives for its status code; the error body is only logged.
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
                // Reached only on paths that did not go on to saveAward, so the dialog opened by
                // validateForm is closed exactly once.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                errorMessage = getResources().getString(R.string.message_error_time_out);
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon company", errorMessage);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Builds the request from currentAward, posting to the achievement collection in add mode and
     * patching the item URL ending in achievementId otherwise.
     */
    private void saveAward() {
        Call<JsonObject> call;
        AchievementRequest request = new AchievementRequest(currentAward);
        if (mode.equals("add")) {
            url = AppConstants.webBaseUrlSlash + AppConstants.cvAchievementPath;
            call = apiService.postConsultation(url, request);
        } else {
            url = AppConstants.webBaseUrlSlash + AppConstants.cvAchievementItemPath + currentAward.achievementId;
            call = apiService.patchConsultation(url, request);
        }
        currentCall = call;
        currentCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                String respon;
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.i("Respon SendCVAward", response.body().toString());
                        // Any code from 200 to 205 counts as saved: the list screen is flagged to
                        // reload and this screen closes, while the toast still shows because it
                        // uses the application context.
                        if ((response.code() >= 200) && (response.code() <= 205)) {
                            respon = getResources().getString(R.string.respon_success);
                            CVPenghargaanPrestasiActivity.refreshNeeded = true;
                            onBackPressed();
                        } else {
                            respon = getResources().getString(R.string.respon_failed);
                        }
                        Toast.makeText(getApplicationContext(), respon, Toast.LENGTH_LONG).show();
                    } else {
                        errorMessage = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        Log.i("Respon SendCVAward", errorMessage);
                    }
                } else {
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getApplicationContext(), errorMessage + "_", Toast.LENGTH_SHORT).show();
                    Log.i("Respon SendCVAward", errorMessage);
                }
                // Closes the progress dialog on every response outcome, including the one started
                // by createCompany.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                errorMessage = getResources().getString(R.string.message_error_time_out);
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon SendCVAward", errorMessage);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Seeding the lists with the award's own company lets validateForm find its id by name, so an
     * unchanged company is not created again; with a null company name nothing is seeded.
     */
    private void fillForm() {
        awardNameEdit.setText(currentAward.achievementName);
        informationEdit.setText(currentAward.achievementDesc);
        yearText.setText(currentAward.achievementDate);
        companyInput.setText(currentAward.companyName);
        if (currentAward.companyName != null) {
            companyNames.add(currentAward.companyName);
            companyIds.add(currentAward.companyId);
        }
    }

    /**
     * Checks fields in order and reports only the first problem: award name, then company, then
     * date, then description; the company id is resolved between the company and date checks.
     */
    private void validateForm() {
        String wrong = getResources().getString(R.string.txt_wrong), label = "";
        if (awardNameEdit.getText().toString().isEmpty()) {
            awardNameEdit.requestFocus();
            label = getResources().getString(R.string.txt_award_name);
            Toast.makeText(getApplicationContext(), label + " " + wrong, Toast.LENGTH_SHORT).show();
        } else if (companyInput.getText().toString().isEmpty()) {
            companyInput.requestFocus();
            label = getResources().getString(R.string.txt_company);
            Toast.makeText(getApplicationContext(), label + " " + wrong, Toast.LENGTH_SHORT).show();
        } else {
            companyName = companyInput.getText().toString();
            int i;
            // The company id comes from an exact, case-sensitive match on the typed name. With an
            // empty list the loop does not run, and companyId stays "0".
            companyId = "0";
            for (i = 0; i < companyNames.size(); i++) {
                if (companyNames.get(i).equals(companyName)) {
                    companyId = companyIds.get(i);
                    // stop at the first matching company
                    i = companyNames.size();
                } else {
                    companyId = "0";
                }
            }
            // The date counts as missing only when the text is exactly "00-00-0000"; any other
            // text, including an empty one, passes.
            if (yearText.getText().toString().equals("00-00-0000")) {
                yearText.requestFocus();
                label = getResources().getString(R.string.txt_years);
                Toast.makeText(getApplicationContext(), label + " " + wrong, Toast.LENGTH_SHORT).show();
            } else if (informationEdit.getText().toString().isEmpty()) {
                informationEdit.requestFocus();
                label = getResources().getString(R.string.txt_information);
                Toast.makeText(getApplicationContext(), label + " " + wrong, Toast.LENGTH_SHORT).show();
            } else {
                // The progress dialog is indeterminate and cannot be cancelled by the user; it
                // stays up until a response or failure callback dismisses it.
                progressDialog = ProgressDialog.show(this, "", "Please Wait ...", true, false);

                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                });
                // An unmatched company must be created first, and createCompany calls
                // copyFormToAward itself once the new id is known.
                if (companyId.equals("0")) {
                    createCompany();
                } else {
                    copyFormToAward();
                }
            }
        }
    }

    /**
     * Copies the form into currentAward right before sending; add mode sets the id to "0", while
     * edit mode keeps the existing id because saveAward builds the PATCH URL from it.
     */
    private void copyFormToAward() {
        if (mode.equals("add")) currentAward.achievementId = "0";
        currentAward.companyId = companyId;
        currentAward.achievementName = awardNameEdit.getText().toString();
        currentAward.achievementDesc = informationEdit.getText().toString();
        currentAward.achievementDate = yearText.getText().toString();
        currentAward.companyName = companyInput.getText().toString();
        saveAward();
    }
}
