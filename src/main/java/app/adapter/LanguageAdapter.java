/*
 * Lists a user's foreign languages with a mastery label and lets each row be edited or deleted
 * through dialogs. A tap looks up the row's language name and mastery word in the static lists of
 * CVBahasaAsingActivity, then stores the matching positions in languageIndex and masteryIndex. It
 * then opens the edit dialog, whose spinners start at those positions and write changes back to
 * them. Saving checks that neither index is 0, after which updateItem writes the chosen id and
 * ability into the list entry and sends a PATCH. Delete asks for confirmation, then sends a delete
 * request and removes the entry on a 204 reply.
 */
package app.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import model.ForeignLanguage;

import retrofit2.Call;
import retrofit2.Callback;

import swv.ecc.ugm2.R;
import swv.ecc.ugm2.cv.CVBahasaAsingActivity;
import career.request.LanguageRequest;
import career.request.RetrofitFactory;
import career.request.TalentApi;
import app.util.AppConstants;
import app.util.ErrorMessages;

public class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<ForeignLanguage> items;
    String errorMessage = "";
    ProgressDialog progressDialog;
    /**
     * Entry of the row last tapped. updateItem works on it, so a row tap must come before an edit
     * is saved.
     */
    ForeignLanguage selected;
    Context context;
    /**
     * Spinner positions in CVBahasaAsingActivity.languageNames and masteryNames. Every row shares
     * them, and they persist between dialogs, so each dialog starts from whatever the last tap or
     * spinner change left.
     */
    int languageIndex = 0, masteryIndex = 0;
    /**
     * The validation toast joins the field name with validationText, which stays empty until
     * updateItem first sets it.
     */
    String validationTitle = "", validationText = "";

    /**
     * Stores the caller's list by reference. The RecyclerView argument is not kept.
     */
    public LanguageAdapter(Context context, ArrayList<ForeignLanguage> items, RecyclerView recyclerView){
        this.items = items;
        this.context = context;
    }

    public class LanguageViewHolder extends RecyclerView.ViewHolder {
        public final View root;
        RelativeLayout deleteButton;
        TextView nameText, pointText;

        public LanguageViewHolder(View view) {
            super(view);
            this.root = view;

            nameText = (TextView) view.findViewById(R.id.tv_name);
            pointText = (TextView) view.findViewById(R.id.tv_point);

            deleteButton = (RelativeLayout) view.findViewById(R.id.rl_delete);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cv_bahasa_asing, parent, false);
        return new LanguageAdapter.LanguageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof LanguageAdapter.LanguageViewHolder) {

            // item is captured for the delete button, while the row click reads
            // items.get(position) again.
            final ForeignLanguage item = items.get(position);

            ((LanguageViewHolder) holder).nameText.setText(item.languageName);
            String mastery = "";
            // "enough" shows as Pemula and "good" as Menengah. Any other value, including unknown
            // ones, shows as Lanjut. A null languageAbility throws.
            if(item.languageAbility.equals("enough")){
                mastery = "Pemula";
            }else if(item.languageAbility.equals("good")){
                mastery = "Menengah";
            }else{
                mastery = "Lanjut";
            }
            ((LanguageViewHolder) holder).pointText.setText(mastery);

            ((LanguageAdapter.LanguageViewHolder) holder).root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selected = items.get(position);
                    // preselect the spinners with the current values of the item
                    for(int z = 0; z < CVBahasaAsingActivity.languageNames.size(); z++){
                        // Setting z to the size ends the loop at the first match. If no name
                        // matches, languageIndex keeps its value from the previous tap or spinner
                        // change.
                        if(selected.languageName.equals(CVBahasaAsingActivity.languageNames.get(z))){
                            languageIndex = z;
                            z = CVBahasaAsingActivity.languageNames.size();
                        }
                    }

                    // This search matches on langAbilityWord, not languageAbility. With no match,
                    // masteryIndex keeps its previous value.
                    for(int y = 0; y < CVBahasaAsingActivity.masteryNames.size(); y++){
                        // Setting y to the size ends the loop at the first match, and a null
                        // langAbilityWord throws.
                        if(selected.langAbilityWord.equals(CVBahasaAsingActivity.masteryNames.get(y))){
                            masteryIndex = y;
                            y = CVBahasaAsingActivity.masteryNames.size();
                        }
                    }

                    // The dialog opens only after both indexes are set, because showEditDialog
                    // presets its spinners from them.
                    showEditDialog(position);
                }
            });

            ((LanguageAdapter.LanguageViewHolder) holder).deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDeleteDialog(position, item.languageName, item.userLanguageId);
                }
            });
        }
    }



    /**
     * Builds the confirmation dialog with the language name in the question. OK starts deleteItem
     * and closes the dialog at once, and close only dismisses it.
     */
    public void showDeleteDialog(int position, String title, String itemId){

        final  int kerja = position;
        final Dialog dialog = new Dialog(context, R.style.Theme_D1dialog);
        dialog.setContentView(R.layout.dialog_cancel_vacancy);
        TextView titleTxt = (TextView) dialog.findViewById(R.id.tv_title);
        titleTxt.setText(context.getResources().getString(R.string.dialog_confirmation));
        RelativeLayout okBtn = (RelativeLayout) dialog.findViewById(R.id.rl_ok);
        RelativeLayout cancelBtn = (RelativeLayout) dialog.findViewById(R.id.rl_close);
        TextView bodyText = (TextView) dialog.findViewById(R.id.tv_msg);
        bodyText.setText(context.getResources().getString(R.string.dialog_body_foreign)+" "+title+" ?");

        final String id = itemId;

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteItem(id, kerja);
                dialog.cancel();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();

    }

    private void deleteItem(String itemId, int position){

        // No slash is added between cvLanguageItemPath and the id, whereas the PATCH path in
        // updateItem adds "/".
        String url= AppConstants.webBaseUrlSlash+ AppConstants.cvLanguageItemPath+itemId;
        // Read when the request starts, so position must still be valid at this point. The
        // callback does not use position again.
        final ForeignLanguage target = items.get(position);

        Log.i("DAta url", "_"+url);

        // The spinner is cancelable, but cancelling only hides it. The delete still completes and
        // still changes the list.
        progressDialog = ProgressDialog.show(context, "", "Loading ...", true, true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dlg) {
            }
        });
        TalentApi service = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        Call<JsonObject> call = service.deleteResource(url);
        // Retrofit on Android runs these callbacks on the main thread, so items and the adapter
        // can be changed here.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    //untuk lempar ke UI sukse
                    if (response.code() == 204){

                        Toast.makeText(context, context.getResources().getString(R.string.respon_success), Toast.LENGTH_SHORT).show();
                        // The row is removed as the entry taken when the request started, so
                        // earlier removals do not shift it.
                        items.remove(target);

                        notifyDataSetChanged();

                    }else{
                        Toast.makeText(context, context.getResources().getString(R.string.respon_failed), Toast.LENGTH_SHORT).show();
                    }


                } else {
                    //untuk lempar ke UI error
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                    Log.i("Respon", errorMessage);
                }
                // Dismissed after every reply, whether successful or not.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Transport failures show the timeout message and leave the row in place.
                progressDialog.dismiss();
                errorMessage = context.getResources().getString(R.string.message_error_time_out);
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon", errorMessage);
            }
        });
    }

    /**
     * Builds the edit dialog. The spinners are filled after dialog.show from the shared static
     * lists and preset to languageIndex and masteryIndex. Their listeners then write each choice
     * back to those fields, which the save button reads.
     */
    public void showEditDialog(int position){
        final Dialog dialog = new Dialog(context, R.style.Theme_D1dialog);

        dialog.setContentView(R.layout.dialog_cv_foreign_language);
        RelativeLayout saveBtn = (RelativeLayout) dialog.findViewById(R.id.rl_save);
        RelativeLayout cancelBtn = (RelativeLayout) dialog.findViewById(R.id.rl_close);

        Spinner languageSp, masterySp;
        // The save listener captures both spinners so it can move focus to the one that fails the
        // check.
        languageSp = (Spinner)  dialog.findViewById(R.id.sp_language);
        masterySp = (Spinner)  dialog.findViewById(R.id.sp_mastery);

        TextView titleTxt = (TextView) dialog.findViewById(R.id.tv_title);
        titleTxt.setText("Perubahan");

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Position 0 is rejected in either spinner, so the first entry of each list acts
                // as no choice. A rejected save leaves the dialog open.
                if(languageIndex == 0){
                    languageSp.requestFocus();
                    validationTitle = context.getResources().getString(R.string.txt_language);
                    Toast.makeText(context.getApplicationContext(), validationTitle+" "+validationText, Toast.LENGTH_SHORT).show();
                }else if(masteryIndex == 0){
                    masterySp.requestFocus();
                    validationTitle = context.getResources().getString(R.string.txt_mastery);
                    Toast.makeText(context.getApplicationContext(), validationTitle+" "+validationText, Toast.LENGTH_SHORT).show();
                }else{

                    // updateItem starts the request and returns right away, so the dialog closes
                    // before the reply arrives.
                    updateItem(position);

                    dialog.cancel();
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();

        Log.i("Respon dialog", "_"+CVBahasaAsingActivity.languageNames.size()+"_"+CVBahasaAsingActivity.masteryNames.size());

        ArrayAdapter<String> languageAdapter;
        final List<String> languageList = CVBahasaAsingActivity.languageNames;
        languageAdapter = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item, languageList);
        languageSp.setAdapter(languageAdapter);
        // The closed spinner uses android's simple_spinner_item, while the open drop-down uses the
        // app's spinner_item layout.
        languageAdapter.setDropDownViewResource(R.layout.spinner_item);
        languageSp.setSelection(languageIndex);
        languageSp.getSelectedItemPosition();
        languageSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each selection is written back to the shared field, which the save check and
                // updateItem read.
                languageIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Clearing the selection sets the index to 0, and the save check then rejects it.
                languageIndex = 0;
            }
        });

        ArrayAdapter<String> masteryAdapter;
        final List<String> masteryList = CVBahasaAsingActivity.masteryNames;
        masteryAdapter = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item, masteryList);
        masterySp.setAdapter(masteryAdapter);
        masteryAdapter.setDropDownViewResource(R.layout.spinner_item);
        masterySp.setSelection(masteryIndex);
        masterySp.getSelectedItemPosition();
        masterySp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                masteryIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                masteryIndex = 0;
            }
        });
    }

    /**
     * Sends a PATCH built from selected. selected refers to the same object as the list element,
     * so the languageId and languageAbility assignments below change the row even if the request
     * later fails. The row's languageName and langAbilityWord change only after a successful
     * response.
     */
    public void updateItem(int position){
        TalentApi service = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);

        //text validation for listener
        validationText = context.getResources().getString(R.string.txt_wrong);

        // Not cancelable because the last argument is false, so the spinner stays until a callback
        // dismisses it.
        progressDialog = ProgressDialog.show(context, "", "Please Wait ...", true, false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dlg) {
            }
        });

        // The chosen language and the server value of the chosen mastery, as the add dialog sends
        // them. For example, "Lanjut" sends "very_good".
        selected.languageId = CVBahasaAsingActivity.languageIds.get(languageIndex);
        selected.languageAbility = CVBahasaAsingActivity.masteryLevels[masteryIndex];

        // PATCH to the language path plus "/" and userLanguageId. The LanguageRequest is built
        // after the two assignments above, so the new id and ability are the values sent.
        Call<JsonObject> call = service.patchTalent(AppConstants.webBaseUrlSlash+AppConstants.cvLanguagePath+"/"+selected.userLanguageId, new LanguageRequest(selected));

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    //untuk lempar ke UI sukse

                    if(response.body()!=null) {
                        // Within a successful reply that has a body, only codes 200–205 update the
                        // row.
                        if (response.code() >= 200 && response.code() <= 205) {

                            // The displayed name and mastery word come from the same indexes whose
                            // id and ability were sent.
                            items.get(position).languageName = CVBahasaAsingActivity.languageNames.get(languageIndex);
                            items.get(position).langAbilityWord = CVBahasaAsingActivity.masteryNames.get(masteryIndex);
                            notifyDataSetChanged();
                            Toast.makeText(context, context.getResources().getString(R.string.respon_success), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.respon_failed), Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        // Reached on a successful reply with no body. Retrofit gives a null body
                        // for 204 and 205, so those codes show ErrorMessages text and leave the
                        // row's name and mastery word unchanged.
                        errorMessage = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                        Log.i("Respon upload", errorMessage);
                    }

                } else {
                    // For a non-2xx reply, the code is mapped to a message and the error body is
                    // logged.
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                    Log.i("Respon upload", errorMessage);
                    try {
                        // An error body can be read only once, and here it is read just for
                        // logging.
                        Log.i("Respon upload", response.errorBody().string()+"___");
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                }
                // Dismissed on every reply path, while onFailure dismisses it separately.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Every transport failure shows the timeout message. The languageAbility already
                // written to selected is kept.
                progressDialog.dismiss();
                errorMessage = context.getResources().getString(R.string.message_error_time_out);
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon upload", errorMessage);
            }
        });
    }

    @Override
    public int getItemCount() {
        return  items.size();
    }

}
