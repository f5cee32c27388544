/*
 * Shows one user's tests as a paged list of 10 rows per request from the test list endpoint.
 * onCreateView binds the views and calls initList, which builds a new list and adapter, requests
 * offset 0 through loadTests and sets a scroll listener for later pages. Each response array ends
 * with an entry holding row_total, and that value in totalRows decides whether another page is
 * requested. A failure on the first page swaps the list for a retry panel, which either restarts
 * initList or opens LogOutActivity. onDestroyView cancels the request in flight so its callback
 * stops early.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import model.TestCallItem;
import app.util.AppConstants;
import app.util.ErrorMessages;
import app.util.OnLoadMoreListener;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import swv.ecc.ugm2.LogOutActivity;
import swv.ecc.ugm2.R;
import career.request.RetrofitFactory;
import career.request.TalentApi;

import vacancy.adapter.TestCallAdapter;

/**
 * Suppresses lint's warning about the non-default constructor used to pass userId.
 */
@SuppressLint({ "ValidFragment" })
public class TestCallFragment extends Fragment
{
    // User id placed in the request path, from the constructor or the saved bundle.
    String userId;
    RecyclerView recyclerView;
    ArrayList<TestCallItem> items;
    TestCallAdapter adapter;
    Call<com.google.gson.JsonArray> call;
    TalentApi api;
    RelativeLayout progressLayout;
    RelativeLayout connectionLayout;
    RelativeLayout emptyLayout;
    TextView errorText;
    String url;
    String errorMessage;
    // Start index of the latest requested page, moved by 10 on each load-more and moved back when
    // that page fails.
    int offset;
    // True until the first page is handled, and still true after a first-page failure; error
    // handling shows the retry panel only while it is true.
    Boolean firstLoad;
    // Total test count taken from the response's trailing entry; while it is 0, onLoadMore
    // requests nothing.
    int totalRows;
    
    public TestCallFragment() {
        this.offset = 0;
        this.firstLoad = true;
        this.totalRows = 0;
    }
    
    // The user id comes first here, and the no-arg constructor sets offset, firstLoad and
    // totalRows.
    public TestCallFragment(final String userId, final String label) {
        this();
        this.userId = userId;
    }
    
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // The bundle is read only when no id came from the constructor.
        if (bundle != null && this.userId == null) {
            this.userId = bundle.getString("userId");
        }
    }
    
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the key onCreate reads, so a recreated fragment keeps its user.
        outState.putString("userId", this.userId);
    }
    
    // Swaps the list for the retry panel. Each call
    // installs a new click listener in place of the old one.
    private void showConnectionError() {
        this.recyclerView.setVisibility(View.GONE);
        this.connectionLayout.setVisibility(View.VISIBLE);
        this.errorText.setText(this.errorMessage + "\nKlik untuk mencoba lagi.");
        this.progressLayout.setVisibility(View.GONE);
        this.emptyLayout.setVisibility(View.GONE);
        this.connectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The exact string is compared. On a match, the click opens LogOutActivity and
                // finishes the host activity; any other message hides the panel and restarts
                // through initList.
                if (TestCallFragment.this.errorMessage.equals("Silakan untuk mengulangi login/masuk.")) {
                    TestCallFragment.this.startActivity(new Intent(TestCallFragment.this.getActivity(), LogOutActivity.class));
                    TestCallFragment.this.getActivity().finish();
                }
                else {
                    TestCallFragment.this.connectionLayout.setVisibility(View.GONE);
                    TestCallFragment.this.initList();
                }
            }
        });
    }
    
    // Builds ".../test/api/listmobile/uid/<userId>/limit/10/offset/<start>", posts the session
    // token as a form field, and keeps the call so onDestroyView can cancel it. The callback adds
    // tests to items, reads totalRows and updates the panels according to isLoadMore and
    // firstLoad.
    private void loadTests(final int start, final boolean isLoadMore, final TestCallAdapter testCallAdapter) {
        final Map<String, String> map = new Hashtable<String, String>();
        map.put("token", AppConstants.sessionCookie);
        this.url = AppConstants.apiBaseUrl + "test/api/listmobile/uid/" + this.userId + "/limit/" + 10 + "/offset/" + start;
        this.api = RetrofitFactory.createTimeoutRetrofit().create(TalentApi.class);
        Log.i("Respon Test Com", "_" + this.url);
        (this.call = this.api.postForm(this.url, map)).enqueue(new Callback<com.google.gson.JsonArray>() {
            @Override
            public void onFailure(final Call<com.google.gson.JsonArray> call, final Throwable t) {
                // A call cancelled by onDestroyView ends here, before any toast or view change.
                if (call.isCanceled()) {
                    return;
                }
                TestCallFragment.this.errorMessage = "Time out, check your connection";
                if (TestCallFragment.this.getActivity() != null) {
                    Toast.makeText(TestCallFragment.this.getActivity(), TestCallFragment.this.errorMessage, Toast.LENGTH_SHORT).show();
                }
                Log.i("Respon List Vac Com", TestCallFragment.this.errorMessage);
                // A failed load-more page moves offset back by 10, so the next scroll asks for the
                // same page.
                if (isLoadMore) {
                    testCallAdapter.resetLoading();
                    TestCallFragment.this.offset -= 10;
                }
                // Only a first-page failure replaces the list with the retry panel; later failures
                // leave the loaded rows in view.
                if (TestCallFragment.this.firstLoad) {
                    TestCallFragment.this.showConnectionError();
                }
            }
            
            @Override
            public void onResponse(final Call<com.google.gson.JsonArray> call, final Response<com.google.gson.JsonArray> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        JSONArray jsonArray2 = null;
                        try {
                            final JSONArray jsonArray = new JSONArray(response.body().toString());
                            jsonArray2 = jsonArray;
                            // The last array entry carries the total row count, not a test
                            for (int i = 0; i < jsonArray.length() - 1; ++i) {
                                final TestCallItem testItem = new TestCallItem();
                                testItem.id = jsonArray.getJSONObject(i).getString("id");
                                testItem.title = jsonArray.getJSONObject(i).getString("test_title");
                                // Two response fields are joined with a single space to form the
                                // post date.
                                testItem.postDate = jsonArray.getJSONObject(i).getString("date_post") + " " + jsonArray.getJSONObject(i).getString("month_year_post");
                                testItem.testDate = jsonArray.getJSONObject(i).getString("test_date");
                                testItem.testType = jsonArray.getJSONObject(i).getString("test_type");
                                TestCallFragment.this.items.add(testItem);
                            }
                            // An empty array makes this index -1, which throws JSONException;
                            // totalRows then keeps its earlier value.
                            TestCallFragment.this.totalRows = jsonArray2.getJSONObject(jsonArray2.length() - 1).getInt("row_total");
                        }
                        catch (JSONException ex) {
                            ex.printStackTrace();
                            TestCallFragment.this.errorMessage = "Error Load JSON";
                            Log.i("Respon List Test Com", "Error Load JSON");
                        }
                        // Runs even after a parse error, so rows parsed before the exception still
                        // appear.
                        testCallAdapter.notifyDataSetChanged();
                        testCallAdapter.resetLoading();
                        if (!isLoadMore) {
                            TestCallFragment.this.progressLayout.setVisibility(View.GONE);
                            if (TestCallFragment.this.firstLoad) {
                                TestCallFragment.this.firstLoad = false;
                                // A length of 1 means only the trailing total entry came back, so
                                // the empty panel is shown.
                                if (jsonArray2.length() == 1) {
                                    TestCallFragment.this.emptyLayout.setVisibility(View.VISIBLE);
                                    TestCallFragment.this.recyclerView.setVisibility(View.VISIBLE);
                                    Log.i("Respon Test", "atas kosong " + jsonArray2.length());
                                }
                                else {
                                    TestCallFragment.this.emptyLayout.setVisibility(View.GONE);
                                    TestCallFragment.this.recyclerView.setVisibility(View.VISIBLE);
                                    Log.i("Respon Test", "atas isi " + jsonArray2.length());
                                }
                            }
                        }
                        else {
                            Log.i("Respon Test", "Bawah " + isLoadMore);
                            // For load-more pages, only the list is shown again; the panels are
                            // left unchanged.
                            TestCallFragment.this.recyclerView.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        // A successful status with no body is handled like an HTTP error: toast,
                        // rollback of a load-more page and, on the first page, the retry panel.
                        TestCallFragment.this.errorMessage = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(TestCallFragment.this.getActivity(), TestCallFragment.this.errorMessage, Toast.LENGTH_SHORT).show();
                        Log.i("Respon List Test Com", TestCallFragment.this.errorMessage);
                        if (isLoadMore) {
                            testCallAdapter.resetLoading();
                            TestCallFragment.this.offset -= 10;
                        }
                        // After the first page, HTTP errors produce a toast and a log entry, and a
                        // failed load-more page is asked again on the next scroll.
                        if (!TestCallFragment.this.firstLoad) {
                            return;
                        }
                        TestCallFragment.this.showConnectionError();
                    }
                }
                else {
                    // For a non-success status, the message comes from ErrorMessages for that
                    // status code.
                    TestCallFragment.this.errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(TestCallFragment.this.getActivity(), TestCallFragment.this.errorMessage, Toast.LENGTH_SHORT).show();
                    Log.i("Respon List Test Com", TestCallFragment.this.errorMessage);
                    if (isLoadMore) {
                        testCallAdapter.resetLoading();
                        TestCallFragment.this.offset -= 10;
                    }
                    if (!TestCallFragment.this.firstLoad) {
                        return;
                    }
                    TestCallFragment.this.showConnectionError();
                }
            }
        });
    }
    
    // Clears the list, totals, offset and firstLoad, and shows only the progress panel. It then
    // binds a new adapter and sends the first request before registering the load-more listener.
    private void initList() {
        this.items = new ArrayList<TestCallItem>();
        this.firstLoad = true;
        this.totalRows = 0;
        this.offset = 0;
        this.progressLayout.setVisibility(View.VISIBLE);
        this.connectionLayout.setVisibility(View.GONE);
        this.emptyLayout.setVisibility(View.GONE);
        this.adapter = new TestCallAdapter(this.getActivity(), this.items, this.recyclerView);
        this.recyclerView.setAdapter(this.adapter);
        // The value 1 is DividerItemDecoration's vertical orientation, drawn with the line_divider
        // drawable.
        final DividerItemDecoration divider = new DividerItemDecoration(this.recyclerView.getContext(), 1);
        divider.setDrawable(ContextCompat.getDrawable(this.getActivity(), R.drawable.line_divider));
        this.recyclerView.addItemDecoration(divider);
        this.loadTests(0, false, this.adapter);
        this.adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.e("devtag", "Load More");
                // The null footer is added before the check, so the comparison below subtracts one
                // to count only real tests.
                TestCallFragment.this.items.add(null);
                TestCallFragment.this.adapter.notifyItemInserted(TestCallFragment.this.items.size() - 1);
                // For example, with totalRows 25 and 10 tests loaded, size minus one is 10, which
                // is below 25, so offset 10 is fetched. Once 25 tests are loaded the check fails.
                if (TestCallFragment.this.items.size() - 1 < TestCallFragment.this.totalRows) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("devtag", "Load More 2");
                            TestCallFragment.this.items.remove(TestCallFragment.this.items.size() - 1);
                            TestCallFragment.this.adapter.notifyItemRemoved(TestCallFragment.this.items.size());
                            TestCallFragment.this.loadTests(TestCallFragment.this.offset += 10, true, TestCallFragment.this.adapter);
                        }
                    }, 1000L);
                }
                else {
                    // No more rows remain, so the footer just added is removed straight away.
                    TestCallFragment.this.items.remove(TestCallFragment.this.items.size() - 1);
                    TestCallFragment.this.adapter.notifyItemRemoved(TestCallFragment.this.items.size());
                }
            }
        });
    }
    
    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final View inflate = layoutInflater.inflate(R.layout.fragment_test_call_by_company, viewGroup, false);
        (this.recyclerView = (RecyclerView)inflate.findViewById(R.id.recycleView)).setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        this.progressLayout = (RelativeLayout)inflate.findViewById(R.id.rl_progres_bar_all);
        this.connectionLayout = (RelativeLayout)inflate.findViewById(R.id.rl_connection_all);
        this.emptyLayout = (RelativeLayout)inflate.findViewById(R.id.rl_empty_all_test);
        this.errorText = (TextView)inflate.findViewById(R.id.tv_error);
        // Runs after all views are bound, since initList changes their visibility and attaches the
        // adapter.
        this.initList();
        return inflate;
    }
    
    @Override
    public void onDestroyView() {
        if (this.call != null) {
            // Only the most recent call is held, so only that call is cancelled; its onFailure
            // then returns at the isCanceled check.
            this.call.cancel();
        }
        super.onDestroyView();
    }
}
