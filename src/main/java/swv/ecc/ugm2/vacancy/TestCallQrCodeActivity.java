/*
 * Shows a test participant card with a QR code, fetched from the server for the card id passed in
 * the launching intent. onCreate reads the schedule fields from the intent extras, binds the
 * views, builds the API service and calls loadCard. loadCard shows the progress layout and sends
 * an asynchronous request. On success its callback stores the card fields and calls showCard, and
 * on any failure it sets errorMessage and calls showError. The error layout is clickable and
 * either opens LogOutActivity or calls loadCard again, so progress, error and card layouts replace
 * one another on each attempt.
 */
package swv.ecc.ugm2.vacancy;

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

import app.util.AppConstants;
import app.util.ErrorMessages;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import swv.ecc.ugm2.LogOutActivity;
import swv.ecc.ugm2.R;
import career.request.TalentApi;
import career.request.RetrofitFactory;

public class TestCallQrCodeActivity extends AppCompatActivity{

    Bundle state;
    String status;
    RelativeLayout progressLayout;
    RelativeLayout connectionLayout;
    RelativeLayout cardLayout;
    Call<JsonObject> call;
    String errorMessage;
    TextView errorText;
    CircleImageView profileImage;
    ImageView qrCodeImage;
    /**
     * This default is overwritten in onCreate by the "id" extra before any request is made.
     */
    String cardId = "18382";
    String qrCodeUrl;
    String testNumber;
    String participantName;
    String major;
    String educationName;
    String date, time, room, place, address, type;
    TextView titleText,testNumberText,nameText,majorText,universityText,seatText,dateText,timeText,typeText,roomText,placeText,addressText;
    String seatNumber;
    TalentApi service;
    String requestUrl;

    /**
     * finish runs after the default back handling, and the toolbar's up arrow also comes through
     * here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        state = savedInstanceState;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_call_qrcode_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("KARTU PESERTA TES");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The launching intent must carry extras. getExtras returning null would throw here, and a
        // missing key leaves the field null and puts "null" into the request URL.
        cardId = getIntent().getExtras().getString("id");
        date =  getIntent().getExtras().getString("date");
        time = getIntent().getExtras().getString("time");
        room = getIntent().getExtras().getString("room");
        place = getIntent().getExtras().getString("place");
        address = getIntent().getExtras().getString("address");
        type = getIntent().getExtras().getString("type");

        errorText = findViewById(R.id.tv_error);
        progressLayout = findViewById(R.id.rl_progres_bar);
        connectionLayout = findViewById(R.id.rl_connection);
        cardLayout = findViewById(R.id.rl_card);
        profileImage = findViewById(R.id.imgProf);
        qrCodeImage = findViewById(R.id.im_qrcode);
        titleText = findViewById(R.id.tv_title_company);
        testNumberText= findViewById(R.id.tv_no_test);
        nameText = findViewById(R.id.tv_name_test);
        majorText = findViewById(R.id.tv_name_major);
        universityText = findViewById(R.id.tv_name_univ);
        seatText = findViewById(R.id.tv_no_meja);
        dateText = findViewById(R.id.tv_date_test);
        timeText = findViewById(R.id.tv_time_test);
        typeText = findViewById(R.id.tv_type_test);
        roomText = findViewById(R.id.tv_room);
        placeText = findViewById(R.id.tv_place);
        addressText = findViewById(R.id.tv_address);

        // The service must exist before loadCard runs, because loadCard calls it at once.
        service = RetrofitFactory.createTimeoutRetrofit().create(TalentApi.class);

        loadCard();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showCard() {
        progressLayout.setVisibility(View.GONE);
        cardLayout.setVisibility(View.VISIBLE);
        // The company name is read from a static field of TestCallDetailActivity, not from this
        // response.
        titleText.setText(TestCallDetailActivity.companyName);
        testNumberText.setText(testNumber);
        nameText.setText(participantName);
        majorText.setText(major);
        universityText.setText(educationName);
        dateText.setText(date);
        timeText.setText(time);
        typeText.setText(type);
        roomText.setText(room);
        placeText.setText(place);
        addressText.setText(address);
        seatText.setText(seatNumber);

        // The profile photo is loaded only when that constant is non-empty. Otherwise the layout's
        // own image stays.
        if (!AppConstants.pageSizeLarge.equals("")) {
            Picasso
                    .get()
                    .load(AppConstants.webBaseUrlSlash+AppConstants.pageSizeLarge)
                    .placeholder(R.drawable.ic_img_people_dummy)
                    .error(R.drawable.ic_img_people_dummy)
                    .into(profileImage);
        }

        // qrCodeUrl is set in onResponse just before showCard is called, and only on the success
        // path, so it is never read before a response.
        if (!qrCodeUrl.equals("")) {
            Picasso
                    .get()
                    .load(qrCodeUrl)
                    .placeholder(R.drawable.ic_no_image)
                    .error(R.drawable.ic_no_image)
                    .into(qrCodeImage);
        }

    }

    private void showError() {
        progressLayout.setVisibility(View.GONE);
        connectionLayout.setVisibility(View.VISIBLE);
        // The retry hint is added to every message, which also replaces the shorter text set in
        // onResponse.
        errorText.setText(errorMessage + "\nKlik untuk mencoba lagi.");
        // Each call installs a new listener that replaces the previous one, so repeated failures
        // do not stack handlers.
        connectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this exact message text leads to logout. Every other message, including
                // "JSON ERROR" and the timeout text, retries the request.
                if (errorMessage.equals("Silakan untuk mengulangi login/masuk.")) {
                    startActivity(new Intent(getApplicationContext(), LogOutActivity.class));
                    finish();
                } else {
                    loadCard();
                }
            }
        });
    }

    /**
     * Every attempt starts from the progress view, so a retry from the error layout hides that
     * layout first.
     */
    private void loadCard() {
        connectionLayout.setVisibility(View.GONE);
        cardLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);

        // The session token and card id are joined into the query string as they are, and the full
        // URL is passed to the service.
        requestUrl = AppConstants.apiBaseUrl + AppConstants.testPrintQrPath + "?token="+AppConstants.sessionCookie+"&id="+cardId+"&type=mobile";
        // The field is replaced on each attempt. Retrofit runs these callbacks on the Android main
        // thread, so they can update views directly.
        call = service.fetchDetail(requestUrl);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.i("Response tes", "bawah"+String.valueOf(response.body().toString()));
                        try {
                            JSONObject jo = new JSONObject(response.body().toString());
                            // A missing "success" key or any missing field below throws
                            // JSONException and lands in the catch block.
                            status = jo.getString("success");
                            if (status.equals("OK")) {
                                // Spaces are escaped so Picasso gets a usable URL, for example "a
                                // b.png" becomes "a%20b.png".
                                qrCodeUrl = jo.getString("qr_code_url").replace(" ", "%20");
                                testNumber = jo.getString("no_tes");
                                participantName = jo.getString("name");
                                major = jo.getString("major");
                                educationName = jo.getString("education_name");
                                seatNumber = jo.getString("seat_no");

                                showCard();
                                // Returning here keeps the final showError call below from hiding
                                // the card.
                                return;
                            } else {
                                // A failure the server reports is shown through showError, so the
                                // retry listener is attached.
                                errorMessage = jo.getString("message");
                                progressLayout.setVisibility(View.GONE);
                                // showError replaces this text at once with the message plus the
                                // retry hint.
                                errorText.setText(errorMessage);
                                showError();
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // No return follows, so execution falls through to showError at the
                            // end, which offers a retry.
                            errorMessage = "JSON ERROR";
                            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                            // a successful response carries no error body
                            Log.i("Respon Error 1", "" + String.valueOf(response.errorBody()));
                        }
                    } else {
                        // A success code with an empty body gets its message from the status code,
                        // just like a failed response.
                        errorMessage = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        Log.i("Respon Error 2", "" + String.valueOf(response.errorBody()));
                    }
                } else {
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                    Log.i("Respon Error 3", response.code() + "-" + String.valueOf(response.errorBody().toString()));
                }
                // Reached by three cases: a JSON parse error, an empty body and a non-2xx status.
                showError();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // onFailure covers requests that never produced an HTTP response, such as timeouts
                // or no connection. This message is not the logout text, so tapping the error
                // layout retries.
                errorMessage = "Time out, check your connection";
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                showError();
                Log.i("Response tes 4", " Error 2 " + t.toString());
            }

        });
    }


}
