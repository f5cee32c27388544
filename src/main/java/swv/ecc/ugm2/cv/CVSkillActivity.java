/*
 * Lets a member edit soft and hard skill chips and save them as one batch. onCreate, the error
 * retry tap, onResume with needsReload set, and a successful send all run the same sequence:
 * resetState, then the two catalog page loaders and loadUserSkills. These are asynchronous
 * Retrofit calls whose callbacks share the loadedSkillNames and loadedSkillIds lists, which also
 * back the chip suggestions. Typing in a chip field merges search hits into the same lists. Saving
 * is a callback chain: validateAndSave queues unknown names, resolveSkillId creates them one by
 * one, submitSkillChanges builds skillBatch, and sendSkills posts it.
 */
package swv.ecc.ugm2.cv;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hootsuite.nachos.NachoTextView;
import com.hootsuite.nachos.chip.Chip;
import com.hootsuite.nachos.validator.ChipifyingNachoValidator;
import com.hootsuite.nachos.validator.NachoValidator;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import model.SkillEntry;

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
import career.request.SkillRequest;
import career.request.TalentApi;
import career.request.RetrofitFactory;

/**
 * Screen for editing the member's soft and hard skills. On open it loads the saved skills and
 * pages through the skill catalog in two interleaved loaders. On save it gets ids for typed names,
 * creating names the catalog lacks, and then builds one JSON batch of inserts and delete flags in
 * skillBatch and sends it.
 */
public class CVSkillActivity extends AppCompatActivity {
    /**
     * Shown by validateAndSave and dismissed when resolveSkillId fails or when sendSkills gets any
     * reply, so it stays up for the whole save chain.
     */
    ProgressDialog progressDialog;
    RelativeLayout progressLayout, connectionLayout, emptyLayout, saveLayout, saveButtonLayout;
    LinearLayout skillContentLayout;
    TextView errorText;
    NachoTextView softSkillView, hardSkillView;
    /**
     * initialSoftSkills and initialHardSkills hold the names the server returned for this member.
     * The name and id lists are rebuilt on each save and kept parallel: index i of a names list
     * matches index i of its ids list, and an id stays null until resolveSkillId fills it.
     */
    ArrayList<String> initialSoftSkills = new ArrayList<>(), initialHardSkills = new ArrayList<>(), softSkillNames, hardSkillNames, hardSkillIds, softSkillIds;
    /**
     * Parallel catalog lists where index j of the names matches index j of the ids. The loaders
     * skip names already present, so each name appears at most once. The names list is also the
     * backing list of every suggestion adapter.
     */
    ArrayList<String> loadedSkillNames = new ArrayList<>(), loadedSkillIds = new ArrayList<>();
    /**
     * One entry per saved server row. It keeps the userSkillId that delete and keep rows need and
     * that the name lists alone do not carry.
     */
    ArrayList<SkillEntry> skillEntries = new ArrayList<>();
    String errorMessage = "", requestUrl = "";
    TalentApi apiService;
    /**
     * resetState assigns listCall, pageTwoCall and searchCall, so onBackPressed can cancel them
     * even before any loader has run.
     */
    Call<JsonObject> requestCall, listCall, pageTwoCall, searchCall;
    /**
     * True until showContent runs. While true, submitSkillChanges sends insert rows only and skips
     * the diff against the loaded skills.
     */
    boolean firstLoad = true;
    /**
     * Public and static, so it can be set from outside this instance. onResume reloads everything
     * when it is true, and resetState clears it.
     */
    public static Boolean needsReload = false;
    /**
     * Rebuilt from empty at the start of each submitSkillChanges. sendSkills posts it as a single
     * request body.
     */
    JsonArray skillBatch = new JsonArray();
    /**
     * Queues of typed names that the catalog lacks. The head at index 0 is the name currently
     * being created, and it is removed once its id comes back.
     */
    ArrayList<String> pendingSoftNames = new ArrayList<>(), pendingHardNames = new ArrayList<>();
    /**
     * searchSkills cancels the previous searchCall only after the first search has been made.
     */
    Boolean searching = false, firstSearch = true;

    /**
     * Appends one insert row per current name, soft rows before hard rows, with user_skill_id and
     * is_delete both set to "0". The ids lists must be index-aligned with the names. For example,
     * soft names [A, B] with ids [3, 7] produce two rows, A with skill_id 3 and B with skill_id 7.
     * In the diff path, submitSkillChanges has already removed the kept names, so only newly added
     * names reach here.
     */
    private void submitSkills() {
        for (int i = 0; i < softSkillNames.size(); i++) {
            JsonObject payload = new JsonObject();
            payload.addProperty("publish", 1);
            payload.addProperty("user_id", AppConstants.memberTypeId);
            payload.addProperty("user_skill_id", "0");
            payload.addProperty("skill_id", softSkillIds.get(i));
            payload.addProperty("skill_type", "soft");
            payload.addProperty("skill_name", softSkillNames.get(i));
            payload.addProperty("is_delete", "0");
            skillBatch.add(payload);
        }
        for (int i = 0; i < hardSkillNames.size(); i++) {
            JsonObject payload = new JsonObject();
            payload.addProperty("publish", 1);
            payload.addProperty("user_id", AppConstants.memberTypeId);
            payload.addProperty("user_skill_id", "0");
            payload.addProperty("skill_id", hardSkillIds.get(i));
            payload.addProperty("skill_type", "hard");
            payload.addProperty("skill_name", hardSkillNames.get(i));
            payload.addProperty("is_delete", "0");
            skillBatch.add(payload);
        }
    }

    /**
     * firstLoad stays true here, so a later save builds insert rows only and no delete rows, and
     * addTextWatchers swaps the empty message for the empty chip fields.
     */
    private void showEmptyState() {
        // Shown when the member has no saved skills. The connection layout carries the empty
        // message here, and addTextWatchers hides it again because firstLoad is true.
        progressLayout.setVisibility(View.GONE);
        connectionLayout.setVisibility(View.VISIBLE);
        errorText.setText(getResources().getString(R.string.msg_cv_skill_empty));
        firstLoad = true;
        addTextWatchers();
    }

    /**
     * Entry point of the save chain, wired to the save button in onCreate. It checks both fields,
     * removes duplicate chips, matches names to catalog ids, and starts either the creation chain
     * or the submit directly.
     */
    private void validateAndSave() {
        String wrong = getResources().getString(R.string.txt_wrong);
        // A chip list with no values prints as "[]", which is two characters, so this rejects an
        // empty soft field and stops before any request is made.
        if (softSkillView.getChipValues().toString().length() == 2) {
            softSkillView.requestFocus();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.txt_softskill) + " " + wrong, Toast.LENGTH_SHORT).show();
            return;
        }
        if (hardSkillView.getChipValues().toString().length() == 2) {
            hardSkillView.requestFocus();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.txt_hardskill) + " " + wrong, Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is cancelable and its cancel listener does nothing, so cancelling only hides
        // the dialog while the requests go on.
        progressDialog = ProgressDialog.show(this, "", "Please Wait ...", true, true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
            }
        });

        // Rebuilt on every save. submitSkillChanges removes kept names from these lists, so they
        // cannot be reused from an earlier attempt.
        softSkillNames = new ArrayList<>();
        hardSkillNames = new ArrayList<>();
        ArrayList<String> softValues = (ArrayList) softSkillView.getChipValues();
        ArrayList<String> hardValues = (ArrayList) hardSkillView.getChipValues();

        // Keeps the first occurrence of each chip value in its original order. For example, [Java,
        // SQL, Java] becomes [Java, SQL]. This uniqueness lets resolveSkillId locate a name's slot
        // with indexOf.
        Map uniqueSoftCheck = new HashMap();

        for (String value : softValues) {
            if (uniqueSoftCheck.containsKey(value))
                uniqueSoftCheck.put(value, (Integer) uniqueSoftCheck.get(value) + 1);
            else {
                uniqueSoftCheck.put(value, 1);
                softSkillNames.add(value);
            }
        }

        Map uniqueHardCheck = new HashMap();

        for (String value : hardValues) {
            if (uniqueHardCheck.containsKey(value))
                uniqueHardCheck.put(value, (Integer) uniqueHardCheck.get(value) + 1);
            else {
                uniqueHardCheck.put(value, 1);
                hardSkillNames.add(value);
            }
        }

        softSkillIds = new ArrayList<>();
        hardSkillIds = new ArrayList<>();
        pendingSoftNames = new ArrayList<>();
        pendingHardNames = new ArrayList<>();

        // Names not found among the loaded skills are queued to be created first
        Boolean pass_list_soft = false;
        Log.i("Respon isi soft", softSkillNames.size() + "-hmm-" + loadedSkillNames.size());
        // For each name, the inner loop jumps j to the end on the first catalog match, which
        // leaves pass_list_soft false. A name with no match gets a null id slot and is queued, so
        // the ids list stays the same length as the names list.
        for (int i = 0; i < softSkillNames.size(); i++) {
            pass_list_soft = true;
            // With an empty catalog the inner loop never runs, and every name stays flagged to be
            // created.
            for (int j = 0; j < loadedSkillNames.size(); j++) {
                if (softSkillNames.get(i).equals(loadedSkillNames.get(j))) {
                    softSkillIds.add(loadedSkillIds.get(j));
                    pass_list_soft = false;
                    j = loadedSkillNames.size();
                } else pass_list_soft = true;
            }
            if (pass_list_soft) {
                pendingSoftNames.add(softSkillNames.get(i));
                softSkillIds.add(null);
            }
        }

        Boolean pass_list_hard = false;
        // Same matching as the soft loop, but against the hard names, and unmatched names go to
        // pendingHardNames.
        for (int i = 0; i < hardSkillNames.size(); i++) {
            pass_list_hard = true;
            for (int j = 0; j < loadedSkillNames.size(); j++) {
                if (hardSkillNames.get(i).equals(loadedSkillNames.get(j))) {
                    hardSkillIds.add(loadedSkillIds.get(j));
                    pass_list_hard = false;
                    j = loadedSkillNames.size();
                } else pass_list_hard = true;
            }
            if (pass_list_hard) {
                pendingHardNames.add(hardSkillNames.get(i));
                hardSkillIds.add(null);
            }
        }

        // Soft names are created first, then hard names, and submitSkillChanges runs only when
        // both queues are empty. For example, pending soft [X, Y] and hard [Z] resolve in the
        // order X, Y, Z, then submit.
        if (pendingSoftNames.size() > 0) resolveSkillId(pendingSoftNames.get(0), true);
        else if (pendingHardNames.size() > 0) resolveSkillId(pendingHardNames.get(0), false);
        else submitSkillChanges();
    }

    /**
     * Called once the soft queue is drained. It moves on to the hard queue, or submits when that
     * queue is also empty.
     */
    private void processNextPending() {
        if (pendingHardNames.size() > 0) resolveSkillId(pendingHardNames.get(0), false);
        else submitSkillChanges();
    }

    /**
     * Returns the screen to its loading state and clears all loaded data. Callers then start
     * loadSearchPage, loadNextPage and loadUserSkills. It must run before those loaders, because
     * they use the apiService created here.
     */
    private void resetState() {
        firstLoad = true;
        skillEntries = new ArrayList<>();
        loadedSkillNames = new ArrayList<>();
        loadedSkillIds = new ArrayList<>();
        initialSoftSkills = new ArrayList<>();
        initialHardSkills = new ArrayList<>();
        skillContentLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        connectionLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        saveButtonLayout.setVisibility(View.GONE);
        // The two loaders split the catalog pages between them: the soft loader takes even offsets
        // and the hard loader takes odd ones.
        softPageOffset = 0;
        hardPageOffset = 1;
        needsReload = false;
        apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        // Stops any page loads still running from an earlier round, so they cannot keep adding to
        // the fresh lists.
        if (listCall != null) listCall.cancel();
        if (pageTwoCall != null) pageTwoCall.cancel();
        // These calls are created but not enqueued here. They give onBackPressed and searchSkills
        // a non-null call to cancel until the loaders and searches replace them.
        listCall = apiService.fetchCatalog(AppConstants.skillPagePath);
        pageTwoCall = apiService.fetchCatalog(AppConstants.skillPagePath);
        searchCall = apiService.fetchCatalog(AppConstants.skillTagSearchPath);
        enableSoftInput();
    }

    private void enableSoftInput() {
        // On API 21 and above the method is called directly. Below that it is looked up by
        // reflection, and any exception is ignored, which leaves the keyboard behaviour unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            hardSkillView.setShowSoftInputOnFocus(true);
            softSkillView.setShowSoftInputOnFocus(true);
        } else {
            try {
                Method show = EditText.class.getMethod("setShowSoftInputOnFocus", new Class[]{boolean.class});
                show.setAccessible(true);
                show.invoke(hardSkillView, Boolean.TRUE);
                show = EditText.class.getMethod("setShowSoftInputOnFocus", new Class[]{boolean.class});
                show.setAccessible(true);
                show.invoke(softSkillView, Boolean.TRUE);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Fetches this member's saved skills and fills initialSoftSkills, initialHardSkills and
     * skillEntries from them. It then shows either the empty state or the filled chip fields, and
     * shows the error view when the reply is missing, unsuccessful or cannot be parsed.
     */
    private void loadUserSkills() {
        requestUrl = AppConstants.webBaseUrlSlash + AppConstants.cvSkillQueryPath + AppConstants.memberTypeId;
        requestCall = apiService.fetchCatalog(requestUrl);
        requestCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                errorMessage = getResources().getString(R.string.message_error_time_out);
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon cv", errorMessage);
                showError();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject rootResponse = new JSONObject(response.body().toString());
                            JSONArray itemArray = rootResponse.getJSONArray("items");
                            for (int i = 0; i < itemArray.length(); i++) {
                                SkillEntry entry = new SkillEntry();
                                String skill_type = itemArray.getJSONObject(i).getString("skill_type");
                                String skill_name = itemArray.getJSONObject(i).getString("skill_name");
                                String skill_id = itemArray.getJSONObject(i).getString("skill_id");
                                // Only a skill_type of exactly "soft" goes to the soft list, and
                                // any other value is counted as hard.
                                if (skill_type.equals("soft")) initialSoftSkills.add(skill_name);
                                else initialHardSkills.add(skill_name);
                                entry.userSkillId = itemArray.getJSONObject(i).getString("user_skill_id");
                                // The return values are discarded, but getString still throws
                                // JSONException for a missing key. A row that lacks any of these
                                // fields therefore sends the whole response to the error path.
                                itemArray.getJSONObject(i).getString("publish");
                                itemArray.getJSONObject(i).getString("user_id");
                                entry.skillId = skill_id;
                                entry.skillType = skill_type;
                                itemArray.getJSONObject(i).getString("creation_date");
                                itemArray.getJSONObject(i).getString("creation_id");
                                itemArray.getJSONObject(i).getString("modified_date");
                                itemArray.getJSONObject(i).getString("modified_id");
                                itemArray.getJSONObject(i).getString("updated_date");
                                entry.skillName = skill_name;
                                itemArray.getJSONObject(i).getString("is_delete");
                                itemArray.getJSONObject(i).getString("soft_skill");
                                itemArray.getJSONObject(i).getString("hard_skill");
                                skillEntries.add(entry);
                            }
                            // The return skips the showError call at the end, which is reached
                            // only on a failed request or a parse failure.
                            if (itemArray.length() == 0) showEmptyState();
                            else showContent();
                            return;
                        } catch (JSONException jsonParseErr) {
                            jsonParseErr.printStackTrace();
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
                    Log.i("Respon cv", errorMessage);
                }
                showError();
            }
        });
    }

    /**
     * Creates one catalog skill by name and stores the returned skill_id. That id goes into the
     * member's id list at the slot of the name, and also into the loaded catalog lists, so a later
     * save finds the name without creating it again. Each success starts the next step of the
     * chain. Any failure only dismisses the dialog, which stops the chain and leaves the queues as
     * they were. validateAndSave rebuilds them on the next save.
     */
    private void resolveSkillId(String name, boolean isSoft) {
        requestUrl = AppConstants.webBaseUrlSlash + AppConstants.skillPath;
        SkillRequest postModel = new SkillRequest(name);
        requestCall = apiService.postCertificate(requestUrl, postModel);
        requestCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                errorMessage = getResources().getString(R.string.message_error_time_out);
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon posisi", errorMessage);
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // Both 200 and 201 are accepted as a created or returned skill. Any other
                        // successful code shows a failure message and stops the chain.
                        if (response.code() == 201 || response.code() == 200) {
                            try {
                                JSONObject rootResponse = new JSONObject(response.body().toString());
                                String resObj = rootResponse.getString("skill_id");
                                loadedSkillNames.add(name);
                                loadedSkillIds.add(resObj);
                                if (isSoft) {
                                    // The name lists hold no duplicates, so indexOf finds the
                                    // single null slot that validateAndSave left for this name.
                                    softSkillIds.set(softSkillNames.indexOf(name), resObj);
                                    if (pendingSoftNames.size() > 0) {
                                        pendingSoftNames.remove(0);
                                        // The next soft name is created while any remain. After
                                        // the last one, processNextPending moves on to the hard
                                        // names or to the submit.
                                        if (pendingSoftNames.size() > 0)
                                            resolveSkillId(pendingSoftNames.get(0), true);
                                        else processNextPending();
                                    } else processNextPending();
                                } else {
                                    hardSkillIds.set(hardSkillNames.indexOf(name), resObj);
                                    if (pendingHardNames.size() > 0) {
                                        // Removes the finished hard name. processNextPending then
                                        // creates the next one or submits once the queue is empty.
                                        pendingHardNames.remove(0);
                                        processNextPending();
                                    } else submitSkillChanges();
                                }
                                return;
                            } catch (JSONException jsonParseErr) {
                                jsonParseErr.printStackTrace();
                                Toast.makeText(getApplicationContext(), "ERROR PARSING New posisi", Toast.LENGTH_SHORT).show();
                                Log.i("DATA posisi", "Error json" + response.code());
                            }
                        } else {
                            String wrongMessage = getResources().getString(R.string.respon_failed);
                            Toast.makeText(getApplicationContext(), wrongMessage, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        errorMessage = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        Log.i("Respon posisi", errorMessage);
                    }
                } else {
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getApplicationContext(), errorMessage + "_", Toast.LENGTH_SHORT).show();
                    Log.i("Respon posisi", errorMessage);
                }
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Looks up catalog tags matching the typed word and merges unseen names into the loaded lists.
     * It then rebuilds both chip adapters so the new names appear as suggestions. Failures are
     * only logged.
     */
    private void searchSkills(String query) {
        // A new search cancels the one still in flight, so older, slower replies do not overwrite
        // the suggestions.
        if (searching && !firstSearch) searchCall.cancel();
        firstSearch = false;
        searchCall = apiService.fetchCatalog(AppConstants.skillTagSearchPath + query);
        searchCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                errorMessage = getResources().getString(R.string.message_error_time_out);
                Log.i("skill cv search", errorMessage);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject rootResponse = new JSONObject(response.body().toString());
                        JSONArray tagArray = rootResponse.getJSONArray("items");
                        // getJSONObject throws if "_meta" is missing, which sends the reply to the
                        // catch block before any name is merged.
                        int searchPageCount = rootResponse.getJSONObject("_meta").getInt("pageCount");
                        Log.i("Respon search skill", "-" + tagArray.toString());
                        for (int i = 0; i < tagArray.length(); i++) {
                            // Despite its name, isNewSkill becomes true when the name is already
                            // loaded, and only names where it stays false are appended.
                            Boolean isNewSkill = false;
                            String newSkillName = tagArray.getJSONObject(i).getString("skill_name_text");
                            String newSkillId = tagArray.getJSONObject(i).getString("skill_id");
                            for (int j = 0; j < loadedSkillNames.size(); j++) {
                                if (loadedSkillNames.get(j).equals(newSkillName)) {
                                    isNewSkill = true;
                                    j = loadedSkillNames.size();
                                }
                            }
                            if (!isNewSkill) {
                                loadedSkillNames.add(newSkillName);
                                loadedSkillIds.add(newSkillId);
                            }
                        }
                        setupChipView(softSkillView, "soft");
                        setupChipView(hardSkillView, "hard");
                        Log.i("Respon skill cv", "run lagi");
                    } catch (JSONException jsonParseErr) {
                        jsonParseErr.printStackTrace();
                        errorMessage = "Error Load JSON";
                        Log.i("skill cv search", errorMessage);
                    }
                } else {
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Log.i("skill cv search", errorMessage);
                }
            }
        });
    }

    /**
     * pageCount is written by both loaders, so the value from the most recent reply bounds both
     * chains.
     */
    int softPageOffset = 0, pageCount = 0;

    /**
     * Fetches the catalog page at softPageOffset, merges its unseen names, and calls itself for
     * every second page until the offset passes pageCount. Any failure ends this chain and only
     * logs the error.
     */
    private void loadSearchPage() {
        requestUrl = AppConstants.webBaseUrlSlash + AppConstants.skillPagePath + softPageOffset;
        listCall = apiService.fetchCatalog(requestUrl);
        listCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                errorMessage = getResources().getString(R.string.message_error_time_out);
                Log.i("Respon search", errorMessage);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject rootResponse = new JSONObject(response.body().toString());
                        JSONArray tagArray = rootResponse.getJSONArray("items");
                        pageCount = rootResponse.getJSONObject("_meta").getInt("pageCount");
                        for (int i = 0; i < tagArray.length(); i++) {
                            Boolean isNewSkill = false;
                            String newSkillName = tagArray.getJSONObject(i).getString("skill_name_text");
                            String newSkillId = tagArray.getJSONObject(i).getString("skill_id");
                            for (int j = 0; j < loadedSkillNames.size(); j++) {
                                if (loadedSkillNames.get(j).equals(newSkillName)) {
                                    isNewSkill = true;
                                    j = loadedSkillNames.size();
                                }
                            }
                            if (!isNewSkill) {
                                loadedSkillNames.add(newSkillName);
                                loadedSkillIds.add(newSkillId);
                            }
                        }
                        // The chip adapters are set up once, on the first page, so suggestions
                        // work while the remaining pages load. Those later pages add to the same
                        // backing list.
                        if (softPageOffset == 0) {
                            setupChipView(softSkillView, "soft");
                            setupChipView(hardSkillView, "hard");
                        }
                        // Pages are split between this loader (even offsets) and loadNextPage (odd offsets)
                        softPageOffset += 2 ;
                        if (softPageOffset <= pageCount) loadSearchPage();
                        else Log.i("Respon skill cv", "run lagi end" + softPageOffset);
                        Log.i("Respon skill cv", "run lagi" + softPageOffset);
                    } catch (JSONException jsonParseErr) {
                        jsonParseErr.printStackTrace();
                        errorMessage = "Error Load JSON";
                        Log.i("Respon skill cv", errorMessage);
                    }
                } else {
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Log.i("Respon skill cv", errorMessage);
                }
            }
        });
    }

    /**
     * Starts at 1 and advances by 2, so it covers the odd pages that loadSearchPage skips.
     */
    int hardPageOffset = 1;

    /**
     * Runs alongside loadSearchPage and merges the odd catalog pages into the same lists with the
     * same name check. It never rebuilds the adapters itself.
     */
    private void loadNextPage() {
        pageTwoCall = apiService.fetchCatalog(AppConstants.skillPagePath + hardPageOffset);
        pageTwoCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                errorMessage = getResources().getString(R.string.message_error_time_out);
                Log.i("skill cv pg 2", errorMessage);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject rootResponse = new JSONObject(response.body().toString());
                        JSONArray tagArray = rootResponse.getJSONArray("items");
                        pageCount = rootResponse.getJSONObject("_meta").getInt("pageCount");
                        for (int i = 0; i < tagArray.length(); i++) {
                            Boolean isNewSkill = false;
                            String newSkillName = tagArray.getJSONObject(i).getString("skill_name_text");
                            String newSkillId = tagArray.getJSONObject(i).getString("skill_id");
                            for (int j = 0; j < loadedSkillNames.size(); j++) {
                                if (loadedSkillNames.get(j).equals(newSkillName)) {
                                    isNewSkill = true;
                                    j = loadedSkillNames.size();
                                }
                            }
                            if (!isNewSkill) {
                                loadedSkillNames.add(newSkillName);
                                loadedSkillIds.add(newSkillId);
                            }
                        }
                        // The chain continues while the offset is at most pageCount, so the last
                        // page is included whenever its number is odd.
                        hardPageOffset += 2 ;
                        if (hardPageOffset <= pageCount) loadNextPage();
                        else Log.i("Respon skill cv", "run lagi end 2-" + hardPageOffset);
                        Log.i("skill cv pg 2", "run lagi all 2-" + hardPageOffset);
                    } catch (JSONException jsonParseErr) {
                        jsonParseErr.printStackTrace();
                        errorMessage = "Error Load JSON";
                        Log.i("skill cv pg 2", errorMessage);
                    }
                } else {
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Log.i("skill cv pg 2", errorMessage);
                }
            }
        });
    }

    /**
     * Points the field's suggestions at loadedSkillNames and turns a typed newline into a chip. It
     * is called again after each search reply, and every call sets a new adapter and adds the
     * terminator again.
     */
    private void setupChipView(NachoTextView skillView, String type) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_dropdown_item_1line, loadedSkillNames);
        skillView.setAdapter(adapter);
        skillView.addChipTerminator('\n', 0);
        NachoValidator v = new ChipifyingNachoValidator();
        skillView.setNachoValidator(v);
        skillView.enableEditChipOnTouch(true, true);
        skillView.setOnChipClickListener(new NachoTextView.OnChipClickListener() {
            @Override
            public void onChipClick(Chip chip, MotionEvent event) {
            }
        });
    }

    private void showInfoDialog() {
        // The info dialog is closed only through its close layout or by the normal cancel handling
        // of Dialog.
        final Dialog dialog = new Dialog(this, R.style.Theme_D1dialog);
        dialog.setContentView(R.layout.dialog_skill);

        RelativeLayout closeButtonLayout = (RelativeLayout) dialog.findViewById(R.id.rl_close);
        closeButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Builds skillBatch from the current names and then sends it. Before the first load has
     * finished, it builds inserts only. Otherwise each loaded name is marked kept (flag 0) or
     * removed (flag 1), kept names are dropped from the current lists so only new names are
     * inserted, and the loaded rows are resent with their user_skill_id and flag.
     */
    private void submitSkillChanges() {
        skillBatch = new JsonArray();
        if (firstLoad) submitSkills();
        else { // Compare with the loaded skills and mark the removed ones for deletion
            ArrayList<Integer> softSkillDeleteCheck = new ArrayList<>();
            ArrayList<Integer> hardSkillDeleteCheck = new ArrayList<>();

            Log.i("Respon isi soft", softSkillNames.size() + "-" + softSkillIds.size());
            Log.i("Respon isi soft", hardSkillNames.size() + "-" + hardSkillIds.size());

            // For example, loaded soft [A, B] and current [B, C] give flags [1, 0], and the
            // current lists shrink to [C]. The batch then holds an insert for C, A with is_delete
            // 1, and B with is_delete 0.
            for (int i = 0; i < initialSoftSkills.size(); i++) {
                Boolean found = true;
                for (int j = 0; j < softSkillNames.size(); j++) {
                    if (initialSoftSkills.get(i).equals(softSkillNames.get(j))) {
                        found = false;
                        // Removing the name and its id together keeps the two lists index-aligned
                        // for submitSkills.
                        softSkillNames.remove(j);
                        softSkillIds.remove(j);
                        j = softSkillNames.size();
                    }
                }
                if (found) softSkillDeleteCheck.add(1);
                else softSkillDeleteCheck.add(0);
            }

            for (int i = 0; i < initialHardSkills.size(); i++) {
                Boolean found = true;
                for (int j = 0; j < hardSkillNames.size(); j++) {
                    if (initialHardSkills.get(i).equals(hardSkillNames.get(j))) {
                        found = false;
                        hardSkillNames.remove(j);
                        hardSkillIds.remove(j);
                        j = hardSkillNames.size();
                    }
                }
                if (found) hardSkillDeleteCheck.add(1);
                else hardSkillDeleteCheck.add(0);
            }

            // Inserts go into the batch before the rows for the loaded skills.
            submitSkills();

            // Each saved entry is matched by both name and type. The flag is read at the index of
            // the first matching loaded name, because j jumps to the end after a match.
            for (int i = 0; i < skillEntries.size(); i++) {
                for (int j = 0; j < initialSoftSkills.size(); j++) {
                    if (skillEntries.get(i).skillName.equals(initialSoftSkills.get(j))
                            && skillEntries.get(i).skillType.equals("soft")) {
                        JsonObject payload = new JsonObject();
                        payload.addProperty("publish", 1);
                        payload.addProperty("user_id", AppConstants.memberTypeId);
                        payload.addProperty("user_skill_id", skillEntries.get(i).userSkillId);
                        payload.addProperty("skill_id", skillEntries.get(i).skillId);
                        payload.addProperty("skill_type", "soft");
                        payload.addProperty("skill_name", skillEntries.get(i).skillName);
                        payload.addProperty("is_delete", softSkillDeleteCheck.get(j) + "");
                        skillBatch.add(payload);
                        j = initialSoftSkills.size();
                    }
                }
            }

            for (int i = 0; i < skillEntries.size(); i++) {
                for (int j = 0; j < initialHardSkills.size(); j++) {
                    if (skillEntries.get(i).skillName.equals(initialHardSkills.get(j))
                            && skillEntries.get(i).skillType.equals("hard")) {
                        JsonObject payload = new JsonObject();
                        payload.addProperty("publish", 1);
                        payload.addProperty("user_id", AppConstants.memberTypeId);
                        payload.addProperty("user_skill_id", skillEntries.get(i).userSkillId);
                        payload.addProperty("skill_id", skillEntries.get(i).skillId);
                        payload.addProperty("skill_type", "hard");
                        payload.addProperty("skill_name", skillEntries.get(i).skillName);
                        payload.addProperty("is_delete", hardSkillDeleteCheck.get(j) + "");
                        skillBatch.add(payload);
                        j = initialHardSkills.size();
                    }
                }
            }
        }
        sendSkills();
    }

    /**
     * Sends skillBatch in one request. On success the catalog and the saved skills are loaded
     * again, so a later save diffs against what the server now holds.
     */
    private void sendSkills() {
        requestCall = apiService.postSkills(AppConstants.webBaseUrlSlash + AppConstants.cvSkillBatchPath, skillBatch);
        requestCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.message_error_time_out), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The dialog is dismissed before either branch runs. On success, the reload below
                // replaces the initial lists with what the server now holds.
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.respon_success), Toast.LENGTH_SHORT).show();
                    resetState();
                    loadSearchPage();
                    loadNextPage();
                    loadUserSkills();
                } else {
                    Toast.makeText(getApplicationContext(), ErrorMessages.errorMessage(response.code()), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Marks that saved skills exist, so later saves use the diff path. It fills each chip field
     * with the saved names before the watchers are attached.
     */
    @SuppressLint("RestrictedApi")
    private void showContent() {
        firstLoad = false;
        progressLayout.setVisibility(View.GONE);
        skillContentLayout.setVisibility(View.VISIBLE);
        saveButtonLayout.setVisibility(View.VISIBLE);
        softSkillView.setText(initialSoftSkills);
        hardSkillView.setText(initialHardSkills);
        addTextWatchers();
    }

    /**
     * Reveals the chip fields and the save button, and attaches search-as-you-type to both fields.
     * On every call a further pair of watchers is added, and none are removed here.
     */
    private void addTextWatchers() {
        // Only the empty-state path arrives here with firstLoad true, and it replaces the empty
        // message with the empty chip fields.
        if (firstLoad) {
            connectionLayout.setVisibility(View.GONE);
            skillContentLayout.setVisibility(View.VISIBLE);
        }
        saveButtonLayout.setVisibility(View.VISIBLE);
        hardSkillView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i("Cek data ini hard", hardSkillView.getText().toString() + "-" + s);
                // The last space-separated word is the search term. For example, "Java Spr" gives
                // "Spr", whose three letters start a search.
                String tagKatakunci = s.toString();
                String[] splitTags = s.toString().split(" ");
                if (splitTags.length != 1) {
                    Log.i("Cek data ini", "noba-" + splitTags[splitTags.length - 1]);
                    tagKatakunci = splitTags[splitTags.length - 1];
                }
                // Only terms of 3 to 7 characters are searched. For example, "Kotlin" (6) is
                // searched, while "Go" (2) and "JavaScript" (10) are not.
                if (tagKatakunci.length() > 2 && tagKatakunci.length() < 8) {
                    searching = true;
                    searchSkills(tagKatakunci);
                }
            }
        });

        softSkillView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i("Cek data ini soft", softSkillView.getText().toString() + "-" + s);
                // The same last-word rule and 3-to-7-character limit apply to the soft field.
                String tagKatakunci = s.toString();
                String[] splitTags = s.toString().split(" ");
                if (splitTags.length != 1) {
                    Log.i("Cek data ini", "noba-" + splitTags[splitTags.length - 1]);
                    tagKatakunci = splitTags[splitTags.length - 1];
                }
                if (tagKatakunci.length() > 2 && tagKatakunci.length() < 8) {
                    searching = true;
                    searchSkills(tagKatakunci);
                }
            }
        });
    }

    /**
     * Replaces the loading view with the error message and makes the whole panel tappable. A tap
     * either signs out or runs the full reload sequence.
     */
    private void showError() {
        progressLayout.setVisibility(View.GONE);
        connectionLayout.setVisibility(View.VISIBLE);
        errorText.setText(errorMessage + "\nKlik untuk mencoba lagi.");

        connectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this exact message text leads to LogOutActivity. Any other error retries
                // the load.
                if (errorMessage.equals("Silakan untuk mengulangi login/masuk.")) {
                    startActivity(new Intent(getApplicationContext(), LogOutActivity.class));
                    finish();
                } else {
                    resetState();
                    loadSearchPage();
                    loadNextPage();
                    loadUserSkills();
                }
            }
        });
    }

    /**
     * Cancels the catalog and search calls so their callbacks do not run against a finished
     * screen. These fields are non-null because resetState assigns them in onCreate.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // cancel the Retrofit calls
        listCall.cancel();
        pageTwoCall.cancel();
        searchCall.cancel();
        finish();
    }

    /**
     * Binds the views first, because resetState and the loaders use them. resetState then creates
     * apiService before the three loads start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cv_skill);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        errorText = (TextView) findViewById(R.id.tv_error);
        progressLayout = (RelativeLayout) findViewById(R.id.rl_progres_bar);
        connectionLayout = (RelativeLayout) findViewById(R.id.rl_connection);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty);
        saveButtonLayout = (RelativeLayout) findViewById(R.id.rl_content_btn_save);
        saveLayout = (RelativeLayout) findViewById(R.id.rl_save);
        skillContentLayout = (LinearLayout) findViewById(R.id.ll_content_skill);
        softSkillView = (NachoTextView) findViewById(R.id.nacho_text_soft);
        hardSkillView = (NachoTextView) findViewById(R.id.nacho_text_hard);
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSave();
            }
        });
        resetState();
        loadSearchPage();
        loadNextPage();
        loadUserSkills();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mnu_inflater = getMenuInflater();
        mnu_inflater.inflate(R.menu.main_info, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // The info item opens the help dialog, and the toolbar's up arrow behaves like the back
        // button, which includes cancelling the calls.
        switch (id) {
            case R.id.action_info:
                showInfoDialog();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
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
        // Reloads only when needsReload has been set. Otherwise the screen keeps its current chips
        // and catalog.
        if (needsReload) {
            resetState();
            loadSearchPage();
            loadNextPage();
            loadUserSkills();
        }
    }
}
