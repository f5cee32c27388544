/*
 * Runs a fixed chain of four network requests as soon as the screen opens. loadSteps fetches the
 * step catalog, and its success callback starts loadStatements; that stage starts
 * loadBuddyTalents, which starts submitPlan to post a development plan. Each loading stage parses
 * the "items" array of its response into a model list kept on the activity. An HTTP error, a parse
 * error or a transport failure stops the chain at that stage with a toast. The stages share
 * requestPath, apiService and call, and each stage overwrites them when it starts, so onDestroy
 * only cancels the request in flight; the save area opens TalentStepCreateActivity independently
 * of the chain.
 */
package swv.ecc.ugm2.careerbuddy.talent;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.util.AppConstants;
import app.util.ErrorMessages;

import com.google.gson.JsonObject;
import com.google.gson.JsonArray;

import java.io.IOException;
import java.util.ArrayList;

import career.request.DevelopmentPlanRequest;
import career.request.RetrofitFactory;
import career.request.TalentApi;

import model.BuddyTalent;
import model.PlanItem;
import model.Statement;
import model.Step;
import model.StepView;
import model.Talent;
import model.TalentRequestItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import swv.ecc.ugm2.R;

public class TalentStepProgressActivity extends AppCompatActivity {

	/**
	 * Shared by all four stages; callbacks read requestPath for logging, and it still holds that
	 * stage's own path because each stage begins only inside the previous stage's callback.
	 */
	String requestPath="",errorMessage="";
   	TalentApi apiService;
   	/**
   	 * Always the most recently started request, which is the one onDestroy cancels.
   	 */
   	Call<JsonObject> call;
   	/**
   	 * Filled by the stages in chain order, with one element added per item in each response.
   	 */
   	ArrayList<Step> Steps=new ArrayList<>();
    ArrayList<Statement> Statements = new ArrayList<>();
    ArrayList<BuddyTalent> BuddyTalents = new ArrayList<>();
    ArrayList<PlanItem> PlanItems = new ArrayList<>();
	RelativeLayout rlSave;
	/**
	 * Kept as a field so onDestroy can dismiss it if the activity goes away while the plan is
	 * being posted.
	 */
	ProgressDialog planDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talent_step_progres_layout);

        Toolbar toolbar;
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
	    }

        rlSave= findViewById(R.id.rl_save);
        // Opens the creation screen directly; it neither waits for the load chain nor stops it.
        rlSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iTalent=new Intent(getApplicationContext(),TalentStepCreateActivity.class);
                startActivity(iTalent);
            }
        });

        Steps = new ArrayList<>();
        Statements = new ArrayList<>();
        BuddyTalents = new ArrayList<>();
        PlanItems = new ArrayList<>();

        // Starts the chain; every later request is triggered from a success callback, not from
        // onCreate.
        loadSteps();
    }

    private void loadSteps(){
		requestPath = AppConstants.webBaseUrlSlash + AppConstants.settingStepPath;
		// Each stage builds a new service instance through RetrofitFactory instead of reusing one.
		apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
		call = apiService.fetchCatalog(requestPath);
		call.enqueue(new Callback<JsonObject>() {
			@Override
			public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
				// A successful status with an empty body is treated like an HTTP error and shows
				// the message for its status code.
				if(response.isSuccessful() && response.body() != null){
					try {

						//Responon Json
						JSONObject jsonrespon = new JSONObject(response.body().toString());
						Log.i("Respon Step", requestPath + "_" + response.body().toString());

						JSONArray jsonItems = jsonrespon.getJSONArray("items");
						// Each getString below throws if its key is absent, so one incomplete item
						// sends the whole response to the catch and the chain stops there. An
						// empty items array adds nothing and still moves on to the next stage.
						for (int i = 0; i < jsonItems.length(); i++) {
							Step steps = new Step();

							//get Item Json
							jsonItems.getJSONObject(i).getString("step_id");
							jsonItems.getJSONObject(i).getString("publish");
							jsonItems.getJSONObject(i).getString("parent_id");
							jsonItems.getJSONObject(i).getString("step_name");
							jsonItems.getJSONObject(i).getString("orders");
							jsonItems.getJSONObject(i).getString("creation_date");
							jsonItems.getJSONObject(i).getString("creation_id");
							jsonItems.getJSONObject(i).getString("modified_date");
							jsonItems.getJSONObject(i).getString("modified_id");
							jsonItems.getJSONObject(i).getString("updated_date");
							jsonItems.getJSONObject(i).getString("step_name_i");

							Steps.add(steps);
						}

						//Load Statements
						loadStatements();
						return;

					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "Error Load JSON Step", Toast.LENGTH_SHORT).show();
						Log.i("Respon Step", "Error Json Step");
					}

				}else {
					// The text shown depends only on the status code, not on anything in the error
					// body.
					errorMessage = ErrorMessages.errorMessage(response.code());
					Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
				}

				finishLoading();
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				// Any transport failure, not only a timeout, shows this same message.
				errorMessage = "Time out, check your connection";
				Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
				Log.i("Respon", errorMessage);

				finishLoading();
			}
		});

	}


    private void loadStatements(){
        requestPath = AppConstants.webBaseUrlSlash + AppConstants.settingStatementPath;
        apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        call = apiService.fetchCatalog(requestPath);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if(response.isSuccessful() && response.body() != null){
                    try {

                        //Responon Json
                        JSONObject jsonrespon = new JSONObject(response.body().toString());
                        Log.i("Respon Statment", requestPath + "_" + response.body().toString());

                        JSONArray jsonItems = jsonrespon.getJSONArray("items");
                        // As with steps, every listed key must be present in each item; one
                        // missing key aborts the whole statement list and the chain stops before
                        // buddy talents are loaded.
                        for (int i = 0; i < jsonItems.length(); i++) {
                            Statement statement = new Statement();

                            //get Item Json
                            jsonItems.getJSONObject(i).getString("statement_id");
                            jsonItems.getJSONObject(i).getString("publish");
                            jsonItems.getJSONObject(i).getString("statement_value");
                            jsonItems.getJSONObject(i).getString("creation_date");
                            jsonItems.getJSONObject(i).getString("creation_id");
                            jsonItems.getJSONObject(i).getString("modified_date");
                            jsonItems.getJSONObject(i).getString("modified_id");
                            jsonItems.getJSONObject(i).getString("updated_date");
                            jsonItems.getJSONObject(i).getString("statement_value_i");

                            Statements.add(statement);
                        }

                        //Load BuddyTalent
                        loadBuddyTalents();
                        return;

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Error Load JSON Statement", Toast.LENGTH_SHORT).show();
                        Log.i("Respon Statement", "Error Json Statement");
                    }

                }else {
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                }

                finishLoading();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                errorMessage = "Time out, check your connection";
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon", errorMessage);

                finishLoading();
            }
        });

    }


    private void loadBuddyTalents(){
        requestPath = AppConstants.webBaseUrlSlash + AppConstants.buddyTalentsPath;
        Log.i("Respon", "_"+requestPath);
        apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        call = apiService.fetchCatalog(requestPath);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if(response.isSuccessful() && response.body() != null){
                    try {

                        //Responon Json
                        JSONObject jsonrespon = new JSONObject(response.body().toString());
                        Log.i("Respon BuddyTalent", requestPath + "_" + response.body().toString());

                        JSONArray jsonItems = jsonrespon.getJSONArray("items");
                        // Each item must carry the flat keys, a "view" array and the
                        // "talent_name_i" and "buddy_name_i" objects; getJSONArray and
                        // getJSONObject throw on any one that is missing, which stops the chain.
                        for (int i = 0; i < jsonItems.length(); i++) {
                            BuddyTalent buddyTalent = new BuddyTalent();

                            //get Item Json
                            jsonItems.getJSONObject(i).getString("id");
                            jsonItems.getJSONObject(i).getString("approve");
                            jsonItems.getJSONObject(i).getString("buddy_id");
                            jsonItems.getJSONObject(i).getString("talent_id");
                            jsonItems.getJSONObject(i).getString("evaluation");
                            jsonItems.getJSONObject(i).getString("approved_date");
                            jsonItems.getJSONObject(i).getString("evaluation_date");
                            jsonItems.getJSONObject(i).getString("development_finish");
                            jsonItems.getJSONObject(i).getString("creation_date");
                            jsonItems.getJSONObject(i).getString("creation_date");
                            jsonItems.getJSONObject(i).getString("modified_date");
                            jsonItems.getJSONObject(i).getString("modified_id");
                            jsonItems.getJSONObject(i).getString("updated_date");

                            // An empty view array is accepted and gives an empty StepView list,
                            // but each entry that does exist needs all seven keys.
                            JSONArray jsonViews = jsonItems.getJSONObject(i).getJSONArray("view");
                            ArrayList<StepView> Views = new ArrayList<>();
                            for (int j = 0; j < jsonViews.length(); j++) {
                                StepView stepView = new StepView();

                                jsonViews.getJSONObject(j).getString("id");
                                jsonViews.getJSONObject(j).getString("buddy_id");
                                jsonViews.getJSONObject(j).getString("talent_id");
                                jsonViews.getJSONObject(j).getString("user_id");
                                jsonViews.getJSONObject(j).getString("parent_step_id");
                                jsonViews.getJSONObject(j).getString("step_id");
                                jsonViews.getJSONObject(j).getString("active");

                                Views.add(stepView);
                            }
                            // From this nested object, talent_id and user_id are copied into a
                            // TalentRequestItem; the remaining keys must still be present.
                            JSONObject jsonTalent = jsonItems.getJSONObject(i).getJSONObject("talent_name_i");
                            TalentRequestItem talentRequestItem = new TalentRequestItem();
                            talentRequestItem.talentId = jsonTalent.getString("talent_id");
                            jsonTalent.getString("publish");
                            talentRequestItem.talentUserId = jsonTalent.getString("user_id");
                            jsonTalent.getString("choose_topic");
                            jsonTalent.getString("expectations");
                            jsonTalent.getString("talent_id");
                            jsonTalent.getString("register_date");
                            jsonTalent.getString("modified_date");
                            jsonTalent.getString("modified_id");
                            jsonTalent.getString("updated_date");


                            // From this nested object, buddy_id is copied into a Talent; the
                            // remaining keys must still be present.
                            JSONObject jsonBuddy = jsonItems.getJSONObject(i).getJSONObject("buddy_name_i");
                            Talent talent = new Talent();
                            talent.buddyId = jsonBuddy.getString("buddy_id");
                            jsonBuddy.getString("approve");
                            jsonBuddy.getString("member_id");
                            jsonBuddy.getString("work_experience");
                            jsonBuddy.getString("interested_join");
                            jsonBuddy.getString("buddy_investation");
                            jsonBuddy.getString("approved_date");
                            jsonBuddy.getString("creation_date");
                            jsonBuddy.getString("creation_id");
                            jsonBuddy.getString("modified_date");
                            jsonBuddy.getString("modified_id");
                            jsonBuddy.getString("updated_date");

                            BuddyTalents.add(buddyTalent);
                        }

                        //Submit Plan
                        submitPlan();
                        return;

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Error Load JSON BuddyTalents", Toast.LENGTH_SHORT).show();
                        Log.i("Respon BuddyTalents", "Error Json BuddyTalents");
                    }

                }else {
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                }

                finishLoading();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                errorMessage = "Time out, check your connection";
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon", errorMessage);

                finishLoading();
            }
        });

    }

    /*Create Development Plan*/
    private void submitPlan() {
        //Get Member Type ID
        String memberTypeId = AppConstants.memberTypeId;

        //Request Value
        String planDate = "2018-09-29";
        String partnerId = "16";
        String buddyTalentId = "8";
        // The Gson array is the one sent in the request; planValueArray holds the same two entries
        // as org.json objects, and only the log line after the call is built reads it.
        JsonArray planValueArrayList = new JsonArray();
        JSONArray planValueArray = new JSONArray();

            JSONObject developmentObj1, developmentObj2;
            // JSONObject.put throws only for a null key or a non-finite number, and neither occurs
            // with these string literals.
            try {

                developmentObj1 = new JSONObject();
                developmentObj1.put("statement_id", "1");
                developmentObj1.put("plan_value", "val 1");

                planValueArray.put(developmentObj1);

                developmentObj2 = new JSONObject();
                developmentObj2.put("statement_id", "2");
                developmentObj2.put("plan_value", "val 2");

                planValueArray.put(developmentObj2);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        //Array Plan Value
        JsonObject planvalue1 = new JsonObject();
        planvalue1.addProperty("statement_id","1");
        planvalue1.addProperty("plan_value","val 1");
        planValueArrayList.add(planvalue1);

        JsonObject planvalue2 = new JsonObject();
        planvalue2.addProperty("statement_id","2");
        planvalue2.addProperty("plan_value","val 2");
        planValueArrayList.add(planvalue2);

        //Value Request
        DevelopmentPlanRequest developmentPlanRequest = new DevelopmentPlanRequest("2", planDate, partnerId, buddyTalentId, memberTypeId, planValueArrayList);


        // Indeterminate and not cancelable, so the user cannot back out of it; only a callback or
        // onDestroy dismisses it.
        final ProgressDialog dialog = ProgressDialog.show(TalentStepProgressActivity.this, "", "Please Wait ...", true, false);
        planDialog = dialog;
        apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        requestPath = AppConstants.webBaseUrlSlash + AppConstants.createDevPlanPath;


        // Overwrites call so that onDestroy cancels this post rather than the catalog request that
        // has already finished.
        call = apiService.postDevelopmentPlan(requestPath,developmentPlanRequest);
        Log.i("Respon tes", developmentPlanRequest+"_"+planValueArray.toString());

        call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful()) {
                            // A successful status with a null body shows no toast and only closes
                            // the dialog.
                            if (response.body() != null) {
                                Log.i("Data", requestPath + "_" + response.body().toString());
                                try {

                                    //Create Json Object
                                    JSONObject jsonRespon = new JSONObject(response.body().toString());

                                    //Read Plan Item
                                    JSONArray jsonArray = jsonRespon.getJSONArray("data");

                                    // Each returned plan item needs item_id, statement_id,
                                    // plan_id, plan_value and status; if one is missing the catch
                                    // runs and the success toast is skipped.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        PlanItem planItem = new PlanItem();

                                        jsonArray.getJSONObject(i).getString("item_id");
                                        jsonArray.getJSONObject(i).getString("statement_id");
                                        jsonArray.getJSONObject(i).getString("plan_id");
                                        jsonArray.getJSONObject(i).getString("plan_value");
                                        jsonArray.getJSONObject(i).getString("status");

                                        PlanItems.add(planItem);
                                    }

                                    // Shown only after every plan item in the data array has
                                    // parsed.
                                    Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_LONG).show();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    errorMessage = "Error Load JSON";
                                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                                    Log.i("Respon dev","Error Json dev");
                                    finishLoading();
                                }

                            }
                        }else {

                            try {
                                // errorBody().string() reads the body stream and can throw
                                // IOException; that is only logged, so the toast below still
                                // appears.
                                Log.i("Data", response.errorBody().string() + "_" + response.code() + "_" + requestPath);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            errorMessage = ErrorMessages.errorMessage(response.code());

                            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        }
                        // Reached on every onResponse path, including a parse error, so the dialog
                        // closes once any response arrives.
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        errorMessage = "Time out, check your connection";
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        Log.i("Respon Provine", "Provine by " + errorMessage);
                        // The failure path dismisses the dialog too, so it closes whether or not a
                        // response arrived.
                        dialog.dismiss();
                    }
                }

        );
    }
    private void finishLoading(){

    }

    @Override
    protected void onDestroy() {
        // Only the latest stage's request is held, so this cancels whichever of the four requests
        // is in flight at that moment.
        if (call != null) {
            call.cancel();
        }
        // Dismissing here keeps a still-showing dialog from leaking its window when the activity
        // is destroyed during the post.
        if (planDialog != null && planDialog.isShowing()) {
            planDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // The toolbar Up arrow closes the screen the same way as the back key.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
