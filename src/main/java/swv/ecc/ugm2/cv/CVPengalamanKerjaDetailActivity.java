/*
 * Lets the user add or edit one work-experience entry of a CV, then sends it to the server.
 * onCreate wires the views, reads the "status" extra, loads the industry catalog, and then either
 * starts a new ExperienceItem or fills the form from the static currentExperience. Typing five or
 * more characters into the company or position field fetches matching suggestions, whose names and
 * ids are kept in parallel lists. On save, validateAndSubmit checks the form and maps typed names
 * to ids. Each name without an id ("0") is created on the server in the order industry, company,
 * position; after that, fillWorkExperience copies the form into currentExperience and
 * submitWorkExperience posts or puts it.
 */
package swv.ecc.ugm2.cv;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.util.AppConstants;
import app.util.ErrorMessages;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;

import model.ExperienceItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import swv.ecc.ugm2.R;
import career.request.IndustryRequest;
import career.request.IndustryTagRequest;
import career.request.PositionRequest;
import career.request.RetrofitFactory;
import career.request.TalentApi;
import career.request.WorkExperienceRequest;

/**
 * Holds the form views, the suggestion lists and the ids resolved so far as instance fields. The
 * click listeners, text watchers and request callbacks all read and write these same fields.
 */
public class CVPengalamanKerjaDetailActivity extends AppCompatActivity {

    RelativeLayout progressLayout;
    RelativeLayout connectionLayout;
    RelativeLayout contentLayout;
    RelativeLayout emptyLayout;
    RelativeLayout startDateLayout;
    RelativeLayout finishDateLayout;
    TextView startDateText;
    TextView finishDateText;
    CheckBox workingCheckBox;
    EditText salaryInput;
    EditText jobDescInput;
    AutoCompleteTextView companyInput;
    AutoCompleteTextView positionInput;
    AutoCompleteTextView industryInput;
    RelativeLayout saveLayout;
    DatePickerDialog datePickerDialog;
    ArrayAdapter<String> companyAdapter;
    ArrayAdapter<String> positionAdapter;

    ProgressDialog progressDialog;

    /**
     * Holds the message for the latest failed request; each error path overwrites it just before
     * showing it in a toast.
     */
    String errorMessage ="";
    /**
     * Holds the full URL of the latest create or save request; each post method rebuilds it, and
     * submitWorkExperience logs it.
     */
    String requestUrl ="";

    Calendar calendar;
    TalentApi apiService;
    /**
     * Points at the most recent create or save request; each post method replaces it just before
     * enqueueing.
     */
    Call<JsonObject> pendingCall;
    /**
     * Tells the shared date dialog which text view to fill: true means the start date, false means
     * the finish date. The two date-row listeners set it just before calling showDatePicker.
     */
    boolean isStartDate = true;

    /**
     * companyIds.get(i) is the id of companyNames.get(i), and the same pairing holds for positions
     * and industries. Each pair of lists is filled together and must stay the same length, or the
     * name-to-id lookup in validateAndSubmit picks the wrong id.
     */
    ArrayList<String> companyIds = new ArrayList<>();
    ArrayList<String> companyNames = new ArrayList<>();
    ArrayList<String> positionIds = new ArrayList<>();
    ArrayList<String> positionNames = new ArrayList<>();

    LinearLayout finishDateContainer;
    /**
     * Static, so the entry to edit can be handed in from outside this activity. In add mode
     * onCreate replaces it with a fresh ExperienceItem. In edit mode populateForm reads it as it
     * is, and fillWorkExperience writes the form back into it before sending.
     */
    public static ExperienceItem currentExperience;

    /**
     * True while the still-working box is checked. In that case no finish date is required, and
     * "0000-00-00" is sent as the exit date.
     */
    Boolean isWorking = false;
    Spinner scaleSpinner;
    Spinner typeSpinner;

    /**
     * Suggestion requests are kept in these fields so that a newer query for the same field can
     * cancel the one still running.
     */
    Call<JsonObject> companyCall;
    Call<JsonObject> positionCall;
    Call<JsonObject> industryCall;

    /**
     * Server ids for the typed names. "0" means no known id yet, and validateAndSubmit then
     * creates that entry on the server before saving the experience.
     */
    String var_id_company = "0";
    String var_id_position= "0";
    String var_id_industry= "0";

    /**
     * query_* is set just before each suggestion request and cleared when its response is parsed.
     * first_query_* stays true until the first request has assigned the call field, so cancel is
     * not called on a field that is still null.
     */
    Boolean query_company = false;
    Boolean first_query_company = true;
    Boolean query_position = false;
    Boolean first_query_position = true;

    /**
     * Index 0 of each array is the placeholder the spinners open on, and validateAndSubmit rejects
     * index 0. A real choice is therefore index 1 to 3 for scale and 1 to 4 for type.
     */
    String[] scaleData = {"Pilih Salah Satu", "Lokal", "Nasional", "Multinasional"};
    String[] typeData  = {"Pilih Salah Satu", "Penuh Waktu", "Lepas Kerja", "Kerja Praktek", "Paruh Waktu"};

    ProgressBar companyProgress;
    ProgressBar positionProgress;
    ProgressBar industryProgress;

    /**
     * Server codes for the job types, indexed like typeData and filled in initState: index 1 maps
     * to "4", 2 to "3", 3 to "2", and 4 to "1".
     */
    ArrayList<String> jobTypeIds = new ArrayList<>();

    ArrayList<String> industryIds = new ArrayList<>();
    ArrayList<String> industryNames = new ArrayList<>();

    /**
     * "add" creates a new entry with a POST. Any other value read from the intent means editing
     * currentExperience with a PUT.
     */
    String status = "add";

    /**
     * Hold the positions picked in the scale and type spinners. Their listeners keep them current,
     * and they are used as indexes into scaleData, typeData and jobTypeIds.
     */
    int selected =0;
    int selectedType =0;

    /**
     * Runs the default back handling and then finishes the activity. A successful save also leaves
     * the screen through this method.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The setup steps depend on their order. initState must run before loadIndustries because it
     * creates apiService. populateForm runs before the text watchers are attached, so filling the
     * company and position fields does not reset their ids to "0" or start suggestion queries.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cv_pengalaman_kerja_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar returns the toolbar that setSupportActionBar registered just above;
        // the up arrow it shows is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView errorText = findViewById(R.id.tv_error);

        progressLayout = findViewById(R.id.rl_progres_bar);
        connectionLayout = findViewById(R.id.rl_connection);
        contentLayout = findViewById(R.id.rl_content_detail);
        emptyLayout = findViewById(R.id.rl_empty);

        startDateText = findViewById(R.id.tv_start_date);
        finishDateText = findViewById(R.id.tv_finish_date);
        startDateLayout = findViewById(R.id.rl_start_date);
        finishDateLayout = findViewById(R.id.rl_finish_date);
        workingCheckBox = findViewById(R.id.cb_working);
        salaryInput = findViewById(R.id.ed_salary);
        jobDescInput = findViewById(R.id.ed_job_desc);
        companyInput = findViewById(R.id.auto_company);

        positionInput = findViewById(R.id.auto_position);
        industryInput = findViewById(R.id.auto_industry);
        saveLayout = findViewById(R.id.rl_save);
        finishDateContainer = findViewById(R.id.ll_date_out);
        scaleSpinner = findViewById(R.id.sp_skala);
        typeSpinner = findViewById(R.id.sp_type_vacancy);

        companyProgress = findViewById(R.id.progressBarCompany);
        // Each progress bar starts hidden. loadCompanies and loadPositions show theirs while a
        // suggestion request runs and hide it when that request ends.
        companyProgress.setVisibility(View.GONE);

        industryProgress = findViewById(R.id.progressBarIndustry);
        industryProgress.setVisibility(View.GONE);

        positionProgress = findViewById(R.id.progressBarPosisi);
        positionProgress.setVisibility(View.GONE);


        setupSpinners();

        // Checking the box hides the finish-date row and sets isWorking; unchecking it shows the
        // row again. The listener is attached before populateForm, so the setChecked calls there
        // also fire it, with the same result.
        workingCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    finishDateContainer.setVisibility(View.GONE);
                    isWorking = true;
                } else {
                    finishDateContainer.setVisibility(View.VISIBLE);
                    isWorking = false;
                }
            }
        });

        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSubmit();
            }
        });

        // Both date rows share one dialog builder; the flag set first decides which text view
        // receives the picked date.
        startDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isStartDate = true;
                showDatePicker();
            }
        });

        finishDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isStartDate = false;
                showDatePicker();
            }
        });

        // The launching intent must carry extras with a "status" string. getExtras returns null
        // when there are no extras, and a missing key leaves status null, which status.equals
        // below cannot handle.
        Intent currentData = getIntent();
        Bundle currentBundle = currentData.getExtras();
        status = currentBundle.getString("status");

        initState();

        loadIndustries();

        // In edit mode nothing here assigns currentExperience, so it must already hold the entry
        // to edit when this activity starts.
        if (status.equals("add")) {
            currentExperience = new ExperienceItem();
        } else {
            populateForm();
        }

        // Any edit clears the company id, because the typed text may no longer match the chosen
        // suggestion. A lookup runs only when the text has more than four characters: "abcd" does
        // nothing, while "abcde" queries the server.
        companyInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                Log.i("Cek data ini", companyInput.getText().toString() + "-"  + s);
                var_id_company = "0";

                if (companyInput.getText().length() > 4) {
                    query_company = true;
                    loadCompanies(companyInput.getText().toString());
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        // Works like the company watcher: any edit clears var_id_position, and a position lookup
        // starts once the text reaches five characters.
        positionInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                Log.i("Cek data ini", positionInput.getText().toString() + "-"  + s);
                var_id_position = "0";
                if (positionInput.getText().length() > 4) {
                    query_position = true;

                    loadPositions(positionInput.getText().toString());
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow (android.R.id.home) acts like the back key.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds the two fixed arrays to their spinners. The chosen index is recorded in selected and
     * selectedType, which validateAndSubmit and the request builders read.
     */
    private void setupSpinners() {
        ArrayAdapter adapter2 = new ArrayAdapter<>(this, R.layout.autotext_listitem, scaleData);
        scaleSpinner.setAdapter(adapter2);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // selected is still 0 when this runs from onCreate, so the spinner opens on the
        // placeholder.
        scaleSpinner.setSelection(selected);
        scaleSpinner.getSelectedItemPosition();
        scaleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selected = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selected = 0;
            }
        });

        ArrayAdapter adapter3 = new ArrayAdapter<>(this, R.layout.autotext_listitem, typeData);
        typeSpinner.setAdapter(adapter3);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setSelection(selectedType);
        typeSpinner.getSelectedItemPosition();
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedType = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selectedType = 0;
            }
        });
    }

    /**
     * Resets the form state: fresh id and name lists, the job-type code table, the loading view,
     * and the Retrofit service that loadIndustries and the post methods use.
     */
    private void initState() {
        isWorking = false;
        companyIds = new ArrayList<>();
        companyNames = new ArrayList<>();
        positionIds = new ArrayList<>();
        positionNames = new ArrayList<>();
        jobTypeIds = new ArrayList<>();
        // Codes are added in typeData index order, starting with the placeholder's "0". For
        // example, selectedType 2 ("Lepas Kerja") later sends jobsType "3".
        jobTypeIds.add("0");
        jobTypeIds.add("4");
        jobTypeIds.add("3");
        jobTypeIds.add("2");
        jobTypeIds.add("1");

        industryIds = new ArrayList<>();
        industryNames = new ArrayList<>();

        // Only the progress layout is visible until showContentView swaps it for the form.
        progressLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        connectionLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);

        apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
    }

    private void showContentView() {
        progressLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Opens a picker set to today's date in the device calendar, and creates a new dialog each
     * time it is called.
     */
    private void showDatePicker() {
        calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month is 0-based and is shifted by one; no zero padding is added.
                // Month index 2 and day 5 give "<year>-3-5".
                String date = year + "-" + (month + 1) + "-" + dayOfMonth;
                if (isStartDate) {
                    startDateText.setText(date);
                } else {
                    finishDateText.setText(date);
                }
            }
        }, year, month, day);

        datePickerDialog.show();
    }

    /**
     * Checks the fields in a fixed order and stops at the first problem, focusing that field and
     * toasting its label followed by txt_wrong. Salary is not checked, so it may be empty. For
     * company, industry and position, a text equal to a loaded name takes that entry's id, and a
     * text matching no loaded name leaves "0". With an empty list the loop body never runs and the
     * previous id stays, which is how an untouched edit keeps its stored company and position ids.
     */
    private void validateAndSubmit() {
        if (companyInput.getText().toString().isEmpty()) {
            companyInput.requestFocus();
            String diserahkan = getResources().getString(R.string.txt_company);
            Toast.makeText(getApplicationContext(),diserahkan + " "+ getResources().getString(R.string.txt_wrong), Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Setting ea to the list size ends the loop at the first match, so a later
            // non-matching name cannot reset the found id to "0". With names A, B, C and the text
            // "B", index 0 sets "0", then index 1 sets B's id and stops.
            for(int ea=0;ea<companyNames.size();ea++) {
                if (companyNames.get(ea).equals(companyInput.getText().toString())) {
                    var_id_company = companyIds.get(ea);
                    ea = companyNames.size();
                } else {
                    var_id_company = "0";
                }
            }
        }

        if (industryInput.getText().toString().isEmpty()) {
            industryInput.requestFocus();
            String diserahkan = getResources().getString(R.string.txt_industri_name);
            Toast.makeText(getApplicationContext(),diserahkan + " "+ getResources().getString(R.string.txt_wrong), Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Industry ids are not read from currentExperience, so even when editing,
            // var_id_industry is non-"0" only if the typed name is in the list loaded by
            // loadIndustries.
            for(int ea=0;ea<industryNames.size();ea++) {
                if (industryNames.get(ea).equals(industryInput.getText().toString())) {
                    var_id_industry = industryIds.get(ea);
                    ea = industryNames.size();
                } else {
                    var_id_industry = "0";
                }
            }
        }

        // Index 0 is the scale placeholder, so an untouched spinner blocks saving.
        if (selected == 0 ){
            scaleSpinner.requestFocus();
            Toast.makeText(getApplicationContext(),"Skala Industri "+ getResources().getString(R.string.txt_wrong), Toast.LENGTH_SHORT).show();
            return;
        }
        // The start date passes unless its text is exactly "00-00-0000".
        if (startDateText.getText().toString().equals("00-00-0000")) {
            startDateText.requestFocus();
            String diserahkan = getResources().getString(R.string.txt_start_date);
            Toast.makeText(getApplicationContext(),diserahkan + " "+ getResources().getString(R.string.txt_wrong), Toast.LENGTH_SHORT).show();
            return;
        }

        // A finish date is required only while the still-working box is unchecked.
        if (finishDateText.getText().toString().equals("00-00-0000") && !isWorking) {
            finishDateText.requestFocus();
            String diserahkan = getResources().getString(R.string.txt_finish_date);
            Toast.makeText(getApplicationContext(),diserahkan + " "+ getResources().getString(R.string.txt_wrong), Toast.LENGTH_SHORT).show();
            return;
        }

        if (positionInput.getText().toString().isEmpty()) {
            positionInput.requestFocus();
            String diserahkan = getResources().getString(R.string.txt_posisi);
            Toast.makeText(getApplicationContext(),diserahkan + " "+ getResources().getString(R.string.txt_wrong), Toast.LENGTH_SHORT).show();
            return;
        } else {
            for(int ea=0;ea<positionNames.size();ea++) {
                if (positionNames.get(ea).equals(positionInput.getText().toString())) {
                    var_id_position = positionIds.get(ea);
                    ea = positionNames.size();
                } else {
                    var_id_position = "0";
                }
            }
        }

        if (jobDescInput.getText().toString().isEmpty()) {
            jobDescInput.requestFocus();
            String diserahkan = getResources().getString(R.string.txt_job_des);
            Toast.makeText(getApplicationContext(),diserahkan + " "+ getResources().getString(R.string.txt_wrong), Toast.LENGTH_SHORT).show();
            return;
        }

        if (selectedType == 0 ){
            typeSpinner.requestFocus();
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.txt_job_type)+ " "+ getResources().getString(R.string.txt_wrong), Toast.LENGTH_SHORT).show();
            return;
        }


        // The dialog cannot be cancelled (last argument false). It stays up until a request in the
        // chain fails or the final save returns, because successful intermediate steps return
        // before their dismiss call.
        progressDialog = ProgressDialog.show(CVPengalamanKerjaDetailActivity.this, "", "Please Wait ...", true, false);
        progressDialog.setOnCancelListener( new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
            }
        });

        // Unknown industry, company or position names are created first, then the experience is saved
        if (var_id_industry.equals("0")){
            // Industry comes first because postCompany sends var_id_industry with the new company.
            // Each post method continues the chain from its own success callback, so only one
            // create or save request runs at a time. For example, with a known industry and
            // company but a new position, only postPosition runs, followed by fillWorkExperience.
            postIndustry();
        } else if (var_id_company.equals("0")){
            postCompany();
        } else if (var_id_position.equals("0")){
            postPosition();
        } else {
            fillWorkExperience();
        }

    }

    /**
     * Fetches companies matching key and rebuilds the autocomplete from the results. After the
     * first query, each new query cancels the previous call and starts fresh lists, so the results
     * are appended to empty lists.
     */
    private void loadCompanies(String key) {

        if (query_company && !first_query_company) {
            companyCall.cancel();
            companyNames = new ArrayList<>();
            companyIds = new ArrayList<>();
        }
        first_query_company = false;
        companyProgress.setVisibility(View.VISIBLE);
        // A new service is built for every query; the request path is the search path followed by
        // the raw typed text.
        apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        companyCall = apiService.fetchCatalog(AppConstants.companyDirectorySearchPath + key);
        companyCall.enqueue(new Callback<JsonObject>() {
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        try {
                            JSONObject newJson = new JSONObject(response.body().toString());
                            // Each element of "items" must have company_name and company_id. If
                            // one is missing, the parse stops there, and the names and ids already
                            // added remain in the lists.
                            JSONArray listArray = newJson.getJSONArray("items");


                            for (int i = 0; i < listArray.length(); i++) {
                                companyNames.add(listArray.getJSONObject(i).getString("company_name"));
                                companyIds.add(listArray.getJSONObject(i).getString("company_id"));
                            }

                            query_company = false;


                            // The adapter wraps the current companyNames list, so the dropdown
                            // offers the same names that validateAndSubmit matches against.
                            companyAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.autotext_listitem, companyNames);
                            // A threshold of 1 lets the dropdown appear after a single typed
                            // character once the adapter holds results.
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
                // Reached on every response path, including a parse error, so the progress bar
                // never stays visible after a reply; onFailure hides it too.
                companyProgress.setVisibility(View.GONE);
            }

            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.i("DATA company", "Error 3 - TimeOut");
                companyProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Same flow as loadCompanies, but for positions, using position_name and position_id from
     * "items" and the position field's own call, flags and lists.
     */
    private void loadPositions(String key) {

        if (query_position && !first_query_position) {
            positionCall.cancel();
            positionNames = new ArrayList<>();
            positionIds = new ArrayList<>();
        }
        first_query_position = false;

        positionProgress.setVisibility(View.VISIBLE);
        apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        positionCall = apiService.fetchCatalog(AppConstants.positionSearchPath + key);
        positionCall.enqueue(new Callback<JsonObject>() {

            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        try {
                            JSONObject newJson = new JSONObject(response.body().toString());
                            JSONArray listArray = newJson.getJSONArray("items");

                            for (int i = 0; i < listArray.length(); i++) {
                                positionNames.add(listArray.getJSONObject(i).getString("position_name"));
                                positionIds.add(listArray.getJSONObject(i).getString("position_id"));
                            }

                            query_position = false;
                            positionAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.autotext_listitem, positionNames);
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
                positionProgress.setVisibility(View.GONE);
            }

            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.i("DATA Pos", "Error 3 - TimeOut");
                positionProgress.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Loads the industry list once and fills the industry autocomplete. Names already in the list
     * and empty names are skipped, so industryNames stays unique and each name keeps the id of its
     * first occurrence. Items named A, B, A and "" with ids 1, 2, 3, 4 give names [A, B] and ids
     * [1, 2].
     */
    private void loadIndustries() {
        industryCall = apiService.fetchCatalog(AppConstants.industryLimitPath);
        industryCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject newJson = new JSONObject(response.body().toString());
                            JSONArray listArray    = newJson.getJSONArray("items");

                            for (int i = 0; i < listArray.length(); i++) {
                                Boolean available = false;
                                String pointerName = listArray.getJSONObject(i).getString("industry_name");
                                for (int b = 0; b < industryNames.size(); b++) {
                                    if (industryNames.get(b).equals(pointerName)) {
                                        available = true;
                                        // Setting b to the list size stops the scan at the first
                                        // duplicate.
                                        b = industryNames.size();
                                    }
                                }
                                if (!available && !pointerName.equals("")) {
                                    industryNames.add(listArray.getJSONObject(i).getString("industry_name"));
                                    industryIds.add(listArray.getJSONObject(i).getString("industry_id"));
                                }

                            }
                            industryInput.setThreshold(1);
                            industryInput.setAdapter(new ArrayAdapter<>(getApplicationContext(), R.layout.autotext_listitem, industryNames));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i("DATA industri", "error json" + response.code());
                        }

                    } else {
                        Log.i("DATA industri", "error 1" + response.code());
                    }
                } else {
                    Log.i("DATA industri", "error 2" + response.code());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "ERROR LOAD POS", Toast.LENGTH_SHORT).show();
                Log.i("DATA industri", "error 3");
            }
        });

        // Runs right after enqueue rather than in the callback, so the form appears while
        // industries are still loading and stays usable if that request fails.
        showContentView();
    }

    /**
     * Copies currentExperience into the form. An exit date of "0000-00-00" marks a current job,
     * the same value fillWorkExperience writes when the box is checked.
     */
    private void populateForm() {
        if (currentExperience.exitedDate.equals("0000-00-00")) {
            workingCheckBox.setChecked(true);
            finishDateContainer.setVisibility(View.GONE);
            isWorking = true;
        } else {
            workingCheckBox.setChecked(false);
            finishDateContainer.setVisibility(View.VISIBLE);
            isWorking = false;
        }

        salaryInput.setText(currentExperience.expLastSalary);
        // The stored description is parsed as HTML, so markup is shown as styled text, and the
        // text read back on save is the plain string without tags.
        jobDescInput.setText(Html.fromHtml(""+currentExperience.expJobsDesc));
        companyInput.setText(currentExperience.companyName);
        positionInput.setText(currentExperience.positionName);
        // The stored company and position ids are kept so an unchanged name is not created again;
        // no industry id is copied here.
        var_id_company = currentExperience.companyId;
        var_id_position = currentExperience.positionId;
        industryInput.setText(currentExperience.industryName);
        // The dates are shown as stored, so they keep the record's own format until the user picks
        // a new one.
        startDateText.setText(currentExperience.startedDate);
        finishDateText.setText(currentExperience.exitedDate);
    }

    /**
     * Final step of the save chain, reached only after validation and after every needed create
     * request has set its id. It copies the form and resolved ids into currentExperience and then
     * sends it.
     */
    private void fillWorkExperience() {
        if (status.equals("add")) {
            // A new entry is sent with experienceId "0". Edits keep their existing id, which
            // submitWorkExperience puts into the PUT URL.
            currentExperience.experienceId = "0";
        }
        currentExperience.expJobsDesc =  jobDescInput.getText().toString();
        currentExperience.expLastSalary = salaryInput.getText().toString();
        currentExperience.startedDate = startDateText.getText().toString();
        // When the box is checked, "0000-00-00" is sent whatever the finish-date text says.
        currentExperience.exitedDate = (isWorking) ? "0000-00-00" :   finishDateText.getText().toString();

        // selectedType indexes typeData and jobTypeIds together: 2 sends jobsTypeName "Lepas
        // Kerja" and jobsType "3".
        currentExperience.jobsTypeName =  typeData[selectedType];
        currentExperience.jobsType = jobTypeIds.get(selectedType);
        currentExperience.companyName =  companyInput.getText().toString();
        currentExperience.companyId = var_id_company;
        currentExperience.positionName = positionInput.getText().toString();
        currentExperience.positionId = var_id_position;
        currentExperience.industryName =  industryInput.getText().toString();

        submitWorkExperience();
    }

    /**
     * Last create step. It creates a position named as typed, stores the returned id and name in
     * var_id_position and the lists, and then continues with fillWorkExperience.
     */
    private void postPosition() {
        requestUrl = AppConstants.webBaseUrlSlash + AppConstants.positionPath;
        PositionRequest postPosition = new PositionRequest(positionInput.getText().toString());

        pendingCall = apiService.postAnnouncement(requestUrl,postPosition);

        pendingCall.enqueue(new Callback<JsonObject>() {
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        // isSuccessful accepts any 2xx code, but only 200 and 201 continue the
                        // chain; other 2xx codes show respon_failed.
                        if (response.code() == 201 || response.code() == 200) {

                            try {
                                JSONObject newJson = new JSONObject(response.body().toString());
                                var_id_position = newJson.getString("position_id");
                                positionIds.add(var_id_position);
                                positionNames.add(newJson.getString("position_name"));
                                fillWorkExperience();
                                // Returning here skips the dismiss below, which keeps the dialog
                                // up while the save request runs.
                                return;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "ERROR PARSING New posisi", Toast.LENGTH_SHORT).show();
                                Log.i("DATA posisi", "Error json" + response.code());
                            }

                        } else {
                            String respon_filed =  getResources().getString(R.string.respon_failed);
                            Toast.makeText(getApplicationContext(), respon_filed, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        errorMessage = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        Log.i("Respon posisi", errorMessage);
                    }
                } else {
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getApplicationContext(), errorMessage +"_", Toast.LENGTH_SHORT).show();
                    Log.i("Respon posisi", errorMessage);
                }
                // Reached on every failing branch, including a JSON error, so the dialog closes
                // and the user can tap save again.
                progressDialog.dismiss();

            }

            public void onFailure(Call<JsonObject> call, Throwable t) {
                String error_time_out =  getResources().getString(R.string.message_error_time_out);
                errorMessage = error_time_out;
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon posisi", errorMessage);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Creates the company from its typed name, the industry name and id, and the scale text
     * scaleData[selected]. On success it continues with postPosition if the position is still
     * unknown, otherwise with fillWorkExperience.
     */
    private void postCompany() {
        requestUrl = AppConstants.webBaseUrlSlash + AppConstants.companyPath;
        IndustryRequest postCompany = new IndustryRequest(companyInput.getText().toString(),industryInput.getText().toString(),
                var_id_industry,scaleData[selected]);
        pendingCall = apiService.postIndustryRecord(requestUrl, postCompany);

        pendingCall.enqueue(new Callback<JsonObject>() {
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.i("Respon new company", response.body().toString());
                        if (response.code() == 201 || response.code() == 200) {

                            try {
                                JSONObject newJson = new JSONObject(response.body().toString());
                                var_id_company = newJson.getString("company_id");
                                companyNames.add(newJson.getString("company_name"));
                                companyIds.add(var_id_company);
                                // The industry is already resolved at this point, either known
                                // from the list or created by postIndustry just before.
                                if (var_id_position.equals("0")){
                                    postPosition();
                                } else {
                                    fillWorkExperience();
                                }
                                return;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "ERROR PARSING New Company", Toast.LENGTH_SHORT).show();
                                Log.i("Respon company", "Error json" + response.code());
                            }

                        } else {
                            String respon_filed =  getResources().getString(R.string.respon_failed);
                            Toast.makeText(getApplicationContext(), respon_filed, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        errorMessage = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        Log.i("Respon company", errorMessage);
                    }
                } else {
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getApplicationContext(), errorMessage +"_", Toast.LENGTH_SHORT).show();
                    Log.i("Respon company", errorMessage);
                }
                progressDialog.dismiss();

            }

            public void onFailure(Call<JsonObject> call, Throwable t) {
                String error_time_out =  getResources().getString(R.string.message_error_time_out);
                errorMessage = error_time_out;
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon company", errorMessage);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Creates the industry, then continues with the company, then the position, then the save. Any
     * step whose id is already known is skipped.
     */
    private void postIndustry() {
        requestUrl = AppConstants.webBaseUrlSlash + AppConstants.industryPath;
        IndustryTagRequest postIndustry = new IndustryTagRequest(industryInput.getText().toString());
        pendingCall = apiService.postIndustryTag(requestUrl, postIndustry);

        pendingCall.enqueue(new Callback<JsonObject>() {
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.i("Respon new industri", response.body().toString());
                        if (response.code() == 201 || response.code() == 200) {

                            try {
                                JSONObject newJson = new JSONObject(response.body().toString());
                                // var_id_industry must be set before postCompany reads it to build
                                // the company request.
                                var_id_industry = newJson.getString("industry_id");
                                industryNames.add(newJson.getString("industry_name"));
                                industryIds.add(var_id_industry);
                                if (var_id_company.equals("0")){
                                    postCompany();
                                } else if (var_id_position.equals("0")){
                                    postPosition();
                                } else {
                                    fillWorkExperience();
                                }
                                return;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "ERROR PARSING New Company", Toast.LENGTH_SHORT).show();
                                Log.i("Respon industri", "Error json" + response.code());
                            }

                        } else {
                            String respon_filed =  getResources().getString(R.string.respon_failed);
                            Toast.makeText(getApplicationContext(), respon_filed, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        errorMessage = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        Log.i("Respon industri", errorMessage);
                    }
                } else {
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getApplicationContext(), errorMessage +"_", Toast.LENGTH_SHORT).show();
                    Log.i("Respon industri", errorMessage);
                }
                progressDialog.dismiss();

            }

            public void onFailure(Call<JsonObject> call, Throwable t) {
                String error_time_out =  getResources().getString(R.string.message_error_time_out);
                errorMessage = error_time_out;
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon industri", errorMessage);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * In add mode it POSTs to cvExperiencePath; otherwise it PUTs to cvExperiencePath followed by
     * "/" and experienceId. The body is built from currentExperience after fillWorkExperience has
     * updated it.
     */
    private void submitWorkExperience() {
        Call<JsonObject> pendingCall2;
        WorkExperienceRequest postWorkExperience = new WorkExperienceRequest(currentExperience);
        if (status.equals("add")) {
            requestUrl = AppConstants.webBaseUrlSlash + AppConstants.cvExperiencePath;
            pendingCall2 = apiService.postTalent(requestUrl, postWorkExperience);
        } else {
            requestUrl = AppConstants.webBaseUrlSlash + AppConstants.cvExperiencePath + "/" + currentExperience.experienceId;
            pendingCall2 = apiService.putProfile(requestUrl, postWorkExperience);
        }
        // Stored in the shared field, like the create requests before it.
        pendingCall = pendingCall2;
        Log.i("Respon send data", requestUrl);
        Log.i("Respon send data", "--:" + currentExperience.toString());
        Log.i("Respon send data", "--:" + currentExperience.experienceId);
        Log.i("Respon send data", "--:" + currentExperience.expJobsDesc);
        Log.i("Respon send data", "--:" + currentExperience.expLastSalary);
        Log.i("Respon send data", "--:" + currentExperience.startedDate);
        Log.i("Respon send data", "--:" + currentExperience.exitedDate);
        Log.i("Respon send data", "--:" + currentExperience.jobsTypeName);
        Log.i("Respon send data", "--:" + currentExperience.jobsType);
        Log.i("Respon send data", "--:" + currentExperience.companyName);
        Log.i("Respon send data", "--:" + currentExperience.companyId);
        Log.i("Respon send data", "--:" + currentExperience.positionName);
        Log.i("Respon send data", "--:" + currentExperience.positionId);
        Log.i("Respon send data", "--:" + currentExperience.industryName);


        pendingCall.enqueue(new Callback<JsonObject>() {
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.i("Respon send data", response.body().toString());
                        String respon_filed;
                        if (response.code() == 201 || response.code() == 200) {
                            respon_filed =  getResources().getString(R.string.respon_success);
                            // Sets the static refreshNeeded flag on CVPengalamanKerjaActivity
                            // before leaving this screen.
                            CVPengalamanKerjaActivity.refreshNeeded = true;
                            // onBackPressed finishes this activity, but the toast and the dismiss
                            // below still run in this callback.
                            onBackPressed();
                        } else {
                            respon_filed =  getResources().getString(R.string.respon_failed);

                        }
                        Toast.makeText(getApplicationContext(), respon_filed, Toast.LENGTH_LONG).show();
                    } else {
                        errorMessage = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        Log.i("Respon send data", errorMessage);
                    }
                } else {
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getApplicationContext(), errorMessage +"_", Toast.LENGTH_SHORT).show();
                    Log.i("Respon send data", errorMessage);
                }
                // Closes the dialog after every response, including success, since no later step
                // follows the save.
                progressDialog.dismiss();

            }

            public void onFailure(Call<JsonObject> call, Throwable t) {
                String error_time_out =  getResources().getString(R.string.message_error_time_out);
                errorMessage = error_time_out;
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon send data", errorMessage);
                progressDialog.dismiss();
            }
        });
    }
}
