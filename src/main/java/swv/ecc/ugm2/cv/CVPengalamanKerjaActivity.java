/*
 * Shows the user's work-experience entries in a list loaded from a remote endpoint. onCreate finds
 * the views and then calls initList and loadItems. initList puts the screen into a loading state
 * with a fresh list and adapter. loadItems enqueues a Retrofit request whose callback parses each
 * JSON entry into an ExperienceItem and then shows the list, an empty message or a tappable error
 * overlay. While the public static refreshNeeded flag is true, onResume cancels the pending
 * request and reloads. The error overlay retries the load, or opens LogOutActivity when the error
 * text is the session-expired message.
 */
package swv.ecc.ugm2.cv;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CvExperienceAdapter;
import app.util.AppConstants;
import app.util.ErrorMessages;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import model.ExperienceItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import career.request.RetrofitFactory;
import career.request.TalentApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import swv.ecc.ugm2.LogOutActivity;
import swv.ecc.ugm2.R;

public class CVPengalamanKerjaActivity extends AppCompatActivity {
    /**
     * initList builds a new adapter each time around the current items list, so showContent
     * notifies the adapter that owns the filled list.
     */
    CvExperienceAdapter adapter;
    /**
     * This stays null until initList runs in onCreate, and initList later replaces it rather than
     * clearing it.
     */
    ArrayList<ExperienceItem> items;

    /**
     * The flag is static, so every instance shares it; no method in this class sets it back to
     * false, so once it is true every onResume reloads.
     */
    public static Boolean refreshNeeded = false;

    RecyclerView recyclerView;
    RelativeLayout progressLayout, connectionLayout, emptyLayout;
    TextView errorText;

    /**
     * loadItems sets this, and onCreate always runs loadItems, so onResume and onBackPressed can
     * cancel it without a null check.
     */
    Call<JsonObject> call;
    TalentApi apiService;
    /**
     * errorMessage keeps the last error text because the overlay's click handler tests it later.
     */
    String errorMessage = "", requestUrl = "";

    /**
     * Entries are added after the adapter was built, so the adapter must be told the data changed.
     */
    private void showContent(){
        adapter.notifyDataSetChanged();
        progressLayout.setVisibility(View.GONE);
    }

    private void showConnectionError(){
        progressLayout.setVisibility(View.GONE);
        connectionLayout.setVisibility(View.VISIBLE);
        errorText.setText(errorMessage+"\nKlik untuk mencoba lagi.");

        // errorMessage is read at click time, so the choice follows the latest error.
        connectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An expired session logs out instead of retrying
                if (errorMessage.equals("Silakan untuk mengulangi login/masuk.")) {
                    startActivity(new Intent(getApplicationContext(), LogOutActivity.class));
                    CVPengalamanKerjaActivity.this.finish();
                } else {
                    // initList runs first so the spinner shows and the new request fills a fresh
                    // list and adapter.
                    initList();
                    loadItems();
                }
            }
        });
    }

    /**
     * This reuses the connection overlay with the empty-list text; emptyLayout is only ever
     * hidden, by initList.
     */
    private void showEmptyState(){
        progressLayout.setVisibility(View.GONE);
        connectionLayout.setVisibility(View.VISIBLE);
        errorText.setText(getResources().getString(R.string.msg_cv_exp_empty));
    }

    /**
     * The toolbar Up arrow also comes here; the onFailure handler returns early for the cancelled
     * call, so leaving the screen shows no error toast.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        call.cancel();
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cv_pengalaman_kerja);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        errorText = (TextView) findViewById(R.id.tv_error);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The overlays must be found before initList, which sets their visibility.
        progressLayout = (RelativeLayout) findViewById(R.id.rl_progres_bar);
        connectionLayout = (RelativeLayout) findViewById(R.id.rl_connection);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty);

        // initList must come before loadItems because it creates the list and adapter that the
        // callback fills and notifies.
        initList();
        loadItems();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {

            onBackPressed();

            return true;
        }
        if (item.getItemId() == R.id.action_add) {
            // Opens the detail screen in add mode, passing "0" as the id extra.
            startActivity(new Intent(CVPengalamanKerjaActivity.this, CVPengalamanKerjaDetailActivity.class).putExtra("id","0").putExtra("status","add"));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (refreshNeeded) {
            // The previous request is cancelled first so its callback cannot fill a list that
            // initList is about to replace; because of the isCanceled check in onFailure, the
            // cancellation shows no error.
            call.cancel();
            initList();
            loadItems();
        }
    }

    /**
     * Unlike the flag handling in onResume, this leaves refreshNeeded unchanged.
     */
    private void initList(){
        items = new ArrayList<ExperienceItem>();
        progressLayout.setVisibility(View.VISIBLE);
        connectionLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);

        adapter = new CvExperienceAdapter(this, items, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    private void loadItems() {
        // The URL is rebuilt from three AppConstants parts, and a new Retrofit service is created
        // on every load.
        requestUrl = AppConstants.webBaseUrlSlash + AppConstants.cvExperienceQueryPath + AppConstants.memberTypeId;
        apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        call = apiService.fetchCatalog(requestUrl);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Only a successful response with a body is parsed; everything else takes the else
                // branch.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JsonObject apiResponse = response.body();

                        // The Gson object is turned into text and parsed again with org.json,
                        // whose getters throw JSONException when a key is missing.
                        JSONObject jsonResponse = new JSONObject(apiResponse.toString());
                        JSONArray jsonArray     = jsonResponse.getJSONArray("items");

                        // Entries are appended in server order, and a JSONException on any one of
                        // them abandons the rest.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ExperienceItem item = new ExperienceItem();

                            // Unused keys are still read, so a missing key fails the parse
                            item.experienceId = jsonArray.getJSONObject(i).getString("experience_id");
                            String publish = jsonArray.getJSONObject(i).getString("publish");
                            String user_id = jsonArray.getJSONObject(i).getString("user_id");
                            item.companyId = jsonArray.getJSONObject(i).getString("company_id");
                            item.positionId = jsonArray.getJSONObject(i).getString("position_id");
                            item.jobsType = jsonArray.getJSONObject(i).getString("jobs_type");
                            item.expJobsDesc = jsonArray.getJSONObject(i).getString("exp_jobs_desc");
                            item.expLastSalary = jsonArray.getJSONObject(i).getString("exp_last_salary");
                            item.startedDate = jsonArray.getJSONObject(i).getString("started_date");
                            item.exitedDate = jsonArray.getJSONObject(i).getString("exited_date");
                            String creation_date = jsonArray.getJSONObject(i).getString("creation_date");
                            String creation_id = jsonArray.getJSONObject(i).getString("creation_id");
                            String modified_date = jsonArray.getJSONObject(i).getString("modified_date");
                            String modified_id = jsonArray.getJSONObject(i).getString("modified_id");
                            String updated_date = jsonArray.getJSONObject(i).getString("updated_date");
                            // The server key job_name fills jobsTypeName, which sits next to the
                            // jobs_type id read above.
                            item.jobsTypeName = jsonArray.getJSONObject(i).getString("job_name");
                            item.companyName = jsonArray.getJSONObject(i).getString("company_name");
                            item.positionName = jsonArray.getJSONObject(i).getString("position_name");
                            item.industryName = jsonArray.getJSONObject(i).getString("industry_name");

                            items.add(item);
                        }

                        // Zero entries show the empty text, and any other count shows the list.
                        if (jsonArray.length() == 0) {
                            showEmptyState();
                        } else {
                            showContent();
                        }
                        // Returning here keeps a successful parse from reaching
                        // showConnectionError.
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // This text never equals the session-expired message, so tapping the
                        // overlay retries.
                        errorMessage = "Error Load JSON";
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        Log.i("Respon", errorMessage);
                    }
                } else {
                    // Error response (e.g. 404) or empty body
                    errorMessage        = ErrorMessages.errorMessage(response.code());

                    // If the mapped text equals the session-expired message, tapping the overlay
                    // logs out instead of retrying.
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                    Log.i("Respon search", errorMessage);
                }
                showConnectionError();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Here call is the callback parameter, the request that failed, so a request
                // cancelled by onResume or onBackPressed ends silently.
                if (call.isCanceled()) {
                    return;
                }
                // Every other failure, whatever its Throwable, is shown with the time-out text.
                errorMessage = getResources().getString(R.string.message_error_time_out);

                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon search", errorMessage);

                showConnectionError();

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
