/*
 * Loads one page of consultation records when the screen is created, under a non-cancelable
 * progress dialog. Each item in the JSON "items" array is split field by field into parallel
 * lists, so index i in every list belongs to the same record. Paging numbers from "_meta" and
 * links from "_links" are stored in fields. The pending call and the dialog are kept in fields so
 * onDestroy can cancel and dismiss them; onFailure returns early when the call was cancelled.
 */
package swv.ecc.ugm2;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import app.util.AppConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import career.request.RetrofitFactory;
import career.request.TalentApi;

public class SampleRetrofitActivity extends AppCompatActivity {

    /**
     * Filled from the response's "_meta" object once all items have been parsed.
     */
    int totalCount, currentPage, perPage;
    int pageCount = 0;
    /**
     * nextLink and lastLink stay null unless the response reports more than one page.
     */
    String selfLink, nextLink = null, lastLink = null;
    /**
     * All the lists below grow together inside one loop and are never cleared, so their sizes
     * match only while parsing ends without an exception.
     */
    ArrayList<Integer> consultationIdss = new ArrayList<>();
    ArrayList<Integer> idss = new ArrayList<>();
    ArrayList<Integer> topicIdss = new ArrayList<>();
    ArrayList<Integer> subjectIdst = new ArrayList<>();
    ArrayList<Integer> subjectIdss = new ArrayList<>();
    ArrayList<String> userIdss = new ArrayList<>();
    ArrayList<String> creationDatess = new ArrayList<>();
    ArrayList<String> modifiedDatess = new ArrayList<>();
    ArrayList<String> modifiedIdss = new ArrayList<>();
    ArrayList<String> subjectNamess = new ArrayList<>();
    ArrayList<String> postedDatess = new ArrayList<>();
    ArrayList<String> questionss = new ArrayList<>();

    String url = "";

    ProgressDialog progressDialog;

    TalentApi apiService;

    Call<JsonObject> call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample_retrofit);

        loadConsultations();
    }

    @Override
    protected void onDestroy() {
        if (call != null) {
            call.cancel();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void loadConsultations(){
        url = AppConstants.webBaseUrlSlash + AppConstants.onlineAdminPath + "/index?limit=10&user_id=1";
        url = AppConstants.webBaseUrlSlash + AppConstants.onlineAdminPath + "?limit=10&page=1?&user_id=1";
        // Only this last assignment reaches fetchDetail: limit 10, user 1, subject 18, page 1.
        url = AppConstants.webBaseUrlSlash + AppConstants.onlineAdminPath + "?limit=10&user_id=1&subject_id=18&page=1";

        apiService =
                RetrofitFactory.createTimeoutRetrofit().create(TalentApi.class);

        // Indeterminate and not cancelable, so Back cannot close it; it goes away only through
        // dismiss in the callbacks or onDestroy.
        progressDialog = ProgressDialog.show(this, "", "Please Wait ...", true,
                false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        call = apiService.fetchDetail(url);
        call.enqueue(new Callback<JsonObject>() {
                         @Override
                         public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                             // Retrofit gives a null body for non-2xx responses, and the else
                             // branch then reads the error body.
                             if (response.body() != null){

                                 Log.i("Response tes", "bawah"+response.body().toString());

                                 JSONObject json = null;
                                 JSONArray mJsonArray = null;

                                 try {
                                    json = new JSONObject(response.body().toString());

                                     mJsonArray = json.getJSONArray("items");

                                     for (int index = 0; index < mJsonArray.length(); index++) {
                                         consultationIdss.add(mJsonArray.getJSONObject(index).getInt("consultation_id"));
                                         questionss.add(mJsonArray.getJSONObject(index).getString("question"));
                                         // For a JSON null, org.json's getString returns the text
                                         // "null", which is mapped to 0 before getInt is tried.
                                         // For example, "_topic_id": null stores 0 and
                                         // "_topic_id": 7 stores 7.
                                         idss.add(mJsonArray.getJSONObject(index).getString("_id").equals("null")? 0: mJsonArray.getJSONObject(index).getInt("_id"));
                                         topicIdss.add(mJsonArray.getJSONObject(index).getString("_topic_id").equals("null")? 0: mJsonArray.getJSONObject(index).getInt("_topic_id"));
                                         subjectIdst.add(mJsonArray.getJSONObject(index).getString("_subject").equals("null")? 0: mJsonArray.getJSONObject(index).getInt("_subject"));
                                         userIdss.add(mJsonArray.getJSONObject(index).getString("user_id"));
                                         creationDatess.add(mJsonArray.getJSONObject(index).getString("creation_date"));
                                         modifiedDatess.add(mJsonArray.getJSONObject(index).getString("modified_date"));
                                         modifiedIdss.add(mJsonArray.getJSONObject(index).getString("modified_id"));
                                         subjectIdss.add(mJsonArray.getJSONObject(index).getInt("subject_id"));
                                         subjectNamess.add(mJsonArray.getJSONObject(index).getString("subject_name"));
                                         postedDatess.add(mJsonArray.getJSONObject(index).getString("posted_date"));
                                     }

                                     totalCount = json.getJSONObject("_meta").getInt("totalCount");
                                     pageCount = (json.getJSONObject("_meta").getInt("pageCount"));
                                     currentPage = json.getJSONObject("_meta").getInt("currentPage");
                                     perPage = json.getJSONObject("_meta").getInt("perPage");

                                     selfLink = json.getJSONObject("_links").getJSONObject("self").getString("href");
                                     // Next and last links are read only when there are more
                                     // pages. With pageCount 3 both are read; with pageCount 1
                                     // both stay null.
                                     if (pageCount > 1) {
                                         nextLink = json.getJSONObject("_links").getJSONObject("next").getString("href");
                                         lastLink = json.getJSONObject("_links").getJSONObject("last").getString("href");
                                     }

                                     Log.i("Response tes", "Sukses");

                                 } catch (JSONException e) {
                                     e.printStackTrace();
                                 }

                             }else {

                                 BufferedReader reader = null;
                                 StringBuilder builder = new StringBuilder();
                                 // readLine strips line breaks, so the logged error body is joined
                                 // into one line.
                                 reader = new BufferedReader(new InputStreamReader(response.errorBody().byteStream()));
                                 String line = "";
                                 try {
                                     while ((line = reader.readLine()) != null) {
                                         builder.append(line);
                                     }
                                 } catch (IOException e) {
                                     e.printStackTrace();
                                 }
                                 String responseString = builder.toString();
                                 Log.i("Response tes", responseString + " 4 2 Error 1 " + response.code());
                             }

                             // Runs after either branch, so the dialog closes whether the request
                             // succeeded or returned an error status.
                             progressDialog.dismiss();

                         }

                         @Override
                         public void onFailure(Call<JsonObject> call, Throwable throwable) {
                             // A call cancelled by onDestroy ends here quietly, so no toast is
                             // shown for a screen that is closing.
                             if (call.isCanceled()) {
                                 return;
                             }
                             progressDialog.dismiss();
                                 Log.v("Response tes", " Error 2 " + throwable.toString());

                                 Toast.makeText(getApplicationContext(), "Time out, check your connection", Toast.LENGTH_LONG).show();

                         }
                     }
        );
    }
}
