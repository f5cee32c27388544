/*
 * Lets a user enter a new password twice, checks both entries on the device, then posts them with
 * a reset token to the server through Retrofit. The save button runs validateAndSubmit, which
 * calls submitNewPassword only when the first field is non-empty and both fields match. The
 * asynchronous callback reports the outcome in a toast and in the inline error view, and leaves
 * the screen on a "200" status. Every exit (back, cancel button, toolbar up arrow) goes through
 * onBackPressed, which restarts SplashActivity in a fresh task.
 */
package swv.ecc.ugm2;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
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

import career.request.ResetPasswordRequest;
import career.request.TalentApi;
import career.request.RetrofitFactory;

public class PasswordResetActivity extends AppCompatActivity
{
    EditText newPassEdit, confirmPassEdit;
    /**
     * errorMessage is overwritten by each failure branch of the callback; resetToken is set once
     * in onCreate and sent with every request.
     */
    String errorMessage, resetToken;
    /**
     * Shown at the start of each submission and dismissed by whichever callback runs.
     */
    ProgressDialog progressDialog;
    TextView errorView;

    private void submitNewPassword()
    {
        // Hides the error from a previous attempt so only this attempt's outcome is shown.
        errorView.setVisibility(View.GONE);
        // Indeterminate and cancelable (the two true arguments), so the user can close the dialog
        // while the request is still running.
        progressDialog = ProgressDialog.show(PasswordResetActivity.this, "", "Please wait...", true, true);
        String url = AppConstants.webBaseUrlSlash + AppConstants.resetPasswordPath;
        TalentApi getDataService;
        getDataService = RetrofitFactory.createTimeoutRetrofit().create(TalentApi.class);
        // The field texts are read at this moment, so edits made while the request is in flight
        // are not sent.
        Call<JsonObject> call = getDataService.postMessage(url, new ResetPasswordRequest(resetToken, newPassEdit.getText().toString(), confirmPassEdit.getText().toString()));
        call.enqueue(new Callback<JsonObject>()
        {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t)
            {
                // The dialog is dismissed first because nothing else in this branch would close
                // it; any Throwable gets the same time-out text.
                progressDialog.dismiss();
                errorMessage = "Time out, check your connection";
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon List Vac Com", errorMessage);
                showError(errorMessage);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
            {
                if (response.isSuccessful())
                {
                    if (response.body() != null)
                    {
                        try
                        {
                            JSONObject resObj = new JSONObject(response.body().toString());
                            // org.json's getString also turns a numeric 200 into "200", so both
                            // forms match; a missing "status" key throws and ends in the catch
                            // below.
                            if(resObj.getString("status").equals("200"))
                            {
                                String ret = "Kata sandi telah berhasil di atur ulang.";
                                Toast.makeText(getApplicationContext(), ret, Toast.LENGTH_LONG).show();
                                // Success leaves the screen through onBackPressed, which opens the
                                // splash screen.
                                onBackPressed();
                            } else {
                                // The server's own message is shown; if "message" is missing, the
                                // JSONException path reports a load error instead.
                                String msg = resObj.getString("message");
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                                showError(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            errorMessage = "Error Load JSON";
                            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                            Log.i("Respon", errorMessage);
                            showError(errorMessage);
                        }
                    } else {
                        errorMessage = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        Log.i("Respon search", errorMessage);
                        showError(errorMessage);
                    }
                } else {
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                    Log.i("Respon search", errorMessage + "_" + response.code());
                    showError(errorMessage);
                }

                // Runs after every branch above, including the JSON error path, so the dialog is
                // always closed on a response.
                progressDialog.dismiss();
            }
        });
    }

    private void validateAndSubmit()
    {
        // Only an exactly empty string is rejected; a password of spaces passes.
        if (newPassEdit.getText().toString().equals(""))
        {
            Toast.makeText(getApplicationContext(), "Kata sandi tidak boleh kosong", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Exact, case-sensitive comparison, e.g. "Abc" and "abc" count as different.
            if(!newPassEdit.getText().toString().equals(confirmPassEdit.getText().toString()))
            {
                Toast.makeText(getApplicationContext(), "Konfirmasi sandi tidak sama", Toast.LENGTH_SHORT).show();
            } else {
                submitNewPassword();
            }

        }
    }

    private void showError(String errorMessage)
    {
        errorView.setText(errorMessage);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        Intent intent = new Intent(PasswordResetActivity.this, SplashActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the task so the splash starts alone;
        // NO_HISTORY keeps the splash out of the back stack once it opens another screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_reset_layout);

        Toolbar toolbar = findViewById (R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        newPassEdit = findViewById(R.id.ed_new_pass);
        confirmPassEdit = findViewById(R.id.ed_new_pass2);

        RelativeLayout saveBtn = findViewById(R.id.btnSave);
        saveBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                validateAndSubmit();
            }
        });

        // The token is read once here and reused by every submission from this screen.
        resetToken = AppConstants.emptyPathPlaceholder;

        errorView = findViewById(R.id.tv_error);
        // Stays hidden until showError makes it visible.
        errorView.setVisibility(View.GONE);

        RelativeLayout cancelBtn = findViewById(R.id.btnCancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
