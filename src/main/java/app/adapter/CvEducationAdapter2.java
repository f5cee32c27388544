/*
 * Lists education entries in a RecyclerView, each row showing companyName, a start–end date range
 * and positionName in the item_cv_organization layout. Tapping a row hands that entry to
 * CVOrganisasiDetailActivity through a static field. Tapping its delete view opens
 * showDeleteDialog, whose OK button calls deleteItem. deleteItem sends a deleteResource request
 * built from the entry's organizationId and, only on a 200–205 reply, removes the entry from the
 * list and redraws. The list passed to the constructor is used directly, so the caller sees the
 * removals.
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

import model.EducationItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import swv.ecc.ugm2.R;
import swv.ecc.ugm2.cv.CVOrganisasiDetailActivity;
import career.request.RetrofitFactory;
import career.request.TalentApi;

public class CvEducationAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's own list object, read by getItemCount and onBindViewHolder and shrunk by
     * deleteItem after a successful delete.
     */
    ArrayList<EducationItem> items;
    Context context;
    /**
     * Holds the text of the last error shown; each failed or rejected delete overwrites it.
     */
    String errorMessage = "";
    ProgressDialog progressDialog;

    /**
     * The entry is read from items before the request, so position must still be in range when OK
     * is pressed, or items.get throws IndexOutOfBoundsException.
     */
    private void deleteItem(final String id, final int position) {
        final EducationItem target = items.get(position);
        // The server id is appended as the last path segment; showDeleteDialog passes the row's
        // organizationId here.
        String urlNya = AppConstants.webBaseUrlSlash + AppConstants.cvOrganizationItemPath + id;
        Log.i("DAta url", "_" + urlNya);

        // Indeterminate and cancelable, so Back can dismiss it. The listener below does nothing,
        // so the request keeps running and its callback still fires.
        progressDialog = ProgressDialog.show(context, "", "Loading ...", true, true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface arg0) {
            }
        });

        // A fresh Retrofit instance and API proxy are built for every delete.
        Retrofit retrofit = RetrofitFactory.createDefaultRetrofit();
        TalentApi talentApi = retrofit.create(TalentApi.class);
        Call<JsonObject> call = talentApi.deleteResource(urlNya);

        // enqueue runs the call off the main thread, and Retrofit on Android delivers both
        // callbacks on the main thread, which the Toasts and notifyDataSetChanged need.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    // isSuccessful already means 200–299, so only 200–205 count as done: 204
                    // removes the entry, while 206 shows respon_failed and keeps it.
                    if (response.code() >= 200 && response.code() <= 205) {
                        Toast.makeText(context, context.getResources().getString(R.string.respon_success), Toast.LENGTH_SHORT).show();

                        // Removal goes by the entry taken when the request was sent, so earlier
                        // removals do not shift it onto another row.
                        items.remove(target);
                        // A full refresh rebinds the visible rows, so their click listeners pick
                        // up the shifted positions.
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.respon_failed), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // Non-2xx codes, for example 404, are turned into message text by
                    // ErrorMessages.errorMessage.
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                    Log.i("Respon", errorMessage);
                }

                // Reached on every onResponse branch; onFailure dismisses the dialog separately.
                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                // Every transport failure, of any cause, gets the time-out message.
                errorMessage = context.getResources().getString(R.string.message_error_time_out);
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon", errorMessage);
            }
        });
    }

    /**
     * Keeps the context used for Toasts, dialogs, resources and starting activities.
     */
    public CvEducationAdapter2(Context context, ArrayList<EducationItem> items, RecyclerView mRV) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof EducationViewHolder) {
            final EducationItem item = items.get(position);
            EducationViewHolder vh = (EducationViewHolder) holder;
            vh.nameText.setText(item.companyName);

            // An exit date of exactly "0000-00-00" is shown as the txt_now string, and any other
            // value goes through DateUtils.reverseDate. exitedDate and startedDate must be
            // non-null.
            String endDate = item.exitedDate.equals("0000-00-00") ? context.getResources().getString(R.string.txt_now) : DateUtils.reverseDate(item.exitedDate);
            vh.dateText.setText(DateUtils.reverseDate(item.startedDate) + " ~ " + endDate);
            vh.majorText.setText(item.positionName);

            vh.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail activity gets the entry through its static orgModel field, set
                    // before startActivity. The intent itself carries only status "update".
                    CVOrganisasiDetailActivity.orgModel = items.get(position);
                    context.startActivity(
                            new Intent(context, CVOrganisasiDetailActivity.class)
                                    .putExtra("status", "update")
                    );
                }
            });

            vh.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // organizationId becomes the server id and companyName goes into the
                    // confirmation text.
                    showDeleteDialog(position, item.companyName, item.organizationId);
                }
            });


        }
    }

    /**
     * Caches one row's views so that binding does not repeat findViewById.
     */
    public class EducationViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        TextView nameText;
        TextView dateText;
        TextView majorText;
        RelativeLayout deleteButton;

        public EducationViewHolder(View v) {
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
                .inflate(R.layout.item_cv_organization, parent, false);

        // There is a single view type, so viewType is not consulted.
        return new EducationViewHolder(itemView);
    }

    /**
     * Only the OK view starts deleteItem; both buttons close the dialog with cancel.
     */
    public void showDeleteDialog(final int position, final String name, final String id) {
        final Dialog dialog = new Dialog(context, R.style.Theme_D1dialog);

        dialog.setContentView(R.layout.dialog_cancel_vacancy);
        TextView title = (TextView) dialog.findViewById(R.id.tv_title);
        title.setText(context.getResources().getString(R.string.dialog_confirmation));
        RelativeLayout gotoLogin = (RelativeLayout) dialog.findViewById(R.id.rl_ok);
        RelativeLayout cancel = (RelativeLayout) dialog.findViewById(R.id.rl_close);
        TextView msgText = (TextView) dialog.findViewById(R.id.tv_msg);
        // For a name "X" the message is the dialog_body_organization text followed by " X ?".
        String msg = context.getResources().getString(R.string.dialog_body_organization) + " " + name + " ?";
        msgText.setText(msg);

        gotoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete starts before this dialog closes, and its progress dialog stays up
                // while the request runs.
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
