/*
 * Lists companies with open vacancies 15 at a time, from a list endpoint that returns the rows
 * plus a trailing entry with the row total. onCreateView configures the RecyclerView and calls
 * initList, which resets the state, creates a new adapter, requests offset 0 and registers the
 * load-more listener. Load-more adds a null placeholder; if rows remain, it waits 1 s, removes the
 * placeholder, steps offset by 15 and calls loadVacancies with loadMore true. When a later page
 * fails, undoLoadMore steps offset back, and the retry layout appears only for failures that
 * happen before the first page has loaded.
 */
package app.test;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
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

import java.util.ArrayList;

import model.Company;

import app.util.AppConstants;
import app.util.ErrorMessages;
import app.util.OnLoadMoreListener;
import app.util.RelativeTimeFormatter;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Response;

import swv.ecc.ugm2.LogOutActivity;
import swv.ecc.ugm2.R;
import career.request.RetrofitFactory;
import career.request.TalentApi;
import vacancy.adapter2.VacancyAdapter;

public class VacancyListFragment extends Fragment {

    ArrayList<Company> items;
    TextView errorText;
    RecyclerView recyclerView;
    VacancyAdapter adapter;
    RelativeLayout progressLayout;
    RelativeLayout connectionLayout;
    RelativeLayout emptyLayout;
    Call<com.google.gson.JsonArray> call;
    TalentApi apiService;
    /**
     * Offset of the last page requested; it moves in steps of 15, matching the limit in the URL.
     */
    int offset = 0;
    /**
     * Replaced by row_total from every successfully parsed page.
     */
    int totalRows = 0;
    String url;
    /**
     * Cleared the first time an initial (not load-more) page is parsed; it decides whether errors
     * show the retry layout.
     */
    boolean isFirstLoad = true;
    String errorMessage = "";


    public VacancyListFragment() {
        // Required empty public constructor
    }

    /**
     * The retry tap calls initList, which rebuilds the list and reloads from offset 0.
     */
    private void showError() {
        progressLayout.setVisibility(View.GONE);
        connectionLayout.setVisibility(View.VISIBLE);
        errorText.setText(errorMessage + "\nKlik untuk mencoba lagi.");
        connectionLayout.setOnClickListener(new View.OnClickListener() {  //connection error pada user ketika mau enable kembali
            @Override
            public void onClick(View v) {
                // Only this exact message logs the user out; any other message rebuilds the list.
                if (errorMessage.equals("Silakan untuk mengulangi login/masuk.")) {
                    Intent intent = new Intent(getActivity(), LogOutActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    initList();
                }
            }
        });
    }



    // steps the offset back so the same page is requested on the next load-more
    private void undoLoadMore(VacancyAdapter adapter) {
        offset -= 15;
        // resetLoading lets the adapter fire load-more again for the same page.
        adapter.resetLoading();
    }

    //load list of vacancy WS
    private void loadVacancies(int offset, final boolean loadMore, final VacancyAdapter adapter) {
        // Uses the offset parameter rather than the field; the limit of 15 matches the step in
        // initList and undoLoadMore.
        url = AppConstants.apiBaseUrl + "vacancy/api/list/is_mobile/1/offset/" + offset + "/limit/15/is_closed/0/search/0";
        Log.i("Respon", "vacancy_"+url);

        apiService = RetrofitFactory.createTimeoutRetrofit().create(TalentApi.class);
        call = apiService.fetchList(url);
        call.enqueue(new retrofit2.Callback<com.google.gson.JsonArray>() {
            @Override
            public void onResponse(Call<com.google.gson.JsonArray> call, Response<com.google.gson.JsonArray> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.i("Data Daftat Vacancy", response.body().toString());
                        JSONArray array = null;
                        try {

                            array = new JSONArray(response.body().toString());

                            // Stops one element short because the last entry carries row_total,
                            // not a company.
                            for (int i = 0; i < array.length() - 1; i++) {
                                Company company = new Company();
                                company.userId = array.getJSONObject(i).getString("user_id");
                                company.companyId = array.getJSONObject(i).getString("company_id");
                                company.name = array.getJSONObject(i).getString("company_name");
                                company.industry = array.getJSONObject(i).getString("industry");
                                company.totalVacancy = array.getJSONObject(i).getString("total_vacancy");
                                // This logo URL uses apiHost, not apiBaseUrl, and encodes spaces
                                // as %20.
                                company.logoUrl = AppConstants.apiHost + "/public/employer_logo/" + company.userId + "/small_" + array.getJSONObject(i).getString("company_logo").replace(" ", "%20");
                                // The fixed suffix is removed from last_update before the rest is
                                // passed to RelativeTimeFormatter.relativeTime with "update".
                                company.time = RelativeTimeFormatter.relativeTime(array.getJSONObject(i).getString("last_update").replace(" hari yang lalu", ""),"update");
                                company.event = array.getJSONObject(i).getString("has_event");

                                items.add(company);
                            }
                            // Read after the loop, so a parse error earlier in the array leaves
                            // the previous total in place.
                            totalRows = array.getJSONObject(array.length() - 1).getInt("row_total");

                        } catch (JSONException js) {
                            js.printStackTrace();
                            errorMessage = "Error Load JSON";
                            // The toast is only shown while the fragment is attached to an
                            // activity.
                            if (getActivity() != null)
                                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                            Log.i("Respon List Test Com", errorMessage);
                            showError();
                        }

                        // Runs after both a parse and a JSON error, so rows parsed before the
                        // error stay in the list.
                        adapter.notifyDataSetChanged();
                        adapter.resetLoading();
                        if (!loadMore){
                            progressLayout.setVisibility(View.GONE);

                            if (!loadMore) {
                                progressLayout.setVisibility(View.GONE);
                                // Example: a first page with only the row_total entry has length 1
                                // and shows the empty view.
                                if (isFirstLoad) {
                                    isFirstLoad = false;
                                    // only the row_total entry means no companies
                                    if (array != null && array.length() == 1) {
                                        emptyLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        emptyLayout.setVisibility(View.GONE);

                                    }
                                }
                            }

                        }
                    } else {
                        errorMessage = ErrorMessages.errorMessage(response.code());
                        Log.i("Respon List Vac", errorMessage);
                        // Errors on later pages are logged and that page is asked again on the
                        // next load-more, and the list keeps the rows it already has.
                        if (isFirstLoad)
                            showError();
                        // undoLoadMore steps offset back by 15, so the next load-more asks for the
                        // same page.
                        if (loadMore)
                            undoLoadMore(adapter);
                    }
                } else {
                    // A non-success status follows the same rules: the retry layout only before
                    // the first load, and the offset rolled back on load-more.
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Log.i("Respon List Vac", errorMessage);
                    if (isFirstLoad)
                        showError();
                    if (loadMore)
                        undoLoadMore(adapter);
                }
            }

            @Override
            public void onFailure(Call<com.google.gson.JsonArray> call, Throwable t) {
                // Any transport failure, timeouts included, gets the same message and the same
                // first-load and load-more handling.
                errorMessage = "Time out, check your connection";
                Log.i("Respon List Vac Com", errorMessage);
                if (isFirstLoad)
                    showError();
                if (loadMore)
                    undoLoadMore(adapter);
            }
        });

    }

    /**
     * Resets offset and the views and binds a new adapter to a new list, then requests offset 0
     * and registers the load-more listener on that adapter.
     */
    private void initList() {
        items = new ArrayList<Company>();
        offset = 0;
        progressLayout.setVisibility(View.VISIBLE);
        connectionLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        adapter = new VacancyAdapter(getActivity(), items, recyclerView);
        recyclerView.setAdapter(adapter);
        loadVacancies(0, false, adapter);
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.e("haint", "Load More");
                items.add(null);
                adapter.notifyItemInserted(items.size() - 1);
                // items.size() - 1 is the count of real rows. Example with totalRows 40: at 15
                // rows, 15 < 40, so it loads offset 15; at 30 it loads offset 30; at 40 the
                // placeholder is removed at once and no request is sent.
                if (items.size() - 1 < totalRows) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("haint", "Load More 2");
                            //remove null item in position
                            items.remove(items.size() - 1);
                            // After the removal, items.size() equals the placeholder's old index.
                            adapter.notifyItemRemoved(items.size());
                            offset += 15;
                            loadVacancies(offset, true, adapter);
                        }
                    }, 1000);
                } else {
                    // No rows remain, so the placeholder is taken out right away without a
                    // request.
                    items.remove(items.size() - 1);
                    adapter.notifyItemRemoved(items.size());
                }
            }
        });
    }

    // inflates the layout, sets up the list and starts the first load
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_all_vacancy, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
        errorText = (TextView) view.findViewById(R.id.tv_error);

        // A fixed-size linear list with a custom divider drawable between rows.
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), LinearLayoutManager.VERTICAL);
        Drawable lineDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.line_divider);
        itemDecoration.setDrawable(lineDrawable);
        recyclerView.addItemDecoration(itemDecoration);
        progressLayout = (RelativeLayout) view.findViewById(R.id.rl_progres_bar_all);
        connectionLayout = (RelativeLayout) view.findViewById(R.id.rl_connection_all);
        emptyLayout =(RelativeLayout) view.findViewById(R.id.rl_empty_all);

        // Must run after the layouts are bound, because initList sets their visibility and binds
        // the adapter.
        initList();
        return view;
    }

}
