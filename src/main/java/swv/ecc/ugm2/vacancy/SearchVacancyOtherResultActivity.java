/*
 * Runs a vacancy search built from intent extras and shows the matching companies in a
 * RecyclerView. onCreate turns the list-valued extras into arrays and calls initList, which binds
 * a new adapter and requests offset 0. The adapter's load-more callback then requests further
 * pages at offset items.size() while fewer than totalRows rows are held. loadVacancies parses each
 * response into Company rows, reads the total from the last element and updates the progress and
 * empty views for the first page. The fields items, totalRows and firstLoad are shared between
 * these calls, and showError's tap rebuilds everything through initList.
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;

import java.util.ArrayList;

import model.Company;

import app.util.AppConstants;
import app.util.ErrorMessages;
import app.util.OnLoadMoreListener;
import app.util.RelativeTimeFormatter;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import swv.ecc.ugm2.LogOutActivity;
import swv.ecc.ugm2.R;
import career.request.RetrofitFactory;
import career.request.TalentApi;

import vacancy.adapter2.SearchResultAdapter;

/**
 * Shows search results from intent extras, 15 at a time from offset 0 as the list is scrolled.
 * Load errors are shown only while firstLoad is true.
 */
public class SearchVacancyOtherResultActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    SearchResultAdapter adapter;
    String errorMessage = "";

    TextView errorText;
    TextView emptyText;

    /**
     * Stays 0 until a page arrives, so load-more does nothing before the first response; each
     * page's row_total then replaces it.
     */
    int totalRows;

    /**
     * Owned by the current adapter; initList replaces it, so a retry drops earlier rows.
     */
    ArrayList<Company> items;
    TalentApi service;
    Call<JsonArray> call;
    String url = "";
    /**
     * Becomes false once the first page's body is handled; initList does not set it back.
     */
    boolean firstLoad = true;
    String keyword = "", company = "", typeContract ="", degree ="",
            position ="", placement = "", major = "";
    /**
     * Comma-split forms of major, position and placement; splitting an empty string yields one
     * empty element.
     */
    String [] majors, categories, placements;

    RelativeLayout progressBar, connectionLayout, emptyLayout;


    /**
     * Calls finish after the default back handling; the up arrow routes here too.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_vacancy_result_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);

        }

        // getExtras must be non-null, and the position, placement and major extras must be
        // present, since replace is called on them directly.
        keyword = getIntent().getExtras().getString("vacancy");

        company = getIntent().getExtras().getString("company");
        typeContract = getIntent().getExtras().getString("type_vacancy");
        degree = getIntent().getExtras().getString("degre");
        // Brackets and spaces are removed, so "[12:999, 15]" becomes "12:999,15" and later splits
        // into "12:999" and "15".
        position = getIntent().getExtras().getString("position").replace("[", "").replace("]", "").replace(" ","");
        placement = getIntent().getExtras().getString("placement").replace("[", "").replace("]", "").replace(" ","");
        major = getIntent().getExtras().getString("major").replace("[", "").replace("]", "").replace(" ","");

        majors = major.split(",");
        placements = placement.split(",");
        categories = position.split(",");
        Log.i("Respon", majors.length+"vacancy_"+ major);



        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        errorText = (TextView) findViewById(R.id.tv_error);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(SearchVacancyOtherResultActivity.this);
        recyclerView.setLayoutManager(mLayoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);

        itemDecoration.setDrawable(ContextCompat.getDrawable(SearchVacancyOtherResultActivity.this, R.drawable.line_divider));
        recyclerView.addItemDecoration(itemDecoration);

        progressBar = (RelativeLayout) this.findViewById(R.id.rl_progres_bar);
        connectionLayout = (RelativeLayout) this.findViewById(R.id.rl_connection);
        emptyLayout = (RelativeLayout) this.findViewById(R.id.rl_empty);
        emptyText = (TextView)this.findViewById(R.id.tv_empty);
        emptyText.setText("Tidak ada lowongan yang sesuai dengan kriteria pencarian");


        // initList both binds the adapter and starts the first request.
        initList();


    }

    /**
     * Swaps the progress view for the retry view with errorMessage and a retry prompt; the click
     * listener is set afresh on each call.
     */
    private void showError() {
        progressBar.setVisibility(View.GONE);
        connectionLayout.setVisibility(View.VISIBLE);
        errorText.setText(errorMessage + "\nKlik untuk mencoba lagi.");
        connectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exact login-again text signs out; any other message rebuilds the list and
                // reloads from offset 0.
                if (errorMessage.equals("Silakan untuk mengulangi login/masuk.")) {
                    startActivity(new Intent(SearchVacancyOtherResultActivity.this.getApplicationContext(), LogOutActivity.class));
                    finish();
                } else {
                    initList();
                }
            }

        });
    }


    /**
     * Fetches one page of 15 at offSet and appends its rows to items. When isLoadMore is true the
     * progress and empty-view handling is skipped, and the adapter passed in is the one notified.
     */
    private void loadVacancies(int offSet, boolean isLoadMore, final SearchResultAdapter searchResultAdapter) {

        url = AppConstants.apiBaseUrl + AppConstants.vacancySearchPath + offSet +
                "&position_name=" + keyword + "&company=" + company;

        if(!position.equals(""))
            for (int y = 0; y < categories.length; y++) {
                url += "&cat_position[]=" + categories[y].replace(":999", "");
            }

        if(!major.equals(""))
            for (int y = 0; y < majors.length; y++) {
                url += "&arr_major[]=" + majors[y];
            }

        if(!typeContract.equals("0"))
            url += "&type_contract=" + typeContract;


        if(!degree.equals("0"))
            url += "&degree=" + degree;



        if(!placement.equals("0") || !placement.equals(""))
            for (int z = 0; z < placements.length; z++) {
                url += "&arr_placement[]="+placements[z];
            }


        url.replace(" ", "%20");
        Log.i("Respon", "vacancy_"+ url);

        String majorPara;


        // Majors go into the path joined by dashes, so "3,7" becomes "3-7"; with no majors the
        // value is "0".
        majorPara = major.toString().replace(",","-");
        if(major.length() == 0)  majorPara = "0";

        // Example: offset 15, majors "3-7", degree "2" and keyword "data analyst" give
        // ".../offset/15/search/1/industry/101/major/3-7/degree/2/vacancy_name/data%20analyst".
        String listUrl = AppConstants.apiBaseUrl + "vacancy/api/list/is_mobile/1/limit/15/offset/"
                +offSet+"/search/1/industry/101/major/" + majorPara+"/degree/"+degree+"/vacancy_name/"+Uri.encode(keyword);

        // With no majors the "/major/0" segment is cut out, so the path runs straight from
        // industry to degree.
        if(majorPara.equals("0"))
            listUrl = listUrl.replace("/major/0", "");

        Log.i("Respon", "vacancy_2"+ listUrl);

        service = RetrofitFactory.createTimeoutRetrofit().create(TalentApi.class);

        call = service.fetchList(listUrl);


        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                if(response.isSuccessful()){
                    if(response.body()!=null) {
                        JSONArray result = null;
                        try {
                            result = new JSONArray(response.body().toString());


                            // The last element is the total-count record, so the loop stops one
                            // short of it.
                            for (int i = 0; i < result.length() - 1; i++) {
                                Company com = new Company();

                                com.userId = result.getJSONObject(i).getString("user_id");
                                com.companyId = result.getJSONObject(i).getString("company_id");
                                com.name = result.getJSONObject(i).getString("company_name");
                                com.industry = result.getJSONObject(i).getString("industry");
                                com.totalVacancy = result.getJSONObject(i).getString("total_vacancy");

                                // The logo path is built from user_id, with spaces in the file
                                // name written as %20.
                                com.logoUrl = AppConstants.apiHost + "/public/employer_logo/" + com.userId + "/small_" + result.getJSONObject(i).getString("company_logo").replace(" ", "%20");
                                // last_update loses its " hari yang lalu" suffix before
                                // RelativeTimeFormatter formats it in "update" mode.
                                com.time = RelativeTimeFormatter.relativeTime(result.getJSONObject(i).getString("last_update").replace(" hari yang lalu", ""), "update");
                                com.event = result.getJSONObject(i).getString("has_event");
                                items.add(com);

                            }
                            // The last element of the response carries the total row count.
                            if(result.length() == 0) totalRows = 0 ;
                            else totalRows = result.getJSONObject(result.length() - 1).getInt("row_total");


                        } catch (JSONException e) {
                            // A parse failure shows the error view even during load-more, unlike
                            // the HTTP and transport failures below; the adapter is still notified
                            // afterwards.
                            e.printStackTrace();
                            errorMessage = "Error Load JSON";
                            Log.i("Respon search", errorMessage);
                            showError();
                        }

                        // resetLoading re-arms the adapter's load-more after each page.
                        searchResultAdapter.notifyDataSetChanged();
                        searchResultAdapter.resetLoading();
                        if (!isLoadMore) {
                            progressBar.setVisibility(View.GONE);
                            if (!isLoadMore) {
                                progressBar.setVisibility(View.GONE);
                                if (firstLoad) {
                                    firstLoad = false;
                                    // A response with zero elements, or with only the total
                                    // record, counts as no results.
                                    if(result.length() == 1 || result.length()  == 0) {
                                        emptyLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        emptyLayout.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }else{
                        errorMessage = ErrorMessages.errorMessage(response.code());
                        Log.i("Respon search", errorMessage);
                        // When a later page fails it is only logged, and the rows already shown
                        // stay in place.
                        if(firstLoad)
                            showError();
                    }

                }else{
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Log.i("Respon search", errorMessage);
                    if(firstLoad)
                        showError();
                }

            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                errorMessage = "Time out, check your connection";
                Log.i("Respon List Vac Com", "Time out, check your connection");
                if(firstLoad)
                    showError();
            }
        });
    }

    /**
     * Starts a fresh search view: a new items list and adapter, progress shown, error and empty
     * views hidden, then the first page at offset 0.
     */
    private void initList() {

        items = new ArrayList<>();
        progressBar.setVisibility(View.VISIBLE);
        connectionLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);

        adapter = new SearchResultAdapter(SearchVacancyOtherResultActivity.this, items, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The next offset equals the number of rows held. Example with totalRows 40: pages
                // load at 15 and 30, and once 40 rows are held the callback stops requesting.
                if (items.size() < totalRows) loadVacancies(items.size(), true, adapter);
            }
        });
        loadVacancies(0,false,adapter);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like back.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }



}
