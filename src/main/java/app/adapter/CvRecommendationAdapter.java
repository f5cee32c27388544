/*
 * Lists recommendation entries with referee name, date, and position ~ company. A row tap places
 * the entry in CVRecommendationDetailActivity.currentData before starting that activity. The
 * delete view runs showDeleteDialog, whose OK calls deleteItem with the entry's referenceId.
 * deleteItem issues the deleteResource request, keeps a progress dialog up until a response or
 * failure arrives, and removes the entry from the caller's list only on a 200–205 reply. Other
 * replies and network failures leave the list as it was and show a Toast.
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

import app.util.AppConstants;
import app.util.ErrorMessages;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import model.RecommendationItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import swv.ecc.ugm2.R;
import swv.ecc.ugm2.cv.CVRecommendationDetailActivity;
import career.request.RetrofitFactory;
import career.request.TalentApi;

public class CvRecommendationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list object given by the caller; removals here change it for the caller as well.
     */
    ArrayList<RecommendationItem> items;
    Context context;
    /**
     * Each error overwrites this with the text it shows.
     */
    String errorMessage = "";
    ProgressDialog progressDialog;

    /**
     * The entry is captured from items before sending, so position must be in range at confirm
     * time or items.get throws.
     */
    private void deleteItem(final String id, final int position) {
        final RecommendationItem target = items.get(position);
        // The referenceId becomes the last segment of the request URL.
        String urlNya = AppConstants.webBaseUrlSlash + AppConstants.cvReferenceItemPath + id;
        Log.i("DAta url", "_" + urlNya);

        // Back dismisses it, but the empty cancel listener lets the request and its callback run
        // on.
        progressDialog = ProgressDialog.show(context, "", "Loading ...", true, true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface arg0) {
            }
        });

        // A new Retrofit instance and API proxy are made for this one call.
        Retrofit retrofit = RetrofitFactory.createDefaultRetrofit();
        TalentApi talentApi = retrofit.create(TalentApi.class);
        Call<JsonObject> call = talentApi.deleteResource(urlNya);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    // Only 200–205 of the 2xx range remove the entry: 202 deletes it, while 208
                    // shows respon_failed.
                    if (response.code() >= 200 && response.code() <= 205) {
                        Toast.makeText(context, context.getResources().getString(R.string.respon_success), Toast.LENGTH_SHORT).show();

                        // Removal goes by the item taken when the request started, so earlier
                        // removals do not shift it.
                        items.remove(target);
                        // Rebinds all rows so that the click listeners get updated positions.
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.respon_failed), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // A non-2xx code, for example 403, is passed to ErrorMessages.errorMessage for
                    // its text.
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                    Log.i("Respon", errorMessage);
                }

                // Runs after every onResponse branch, so the dialog always closes there.
                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                // Any kind of transport failure gets the time-out message.
                errorMessage = context.getResources().getString(R.string.message_error_time_out);
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon", errorMessage);
            }
        });
    }

    /**
     * Keeps the context and the caller's list for later binding and deleting.
     */
    public CvRecommendationAdapter(Context context, ArrayList<RecommendationItem> items, RecyclerView mRV) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RecommendationViewHolder) {
            final RecommendationItem item = items.get(position);
            RecommendationViewHolder vh = (RecommendationViewHolder) holder;
            vh.nameText.setText(item.refereeName);

            // The date string is shown exactly as stored, with no conversion.
            vh.dateText.setText(item.date);
            // positionName "P" and companyName "C" show as "P ~ C".
            vh.majorText.setText(item.positionName + " ~ " + item.companyName);

            vh.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail activity receives the entry via a static field assigned before
                    // startActivity, with only "update" in the intent.
                    CVRecommendationDetailActivity.currentData = items.get(position);
                    context.startActivity(
                            new Intent(context, CVRecommendationDetailActivity.class)
                                    .putExtra("status", "update")
                    );
                }
            });

            vh.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The refereeName names the entry in the confirmation, and referenceId
                    // identifies it on the server.
                    showDeleteDialog(position, item.refereeName, item.referenceId);
                }
            });


        }
    }

    /**
     * Holds the views of one item_cv_rekomendasi row, looked up once per holder.
     */
    public class RecommendationViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        TextView nameText;
        TextView dateText;
        TextView majorText;
        RelativeLayout deleteButton;

        public RecommendationViewHolder(View v) {
            super(v);
            rootView = v;
            nameText = (TextView) v.findViewById(R.id.tv_name_education);
            dateText = (TextView) v.findViewById(R.id.tv_date);
            majorText = (TextView) v.findViewById(R.id.tv_major);
            deleteButton = (RelativeLayout) v.findViewById(R.id.rl_delete);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cv_rekomendasi, parent, false);

        // One view type for every row.
        return new RecommendationViewHolder(itemView);
    }

    /**
     * The dialog's OK view deletes and closes; its close view only closes.
     */
    public void showDeleteDialog(final int position, final String name, final String id) {
        final Dialog dialog = new Dialog(context, R.style.Theme_D1dialog);

        dialog.setContentView(R.layout.dialog_cancel_vacancy);
        TextView title = (TextView) dialog.findViewById(R.id.tv_title);
        title.setText(context.getResources().getString(R.string.dialog_confirmation));
        RelativeLayout gotoLogin = (RelativeLayout) dialog.findViewById(R.id.rl_ok);
        RelativeLayout cancel = (RelativeLayout) dialog.findViewById(R.id.rl_close);
        TextView msgText = (TextView) dialog.findViewById(R.id.tv_msg);
        // Example: a name "X" gives the dialog_body_recommendation text plus " X ?".
        String msg = context.getResources().getString(R.string.dialog_body_recommendation) + " " + name + " ?";
        msgText.setText(msg);

        gotoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // deleteItem is queued before this dialog is cancelled.
                deleteItem(id, position);

                dialog.cancel();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();
    }
}
