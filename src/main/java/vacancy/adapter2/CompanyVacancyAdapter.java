/*
 * Shows a company's vacancies in a RecyclerView, with a spinning progress row for each null entry,
 * and runs the apply flow from each row's button. A tap goes through the login and domicile checks
 * (onApplyClick, plus a province/city dialog filled from the local database), then applyAt, which
 * stores the row index in CompanyRevActivity.selectedPosition and calls checkBeforeApply. Only
 * when the server answers with no questions and msg_type "7" does applyVacancy post the
 * application and mark that row applied. Both requests read the province and city ids from static
 * CompanyRevActivity fields. The scroll listener asks the load-more listener for another page,
 * then waits until resetLoading is called.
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
import swv.ecc.ugm2.vacancy.CompanyRevActivity;
import swv.ecc.ugm2.vacancy.VacancyDetailRevActivity;

public class CompanyVacancyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Scratch strings shared by both request callbacks: applyUrl is the last endpoint built (also
     * logged), message is the server text passed to showWarning, msgType is the last msg_type
     * read, and errorMessage is the last toast text.
     */
    String applyUrl = "", errorMessage = "", msgType = "", message = "";

    /**
     * Overwritten by each request, so only the latest call is held.
     */
    Call<JsonObject> call;
    TalentApi vacancyService;
    Context context;
    /**
     * Set once the scroll listener has asked for more rows; it blocks further requests until
     * resetLoading clears it.
     */
    private boolean loading;
    private OnLoadMoreListener loadMoreListener;
    /**
     * How close, in rows, the last visible row may come to the end before another page is
     * requested.
     */
    private int visibleThreshold = 5;
    private int firstVisible;
    private int lastVisible;
    ArrayList<Vacancy> vacancies;

    /**
     * Keeps a reference to the caller's list rather than a copy. The RecyclerView must already
     * have a LinearLayoutManager, or the cast below throws or leaves a null manager for the
     * listener.
     */
    public CompanyVacancyAdapter(Context c, ArrayList<Vacancy> x, RecyclerView recyclerView) {
        context = c;
        vacancies = x;

        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // firstVisible receives the total item count here, and lastVisible receives the
                // index of the last row on screen.
                firstVisible = linearLayoutManager.getItemCount();
                lastVisible = linearLayoutManager.findLastVisibleItemPosition();
                if (!loading) {
                    // Fires when the total is within visibleThreshold of the last visible index.
                    // With 20 items and last visible 15, 20 <= 15 + 5 holds and a page is
                    // requested; with last visible 14 it does not.
                    if (firstVisible <= lastVisible + visibleThreshold) {
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is registered, so scrolling requests nothing
                        // more until resetLoading is called.
                        loading = true;
                    }
                }
            }
        });

    }

    /**
     * Posts the actual application for the vacancy id; its only caller is checkBeforeApply, after
     * msg_type "7". On an "OK" answer it marks the row at CompanyRevActivity.selectedPosition as
     * applied, so applyAt must have set that index first.
     */
    private void applyVacancy(final String id) {
        // Indeterminate and cancelable: back dismisses it, and the request keeps running because
        // the cancel listener does nothing.
        final ProgressDialog progress = ProgressDialog.show(context, "", "Loading ...", true, true);


        progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        // Province and city come from the shared CompanyRevActivity fields, set earlier or by the
        // domicile dialog; apply_with is fixed at 3.
        applyUrl = AppConstants.apiBaseUrl + "vacancy/api/apply/city_id/" + CompanyRevActivity.cityId + "/province_id/" + CompanyRevActivity.provinceId + "/vacancy_id/" + id + "/apply_with/3";

        vacancyService = RetrofitFactory.createTimeoutRetrofit().create(TalentApi.class);

        // The session token is sent as a form field, not in the URL.
        Map<String, String> param = new Hashtable<>();
        param.put("token", AppConstants.sessionCookie);

        call = vacancyService.postFormFields(applyUrl, param);
        // Callbacks run later, and every path below dismisses the progress dialog.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        Log.i("Respon Data Apply", applyUrl + " X-X " + response.body().toString());

                        try {
                            JSONObject res = new JSONObject(response.body().toString());

                            // success must be exactly the string "OK"; any other value shows the
                            // server's message as a warning. A missing success or message key
                            // throws JSONException and ends in the catch.
                            if (res.getString("success").equals("OK")) {
                                vacancies.get(CompanyRevActivity.selectedPosition).applied = "1";
                                // Rebinds every row so the applied one shows "Terlamar" with its
                                // applied background.
                                notifyDataSetChanged();
                                Toast.makeText(context, "Sukses melamar lowongan ini.", Toast.LENGTH_LONG).show();
                            } else {
                                message = res.getString("message");
                                showWarning(CompanyVacancyAdapter.this.message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Error Load JSON", Toast.LENGTH_SHORT).show();
                            errorMessage = "Error Json";
                            Log.i("Respon", "Error Json");
                        }
                    } else {
                        // A successful status with an empty body is reported like an HTTP error,
                        // using the response code.
                        errorMessage = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                        Log.i("Respon Error", "" + response.errorBody());
                    }
                } else {
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                    Log.i("Respon Error - ", applyUrl + "-" + response.errorBody().toString());
                }
                progress.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progress.dismiss();
                errorMessage = "Time out, check your connection";
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon", errorMessage);
            }
        });
    }

    /**
     * First step of applying: asks the server whether this vacancy can be applied to from the app.
     * An empty questions array with msg_type "7" goes on to applyVacancy, and an empty array with
     * any other msg_type shows the server message. A non-empty array makes the user apply through
     * the website, and no application is posted.
     */
    private void checkBeforeApply(final String id) {
        // Not cancelable, unlike the dialog in applyVacancy, so it stays until a callback
        // dismisses it.
        final ProgressDialog progress = ProgressDialog.show(context, "", "Loading ...", true, false);


        progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        // The vacancy id appears twice in the path, as id and as vacancy_id.
        applyUrl = AppConstants.apiBaseUrl + "vacancy/api/beforeapply/id/" + id + "/city_id/" + CompanyRevActivity.cityId + "/province_id/" + CompanyRevActivity.provinceId + "/vacancy_id/" + id + "/apply_with/3";

        vacancyService = RetrofitFactory.createTimeoutRetrofit().create(TalentApi.class);

        Map<String, String> param = new Hashtable<>();
        param.put("token", AppConstants.sessionCookie);

        call = vacancyService.postFormFields(applyUrl, param);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.i("Respon", response.body().toString());
                        try {
                            JSONObject res = new JSONObject(response.body().toString());

                            // A response with no questions array throws JSONException and is
                            // handled by the catch as a JSON error.
                            JSONArray qArray = res.getJSONArray("questions");
                            if (qArray.length() == 0) {
                                msgType = res.getString("msg_type");

                                // message is read only for codes other than "7"; on the "7" path
                                // it is not shown.
                                if (!msgType.equals("7")) {
                                    message = res.getString("message");
                                }
                                // msg_type 7 lets the vacancy be applied to directly
                                if (msgType.equals("7")) {
                                    applyVacancy(id);
                                } else {
                                    Log.i("Respon", message);
                                    showWarning(CompanyVacancyAdapter.this.message);
                                }
                            } else {
                                // Any screening question sends the user to the website; the app
                                // does not apply in this case.
                                message = "Apply Lowongan ini hanya bisa di lakukan melalui website jobportal.example";
                                showWarning(CompanyVacancyAdapter.this.message);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Error Load JSON", Toast.LENGTH_SHORT).show();
                            errorMessage = "Error Json";
                            Log.i("Respon", "Error Json");
                        }
                    } else {
                        errorMessage = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                        Log.i("Respon Error", "atas_" + response.errorBody());
                    }
                } else {
                    // The mapped text is toasted only for codes other than 500. A 500 carries a
                    // JSON body with msg_type and message, and that message is shown as a warning
                    // instead.
                    errorMessage = ErrorMessages.errorMessage(response.code());

                    if (response.code() == 500) {
                        try {
                            // string() consumes the error body stream and may throw IOException,
                            // caught below.
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            msgType = jObjError.getString("msg_type");

                            if (!msgType.equals("7")) {
                                message = jObjError.getString("message");
                            }

                            showWarning(CompanyVacancyAdapter.this.message);
                            Log.i("Respon", "ini pesan error ");

                        } catch (JSONException e) {
                            e.printStackTrace();
                            errorMessage = "Error Load Json";
                            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                            Log.i("Respon", errorMessage);
                        } catch (IOException e) {
                            e.printStackTrace();
                            errorMessage = "Error Load Json2";
                            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                            Log.i("Respon", errorMessage);
                        }
                    } else {
                        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                    }


                    Log.i("Respon Error", "bawah_" + response.errorBody().toString());
                }
                progress.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progress.dismiss();
                errorMessage = "Time out, check your connection";
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon", errorMessage);
            }
        });
    }

    /**
     * Must be called after each requested page has arrived, or the scroll listener never asks for
     * another.
     */
    public void resetLoading() {
        this.loading = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.loadMoreListener = onLoadMoreListener;
    }


    /**
     * Caches the row views of item_vacancy_by_company so binding does no view lookups.
     */
    public static class VacancyHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView degreeView;
        TextView majorView;
        TextView positionView;
        TextView activeView;
        RelativeLayout applyLayout;
        TextView applyView;
        public final View itemView;

        public VacancyHolder(View v) {
            super(v);
            this.nameView = (TextView) v.findViewById(R.id.tvName);
            this.degreeView = (TextView) v.findViewById(R.id.tvDegree);
            this.majorView = (TextView) v.findViewById(R.id.tvMajor);
            this.positionView = (TextView) v.findViewById(R.id.tvPosition);
            this.activeView = (TextView) v.findViewById(R.id.tvActive);
            this.applyLayout = (RelativeLayout) v.findViewById(R.id.rlApply);
            this.applyView = (TextView) v.findViewById(R.id.tv_apply);
            this.itemView = v;
        }
    }

    /**
     * Holder most recently bound; the click listeners use the per-row copy made in
     * onBindViewHolder instead.
     */
    VacancyHolder currentHolder;

    public class VacancyLoadMoreHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public VacancyLoadMoreHolder(View itemView) {
            super(itemView);
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.progres_small);
        }
    }

    /**
     * Fills the domicile dialog's province spinner from the local database and preselects the
     * saved provinceId, or the first entry when none matches. The spinner and adapter are static
     * CompanyRevActivity fields, which onApplyClick points at the dialog's views before calling
     * this.
     */
    private void setupProvinceSpinner() {
        ArrayList<JobDatabaseHelper.ProvinceRow> provinces = CompanyRevActivity.dbHelper.getProvinces();
        final List names = new ArrayList();
        final List ids = new ArrayList();
        int pos = 0;

        // names and ids are parallel lists, so a spinner position maps straight to an id.
        for (int i = 0; i < provinces.size(); i++) {
            names.add(provinces.get(i).name);
            ids.add(provinces.get(i).id);
            if (CompanyRevActivity.provinceId.equals(provinces.get(i).id)) {
                pos = i;
            }
        }

        Log.i("cek data provinsi", "berapa " + provinces.size());

        // Kept in a static field so the selection listener can read items by position.
        CompanyRevActivity.provinceAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, names);
        CompanyRevActivity.provinceSpinner.setAdapter(CompanyRevActivity.provinceAdapter);
        CompanyRevActivity.provinceAdapter.setDropDownViewResource(R.layout.spinner_item);
        CompanyRevActivity.provinceSpinner.setSelection(pos);
        CompanyRevActivity.provinceSpinner.getSelectedItemPosition();

        // Selecting a province, including the preselection set above, stores its id and rebuilds
        // the city spinner for it.
        CompanyRevActivity.provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                final String selectedItem = CompanyRevActivity.provinceAdapter.getItem(position).toString();
                final String selectedId = (String) ids.get(position);
                CompanyRevActivity.provinceId = selectedId;
                setupCitySpinner(selectedId);
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
                // "0" is the 'not chosen' value that the dialog's OK button rejects.
                CompanyRevActivity.provinceId = "0";
            }
        });
    }

    /**
     * Rebuilds the city spinner for the given province and preselects the saved cityId when it
     * belongs to it. The id must parse as an int, or NumberFormatException is thrown. An id of 0
     * or below only disables the city spinner, leaving its old items.
     */
    private void setupCitySpinner(String provinceId) {
        int selectedProvinceId = Integer.parseInt(provinceId);

        if (selectedProvinceId > 0) {
            CompanyRevActivity.citySpinner.setEnabled(true);

            // Only the regencies of this province are read, looked up by the string id.
            ArrayList<JobDatabaseHelper.RegencyRow> regencies = CompanyRevActivity.dbHelper.getRegencies(provinceId);
            final List names = new ArrayList();
            final List ids = new ArrayList();
            int pos = 0;

            for (int i = 0; i < regencies.size(); i++) {
                names.add(regencies.get(i).name);
                ids.add(regencies.get(i).id);
                if (CompanyRevActivity.cityId.equals(regencies.get(i).id)) {
                    pos = i;
                }
            }

            CompanyRevActivity.cityAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, names);
            CompanyRevActivity.cityAdapter.setDropDownViewResource(R.layout.spinner_item);
            CompanyRevActivity.citySpinner.setAdapter(CompanyRevActivity.cityAdapter);
            CompanyRevActivity.citySpinner.setSelection(pos);
            CompanyRevActivity.citySpinner.getSelectedItemPosition();

            CompanyRevActivity.citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                    final String selectedItem = CompanyRevActivity.cityAdapter.getItem(position).toString();
                    final String selectedId = (String) ids.get(position);
                    CompanyRevActivity.cityId = selectedId;
                }

                public void onNothingSelected(AdapterView<?> adapterView) {
                    CompanyRevActivity.cityId = "0";
                }
            });
        } else {
            CompanyRevActivity.citySpinner.setEnabled(false);
        }
    }

    /**
     * Records the position for applyVacancy's success handler, then starts the check only when
     * defaultPage is 1; any other value just shows a login hint.
     */
    private void applyAt(int position) {
        CompanyRevActivity.selectedPosition = position;
        if (AppConstants.defaultPage == 1) {
            checkBeforeApply(vacancies.get(position).id);
        } else {
            Toast.makeText(context, "Silahkan 'Login' terlebih dahulu untuk melawar lowongan", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Confirms that login is needed. Both buttons close the dialog, OK also shows a toast, and
     * neither opens another screen here.
     */
    private void showLoginDialog() {
        final Dialog dialog = new Dialog(context, R.style.Theme_D1dialog);
        dialog.setContentView(R.layout.dialog_konfirmasi_login);
        RelativeLayout rl_ok = (RelativeLayout) dialog.findViewById(R.id.rl_ok);
        RelativeLayout rl_cancel = (RelativeLayout) dialog.findViewById(R.id.rl_cancel);
        rl_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.cancel();
                Toast.makeText(context, "Silakan Login terlebih dahulu ", Toast.LENGTH_LONG).show();
            }
        });
        rl_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Applies at once when hasDomicile is "1". Otherwise a dialog asks for province and city
     * first; its spinners replace the static CompanyRevActivity references before
     * setupProvinceSpinner fills them.
     */
    public void onApplyClick(final int position) {
        if (CompanyRevActivity.hasDomicile.equals("1")) {
            applyAt(position);
        } else {

            final Dialog dialog = new Dialog(context, R.style.Theme_D1dialog);
            dialog.setContentView(R.layout.dialog_domisili);
            RelativeLayout rl_ok = (RelativeLayout) dialog.findViewById(R.id.rl_ok);
            RelativeLayout rl_cancel = (RelativeLayout) dialog.findViewById(R.id.rl_cancel);

            CompanyRevActivity.provinceSpinner = (Spinner) dialog.findViewById(R.id.sp_provinsi);
            CompanyRevActivity.citySpinner = (Spinner) dialog.findViewById(R.id.sp_city);

            rl_ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Both ids must differ from "0", the value stored when nothing is chosen, and
                    // the dialog stays open until they do.
                    if (CompanyRevActivity.provinceId.equals("0")) {
                        Toast.makeText(context, "Silahkan Pilih Provinsi Domisili", Toast.LENGTH_LONG).show();
                    } else if (CompanyRevActivity.cityId.equals("0")) {
                        Toast.makeText(context, "Silahkan Pilih Kota Domisili", Toast.LENGTH_LONG).show();
                    } else {
                        dialog.cancel();

                        applyAt(position);
                    }
                }
            });
            rl_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.cancel();
                }
            });

            setupProvinceSpinner();
            dialog.show();
        }
    }

    /**
     * Builds an ErrorDialog with the text and the fixed title Peringatan; the object is not used
     * after construction here.
     */
    public void showWarning(String pesan) {
        ErrorDialog errorDialog = new ErrorDialog(pesan, "Peringatan", context);
    }


    @Override
    public int getItemCount() {
        return vacancies == null ? 0 : vacancies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the load-more row (type 1); every non-null vacancy is type 0.
        return vacancies.get(position) == null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VacancyHolder) {
            currentHolder = (VacancyHolder) holder;
            // the click listeners below work on this row's holder
            final VacancyHolder boundHolder = currentHolder;

            currentHolder.nameView.setText(vacancies.get(position).positionName);
            currentHolder.degreeView.setText(vacancies.get(position).degree);
            currentHolder.majorView.setText(vacancies.get(position).major);
            currentHolder.positionView.setText(vacancies.get(position).category);

            // applied "0" means not yet applied; any other value counts as applied.
            if (vacancies.get(position).applied.equals("0")) {
                currentHolder.applyView.setText("Lamar");
                currentHolder.applyLayout.setBackgroundResource(R.drawable.bg_btn_login);
            } else {
                currentHolder.applyView.setText("Terlamar");
                currentHolder.applyLayout.setBackgroundResource(R.drawable.bg_btn_vacancy_terlamar);
            }

            // closeRemain must be an integer string, or parseInt throws during binding. For
            // example "3" shows "3 hari lagi", "0" shows "Aktif hari terakhir", and "-1" shows
            // "Tutup" in red with the closed background.
            final int stillActive = Integer.parseInt(vacancies.get(position).closeRemain);
            // The colour is reset on every bind because rows are recycled, so a row once shown as
            // closed does not stay red.
            currentHolder.activeView.setTextColor(context.getResources().getColor(R.color.vacancy_open));
            if (stillActive > 0) {
                currentHolder.activeView.setText(vacancies.get(position).closeRemain + " hari lagi");
            }else if (stillActive == 0){
                currentHolder.activeView.setText("Aktif hari terakhir");
            }else{
                currentHolder.activeView.setText("Tutup");
                currentHolder.activeView.setTextColor(Color.RED);
                currentHolder.applyLayout.setBackgroundResource(R.drawable.bg_btn_vacancy_tutup);
            }

            currentHolder.applyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disables the button for 2000 ms to absorb repeated taps while a dialog or
                    // request starts; branches that finish at once re-enable it straight away.
                    boundHolder.applyLayout.setEnabled(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            boundHolder.applyLayout.setEnabled(true);
                        }
                    }, 2000);

                    if (vacancies.get(position).applied.equals("1")) {
                        boundHolder.applyLayout.setEnabled(true);
                        Toast.makeText(context, "Anda telah melamar posisi ini.", Toast.LENGTH_LONG).show();
                    }else{
                        // Applying needs stillActive of 0 or more: 0 is the last active day
                        // ("Aktif hari terakhir").
                        if (stillActive >= 0) {
                            // defaultPage 0 shows the login dialog; other values go on to the
                            // domicile check, and applyAt then proceeds only for 1.
                            if (AppConstants.defaultPage == 0) {
                                showLoginDialog();
                            } else {
                                onApplyClick(position);
                            }
                        } else {
                            boundHolder.applyLayout.setEnabled(true);
                            Toast.makeText(context, "Maaf, lowongan ini telah tertutup.", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });

            // A tap elsewhere on the row opens the detail screen for this position.
            currentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Context context = view.getContext();

                    // The detail screen gets the list through this static field; the intent
                    // carries only the id, the origin tag and the position.
                    VacancyDetailRevActivity.vacancyList = vacancies;

                    context.startActivity(new Intent(context, VacancyDetailRevActivity.class)
                            .putExtra("id", vacancies.get(position).id)
                            .putExtra("from", "vacancy")
                            .putExtra("position", position));
                }
            });

        } else if (holder instanceof VacancyLoadMoreHolder) {
            ((VacancyLoadMoreHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types match getItemViewType: 0 for a vacancy row, 1 for the progress row.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vacancy_by_company, parent, false);
            return new VacancyHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more, parent, false);
            return new VacancyLoadMoreHolder(view);
        }

        return null;
    }
}
