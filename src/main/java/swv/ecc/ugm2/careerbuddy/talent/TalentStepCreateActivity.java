/*
 * Adds one step to a development plan in two stages: first it loads the plan statements, then it
 * loads the buddy pairing. loadStatements makes one EditText per statement and tags it with the
 * statement id. Only after that succeeds does it call loadBuddy, which records the ids of the
 * approved pairing and then hides the progress overlay; any failure along the chain goes through
 * showError and stops it. save walks the answer fields, keeps the filled ones and requires a date
 * and at least one answer. It then posts a DevelopmentPlanRequest; on an error reply it shows the
 * first field message from the error body if it can read one.
 */
package swv.ecc.ugm2.careerbuddy.talent;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppConstants;
import app.util.ErrorMessages;
import career.request.DevelopmentPlanRequest;
import career.request.RetrofitFactory;
import career.request.TalentApi;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import swv.ecc.ugm2.R;

/**
 * Adds a step to the talent's development plan with the approved buddy: its date and time, and the
 * talent's answer to each plan statement.
 */
public class TalentStepCreateActivity extends AppCompatActivity {

    EditText dateInput, timeInput;
    LinearLayout statementsLayout;
    RelativeLayout progressLayout;
    TalentApi apiService;
    /**
     * Start empty and are set only by loadBuddy; if no pairing is approved they stay empty, and
     * save sends them that way.
     */
    String buddyTalentId = "", buddyId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talent_step_create_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Tambah Langkah");

        dateInput = findViewById(R.id.ed_date);
        timeInput = findViewById(R.id.ed_time);
        statementsLayout = findViewById(R.id.ll_statements);
        progressLayout = findViewById(R.id.rl_progres_bar);
        findViewById(R.id.rl_save).setOnClickListener(v -> save());

        apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        loadStatements();
    }

    /** One answer field per plan statement, tagged with the statement's id. */
    private void loadStatements() {
        // The reply is a JSON object whose "items" array holds one object per statement, each with
        // statement_id and statement_value.
        apiService.fetchCatalog(AppConstants.webBaseUrlSlash + AppConstants.settingStatementPath).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    showError(ErrorMessages.errorMessage(response.code()));
                    return;
                }
                try {
                    // The Gson object is turned into text and parsed again with org.json; a
                    // missing "items" key or field raises JSONException, which ends in showError
                    // and skips loadBuddy.
                    JSONArray items = new JSONObject(response.body().toString()).getJSONArray("items");
                    for (int i = 0; i < items.length(); i++) {
                        EditText answer = new EditText(TalentStepCreateActivity.this);
                        answer.setHint(items.getJSONObject(i).getString("statement_value"));
                        // The tag is how save learns which statement an answer belongs to; save
                        // casts every child of statementsLayout to EditText, so only these fields
                        // may be added to it.
                        answer.setTag(items.getJSONObject(i).getString("statement_id"));
                        statementsLayout.addView(answer);
                    }
                    // Chained here so the buddy is fetched only after the statement fields exist;
                    // an error at this stage means loadBuddy never runs.
                    loadBuddy();
                } catch (JSONException e) {
                    showError("Error Load JSON");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                showError("Time out, check your connection");
            }
        });
    }

    /** The plan belongs to the talent's pairing that the buddy approved. */
    private void loadBuddy() {
        apiService.fetchCatalog(AppConstants.webBaseUrlSlash + AppConstants.buddyTalentsPath).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    showError(ErrorMessages.errorMessage(response.code()));
                    return;
                }
                try {
                    JSONArray items = new JSONObject(response.body().toString()).getJSONArray("items");
                    for (int i = 0; i < items.length(); i++) {
                        // approve is compared as the text "1"; each later match overwrites the
                        // earlier one, so with two approved pairings the last in the list is used.
                        if (items.getJSONObject(i).getString("approve").equals("1")) {
                            buddyTalentId = items.getJSONObject(i).getString("id");
                            buddyId = items.getJSONObject(i).getString("buddy_id");
                        }
                    }
                    // On the success path the overlay is hidden only here, after both loads have
                    // finished.
                    progressLayout.setVisibility(View.GONE);
                } catch (JSONException e) {
                    showError("Error Load JSON");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                showError("Time out, check your connection");
            }
        });
    }

    private void save() {
        JsonArray plan = new JsonArray();
        for (int i = 0; i < statementsLayout.getChildCount(); i++) {
            EditText answer = (EditText) statementsLayout.getChildAt(i);
            // Blank answers are skipped, e.g. five statements with two answered produce a plan of
            // two entries.
            if (answer.getText().toString().isEmpty()) continue;
            JsonObject value = new JsonObject();
            value.addProperty("statement_id", (String) answer.getTag());
            value.addProperty("plan_value", answer.getText().toString());
            plan.add(value);
        }
        // The date is required, but the time is not checked and may be sent empty.
        if (dateInput.getText().toString().isEmpty()) {
            Toast.makeText(this, "Tanggal masih kosong.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (plan.size() == 0) {
            Toast.makeText(this, "Rencana masih kosong.", Toast.LENGTH_SHORT).show();
            return;
        }
        DevelopmentPlanRequest request = new DevelopmentPlanRequest(buddyTalentId, dateInput.getText().toString(),
                timeInput.getText().toString(), buddyId, AppConstants.memberTypeId, plan);
        progressLayout.setVisibility(View.VISIBLE);
        apiService.postDevelopmentPlan(AppConstants.webBaseUrlSlash + AppConstants.createDevPlanPath, request).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressLayout.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                // Starts as the status code's message and is replaced only if the error body
                // parses as a JSON array whose first object has "message", e.g. [{"message":"X"}]
                // shows X.
                String message = ErrorMessages.errorMessage(response.code());
                try {
                    // The error body can be read only once, and this is the only place that reads
                    // it.
                    message = new JSONArray(response.errorBody().string()).getJSONObject(0).getString("message");
                } catch (Exception e) {
                    // not a list of field errors: the status code's message stays
                }
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressLayout.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Time out, check your connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The single error path for both loads: it hides the overlay and shows the message.
     */
    private void showError(String message) {
        progressLayout.setVisibility(View.GONE);
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
