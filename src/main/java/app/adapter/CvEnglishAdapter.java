/*
 * Shows a list of English test results in a RecyclerView and lets the user edit or delete each
 * one. A row click stores the row's position, its entry and the index of its test type in
 * CVEnglishTestActivity.testTypes in adapter fields, then opens an edit dialog whose score and
 * year views are also kept in fields. The year picker writes into that stored year view. The save
 * button validates the inputs and calls uploadTest, which copies the dialog values into the
 * selected entry and sends it through TalentApi.patchHistory. The delete button follows a
 * confirm-then-request path, and each request changes the list only on a 200 to 205 response.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import model.EnglishTestData;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import swv.ecc.ugm2.R;
import swv.ecc.ugm2.cv.CVEnglishTestActivity;
import career.request.EnglishRequest;
import career.request.RetrofitFactory;
import career.request.TalentApi;
import app.util.AppConstants;
import app.util.ErrorMessages;

public class CvEnglishAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder> {

    Context context;
    ArrayList<EnglishTestData> items;
    ProgressDialog progressDialog;
    /**
     * Set by a row click and read by the edit dialog and uploadTest, so the edit flow relies on a
     * row having been clicked before the dialog opens.
     */
    EnglishTestData selectedItem;
    /**
     * Both views belong to the most recently opened edit dialog and are replaced each time it
     * opens. uploadTest and the year picker read and write them through these fields.
     */
    EditText scoreField;
    TextView yearView;

    String errorMessage = "", validationMessage = "";
    /**
     * selectedType indexes CVEnglishTestActivity.testTypes, and 0 counts as no type chosen.
     * selectedPosition is the list index of the row being edited.
     */
    int selectedType = 0, selectedPosition = 0;

    public class EnglishViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, pointView, yearView;
        RelativeLayout deleteView;
        public final View itemView;

        public EnglishViewHolder(View view) {
            super(view);
            itemView = view;
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            pointView = (TextView) itemView.findViewById(R.id.tv_point);
            yearView = (TextView) itemView.findViewById(R.id.tv_year);
            deleteView = (RelativeLayout) itemView.findViewById(R.id.rl_delete);
        }
    }


    public CvEnglishAdapter(Context context, ArrayList<EnglishTestData> languages, RecyclerView recyclerView) {
        this.items = languages;
        this.context = context;
    }

    private void deleteEnglishTest(String id, int position) {

        String createUrl = AppConstants.webBaseUrlSlash + AppConstants.cvEnglishItemPath + id;
        // Captured before the request so the entry is removed by object after the asynchronous
        // response, not by an index that may have shifted.
        final EnglishTestData target = items.get(position);
        Log.i("DAta url","_" + createUrl);

        // The dialog is cancelable and has an empty cancel listener, so dismissing it hides the
        // spinner but does not stop the request.
        progressDialog  = ProgressDialog.show(context, "", "Loading ...", true, true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        RetrofitFactory.createDefaultRetrofit().create(TalentApi.class).deleteResource(createUrl).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if(response.isSuccessful()){
                    // Only 200 to 205 count as done. For example, 204 removes the row and
                    // refreshes all rows, while 206 shows the failure toast.
                    if(response.code() >= 200 && response.code() <= 205) {
                        Toast.makeText(context, context.getResources().getString(R.string.respon_success), Toast.LENGTH_SHORT).show();
                        items.remove(target);
                        notifyDataSetChanged();
                    }else{
                        Toast.makeText(context, context.getResources().getString(R.string.respon_failed), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    errorMessage =  ErrorMessages.errorMessage(response.code());
                    Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                    Log.i("Respon", errorMessage);
                }
                progressDialog.dismiss();
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Any network or conversion failure is reported with the time-out message.
                progressDialog.dismiss();
                errorMessage = context.getResources().getString(R.string.message_error_time_out);
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon", errorMessage);
            }
        });
    }

    private void uploadTest() {

        // Unlike the delete spinner, this one is not cancelable, so it stays until one of the
        // callbacks dismisses it.
        progressDialog  = ProgressDialog.show(context, "", "Please Wait ...", true, false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        // The update URL joins cvEnglishPath, a slash and the entry id, while deletes use
        // cvEnglishItemPath with the id appended directly.
        String updateUrl = AppConstants.webBaseUrlSlash + AppConstants.cvEnglishPath + "/" + selectedItem.englishId;
        TalentApi talentApi =  RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);

        // The selected entry is written before the request is built because EnglishRequest is
        // constructed from it. The type is sent in lower case.
        selectedItem.englishType = CVEnglishTestActivity.testTypes.get(selectedType).toLowerCase();
        selectedItem.englishScore =  scoreField.getText().toString();
        selectedItem.englishYear = yearView.getText().toString();
        EnglishRequest request = new EnglishRequest(selectedItem);

        talentApi.patchHistory(updateUrl, request).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if(response.isSuccessful()){

                    // A successful status with no body is reported through ErrorMessages with the
                    // status code, not as success.
                    if(response.body() != null) {

                        if(response.code() >= 200 && response.code() <= 205) {
                            // The list entry at selectedPosition takes the edited type, score and
                            // year. The row shows the type in upper case either way, since binding
                            // uppercases it.
                            items.get(selectedPosition).englishType = CVEnglishTestActivity.testTypes.get(selectedType).toUpperCase();
                            items.get(selectedPosition).englishScore = scoreField.getText().toString();
                            items.get(selectedPosition).englishYear = selectedItem.englishYear;
                            notifyDataSetChanged();
                            Toast.makeText(context, context.getResources().getString(R.string.respon_success), Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(context, context.getResources().getString(R.string.respon_failed), Toast.LENGTH_SHORT).show();
                        }
                    }else
                    {
                        errorMessage =  ErrorMessages.errorMessage(response.code());
                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                        Log.i("Respon upload", errorMessage);
                    }
                }else{
                    Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                    Log.i("Respon upload", errorMessage);
                    // A non-success body is read as a JSON array of objects with a "message"
                    // field, and the messages are joined one per line. For
                    // [{"message":"a"},{"message":"b"}] the toast reads "a", newline, "b",
                    // newline.
                    try {
                        String errorString = response.errorBody().string();
                        Log.i("Respon upload","ini_" + errorString);
                        try {

                            JSONArray errorData = new JSONArray(errorString);

                            String msg = "";

                            for (int i = 0; i < errorData.length(); i ++){
                                msg += errorData.getJSONObject(i).getString("message") + "\n";
                            }

                            Toast.makeText(context,msg, Toast.LENGTH_LONG).show();
                            Log.i("Respon upload",""+errorData.toString() + "_");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            errorMessage = "Error Load JSON" ;
                            Toast.makeText(context,errorMessage, Toast.LENGTH_SHORT).show();
                            Log.i("Respon upload 1",""+errorMessage);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.i("Respon upload 2","eerrrrorrr");
                    }

                }
                // Runs after every branch of onResponse, including the parse fallbacks, because
                // their exceptions are caught above.
                progressDialog.dismiss();
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                errorMessage = context.getResources().getString(R.string.message_error_time_out);
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon upload", errorMessage);
            }
        });
    }

    /**
     * Builds the edit dialog from the current selection fields, so it must be called after a row
     * click has set selectedItem and selectedType.
     */
    public void showEnglishTestDialog() {

        String mErrorMassage = context.getResources().getString(R.string.txt_wrong);

        final Dialog dialog = new Dialog(context, R.style.Theme_D1dialog);
        dialog.setContentView(R.layout.dialog_cv_english_test);

        RelativeLayout saveLayout = dialog.findViewById(R.id.rl_save);
        RelativeLayout closeLayout = dialog.findViewById(R.id.rl_close);
        RelativeLayout yearsLayout = dialog.findViewById(R.id.rl_years);
        Spinner typeSpinner = dialog.findViewById(R.id.sp_test_type);
        // Kept in fields so the year picker can write the chosen year and uploadTest can read both
        // values after this dialog is closed. The views keep their text after the dialog is
        // cancelled.
        scoreField = dialog.findViewById(R.id.ed_score);
        yearView = dialog.findViewById(R.id.tv_year);
        yearView.setText(selectedItem.englishYear);
        scoreField.setText(selectedItem.englishScore);

        yearsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showYearPicker();
            }
        });

        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in the order type, score, year. The first failure focuses that
                // field and shows its label followed by the shared error text, and the update is
                // sent only when all three pass.
                if (selectedType == 0){
                    typeSpinner.requestFocus();
                    validationMessage = context.getResources().getString(R.string.txt_test_type_);
                    Toast.makeText(context.getApplicationContext(), validationMessage + " " + mErrorMassage, Toast.LENGTH_SHORT).show();
                }else if (scoreField.getText().toString().isEmpty()){
                    scoreField.requestFocus();
                    validationMessage = context.getResources().getString(R.string.txt_score_test_type);
                    Toast.makeText(context.getApplicationContext(), validationMessage + " " + mErrorMassage, Toast.LENGTH_SHORT).show();
                }else if (yearView.getText().toString().equals("0000")){
                    yearView.requestFocus();
                    validationMessage = context.getResources().getString(R.string.txt_years);
                    Toast.makeText(context.getApplicationContext(), validationMessage + " " + mErrorMassage, Toast.LENGTH_SHORT).show();
                } else {
                    uploadTest();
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

        // The spinner is filled after the dialog is shown, and setSelection restores the index
        // found from the row's stored type.
        ArrayAdapter<String> adapterPaymentMode = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, CVEnglishTestActivity.testTypes);
        typeSpinner.setAdapter(adapterPaymentMode);
        adapterPaymentMode.setDropDownViewResource(R.layout.spinner_item);
        typeSpinner.setSelection(selectedType);

        typeSpinner.getSelectedItemPosition();
        // Each pick stores the spinner position as selectedType. Picking the first entry, index 0,
        // fails the save check just as making no choice does.
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                selectedType = arg2;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                selectedType = 0;
            }
        });
    }

    /**
     * Uses the same confirmation flow as the education list: OK starts deleteEnglishTest for the
     * given id and position, then closes the dialog.
     */
    public void showCancelDialog(int position, String pName, String pId) {
        final Dialog dialog = new Dialog(context, R.style.Theme_D1dialog);
        dialog.setContentView(R.layout.dialog_cancel_vacancy);
        TextView dialogTitle = dialog.findViewById(R.id.tv_title);
        dialogTitle.setText(context.getResources().getString(R.string.dialog_confirmation));
        RelativeLayout okLayout = dialog.findViewById(R.id.rl_ok);
        RelativeLayout closeLayout = dialog.findViewById(R.id.rl_close);
        TextView bodyText = dialog.findViewById(R.id.tv_msg);
        bodyText.setText(context.getResources().getString(R.string.dialog_body_english) + " " + pName + " ?");

        okLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteEnglishTest(pId, position);
                dialog.cancel();
            }
        });

        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    /**
     * Offers years from 50 below to 50 above the current year. With a current year Y, the range is
     * Y-50 to Y+50 and the wheel starts at Y.
     */
    public void showYearPicker() {

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);

        final Dialog d = new Dialog(context);
        d.setTitle("Year Picker");
        d.setContentView(R.layout.yeardialog);

        Button btn1 = (Button) d.findViewById(R.id.button1);
        Button btn2 = (Button) d.findViewById(R.id.button2);

        TextView year_text = (TextView) d.findViewById(R.id.year_text);
        year_text.setText(""+ year);

        final NumberPicker np1 = (NumberPicker) d.findViewById(R.id.numberPicker1);
        np1.setMaxValue(year + 50);
        np1.setMinValue(year - 50);
        // Without wrapping, the wheel stops at the range ends instead of jumping from Y+50 back to
        // Y-50.
        np1.setWrapSelectorWheel(false);
        np1.setValue(year);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so the
        // year is picked by scrolling rather than typed.
        np1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Writes into the year view of the most recently opened edit dialog, which the
                // save check and uploadTest then read.
                yearView.setText(String.valueOf(np1.getValue()));
                d.dismiss();
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        d.show();
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof EnglishViewHolder) {
            final EnglishTestData item = items.get(position);
            final EnglishViewHolder englishViewHolder = (EnglishViewHolder) holder;

            // The stored type is shown in upper case whatever case it was saved in.
            englishViewHolder.nameView.setText(item.englishType.toUpperCase());
            englishViewHolder.pointView.setText(item.englishScore);
            englishViewHolder.yearView.setText(item.englishYear);

            englishViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records which row and entry the edit dialog and uploadTest will act on.
                    selectedPosition = position;
                    selectedItem = item;

                    // Finds the type's index by comparing the stored type to each list entry in
                    // lower case. If index 2 holds "X" and the stored type is "x", selectedType
                    // becomes 2.
                    for (int i = 0; i < CVEnglishTestActivity.testTypes.size(); i++){
                        if(selectedItem.englishType.equals(CVEnglishTestActivity.testTypes.get(i).toLowerCase())) {
                            selectedType = i;
                            // stop at the first match
                            i = CVEnglishTestActivity.testTypes.size();
                        }
                    }

                    showEnglishTestDialog();
                }
            });

            englishViewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirmation names the test type, and the entry's id is what goes into
                    // the delete URL.
                    showCancelDialog(position, item.englishType, item.englishId);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cv_english_test, parent, false);
        return new EnglishViewHolder(view);
    }
}
