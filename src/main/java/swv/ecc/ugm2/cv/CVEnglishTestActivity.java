/*
 * Lists the member's English test results (IELTS, TOEIC, TOEFL) fetched from a web service, and
 * lets the user add a new result through a dialog. onCreate binds the views, then setupForm resets
 * the result list, type options, model and adapter before loadResults enqueues the fetch. Both
 * must run in that order, because loadResults appends into the list that setupForm just handed to
 * the adapter. The add dialog writes the chosen type index, the score field and the year label
 * into fields that submitResult reads to fill testModel and post it. A successful post repeats
 * setupForm and loadResults to refresh the list, while the progress, connection and empty layouts
 * are toggled to show the loading, error and empty states.
 */
package swv.ecc.ugm2.cv;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import app.adapter.CvEnglishAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import model.EnglishTestData;

import app.util.AppConstants;
import app.util.ErrorMessages;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import swv.ecc.ugm2.LogOutActivity;
import swv.ecc.ugm2.R;
import career.request.EnglishRequest;
import career.request.RetrofitFactory;
import career.request.TalentApi;

public class CVEnglishTestActivity extends AppCompatActivity {

    /**
     * Holds whichever request was enqueued last, fetch or post, so cancelling it affects only that
     * request.
     */
    Call<JsonObject> currentCall;
    TalentApi apiService;
    /**
     * Shared by both request callbacks and the retry handler; the retry click compares it against
     * a fixed relogin message to decide what to do.
     */
    String errorMessage = "";
    String requestUrl = "";
    RecyclerView recyclerView;

    CvEnglishAdapter resultAdapter;
    RelativeLayout progressLayout,connectionLayout,emptyLayout;
    TextView errorText;

    /**
     * Static and rebuilt by every setupForm call; index 0 is the placeholder entry that the save
     * check rejects.
     */
    public static ArrayList<String> testTypes = null;
    ArrayList<EnglishTestData> results = new ArrayList<>();

    /**
     * Indexes testTypes; 0 means no real type has been chosen.
     */
    int selectedTypeIndex = 0;
    String validationMessage = "",wrongMessage = "";

    EnglishTestData testModel;

    TextView yearText;
    EditText scoreText;

    ProgressDialog progressDialog;
    /**
     * Set to true by the add menu item and not reset in this class, so every submit after that
     * sends englishId "0".
     */
    Boolean isAddMode = false;
    /**
     * Called after the fetch callback has appended to results, so the adapter is notified of the
     * new rows and the spinner is hidden.
     */
    private void showResults(){
        resultAdapter.notifyDataSetChanged();
        progressLayout.setVisibility(View.GONE);
    }
    /**
     * Shows the connection layout with errorMessage plus a retry hint. A tap opens LogOutActivity
     * and finishes this screen when errorMessage equals the relogin text; otherwise it rebuilds
     * the form and fetches again.
     */
    private void showConnectionError(){
        progressLayout.setVisibility(View.GONE);
        connectionLayout.setVisibility(View.VISIBLE);
        errorText.setText(errorMessage + "\nKlik untuk mencoba lagi.");


        connectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (errorMessage.equals("Silakan untuk mengulangi login/masuk.")){
                    Intent i = new Intent(getApplicationContext(), LogOutActivity.class);
                    startActivity(i);
                    finish();
                }else{
                    // Calling setupForm before loadResults gives a fresh list, so the retry does
                    // not append onto rows from an earlier fetch.
                    setupForm();
                    loadResults();
                }
            }
        });
    }
    /**
     * An empty result reuses connectionLayout rather than emptyLayout, showing the empty-list
     * message in its text view.
     */
    private void showEmptyState() {
        progressLayout.setVisibility(View.GONE);
        connectionLayout.setVisibility(View.VISIBLE);
        errorText.setText(getResources().getString(R.string.msg_cv_et_empty));
    }
    /**
     * Resets state for a fresh load: a new results list bound to a new adapter, the four-entry
     * type list, a blank testModel, and the progress layout shown with the other two hidden. It
     * also creates apiService, which submitResult needs.
     */
    private void setupForm() {
        results = new ArrayList<>();
        testTypes = new ArrayList<>();
        testTypes.add(this.getResources().getString(R.string.select_one));
        testTypes.add("IELTS");
        testTypes.add("TOEIC");
        testTypes.add("TOEFL");
        testModel = new EnglishTestData();

        progressLayout.setVisibility(View.VISIBLE);
        connectionLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        resultAdapter = new CvEnglishAdapter(this,results,recyclerView);
        recyclerView.setAdapter(resultAdapter);
        wrongMessage = getResources().getString(R.string.txt_wrong);
        apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);

    }
    private void loadResults(){
        // The URL is the base URL, the query path and the member type id joined with no separators
        // added here.
        requestUrl = AppConstants.webBaseUrlSlash+ AppConstants.cvEnglishQueryPath+AppConstants.memberTypeId  ;
        apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        currentCall = apiService.fetchCatalog(requestUrl);
        currentCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A successful, non-empty body is parsed. A missing "items" array, or a missing
                // key in any item, throws JSONException, which ends in the connection error.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        JSONArray jsonArray = jsonObject.getJSONArray("items");
                        // getString throws on a missing key, so each item must carry every key
                        // read below, though only id, type, score and year are kept on the model.
                        // For example, a two-item array adds two rows and then calls showResults.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            EnglishTestData item = new EnglishTestData();
                            String publish = jsonArray.getJSONObject(i).getString("publish");
                            String userId = jsonArray.getJSONObject(i).getString("user_id");
                            item.englishId = jsonArray.getJSONObject(i).getString("english_id");
                            item.englishType = jsonArray.getJSONObject(i).getString("english_type");
                            item.englishScore = jsonArray.getJSONObject(i).getString("english_score");
                            item.englishYear = jsonArray.getJSONObject(i).getString("english_year");
                            String creationDate = jsonArray.getJSONObject(i).getString("creation_date");
                            String creationId = jsonArray.getJSONObject(i).getString("creation_id");
                            String modifiedDate = jsonArray.getJSONObject(i).getString("modified_date");
                            String modifiedId = jsonArray.getJSONObject(i).getString("modified_id");
                            String updatedDate = jsonArray.getJSONObject(i).getString("updated_date");
                            String toeflType = jsonArray.getJSONObject(i).getString("_toefl_type");
                            results.add(item);
                        }
                        if  (jsonArray.length() == 0){
                            showEmptyState();
                        }else{
                            showResults();
                        }
                        // Returning here skips the showConnectionError at the end, which every
                        // other path falls through to.
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        errorMessage = "Error Load JSON";
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        Log.i("Respon", errorMessage);
                    }
                } else {
                    // Covers a non-2xx status or an empty body; the message is mapped from the
                    // HTTP code.
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                    Log.i("Respon search", errorMessage);

                }
                showConnectionError();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network failure or timeout always shows the timeout message and the retry
                // layout.
                errorMessage = getResources().getString(R.string.message_error_time_out);
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon search", errorMessage);
                showConnectionError();

            }
        });
    }

    /**
     * Shows a non-cancelable progress dialog, copies the dialog's inputs into testModel, posts it,
     * and dismisses the progress dialog in both callbacks. setupForm must have run first so that
     * apiService and testModel exist, and showAddDialog must have set scoreText and yearText.
     */
    private void submitResult(){
        progressDialog = ProgressDialog.show(this, "", "Please Wait ...", true, false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        requestUrl = AppConstants.webBaseUrlSlash+ AppConstants.cvEnglishPath  ;
        if (isAddMode) testModel.englishId = "0";
        // The type is sent in lowercase; for example, index 2 "TOEIC" becomes "toeic".
        testModel.englishType =  testTypes.get(selectedTypeIndex).toLowerCase();
        testModel.englishScore = scoreText.getText().toString();
        testModel.englishYear = yearText.getText().toString();


        EnglishRequest  searcgService = new EnglishRequest(testModel);
        currentCall = apiService.postHistory(requestUrl, searcgService);
        currentCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // Only codes 200 to 205 count as success, which rebuilds the list and
                        // fetches it again. Any other successful code only shows the failure
                        // toast.
                        if (response.code()>=200 && response.code()<=205) {
                            setupForm();
                            loadResults();
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.respon_success), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.respon_failed), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        errorMessage = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        Log.i("Respon upload", errorMessage);
                    }
                }
                else{
                    // Shows whatever errorMessage holds from an earlier step before reading the
                    // error body.
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                    Log.i("Respon upload", errorMessage);
                    try {
                        // The error body is read as a JSON array of objects that each have a
                        // "message" key; the messages are joined one per line, so two entries "a"
                        // and "b" give "a\nb\n".
                        JSONArray arrErr = new JSONArray(response.errorBody().string());
                        String message = "";
                        for (int i =0 ;i<arrErr.length();i++) {
                            message = message + arrErr.getJSONObject(i).getString("message") + "\n";
                        }
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        Log.i("Respon upload", arrErr.toString()+"_");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        errorMessage = "Error Load JSON";
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        Log.i("Respon upload 1", errorMessage);
                    }
                    catch (IOException e) {
                        e.printStackTrace();

                        Log.i("Respon upload 2", "eerrrrorrr");
                    }

                }
                // Reached on every onResponse path, so the progress dialog closes whatever the
                // outcome.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                errorMessage = getResources().getString(R.string.message_error_time_out);
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon upload", errorMessage);
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // currentCall was set by loadResults during onCreate, so it is non-null here.
        currentCall.cancel();
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cv_english_test);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        errorText = findViewById(R.id.tv_error);
        recyclerView.setHasFixedSize(true);
         // kita buat layoutnya dalam bentuk linear layout
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // set layoutnya ke resyclreview
        recyclerView.setLayoutManager(layoutManager);
        progressLayout = findViewById(R.id.rl_progres_bar);
        connectionLayout = findViewById(R.id.rl_connection);
        emptyLayout = findViewById(R.id.rl_empty);
        setupForm();

        loadResults();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_add, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
//            action bar button back
            case android.R.id.home:
                onBackPressed();
                return true;
            // Switches to add mode and resets the type to the placeholder before the dialog opens.
            case R.id.action_add:
                isAddMode = true;
                selectedTypeIndex=0;
                showAddDialog();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onPause() {
        super.onPause();


    }
    @Override
    public void onResume() {
        super.onResume();

    }



    /**
     * Builds the entry dialog and points scoreText and yearText at its fields, which submitResult
     * later reads. yearText starts at "0000", which marks that no year has been chosen.
     */
    public void showAddDialog() {

        final  Dialog dialog = new Dialog(CVEnglishTestActivity.this,R.style.Theme_D1dialog);
        dialog.setContentView(R.layout.dialog_cv_english_test);
        RelativeLayout save = dialog.findViewById(R.id.rl_save);
        RelativeLayout close = dialog.findViewById(R.id.rl_close);
        RelativeLayout years = dialog.findViewById(R.id.rl_years);
        Spinner spTestType = (Spinner) dialog.findViewById(R.id.sp_test_type);
        scoreText =  (EditText) dialog.findViewById(R.id.ed_score);
          yearText =  (TextView) dialog.findViewById(R.id.tv_year);
        yearText.setText("0000");
        years.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              showYearPicker();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: a type is chosen, the score is not empty, and the year is
                // not "0000". The first failure focuses that field and toasts its label plus
                // wrongMessage; only a full pass submits and closes the dialog.
                if (selectedTypeIndex==0){
                    spTestType.requestFocus();
                    validationMessage = getResources().getString(R.string.txt_test_type_);
                    Toast.makeText(getApplicationContext(), validationMessage +" "+wrongMessage, Toast.LENGTH_SHORT).show();
                }else if (scoreText.getText().toString().isEmpty()) {
                    scoreText.requestFocus();
                    validationMessage = getResources().getString(R.string.txt_score_test_type);
                    Toast.makeText(getApplicationContext(), validationMessage +" "+wrongMessage, Toast.LENGTH_SHORT).show();
                }else if (!yearText.getText().toString().equals("0000")){
                    submitResult();
                    dialog.cancel();
                } else {
                    yearText.requestFocus();
                    validationMessage = getResources().getString(R.string.txt_years);
                    Toast.makeText(getApplicationContext(), validationMessage +" "+wrongMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.show();

        // The spinner lists testTypes and starts at selectedTypeIndex; the listener below keeps
        // that index in step with the user's pick.
        ArrayAdapter<String> spinnerAdapter = new  ArrayAdapter<>(this, android.R.layout.simple_spinner_item, testTypes);
        spTestType.setAdapter(spinnerAdapter);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_item);
        spTestType.setSelection(selectedTypeIndex);
        spTestType.getSelectedItemPosition();
        spTestType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int  i, long l) {
                selectedTypeIndex = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                selectedTypeIndex = 0;
            }
        });
    }
    /**
     * Opens a picker that spans fifty years on either side of the current year and starts on the
     * current year. b1 writes the chosen year into yearText; b2 closes without changing it.
     */
    public void showYearPicker(){
        int mYear = Calendar.getInstance().get(Calendar.YEAR);


        final Dialog d = new Dialog(CVEnglishTestActivity.this);
        d.setTitle("Year Picker");
        d.setContentView(R.layout.yeardialog);
        Button b1 = (Button) d.findViewById(R.id.button1);
        Button b2 = (Button) d.findViewById(R.id.button2);
        TextView label = d.findViewById(R.id.year_text);
        label.setText(""+mYear);
        final NumberPicker np = (NumberPicker) d.findViewById(R.id.numberPicker1);
        np.setMaxValue(mYear+50);
        np.setMinValue(mYear-50);

        // With no wrap, scrolling stops at the range ends; blocking descendant focus stops the
        // keyboard from editing the number.
        np.setWrapSelectorWheel(false);
        np.setValue(mYear);
        np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yearText.setText(String.valueOf(np.getValue()));
                d.dismiss();
            }
        });
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        d.show();
    }
}
