/*
 * Shows the user's job applications in a RecyclerView, along with loading rows and load-more
 * paging. A null entry in the list is rendered as a loading row (view type 1), and any other entry
 * as an application row (type 0). The scroll listener set up in the constructor calls the
 * load-more listener and then sets a loading flag, and it will not fire again until resetLoading
 * clears that flag. From an application row, the cancel button opens a confirmation dialog, and
 * cancelApplication posts the cancel request with Retrofit. On a delete_status of "1" in the
 * reply, the adapter removes the item and refreshes the list. Tapping a row puts the shared list
 * in a static field of the detail activity before starting that activity.
 */
package vacancy.adapter2;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import model.Vacancy;

import app.util.AppConstants;
import app.util.OnLoadMoreListener;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import swv.ecc.ugm2.R;
import career.request.RetrofitFactory;
import career.request.TalentApi;
import swv.ecc.ugm2.vacancy.VacancyDetailRevActivity;

public class ResumeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for inflating drawables, toasts, dialogs and starting the detail activity.
     */
    Context context;
    /**
     * Holds the dialog from the latest cancelApplication call, so the callback can dismiss it.
     */
    ProgressDialog progressDialog;
    /**
     * The adapter reads this list directly and cancelApplication changes it in place. A null list
     * shows as empty in getItemCount.
     */
    ArrayList<Vacancy> items;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Set true as soon as a load-more is triggered, and set false again only by resetLoading.
     */
    private boolean loading;
    /**
     * Number of rows past the last visible one at which the next load-more is triggered.
     */
    private int visibleThreshold=5;
    private int lastVisible, firstVisible;

    /**
     * Row view for one application, with its company, position, status, lock icon, logo and cancel
     * button.
     */
    public class ResumeViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        RelativeLayout cancelButton,cancelBackground;
        TextView companyName,categoryName,statusText;
        ImageView lockIcon;
        CircleImageView thumbnail;
        public ResumeViewHolder(View itemView) {
            super(itemView);
            rootView=itemView;
            this.companyName= itemView.findViewById(R.id.tv_company);
            this.categoryName= itemView.findViewById(R.id.tv_category_company);
            this.statusText= itemView.findViewById(R.id.tv_status);
            TextView cancelText= itemView.findViewById(R.id.tv_cancel);
            this.cancelButton= itemView.findViewById(R.id.rl_cancel);
            this.cancelBackground= itemView.findViewById(R.id.rl_background_cancel);

            // This colour applies until onBindViewHolder replaces the background with a drawable
            // resource in either status branch.
            this.cancelBackground.setBackgroundColor(Color.parseColor("#6d6aa0"));
            this.lockIcon= itemView.findViewById(R.id.im_lock);
            this.thumbnail = itemView.findViewById(R.id.thumbnail);

        }
    }

    /**
     * The RecyclerView must already have a LinearLayoutManager, because the cast in the scroll
     * listener depends on it.
     */
    public ResumeListAdapter(Context context, ArrayList<Vacancy> items, RecyclerView recyclerView) {
        this.items=items;
        this.context=context;

        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Despite its name, firstVisible holds the total item count here.
                firstVisible=linearLayoutManager.getItemCount();
                lastVisible=linearLayoutManager.findLastVisibleItemPosition();


                // Example: with 20 items and the last visible position at 15, 20 <= 15 + 5 is
                // true, so a load-more fires. At position 14 it does not. The flag is set even
                // when no listener is registered.
                if (!loading && firstVisible <= lastVisible + visibleThreshold) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                    loading = true;
                }
            }
        });
    }

    /**
     * Posts the cancel request for one vacancy and shows a progress dialog until the reply or the
     * failure arrives.
     */
    private void cancelApplication(String id_vacancy, final int position){
        // The vacancy id is appended straight to the configured base URL and path.
        String url= AppConstants.apiBaseUrl+AppConstants.vacancyCancelApplyPath+id_vacancy;
        // The item is captured by reference before the request, so the reply removes this object
        // rather than whatever sits at the position later.
        final Vacancy target = items.get(position);
        Log.i("DAta url","_"+url);

        // The dialog is indeterminate and cancelable. Cancelling it only closes it and leaves the
        // request running.
        progressDialog=ProgressDialog.show(context,"","Loading ...",true,true);

        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {

            }
        });

        // A fresh Retrofit service is created for every request.
        TalentApi fetchData= RetrofitFactory.createTimeoutRetrofit().create(TalentApi.class);

        Map<String, String> formFields = new Hashtable<String, String>();
        // The session cookie is sent as the "token" form field.
        formFields.put("token", AppConstants.sessionCookie);

        Call<JsonObject> callData=fetchData.postFormFields(url,formFields);

        // enqueue runs the call asynchronously. Exactly one of onResponse and onFailure is called.
        callData.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response  ) {
                // Retrofit gives a null body for non-success HTTP codes, and the else branch reads
                // errorBody instead.
                if(response.body() !=null) {
                    try {
                        JSONObject object = new JSONObject(response.body().toString());
                        // getString throws JSONException when the key is missing. The catch below
                        // then only prints the trace, and no toast is shown.
                        if (object.getString("delete_status").equals("1")) {
                            // ArrayList.remove(Object) removes the first element equal to target,
                            // and notifyDataSetChanged rebinds all rows.
                            items.remove(target);
                            notifyDataSetChanged();
                            Toast.makeText(context,"Sukses membatalkan lamaran.", Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(context,"Gagal membatalkan lamaran.", Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    

                }else{
                    StringBuilder sb = new StringBuilder();

                    BufferedReader reader =
                            new BufferedReader(new InputStreamReader(response.errorBody().byteStream()));

                    String line = null;
                    try {
                        // Reads the whole error body line by line into one string, so the log
                        // shows it together with the HTTP code.
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    Log.i("Response tes", "_" + sb.toString() + " 4 2 Error 1 " + response.code());
                }
                // Runs for both the parsed-body path and the error-body path, so the dialog is
                // closed either way.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                Log.v("Response tes"," Error 2 "+t.toString());
                Toast.makeText(context,"Time out, check your connection",Toast.LENGTH_LONG).show();
            }
        });



    }

    /**
     * Builds the confirmation dialog from the dialog_cancel_vacancy layout. The question text
     * includes the position and company names.
     */
    public void showCancelDialog(final int position, String position_name, String company_name, final String id_vacancy ){

        final Dialog dialog = new Dialog(context, R.style.Theme_D1dialog);
        dialog.setContentView(R.layout.dialog_cancel_vacancy);

        TextView message = (TextView) dialog.findViewById(R.id.tv_msg);

        RelativeLayout rl_ok = (RelativeLayout) dialog.findViewById(R.id.rl_ok);
        RelativeLayout rl_close = (RelativeLayout) dialog.findViewById(R.id.rl_close);

        message.setText("Apakah Anda yakin ingin membatalkan lamaran anda untuk posisi "+position_name+" di perusahaan "+company_name+" ?");


        rl_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request starts before the dialog closes. Its progress dialog is separate
                // from this one.
                cancelApplication(id_vacancy,position);
                dialog.cancel();


            }
        });
        rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Must be called after a load-more finishes, or the scroll listener will not trigger another
     * one.
     */
    public void resetLoading(){
        this.loading=false;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public int getItemCount() {
        return (null != items ? items.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // This must match onCreateViewHolder: 1 gives a loading row, 0 gives an application row.
        return items.get(position)==null?1:0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof ResumeViewHolder){

            final Vacancy vacancy= items.get(position);
            final ResumeViewHolder viewHolder = (ResumeViewHolder) holder;

            viewHolder.companyName.setText(vacancy.companyName);
            viewHolder.categoryName.setText(vacancy.positionName);
            viewHolder.statusText.setText(vacancy.resumeStatus);


            // Both status branches set the colour, the icon, the background and the click
            // listener. A recycled row therefore never keeps the previous row's cancel behaviour.
            if (vacancy.resumeStatus.equals("Tutup")){
                viewHolder.statusText.setTextColor(Color.parseColor("#da0101"));
                viewHolder.lockIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_lock_close));
                viewHolder.cancelBackground.setBackgroundResource(R.drawable.bg_btn_vacancy_tutup);
                viewHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(context,"Maaf, lowongan ini telah tertutup dan tidak dapat dibatalkan.",Toast.LENGTH_LONG).show();
                    }
                });
            }else {
                viewHolder.cancelBackground.setBackgroundResource(R.drawable.bg_btn_login);
                viewHolder.statusText.setTextColor(Color.parseColor("#33e150"));
                viewHolder.lockIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_lock_open));
                viewHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the bound position and the vacancy id, and cancelApplication uses
                        // both.
                        showCancelDialog(position, vacancy.positionName, vacancy.companyName, vacancy.id);
                    }
                });
            }
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The detail activity reads the list from this static field, and the intent
                    // carries only the id, the source tag "resume" and the position.
                    VacancyDetailRevActivity.vacancyList=items;
                    context.startActivity(new Intent(context, VacancyDetailRevActivity.class)
                            .putExtra("id", items.get(position).id).putExtra("from", "resume")
                            .putExtra("position",position));
                }
            });


            // The logo is loaded only for a non-empty URL. Picasso shows the default image while
            // loading and on error, and scales the logo to 150x150 with a centre crop.
            if (!vacancy.companyLogo.equals("")){
                Picasso.get()
                        .load(vacancy.companyLogo)
                        .placeholder(R.drawable.im_default_company)
                        .error(R.drawable.im_default_company)
                        .resize(150, 150)
                        .centerCrop()
                        .into(viewHolder.thumbnail);
            }
            

        }else if(holder instanceof ResumeLoadingViewHolder){

            ResumeLoadingViewHolder loadingViewHolder = (ResumeLoadingViewHolder) holder;
            // Loading rows only switch their progress bar to indeterminate mode.
            loadingViewHolder.progressBar.setIndeterminate(true);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;

        // Any view type other than 0 or 1 returns null. getItemViewType produces only those two.
        if(viewType==0) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_resume, parent, false);
            vh=new ResumeViewHolder(v);

        }else if(viewType==1){

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more, parent, false);
            vh=new ResumeLoadingViewHolder(v);

        }

        return vh;
    }

    /**
     * Row for a null list entry, shown while the next page loads.
     */
    public class ResumeLoadingViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public ResumeLoadingViewHolder(View itemView) {
            super(itemView);

            progressBar =  itemView.findViewById(R.id.progres_small);

        }
    }














}
