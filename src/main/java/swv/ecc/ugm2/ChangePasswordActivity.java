/*
 * Lets a user change their password and request a reset email from one screen. onCreate binds the
 * three password fields and wires save to validateInput, which calls changePassword only once its
 * local checks pass. It also wires the reset link to showForgotPasswordDialog, which hands a
 * non-empty email to requestPasswordReset. Both network methods enqueue a Retrofit call through
 * the shared apiService field, show a progress dialog held in progressDialog, and dismiss it in
 * their callbacks. Change-password failures appear both as a toast and in the inline errorText
 * view, while reset results appear only as toasts.
 */
package swv.ecc.ugm2;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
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

import career.request.ChangePasswordRequest;
import career.request.EmailRequest;
import career.request.TalentApi;
import career.request.RetrofitFactory;

public class ChangePasswordActivity extends AppCompatActivity {

    EditText oldPassword;
    EditText newPassword;
    EditText confirmPassword;

    /**
     * Shared by both request methods; each request overwrites it, so a callback dismisses
     * whichever dialog was shown last.
     */
    ProgressDialog progressDialog ;

    /**
     * Created with the timeout factory in onCreate and replaced by a default-factory instance on
     * every changePassword, so a reset request made after a change uses that replacement.
     */
    TalentApi apiService;
    Call<JsonObject> call;

    /**
     * Holds the last error text; each failure path writes it just before toasting, logging and,
     * for password changes, showing it inline.
     */
    String errorMessage = "";
    TextView errorText;

    private void changePassword() {
        // Hides the previous inline error so a stale message does not stay on screen while the new
        // request runs.
        errorText.setVisibility(View.GONE);
        // Indeterminate and cancelable, so the user can close it with back; the callbacks still
        // call dismiss when the call ends.
        progressDialog = ProgressDialog.show(ChangePasswordActivity.this, "", "Please wait...", true,true);

        String url = AppConstants.webBaseUrlSlash+ AppConstants.changePasswordPath;
        // All three field values go to the server, including the confirmation that validateInput
        // has already compared.
        ChangePasswordRequest changePasswordRequest = new ChangePasswordRequest(oldPassword.getText().toString(), newPassword.getText().toString(), confirmPassword.getText().toString());
        apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        call = apiService.postSearchFilter(url,changePasswordRequest);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if(response.isSuccessful()){

                    if (response.body()!= null) {
                        try {
                            // The Gson tree is re-serialized and parsed as org.json; getString
                            // throws JSONException when "status" or "message" is missing, which
                            // ends in the catch below.
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            String code = jsonObject.getString("status");
                            // Success is judged by the "status" string in the body, not the HTTP
                            // code, so an HTTP 200 response carrying status "400" takes the else
                            // branch.
                            if (code.equals("200") ) {
                                Toast.makeText(getApplicationContext(),"Kata sandi telah berhasil di ubah.",Toast.LENGTH_LONG).show();
                                // Clearing every field after success means pressing save again
                                // fails validation with the empty-password toast instead of
                                // resending.
                                newPassword.setText("");
                                confirmPassword.setText("");
                                oldPassword.setText("");
                            } else {
                                String msg = jsonObject.getString("message");
                                // Makes joined server messages readable, e.g. "Too short.,Needs a
                                // digit" becomes "Too short. Needs a digit".
                                msg = msg.replace(".,",". ");

                                Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_LONG).show();
                                showError(msg);
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                            errorMessage = "Error Load JSON";
                            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                            Log.i("Respon", errorMessage);
                            showError(errorMessage);
                        }
                    }else{
                        // A successful HTTP status with no body, such as 204, is treated as an
                        // error and described by ErrorMessages from the code.
                        errorMessage = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        Log.i("Respon search", errorMessage );
                        showError(errorMessage);
                    }
                }else {
                    // Non-2xx responses turn their HTTP code into text through ErrorMessages.
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(ChangePasswordActivity.this.getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                    Log.i("Respon search", errorMessage + "_" + response.code());
                    showError(errorMessage);
                }
                // Reached after every onResponse branch, including the JSON catch, so the dialog
                // closes whatever the response held.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Every transport failure, not only a timeout, is reported with the same
                // connection message.
                progressDialog.dismiss();
                errorMessage = "Time out, check your connection";
                Toast.makeText(ChangePasswordActivity.this.getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon List Vac Com", errorMessage);
                showError(errorMessage);
            }
        });
    }

    /**
     * The checks run in order and stop at the first failure, so only one toast shows; e.g. old
     * "x", new "y", confirm "" fails the match check, which is also what catches an empty
     * confirmation.
     */
    private void validateInput() {


        if(oldPassword.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(),"Sandi saat ini tidak boleh kosong", Toast.LENGTH_SHORT).show();
        }else if(newPassword.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(),"Kata sandi tidak boleh kosong", Toast.LENGTH_SHORT).show();
        }else if(!newPassword.getText().toString().equals(confirmPassword.getText().toString())) {
            Toast.makeText(getApplicationContext(),"Konfirmasi sandi tidak sama", Toast.LENGTH_SHORT).show();
        }else{
            changePassword();
        }
    }



    /**
     * Depends on apiService having been set by onCreate. The shorter show overload is used, so
     * unlike changePassword the user cannot cancel this dialog.
     */
    private void requestPasswordReset(String email) {
        progressDialog = ProgressDialog.show(ChangePasswordActivity.this, "", "Please wait...");
        EmailRequest emailRequest = new EmailRequest(email);
        String url = AppConstants.webBaseUrlSlash + AppConstants.forgotPasswordPath;
        call = apiService.postLocation(url,emailRequest);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if(response.isSuccessful()){
                    if (response.body()!= null) {
                        JSONObject jsonRootObject = null;
                        try {
                            jsonRootObject = new JSONObject(response.body().toString());
                            // The value is read only so that a body without "status" falls into
                            // the JSON catch; the server's "message" is toasted whatever the
                            // status is.
                            jsonRootObject.getString("status");
                            String message = jsonRootObject.getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();


                        }catch (JSONException e) {
                            e.printStackTrace();
                            errorMessage = "Error Load JSON";
                            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                            Log.i("Respon", errorMessage);
                        }
                    }else{
                        errorMessage = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        Log.i("Respon search", errorMessage );
                    }
                }else {
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(ChangePasswordActivity.this.getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                    Log.i("Respon search", errorMessage + "_" + response.code());
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                errorMessage = "Time out, check your connection";
                Toast.makeText(ChangePasswordActivity.this.getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon List Vac Com", errorMessage);
            }
        });


    }

    private void showForgotPasswordDialog() {
        final Dialog dialog = new Dialog(this, R.style.Theme_D1dialog);


        dialog.setContentView(R.layout.dialog_forgot_password);
        final EditText email = (EditText) dialog.findViewById(R.id.edEmail);

        final RelativeLayout rl_ok = (RelativeLayout) dialog.findViewById(R.id.rl_ok);
        final RelativeLayout rl_cancel = (RelativeLayout) dialog.findViewById(R.id.rl_cancel);
        rl_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked; whitespace or a malformed address is still sent.
                if(!email.getText().toString().equals("")) {
                    // The dialog closes before the request starts, so only the progress dialog
                    // stays on screen; the email is read from the captured field.
                    dialog.cancel();
                    requestPasswordReset(email.getText().toString());

                }else {
                    Toast.makeText(getApplicationContext(),"Email belum di isi!", Toast.LENGTH_SHORT).show();

                }

            }
        });
        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();

            }
        });
        dialog.show();


    }
    /**
     * changePassword hides this view again at the start of the next attempt.
     */
    private void showError(String message) {
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow, which onOptionsItemSelected turns into back navigation.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView tv = (TextView)findViewById(R.id.tvResetPassword);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showForgotPasswordDialog();
            }
        });


        oldPassword = (EditText) findViewById(R.id.ed_old_pass);
        newPassword = (EditText) findViewById(R.id.ed_new_pass);
        confirmPassword = (EditText) findViewById(R.id.ed_new_pass2);

        RelativeLayout save = (RelativeLayout) findViewById(R.id.btnSave);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateInput();
            }
        });
        errorText = (TextView) findViewById(R.id.tv_error);


        // Must be set before the reset dialog is used, because requestPasswordReset calls
        // apiService without creating it.
        apiService = RetrofitFactory.createTimeoutRetrofit().create(TalentApi.class);

        RelativeLayout cancel = (RelativeLayout) findViewById(R.id.btnCancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel acts like back and leaves the screen without saving.
                onBackPressed();
            }
        });
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow (android.R.id.home) acts as back; other items get the default
        // handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
