/*
 * Shows a list of talent buddies in a RecyclerView and lets the user request, follow and cancel
 * mentoring with each one through HTTP calls. onBindViewHolder maps each Talent's status string to
 * the choose button's label, enabled state and background. A tap on the button for a "no" row goes
 * to verifyBuddy, which on an "ok" answer calls chooseBuddy. That moves the row to "waiting" and
 * stores the buddy_talent_id. A tap on a "waiting" row opens showCancelDialog, and confirming it
 * calls cancelBuddy, which sends that id and moves the row to "canceled". Each step edits the
 * shared list in place and refreshes every row with notifyDataSetChanged.
 */
package talent.buddy;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.List;

import app.util.AppConstants;
import app.util.ErrorMessages;

import model.Talent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import swv.ecc.ugm2.R;
import swv.ecc.ugm2.careerbuddy.talent.TalentFindBuddyDetailActivity;
import career.request.BuddyRequest;
import career.request.BuddyTalentUserRequest;
import career.request.RetrofitFactory;
import career.request.TalentApi;

public class TalentBuddyAdapter extends RecyclerView.Adapter<TalentBuddyAdapter.ViewHolder> {
    /**
     * The list is held by reference, not copied. The request callbacks change its Talent objects
     * in place (status, talents, buddyTalentId), so the caller's list sees the same changes.
     */
    private List<Talent> buddies;
    /**
     * Holds the last text chosen for a Toast, and every callback writes to it. When chooseBuddy
     * cannot parse an error body, the Toast shows whatever value an earlier call left here.
     */
    String message = "";
    /**
     * Serves as the context for intents, dialogs and Toasts, and is the only way the adapter
     * reaches the screen.
     */
    Activity activity;

    public TalentBuddyAdapter(Activity a, List<Talent> buddies){
        this.buddies = buddies;
        this.activity = a;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView statusText;
        public TextView positionText;
        public TextView industryText;
        public TextView likeText;
        public TextView talentText;
        public ImageView photoView;
        LinearLayout chooseBackground;
        RelativeLayout itemLayout;
        RelativeLayout chooseButton;
        RatingBar ratingBar;
        /**
         * Kept from the inflated layout so binding can put it back after an approved row has
         * swapped in a different background.
         */
        android.graphics.drawable.Drawable chooseDefaultBackground;

        public ViewHolder(View v) {
            super(v);
            nameText = (TextView) v.findViewById(R.id.tv_name);
            statusText = (TextView) v.findViewById(R.id.tv_status_buddy);
            positionText = (TextView) v.findViewById(R.id.tv_position);
            industryText = (TextView) v.findViewById(R.id.tv_industri);
            likeText = (TextView) v.findViewById(R.id.tv_like);
            talentText = (TextView) v.findViewById(R.id.tv_talent);
            photoView = (ImageView) v.findViewById(R.id.im_people);
            itemLayout = (RelativeLayout) v.findViewById(R.id.rl_view);
            chooseButton = (RelativeLayout) v.findViewById(R.id.rl_choose);
            chooseBackground = (LinearLayout) v.findViewById(R.id.bg_ll_choose);
            // Read once per holder, before any binding, so it is the layout's own drawable and not
            // the approved one.
            chooseDefaultBackground = chooseBackground.getBackground();
            ratingBar = (RatingBar) v.findViewById(R.id.rating);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_talent_find_buddy, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The row's position is captured as a final value. The click listeners and later network
        // callbacks use it to index back into buddies.
        final Talent talent = buddies.get(position);
        holder.nameText.setText(talent.name);
        holder.positionText.setText(talent.position);
        holder.industryText.setText(talent.company);
        holder.likeText.setText(talent.likes);
        holder.talentText.setText(talent.talents);
        // Float.parseFloat throws on a null or non-numeric rating, so the rating must be a number
        // in string form, for example "4.5".
        holder.ratingBar.setRating(Float.parseFloat(talent.rating));

        // A recycled holder may still carry the approved background from an earlier row. Restoring
        // the default first stops that from leaking into "no" or "waiting" rows.
        holder.chooseBackground.setBackground(holder.chooseDefaultBackground);
        // talent.status must not be null, because equals is called on it directly. "no" and
        // "waiting" keep the button active, since both have a follow-up action in the click
        // listener.
        if (talent.status.equals("no")) {
            holder.chooseBackground.getBackground().setAlpha(255);
            holder.chooseButton.setEnabled(true);
            holder.statusText.setText("Choose");
        } else if (talent.status.equals("waiting")) {
            holder.chooseBackground.getBackground().setAlpha(255);
            holder.chooseButton.setEnabled(true);
            holder.statusText.setText("Waiting");
        } else {
            // Every other status dims the button to half alpha (128 of 255) and disables it. Only
            // "rejected" and "canceled" stay dimmed.
            holder.chooseBackground.getBackground().setAlpha(128);
            holder.chooseButton.setEnabled(false);
            if (talent.status.equals("rejected")) {
                holder.statusText.setText("Rejected");
            } else if (talent.status.equals("canceled")) {
                holder.statusText.setText("Canceled");
            } else {
                // Any status that is not one of the four named values counts as approved. Full
                // alpha is set on the default drawable and then replaced by the approve resource,
                // so the row looks active but stays disabled.
                holder.statusText.setText("Approve");
                holder.chooseBackground.getBackground().setAlpha(255);
                holder.chooseBackground.setBackgroundResource(R.drawable.bg_approve_rounded);
            }
        }

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen gets the buddy id, this row's position, a fixed "find_buddy"
                // origin tag and the talent's filter value.
                activity.startActivity(new Intent(activity, TalentFindBuddyDetailActivity.class)
                        .putExtra("id", talent.buddyId)
                        .putExtra("position", position)
                        .putExtra("from", "find_buddy")
                        .putExtra("filter", talent.filter));
            }
        });

        holder.chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same status that set the label decides the action. Disabled buttons do not
                // receive clicks, so in practice only these two branches run.
                if (talent.status.equals("no")) {
                    verifyBuddy(talent.buddyId, position);
                } else if (talent.status.equals("waiting")) {
                    showCancelDialog(position, talent.name);
                }
            }
        });

        // An empty URL skips loading and shows the dummy image. photoUrl must not be
        // null.
        if (!talent.photoUrl.equals("")) {
            Picasso.get()
                    .load(talent.photoUrl)
                    .placeholder(R.drawable.ic_img_people_dummy) // optional
                    .error(R.drawable.ic_img_people_dummy) // optional
                    .into(holder.photoView);
        } else {
            // Cancelling any pending Picasso load for this ImageView stops an earlier row's photo
            // from landing here after the dummy image is set.
            Picasso.get().cancelRequest(holder.photoView);
            holder.photoView.setImageResource(R.drawable.ic_img_people_dummy);
        }

    }

    @Override
    public int getItemCount() {
        // The item count follows the live list, so changes made by the callbacks show after
        // notifyDataSetChanged.
        return buddies.size();
    }

    /**
     * Builds a custom confirmation dialog whose message names the buddy. Only the OK button starts
     * a network call, and both buttons close the dialog.
     */
    public void showCancelDialog(final int position, String name) {
        final Dialog dialog = new Dialog(activity, R.style.Theme_D1dialog);
        dialog.setContentView(R.layout.dialog_cancel_vacancy);
        RelativeLayout btn_ok = (RelativeLayout) dialog.findViewById(R.id.rl_ok);
        RelativeLayout btn_close = (RelativeLayout) dialog.findViewById(R.id.rl_close);
        TextView txtMessage = (TextView) dialog.findViewById(R.id.tv_msg);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.tv_title);
        txtTitle.setText(activity.getString(R.string.dialog_confirmation));
        txtMessage.setText("Apakah Anda yakin untuk membatalkan permohonan pendampingan kepada "+ name + " ?");

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request starts before the dialog closes. cancelBuddy shows its own progress
                // dialog, so the user stays blocked until the server answers.
                cancelBuddy(position);
                dialog.cancel();
            }
        });

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    private void cancelBuddy(final int position) {
        // buddyTalentId is the value chooseBuddy stored from the server's data object, so a cancel
        // only makes sense after a successful choose.
        Talent buddy = buddies.get(position);
        BuddyTalentUserRequest buddyRequest = new BuddyTalentUserRequest(buddy.buddyTalentId);
        String url = AppConstants.webBaseUrlSlash +AppConstants.talentCancelPath;
        TalentApi talentService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        // The progress dialog is indeterminate and not cancelable, and its cancel listener does
        // nothing. It stays up until a callback dismisses it.
        final ProgressDialog pd = ProgressDialog.show(activity, "","Please Wait ...", true,false);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        // The request runs asynchronously. Retrofit on Android delivers these callbacks on the
        // main thread, which is why they can update the list, call notifyDataSetChanged and show
        // Toasts directly.
        talentService.postBuddyTalent(url, buddyRequest).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        JSONObject respList;
                        try {
                            respList = new JSONObject(response.body().toString());
                            Log.i("Cek data cancel", "-" +respList.toString());

                            String a = respList.getString("status");
                            message = respList.getString("message");

                            // Only the exact status "sukses" marks the row canceled, which
                            // disables its button on the next bind. Any other status leaves the
                            // row as it was but still shows the server's message.
                            if (a.equals("sukses")) {
                                buddies.get(position).status = "canceled";
                                notifyDataSetChanged();
                            }
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Log.i("Respon Talent Detail", "Error" + response.code());
                        message = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    }
                } else{
                    message = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
                // The dialog is dismissed on every onResponse path, including a JSONException. In
                // that case no Toast appears, because the exception is only printed.
                pd.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                pd.dismiss();
                Log.v("Response tes", " Error 2 " + t.toString());
                Toast.makeText(activity,"Time out, check your connection",Toast.LENGTH_LONG).show();
            }
        });
    }

    private void verifyBuddy(final String id, final int position) {
        // The limit-check URL is built only from AppConstants values. The id parameter is not part
        // of it and is only passed on to chooseBuddy.
        String url = AppConstants.webBaseUrlSlash+ AppConstants.checkTalentLimitPath + AppConstants.memberTypeId + "&talent_id=" + AppConstants.maxFieldLength;
        TalentApi talentDetailService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        final ProgressDialog pd = ProgressDialog.show(activity, "","Please Wait ...", true,false);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        talentDetailService.fetchDetail(url).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        JSONObject respList;
                        try {
                            respList = new JSONObject(response.body().toString());
                            String a = respList.getString("status");
                            message = respList.getString("message");

                            // A status of "ok" means the limit check passed, so the actual choose
                            // request follows right away. Any other status shows the server's
                            // message and stops the flow.
                            if (a.equals("ok")) {
                                chooseBuddy(id, position);
                            } else {
                                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Log.i("Respon Talent Detail", "Error" + response.code());
                        message = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    }
                } else{
                    message = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
                // When the check succeeds, chooseBuddy has already shown its own progress dialog,
                // so this dismissal removes only the verify dialog and the screen stays blocked.
                pd.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                pd.dismiss();
                Log.v("Response tes", " Error 2 " + t.toString());
                Toast.makeText(activity,"Time out, check your connection",Toast.LENGTH_LONG).show();
            }
        });
    }

    private void chooseBuddy(final String id, final int position) {
        BuddyRequest buddyRequest = new BuddyRequest(id);
        String url = AppConstants.webBaseUrlSlash +AppConstants.chooseBuddyPath;
        TalentApi talentService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        final ProgressDialog pd = ProgressDialog.show(activity, "","Please Wait ...", true,false);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        // The POST body carries the buddy id. The server's reply supplies the talents text and the
        // buddy_talent_id that cancelBuddy needs later.
        talentService.postBuddy(url, buddyRequest).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        JSONObject respList;
                        try {
                            respList = new JSONObject(response.body().toString());
                            Log.i("Cek data choose", respList.toString());

                            String a = respList.getString("status");
                            // On "sukses" the row is updated from the data object before its
                            // status becomes "waiting". If getJSONObject or getString throws, the
                            // catch below skips the refresh, but the success Toast has already
                            // been shown.
                            if (a.equals("sukses")) {
                                message = "Menunggu konfirmasi dari Buddy";
                                Toast.makeText(activity, "Menunggu konfirmasi dari Buddy", Toast.LENGTH_SHORT).show();
                                Talent buddy = buddies.get(position);
                                JSONObject dataObject = respList.getJSONObject("data");
                                buddy.talents = dataObject.getString("talents");
                                buddy.buddyTalentId = dataObject.getString("buddy_talent_id");
                                Log.i("Respon Talent", "Error" + buddy.talents);
                                buddy.status = "waiting";
                                notifyDataSetChanged();
                            } else {
                                message = "Gagal memilih Buddy";
                                Toast.makeText(activity, "Gagal memilih Buddy", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Log.i("Respon Talent Detail", "Error" + response.code());
                        message = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    }
                } else{
                    // A non-2xx reply is read as a JSON array, and its first element's message is
                    // shown. If reading or parsing fails, message keeps its earlier value and that
                    // text is shown instead.
                    JSONArray respArray;
                    try {
                        respArray = new JSONArray( response.errorBody().string());
                        message = respArray.getJSONObject(0).getString("message");
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
                pd.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Every transport failure, not only a timeout, shows the same connection Toast
                // after the dialog is dismissed.
                pd.dismiss();
                Log.v("Response tes", " Error 2 " + t.toString());
                Toast.makeText(activity,"Time out, check your connection",Toast.LENGTH_LONG).show();
            }
        });
    }
}
