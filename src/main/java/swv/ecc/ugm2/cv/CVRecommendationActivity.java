/*
 * Shows a member's CV recommendations in a list fetched from the server. onCreate binds the views,
 * then calls resetAdapter and fetchRecommendations. The fetch sends an asynchronous Retrofit
 * request and parses the "items" array into RecommendationItem objects, appending them to the
 * shared recommendations list. It then shows the list, an empty message, or an error panel that
 * can be tapped to retry. The public static needsReload flag is cleared by resetAdapter and
 * checked in onResume to repeat the reset-then-fetch pair.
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

import com.google.gson.JsonObject;

import app.adapter.CvRecommendationAdapter;

import app.util.AppConstants;
import app.util.ErrorMessages;

import career.request.RetrofitFactory;
import career.request.TalentApi;

import java.util.ArrayList;

import model.RecommendationItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import swv.ecc.ugm2.LogOutActivity;
import swv.ecc.ugm2.R;

public class CVRecommendationActivity extends AppCompatActivity {
    /**
     * errorMessage keeps the last error text, and the retry click handler compares it against one
     * exact string to choose between logging out and retrying.
     */
    String errorMessage = "", url = "";

    /**
     * Static, so one value is shared by every instance; within this class only resetAdapter writes
     * it, setting it back to false.
     */
    public static Boolean needsReload = false;
    RecyclerView recyclerView;
    RelativeLayout progressLayout, connectionLayout, emptyLayout;
    TextView errorText;
    CvRecommendationAdapter adapter;
    /**
     * The fetch callback appends to whatever list this field holds at that moment. resetAdapter
     * swaps in a new list and builds the adapter over that same object, keeping the two in step.
     */
    ArrayList<RecommendationItem> recommendations = new ArrayList<>();

    TalentApi service;
    /**
     * Kept in a field so onBackPressed can cancel the request still in flight.
     */
    Call<JsonObject> call;

    /**
     * Runs after the items are already appended, so notifying refreshes every row at once;
     * resetAdapter has already hidden the error panels, so only the progress view needs hiding
     * here.
     */
    private void showRecommendations()
    {
        adapter.notifyDataSetChanged();
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the error panel with a retry hint and makes the whole panel clickable.
     */
    private void showConnectionError()
    {
        progressLayout.setVisibility(View.GONE);
        connectionLayout.setVisibility(View.VISIBLE);
        errorText.setText(errorMessage + "\nKlik untuk mencoba lagi.");
        connectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this exact message sends the user to LogOutActivity and closes this screen;
                // any other message resets before fetching so old items are not appended a second
                // time.
                if(errorMessage.equals("Silakan untuk mengulangi login/masuk."))
                {
                    startActivity(new Intent(getApplicationContext(), LogOutActivity.class));
                    finish();
                }
                else {
                    resetAdapter();
                    fetchRecommendations();
                }
            }
        });
    }

    /**
     * The empty state is shown in connectionLayout, reusing its text view, not in emptyLayout.
     */
    private void showEmpty()
    {
        progressLayout.setVisibility(View.GONE);
        connectionLayout.setVisibility(View.VISIBLE);
        errorText.setText(getResources().getString(R.string.msg_cv_recom_empty));
    }

    /**
     * Starts each load from a blank slate: a fresh list and adapter, the progress view visible and
     * both other panels hidden.
     */
    private void resetAdapter() {
        recommendations = new ArrayList<>();
        progressLayout.setVisibility(View.VISIBLE);
        connectionLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        adapter = new CvRecommendationAdapter(this,recommendations,recyclerView);
        recyclerView.setAdapter(adapter);
        needsReload = false;
    }

    private void fetchRecommendations()
    {
        // The full request URL is the base URL, the query path and the member type id joined with
        // no separator, then passed whole to fetchCatalog.
        url = AppConstants.webBaseUrlSlash+AppConstants.cvReferenceQueryPath+AppConstants.memberTypeId;

        service = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        call = service.fetchCatalog(url);
        // enqueue returns at once; the response arrives later in one of the two callbacks below.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // The Gson body is turned back into text and re-parsed with org.json so
                        // the fields can be read with getJSONArray and getString.
                        JSONObject root = new JSONObject(response.body().toString());
                        JSONArray ja = root.getJSONArray("items");
                        // getString throws JSONException for any missing key, so one incomplete
                        // item ends the loop. Items added before it stay in the list, but the
                        // error panel is shown instead.
                        for (int i = 0; i < ja.length(); i++) {
                            RecommendationItem recommendationItem = new RecommendationItem();
                            String _publish = ja.getJSONObject(i).getString("publish"); //publish
                            String _userID = ja.getJSONObject(i).getString("user_id"); //user_id
                            recommendationItem.date = ja.getJSONObject(i).getString("creation_date"); //creation_date
                            String _creationID = ja.getJSONObject(i).getString("creation_id"); //creation_id
                            String _modDate = ja.getJSONObject(i).getString("modified_date"); //modified_date
                            String _modID = ja.getJSONObject(i).getString("modified_id"); //modified_id
                            String _uDate = ja.getJSONObject(i).getString("updated_date"); //updated_date
                            String _referee = ja.getJSONObject(i).getString("referee"); //referee
                            recommendationItem.referenceId = ja.getJSONObject(i).getString("reference_id"); //reference_id
                            String _status = ja.getJSONObject(i).getString("status"); //status
                            String _refereeUserID = ja.getJSONObject(i).getString("referee_user_id"); //referee_user_id
                            String _refereeID = ja.getJSONObject(i).getString("referee_id"); //referee_id
                            // Company, position and referee contact details come from the nested
                            // referee_user object of each item.
                            recommendationItem.companyName = ja.getJSONObject(i).getJSONObject("referee_user").getString("company_name");
                            recommendationItem.positionName = ja.getJSONObject(i).getJSONObject("referee_user").getString("position_name");
                            recommendationItem.companyId = ja.getJSONObject(i).getJSONObject("referee_user").getString("company_id");
                            recommendationItem.positionId = ja.getJSONObject(i).getJSONObject("referee_user").getString("position_id");
                            recommendationItem.refereeName = ja.getJSONObject(i).getJSONObject("referee_user").getString("referee_name");
                            recommendationItem.refereeAddress = ja.getJSONObject(i).getJSONObject("referee_user").getString("referee_address");
                            recommendationItem.refereePhone = ja.getJSONObject(i).getJSONObject("referee_user").getString("referee_phone");
                            String _position = ja.getJSONObject(i).getJSONObject("referee_user").getString("_position");
                            String _contactable= ja.getJSONObject(i).getJSONObject("referee_user").getString("_contactable");

                            recommendations.add(recommendationItem);
                        }
                        // Both branches return, so showConnectionError at the bottom is skipped on
                        // success. For example, 0 items shows the empty message, while 3 items
                        // shows the list of 3.
                        if(ja.length()==0)
                        {
                            showEmpty();
                            return;
                        }
                        else
                        {
                            showRecommendations();
                            return;
                        }
                    } catch (JSONException err) {
                        // A parse failure sets the message and falls through to
                        // showConnectionError, so tapping retries.
                        err.printStackTrace();
                        errorMessage = "Error Load JSON";
                        Toast.makeText(getApplicationContext(),
                                errorMessage,
                                Toast.LENGTH_SHORT).show();
                        Log.i("Respon",errorMessage);
                    }
                } else {
                    // Any non-successful status or empty body gets its message from the status
                    // code, for example a 401 mapped by ErrorMessages.
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getApplicationContext(),
                            errorMessage,
                            Toast.LENGTH_SHORT).show();
                    Log.i("Respon search",errorMessage);
                }
                // Reached only after a parse error or a failed response; the success paths have
                // already returned.
                showConnectionError();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Every transport failure gets the same time-out message, whatever the actual
                // cause.
                errorMessage = getResources().getString(R.string.message_error_time_out);
                Toast.makeText(getApplicationContext(),
                        errorMessage,
                        Toast.LENGTH_SHORT).show();
                Log.i("Respon search",errorMessage);
                showConnectionError();
            }
        });
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // call was assigned by the fetch started in onCreate, so it is set by the time the user
        // can press back.
        call.cancel();
        finish();
    }



    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cv_rekomendasi);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // Mengaktifkan tombol <- pada toolbar

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        errorText = (TextView) findViewById(R.id.tv_error);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);

        progressLayout = (RelativeLayout) findViewById(R.id.rl_progres_bar);
        connectionLayout = (RelativeLayout) findViewById(R.id.rl_connection);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty);

        // Must run before the fetch, because it creates the list and adapter that the callback
        // fills and notifies.
        resetAdapter();

        fetchRecommendations();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            //Code untuk Tombol UP Navigation atau Tombol <- Toolbar
            case android.R.id.home:
                // The toolbar up arrow behaves the same as the back button, including cancelling
                // the request.
                onBackPressed();
                return true;
            // Opens the detail screen in add mode; the id "0" and status "add" extras go to
            // CVRecommendationDetailActivity.
            case R.id.action_add:
                //tambah CV
                startActivity(new Intent(this, CVRecommendationDetailActivity.class)
                        .putExtra("id", "0")
                        .putExtra("status", "add"));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // onResume also runs right after onCreate, but resetAdapter has just cleared the flag, so
        // no second fetch starts unless something sets it to true in between.
        if(needsReload)
        {
            resetAdapter();
            fetchRecommendations();
        }
    }
}
