/*
 * Loads the event list from the server and shows it in a RecyclerView, with panels for loading,
 * errors and no results. reload starts each load: it replaces the public static events list, binds
 * a new EventAdapter to it and calls fetchEvents. fetchEvents parses each event, its batches and
 * their speakers into model objects, adds them to that list, then shows either the list or the
 * empty text. Parse, HTTP and transport failures show the error panel, whose tap either retries
 * or, for the login-again message, opens LogOutActivity. Because events is static, other classes
 * can read the last loaded list.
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

import app.util.AppConstants;
import app.util.ErrorMessages;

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

import swv.ecc.ugm2.LogOutActivity;
import swv.ecc.ugm2.R;
import career.request.RetrofitFactory;
import career.request.TalentApi;

public class EventListFragment extends Fragment {
    RecyclerView recyclerView;
    EventAdapter adapter;
    RelativeLayout progressLayout, connectionLayout, emptyLayout;
    /**
     * reload replaces this list rather than clearing it, so anything holding the previous list
     * keeps the old events.
     */
    public static ArrayList<Event> events = new ArrayList<>();
    String errorMessage ="";
    TextView errorText;
    TalentApi apiService;
    Call<JsonObject> call;
    String url="";

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_event_hcs, viewGroup, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview) ;
        errorText = (TextView) view.findViewById(R.id.tv_error);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        progressLayout = (RelativeLayout) view.findViewById(R.id.rl_progres_bar);
        connectionLayout = (RelativeLayout) view.findViewById(R.id.rl_connection);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.rl_empty);
        return view;
    }

    /**
     * Called after parsing has added to the list handed to the adapter in reload; the notify makes
     * the RecyclerView rebind.
     */
    private void showContent() {
        adapter.notifyDataSetChanged();
        progressLayout.setVisibility(View.GONE);
    }

    private void showConnectionError(){
        progressLayout.setVisibility(View.GONE);
        connectionLayout.setVisibility(View.VISIBLE);
        // Adds the retry hint on a new line below the current errorMessage. The listener is set
        // again each time the panel is shown.
        errorText.setText(errorMessage+"\nKlik untuk mencoba lagi.");
        connectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap checks the text set by the last failure. The exact login-again text
                // leads to LogOutActivity and finishes the host activity; any other text starts a
                // new load.
                if(errorMessage.equals("Silakan untuk mengulangi login/masuk.")){
                    startActivity(new Intent(getActivity(), LogOutActivity.class));
                    getActivity().finish();
                } else {
                    reload();
                }
            }
        });
    }

    /**
     * Reuses the connection panel and its text view for the no-events message, and sets no click
     * listener of its own.
     */
    private void showEmptyState() {
        progressLayout.setVisibility(View.GONE);
        connectionLayout.setVisibility(View.VISIBLE);
        errorText.setText("Event ini masih belum tersedia");
    }

    private void reload(){
        // A new list rather than clear(), so a request still in flight keeps adding to the list it
        // captured, not this one.
        events = new ArrayList();
        progressLayout.setVisibility(View.VISIBLE);
        connectionLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        // The adapter is rebuilt around the new list before fetchEvents runs, so the parse fills
        // the list the RecyclerView now shows.
        adapter = new EventAdapter(getActivity(), events, recyclerView);
        recyclerView.setAdapter(adapter);
        fetchEvents();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load, run once the views from onCreateView exist.
        reload();
    }

    private void fetchEvents(){
        progressLayout.setVisibility(View.VISIBLE);
        // The list path constant is followed by a literal query value and then the member type id
        // as user_id.
        url = AppConstants.webBaseUrlSlash+ AppConstants.eventListPath+"8&user_id="+AppConstants.memberTypeId;
        // Uses the factory's timeout client, where EventDetailFragment uses createDefaultRetrofit
        // for registration.
        apiService  = RetrofitFactory.createTimeoutRetrofit().create(TalentApi.class);
        call         = apiService.fetchDetail(url);
        // Captures the list at request time. If reload runs before this answer arrives, the late
        // results go into the old list, not the new one.
        final ArrayList<Event> targetEvents = events;
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A null body on a successful response is treated like an HTTP error and reported
                // by status code through ErrorMessages.
                if(response.isSuccessful() && response.body()!=null){
                    try {
                        // Every field is read with getString or getJSONArray, which throw
                        // JSONException when a key is missing. Events added before that point stay
                        // in the list, and the error panel is shown.
                        JSONObject data = new JSONObject(response.body().toString());
                        JSONArray jsonArray = data.getJSONArray("data");
                        for(int i=0; i<jsonArray.length(); i++) {

                            Event local = new Event();
                            local.title = jsonArray.getJSONObject(i).getString( "title");
                            local.eventId = jsonArray.getJSONObject(i).getString( "event_id");
                            // For example, event_id "12" and cover_filename "a b.jpg" give the
                            // base URL plus "public/event/12/a%20b.jpg"; only spaces are escaped.
                            local.coverUrl = AppConstants.webBaseUrlSlash +"public/event/"+
                                    local.eventId +"/"+ jsonArray.getJSONObject(i).getString( "cover_filename").replace(" ", "%20");
                            local.categoryId = jsonArray.getJSONObject(i).getString( "cat_id");
                            String theme = jsonArray.getJSONObject(i).getString( "theme");
                            local.introduction = jsonArray.getJSONObject(i).getString( "introduction");
                            local.description = jsonArray.getJSONObject(i).getString( "description");
                            String bannerLink = AppConstants.webBaseUrlSlash +"public/event/"+
                                    local.eventId +"/"+ jsonArray.getJSONObject(i).getString( "banner_filename").replace(" ", "%20");
                            local.registeredEnable = jsonArray.getJSONObject(i).getString( "registered_enable");
                            String registeredType = jsonArray.getJSONObject(i).getString( "registered_type");
                            local.firstDate = jsonArray.getJSONObject(i).getString( "first_date");
                            String lastDate = jsonArray.getJSONObject(i).getString( "last_date");
                            local.isPast = jsonArray.getJSONObject(i).getString( "is_past");
                            String firstTime = jsonArray.getJSONObject(i).getString( "first_time");
                            local.isRegistered = jsonArray.getJSONObject(i).getString( "is_registered");
                            String enableFilter = jsonArray.getJSONObject(i).getString( "enable_filter");
                            // package_reward is either the string "false" or an object. getString
                            // returns an object's JSON text, so only the object case reaches
                            // getJSONObject, and its type and value are read into locals.
                            if(!jsonArray.getJSONObject(i).getString( "package_reward").equals("false")) {
                                String reward = jsonArray.getJSONObject(i).getJSONObject( "package_reward")
                                        .getString( "type");
                                String value = jsonArray.getJSONObject(i).getJSONObject( "package_reward")
                                        .getString( "value");
                            }

                            JSONArray batches = jsonArray.getJSONObject(i).getJSONArray( "batches");
                            for(int j=0; j<batches.length(); j++) {
                                EventBatch eventBatch = new EventBatch();
                                eventBatch.batchId = batches.getJSONObject(j).getString( "batch_id");
                                String batchName = batches.getJSONObject(j).getString( "batch_name");
                                String batchDate = batches.getJSONObject(j).getString( "batch_date");
                                eventBatch.price = batches.getJSONObject(j).getString( "batch_price");
                                eventBatch.registeredLimit = batches.getJSONObject(j).getString( "registered_limit");
                                eventBatch.registeredPaid = batches.getJSONObject(j).getString( "registered_paid");
                                // batch_time follows the same "false"-or-object pattern. Without
                                // times, both ends default to "00:00", which the detail page shows
                                // as "00:00 - 00:00".
                                if(!batches.getJSONObject(j).getString( "batch_time").equals("false")) {
                                    eventBatch.startTime = batches.getJSONObject(j).getJSONObject( "batch_time")
                                            .getString( "start");
                                    eventBatch.finishTime = batches.getJSONObject(j).getJSONObject( "batch_time")
                                            .getString( "finish");
                                } else {
                                    eventBatch.startTime = "00:00";
                                    eventBatch.finishTime = "00:00";
                                }
                                eventBatch.location = batches.getJSONObject(j).getString( "batch_location");
                                eventBatch.locationName = batches.getJSONObject(j).getString( "location_name");
                                eventBatch.locationAddress = batches.getJSONObject(j).getString( "location_address");

                                // Speakers from every batch are appended, in batch order, to the
                                // event's single speakers list rather than kept per batch.
                                JSONArray speakers = batches.getJSONObject(j).getJSONArray( "speakers");
                                for (int k=0; k<speakers.length(); k++) {
                                    EventSpeaker speakerz = new EventSpeaker();
                                    String id = speakers.getJSONObject(k).getString( "id");
                                    String publish = speakers.getJSONObject(k).getString( "publish");
                                    String batch_id = speakers.getJSONObject(k).getString( "batch_id");
                                    String user_id = speakers.getJSONObject(k).getString( "user_id");
                                    speakerz.speakerName = speakers.getJSONObject(k).getString( "speaker_name");
                                    String speakerPosition = speakers.getJSONObject(k).getString( "speaker_position");
                                    speakerz.sessionTitle = speakers.getJSONObject(k).getString( "session_title");
                                    String creation_date = speakers.getJSONObject(k).getString( "creation_date");
                                    String creation_id = speakers.getJSONObject(k).getString( "creation_id");
                                    String modifiedDate = speakers.getJSONObject(k).getString( "modified_date");
                                    String modifiedId = speakers.getJSONObject(k).getString( "modified_id");
                                    String updatedDate = speakers.getJSONObject(k).getString( "updated_date");
                                    local.speakers.add(speakerz);
                                }

                                local.batches. add(eventBatch);
                            }
                            // An event is added only after all its batches parse, so a
                            // JSONException never leaves a half-built event in the list.
                            targetEvents.add(local);
                        }

                        // An empty data array shows the no-events text; otherwise the adapter is
                        // notified and the loading panel hidden.
                        if(jsonArray.length() == 0) {
                            showEmptyState();
                        } else {
                            showContent();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        errorMessage = "Error Load JSON";
                        showConnectionError();
                        Log.i("Respon hcs", errorMessage);
                    }
                }else{
                    errorMessage= ErrorMessages.errorMessage(response.code());
                    showConnectionError();
                    Log.i( "Respon  hcs", errorMessage);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Any transport failure shows this fixed text, followed by the retry hint.
                errorMessage = "Time out, check your connection";
                showConnectionError();
                Log.i( "Respon", errorMessage);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
