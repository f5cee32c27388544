/*
 * Shows education entries fetched from the CV education query path in a RecyclerView, and opens
 * CVEducationDetailActivity to add a new one. resetList puts the screen into its loading state
 * with a new list and adapter. loadData then fills that list and shows it, shows the empty
 * message, or shows a retry overlay. The static needsRefresh flag is checked on every resume: when
 * it is true the list is rebuilt and fetched again, and resetList clears it.
 */
package swv.ecc.ugm2.cv;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import app.adapter.CvEducationAdapter;

import model.Education;

import app.util.AppConstants;
import app.util.ErrorMessages;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import swv.ecc.ugm2.LogOutActivity;
import swv.ecc.ugm2.R;
import career.request.TalentApi;
import career.request.RetrofitFactory;

public class CVEducationActivity extends AppCompatActivity {

    /**
     * Recreated by each loadData call.
     */
    TalentApi apiService;
    /**
     * Latest list fetch; onBackPressed cancels it, which depends on onCreate having already run
     * loadData.
     */
    Call<JsonObject> searchCall;

    CvEducationAdapter adapter;

    RelativeLayout connectionLayout, emptyLayout, progressLayout;
    TextView errorText;

    /**
     * Static flag read in onResume; it can be set without a reference to this activity, and
     * resetList sets it back to false.
     */
    public static Boolean needsRefresh = false;

    // RecyclerView
    RecyclerView recyclerView;

    // Data

    ArrayList<Education> items = new ArrayList<>();

    String errorMessage = "";
    String url = "";

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cancels the in-flight fetch as the screen closes.
        searchCall.cancel();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cv_education);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        errorText = (TextView) findViewById(R.id.tv_error);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        progressLayout = (RelativeLayout) findViewById(R.id.rl_progres_bar);
        connectionLayout = (RelativeLayout) findViewById(R.id.rl_connection);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty);

        resetList();

        loadData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menu) {
        switch (menu.getItemId()) {
            case R.id.action_add:
                startActivity(new Intent(this, CVEducationDetailActivity.class)
                        .putExtra("id", "0")
                        .putExtra("status", "add")
                );
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(menu);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreate's resetList has already cleared the flag, so the first onResume after onCreate
        // does not fetch a second time.
        if (needsRefresh) {
            resetList();
            loadData();
        }
    }

    /**
     * Notifies the adapter that items has been filled and hides the progress overlay.
     */
    private void showList() {
        adapter.notifyDataSetChanged();
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * A tap on the overlay goes to LogOutActivity when errorMessage equals the fixed re-login
     * text; otherwise it resets the list and reloads.
     */
    private void showRetry() {
        progressLayout.setVisibility(View.GONE);
        connectionLayout.setVisibility(View.VISIBLE);
        errorText.setText(errorMessage + "\nKlik untuk mencoba lagi.");
        connectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (errorMessage.equals("Silakan untuk mengulangi login/masuk.")) {
                    startActivity(new Intent(getApplicationContext(), LogOutActivity.class));
                    finish();
                } else {
                    resetList();
                    loadData();
                }
            }
        });
    }

    /**
     * Shows the empty text on the connection overlay; emptyLayout stays hidden.
     */
    private void showEmpty() {
        progressLayout.setVisibility(View.GONE);
        connectionLayout.setVisibility(View.VISIBLE);
        errorText.setText(getResources().getString(R.string.msg_cv_edu_empty));
    }

    /**
     * The new items list is handed to a new adapter, so loadData's appends reach the RecyclerView
     * through this same instance.
     */
    private void resetList() {

        items = new ArrayList<>();

        progressLayout.setVisibility(View.VISIBLE);
        connectionLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);

        adapter = new CvEducationAdapter(this, items, recyclerView);
        recyclerView.setAdapter(adapter);

        needsRefresh = false;
    }

    /**
     * Builds the query URL from constants plus memberTypeId, queues the fetch, and on success
     * converts each element of "items" into an Education.
     */
    private void loadData() {

        url = AppConstants.webBaseUrlSlash + AppConstants.cvEducationQueryPath + AppConstants.memberTypeId;

        apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);

        searchCall = apiService.fetchCatalog(url);
        searchCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                errorMessage = getResources().getString(R.string.message_error_time_out);
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon search", errorMessage);
                showRetry();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JSONArray temp;
                if (response.isSuccessful() && response.body() != null) {
                    try {

                        // Gson's JsonObject is turned into text and reparsed with org.json to walk
                        // the array.
                        JSONObject jsonObject = new JSONObject(response.body().toString());

                        temp = jsonObject.getJSONArray("items");

                        for (int i = 0; i < temp.length(); i++) {
                            Education item = new Education();

                            // Every getString throws JSONException when its key is missing, so one
                            // incomplete element sends the whole load to showRetry.
                            item.educationId = temp.getJSONObject(i).getString("education_id");
                            String tempPublish = temp.getJSONObject(i).getString("publish");
                            String userId = temp.getJSONObject(i).getString("user_id");
                            item.universityId = temp.getJSONObject(i).getString("university_id");
                            item.educationTypeId = temp.getJSONObject(i).getString("education_type_id");
                            item.majorId = temp.getJSONObject(i).getString("major_id");
                            item.eduSubmajor = temp.getJSONObject(i).getString("edu_submajor");
                            item.eduThesisTitle = temp.getJSONObject(i).getString("edu_thesis_title");

                            String tempEduIpk = temp.getJSONObject(i).getString("edu_ipk");
                            // A one-character value gets ".0" appended, so "3" becomes "3.0",
                            // while "3.25" is kept as it is.
                            item.eduIpk = tempEduIpk.length() > 1 ? temp.getJSONObject(i).getString("edu_ipk") : temp.getJSONObject(i).getString("edu_ipk") + ".0" ;

                            item.eduAcreditation = temp.getJSONObject(i).getString("edu_acreditation");
                            item.startedDate = temp.getJSONObject(i).getString("started_date");
                            item.finishedDate = temp.getJSONObject(i).getString("finished_date");

                            String creationDate = temp.getJSONObject(i).getString("creation_date");
                            String creationId = temp.getJSONObject(i).getString("creation_id");
                            String tempMoDate = temp.getJSONObject(i).getString("modified_date");
                            String modifiedId = temp.getJSONObject(i).getString("modified_id");
                            String updatedDate = temp.getJSONObject(i).getString("updated_date");

                            item.universityName = temp.getJSONObject(i).getString("university_name");
                            item.majorName = temp.getJSONObject(i).getString("major_name");

                            item.isGraduated = temp.getJSONObject(i).getString("is_graduated");
                            item.degree = temp.getJSONObject(i).getString("degree");

                            Log.i("Test", tempEduIpk.length() + "_" + item.eduIpk);

                            items.add(item);

                        }

                        // An empty array shows the empty message instead of a blank list.
                        if (temp.length() == 0) {
                            showEmpty();
                        } else {
                            showList();
                        }
                        // Returning here skips the showRetry below, which only the catch block and
                        // the unsuccessful branch reach.
                        return;


                    } catch (JSONException e) {
                        e.printStackTrace();
                        errorMessage = "Error Load JSON";
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        Log.i("Respon", errorMessage);
                    }
                } else {
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                    Log.i("Respon search", errorMessage);
                }

                showRetry();
            }
        });

    }

}
