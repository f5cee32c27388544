/*
 * Shows the member's training records in a RecyclerView: fetchItems loads them from the server
 * into items, and TrainingAdapter displays them. resetList must run before each fetch, because it
 * builds a fresh list and a matching adapter and shows the progress layout, while fetchItems only
 * appends. The add menu item opens CVTrainingDetailActivity with id "0" and status "add". The
 * public static needsRefresh flag, cleared by resetList, makes onResume reload when it has been
 * set true.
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

import app.adapter.TrainingAdapter;

import java.util.ArrayList;

import model.Training;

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

public class CVTrainingActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    /**
     * Shared with the adapter; resetList replaces the list and the adapter together so the adapter
     * always points at the current list.
     */
    ArrayList<Training> items = new ArrayList<>();
    TrainingAdapter adapter;
    RelativeLayout progressLayout, connectionLayout, emptyLayout;
    TextView errorText;
    String errorMessage = "", url = "";
    TalentApi apiService;
    Call<JsonObject> call;
    /**
     * Static, so it is visible from outside any instance; onResume reloads whenever it is true.
     */
    static public Boolean needsRefresh = false;

    /**
     * items is already filled by fetchItems; the adapter is only told to redraw. connectionLayout
     * was already hidden by resetList.
     */
    private void showList() {
        adapter.notifyDataSetChanged();
        progressLayout.setVisibility(View.GONE);
    }

    private void showConnectionError() {
        progressLayout.setVisibility(View.GONE);
        connectionLayout.setVisibility(View.VISIBLE);
        errorText.setText(errorMessage + "\nKlik untuk mencoba lagi.");
        connectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Only an exact match with this re-login message logs the user out. Any other
                // error rebuilds the list and refetches.
                if (errorMessage.equals("Silakan untuk mengulangi login/masuk.")) {
                    Intent doLoguot = new Intent(getApplicationContext(), LogOutActivity.class);
                    startActivity(doLoguot);
                    finish();
                } else {
                    resetList();
                    fetchItems();
                }
            }
        });
    }

    /**
     * Shows the empty-training message in connectionLayout rather than emptyLayout.
     */
    private void showEmpty() {
        progressLayout.setVisibility(View.GONE);
        connectionLayout.setVisibility(View.VISIBLE);
        errorText.setText(getResources().getString(R.string.msg_cv_traning_empty));
    }

    /**
     * Builds a new list and adapter instead of clearing the old list, so a reload never shows
     * stale rows. It also clears needsRefresh, so onResume will not trigger a second load.
     */
    private void resetList() {
        items = new ArrayList<>();
        progressLayout.setVisibility(View.VISIBLE);
        connectionLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        adapter = new TrainingAdapter(this, items, recyclerView);
        recyclerView.setAdapter(adapter);
        needsRefresh = false;
    }

    private void fetchItems() {
        // The URL is the base URL plus the training query path plus the member type id; apiService
        // is rebuilt on every fetch.
        url = AppConstants.webBaseUrlSlash + AppConstants.cvTrainingQueryPath + AppConstants.memberTypeId;
        apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        call = apiService.fetchCatalog(url);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                // Any transport failure shows the time-out message and the retry screen.
                errorMessage = getResources().getString(R.string.message_error_time_out);
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon search", errorMessage);
                showConnectionError();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            // The Gson body is parsed again as text with org.json. A missing
                            // "items" array or a missing key throws JSONException and leads to the
                            // error screen.
                            JSONArray jsonArray = new JSONObject(response.body().toString()).getJSONArray("items");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Training items1 = new Training();

                                // Read but not used. Because getString throws when a key is
                                // absent, each record must still carry all seven keys or the whole
                                // list fails to load.
                                String publish = jsonArray.getJSONObject(i).getString("publish");
                                String user_id = jsonArray.getJSONObject(i).getString("user_id");
                                String creation_date = jsonArray.getJSONObject(i).getString("creation_date");
                                String creation_id = jsonArray.getJSONObject(i).getString("creation_id");
                                String modified_date = jsonArray.getJSONObject(i).getString("modified_date");
                                String modified_id = jsonArray.getJSONObject(i).getString("modified_id");
                                String updated_date = jsonArray.getJSONObject(i).getString("updated_date");

                                items1.trainingId = jsonArray.getJSONObject(i).getString("training_id");
                                items1.certificate = jsonArray.getJSONObject(i).getString("certificate");
                                items1.trainingName = jsonArray.getJSONObject(i).getString("training_name");
                                items1.trainingDesc = jsonArray.getJSONObject(i).getString("training_desc");
                                items1.trainingDate = jsonArray.getJSONObject(i).getString("training_date");
                                // The record's own id comes from the "_id" key, apart from
                                // training_id.
                                items1.recordId = jsonArray.getJSONObject(i).getString("_id");
                                items1.companyName = jsonArray.getJSONObject(i).getString("company_name");
                                items1.companyId = jsonArray.getJSONObject(i).getString("company_id");

                                items.add(items1);
                            }
                            // An empty array shows the empty message. Otherwise the adapter is
                            // told to redraw the filled list.
                            if (jsonArray.length() == 0) {
                                showEmpty();
                            } else {
                                showList();
                            }
                            // Returning skips the error screen below. Every failure path falls
                            // through to it.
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
                } else {
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                    Log.i("Respon search", errorMessage);
                }
                showConnectionError();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cancels the current fetch so its callback no longer updates the screen.
        call.cancel();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cv_training);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        errorText = (TextView) findViewById(R.id.tv_error);
        // Declares that content changes do not change the RecyclerView's own size, which lets it
        // skip layout passes.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(CVTrainingActivity.this);
        recyclerView.setLayoutManager(layoutManager);


        progressLayout = (RelativeLayout) findViewById(R.id.rl_progres_bar);
        connectionLayout = (RelativeLayout) findViewById(R.id.rl_connection);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty);


        // Initial load. resetList clears needsRefresh here, so the onResume that follows onCreate
        // does not fetch a second time.
        resetList();
        fetchItems();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_add: {
                // Opens the detail screen in add mode; "0" is the id used for a record that does
                // not exist yet.
                Intent intent = new Intent(CVTrainingActivity.this, CVTrainingDetailActivity.class);
                intent.putExtra("id", "0");
                intent.putExtra("status", "add");
                startActivity(intent);
                return true;

            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads only when the flag is set. resetList clears it again, so one refresh request
        // causes one reload.
        if (needsRefresh) {
            resetList();
            fetchItems();
        }
    }


}
