/*
 * Shows work-experience entries in a RecyclerView: company, date range, and position with an
 * English label for the job type. A row tap passes the entry to CVPengalamanKerjaDetailActivity
 * through its static currentExperience field, and the delete view leads through showDeleteDialog
 * to deleteItem. deleteItem calls deleteResource on a URL ending in the entry's experienceId and
 * shows a progress dialog while it runs. On a 200–205 reply it removes the entry from the list
 * shared with the caller and then refreshes. Other replies and failures only produce a Toast and a
 * log line, leaving the list unchanged.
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
import app.util.DateUtils;
import app.util.ErrorMessages;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import model.ExperienceItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import swv.ecc.ugm2.R;
import swv.ecc.ugm2.cv.CVPengalamanKerjaDetailActivity;
import career.request.RetrofitFactory;
import career.request.TalentApi;

public class CvExperienceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The same list object the caller passed in; successful deletes remove entries from it in
     * place.
     */
    ArrayList<ExperienceItem> items;
    Context context;
    /**
     * Overwritten with the text of each error before it is toasted and logged.
     */
    String errorMessage = "";
    ProgressDialog progressDialog;

    /**
     * Reads the entry before sending, so the position captured by the row's delete listener must
     * still be valid when OK is tapped.
     */
    private void deleteItem(final String id, final int position) {
        final ExperienceItem target = items.get(position);
        // The experienceId from the row is the last path segment of the request URL.
        String urlNya = AppConstants.webBaseUrlSlash + AppConstants.cvExperienceItemPath + id;
        Log.i("DAta url", "_" + urlNya);

        // Back can dismiss this dialog, but the empty cancel listener leaves the request running
        // and the callback still updates the list.
        progressDialog = ProgressDialog.show(context, "", "Loading ...", true, true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface arg0) {
            }
        });

        // The Retrofit instance and TalentApi proxy are created per call, not kept in a field.
        Retrofit retrofit = RetrofitFactory.createDefaultRetrofit();
        TalentApi talentApi = retrofit.create(TalentApi.class);
        Call<JsonObject> call = talentApi.deleteResource(urlNya);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    // Within isSuccessful's 200–299 range, only 200–205 remove the entry. For
                    // example, 201 deletes locally, while 207 toasts respon_failed and keeps the
                    // row.
                    if (response.code() >= 200 && response.code() <= 205) {
                        Toast.makeText(context, context.getResources().getString(R.string.respon_success), Toast.LENGTH_SHORT).show();

                        // Removal goes by the item taken when the request started, so other
                        // removals made before this response arrives do not shift it.
                        items.remove(target);
                        // Rebinds every row so that each click listener captures a current
                        // position after the shift.
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.respon_failed), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // Any non-2xx status is mapped to a message by ErrorMessages.errorMessage
                    // using the numeric code.
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                    Log.i("Respon", errorMessage);
                }

                // The progress dialog closes after all three onResponse outcomes.
                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                // onFailure covers any Throwable, and all of them are reported with the time-out
                // string.
                errorMessage = context.getResources().getString(R.string.message_error_time_out);
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon", errorMessage);
            }
        });
    }

    /**
     * Stores the context and the caller's list; no other setup happens here.
     */
    public CvExperienceAdapter(Context context, ArrayList<ExperienceItem> items, RecyclerView mRV) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ExperienceViewHolder) {
            final ExperienceItem item = items.get(position);
            ExperienceViewHolder vh = (ExperienceViewHolder) holder;
            vh.nameText.setText(item.companyName);

            // "0000-00-00" as the exit date is replaced by the txt_now text; other dates go
            // through DateUtils.reverseDate.
            String endDate = item.exitedDate.equals("0000-00-00") ? context.getResources().getString(R.string.txt_now) : DateUtils.reverseDate(item.exitedDate);
            vh.dateText.setText(DateUtils.reverseDate(item.startedDate) + " ~ " + endDate);

            // Four exact strings get an English label, and any other value, including a case
            // variant, is shown unchanged. jobsTypeName must be non-null because equals is called
            // on it.
            String typeEmp = item.jobsTypeName;
            if (typeEmp.equals("Paruh Waktu")) {
                typeEmp = "Part Time";
            } else if (typeEmp.equals("Penuh Waktu")) {
                typeEmp = "Full Time";
            }else if (typeEmp.equals("Kerja Praktik")) {
                typeEmp = "Practical work";
            }else if (typeEmp.equals("Lepas Kerja")) {
                typeEmp = "Freelance";
            }

            // For example, positionName "Developer" with jobsTypeName "Penuh Waktu" shows
            // "Developer ~ Full Time".
            vh.positionText.setText(item.positionName + " ~ " + typeEmp);

            vh.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry goes to the detail screen through a static field set before the
                    // activity starts; only the status extra "update" travels in the intent.
                    CVPengalamanKerjaDetailActivity.currentExperience = items.get(position);
                    context.startActivity(
                            new Intent(context, CVPengalamanKerjaDetailActivity.class)
                                    .putExtra("status", "update")
                    );
                }
            });

            vh.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // companyName labels the confirmation, and experienceId identifies the entry
                    // on the server.
                    showDeleteDialog(position, item.companyName, item.experienceId);
                }
            });
        }
    }

    /**
     * One row's views from item_cv_pengalaman_kerja, found once when the holder is created.
     */
    public class ExperienceViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        TextView nameText;
        TextView dateText;
        TextView positionText;
        RelativeLayout deleteButton;

        public ExperienceViewHolder(View v) {
            super(v);
            rootView = v;
            nameText = (TextView) v.findViewById(R.id.tv_name);
            positionText = (TextView) v.findViewById(R.id.tv_position);
            dateText = (TextView) v.findViewById(R.id.tv_date);
            deleteButton = (RelativeLayout) v.findViewById(R.id.rl_delete);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cv_pengalaman_kerja, parent, false);

        // Every row is the same type, so viewType plays no part.
        return new ExperienceViewHolder(itemView);
    }

    /**
     * Builds a confirmation from the dialog_cancel_vacancy layout; OK deletes and then closes, and
     * the close view only closes.
     */
    public void showDeleteDialog(final int position, final String name, final String id) {
        final Dialog dialog = new Dialog(context, R.style.Theme_D1dialog);

        dialog.setContentView(R.layout.dialog_cancel_vacancy);
        TextView title = (TextView) dialog.findViewById(R.id.tv_title);
        title.setText(context.getResources().getString(R.string.dialog_confirmation));
        RelativeLayout gotoLogin = (RelativeLayout) dialog.findViewById(R.id.rl_ok);
        RelativeLayout cancel = (RelativeLayout) dialog.findViewById(R.id.rl_close);
        TextView msgText = (TextView) dialog.findViewById(R.id.tv_msg);
        // A name "X" yields the dialog_body_experience text plus " X ?".
        String msg = context.getResources().getString(R.string.dialog_body_experience) + " " + name + " ?";
        msgText.setText(msg);

        gotoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is queued first, and only then is this dialog cancelled.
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
