/*
 * Shows the user's online counseling questions in a paged RecyclerView, filtered by a subject
 * spinner. onActivityCreated sets up the list and add button, reads the user id, then loadSubjects
 * fetches the subjects; on success setupSpinner builds the spinner and starts the first resetList
 * plus loadQuestions. Each loadQuestions call fetches one page, appends it to the items list and
 * parallel field lists, and stores paging data from _meta and _links; the adapter's load-more
 * listener calls it again with nextUrl until page passes pageCount. The call field holds only the
 * latest request, which resetList and onDestroyView cancel, and each callback returns early when
 * its call was cancelled.
 */
package app.schedule2;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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

import app.schedule.QuestionAdapter;
import app.util.AppConstants;
import app.util.ErrorMessages;
import app.util.OnLoadMoreListener;

import model.CounselingItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import swv.ecc.ugm2.LogOutActivity;
import swv.ecc.ugm2.R;
import swv.ecc.ugm2.counseling.CounselingOnlineAddActivity;
import career.request.RetrofitFactory;
import career.request.TalentApi;

public class MyQuestionCounselingFragment extends Fragment{

    TextView errorText;
    /**
     * Holds only the most recent request; loadSubjects and loadQuestions both overwrite it, so
     * cancelling in resetList or onDestroyView affects only the latest one.
     */
    Call<JsonObject> call;
    TalentApi apiService;

    Spinner categorySpinner;
    /**
     * currentUrl is the URL of the last request built; selfUrl and lastUrl are filled from the
     * response's _links.
     */
    String selfUrl, currentUrl = "", lastUrl;
    RecyclerView recyclerView;
    ProgressDialog progressDialog;
    String errorMessage;
    RelativeLayout progressLayout, connectionLayout, addButton;
    TextView emptyText;

    /**
     * Parallel lists: spinner position i maps to subjectIds.get(i), and index 0 holds id "0",
     * added by loadSubjects, which loadQuestions treats as no subject filter.
     */
    ArrayList<String> subjectIds = new ArrayList<>(),
            subjectNames = new ArrayList<>();
    ArrayList<Integer> subjectIdList = new ArrayList<>();
    /**
     * Per-question values appended alongside items in onResponse; resetList swaps every one of
     * them for a new empty list.
     */
    ArrayList<String> userIds = new ArrayList<>(),
            creationDates = new ArrayList<>(),
            modifiedDates = new ArrayList<>(),
            modifiedIds = new ArrayList<>(),
            subjectNameList = new ArrayList<>(),
            postedDates = new ArrayList<>(),
            questions = new ArrayList<>();

    ArrayAdapter<String> spinnerAdapter = null;
    int selectedSubjectPosition = 0;
    ArrayList<Integer> consultationIds = new ArrayList<>();
    /**
     * While true, the next spinner selection is consumed without reloading, so a selection
     * callback after the adapter is set does not start a second load on top of setupSpinner's own.
     */
    Boolean ignoreSpinnerSelection = true;
    /**
     * page is the next page number to request: 1 after resetList, incremented after each
     * successful page.
     */
    int userId = 1, pageLimit = 10, page=1;
    String nextUrl = "";
    /**
     * Paging values copied from the response's _meta; pageCount starts at 1 so the load-more check
     * has a value before any response arrives.
     */
    int totalCount = 1, pageCount=1, perPage, currentPage = 1;


    /**
     * isFirstLoad picks between building the URL from the filters and following nextUrl;
     * isLoadingMore marks that a null progress row sits at the end of items and must go before new
     * rows are appended.
     */
    Boolean isFirstLoad                                 = true;
    Boolean isLoadingMore                               = false;
    List<CounselingItem> items                   = new ArrayList<>();
    QuestionAdapter adapter;
    /**
     * Set by the add button so that returning from the add screen reloads the list in onResume.
     */
    Boolean reloadNeeded = false;

    /**
     * The click listener is replaced on each call; if errorMessage equals the re-login message it
     * opens LogOutActivity and finishes the host activity, otherwise it restarts from page 1 with
     * the current filter.
     */
    private void showConnectionError() {
        connectionLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        errorText.setText(errorMessage + "\n" + "Klik untuk mencoba lagi.");
        connectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (errorMessage.equals("Silakan untuk mengulangi login/masuk.")) {
                    startActivity(new Intent(getActivity(), LogOutActivity.class));
                    getActivity().finish();
                } else {
                    connectionLayout.setVisibility(View.GONE);
                    resetList();
                    loadQuestions(adapter);
                }
            }
        });
    }

    /**
     * Makes fresh lists instead of clearing the old ones, and binds a new adapter to the new items
     * list. Any request still in flight is cancelled first.
     */
    private void resetList() {
        // Cancelling first keeps a late response for the old filter from appending to the new
        // lists, because the callbacks return when their call is cancelled.
        if (call != null) call.cancel();
        page = 1;
        isFirstLoad = true;

        // New list objects matter for the delayed load-more runnable: it compares the list it
        // captured against the items field to tell that a reset happened in between.
        consultationIds = new ArrayList<>();
        questions = new ArrayList<>();
        userIds = new ArrayList<>();
        creationDates = new ArrayList<>();
        modifiedDates = new ArrayList<>();
        modifiedIds = new ArrayList<>();
        subjectIdList = new ArrayList<>();
        subjectNameList = new ArrayList<>();
        postedDates = new ArrayList<>();
        items = new ArrayList<CounselingItem>();
        isLoadingMore = false;

        progressLayout.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        // A new adapter is bound to the new items list so the view stops showing the old rows.
        adapter = new QuestionAdapter(getActivity(), items, recyclerView);
        recyclerView.setAdapter(adapter);

        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.e("hint", "Load More");
                // Captured so the delayed runnable can tell whether resetList replaced items in
                // the meantime.
                final List<CounselingItem> loadItems = items;
                //add load more progress
                items.add(null);
                // The null entry acts as the progress row; while isFirstLoad is still true the
                // insert is not announced to the adapter.
                if (!isFirstLoad)
                    adapter.notifyItemInserted(items.size() - 1);

                final Handler handler = new Handler();
                // After 1500 ms the runnable either removes the progress row when past the last
                // page or starts the next request.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("haint", "Load More 2");
                        // A replaced list means this runnable is stale, so it returns without
                        // touching the new list or its adapter.
                        if (loadItems != items) return;

                        // Example: with pageCount 2, after two successful pages page is 3, 3 > 2,
                        // so the progress row is removed and no request is made.
                        if(page>pageCount) {
                            //remove progress item
                            items.remove(items.size() - 1);
                            adapter.notifyItemRemoved(items.size());
                        }
                        else {
                            // Tells onResponse to drop the trailing null progress row before
                            // appending the new page.
                            isLoadingMore = true;
                            loadQuestions(adapter);
                        }
                        Log.i("Response tes",items.size()+"_"+totalCount);

                    }
                }, 1500);
            }
        });
    }

    private void setupSpinner(){
        // The adapter wraps the subjectNames list, so spinner positions line up with subjectIds.
        spinnerAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, subjectNames);
        categorySpinner.setAdapter(spinnerAdapter);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.getSelectedItemPosition();

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long
                    l) {
                // Stored before any reload because loadQuestions reads it to choose the subject_id
                // parameter.
                selectedSubjectPosition = i;
                if(!ignoreSpinnerSelection){
                    resetList();
                    loadQuestions(adapter);
                }else{
                    ignoreSpinnerSelection = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                selectedSubjectPosition = 0;
            }
        });

        // The first load starts here, only once subjects exist, since loadQuestions reads
        // subjectIds for a non-zero position.
        resetList();
        loadQuestions(adapter);

    }

    private void loadUserId(){
        // Integer.parseInt throws NumberFormatException if memberTypeId is not a whole number; the
        // flag is re-armed so the first spinner callback after setup is swallowed.
        userId = Integer.parseInt(AppConstants.memberTypeId);
        ignoreSpinnerSelection = true;
    }

    private void loadQuestions(final QuestionAdapter adapter){

        // Example for the first page: pageLimit 10, userId 5, position 0 gives
        // "?limit=10&user_id=5&page=1"; a non-zero position adds "&subject_id=" plus that
        // subject's id.
        if(isFirstLoad){
            if(selectedSubjectPosition == 0){
                currentUrl = AppConstants.webBaseUrlSlash
                        + AppConstants.onlineAdminPath
                        + "?limit=" + pageLimit
                        + "&user_id=" + userId
                        + "&page=" + page;
            }else{
                currentUrl = AppConstants.webBaseUrlSlash
                        + AppConstants.onlineAdminPath
                        + "?limit=" + pageLimit
                        + "&user_id=" + userId
                        + "&subject_id=" + subjectIds.get(selectedSubjectPosition)
                        + "&page=" + page;
            }
        }else {
            // nextUrl only changes when more pages remain, so the page > pageCount guard in the
            // load-more runnable is what stops requests after the last page.
            currentUrl = nextUrl;
        }
        Log.i("Response tes","Run Load Data"+currentUrl);
        // A new Retrofit service is built for each request, and fetchDetail receives the full URL.
        apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        call = apiService.fetchDetail(currentUrl);

        call.enqueue(new Callback<JsonObject>() {

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Cancelled calls come from resetList or onDestroyView; returning keeps them from
                // touching a replaced list or destroyed views.
                if (call.isCanceled()) return;
                errorMessage = "Time out, check your connection";
                showConnectionError();
                Log.i("Respon", errorMessage);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (call.isCanceled()) return;
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // notifyItemRemoved gets the new size, which is the index the removed
                        // progress row held; the field adapter is the one that received that row.
                        if(isLoadingMore){
                            //remove progress item
                            items.remove(items.size() - 1);
                            MyQuestionCounselingFragment.this.adapter.notifyItemRemoved(items.size());
                            isLoadingMore = false;
                        }

                        // The Gson body is turned back into text and parsed with org.json; a
                        // missing key or wrong type throws JSONException, which falls through to
                        // the retry layout.
                        JSONObject parentObject = new JSONObject(response.body().toString());
                        JSONArray parentArray = parentObject.getJSONArray("items");

                        // Each JSON row is appended to the parallel lists and also wrapped as a
                        // CounselingItem for the adapter.
                        for(int i=0; i < parentArray.length(); i++) {
                            consultationIds.add(parentArray.getJSONObject(i).getInt("consultation_id"));
                            questions.add(parentArray.getJSONObject(i).getString("question"));
                            userIds.add(parentArray.getJSONObject(i).getString("user_id"));
                            creationDates.add(parentArray.getJSONObject(i).getString("creation_date"));
                            modifiedDates.add(parentArray.getJSONObject(i).getString("modified_date"));
                            modifiedIds.add(parentArray.getJSONObject(i).getString("modified_id"));
                            subjectIdList.add(parentArray.getJSONObject(i).getInt("subject_id"));
                            subjectNameList.add(parentArray.getJSONObject(i).getString("subject_name"));
                            postedDates.add(parentArray.getJSONObject(i).getString("posted_date"));

                            CounselingItem item = new CounselingItem();
                            item.subject = parentArray.getJSONObject(i).getString("subject_name");
                            item.postedDate = "Posted : "+parentArray.getJSONObject(i).getString("posted_date");
                            item.question = parentArray.getJSONObject(i).getString("question");
                            item.counselingId = parentArray.getJSONObject(i).getInt("consultation_id")+"";
                            item.isOnline = true;

                            items.add(item);
                        }

                        // These _meta values drive paging: pageCount bounds load-more, and
                        // currentPage decides whether next links are read.
                        totalCount = parentObject.getJSONObject("_meta").getInt("totalCount");
                        pageCount = parentObject.getJSONObject("_meta").getInt("pageCount");
                        currentPage = parentObject.getJSONObject("_meta").getInt("currentPage");
                        perPage = parentObject.getJSONObject("_meta").getInt("perPage");

                        // The empty message is shown only when the first page has no rows; later
                        // pages never change it.
                        if(isFirstLoad) {
                            if(items.size()==0)
                                emptyText.setVisibility(View.VISIBLE);
                            isFirstLoad=false;
                            progressLayout.setVisibility(View.GONE);
                            connectionLayout.setVisibility(View.GONE);
                        }

                        adapter.notifyDataSetChanged();
                        // setLoaded is called after every successful page, following the full data
                        // refresh.
                        adapter.setLoaded();

                        selfUrl = parentObject.getJSONObject("_links").getJSONObject("self").getString("href");

                        // Example: pageCount 3, currentPage 1 reads the next and last links; at
                        // currentPage 3 they are skipped and nextUrl keeps its previous value.
                        if (pageCount>1 && pageCount != currentPage) {
                            nextUrl = parentObject.getJSONObject("_links").getJSONObject("next").getString("href");
                            lastUrl = parentObject.getJSONObject("_links").getJSONObject("last").getString("href");
                        }

                        // Counts pages received, so after n successful pages page is n + 1.
                        page++;
                        Log.i("Response tes"," sukses ini "+items.size());
                        // Returning here skips showConnectionError below; JSON errors and
                        // unsuccessful responses fall through to it.
                        return;

                    } catch (JSONException e) {
                        e.printStackTrace();
                        errorMessage = "Error Load JSON";
                        Log.i("Respon", errorMessage);
                    }
                } else {
                    // The HTTP status code is turned into the text shown on the retry layout.
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Log.i("Respon List Test Com", errorMessage);
                }
                showConnectionError();
            }
        });

    }

    /**
     * On failure only a toast appears: the spinner and list are never set up and there is no retry
     * layout for this request.
     */
    private void loadSubjects(){

        // Fresh lists, starting with the id "0" entry at position 0, which loadQuestions treats as
        // no subject filter.
        subjectIds = new ArrayList<String>();
        subjectNames = new ArrayList<String>();

        subjectIds.add("0");
        subjectNames.add("Semua Topik");

        currentUrl = AppConstants.webBaseUrlSlash + AppConstants.onlineSubjectsPath;
        apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        // A modal dialog whose last argument makes it non-cancelable; it is dismissed in both
        // callbacks and in onDestroyView.
        progressDialog = ProgressDialog.show(getActivity(), "", "Please Wait ...", true, false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        });
        // Overwrites call too, so onDestroyView can cancel the subject request.
        call = apiService.fetchDetail(currentUrl);

        call.enqueue(new Callback<JsonObject>() {

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (call.isCanceled()) return;
                progressDialog.dismiss();
                errorMessage = "Time out, check your connection";
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon", errorMessage);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (call.isCanceled()) return;
                if (response.isSuccessful() && response.body() != null) {
                    try {

                        JSONObject parentObject = new JSONObject(response.body().toString());
                        JSONArray parentArray = parentObject.getJSONArray("data");

                        for(int i=0; i < parentArray.length(); i++) {
                            // Rows whose subject_name is the text "null" are skipped for both
                            // lists, keeping spinner positions and subjectIds aligned.
                            if(parentArray.getJSONObject(i).getString("subject_name").equals("null"))
                                continue;
                            subjectIds.add(parentArray.getJSONObject(i).getString("subject_id"));
                            subjectNames.add(parentArray.getJSONObject(i).getString("subject_name"));
                        }

                        // The spinner is built only after both lists are complete and the response
                        // parsed without error.
                        setupSpinner();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        errorMessage = "Error Load JSON";
                        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                        Log.i("Respon", errorMessage);
                    }
                } else {
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                    Log.i("Respon List Test Com", errorMessage);
                }
                // Dismissed on the success path and after JSON or HTTP errors alike.
                progressDialog.dismiss();
            }
        });

    }

    @Override
    public void onDestroyView() {
        // Cancelling before the view is destroyed makes pending callbacks return early instead of
        // touching dead views.
        if (call != null) call.cancel();
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroyView();
    }

    public MyQuestionCounselingFragment()
    {
        // Required empty public constructor
    }

    /**
     * Only looks up views here; listeners and loading wait for onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_myquestion_counseling, container, false);

        categorySpinner = view.findViewById(R.id.spinCat);
        recyclerView = view.findViewById(R.id.recycleView);
        progressLayout =  view.findViewById(R.id.rl_progres_bar_1);
        connectionLayout =  view.findViewById(R.id.rl_connection_1);
        emptyText = view.findViewById(R.id.tv_empty);
        emptyText.setVisibility(View.GONE);
        addButton = view.findViewById(R.id.btnStart);
        errorText = view.findViewById(R.id.tv_error);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // True only after the add button was used, so the list reloads from page 1 with the
        // current filter on return.
        if(reloadNeeded) {
            Log.i("Respon Reload", "atas my quest");
            resetList();
            loadQuestions(adapter);
            reloadNeeded = false;
        }
        else {
            Log.i("Respon Reload", "bawah my quest");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The retry layout stays hidden until a request fails.
        connectionLayout.setVisibility(View.GONE);

        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new
                LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new
                DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);

        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.line_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadNeeded = true;
                // Passes the subject lists and the selected spinner position to the add screen,
                // with "status" set to false.
                startActivity(new Intent(getActivity(), CounselingOnlineAddActivity.class)
                        .putExtra("id", subjectIds)
                        .putExtra("name", subjectNames)
                        .putExtra("position", selectedSubjectPosition)
                        .putExtra("status", false)
                );
            }
        });

        // userId must be set before loadSubjects, whose success path reaches loadQuestions through
        // setupSpinner.
        loadUserId();
        loadSubjects();
    }

}
