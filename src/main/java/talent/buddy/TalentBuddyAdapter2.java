/*
 * Adapter for a RecyclerView of buddy talents, where each row's labels, step icons and button
 * action depend on the row's listType and status. A scroll listener asks an OnLoadMoreListener for
 * the next page. It stays quiet until resetLoading is called. The row button runs server calls
 * through Retrofit. An availability check leads to chooseBuddy, and a cancel dialog leads to
 * cancelRequest. Each successful call edits the shared talents list in place and redraws through
 * notifyDataSetChanged, so the next bind shows the new status.
 */
package talent.buddy;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.List;

import app.util.AppConstants;
import app.util.ErrorMessages;
import app.util.OnLoadMoreListener;

import model.Talent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import swv.ecc.ugm2.ChatWebWiewActivity;
import swv.ecc.ugm2.R;
import swv.ecc.ugm2.careerbuddy.talent.TalentFindBuddyDetailActivity;
import swv.ecc.ugm2.careerbuddy.talent.TalentMyBuddyDetailActivity;
import career.request.TalentApi;
import career.request.RetrofitFactory;
import career.request.BuddyTalentUserRequest;
import career.request.BuddyRequest;

/**
 * Lists talents for the buddy screens. Each row's labels and button action depend on its listType
 * and status, and null entries act as a load-more footer.
 */
public class TalentBuddyAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * List shared with the caller and edited in place: pages are appended to it, null entries
     * become footer rows, and successful server calls rewrite entries' status and buddyTalentId.
     */
    private List<Talent> talents;
    Context context;



    /**
     * Receives the page request from the scroll listener; it may be null, in which case scrolling
     * still sets loading.
     */
    private OnLoadMoreListener listener;
    /**
     * Once true, no further onLoadMore fires until resetLoading clears it, so one page is
     * requested at a time.
     */
    private boolean loading;
    private int lastVisibleItem, totalItemCount;

    /**
     * Number of rows from the end at which the next page is requested.
     */
    private int visibleThreshold = 5;


    /**
     * The RecyclerView must already have a LinearLayoutManager, since it is cast and read in every
     * scroll callback. A layout manager of another type fails the cast here.
     */
    public TalentBuddyAdapter2 (Context context, List< Talent > talents, RecyclerView recyclerView) {
        this.context = context;
        this.talents = talents;

        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Fires when the list end is within visibleThreshold rows. For example, with 20
                // items and the last visible position 15, 20 <= 15 + 5 holds and a page is
                // requested. At position 14, 20 <= 19 fails.
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (listener != null) {
                        listener.onLoadMore();
                    }
                    // Set even when no listener is attached, so the caller must call resetLoading
                    // once the appended page or a failure has been handled.
                    loading = true;
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry yields type 1, which becomes the progress-bar footer. Every other entry
        // yields type 0, a talent row.
        return talents.get(position) == null ? 1 : 0;
    }



    @Override
    public int getItemCount() {
        return talents == null ? 0 : talents.size();
    }
    /**
     * Call after the next page has been added or its load has failed. Otherwise the scroll
     * listener never requests another page.
     */
    public void resetLoading(){
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    /**
     * Footer row shown for null entries while the next page loads.
     */
    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progres_small);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Only the types 0 and 1 from getItemViewType reach here.
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_talent_find_buddy, parent, false);
            return new TalentBuddyAdapter2.TalentViewHolder(view);
        } else if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more, parent, false);
            return new TalentBuddyAdapter2.LoadMoreViewHolder(view);
        }
        return null;
    }



    /**
     * Holds the view lookups for one talent row so binding does not repeat findViewById.
     */
    public class TalentViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView statusText;
        public TextView positionText;
        public TextView industryText;
        public TextView likeText;
        public TextView talentText;
        public ImageView photoImage;
        RelativeLayout detailLayout;
        RelativeLayout chooseLayout;
        LinearLayout chooseBackgroundLayout;
        RatingBar ratingBar;

        LinearLayout talentContentLayout;
        LinearLayout stepLayout;
        ImageView step1Image;
        ImageView step2Image;
        ImageView step3Image;


        public TalentViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            statusText = (TextView) itemView.findViewById(R.id.tv_status_buddy);
            positionText = (TextView) itemView.findViewById(R.id.tv_position);
            industryText = (TextView) itemView.findViewById(R.id.tv_industri);
            likeText = (TextView) itemView.findViewById(R.id.tv_like);
            talentText = (TextView) itemView.findViewById(R.id.tv_talent);
            photoImage = (ImageView) itemView.findViewById(R.id.im_people);
            detailLayout = (RelativeLayout) itemView.findViewById(R.id.rl_view);
            chooseLayout = (RelativeLayout) itemView.findViewById(R.id.rl_choose);
            chooseBackgroundLayout = (LinearLayout) itemView.findViewById(R.id.bg_ll_choose);
            ratingBar = (RatingBar) itemView.findViewById(R.id.rating);

            talentContentLayout = (LinearLayout) itemView.findViewById(R.id.ll_talent_content);
            stepLayout = (LinearLayout) itemView.findViewById(R.id.ll_step);
            step1Image = (ImageView) itemView.findViewById(R.id.im_step_1);
            step2Image = (ImageView) itemView.findViewById(R.id.im_step_2);
            step3Image = (ImageView) itemView.findViewById(R.id.im_step_3);
        }
    }

    /**
     * Shared by all three server callbacks as the text of their last toast.
     */
    String message = "";

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        if (viewHolder instanceof TalentBuddyAdapter2.TalentViewHolder) {
            final TalentBuddyAdapter2.TalentViewHolder holder = (TalentBuddyAdapter2.TalentViewHolder) viewHolder;
            // position and talent are captured by the click listeners below. They stay valid
            // because every list change goes through notifyDataSetChanged, which rebinds the rows.
            final Talent talent = talents.get(position);

            holder.nameText.setText(talent.name);
            holder.positionText.setText(talent.position);
            holder.industryText.setText(talent.company);
            holder.likeText.setText(talent.likes);
            holder.talentText.setText(talent.talents);

            // rating must be a numeric string; otherwise parseFloat throws while the row is
            // binding. listType and status must likewise be non-null for the comparisons
            // below.
            holder.ratingBar.setRating(Float.parseFloat(talent.rating));

            // membuat list mentees/ buddy
            if (talent.listType.equals("my_buddy_request") || talent.listType.equals("my_buddy_approve")) {
                // Request and approved lists hide the talent detail block, and all other list
                // types show it. Both branches set visibility because rows are recycled.
                holder.talentContentLayout.setVisibility(View.GONE);
            } else {
                holder.talentContentLayout.setVisibility(View.VISIBLE);
            }

            // membuat step status progress
            if (talent.listType.equals("my_buddy_approve")) {
                // Only approved buddies show the three-step progress. Step 0 greys all icons, and
                // steps 1 to 3 highlight just that one icon.
                holder.stepLayout.setVisibility(View.VISIBLE);
                switch (talent.step) {
                    case 0:
                        holder.step1Image.setImageResource(R.drawable.ic_step_1_unselect);
                        holder.step2Image.setImageResource(R.drawable.ic_step_2_unselect);
                        holder.step3Image.setImageResource(R.drawable.ic_step_3_unselect);
                        break;
                    case 1:
                        holder.step1Image.setImageResource(R.drawable.ic_step_1_select);
                        holder.step2Image.setImageResource(R.drawable.ic_step_2_unselect);
                        holder.step3Image.setImageResource(R.drawable.ic_step_3_unselect);
                        break;
                    case 2:
                        holder.step1Image.setImageResource(R.drawable.ic_step_1_unselect);
                        holder.step2Image.setImageResource(R.drawable.ic_step_2_select);
                        holder.step3Image.setImageResource(R.drawable.ic_step_3_unselect);
                        break;
                    case 3:
                        holder.step1Image.setImageResource(R.drawable.ic_step_1_unselect);
                        holder.step2Image.setImageResource(R.drawable.ic_step_2_unselect);
                        holder.step3Image.setImageResource(R.drawable.ic_step_3_select);
                        break;
                }
            } else {
                holder.stepLayout.setVisibility(View.GONE);
            }

            // menentukan status tombol sesuai dengan status buddy_request
            holder.chooseBackgroundLayout.setBackgroundResource(R.drawable.bg_buddy_choose);
            // The background is reset just above because a recycled row may still carry the
            // approve or close drawable. Status "no" offers Choose. Status "waiting" offers
            // cancelling ("Batalkan") in the request list and a plain Waiting label elsewhere.
            if (talent.status.equals("no")) {
                holder.chooseBackgroundLayout.getBackground().setAlpha(255);
                holder.chooseLayout.setEnabled(true);
                holder.statusText.setText("Choose");
            } else if (talent.status.equals("waiting")) {
                holder.chooseBackgroundLayout.getBackground().setAlpha(255);
                holder.chooseLayout.setEnabled(true);
                if (talent.listType.equals("my_buddy_request")) {
                    holder.statusText.setText("Batalkan");
                } else {
                    holder.statusText.setText("Waiting");
                }
            } else {
                // Any status other than "no" or "waiting" starts dimmed at alpha 128 and disabled.
                // Rejected and canceled rows stay that way.
                holder.chooseBackgroundLayout.getBackground().setAlpha(128);
                holder.chooseLayout.setEnabled(false);
                if (talent.status.equals("rejected")) {
                    holder.statusText.setText("Rejected");
                } else if (talent.status.equals("canceled")) {
                    holder.statusText.setText("Canceled");
                } else {
                    // The remaining statuses are treated as approved, and the label depends on the
                    // list: message for approved buddies, done for history, and Approve otherwise.
                    holder.chooseBackgroundLayout.getBackground().setAlpha(255);
                    if (talent.listType.equals("my_buddy_approve")) {
                        holder.statusText.setText("Pesan");
                        // Only the approved list keeps the button clickable here. There it opens
                        // the chat screen.
                        holder.chooseLayout.setEnabled(true);
                        holder.chooseBackgroundLayout.setBackgroundResource(R.drawable.bg_approve_rounded);

                    } else if (talent.listType.equals("my_buddy_history")) {
                        holder.statusText.setText("Selesai");
                        holder.chooseBackgroundLayout.setBackgroundResource(R.drawable.bg_close_rounded);
                    } else {
                        holder.statusText.setText("Approve");
                        holder.chooseBackgroundLayout.setBackgroundResource(R.drawable.bg_approve_rounded);
                    }
                }
            }

            // onclick for all item list

            holder.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // The three my-buddy lists open the my-buddy detail with the buddy-talent id.
                    // Any other list opens the find-buddy detail with the row position and the
                    // talent's filter.
                    if (talent.listType.equals("my_buddy_request") || talent.listType.equals("my_buddy_approve")
                            || talent.listType.equals("my_buddy_history")) {
                        intent = new Intent(context, TalentMyBuddyDetailActivity.class)
                                .putExtra("id", talent.buddyId)
                                .putExtra("from", talent.listType)
                                .putExtra("buddy_talent_id", talent.buddyTalentId);
                    } else {
                        intent = new Intent(context, TalentFindBuddyDetailActivity.class)
                                .putExtra("id", talent.buddyId)
                                .putExtra("position", position)
                                .putExtra("from", "find_buddy")
                                .putExtra("filter", talent.filter);

                    }
                    context.startActivity(intent);
                }
            });

            // onclick for choose/cancel button
            holder.chooseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choosing first checks availability, and chooseBuddy runs only when that
                    // check says "ok". Waiting rows go through a confirmation dialog before
                    // cancelRequest. Disabled rows never reach this listener.
                    if (talent.status.equals("no")) {
                        checkBuddyAvailability(talent.buddyId, position);
                    } else if (talent.status.equals("waiting")) {
                        showCancelDialog(position, talent.name);
                    } else {
                        if (talent.listType.equals("my_buddy_approve")) {
                            Intent intent = new Intent(context, ChatWebWiewActivity.class);
                            context.startActivity(intent);
                        }
                    }
                }
            });

            // set photo mentor
            if (!talent.photoUrl.equals("")) {
                // The dummy image covers both the wait and a failed load. photoUrl must be
                // non-null, because equals is called on it.
                Picasso.get()
                        .load(talent.photoUrl)
                        .placeholder(R.drawable.ic_img_people_dummy)
                        .error(R.drawable.ic_img_people_dummy)
                        .into(holder.photoImage);
            } else {
                // Cancelling matters for recycled rows: a load still pending from the previous
                // talent would otherwise replace the dummy image after this bind.
                Picasso.get().cancelRequest(holder.photoImage);
                holder.photoImage.setImageResource(R.drawable.ic_img_people_dummy);
            }

        }
        else if (viewHolder instanceof TalentBuddyAdapter2.LoadMoreViewHolder) {
            // Footer rows only need the spinner set to indeterminate.
            TalentBuddyAdapter2.LoadMoreViewHolder loadingViewHolder = (TalentBuddyAdapter2.LoadMoreViewHolder) viewHolder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    /**
     * Confirmation dialog for withdrawing a pending request to the named buddy. Only the OK button
     * leads to the server call, and both buttons close the dialog.
     */
    public void showCancelDialog(final int position, String name){
        final Dialog dialog = new Dialog(context, R.style.Theme_D1dialog);
        dialog.setContentView(R.layout.dialog_cancel_vacancy);
        RelativeLayout rlOk = (RelativeLayout) dialog.findViewById(R.id.rl_ok);
        RelativeLayout rlClosed = (RelativeLayout) dialog.findViewById(R.id.rl_close);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.tv_msg);
        TextView tvtitle = (TextView) dialog.findViewById(R.id.tv_title);
        tvtitle.setText(context.getString(R.string.dialog_confirmation));
        tvMessage.setText("Apakah Anda yakin untuk membatalkan permohonan pendampingan kepada "+name+" ?");
        rlOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The request starts before the dialog closes. It reads the talent at position
                // when it runs, not when the dialog opened.
                cancelRequest(position);
                dialog.cancel();
            }
        });
        rlClosed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Posts the row's buddyTalentId to the cancel endpoint. That id comes from the list data or
     * from a successful chooseBuddy. On a "sukses" status the row becomes canceled, which rebinds
     * it dimmed and disabled.
     */
    private void cancelRequest(final int position) {
        Talent talent = talents.get(position);
        BuddyTalentUserRequest request = new BuddyTalentUserRequest(talent.buddyTalentId);
        String url = AppConstants.webBaseUrlSlash + AppConstants.talentCancelPath;
        TalentApi api = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        // Indeterminate and not cancelable, so the user cannot close it with Back. Only the
        // dismiss calls in the callbacks remove it.
        final ProgressDialog progressDialog = ProgressDialog.show(context, "", "Please Wait ...", true, false);

        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        // Retrofit calls back on Android's main thread, so the callbacks may touch views and the
        // adapter directly.
        api.postBuddyTalent(url, request).enqueue(new Callback<com.google.gson.JsonObject>() {
            @Override
            public void onResponse(Call<com.google.gson.JsonObject> call, Response<com.google.gson.JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            // The Gson body is turned back into text and parsed with org.json.
                            // getString throws if "status" or "message" is missing, and then no
                            // toast is shown.
                            JSONObject token = new JSONObject(response.body().toString());
                            Log.i("Cek data cancel", "-" + token.toString());

                            String status = token.getString("status");
                            message = token.getString("message");
                            if (status.equals("sukses")) {
                                talents.get(position).status = "canceled";
                                notifyDataSetChanged();
                            }
                            // The server message is shown whatever the status, so a refusal still
                            // reaches the user.
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Log.i("Respon Talent Detail", "Error" + response.code());
                        message = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

                    }
                } else {
                    message = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }

                // Reached after the JSON catch as well, so the progress dialog closes on every
                // response path.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<com.google.gson.JsonObject> call, Throwable t) {
                // Network or conversion failures land here, and the toast names a timeout whatever
                // the cause.
                progressDialog.dismiss();
                Log.v("Response tes", " Error 2 " + t.toString());
                Toast.makeText(context, "Time out, check your connection", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Asks the limit endpoint whether a buddy may be chosen. Only the status "ok" goes on to
     * chooseBuddy, with the same id and position. Any other status shows the server's message.
     */
    private void checkBuddyAvailability(final String id, final int position) {
        String url = AppConstants.webBaseUrlSlash + AppConstants.checkTalentLimitPath + AppConstants.memberTypeId +
                "&talent_id=" + AppConstants.maxFieldLength;
        TalentApi api = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        final ProgressDialog progressDialog = ProgressDialog.show(context, "", "Please Wait ...", true, false);

        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        // The check is a GET built wholly from AppConstants values, and its result decides whether
        // chooseBuddy runs.
        api.fetchDetail(url).enqueue(new Callback<com.google.gson.JsonObject>() {
            @Override
            public void onResponse(Call<com.google.gson.JsonObject> call, Response<com.google.gson.JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject token = new JSONObject(response.body().toString());

                            String status = token.getString("status");
                            message = token.getString("message");

                            // chooseBuddy opens its own progress dialog before this one is
                            // dismissed below, so two are briefly stacked.
                            if(status.equals("ok")){
                                chooseBuddy(id, position);
                            }else{
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Log.i("Respon Talent Detail", "Error" + response.code());
                        message = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

                    }
                } else {
                    message = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }

                // Dismissed on every response path, including the JSON catch and the case where
                // chooseBuddy has started.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<com.google.gson.JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                Log.v("Response tes", " Error 2 " + t.toString());
                Toast.makeText(context, "Time out, check your connection", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Posts the buddy id to the choose endpoint. On "sukses" it stores the new buddy-talent id and
     * marks the row waiting. The same row's button then leads to the cancel dialog, and
     * cancelRequest sends that stored id.
     */
    private void chooseBuddy(final String id, final int position) {
        BuddyRequest request = new BuddyRequest(id);
        String url = AppConstants.webBaseUrlSlash + AppConstants.chooseBuddyPath;
        TalentApi api = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        final ProgressDialog progressDialog = ProgressDialog.show(context, "", "Please Wait ...", true, false);

        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        api.postBuddy(url, request).enqueue(new Callback<com.google.gson.JsonObject>() {
            @Override
            public void onResponse(Call<com.google.gson.JsonObject> call, Response<com.google.gson.JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject token = new JSONObject(response.body().toString());
                            Log.i("Cek data choose", token.toString());
                            String status = token.getString("status");

                            if (status.equals("sukses")) {
                                // The toast text here is fixed, and the server's own message is
                                // not read.
                                message = "Menunggu konfirmasi dari Buddy";

                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                Talent talent = talents.get(position);
                                // Needed by cancelRequest, which identifies the request by this id
                                // rather than by the buddy id. A missing "data" or
                                // "buddy_talent_id" throws before the status changes.
                                talent.buddyTalentId = token.getJSONObject("data").getString("buddy_talent_id");
                                Log.i("Respon Talent","Error"+talent.talents);

                                // Switches the row's label and button action to the waiting state
                                // on the rebind below.
                                talent.status = "waiting";

                                notifyDataSetChanged();
                            } else {
                                // Any status other than "sukses" shows the fixed failure text.
                                message = "Gagal memilih Buddy";
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Log.i("Respon Talent Detail", "Error" + response.code());
                        message = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

                    }
                } else {
                    // the error body carries a JSON array whose first entry holds the message
                    try {
                        JSONArray jsonArray = new JSONArray(response.errorBody().string());
                        message = jsonArray.getJSONObject(0).getString("message");
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // If the error body cannot be read or parsed, the toast shows whatever message
                    // was last stored.
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }

                // Closes this call's progress dialog on every response path.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<com.google.gson.JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                Log.v("Response tes", " Error 2 " + t.toString());
                Toast.makeText(context, "Time out, check your connection", Toast.LENGTH_LONG).show();
            }
        });

    }
}
