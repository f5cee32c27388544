/*
 * Lists vacancies from the resume endpoint in a RecyclerView, fetched 15 at a time and appended as
 * the user scrolls. onCreate builds the views, then initList creates a fresh item list and
 * adapter. That adapter's load-more callback advances offset and calls loadVacancies, which parses
 * each page into Vacancy rows. The fields offset, totalRows, firstLoad and loadingMore carry
 * paging state between the scroll callback and the network callback. A failed, empty-bodied or
 * unparseable response leads to showError, whose tap either signs out or restarts from the first
 * page.
 */
package swv.ecc.ugm2.vacancy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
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
import java.util.Hashtable;
import java.util.Map;

import app.util.AppConstants;
import app.util.ErrorMessages;
import app.util.OnLoadMoreListener;
import app.util.RelativeTimeFormatter;

import model.Vacancy;

import org.json.JSONArray;
import org.json.JSONException;

import vacancy.adapter2.ResumeListAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import swv.ecc.ugm2.LogOutActivity;
import swv.ecc.ugm2.R;
import career.request.RetrofitFactory;
import career.request.TalentApi;

public class ResumeActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    ResumeListAdapter adapter;
    RelativeLayout progressBar;
    RelativeLayout connectionLayout;
    RelativeLayout emptyLayout;

    TextView errorText;
    /**
     * Holds the most recently parsed page; every element but the last is a vacancy, and the last
     * carries row_total.
     */
    JSONArray vacancyArray;

    Bundle savedState;
    /**
     * The vacancy_id of each parsed row, in arrival order; initList recreates it, so it restarts
     * along with the list.
     */
    ArrayList<String> vacancyIds = new ArrayList<String>();


    /**
     * Scratch values for the row being parsed; loadVacancies overwrites them for every element.
     */
    String positionName;
    String activeRemains;
    String companyName;
    String companyLogo;

    /**
     * Row offset sent to the server. It grows by 15 on every load-more attempt, including attempts
     * past the end, and only the retry tap sets it back to 0.
     */
    public int offset = 0;
    /**
     * Total row count as text, read from the first page only and parsed with Integer.parseInt at
     * each comparison, so it must hold a decimal integer. With the starting "1", a load-more
     * before the first page arrives sees offset 15 >= 1 and just drops the placeholder.
     */
    public String totalRows = "1";
    /**
     * True until the first page is parsed; it decides whether totalRows is read and whether the
     * progress and empty views are updated.
     */
    Boolean firstLoad = true;
    String errorMessage;

    TalentApi service;
    Call<JsonArray> call;
    String url = "";

    /**
     * Set just before a request made from scrolling, so the response knows a trailing null
     * placeholder must be removed first.
     */
    Boolean loadingMore = false;
    ArrayList<Vacancy> items = new ArrayList<Vacancy>();

    /**
     * Calls finish after the default back handling; the toolbar's home button also routes here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.savedState = savedInstanceState;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.resume_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Resume");

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns the toolbar set just above, so it is non-null here.
        actionBar.setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);

        itemDecoration.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.line_divider));
        recyclerView.addItemDecoration(itemDecoration);

        progressBar = (RelativeLayout) this.findViewById(R.id.rl_progres_bar);
        connectionLayout = (RelativeLayout) this.findViewById(R.id.rl_connection);
        // The error and empty views start hidden; only showError and an empty first page reveal
        // them.
        connectionLayout.setVisibility(View.GONE);
        emptyLayout = (RelativeLayout) this.findViewById(R.id.rl_empty_data);
        emptyLayout.setVisibility(View.GONE);
        errorText = (TextView) this.findViewById(R.id.tv_error);

        // initList must run before loadVacancies, because the response callback writes into items
        // and notifies the adapter that initList creates.
        initList();
        loadVacancies();


    }

    /**
     * Replaces the progress view with the retry view, showing errorMessage plus a tap-to-retry
     * prompt; the click listener is set afresh on each call.
     */
    private void showError() {
        connectionLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        errorText.setText(errorMessage + "\nKlik untuk mencoba lagi.");
        connectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact login-again text sends the user to LogOutActivity; every other
                // message retries.
                if (errorMessage.equals("Silakan untuk mengulangi login/masuk.")) {
                    startActivity(new Intent(getApplicationContext(), LogOutActivity.class));
                    finish();
                } else {
                    connectionLayout.setVisibility(View.GONE);
                    // A retry rebuilds the list and adapter and starts again from the first
                    // page, since initList does not reset offset.
                    offset = 0;
                    initList();
                    loadVacancies();
                }
            }

        });
    }

    /**
     * Resets the paging flags and views and binds a new adapter over a new items list, so rows
     * from earlier loads disappear.
     */
    private void initList() {
        firstLoad = true;
        loadingMore = false;
        progressBar.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        items = new ArrayList<>();

        vacancyIds = new ArrayList<>();

        adapter = new ResumeListAdapter(ResumeActivity.this, items, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.e("hint", "Load More");
                // A null entry is appended as the loading row. On the first load the insert is not
                // announced, because the later notifyDataSetChanged covers it.
                items.add(null);
                if (firstLoad == false)
                    adapter.notifyItemInserted(items.size() - 1);
                // After a 1.5 s delay the offset advances by one page of 15. Example with
                // totalRows "40": offsets 15 and 30 are requested, then the next attempt reaches
                // 45, which is not below 40, so only the placeholder is removed.
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        Log.e("haint", "Load More 2");
                        offset = offset + 15;
                        if (offset < Integer.parseInt(totalRows)) {

                            loadingMore = true;
                            loadVacancies();

                        } else if (offset > Integer.parseInt(totalRows) || offset == Integer.parseInt(totalRows)) {
                            items.remove(items.size() -1);
                            adapter.notifyItemRemoved(items.size());

                        }
                    }
                }, 1500);
            }
        });

    }

    /**
     * Requests the page at the current offset and appends its rows to items. It creates a new
     * Retrofit service on each call and posts the session token as the form field "token".
     */
    private void loadVacancies() {


        // Example: offset 30 gives apiBaseUrl + vacancyResumePath + "30/limit/15/is_closed/0".
        url = AppConstants.apiBaseUrl + AppConstants.vacancyResumePath + offset + "/limit/15/is_closed/0";

        Log.i("Response tes", "all_"+url);

        Map<String, String> array = new Hashtable<String, String>();
        array.put("token", AppConstants.sessionCookie);

        service = RetrofitFactory.createTimeoutRetrofit().create(TalentApi.class);
        call = service.postForm(url, array);

        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {

                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        try {
                            // For scroll loads, the trailing null placeholder is removed before
                            // appending, so new rows follow the last real vacancy.
                            if (loadingMore) {
                                items.remove(items.size() - 1);
                                adapter.notifyItemRemoved(items.size());

                                loadingMore = false;
                            }

                            // The Gson array is reserialized and reparsed with org.json; a parse
                            // failure lands in the catch below.
                            vacancyArray = new JSONArray(response.body().toString());

                            // The last element of the response carries the total row count.
                            if(firstLoad)
                                totalRows = vacancyArray.getJSONObject(vacancyArray.length() - 1).getString("row_total");

                            // The loop stops one short because the last element is the total-count
                            // record, not a vacancy.
                            for (int i = 0; i < vacancyArray.length() - 1; i++) {

                                vacancyIds.add(vacancyArray.getJSONObject(i).getString("vacancy_id"));


                                positionName = vacancyArray.getJSONObject(i).getString("position_name");
                                activeRemains = vacancyArray.getJSONObject(i).getString("active_remains");
                                companyName = vacancyArray.getJSONObject(i).getString("company_name");
                                // Logo URL is apiHost + "/public/employer_logo/" + company_id +
                                // "/small_" + the file name with spaces as %20. For example,
                                // company 7 with "my logo.png" gives
                                // ".../employer_logo/7/small_my%20logo.png".
                                companyLogo = AppConstants.apiHost + "/public/employer_logo/" + vacancyArray.getJSONObject(i).getString("company_id") + "/small_" + vacancyArray.getJSONObject(i).getString("company_logo").replace(" ", "%20");


                                String update = "";
                                // "Tutup" is shown as is; otherwise the " Hari lagi" suffix is
                                // stripped and the rest is formatted by RelativeTimeFormatter in
                                // "resume" mode.
                                if (activeRemains.equals("Tutup")) {
                                    update = "Tutup";
                                } else
                                    update = RelativeTimeFormatter.relativeTime(activeRemains.replace(" Hari lagi", ""), "resume");


                                Vacancy vac = new Vacancy();

                                vac.positionName = positionName;
                                vac.companyName = companyName;
                                vac.resumeStatus = update;
                                vac.id = vacancyArray.getJSONObject(i).getString("vacancy_id");
                                vac.companyLogo = companyLogo;
                                items.add(vac);

                            }
                            // Only the first page decides the empty view; a first page holding
                            // just the total record leaves items empty and shows it.
                            if(firstLoad) {
                                if(items.size()==0){
                                    //empty
                                    emptyLayout.setVisibility(View.VISIBLE);
                                }
                                firstLoad = false;
                                progressBar.setVisibility(View.GONE);
                                connectionLayout.setVisibility(View.GONE);
                            }



                            adapter.notifyDataSetChanged();
                            // resetLoading lets the adapter fire load-more again.
                            adapter.resetLoading();


                            Log.i("Response tes", "Sukses");
                            // The return skips the shared error path below; every other branch of
                            // onResponse falls through to showError.
                            return;
                        } catch (JSONException e) {

                            e.printStackTrace();

                            errorMessage = "JSON ERROR";
                            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        // A successful status with no body still maps the response code through
                        // ErrorMessages.
                        errorMessage = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(ResumeActivity.this.getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                }


                Log.i("Respon Error", ""+response.errorBody());
                showError();

            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {

                // Every transport failure is reported with the same timeout text.
                errorMessage = "Time out, check your connection";
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();

                showError();
                Log.i("Response tes", " Error 2 " + t.toString());

            }
        });


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // No menu is inflated; only the home button is handled.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The toolbar's up arrow behaves like back.
            case android.R.id.home:

                onBackPressed();

                return true;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
