/*
 * Registration screen that collects name, username, email, password and phone and checks a typed
 * captcha against a CaptchaImageView. It sends the data as a multipart signup request through
 * TalentApi. A tap on the register layout runs validateForm. validateForm stops at the first empty
 * field or captcha mismatch; only when every check passes does it call submitRegistration. The
 * asynchronous callback then either closes this screen and opens LoginActivity, or shows the
 * server's messages or a mapped error text in a toast. The message field is shared by the
 * callbacks and holds the last error text they produced.
 */
package swv.ecc.ugm2;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import app.util.ErrorMessages;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import career.request.RetrofitFactory;
import career.request.TalentApi;

import test.jinesh.captchaimageviewlib.CaptchaImageView;

public class RegisterActivity extends AppCompatActivity {

    ImageView regenButton;
    /**
     * Written by the response callbacks with the text from ErrorMessages or the timeout string
     * resource, then toasted and logged.
     */
    String message="";

    EditText nameField, emailField, passwordField, phoneField, captchaField, userNameField;
    LinearLayout layoutContainer;
    RelativeLayout regLayout;
    /**
     * Source of the expected code that validateForm compares with captchaField on each tap.
     */
    CaptchaImageView captchaView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_layout);

        ProgressDialog progressDialog = new ProgressDialog(this);

        layoutContainer = (LinearLayout) findViewById(R.id.linContainer);

        nameField = (EditText)findViewById(R.id.edName);



        userNameField = (EditText)findViewById(R.id.edUserName);

        emailField = (EditText)findViewById(R.id.edEmail);
        passwordField = (EditText)findViewById(R.id.edPass);
        phoneField = (EditText)findViewById(R.id.edPhone);


        TextView btnLogin = (TextView) findViewById(R.id.btnLogin);
        // Starts LoginActivity without finishing this activity, so Back from the login screen
        // returns here with the form still filled.
        btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
            }
        });

        regLayout = (RelativeLayout) findViewById(R.id.relReg);
        regLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                validateForm();

            }
        });



        captchaField = (EditText)findViewById(R.id.edcaptcha);
        captchaView = (CaptchaImageView)findViewById(R.id.image);
        regenButton = (ImageView)findViewById(R.id.regen);

        // regenerate draws a new code; validateForm reads getCaptchaCode at tap time, so text
        // typed for the old image then fails the match.
        regenButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                captchaView.regenerate();
            }
        });


    }

    /**
     * Runs the checks as one else-if chain, so each tap shows at most one snackbar and focuses the
     * first failing field. The order is name, username, email, password, phone, empty captcha,
     * then captcha match. The empty checks use equals(""), so a field holding only spaces passes.
     * The captcha match is an exact, case-sensitive String.equals: with code "aB3x", typing "ab3x"
     * gives the mismatch message.
     */
    private void validateForm() {

        if (nameField.getText().toString().equals("")){
            nameField.requestFocus();
            Snackbar.make(layoutContainer, "Nama wajib diisi", Snackbar.LENGTH_SHORT).show();
        }else if (userNameField.getText().toString().equals("")){
            userNameField.requestFocus();
            Snackbar.make(layoutContainer, "Username wajib diisi", Snackbar.LENGTH_SHORT).show();
        }
        else if (emailField.getText().toString().equals("")){
            emailField.requestFocus();
            Snackbar.make(layoutContainer, "Email wajib diisi", Snackbar.LENGTH_SHORT).show();
        }else if (passwordField.getText().toString().equals("")){
            passwordField.requestFocus();
            Snackbar.make(layoutContainer, "Password wajib diisi", Snackbar.LENGTH_SHORT).show();
        }else if (phoneField.getText().toString().equals("")){
            phoneField.requestFocus();
            Snackbar.make(layoutContainer, "No Hp wajib diisi", Snackbar.LENGTH_SHORT).show();
        }


            else if (captchaField.getText().toString().equals("")){
                captchaField.requestFocus();
                Snackbar.make(layoutContainer, "Captcha wajib diisi", Snackbar.LENGTH_SHORT).show();
            }else if (!captchaField.getText().toString().equals(captchaView.getCaptchaCode())){
                captchaField.requestFocus();
                Snackbar.make(layoutContainer, "Captcha masih salah", Snackbar.LENGTH_SHORT).show();
            }

            else {
            submitRegistration();
        }

    }

    /**
     * Builds a fresh TalentApi from createTimeoutRetrofit on every submit. Each field is wrapped
     * as a text/plain RequestBody. The keys put into params2 become the multipart part names sent
     * to the server. getText().toString() never returns null, which the Hashtable needs, since it
     * rejects null values.
     */
    private void submitRegistration(){

        TalentApi apiService =
                RetrofitFactory.createTimeoutRetrofit().create(TalentApi.class);

        Map<String, String> params = new Hashtable<String, String>();
        Map<String, RequestBody> params2 = new Hashtable<String, RequestBody>();

        RequestBody ccName = RequestBody.create(MediaType.get("text/plain"), nameField.getText().toString());
        RequestBody ccEmail = RequestBody.create(MediaType.get("text/plain"), emailField.getText().toString());
        RequestBody ccMobile = RequestBody.create(MediaType.get("text/plain"), phoneField.getText().toString());
        RequestBody ccPassword = RequestBody.create(MediaType.get("text/plain"), passwordField.getText().toString());
        RequestBody ccUserName = RequestBody.create(MediaType.get("text/plain"), userNameField.getText().toString());



        params2.put("name", ccName);
        params2.put("email", ccEmail);
        params2.put("mobile_no", ccMobile);
        params2.put("password", ccPassword);
        params2.put("username", ccUserName);

        // enqueue returns at once; Retrofit on Android runs the callback on the main thread, so
        // the toasts and activity changes below are allowed there.
        Call<JsonObject> call = apiService.uploadMultipartPart("v1/signup/create", params2);
        call.enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // isSuccessful covers 2xx codes; a 2xx with no body falls to the inner else and is
                // reported through ErrorMessages like an error code.
                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        Log.i("Respon", response.body().toString());
                        String string = "";
                        JSONObject json = null;
                        JSONArray mJsonArray = null;

                        if (response.code() >= 200 || response.code() <= 205) {

                            try {
                                // The Gson JsonObject body is turned back into JSON text and
                                // reparsed with org.json so optJSONArray can be used.
                                json = new JSONObject(response.body().toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // No "result" array counts as success: the activity finishes and the
                            // login screen opens, and the success toast below still shows because
                            // it uses the application context.
                            if (json.optJSONArray("result") == null) {
                                finish();
                                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                                startActivity(intent);
                                string = "Sukses mendaftar Member";
                            }else {
                                try {
                                    mJsonArray = json.getJSONArray("result");
                                    // Joins each result entry's "message" with a trailing newline;
                                    // entries "A" and "B" give "A\nB\n".
                                    for (int index = 0; index < mJsonArray.length(); index++) {
                                        string += mJsonArray.getJSONObject(index).getString("message") + "\n";
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }else if (response.code() == 422 ){

                            string = "Gagal mendaftar Member";

                        }

                        Toast.makeText(getApplicationContext(), string, Toast.LENGTH_LONG).show();
                    }else {
                        message = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        Log.i("Respon up photo", message);
                    }

                }else {
                    // Non-2xx responses: ErrorMessages maps the status code to the toast text. The
                    // error body can be read only once, here for the log line.
                    message = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    try {
                        Log.i("Respon up photo", message +"-"+response.code() + "_"+response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                // Reached when no response arrives, such as a timeout or lost connection; the text
                // comes from a string resource, not the server.
                message = getResources().getString(R.string.message_error_time_out);
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                Log.i("Respon 3", message);
            }
        });
    }

}
