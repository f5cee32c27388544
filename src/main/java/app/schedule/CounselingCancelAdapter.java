/*
 * Shows a list of consultation bookings as schedule rows and lets the user cancel one through the
 * live-cancel web endpoint. onBindViewHolder turns each item's payment and consultation status
 * codes into two labels and decides which of two tap areas is enabled. A payment code of "0" opens
 * AllPaymentActivity for that consultation. An open consultation opens a confirmation dialog, and
 * confirming calls cancelConsultation. That method posts the consultation id with Retrofit and
 * shows a blocking progress dialog. On a "Sukses" reply it changes that item's codes in the shared
 * list and redraws every row.
 */
package app.schedule;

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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import model.ConsultationItem;

import app.util.AppConstants;
import app.util.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import swv.ecc.ugm2.AllPaymentActivity;
import swv.ecc.ugm2.R;
import career.request.ConsultationRequest2;
import career.request.RetrofitFactory;
import career.request.TalentApi;

public class CounselingCancelAdapter extends RecyclerView.Adapter<CounselingCancelAdapter.ConsultationHolder> {
    /**
     * Held by reference, so the fields a successful cancellation changes on an element are the
     * same objects the caller sees.
     */
    List<ConsultationItem> items;
    Context context;
    /**
     * progressDialog, endpoint, call and apiService are replaced on every cancelConsultation call,
     * so they only describe the most recent request.
     */
    ProgressDialog progressDialog;
    String endpoint = "";
    Call<JsonObject> call;
    TalentApi apiService;


    public CounselingCancelAdapter(Context context, List<ConsultationItem> items) {
        this.context = context;
        this.items = items;

    }

    @Override
    public ConsultationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_schedule, parent , false);
        ConsultationHolder holder = new ConsultationHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ConsultationHolder holder, final int position) {

        final ConsultationItem item = items.get(position);

        holder.dateView.setText(item.displayDate);
        holder.timeView.setText(item.displayTime);
        // Both tap areas are disabled at the start of every bind because holders are recycled; the
        // branches below re-enable only what the current item allows.
        holder.statusLayout.setEnabled(false);
        holder.titleView.setText(item.title);
        holder.pickLayout.setEnabled(false);
        String valuePick = "";
        String valueStatus = "";
        // Only code "0" enables the payment chooser. Any code other than "0", "1" or "2" falls
        // through to the failed label, including "3", which a successful cancellation writes. Both
        // status fields must be non-null, since equals is called on them.
        if(item.paymentStatus.equals("0")){
            holder.pickLayout.setEnabled(true);
            valuePick = "Metode Pembayaran";
        }else if(item.paymentStatus.equals("1")){
            valuePick = "Menunggu Pembayaran";
        }else if(item.paymentStatus.equals("2")){
            valuePick = "Terbayar";
        }else {
            valuePick = "Pembayaran Gagal";
        }

        // Codes "1" to "4" are settled states that keep the status area disabled. Any other value,
        // "0" included, shows the cancel label and enables the area.
        if(item.consultationStatus.equals("2")){
            valueStatus = "Dibatalkan";
        }else if(item.consultationStatus.equals("1")){
            valueStatus = "Approve";
        }else if(item.consultationStatus.equals("3")){
            valueStatus = "Rejected";
        }else if(item.consultationStatus.equals("4")){
            valueStatus = "Consulted";
        }else {
            valueStatus ="Batalkan";
            if(item.consultationStatus.equals("0")){
                String isNow = DateUtils.dateStatus(item.rawDate);
                if(isNow.equals("Now")){
                }
            }
            holder.statusLayout.setEnabled(true);
        }


        // The listener captures the position at bind time, and that index is later used to find
        // the item to update after the server replies.
        holder.statusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("Test Respone", item.reference+"Test data"+item.consultationId);
                        showCancelDialog(position, item.reference, item.consultationId);
            }
        });

        holder.pickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Marks the payment screen as opened from the live schedule and passes the
                // consultation id it needs.
                context.startActivity(new Intent(context, AllPaymentActivity.class)
                        .putExtra("from", "live")
                        .putExtra("consultation_id", item.consultationId));

            }
        });


        holder.statusView.setText(valueStatus);
        holder.pickLabel.setText(valuePick);
        holder.dayView.setText(item.day);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal adapter positions, so they change whenever rows are inserted or removed.
        return position;
    }

    /**
     * Looks up each row's views once when the row is inflated, so binding only sets text and
     * enabled state.
     */
    public static class ConsultationHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        TextView dateView;
        TextView timeView;
        TextView statusView;
        TextView dayView;
        TextView pickLabel;
        RelativeLayout statusLayout;
        RelativeLayout pickLayout;
        public ConsultationHolder(View itemView) {

            super(itemView);

            pickLabel = itemView.findViewById(R.id.tv_pilih);
            titleView = (TextView)itemView.findViewById(R.id.tv_title);
            dateView = (TextView)itemView.findViewById(R.id.tv_date);
            timeView = (TextView)itemView.findViewById(R.id.tv_time);
            statusView = (TextView)itemView.findViewById(R.id.tv_status);
            dayView = (TextView)itemView.findViewById(R.id.tv_day);
            CardView cardView = (CardView)itemView.findViewById(R.id.card_batalkan);
            statusLayout = itemView.findViewById(R.id.rl_status);
            pickLayout = itemView.findViewById(R.id.rl_pilih);
        }
    }


    /**
     * The request is sent only from the OK button, and each button closes the dialog before doing
     * anything else.
     */
    private void showCancelDialog(final int position, final String tag, final String consultationId){


        final Dialog dialog = new Dialog(context, R.style.Theme_D1dialog);

        dialog.setContentView(R.layout.dialog_conseling_offline_batalkan);
        RelativeLayout rlOK = (RelativeLayout)dialog.findViewById(R.id.rl_ok);
        RelativeLayout rlNo = (RelativeLayout)dialog.findViewById(R.id.rl_no);

        rlOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                cancelConsultation(position, tag, consultationId);
            }
        });

        rlNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });


        dialog.show();

    }


    private void cancelConsultation(final int position, final String tag, final String consultationId){

        // The endpoint is rebuilt from the base URL and the live-cancel path on every call.
        endpoint = AppConstants.webBaseUrlSlash + AppConstants.liveCancelPath;

        // A fresh Retrofit service with its timeout settings is created for each cancellation.
        apiService = RetrofitFactory.createTimeoutRetrofit().create(TalentApi.class);

        ConsultationRequest2 consultationRequest = new ConsultationRequest2(consultationId);
        call = apiService.postConsultationId(endpoint, consultationRequest);
        // Indeterminate and not cancelable, so the dialog stays up until one of the callbacks
        // below dismisses it.
        progressDialog = ProgressDialog.show(context, "", "Please Wait ...", true, false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        Log.i("Response tes", "bawah"+endpoint);

        // Runs asynchronously. On Android, Retrofit delivers these callbacks on the main thread,
        // which is what allows the Toast and notifyDataSetChanged calls.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Retrofit leaves body() null for non-2xx responses, so this branch handles a
                // successful HTTP reply and the else branch handles error codes.
                if(null != response.body()) {
                    Log.i("Response tes", "bawah"+response.body().toString());
                    try {
                        // Converts the Gson object to org.json. A missing "status" key throws
                        // JSONException, which leads to the JSON error toast.
                        JSONObject object = new JSONObject(response.body().toString());
                        String status = object.getString("status");

                        // Only an exact "Sukses" counts as success. Setting payment "3" and
                        // consultation "2" makes the row rebind as cancelled with a failed-payment
                        // label, and both tap areas disabled.
                        if(status.equals("Sukses")){
                            Toast.makeText(context, "Pembatalan konseling sukses.", Toast.LENGTH_LONG).show();

                            ConsultationItem update = items.get(position);
                            update.paymentStatus = "3";
                            update.consultationStatus = "2";
                            notifyDataSetChanged();
                        }else {
                            Toast.makeText(context, "Pembatalan konseling tidak berhasil.", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "JSON ERROR", Toast.LENGTH_LONG).show();
                    }
                }else {
                    // Reads the error body line by line and joins the lines without separators;
                    // the text is only logged along with the HTTP code.
                    BufferedReader reader = null;
                    StringBuilder sb = new StringBuilder();
                    reader = new BufferedReader(new InputStreamReader(response.errorBody().byteStream()));
                    String line;

                    try {
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    String finalJson = sb.toString();
                    Log.i("Response tes", endpoint+"_"+ finalJson +" 4"+" 2"  +" Error 1 "+response.code());

                    Toast.makeText(context, "Pembatalan konseling tidak berhasil.", Toast.LENGTH_LONG).show();
                }

                // Sits outside the try, so the progress dialog closes after a success, a
                // rejection, a JSON error or an HTTP error.
                progressDialog.dismiss();


            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Called when no HTTP response arrives at all, such as a timeout or a lost
                // connection. The dialog is dismissed here as well.
                Log.v("Response tes", " Error 2 "+t.toString());
                Toast.makeText(context, "Time out, check your connection", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
    }
}
