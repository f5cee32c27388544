/*
 * Loads the detail of one test call by id with a POST that carries the session token, then shows
 * it in a one-page pager. loadDetail parses the JSON into the static testCallData and its
 * TestSchedule list. It also sets the static testArray, testCount and currentTestIndex. On success
 * showDetail attaches a DetailPagerAdapter, whose single page is a TestCallFragment2. Errors show
 * a panel that either retries loadDetail or sends the user to LogOutActivity.
 */
package swv.ecc.ugm2.vacancy;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.rd.PageIndicatorView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import model.TestSchedule;
import model.TestCallItem;

import app.util.AppConstants;
import app.util.ErrorMessages;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import swv.ecc.ugm2.LogOutActivity;
import swv.ecc.ugm2.R;
import career.request.TalentApi;
import career.request.RetrofitFactory;
import app.test.TestCallFragment2;

public class TestCallDetailActivity extends AppCompatActivity {

    /*VIEW OBJECT*/
    RelativeLayout progressLayout, connectionLayout, backgroundTitleLayout;
    /**
     * Public, unlike the other views.
     */
    public TextView errorText;
    TextView titleText, dateText;
    private PageIndicatorView pageIndicator;

    /*TEMPORARY OBJECT*/
    Bundle savedState;
    DetailPagerAdapter adapter;
    ViewPager pager;

    /*ADDITIONAL REMOTE CONNECTION OBJECT*/
    String url, errorMessage;
    Call<JsonObject> call;
    TalentApi apiService;

    /*BUNDLE OBJECT*/
    public static String testId = "0";
    public static JSONArray testArray;
    public static TestCallItem testCallData = new TestCallItem();
    /**
     * The index of the last schedule whose is_called is 1. onCreate resets it to 0 before loading.
     */
    public static int testCount, currentTestIndex = 0;
    public static String companyName;
    String date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        savedState = savedInstanceState;
        // The page is made again once the detail has loaded, so neither it nor the pager's state
        // is restored before its data.
        super.onCreate(null);
        setContentView(R.layout.test_call_detail_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Test Call Detail");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The extras must be present. The id is appended to testViewPath in loadDetail.
        testId = getIntent().getExtras().getString("id");
        companyName = getIntent().getExtras().getString("company");
        date = getIntent().getExtras().getString("date");

        connectionLayout = (RelativeLayout) findViewById(R.id.rl_connection);
        errorText = (TextView) findViewById(R.id.tv_error);
        backgroundTitleLayout = (RelativeLayout) findViewById(R.id.rl_background_title);
        progressLayout = (RelativeLayout) findViewById(R.id.rl_progres_bar);
        titleText = (TextView) findViewById(R.id.tv_title_test);
        dateText = (TextView) findViewById(R.id.tv_date_post);

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setSaveEnabled(false);

        titleText.setText(companyName);
        dateText.setText(date);

        // Reset here because the field is static and would otherwise keep the previous test's
        // index.
        currentTestIndex = 0;
        loadDetail();

    }

    /**
     * Shows the retry panel. A click logs out only when errorMessage equals that exact text;
     * otherwise it calls loadDetail again.
     */
    private void showConnectionError(){
        connectionLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        errorText.setText(errorMessage + "\nKlik untuk mencoba lagi.");
        connectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(errorMessage.equals("Silakan untuk mengulangi login/masuk."))
                {
                    Intent logOut = new Intent(getApplicationContext(), LogOutActivity.class);
                    startActivity(logOut);
                    finish();
                }else{
                    loadDetail();
                }
            }
        });
    }

    /**
     * testCallData is replaced before the request, so a failed load leaves an empty or partly
     * filled item. Hashtable does not accept null values, so a null sessionCookie throws at put.
     */
    private void loadDetail() {
        connectionLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        url = AppConstants.apiBaseUrl + AppConstants.testViewPath + testId;
        testCallData = new TestCallItem();

        Log.i("Response tes", "ini detail_" + url);

        Map<String, String> data = new Hashtable<String, String>();
        data.put("token", AppConstants.sessionCookie);

        apiService = RetrofitFactory.createTimeoutRetrofit().create(TalentApi.class);
        call = apiService.postFormFields(url, data);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.i("Response tes", "bawah" + response.body().toString());

                        try {
                            JSONObject result = new JSONObject(response.body().toString());

                            // The title is the title and the company joined by one space, for
                            // example "Tes" and "X" give "Tes X".
                            testCallData.title = result.getString("title") + " " + result.getString("company");
                            testCallData.postDate = result.getString("post_date");
                            testCallData.company = result.getString("company");
                            testCallData.intro = result.getString("intro_text");
                            testCallData.extraText = result.getString("addition_text");
                            testCallData.qrStatus = result.getString("using_qr_code");
                            testCallData.id = result.getString("attendance_id");
                            testCallData.selectionType = result.getInt("is_pending");
                            testCallData.isCalled = result.getInt("is_called");
                            testCallData.schedules = new ArrayList<>();

                            // The schedules come from list_multiple_test, and testCount is set to
                            // its length.
                            testArray = result.getJSONArray("list_multiple_test");
                            testCount = testArray.length();
                            if(testArray.length() == 1)
                            {
                                testCount = 1;
                            }

                            for(int x=0; x<testArray.length(); x++) {

                                TestSchedule schedule = new TestSchedule();
                                schedule.day = testArray.getJSONObject(x).getString("m_test_day");
                                schedule.date = testArray.getJSONObject(x).getString("m_test_date");
                                schedule.time = testArray.getJSONObject(x).getString("m_test_time");
                                schedule.room = testArray.getJSONObject(x).getString("m_room");
                                schedule.location = testArray.getJSONObject(x).getString("m_place_coordinat");
                                schedule.passStatus = testArray.getJSONObject(x).getInt("is_called");
                                schedule.attendStatus = testArray.getJSONObject(x).getInt("attendance");
                                // Later matches overwrite earlier ones. For example, flags of 1, 0
                                // and 1 give index 2. With no match the value set before the call
                                // is kept.
                                if(schedule.passStatus == 1)
                                {
                                    currentTestIndex = x;
                                }
                                schedule.room = testArray.getJSONObject(x).getString("m_room");
                                schedule.place = testArray.getJSONObject(x).getString("m_place");
                                schedule.address = testArray.getJSONObject(x).getString("m_place_address");

                                String place_photo = AppConstants.webHost + "/public/test/test_place/" + testArray.getJSONObject(x).getString("m_place_photo");

                                schedule.description = testArray.getJSONObject(x).getString("m_desc");
                                // Spaces in the file path are escaped for use as a url.
                                schedule.fileUrl = testArray.getJSONObject(x).getString("m_other_file").replace(" ", "%20");

                                // When m_test_type is null, testTypes holds the single entry
                                // "Tidak ada". Otherwise it copies the array, which may have no
                                // entries.
                                if(!testArray.getJSONObject(x).isNull("m_test_type"))
                                {
                                    JSONArray testTypes = testArray.getJSONObject(x).getJSONArray("m_test_type");
                                    schedule.testTypes = new String[testTypes.length()];


                                    for(int y = 0; y<testTypes.length(); y++)
                                    {
                                        schedule.testTypes[y] = testTypes.getString(y);
                                    }

                                }else{
                                    schedule.testTypes = new String[1];
                                    schedule.testTypes[0] = "Tidak ada";

                                }


                                testCallData.schedules.add(schedule);

                            }

                            // Returning here skips the showConnectionError call that every other
                            // path in onResponse reaches.
                            showDetail();
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            errorMessage = "JSON ERROR";
                            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                            Log.i("Respon Error 1", "" + response.errorBody());
                        }
                    } else {
                        errorMessage = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        Log.i("Respon Error 2", "" + response.errorBody());
                    }
                } else {
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                    Log.i("Respon Error 3", response.code() + "" + "-" + response.errorBody().toString());
                }
                // Reached by the JSON-error, empty-body and HTTP-error paths.
                showConnectionError();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                errorMessage = "Time out, check your connection";
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                showConnectionError();
                Log.i("Response tes 4", " Error 2 " + t.toString());
            }
        });
    }

    /**
     * Builds a new adapter each time it is called, and hides the page indicator because there is
     * only one page.
     */
    public void showDetail() {
        backgroundTitleLayout.setVisibility(View.VISIBLE);
        dateText.setText(testCallData.postDate);

        adapter = new DetailPagerAdapter(getSupportFragmentManager());
        progressLayout.setVisibility(View.GONE);

        pager.setAdapter(adapter);

        pageIndicator = (PageIndicatorView) findViewById(R.id.pageIndicatorView);
        pageIndicator.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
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
     * Always reports one page. getItem makes a new TestCallFragment2 and passes the position, here
     * always 0, under "object".
     */
    public class DetailPagerAdapter extends FragmentStatePagerAdapter {

        public DetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Fragment getItem(int position) {

            Bundle args = new Bundle();
            Fragment fragment = new TestCallFragment2();
            args.putInt("object", position); // position ke fragment selanjutnya
            fragment.setArguments(args);

            return fragment;
        }
    }


}
