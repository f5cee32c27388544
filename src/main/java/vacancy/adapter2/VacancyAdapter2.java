/*
 * Binds a list of Vacancy rows to a RecyclerView, with a progress row wherever the list holds
 * null, and runs the apply flow for each row. A scroll listener calls the load-more callback once
 * the last visible position is within five items of the end, then blocks further calls until
 * resetLoading runs. Tapping a row's apply button checks AppConstants.defaultPage, may open a
 * domicile dialog whose province and city spinners come from the fragment's database helper, then
 * calls checkBeforeApply, which hands off to applyVacancy when msg_type is "7". Province, city,
 * the chosen row index, the spinners and their adapters are static fields on
 * CompanyVacancyFragment that these steps read and write in turn.
 */
package vacancy.adapter2;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import app.test.CompanyVacancyFragment;
import app.util.AppConstants;
import app.util.ErrorDialog;
import app.util.ErrorMessages;
import app.util.JobDatabaseHelper;
import app.util.OnLoadMoreListener;

import model.Vacancy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import swv.ecc.ugm2.R;
import career.request.RetrofitFactory;
import career.request.TalentApi;
import swv.ecc.ugm2.vacancy.VacancyDetailRevActivity;

/**
 * One adapter serves both row kinds, so holders are typed as the base ViewHolder and told apart
 * with instanceof when binding.
 */
public class VacancyAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * Held by reference, not copied; null elements stand for the load-more row, and the same list
     * is handed to VacancyDetailRevActivity on row click.
     */
    ArrayList<Vacancy> vacancies;
    /**
     * Overwritten on every bind, so it only ever points at the most recently bound row, not at any
     * particular position.
     */
    VacancyHolder holder;
    TalentApi apiService;
    /**
     * url, call and the three message strings are reassigned by each request and its callbacks, so
     * two requests in flight share them.
     */
    Call<JsonObject> call;
    String url = "", statusMessage = "", msgType = "", message = "";

    private OnLoadMoreListener loadMoreListener;
    /**
     * Gate that stops the scroll listener from firing the load-more callback again until
     * resetLoading clears it.
     */
    private boolean loading;
    private int lastVisibleItem, totalItemCount, visibleThreshold = 5;

    public VacancyAdapter2(Context context, ArrayList<Vacancy> vacancies, RecyclerView recyclerView) {
        this.context = context;
        this.vacancies = vacancies;

        // The RecyclerView must already have a LinearLayoutManager set before this adapter is
        // built, because the cast happens once here and the scroll callback uses it on every
        // scroll.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // Example with 20 items: a last visible position of 15 gives 20 <= 20 and fires,
                // while 14 gives 20 <= 19 and does not.
                if ( !loading &&  totalItemCount <= lastVisibleItem + visibleThreshold ) {
                    if ( loadMoreListener != null ) {
                        loadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is registered, so no later scroll fires anything
                    // until resetLoading is called.
                    loading = true;
                }
            }
        });
    }

    /**
     * Posts the actual application for one vacancy id and, on success, marks the row stored in
     * CompanyVacancyFragment.filterIndex as applied.
     */
    private void applyVacancy(final String idLowongan){
        // The dialog is cancelable, and the cancel listener below does nothing, so cancelling only
        // hides the dialog while the request keeps running.
        final ProgressDialog progressDialog = ProgressDialog.show(context, "",
                "Loading ...", true, true);

        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        // City and province come from the static fields that the domicile spinners write, so they
        // must be chosen before this runs.
        this.url = AppConstants.apiBaseUrl+"vacancy/api/apply/city_id/"+ CompanyVacancyFragment.city+"/province_id/"+CompanyVacancyFragment.province+"/vacancy_id/"+idLowongan+"/apply_with/3";

        apiService = RetrofitFactory.createTimeoutRetrofit().create(TalentApi.class);

        // The session token is the only form field; everything else travels in the URL path.
        Map<String, String> params = new Hashtable<String, String>();
        params.put("token", AppConstants.sessionCookie);

        call = apiService.postFormFields( url,params);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject json = new JSONObject(response.body().toString());

                            // A missing "success" key throws JSONException and ends in the catch
                            // below instead of in either branch.
                            if (json.getString("success").equals("OK")){
                                // filterIndex was set by applyAtPosition before the request
                                // started; notifyDataSetChanged then re-binds, so that row
                                // switches to the applied label and background.
                                vacancies.get(CompanyVacancyFragment.filterIndex).applied = "1";
                                notifyDataSetChanged();
                                Toast.makeText(context, "Sukses melamar lowongan ini.", Toast.LENGTH_LONG).show();
                            }else {
                                message = json.getString("message");
                                showWarning(message);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Error Load JSON", Toast.LENGTH_SHORT).show();
                            statusMessage = "Error Json";
                            Log.i("Respon", statusMessage);
                        }
                    } else {
                        // Reached when the HTTP status is successful but the body is empty; the
                        // status code is still mapped to a user message.
                        statusMessage = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(context, statusMessage, Toast.LENGTH_SHORT).show();
                        Log.i("Respon Error", "" + response.errorBody());
                    }

                } else {
                    statusMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(context, statusMessage, Toast.LENGTH_SHORT).show();
                    Log.i("Respon Error", "" + response.errorBody().toString());
                }
                // Dismissed after every branch of onResponse, including the JSON error path, so
                // the dialog never stays open after a reply.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                statusMessage = "Time out, check your connection";
                progressDialog.dismiss();
                Toast.makeText(context, statusMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon", statusMessage);
            }
        });
    }


    /**
     * Asks the server whether the vacancy can be applied to from the app before any application is
     * posted; only this step may trigger applyVacancy.
     */
    private void checkBeforeApply(final String idLowongan){

        // Unlike applyVacancy, this dialog cannot be cancelled by the user, so it stays until the
        // response or failure callback dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(context, "",
                "Loading ...", true, false);

        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        // The vacancy id appears twice in the path, once as id and once as vacancy_id.
        this.url = AppConstants.apiBaseUrl+"vacancy/api/beforeapply/id/" + idLowongan + "/city_id/"+ CompanyVacancyFragment.city+"/province_id/"+CompanyVacancyFragment.province+"/vacancy_id/"+idLowongan+"/apply_with/3";

        apiService = RetrofitFactory.createTimeoutRetrofit().create(TalentApi.class);

        Map<String, String> params = new Hashtable<String, String>();
        params.put("token", AppConstants.sessionCookie);

        call = apiService.postFormFields( url,params);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.i("Respon", response.body().toString());
                        try {
                            JSONObject json = new JSONObject(response.body().toString());
                            // The "questions" array must be present; without it getJSONArray
                            // throws and the catch shows the JSON error toast.
                            JSONArray datArray = json. getJSONArray("questions");
                            // An empty questions array lets msg_type decide; a non-empty one
                            // always blocks in-app applying and shows a fixed warning instead.
                            if(datArray.length()==0){
                                msgType = json.getString("msg_type");
                                // The message is only read when it will be shown, so a reply with
                                // msg_type "7" need not carry a "message" key.
                                if (!msgType.equals("7")) {
                                    message = json.getString("message");
                                }

                                if (msgType.equals("7")){
                                    // applyVacancy opens its own progress dialog; this one is
                                    // dismissed right after onResponse finishes.
                                    applyVacancy(idLowongan);
                                }else {
                                    Log.i("Respon", message);
                                    showWarning(message);
                                }
                            }else{
                                message="Apply Lowongan ini hanya bisa di lakukan melalui website jobportal.example";
                                showWarning(message);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Error Load JSON", Toast.LENGTH_SHORT).show();
                            statusMessage = "Error Json";
                            Log.i("Respon", statusMessage);
                        }
                    } else {
                        statusMessage = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(context, statusMessage, Toast.LENGTH_SHORT).show();
                        Log.i("Respon Error", "atas_"+response.errorBody());
                    }

                } else {

                    statusMessage = ErrorMessages.errorMessage(response.code());
                    // Only a 500 reply is parsed for msg_type and message; every other error
                    // status just shows the mapped status text.
                    if (response.code() == 500) {
                        try {
                            // The error body is read as a string here, which can throw
                            // IOException, handled separately below.
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            msgType = jObjError.getString("msg_type");
                            if (!msgType.equals("7")) {
                                message = jObjError.getString("message");
                            }

                            showWarning(message);
                            Log.i("Respon", "ini pesan error ");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            statusMessage = "Error Load Json";
                            Toast.makeText(context, statusMessage, Toast.LENGTH_SHORT).show();
                            Log.i("Respon", statusMessage);
                        } catch (IOException e) {
                            e.printStackTrace();
                            statusMessage = "Error Load Json2";
                            Toast.makeText(context, statusMessage, Toast.LENGTH_SHORT).show();
                            Log.i("Respon", statusMessage);
                        }
                    } else {
                        Toast.makeText(context, statusMessage, Toast.LENGTH_SHORT).show();
                    }
                    Log.i("Respon Error", "bawah_"+response.errorBody().toString());
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                statusMessage = "Time out, check your connection";
                progressDialog.dismiss();
                Toast.makeText(context, statusMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon", statusMessage);
            }
        });
    }

    /**
     * Fills the province spinner from the database helper and selects the province already stored
     * in CompanyVacancyFragment.province.
     */
    private void setupProvinceSpinner() {
        final ArrayList<JobDatabaseHelper.ProvinceRow> provinces =
                CompanyVacancyFragment.dbHelper.getProvinces();
        // items and ids are parallel lists, so a spinner position maps straight to a province id.
        List<String> items = new ArrayList<>(), ids = new ArrayList<>();
        int idx = 0;
        for (int i = 0; i < provinces.size(); i++) {
            items.add(provinces.get(i).name);
            ids.add(provinces.get(i).id);
            // If the stored province is not found idx stays 0, selecting the first entry; with
            // duplicate ids the last match wins.
            if (CompanyVacancyFragment.province.equals(provinces.get(i).id)) {
                idx = i;
            }
        }

        Log.i("cek data provinsi","berapa "+provinces.size());
        // Province names go into cityAdapter, shown on districtSpinner; the names are kept as they
        // stand in the fragment.
        CompanyVacancyFragment.cityAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, items);
        CompanyVacancyFragment.districtSpinner.setAdapter(CompanyVacancyFragment.cityAdapter);
        CompanyVacancyFragment.cityAdapter.setDropDownViewResource(R.layout.spinner_item);
        CompanyVacancyFragment.districtSpinner.setSelection(idx);
        int pilih = CompanyVacancyFragment.districtSpinner.getSelectedItemPosition();

        CompanyVacancyFragment.districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                String kota = CompanyVacancyFragment.cityAdapter.getItem(position).toString();
                // Storing the id and then rebuilding the city spinner keeps the city list in step
                // with the province just chosen.
                CompanyVacancyFragment.province = ids.get(position);

                setupCitySpinner(CompanyVacancyFragment.province);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                // "0" is the value the dialog's OK button rejects as no province chosen.
                CompanyVacancyFragment.province = "0";
            }
        });

    }

    /**
     * Rebuilds the city spinner for one province id, preselecting the city already stored in
     * CompanyVacancyFragment.city.
     */
    private void setupCitySpinner(String provinsi) {

        // The province id must be numeric, since parseInt throws NumberFormatException otherwise.
        int prov = Integer.parseInt(provinsi);

        // A province of 0 or below disables the city spinner and leaves its current adapter
        // untouched.
        if (prov>0){
            CompanyVacancyFragment.citySpinner.setEnabled(true);
            final ArrayList<JobDatabaseHelper.RegencyRow> cities = CompanyVacancyFragment.dbHelper.getRegencies(provinsi);
            List<String> items = new ArrayList<>(), ids = new ArrayList<>();
            int idx = 0;
            for (int j = 0; j < cities.size(); j++) {
                items.add(cities.get(j).name);
                ids.add(cities.get(j).id);
                // Same lookup rule as for provinces: no match keeps position 0, and duplicates
                // resolve to the last one.
                if (CompanyVacancyFragment.city.equals(cities.get(j).id)) {
                    idx = j;
                }
            }
            CompanyVacancyFragment.districtAdapter = new ArrayAdapter<>(context,android.R.layout.simple_spinner_item, items);
            CompanyVacancyFragment.districtAdapter.setDropDownViewResource(R.layout.spinner_item);
            CompanyVacancyFragment.citySpinner.setAdapter(CompanyVacancyFragment.districtAdapter);
            CompanyVacancyFragment.citySpinner.setSelection(idx);
            int pilih = CompanyVacancyFragment.citySpinner.getSelectedItemPosition();

            CompanyVacancyFragment.citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                    String kota = CompanyVacancyFragment.districtAdapter.getItem(position).toString();
                    // ids is captured from this call, so the listener always maps positions
                    // against the city list it was built with.
                    CompanyVacancyFragment.city = ids.get(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                    CompanyVacancyFragment.city = "0";
                }
            });
        }else {
            CompanyVacancyFragment.citySpinner.setEnabled(false);
        }
    }
    /**
     * Records the row index in the shared filterIndex so applyVacancy's success handler updates
     * the right row later.
     */
    private void applyAtPosition(final int position){
        CompanyVacancyFragment.filterIndex = position;
        // Only a defaultPage of 1 starts the pre-check; any other value just shows the login
        // prompt toast.
        if (AppConstants.defaultPage == 1) {
            checkBeforeApply(vacancies.get(position).id);
        } else {
            Toast.makeText(context, "Silahkan 'Login' terlebih dahulu untuk melawar lowongan", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Both buttons only close the dialog; OK also shows a toast asking the user to log in, and
     * nothing else is started.
     */
    private void showLoginDialog() {
        final Dialog dialog = new Dialog(context,R.style.Theme_D1dialog);
        dialog.setContentView(R.layout.dialog_konfirmasi_login);
        RelativeLayout rlOk = (RelativeLayout) dialog.findViewById(R.id.rl_ok);
        RelativeLayout rlCancel = (RelativeLayout) dialog.findViewById(R.id.rl_cancel);
        rlOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                Toast.makeText(context, "Silakan Login terlebih dahulu ", Toast.LENGTH_LONG).show();
            }
        });
        rlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * The owner must call this after appending a page of data, or the scroll listener will never
     * request another page.
     */
    public void resetLoading(){
        loading = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Goes straight to applying when the domicile flag is "1"; otherwise the user must pick a
     * province and city in a dialog first.
     */
    public void checkDomicile(final int position){

        if(CompanyVacancyFragment.domicileUpdate.equals("1")){
            applyAtPosition(position);
        }else{
            final Dialog dialog = new Dialog(context,R.style.Theme_D1dialog);
            dialog.setContentView(R.layout.dialog_domisili);
            RelativeLayout rlOk = (RelativeLayout) dialog.findViewById(R.id.rl_ok);
            RelativeLayout rlCancel = (RelativeLayout) dialog.findViewById(R.id.rl_cancel);

            // The spinners are stored in static fields before setupProvinceSpinner runs, because
            // that method and setupCitySpinner work only through those fields.
            CompanyVacancyFragment.districtSpinner = (Spinner) dialog.findViewById(R.id.sp_provinsi);
            CompanyVacancyFragment.citySpinner = (Spinner) dialog.findViewById(R.id.sp_city);

            rlOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Province is checked before city, so with both unset the user is first asked
                    // for a province.
                    if(CompanyVacancyFragment.province.equals("0")){
                        Toast.makeText(context, "Silahkan Pilih Provinsi Domisili", Toast.LENGTH_LONG).show();
                    }else if(CompanyVacancyFragment.city.equals("0")){
                        Toast.makeText(context, "Silahkan Pilih Kota Domisili", Toast.LENGTH_LONG).show();
                    }else{
                        dialog.cancel();
                        applyAtPosition(position);
                    }
                }
            });
            rlCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                }
            });

            // Called after the spinners are bound and before show, so the dialog opens with its
            // lists already filled.
            setupProvinceSpinner();

            dialog.show();
        }

    }
    public void showWarning(String message){
        // Building the ErrorDialog with the message, title and context is all this does; nothing
        // else is returned or kept.
        new ErrorDialog(message,"Peringatan",context);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so no rows are requested.
        return vacancies == null ? 0 : vacancies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks the null placeholder used for the progress row; any real Vacancy is type 0,
        // matching onCreateViewHolder.
        return vacancies.get(position) == null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VacancyHolder) {
            this.holder = (VacancyHolder) holder;
            this.holder.name.setText(vacancies.get(position).positionName);
            this.holder.degree.setText(vacancies.get(position).degree);
            this.holder.major.setText(vacancies.get(position).major);
            this.holder.position.setText(vacancies.get(position).category);

            // Only the exact string "0" counts as not applied; any other value shows the applied
            // label and background.
            if (vacancies.get(position).applied.equals("0")) {
                this.holder.applyText.setText("Lamar");
                this.holder.applyLayout.setBackgroundResource(R.drawable.bg_btn_login);
            } else {
                this.holder.applyText.setText("Terlamar");
                this.holder.applyLayout.setBackgroundResource(R.drawable.bg_btn_vacancy_terlamar);
            }

            // closeRemain must be an integer string. For example "3" shows "3 hari lagi", "0"
            // shows the last-day text, and "-1" shows "Tutup" in red with the closed background.
            final int daysLeft = Integer.parseInt(vacancies.get(position).closeRemain);
            // The open colour is reset on every bind because views are recycled; otherwise a row
            // once shown as closed would keep its red text.
            this.holder.active.setTextColor(context.getResources().getColor(R.color.vacancy_open));
            if (daysLeft > 0) {
                this.holder.active.setText(vacancies.get(position).closeRemain+" hari lagi");
            } else if (daysLeft == 0) {
                this.holder.active.setText("Aktif hari terakhir");
            } else {
                this.holder.active.setText("Tutup");
                this.holder.active.setTextColor(Color.RED);
                this.holder.applyLayout.setBackgroundResource(R.drawable.bg_btn_vacancy_tutup);
            }

            // position and daysLeft are captured at bind time, so the click uses the values of
            // this bind.
            this.holder.applyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    // Disable click button to prevent multiple click
                    v.setEnabled(false);
                    // The Handler is created on the main thread during the click, so the re-enable
                    // runs there 2000 ms later.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            v.setEnabled(true);
                        }
                    }, 2000);

                    // The applied and closed branches re-enable the button at once, since no
                    // dialog or request follows them.
                    if(vacancies.get(position).applied.equals("1")){
                        v.setEnabled(true);
                        Toast.makeText(context, "Anda telah melamar posisi ini.", Toast.LENGTH_LONG).show();
                    }else if(daysLeft>=0){
                        // A defaultPage of 0 shows the login dialog; any other value goes on to
                        // checkDomicile, and applyAtPosition later proceeds only for 1.
                        if(AppConstants.defaultPage == 0){
                            showLoginDialog();
                        }else{
                            checkDomicile(position);
                        }
                    }else{
                        v.setEnabled(true);
                        Toast.makeText(context, "Maaf, lowongan ini telah tertutup.", Toast.LENGTH_LONG).show();
                    }
                }
            });


            this.holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Context context = view.getContext();
                    // The detail screen gets the whole list through a static field plus the
                    // clicked id and position as extras, so it can find the same row.
                    VacancyDetailRevActivity.vacancyList = vacancies;
                    context.startActivity(new Intent(context,
                            VacancyDetailRevActivity.class)
                            .putExtra("id", vacancies.get(position).id)
                            .putExtra("from", "vacancy")
                            .putExtra("position", position));
                }
            });
        } else if (holder instanceof LoadMoreHolder) {
            LoadMoreHolder loadMoreHolder = (LoadMoreHolder) holder;
            loadMoreHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only produces 0 or 1, so the final null return is not reached by this
        // adapter's own types.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vacancy_by_company, parent, false);
            return new VacancyHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more, parent, false);
            return new LoadMoreHolder(view);
        }
        return null;
    }


    /**
     * Caches the row's views once at creation so binding does not repeat findViewById for every
     * bind.
     */
    public static class VacancyHolder extends RecyclerView.ViewHolder {
        TextView name, degree, major, position, active, applyText;
        RelativeLayout applyLayout;
        public final View itemView;

        public VacancyHolder(View itemView) {
            super(itemView);
            this.name = itemView.findViewById(R.id.tvName);
            this.degree = itemView.findViewById(R.id.tvDegree);
            this.major = itemView.findViewById(R.id.tvMajor);
            this.position = itemView.findViewById(R.id.tvPosition);
            this.active = itemView.findViewById(R.id.tvActive);
            this.applyLayout = itemView.findViewById(R.id.rlApply);
            this.applyText = itemView.findViewById(R.id.tv_apply);
            this.itemView = itemView;
        }
    }

    /**
     * Holds only the progress bar of the placeholder row, which binding sets to indeterminate.
     */
    public class LoadMoreHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadMoreHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progres_small);
        }
    }
}
