/*
 * Shows a list of foreign-language entries in a RecyclerView and lets the user add one through a
 * dialog with a language spinner and a mastery spinner. onCreate runs resetList first, because it
 * builds the adapter and the apiService that loadLanguages and searchData both use. loadLanguages
 * fills the static spinner lists from the language catalog, while searchData fills items from the
 * CV language query. The dialog's spinners write languageIndex and masteryIndex, and uploadData
 * reads them to build a LanguageRequest. A successful post resets the list and calls searchData
 * again, and the loading, retry and empty states share the same overlay layouts.
 */
package swv.ecc.ugm2.cv;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;

import app.adapter.LanguageAdapter;

import model.ForeignLanguage;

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
import career.request.LanguageRequest;
import career.request.TalentApi;
import career.request.RetrofitFactory;

public class CVBahasaAsingActivity extends AppCompatActivity {

    /**
     * Retrofit service, rebuilt by each resetList call; both fetches and the post go through it.
     */
    TalentApi apiService;
    /**
     * searchCall holds the list fetch and is later reused for the upload post in uploadData;
     * languageCall holds the catalog fetch.
     */
    Call<JsonObject> searchCall, languageCall;

    LanguageAdapter adapter;

    RelativeLayout connectionLayout, emptyLayout, progressLayout;
    TextView errorText;
    ProgressDialog progressDialog;

    /**
     * Request body object for uploadData, replaced with a fresh instance by each resetList.
     */
    ForeignLanguage foreignLanguage;

    // RecyclerView
    RecyclerView recyclerView;


    // Data

    ArrayList<ForeignLanguage> items = new ArrayList<>();

    /**
     * Set by each failed fetch or post; showRetry displays it and compares it against a fixed
     * string to choose between logging out and reloading.
     */
    String errorMessage = "";
    String url = "";

    /**
     * Spinner positions chosen in the add dialog; 0 is the placeholder entry in both spinners,
     * which the save check rejects.
     */
    int languageIndex = 0, masteryIndex = 0;

    /**
     * Parts of the validation toast: fieldName is the label of the first unset spinner, and
     * wrongText is the suffix loaded in resetList.
     */
    String fieldName = "", wrongText = "";

    /**
     * Mastery values sent to the server, indexed by masteryIndex; their positions line up with
     * masteryNames, so mastery spinner position 2 sends "good". Index 0 is never sent because the
     * save handler requires masteryIndex to be nonzero.
     */
    public static String[] masteryLevels = {
            "Select One",
            "enough",
            "good",
            "very_good",
    };

    /**
     * Static spinner data refilled by every loadLanguages call; languageIds runs parallel to
     * languageNames, so the id at a position belongs to the name shown at that position.
     */
    public static ArrayList<String> languageNames, masteryNames, languageIds;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cv_bahasa_asing);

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

        // Must run before loadLanguages and searchData because it creates the apiService and
        // adapter they depend on.
        resetList();

        // Both requests are queued at once and complete independently, so the add dialog can open
        // before the catalog has arrived, with only the placeholder language loaded at that
        // moment.
        loadLanguages();
        searchData();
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
                // Both indexes are reset so the dialog opens on the placeholder entries of both
                // spinners.
                languageIndex = 0;
                masteryIndex = 0;
                showAddDialog();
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
    }

    /**
     * Tells the adapter that items has grown and hides the progress overlay; it is reached only
     * after searchData has filled items.
     */
    private void showList() {
        adapter.notifyDataSetChanged();
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the error overlay with errorMessage. A tap on it goes to LogOutActivity when
     * errorMessage equals the fixed re-login text; otherwise it reruns the full reset and both
     * fetches.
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
                    loadLanguages();
                    searchData();
                }
            }
        });
    }

    /**
     * Reuses the connection overlay, not emptyLayout, to show the empty-list text.
     */
    private void showEmpty() {
        progressLayout.setVisibility(View.GONE);
        connectionLayout.setVisibility(View.VISIBLE);
        errorText.setText(getResources().getString(R.string.msg_cv_fl_empty));
    }

    /**
     * Returns the screen to its loading state: a new empty items list bound to a new adapter, a
     * new foreignLanguage, both spinner indexes at 0, the progress overlay shown and the other
     * overlays hidden.
     */
    private void resetList() {

        items = new ArrayList<>();
        foreignLanguage = new ForeignLanguage();

        progressLayout.setVisibility(View.VISIBLE);
        connectionLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);

        wrongText = getResources().getString(R.string.txt_wrong);

        languageIndex = 0;
        masteryIndex = 0;

        // The adapter receives this exact items instance, so searchData's later appends reach the
        // RecyclerView only because items is replaced together with the adapter here.
        adapter = new LanguageAdapter(this, items, recyclerView);
        recyclerView.setAdapter(adapter);

        apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
    }

    /**
     * Refills the three spinner lists with their placeholder rows first, then appends catalog
     * languages when the request succeeds. Failures only toast or log, which leaves the lists
     * holding just the placeholders.
     */
    private void loadLanguages() {
        languageNames = new ArrayList<>();
        masteryNames = new ArrayList<>();
        languageIds = new ArrayList<>();

        // Id "0" sits at index 0 to pair with the placeholder name, keeping languageIds aligned
        // position by position with languageNames.
        languageIds.add("0");
        languageNames.add(getResources().getString(R.string.select_one));
        masteryNames.add(getResources().getString(R.string.select_one));
        // The mastery choices are fixed; positions 1 to 3 map onto masteryLevels entries 1 to 3.
        masteryNames.add("Pemula");
        masteryNames.add("Menengah");
        masteryNames.add("Lanjut");

        String tempUrl = AppConstants.languagePath;

        languageCall = apiService.fetchCatalog(tempUrl);
        languageCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "ERROR LOAD", Toast.LENGTH_SHORT).show();
                Log.i("Respon", "error 3");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JSONArray temp;

                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.i("Respon Data Bahasa - " , response.body().toString());
                        try {

                            // Gson's JsonObject is turned into text and reparsed with org.json to
                            // walk the array.
                            JSONObject jsonObject = new JSONObject(response.body().toString());

                            temp = jsonObject.getJSONArray("items");

                            for (int i = 0; i < temp.length(); i++) {

                                String tempName = temp.getJSONObject(i).getString("name");

                                // Entries whose name is "-" or blank are skipped for both lists
                                // together, so names and ids keep matching positions.
                                if (!tempName.equals("-") && !tempName.equals("")) {
                                    languageNames.add(tempName);
                                    languageIds.add(temp.getJSONObject(i).getString("language_id"));
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "ERROR PARSING", Toast.LENGTH_SHORT).show();
                            Log.i("Respon", "error json"  + response.code());
                        }
                    } else {
                        Log.i("Respon", "error 1"  + response.code());
                    }
                } else {
                    Log.i("Respon", "error 2"  + response.code());
                }
            }
        });

    }

    /**
     * Fetches the entries from the CV language query path and appends each one to items. An empty
     * array shows the empty message, and a parse error or an unsuccessful response falls through
     * to showRetry.
     */
    private void searchData() {

        url = AppConstants.webBaseUrlSlash + AppConstants.cvLanguageQueryPath + AppConstants.memberTypeId;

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

                        JSONObject jsonObject = new JSONObject(response.body().toString());

                        temp = jsonObject.getJSONArray("items");

                        for (int i = 0; i < temp.length(); i++) {
                            ForeignLanguage item = new ForeignLanguage();

                            // getString throws JSONException when a key is absent, so every key
                            // read here must be present in each element, or the whole load ends in
                            // showRetry.
                            String tempPublish = temp.getJSONObject(i).getString("publish");
                            String userId = temp.getJSONObject(i).getString("user_id");

                            String creationDate = temp.getJSONObject(i).getString("creation_date");
                            String creationId = temp.getJSONObject(i).getString("creation_id");
                            String tempMoDate = temp.getJSONObject(i).getString("modified_date");
                            String modifiedId = temp.getJSONObject(i).getString("modified_id");
                            String updatedDate = temp.getJSONObject(i).getString("updated_date");

                            item.userLanguageId = temp.getJSONObject(i).getString("user_language_id");
                            item.languageId = temp.getJSONObject(i).getString("language_id");
                            item.languageAbility = temp.getJSONObject(i).getString("language_ability");
                            item.languageName = temp.getJSONObject(i).getString("language_name");
                            item.langAbilityWord = temp.getJSONObject(i).getString("lang_ability_word");

                            // Appending to items updates the adapter's own list, since resetList
                            // handed this same instance to LanguageAdapter.
                            items.add(item);

                        }

                        if (temp.length() == 0) {
                            showEmpty();
                        } else {
                            showList();
                        }
                        // Skips the showRetry call below, which only the catch block and the
                        // unsuccessful branch reach.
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

    /**
     * Builds a new dialog on each call. The save handler checks the language spinner first, then
     * the mastery spinner, and shows a toast naming the first one still on its placeholder. Only
     * when both are set does it call uploadData and close the dialog.
     */
    public void showAddDialog() {
        final Dialog dialog = new Dialog(this, R.style.Theme_D1dialog);

        dialog.setContentView(R.layout.dialog_cv_foreign_language);

        RelativeLayout saveLayout = (RelativeLayout) dialog.findViewById(R.id.rl_save);
        RelativeLayout closeLayout = (RelativeLayout) dialog.findViewById(R.id.rl_close);

        TextView titleText = (TextView) dialog.findViewById(R.id.tv_title);
        titleText.setText("Penambahan Baru");

        final Spinner languageSpinner, masterySpinner;

        languageSpinner = (Spinner) dialog.findViewById(R.id.sp_language);
        masterySpinner = (Spinner) dialog.findViewById(R.id.sp_mastery);

        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Position 0 is the placeholder in both spinners, so 0 means nothing was chosen.
                if (languageIndex == 0) {
                    languageSpinner.requestFocus();
                    fieldName = getResources().getString(R.string.txt_language);
                    Toast.makeText(getApplicationContext(), fieldName + " " + wrongText, Toast.LENGTH_SHORT).show();
                } else if (masteryIndex == 0) {
                    masterySpinner.requestFocus();
                    fieldName = getResources().getString(R.string.txt_mastery);
                    Toast.makeText(getApplicationContext(), fieldName + " " + wrongText, Toast.LENGTH_SHORT).show();
                } else {
                    // UPLOAD
                    uploadData();
                    // The dialog closes right after the post is queued, before its result arrives;
                    // uploadData's progress dialog covers the wait.
                    dialog.cancel();
                }

            }
        });

        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();

        //LANGUAGE

        ArrayAdapter<String> languageAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, languageNames);
        // The spinner adapter wraps the static list directly, so it shows whatever loadLanguages
        // had added when the dialog opened.
        languageSpinner.setAdapter(languageAdapter);
        languageAdapter.setDropDownViewResource(R.layout.spinner_item);

        // Restores the last chosen positions, which are 0 when the dialog is opened from the add
        // menu item.
        languageSpinner.setSelection(languageIndex);

        languageSpinner.getSelectedItemPosition();
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Keeps languageIndex equal to the spinner position, which uploadData uses to
                // index languageIds.
                languageIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                languageIndex = 0;
            }
        });

        //MASTERY

        ArrayAdapter<String> masteryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, masteryNames);
        masterySpinner.setAdapter(masteryAdapter);
        masteryAdapter.setDropDownViewResource(R.layout.spinner_item);

        masterySpinner.setSelection(masteryIndex);

        masterySpinner.getSelectedItemPosition();
        masterySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                masteryIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                masteryIndex = 0;
            }
        });

    }

    /**
     * Posts the chosen language and mastery and reloads the list on a 201 to 204 response. A
     * progress dialog that cannot be cancelled blocks the screen until onFailure or onResponse
     * dismisses it.
     */
    public void uploadData() {

        // Progress Dialogue
        progressDialog = ProgressDialog.show(this, "", "Please Wait ..." , true, false);

        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }

        });

        // url and searchCall are shared with searchData and are overwritten here.
        url = AppConstants.webBaseUrlSlash + AppConstants.cvLanguagePath;

        // With masteryIndex 3 this yields "very_good"; toLowerCase leaves these values unchanged.
        String tempMastery = masteryLevels[masteryIndex];

        // Every added entry is sent with userLanguageId "0" and the id at the language spinner's
        // position. For example, position 1 sends the id of the first catalog language that
        // loadLanguages kept.
        foreignLanguage.userLanguageId = "0";
        foreignLanguage.languageId = languageIds.get(languageIndex);
        foreignLanguage.languageAbility = tempMastery.toLowerCase();

        LanguageRequest request = new LanguageRequest(foreignLanguage);

        searchCall = apiService.postLanguage(url, request);
        searchCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                errorMessage = getResources().getString(R.string.message_error_time_out);
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon upload", errorMessage);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.i("Respon data Bahasa", response.body().toString());
                        // Only codes 201 through 204 count as success here, so a plain 200 with a
                        // body shows the failure toast.
                        if (response.code() > 200 && response.code() < 205) {
                            // resetList runs before searchData so the reloaded entries go into a
                            // fresh list and adapter instead of being appended to the old ones.
                            resetList();
                            searchData();

                            Toast.makeText(getApplicationContext(),
                                    getResources().getString(R.string.respon_success), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    getResources().getString(R.string.respon_failed), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        errorMessage = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        Log.i("Respon upload", errorMessage);
                    }
                } else {
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                    Log.i("Respon upload", errorMessage);

                    try {
                        // Logs the raw error body next to the mapped message.
                        Log.i("Respon upload", response.errorBody().string() + "___");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Reached from every onResponse branch, so the blocking progress dialog closes
                // once any response arrives.
                progressDialog.dismiss();
            }
        });
    }


}
