/*
 * The login button posts the credentials and waits for a JSON reply whose "error" field is 0. On
 * success, saveSession copies the reply's fields into the shared preferences and AppConstants,
 * then opens MainActivity and closes this screen. Any failure shows its message in errorText. A
 * second dialog sends the reset e-mail request and reports the server's message in a toast.
 */
package swv.ecc.ugm2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.util.AppConstants;
import app.util.ErrorMessages;
import career.request.EmailRequest;
import career.request.LoginRequest;
import career.request.RetrofitFactory;
import career.request.TalentApi;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Signs in with user name and password, and links to registration and to the password-reset mail. The session is saved under the same keys as
 * SplashActivity's saveSession, so the next start restores it, and the home screen opens.
 */
public class LoginActivity extends AppCompatActivity {

    // saved preference key, then the login reply's key
    static final String[][] SESSION_KEYS = {{"old_user_token", "old_user_token"}, {"token", "token"},
            {"old_group_id", "old_group_id"}, {"name_member", "name"}, {"photo_member", "photo"},
            {"id_member", "id"}, {"id_member_bio", "bio_id"}, {"username_not_email", "username"},
            {"old_user_token_encrypt", "old_user_token_encrypt"}};

    EditText usernameEdit, passwordEdit;
    TextView errorText;
    Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        usernameEdit = findViewById(R.id.et_username);
        passwordEdit = findViewById(R.id.et_password);
        errorText = findViewById(R.id.tv_error);
        loginButton = findViewById(R.id.btn_login);
        loginButton.setOnClickListener(v -> login());
        findViewById(R.id.tv_register).setOnClickListener(v -> startActivity(new Intent(this, RegisterActivity.class)));
        findViewById(R.id.tv_forgot_password).setOnClickListener(v -> showForgotPasswordDialog());
    }

    /**
     * Reads both fields as typed, without trimming or an empty check; the server's reply decides
     * whether they are valid.
     */
    private void login() {
        final String username = usernameEdit.getText().toString();
        final String password = passwordEdit.getText().toString();
        errorText.setVisibility(View.GONE);
        // The button stays disabled until onResponse or onFailure runs, so a second tap cannot
        // send another request meanwhile.
        loginButton.setEnabled(false);

        String url = AppConstants.webBaseUrlSlash + AppConstants.loginPath;
        TalentApi api = RetrofitFactory.createTimeoutRetrofit().create(TalentApi.class);
        // createTimeoutRetrofit builds a fresh client on each attempt. The call is queued, so the
        // callbacks run later, after this method has returned.
        api.postBiodataProfile(url, new LoginRequest(username, password)).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                loginButton.setEnabled(true);
                // An HTTP error or an empty body never reaches the JSON parsing. The message comes
                // from ErrorMessages for that status code.
                if (!response.isSuccessful() || response.body() == null) {
                    showError(ErrorMessages.errorMessage(response.code()));
                    return;
                }
                try {
                    // The Gson body is turned back into text and parsed with org.json, so each
                    // getString below throws JSONException for a missing key.
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    // A reply can be HTTP 200 and still be refused: any nonzero "error" shows the
                    // server's "message" instead of signing in.
                    if (jsonObject.getInt("error") != 0) {
                        showError(jsonObject.getString("message"));
                        return;
                    }
                    saveSession(jsonObject, username, password);
                } catch (JSONException e) {
                    // This also catches a key missing in saveSession. Since that throw happens
                    // before commit, nothing from the failed reply is saved.
                    showError("Error Load JSON");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                loginButton.setEnabled(true);
                // onFailure covers a network failure or timeout with no reply at all, and shows a
                // fixed message.
                showError("Time out, check your connection");
            }
        });
    }

    /**
     * Reads every SESSION_KEYS entry first. So when the AppConstants assignments below run, all
     * their reply keys are known to exist. The "username" and "password" entries store what the
     * member typed, not values from the reply.
     */
    private void saveSession(JSONObject reply, String username, String password) throws JSONException {
        SharedPreferences.Editor editor = getSharedPreferences(AppConstants.prefsName, Activity.MODE_PRIVATE).edit();
        for (String[] key : SESSION_KEYS) {
            editor.putString(key[0], reply.getString(key[1]));
        }
        editor.putString("username", username);
        editor.putString("password", password);
        // is_login 1 and count_login 1 mark a fresh login. The social media keys are set to "0" or
        // "-" because this path never uses a social account.
        editor.putInt("is_login", 1);
        editor.putString("profile_member_id_login", "0");
        editor.putString("job_aktif_member", "");
        editor.putString("cover_profile_member", "");
        // last_login holds today's date as day-month-year, with two-digit day and month.
        editor.putString("last_login", new SimpleDateFormat("dd-MM-yyyy").format(new Date()));
        editor.putInt("count_login", 1);
        editor.putString("social_media", "0");
        editor.putString("social_media_name", "-");
        editor.putString("social_media_id", "-");
        editor.putString("social_media_mail", "-");
        // commit finishes writing before MainActivity starts, so the saved session is already in
        // place when that screen reads it.
        editor.commit();

        // These assignments set the session in memory for the rest of this run, and
        // AllPaymentActivity's header reads bearerToken from here. defaultPage 1 marks a signed-in
        // session, where LogOutActivity sets 0.
        AppConstants.bearerToken = reply.getString("token");
        AppConstants.memberTypeId = reply.getString("id");
        AppConstants.sessionCookie = reply.getString("old_user_token");
        AppConstants.defaultPage = 1;
        AppConstants.defaultUserName = reply.getString("name");
        AppConstants.pageSizeSmall = reply.getString("bio_id");
        AppConstants.pageSizeLarge = reply.getString("photo");
        AppConstants.prefKeyUsername = username;
        AppConstants.prefKeySecret = password;
        AppConstants.placeholderU = reply.getString("username");
        AppConstants.deviceId = reply.getString("old_user_token_encrypt");

        // finish removes the login screen, so Back from the home screen does not return to it.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /** Asks the server to mail a password-reset link, as ChangePasswordActivity's dialog does. */
    private void showForgotPasswordDialog() {
        Dialog dialog = new Dialog(this, R.style.Theme_D1dialog);
        dialog.setContentView(R.layout.dialog_forgot_password);
        EditText email = dialog.findViewById(R.id.edEmail);
        dialog.findViewById(R.id.rl_cancel).setOnClickListener(v -> dialog.cancel());
        dialog.findViewById(R.id.rl_ok).setOnClickListener(v -> {
            // Only a completely empty field is refused; any other text, spaces included, is sent
            // as the address.
            if (email.getText().toString().equals("")) {
                Toast.makeText(getApplicationContext(), "Email belum di isi!", Toast.LENGTH_SHORT).show();
                return;
            }
            // The dialog closes before the request, and the result appears later as a toast over
            // whatever screen is showing.
            dialog.cancel();
            String url = AppConstants.webBaseUrlSlash + AppConstants.forgotPasswordPath;
            TalentApi api = RetrofitFactory.createTimeoutRetrofit().create(TalentApi.class);
            api.postLocation(url, new EmailRequest(email.getText().toString())).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                    // On HTTP success, the server's "message" is shown; otherwise the text comes
                    // from ErrorMessages for the status code.
                    String message = response.isSuccessful() && response.body() != null
                            ? response.body().get("message").getAsString() : ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                    Toast.makeText(getApplicationContext(), "Time out, check your connection", Toast.LENGTH_SHORT).show();
                }
            });
        });
        dialog.show();
    }

    /**
     * Replaces any earlier message and makes the hidden error line visible again.
     */
    private void showError(String message) {
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
    }
}
