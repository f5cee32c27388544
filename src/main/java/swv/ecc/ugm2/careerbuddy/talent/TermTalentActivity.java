/*
 * Shows a terms screen and, once the checkbox is ticked, asks the training endpoint for the user's
 * registration status before opening the video activity. The Next click wired in onCreate is the
 * only caller of checkRegistration. That method shows a blocking progress dialog and enqueues a
 * Retrofit call. A "registered" status passes registered "1" and anything else passes "0", in both
 * cases with from "1". The activity finishes only after the status is parsed; on errors it stays
 * open with a toast, so the user can press Next again.
 */
package swv.ecc.ugm2.careerbuddy.talent;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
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

import swv.ecc.ugm2.R;
import career.request.TalentApi;
import career.request.RetrofitFactory;

public class TermTalentActivity extends AppCompatActivity {
    ProgressDialog progressDialog;
    String errorMessage = "";
    String url = "";

    RelativeLayout nextLayout;

    CheckBox termsCheckBox;
    TalentApi apiService;
    Call<JsonObject> call;


    private void checkRegistration(){
        // The last argument false makes the dialog non-cancelable, so the user waits until a
        // callback dismisses it.
        progressDialog = ProgressDialog.show(this, "", "Please Wait ...", true, false);

        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        // Same training endpoint the video screen uses, with id fixed to 1; here only the
        // top-level status field is read.
        url = AppConstants.webBaseUrlSlash+ AppConstants.careerBuddyTrainingPath+"id=1&user_id="+ AppConstants.memberTypeId;

        Log.i("Respon", "_"+url);
        apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        call = apiService.fetchCatalog(url);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response){
                if (response.isSuccessful()) {
                    if(response.body()!=null) {
                        Log.i("Respon json", response.body().toString());
                        try {
                            JSONObject jobjRoot = new JSONObject(response.body().toString());
                            // A missing status throws JSONException, which lands in the catch and
                            // keeps this screen open.
                            String data = jobjRoot.getString("status");

                            // Any status value other than exactly "registered" is treated as not
                            // registered.
                            if(data.equals("registered")){
                                startActivity(new Intent(getApplicationContext(), TalentVideoBeforeRegistrationActivity.class).putExtra("from","1")
                                        .putExtra("registered", "1"));
                            }
                            else {
                                startActivity(new Intent(getApplicationContext(), TalentVideoBeforeRegistrationActivity.class).putExtra("from","1")
                                        .putExtra("registered", "0"));
                            }

                            // Finishing removes the terms screen from the back stack, so Back from
                            // the videos does not return here.
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();

                            Toast.makeText(getApplicationContext(),
                                    "Error Load JSON", Toast.LENGTH_SHORT).show();
                            errorMessage = "Error Json";

                            Log.i("Respon 0", errorMessage);
                        }

                    }
                    else {
                        // A successful code with a null body still shows an ErrorMessages text
                        // chosen by status code.
                        errorMessage = ErrorMessages.errorMessage(response.code());

                        Toast.makeText(getApplicationContext(),
                                errorMessage, Toast.LENGTH_SHORT).show();
                        Log.i("Respon Error 1",""+response.errorBody());
                    }

                } else {
                    // A non-success status gets its toast text from ErrorMessages by code, and the
                    // screen stays open for another try.
                    errorMessage = ErrorMessages.errorMessage(response.code());

                    //pesawt toast klo statusnya bukan 200
                    Toast.makeText(getApplicationContext(),
                            errorMessage, Toast.LENGTH_SHORT).show();
                    Log.i("Respon Error 2",""+response.errorBody().toString());
                }
                // Dismissed on every response path; on success, the next activity has already been
                // started by this point.
                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable e) {

                // Every transport failure gets this text; the dialog is dismissed so Next can be
                // pressed again.
                errorMessage = "Time out, check your connection";
                Toast.makeText(getApplicationContext(),
                        errorMessage, Toast.LENGTH_SHORT).show();

                Log.i("Respon 3", errorMessage);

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
        setContentView(R.layout.term_talent_layout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        ab.setTitle("Term and Conditions");


        termsCheckBox = findViewById(R.id.checkbox);


        nextLayout = findViewById(R.id.rl_next);
        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The registration check runs only with the box ticked; otherwise a toast appears
                // and focus moves to the checkbox.
                if(termsCheckBox.isChecked()) {
                    checkRegistration();
                }
                else {
                    Toast.makeText(getApplicationContext(),
                            "Silahkan setujui terlebih dahulu.", Toast.LENGTH_SHORT).show();
                    termsCheckBox.requestFocus();
                }

            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow is handled like the system Back button.
        if(id == android.R.id.home){
            onBackPressed();
            return true;
        }
        else
            return super.onOptionsItemSelected(item);
    }
}
