/*
 * Shows a member card with name, photo, major, school and a QR code image. onCreate builds one
 * timeout Retrofit client, and loadCard posts the session token to GetMemberCard. Three panels
 * (progress, error, card) are switched so that only one shows at a time. A successful parse fills
 * qrCodeUrl, major and school and calls showCard. Every other outcome ends in showError, whose
 * panel click either retries loadCard or, for the re-login message, opens LogOutActivity and
 * closes this screen.
 */
package swv.ecc.ugm2;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Hashtable;
import java.util.Map;

import app.util.AppConstants;
import app.util.ErrorMessages;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import career.request.RetrofitFactory;
import career.request.TalentApi;

public class QRCodeActivity extends AppCompatActivity {

    /**
     * qrCodeUrl, major and school are set only by a successful response, just before showCard
     * reads them.
     */
    String qrUrl, errorMessage, qrCodeUrl, major, school;
    Call<JsonObject> cardCall;
    TalentApi apiService;
    Bundle savedState;
    CircleImageView profileImage;
    ImageView qrImage;
    RelativeLayout progressLayout, connectionLayout, cardLayout;
    TextView errorView, nameView, majorView, schoolView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        savedState = savedInstanceState;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("QRCODE");
        setSupportActionBar(toolbar);
        // The action bar is used without a null check; it exists because setSupportActionBar was
        // just given the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        errorView = (TextView) findViewById(R.id.tv_error);
        progressLayout = (RelativeLayout) findViewById(R.id.rl_progres_bar);
        connectionLayout = (RelativeLayout) findViewById(R.id.rl_connection);
        cardLayout = (RelativeLayout) findViewById(R.id.rl_card);

        profileImage = (CircleImageView) findViewById(R.id.imgProf);
        qrImage = (ImageView) findViewById(R.id.im_qrcode);
        nameView = (TextView)findViewById(R.id.tv_name_test);
        majorView = (TextView)findViewById(R.id.tv_name_major);
        schoolView = (TextView)findViewById(R.id.tv_name_univ);

        // The client is built once here; every retry from the error panel reuses it.
        apiService = RetrofitFactory.createTimeoutRetrofit().create(TalentApi.class);

        loadCard();
    }
    /**
     * The name comes from AppConstants. The photo is skipped when its path is empty, and it is
     * prefixed with webBaseUrlSlash. The QR URL is loaded as given, as an absolute URL, and is
     * skipped when empty.
     */
    private void showCard() {
        progressLayout.setVisibility(View.GONE);
        cardLayout.setVisibility(View.VISIBLE);
        nameView.setText(AppConstants.defaultUserName);
        majorView.setText(major);
        schoolView.setText(school);
        if(!AppConstants.pageSizeLarge.equals("")) {
            Picasso.get()
                    .load(AppConstants.webBaseUrlSlash + AppConstants.pageSizeLarge)
                    .placeholder(R.drawable.ic_img_people_dummy)
                    .error(R.drawable.ic_img_people_dummy)
                    .into(profileImage);
        }
        if(!qrCodeUrl.equals("")) {
            Picasso.get()
                    .load(qrCodeUrl)
                    .placeholder(R.drawable.ic_no_image)
                    .error(R.drawable.ic_no_image)
                    .into(qrImage);
        }
    }
    /**
     * The listener is set again on every error, replacing the previous one; the retry hint is
     * added below the message.
     */
    private void showError() {
        progressLayout.setVisibility(View.GONE);
        connectionLayout.setVisibility(View.VISIBLE);
        errorView.setText(errorMessage+"\nKlik untuk mencoba lagi.");
        connectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this exact text routes to LogOutActivity and ends this screen; any other
                // message retries the request.
                if(errorMessage.equals("Silakan untuk mengulangi login/masuk.")) {
                    startActivity(new Intent(getApplicationContext(), LogOutActivity.class));
                    finish();
                } else {
                    loadCard();
                }
            }
        });
    }
    /**
     * Hides the error and card panels and shows progress before each request, including retries.
     */
    private void loadCard() {
        connectionLayout.setVisibility(View.GONE);
        cardLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);

        qrUrl = AppConstants.apiBaseUrl + "jobseeker/api/GetMemberCard";
        Log.i("cek url grcode", qrUrl);

        Map<String, String> map = new Hashtable<>();
        // The session cookie value is sent as the "token" form field.
        map.put("token", AppConstants.sessionCookie);

        cardCall = apiService.postFormFields(qrUrl, map);
        cardCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                String log;
                if(response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject jo = new JSONObject(response.body().toString());
                            qrCodeUrl = jo.getString("url_qrCode").replace(" ", "%20");
                            // getString returns the text "null" for a JSON null, and replace turns
                            // it into "-", so a null major is shown as "-".
                            major = jo.getString("major").replace("null", "-");
                            school = jo.getString("school").replace("null", "-");
                            showCard();
                            // Returning here skips the shared showError call below; every other
                            // branch falls through to it.
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            errorMessage = "JSON ERROR";
                            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                            log = "" + response.errorBody();
                            Log.i("Respon Error 1", log);
                        }
                    } else {
                        errorMessage = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        log = response.code() + "-" + response.errorBody();
                        Log.i("Respon Error 2", log);
                    }
                } else {
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                    log = response.code()+ "-" +response.errorBody().toString();
                    Log.i("Respon Error 3", log);
                }
                showError();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Any transport failure gets this fixed message, and the error panel still allows
                // a retry.
                errorMessage = "Time out, check your connection";
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                showError();
                Log.i("Response tes 4", " Error 2 "+t.toString());
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
