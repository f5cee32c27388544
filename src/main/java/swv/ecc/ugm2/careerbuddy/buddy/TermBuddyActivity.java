/*
 * Shows the terms screen, and once the agree box is checked, asks the server for the user's buddy
 * status before opening the talent video screen. The button handler only calls checkBuddyStatus
 * when the checkbox is ticked, and otherwise shows a toast and focuses the box. checkBuddyStatus
 * blocks the screen with a progress dialog, enqueues one Retrofit call, and dismisses the dialog
 * in each callback path. On a readable status, either value opens
 * TalentVideoBeforeRegistrationActivity with from=2 and closes this screen.
 */
package swv.ecc.ugm2.careerbuddy.buddy;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.util.AppConstants;
import app.util.ErrorMessages;

import career.request.RetrofitFactory;
import career.request.TalentApi;

import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import swv.ecc.ugm2.R;
import swv.ecc.ugm2.careerbuddy.talent.TalentVideoBeforeRegistrationActivity;

public class TermBuddyActivity extends AppCompatActivity {

    /**
     * Created fresh by each checkBuddyStatus call and dismissed in every callback branch.
     */
    ProgressDialog progressDialog;
    CheckBox agreeCheckBox;
    TalentApi apiService;
    Call<JsonObject> call;

    String errorMessage = "";
    /**
     * Rebuilt on each status check from the AppConstants values current at that time.
     */
    String url = "";

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.term_buddy_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        // Runs after the null check, so it assumes setSupportActionBar has produced an action bar.
        ab.setTitle("Term and Conditions");

        agreeCheckBox = findViewById(R.id.checkbox);

        findViewById(R.id.btnAgree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(agreeCheckBox.isChecked()){
                    checkBuddyStatus();
                }else {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            "Silahkan setujui terlebih dahulu.", Toast.LENGTH_SHORT);
                    toast.show();
                    // Focuses the checkbox so the user sees what still has to be done before the
                    // request can be sent.
                    agreeCheckBox.requestFocus();
                }
            }
        });
    }

    /**
     * Sends one status request. Calling it again while a request is pending would replace
     * progressDialog and call before the first callback arrives.
     */
    private void checkBuddyStatus() {
        // Shows an indeterminate dialog (true) that cannot be cancelled (false), which blocks
        // further taps until a callback dismisses it.
        progressDialog = ProgressDialog.show(this,"", "Please Wait ...", true, false) ;
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) { }
        });

        // The query uses a fixed id=2 and the member type id as user_id, appended straight to the
        // training path.
        url = AppConstants.webBaseUrlSlash+
                AppConstants.careerBuddyTrainingPath+"id=2"+"&user_id="+AppConstants.memberTypeId;

        Log.i("Respon", "_"+url);
        apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        // fetchCatalog takes the full URL and yields a JSON object, not an array.
        call = apiService.fetchCatalog(url);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if(response.body() != null) {
                        Log.i("Respon", response.body().toString());
                        try {
                            JSONObject dataObject = new JSONObject(response.body().toString());
                            // getString throws when "status" is missing. The catch then shows a
                            // toast and the dialog is still dismissed below.
                            String status = dataObject.getString("status");

                            // "registered" only adds a toast. Both branches open the same activity
                            // with from=2 and finish this one.
                            if(status.equals("registered")){
                                Toast toast = Toast.makeText(getApplicationContext(),
                                        "Anda telah terdaftar menjadi Buddy", Toast.LENGTH_SHORT);
                                toast.show();
                                startActivity(new Intent(getApplicationContext(), TalentVideoBeforeRegistrationActivity.class)
                                        .putExtra("from", "2"));
                                finish();
                            }else{
                                startActivity(new Intent(getApplicationContext(), TalentVideoBeforeRegistrationActivity.class)
                                        .putExtra("from", "2"));
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Error Load JSON", Toast.LENGTH_SHORT).show();
                            errorMessage = "Error Json";
                            Log.i("Respon", errorMessage);
                        }
                    }else {
                        // A 2xx response with a null body is reported through the same
                        // code-to-message mapping as a failed status.
                        errorMessage = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        // a successful response has no error body
                        Log.i("Respon Error", ""+ response.errorBody());
                    }
                }else {
                    // For non-2xx codes, errorBody is read for the log line.
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                    Log.i("Respon Error", ""+ response.errorBody().toString());
                }
                // Dismisses on every onResponse path, including the JSON failure, so the blocking
                // dialog does not outlive the request.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable e) {
                // Any transport failure gets this message, and the dialog is dismissed so the user
                // can try again.
                errorMessage = "Time out, check your connection";
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon", errorMessage);
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar Up arrow is handled like the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
