/*
 * Binds training entries into rows and runs their deletion. A tap hands the entry to
 * CVTrainingDetailActivity through its static currentTraining field. The delete area opens a
 * confirm dialog; its OK button starts the server request. Only a successful response removes the
 * entry from the shared list and redraws it. A ProgressDialog, kept in a field so the asynchronous
 * callback can reach it, covers the request on both outcomes.
 */
package app.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import app.util.AppConstants;
import app.util.ErrorMessages;
import career.request.RetrofitFactory;
import career.request.TalentApi;
import model.Training;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import swv.ecc.ugm2.R;
import swv.ecc.ugm2.cv.CVTrainingDetailActivity;

/**
 * Lists a CV's training entries, as AchievementAdapter does for achievements: a tap opens the
 * detail screen to edit the entry, and the delete area removes it on the server after the user
 * confirms. The list is the caller's own, so a removal shows there too.
 */
public class TrainingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list; the positions captured in onBindViewHolder index into it.
     */
    ArrayList<Training> items;
    Context context;
    /**
     * Holds the dialog from the latest deleteItem call so that its callback can dismiss it.
     */
    ProgressDialog progressDialog;

    public TrainingAdapter(Context context, ArrayList<Training> items, RecyclerView recyclerView) {
        this.items = items;
        this.context = context;
    }

    class TrainingViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, descText, dateText;
        RelativeLayout deleteButton;

        TrainingViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tv_name_education);
            descText = view.findViewById(R.id.tv_date);
            dateText = view.findViewById(R.id.tv_major);
            deleteButton = view.findViewById(R.id.rl_delete);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates item_cv_training, whose views TrainingViewHolder looks up by id.
        return new TrainingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cv_training, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Training item = items.get(position);
        TrainingViewHolder row = (TrainingViewHolder) holder;
        row.nameText.setText(item.trainingName);
        // The description arrives as HTML, so tags such as bold are rendered rather than shown as
        // text.
        row.descText.setText(Html.fromHtml(item.trainingDesc));
        // the year of the training date, then the organiser
        row.dateText.setText(item.trainingDate.split("-")[0] + " ~ " + item.companyName);
        row.itemView.setOnClickListener(v -> {
            // The entry goes through a static field, not the intent, so the detail screen reads
            // that field after it starts; the index is the one captured when the row was bound.
            CVTrainingDetailActivity.currentTraining = items.get(position);
            // "update" tells the detail screen to edit the entry it was given rather than create
            // one.
            context.startActivity(new Intent(context, CVTrainingDetailActivity.class).putExtra("status", "update"));
        });
        // Passes the record id so the request targets the server record, and the name so the
        // prompt names the entry.
        row.deleteButton.setOnClickListener(v -> showDeleteDialog(position, item.trainingName, item.recordId));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    void showDeleteDialog(final int position, String name, final String id) {
        // A plain Dialog built from the shared confirm layout, retitled and reworded here for
        // training entries.
        final Dialog dialog = new Dialog(context, R.style.Theme_D1dialog);
        dialog.setContentView(R.layout.dialog_cancel_vacancy);
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(context.getResources().getString(R.string.dialog_confirmation));
        ((TextView) dialog.findViewById(R.id.tv_msg)).setText(context.getResources().getString(R.string.dialog_body_training) + " " + name + " ?");
        // Starts the request and then closes the dialog; the request carries on after the dialog
        // is gone.
        dialog.findViewById(R.id.rl_ok).setOnClickListener(v -> {
            deleteItem(id, position);
            dialog.cancel();
        });
        dialog.findViewById(R.id.rl_close).setOnClickListener(v -> dialog.cancel());
        dialog.show();
    }

    /** Deletes the entry on the server; the row goes only when the server confirms. */
    void deleteItem(String id, final int position) {
        // The entry is captured before the request and later removed by identity with
        // remove(Object), not by index, so the same object goes even if the list shifts during the
        // call.
        final Training target = items.get(position);
        // Arguments are an empty title, the message, indeterminate and cancelable, so Back can
        // close the dialog while the request continues.
        progressDialog = ProgressDialog.show(context, "", "Loading ...", true, true);
        // The item path ends in a slash, so the record id becomes the last path segment; id "42"
        // gives a URL ending in cv/api/training/42.
        String url = AppConstants.webBaseUrlSlash + AppConstants.cvTrainingItemPath + id;
        // enqueue runs the call asynchronously; Retrofit on Android delivers the callback on the
        // main thread, so it may touch views and the list.
        RetrofitFactory.createDefaultRetrofit().create(TalentApi.class).deleteResource(url).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    Toast.makeText(context, context.getResources().getString(R.string.respon_success), Toast.LENGTH_SHORT).show();
                    items.remove(target);
                    // Redraws every row, because positions after the removed entry have shifted.
                    notifyDataSetChanged();
                } else {
                    // A response outside the 2xx range keeps the row and shows the message mapped
                    // from its HTTP code.
                    Toast.makeText(context, ErrorMessages.errorMessage(response.code()), Toast.LENGTH_SHORT).show();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // No response arrived at all, for example no network or a timeout; the list is
                // left as it was.
                progressDialog.dismiss();
                Toast.makeText(context, context.getResources().getString(R.string.message_error_time_out), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
