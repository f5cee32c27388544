/*
 * Shows a buddy's talents in three swipeable tabs (Request, Progress and History). Each tab is a
 * fragment that fetches a JSON array from its own buddy-talents endpoint and fills a two-column
 * grid. onCreate wires a ViewPager to TalentPagerAdapter and binds the tab strip to it, and
 * selecting a page calls that page's fragment onResume again so its list reloads. Every fragment
 * runs the same cycle: loadData shows a loading view and enqueues a Retrofit call, and the
 * callback fills the grid, shows an empty view, or calls showError. The request tab alone hands
 * its host activity to its adapter, and the activity's incrementRequestBadge rewrites a tab label
 * from requestCount.
 */
package swv.ecc.ugm2.careerbuddy.buddy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

import app.util.AppConstants;
import app.util.ErrorMessages;

import career.request.RetrofitFactory;
import career.request.TalentApi;

import model.TalentRequestItem;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import swv.ecc.ugm2.LogOutActivity;
import swv.ecc.ugm2.R;
import swv.ecc.ugm2.utils.IndicatorTabLayout;

import talent.buddy.TalentListAdapter;
import talent.buddy.TalentRequestAdapter;

/**
 * Hosts the tab pager. The request fragment can reach it through ownerActivity to update the badge
 * count.
 */
public class MyTalentActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate. incrementRequestBadge calls getTabAt on it, so that method must not
     * run before onCreate has bound the tabs.
     */
    IndicatorTabLayout tabLayout;
    /**
     * Starts at zero for each activity instance and is only raised by incrementRequestBadge.
     * Nothing here lowers or resets it.
     */
    int requestCount = 0;

    /**
     * The order of addFragment calls sets page positions 0, 1 and 2. onPageSelected and
     * incrementRequestBadge both address pages by these indexes.
     */
    private void setupViewPager(final ViewPager viewPager) {
        final TalentPagerAdapter adapter = new TalentPagerAdapter(getSupportFragmentManager());
        // Only this fragment receives the activity, which it later passes to TalentRequestAdapter.
        adapter.addFragment(new RequestTalentFragment(this), "Request");
        adapter.addFragment(new MyTalentFragment(), "Progress");
        adapter.addFragment(new HistoryTalentFragment(), "History");

        // The listener is added after the adapter is set, so getItem(i) in onPageSelected always
        // finds the three fragments.
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // i is the page index (0 Request, 1 Progress, 2 History). The fragment's onResume
                // runs loadData, so swiping to a page refetches its list even when the fragment is
                // already resumed.
                Log.i("DATA TALENT select", "ini baru resume "+ i);
                // reload the fragment of the newly selected page
                adapter.getItem(i).onResume();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Each call raises requestCount by one and writes it as the whole text of the tab at index 1.
     * For example, two calls from zero change that tab's label from "Progress" to "1" and then
     * "2".
     */
    public void incrementRequestBadge(){
        requestCount++;
        // The plain concatenation turns the int into the tab text, replacing whatever title
        // setupWithViewPager gave it.
        tabLayout.getTabAt(1).setText(requestCount+"");
    }


    /**
     * Holds the fragments and titles in two parallel lists kept in step by addFragment, so index i
     * of one matches index i of the other. getItem returns the stored instance rather than
     * creating a new one, which is why onPageSelected can call onResume on the same object the
     * pager shows.
     */
    class TalentPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragmentList = new ArrayList<>();
        private final List<String> titleList = new ArrayList<>();

        public TalentPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        /**
         * Appends to both lists together. Calling it after setAdapter would leave getCount out of
         * date until the pager is told to refresh.
         */
        public void addFragment(Fragment fragment, String title) {
            fragmentList.add(fragment);
            titleList.add(title);
        }
    }


    /**
     * Takes its host activity through the constructor, or from getActivity when the framework
     * recreates it. The lint suppression covers the non-default constructor.
     */
    @SuppressLint("ValidFragment")
    public static class RequestTalentFragment extends Fragment {

        RecyclerView recyclerView;
        RecyclerView.LayoutManager layoutManager;
        ArrayList<TalentRequestItem> talentList;
        TalentApi apiService;
        Call<JsonArray> call;
        LinearLayout requestEmptyLayout, connectionErrorLayout, loadingLayout;
        TextView errorText;
        /**
         * Built once when the fragment is created, so the buddy id in the query is the value
         * AppConstants.buddyIdKey holds at that moment. Each load asks for limit=10 and offset=0.
         */
        String url = AppConstants.webBaseUrlSlash +"cb/v1/buddy-talents/request-buddy?limit=10&offset=0&buddy_id="+ AppConstants.buddyIdKey;
        String errorMessage = "";
        /**
         * loadData sets this, and the end of each load clears it. While it is true,
         * onResume starts no new load.
         */
        Boolean isLoading = false;
        /**
         * Set by the two-argument constructor, then overwritten in onCreateView from getActivity.
         * Both sources point at the host, and the second also covers a fragment recreated through
         * the empty constructor.
         */
        MyTalentActivity ownerActivity;


        public RequestTalentFragment(){
        }

        /**
         * Used by setupViewPager. The empty constructor beside it lets the framework recreate the
         * fragment, and in that case ownerActivity stays null until onCreateView.
         */
        public RequestTalentFragment(MyTalentActivity activity){

            this.ownerActivity = activity;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.mytalent_layout, container, false);
            recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
            // The cast requires the host to be a MyTalentActivity. Any other host throws
            // ClassCastException here.
            ownerActivity = (MyTalentActivity) getActivity();
            // The grid has two columns. The same layout and view ids serve all three fragments.
            layoutManager = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager((GridLayoutManager) layoutManager);

            requestEmptyLayout = (LinearLayout) view.findViewById(R.id.ll_my_talent_request);
            connectionErrorLayout = (LinearLayout) view.findViewById(R.id.ll_my_talent_request_connection);
            loadingLayout = (LinearLayout) view.findViewById(R.id.ll_my_talent_request_pb);
            errorText = (TextView) view.findViewById(R.id.tv_error);

            return view;
        }

        @Override
        public void onResume() {
            super.onResume();
            Log.i("DATA TALENT resume", "FragmentNewTalent");
            // Skips a new fetch while one is in flight. This covers a lifecycle resume and the
            // manual onResume from onPageSelected landing close together.
            if(!isLoading) {
                loadData();
            }
        }

        /**
         * Ends a load. It clears isLoading so the next resume or tap can fetch again, and swaps
         * the loading view for the error view with a retry hint appended to errorMessage.
         */
        private void showError(){
            isLoading = false;
            loadingLayout.setVisibility(View.GONE);
            connectionErrorLayout.setVisibility(View.VISIBLE);
            errorText.setText(errorMessage+"\nKlik untuk mencoba lagi.");
            // The listener is replaced on every error, and it reads errorMessage when tapped, not
            // when it was set.
            connectionErrorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the message is the exact log-in-again text, a tap opens LogOutActivity
                    // and finishes the host. Any other message makes a tap call loadData again.
                    if(errorMessage.equals("Silakan untuk mengulangi login/masuk.")){
                        startActivity(new Intent(getActivity(), LogOutActivity.class));
                        getActivity().finish();
                    }else {
                        loadData();
                    }
                }
            });
        }

        /**
         * Resets the three state views to "loading only" before the request, so a previous empty
         * or error view does not stay on screen under the spinner.
         */
        private void loadData(){
            isLoading = true;
            requestEmptyLayout.setVisibility(View.GONE);
            connectionErrorLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);

            // A fresh list for each load. The adapter is only replaced after every entry parses,
            // so a failed parse leaves the grid showing the previous adapter.
            talentList = new ArrayList<>();
            Log.i("Cek Req talent", url);
            // A new Retrofit service is built on every load. fetchResource takes the full URL, so
            // the base URL of the factory does not decide the endpoint.
            apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
            call = apiService.fetchResource(url);
            // Retrofit on Android delivers these callbacks on the main thread, which is what
            // allows the view updates inside them.
            call.enqueue(new Callback<JsonArray>() {
                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                    // Only 2xx responses are parsed. Any other status is turned into a message by
                    // ErrorMessages from the code and then shown through showError.
                    if (response.isSuccessful()) {
                        Log.i("DATA TALENT", response.body().toString());
                        try {
                            // The Gson body is printed to text and reparsed with org.json, so the
                            // field reads below follow org.json rules.
                            JSONArray data = new JSONArray(response.body().toString());

                            // The first element decides between the empty state and a list.
                            // optString gives "" when "message" is absent, and an empty array
                            // makes getJSONObject(0) throw, which ends in the catch and the error
                            // view.
                            String isData = data.getJSONObject(0).optString("message");
                            // For example, [{"message":"none"}] shows the empty layout and builds
                            // no list, while [{"buddy_talent_id":"5",...}] has no message and goes
                            // to the loop.
                            if (!isData.equals(""))
                                requestEmptyLayout.setVisibility(View.VISIBLE);
                            else {
                                // getString throws JSONException if any of the seven keys is
                                // missing in any entry, so one incomplete entry sends the whole
                                // load to the error view.
                                for (int i = 0; i < data.length(); i++) {

                                    TalentRequestItem item = new TalentRequestItem();

                                    item.talentUserId = data.getJSONObject(i).getString("user_id_talents");
                                    item.buddyTalentId = data.getJSONObject(i).getString("buddy_talent_id");
                                    item.position = data.getJSONObject(i).getString("position");
                                    item.company = data.getJSONObject(i).getString("company");
                                    item.talents = data.getJSONObject(i).getString("talents");
                                    item.photo = data.getJSONObject(i).getString("photo");
                                    item.talentId = data.getJSONObject(i).getString("talent_id");

                                    talentList.add(item);
                                }

                                // The adapter receives the activity (not just a context), the
                                // parsed list and the RecyclerView itself.
                                TalentRequestAdapter adapter = new TalentRequestAdapter(ownerActivity, talentList, recyclerView);
                                recyclerView.setAdapter(adapter);
                                isLoading = false;
                            }
                            // Reached on both the empty and the filled path. The return keeps the
                            // success path away from showError below.
                            isLoading = false;
                            loadingLayout.setVisibility(View.GONE);
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            errorMessage = "Error Load JSON";
                            Log.i("Respon", errorMessage);
                        }
                    } else {
                        errorMessage = ErrorMessages.errorMessage(response.code());
                        Log.i("Respon", errorMessage);
                    }
                    showError();
                }

                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {
                    // Every transport failure gets this one message, whatever the Throwable was.
                    errorMessage = "Time out, check your connection";
                    Log.i("Respon", errorMessage);
                    showError();
                }
            });
        }
    }

    /**
     * Follows the same load cycle as the request fragment but has no isLoading flag, so every
     * resume and every onPageSelected call starts a new request.
     */
    public static class MyTalentFragment extends Fragment {

        RecyclerView recyclerView;
        RecyclerView.LayoutManager layoutManager;
        ArrayList<TalentRequestItem> talentList;
        TalentApi apiService;
        Call<JsonArray> call;
        LinearLayout requestEmptyLayout, connectionErrorLayout, loadingLayout;
        TextView errorText;

        /**
         * Same query shape as the request tab, with buddy_id first. It is fixed when the fragment
         * is created.
         */
        String url = AppConstants.webBaseUrlSlash +"cb/v1/buddy-talents/my-talents?buddy_id="+ AppConstants.buddyIdKey+"&limit=10&offset=0";
        String errorMessage = "";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.mytalent_layout, container, false);
            recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
            layoutManager = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager((GridLayoutManager) layoutManager);

            requestEmptyLayout = (LinearLayout) view.findViewById(R.id.ll_my_talent_request);
            connectionErrorLayout = (LinearLayout) view.findViewById(R.id.ll_my_talent_request_connection);
            loadingLayout = (LinearLayout) view.findViewById(R.id.ll_my_talent_request_pb);
            errorText = (TextView) view.findViewById(R.id.tv_error);

            return view;
        }

        @Override
        public void onResume() {
            super.onResume();
            Log.i("DATA TALENT resume", "FragmentMyTalent");
            // Unlike the request tab, this runs unconditionally.
            loadData();
        }


        private void showError(){
            loadingLayout.setVisibility(View.GONE);
            connectionErrorLayout.setVisibility(View.VISIBLE);
            errorText.setText(errorMessage+"\nKlik untuk mencoba lagi.");
            connectionErrorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(errorMessage.equals("Silakan untuk mengulangi login/masuk.")){
                        startActivity(new Intent(getActivity(), LogOutActivity.class));
                        getActivity().finish();
                    }else {
                        loadData();
                    }
                }
            });
        }
        /**
         * Resets the state views, then enqueues a fresh request for this tab's URL. The response
         * rules match the request tab's loadData.
         */
        private void loadData(){
            requestEmptyLayout.setVisibility(View.GONE);
            connectionErrorLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);

            talentList = new ArrayList<>();
            apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
            call = apiService.fetchResource(url);
            call.enqueue(new Callback<JsonArray>() {
                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                    if (response.isSuccessful()) {
                        Log.i("DATA MY TALENT", response.body().toString());
                        try {
                            JSONArray data = new JSONArray(response.body().toString());

                            String isData = data.getJSONObject(0).optString("message");
                            if (!isData.equals(""))
                                requestEmptyLayout.setVisibility(View.VISIBLE);
                            else {
                                // Each entry must carry buddy_talent_id, conversation_id,
                                // talent_id, position, company, talents and photo. A missing one
                                // throws and shows the error view. talentUserId is not filled on
                                // this path.
                                for (int i = 0; i < data.length(); i++) {

                                    TalentRequestItem item = new TalentRequestItem();

                                    item.buddyTalentId = data.getJSONObject(i).getString("buddy_talent_id");
                                    // required in every entry, value not kept
                                    data.getJSONObject(i).getString("conversation_id");
                                    item.talentId = data.getJSONObject(i).getString("talent_id");
                                    item.position = data.getJSONObject(i).getString("position");
                                    item.company = data.getJSONObject(i).getString("company");
                                    item.talents = data.getJSONObject(i).getString("talents");
                                    item.photo = data.getJSONObject(i).getString("photo");

                                    talentList.add(item);
                                }

                                // This tab uses TalentListAdapter with getActivity as its context,
                                // not the request adapter.
                                TalentListAdapter adapter = new TalentListAdapter(getActivity(), talentList, recyclerView);
                                recyclerView.setAdapter(adapter);
                            }
                            // Reached on both the empty and the filled path. The return skips
                            // showError.
                            loadingLayout.setVisibility(View.GONE);
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            errorMessage = "Error Load JSON";
                            Log.i("Respon", errorMessage);
                        }
                    } else {
                        errorMessage = ErrorMessages.errorMessage(response.code());
                        Log.i("Respon", errorMessage);
                    }
                    showError();
                }

                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {
                    errorMessage = "Time out, check your connection";
                    Log.i("Respon", errorMessage);
                    showError();
                }
            });
        }
    }

    /**
     * Mirrors MyTalentFragment in layout, parsing and adapter. Only the endpoint path and the log
     * tags differ.
     */
    public static class HistoryTalentFragment extends Fragment {

        RecyclerView recyclerView;
        RecyclerView.LayoutManager layoutManager;
        ArrayList<TalentRequestItem> talentList;
        TalentApi apiService;
        Call<JsonArray> call;
        LinearLayout requestEmptyLayout, connectionErrorLayout, loadingLayout;
        TextView errorText;

        /**
         * The history endpoint, with the same buddy id and the first-page limit and offset as the
         * other tabs.
         */
        String url = AppConstants.webBaseUrlSlash+"cb/v1/buddy-talents/get-history?buddy_id="+ AppConstants.buddyIdKey+"&limit=10&offset=0";
        String errorMessage = "";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.mytalent_layout, container, false);
            recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
            layoutManager = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager((GridLayoutManager) layoutManager);

            requestEmptyLayout = (LinearLayout) view.findViewById(R.id.ll_my_talent_request);
            connectionErrorLayout = (LinearLayout) view.findViewById(R.id.ll_my_talent_request_connection);
            loadingLayout = (LinearLayout) view.findViewById(R.id.ll_my_talent_request_pb);
            errorText = (TextView) view.findViewById(R.id.tv_error);

            return view;
        }

        /**
         * Reloads on every resume, with no in-flight check.
         */
        @Override
        public void onResume() {
            super.onResume();
            Log.i("DATA TALENT resume", "ragmentOldTalent");
            loadData();
        }


        /**
         * Shows the error view with a retry hint. On a tap it either opens LogOutActivity for the
         * log-in-again message or calls loadData.
         */
        private void showError(){
            loadingLayout.setVisibility(View.GONE);
            connectionErrorLayout.setVisibility(View.VISIBLE);
            errorText.setText(errorMessage+"\nKlik untuk mencoba lagi.");
            connectionErrorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(errorMessage.equals("Silakan untuk mengulangi login/masuk.")){
                        startActivity(new Intent(getActivity(), LogOutActivity.class));
                        getActivity().finish();
                    }else {
                        loadData();
                    }
                }
            });
        }

        /**
         * Same request and parse steps as the progress tab. The target is the history URL.
         */
        private void loadData(){
            requestEmptyLayout.setVisibility(View.GONE);
            connectionErrorLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);

            talentList = new ArrayList<>();
            apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
            call = apiService.fetchResource(url);
            call.enqueue(new Callback<JsonArray>() {
                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                    if (response.isSuccessful()) {
                        Log.i("DATA MY TALENT", response.body().toString());
                        try {
                            JSONArray data = new JSONArray(response.body().toString());

                            // An empty array throws here and ends in the catch, the same as in the
                            // other tabs.
                            String isData = data.getJSONObject(0).optString("message");
                            if (!isData.equals(""))
                                requestEmptyLayout.setVisibility(View.VISIBLE);
                            else {

                                for (int i = 0; i < data.length(); i++) {

                                    TalentRequestItem item = new TalentRequestItem();

                                    item.buddyTalentId = data.getJSONObject(i).getString("buddy_talent_id");
                                    // required in every entry, value not kept
                                    data.getJSONObject(i).getString("conversation_id");
                                    item.talentId = data.getJSONObject(i).getString("talent_id");
                                    item.position = data.getJSONObject(i).getString("position");
                                    item.company = data.getJSONObject(i).getString("company");
                                    item.talents = data.getJSONObject(i).getString("talents");
                                    item.photo = data.getJSONObject(i).getString("photo");

                                    talentList.add(item);
                                }

                                // Replaced only after all entries parse.
                                TalentListAdapter adapter = new TalentListAdapter(getActivity(), talentList, recyclerView);
                                recyclerView.setAdapter(adapter);
                            }
                            loadingLayout.setVisibility(View.GONE);
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            errorMessage = "Error Load JSON";
                            Log.i("Respon", errorMessage);
                        }
                    } else {
                        errorMessage = ErrorMessages.errorMessage(response.code());
                        Log.i("Respon", errorMessage);
                    }
                    showError();
                }

                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {
                    errorMessage = "Time out, check your connection";
                    Log.i("Respon", errorMessage);
                    showError();
                }
            });
        }
    }


    /**
     * The finish call follows the default back handling and closes this screen. The toolbar Up
     * button reaches it through onOptionsItemSelected.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Order matters here: the tab strip is found before setupViewPager, and setupWithViewPager
     * runs after the adapter exists, so the tabs take their titles from getPageTitle.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.careerbuddy_home_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        ab.setTitle("My Talent");

        tabLayout = (IndicatorTabLayout) findViewById(R.id.tabs);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Keeps one page on each side alive. From the middle tab all three fragments stay created.
        viewPager.setOffscreenPageLimit(1);
        setupViewPager(viewPager);

        // Creates one tab for each adapter page, labelled from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // A tap on a tab moves the pager to that index, which in turn fires onPageSelected and
        // reloads that page's fragment.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
