/*
 * Runs the vacancy search form: it downloads the filter options, fills the degree and
 * contract-type spinners and the placement list, and suggests majors and positions as the user
 * types into two chip fields. loadData resets every list and calls loadFilterData. On success
 * showContent reveals the form and binds the spinners; on failure showError offers a retry that
 * runs loadData again. Placement choices are stored in JobDatabaseHelper tables, edited through
 * showFilterDialog and read back by updatePlacementText. startResultSearch turns the chosen chips,
 * spinner keys and placement ids into extras and opens SearchVacancyOtherResultActivity.
 */
package swv.ecc.ugm2.vacancy;

import adapter.MajorAdapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.hootsuite.nachos.NachoTextView;

import java.util.ArrayList;

import app.util.AppConstants;
import app.util.ErrorMessages;
import app.util.JobDatabaseHelper;
import app.util.MajorItem;
import app.util.PlacementItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vacancy.adapter2.CategoryAdapter;
import vacancy.adapter2.PlacementAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import swv.ecc.ugm2.LogOutActivity;
import swv.ecc.ugm2.R;
import career.request.RetrofitFactory;
import career.request.TalentApi;

public class SearchVacancyActivity extends AppCompatActivity {

    /**
     * Exactly one of progressLayout, connectionLayout and contentLayout is meant to be visible at
     * a time; loadData, showContent and showError each switch them together.
     */
    RelativeLayout progressLayout,connectionLayout, unselectLayout, placementLayout, okLayout;
    LinearLayout contentLayout;
    String errorMessage = "";
    String searchUrl = "";
    ArrayAdapter<String> strataAdapter = null;
    ArrayAdapter<String> typeAdapter = null;
    TalentApi service;
    ArrayList<String> degreeLabels;
    ArrayList<String> degreeKeys;
    ArrayList<String> typeLabels;
    ArrayList<String> typeKeys;

    /**
     * Both start at "0", the key that loadFilterData gives the leading "all" entry of each
     * spinner, so an untouched spinner and the default value agree.
     */
    String degreeId = "0";
    String typeId = "0";
    /**
     * A single space stands for "no keyword"; startResultSearch falls back to it when the input is
     * empty, so the extra is never an empty string.
     */
    String vacancyKeyword = " ";
    String companyKeyword = " ";
    /**
     * Comma-separated placement ids sent with the search; "0" matches the id of the "Semua
     * Penempatan" entry that loadFilterData stores as the initial selection.
     */
    String placementIds = "0";
    /**
     * Chooses which list, adapter, placeholder and counter the filter dialog uses;
     * setupDialogList, refreshDialogList and the OK and unselect handlers all branch on it.
     */
    String filterMode = "major"; //major, placement, cat_position

    TextView errorText;
    Spinner strataSpinner;
    Spinner typeSpinner;
    EditText keywordInput;
    RelativeLayout vacancyLayout;
    TextView placementText;




    ArrayList<MajorItem> majorItems;
    ArrayList<MajorItem> filteredMajors;
    ArrayList<String> majorNames;
    /**
     * positionNames/positionIds and majorNameList/majorIds are parallel lists: the id at index k
     * belongs to the name at index k, and startResultSearch depends on that alignment to turn chip
     * text back into ids.
     */
    ArrayList<String> positionNames = new ArrayList<>();
    ArrayList<String> majorNameList = new ArrayList<>();
    ArrayList<String> positionIds = new ArrayList<>();
    ArrayList<String> majorIds = new ArrayList<>();
    ArrayList<PlacementItem> placements;
    ArrayList<PlacementItem> categories;
    ArrayList<JobDatabaseHelper.PlacementRow> placementChipItems;
    ArrayList<PlacementItem> filteredPlacements;
    ArrayList<PlacementItem> filteredCategories;
    ArrayList<String> placementNames;
    ArrayList<String> categoryNames;
    /**
     * Holds the filter tables for this screen; onCreate clears them before any loading, so the
     * dialog's searches only see rows written in this session.
     */
    public JobDatabaseHelper helper;
    SQLiteDatabase database;

    //Dialog filters
    Dialog dialog;
    /**
     * Built from scratch by showFilterDialog each time the dialog opens, then filled by
     * setupDialogList and swapped by refreshDialogList.
     */
    ListView majorList;
    ArrayAdapter<String> dialogAdapter;
    MajorAdapter majorAdapter;
    PlacementAdapter placementAdapter;
    CategoryAdapter categoryAdapter;
    AutoCompleteTextView dialogSearchEdit;
    ProgressBar dialogProgress;


    //Nacho
    NachoTextView positionChips, majorChips;
    Call<JsonObject> call, positionCall, majorCall;
    /**
     * A lookup is cancelled only when its Active flag is true and its Done flag is false. The text
     * watchers set Active, searchMajors and searchPositions clear Done, and a parsed response
     * clears Active again.
     */
    Boolean positionSearchActive = false;
    Boolean positionSearchDone = true;
    Boolean majorSearchActive = false;
    Boolean majorSearchDone = true;

    /*Binds the degree and contract type spinners to the loaded filter options*/
    private void setupSpinners() {

        // Labels and keys were added in pairs by loadFilterData, so position i in the spinner maps
        // to degreeKeys.get(i); index 0 is "Semua Jenjang" with key "0".
        strataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,degreeLabels);
        strataSpinner.setAdapter(strataAdapter);
        strataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        int indexOfSpinner = strataSpinner.getSelectedItemPosition();
        strataSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String strata = strataAdapter.getItem(i).toString();
                // Example: with arrDegree [{key:"s1",val:"S1"}], picking row 1 sets degreeId to
                // "s1" and row 0 sets it back to "0".
                degreeId = degreeKeys.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                degreeId = "0";
            }
        });


        // Same pairing as the degree spinner: index 0 is "Semua Tipe Pekerjaan" with key "0", and
        // the rest follow arrTypeContract in order.
        typeAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,typeLabels);
        typeSpinner.setAdapter(typeAdapter);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        int indexOfType = typeSpinner.getSelectedItemPosition();
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String strata = typeAdapter.getItem(i).toString();
                typeId = typeKeys.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                typeId = "0";
            }
        });


    }


    private void loadFilterData(){
        // The full URL is built here. The major and position lookups pass only a relative path
        // plus keyword to the same service, so the client created below must exist before either
        // chip search runs.
        searchUrl = AppConstants.apiBaseUrl+ AppConstants.vacancyFilterPath;
        Log.i("Respon", "_"+searchUrl);
        // Assigning service here, before the request is queued, lets searchMajors and
        // searchPositions reuse it once the user starts typing.
        service = RetrofitFactory.createTimeoutRetrofit().create(TalentApi.class);
        call = service.fetchDetail(searchUrl);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()){
                    if (response.body()!=null){
                        try {
                            JSONObject object = new JSONObject(response.body().toString());

                            // Each list gets its "all" entry first, so the key "0" always sits at
                            // index 0 before the server rows.
                            degreeLabels.add("Semua Jenjang");
                            degreeKeys.add("0");
                            JSONArray degres = object.getJSONArray("arrDegree");
                            for (int j = 0;j<degres.length(); j++){
                                degreeLabels.add(degres.getJSONObject(j).getString("val"));
                                degreeKeys.add(degres.getJSONObject(j).getString("key"));
                            }

                            // The "Semua Penempatan" row with id "0" goes into the in-memory lists
                            // and is also written as the one selected placement, so the placement
                            // filter starts out as "all".
                            PlacementItem placementItem = new PlacementItem();
                            JobDatabaseHelper.PlacementRow prow = helper.new PlacementRow();
                            placementItem.id = "0";
                            placementItem.name = "Semua Penempatan";
                            placements.add(placementItem);
                            placementNames.add(placementItem.name);

                            prow.id = placementItem.id;
                            prow.name = placementItem.name;
                            placementChipItems.add(prow);
                            helper.insertPlacementSelect(placementItem);

                            JSONArray places = object.getJSONArray("arrPlacement");
                            for (int j = 0;j<places.length(); j++){
                                placementItem = new PlacementItem();
                                prow = helper.new PlacementRow();
                                // ':' in placement keys is stored as '_'
                                placementItem.id = places.getJSONObject(j).getString("key").replace(":","_");
                                placementItem.name = places.getJSONObject(j).getString("val");
                                placements.add(placementItem);
                                placementNames.add(placementItem.name);

                                prow.id = placementItem.id;
                                prow.name = placementItem.name;
                                placementChipItems.add(prow);
                            }
                            // All placement rows, the "0" row included, are written in one call
                            // after the loop; the dialog's text search later queries these stored
                            // rows.
                            helper.insertPlacements(database, placementChipItems);

                            typeLabels.add("Semua Tipe Pekerjaan");
                            typeKeys.add("0");
                            JSONArray types = object.getJSONArray("arrTypeContract");
                            for (int j = 0;j<types.length(); j++){
                                typeLabels.add(types.getJSONObject(j).getString("val"));
                                typeKeys.add(types.getJSONObject(j).getString("key"));
                            }

                            Log.i("Respon", object.toString());
                            // showContent binds the spinners, so it must run only after the degree
                            // and type lists are filled. The return skips the showError call
                            // below, which catches both the JSON failure and the non-success
                            // branches.
                            showContent();
                            return;
                        } catch (JSONException e){
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),"Error Load JSON", Toast.LENGTH_SHORT).show();
                            errorMessage = "Error Json";
                            Log.i("Respon","Error Json");
                        }

                    } else {
                        // A successful response with no body gets the same status-based message as
                        // a failed response.
                        errorMessage = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(getApplicationContext(), errorMessage,Toast.LENGTH_SHORT).show();
                        Log.i("Respon Error", ""+response.errorBody());
                    }
                } else{
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getApplicationContext(), errorMessage,Toast.LENGTH_SHORT).show();
                    Log.i("Respon Error", ""+response.errorBody().toString());
                }
                showError();

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network errors and timeouts arrive here and share the retry screen with the
                // error branches of onResponse.
                errorMessage = "Time out, check your connection";
                Toast.makeText(getApplicationContext(), errorMessage,Toast.LENGTH_SHORT).show();
                Log.i("Respon", ""+errorMessage);
                showError();
            }
        });
    }


    /**
     * Asks the server for majors matching the typed fragment and merges new names into
     * majorNameList and majorIds. It then rebuilds the major chip field's suggestions.
     */
    private void searchMajors(final String key) {
        // Cancel a still-running lookup before starting a new one
        if(majorSearchActive && !majorSearchDone){
            // Cancelling drops the earlier request, so the responses that get processed follow the
            // most recent keystroke.
            majorCall.cancel();
        }
        majorSearchDone = false;

        // The path is relative; the service built in loadFilterData resolves it against its own
        // base URL.
        final String url = AppConstants.vacancyFilterMajorPath+key;
        majorCall = service.fetchDetail(url);
        majorCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.body()!=null){
                    try {
                        JSONObject object = new JSONObject(response.body().toString());
                        JSONArray poss = object.getJSONArray("results");
                        // Each result's "text" is added only if that exact name is not already
                        // listed, and its "id" is added alongside. Example: results [A,B] after an
                        // earlier [A] add only B, so the lists stay aligned.
                        for (int j = 0;j<poss.length(); j++){

                            String val = poss.getJSONObject(j).getString("text");
                            Boolean exist = false;
                            for(int k = 0; k<majorNameList.size();k++){
                                if(majorNameList.get(k).equals(val)){
                                    //Duplicate
                                    exist = true;
                                    // Setting k to the size ends the inner loop at the first
                                    // match.
                                    k = majorNameList.size();
                                }
                            }
                            if (!exist) {
                                majorNameList.add(val);
                                majorIds.add(poss.getJSONObject(j).getString("id"));
                            }
                        }



                        // The suggestion adapter is rebuilt over the whole accumulated list, so
                        // suggestions from earlier keywords remain available.
                        setupChipInput(majorChips, "MAJOR");
                        // Clearing the flag means the next keystroke starts a fresh request
                        // without cancelling this finished one.
                        majorSearchActive = false;
                    } catch (JSONException e){
                        e.printStackTrace();
                        // A body without a "results" array lands here; the lists and chip
                        // suggestions are left unchanged.
                        Log.i("cek posisi majorh","errorrrr parsing");


                    }
                }


            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.i("cek posisi major", "errorrrr-"+url);
            }
        });

    }



    /**
     * Works like searchMajors but for job positions: it queries the function path, merges new
     * names and ids into positionNames/positionIds, and refreshes the position chip suggestions.
     */
    private void searchPositions(final String key) {

        // Cancel a still-running lookup before starting a new one
        if(positionSearchActive && !positionSearchDone){
            positionCall.cancel();
        }
        positionSearchDone = false;

        final String url = AppConstants.vacancyFilterFunctionPath+key;
        positionCall = service.fetchDetail(url);
        positionCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.body()!=null){
                    try {

                        JSONObject object = new JSONObject(response.body().toString());
                        JSONArray poss = object.getJSONArray("results");
                        // Duplicates are found by exact text match; a new name and its id are
                        // appended together so the indices of the two lists stay paired.
                        for (int j = 0;j<poss.length(); j++){

                            String val = poss.getJSONObject(j).getString("text");
                            Boolean exist = false;
                            for(int k = 0; k<positionNames.size();k++){
                                if(positionNames.get(k).equals(val)){
                                    exist = true;
                                    k = positionNames.size();
                                }
                            }
                            if (!exist){
                                positionNames.add(val);
                                positionIds.add(poss.getJSONObject(j).getString("id"));
                            }

                        }

                        setupChipInput(positionChips, "POSITION");
                        positionSearchActive = false;
                    } catch (JSONException e){
                        e.printStackTrace();
                        Log.i("cek posisi search","errorrrr parsing");
                    }
                }


            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.i("cek posisi search", "errorrrr-"+url);
            }
        });

    }






    /**
     * Binds a chip field to the suggestion list for its mode: "POSITION" selects positionNames,
     * and any other value selects majorNameList. Newline, space and ';' are each registered as
     * chip terminators, each with its own behavior code.
     */
    private void setupChipInput(NachoTextView ch, String mode){

        ArrayList<String> tmp = (mode.equals("POSITION"))?positionNames : majorNameList;
        ArrayAdapter<String> adp = new ArrayAdapter<>(
                getApplicationContext(),
                android.R.layout.simple_dropdown_item_1line,
                tmp
        );

        ch.setAdapter(adp);
        ch.addChipTerminator('\n',0);
        ch.addChipTerminator(' ',2);
        ch.addChipTerminator(';',1);
        ch.setNachoValidator(new com.hootsuite.nachos.validator.ChipifyingNachoValidator());
        // Tapping a chip lets the user edit it. The click listener only logs the chip text.
        ch.enableEditChipOnTouch(true,true);
        ch.setOnChipClickListener(new NachoTextView.OnChipClickListener() {
            @Override
            public void onChipClick(com.hootsuite.nachos.chip.Chip chip, MotionEvent motionEvent) {
                Log.d("Nachos Clik", "onChipClick: " + chip.getText());
            }
        });


    }

    /**
     * Called only after loadFilterData has parsed every list. It hides the loading and error
     * panels, wires the search and placement buttons, and binds the spinners.
     */
    private void showContent(){
        connectionLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);

        vacancyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startResultSearch();
            }
        });
        placementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // filterMode must be set before showFilterDialog, because setupDialogList picks
                // the placement list and adapters from it.
                filterMode = "placement";
                showFilterDialog();
            }
        });

        setupSpinners();

    }

    /**
     * Shows the error text with a retry hint and makes the whole error panel clickable.
     */
    private void showError(){
        connectionLayout.setVisibility(View.VISIBLE);
        errorText.setText(errorMessage+"\nKlik untuk mencoba lagi.");
        progressLayout.setVisibility(View.GONE);

        connectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the message equals the re-login text, the click opens LogOutActivity and
                // closes this screen. Any other message retries through loadData.
                if(errorMessage.equals("Silakan untuk mengulangi login/masuk.")){
                    startActivity(new Intent(getApplicationContext(), LogOutActivity.class));
                    finish();
                } else {
                    connectionLayout.setVisibility(View.GONE);
                    // loadData creates fresh lists before reloading, so a retry does not add a
                    // second "all" entry to any spinner.
                    loadData();
                }
            }
        });
    }

    /**
     * Gathers every filter value and opens the result screen. Chip text is turned back into ids
     * through the parallel name and id lists.
     */
    private void startResultSearch(){
        hideKeyboard();
        if (keywordInput.getText().toString().isEmpty()){
            // An empty input becomes the single-space sentinel.
            vacancyKeyword = " ";
        }else{
            vacancyKeyword = keywordInput.getText().toString();
        }

        companyKeyword = " ";


        ArrayList<String> selectedMajors = new ArrayList<>();
        ArrayList<String> selectedMajorsId = new ArrayList<>();
        // getChipValues gives the text of each chip in the field, in order.
        for(int i = 0; i<majorChips.getChipValues().toArray().length; i++) {
            selectedMajors.add(majorChips.getChipValues().get(i).toString());
        }

        // Each chip text is matched to the first equal name, and that name's id is taken. Chip
        // text that was never a server suggestion, such as a freely typed word, matches nothing
        // and sends no id.
        for(int i = 0; i<selectedMajors.size(); i++){
            for(int j = 0; j<majorNameList.size(); j++){
                if(selectedMajors.get(i).equals(majorNameList.get(j))){
                    selectedMajorsId.add(majorIds.get(j));
                    // Stops at the first match, so each chip adds at most one id.
                    j = majorNameList.size();
                }
            }

        }
        ArrayList<String> selectedPositions = new ArrayList<>();
        ArrayList<String> selectedPositionsId = new ArrayList<>();
        for(int i = 0; i<positionChips.getChipValues().toArray().length; i++) {
            selectedPositions.add(positionChips.getChipValues().get(i).toString());
        }
        for(int i = 0; i<selectedPositions.size(); i++){
            for(int j = 0; j<positionNames.size(); j++){
                if(selectedPositions.get(i).equals(positionNames.get(j))){
                    selectedPositionsId.add(positionIds.get(j));
                    j = positionNames.size();
                }
            }

        }

        Log.i("cek array major", selectedMajors.toString()+"-"+selectedMajorsId.toString());
        Intent intent = new Intent(getApplicationContext(), SearchVacancyOtherResultActivity.class);
        intent.putExtra("vacancy", vacancyKeyword);
        intent.putExtra("company", companyKeyword);
        // The list is sent in ArrayList.toString form. Example: ids 12 and 40 give "[12, 40]", and
        // no matches give "[]".
        intent.putExtra("major", selectedMajorsId.toString());
        intent.putExtra("type_vacancy", typeId);
        intent.putExtra("degre", degreeId);
        intent.putExtra("position", selectedPositionsId.toString());
        // placementIds holds "0" until updatePlacementText rebuilds it after the placement
        // dialog's OK button.
        intent.putExtra("placement", placementIds);
        startActivity(intent);





    }

    /**
     * Shows the progress panel and then recreates every list before fetching. Recreating them
     * matters on retry, where loadFilterData would otherwise append onto the lists of the failed
     * attempt.
     */
    private void loadData(){
        connectionLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);

        degreeLabels = new ArrayList<>();
        degreeKeys = new ArrayList<>();

        typeLabels = new ArrayList<>();
        typeKeys = new ArrayList<>();

        majorItems = new ArrayList<>();
        categories = new ArrayList<>();
        placements = new ArrayList<>();
        placementChipItems = new ArrayList<>();

        filteredCategories = new ArrayList<>();
        filteredPlacements = new ArrayList<>();
        majorNames = new ArrayList<>();
        categoryNames = new ArrayList<>();
        placementNames = new ArrayList<>();
        positionNames = new ArrayList<>();
        majorNameList = new ArrayList<>();

        positionIds = new ArrayList<>();
        majorIds = new ArrayList<>();

        loadFilterData();
    }

    /**
     * When no view has focus the keyboard is left as it is.
     */
    private void hideKeyboard(){
        View view = getCurrentFocus();
        if (view!=null){
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() also runs after the default back handling, so the toolbar's home arrow, which
        // routes here, closes this screen too.
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_vacancy_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar!=null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }



        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        keywordInput = (EditText) findViewById(R.id.ed_search_vacancy);
        vacancyLayout = (RelativeLayout) findViewById(R.id.rl_search);
        connectionLayout = (RelativeLayout) findViewById(R.id.rl_connection);
        progressLayout = (RelativeLayout) findViewById(R.id.rl_progres_bar);
        errorText = (TextView) findViewById(R.id.tv_error);


        positionChips = (NachoTextView) findViewById(R.id.nacho_text_position);
        majorChips = (NachoTextView) findViewById(R.id.nacho_text_major);


        placementLayout = (RelativeLayout) findViewById(R.id.rl_placement);
        placementText = (TextView) findViewById(R.id.tv_all_placement);

        strataSpinner = (Spinner) findViewById(R.id.sp_all_strata);
        typeSpinner = (Spinner) findViewById(R.id.sp_all_type_vacancy);

        // Screen metrics are read into the metrics field here, and again in setupDialogList.
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);


        helper = new JobDatabaseHelper(this);
        database = helper.getWritableDatabase();
        // Every filter table is emptied before loadData, so placement selections and rows start
        // empty before loadFilterData inserts the "all" row.
        helper.clearSelectMajors();
        helper.clearMajors();
        helper.clearPlacements();
        helper.clearPlacementSelects();
        helper.clearPositions();
        helper.clearPositionSelects();

        // Each edit to the position field may start a server lookup for the word being typed.
        positionChips.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.i("Cek data ini", positionChips.getText().toString()+"-"+editable);
                String text = editable.toString();
                // Search only with the last typed word
                String[] temp = editable.toString().split(" ");
                if(temp.length==1){
                    text = editable.toString();
                }else if(temp.length>0){
                    Log.i("Cek data ini", "noba-"+temp[temp.length-1]);
                    text = temp[temp.length-1];
                }
                // Only 3 to 7 characters trigger a lookup. Example: "ak" (2) and "akuntansi" (9)
                // start no request, but "akun" (4) does.
                if(text.length()>2 && text.length()<8) {
                    positionSearchActive = true;
                    searchPositions(text);
                }
            }
        });
        majorChips.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Same last-word rule and 3 to 7 character window as the position field, but it feeds
            // searchMajors.
            @Override
            public void afterTextChanged(Editable editable) {
                Log.i("Cek data ini", majorChips.getText().toString()+"-"+editable);
                String text = editable.toString();
                // Search only with the last typed word
                String[] temp = editable.toString().split(" ");
                if(temp.length==1){
                    text = editable.toString();
                }else if(temp.length>0){
                    Log.i("Cek data ini", "noba-"+temp[temp.length-1]);
                    text = temp[temp.length-1];
                }
                if(text.length()>2 && text.length()<8) {
                    majorSearchActive = true;
                    searchMajors(text);
                }
            }
        });



        // Runs after all views are bound and the tables are cleared, because loadFilterData writes
        // into those tables and showContent uses the views.
        loadData();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow is sent through onBackPressed, so it acts like the system back
        // button.
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    DisplayMetrics metrics;
    /**
     * Each addPlaceholder method first clears its selection table and then inserts one default
     * row. A selection table therefore never holds the placeholder next to real choices.
     */
    public void addPlaceholderMajor(){
        helper.clearSelectMajors();
        MajorItem majorItem = new MajorItem();
        majorItem.name = "Pilih Jurusan";
        majorItem.id = "99999";
        helper.insertSelectMajor(majorItem);
    }
    public void addPlaceholderPlacement(){
        helper.clearPlacementSelects();
        PlacementItem placementItem = new PlacementItem();
        placementItem.id = "0";
        placementItem.name = "Semua Penempatan";
        helper.insertPlacementSelect(placementItem);
    }
    public void addPlaceholderCategory(){
        helper.clearPositionSelects();
        PlacementItem placementItem = new PlacementItem();
        placementItem.id = "104";
        placementItem.name = "Semua Kategori Posisi";
        helper.insertPositionSelect(placementItem);
    }

    /**
     * Rebuilds placementIds and the visible label from the stored placement selections, turning
     * '_' back into ':'. Every index after the first adds a comma prefix, so the parity test gives
     * the same output. Example: rows ("0","Semua Penempatan") and ("3_1","Jakarta") give "0,3:1"
     * and "Semua Penempatan, Jakarta". It does nothing unless filterMode is "placement".
     */
    public void updatePlacementText(){
        if(filterMode.equals("placement")) {
            String placement = "";
            placementIds = "";
            ArrayList<PlacementItem> selectMajors = helper.getPlacementSelects();
            for(int i = 0; i<selectMajors.size();i++){
                if(i%2!=0){
                    placementIds+=","+selectMajors.get(i).id.replace("_",":");
                    placement+=", "+selectMajors.get(i).name;
                }else if(i==0){
                    placementIds+=selectMajors.get(i).id.replace("_",":");
                    placement+=selectMajors.get(i).name;
                }else{
                    placementIds+=","+selectMajors.get(i).id.replace("_",":");
                    placement+=", "+selectMajors.get(i).name;
                }
            }

            placementText.setText(placement);
        }
    }
    /**
     * Gives the dialog the full in-memory list for the current filterMode, and gives the search
     * field a name-only adapter for its suggestions. An unmatched filterMode leaves the adapters
     * from the previous dialog.
     */
    public void setupDialogList(){
        if(filterMode.equals("major")) {

            majorAdapter = new MajorAdapter(getApplicationContext(), majorItems);
            majorList.setAdapter(majorAdapter);
            dialogAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.autotext_listitem, majorNames);

        }else if(filterMode.equals("placement")){
            Log.i("Respon", "ini apa_"+placements.size());
            placementAdapter = new PlacementAdapter(getApplicationContext(), placements);
            majorList.setAdapter(placementAdapter);
            dialogAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.autotext_listitem, placementNames);

        }else if(filterMode.equals("cat_position")){
            categoryAdapter = new CategoryAdapter(getApplicationContext(), categories);
            majorList.setAdapter(categoryAdapter);
            dialogAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.autotext_listitem, categoryNames);

        }


        dialogProgress.setVisibility(View.GONE);
        // The autocomplete suggestions use names only; choosing one triggers refreshDialogList,
        // which searches the stored rows.
        dialogSearchEdit.setAdapter(dialogAdapter);
        dialogAdapter.setNotifyOnChange(true);

        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);


        okLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty selection table gets its placeholder before the dialog closes, so
                // updatePlacementText always finds at least the "all" row after OK.
                if(filterMode.equals("major")) {
                    if (helper.countSelectMajors() == 0) {
                        addPlaceholderMajor();
                    }
                }else if(filterMode.equals("placement")){
                    if(helper.countPlacementSelects()==0){
                        addPlaceholderPlacement();
                    }
                }else if(filterMode.equals("cat_position")) {
                    if (helper.countPositionSelects() == 0) {
                        addPlaceholderCategory();
                    }
                }
                updatePlacementText();
                // cancel() closes the dialog. The choices were already written to the helper
                // tables, so none are lost.
                dialog.cancel();
            }
        });
        unselectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unselect resets the table to the placeholder row and redraws the current
                // adapter, so the list can show the reset state while the dialog stays open.
                if(filterMode.equals("major")) {
                    addPlaceholderMajor();
                    majorAdapter.notifyDataSetChanged();
                }else if(filterMode.equals("placement")){
                    addPlaceholderPlacement();
                    placementAdapter.notifyDataSetChanged();
                }else if(filterMode.equals("cat_position")) {
                    addPlaceholderCategory();
                    categoryAdapter.notifyDataSetChanged();
                }
            }
        });

    }
    // Builds and shows the filter dialog for the current filterMode
    public void showFilterDialog(){

        dialog = new Dialog(this, R.style.Theme_D1dialog);
        dialog.setContentView(R.layout.dialog_major);
        dialogSearchEdit = (AutoCompleteTextView)dialog.findViewById(R.id.edit_search);
        dialogSearchEdit.setText("");
        dialogSearchEdit.setThreshold(1);
        majorList = (ListView)dialog.findViewById(R.id.list_major);
        dialogProgress = (ProgressBar)dialog.findViewById(R.id.progBarDialog);
        okLayout = (RelativeLayout)dialog.findViewById(R.id.rl_ok);
        RelativeLayout deleteLayout = (RelativeLayout)dialog.findViewById(R.id.rl_delete);
        RelativeLayout searchLayout = (RelativeLayout)dialog.findViewById(R.id.rl_search);
        unselectLayout = (RelativeLayout)dialog.findViewById(R.id.rl_unselect);

        // The clear button refreshes the list and then empties the text. Emptying the text fires
        // the watcher below, which refreshes again, so the list ends up showing the full
        // unfiltered set.
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshDialogList();
                dialogSearchEdit.setText("");
            }
        });
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshDialogList();
            }
        });
        dialogSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the search action on the keyboard is handled; returning false lets other
                // editor actions go through.
                if (i == EditorInfo.IME_ACTION_SEARCH){
                    refreshDialogList();
                    return true;
                }
                return false;
            }
        });
        dialogSearchEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                refreshDialogList();
            }
        });
        dialogSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The list refreshes on every change to the text rather than after the edit, so it
                // follows each character typed.
                refreshDialogList();
            }



            @Override
            public void afterTextChanged(Editable editable) {


            }
        });
        // setupDialogList runs last because it needs majorList, dialogProgress, okLayout and
        // unselectLayout, which are all bound above.
        setupDialogList();
        dialog.show();
    }

    /**
     * Empty search text shows the full in-memory list for the mode. Any other text queries the
     * matching helper table and shows those rows. A new adapter is created each time instead of
     * filtering the old one.
     */
    public void refreshDialogList(){
        if(filterMode.equals("major")){
            if (dialogSearchEdit.getText().toString().equals("")){
                majorAdapter = new MajorAdapter(getApplicationContext(), majorItems);
            }else{
                filteredMajors = helper.searchMajors(dialogSearchEdit.getText().toString());
                majorAdapter = new MajorAdapter(getApplicationContext(), filteredMajors);
            }
            majorList.setAdapter(majorAdapter);
        }else if(filterMode.equals("placement")){
            if (dialogSearchEdit.getText().toString().equals("")){
                placementAdapter = new PlacementAdapter(getApplicationContext(), placements);
            }else{
                // The search runs against the rows that loadFilterData wrote with
                // insertPlacements, so stored ids use '_' where the server sent ':'.
                filteredPlacements = helper.searchPlacements(dialogSearchEdit.getText().toString());
                placementAdapter = new PlacementAdapter(getApplicationContext(), filteredPlacements);
            }
            majorList.setAdapter(placementAdapter);
        }else if(filterMode.equals("cat_position")) {
            if (dialogSearchEdit.getText().toString().equals("")) {
                categoryAdapter = new CategoryAdapter(getApplicationContext(), categories);
            } else {
                filteredCategories = helper.searchPositions(dialogSearchEdit.getText().toString());
                categoryAdapter = new CategoryAdapter(getApplicationContext(), filteredCategories);
            }
            majorList.setAdapter(categoryAdapter);
        }

    }



}
