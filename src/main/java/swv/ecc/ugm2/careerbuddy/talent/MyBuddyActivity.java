/*
 * Shows a tabbed screen of the member's buddies, split into three lists that are each fetched from
 * the same endpoint. onCreate builds a ViewPager whose MyBuddyPagerAdapter holds three fragments
 * in a fixed order and binds the IndicatorTabLayout to it. Each fragment inflates the same layout
 * and builds a request URL once, differing only in the approve query value. loadBuddies then runs
 * an asynchronous Retrofit call, turns the "data" array into model.Talent items for
 * TalentBuddyAdapter2, and switches between loading, empty and error panels. A tap on the error
 * panel either reloads with the same URL or opens LogOutActivity.
 */
package swv.ecc.ugm2.careerbuddy.talent;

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
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import swv.ecc.ugm2.LogOutActivity;
import swv.ecc.ugm2.R;
import career.request.RetrofitFactory;
import career.request.TalentApi;
import swv.ecc.ugm2.utils.IndicatorTabLayout;
import talent.buddy.TalentBuddyAdapter2;
import app.util.AppConstants;
import app.util.ErrorMessages;

/**
 * Hosts the three buddy-list fragments; all list state lives in the fragments, and the activity
 * only wires the toolbar, tabs and pager.
 */
public class MyBuddyActivity extends AppCompatActivity {
    /**
     * Bound to the pager in onCreate, so its tabs take their labels from
     * MyBuddyPagerAdapter.getPageTitle.
     */
    IndicatorTabLayout tabLayout;

    /**
     * The order of addFragment calls sets the page index and tab order: request list at 0, approve
     * list at 1, history list at 2, each labelled with the literal passed beside it.
     */
    private void setupViewPager(ViewPager viewPager) {
        MyBuddyPagerAdapter adapter = new MyBuddyPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new BuddyRequestFragment(), "Dipilih");
        adapter.addFragment(new BuddyApproveFragment(), "Proses");
        adapter.addFragment(new BuddyHistoryFragment(), "Riwayat");
        viewPager.setAdapter(adapter);
    }

    /**
     * Runs the default back handling and then finishes the activity explicitly; the toolbar home
     * arrow is routed here too.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * First tab: lists buddies fetched with approve=0, marking every item with status "waiting"
     * and listType "my_buddy_request".
     */
    @SuppressLint("ValidFragment")
    public static  class BuddyRequestFragment extends Fragment {
        RecyclerView.LayoutManager  layoutManager;
        TalentBuddyAdapter2 adapter;
        TalentApi apiService;
        Call<JsonObject> call;
        List<model.Talent> buddyList = new ArrayList<>();
        /**
         * Built once in onCreateView and reused by every retry, so a reload always repeats the
         * identical request.
         */
        String url="";
        /**
         * Holds the text of the last failure; showError prints it, and the retry click handler
         * compares it against a fixed literal.
         */
        String errorMessage="";
        /**
         * Read only when the URL is built, so each load asks for the first 15 rows at offset 0 and
         * nothing pages further.
         */
        int limit=15,offset=0;
        RecyclerView recyclerView;
        LinearLayout emptyLayout,errorLayout,loadingLayout;
        TextView errorText;

        /**
         * The views must be looked up before loadBuddies runs, because loadBuddies and its
         * callbacks toggle emptyLayout, errorLayout and loadingLayout straight away.
         */
        @Override
        public View onCreateView (LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.mytalent_layout, container, false);
            recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
            // A two-column grid, so the returned buddies are laid out two per row.
            GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
            layoutManager=mLayoutManager;
            recyclerView.setLayoutManager(mLayoutManager);
            emptyLayout = (LinearLayout)view.findViewById(R.id.ll_my_talent_request);
            errorLayout= (LinearLayout)view.findViewById(R.id.ll_my_talent_request_connection);
            loadingLayout= (LinearLayout)view.findViewById(R.id.ll_my_talent_request_pb);
            errorText=(TextView) view.findViewById(R.id.tv_error);

            // With limit 15 and offset 0 the URL ends in
            // "my-buddy-n?user_id=<memberTypeId>&approve=0&limit=15&offset=0", prefixed by
            // AppConstants.webBaseUrlSlash.
            url=AppConstants.webBaseUrlSlash + "cb/registered/v1/talent/my-buddy-n?user_id=" + AppConstants.memberTypeId+"&approve=0&limit="+limit+"&offset="+offset;

            loadBuddies();
            return view;
        }

        /**
         * Replaces the spinner with the error panel, appending a second line to errorMessage, and
         * installs the click handler that decides between logging out and retrying.
         */
        private void showError(){
            loadingLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            errorText.setText(errorMessage+"\nKlik untuk mencoba lagi.");
            errorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an exact match with this literal leads to LogOutActivity, after which
                    // the host activity is finished; any other message, including the timeout
                    // text, retries instead.
                    if(errorMessage.equals("Silakan untuk mengulangi login/masuk.")) {
                        Intent intent = new Intent(getActivity(), LogOutActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        // Retries with the same url field, so the request is identical to the one
                        // that failed.
                        loadBuddies();
                    }
                }
            });
        }

        /**
         * Resets the panels to the loading state and starts one asynchronous fetch; every outcome
         * ends either in the list being shown or in showError.
         */
        private void loadBuddies(){
            emptyLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);

            // A fresh list for each load, so a retry never appends to results from an earlier
            // attempt.
            buddyList=new ArrayList<>();
            Log.i("Cek Req talent",url);
            // A new Retrofit instance and TalentApi service are created on every load rather than
            // kept between calls.
            apiService=RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
            // fetchStatus is given the full URL, so the query string built in onCreateView is sent
            // as it stands.
            call = apiService.fetchStatus(url);
            // Retrofit on Android delivers these callbacks on the main thread, which is why they
            // can change view visibility directly.
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // Three paths lead to showError: a successful response with a null body, a
                    // non-success status code, and a JSON parse failure. Only a fully parsed body
                    // returns early.
                    if(response.isSuccessful()){
                        if(response.body() != null){
                            Log.i("Data", response.body().toString());
                            try {
                                // The Gson JsonObject is serialised with toString and parsed again
                                // with org.json, so all field access below goes through JSONObject
                                // and JSONArray.
                                JSONObject obj = new JSONObject(response.body().toString());
                                JSONArray array = obj.getJSONArray("data");
                                // getString throws JSONException when a key is missing, so one
                                // incomplete element abandons the whole list and control reaches
                                // the catch block.
                                for (int i = 0; i <array.length(); i++) {
                                    model.Talent item=new model.Talent();
                                    item.buddyId=array.getJSONObject(i).getString("buddy_id");
                                    item.name=array.getJSONObject(i).getString("name");
                                    item.company=array.getJSONObject(i).getString("company");
                                    item.position=array.getJSONObject(i).getString("position");
                                    // likes and talents are not read from the response; every item
                                    // gets the string "0".
                                    item.likes="0";
                                    item.talents="0";
                                    // Spaces in the photo path are escaped before the base URL is
                                    // prefixed; for example, "img/a b.jpg" becomes webBaseUrlSlash
                                    // + "img/a%20b.jpg". No other characters are escaped.
                                    item.photoUrl= AppConstants.webBaseUrlSlash+array.getJSONObject(i).getString("photo").replace(" ","%20");
                                    // status and listType are fixed for this tab and are the only
                                    // per-item differences from the history tab's items.
                                    item.status="waiting";
                                    item.buddyTalentId=array.getJSONObject(i).getString("buddy_talent_id");
                                    item.rating=array.getJSONObject(i).getString("rate");
                                    item.listType="my_buddy_request";
                                    buddyList.add(item);
                                }
                                // A new adapter is created and attached on each successful load
                                // instead of updating the existing one.
                                adapter=new TalentBuddyAdapter2(getActivity(), buddyList, recyclerView);
                                recyclerView.setAdapter(adapter);

                                loadingLayout.setVisibility(View.GONE);
                                // An empty "data" array still counts as success: the list is
                                // attached with no items and the empty panel is shown instead of
                                // the error panel.
                                if(array.length()==0)
                                    emptyLayout.setVisibility(View.VISIBLE);
                                // Returning here is what keeps the showError call at the end of
                                // onResponse from running after a good parse.
                                return;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.i("Respon", "Error Json");
                            }
                        } else {
                            // A successful status with no body is reported using the message that
                            // ErrorMessages maps from the status code.
                            errorMessage= ErrorMessages.errorMessage(response.code());
                            Log.i("Respon Error", "" + response.errorBody());
                        }
                    } else {
                        // Non-2xx statuses also take their text from ErrorMessages.errorMessage,
                        // keyed by the HTTP code.
                        errorMessage= ErrorMessages.errorMessage(response.code());
                        Log.i("Respon Error", "" + response.errorBody().toString());
                    }
                    // This is reached after a null body, an error status, or a caught
                    // JSONException.
                    showError();
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Every transport failure, whatever the Throwable, gets this same fixed
                    // message, so a retry click always reloads rather than logging out.
                    errorMessage = "Time out, check your connection";
                    Log.i("Respon", "Time out, check your connection");
                    showError();
                }
            });
        }
    }

    /**
     * Second tab: the same flow as the request fragment, but it asks for approve=1, marks items
     * with status "approve" and listType "my_buddy_approve", and also reads an integer step for
     * each element.
     */
    public static  class BuddyApproveFragment extends Fragment {
        TalentBuddyAdapter2 adapter;
        RecyclerView.LayoutManager  layoutManager;
        List<model.Talent> buddyList=new ArrayList<>();
        RecyclerView recyclerView;
        TalentApi apiService;
        Call<JsonObject> call;
        String url="";
        LinearLayout emptyLayout,errorLayout,loadingLayout;
        TextView errorText;
        String errorMessage="";

        int limit=15,offset=0;

        @Override
        public View onCreateView (LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.mytalent_layout, container, false);
            recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
            GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
            layoutManager=mLayoutManager;
            recyclerView.setLayoutManager(mLayoutManager);

            emptyLayout= (LinearLayout)view.findViewById(R.id.ll_my_talent_request);
            errorLayout= (LinearLayout)view.findViewById(R.id.ll_my_talent_request_connection);
            loadingLayout= (LinearLayout)view.findViewById(R.id.ll_my_talent_request_pb);
            errorText=(TextView) view.findViewById(R.id.tv_error);

            // Differs from the other two tabs only in approve=1; limit and offset are still 15 and
            // 0.
            url=AppConstants.webBaseUrlSlash + "cb/registered/v1/talent/my-buddy-n?user_id=" + AppConstants.memberTypeId+"&approve=1&limit="+limit+"&offset="+offset;
            loadBuddies();
            return view;
        }

        private void showError(){
            loadingLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            errorText.setText(errorMessage+"\nKlik untuk mencoba lagi.");
            errorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(errorMessage.equals("Silakan untuk mengulangi login/masuk.")) {
                        Intent intent = new Intent(getActivity(), LogOutActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        loadBuddies();
                    }
                }
            });
        }

        /**
         * Same sequence as the request tab: reset the panels, create a fresh list and service,
         * enqueue the call, and finish in either the list or showError.
         */
        private void loadBuddies(){
            emptyLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);

            buddyList=new ArrayList<>();
            Log.i("Cek Req talent",url);
            apiService=RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);

            call = apiService.fetchStatus(url);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if(response.isSuccessful()){
                        if(response.body() != null){
                            Log.i("Data", response.body().toString());
                            try {
                                JSONObject obj = new JSONObject(response.body().toString());
                                JSONArray array = obj.getJSONArray("data");
                                for (int i = 0; i <array.length(); i++) {
                                    model.Talent item=new model.Talent();
                                    item.buddyId=array.getJSONObject(i).getString("buddy_id");
                                    item.name=array.getJSONObject(i).getString("name");
                                    item.company=array.getJSONObject(i).getString("company");
                                    item.position=array.getJSONObject(i).getString("position");
                                    item.likes = "0";
                                    item.talents = "0";
                                    item.photoUrl = AppConstants.webBaseUrlSlash + array.getJSONObject(i).getString("photo").replace(" ", "%20");
                                    item.status="approve";
                                    item.buddyTalentId=array.getJSONObject(i).getString("buddy_talent_id");
                                    item.rating=array.getJSONObject(i).getString("rate");
                                    item.listType="my_buddy_approve";
                                    // getInt converts a numeric string as well, but a missing or
                                    // non-numeric "step" throws and sends the whole load to the
                                    // error panel.
                                    item.step=array.getJSONObject(i).getInt("step");
                                    buddyList.add(item);
                                }

                                adapter=new TalentBuddyAdapter2(getActivity(), buddyList, recyclerView);
                                recyclerView.setAdapter(adapter);

                                loadingLayout.setVisibility(View.GONE);
                                if(array.length()==0)
                                    emptyLayout.setVisibility(View.VISIBLE);
                                return;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.i("Respon", "Error Json");
                            }
                        } else {
                            errorMessage= ErrorMessages.errorMessage(response.code());
                            Log.i("Respon Error", "" + response.errorBody());
                        }

                    } else {
                        errorMessage= ErrorMessages.errorMessage(response.code());
                        Log.i("Respon Error", "" + response.errorBody().toString());
                    }
                    showError();
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    errorMessage ="Time out, check your connection";
                    Log.i("Respon", "Time out, check your connection");
                    showError();
                }
            });
        }
    }

    /**
     * Third tab: the same flow again, with approve=2, status "approve" and listType
     * "my_buddy_history", and without the step field.
     */
    public static class BuddyHistoryFragment extends Fragment {
        TalentBuddyAdapter2 adapter;
        RecyclerView.LayoutManager  layoutManager;
        List<model.Talent> buddyList=new ArrayList<>();
        RecyclerView recyclerView;
        TalentApi apiService;
        Call<JsonObject> call;
        String url="";
        LinearLayout emptyLayout,errorLayout,loadingLayout;
        TextView errorText;
        String errorMessage="";
        int limit=15,offset=0;

        @Override
        public View onCreateView (LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.mytalent_layout, container, false);
            recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
            GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
            layoutManager=mLayoutManager;
            recyclerView.setLayoutManager(mLayoutManager);

            emptyLayout= (LinearLayout)view.findViewById(R.id.ll_my_talent_request);
            errorLayout= (LinearLayout)view.findViewById(R.id.ll_my_talent_request_connection);
            loadingLayout= (LinearLayout)view.findViewById(R.id.ll_my_talent_request_pb);
            errorText=(TextView) view.findViewById(R.id.tv_error);

            // Only the approve value (2 here) tells this request apart from the other two tabs.
            url=AppConstants.webBaseUrlSlash + "cb/registered/v1/talent/my-buddy-n?user_id=" + AppConstants.memberTypeId+"&approve=2&limit="+limit+"&offset="+offset;

            loadBuddies();
            return view;
        }

        private void showError(){
            loadingLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            errorText.setText(errorMessage+"\nKlik untuk mencoba lagi.");
            errorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(errorMessage.equals("Silakan untuk mengulangi login/masuk.")) {
                        Intent intent = new Intent(getActivity(), LogOutActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        loadBuddies();
                    }
                }
            });
        }

        private void loadBuddies(){
            emptyLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);

            buddyList=new ArrayList<>();
            Log.i("Cek Req talent",url);
            apiService=RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);

            call = apiService.fetchStatus(url);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if(response.isSuccessful()){
                        if(response.body() != null){
                            Log.i("Data", response.body().toString());
                            try {
                                JSONObject obj = new JSONObject(response.body().toString());
                                JSONArray array = obj.getJSONArray("data");
                                for (int i = 0; i <array.length(); i++) {
                                    model.Talent item=new model.Talent();
                                    item.buddyId=array.getJSONObject(i).getString("buddy_id");
                                    item.name=array.getJSONObject(i).getString("name");
                                    item.company=array.getJSONObject(i).getString("company");
                                    item.position=array.getJSONObject(i).getString("position");
                                    item.likes="0";
                                    item.talents="0";
                                    item.photoUrl= AppConstants.webBaseUrlSlash+array.getJSONObject(i).getString("photo").replace(" ","%20");
                                    // History items carry the same status string as the approve
                                    // tab, so listType is the only per-item field that tells them
                                    // apart.
                                    item.status="approve";
                                    item.buddyTalentId=array.getJSONObject(i).getString("buddy_talent_id");
                                    item.rating=array.getJSONObject(i).getString("rate");
                                    item.listType="my_buddy_history";
                                    buddyList.add(item);
                                }

                                adapter=new TalentBuddyAdapter2(getActivity(), buddyList, recyclerView);
                                recyclerView.setAdapter(adapter);

                                loadingLayout.setVisibility(View.GONE);
                                if(array.length()==0)
                                    emptyLayout.setVisibility(View.VISIBLE);
                                return;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.i("Respon", "Error Json");
                            }
                        } else {
                            errorMessage= ErrorMessages.errorMessage(response.code());
                            Log.i("Respon Error", "" + response.errorBody());
                        }

                    } else {
                        errorMessage= ErrorMessages.errorMessage(response.code());
                        Log.i("Respon Error", "" + response.errorBody().toString());
                    }
                    showError();

                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    errorMessage = "Time out, check your connection";
                    Log.i("Respon", "Time out, check your connection");
                    showError();
                }
            });
        }
    }

    /**
     * The toolbar must be set as the support action bar before getSupportActionBar can return it
     * for the home arrow and title.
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
        // Sets the title shown in the toolbar for all three tabs.
        ab.setTitle("My CareerBuddy");

        tabLayout = (IndicatorTabLayout)findViewById(R.id.tabs);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter is attached before setupWithViewPager, so the tabs are created from its
        // three page titles.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        // Fixed mode gives the three tabs equal shares of the width instead of making them scroll.
        tabLayout.setTabMode(IndicatorTabLayout.MODE_FIXED);

        // Selecting a tab moves the pager to the same index; the reselect and unselect callbacks
        // do nothing.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * The toolbar home arrow goes through onBackPressed, so it behaves like the system back
     * button; other items fall through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Two parallel lists kept the same length by addFragment, so the fragment at index i is always
     * paired with the title at index i.
     */
    class MyBuddyPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<String>();

        public MyBuddyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The page count is the number of fragments added, which is three after setupViewPager.
         */
        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance rather than creating a new one; the FragmentManager
            // decides when it is attached.
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        /**
         * Appending to both lists in one call is what keeps the indexes of fragments and titles
         * aligned.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
}
