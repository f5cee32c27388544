/*
 * Lists a company's public vacancies in a RecyclerView, ten at a time. onCreateView opens the
 * database helper, binds the views and calls resetList. resetList starts a fresh list and adapter,
 * requests the page at offset 0 and registers a load-more listener that fetches later pages,
 * moving offset on by 10 each time. loadVacancies appends the parsed vacancies to the shared list
 * and copies domicile and location data from the trailing element into static fields; pageFailed
 * rolls back a failed step. onResume rebuilds the list when the static reloadPending flag has been
 * set after a first page loaded.
 */
package app.test;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import vacancy.adapter2.VacancyAdapter2;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import model.Vacancy;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import swv.ecc.ugm2.R;
import career.request.RetrofitFactory;
import career.request.TalentApi;

import app.util.AppConstants;
import app.util.ErrorMessages;
import app.util.JobDatabaseHelper;
import app.util.OnLoadMoreListener;

@SuppressLint({"ValidFragment"})
public class CompanyVacancyFragment extends Fragment {
    // Static fields are shared by all instances; domicileUpdate, city and province are overwritten
    // from the last JSON element of each successfully parsed page.
    public static String domicileUpdate = "-";
    public static Spinner districtSpinner;
    public static Spinner citySpinner;
    public static ArrayAdapter<String> districtAdapter;
    public static ArrayAdapter<String> cityAdapter;
    public static String province = "";
    public static String city = "";
    public static JobDatabaseHelper dbHelper;
    public static int filterIndex = 0;
    // reloadPending is static so it can be set from outside this instance. onResume reads it and
    // resetList clears it.
    public static Boolean reloadPending = Boolean.valueOf(false);
    String companyId, url, errorMessage;
    ArrayList<Vacancy> vacancies;
    VacancyAdapter2 adapter;
    RelativeLayout progressLayout, connectionLayout, emptyLayout;
    TalentApi apiService;
    Call<com.google.gson.JsonArray> vacancyCall;
    RecyclerView recyclerView;
    // offset is the start of the most recently requested page. onLoadMore moves it on by 10 and
    // pageFailed moves it back.
    int offset = 0;
    // This stays true until a first page has been fully parsed, and onResume reloads only after that.
    Boolean loaded = Boolean.valueOf(true);

    public CompanyVacancyFragment() {
    }

    // param1 is ignored; only companyId is kept, and after recreation onCreate restores it from
    // the bundle.
    public CompanyVacancyFragment(String param1, String companyId) {
        this.companyId = companyId;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Here the check is for null, since the no-argument constructor leaves companyId unset.
        if (bundle != null && companyId == null) {
            companyId = bundle.getString("companyId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("companyId", companyId);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_list_vacancy_by_company, parent, false);
        // The helper is stored in a static field; getWritableDatabase opens or creates the
        // database now, and its return value is not kept.
        dbHelper = new JobDatabaseHelper(getActivity());
        dbHelper.getWritableDatabase();
        this.recyclerView = view.findViewById(R.id.recycleView);
        this.recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        this.recyclerView.setLayoutManager(layoutManager);
        progressLayout = view.findViewById(R.id.rl_progres_bar_all);
        connectionLayout = view.findViewById(R.id.rl_connection_all);
        emptyLayout = view.findViewById(R.id.rl_empty_all);
        // The views must be bound before resetList, because resetList sets their visibility and
        // attaches the adapter.
        resetList();
        return view;
    }

    // position is the offset sent to the server, isLoadMore tells a first page from a later one,
    // and the adapter is passed in so that callbacks update the adapter that started the request.
    private void loadVacancies(final int position, final boolean isLoadMore, final VacancyAdapter2 vacancyAdapter2) {
        Map<String, String> loginParam = new Hashtable<>();
        loginParam.put("token", AppConstants.sessionCookie);
        // For example, position 20 asks for ".../limit/10/offset/20/..." for this company's
        // published vacancies.
        this.url = AppConstants.apiBaseUrl + "vacancy/api/employervacancylistpublic/limit/10/offset/" + position + "/is_mobile/1/emp_id/" + companyId + "/publish/1";
        // A new Retrofit service is built for every page request.
        apiService = RetrofitFactory.createTalentRetrofit().create(TalentApi.class);
        Log.i("Respon Company", "_" + url);
        vacancyCall = apiService.postForm(url, loginParam);
        vacancyCall.enqueue(new Callback<com.google.gson.JsonArray>() {
            @Override
            public void onResponse(Call<com.google.gson.JsonArray> call, Response<com.google.gson.JsonArray> response) {
                // On an HTTP error or empty body the message is logged, and the list is left as it
                // was; a failed first page shows the connection view.
                if (!response.isSuccessful() || response.body() == null) {
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Log.i("Respon List Vac Com", errorMessage);
                    pageFailed(isLoadMore, vacancyAdapter2);
                } else {
                    Log.i("DATA 2", response.body().toString());
                    try {
                        JSONArray jSONArray = new JSONArray(response.body().toString());
                        // the last element carries profile and company data, not a vacancy
                        for (int i = 0; i < jSONArray.length() - 1; i++) {
                            Vacancy vacancy = new Vacancy();
                            vacancy.id = jSONArray.getJSONObject(i).getString("vacancy_id");
                            vacancy.positionName = jSONArray.getJSONObject(i).getString("position_name");
                            vacancy.degree = jSONArray.getJSONObject(i).getString("degree");
                            vacancy.major = jSONArray.getJSONObject(i).getString("major");
                            vacancy.category = jSONArray.getJSONObject(i).getString("category");
                            vacancy.closeRemain = jSONArray.getJSONObject(i).getString("close_remain");
                            vacancy.applied = jSONArray.getJSONObject(i).getString("is_applied");
                            // Rows are appended to the same list the adapter holds, so later pages
                            // add to what is already shown.
                            vacancies.add(vacancy);
                        }
                        domicileUpdate = jSONArray.getJSONObject(jSONArray.length() - 1).getString("is_domisili_update");
                        city = jSONArray.getJSONObject(jSONArray.length() - 1).getString("city");
                        province = jSONArray.getJSONObject(jSONArray.length() - 1).getString("province");
                        Html.fromHtml(jSONArray.getJSONObject(jSONArray.length() - 1).getString("company_desc"));
                        // This only runs once the whole page, including the trailing element, has
                        // parsed; that is what lets onResume reload.
                        loaded = Boolean.valueOf(false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        errorMessage = "Error Load JSON";
                        Log.i("Respon List Vac Com", errorMessage);
                    }
                    // This also runs after a parse error, so rows added before the failure still
                    // appear and loading is unlocked.
                    vacancyAdapter2.notifyDataSetChanged();
                    vacancyAdapter2.resetLoading();
                    // The progress panel belongs to the first page only; later pages use the
                    // in-list loading row.
                    if (!isLoadMore) {
                        progressLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<com.google.gson.JsonArray> call, Throwable t) {
                errorMessage = "Time out, check your connection";
                Log.i("Respon List Vac Com", errorMessage);
                pageFailed(isLoadMore, vacancyAdapter2);
            }
        });
    }

    // A failed first page shows the retry panel; a failed later page is asked again on the next
    // scroll.
    private void pageFailed(final boolean isLoadMore, final VacancyAdapter2 vacancyAdapter2) {
        vacancyAdapter2.resetLoading();
        if (!isLoadMore) {
            progressLayout.setVisibility(View.GONE);
            connectionLayout.setVisibility(View.VISIBLE);
        } else {
            // Moving offset back makes the next scroll request the same page again; for example, a
            // failed request for offset 20 leaves offset at 10.
            offset -= 10;
        }
    }

    private void resetList() {
        // A new list and adapter drop the old rows and any leftover loading row.
        vacancies = new ArrayList<>();
        offset = 0;
        reloadPending = Boolean.valueOf(false);
        progressLayout.setVisibility(View.VISIBLE);
        connectionLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        adapter = new VacancyAdapter2(getActivity(), vacancies, recyclerView);
        recyclerView.setAdapter(adapter);
        // The first page is requested before the listener is attached; the response arrives
        // asynchronously, so the listener is already in place by then.
        loadVacancies(0, false, this.adapter);
        adapter.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.e("jsmith", "Load More");
                // Another page is fetched only when the last one was full. With offset 0, 10 rows
                // trigger a fetch, but 7 rows mean there is nothing more.
                if (vacancies.size() >= offset + 10) {
                    // a null item shows the loading row
                    vacancies.add(null);
                    adapter.notifyItemInserted(vacancies.size() - 1);
                    // After one second the placeholder is removed before the request, so the new
                    // rows follow the real items directly.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("jsmith", "Load More 2");
                            vacancies.remove(vacancies.size() - 1);
                            adapter.notifyItemRemoved(vacancies.size());
                            // offset is advanced in place, and the new value is both stored and
                            // sent.
                            loadVacancies(offset += 10, true, adapter);
                        }
                    }, 1000);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both conditions are needed: a first page must have parsed, and some other code must have
        // set reloadPending.
        if (!this.loaded.booleanValue() && reloadPending.booleanValue()) {
            resetList();
        }
    }
}
