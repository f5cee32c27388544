/*
 * Shows one company's profile and a paged list of its public vacancies, starting from a Company
 * passed in the launching intent under "company". onCreate binds the header from that object,
 * finds the views, opens the vacancy tab and calls refreshVacancies. refreshVacancies starts two
 * asynchronous Retrofit requests: fetchCompany for the profile text and loadVacancyPage for pages
 * of 10 vacancies, which the load-more listener extends by advancing offset. The callbacks fill
 * the shared fields and the static domicile values, and route failures to showConnectionError,
 * whose tap handler either retries the whole refresh or opens LogOutActivity. onResume repeats the
 * refresh when the static reload flag is set after a first page has loaded.
 */
package swv.ecc.ugm2.vacancy;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import model.Company;
import model.Vacancy;

import app.util.ErrorMessages;
import app.util.JobDatabaseHelper;
import app.util.AppConstants;
import app.util.OnLoadMoreListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vacancy.adapter2.CompanyVacancyAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import swv.ecc.ugm2.LogOutActivity;
import swv.ecc.ugm2.R;
import career.request.RetrofitFactory;
import career.request.TalentApi;

public class CompanyRevActivity extends AppCompatActivity {
    /**
     * Set to the default Retrofit client in onCreate and replaced with the talent client on every
     * loadVacancyPage call. fetchCompany uses whichever is current, so on the first refresh it
     * uses the default client and on later refreshes the talent client.
     */
    TalentApi apiService;
    /**
     * Each holds only the most recent call of its kind and is overwritten by the next request.
     */
    Call<JsonObject> com;
    Call<JsonArray> comv;

    RecyclerView recyclerView;
    CompanyVacancyAdapter vacancyAdapter;
    /**
     * Replaced on each refresh and shared with the adapter. The vacancy callback appends to it,
     * and a null entry marks a pending load-more row.
     */
    ArrayList<Vacancy> vacancies;
    LinearLayout content, contentLowongan;
    RelativeLayout progres, noConnection, emptyAll;
    TextView emptyText;

    Company diterima;

    RelativeLayout profil, loker;
    TextView profilText, lokerText;
    LinearLayout garisProfil, garisLoker;

    String uri = "";
    /**
     * Filled by fetchCompany and read by bindCompanyInfo. info holds HTML.
     */
    String info = "", alamat = "", industri = "", website = "", idCompany = "";
    String photo;
    String errorMessage = "";
    /**
     * Start index of the most recently requested page, stepping 0, 10, 20 and so on.
     */
    int offset = 0;
    /**
     * Cleared after the first successful vacancy parse and gates the refresh in onResume.
     */
    Boolean firstLoad = true;
    /**
     * refreshVacancies clears this flag, and onResume refreshes while it is true.
     */
    public static Boolean reload = false;

    TextView tvTitle, tvIndustri, tvAlamat, tvInfo, tvWebsite;

    /**
     * hasDomicile, cityId and provinceId are overwritten from the trailing element of each vacancy
     * response.
     */
    public static String hasDomicile = "-";
    public static Spinner provinceSpinner, citySpinner;
    public static ArrayAdapter<String> provinceAdapter, cityAdapter;
    public static String provinceId = "", cityId = "";
    public static JobDatabaseHelper dbHelper;
    public static int selectedPosition;

    /**
     * The old list and adapter are dropped rather than cleared, so earlier pages vanish and the
     * page-0 callback appends to the fresh list created just before the call.
     */
    private void refreshVacancies() {
        progres.setVisibility(View.VISIBLE);
        noConnection.setVisibility(View.GONE);
        emptyAll.setVisibility(View.GONE);

        fetchCompany();

        vacancies = new ArrayList<>();
        offset = 0;
        reload = false;

        vacancyAdapter = new CompanyVacancyAdapter(CompanyRevActivity.this, vacancies, recyclerView);
        recyclerView.setAdapter(vacancyAdapter);
        loadVacancyPage(offset, false, vacancyAdapter);

        vacancyAdapter.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.e("haint", "Load More");
                // More is requested only when the last page came back full. With offset 0 and 10
                // items, 10 >= 10 loads; with offset 10 and 17 items, 17 >= 20 stops paging.
                if (vacancies.size() >= offset + 10) {
                    // A null placeholder is appended and announced at the end of the list; it is
                    // removed again one second later.
                    vacancies.add(null);
                    vacancyAdapter.notifyItemInserted(vacancies.size() - 1);

                    //Load more data for reyclerview
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("haint", "Load More 2");

                            //Remove loading item
                            vacancies.remove(vacancies.size() - 1);
                            // After removal the size equals the placeholder's old index. For
                            // example, 11 items become 10, so position 10 is reported removed.
                            vacancyAdapter.notifyItemRemoved(vacancies.size());

                            //Load data
                            offset += 10;
                            loadVacancyPage(offset, true, vacancyAdapter);
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * Runs after each successful vacancy parse, so the tabs respond to clicks only once a page has
     * parsed. Hiding the overlays here also ends the progress view on success.
     */
    private void setupTabListeners() {
        progres.setVisibility(View.GONE);
        noConnection.setVisibility(View.GONE);
        emptyAll.setVisibility(View.GONE);

        profil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProfileTab();
            }
        });

        loker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVacancyTab();
            }
        });
    }

    /**
     * The title comes from the intent's Company, while the other fields come from fetchCompany.
     * info is rendered as HTML.
     */
    private void bindCompanyInfo() {
        tvTitle.setText(diterima.name);
        tvIndustri.setText(industri);
        tvAlamat.setText(alamat);
        tvInfo.setText(Html.fromHtml(info));
        tvWebsite.setText(website);
    }

    /**
     * Shows the error with a retry hint appended. The tap handler reads errorMessage at click
     * time: the re-login message leads to LogOutActivity and closes this screen, and any other
     * message reruns refreshVacancies, which refetches both the profile and page 0.
     */
    private void showConnectionError() {
        progres.setVisibility(View.GONE);

        noConnection.setVisibility(View.VISIBLE);
        emptyText.setText(errorMessage + "\nKlik untuk mencoba lagi.");

        noConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (errorMessage.equals("Silakan untuk mengulangi login/masuk."))
                {
                    Intent intent = new Intent(getApplicationContext(), LogOutActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    refreshVacancies();
                }
            }
        });
    }

    /**
     * Changes only the text, without showing any overlay or adding a retry handler.
     */
    private void showErrorText() {
        emptyText.setText(errorMessage);
    }

    private void showProfileTab() {
        // The active tab is disabled so that tapping it again does nothing, and the other tab is
        // re-enabled.
        profil.setEnabled(false);
        loker.setEnabled(true);
        profilText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        lokerText.setTextColor(Color.parseColor("#C0C0C0"));

        garisProfil.setVisibility(View.VISIBLE);
        garisLoker.setVisibility(View.GONE);

        content.setVisibility(View.VISIBLE);
        contentLowongan.setVisibility(View.GONE);
    }

    private void showVacancyTab() {
        loker.setEnabled(false);
        profil.setEnabled(true);
        lokerText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        profilText.setTextColor(Color.parseColor("#C0C0C0"));

        garisLoker.setVisibility(View.VISIBLE);
        garisProfil.setVisibility(View.GONE);

        content.setVisibility(View.GONE);
        contentLowongan.setVisibility(View.VISIBLE);
    }

    /**
     * Requests the profile for idCompany. Only the status "data ditemukan" is parsed. Any other
     * status is shown as plain text, while a parse error, an empty body or a network failure goes
     * to the retry overlay.
     */
    private void fetchCompany() {
        String uri2 = AppConstants.webBaseUrlSlash + "member/v1-company/get-company?company_id=" + idCompany;

        com = apiService.fetchCatalog(uri2);
        com.enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (response.body() != null) {
                    Log.i("Cek Punya Company", response.body().toString());
                    try {
                        JSONObject jsonobject = new JSONObject(response.body().toString());

                        String status = jsonobject.getString("status");

                        if (status.equals("data ditemukan")) {
                            JSONObject data = jsonobject.getJSONObject("data");

                            // Spaces become %20 so the header path can be used in a URL.
                            photo = AppConstants.webHost + data.getString("photo_header").replace(" ", "%20");
                            info = data.getString("info_intro");
                            alamat = data.getString("company_address");
                            // Hyphens become spaces, for example "oil-and-gas" becomes "oil and
                            // gas".
                            industri = data.getString("industries").replace("-", " ");

                            // When contact is JSON null, org.json's getString yields the text
                            // "null", and the site falls back to "-".
                            if (!data.getString("contact").equals("null")) {
                                JSONArray contact = data.getJSONArray("contact");

                                // Non-matching entries set "-", and the first Website entry sets
                                // the value and pushes i past the end to stop the loop. For
                                // [Phone, Website] the result is "-" then the URL. An empty array
                                // leaves website at its previous value.
                                for (int i = 0; i < contact.length(); i++) {
                                    if (contact.getJSONObject(i).getString("category").equals("Website")) {
                                        website=contact.getJSONObject(i).getString("value");
                                        i = contact.length()+1;
                                    } else {
                                        website="-";
                                    }
                                }
                            } else {
                                website="-";
                            }

                            bindCompanyInfo();
                        } else {
                            errorMessage = status;
                            showErrorText();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        errorMessage = "JSON Parse Error";
                        showConnectionError();
                    }
                } else {
                    errorMessage = "Error...";
                    showConnectionError();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                errorMessage = "Time Out Connection";
                showConnectionError();
            }

        });
    }


    /**
     * Posts the session token to the list URL for a page of 10 starting at offsetParam. Parsed
     * vacancies are appended to the vacancies field, not to a list owned by the adapter parameter.
     */
    private void loadVacancyPage(int offsetParam, boolean isLoadMore, final CompanyVacancyAdapter vacancyAdapter) {

        Map<String, String> form = new Hashtable<>();
        form.put("token", AppConstants.sessionCookie);

        // For offsetParam 20 the path contains "limit/10/offset/20".
        uri = AppConstants.apiBaseUrl + "vacancy/api/employervacancylistpublic/limit/10/offset/" + offsetParam + "/is_mobile/1/emp_id/" + idCompany + "/publish/1";

        // This replaces the apiService field with a client from createTalentRetrofit, so any later call
        // through the field uses this client.
        apiService = RetrofitFactory.createTalentRetrofit().create(TalentApi.class);

        Log.i("Respon Company rev", "_" + uri);
        comv = apiService.postForm(uri, form);
        comv.enqueue(new Callback<JsonArray>() {

            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                // Success requires both a 2xx code and a body.
                if (response.isSuccessful() && response.body() != null) {
                    Log.i("DATA 2", response.body().toString());
                    try {
                        JSONArray jsonArray = new JSONArray(response.body().toString());

                        // every element but the last one is a vacancy
                        for (int i = 0; i < jsonArray.length() - 1; i++) {
                            Vacancy vacancy = new Vacancy();
                            vacancy.id = jsonArray.getJSONObject(i).getString("vacancy_id");
                            vacancy.positionName = jsonArray.getJSONObject(i).getString("position_name");
                            vacancy.degree = jsonArray.getJSONObject(i).getString("degree");
                            vacancy.major = jsonArray.getJSONObject(i).getString("major");
                            vacancy.category = jsonArray.getJSONObject(i).getString("category");
                            vacancy.closeRemain = jsonArray.getJSONObject(i).getString("close_remain");
                            vacancy.applied = jsonArray.getJSONObject(i).getString("is_applied");
                            vacancies.add(vacancy);
                        }

                        // the last element carries the domicile fields
                        hasDomicile = jsonArray.getJSONObject(jsonArray.length() - 1).getString("is_domisili_update");
                        cityId = jsonArray.getJSONObject(jsonArray.length() - 1).getString("city");
                        provinceId = jsonArray.getJSONObject(jsonArray.length() - 1).getString("province");
                        // Reached only when every field parsed, so a parse error leaves firstLoad
                        // and the tab listeners unchanged.
                        firstLoad = false;
                        setupTabListeners();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        errorMessage = "Error Load JSON";
                        Log.i("Respon List Vac Com", errorMessage);
                    }

                    // Runs on success and after a parse error alike.
                    vacancyAdapter.notifyDataSetChanged();
                    vacancyAdapter.resetLoading();

                    // Only the first page showed the progress view. This matters after a parse
                    // error, when setupTabListeners did not run to hide it.
                    if (!isLoadMore) {
                        progres.setVisibility(View.GONE);
                    }
                } else {
                    // The HTTP code is turned into text by ErrorMessages, and the retry overlay is
                    // shown for load-more pages as well.
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Log.i("Respon List Vac Com", errorMessage);
                    showConnectionError();
                }
            }

            @Override

            public void onFailure(Call<JsonArray> call, Throwable t) {
                // A transport failure on any page shows the retry overlay.
                errorMessage = "Time out, check your connection";
                showConnectionError();
                Log.i("Respon List Vac Com", errorMessage);
            }

        });
    }

    @Override
    public void onBackPressed() {
        // finish follows the default back handling.
        super.onBackPressed();
        finish();
    }

    /**
     * The intent must carry a Serializable Company under "company"; otherwise diterima stays null
     * and the first dereference throws. View lookups and the client must be ready before
     * refreshVacancies, whose callbacks use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_rev_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        if(getIntent().getExtras()!=null) {
            Bundle b = getIntent().getExtras();
            diterima = (Company) b.getSerializable("company");
        }

        final CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.toolbar_collapse);
        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        // The scroll range is cached on the first call. The title shows the company name only when
        // fully collapsed, for example a range of 300 with an offset of -300 gives 0. isShow makes
        // the blank title be set once per expansion rather than on every offset change.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = true;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbarLayout.setTitle(diterima.name);
                    isShow = true;
                } else if(isShow) {
                    collapsingToolbarLayout.setTitle(" ");
                    isShow = false;
                }
            }
        });

        idCompany = diterima.companyId;

        ImageView expandedImage = (ImageView) findViewById(R.id.expandedImage);
        CircleImageView imgLogo = (CircleImageView) findViewById(R.id.imgProf);
        TextView tvTitle1 = (TextView) findViewById(R.id.tvName);
        TextView tvIndustri1 = (TextView) findViewById(R.id.tvIndustri);
        TextView tvTime1 = (TextView) findViewById(R.id.tvTime);
        TextView tvTotal1 = (TextView) findViewById(R.id.tvTotalVac);

        // The same logo URL feeds both images: a 150x150 circle, and a 250x150 center-cropped
        // cover with its own placeholder and error image.
        Picasso.get().load(diterima.logoUrl)
                .placeholder(R.drawable.im_default_company)
                .error(R.drawable.im_default_company)
                .resize(150, 150)
                .into(imgLogo);

        Picasso.get().load(diterima.logoUrl)
                .placeholder(R.drawable.cover_company)
                .error(R.drawable.cover_company)
                .resize(250, 150).centerCrop()
                .into(expandedImage);

        tvTitle1.setText(diterima.name);
        tvIndustri1.setText(diterima.industry);
        tvTime1.setText(diterima.time);
        // A totalVacancy of 5 shows "5 Lowongan".
        tvTotal1.setText(diterima.totalVacancy + " Lowongan");

        profil = (RelativeLayout) findViewById(R.id.rl_tab_profile);
        loker = (RelativeLayout) findViewById(R.id.rl_tab_lowongan);
        profilText = (TextView) findViewById(R.id.tv_profile);
        lokerText = (TextView) findViewById(R.id.tv_lowongan);
        garisProfil = (LinearLayout) findViewById(R.id.line_profile);
        garisLoker = (LinearLayout) findViewById(R.id.line_lowongan);
        progres = (RelativeLayout) findViewById(R.id.rl_progres_bar);
        noConnection = (RelativeLayout) findViewById(R.id.rl_connection);
        emptyAll = (RelativeLayout) findViewById(R.id.rl_empty_all);
        emptyText = (TextView) findViewById(R.id.tv_error);
        content = (LinearLayout) findViewById(R.id.ll_content);
        contentLowongan = (LinearLayout) findViewById(R.id.ll_content_lowongan);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvIndustri = (TextView) findViewById(R.id.tv_industry);
        tvAlamat = (TextView) findViewById(R.id.tv_address);
        tvInfo = (TextView) findViewById(R.id.tv_info);
        tvWebsite = (TextView) findViewById(R.id.tv_website);

        apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);

        // Opens or creates the database right away and keeps the helper in a static field.
        dbHelper = new JobDatabaseHelper(getApplicationContext());
        dbHelper.getWritableDatabase();

        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        // The vacancy tab is selected before loading, so the list area is the one visible while
        // the first page arrives.
        showVacancyTab();

        refreshVacancies();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * onResume also runs right after onCreate, when firstLoad is still true, so the first page is
     * not requested twice.
     */
    @Override
    public void onResume() {
        super.onResume();

        // reload only once a page has loaded and a reload was requested
        if (!firstLoad && reload) {
            refreshVacancies();
        }
    }
}
