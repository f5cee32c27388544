/*
 * Shows one tab of buddy search results: it reads the search text from the hosting activity's
 * static input, posts a paged search through the Retrofit talent API and fills a shared list of
 * Talent items, fifteen per page. The tab index from the arguments picks a filter key in onCreate,
 * and onActivityCreated calls setupList, which asks for the first page. Each later page comes from
 * the adapter's load-more callback. The active flag separates the first load, whose errors show a
 * retry layout, from later pages, whose failures are rolled back quietly.
 */
package app.buddy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import app.util.AppConstants;
import app.util.ErrorMessages;
import app.util.OnLoadMoreListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import swv.ecc.ugm2.LogOutActivity;
import swv.ecc.ugm2.R;
import swv.ecc.ugm2.careerbuddy.talent.TalentFindBuddyRevActivity;
import career.request.RetrofitFactory;
import career.request.TalentApi;
import career.request.TalentSearchRequest;
import talent.buddy.TalentBuddyAdapter;
import talent.buddy.TalentBuddyAdapter2;
import model.Talent;

public class BuddySearchFragment extends Fragment {
    RecyclerView recyclerView;
    TalentBuddyAdapter buddyAdapter;
    TalentBuddyAdapter2 loadMoreAdapter;

    RelativeLayout connectionLayout, progressLayout, emptyLayout, listLayout;

    TextView errorText, emptyText;

    TalentApi buddyApi;
    Call<JsonObject> request;

    /**
     * Tab position from the "pos" argument; it indexes filterOptions, and only values 0 to 4 have
     * a static id list in AppConstants.
     */
    int filterIndex = 0;
    String[] filterOptions;

    List<Talent> buddies = new ArrayList<>();
    /**
     * filterValue holds the filter the server sent back last; once active is false it replaces the
     * tab's own key in each request.
     */
    String errorMessage = "", keyword = "", url = "", emptyMessage = "", filterValue = "";
    /**
     * offset is the index of the first item asked for; each scroll page adds limit, so pages start
     * at 0, 15, 30 and so on.
     */
    int offset = 0, limit = 15;
    /**
     * active stays true until the first page is shown; while true, errors show the retry layout
     * and requests use the tab's own filter key.
     */
    Boolean found, active = true;

    /**
     * Last server message; the load-more callback fetches another page only while it equals this
     * starting value, so paging is allowed until a response says otherwise.
     */
    String message = "data ditemukan";



    /**
     * Clears active so later pages count as background loads, then shows the list. The empty
     * layout appears only when the stored server message equals the exact string tested here.
     */
    private void showResults() {
        active = false;
        progressLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);
        if (emptyMessage.equals("data tidak ditemukan")) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText(emptyMessage);
        }
    }

    private void showRetry() {
        connectionLayout.setVisibility(View.VISIBLE);
        errorText.setText(errorMessage + "\nKlik untuk mencoba lagi.");
        progressLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.GONE);
        connectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This exact error text sends the user to LogOutActivity and closes the host
                // activity; any other error reloads the first page.
                if (errorMessage.equals("Silakan untuk mengulangi login/masuk.")) {
                    startActivity(new Intent(getActivity(), LogOutActivity.class));
                    getActivity().finish();
                } else {
                    connectionLayout.setVisibility(View.GONE); //KARENA ADA KLIK, UPDATE LAYOUT ULANG.
                    setupList();
                }
            }
        });
    }

    /**
     * Starts over from the first page: a new list, a cleared id list for this tab, the progress
     * layout, a new load-more adapter and offset 0. It runs on creation and on each retry click.
     */
    private void setupList() {
        buddies = new ArrayList<>();
        switch (filterIndex) {
            case 0:
                AppConstants.buddyIdsTab0 = new ArrayList<>();
                break;
            case 1:
                AppConstants.buddyIdsTab1 = new ArrayList<>();
                break;
            case 2:
                AppConstants.buddyIdsTab2 = new ArrayList<>();
                break;
            case 3:
                AppConstants.buddyIdsTab3 = new ArrayList<>();
                break;
            case 4:
                AppConstants.buddyIdsTab4 = new ArrayList<>();
                break;
        }

        connectionLayout.setVisibility(View.GONE);

        progressLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.GONE);

        buddyAdapter = new TalentBuddyAdapter(getActivity(), buddies);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(buddyAdapter);

        //loadMoreBuddy
        offset = 0;
        loadMoreAdapter = new TalentBuddyAdapter2(getActivity(), buddies, recyclerView);
        recyclerView.setAdapter(loadMoreAdapter);
        loadBuddies(offset, false, loadMoreAdapter);

        loadMoreAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.e("haint", "Load More");

                // A null item is the loading row at the end; it is taken out before the next page
                // is appended.
                buddies.add(null);
                loadMoreAdapter.notifyItemInserted(buddies.size() - 1);

                // A page is fetched only while the last response carried the starting message,
                // after a one second delay; otherwise the loading row is removed at once.
                if (message.equals("data ditemukan")) {
                    //Load data
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("haint", "Load More 2");

                            buddies.remove(buddies.size() - 1);
                            // After removal the size equals the removed row's position, e.g. 16
                            // items with the loading row at 15 leave size 15.
                            loadMoreAdapter.notifyItemRemoved(buddies.size());

                            // Moves the field, not a parameter; with limit 15 the second page asks
                            // from 15.
                            offset += limit;
                            loadBuddies(offset, true, loadMoreAdapter);
                        }
                    }, 1000);
                } else {
                    buddies.remove(buddies.size() - 1);
                    loadMoreAdapter.notifyItemRemoved(buddies.size());
                }
            }
        });
    }

    /**
     * Posts one search page and adds the parsed rows to buddies from the Retrofit callback. The
     * offset parameter shadows the field, so the failure branch reaches the field through
     * BuddySearchFragment.this. The call is kept in request so onDestroyView can cancel it.
     */
    private void loadBuddies(int offset, boolean append, final TalentBuddyAdapter2 adapter) {
        // The search text comes from a static field of the hosting activity, which must be set
        // before any page loads.
        if (TalentFindBuddyRevActivity.searchInput.getText().toString().isEmpty())
            keyword = "";
        else
            keyword = TalentFindBuddyRevActivity.searchInput.getText().toString();
        url = AppConstants.webBaseUrlSlash + AppConstants.buddyListPath;

        Log.i("Respon", AppConstants.maxFieldLength + "-" + offset + "_" + url);
        String filter;
        // The first page uses the tab's key from filterOptions; later pages reuse the filter
        // returned by the server.
        if (active)
            filter = filterOptions[filterIndex];
        else
            filter = filterValue;

        // limit and offset go as strings, e.g. "15" and "30" for the third page.
        TalentSearchRequest talentSearchRequest = new TalentSearchRequest(keyword, filter, limit + "", offset + "", AppConstants.maxFieldLength);

        buddyApi = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);

        request = buddyApi.postTalentSearch(url, talentSearchRequest);

        request.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Only onDestroyView cancels the call here, so this skips all view work once the
                // views are gone.
                if (call.isCanceled()) return;
                errorMessage = "Time out, check your connection";
                Log.i("Respon", "Time out, check your connection");
                if (active) {
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                    showRetry();
                } else {
                    // a later page is asked again on the next scroll
                    adapter.resetLoading();
                    // e.g. a failed page at 30 puts offset back to 15, so onLoadMore steps it to
                    // 30 again.
                    BuddySearchFragment.this.offset -= limit;
                }
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.i("Data", response.body().toString());
                        try {
                            // The Gson body is turned into text and parsed again with org.json; a
                            // missing status, message, filter or row key throws JSONException and
                            // ends parsing there.
                            JSONObject obj = new JSONObject(response.body().toString());
                            String status;
                            status = obj.getString("status");
                            message = obj.getString("message");
                            filterValue = obj.getString("filter");
                            // Only this exact status counts as a hit; any other stores the server
                            // message for showResults to compare.
                            if (status.equals("pencarian berhasil")) {
                                found = true;
                                JSONArray categoriesJson = obj.getJSONArray("data");

                                for (int i = 0; i < categoriesJson.length(); i++) {
                                    Talent buddy = new Talent();
                                    buddy.buddyId = categoriesJson.getJSONObject(i).getString("buddy_id");
                                    buddy.name = categoriesJson.getJSONObject(i).getString("name");
                                    buddy.company = categoriesJson.getJSONObject(i).getString("company");
                                    buddy.position = categoriesJson.getJSONObject(i).getString("position");
                                    buddy.likes = "0";
                                    buddy.talents = categoriesJson.getJSONObject(i).getString("talents");
                                    // Photo paths are relative to the web base URL; spaces become
                                    // %20 so the joined string stays a usable URL.
                                    buddy.photoUrl = AppConstants.webBaseUrlSlash + categoriesJson.getJSONObject(i).getString("photo").replace(" ", "%20");
                                    buddy.status = categoriesJson.getJSONObject(i).getString("choosen");
                                    buddy.buddyTalentId = categoriesJson.getJSONObject(i).getString("buddy_talent_id");
                                    buddy.rating = categoriesJson.getJSONObject(i).getString("rate");
                                    buddy.filter = filterValue;

                                    // Each id is also recorded in this tab's static list, which
                                    // setupList cleared, so it follows the ids loaded into this
                                    // tab.
                                    switch (filterIndex) {
                                        case 0:
                                            AppConstants.buddyIdsTab0.add(buddy.buddyId);
                                            break;
                                        case 1:
                                            AppConstants.buddyIdsTab1.add(buddy.buddyId);
                                            break;
                                        case 2:
                                            AppConstants.buddyIdsTab2.add(buddy.buddyId);
                                            break;
                                        case 3:
                                            AppConstants.buddyIdsTab3.add(buddy.buddyId);
                                            break;
                                        case 4:
                                            AppConstants.buddyIdsTab4.add(buddy.buddyId);
                                            break;
                                    }

                                    buddies.add(buddy);
                                }


                            } else {
                                found = false;
                                emptyMessage = obj.getString("message");
                            }
                            // Runs for hits and misses alike, so the adapter redraws and leaves
                            // its loading state either way.
                            adapter.notifyDataSetChanged();
                            adapter.resetLoading();
                            // Only the first page switches layouts; later pages just extend the
                            // list already shown.
                            if (active)
                                showResults();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i("Respon", "Error Json");
                            if (active) {
                                Toast.makeText(getActivity(), "Error Load JSON", Toast.LENGTH_SHORT).show();
                                showRetry();

                            }

                        }

                    } else {
                        // A successful status with no body is mapped to a message by HTTP code,
                        // like a failed response.
                        errorMessage = ErrorMessages.errorMessage(response.code());

                        Log.i("Respon Error", "" + response.errorBody());
                        if (active) {
                            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                            showRetry();
                        }
                    }
                } else {
                    errorMessage = ErrorMessages.errorMessage(response.code());

                    Log.i("Respon Error", "" + response.errorBody().toString());
                    if (active) {
                        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                        showRetry();
                    }
                }
            }
        });
    }

    /**
     * Puts the tab position in the arguments bundle, which onCreate reads back as filterIndex.
     */
    public static BuddySearchFragment newInstance(int pos) {
        BuddySearchFragment f = new BuddySearchFragment();
        Bundle args = new Bundle();
        args.putInt("pos", pos);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_find_buddy_rev_layout, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerview);

        connectionLayout = (RelativeLayout) v.findViewById(R.id.rl_connection);
        progressLayout = (RelativeLayout) v.findViewById(R.id.rl_progres_bar);
        emptyLayout = (RelativeLayout) v.findViewById(R.id.rl_empty);
        listLayout = (RelativeLayout) v.findViewById(R.id.rl_recycleview);

        emptyText = (TextView) v.findViewById(R.id.tv_empty);
        errorText = (TextView) v.findViewById(R.id.tv_error);

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filterIndex = getArguments().getInt("pos", 0);
        // The host activity's static status picks the key set: this exact string chooses skill
        // keys, anything else major keys.
        if (TalentFindBuddyRevActivity.status.equals("karir"))
            filterOptions = AppConstants.skillTabKeys;
        else
            filterOptions = AppConstants.majorTabKeys;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // the list needs the views of onCreateView, which runs after onCreate
        setupList();
    }

    @Override
    public void onDestroyView() {
        // Cancelling makes onFailure return early, so no toast or layout change runs after the
        // views are gone.
        if (request != null) request.cancel();
        super.onDestroyView();
    }
}
