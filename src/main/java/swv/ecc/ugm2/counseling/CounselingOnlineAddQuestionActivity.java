/*
 * Posts a follow-up question to an existing online consultation, identified by the "id" extra.
 * onCreate reads the status flag and the parent id, wires the submit and cancel buttons, and loads
 * the member type as an int. submitQuestion builds a ConsultationQuestionRequest and sends it
 * through the timeout-configured Retrofit behind a modal progress dialog. On a "Sukses" status it
 * raises the static refresh flag on CounselingOnlineDetailActivity and closes; every other outcome
 * keeps the form open and shows a toast.
 */
package swv.ecc.ugm2.counseling;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;

import app.util.AppConstants;
import app.util.ErrorMessages;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import swv.ecc.ugm2.R;
import career.request.ConsultationQuestionRequest;
import career.request.RetrofitFactory;
import career.request.TalentApi;

public class CounselingOnlineAddQuestionActivity extends AppCompatActivity {

    EditText questionInput;
    RelativeLayout yesButton;
    RelativeLayout noButton;
    /**
     * Replaced with the parsed member type in onCreate; it is sent only when isNew is true.
     */
    int categoryId = 1;
    ProgressDialog progressDialog;
    TalentApi apiService;
    Call<JsonObject> call;
    /**
     * The default true is overwritten in onCreate by the "status" extra, which yields false when
     * that extra is absent.
     */
    Boolean isNew = true;
    String url = "";
    /**
     * Replaced by the "id" extra in onCreate and parsed to an int only at submit time.
     */
    String questionId="0";
    String message;


    private void loadCategoryId(){
        // Integer.parseInt throws NumberFormatException if memberTypeId is not a decimal integer,
        // and since this runs from onCreate the exception propagates out of it.
        categoryId=Integer.parseInt(AppConstants.memberTypeId);

    }

    private void submitQuestion() {
        ConsultationQuestionRequest submit;
        // A null or non-numeric id throws NumberFormatException here, before the dialog opens or
        // any request is built.
        int parentQuestionId=Integer.parseInt(questionId);
        if (isNew) {
            // When isNew is true, the member type goes in as a third argument; otherwise only the
            // parent id and the text are sent.
            submit = new ConsultationQuestionRequest(parentQuestionId, questionInput.getText().toString(), categoryId);
        } else {
            submit = new ConsultationQuestionRequest(parentQuestionId, questionInput.getText().toString());
        }
        url =AppConstants.webBaseUrlSlash+ AppConstants.onlinePostQuestionPath;
        Retrofit retrofit = RetrofitFactory.createTimeoutRetrofit();
        apiService = retrofit.create(TalentApi.class);
        // Indeterminate and not cancelable by the user; each callback path below dismisses it.
        progressDialog = ProgressDialog.show(this, "", "Please Wait ...", true, false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        call = apiService.postNotice(url, submit);
        // Retrofit on Android runs these callbacks on the main thread, which lets them show toasts
        // and dismiss the dialog directly.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        JSONObject obj = null;
                        try {
                            // Reparses the Gson body with org.json; a body without a "status"
                            // string falls into the JSONException branch.
                            obj = new JSONObject(response.body().toString());
                            String status = obj.getString("status");
                            // Only the exact string "Sukses" counts as success; any other status,
                            // including a different letter case, shows a generic "Error" toast and
                            // keeps the form.
                            if (status.equals("Sukses")) {
                                Toast.makeText(getApplicationContext(), "Sukses", Toast.LENGTH_LONG).show();
                                // Set before this screen closes; being static, the flag outlives
                                // this activity.
                                CounselingOnlineDetailActivity.refreshNeeded = true;
                                onBackPressed();
                                finish();
                            }
                            else {
                                Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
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
                        Log.i("Respon", message);
                    }
                } else {
                    message=ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    Log.i("Respon", message);
                }
                // Reached after each branch above, including the caught JSON error, so the dialog
                // never stays open after a response.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Every transport failure, whether a timeout or not, gets this message.
                progressDialog.dismiss();
                message="Time out, check your connection";
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                Log.i("Respon", message);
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
        setContentView(R.layout.counseling_add_questiom_layout);

        // getExtras() must not be null, and both "status" and "id" are read from it.
        isNew = this.getIntent().getExtras().getBoolean("status");
        questionId=this.getIntent().getExtras().getString("id");
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        questionInput=(EditText)findViewById(R.id.ed_question);

        yesButton = (RelativeLayout) findViewById(R.id.rl_btn_yes);
        noButton = (RelativeLayout) findViewById(R.id.rl_btn_no);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only exactly empty text is blocked, so text made only of spaces is still sent.
                if (!questionInput.getText().toString().equals("")) {
                    submitQuestion();
                } else {
                    Toast.makeText(getApplicationContext(), "Pertanyaan masih kosong.", Toast.LENGTH_SHORT).show();
                }

            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // submitQuestion reads categoryId, so it must be loaded here before the first submit.
        loadCategoryId();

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
