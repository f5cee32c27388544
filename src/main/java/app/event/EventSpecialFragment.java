/*
 * Shows a list of events in a RecyclerView, loaded from a web endpoint whose query carries the
 * fixed value 4 and the member type id. onCreateView binds the views, and onActivityCreated then
 * calls resetAndLoad, which replaces the shared static events list, attaches a new EventAdapter
 * over it and starts fetchEvents. The asynchronous Retrofit callback parses the JSON "data" array
 * into Event objects with their batches and speakers. It adds them to the list captured when the
 * request was made, then shows the list, an empty message or an error. The error view also acts as
 * a button: it retries the load, or opens LogOutActivity when the message is the re-login text.
 */
package app.event;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import adapter.EventAdapter;
import model.Event;
import model.EventBatch;
import model.EventSpeaker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util.AppConstants;
import app.util.ErrorMessages;
import swv.ecc.ugm2.LogOutActivity;
import swv.ecc.ugm2.R;
import career.request.RetrofitFactory;
import career.request.TalentApi;

public class EventSpecialFragment extends Fragment {
    public EventSpecialFragment() {
    }

    /**
     * errorMessage holds the latest error text. The click handler set in showError reads this
     * field when tapped, not when the handler was created, so the most recent message decides
     * between logging out and retrying. url is rebuilt on every fetch.
     */
    String errorMessage = "", url = "";
    Call<JsonObject> eventCall;

    /**
     * Static, so all instances of this fragment share one reference. resetAndLoad assigns a new
     * list on each load, and any other class reading this field sees whichever list was assigned
     * last.
     */
    public static ArrayList<Event> events = new ArrayList<Event>();

    RecyclerView recyclerView;
    EventAdapter adapter;
    RelativeLayout progressLayout;
    RelativeLayout connectionLayout, emptyLayout;
    TalentApi eventService;
    TextView errorText;

    /**
     * The adapter was built over the events list in resetAndLoad, so refreshing it after the
     * callback has added items lets the list show them. Only reached when at least one item was
     * parsed.
     */
    private void onLoadSuccess() {
        adapter.refresh();
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Turns the connection layout into a tap target. The re-login comparison compares the exact
     * text, so any other message, including the HTTP-code messages from ErrorMessages, leads to a
     * full reset and reload.
     */
    private void showError() {
        progressLayout.setVisibility(View.GONE);
        connectionLayout.setVisibility(View.VISIBLE);
        errorText.setText(errorMessage + "\nKlik untuk mencoba lagi.");
        connectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (errorMessage.equals("Silakan untuk mengulangi login/masuk.")) {
                    Intent keyErr = new Intent(getActivity(), LogOutActivity.class);
                    startActivity(keyErr);
                    getActivity().finish();
                } else {
                    resetAndLoad();
                }

            }
        });
    }

    /**
     * An empty result reuses the connection layout and its text view, not emptyLayout, which
     * resetAndLoad only hides. No click listener is set here, so a listener left by an earlier
     * showError stays active.
     */
    private void showEmpty() {
        progressLayout.setVisibility(View.GONE);
        connectionLayout.setVisibility(View.VISIBLE);
        errorText.setText("Event ini masih belum tersedia");
    }

    /**
     * The order matters. The new list must be assigned before the adapter is built over it and
     * before fetchEvents captures it, so the response fills the list this adapter displays. Every
     * view field is used, so onCreateView must already have run.
     */
    private void resetAndLoad() {
        events = new ArrayList<Event>();
        progressLayout.setVisibility(View.VISIBLE);
        connectionLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        adapter = new EventAdapter(getActivity(), events, recyclerView);
        recyclerView.setAdapter(adapter);
        fetchEvents();
    }

    private void fetchEvents() {
        progressLayout.setVisibility(View.VISIBLE);
        // The literal after the list path completes the query and adds a user_id parameter. For
        // example, if memberTypeId were 7, the URL would end with eventListPath followed by
        // "4&user_id=7".
        url = AppConstants.webBaseUrlSlash + AppConstants.eventListPath + "4&user_id=" + AppConstants.memberTypeId;
        // A new service from createTimeoutRetrofit is built on every fetch. The pending call is
        // kept in eventCall.
        eventService = RetrofitFactory.createTimeoutRetrofit().create(TalentApi.class);
        eventCall = eventService.fetchDetail(url);
        // Captured so that the callback adds to the list that existed when this request started.
        // If resetAndLoad later swaps in a new list, a response that arrives afterwards fills the
        // old list, not the one the new adapter shows.
        final ArrayList<Event> targetEvents = events;
        eventCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A non-2xx status or a null body goes to the else branch, where ErrorMessages
                // turns the HTTP code into text.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // The Gson tree is turned into text and parsed again with org.json, whose
                        // getters throw JSONException when a key is missing or has the wrong type.
                        JSONObject result = new JSONObject(response.body().toString());
                        JSONArray jsonArray = result.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Event event = new Event();

                            // Keys read without keeping the value still make a missing key fail the parse
                            event.title = jsonArray.getJSONObject(i).getString("title");
                            event.eventId = jsonArray.getJSONObject(i).getString("event_id");
                            // Spaces in the file name become %20. For example, event_id "12" and
                            // cover_filename "my cover.jpg" give webBaseUrlSlash +
                            // "public/event/12/my%20cover.jpg".
                            event.coverUrl = AppConstants.webBaseUrlSlash + "public/event/" + event.eventId + "/"
                                    + jsonArray.getJSONObject(i).getString("cover_filename").replace(" ", "%20");
                            event.categoryId = jsonArray.getJSONObject(i).getString("cat_id");
                            jsonArray.getJSONObject(i).getString("theme");
                            event.introduction = jsonArray.getJSONObject(i).getString("introduction");
                            event.description = jsonArray.getJSONObject(i).getString("description");
                            jsonArray.getJSONObject(i).getString("banner_filename").replace(" ", "%20");
                            event.registeredEnable = jsonArray.getJSONObject(i).getString("registered_enable");
                            jsonArray.getJSONObject(i).getString("registered_type");
                            event.firstDate = jsonArray.getJSONObject(i).getString("first_date");
                            jsonArray.getJSONObject(i).getString("last_date");
                            event.isPast = jsonArray.getJSONObject(i).getString("is_past");
                            jsonArray.getJSONObject(i).getString("first_time");
                            event.isRegistered = jsonArray.getJSONObject(i).getString("is_registered");
                            jsonArray.getJSONObject(i).getString("enable_filter");

                            // org.json's getString returns a non-string value as text. A boolean
                            // false therefore reads as "false" and skips the block. An object
                            // enters it, and there "type" and "value" must exist or the whole
                            // parse fails.
                            if (!jsonArray.getJSONObject(i).getString("package_reward").equals("false")){
                                jsonArray.getJSONObject(i).getJSONObject("package_reward").getString("type");
                                jsonArray.getJSONObject(i).getJSONObject("package_reward").getString("value");
                            }

                            //<------- Fetch event batch ------>
                            JSONArray batchArray = jsonArray.getJSONObject(i).getJSONArray("batches");
                            // Every batch must carry all the keys read below. The name and date
                            // are checked but not stored.
                            for (int j = 0; j < batchArray.length(); j++) {
                                EventBatch batch = new EventBatch();
                                batch.batchId = batchArray.getJSONObject(j).getString("batch_id");
                                batchArray.getJSONObject(j).getString("batch_name");
                                batchArray.getJSONObject(j).getString("batch_date");
                                batch.price = batchArray.getJSONObject(j).getString("batch_price");
                                batch.registeredLimit = batchArray.getJSONObject(j).getString("registered_limit");
                                batch.registeredPaid = batchArray.getJSONObject(j).getString("registered_paid");
                                // A batch whose batch_time is false gets "00:00" as both start and
                                // finish. Otherwise batch_time must be an object with "start" and
                                // "finish".
                                if (!batchArray.getJSONObject(j).getString("batch_time").equals("false")) {
                                    batch.startTime = batchArray.getJSONObject(j).getJSONObject("batch_time").getString("start");
                                    batch.finishTime = batchArray.getJSONObject(j).getJSONObject("batch_time").getString("finish");
                                } else {
                                    batch.startTime = "00:00";
                                    batch.finishTime = "00:00";
                                }
                                batch.location = batchArray.getJSONObject(j).getString("batch_location");
                                batch.locationName = batchArray.getJSONObject(j).getString("location_name");
                                batch.locationAddress = batchArray.getJSONObject(j).getString("location_address");

                                //<---- Fetch speaker ----->
                                JSONArray speakerArray = batchArray.getJSONObject(j).getJSONArray("speakers");
                                // Speakers from every batch go into the event's single speakers
                                // list in batch order, so the list does not record which batch
                                // each speaker came from. Only the name and session title are
                                // kept.
                                for (int k = 0; k < speakerArray.length(); k++) {
                                    EventSpeaker speaker = new EventSpeaker();
                                    speakerArray.getJSONObject(k).getString("id");
                                    speakerArray.getJSONObject(k).getString("publish");
                                    speakerArray.getJSONObject(k).getString("batch_id");
                                    speakerArray.getJSONObject(k).getString("user_id");
                                    speaker.speakerName = speakerArray.getJSONObject(k).getString("speaker_name");
                                    speakerArray.getJSONObject(k).getString("speaker_position");
                                    speaker.sessionTitle = speakerArray.getJSONObject(k).getString("session_title");
                                    speakerArray.getJSONObject(k).getString("creation_date");
                                    speakerArray.getJSONObject(k).getString("creation_id");
                                    speakerArray.getJSONObject(k).getString("modified_date");
                                    speakerArray.getJSONObject(k).getString("modified_id");
                                    speakerArray.getJSONObject(k).getString("updated_date");
                                    event.speakers.add(speaker);
                                }

                                event.batches.add(batch);
                            }

                            // An event is added only after all its batches and speakers have
                            // parsed.
                            targetEvents.add(event);
                        }

                        // This is checked after the loop. An empty "data" array shows the empty
                        // message, and one or more items refresh the list.
                        if (jsonArray.length() == 0) {
                            showEmpty();
                        } else {
                            onLoadSuccess();
                        }

                    } catch (JSONException e) {
                        // Any missing key or wrong type in any item ends up here. Events added
                        // before the failing item stay in the list while the error is shown.
                        e.printStackTrace();
                        errorMessage = "Error Load JSON";
                        showError();

                        Log.i("Respon", errorMessage);
                    }

                } else {
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    showError();

                    Log.i("Respon", errorMessage);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Any failure to get a response, whatever its cause, shows this connection message
                // with the retry tap.
                errorMessage = "Time out, check your connection";
                showError();

                Log.i("Respon", errorMessage);
            }
        });

    }

    /**
     * Only binds the views and sets up a vertical LinearLayoutManager. Loading starts later, in
     * onActivityCreated, once every field used by resetAndLoad is set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView =  inflater.inflate(R.layout.fragment_event_special, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        errorText = (TextView) rootView.findViewById(R.id.tv_error);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        progressLayout = (RelativeLayout) rootView.findViewById(R.id.rl_progres_bar);
        connectionLayout = (RelativeLayout) rootView.findViewById(R.id.rl_connection);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_empty);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each time this runs, the shared list is replaced and the events are fetched again, with
        // the views bound in onCreateView already available.
        resetAndLoad();
    }
}
