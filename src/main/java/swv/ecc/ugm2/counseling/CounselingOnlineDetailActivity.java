/*
 * Shows the question-and-answer thread of one counseling consultation, whose id, title, date and
 * status come from the launching intent's extras. onCreate binds the views, then resetList builds
 * fresh lists and a new QaDetailAdapter over the items list, and loadDetail posts a request and
 * appends each returned qa entry to that list. Any failure goes through showRetry, whose tap
 * repeats the same resetList-then-loadDetail pair; onResume does the same when the static
 * refreshNeeded flag is set. The add button opens CounselingOnlineAddQuestionActivity for this
 * consultation.
 */
package swv.ecc.ugm2.counseling;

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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import app.schedule.QaDetailAdapter;

import java.util.ArrayList;
import java.util.List;

import model.CounselingItem;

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
import career.request.RetrofitFactory;
import career.request.TalentApi;
import career.request.ConsultationUserRequest;

public class CounselingOnlineDetailActivity extends AppCompatActivity {
    QaDetailAdapter adapter;
    String url = "";
    /**
     * Replaced in onCreate by the intent extra; it must hold a decimal integer string, because
     * loadDetail passes it to Integer.parseInt.
     */
    String consultationId = "10207";
    /**
     * Set true by resetList and cleared by the first response that hides the loading view.
     */
    Boolean firstLoad = true;
    List<CounselingItem> items = new ArrayList<>();
    /**
     * These five lists are filled in step, one element per qa entry, but only items is handed to
     * the adapter.
     */
    ArrayList<String> qaIds = new ArrayList<>();
    ArrayList<String> questions = new ArrayList<>();
    ArrayList<String> answers = new ArrayList<>();
    ArrayList<String> askedDates = new ArrayList<>();
    ArrayList<String> answeredDates = new ArrayList<>();
    /**
     * Holds the response's status.value string; only the exact text "true" is treated as success.
     */
    String responseStatus = "true";
    Boolean statusFlag = true;
    RelativeLayout retryLayout, loadingLayout, emptyLayout,addButton;
    String errorMessage;
    String title = "", date = "";
    TextView titleView, postedView, errorView;
    TalentApi api;
    Call<JsonObject> call;
    String user, prev, next, subject;
    String message;
    /**
     * Sent to the server only when statusFlag is true.
     */
    int page = 1;
    RecyclerView recyclerView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.counseling_detail_layout);
        // getExtras() must not be null here, so this activity has to be started with the
        // consultation extras.
        consultationId = getIntent().getExtras().getString("consultation_id");
        title = getIntent().getExtras().getString("title");
        date = getIntent().getExtras().getString("date");
        getIntent().getExtras().getString("question");
        statusFlag = getIntent().getExtras().getBoolean("status");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow this enables is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titleView = (TextView) findViewById(R.id.tv_title);
        postedView = (TextView) findViewById(R.id.tv_posted);
        titleView.setText(title);
        postedView.setText(date);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        recyclerView.setHasFixedSize(true);

        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(
                recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(
                ContextCompat.getDrawable(this, R.drawable.line_divider));
        recyclerView.addItemDecoration(itemDecoration);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_progres_bar);
        retryLayout = (RelativeLayout) findViewById(R.id.rl_connection);
        retryLayout.setVisibility(View.GONE);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty);
        errorView = (TextView) findViewById(R.id.tv_error);
        addButton=(RelativeLayout)findViewById(R.id.btnStart);

        // Order matters: resetList needs the layouts found above and creates the adapter, which
        // must exist before loadDetail is given it.
        bindAddButton();
        resetList();
        loadDetail(adapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void bindAddButton() {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent( getApplicationContext(),CounselingOnlineAddQuestionActivity.class)
                        .putExtra("status",statusFlag)
                        .putExtra("id",consultationId)
                );
            }
        });
    }
    /**
     * The adapter is passed in, rather than read from the field when the response arrives, so the
     * callback updates the adapter that was current when the request started.
     */
    private void loadDetail(final QaDetailAdapter detailAdapter) {
        ConsultationUserRequest body;
        // With statusFlag true, the request carries the page too; for id "10207" and page 1 the
        // body is built from (10207, 1), otherwise from the id alone.
        if (statusFlag) body = new ConsultationUserRequest(Integer.parseInt(consultationId),page);
        else body = new ConsultationUserRequest(Integer.parseInt(consultationId));
        url = AppConstants.webBaseUrlSlash + AppConstants.onlineViewConsultationPath;
        Log.i("Response tes", url +"-"+consultationId+"-"+page);
        api = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        call = api.postConsultationUser(url, body);
        // enqueue returns at once; the callbacks run later, on the main thread under Retrofit's
        // Android defaults, which lets them touch views directly.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A success code alone is not enough; an empty body also goes to the error branch.
                if (response.isSuccessful() && response.body() != null) {
                    Log.i("Response tes", "bawah"+response.body().toString());
                    try {
                        // The Gson object is turned into text and parsed again with org.json, so
                        // every getString below throws JSONException when a key is missing.
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        responseStatus = jsonObject.getJSONObject("status").getString("value");
                        message = jsonObject.getJSONObject("status").getString("message");

                        if (responseStatus.equals("true")) {
                            user = jsonObject.getString("user");
                            prev = jsonObject.getString("prev");
                            next = jsonObject.getString("next");
                            subject = jsonObject.getString("subject");
                            JSONArray jsonArray = jsonObject.getJSONArray("qa");
                            // Entries are appended, not replaced; a qa array of three entries adds
                            // three items. If an entry lacks a key, the entries before it stay in
                            // the lists and the catch block shows the retry view.
                            for (int i =0;i < jsonArray.length();i++){
                                qaIds.add(jsonArray.getJSONObject(i).getString("qa_id"));
                                questions.add(jsonArray.getJSONObject(i).getString("question"));
                                answers.add(jsonArray.getJSONObject(i).getString("answer"));
                                askedDates.add(jsonArray.getJSONObject(i).getString("asked_date"));
                                answeredDates.add(jsonArray.getJSONObject(i).getString("answered_date"));
                                CounselingItem item = new CounselingItem();
                                jsonArray.getJSONObject(i).getString("qa_id");
                                item.question = jsonArray.getJSONObject(i).getString("question");
                                item.answer = jsonArray.getJSONObject(i).getString("answer");
                                jsonArray.getJSONObject(i).getString("asked_date");
                                jsonArray.getJSONObject(i).getString("answered_date");
                                items.add(item);
                            }
                            // The loading and retry views are hidden only on the first successful
                            // load after a reset.
                            if (firstLoad) {
                                firstLoad = false;
                                loadingLayout.setVisibility(View.GONE);
                                retryLayout.setVisibility(View.GONE);
                            }
                            // This refreshes the list because resetList built the adapter over the
                            // same items list these entries were added to.
                            detailAdapter.notifyDataSetChanged();
                            detailAdapter.setLoaded();
                        } else {
                            // A status other than "true" shows the empty view instead of the list.
                            emptyLayout.setVisibility(View.VISIBLE);
                            firstLoad = false;
                            loadingLayout.setVisibility(View.GONE);
                            retryLayout.setVisibility(View.GONE);

                        }
                        Log.i("Response tes", "Sukses Detail");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        errorMessage = "Error Load JSON";
                        showRetry();
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        Log.i("Respon", errorMessage);
                    }
                } else {
                    // A non-2xx code is turned into a message by ErrorMessages, and that text
                    // decides later what a retry tap does.
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                    Log.i("Respon", errorMessage);
                    showRetry();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Every transport failure gets the same timeout text, whatever the Throwable
                // holds.
                errorMessage = "Time out, check your connection";
                showRetry();
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon", errorMessage);
            }
        });
    }

    /**
     * Hides loading and shows the message with a retry hint; the listener is set again on each
     * call and replaces the previous one.
     */
    private void showRetry() {
        retryLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        errorView.setText(errorMessage + "\nKlik untuk mencoba lagi.");
        retryLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only an exact match with this text sends the user to LogOutActivity and closes
                // this screen; any other message triggers a fresh load.
                if (errorMessage.equals("Silakan untuk mengulangi login/masuk.")) {
                    startActivity(new Intent(getApplicationContext(), LogOutActivity.class));
                    finish();
                } else {
                    retryLayout.setVisibility(View.GONE);
                    resetList();
                    loadDetail(adapter);
                }
            }
        });
    }

    /**
     * New list instances are created instead of clearing the old ones, and a new adapter is
     * attached to them. The loading view is shown again, so each reload starts from the same
     * visible state as the first.
     */
    private void resetList() {
        firstLoad = true;
        qaIds = new ArrayList<>();
        questions = new ArrayList<>();
        answers = new ArrayList<>();
        askedDates = new ArrayList<>();
        answeredDates = new ArrayList<>();
        items = new ArrayList<>();
        loadingLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        adapter = new QaDetailAdapter(this,  items,recyclerView);
        recyclerView.setAdapter(adapter);
    }

    // When true, the list is reloaded on the next resume.
    static public Boolean refreshNeeded = false;

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared after the reload starts, so one request triggers only one reload.
        if (refreshNeeded){
            resetList();
            loadDetail(adapter);
            refreshNeeded = false;
        }
    }


}
