/*
 * Fetches a schedule from a URL built from AppConstants and shows it as ConsultationItem rows in a
 * RecyclerView. A parent pager calls onSelected, which runs resetData (fresh lists, a fresh
 * adapter, progress panel shown) and then loadSchedule, which cancels any earlier request and
 * enqueues a new one. The response callback either fills items and shows the content panel, shows
 * the empty panel, or calls showError, whose panel click either opens LogOutActivity or repeats
 * resetData and loadSchedule. onActivityCreated configures the RecyclerView once, and the four
 * RelativeLayouts act as panels of which each finished load leaves one in front.
 */
package app.schedule2;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import model.ConsultationItem;
import app.schedule.CounselingCancelAdapter;
import app.util.AppConstants;
import app.util.DateUtils;
import app.util.ErrorMessages;
import app.util.LoadListener;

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

public class RegularScheduleFragment extends Fragment implements LoadListener {

    String requestUrl = "";
    TalentApi apiService;
    /**
     * The request in flight, kept so that a new load or the teardown of the view can cancel it.
     */
    Call<JsonObject> call ;

    TextView errorText;
    /**
     * Content, empty, progress and error panels; resetData hides all but progress, and each
     * outcome of a load then shows one of the others.
     */
    RelativeLayout contentLayout,emptyLayout,progressLayout,connectionLayout;
    RecyclerView recyclerView ;
    CounselingCancelAdapter adapter ;

    /**
     * String lists indexed like the response array; loadSchedule appends to statuses, orderIds,
     * subjects, consultationStatuses, consultationIds and dates, and resetData replaces every one
     * of them before each load.
     */
    ArrayList<String> statuses = new ArrayList<>();
    ArrayList<String> info = new ArrayList<>();
    ArrayList<String> subjects = new ArrayList<>();
    ArrayList<String> streamings = new ArrayList<>();
    ArrayList<String> consultationHours = new ArrayList<>();
    ArrayList<String> consultationNotes = new ArrayList<>();
    ArrayList<String> consultationStatuses = new ArrayList<>();
    ArrayList<String> consultationIds = new ArrayList<>();
    ArrayList<String> careerCounselorIds = new ArrayList<>();
    ArrayList<String> dates = new ArrayList<>();
    ArrayList<String> dies = new ArrayList<>();
    ArrayList<String> months = new ArrayList<>();
    ArrayList<String> times = new ArrayList<>();
    ArrayList<String> times2 = new ArrayList<>();
    ArrayList<String> h = new ArrayList<>();
    ArrayList<String> wb = new ArrayList<>();
    ArrayList<String> cleanDates = new ArrayList<>();
    ArrayList<String> orderIds = new ArrayList<>();

    /**
     * Rows shown by the adapter; resetData creates a new list and a new adapter over it, and
     * loadSchedule appends to that same list object.
     */
    List<ConsultationItem> items = new ArrayList<>();

    /**
     * Set on every failure path before showError reads it; its text also decides whether a click
     * on the error panel logs out or retries.
     */
    String errorMessage ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View v = inflater.inflate(R.layout.fragment_offline_my_schedule, container, false);

        contentLayout = v.findViewById(R.id.rl_content_my);
        emptyLayout = v.findViewById(R.id.rl_empty_data);
        progressLayout = v.findViewById(R.id.rl_progres_bar_my);
        connectionLayout = v.findViewById(R.id.rl_connection_my);
        recyclerView = v.findViewById(R.id.recycleViewMy);

        errorText = v.findViewById(R.id.tv_error);

        return v;
    }

    @Override
    public void onDeselected() {

    }

    @Override
    public void onSelected() {
        // Runs each time the parent pager makes this page current, so every selection discards
        // earlier rows and fetches again.
        resetData();
        loadSchedule();
    }

    /**
     * Uses the views found in onCreateView, so it must not run before them.
     */
    private void resetData(){
        statuses = new ArrayList<>();
        info = new ArrayList<>();
        subjects = new ArrayList<>();
        streamings = new ArrayList<>();
        consultationHours = new ArrayList<>();
        consultationNotes = new ArrayList<>();
        consultationStatuses = new ArrayList<>();
        consultationIds = new ArrayList<>();
        careerCounselorIds = new ArrayList<>();
        dates = new ArrayList<>();
        dies = new ArrayList<>();
        months = new ArrayList<>();
        times = new ArrayList<>();
        times2 = new ArrayList<>();
        h = new ArrayList<>();
        wb = new ArrayList<>();
        cleanDates = new ArrayList<>();
        orderIds = new ArrayList<>();
        items = new ArrayList<>();

        contentLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        connectionLayout.setVisibility(View.GONE);

        // The adapter is rebuilt over the new items list on each reset, so rows from an earlier
        // load never remain on screen.
        adapter = new CounselingCancelAdapter(getActivity(),items);
        recyclerView.setAdapter(adapter);
        // The list stays hidden until a successful parse makes it visible.
        recyclerView.setVisibility(View.GONE);

    }


    private void showError(){

        // Only the error and progress panels change here; content and empty were already hidden by
        // resetData before the load.
        connectionLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);

        String text = errorMessage +"\nKlik untuk mencoba lagi." ;
        errorText.setText(text);

        // Each call replaces the previous click listener, so only the newest errorMessage decides
        // what a click does.
        connectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               Log.i("Response My Schedule","my scedule");

                // Only an exact match with this text opens LogOutActivity and closes the current
                // activity; any other message, such as "Error Load JSON" or the timeout text,
                // resets the data and loads again.
                if(errorMessage.equals("Silakan untuk mengulangi login/masuk.")){
                    Intent intent = new Intent(getActivity(), LogOutActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }else {
                    connectionLayout.setVisibility(View.GONE);
                    resetData();
                    loadSchedule();
                }
            }
        });
    }

    private void loadSchedule(){

        // Cancelling the earlier call keeps its response from being parsed into lists that
        // resetData has just replaced; onFailure ignores the cancelled call through isCanceled.
        if (call != null) {
            call.cancel();
        }
        // The URL ends with AppConstants.memberTypeId, the same value each item later receives
        // through setType.
        requestUrl = AppConstants.webBaseUrlSlash+AppConstants.liveUserSchedulePath+AppConstants.memberTypeId;
        // A new Retrofit service is built on every load, with 2 passed as the timeout argument.
        apiService = RetrofitFactory.createRetrofitWithTimeout(2).create(TalentApi.class);
        call = apiService.fetchDetail(requestUrl);
        Log.i("Response My Schedule","_"+requestUrl);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                // A successful status with a null body takes the else branch and is reported by
                // its HTTP code.
                if (response.isSuccessful() && response.body() != null){

                    Log.i("Response tes", "bawah" + response.body().toString());

                    try {
                        // The Gson body is turned back into text and parsed again with org.json.
                        JSONObject arr = new JSONObject(response.body().toString());

                        // An array under "data" means there is no schedule to show
                        if (arr.optJSONArray("data") != null){

                            contentLayout.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            progressLayout.setVisibility(View.GONE);
                            connectionLayout.setVisibility(View.GONE);

                        }else {

                            // When data is an object it must hold a "regular" array; a missing key
                            // or another type throws JSONException and ends at the error panel. An
                            // empty "regular" array still reaches the content panel, with no rows.
                            JSONArray array = arr.getJSONObject("data").getJSONArray("regular");

                            Log.i("Response my live", "bawah" + array.length());

                            // i indexes both the response array and the string lists; this holds
                            // because resetData emptied the lists, which is what lets dates.get(i)
                            // read the date added just above.
                            for (int i = 0; i < array.length(); i++) {

                                statuses.add(array.getJSONObject(i).getString("status"));
                                orderIds.add(array.getJSONObject(i).getString("order_id"));
                                subjects.add(array.getJSONObject(i).getString("subject"));
                                // org.json's getString returns the text "null" for a JSON null,
                                // which is stored as "0" here; setResponse below reads the raw
                                // field again and so receives "null".
                                if(array.getJSONObject(i).getString("consultation_status").equals("null")){
                                    consultationStatuses.add("0");
                                }else {
                                    consultationStatuses.add(array.getJSONObject(i).getString("consultation_status"));
                                }
                                consultationIds.add(array.getJSONObject(i).getString("consultation_id"));
                                dates.add(array.getJSONObject(i).getString("consultation_date"));


                                // consultation_date needs a date and a time separated by a space,
                                // with the hour first. Without a space, splitDate[1] throws
                                // ArrayIndexOutOfBoundsException, which leads to the error panel
                                // like a JSONException.
                                String[] splitDate = dates.get(i).split(" ");
                                String splitTime[] = splitDate[1].split(":");
                                // Example: a time of 13:30:00 gives splitTime[0] = "13", wib = 14
                                // and the label "13:00 - 14:00 WIB"; minutes are dropped, an hour
                                // of 23 ends at "24:00", and "09" becomes "09:00 - 10:00 WIB"
                                // because the start keeps the text while the end uses the parsed
                                // int.
                                int wib = Integer.parseInt(splitTime[0])+1;

                                ConsultationItem item = new ConsultationItem();
                                // Icon, D and H all come from the date part before the space,
                                // handed to DateUtils unchanged.
                                item.setIcon(DateUtils.dayName(splitDate[0]));
                                item.setD(DateUtils.shortDate(splitDate[0]));
                                item.setH(splitDate[0]);
                                item.setA(splitTime[0]+":00 - "+wib+":00 WIB");


                                item.setStatus(array.getJSONObject(i).getString("status"));
                                item.setB(array.getJSONObject(i).getString("consultation_id"));
                                item.setType(AppConstants.memberTypeId);
                                item.setJudul(array.getJSONObject(i).getString("subject"));
                                item.setOrder_id(array.getJSONObject(i).getString("order_id"));
                                item.setResponse(array.getJSONObject(i).getString("consultation_status"));

                                items.add(item);

                            }

                            recyclerView.setVisibility(View.VISIBLE);

                            // The adapter was built over items in resetData, so one notification
                            // after the loop shows every row added above.
                            adapter.notifyDataSetChanged();

                            contentLayout.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                            progressLayout.setVisibility(View.GONE);
                            connectionLayout.setVisibility(View.GONE);
                        }
                        // Returning here skips showError, which only the parse error and
                        // non-success paths reach.
                        return;

                    } catch (JSONException | ArrayIndexOutOfBoundsException | NumberFormatException e) {
                        // Also reached when consultation_date has no space or an hour that is not
                        // a number; rows added before the failure stay in items until the next
                        // resetData.
                        e.printStackTrace();
                        errorMessage = "Error Load JSON";
                        Toast.makeText(getActivity(),errorMessage, Toast.LENGTH_SHORT).show();
                        Log.i("Respon",errorMessage);
                    }

                }else {

                    int responseCode = response.code();
                    // ErrorMessages turns the HTTP status code into the text shown here and later
                    // compared in the error panel's click handler.
                    errorMessage = ErrorMessages.errorMessage(responseCode);
                    Toast.makeText(getActivity(),errorMessage, Toast.LENGTH_SHORT).show();
                    Log.i("Respon List Test Com", errorMessage);
                }
                showError();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                // Cancellation comes from loadSchedule or onDestroyView; returning keeps it from
                // showing the timeout message or touching the views.
                if (call.isCanceled()) {
                    return;
                }
                // Every failure that is not a cancellation gets this text, whatever its cause.
                errorMessage = "Time out, check your connection";
                Toast.makeText(getActivity(),errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon", call.toString());
                showError();
            }
        });

    }

    @Override
    public void onDestroyView() {
        // Cancelling before the view is torn down keeps the callbacks from updating views of a
        // destroyed layout.
        if (call != null) {
            call.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Layout manager and divider are set once, after onCreateView has found recyclerView; the
        // adapter itself is replaced on each load by resetData.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.line_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);

    }
}
