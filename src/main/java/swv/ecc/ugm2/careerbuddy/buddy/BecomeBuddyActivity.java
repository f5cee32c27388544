/*
 * Checks that the member's CV has skill, university, industry and major entries before opening the
 * buddy terms screen. A tap on the start row runs loadCvData. It empties four lists, resets four
 * loaded flags and fires four asynchronous catalog requests through one TalentApi. Each callback
 * fills its list from the response's "items" array, sets its flag and calls tryStartBuddy, and
 * only the call that finds all four flags true goes on. That call either opens TermBuddyActivity
 * or, when any list is empty, shows a warning dialog that can send the user to CVListActivity.
 */
package swv.ecc.ugm2.careerbuddy.buddy;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;

import model.SkillItem;

import java.util.ArrayList;
import java.util.List;

import app.util.AppConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import swv.ecc.ugm2.R;
import swv.ecc.ugm2.cv.CVListActivity;
import career.request.RetrofitFactory;
import career.request.TalentApi;

public class BecomeBuddyActivity extends AppCompatActivity {

    /**
     * Created anew on each loadCvData run with cancelable set to false, so the back key cannot
     * close it while the requests are in flight.
     */
    ProgressDialog progressDialog;

    /**
     * Filled only by the skill callback, with each item numbered from 1 in response order and
     * starting unselected.
     */
    List<SkillItem> skills = new ArrayList<>();
    List<SkillItem> industries = new ArrayList<>();
    /**
     * University and major names are kept as plain strings, while skills and industries are
     * wrapped in SkillItem.
     */
    ArrayList<String> universities = new ArrayList<>();
    ArrayList<String> majors = new ArrayList<>();
    /**
     * These queries are built once, when the activity object is constructed, so they carry
     * whatever AppConstants.memberTypeId held at that moment and a later change to it is not seen
     * by this instance.
     */
    String skillUrl = "cv/v1/skill?user_id="+ AppConstants.memberTypeId+"&fields=skill_name";
    String universityUrl = "cv/v1/education?user_id="+ AppConstants.memberTypeId+"&fields=university_name";
    String majorUrl = "cv/v1/education?user_id="+ AppConstants.memberTypeId+"&fields=major_name";
    String industryUrl = "cv/v1/experience?user_id="+ AppConstants.memberTypeId+"&fields=industry_name";

    /**
     * Each loaded flag turns true only after its whole items loop has run, so a true flag means
     * its list is complete for the current load.
     */
    Boolean skillsLoaded = false, universitiesLoaded = false, industriesLoaded = false, majorsLoaded = false,
    warningShown = false;

    // Continues only once all four CV requests have completed
    private void tryStartBuddy() {
        // The four responses can arrive in any order and each callback calls this method, so only
        // the one that finds every flag true gets past this check.
        if (industriesLoaded & universitiesLoaded & skillsLoaded & majorsLoaded ) {
            // Once all four have loaded, the progress dialog is dismissed here; a failed request
            // or an empty body dismisses it in its own callback.
            progressDialog.dismiss();

            // Example: with two skills, one university, one major and zero industries, the check
            // fails and checkCvData reports the missing industry data instead of opening the next
            // screen.
            if((industries.size() > 0) && (universities.size() > 0) && (skills.size() > 0)&& (majors.size() > 0)) {

                startActivity(new Intent(getApplicationContext(), TermBuddyActivity.class));
            } else {
                checkCvData();
            }
        }
    }

    /**
     * Reached only after all four lists have loaded and at least one of them is empty.
     */
    private void checkCvData() {
        Log.i("data skill", skills.size()+"");
        Log.i("data  univ", universities.size()+"");
        Log.i("data ind", industries.size()+"");
        Log.i("data major", majors.size()+"");

        // Adds one line per empty list in the fixed order skill, university, industry, major, so a
        // CV with no skills and no majors gives a two-line message with the skill line first.
        StringBuilder warnMsg = new StringBuilder();
        if(skills.size() == 0) warnMsg.append("Data skill dalam cv anda masih kosong\n");
        if(universities.size() == 0) warnMsg.append("Data universitas dalam cv anda masih kosong\n");
        if(industries.size() == 0) warnMsg.append("Data industry dalam cv anda masih kosong\n");
        if(majors.size() == 0) warnMsg.append("Data jurusan dalam cv anda masih kosong\n");
        // warningShown is reset by the "Tutup" button or by cancelling the dialog. After "Lengkapi Sekarang" it stays
        // true, and no further warning appears.
        if(!warningShown) showWarningDialog(warnMsg.toString());
    }

    /**
     * Clearing the lists and flags first makes a repeated tap start from nothing, so entries from
     * an earlier run are not counted twice and stale true flags cannot let tryStartBuddy pass
     * early.
     */
    private void loadCvData() {
        skills.clear();
        industries.clear();
        universities.clear();
        majors.clear();
        skillsLoaded = false; universitiesLoaded = false; industriesLoaded = false; majorsLoaded = false;

        progressDialog = ProgressDialog.show(BecomeBuddyActivity.this, "",
                "Please Wait ...", true, false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        // One TalentApi instance serves all four requests below.
        final TalentApi apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        Call<JsonObject> listCall = apiService.fetchCatalog(universityUrl);
        Log.i("URL UNIV", universityUrl);
        listCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if(response.body()==null) progressDialog.dismiss();
                if(response.body()!=null){
                    Log.i("DATA UNIV",response.body().toString());
                    try {
                        // The Gson body is turned back into text and re-parsed with org.json so
                        // the items can be read through JSONObject and JSONArray.
                        JSONObject eduObj = new JSONObject(response.body().toString());
                        // getJSONArray throws JSONException when "items" is missing or is not an
                        // array; the catch below only prints the stack trace, so
                        // universitiesLoaded stays false for this run.
                        JSONArray universityArray = eduObj.getJSONArray("items");

                        for(int i=0;i<universityArray.length();i++)
                        {
                            // An empty items array adds nothing yet still sets the flag, which is
                            // how an empty CV section reaches the warning path in tryStartBuddy.
                            universities.add(universityArray.getJSONObject(i).getString("university_name"));
                        }
                        universitiesLoaded = true;
                        tryStartBuddy();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "ERROR LOAD UNIV", Toast.LENGTH_SHORT).show();
            }
        });

        Call<JsonObject> skillCall = apiService.fetchCatalog(AppConstants.webBaseUrlSlash + skillUrl);

        skillCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if(response.body()==null) progressDialog.dismiss();
                if(response.body()!=null){
                    Log.i("DATA SKILL", response.body().toString());
                    try {
                        JSONObject eduObj = new JSONObject(response.body().toString());
                        JSONArray skillArray = eduObj.getJSONArray("items");

                        for(int i=0;i<skillArray.length();i++)
                        {
                            SkillItem skillItem = new SkillItem();
                            // Numbers are 1-based, so the third entry in items gets number 3.
                            skillItem.setNumber(i+1);
                            skillItem.setName(skillArray.getJSONObject(i).getString("skill_name"));
                            skillItem.setSelected(false);

                            skills.add(skillItem);
                        }
                        skillsLoaded = true;
                        tryStartBuddy();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "ERROR LOAD SKILL", Toast.LENGTH_SHORT).show();
            }
        });

        Call<JsonObject> industryCall = apiService.fetchCatalog(industryUrl);

        industryCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if(response.body()==null) progressDialog.dismiss();
                if(response.body()!=null){
                    Log.i("DATA INDUSTRY", response.body().toString());
                    try {
                        JSONObject eduObj = new JSONObject(response.body().toString());
                        JSONArray industryArray = eduObj.getJSONArray("items");

                        for(int i=0;i<industryArray.length();i++)
                        {
                            // Industries reuse SkillItem, numbered from 1 and unselected in the
                            // same way as skills.
                            SkillItem industryItem = new SkillItem();
                            industryItem.setNumber(i+1);
                            industryItem.setName(industryArray.getJSONObject(i).getString("industry_name"));
                            industryItem.setSelected(false);

                            industries.add(industryItem);
                        }
                        industriesLoaded = true;
                        tryStartBuddy();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "ERROR LOAD INDUSTRY", Toast.LENGTH_SHORT).show();
            }
        });

        Call<JsonObject> majorCall = apiService.fetchCatalog(majorUrl);
        majorCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if(response.body()==null) progressDialog.dismiss();
                if(response.body()!=null){
                    Log.i("DATA MAJOR",response.body().toString());
                    try {
                        JSONObject eduObj = new JSONObject(response.body().toString());
                        JSONArray majorsArray = eduObj.getJSONArray("items");

                        for(int i=0;i<majorsArray.length();i++)
                        {
                            majors.add(majorsArray.getJSONObject(i).getString("major_name"));
                        }
                        majorsLoaded = true;
                        tryStartBuddy();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Only the major parser shows a toast on a parse error; the other three
                        // parsers just print the stack trace.
                        Toast.makeText(getApplicationContext(), "ERROR PARSING MAJOR", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "ERROR LOAD MAJOR", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sets warningShown before the dialog is built, so checkCvData will not stack a second warning
     * on top of this one.
     */
    private void showWarningDialog(String msg) {
        warningShown = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Perhatian");
        builder.setMessage(msg);
        builder.setCancelable(true);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                warningShown = false;
            }
        });

        builder.setNegativeButton("Tutup", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // cancel(), unlike dismiss(), also runs the OnCancelListener set above, which
                // clears the flag as well.
                dialog.cancel();
                warningShown = false;
            }
        });

        builder.setPositiveButton("Lengkapi Sekarang", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // dismiss() does not run the OnCancelListener, which is why the flag is left set
                // on this path.
                dialog.dismiss();
                startActivity(new Intent(getApplicationContext(), CVListActivity.class));
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back key and closes this screen.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.careerbuddy_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.becomebuddy_layout);

        Toolbar sayWhenToolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(sayWhenToolbar);

        if (getSupportActionBar() != null) {
            // Enables the up arrow that onOptionsItemSelected handles.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Become a CareerBuddy");
        }

        RelativeLayout rlStartBuddy = (RelativeLayout)findViewById(R.id.rl_start_buddy);
        rlStartBuddy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap reloads all CV data from the server, and nothing from a previous load
                // is reused.
                loadCvData();

            }
        });
    }
}
