/*
 * Loads one category of events from the career web API and shows them in a vertical list, with a
 * progress overlay and a panel for error or empty messages. The fragment lifecycle drives it:
 * onCreateView binds the views, then onActivityCreated calls reload, which creates a fresh list
 * and adapter before fetchEvents enqueues an asynchronous request. The response callback turns the
 * JSON data array into Event objects with nested EventBatch and EventSpeaker entries and appends
 * them to the list captured when the request was made. It then calls showList, showEmpty or
 * showError. The static events list is shared by every instance of this class and replaced on each
 * reload.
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

import app.util.AppConstants;
import app.util.ErrorMessages;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import swv.ecc.ugm2.LogOutActivity;
import swv.ecc.ugm2.R;
import career.request.RetrofitFactory;
import career.request.TalentApi;

public class CareerDayFragment extends Fragment {
    /**
     * Static, so it outlives any one fragment instance and is shared by all of them; reload
     * assigns a new list instead of clearing this one.
     */
    public static ArrayList<Event> events = new ArrayList<>();
    RecyclerView recyclerView;
    TextView errorText;
    EventAdapter adapter;
    /**
     * All three are RelativeLayout overlays from the inflated layout, so progressBar is a wrapper
     * rather than a ProgressBar widget; each stays null until onCreateView runs.
     */
    RelativeLayout progressBar, connectionLayout, emptyLayout;
    /**
     * errorMessage keeps the last failure text and is read again by the retry click listener, so
     * it must be assigned before showError runs; requestUrl keeps the last URL built by
     * fetchEvents.
     */
    String errorMessage = "", requestUrl = "";
    /**
     * Each fetchEvents call overwrites this with its new call, so it only ever refers to the
     * latest request.
     */
    Call<JsonObject> eventCall;
    TalentApi eventService;

    public CareerDayFragment() {
        // Required empty public constructor
    }



    /**
     * Runs after parsing has filled the list that the adapter from reload was built with, then
     * hides the loading overlay.
     */
    private void showList() {
        adapter.refresh();
        progressBar.setVisibility(View.GONE);
    }
    /**
     * Shows the connection panel with the current errorMessage plus a fixed second line, and
     * installs a new click handler each time, replacing any earlier one.
     */
    private void showError() {
        progressBar.setVisibility(View.GONE);
        connectionLayout.setVisibility(View.VISIBLE);
        errorText.setText(errorMessage + "\nKlik untuk mencoba lagi.");

        connectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this exact message text sends the user to LogOutActivity and finishes the
                // host activity; any other text retries through reload.
                if (errorMessage.equals("Silakan untuk mengulangi login/masuk.")) {
                    startActivity(new Intent(CareerDayFragment.this.getActivity(), LogOutActivity.class));
                    getActivity().finish();
                }else{
                    // reload() already starts a new request
                    reload();
                }
            }
        });
    }

    /**
     * Uses the connection panel rather than emptyLayout for a fixed message; no click listener is
     * set here, so the panel only reacts to clicks if showError installed one earlier.
     */
    private void showEmpty(){
        progressBar.setVisibility(View.GONE);
        connectionLayout.setVisibility(View.VISIBLE);
        errorText.setText("Event ini masih belum tersedia");

    }
    /**
     * Puts the screen back into a loading state: a new list replaces the static one, a new adapter
     * is bound to it, and both panels are hidden before the request goes out. Every view field is
     * dereferenced here, so this must run after onCreateView.
     */
    private void reload(){
        events = new ArrayList<>();
        progressBar.setVisibility(View.VISIBLE);
        connectionLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        adapter = new EventAdapter(getActivity(), events, recyclerView);
        recyclerView.setAdapter(adapter);
        fetchEvents();
    }
    /**
     * Builds the URL, creates a service from the factory's timeout Retrofit instance and enqueues
     * the call; parsing and every view update happen later in the callback.
     */
    private void fetchEvents(){

        progressBar.setVisibility(View.VISIBLE);

        // Joins the base URL, the list path, the fixed value 6, the user_id parameter and the
        // member type id into the full URL that is passed straight to fetchDetail.
        requestUrl = AppConstants.webBaseUrlSlash + AppConstants.eventListPath +"6" + "&user_id=" + AppConstants.memberTypeId;
        eventService = RetrofitFactory.createTimeoutRetrofit().create(TalentApi.class);
        eventCall = eventService.fetchDetail(requestUrl);

        // Captures the list in use now, so a response that arrives after a newer reload still
        // fills the list it was requested for and not the newer one.
        final ArrayList<Event> targetEvents = events;
        eventCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Only a successful status with a non-null body is parsed; every other response
                // gets its message from ErrorMessages using the status code.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // Converts the Gson tree to text and parses it again with org.json, so
                        // every getString or getJSONObject below throws JSONException on a missing
                        // key, which abandons the whole parse in the catch block.
                        JSONObject responJsonObject = new JSONObject(response.body().toString());
                        JSONArray jsonArray = responJsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Event event = new Event();
                            event.title = jsonArray.getJSONObject(i).getString("title");
                            event.eventId = jsonArray.getJSONObject(i).getString("event_id");
                            // Example: event_id 12 and cover_filename "my cover.jpg" give the base
                            // followed by "public/event/12/my%20cover.jpg"; spaces are the only
                            // characters escaped.
                            event.coverUrl = AppConstants.webBaseUrlSlash + "public/event/" + event.eventId + "/" + jsonArray.getJSONObject(i).getString("cover_filename").replace(" ","%20");
                            event.categoryId = jsonArray.getJSONObject(i).getString("cat_id");
                            // Reads whose value is not kept still throw when the key is absent, so
                            // each of these keys must exist in every item for that item to parse.
                            jsonArray.getJSONObject(i).getString("theme");
                            event.introduction = jsonArray.getJSONObject(i).getString("introduction");
                            event.description = jsonArray.getJSONObject(i).getString("description");
                            String bannerUrl = AppConstants.webBaseUrlSlash + "public/event/" + event.eventId + "/" + jsonArray.getJSONObject(i).getString("banner_filename").replace(" ","%20");
                            event.registeredEnable = jsonArray.getJSONObject(i).getString("registered_enable");
                            jsonArray.getJSONObject(i).getString("registered_type");
                            event.firstDate = jsonArray.getJSONObject(i).getString("first_date");
                            jsonArray.getJSONObject(i).getString("last_date");
                            event.isPast = jsonArray.getJSONObject(i).getString("is_past");
                            jsonArray.getJSONObject(i).getString("first_time");
                            event.isRegistered = jsonArray.getJSONObject(i).getString("is_registered");
                            jsonArray.getJSONObject(i).getString("enable_filter");
                            // org.json's getString returns the text of any value, so an object
                            // here never equals "false" and is opened; only a literal false skips
                            // the type and value reads.
                            if(!jsonArray.getJSONObject(i).getString("package_reward").equals("false")) {
                                jsonArray.getJSONObject(i).getJSONObject("package_reward").getString("type");
                                jsonArray.getJSONObject(i).getJSONObject("package_reward").getString("value");
                            }

                            JSONArray batchArray = jsonArray.getJSONObject(i).getJSONArray("batches");
                            for (int j = 0; j < batchArray.length(); j++) {
                                EventBatch eventBatch = new EventBatch();
                                eventBatch.batchId = batchArray.getJSONObject(j).getString("batch_id");
                                batchArray.getJSONObject(j).getString("batch_name");
                                batchArray.getJSONObject(j).getString("batch_date");
                                eventBatch.price = (batchArray.getJSONObject(j).getString("batch_price"));
                                eventBatch.registeredLimit = (batchArray.getJSONObject(j).getString("registered_limit"));
                                eventBatch.registeredPaid = (batchArray.getJSONObject(j).getString("registered_paid"));
                                // A batch_time of false gives both times the placeholder "00:00";
                                // any other value must be an object holding start and finish.
                                if (!batchArray.getJSONObject(j).getString("batch_time").equals("false")) {
                                    eventBatch.startTime = (batchArray.getJSONObject(j).getJSONObject("batch_time").getString("start"));
                                    eventBatch.finishTime = (batchArray.getJSONObject(j).getJSONObject("batch_time").getString("finish"));
                                } else {
                                    eventBatch.startTime = ("00:00");
                                    eventBatch.finishTime = ("00:00");
                                }

                                eventBatch.location = (batchArray.getJSONObject(j).getString("batch_location"));
                                eventBatch.locationName = (batchArray.getJSONObject(j).getString("location_name"));
                                eventBatch.locationAddress = (batchArray.getJSONObject(j).getString("location_address"));

                                // Speakers from every batch go into the one event-level list
                                // rather than the batch, so two batches with three speakers each
                                // leave six entries, in batch order.
                                JSONArray speakersArray = batchArray.getJSONObject(j).getJSONArray("speakers");
                                for (int s = 0; s < speakersArray.length(); s++) {
                                    EventSpeaker speaker = new EventSpeaker();
                                    speakersArray.getJSONObject(s).getString("id");
                                    speakersArray.getJSONObject(s).getString("publish");
                                    speakersArray.getJSONObject(s).getString("batch_id");
                                    speakersArray.getJSONObject(s).getString("user_id");
                                    speaker.speakerName = (speakersArray.getJSONObject(s).getString("speaker_name"));
                                    speakersArray.getJSONObject(s).getString("speaker_position");
                                    speaker.sessionTitle = (speakersArray.getJSONObject(s).getString("session_title"));
                                    speakersArray.getJSONObject(s).getString("creation_date");
                                    speakersArray.getJSONObject(s).getString("creation_id");
                                    speakersArray.getJSONObject(s).getString("modified_date");
                                    speakersArray.getJSONObject(s).getString("modified_id");
                                    speakersArray.getJSONObject(s).getString("updated_date");
                                    event.speakers.add(speaker);
                                }
                                event.batches.add(eventBatch);
                            }
                            // An event is appended only after all its batches parse; a
                            // JSONException partway through leaves earlier events in the list
                            // while the error panel is shown.
                            targetEvents.add(event);
                        }
                        // An empty data array shows the empty message; any other length refreshes
                        // the list.
                        if (jsonArray.length() == 0) {
                            showEmpty();
                        } else {
                            showList();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        errorMessage = "Error Load JSON";
                        showError ();
                        Log.i("Respon", errorMessage );
                    }
                }else {
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    showError ();
                    Log.i("Respon", errorMessage );
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Every transport failure, whatever the Throwable, is reported with the same
                // timeout text and no status code.
                errorMessage = "Time out, check your connection";
                showError ();
                Log.i("Respon", errorMessage );
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View viewLayout = inflater.inflate(R.layout.fragment_event_careerday, container, false);
        recyclerView = (RecyclerView) viewLayout.findViewById(R.id.recyclerview);
        errorText = viewLayout.findViewById(R.id.tv_error);
        // Lets the RecyclerView skip resizing itself when the adapter's contents change.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        progressBar = viewLayout.findViewById(R.id.rl_progres_bar);
        connectionLayout = viewLayout.findViewById(R.id.rl_connection);
        emptyLayout = viewLayout.findViewById(R.id.rl_empty);

        return viewLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load starts here, after onCreateView has bound every view field that reload
        // and the callbacks use.
        reload();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
