/*
 * Lets the user add or edit one organisation entry of a CV and save it to the server through
 * Retrofit, with add or edit chosen by the "status" extra. On open the form is hidden while an
 * industry list loads, and it is shown again whatever the outcome of that load. Typing three or
 * more characters in the company or position field runs a catalog search, which fills that field's
 * suggestions and a pair of parallel name and id lists. Saving first validates the fields. It then
 * chains asynchronous requests: create the company if companyId is "0", create the position if
 * positionId is "0", then POST or PATCH the entry held in the static orgModel. companyId and
 * positionId are the shared state that decides which of these requests run, and one progress
 * dialog stays open across the whole chain.
 */
package swv.ecc.ugm2.cv;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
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

import model.EducationItem;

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
import career.request.PositionRequest;
import career.request.RetrofitFactory;
import career.request.TalentApi;
import career.request.WorkHistoryRequest;

/**
 * Retrofit's enqueue delivers its callbacks on the Android main thread, so each network callback
 * here reads and writes the views and fields in turn with the click and text listeners, never at
 * the same time as them.
 */
public class CVOrganisasiDetailActivity extends AppCompatActivity{
    /**
     * Rebuilt by resetLists, loadCompanies and loadPositions; loadIndustries, createCompany,
     * createPosition and submitOrganisasi all use whichever instance was built last.
     */
    TalentApi apiService;
    /**
     * progressLayout shows while the industry request runs and contentLayout holds the form;
     * lastContentLayout holds the finish date row and is hidden while the entry is marked active.
     */
    RelativeLayout emptyLayout, progressLayout, connectionLayout,contentLayout,lastContentLayout,startDateLayout, finishDateLayout,saveLayout;
    AutoCompleteTextView companyInput,positionInput,industryInput;
    EditText descriptionInput;
    TextView finishDateText,startDateText;
    CheckBox activeCheckBox;
    /**
     * submitCall holds the latest create or save request, while each search field keeps its own
     * call so that a newer search can cancel the older one.
     */
    Call<JsonObject> submitCall,positionSearchCall,companySearchCall,industryCall;
    String errorMessage="",requestUrl="";
    /**
     * Name and id lists come in parallel pairs: index i of a name list belongs with index i of its
     * id list. validateAndSave relies on this when it maps a typed name to an id, and the same
     * pairing holds for positions and industries.
     */
    ArrayList<String> companyNames=new ArrayList<>();
    ArrayList<String> positionNames=new ArrayList<>();
    ArrayList<String> companyIds=new ArrayList<>();
    ArrayList<String> positionIds=new ArrayList<>();
    DatePickerDialog datePickerDialog;
    Calendar calendar;
    ProgressDialog progressDialog;
    /**
     * Static, so the entry to edit can be placed here before this screen starts. In edit mode
     * populateForm reads it, so it must not be null then, and prepareOrganisasi writes the form
     * back into it before sending.
     */
    public static EducationItem orgModel;
    /**
     * "add" creates a new entry and any other value edits orgModel; onCreate overwrites this
     * default from the intent extras.
     */
    String status="add";
    ProgressBar companyProgressBar,positionProgressBar;
    ArrayAdapter<String> companyAdapter,positionAdapter,industryAdapter;
    /**
     * companyLoaded and positionLoaded start true and are set false when a search begins. Because
     * of this the first search skips the cancel step, and every later search runs it.
     */
    Boolean companySearchPending=false,companyLoaded=true,positionSearchPending=false,positionLoaded=true;
    boolean isStartDate=true;
    /**
     * "0" marks a company or position with no server id yet, so saving must create it first. The
     * text watchers in onCreate put these back to "0" when their field is edited.
     */
    String positionId="0", companyId="0";
    ArrayList<String> industryIds = new ArrayList<>();
    ArrayList<String> industryNames = new ArrayList<>();
    String  companyName = "";

    /**
     * Fills the form from orgModel in edit mode. It runs before onCreate adds the text watchers,
     * so setting the company and position text here neither starts a search nor resets the ids
     * copied from orgModel. The industry field is cleared rather than filled.
     */
    private void populateForm(){
        companyInput.setText(orgModel.companyName);
        // The stored description may hold HTML markup, which Html.fromHtml turns into styled text
        // for display.
        descriptionInput.setText(Html.fromHtml(orgModel.positionDesc));
        positionInput.setText(orgModel.positionName);
        industryInput.setText("");
        positionId = orgModel.positionId;
        companyId = orgModel.companyId;
        startDateText.setText(orgModel.startedDate);

        // "0000-00-00" is the exit date that prepareOrganisasi stores for an entry that is still
        // active, so here it checks the box and hides the finish date row. exitedDate must not be
        // null at this point.
        if(orgModel.exitedDate.equals("0000-00-00")) {
            activeCheckBox.setChecked(true);
            lastContentLayout.setVisibility(View.GONE);
        }else {
            activeCheckBox.setChecked(false);
            lastContentLayout.setVisibility(View.VISIBLE);
        }
        // The finish date text is set even while its row is hidden, so unchecking the box later
        // shows the stored value.
        finishDateText.setText(orgModel.exitedDate);
    }
    /**
     * Checks the fields in the order company, position, description, start date, finish date, and
     * stops at the first failure. A failure shows a toast made of the field label followed by the
     * shared wrong-value text, and puts focus on that field. When all checks pass it resolves ids
     * from the search lists and starts the save chain.
     */
    private void validateAndSave(){
        String msgWrong=getResources().getString(R.string.txt_wrong);
        String msgError=msgWrong;
        if(companyInput.getText().toString().isEmpty()){
            msgError=getResources().getString(R.string.txt_nama_org)+" "+msgWrong;
            companyInput.requestFocus();
            Toast.makeText(getApplicationContext(),msgError, Toast.LENGTH_SHORT).show();
        }else {
            companyName = companyInput.getText().toString();
            // look up the id of an already known company, "0" means it must be created
            for(int i=0; i<companyNames.size(); i++){
                if(companyNames.get(i).equals(companyName)){
                    companyId = companyIds.get(i);
                    i = companyNames.size();
                }else{
                    companyId = "0";
                }

            }
            if(positionInput.getText().toString().isEmpty()) {
                msgError = getResources().getString(R.string.txt_posisi) + " " + msgWrong;
                positionInput.requestFocus();
                Toast.makeText(getApplicationContext(), msgError, Toast.LENGTH_SHORT).show();
            }else {
                // Looked up only while no id is known yet, so an id loaded by populateForm is
                // kept. The rule matches the company lookup: the first exact name match wins, and
                // no match gives "0".
                if(positionId.equals("0")){
                    for(int i=0; i<positionNames.size(); i++){
                        if(positionNames.get(i).equals(positionInput.getText().toString())){
                            positionId = positionIds.get(i);
                            i = positionNames.size();
                        }else{
                            positionId = "0";
                        }
                    }
                }
                if(descriptionInput.getText().toString().isEmpty()) {
                    msgError = getResources().getString(R.string.txt_deskripsi) + " " + msgWrong;
                    descriptionInput.requestFocus();
                    Toast.makeText(getApplicationContext(), msgError, Toast.LENGTH_SHORT).show();
                }else {
                    // Text exactly equal to "00-00-0000" counts as no date chosen. The finish date
                    // counts as missing only while the active box is unchecked, because an active
                    // entry needs no end date.
                    if(startDateText.getText().toString().equals("00-00-0000")){
                        msgError=getResources().getString(R.string.txt_start_date)+" "+msgWrong;
                        startDateText.requestFocus();
                        Toast.makeText(getApplicationContext(),msgError, Toast.LENGTH_SHORT).show();
                    }else {
                        if (finishDateText.getText().toString().equals("00-00-0000") && !activeCheckBox.isChecked())
                        {
                            msgError=getResources().getString(R.string.txt_finish_date)+" "+msgWrong;
                            finishDateText.requestFocus();
                            Toast.makeText(getApplicationContext(),msgError, Toast.LENGTH_SHORT).show();
                        } else {

                            // Indeterminate and not cancelable, so the user cannot start a second
                            // save while this one runs. Each step of the chain either hands on to
                            // the next step with the dialog still open, or dismisses it when the
                            // chain stops.
                            progressDialog = ProgressDialog.show(this, "", "Please Wait ...", true, false);
                            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {

                                }
                            });

                            // unknown company or position is created first, then the entry is saved
                            if(companyId.equals("0")){
                                createCompany();
                            }else{
                                // A known company with an unknown position goes straight to
                                // creating the position; createCompany repeats this same
                                // positionId test after it succeeds.
                                if(positionId.equals("0")){
                                    createPosition();
                                }else {
                                    prepareOrganisasi();
                                }
                            }


                        }

                    }
                }
            }
        }
    }
    /**
     * Copies the form into orgModel and sends it. In add mode organizationId becomes "0"; in edit
     * mode it keeps the loaded id, which submitOrganisasi puts into the PATCH URL. An active entry
     * is stored with exit date "0000-00-00" whatever the finish field shows. Every caller reaches
     * this only after both ids were checked or created.
     */
    private void prepareOrganisasi() {
        if(status.equals("add")){
            orgModel.organizationId = "0";
        }
        orgModel.positionDesc=descriptionInput.getText().toString();
        // Dates are sent as the displayed text, in whatever form populateForm or the date picker
        // left there.
        orgModel.startedDate=startDateText.getText().toString();
        if(activeCheckBox.isChecked()){
            orgModel.exitedDate="0000-00-00";
        }else{
            orgModel.exitedDate=finishDateText.getText().toString();
        }
        orgModel.companyName = companyInput.getText().toString();
        orgModel.companyId = companyId;
        orgModel.positionName = positionInput.getText().toString();
        orgModel.positionId = positionId;
        submitOrganisasi();
    }
    /**
     * Ends the loading state set up by resetLists by showing the form, then binds the industry
     * names as suggestions from the first typed character. The adapter wraps the industryNames
     * list object itself.
     */
    private void showIndustries(){
        contentLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);

        industryAdapter = new ArrayAdapter<String>(getApplicationContext(),
                android.R.layout.select_dialog_item, industryNames);
        industryInput.setThreshold(1);
        industryInput.setAdapter(industryAdapter);
    }
    /**
     * Opens a picker that starts at today's date on every call, not at the date already shown. The
     * chosen date goes to the start or finish text depending on isStartDate, which each row's
     * click listener sets just before calling this.
     */
    private void showDatePicker(){
        calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        datePickerDialog =new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, hence the +1. No part is zero-padded, so month
                // index 2 and day 7 end the text as "-3-7".
                String date=year+"-"+(month+1)+"-"+dayOfMonth;
                if(isStartDate){
                    startDateText.setText(date);
                }else{
                    finishDateText.setText(date);
                }
            }
        }, year,month,day);
        datePickerDialog.show();
    }
    /**
     * Puts the screen into its loading state: all six lists become new empty lists, only the
     * progress layout is visible, and the API service is built for the requests that follow.
     */
    private void resetLists(){
        companyNames = new ArrayList<>();
        companyIds =new ArrayList<>();
        positionIds =new ArrayList<>();
        positionNames=new ArrayList<>();
        industryIds=new ArrayList<>();
        industryNames=new ArrayList<>();

        contentLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        connectionLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);

        apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
    }
    /**
     * Searches companies matching query and appends each entry of the response's "items" array to
     * companyNames and companyIds, then rebinds companyInput's suggestions. The progress bar
     * beside the field is shown for the request and hidden on every outcome, including failure.
     */
    private void loadCompanies(String query){
        // From the second search on, the previous search call is cancelled and both lists are
        // replaced, so results from an older query are not mixed into the new ones.
        if(companySearchPending && !companyLoaded){
            companySearchCall.cancel();
            companyNames = new ArrayList<>();
            companyIds = new ArrayList<>();
        }

        companyProgressBar.setVisibility(View.VISIBLE);
        companyLoaded = false;
        apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);

        String dataUrl = AppConstants.companySearchPath +query;
        // Kept in the field so the next keystroke can cancel it.
        companySearchCall = apiService.fetchCatalog(dataUrl);
        Log.i("DATA UNIV",dataUrl);
        companySearchCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body()!=null) {
                        Log.i("DATA UNIV",response.body().toString());

                        try {
                            JSONObject jsonObject = (JSONObject) new JSONObject(response.body().toString());
                            JSONArray jsonArray = jsonObject.getJSONArray("items");

                            // validateAndSave maps a typed name to the id at the same index, so
                            // each item's name and id are appended together here.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                companyNames.add(jsonArray.getJSONObject(i).getString("company_name"));
                                companyIds.add(jsonArray.getJSONObject(i).getString("company_id"));
                            }

                            companySearchPending = false;
                            // A new adapter is built on each response because the list objects may
                            // have been replaced since the last one; threshold 1 shows suggestions
                            // from the first character.
                            companyAdapter = new ArrayAdapter<>(getApplicationContext(),
                                    R.layout.autotext_listitem, companyNames);
                            companyInput.setThreshold(1);
                            companyInput.setAdapter(companyAdapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i("DATA company 1","Error json"+response.code());
                        }

                    }else{
                        Log.i("DATA company 2","Error 1 - "+response.code());
                    }

                }else{
                    Log.i("DATA company 3","Error 2 - "+response.code());
                }
                companyProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                companyProgressBar.setVisibility(View.GONE);
                Log.i("DATA company 4","Error 3 - TimeOut");
            }
        });
    }
    /**
     * Fetches the industry catalog once at start-up and appends each new, non-empty name with its
     * id. Every outcome, including parse errors, HTTP errors and network failure, ends in
     * showIndustries, so the form appears even with a partial or empty list. apiService must
     * already exist, which resetLists ensures in onCreate.
     */
    private void loadIndustries(){
        industryCall = apiService.fetchCatalog(AppConstants.industryLimitPath);
        industryCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body()!=null) {
                        Log.i("DATA industri",response.body().toString());

                        try {
                            JSONObject jsonObject = (JSONObject) new JSONObject(response.body().toString());
                            JSONArray jsonArray = jsonObject.getJSONArray("items");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                // uniqueNew turns true when newName is already in industryNames,
                                // and such an item is skipped. Example: names A, B, A and an empty
                                // name give the list A, B, with the ids of the first A and of B.
                                Boolean uniqueNew=false;
                                String newName = jsonArray.getJSONObject(i).getString("industry_name");

                                // skip names that are already in the list
                                for (int j=0;j<industryNames.size();j++) {
                                    if (industryNames.get(j).equals(newName)) {
                                        uniqueNew = true;
                                        j = industryNames.size();
                                    }
                                }

                                if (!uniqueNew && !newName.equals("")) {
                                    industryNames.add(newName);
                                    industryIds.add(jsonArray.getJSONObject(i).getString("industry_id"));
                                }
                            }
                            // The form becomes visible here, after the industry list has been
                            // parsed, or on any failure below with the list it has.
                            showIndustries();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "ERROR PARSING POS", Toast.LENGTH_SHORT).show();
                            Log.i("DATA industri","error json"+response.code());
                            showIndustries();
                        }

                    }else{
                        Log.i("DATA industri","error 1"+response.code());
                        Toast.makeText(getApplicationContext(), ErrorMessages.errorMessage(response.code()), Toast.LENGTH_SHORT).show();
                        showIndustries();
                    }

                }else{
                    Log.i("DATA industri","error 2"+response.code());
                    Toast.makeText(getApplicationContext(), ErrorMessages.errorMessage(response.code()), Toast.LENGTH_SHORT).show();
                    showIndustries();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(getApplicationContext(),"ERROR LOAD POS",Toast.LENGTH_SHORT).show();
                Log.i("DATA industri","error 3");
                showIndustries();
            }
        });
    }
    /**
     * Follows the same pattern as loadCompanies for the position field. From the second search on
     * it cancels the older call and replaces the lists, then appends name and id pairs from
     * "items" and rebinds positionInput's suggestions. The field's progress bar is hidden on every
     * outcome. positionId is reset by the text watcher just before this runs, not in here.
     */
    private void loadPositions(String query){
        if(positionSearchPending && !positionLoaded){
            positionSearchCall.cancel();
            positionNames =new ArrayList<>();
            positionIds = new ArrayList<>();
        }
        positionLoaded = false;
        positionProgressBar.setVisibility(View.VISIBLE);
        apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);

        positionSearchCall = apiService.fetchCatalog(AppConstants.positionSearchPath +query);
        positionSearchCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (response.isSuccessful()) {
                    if (response.body()!=null) {
                        Log.i("DATA Pos",response.body().toString());

                        try {
                            JSONObject jsonObject = (JSONObject) new JSONObject(response.body().toString());
                            JSONArray jsonArray = jsonObject.getJSONArray("items");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                positionNames.add(jsonArray.getJSONObject(i).getString("position_name"));
                                positionIds.add(jsonArray.getJSONObject(i).getString("position_id"));

                            }

                            positionSearchPending = false;
                            positionAdapter = new ArrayAdapter<>(getApplicationContext(),
                                    R.layout.autotext_listitem, positionNames);
                            positionInput.setThreshold(1);
                            positionInput.setAdapter(positionAdapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i("DATA Pos","Error json"+response.code());
                        }

                    }else{
                        Log.i("DATA Pos","Error 1 - "+response.code());
                    }

                }else{
                    Log.i("DATA Pos","Error 2 - "+response.code());
                }

                positionProgressBar.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.i("DATA Pos","Error 3 - TimeOut");
                positionProgressBar.setVisibility(View.GONE);
            }
        });
    }
    /**
     * First step of the save chain when the company is unknown. It posts the typed company name
     * and, if a 200 or 201 body parses, takes the new company_id. It then continues to
     * createPosition or prepareOrganisasi and returns early, so the progress dialog stays up. Any
     * other outcome shows a toast and falls through to dismiss the dialog, which ends the chain
     * without saving.
     */
    private void createCompany(){
        requestUrl =AppConstants.webBaseUrlSlash+AppConstants.companyPath;
        DirectoryRequest cmpny = new DirectoryRequest(companyInput.getText().toString());
        submitCall = apiService.postDirectory(requestUrl,cmpny);
        Log.i("Respon company -",requestUrl);
        submitCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if(response.isSuccessful()){
                    if (response.body()!=null) { {
                        Log.i("Respon",response.body().toString());

                        // isSuccessful already means a 2xx code; this narrows success to 200 and
                        // 201, so any other 2xx code shows the failure toast and stops the chain.
                        if(response.code()==201 || response.code()==200) {
                            try {
                                JSONObject jsonObject = (JSONObject) new JSONObject(response.body().toString());
                                companyId = jsonObject.getString("company_id");
                                // The created company joins the search lists, so a later save with
                                // the same name finds its id in validateAndSave instead of
                                // creating the company again.
                                companyNames.add(jsonObject.getString("company_name"));

                                companyIds.add(companyId);
                                // the progress dialog stays open for the next request
                                if(positionId.equals("0")){
                                    createPosition();
                                    return;
                                }
                                prepareOrganisasi();
                                return;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "ERROR PARSING New Company", Toast.LENGTH_SHORT).show();
                                Log.i("Respon company", "Error json"+response.code());
                            }
                        }else{
                            String msg=getResources().getString(R.string.respon_failed);
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }

                    } }else{
                        // A successful status with an empty body is reported through the message
                        // for its status code, and the error body is logged when present.
                        errorMessage= ErrorMessages.errorMessage(response.code());
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();

                        try {
                            if (response.errorBody() != null) {
                                Log.i("Respon company", response.errorBody().string() + "___");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }else{
                    errorMessage= ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getApplicationContext(), errorMessage+"_", Toast.LENGTH_SHORT).show();
                    Log.i("Respon company", errorMessage);
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                errorMessage=getResources().getString(R.string.message_error_time_out);
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon company", errorMessage);
                progressDialog.dismiss();
            }
        });
    }
    /**
     * Second step of the save chain. It posts the typed position name, stores the returned
     * position_id, adds the new name and id to the position lists and continues to
     * prepareOrganisasi. Parse errors, other status codes and network failures end the chain the
     * same way as in createCompany, with a toast and the dialog dismissed.
     */
    private void createPosition(){
        requestUrl =AppConstants.webBaseUrlSlash+AppConstants.positionPath;
        PositionRequest psition = new PositionRequest(positionInput.getText().toString());
        submitCall = apiService.postAnnouncement(requestUrl,psition);
        submitCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if(response.isSuccessful()){
                    if (response.body()!=null) {
                        Log.i("Respon",response.body().toString());

                        if(response.code()==201 || response.code()==200) {
                            try {
                                JSONObject jsonObject = (JSONObject) new JSONObject(response.body().toString());
                                positionId = jsonObject.getString("position_id");
                                positionIds.add(positionId);
                                positionNames.add(jsonObject.getString("position_name"));

                                // the progress dialog stays open for the save request
                                prepareOrganisasi();
                                return;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "ERROR PARSING New posisi", Toast.LENGTH_SHORT).show();
                                Log.i("respon posisi", "Error json"+response.code());
                            }
                        }else{
                            String msg=getResources().getString(R.string.respon_failed);
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }

                    }else{
                        errorMessage= ErrorMessages.errorMessage(response.code());
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        Log.i("respon posisi", errorMessage);
                    }

                }else{
                    errorMessage= ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getApplicationContext(), errorMessage+"_", Toast.LENGTH_SHORT).show();
                    Log.i("Respon posisi", errorMessage);
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                errorMessage=getResources().getString(R.string.message_error_time_out);
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon posisi", errorMessage);
                progressDialog.dismiss();
            }
        });
    }
    /**
     * Last step of the save chain. Add mode POSTs the entry to the organisation path, and edit
     * mode PATCHes it at the item path followed by organizationId. WorkHistoryRequest is built
     * from orgModel before the branch, so prepareOrganisasi must have filled orgModel first.
     */
    private void submitOrganisasi(){
        Call<JsonObject> submitCall;
        WorkHistoryRequest wrk = new WorkHistoryRequest(orgModel);

        if(status.equals("add")){
            requestUrl =AppConstants.webBaseUrlSlash+AppConstants.cvOrganizationPath;
            submitCall = apiService.postIndustry(requestUrl,wrk);
        }else{
            requestUrl =AppConstants.webBaseUrlSlash+AppConstants.cvOrganizationItemPath+ orgModel.organizationId;
            submitCall = apiService.patchIndustry(requestUrl,wrk);
        }
        // The local variable picks the request, and this assignment also keeps it in the field
        // used by the create steps.
        this.submitCall = submitCall;
        Log.i("Respon Organisasi",requestUrl);

        Log.i("Respon Organisasi",orgModel.organizationId);
        Log.i("Respon Organisasi",orgModel.positionDesc);
        Log.i("Respon Organisasi",orgModel.startedDate);
        Log.i("Respon Organisasi",orgModel.exitedDate);
        Log.i("Respon Organisasi",orgModel.companyName);
        Log.i("Respon Organisasi",orgModel.companyId);
        Log.i("Respon Organisasi",orgModel.positionName);
        Log.i("Respon Organisasi",orgModel.positionId);

        submitCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if(response.isSuccessful()){
                    if (response.body()!=null) {
                        Log.i("Respon",response.body().toString());
                        String msg=getResources().getString(R.string.respon_failed);

                         // Only codes 200 to 205 count as saved. In that case the list screen is
                         // flagged to refresh and this screen closes. Any other 2xx code keeps the
                         // screen open and shows the failure message. The toast uses the
                         // application context, so it still shows after the activity finishes.
                         if(response.code()>=200 && response.code()<=205) {
                            msg=getResources().getString(R.string.respon_success);
                            CVOrganisasiActivity.refreshNeeded=true;
                            onBackPressed();
                        }
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                    }else{
                        errorMessage= ErrorMessages.errorMessage(response.code());
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        Log.i("Respon send", errorMessage);
                    }

                }else{
                    errorMessage= ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getApplicationContext(), errorMessage+"_", Toast.LENGTH_SHORT).show();

                    try {
                        Log.i("Respon send", response.errorBody().string() + "___");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                errorMessage=getResources().getString(R.string.message_error_time_out);
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon send", errorMessage);
                progressDialog.dismiss();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cv_organization_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView errorText = findViewById(R.id.tv_error);

        progressLayout = findViewById(R.id.rl_progres_bar);
        connectionLayout = findViewById(R.id.rl_connection);
        emptyLayout = findViewById(R.id.rl_empty);
        contentLayout = findViewById(R.id.rl_content_edu_detail);
        lastContentLayout = findViewById(R.id.rl_content_last);
        activeCheckBox = findViewById(R.id.cb_active);
        companyInput = findViewById(R.id.auto_nama_org);
        positionInput = findViewById(R.id.auto_nama_posisi);
        industryInput = findViewById(R.id.auto_industry);
        // The industry field stays hidden, yet loadIndustries still loads its list and binds it.
        industryInput.setVisibility(View.GONE);
        descriptionInput = findViewById(R.id.ed_desc);

        startDateText = findViewById(R.id.tv_start_date);
        finishDateText = findViewById(R.id.tv_finish_date);
        startDateLayout = findViewById(R.id.rl_start_date);
        finishDateLayout = findViewById(R.id.rl_finish_date);
        saveLayout = findViewById(R.id.rl_save);
        companyProgressBar = findViewById(R.id.progressBarNameOrg);
        // Each field's spinner appears only while that field's search runs.
        companyProgressBar.setVisibility(View.GONE);
        positionProgressBar = findViewById(R.id.progressBarPosisi);
        positionProgressBar.setVisibility(View.GONE);

        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSave();
            }
        });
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
        // Checking the box hides the finish date row, because an active entry has no end date.
        // populateForm's setChecked call also passes through this listener, since it is added
        // first.
        activeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    lastContentLayout.setVisibility(View.GONE);
                }else{
                    lastContentLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // resetLists creates apiService, and loadIndustries needs it. It also hides the form until
        // the industry request ends.
        resetLists();
        loadIndustries();

        Bundle bundle = getIntent().getExtras();
        status = bundle.getString("status");
        // Any value other than "add" means edit mode, which needs orgModel to be set already.
        if(status.equals("add")){
            // A fresh model for add mode, replacing whatever entry the static field held before.
            orgModel = new EducationItem();
        }else{
            populateForm();
        }

        companyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit of the company text resets companyId to "0", so validateAndSave looks
                // the name up again. Choosing a suggestion changes the text too, so it resets the
                // id and starts a new search as well. A search runs once the text is longer than
                // two characters, for example at the third letter.
                Log.i("Cek data ini",companyInput.getText().toString()+"-"+s);
                companyId = "0";

                if(companyInput.getText().length() > 2 ){
                    companySearchPending = true;
                    loadCompanies(companyInput.getText().toString());
                }
            }

        });

        positionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // positionId is reset only when a search starts here; an edit that leaves two
                // characters or fewer keeps the previous id.
                Log.i("Cek data ini",positionInput.getText().toString()+"-"+s);

                if(positionInput.getText().length() > 2 ){
                    positionSearchPending = true;
                    positionId = "0";
                    loadPositions(positionInput.getText().toString());
                }

            }

        });

    }


    /**
     * Adds no menu items of its own.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow arrives as android.R.id.home and is handled like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
