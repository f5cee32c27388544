/*
 * Shows a list of achievement entries in a RecyclerView and lets the user open or delete each one.
 * Each bound row fills its three text views from its Achievement. A tap stores the entry in a
 * static field of the detail screen and opens that screen. The delete button opens a confirmation
 * dialog, and confirming sends a delete request for the entry's id. The list is the caller's own
 * list object, and it loses that entry only after a 200–205 reply, after which every row is
 * rebound.
 */
package app.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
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

import retrofit2.Call;
import retrofit2.Callback;

import swv.ecc.ugm2.R;
import swv.ecc.ugm2.cv.CVPenghargaanPrestasiDetailActivity;
import career.request.RetrofitFactory;
import career.request.TalentApi;
import model.Achievement;
import app.util.AppConstants;
import app.util.ErrorMessages;

public class AchievementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list given to the constructor, held by reference. Removals here also change the caller's
     * list, and getItemCount follows it.
     */
    ArrayList<Achievement> items;
    /**
     * Text of the last error shown to the user. Each failed delete overwrites it.
     */
    String errorMessage = "";
    /**
     * Spinner for the most recent delete request. Each deleteItem call replaces it, and that
     * request's callback dismisses it.
     */
    ProgressDialog progressDialog;

    Context context;

    public AchievementAdapter(Context context, ArrayList<Achievement> items, RecyclerView recyclerView){
        this.items = items;
        this.context = context;
    }

    public class AchievementViewHolder extends RecyclerView.ViewHolder {
        public final View root;
        RelativeLayout deleteButton;
        TextView nameText, dateText, majorText;

        public AchievementViewHolder(View view) {
            super(view);
            this.root = view;

            nameText = (TextView) view.findViewById(R.id.tv_name_education);
            dateText = (TextView) view.findViewById(R.id.tv_date);
            majorText = (TextView) view.findViewById(R.id.tv_major);

            deleteButton = (RelativeLayout) view.findViewById(R.id.rl_delete);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is passed
        // only so the layout params of item_cv_achievement apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cv_achievement, parent, false);
        return new AchievementAdapter.AchievementViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder creates only AchievementViewHolder, so this check passes for every
        // row it made.
        if (holder instanceof AchievementAdapter.AchievementViewHolder) {

            // The name goes to nameText, and the description, rendered as HTML, goes to the view
            // named dateText.
            final Achievement item = items.get(position);

            ((AchievementAdapter.AchievementViewHolder) holder).nameText.setText(item.achievementName);
            ((AchievementAdapter.AchievementViewHolder) holder).dateText.setText(Html.fromHtml(item.achievementDesc));

            // The date is cut at its first hyphen, so "2021-03-15" gives "2021", shown as "2021 ~
            // " followed by the company name. A date with no hyphen is shown whole, and a null
            // date throws.
            String[] periodArray = item.achievementDate.split("-");
            ((AchievementAdapter.AchievementViewHolder) holder).majorText.setText(periodArray[0]+" ~ "+item.companyName);

            ((AchievementAdapter.AchievementViewHolder) holder).root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        // The entry is handed over through this static field. The intent carries
                        // only the "status" extra, set to "update".
                        CVPenghargaanPrestasiDetailActivity.currentAward = items.get(position);
                        context.startActivity(new Intent(context, CVPenghargaanPrestasiDetailActivity.class).putExtra("status", "update"));
                }
            });

            ((AchievementAdapter.AchievementViewHolder) holder).deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDeleteDialog(position, item.achievementName, item.achievementId);
                }
            });
        }
    }

    /**
     * Builds the confirmation dialog from dialog_cancel_vacancy with the achievement name in the
     * question. OK starts deleteItem and closes the dialog without waiting for the reply, and
     * close only dismisses it.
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
        bodyText.setText(context.getResources().getString(R.string.dialog_body_achievement)+" "+title+" ?");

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

        String url= AppConstants.webBaseUrlSlash+ AppConstants.cvAchievementItemPath+itemId;

        Log.i("DAta url", "_"+url);

        // The spinner is cancelable but has an empty cancel listener, so backing out hides it
        // while the request still runs and its callbacks still change the list.
        progressDialog = ProgressDialog.show(context, "", "Loading ...", true, true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dlg) {
            }
        });
        // Retrofit on Android runs these callbacks on the main thread, so items and the adapter
        // can be changed inside them.
        TalentApi service = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        Call<JsonObject> call = service.deleteResource(url);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    //untuk lempar ke UI sukse
                    if (response.code() >= 200 && response.code() <= 205){

                        Toast.makeText(context, context.getResources().getString(R.string.respon_success), Toast.LENGTH_SHORT).show();
                        // The row is looked up by its id when the reply arrives, so changes to the
                        // list order while the request is in flight do not matter. A full
                        // notifyDataSetChanged rebinds every row, so the captured positions are
                        // refreshed.
                        for (int i = 0; i < items.size(); i++) {
                            // TextUtils.equals treats two nulls as equal, and only the first
                            // matching entry is removed.
                            if (TextUtils.equals(itemId, items.get(i).achievementId)) {
                                items.remove(i);
                                break;
                            }
                        }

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
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Any transport or conversion failure shows the timeout message and leaves the
                // list unchanged.
                progressDialog.dismiss();
                errorMessage = context.getResources().getString(R.string.message_error_time_out);
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon", errorMessage);
            }
        });
    }

    @Override
    public int getItemCount() {
        return  items.size();
    }
}
