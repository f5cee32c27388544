/*
 * Loads a list of events from the myEventPath endpoint and shows them in a RecyclerView, with
 * progress, error and empty states laid over it. onCreate wires up the views and calls
 * resetAndLoad, which creates a new list and adapter and then calls fetchEvents. fetchEvents
 * builds the request URL from AppConstants, sends it through Retrofit asynchronously, and in the
 * callback parses the data array into Event objects appended to the list the adapter holds. Every
 * failure path ends in showConnectionError, whose tap handler either retries through resetAndLoad
 * or opens LogOutActivity.
 */
package swv.ecc.ugm2.event;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import adapter.EventListAdapter;

import java.util.ArrayList;

import model.Event;

import app.util.AppConstants;
import app.util.ErrorMessages;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import swv.ecc.ugm2.LogOutActivity;
import swv.ecc.ugm2.R;
import career.request.RetrofitFactory;
import career.request.TalentApi;

public class MyEventActivity extends AppCompatActivity {

    RelativeLayout progressLayout;
    RelativeLayout connectionErrorLayout;
    RelativeLayout emptyLayout;
    RecyclerView recyclerView;
    TextView errorText;

    EventListAdapter eventAdapter;
    Call<JsonObject> eventCall;
    TalentApi talentApi;

    /**
     * resetAndLoad replaces this list rather than clearing it; the adapter is built on the current
     * instance, and the fetch callback appends to whichever list this field holds when the
     * response arrives.
     */
    ArrayList<Event> events = new ArrayList<>();
    /**
     * Assigned just before showConnectionError runs; the retry handler compares it with the
     * re-login text to choose between logging in again and reloading.
     */
    String errorMessage = "";

    String requestUrl = "";


    private void showEventList() {
        eventAdapter.refresh();
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the spinner and shows the error layout with the message plus a retry hint; the click
     * listener is replaced each time this runs.
     */
    private void showConnectionError() {
        progressLayout.setVisibility(View.GONE);
        connectionErrorLayout.setVisibility(View.VISIBLE);
        errorText.setText(errorMessage + "\nKlik untuk mencoba lagi.");
        connectionErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the exact re-login text routes to LogOutActivity and closes this screen;
                // any other error text retries the load.
                if (errorMessage.equals("Silakan untuk mengulangi login/masuk.")) {
                    Intent signInIntent = new Intent(getApplicationContext(), LogOutActivity.class);
                    startActivity(signInIntent);
                    finish();
                }else {
                    // resetAndLoad already starts the request
                    resetAndLoad();
                }
            }
        });
    }

    /**
     * Shows the empty-list message in the error layout's text view, after hiding the spinner.
     */
    private void showEmptyState() {
        progressLayout.setVisibility(View.GONE);
        connectionErrorLayout.setVisibility(View.VISIBLE);
        errorText.setText(getResources().getString(R.string.msg_my_event_empty));
    }


    /**
     * The order matters: the new list must exist before the adapter is built on it, and the
     * adapter must be attached before fetchEvents fills the list; every overlay except the spinner
     * is hidden first.
     */
    private void resetAndLoad() {
        events = new ArrayList<>();
        progressLayout.setVisibility(View.VISIBLE);
        connectionErrorLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        eventAdapter = new EventListAdapter(this, events, recyclerView);
        recyclerView.setAdapter(eventAdapter);
        fetchEvents();

    }

    private void fetchEvents() {
        progressLayout.setVisibility(View.VISIBLE);

        // Rebuilt on every fetch by plain concatenation of the base URL, the path and
        // memberTypeId.
        requestUrl = AppConstants.webBaseUrlSlash + AppConstants.myEventPath + AppConstants.memberTypeId;


        // A new Retrofit instance and TalentApi are created on each fetch; fetchDetail is given
        // the full URL.
        Retrofit retrofit = RetrofitFactory.createDefaultRetrofit();
        talentApi = retrofit.create(TalentApi.class);

        Log.i("cek data my event", "ini= " + requestUrl);

        eventCall = talentApi.fetchDetail(requestUrl);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so they can update views directly.
        eventCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Any transport failure, not only a timeout, shows this same message.
                errorMessage = "Time out, check your connection";
                showConnectionError();

                Log.i("Respon", errorMessage);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                // A success status with a null body also falls to the else branch, where
                // ErrorMessages maps that status code, for example 200.
                if (response.isSuccessful() && response.body() != null) {

                    try {
                        // The Gson JsonObject is turned back into text and parsed again with
                        // org.json; any missing key or wrong type throws JSONException, and the
                        // rest of the response is skipped.
                        JSONObject jObjResponse = new JSONObject(response.body().toString());

                        JSONArray ja = jObjResponse.getJSONArray("data");

                        for (int i = 0; i < ja.length(); i++) {
                            Event item = new Event();
                            item.title = ja.getJSONObject(i).getString("title");
                            item.eventId = ja.getJSONObject(i).getString("event_id");
                            // The result is discarded, but getString still throws if the key is
                            // missing, so every item must carry id, and color below as well.
                            ja.getJSONObject(i).getString("id");
                            // Example: event_id "12" and cover_filename "my cover.jpg" give
                            // webBaseUrlSlash + "public/event/12/my%20cover.jpg"; spaces are the
                            // only characters escaped.
                            item.coverUrl = AppConstants.webBaseUrlSlash + "public/event/" + item.eventId +
                                    "/" + ja.getJSONObject(i).getString("cover_filename").replace(" ", "%20");
                            item.introduction = ja.getJSONObject(i).getString("introduction");
                            item.status = ja.getJSONObject(i).getString("status");
                            item.batchDate = ja.getJSONObject(i).getString("batch_date");
                            item.batchTime = ja.getJSONObject(i).getString("batch_time");
                            ja.getJSONObject(i).getString("color");
                            item.orderId = ja.getJSONObject(i).getString("order_id");


                            // Appends to the list the current adapter was built on; showEventList
                            // then tells the adapter through refresh.
                            events.add(item);
                        }

                        // Checked after the loop, so an empty data array shows the empty message
                        // instead of a blank list.
                        if (ja.length() == 0) {
                            showEmptyState();
                        } else {
                            showEventList();
                        }


                    } catch (JSONException e) {
                        // Items parsed before the failing one stay in events; the error view is
                        // shown, and a tap reloads from scratch.
                        e.printStackTrace();
                        errorMessage = "Error Load JSON";
                        showConnectionError();
                        Log.i("Respon", errorMessage);

                    }


                } else {
                    // ErrorMessages turns the status code into user text, and that text also
                    // decides the tap action in showConnectionError.
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    showConnectionError();
                    Log.i("Respon", errorMessage);

                }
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
        setContentView(R.layout.event_my_layout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        errorText = (TextView) findViewById(R.id.tv_error);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        progressLayout = (RelativeLayout) findViewById(R.id.rl_progres_bar);
        connectionErrorLayout = (RelativeLayout) findViewById(R.id.rl_connection);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty);

        resetAndLoad();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
