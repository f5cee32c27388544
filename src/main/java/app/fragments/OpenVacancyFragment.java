/*
 * Lists one employer's vacancies in pages of 10, with is_closed set to 1 in the request path.
 * onCreateView binds the views and hands off to resetList, which makes a new list and adapter,
 * requests offset 0 through loadVacancies and registers a scroll listener for later pages. Each
 * response array ends with a company entry that fills the static domicileUpdate, city and province
 * fields rather than adding a row. The paging fields offset, firstLoad and initialLoad tie these
 * calls together, and pageFailed rolls back a failed page. onResume rebuilds when the static
 * refreshNeeded flag is set after the first complete parse.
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
 * The two-argument constructor triggers lint's valid-fragment check, which this annotation turns
 * off.
 */
@SuppressLint({ "ValidFragment" })
public class OpenVacancyFragment extends Fragment
{
    // Employer id used in the request path; it is set by the constructor or recovered from the
    // saved bundle in onCreate.
    String companyId;
    RecyclerView recyclerView;
    // One static helper for all instances of this class, replaced on every onCreateView.
    public static JobDatabaseHelper database;
    RelativeLayout progressLayout;
    RelativeLayout connectionLayout;
    RelativeLayout emptyLayout;
    ArrayList<Vacancy> items;
    VacancyAdapter adapter;
    Call<com.google.gson.JsonArray> call;
    TalentApi api;
    String url;
    // Static, so raising it affects every instance of this class at its next onResume; resetList
    // clears it.
    public static Boolean refreshNeeded;
    // Shared statics written from each response's final entry through instance references; the
    // static block sets the defaults "-", "" and "".
    public static String domicileUpdate;
    public static String province;
    public static String city;
    String errorMessage;
    // Offset of the latest page request; it grows by 10 per load-more and shrinks by 10 when that
    // page fails.
    int offset;
    Boolean initialLoad;
    // Set only for the first page of a list; it gates the choice between the empty panel and the
    // list.
    Boolean firstLoad;
    
    public OpenVacancyFragment() {
        this.offset = 0;
        this.initialLoad = true;
        this.firstLoad = true;
    }
    
    // The no-arg constructor runs first to set offset 0 and both flags true.
    public OpenVacancyFragment(final String label, final String companyId) {
        this();
        this.companyId = companyId;
    }
    
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Only a missing companyId is taken from the bundle, so a constructor-supplied id is kept.
        if (bundle != null && this.companyId == null) {
            this.companyId = bundle.getString("companyId");
        }
    }
    
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads back.
        outState.putString("companyId", this.companyId);
    }
    
    // Builds a path with limit 10, offset start, is_mobile 1, this companyId, is_closed 1 and
    // publish 1, and posts the session token as a form field. For example, start 0 gives
    // ".../limit/10/offset/0/...". The callback fills items and updates the panels according to
    // isLoadMore.
    private void loadVacancies(final int start, final boolean isLoadMore, final VacancyAdapter vacancyAdapter) {
        final Map<String, String> map = new Hashtable<String, String>();
        map.put("token", AppConstants.sessionCookie);
        this.url = AppConstants.apiBaseUrl + "vacancy/api/employervacancylistpublic/limit/" + 10 + "/offset/" + start + "/is_mobile/" + 1 + "/emp_id/" + this.companyId + "/is_closed/" + 1 + "/publish/" + 1;
        // Each call builds a new Retrofit service and replaces the stored call.
        this.api = RetrofitFactory.createTimeoutRetrofit().create(TalentApi.class);
        Log.i("Respon Company", "_" + this.url);
        (this.call = this.api.postForm(this.url, map)).enqueue(new Callback<com.google.gson.JsonArray>() {
            @Override
            public void onFailure(final Call<com.google.gson.JsonArray> call, final Throwable t) {
                OpenVacancyFragment.this.errorMessage = "Time out, check your connection";
                if (OpenVacancyFragment.this.getActivity() != null) {
                    Toast.makeText(OpenVacancyFragment.this.getActivity(), OpenVacancyFragment.this.errorMessage, Toast.LENGTH_SHORT).show();
                }
                Log.i("Respon List Vac Com", OpenVacancyFragment.this.errorMessage);
                // Runs after the toast and log, using the same rollback as an HTTP error.
                OpenVacancyFragment.this.pageFailed(isLoadMore, vacancyAdapter);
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
                        // The loop stops one short of the end so the company entry is not turned
                        // into a vacancy; a 1-element array adds no rows.
                        for (int i = 0; i < jsonArray.length() - 1; ++i) {
                            final Vacancy vacancy = new Vacancy();
                            vacancy.id = jsonArray.getJSONObject(i).getString("vacancy_id");
                            vacancy.positionName = jsonArray.getJSONObject(i).getString("position_name");
                            vacancy.degree = jsonArray.getJSONObject(i).getString("degree");
                            vacancy.major = jsonArray.getJSONObject(i).getString("major");
                            vacancy.category = jsonArray.getJSONObject(i).getString("category");
                            vacancy.closeRemain = jsonArray.getJSONObject(i).getString("close_remain");
                            vacancy.applied = jsonArray.getJSONObject(i).getString("is_applied");
                            OpenVacancyFragment.this.items.add(vacancy);
                        }
                        // The last array entry holds the company's data rather than a vacancy
                        final JSONArray jsonArray3 = jsonArray;
                        // An empty array makes this index -1, which throws JSONException and skips
                        // clearing initialLoad.
                        OpenVacancyFragment.this.domicileUpdate = jsonArray3.getJSONObject(jsonArray3.length() - 1).getString("is_domisili_update");
                        OpenVacancyFragment.this.city = jsonArray3.getJSONObject(jsonArray3.length() - 1).getString("city");
                        OpenVacancyFragment.this.province = jsonArray3.getJSONObject(jsonArray3.length() - 1).getString("province");
                        Html.fromHtml(jsonArray3.getJSONObject(jsonArray3.length() - 1).getString("company_desc"));
                        // Only a fully parsed response clears initialLoad, which onResume checks before
                        // rebuilding.
                        OpenVacancyFragment.this.initialLoad = false;
                    }
                    catch (JSONException ex) {
                        ex.printStackTrace();
                        OpenVacancyFragment.this.errorMessage = "Error Load JSON";
                        Log.i("Respon List Vac Com", "Error Load JSON");
                    }
                    // Runs whether or not parsing finished, so a partly parsed page still shows
                    // its rows.
                    vacancyAdapter.notifyDataSetChanged();
                    vacancyAdapter.resetLoading();
                    // Load-more responses only refresh the adapter; the panels are left as they
                    // are.
                    if (isLoadMore) {
                        return;
                    }
                    OpenVacancyFragment.this.progressLayout.setVisibility(View.GONE);
                    if (!OpenVacancyFragment.this.firstLoad) {
                        return;
                    }
                    OpenVacancyFragment.this.firstLoad = false;
                    // Exactly one element means the array holds only the company entry, so the
                    // empty panel is shown.
                    if (jsonArray2.length() == 1) {
                        OpenVacancyFragment.this.emptyLayout.setVisibility(View.VISIBLE);
                        OpenVacancyFragment.this.recyclerView.setVisibility(View.VISIBLE);
                        s = "atas kosong " + jsonArray2.length();
                    }
                    else {
                        OpenVacancyFragment.this.emptyLayout.setVisibility(View.GONE);
                        OpenVacancyFragment.this.recyclerView.setVisibility(View.VISIBLE);
                        s = "atas isi " + jsonArray2.length();
                    }
                    Log.i("Respon vacancy", s);
                    return;
                }
                // Unsuccessful or empty responses are logged and the connection view is shown.
                // No toast appears.
                OpenVacancyFragment.this.errorMessage = ErrorMessages.errorMessage(response.code());
                s = OpenVacancyFragment.this.errorMessage;
                Log.i("Respon List Vac Com", s);
                OpenVacancyFragment.this.pageFailed(isLoadMore, vacancyAdapter);
            }
        });
    }
    
    // A failed first page shows the retry panel; a failed later page is asked again on the next
    // scroll.
    private void pageFailed(final boolean isLoadMore, final VacancyAdapter vacancyAdapter) {
        // Clearing the adapter's loading state lets the next scroll fire onLoadMore.
        vacancyAdapter.resetLoading();
        if (!isLoadMore) {
            this.progressLayout.setVisibility(View.GONE);
            this.connectionLayout.setVisibility(View.VISIBLE);
        } else {
            // This reverses the advance made before a load-more request. For example, offset 20
            // goes back to 10, so the same page is requested on the next scroll.
            this.offset -= 10;
        }
    }
    
    // Starts over at offset 0 with a new list and adapter. It lowers refreshNeeded, so onResume will not
    // rebuild again until the flag is raised.
    private void resetList() {
        this.firstLoad = true;
        this.items = new ArrayList<Vacancy>();
        this.offset = 0;
        OpenVacancyFragment.refreshNeeded = false;
        this.progressLayout.setVisibility(View.VISIBLE);
        this.connectionLayout.setVisibility(View.GONE);
        this.emptyLayout.setVisibility(View.GONE);
        // The adapter gets the newly created list, so rows from an earlier build are dropped.
        this.adapter = new VacancyAdapter(this.getActivity(), this.items, this.recyclerView);
        this.recyclerView.setAdapter(this.adapter);
        this.loadVacancies(0, false, this.adapter);
        this.adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.e("devtag", "Load More");
                // There is no total-row check. More rows are requested only while the last page
                // came back full, 10 rows past offset.
                if (OpenVacancyFragment.this.items.size() >= OpenVacancyFragment.this.offset + 10) {
                    // A null entry acts as a loading footer; it is removed after 1000 ms, just
                    // before the request is sent.
                    OpenVacancyFragment.this.items.add(null);
                    OpenVacancyFragment.this.adapter.notifyItemInserted(OpenVacancyFragment.this.items.size() - 1);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("devtag", "Load More 2");
                            OpenVacancyFragment.this.items.remove(OpenVacancyFragment.this.items.size() - 1);
                            OpenVacancyFragment.this.adapter.notifyItemRemoved(OpenVacancyFragment.this.items.size());
                            // The compound assignment advances offset first. For example, offset
                            // 10 becomes 20, and that page is requested.
                            OpenVacancyFragment.this.loadVacancies(OpenVacancyFragment.this.offset += 10, true, OpenVacancyFragment.this.adapter);
                        }
                    }, 1000L);
                }
            }
        });
    }
    
    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final View inflate = layoutInflater.inflate(R.layout.fragment_list_vacancy_by_company, viewGroup, false);
        (OpenVacancyFragment.database = new JobDatabaseHelper(this.getActivity())).getWritableDatabase();
        (this.recyclerView = (RecyclerView)inflate.findViewById(R.id.recycleView)).setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        this.progressLayout = (RelativeLayout)inflate.findViewById(R.id.rl_progres_bar_all);
        this.connectionLayout = (RelativeLayout)inflate.findViewById(R.id.rl_connection_all);
        this.emptyLayout = (RelativeLayout)inflate.findViewById(R.id.rl_empty_all);
        // Runs last because resetList shows and hides the layouts bound above.
        this.resetList();
        return inflate;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds only after the first complete parse and while the shared flag is raised.
        if (!this.initialLoad && OpenVacancyFragment.refreshNeeded) {
            this.resetList();
        }
    }
    
    static {
        // Defaults for the shared statics before any response arrives.
        OpenVacancyFragment.refreshNeeded = false;
        OpenVacancyFragment.domicileUpdate = "-";
        OpenVacancyFragment.province = "";
        OpenVacancyFragment.city = "";
    }
}
