/*
 * Shows a form for adding or editing one education entry of a CV and saves it to the server
 * through Retrofit, choosing between a school form and a university form from the picked degree.
 * onCreate wires the views and loads the city list. When the "status" extra isn't "add", onCreate
 * also fills the form from the static education. Typing in the university or major box runs a
 * search whose names and ids fill parallel lists; these feed the drop-downs and later turn a typed
 * name into an id. Save runs validateForm, then checkDatesAndSave, which may first create an
 * unknown university or major before sendEducation copies the form into education and
 * saveEducation posts or puts it. One progress dialog spans that whole chain and is dismissed by
 * whichever callback ends it.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.util.AppConstants;
import app.util.ErrorMessages;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import model.City;
import model.Education;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import swv.ecc.ugm2.R;
import career.request.CompanyLocationRequest;
import career.request.EducationMajorRequest;
import career.request.EducationRequest;
import career.request.MajorRequest;
import career.request.RetrofitFactory;
import career.request.TalentApi;

/**
 * Form state lives in fields shared by view listeners and Retrofit callbacks, and Retrofit on
 * Android delivers those callbacks on the main thread. The shared fields include the ids,
 * positions, lists and the current call.
 */
public class CVEducationDetailActivity extends AppCompatActivity {

    /**
     * initLists shows progressLayout and hides the connection, empty and content layouts.
     * showContent then hides progressLayout and shows contentLayout.
     */
    RelativeLayout progressLayout,connectionLayout,emptyLayout,contentLayout,
            startDateLayout,finishDateLayout,saveLayout;
    /**
     * otherLayout is the form shown for degree positions 1 to 3 and holds the NEM field.
     * univLayout is the form for every other non-zero position.
     */
    LinearLayout otherLayout,univLayout;
    RadioGroup passedGroup;
    RadioButton passedYes,passedNo;
    AutoCompleteTextView univInput,majorInput,cityInput;
    EditText subMajorInput,thesisTitleInput,gpaInput,nemInput;
    Spinner degreeSpinner,accreditationSpinner;
    TextView startDateText,finishDateText;
    Calendar calendar;
    DatePickerDialog datePicker;
    TalentApi apiService;
    /**
     * The fields are used as they stand: majorCall holds the running university search and
     * universityCall the running major search. call holds the city list request, the create
     * requests and the save request in turn.
     */
    Call<JsonObject> call,majorCall,universityCall;
    /**
     * passed is "2" until a choice is made, then "1" for yes or "0" for no. universityId and
     * majorId keep the edited record's ids until the name is changed, and are then "0" while the
     * typed name matches no search result; checkDatesAndSave then creates the entry on the server
     * before saving.
     */
    String url="",status="add",passed="2",universityId="0",majorId="0",universityName,majorName, message,wrongMessage="";
    ProgressDialog progressDialog;
    /**
     * univNames and univIds are parallel, as are majorNames and majorIds. The name at index i
     * belongs to the id at index i, and validateForm relies on that when it maps a typed name to
     * its id.
     */
    ArrayList<String> univNames = new ArrayList<>(),majorNames= new ArrayList<>(),univIds = new ArrayList<>(),
            majorIds = new ArrayList<>(),cityNameList;
    List<String> degreeNames = new ArrayList<>(), degreeIds = new ArrayList<>(),
            accreditationNames = new ArrayList<>();
    /**
     * Both are indexes into the resource arrays loaded by initLists. degreePosition 0 and
     * accreditationPosition 0 are treated by validateForm as "nothing chosen".
     */
    int degreePosition,accreditationPosition;
    ArrayAdapter<String>majorAdapter,univAdapter,degreeAdapter,accreditationAdapter,cityAdapter;
    /**
     * In "add" mode onCreate replaces this with a new Education. In any other mode it must already
     * hold the record to edit, since populateForm reads it without a null check.
     */
    public static Education education;
    /**
     * Tells the date picker callback which text view receives the picked date. It is set by the
     * layout that was tapped.
     */
    boolean isStartDate = true;
    ProgressBar progressUniv,progressMajor,progressCity;
    /**
     * The Requested flags are set by the text watchers before a search starts. The Finished flags
     * are set to false when a search starts. Together they decide whether loadUniversities or
     * loadMajors cancels a running search first.
     */
    Boolean univRequested = false,univFinished = true,majorRequested = false,majorFinished = true;
    ArrayList<City> cities;
    String errorMessage = "";

    @Override
    public void onBackPressed() {
        // Returning through the back action closes this screen. saveEducation uses the same call
        // to leave after a successful save.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cv_education_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        wrongMessage = getResources().getString(R.string.txt_wrong);
        TextView emptyText;

        emptyText = findViewById(R.id.tv_error);
        progressLayout = findViewById(R.id.rl_progres_bar);
        connectionLayout = findViewById(R.id.rl_connection);
        emptyLayout = findViewById(R.id.rl_empty);
        contentLayout = findViewById(R.id.rl_content_edu_detail);
        univInput = findViewById(R.id.auto_univ);
        majorInput = findViewById(R.id.auto_major);
        subMajorInput = findViewById(R.id.ed_sub_major);
        thesisTitleInput= findViewById(R.id.ed_thesis_title);
        gpaInput= findViewById(R.id.ed_gpa);
        nemInput= findViewById(R.id.ed_nem);
        degreeSpinner = findViewById(R.id.sp_degree);
        accreditationSpinner = findViewById(R.id.sp_acreditation);
        passedGroup = findViewById(R.id.rg_passed);
        passedYes = findViewById(R.id.rb_yes);
        passedNo = findViewById(R.id.rb_no);
        startDateText = findViewById(R.id.tv_start_date);
        finishDateText = findViewById(R.id.tv_finish_date);
        startDateLayout = findViewById(R.id.rl_start_date);
        finishDateLayout = findViewById(R.id.rl_finish_date);
        saveLayout = findViewById(R.id.rl_save);
        progressUniv = findViewById(R.id.progressBarUniv);
        // The three search progress bars stay hidden until their search starts, and each callback
        // hides its bar again.
        progressUniv.setVisibility(View.GONE);
        progressMajor = findViewById(R.id.progressBarMajor);
        progressMajor.setVisibility(View.GONE);

        cityInput = findViewById(R.id.auto_city);
        progressCity = findViewById(R.id.progressBarCity);
        progressCity.setVisibility(View.GONE);

        passedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup arg0, int position) {
                // The index of the checked button within the group decides the value, so the yes
                // button must be the group's first child and the no button its second. Any other
                // index, including -1 when nothing is checked, leaves passed unchanged.
                View radioBtn = passedGroup.findViewById(position);
                int index=passedGroup.indexOfChild (radioBtn);
                switch (index) {
                    case 0:
                        passed = "1";
                        break;
                    case 1:
                        passed = "0";
                        break;
                }
            }
        });

        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs first, and only a form that passes every check reaches
                // checkDatesAndSave and the network calls.
                validateForm();
            }
        });

        startDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both date rows share one picker, and this flag routes its result to the start or
                // finish text.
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

        univLayout = findViewById(R.id.ll_uniniversitas);
        otherLayout= findViewById(R.id.ll_other);
        // Neither form is shown until the degree spinner reports a non-zero selection.
        otherLayout.setVisibility(View.GONE);
        univLayout.setVisibility(View.GONE);

        // initLists must run before showLoading, because setupSpinners builds adapters from the
        // degree and accreditation lists that initLists loads. loadCities only starts an
        // asynchronous request, so the form is usable before the cities arrive.
        initLists();
        showLoading();
        loadCities();

        // getExtras returns null when no extras were passed, so the caller must always send
        // "status". Any value other than "add" is treated as editing the static education.
        Bundle bun = getIntent().getExtras();
        status = bun.getString("status");
        if(status.equals("add")){
            education = new Education();
        } else{
            // setupSpinners already ran once in showContent with positions 0. It runs again here
            // so the spinners show the positions populateForm just found.
            populateForm();
            setupSpinners();
        }

        // The watchers are added after populateForm, so its setText calls neither reset the loaded
        // ids to "0" nor start a search.
        univInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.i("Cek data ini",
                        univInput.getText().toString()+"-"+editable);
                // Every edit drops the id, so an id from an earlier name is never sent with a
                // changed name. validateForm looks the id up again from the search results, and
                // checkDatesAndSave creates the university if the id stays "0".
                universityId = "0";
                // A search needs at least four characters: "Univ" starts one, while "Uni" does
                // not. The raw text is appended to the search path.
                if(univInput.getText().length()>3) {
                    univRequested = true;
                    loadUniversities(univInput.getText().toString());
                }
            }
        });

        majorInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.i("Cek data ini",
                        majorInput.getText().toString()+"-"+editable);
                // Same rule as for the university: an edited major loses its id until validateForm
                // finds it in the search results or submitMajor creates it.
                majorId = "0";
                if(majorInput.getText().length()>3) {
                    majorRequested = true;
                    loadMajors(majorInput.getText().toString());
                }
            }
        });

        cityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.i("Cek data ini",
                        cityInput.getText().toString()+"-"+editable);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated; the toolbar only carries the up arrow enabled in onCreate.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initLists() {
        // degreeIds and degreeNames come from two resource arrays that must have the same length
        // and order, because one degreePosition indexes both.
        degreeIds = Arrays.asList(getResources().
                getStringArray(R.array.degree_id));
        degreeNames = Arrays.asList(getResources().
                getStringArray(R.array.degree_name));
        accreditationNames = Arrays.asList(getResources().
                getStringArray(R.array.acredi_name));

        contentLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        connectionLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);

        univNames = new ArrayList<>();
        majorNames = new ArrayList<>();
        univIds = new ArrayList<>();
        majorIds = new ArrayList<>();

        // This service is used by submitMajor; the other request methods create their own before
        // calling.
        apiService =
                RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        cities = new ArrayList<>();
        cityNameList = new ArrayList<>();

    }

    private void showLoading() {
        // Loading is not shown as a separate step; the content appears at once while the cities
        // still load.
        showContent();
    }

    private void showContent() {
        setupSpinners();
        contentLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
    }

    private void populateForm() {
        subMajorInput.setText(education.eduSubmajor);
        thesisTitleInput.setText(education.eduThesisTitle);
        // Both the GPA field and the NEM field are filled from eduIpk, the single value that
        // sendEducation writes from whichever form applies.
        gpaInput.setText(education.eduIpk);
        nemInput.setText(education.eduIpk);
        startDateText.setText(education.startedDate);
        finishDateText.setText(education.finishedDate);
        univInput.setText(education.universityName);
        majorInput.setText(education.majorName);
        universityId = education.universityId;
        majorId = education.majorId;
        // isGraduated must be non-null here. Any value other than "1" checks the no button and
        // sets passed to "0", so an edited record never starts with the "2" undecided state.
        if(education.isGraduated.equals("1")){
            passedYes.setChecked(true); passed ="1";
        } else {
            passedNo.setChecked(true); passed ="0";
        }

        // Setting i to the size ends the loop at the first matching id. With no match,
        // degreePosition keeps its earlier value, which is 0 for a fresh activity.
        for(int i = 0; i<degreeIds.size(); i++){
            if(degreeIds.get(i).equals(education.educationTypeId))
            { degreePosition= i; i = degreeIds.size();
                Log.i("cek data degre","="+degreePosition);}
        }
        // The accreditation is matched by its stored name, not an id, because sendEducation stores
        // the name from accreditationNames.
        for(int i = 0; i<accreditationNames.size(); i++){
            if(accreditationNames.get(i).equals(education.eduAcreditation))
            { accreditationPosition= i; i = accreditationNames.size();}
        }
    }

    private void setupSpinners() {
        degreeAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, degreeNames);
        degreeSpinner.setAdapter(degreeAdapter);
        degreeAdapter.setDropDownViewResource(android.
                R.layout.simple_spinner_dropdown_item);
        // The position is applied before the listener is attached. The Spinner still reports its
        // current selection to the listener after layout, which shows the matching form for an
        // edited record.
        degreeSpinner.setSelection(degreePosition);

        degreeSpinner.getSelectedItemPosition();
        Log.i("cek data degre","load-"+degreePosition);

        degreeSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView,
                                       View view, int i, long l) {
                degreePosition = i;
                // Position 0 hides both forms and keeps degreePosition at 0, so validateForm
                // rejects the save until a degree is picked.
                if(i!=0){
                    // Degrees 1..3 use the school form, the others the university form
                    if(i>=1&&i<=3){
                        otherLayout.setVisibility(View.VISIBLE);
                        univLayout.setVisibility(View.GONE);
                    } else {
                        otherLayout.setVisibility(View.GONE);
                        univLayout.setVisibility(View.VISIBLE);
                    }
                }
                else
                { otherLayout.setVisibility(View.GONE);
                    univLayout.setVisibility(View.GONE)  ;
                    degreePosition = 0;}
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                degreePosition = 0;
            otherLayout.setVisibility(View.GONE);
            univLayout.setVisibility(View.GONE);}
        });

        accreditationAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, accreditationNames);
        accreditationSpinner.setAdapter(accreditationAdapter);
        accreditationAdapter.setDropDownViewResource(android.
                R.layout.simple_spinner_dropdown_item);
        accreditationSpinner.setSelection(accreditationPosition);
        accreditationSpinner.getSelectedItemPosition();
        accreditationSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView,
                                       View view, int i, long l) {
                // Only the position is kept; sendEducation turns it into the name from
                // accreditationNames.
                accreditationPosition = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            accreditationPosition = 0;}
        });

    }

    private void loadCities() {
        // The city list uses the base URL plus the city path, unlike the search and create
        // requests, which pass their path constants alone.
        url = AppConstants.webBaseUrlSlash
                + AppConstants.cityPath;
        apiService = RetrofitFactory.createDefaultRetrofit()
                .create(TalentApi.class);
        call = apiService.fetchCatalog(url);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call,
                                   Response<JsonObject> response) {
                // A null body, a failed request or a JSON error only logs. The city box then keeps
                // no adapter, but typing a city still satisfies the non-empty check in
                // checkDatesAndSave.
                if(response.body()!=null){
                    Log.i("Data",response.body().toString());

                    try {
                        JSONObject jsonResponse = new
                                JSONObject(response.body().toString());
                        JSONArray jsonArray = jsonResponse.
                                getJSONArray("items");
                        // Each item must have "city_id" and "city_name". One item missing either
                        // key throws a JSONException and skips building the adapter, even for the
                        // items already added.
                        for (int i = 0; i < jsonArray.length();
                             i++) {
                            City city = new City();
                            city.id = jsonArray.getJSONObject(i)
                                    .getString("city_id");
                            city.name = jsonArray.getJSONObject(i).
                                    getString("city_name");
                            cityNameList.add(city.name);
                            cities.add(city);
                        }

                        cityAdapter = new ArrayAdapter<>
                                (getApplicationContext(),
                                        android.R.layout.select_dialog_item,
                                        cityNameList);

                        // A threshold of 1 makes suggestions appear after the first typed
                        // character.
                        cityInput.setThreshold(1);
                        cityInput.setAdapter(cityAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.i("Respon City all","City all Error Json");
                    }

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.i("Respon City all","City all Time out, check your connection");
            }
        });
    }

    private void loadUniversities(String key) {

        // A search is still running: cancel it and start over with fresh lists
        if(univRequested&&!univFinished){
            majorCall.cancel();

            univNames = new ArrayList<>();
            univIds = new ArrayList<>();
        }

        progressUniv.setVisibility(View.VISIBLE);
        univFinished=false;

        apiService = RetrofitFactory.createDefaultRetrofit()
                .create(TalentApi.class);
        majorCall = apiService.fetchCatalog(AppConstants.universitySearchPath+key);
        majorCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call,
                                   Response<JsonObject> response) {
                if(response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.i("DATA UNIV", response.body().toString());
                        try {
                            JSONObject jsonResponse = new JSONObject(response.body().toString());
                            JSONArray jsonArray = jsonResponse.getJSONArray("items");
                            // Names come from "company_name" and ids from "university_id" of the
                            // same item, which keeps the two lists aligned index by index. Results
                            // are appended to whatever the lists already hold unless the cancel
                            // step above replaced them.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                univNames.add(jsonArray.getJSONObject(i).getString("company_name"));
                                univIds.add(jsonArray.getJSONObject(i).getString("university_id"));
                            }

                            univRequested = false;
                            // The adapter is rebuilt on every response so the drop-down shows the
                            // latest list.
                            univAdapter = new ArrayAdapter<>(getApplicationContext(),
                                    R.layout.autotext_listitem, univNames);

                            univInput.setThreshold(1);
                            univInput.setAdapter(univAdapter);
                            progressUniv.setVisibility(View.GONE);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i("DATA UNIV", "Error json" + response.code());
                            progressUniv.setVisibility(View.GONE);
                        }

                    } else {
                        progressUniv.setVisibility(View.GONE);
                        Log.i("DATA UNIV", "Error 1 - " + response.code());

                    }
                }else {
                    progressUniv.setVisibility(View.GONE);
                    Log.i("DATA UNIV", "Error 2 - " + response.code());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressUniv.setVisibility(View.GONE);
                Log.i("DATA UNIV", "Error 3 - " + "TimeOut");
            }
        });
    }

    private void loadMajors(String key) {

        // A search is still running: cancel it and start over with fresh lists
        if(majorRequested&&!majorFinished){
            // The running major search is held in universityCall, so that call is cancelled here
            // before fresh lists are created.
            universityCall.cancel();

            majorNames = new ArrayList<>();
            majorIds = new ArrayList<>();
        }
        progressMajor.setVisibility(View.VISIBLE);
        majorFinished = false;

        apiService = RetrofitFactory.createDefaultRetrofit()
                .create(TalentApi.class);
        universityCall = apiService.fetchCatalog(AppConstants.majorSearchPath+key);
        universityCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call,
                                   Response<JsonObject> response) {
                if(response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.i("DATA MAJOR", response.body()
                                .toString());
                        try {
                            JSONObject jsonResponse = new
                                    JSONObject(response.body().toString());
                            JSONArray jsonArray = jsonResponse.
                                    getJSONArray("items");
                            // "major_name" and "major_id" are read from the same item, so
                            // majorNames and majorIds stay aligned by index.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                majorNames.add(jsonArray.getJSONObject(i).
                                        getString("major_name"));
                                majorIds.add(jsonArray.getJSONObject(i).
                                        getString("major_id"));
                            }

                            majorAdapter = new ArrayAdapter<>(getApplicationContext(),
                                    R.layout.autotext_listitem, majorNames);
                            majorInput.setThreshold(1);
                            majorInput.setAdapter(majorAdapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i("DATA MAJOR", "error json" +
                                    response.code());
                        }
                    } else {
                        Log.i("DATA MAJOR", "error 1 - " +
                                response.code());
                    }
                }else {
                    Log.i("DATA MAJOR", "error 2 - " +
                            response.code());
                }
                // The progress bar is hidden after every response, whatever its outcome.
                progressMajor.setVisibility(View.GONE);
                progressMajor.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.i("DATA MAJOR", "error 3 - ");
                progressMajor.setVisibility(View.GONE);
            }
        });
    }

    private void showDatePicker() {
        // The dialog always opens on today's date, not on the date already shown in the text.
        calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        datePicker = new DatePickerDialog(
                CVEducationDetailActivity.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker,
                                          int yearPick, int monthPick, int dayPick) {
                        // DatePicker months start at 0, so 1 is added. Parts are not zero-padded:
                        // monthPick 0 and dayPick 9 give a text ending in "-1-9".
                        String month = monthPick + 1 + "";
                        String selectedDate = yearPick + "-" + month +
                                "-" + dayPick;
                        if (isStartDate) {
                            startDateText.setText(selectedDate);
                        } else {
                            finishDateText.setText(selectedDate);
                        }
                    }
                }, year, month, day);
        datePicker.show();
    }

    private void checkDatesAndSave() {
        // A date text still equal to "00-00-0000" counts as unset. Checks run in order: start
        // date, finish date, then city, and only the first failure is reported.
        if (startDateText.getText().toString().equals("00-00-0000")) {
            message = getResources().
                    getString(R.string.txt_start_date);
            startDateText.requestFocus();
            Toast.makeText(getApplicationContext(),
                    message + " " + wrongMessage,
                    Toast.LENGTH_SHORT).show();
        } else if (finishDateText.getText().toString().
                equals("00-00-0000")) {
            message = getResources().
                    getString(R.string.txt_finish_date);
            finishDateText.requestFocus();
            Toast.makeText(getApplicationContext(),
                    message + " " + wrongMessage,
                    Toast.LENGTH_SHORT).show();
        } else if(cityInput.getText().toString().isEmpty()) {
            message = getResources().
                    getString(R.string.cv_city);
            cityInput.requestFocus();
            Toast.makeText(getApplicationContext(),
                    message + " " + wrongMessage,
                    Toast.LENGTH_SHORT).show();
        }else {
            // The dialog cannot be cancelled by the user. It stays up until saveEducation,
            // submitUniversity or submitMajor dismisses it.
            progressDialog= ProgressDialog.show
                    (this, "", "Please Wait ...", true, false);
            // Unknown university or major is created first, then the education is sent
            if(universityId.equals("0")){submitUniversity();}
            else if (majorId.equals("0")&&(degreePosition>=1&&
                    degreePosition<=3)){submitMajor();}
            else {sendEducation();}
        }
    }

    private void sendEducation() {
        // Sending educationId "0" marks a new record. In edit mode the existing id is kept and
        // also used in the PUT URL.
        if(status.equals("add")){education.educationId="0";}
        // Positions 1 to 3 store the NEM as eduIpk and leave the university-form fields of
        // education as they were. Other positions store the GPA and also fill submajor, thesis,
        // accreditation, major and graduation.
        if(degreePosition>=1&&degreePosition<=3)
        {education.eduIpk=nemInput.getText().toString();}
        else {
            education.eduSubmajor=subMajorInput.getText().toString();
            education.eduThesisTitle=thesisTitleInput.getText().toString();
            education.eduIpk = gpaInput.getText().toString();
            education.eduAcreditation=accreditationNames.get(accreditationPosition);
            education.majorId=majorId;
            education.majorName=majorName;
            // passed is recomputed from the yes button at send time, not taken from the group
            // listener.
            if(passedYes.isChecked()){passed="1";}else{passed="0";}
            education.isGraduated=passed;
        }
        // degreePosition indexes both degree arrays, so the id and the display name sent always
        // belong to the same degree.
        education.educationTypeId=degreeIds.get(degreePosition);
        education.degree=degreeNames.get(degreePosition);
        education.startedDate=startDateText.getText().toString();
        education.finishedDate=finishDateText.getText().toString();
        education.universityId=universityId;
        // universityName is set only by validateForm, which runs before every send chain.
        education.universityName=universityName;
        Log.i("Respon Send edu", "-" + education.educationId);
        Log.i("Respon Send edu", "-" + education.eduIpk);
        Log.i("Respon Send edu", "-" + education.educationTypeId);
        Log.i("Respon Send edu", "-" + education.degree);
        Log.i("Respon Send edu", "-" + education.startedDate);
        Log.i("Respon Send edu", "-" + education.finishedDate);
        Log.i("Respon Send edu", "-" + education.universityId);
        Log.i("Respon Send edu", "-" + education.universityName);
        saveEducation();
    }

    private void validateForm() {
        // Position 0 means no degree was picked, so nothing else is checked.
        if(degreePosition==0){
            degreeSpinner.requestFocus();
            message = getResources().getString(R.string.txt_degree);
            Toast.makeText(getApplicationContext(),
                    message + " " + wrongMessage,
                    Toast.LENGTH_SHORT).show();
        } else if(degreePosition>=1&&degreePosition<=3){
            if(univInput.getText().toString().isEmpty())
            { univInput.requestFocus();
                message = getResources().getString(R.string.txt_univ);
            Toast.makeText(getApplicationContext(),
                    message + " " + wrongMessage,
                    Toast.LENGTH_SHORT).show();
            } else {
                universityName= univInput.getText().toString();
                // The loop sets universityId on each pass: "0" for a mismatch, and the id on a
                // match, which also ends the loop. With names ["A","B"] and "B" typed, pass 0 sets
                // "0" and pass 1 sets univIds[1]. With an empty list the id keeps its earlier
                // value.
                for(int a = 0;a<univNames.size();a++){
                if(univNames.get(a).equals(universityName))
                {universityId=univIds.get(a); a = univNames.size();}else
                {universityId="0";}}

        // For the school form only the university and NEM are required before the date and city
        // checks.
        if(nemInput.getText().toString().isEmpty())
            { gpaInput.requestFocus();
                message = "NEM";
            Toast.makeText(getApplicationContext(),
                    message + " " + wrongMessage,
                    Toast.LENGTH_SHORT).show();
            }else{
                checkDatesAndSave();
            }
        }
        }else{
            if(univInput.getText().toString().isEmpty())
            { univInput.requestFocus();
                message = getResources().getString(R.string.txt_univ);
            Toast.makeText(getApplicationContext(),
                    message + " " + wrongMessage,
                    Toast.LENGTH_SHORT).show();
            }else {
            // Same lookup as in the school branch. A name typed but never returned by a search
            // stays at id "0", and checkDatesAndSave then creates it as a new university.
            universityName= univInput.getText().toString();
                for(int a = 0;a<univNames.size();a++){
                    if(univNames.get(a).equals(universityName))
                    {universityId=univIds.get(a); a = univNames.size();}
                    else {universityId="0";}
                }
            message = getResources().getString(R.string.txt_jurusan);
                if (majorInput.getText().toString().isEmpty()) {
                    majorInput.requestFocus();
                    Toast.makeText(getApplicationContext(),
                            message + " " + wrongMessage,
                            Toast.LENGTH_SHORT).show();
                } else {
                    majorName=majorInput.getText()
                            .toString();

                    // Each mismatch resets majorId to "0", so only an exact, case-sensitive match
                    // with a search result keeps an id.
                    for(int b = 0;b<majorNames.size();b++){
                        if(majorNames.get(b).equals(majorName))
                        {majorId=majorIds.get(b); b = majorNames.size();
                        }else {majorId="0";}
                    }

                    if (subMajorInput.getText().toString()
                            .isEmpty()) {
                        message = getResources().
                                getString(R.string.txt_jurusan_sub);
                        subMajorInput.requestFocus();
                        Toast.makeText(getApplicationContext(),
                                message + " " + wrongMessage,
                                Toast.LENGTH_SHORT).show();
                    } else if (accreditationPosition == 0) {
                        message = getResources().
                                getString(R.string.txt_acreditation);
                        accreditationSpinner.requestFocus();
                        Toast.makeText(getApplicationContext(),
                                message + " " + wrongMessage,
                                Toast.LENGTH_SHORT).show();
                    } else if (passed.equals("2")) {
                        message = getResources().
                                getString(R.string.txt_passed);
                        passedGroup.requestFocus();
                        Toast.makeText(getApplicationContext(),
                                message + " " + wrongMessage,
                                Toast.LENGTH_SHORT).show();
                    } else if (thesisTitleInput.getText().
                            toString().isEmpty()) {
                        message = getResources().
                                getString(R.string.txt_thesis_title);
                        thesisTitleInput.requestFocus();
                        Toast.makeText(getApplicationContext(),
                                message + " " + wrongMessage,
                                Toast.LENGTH_SHORT).show();
                    } else if (gpaInput.getText().toString().isEmpty()) {
                        message = getResources().
                                getString(R.string.txt_gpa);
                        gpaInput.requestFocus();
                        Toast.makeText(getApplicationContext(),
                                message + " " + wrongMessage,
                                Toast.LENGTH_SHORT).show();
                    } else if (isInvalidGpa(gpaInput.getText().toString())) {
                        message = getResources().
                                getString(R.string.txt_gpa);
                        gpaInput.requestFocus();
                        Toast.makeText(getApplicationContext(),
                                message + " " + wrongMessage,
                                Toast.LENGTH_SHORT).show();
                    }
                    else {
                        checkDatesAndSave();
                    }
                }
            }
        }
    }

    private boolean isInvalidGpa(String text) {
        try {
            // "3.5" gives false (valid), "4.01" gives true, and text that does not parse, such as
            // "abc", throws and counts as invalid.
            return Float.parseFloat(text) > 4;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    private void saveEducation() {
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        });

        // The request type and API methods follow the form: EducationRequest with postPlan or
        // putPlan for positions 1 to 3, and EducationMajorRequest with postGroup or putGroup
        // otherwise. Adding posts to the collection path, while editing puts to that path plus "/"
        // and the educationId.
        if(degreePosition>=1&&degreePosition<=3){
            EducationRequest request = new EducationRequest
                    (education);
            if(status.equals("add")){url=AppConstants.
                    webBaseUrlSlash+
                    AppConstants.cvEducationPath;
                call = apiService.postPlan(url,request);}
            else {url=AppConstants.
                    webBaseUrlSlash+
                    AppConstants.cvEducationPath+
                    "/"+education.educationId;
                call = apiService.putPlan(url,request);}
        }else {
            EducationMajorRequest request = new
                    EducationMajorRequest(education);
            if(status.equals("add")){url=AppConstants.
                    webBaseUrlSlash+
                    AppConstants.cvEducationPath;
                call = apiService.postGroup(url,request);}
            else {url=AppConstants.
                    webBaseUrlSlash+
                    AppConstants.cvEducationPath+
                    "/"+education.educationId;
                call = apiService.putGroup(url,request);}
        }
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if(response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.i("Respon", response.body().toString());
                        String message;
                        String respon;
                        // Only 200 and 201 count as saved. Then CVEducationActivity.needsRefresh
                        // is set and this screen closes. Any other successful code with a body
                        // shows the failed message and keeps the form open.
                        if (response.code() == 201 || response.code() == 200) {
                            respon = getResources().getString(R.string.respon_success);
                            message = respon;
                            CVEducationActivity.
                                    needsRefresh = true;
                            onBackPressed();
                        } else {
                            respon = getResources().getString(R.string.respon_failed);
                            message = respon;
                        }
                        Toast.makeText(getApplicationContext(),
                                message, Toast.LENGTH_LONG).show();
                    } else {
                        // A successful response without a body shows the text from ErrorMessages
                        // for its code. A failed response shows the same text with "_" appended.
                        errorMessage = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        Log.i("Respon", errorMessage);
                    }
                }else {
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getApplicationContext(), errorMessage+"_", Toast.LENGTH_SHORT).show();
                    Log.i("Respon",errorMessage);
                }
                // Every onResponse path reaches this dismiss, ending the dialog opened in
                // checkDatesAndSave.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                errorMessage = getResources().
                        getString(R.string.message_error_time_out);
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon",errorMessage);
                progressDialog.dismiss();
            }
        });
    }

    private void submitUniversity() {
        apiService = RetrofitFactory
                .createDefaultRetrofit()
                .create(TalentApi.class);
        url = AppConstants.universityPath;
        // The typed university name is passed for both request fields, which the log shows as
        // companyName and creationId. The request goes to universityPath with no base URL prefix.
        CompanyLocationRequest request = new CompanyLocationRequest(univInput.
                getText().toString(),univInput.getText().toString());

        call = apiService.postCompany(url,request);
        Log.i("Cek datanew univ",url+"-"+request.companyName+"-"+request.creationId);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                String message;
                String respon;
                if(response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.i("Respon", response.body().toString());
                        try {
                            // For codes 200 to 205 the response must carry "university_id". A
                            // missing key throws, shows the parsing toast and ends the chain with
                            // the dialog dismissed.
                            if (response.code() >= 200 && response.code() <=
                                    205) {
                                JSONObject jsonResponse = new JSONObject(response.body().toString());
                                universityId = jsonResponse.getString("university_id");
                                // The new name and id are appended together so the lists stay
                                // aligned, and a later save with the same text finds the id
                                // without creating the university again.
                                univNames.add(univInput.getText().toString());
                                univIds.add(universityId);
                                // The progress dialog stays open until the education is saved
                                if(majorId.equals("0")&&(degreePosition>=1&&degreePosition<=3))
                                {submitMajor();}
                                else {sendEducation();}
                                // Returning skips the dismiss below, so the dialog stays up for
                                // submitMajor or sendEducation. Every failure path falls through
                                // to that dismiss instead.
                                return;
                            } else {
                                respon = getResources().getString(R.string.respon_failed);
                                message = respon;
                                Toast.makeText(getApplicationContext(),
                                        message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    "ERROR PARSING New Company", Toast.LENGTH_SHORT).show();
                            message = "Error json" + response.code();
                            Log.i("Respon company", message);
                        }
                    } else {
                        errorMessage = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        try {
                            if (response.errorBody() != null) Log.i("Respon company", response.errorBody().string()+"___");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }else {
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getApplicationContext(), errorMessage+"_", Toast.LENGTH_SHORT).show();
                    Log.i("Respon company",errorMessage);
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                errorMessage = getResources().
                        getString(R.string.message_error_time_out);
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon company",errorMessage);
                progressDialog.dismiss();
            }
        });
    }

    private void submitMajor() {
        url = AppConstants.majorPath;
        // Only the typed major name is sent. The apiService already held by the activity is reused
        // rather than a new one created.
        MajorRequest request = new MajorRequest(majorInput.getText().toString());
        call = apiService.postMajor(url,request);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                String message;
                String respon;
                if(response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.i("Respon", response.body().toString());
                        try {
                            if (response.code() >= 200 && response.code()
                                    <=
                                    205) {
                                JSONObject jsonResponse = new JSONObject(response.body().toString());
                                // The id and the server's returned major_name are appended
                                // together, keeping majorNames and majorIds aligned for later
                                // lookups.
                                majorId = jsonResponse.getString("major_id");
                                majorNames.add(jsonResponse.getString("major_name"));
                                majorIds.add(majorId);
                                // The progress dialog stays open until the education is saved
                                sendEducation();
                                return;
                            } else {
                                respon = getResources().getString(R.string.respon_failed);
                                message = respon;
                                Toast.makeText(getApplicationContext(),
                                        message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    "ERROR PARSING New Company", Toast.LENGTH_SHORT).show();
                            message = "Error json" + response.code();
                            Log.i("Respon company", message);
                        }
                    } else {
                        errorMessage = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        try {
                            if (response.errorBody() != null) Log.i("Respon company", response.errorBody().string()+"___");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }else {
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getApplicationContext(), errorMessage+"_", Toast.LENGTH_SHORT).show();
                    Log.i("Respon company",errorMessage);
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                errorMessage = getResources().
                        getString(R.string.message_error_time_out);
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon company",errorMessage);
                progressDialog.dismiss();
            }
        });
    }

}
