/*
 * Loads the member's single strength and weakness record from the server and shows it in two text
 * fields that stay read-only until the add menu item enables them. fetchItems fills items and
 * switches the screen to the content, empty or error state. isEmpty is set by showEmpty and
 * cleared by showContent, and it decides whether a save creates a record with POST or updates the
 * loaded one with PATCH by its plusminusId. A save runs validateInput, then prepareRequest, then
 * submitData. submitData reuses the apiService that fetchItems created, so a fetch must run before
 * any save.
 */
package swv.ecc.ugm2.cv;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import model.StrengthWeakness;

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
import career.request.ScoreRequest;
import career.request.TalentApi;
import career.request.RetrofitFactory;

public class CVStrengthWeaknessActivity extends AppCompatActivity {

    /**
     * Parsed records from the last fetch; only index 0 is ever shown or used for its id.
     * showLoading replaces it with a fresh list before each fetch.
     */
    ArrayList<StrengthWeakness> items;
    EditText strengthInput, weaknessInput;
    RelativeLayout progressLayout, connectionLayout, emptyLayout, saveLayout, contentSaveLayout;
    LinearLayout contentLayout;
    TextView errorText;
    /**
     * errorMessage keeps the last failure text, and showConnectionError's click handler compares
     * it to pick between logging out and retrying.
     */
    String errorMessage = "", url = "";
    TalentApi apiService;
    /**
     * Holds whichever request was started last, fetch or submit, so onBackPressed cancels only
     * that one.
     */
    Call<JsonObject> call;
    StrengthWeakness request;
    /**
     * True after the server returned zero records; it makes prepareRequest use the "0" placeholder
     * id and submitData use POST instead of PATCH.
     */
    Boolean isEmpty = false;
    ProgressDialog progressDialog;

    /**
     * Reads items.get(0), so it must only run when at least one record was parsed; fetchItems
     * calls it only when the array length is non-zero. The fields are filled but stay disabled
     * from showLoading until the add menu item enables them.
     */
    private void showContent() {
        isEmpty = false;
        progressLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);


        // Html.fromHtml renders any markup in the stored text; the + "" concatenation passes it a
        // String.
        strengthInput.setText(Html.fromHtml(items.get(0).positive+""));
        weaknessInput.setText(Html.fromHtml(items.get(0).negative+""));
    }

    private void showConnectionError() {
        progressLayout.setVisibility(View.GONE);
        connectionLayout.setVisibility(View.VISIBLE);
        // The whole connection layout becomes the retry target, and the message gets a retry
        // prompt on a new line.
        errorText.setText(errorMessage + "\nKlik untuk mencoba lagi.");
        connectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Only an exact match with this re-login message sends the user to LogOutActivity
                // and closes this screen; any other error shows the progress layout again and
                // refetches.
                if (errorMessage.equals("Silakan untuk mengulangi login/masuk.")) {
                    Intent doLoguot = new Intent(getApplicationContext(), LogOutActivity.class);
                    startActivity(doLoguot);
                    finish();
                } else {
                    showLoading();
                    fetchItems();
                }
            }
        });
    }

    /**
     * Reuses connectionLayout, not emptyLayout, to show the empty-record message, and sets isEmpty
     * so the next save creates a new record.
     */
    private void showEmpty() {
        progressLayout.setVisibility(View.GONE);
        connectionLayout.setVisibility(View.VISIBLE);
        errorText.setText(getResources().getString(R.string.msg_cv_postive_empty));
        isEmpty = true;
    }

    /**
     * Clears items, shows only the progress layout and locks editing. It does not reset isEmpty;
     * only showContent clears it.
     */
    private void showLoading() {
        items = new ArrayList<>();
        progressLayout.setVisibility(View.VISIBLE);
        connectionLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        contentSaveLayout.setVisibility(View.GONE);
        disableInput ();
    }

    private void disableInput () {
        weaknessInput.setEnabled(false);
        strengthInput.setEnabled(false);
        contentSaveLayout.setVisibility(View.GONE);
    }

    private void fetchItems() {
        // The query URL is the base URL plus the strength/weakness query path plus the member type
        // id.
        url = AppConstants.webBaseUrlSlash + AppConstants.cvPositiveNegativeQueryPath + AppConstants.memberTypeId;
        // apiService is built here and kept in the field, because submitData sends its POST or
        // PATCH through it.
        apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        call = apiService.fetchCatalog(url);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                // Any transport failure, such as a timeout or no network, is reported with the
                // same time-out message and shows the retry screen.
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
                            // The Gson body is turned into text and parsed again with org.json. A
                            // missing "items" array throws JSONException and ends up in the catch
                            // below.
                            JSONArray jsonArray = new JSONObject(response.body().toString()).getJSONArray("items");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                StrengthWeakness items1 = new StrengthWeakness();

                                // These values are read but not used. getString still throws when
                                // a key is absent, so a record without any of them makes the whole
                                // load fail.
                                String publish = jsonArray.getJSONObject(i).getString("publish");
                                String user_id = jsonArray.getJSONObject(i).getString("user_id");
                                String creation_date = jsonArray.getJSONObject(i).getString("creation_date");
                                String creation_id = jsonArray.getJSONObject(i).getString("creation_id");
                                String modified_date = jsonArray.getJSONObject(i).getString("modified_date");
                                String modified_id = jsonArray.getJSONObject(i).getString("modified_id");
                                String updated_date = jsonArray.getJSONObject(i).getString("updated_date");

                                items1.plusminusId = jsonArray.getJSONObject(i).getString("plusminus_id");
                                items1.positive = jsonArray.getJSONObject(i).getString("positive");
                                items1.negative = jsonArray.getJSONObject(i).getString("negative");

                                items.add(items1);
                            }
                            // Zero records shows the empty state, which later makes a save create
                            // a record. Otherwise the first record is shown.
                            if (jsonArray.length() == 0) {
                                showEmpty();
                            } else {
                                showContent();
                            }
                            // Returning here skips the error screen at the end. Every failure path
                            // falls through to it.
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
                // Reached after a JSON error, a null body or a non-2xx code, each having already
                // set errorMessage.
                showConnectionError();
            }
        });
    }

    /**
     * With isEmpty true it POSTs to the collection path. Otherwise it PATCHes the item path with
     * the record id appended, for example id "17" gives the item path followed by 17.
     */
    private void submitData() {
        ScoreRequest ar = new ScoreRequest(request);
        Call<JsonObject> callUpdate = null;
        if (isEmpty) {
            url = AppConstants.webBaseUrlSlash + AppConstants.cvPositiveNegativePath;
            callUpdate = apiService.postSubmission(url, ar);
        } else {
            url = AppConstants.webBaseUrlSlash + AppConstants.cvPositiveNegativeItemPath + request.plusminusId;
            callUpdate = apiService.patchSubmission(url, ar);
        }
        call = callUpdate;

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                errorMessage = getResources().getString(R.string.message_error_time_out);
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon", errorMessage);
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        String info;
                        // Only codes 200 to 205 count as saved. isSuccessful accepts 200 to 299,
                        // so a 206 to 299 reply reaches the failed message instead.
                        if (response.code() >= 200 && response.code() <= 205) {
                            info = getResources().getString(R.string.respon_success);
                            // A successful save locks the fields again. After a create, the screen
                            // reloads so items holds the server's record with its real id.
                            // showContent then clears isEmpty, so the next save becomes a PATCH.
                            disableInput();
                            if (isEmpty) {
                                showLoading();
                                fetchItems();
                            }
                        } else {
                            info = getResources().getString(R.string.respon_failed);
                        }
                        Toast.makeText(getApplicationContext(), info, Toast.LENGTH_LONG).show();
                    } else {
                        errorMessage = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        Log.i("Respon", errorMessage);
                    }
                } else {
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    // The trailing "_" marks a non-2xx toast apart from the null-body toast, which
                    // shows the same text.
                    Toast.makeText(getApplicationContext(), errorMessage + "_", Toast.LENGTH_SHORT).show();
                    Log.i("Respon", errorMessage);
                }

                // Dismissed on every response path, as onFailure also does, so the non-cancelable
                // dialog never stays up.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Checks strength first and reports only the first empty field, moving focus to it. When both
     * fields are filled it shows a progress dialog and starts the request.
     */
    private void validateInput() {
        String sString = "";
        String sMessage = getResources().getString(R.string.txt_wrong);
        if (strengthInput.getText().toString().isEmpty()) {
            strengthInput.requestFocus();
            sString = getResources().getString(R.string.txt_strength);
            Toast.makeText(getApplicationContext(), sString + " " + sMessage, Toast.LENGTH_SHORT).show();
        } else {
            if (weaknessInput.getText().toString().isEmpty()) {
                weaknessInput.requestFocus();
                sString = getResources().getString(R.string.txt_weekness);
                Toast.makeText(getApplicationContext(), sString + " " + sMessage, Toast.LENGTH_SHORT).show();
            } else {
                // The dialog is indeterminate and not cancelable, so the user waits until
                // submitData's callback dismisses it. The cancel listener below does nothing.
                progressDialog = ProgressDialog.show(this, "", "Please Wait ...", true, false);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {

                    }
                });
                prepareRequest();
            }
        }
    }

    private void prepareRequest() {
        //prepare data to request
        request = new StrengthWeakness();
        // The "0" placeholder is used when no record exists. Otherwise the first loaded record's
        // id is used, and it goes into the PATCH URL.
        request.plusminusId = (isEmpty) ? "0" : items.get(0).plusminusId;
        request.positive = strengthInput.getText().toString();
        request.negative = weaknessInput.getText().toString();

        // execute
        submitData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cancels only the most recent request held in call, whether a fetch or a save.
        call.cancel();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cv_strength_weekness);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        contentLayout = (LinearLayout) findViewById(R.id.ll_content);

        errorText = (TextView) findViewById(R.id.tv_error);
        strengthInput = (EditText) findViewById(R.id.ed_strength);
        weaknessInput = (EditText) findViewById(R.id.ed_weekness);
        saveLayout = (RelativeLayout) findViewById(R.id.rl_save);
        contentSaveLayout = (RelativeLayout) findViewById(R.id.rl_conten_save);

        progressLayout = (RelativeLayout) findViewById(R.id.rl_progres_bar);
        connectionLayout = (RelativeLayout) findViewById(R.id.rl_connection);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty);

        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                validateInput();
            }
        });

        showLoading();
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
            // The toolbar's up arrow behaves exactly like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_add: {
                // Ignored while a record should exist but none is loaded, which is the case during
                // loading or after a failed fetch, since showLoading empties items.
                if (!isEmpty && items.isEmpty()) {
                    return true;
                }
                // In the empty state the progress and message layouts are hidden so the blank form
                // is visible.
                if (isEmpty) {
                    progressLayout.setVisibility(View.GONE);
                    connectionLayout.setVisibility(View.GONE);
                }
                contentLayout.setVisibility(View.VISIBLE);
                contentSaveLayout.setVisibility(View.VISIBLE);
                // Unlocks both fields and shows the save button; nothing can be edited until this
                // runs.
                weaknessInput.setEnabled(true);
                strengthInput.setEnabled(true);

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
    }
}
