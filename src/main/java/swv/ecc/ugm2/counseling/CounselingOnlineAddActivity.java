/*
 * Lets the user post a new online counseling question. The caller passes parallel category id and
 * name lists, a default position and a status flag as extras. onCreate drops the first entry of
 * both lists, shifts the default position to match, fills the spinner, and wires the submit and
 * cancel buttons. submitQuestion builds a SubjectQuestionRequest from the chosen category id and
 * the question text and posts it with Retrofit behind a modal progress dialog; the callback shows
 * the server's message and closes the screen when the JSON status is "true". selectedIndex, set by
 * the spinner listener, is what links the spinner to the request.
 */
package swv.ecc.ugm2.counseling;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import app.util.AppConstants;
import app.util.ErrorMessages;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import swv.ecc.ugm2.R;
import career.request.RetrofitFactory;
import career.request.SubjectQuestionRequest;
import career.request.TalentApi;

public class CounselingOnlineAddActivity extends AppCompatActivity {

    EditText questionInput;
    RelativeLayout yesButton;
    RelativeLayout noButton;
    ArrayAdapter<String> categoryAdapter = null;
    Spinner categorySpinner;
    /**
     * Index into the trimmed categoryIds list, kept in step with the spinner by its listener;
     * submitQuestion reads it.
     */
    int selectedIndex = 0;
    /**
     * Replaced with AppConstants.memberTypeId in onCreate before any submit, and sent only when
     * isNew is false.
     */
    String categoryId = "1";
    ArrayList<String> categoryIds = new ArrayList<>();
    ArrayList<String> categoryNames = new ArrayList<>();
    ProgressDialog progressDialog;
    TalentApi apiService;
    Call<JsonObject> call;
    String url = "";
    Boolean isNew = false;
    int defaultPosition=0;
    String message="";


    private void setupCategorySpinner() {
        // The adapter is built over categoryNames, so onCreate must already have removed its first
        // entry before this runs.
        categoryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categoryNames);
        categorySpinner.setAdapter(categoryAdapter);
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.getSelectedItemPosition();
        // defaultPosition already indexes the trimmed list because onCreate adjusted it.
        categorySpinner.setSelection(defaultPosition);
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                Log.i("Respon tes", selectedIndex + "cek_" + categoryNames.get(selectedIndex));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With nothing selected, the first remaining category is used.
                selectedIndex = 0;
            }
        });
    }

    private void loadCategoryId() {
        categoryId=AppConstants.memberTypeId;

    }

    private void submitQuestion() {
        SubjectQuestionRequest submit;
        if (isNew) {
            // Integer.parseInt throws NumberFormatException if the chosen id is not a decimal
            // integer. When isNew is true, only category and text are sent; otherwise categoryId
            // is added as a third argument.
            submit = new SubjectQuestionRequest(Integer.parseInt(categoryIds.get(selectedIndex)), questionInput.getText().toString());
        } else {
            submit = new SubjectQuestionRequest(Integer.parseInt(categoryIds.get(selectedIndex)), questionInput.getText().toString(),categoryId);
        }

        url = AppConstants.webBaseUrlSlash +AppConstants.onlineNewConsultationPath;
        Retrofit retrofit = RetrofitFactory.createDefaultRetrofit();
        apiService = retrofit.create(TalentApi.class);
        // Indeterminate and not cancelable by the user; each callback path below dismisses it.
        progressDialog = ProgressDialog.show(this, "", "Please Wait ...", true, false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        call = apiService.postJob(url, submit);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so they can show toasts and touch the dialog directly.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.i("Response tes", "bawah" + response.body().toString());
                        JSONObject obj = null;
                        try {
                            // The Gson body is turned back into text and reparsed with org.json.
                            // It needs a "status" string and a "data" object holding "message", or
                            // the JSONException branch runs. Example:
                            // {"status":"true","data":{"message":"ok"}} shows "ok" and closes the
                            // screen, while status "false" shows the message and keeps the form
                            // open.
                            obj = new JSONObject(response.body().toString());
                            String status = obj.getString("status");
                            JSONObject status2=obj.getJSONObject("data");
                            String statusMessage = status2.getString("message");
                            if (status.equals("true")) {
                                Toast.makeText(getApplicationContext(), statusMessage, Toast.LENGTH_LONG).show();
                                CounselingOnlineAddActivity.this.finish();
                                CounselingOnlineAddActivity.this.onBackPressed();
                            }
                            else {
                                Toast.makeText(getApplicationContext(), statusMessage, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            message="Error Load JSON";
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            Log.i("Respon", message);
                        }
                    } else {
                        // A successful status code with no body is reported through the same
                        // code-based message as an HTTP error.
                        message= ErrorMessages.errorMessage(response.code());
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        Log.i("Respon online add 1", message);
                    }
                } else {
                    message= ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    Log.i("Respon online add 2", message);
                }
                // Reached after each branch above, including the caught JSON error, so the dialog
                // closes whatever the server answered.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Any transport failure, not only a timeout, ends with this message.
                progressDialog.dismiss();
                message="Time out, check your connection";
                Log.i("Response tes", " Error 2 " + t.toString());
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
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
        setContentView(R.layout.counseling_add_layout);

        // getExtras() must not be null; getBoolean returns false when "status" is absent.
        isNew = this.getIntent().getExtras().getBoolean("status");
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        categorySpinner = (Spinner) findViewById(R.id.spinCat);
        questionInput=(EditText)findViewById(R.id.ed_question);
        categoryIds = this.getIntent().getExtras().getStringArrayList("id");
        categoryNames = this.getIntent().getExtras().getStringArrayList("name");
        defaultPosition=this.getIntent().getExtras().getInt("position",0);
        // The position refers to the untrimmed lists, so subtracting one aligns it with the lists
        // after their first entry is removed. Example: position 3 becomes 2, and 0 stays 0 because
        // nothing comes before it.
        if (defaultPosition!=0){
            defaultPosition--;
        }
        // Both lists must hold at least one entry, or remove(0) throws; removing from both keeps
        // ids and names aligned by index.
        categoryIds.remove(0);
        categoryNames.remove(0);


        yesButton = (RelativeLayout) findViewById(R.id.rl_btn_yes);
        noButton = (RelativeLayout) findViewById(R.id.rl_btn_no);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only exactly empty text is blocked, so text made only of spaces is still
                // submitted.
                if(!questionInput.getText().toString().equals("")){
                    submitQuestion();
                }
                else{
                    Toast.makeText(getApplicationContext(),"Pertanyaan masih kosong.",Toast.LENGTH_SHORT).show();
                }

            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        loadCategoryId();
        // Must follow the trimming and the position shift above, since the spinner is built from
        // the trimmed names and starts at defaultPosition.
        setupCategorySpinner();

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
            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
