/*
 * Shows one job vacancy loaded from the server and lets the user apply to it. onCreate binds the
 * views and calls showProgress, which starts fetchDetail. Its callback copies the JSON into string
 * fields and then calls bindDetail, or calls showError, whose tap listener restarts the load.
 * bindDetail fills the views and installs the apply-button listener. That listener goes through
 * showDomisiliDialog (province and city spinners filled from JobDatabaseHelper) or
 * showLoginDialog, then applyIfLoggedIn, checkBeforeApply and finally applyVacancy. These steps
 * share state through mutable fields such as provinceId, cityId, closeInfo and appliedStatus: the
 * fetch and the spinners write them, and the later request URLs and button checks read them.
 */
package swv.ecc.ugm2.vacancy;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import model.Vacancy;

import app.util.AppConstants;
import app.util.ErrorDialog;
import app.util.ErrorMessages;
import app.util.JobDatabaseHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import swv.ecc.ugm2.LogOutActivity;
import swv.ecc.ugm2.R;

import app.test.CompanyVacancyFragment;

import career.request.RetrofitFactory;
import career.request.TalentApi;

public class VacancyDetailRevActivity extends AppCompatActivity {
    /**
     * Static list shared with the screen that opened this one. After a successful apply,
     * applyVacancy writes to the entry at position, so the list must hold at least position + 1
     * items by then, or ArrayList.get throws IndexOutOfBoundsException.
     */
    public static ArrayList<Vacancy> vacancyList = new ArrayList<>();
    /**
     * Taken from the "id" intent extra and placed in the path of all three request URLs (detail,
     * beforeapply and apply).
     */
    String vacancyId = "";
    RelativeLayout cardLayout, connectionLayout, progressLayout, emptyLayout;
    TextView  errorText, noText;
    LinearLayout univLayout, ipkLayout, ageLayout, jobDescLayout,
            salaryLayout, experienceLayout, neededLayout, descLayout;
    TextView nameText, validText, applicantsText, minGradeText, majorText, positionText,
            levelText, stateText, typeText, generalText, requirementsText, jobDescText, univText,
            ipkText, maxAgeText, placeText, neededText, expText, salaryText, descText;
    WebView requirementsWeb;
    WebView generalWeb;
    WebView jobDescWeb;
    Bundle savedState;
    TalentApi apiService;
    /**
     * Holds only the most recent request; fetchDetail, checkBeforeApply and applyVacancy each
     * overwrite it with a new call.
     */
    Call<JsonObject> call;
    /**
     * Index into vacancyList taken from the "position" extra; Bundle.getInt yields 0 when that
     * extra is absent.
     */
    int position = 0;
    String requestUrl = "";
    /**
     * Set by every callback before showError or a toast. showError also compares it to the
     * re-login text to choose between logging out and retrying.
     */
    String errorMessage = "";
    String mimeType = "text/html";
    String encoding = "utf-8";
    /**
     * Holds msg_type from the beforeapply response; only "7" lets checkBeforeApply go on to
     * applyVacancy, and any other value shows message in an ErrorDialog.
     */
    String msgType = "";
    String message = "";
    String positionName = "";
    /**
     * Becomes "Aktif hari terakhir" or "N hari lagi" in fetchDetail; bindDetail may change it to
     * "Tutup", which the button state and click listener test for.
     */
    String closeInfo = "";
    String totalApply = "";
    String degree = "";
    String majorName = "";
    String jobFunction = "";
    String requirements = "";
    String lastUpdate;
    String url;
    String companyName;
    String industry;
    String level = "";
    String jobType = "";
    String type = "";
    String generalNotes = "";
    String univercity = "";
    String ipk = "";
    String maxAge = "";
    String responsibility = "";
    String placement = "";
    String description = "";
    String manNeeded = "";
    String salary = "";
    String experience = "";
    /**
     * "0" means not yet applied; bindDetail treats any other value as applied, and a successful
     * applyVacancy sets it to "1" so a second tap only shows a toast.
     */
    String appliedStatus = "";
    JobDatabaseHelper dbHelper;
    /**
     * "0" means no region chosen. The server's province_id and city_id overwrite these, the
     * domicile spinners update them, and both are placed in the beforeapply and apply URLs.
     */
    String provinceId = "0", cityId = "0";
    Spinner provinceSpinner, citySpinner;
    ArrayAdapter<String> cityAdapter = null;
    ArrayAdapter<String> provinceAdapter = null;
    /**
     * "1" (as sent by the server in is_domisili_update) skips the domicile dialog and goes
     * straight to applyIfLoggedIn.
     */
    String domisiliUpdated = "0";
    RelativeLayout applyLayout, applyContentLayout;
    TextView applyText;
    String logoUrl = "";
    /**
     * The toolbar's Up arrow is also sent here by onOptionsItemSelected, so both ways back end in
     * finish().
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Kept in a field before super.onCreate runs; nothing else in this class reads it.
        savedState = savedInstanceState;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.vacancy_detail_rev_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Detail Lowongan");
        setSupportActionBar(toolbar);
        // Requires the starting intent to carry extras; if getExtras() returns null, this line
        // throws NullPointerException before any view is shown.
        vacancyId = getIntent().getExtras().getString("id");
        position = getIntent().getExtras().getInt("position");

        // Must come after setSupportActionBar on the toolbar; before that, getSupportActionBar()
        // has no toolbar-backed action bar to return.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        cardLayout = (RelativeLayout) findViewById(R.id.rl_card);
        connectionLayout = (RelativeLayout) findViewById(R.id.rl_connection);
        progressLayout = (RelativeLayout) findViewById(R.id.rl_progres_bar);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty);
        errorText = (TextView) findViewById(R.id.tv_error);
        noText = (TextView) findViewById(R.id.tv_no);
        univLayout = (LinearLayout) findViewById(R.id.linUniv);
        ipkLayout = (LinearLayout) findViewById(R.id.linIPK);
        ageLayout = (LinearLayout) findViewById(R.id.linAgeMax);
        LinearLayout placeLayout = (LinearLayout) findViewById(R.id.linPlace);
        jobDescLayout = (LinearLayout) findViewById(R.id.linJobDesk);
        experienceLayout = (LinearLayout) findViewById(R.id.linExperience);
        neededLayout = (LinearLayout) findViewById(R.id.linNeeded);
        salaryLayout = (LinearLayout) findViewById(R.id.linSalary);
        descLayout = (LinearLayout) findViewById(R.id.linDesc);

        nameText = (TextView) findViewById(R.id.tv_name_vacancy);
        validText = (TextView) findViewById(R.id.tv_valid);
        applicantsText = (TextView) findViewById(R.id.tv_total_pelamar);
        minGradeText = (TextView) findViewById(R.id.tv_min_grade);
        majorText = (TextView) findViewById(R.id.tv_major);
        positionText = (TextView) findViewById(R.id.tv_position);
        levelText = (TextView) findViewById(R.id.tv_level);
        stateText = (TextView) findViewById(R.id.tv_state_job);
        typeText = (TextView) findViewById(R.id.tv_type);
        univText = (TextView) findViewById(R.id.tv_univ);
        ipkText = (TextView) findViewById(R.id.tv_ipk);
        maxAgeText = (TextView) findViewById(R.id.tv_max_age);
        placeText = (TextView) findViewById(R.id.tv_place);
        neededText = (TextView) findViewById(R.id.tv_needed);
        expText = (TextView) findViewById(R.id.tv_exp);
        salaryText = (TextView) findViewById(R.id.tv_salary);
        descText = (TextView) findViewById(R.id.tv_desc);
        requirementsWeb = (WebView) findViewById(R.id.webviewsyarat);
        generalWeb = (WebView) findViewById(R.id.webViewGeneral);
        jobDescWeb = (WebView) findViewById(R.id.webviewjobdesc);

        generalText = (TextView) findViewById(R.id.tvGeneral);
        requirementsText = (TextView) findViewById(R.id.tvSyarat);
        jobDescText = (TextView) findViewById(R.id.tvJobDesc);

        // Hides the scrollbars on the three WebViews that render the HTML sections.
        requirementsWeb.setHorizontalScrollBarEnabled(false);
        requirementsWeb.setVerticalScrollBarEnabled(false);

        generalWeb.setHorizontalScrollBarEnabled(false);
        generalWeb.setVerticalScrollBarEnabled(false);

        jobDescWeb.setHorizontalScrollBarEnabled(false);
        jobDescWeb.setVerticalScrollBarEnabled(false);

        RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.rl_conten_data);
        RelativeLayout title = (RelativeLayout) findViewById(R.id.rl_background_title);
        title.setVisibility(View.VISIBLE);

        // The helper's database is opened here, once per screen; the domicile dialog later reads
        // provinces and regencies through this same dbHelper.
        dbHelper = new JobDatabaseHelper(getApplicationContext());
        dbHelper.getWritableDatabase();

        applyLayout = (RelativeLayout) findViewById(R.id.rl_apply);
        applyText = (TextView) findViewById(R.id.tv_apply);
        applyContentLayout = (RelativeLayout) findViewById(R.id.rl_conten_apply);

        // The load starts straight away, so each time the activity is created it sends a new
        // detail request; nothing is restored from saved state.
        noText.setVisibility(View.GONE);
            showProgress();

    }

    /**
     * Shows only the progress panel, then starts the request. It is the first step of loading and
     * also the retry step that showError's tap listener uses.
     */
    private void showProgress(){
        cardLayout.setVisibility(View.GONE);
        connectionLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        fetchDetail();
    }
    /**
     * Loads the vacancy by id, sending the session token as the form field "token". Success fills
     * the fields and binds them; a parse error, an empty body or an error status shows the retry
     * view.
     */
    private void fetchDetail() {
        // The vacancy id goes into the path, not the form, so an id with path characters would
        // change the URL; only the token travels in the form body.
        requestUrl = AppConstants.apiBaseUrl+"vacancy/api/view/id/"+vacancyId+"/is_mobile/1";
        Log.i("Respon Vacancy Detail","url_"+requestUrl);
        apiService = RetrofitFactory.createTalentRetrofit().create(TalentApi.class);
        // Hashtable rejects null keys and values, so AppConstants.sessionCookie must be non-null
        // here or put throws NullPointerException before any request is made.
        Map<String, String> map = new Hashtable<>();
        map.put("token", AppConstants.sessionCookie);
        call = apiService.postFormFields(requestUrl, map);
        // Retrofit on Android delivers these callbacks on the main thread, which is why they can
        // set views and call bindDetail or showError directly.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.i("Data",response.body().toString());
                        try {
                            // The Gson body is turned into text and parsed again with org.json.
                            // Each getString below throws JSONException if its key is missing,
                            // which sends control to showError, so every listed key must be
                            // present in the response. Values are kept as text because bindDetail
                            // compares them with "0", "null", "-" and "".
                            JSONObject object = new JSONObject(response.body().toString());
                            // Only the requirements field is unescaped, and in this order: "&lt;"
                            // and "&gt;" first, then "&amp;". So "&amp;lt;" becomes "&lt;" and is
                            // shown as a literal "<" rather than opening a tag. Other HTML fields
                            // are used as received.
                            String requirementsRep2 = object.getString("requirements").replace("&lt;","<").replace("&gt;",">");
                            String requirementsRep1 = requirementsRep2.replace("&amp;","&").replace("&nbsp;"," ");
                            // After the entity replacements, tabs are removed and the en dash,
                            // accented e and right single quote are changed to plain ASCII forms
                            // before the text reaches the WebView.
                            String requirementsRep4 = requirementsRep1.replace("\t","");
                            String requirementsRep5 = requirementsRep4.replace("–","-").replace("é","e");
                            String requirementsRep = requirementsRep5.replace("’","'");
                            provinceId = object.getString("province_id");
                            cityId = object.getString("city_id");
                            domisiliUpdated = object.getString("is_domisili_update");
                            positionName = object.getString("position_name");
                            // For example, "0" gives "Aktif hari terakhir", "3" gives "3 hari
                            // lagi", and "-2" gives "-2 hari lagi", which bindDetail then turns
                            // into "Tutup".
                            if (object.getString("close_remain").equals("0")){
                                closeInfo = "Aktif hari terakhir";
                            }else {
                                closeInfo = object.getString("close_remain") + " hari lagi";
                            }
                            totalApply = object.getString("total_apply");
                            degree = object.getString("degree ");
                            majorName = object.getString("major");
                            jobFunction = object.getString("job_function");
                            requirements = requirementsRep;
                            appliedStatus = object.getString("applied_status");
                            lastUpdate = object.getString("last_update");
                            url = object.getString("url");
                            companyName = object.getString("company_name");
                            industry = object.getString("industry");
                            // Spaces in the logo path are encoded as %20 before the path is
                            // appended to AppConstants.apiHost.
                            logoUrl = AppConstants.apiHost+object.getString("company_logo").replace (" ", "%20");

                            level = object.getString("level");
                            jobType = object.getString("job_type");
                            type = object.getString("type");
                            generalNotes = object.getString("general_notes");
                            univercity = object.getString("arr_univercity");
                            ipk = object.getString("ipk");
                            maxAge = object.getString("max_age");
                            responsibility = object.getString("responsibility");
                            placement = object.getString("arr_placement");
                            experience = object.getString("experience");
                            manNeeded = object.getString("man_needed");
                            salary = object.getString("salary");
                            description = object.getString("description");
                            Log.i("Test Photo", ""+logoUrl);

                            // Runs only after every field above is set. A JSONException part way
                            // through leaves the earlier fields set but shows the retry view
                            // instead of binding them.
                            bindDetail();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            errorMessage = "Error Load JSON";
                            Log.i("Respon Talent Detail",position+"_Error Json_"+vacancyId);
                            showError();
                        }
                    }else {
                        Log.i("Respon Talent Detail","Error");
                        // A successful status with an empty body is mapped to a message from the
                        // status code, in the same way as an error status.
                        errorMessage = ErrorMessages.errorMessage(response.code());
                        showError();

                    }
                }else {
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    showError();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // onFailure covers any transport-level failure, and all of them get the same
                // time-out text.
                errorMessage = "Time out, check your connection";
                Log.i("Respon", errorMessage);
                showError();
            }
        });
    }

    /**
     * Copies the fields from fetchDetail into the views and hides optional rows that hold a
     * sentinel value. It then sets the apply button's look from appliedStatus and closeInfo and
     * installs the click listener that starts the apply flow. It may also rewrite closeInfo,
     * jobFunction, level, jobType and type in place.
     */
    private void bindDetail(){
        connectionLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        cardLayout.setVisibility(View.VISIBLE);

        nameText.setText(positionName);
        // A negative remaining-days value ("-N hari lagi") means the vacancy is closed
        String[] validArr = closeInfo.split("-");
        // Worked cases: "-2 hari lagi".split("-") gives ["", "2 hari lagi"], length 2, so the text
        // becomes "Tutup". "3 hari lagi" and "Aktif hari terakhir" split into one piece each and
        // stay as they are.
        if (validArr.length==2){
            closeInfo = "Tutup";
        }
        if (closeInfo.equals("Tutup")){
            validText.setTextColor(Color.RED);
        }else {
            validText.setTextColor(Color.parseColor("#02b414"));
        }
        validText.setText(closeInfo);
        applicantsText.setText(totalApply);
        minGradeText.setText(degree);
        majorText.setText(majorName);
        // Empty server values for job function, level, job type and type are shown as "-" rather
        // than as a blank row.
        if (jobFunction.equals("")){
            jobFunction = "-";
        }
        positionText.setText(jobFunction);
        // Each prefix and suffix pair wraps the server's HTML fragment in a full document whose
        // CSS sets the body text colour. The three pairs hold the same text.
        final String pish = "<html><head><style type=\"text/css\">body{color: #494949;}</style></head><body>";
        final String psuf = "</body></html>";
        final String pishGen = "<html><head><style type=\"text/css\">body{color: #494949;}</style></head><body>";
        final String psufGen = "</body></html>";
        Log.i("cek data syratar","ini-"+requirements);
        if (level.equals("")){
            level = "-";
        }
        levelText.setText(level);
        if (jobType.equals("")){
            jobType = "-";
        }
        stateText.setText(jobType);
        if (type.equals("")){
            type = "-";
        }
        typeText.setText(type);
        final String pishJobDesc = "<html><head><style type=\"text/css\">body{color: #494949;}</style></head><body>";
        final String psufJobDesc = "</body></html>";
        // The plain TextView copies are hidden; the WebViews below carry the visible formatted
        // text for general notes, requirements and responsibility.
        requirementsText.setVisibility(View.GONE);
        jobDescText.setVisibility(View.GONE);
        generalText.setVisibility(View.GONE);

        // A null base URL with the "text/html" type and "utf-8" encoding makes the WebView render
        // the assembled string as an HTML page.
        generalWeb.loadDataWithBaseURL(null, pishGen + generalNotes + psufGen, mimeType, encoding, null);
        requirementsWeb.loadDataWithBaseURL(null, pish + requirements + psuf, mimeType, encoding, null);
        jobDescWeb.loadDataWithBaseURL(null, pishJobDesc + responsibility + psufJobDesc, mimeType, encoding, null);
        generalText.setText(Html.fromHtml(generalNotes));
        requirementsText.setText(Html.fromHtml(requirements));
        jobDescText.setText(Html.fromHtml(responsibility));
        // A responsibility of "-" or "" hides the WebView, its label layout and the text copy, so
        // no empty job description section appears.
        if (responsibility.equals("-")||responsibility.equals("")){
            jobDescWeb.setVisibility(View.GONE);
            jobDescLayout.setVisibility(View.GONE);
            jobDescText.setVisibility(View.GONE);
        }
        // Each optional row is hidden on its sentinel: "null" for university, "0" for GPA, age,
        // experience and headcount, and "0" or "null" for salary. For example, maxAge "35" shows
        // "35 th", and manNeeded "4" shows "4 orang".
        if (!univercity.equals("null")){
            univText.setText(univercity);
        }else {
            univLayout.setVisibility(View.GONE);
        }

        if (!ipk.equals("0")){
            ipkText.setText(ipk);
        }else {
            ipkLayout.setVisibility(View.GONE);
        }

        if (!maxAge.equals("0")){
            maxAgeText.setText(maxAge + " th");
        }else {
            ageLayout.setVisibility(View.GONE);
        }
        // A placement of "null" falls back to the whole-country text; any other value is rendered
        // as HTML, since it may contain markup.
        String place = "Seluruh Indonesia";
        if (!placement.equals("null")){
            place = placement;
        }
        placeText.setText(Html.fromHtml(place));

        if (!experience.equals("0")) {
            expText.setText(experience + " th");
        }else {
            experienceLayout.setVisibility(View.GONE);
        }
        if (!manNeeded.equals("0")){
            neededText.setText(manNeeded + " orang");
        }else {
            neededLayout.setVisibility(View.GONE);
        }
        if (!salary.equals("0") && !salary.equals("null")){
            salaryText.setText(salary);
        }else {
            salaryLayout.setVisibility(View.GONE);
        }
        if (!description.equals("")) {
            descText.setText(Html.fromHtml(description));
        }else {
            descLayout.setVisibility(View.GONE);
        }

        // Button state: appliedStatus "0" with an open vacancy gives "Lamar"; "0" with a closed
        // one gives "Lowongan Tutup"; any other appliedStatus gives "Terlamar".
        if (appliedStatus.equals("0")){
            if (!closeInfo.equals("Tutup")) {
                applyText.setText("Lamar");
                applyContentLayout.setBackgroundResource(R.drawable.bg_btn_login);
            }else {
                applyContentLayout.setBackgroundResource(R.drawable.bg_btn_vacancy_tutup);
                applyText.setText("Lowongan Tutup");
            }
        }else {
            applyContentLayout.setBackgroundResource(R.drawable.bg_btn_vacancy_terlamar);
            applyText.setText("Terlamar");
        }
        // setOnClickListener replaces the earlier listener, so calling bindDetail again after a
        // retry does not stack extra handlers.
        applyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("Respon", "ini id_"+vacancyId);
                // Disabled while a tap is handled. The toast branches below, checkBeforeApply and
                // cancelling the domicile or login dialog enable it again.
                applyLayout.setEnabled(false);

                // These checks reuse the state that bindDetail just set, so a tap on an applied or
                // closed vacancy never sends a request.
                if (appliedStatus.equals("1")){
                    applyLayout.setEnabled(true);
                    Toast.makeText(getApplicationContext(),"Anda telah melamar posisi ini.", Toast.LENGTH_LONG).show();

                }
                else if (closeInfo.equals("Tutup")){
                    applyLayout.setEnabled(true);
                    Toast.makeText(getApplicationContext(),"Maaf, lowongan ini telah tertutup.", Toast.LENGTH_LONG).show();

                }else {
                    // AppConstants.defaultPage equal to 1 is the condition for going on to the
                    // domicile check; any other value opens the login confirmation dialog.
                    if (AppConstants.defaultPage==1){

                        if (domisiliUpdated.equals("1")) {
                            applyIfLoggedIn();
                        } else {
                            showDomisiliDialog();
                        }
                    }else {
                        showLoginDialog();
                    }
                }
            }
        });

    }

    /**
     * Checks domisiliUpdated again, so callers can use this method without checking first. The
     * dialog's OK button requires both provinceId and cityId to be something other than "0" and
     * then goes on to applyIfLoggedIn. While a toast is shown, the dialog stays open and the apply
     * button stays disabled.
     */
    public void showDomisiliDialog() {
        if (domisiliUpdated.equals("1")) {
            applyIfLoggedIn();
        } else {
            final Dialog dialog = new Dialog(VacancyDetailRevActivity.this, R.style.Theme_D1dialog);
            dialog.setContentView(R.layout.dialog_domisili);

            RelativeLayout okLayout = (RelativeLayout) dialog.findViewById(R.id.rl_ok);
            RelativeLayout cancelLayout = (RelativeLayout) dialog.findViewById(R.id.rl_cancel);
            provinceSpinner = (Spinner) dialog.findViewById(R.id.sp_provinsi);
            citySpinner = (Spinner) dialog.findViewById(R.id.sp_city);
            okLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both ids start with the server's saved values and change as the spinners
                    // report selections, so a user whose saved region matches a row can press OK
                    // at once.
                    if (provinceId.equals("0")) {
                        Toast.makeText(getApplicationContext(), "Silahkan Pilih Provinsi Domisili", Toast.LENGTH_LONG).show();
                    } else if (cityId.equals("0")) {
                        Toast.makeText(getApplicationContext(), "Silahkan Pilih Kota Domisili", Toast.LENGTH_LONG).show();
                    } else {
                        // cancel() rather than dismiss() is used so that the cancel listener below
                        // runs and enables the apply button again before the apply flow continues.
                        dialog.cancel();
                        applyIfLoggedIn();
                    }
                }
            });
            cancelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            // Must run after both spinner fields are set from this dialog, because the province
            // listener goes on to fill citySpinner.
            setupProvinceSpinner();
            // Runs on every cancel path (the cancel button, the back key and the successful OK),
            // so the apply button is always enabled again once the dialog closes.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    applyLayout.setEnabled(true);
                }
            });
            dialog.show();
        }
    }

    /**
     * Fills the province spinner from the database and preselects the row whose id matches the
     * field provinceId, or row 0 if none matches. The local list provinceId shadows the field,
     * which is why the field is reached through this. and VacancyDetailRevActivity.this.
     */
    private void setupProvinceSpinner() {
        ArrayList<JobDatabaseHelper.ProvinceRow> provinceRows = dbHelper.getProvinces();
        final List<String> province = new ArrayList<String>();
        final List<String> provinceId = new ArrayList<String>();

        int proSelection = 0;
        for (int i = 0; i < provinceRows.size(); i++) {
            province.add(provinceRows.get(i).name);
            provinceId.add(provinceRows.get(i).id);
            if (this.provinceId.equals(provinceRows.get(i).id)) {
                proSelection = i;

            }
        }
        provinceAdapter = new ArrayAdapter<String>(getApplicationContext(),
                android.R.layout.simple_spinner_item, province);
        provinceSpinner.setAdapter(provinceAdapter);
        provinceAdapter.setDropDownViewResource(R.layout.spinner_item);

        // Android reports the initial selection to the listener once the spinner is laid out. That
        // call writes the selected row's id into the field and fills the city spinner. For
        // example, a field value of "0" with no matching row selects row 0, and the field then
        // holds that row's id.
        provinceSpinner.setSelection(proSelection);
        provinceSpinner.getSelectedItemPosition();
        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                provinceAdapter.getItem(arg2).toString();
                VacancyDetailRevActivity.this.provinceId = provinceId.get(arg2);
                setupCitySpinner(VacancyDetailRevActivity.this.provinceId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                VacancyDetailRevActivity.this.provinceId = "0";
            }
        });
    }

    /**
     * Integer.parseInt throws NumberFormatException if id is not numeric. An id of 0 or less, such
     * as "0", disables the city spinner and leaves cityId as it was. Otherwise the spinner lists
     * that province's regencies, preselects the one matching the field cityId (or index 0), and
     * the listener copies each selection into the field.
     */
    private void setupCitySpinner(String id) {
        if (Integer.parseInt(id) > 0) {
            citySpinner.setEnabled(true);
            ArrayList<JobDatabaseHelper.RegencyRow> regencyRows = dbHelper.getRegencies(id);
            final List<String> cities = new ArrayList<String>();
            final List<String> cityId = new ArrayList<String>();

            int ctSelection = 0;

            for (int i = 0; i < regencyRows.size(); i++) {
                cities.add(regencyRows.get(i).name);
                cityId.add(regencyRows.get(i).id);
                if (this.cityId.equals(regencyRows.get(i).id)) {
                    ctSelection = i;
                }
            }

            cityAdapter = new ArrayAdapter<String>(getApplicationContext(),
                    android.R.layout.simple_spinner_item, cities);
            cityAdapter.setDropDownViewResource(R.layout.spinner_item);
            citySpinner.setAdapter(cityAdapter);
            citySpinner.setSelection(ctSelection);
            citySpinner.getSelectedItemPosition();
            citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    cityAdapter.getItem(arg2).toString();
                    VacancyDetailRevActivity.this.cityId = cityId.get(arg2);
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                    VacancyDetailRevActivity.this.cityId = "0";
                }
            });
        } else {
            citySpinner.setEnabled(false);
        }
    }
    /**
     * Gives the same defaultPage check as the click listener; it is reached from the domicile
     * paths, which can run without passing through that check.
     */
    private void applyIfLoggedIn() {
        if (AppConstants.defaultPage==1) {
            checkBeforeApply();
        }  else {
            Toast.makeText(getApplicationContext(), "Silakan 'Login' terlebih dahulu untuk melawar lowongan", Toast.LENGTH_LONG).show();
        }
    }
    private void checkBeforeApply(){
        // The button is enabled again as soon as the check begins. The progress dialog cannot be
        // cancelled (last argument false), so it blocks further taps until a callback dismisses
        // it.
        applyLayout.setEnabled(true);
        final ProgressDialog progressDialog = ProgressDialog.show(VacancyDetailRevActivity.this, "", "Loading ...", true,
                false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        // The vacancy id appears twice in the path, once after "id" and once after "vacancy_id",
        // next to the chosen city and province ids.
        requestUrl = AppConstants.apiBaseUrl+"vacancy/api/beforeapply/id/"+vacancyId+"/city_id/"+cityId+"/province_id/"+provinceId+"/" +
                "vacancy_id/"+vacancyId+"/apply_with/3";
        apiService = RetrofitFactory.createTalentRetrofit().create(TalentApi.class);
        Map<String, String> map = new Hashtable<>();
        map.put("token", AppConstants.sessionCookie);
        call = apiService.postFormFields(requestUrl, map);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.i("Respon",response.body().toString());
                        try {
                            JSONObject obj = new JSONObject(response.body().toString());
                            JSONArray questions = obj.getJSONArray("questions");
                            // A non-empty questions array ends the flow with a warning instead of
                            // applying. With an empty array, msg_type "7" continues to
                            // applyVacancy, and any other value shows the server's message.
                            if (questions.length()==0) {
                                msgType = obj.getString("msg_type");
                                if (!msgType.equals("7")){
                                    message = obj.getString("message");

                                }
                                if (msgType.equals("7")) {
                                    applyVacancy();
                                }else {
                                    new ErrorDialog(message,"Peringatan",VacancyDetailRevActivity.this);
                                    Log.i("Respon",message);
                                }
                            }else {
                                message = "Apply Lowongan ini hanya bisa di lakukan melalui website jobportal.example";
                                new ErrorDialog("Apply Lowongan ini hanya bisa di lakukan melalui website jobportal.example","Peringatan",VacancyDetailRevActivity.this);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Error Load JSON", Toast.LENGTH_SHORT).show();
                            errorMessage = "Error Json";
                            Log.i("Respon", errorMessage);

                        }
                    }else {
                        errorMessage = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        Log.i("Respon Error", "atas_" + response.errorBody());

                    }
                }
                else {
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    // Only a 500 response is read as a structured error with msg_type and message.
                    // Other error codes show the text that ErrorMessages maps from the status
                    // code.
                    if (response.code() == 500){
                        try {
                            // errorBody().string() reads the body stream, which can be read once;
                            // the later log line uses toString() and so does not read it again.
                            JSONObject objRespon = new JSONObject(response.errorBody().string());
                            msgType = objRespon.getString("msg_type");
                            if (!msgType.equals("7")){
                                message = objRespon.getString("message");

                            }
                            new ErrorDialog(message,"Peringatan",VacancyDetailRevActivity.this);
                            Log.i("Respon", "ini pesan error ");

                        } catch (JSONException e) {
                            e.printStackTrace();
                            errorMessage = "Error Load Json";
                            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                            Log.i("Respon", errorMessage);
                        } catch (IOException e) {
                            e.printStackTrace();
                            errorMessage = "Error Load Json2";
                            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                            Log.i("Respon", errorMessage);
                        }
                    }else {
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                    }
                    Log.i("Respon Error", "bawah_" + response.errorBody().toString());

                }
                // Every path through onResponse reaches this line, because the parse errors are
                // caught inside, so the blocking dialog is always dismissed.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                errorMessage = "Time out, check your connection";
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon", errorMessage);
            }
        });
    }
    /**
     * Sends the application itself. The progress dialog can be cancelled here (last argument
     * true), but its cancel listener does nothing, so the request keeps running after the dialog
     * is closed.
     */
    private void applyVacancy(){
        final ProgressDialog progressDialog = ProgressDialog.show(VacancyDetailRevActivity.this, "", "Loading ...", true,
                true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        requestUrl = AppConstants.apiBaseUrl+"vacancy/api/apply/city_id/"+cityId+"/province_id/"+provinceId+"/vacancy_id/"+vacancyId+"/" +
                "apply_with/3";
        Log.i("Respon","apply"+requestUrl);

        apiService = RetrofitFactory.createTalentRetrofit().create(TalentApi.class);
        Map<String, String> map = new Hashtable<>();
        map.put("token", AppConstants.sessionCookie);
        call = apiService.postFormFields(requestUrl, map);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.i("Respon",response.body().toString());
                        try {
                            JSONObject obj = new JSONObject(response.body().toString());
                            // Only a "success" value of "OK" counts as applied. Any other value
                            // shows the server's message, and a missing key throws JSONException,
                            // which gives the "Error Load JSON" toast.
                            if (obj.getString("success").equals("OK")) {
                                // Updates the shared list entry, the local appliedStatus and the
                                // button together, so this screen and the list that opened it show
                                // the same applied state.
                                vacancyList.get(position).applied = "1";

                                applyText.setText("Terlamar");
                                appliedStatus = "1";
                                applyContentLayout.setBackgroundResource(R.drawable.bg_btn_vacancy_terlamar);
                                // Sets the static reloadPending flag on CompanyVacancyFragment;
                                // this class only sets it and never reads it.
                                CompanyVacancyFragment.reloadPending = true;
                                Toast.makeText(getApplicationContext(), "Sukses melamar lowongan ini.", Toast.LENGTH_LONG).show();

                            } else {
                                message = obj.getString("message");
                                    new ErrorDialog(message,"Peringatan",VacancyDetailRevActivity.this);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Error Load JSON", Toast.LENGTH_SHORT).show();
                            errorMessage = "Error Json";
                            Log.i("Respon", errorMessage);

                        }
                    }else {
                        errorMessage = ErrorMessages.errorMessage(response.code());
                        Log.i("Respon Error", ""+response.errorBody());

                    }
                }
                else {
                    // Error statuses and an empty body only set errorMessage and write a log entry
                    // here; they show no dialog or toast.
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Log.i("Respon Error", ""+response.errorBody().toString());

                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                errorMessage = "Time out, check your connection";
                Log.i("Respon", errorMessage);
            }
        });
    }
/**
 * Both buttons cancel the dialog, and the cancel listener enables the apply button again. The OK
 * button also shows a toast asking the user to log in.
 */
private void showLoginDialog(){
    final Dialog dialog = new Dialog(VacancyDetailRevActivity.this, R.style.Theme_D1dialog);
    dialog.setContentView(R.layout.dialog_konfirmasi_login);

    RelativeLayout okLayout = (RelativeLayout) dialog.findViewById(R.id.rl_ok);
    RelativeLayout cancelLayout = (RelativeLayout) dialog.findViewById(R.id.rl_cancel);

    okLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.cancel();
            Toast.makeText(getApplicationContext(), "Silakan Login",Toast.LENGTH_LONG).show();
        }
    });

    cancelLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.cancel();
        }
    });

    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface d) {
            applyLayout.setEnabled(true);
        }
    });
    dialog.show();
}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // android.R.id.home is the toolbar's Up arrow; it goes through onBackPressed so that it
        // behaves like the back key.
        int id = menuItem.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(menuItem);
    }
    /**
     * Shows the retry panel with the error text and a retry hint. A tap restarts showProgress
     * unless errorMessage equals the re-login text; in that case it opens LogOutActivity and
     * closes this screen.
     */
    private void showError(){
        connectionLayout.setVisibility(View.VISIBLE);
        errorText.setText(errorMessage+"\nKlik untuk mencoba lagi.");
        progressLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        connectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (errorMessage.equals("Silakan untuk mengulangi login/masuk.")){
                    startActivity(new Intent(getApplicationContext(), LogOutActivity.class));
                    finish();

                }else {
                    connectionLayout.setVisibility(View.GONE);
                    showProgress();
                }
            }
        });
    }
}
