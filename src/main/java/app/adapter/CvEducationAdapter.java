/*
 * Shows a list of education entries in a RecyclerView and lets the user open or delete each one.
 * Binding fills each row from the shared list and attaches two click handlers. A row click hands
 * the entry to CVEducationDetailActivity, and the delete button opens a confirmation dialog.
 * Confirming sends an asynchronous delete request, and only a response code from 200 to 205
 * removes the entry from the list and refreshes the rows. While a request runs, a progress dialog
 * is held in a field and dismissed in every callback branch.
 */
package app.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import model.Education;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import swv.ecc.ugm2.R;
import swv.ecc.ugm2.cv.CVEducationDetailActivity;
import career.request.RetrofitFactory;
import career.request.TalentApi;
import app.util.AppConstants;
import app.util.DateUtils;
import app.util.ErrorMessages;

public class CvEducationAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder> {

    Context context;
    /**
     * Keeps the list reference passed to the constructor, so removals made here are seen by
     * anything else holding that same list object.
     */
    ArrayList<Education> items;
    ProgressDialog progressDialog;
    /**
     * Overwritten by each failed delete and used only to build the toast and log text.
     */
    String errorMessage = "";

    public class EducationViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, dateView, majorView;
        RelativeLayout deleteView;
        public final View itemView;

        public EducationViewHolder(View view) {
            super(view);
            itemView = view;
            nameView = (TextView) itemView.findViewById(R.id.tv_name_education);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            majorView = (TextView) itemView.findViewById(R.id.tv_major);
            deleteView = (RelativeLayout) itemView.findViewById(R.id.rl_delete);
        }
    }


    public CvEducationAdapter(Context context, ArrayList<Education> education, RecyclerView recyclerView) {
        this.items = education;
        this.context = context;
    }

    private void deleteEducation(String id, int position) {

        String createUrl = AppConstants.webBaseUrlSlash + AppConstants.cvEducationItemPath + id;
        // The entry is captured now and later removed by object rather than by index, since the
        // list may change while the request is in flight.
        final Education target = items.get(position);
        Log.i("DAta url","_" + createUrl);

        // The last two arguments make the dialog indeterminate and cancelable. The cancel listener
        // does nothing, so backing out only hides the spinner and the request still completes.
        progressDialog  = ProgressDialog.show(context, "", "Loading ...", true, true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        // createDefaultRetrofit is called for each delete. enqueue runs the request off the main
        // thread and delivers the callback back on it on Android, so toasts and the adapter can be
        // touched there.
        RetrofitFactory.createDefaultRetrofit().create(TalentApi.class).deleteResource(createUrl).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if(response.isSuccessful()){
                    // Retrofit already counts 200 to 299 as successful, so this narrows the range.
                    // A 204 removes the row, while a 206 shows the failure message and leaves the
                    // list as it is.
                    if(response.code() >= 200 && response.code() <= 205) {
                        Toast.makeText(context, context.getResources().getString(R.string.respon_success), Toast.LENGTH_SHORT).show();
                        items.remove(target);
                        // Rebinds every row, which also refreshes the positions captured by the
                        // click handlers after the removal.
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
                progressDialog.dismiss();
                errorMessage = context.getResources().getString(R.string.message_error_time_out);
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon", errorMessage);
            }
        });
    }


    public void showCancelDialog(int position, String pName, String pId) {
        final Dialog dialog = new Dialog(context, R.style.Theme_D1dialog);
        dialog.setContentView(R.layout.dialog_cancel_vacancy);
        TextView dialogTitle = dialog.findViewById(R.id.tv_title);
        dialogTitle.setText(context.getResources().getString(R.string.dialog_confirmation));
        RelativeLayout okLayout = dialog.findViewById(R.id.rl_ok);
        RelativeLayout closeLayout = dialog.findViewById(R.id.rl_close);
        TextView bodyText = dialog.findViewById(R.id.tv_msg);
        // The body reads as the localized prompt, a space, the entry name and a trailing question
        // mark.
        bodyText.setText(context.getResources().getString(R.string.dialog_body_education) + " " + pName + " ?");

        okLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteEducation(pId, position);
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

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof EducationViewHolder) {
            final Education education = items.get(position);
            final EducationViewHolder educationViewHolder = (EducationViewHolder) holder;

            educationViewHolder.nameView.setText(education.universityName);

            // Shows the start and finish dates joined by a tilde, each passed through
            // DateUtils.reverseDate.
            educationViewHolder.dateView.setText(DateUtils.reverseDate(education.startedDate) +" ~ "+ DateUtils.reverseDate(education.finishedDate));

            // A submajor of "-" means none. With submajor "A" and major "B" the row reads "A ~ B",
            // and with "-" it reads just "B". eduSubmajor must be non-null here.
            String minor = education.eduSubmajor.equals("-") ? "" : education.eduSubmajor +" ~ ";
            educationViewHolder.majorView.setText(minor + education.majorName);

            educationViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen gets the entry through a static field rather than the
                    // intent. The intent carries only the "status" extra with the value "update".
                    CVEducationDetailActivity.education = items.get(position);
                    context.startActivity(new Intent(context, CVEducationDetailActivity.class).putExtra("status", "update"));
                }
            });

            educationViewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCancelDialog(position, education.universityName, education.educationId);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cv_education, parent, false);
        return new EducationViewHolder(view);
    }
}
