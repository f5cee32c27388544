/*
 * Shows one employer's vacancies as a paged list, requesting 10 rows at a time with is_closed set
 * to 0 in the request path. onCreateView binds the views and calls resetList, which builds a new
 * list and adapter, asks for offset 0 through loadVacancies and registers the scroll listener that
 * asks for later pages. Each response is a JSON array of vacancy objects followed by one trailing
 * company entry, which fills the static domicileUpdate, city and province fields. The offset,
 * firstLoad and initialLoad fields carry paging state between these calls, and pageFailed undoes a
 * failed page. onResume rebuilds through resetList once initialLoad is cleared and the static
 * refreshNeeded flag is true.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import model.Vacancy;

import app.util.AppConstants;
import app.util.ErrorMessages;
import app.util.JobDatabaseHelper;
import app.util.OnLoadMoreListener;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import swv.ecc.ugm2.R;
import career.request.RetrofitFactory;
import career.request.TalentApi;

import vacancy.adapter.VacancyAdapter;

/**
 * Lint flags fragments with non-default constructors; this class keeps one for passing companyId,
 * so the check is suppressed.
 */
@SuppressLint({ "ValidFragment" })
public class ClosedVacancyFragment extends Fragment
{
    // Employer id placed in the request path; it comes from the constructor or is read back from
    // the saved state bundle.
    String companyId;
    RecyclerView recyclerView;
    // Static, so the helper made by the latest onCreateView is the one every instance of this
    // class sees.
    public static JobDatabaseHelper database;
    RelativeLayout progressLayout;
    RelativeLayout connectionLayout;
    RelativeLayout emptyLayout;
    ArrayList<Vacancy> items;
    VacancyAdapter adapter;
    Call<com.google.gson.JsonArray> call;
    TalentApi api;
    String url;
    // Static and shared by every instance of this class: onResume checks it, and resetList sets it
    // back to false.
    public static Boolean refreshNeeded;
    // These three statics are overwritten from the trailing entry of each parsed response, so the
    // latest response from any instance wins; the static block gives their starting values.
    public static String domicileUpdate;
    public static String province;
    public static String city;
    String errorMessage;
    // Start index of the most recent page request, moved in steps of 10; pageFailed moves it back
    // after a failed load-more page.
    int offset;
    // True until a response parses through to its trailing entry; onResume will not rebuild while
    // it is true.
    Boolean initialLoad;
    // True until the first page's response is handled; only that response picks between the empty
    // panel and the list.
    Boolean firstLoad;
    
    public ClosedVacancyFragment() {
        this.offset = 0;
        this.initialLoad = true;
        this.firstLoad = true;
    }
    
    // Calls the no-arg constructor first so offset and both flags get their starting values.
    public ClosedVacancyFragment(final String label, final String companyId) {
        this();
        this.companyId = companyId;
    }
    
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // A companyId from the constructor wins; the bundle is read only when the framework
        // recreated the fragment without it.
        if (bundle != null && this.companyId == null) {
            this.companyId = bundle.getString("companyId");
        }
    }
    
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreate can restore it when the fragment is rebuilt through the no-arg
        // constructor.
        outState.putString("companyId", this.companyId);
    }
    
    // Posts a form holding the session token to a path with limit 10, the given start offset and
    // this companyId, and handles the answer asynchronously. For example, start 20 produces
    // ".../limit/10/offset/20/is_mobile/1/emp_id/<companyId>/is_closed/0/publish/1". The
    // isLoadMore flag picks between first-page handling and load-more handling.
    private void loadVacancies(final int start, final boolean isLoadMore, final VacancyAdapter vacancyAdapter) {
        final Map<String, String> map = new Hashtable<String, String>();
        map.put("token", AppConstants.sessionCookie);
        this.url = AppConstants.apiBaseUrl + "vacancy/api/employervacancylistpublic/limit/" + 10 + "/offset/" + start + "/is_mobile/" + 1 + "/emp_id/" + this.companyId + "/is_closed/" + 0 + "/publish/" + 1;
        // A new Retrofit service is created for each request; the call is stored in this.call.
        this.api = RetrofitFactory.createTimeoutRetrofit().create(TalentApi.class);
        Log.i("Respon Company", "_" + this.url);
        (this.call = this.api.postForm(this.url, map)).enqueue(new Callback<com.google.gson.JsonArray>() {
            @Override
            public void onFailure(final Call<com.google.gson.JsonArray> call, final Throwable t) {
                ClosedVacancyFragment.this.errorMessage = "Time out, check your connection";
                // A transport failure takes the same rollback path as an HTTP error, and the toast
                // appears only while the fragment is attached.
                ClosedVacancyFragment.this.pageFailed(isLoadMore, vacancyAdapter);
                if (ClosedVacancyFragment.this.getActivity() != null) {
                    Toast.makeText(ClosedVacancyFragment.this.getActivity(), ClosedVacancyFragment.this.errorMessage, Toast.LENGTH_SHORT).show();
                }
                Log.i("Respon List Vac Com", ClosedVacancyFragment.this.errorMessage);
            }
            
            @Override
            public void onResponse(final Call<com.google.gson.JsonArray> call, final Response<com.google.gson.JsonArray> response) {
                String s;
                if (response.isSuccessful() && response.body() != null) {
                    Log.i("DATA 2", response.body().toString());
                    JSONArray jsonArray2 = null;
                    try {
                        final JSONArray jsonArray = new JSONArray(response.body().toString());
                        jsonArray2 = jsonArray;
                        // The bound of length minus one leaves out the trailing entry; for
                        // example, a 4-element array yields vacancies from indices 0, 1 and 2.
                        for (int i = 0; i < jsonArray.length() - 1; ++i) {
                            final Vacancy vacancy = new Vacancy();
                            vacancy.id = jsonArray.getJSONObject(i).getString("vacancy_id");
                            vacancy.positionName = jsonArray.getJSONObject(i).getString("position_name");
                            vacancy.degree = jsonArray.getJSONObject(i).getString("degree");
                            vacancy.major = jsonArray.getJSONObject(i).getString("major");
                            vacancy.category = jsonArray.getJSONObject(i).getString("category");
                            vacancy.closeRemain = jsonArray.getJSONObject(i).getString("close_remain");
                            vacancy.applied = jsonArray.getJSONObject(i).getString("is_applied");
                            ClosedVacancyFragment.this.items.add(vacancy);
                        }
                        // The last array entry holds the company's data rather than a vacancy
                        final JSONArray jsonArray3 = jsonArray;
                        // With an empty array, length minus one is -1, so this lookup throws
                        // JSONException; the catch then leaves initialLoad true.
                        ClosedVacancyFragment.this.domicileUpdate = jsonArray3.getJSONObject(jsonArray3.length() - 1).getString("is_domisili_update");
                        ClosedVacancyFragment.this.city = jsonArray3.getJSONObject(jsonArray3.length() - 1).getString("city");
                        ClosedVacancyFragment.this.province = jsonArray3.getJSONObject(jsonArray3.length() - 1).getString("province");
                        Html.fromHtml(jsonArray3.getJSONObject(jsonArray3.length() - 1).getString("company_desc"));
                        // onResume relies on this flag before rebuilding the list.
                        ClosedVacancyFragment.this.initialLoad = false;
                    }
                    catch (JSONException ex) {
                        ex.printStackTrace();
                        ClosedVacancyFragment.this.errorMessage = "Error Load JSON";
                        Log.i("Respon List Vac Com", "Error Load JSON");
                    }
                    // The adapter is refreshed even after a parse error, so any vacancies added
                    // before the exception still appear.
                    vacancyAdapter.notifyDataSetChanged();
                    vacancyAdapter.resetLoading();
                    // Load-more pages end here; the progress, empty and list views change only for
                    // a first-page response.
                    if (isLoadMore) {
                        return;
                    }
                    ClosedVacancyFragment.this.progressLayout.setVisibility(View.GONE);
                    if (!ClosedVacancyFragment.this.firstLoad) {
                        return;
                    }
                    ClosedVacancyFragment.this.firstLoad = false;
                    // A length of 1 means the array holds only the trailing company entry, so
                    // there are no vacancies and the empty panel is shown.
                    if (jsonArray2.length() == 1) {
                        ClosedVacancyFragment.this.emptyLayout.setVisibility(View.VISIBLE);
                        ClosedVacancyFragment.this.recyclerView.setVisibility(View.VISIBLE);
                        s = "atas kosong " + jsonArray2.length();
                    }
                    else {
                        ClosedVacancyFragment.this.emptyLayout.setVisibility(View.GONE);
                        ClosedVacancyFragment.this.recyclerView.setVisibility(View.VISIBLE);
                        s = "atas isi " + jsonArray2.length();
                    }
                    Log.i("Respon vacancy", s);
                    return;
                }
                // Unsuccessful or empty responses are logged and the connection view is shown,
                // with no toast.
                ClosedVacancyFragment.this.errorMessage = ErrorMessages.errorMessage(response.code());
                ClosedVacancyFragment.this.pageFailed(isLoadMore, vacancyAdapter);
                s = ClosedVacancyFragment.this.errorMessage;
                Log.i("Respon List Vac Com", s);
            }
        });
    }
    
    // A failed first page shows the retry panel; a failed later page is asked again on the next
    // scroll.
    private void pageFailed(final boolean isLoadMore, final VacancyAdapter vacancyAdapter) {
        // The adapter's loading state is cleared so a later scroll can trigger onLoadMore again.
        vacancyAdapter.resetLoading();
        if (!isLoadMore) {
            this.progressLayout.setVisibility(View.GONE);
            this.connectionLayout.setVisibility(View.VISIBLE);
        } else {
            // This undoes the advance made before the request. For example, a failed page at
            // offset 10 returns offset to 0, and with 10 items the next scroll asks for offset 10
            // again.
            this.offset -= 10;
        }
    }
    
    // Resets to offset 0 with a new list and adapter, and clears refreshNeeded so onResume does not
    // rebuild again until the flag is raised.
    private void resetList() {
        // The flags and views are reset before the request, so the response handler sees firstLoad
        // true and hides the progress panel.
        this.firstLoad = true;
        this.items = new ArrayList<Vacancy>();
        this.offset = 0;
        ClosedVacancyFragment.refreshNeeded = false;
        this.progressLayout.setVisibility(View.VISIBLE);
        this.connectionLayout.setVisibility(View.GONE);
        this.emptyLayout.setVisibility(View.GONE);
        // A new adapter is bound to the new list, and the previous list and adapter are dropped.
        this.adapter = new VacancyAdapter(this.getActivity(), this.items, this.recyclerView);
        this.recyclerView.setAdapter(this.adapter);
        this.loadVacancies(0, false, this.adapter);
        this.adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.e("devtag", "Load More");
                // More rows are requested only while the last page came back full, 10 rows past
                // offset.
                if (ClosedVacancyFragment.this.items.size() >= ClosedVacancyFragment.this.offset + 10) {
                    // A null row is appended as a temporary footer and removed after 1000 ms, just
                    // before the next page is requested.
                    ClosedVacancyFragment.this.items.add(null);
                    ClosedVacancyFragment.this.adapter.notifyItemInserted(ClosedVacancyFragment.this.items.size() - 1);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("devtag", "Load More 2");
                            ClosedVacancyFragment.this.items.remove(ClosedVacancyFragment.this.items.size() - 1);
                            ClosedVacancyFragment.this.adapter.notifyItemRemoved(ClosedVacancyFragment.this.items.size());
                            // The offset is advanced before being passed. For example, offset 0
                            // becomes 10, so the request starts at row 10.
                            ClosedVacancyFragment.this.loadVacancies(ClosedVacancyFragment.this.offset += 10, true, ClosedVacancyFragment.this.adapter);
                        }
                    }, 1000L);
                }
            }
        });
    }
    
    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final View inflate = layoutInflater.inflate(R.layout.fragment_list_vacancy_by_company, viewGroup, false);
        (ClosedVacancyFragment.database = new JobDatabaseHelper(this.getActivity())).getWritableDatabase();
        (this.recyclerView = (RecyclerView)inflate.findViewById(R.id.recycleView)).setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        this.progressLayout = (RelativeLayout)inflate.findViewById(R.id.rl_progres_bar_all);
        this.connectionLayout = (RelativeLayout)inflate.findViewById(R.id.rl_connection_all);
        this.emptyLayout = (RelativeLayout)inflate.findViewById(R.id.rl_empty_all);
        // Must run after the three layouts are bound, because resetList changes their visibility
        // straight away.
        this.resetList();
        return inflate;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Nothing is rebuilt before the first successful parse, even if refreshNeeded was raised.
        if (!this.initialLoad && ClosedVacancyFragment.refreshNeeded) {
            this.resetList();
        }
    }
    
    static {
        // Starting values for the shared statics, used until a response overwrites them.
        ClosedVacancyFragment.refreshNeeded = false;
        ClosedVacancyFragment.domicileUpdate = "-";
        ClosedVacancyFragment.province = "";
        ClosedVacancyFragment.city = "";
    }
}
