/*
 * Shows the details of an event the user has already signed up for, loaded from the server, and
 * lets the user start payment for a paid event. onCreate reads the event id, order id, date and
 * time from the launching intent, binds the views and calls retryLoad, which resets the shared
 * Event and calls fetchEventDetail. The fetch callback parses the JSON into that Event and calls
 * showEventDetail to fill the views, or sets errorMessage and calls showError. A tap on the
 * connection layout retries the fetch. registerEvent sends a separate request for the order and
 * either opens the payment screen or shows the server's message.
 */
package swv.ecc.ugm2.event;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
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

import model.Event;
import model.EventBatch;
import model.EventSpeaker;

import app.util.AppConstants;
import app.util.CurrencyFormatter;
import app.util.DateUtils;
import app.util.ErrorMessages;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import swv.ecc.ugm2.AllPaymentActivity;
import swv.ecc.ugm2.LogOutActivity;
import swv.ecc.ugm2.R;
import career.request.TalentApi;
import career.request.RetrofitFactory;

public class MyEventDetailActivity extends AppCompatActivity {

    /**
     * Shows errorMessage plus a retry prompt inside connectionLayout when loading fails.
     */
    TextView errorText;
    TextView eventTitle;    // event title
    TextView eventAuthor;   // name of speaker
    TextView eventMateri;   // speaker session title
    TextView eventCat;      // location name of the first batch
    TextView eventTime;     // time passed in the intent
    TextView eventDate;     // date passed in the intent
    TextView eventPrice;    // price of the first batch

    ImageView eventPhoto;   // cover image
    TextView eventIntro;    // html string
    TextView eventDescription;  // html string

    /**
     * Each fetch rebuilds the API and keeps its pending call here, so it is replaced by the next
     * request.
     */
    TalentApi eventApi;
    Call<JsonObject> eventCall;

    RelativeLayout progressLayout;
    RelativeLayout connectionLayout;

    RelativeLayout eventRegister;

    ProgressDialog loadingDialog;

    /**
     * Last failure text; showError displays it, and its exact value decides whether a tap retries
     * or logs the user out.
     */
    String errorMessage = "";
    String requestUrl = "";
    /**
     * Filled in place by the fetch callback; retryLoad swaps in a new instance so batches and
     * speakers from an earlier attempt are not appended to again.
     */
    Event event = new Event();

    // from intent
    String eventId = "";
    /**
     * The order id is used only by registerEvent, while time and date are shown as passed rather
     * than taken from the fetched batch.
     */
    String orderId = "";
    String timeExtra = "";
    String dateExtra = "";

    private void showEventDetail() {
        progressLayout.setVisibility(View.GONE);

        String description = event.description;
        String introduction = event.introduction;
        // A lone "-" or ".", bare or wrapped in a paragraph tag, counts as empty text, so
        // "<p>-</p>" renders as nothing instead of a dash.
        if (introduction.equals("<p>-</p>") || introduction.equals("<p>.</p>") || introduction.equals("-") || introduction.equals(".")) {
            introduction = "";
        }
        if (description.equals("<p>-</p>") || description.equals("<p>.</p>") || description.equals("-") || description.equals(".")) {
            description = "";
        }

        // title
        eventTitle.setText(event.title);

        // photo
        // load the cover only when a url is set
        if (!event.coverUrl.equals(""))
            Picasso.get().load(event.coverUrl)
                    .placeholder(R.drawable.im_event_dummy)
                    .error(R.drawable.im_event_dummy)
                    .into(eventPhoto);

        // intro
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // API 24 and later takes an explicit mode flag; the legacy mode keeps the same block
            // spacing as the one-argument call used below.
            eventIntro.setText(Html.fromHtml(introduction, Html.FROM_HTML_MODE_LEGACY));

            // description
            eventDescription.setText(Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY));
        }
        else {
            // Older devices only have the one-argument form.
            eventIntro.setText(Html.fromHtml(introduction));
            eventDescription.setText(Html.fromHtml(description));
        }

        // Only the first speaker is shown. The list holds the speakers of every batch in batch
        // order, so if batch 0 has none, the name comes from a later batch.
        if (event.speakers.size() == 0) {
            eventAuthor.setText("-");
            eventMateri.setText("-");
        }
        else {
            eventAuthor.setText(event.speakers.get(0).speakerName);
            eventMateri.setText(event.speakers.get(0).sessionTitle);
        }

        // location
        String location = event.batches.get(0).locationName;
        // org.json's getString returns the text "null" for a JSON null, so that value is shown as
        // a dash.
        if (location.equals("null"))
            location = "-";
        eventCat.setText(location);

        // date
        eventDate.setText(DateUtils.shortDate(dateExtra));

        // time
        eventTime.setText(timeExtra);


        // current price
        if (event.batches.get(0).price.equals("0")) {
            // The price is compared as text: only exactly "0" counts as free and hides the
            // register button, so a value like "0.00" goes to the formatted branch instead.
            eventPrice.setText("Gratis");
            eventRegister.setVisibility(View.GONE);
        } else {
            // Any other price is formatted as rupiah and the register button is shown, which makes
            // registerEvent reachable.
            eventPrice.setText(CurrencyFormatter.formatRupiah(event.batches.get(0).price));
            eventRegister.setVisibility(View.VISIBLE);

        }

    }

    // if there is an error on retrieving data
    // tell the user
    private void showError() {
        // Hides the spinner and shows the tappable error panel in its place.
        progressLayout.setVisibility(View.GONE);
        connectionLayout.setVisibility(View.VISIBLE);
        errorText.setText(errorMessage + "\nKlik untuk mencoba lagi.");

        // retry fetching the event detail
        connectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap routes on this exact re-login text: it opens LogOutActivity and closes
                // this screen; any other error reloads the event.
                if (errorMessage.equals("Silakan untuk mengulangi login/masuk.")){
                    startActivity(new Intent(getApplicationContext(), LogOutActivity.class));
                    finish();
                }else{
                    retryLoad();
                    fetchEventDetail();
                }

            }
        });

    }

    /**
     * Shows the spinner again, hides the error panel and starts a new fetch with an empty Event.
     */
    private void retryLoad() {
        // "clear" our data and load it again
        progressLayout.setVisibility(View.VISIBLE);
        connectionLayout.setVisibility(View.GONE);
        event = new Event();
        fetchEventDetail();
    }

    private void registerEvent() {
        // The last argument makes the dialog non-cancelable, so the empty cancel listener never
        // matters and the dialog stays until a callback below dismisses it.
        loadingDialog = ProgressDialog.show(this, "", "Please Wait ...", true, false);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        // The update request is keyed by the order id, not the event id, and goes to a different
        // path from the detail fetch.
        requestUrl = AppConstants.webBaseUrlSlash + AppConstants.eventUpdatePath + orderId;
        eventApi = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        Log.i("cek data my event", "ini= "+requestUrl);

        eventCall = eventApi.fetchDetail(requestUrl);

        eventCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A body counts as a success only when the HTTP status is successful and a body
                // was parsed; other cases show a toast without the error panel.
                if (response.isSuccessful() && response.body() != null) {
                    JSONObject json;
                    try {
                        json = new JSONObject(response.body().toString());
                        // getString throws JSONException when payment_status or message is
                        // missing, which sends control to the catch below.
                        String payment_status = json.getString("payment_status");
                        String message = json.getString("message");
                        // Only status "3" opens the payment screen, passing the snap token with a
                        // "from" marker of "event"; any other status just shows the server's
                        // message.
                        if (payment_status.equals("3")){
                            String snap_token = json.getString("snap_token");
                            startActivity(new Intent(getApplicationContext(), AllPaymentActivity.class)
                                    .putExtra("from", "event")
                                    .putExtra("token",snap_token));
                        }else{
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse failure here shows the same retry panel used by the detail
                        // fetch.
                        errorMessage = "Error Load JSON";
                        showError();
                        Log.i("Respon", errorMessage);
                    }

                } else {
                    // not success
                    // get the error code/message
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Log.i("Respon", errorMessage);
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
                }


                // Runs after every onResponse branch, including the JSON error, so the dialog is
                // always closed once a response arrives.
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Any transport failure is reported as a timeout, and the dialog is closed here
                // because onResponse will not run.
                errorMessage = "Time out, check your connection";
                Log.i("Respon", "Time out, check your connection");
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
                loadingDialog.dismiss();

            }
        });
    }

    // get event detail from server
    private void fetchEventDetail() {
        // Also shows the spinner when a retry comes straight from the error panel.
        progressLayout.setVisibility(View.VISIBLE);


        // The expand query asks the server to embed batches and their speakers; without them
        // getJSONArray("batches") throws, and the load ends on the error panel.
        requestUrl = AppConstants.webBaseUrlSlash + AppConstants.eventViewPath + eventId + "&expand=batches,batches.speakers";
        eventApi = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        Log.i("cek data my event", "ini= "+requestUrl);

        eventCall = eventApi.fetchDetail(requestUrl);

        eventCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // response is success
                if (response.isSuccessful() && response.body() != null) {
                    JSONObject json;
                    try {
                        // The Gson body is turned back into text and reparsed with org.json, which
                        // gives the typed getters used below.
                        json = new JSONObject(response.body().toString());
                        Log.i("Respon", json.toString() + "-" );

                        event.title = json.getString("title");

                        event.eventId = json.getString("event_id");
                        // Image URLs are built as base + "public/event/" + event id + "/" +
                        // filename, with spaces encoded, so "my cover.jpg" becomes
                        // "my%20cover.jpg".
                        event.coverUrl = AppConstants.webBaseUrlSlash + "public/event/" + event.eventId + "/" + json.getString("cover_filename").replace(" ", "%20");
                        event.categoryId = json.getString("cat_id");
                        event.theme = json.getString("theme");
                        event.introduction = json.getString("introduction");
                        event.description = json.getString("description");
                        event.bannerUrl = AppConstants.webBaseUrlSlash + "public/event/" + event.eventId + "/" + json.getString("banner_filename").replace(" ", "%20");
                        event.registeredEnable = json.getString("registered_enable");
                        event.registeredType = json.getString("registered_type");
                        event.enableFilter = json.getString("enable_filter");

                        // check if reward value is empty (return boolean false)
                        if (!json.getString("package_reward").equals("false")) {
                            event.rewardType = json.getJSONObject("package_reward").getString("type");
                            event.rewardValue = json.getJSONObject("package_reward").getString("value");
                        }
                        else {
                            event.rewardType = "";
                            event.rewardValue = "";
                        }

                        // get batch list
                        JSONArray batch = json.getJSONArray("batches");
                        // Each batch is parsed into its own EventBatch; every getString here
                        // throws on a missing key and aborts the whole load.
                        for (int i = 0; i < batch.length(); i++) {
                            EventBatch batchObject = new EventBatch();
                            batchObject.batchId = batch.getJSONObject(i).getString("batch_id");
                            String batchname = batch.getJSONObject(i).getString("batch_name");
                            String batchdate = batch.getJSONObject(i).getString("batch_date");
                            batchObject.price = batch.getJSONObject(i).getString("batch_price");
                            batchObject.registeredLimit = batch.getJSONObject(i).getString("registered_limit");

                            // check if time data is available (return boolean false)
                            if (!batch.getJSONObject(i).getString("batch_time").equals("false")) {
                                batchObject.startTime = batch.getJSONObject(i).getJSONObject("batch_time").getString("start");
                                batchObject.finishTime = batch.getJSONObject(i).getJSONObject("batch_time").getString("finish");
                            }
                            else {
                                batchObject.startTime = "00:00";
                                batchObject.finishTime = "00:00";
                            }

                            batchObject.location = batch.getJSONObject(i).getString("batch_location");
                            batchObject.locationName = batch.getJSONObject(i).getString("location_name");
                            batchObject.locationAddress = batch.getJSONObject(i).getString("location_address");

                            // get speaker detail
                            JSONArray speaker = batch.getJSONObject(i).getJSONArray("speakers");
                            // Speakers are parsed from each batch's own array but added to the
                            // single event-level list, not to the batch.
                            for (int j = 0; j < speaker.length(); j++) {
                                EventSpeaker speakerObject = new EventSpeaker();
                                String speakerid = speaker.getJSONObject(j).getString("id");
                                String speakerpublish = speaker.getJSONObject(j).getString("publish");
                                String speakerbatchid = speaker.getJSONObject(j).getString("batch_id");
                                String speakeruserid = speaker.getJSONObject(j).getString("user_id");
                                speakerObject.speakerName = speaker.getJSONObject(j).getString("speaker_name");
                                String speakerposition = speaker.getJSONObject(j).getString("speaker_position");
                                speakerObject.sessionTitle = speaker.getJSONObject(j).getString("session_title");
                                String speakercreationdate = speaker.getJSONObject(j).getString("creation_date");
                                String speakerupdatedate = speaker.getJSONObject(j).getString("updated_date");
                                String speakermodifieddate = speaker.getJSONObject(j).getString("modified_date");
                                String speakercreationid1 = speaker.getJSONObject(j).getString("creation_id");
                                String speakermodifiedid = speaker.getJSONObject(j).getString("modified_id");
                                // Only the name and session title are kept on the speaker object.
                                event.speakers.add(speakerObject);
                            }

                            // add batch to event
                            event.batches.add(batchObject);
                        }

                        // update ui
                        showEventDetail();
                        // Returns early so the log line below reports only the error branches.
                        return;

                    } catch (JSONException e) {
                        e.printStackTrace();
                        errorMessage = "Error Load JSON";
                        showError();
                    }
                } else {
                    // not success
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    showError();
                }
                // Logs the failure text for both the HTTP error and the JSON error paths.
                Log.i("Respon", errorMessage);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                errorMessage = "Time out, check your connection";
                showError();
                Log.i("Respon", errorMessage);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes explicitly after the default back handling; the toolbar up button also comes
        // through here.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_my_detail_layout);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The launching intent must carry extras: getExtras() returns null otherwise and this line
        // throws, and a missing key leaves the field null.
        eventId = getIntent().getExtras().getString("event_id");
        orderId = getIntent().getExtras().getString("order_id");
        timeExtra = getIntent().getExtras().getString("time");
        dateExtra = getIntent().getExtras().getString("date");

        errorText = (TextView) findViewById(R.id.tv_error);
        progressLayout = (RelativeLayout) findViewById(R.id.rl_progres_bar);
        connectionLayout = (RelativeLayout) findViewById(R.id.rl_connection);

        TextView register = (TextView) findViewById(R.id.tv_btn_daftar);
        eventRegister = (RelativeLayout) findViewById(R.id.rl_btn_daftar);
        // Hidden until showEventDetail sees a non-zero price, so a free event never offers
        // registration.
        eventRegister.setVisibility(View.GONE);
        eventRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerEvent();
            }
        });


        eventTitle = (TextView) findViewById(R.id.tv_title);
        eventPhoto = (ImageView) findViewById(R.id.im_photo);
        eventIntro = (TextView) findViewById(R.id.tv_intro);
        eventDescription = (TextView) findViewById(R.id.tv_desc);
        eventAuthor = (TextView) findViewById(R.id.tv_name);
        eventCat = (TextView) findViewById(R.id.tv_location);
        eventDate = (TextView) findViewById(R.id.tv_date);
        eventTime = (TextView) findViewById(R.id.tv_time);
        eventMateri = (TextView) findViewById(R.id.tv_materi);
        eventPrice = (TextView) findViewById(R.id.tv_price);

        // Starts the first load through retryLoad, so the initial load and later retries use the
        // same path.
        retryLoad();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
