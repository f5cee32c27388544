/*
 * Shows vacancy search results as a list that loads more pages while the user scrolls. onCreate
 * reads the search filters from the intent extras and turns the bracketed id lists into
 * comma-separated strings and arrays. It then calls refresh(), which makes a fresh list and
 * adapter and asks for the first page. loadVacancies builds a GET url from the skip offset and the
 * filters, and enqueues a Retrofit call. Each response appends Vacancy objects to the shared
 * vacancies list and sets totalAll from the array's last element. The adapter's load-more listener
 * asks for the next offset while fewer than totalAll items are held.
 */
package swv.ecc.ugm2.vacancy;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;

import java.util.ArrayList;

import model.Vacancy;

import app.util.AppConstants;
import app.util.DateUtils;
import app.util.ErrorMessages;
import app.util.OnLoadMoreListener;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import swv.ecc.ugm2.LogOutActivity;
import swv.ecc.ugm2.R;
import career.request.TalentApi;
import career.request.RetrofitFactory;
import vacancy.adapter2.SearchListAdapter;

public class SearchVacancyResultActivity extends AppCompatActivity {

    /*MODULE-SPECIFIC OBJECT*/
    ArrayList<Vacancy> vacancies;
    /**
     * Made again by refresh() around the current vacancies list, so it shows whatever
     * loadVacancies appends to that list.
     */
    SearchListAdapter adapter;

    /*VIEW OBJECTS*/
    RecyclerView recyclerView;
    /**
     * progressLayout covers loading, connectionLayout holds the retry panel, and emptyLayout marks
     * a search with no vacancies. refresh() resets all three.
     */
    RelativeLayout progressLayout, connectionLayout, emptyLayout;
    TextView errorText;

    /**
     * Holds the last error text. showConnectionError compares it with an exact string to choose
     * between logging out and retrying.
     */
    String errorMessage = "";
    String url = "";
    /**
     * Set to false once, when a non-refresh load with a body has been handled. refresh() never
     * sets it back to true, so later HTTP errors and failures only show a toast.
     */
    boolean firstLoad = true;
    /**
     * Read from the total_all field of the response's last element. onLoadMore compares the list
     * size against it.
     */
    int totalAll;
    
    /**
     * Filter values from the intent extras. The three id strings become comma-separated after
     * their brackets and spaces are stripped, for example "[3, 7]" becomes "3,7".
     */
    String vacancyName = "", companyName = "", typeContract = "", degree = "", positionIds = "", placementIds = "", majorIds = "";
    String []majors;
    String []placements;
    String []positions;

    /*ADDITIONAL REMOTE CONNECTION OBJECT*/
    Call<JsonArray> call;
    TalentApi apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_vacancy_result_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The extras must exist. The position, placement and major strings must be non-null
        // because replace is called on them. Type and degree must be non-null because
        // loadVacancies calls equals on them, so a missing key throws a NullPointerException.
        vacancyName = getIntent().getExtras().getString("vacancy");
        companyName = getIntent().getExtras().getString("company");
        typeContract = getIntent().getExtras().getString("type_vacancy");
        degree = getIntent().getExtras().getString("degre");
        positionIds = getIntent().getExtras().getString("position");
        positionIds = positionIds.replace("[", "").replace("]","").replace(" ", "");
        placementIds = getIntent().getExtras().getString("placement");
        placementIds = placementIds.replace("[", "").replace("]","").replace(" ", "");
        majorIds = getIntent().getExtras().getString("major");
        majorIds = majorIds.replace("[", "").replace("]","").replace(" ", "");

        // Splitting an empty string yields one empty element, [""]. For that reason loadVacancies
        // checks the joined strings for "" rather than the array lengths.
        majors = majorIds.split(",");
        placements = placementIds.split(",");
        positions = positionIds.split(",");

        Log.i("Respon", majors.length+"vacancy_" + majorIds);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        errorText = (TextView) findViewById(R.id.tv_error);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.line_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);

        progressLayout = (RelativeLayout) findViewById(R.id.rl_progres_bar);
        connectionLayout = (RelativeLayout) findViewById(R.id.rl_connection);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty);

        // Called last, because refresh() needs the layouts and the RecyclerView found above.
        refresh();
    }

    /**
     * Swaps the spinner for the retry panel and replaces its click listener. A click either opens
     * LogOutActivity and finishes this screen, or calls refresh(), which drops any loaded items
     * and starts again from skip 0.
     */
    private void showConnectionError(){
        progressLayout.setVisibility(View.GONE);
        connectionLayout.setVisibility(View.VISIBLE);
        errorText.setText(errorMessage+ "\nKlik untuk mencoba lagi.");
        connectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(errorMessage.equals("Silakan untuk mengulangi login/masuk."))
                {
                    Intent logOut = new Intent(getApplicationContext(), LogOutActivity.class);
                    startActivity(logOut);
                    finish();
                }else{
                    refresh();
                }
            }
        });
    }

    /**
     * Fetches one page starting at index skip. isRefresh is true for load-more calls and false for
     * the first page. The adapter parameter hides the field of the same name, so the callback
     * notifies the adapter that was passed in.
     */
    private void loadVacancies(int skip, final boolean isRefresh, final SearchListAdapter adapter){
        // The skip value is joined straight onto vacancySearchPath. The two text filters are
        // URI-encoded, but the id and code values below are appended as they are.
        url = AppConstants.apiBaseUrl +
                AppConstants.vacancySearchPath + skip + "&position_name=" + Uri.encode(vacancyName) + "&company=" + Uri.encode(companyName);;

        // One repeated cat_position[] parameter is added per id, with any ":999" text removed, so
        // "5:999" is sent as 5.
        if(!positionIds.equals("")) {
            for(int n = 0; n < positions.length; n++) {
                url = url + "&cat_position[]=" + positions[n].replace(":999","");
            }
        }

        if(!majorIds.equals("")) {
            for(int n = 0; n < majors.length; n++) {
                url = url + "&arr_major[]=" + majors[n];
            }
        }

        // "0" means no contract-type filter, and the parameter is then left out. The degree check
        // below works the same way.
        if(!typeContract.equals("0")) {
            url = url + "&type_contract=" + typeContract;

        }

        if(!degree.equals("0")) {
            url = url + "&degree=" + degree;
        }

        // The placement filter is skipped both when the string is "0" and when it is empty.
        if(!placementIds.equals("0") && !placementIds.equals("")) {
            for(int n = 0; n < placements.length; n++) {
                url = url + "&arr_placement[]=" + placements[n];
            }
        }

        // Any remaining spaces are escaped before the request. The url field keeps them unescaped,
        // which is what gets logged.
        String requestUrl = url.replace(" ", "%20");
        Log.i("Respon", "vacancy_" + url);

        // A new Retrofit instance and service are built on every page request.
        apiService = RetrofitFactory.createTimeoutRetrofit().create(TalentApi.class);
        call = apiService.fetchList(requestUrl);

        // Retrofit on Android delivers these callbacks on the main thread, so they can touch views
        // and the list directly.
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        JSONArray result = null;
                        try {

                            // The Gson array is turned back into text and parsed again with
                            // org.json, whose getters throw JSONException when a key is missing.
                            result = new JSONArray(response.body().toString());

                            // the last element only carries the total count
                            for (int i = 0; i < result.length()-1; i++) {
                                Vacancy vacancy = new Vacancy();
                                vacancy.id = result.getJSONObject(i).getString("id");
                                vacancy.degree = result.getJSONObject(i).getString("degree");
                                vacancy.swtUsersId = result.getJSONObject(i).getString("swt_users_id");
                                // These values are read and then thrown away. A missing key here
                                // still throws and ends parsing for the rest of the page.
                                result.getJSONObject(i).getString("emp_id");
                                result.getJSONObject(i).getString("close_remain");

                                // Only the text before the first space is kept, then
                                // DateUtils.reverseDate reorders it.
                                String[] startDate = result.getJSONObject(i).getString("start_date").split(" ");
                                String[] closeDate = result.getJSONObject(i).getString("close_date").split(" ");

                                vacancy.startDate = DateUtils.reverseDate(startDate[0]);
                                vacancy.closeDate = DateUtils.reverseDate(closeDate[0]);

                                vacancy.companyDesc = result.getJSONObject(i).getString("company_desc");
                                result.getJSONObject(i).getString("list_major_id");
                                vacancy.major= result.getJSONObject(i).getString("list_major_name");
                                vacancy.positionName = result.getJSONObject(i).getString("position_name");
                                vacancy.lastUpdate = result.getJSONObject(i).getString("last_update");
                                vacancy.companyName = result.getJSONObject(i).getString("company_name");
                                vacancy.totalApply = result.getJSONObject(i).getString("total_apply");
                                result.getJSONObject(i).getString("has_event");
                                result.getJSONObject(i).getString("ccn_function_vacancy_id");
                                result.getJSONObject(i).getString("vacancy_type");
                                vacancy.placement = result.getJSONObject(i).getString("list_placement");
                                // The logo url is built from webHost, the employer's swtUsersId
                                // and a "small_" prefix, with spaces in the file name escaped.
                                vacancy.companyLogo = AppConstants.webHost+"/public/employer_logo/" + vacancy.swtUsersId + "/small_" + result.getJSONObject(i).getString("company_logo").replace(" ", "%20");
                                // Items are added one at a time, so any vacancies parsed before a
                                // JSONException stay in the list.
                                vacancies.add(vacancy);

                            }

                            // For example, an 11-element array gives 10 vacancies at indexes 0 to
                            // 9, and index 10 supplies totalAll. An empty array sets it to 0.
                            if (result.length() != 0) {
                                totalAll = result.getJSONObject(result.length() - 1).getInt("total_all");
                            } else {
                                totalAll = 0;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            errorMessage = "Error Load JSON";
                            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                            Log.i("Respon search", errorMessage);
                            showConnectionError();

                        }


                        // Runs after parsing even when it failed, so the adapter redraws and
                        // resetLoading lets it fire onLoadMore again.
                        adapter.notifyDataSetChanged();
                        adapter.resetLoading();

                        if(!isRefresh) {

                            progressLayout.setVisibility(View.GONE);

                        }

                        if(!isRefresh) {
                            progressLayout.setVisibility(View.GONE);


                            // A length of 0 or 1 means no vacancy rows, because only the count
                            // element can be present. So the empty view is shown.
                            if(firstLoad) {
                                firstLoad = false;
                                if (result.length() == 1 || result.length() == 0) {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                } else {
                                    emptyLayout.setVisibility(View.GONE);
                                }
                            }
                        }

                    } else {
                        // The call succeeded but had no body, so the message comes from
                        // ErrorMessages for the status code.
                        errorMessage = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        Log.i("Respon search", errorMessage);

                        if(firstLoad) {
                            showConnectionError();
                        }
                    }
                } else {
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                    Log.i("Respon search", errorMessage);

                    if(firstLoad) {
                        showConnectionError();
                    }

                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                // A network failure or timeout shows the retry panel only on the first load. After
                // that it only shows the toast.
                errorMessage = "Time out, check your connection";
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon List Vac Com", errorMessage);

                if(firstLoad) {
                    showConnectionError();
                }
            }

        });

    }

    /**
     * Starts over with a new list and a new adapter, so earlier results and any old load-more
     * state are dropped before the first page is fetched.
     */
    private void refresh()
    {
        vacancies = new ArrayList<>();

        progressLayout.setVisibility(View.VISIBLE);
        connectionLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);

        adapter = new SearchListAdapter(getApplicationContext(), vacancies, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // For example, with 10 items and totalAll of 25 this calls loadVacancies(10, true,
                // adapter). Once the size reaches totalAll, nothing more is requested.
                if (vacancies.size() < totalAll) loadVacancies(vacancies.size(), true, adapter);
            }
        });

        loadVacancies(0,false,adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts the same as the back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
