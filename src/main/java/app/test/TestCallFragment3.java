/*
 * Shows a paged list of tests the job seeker has been called to, posting the session token to a
 * list endpoint that returns up to 50 rows plus a trailing entry with the row total.
 * onActivityCreated configures the RecyclerView, then calls resetList followed by loadTests. Each
 * successful response appends the parsed rows to items, hides the progress view on the first page
 * and re-registers the load-more listener through setupLoadMore. Load-more adds a null
 * placeholder, waits 1.5 s, advances offset and calls loadTests again, and that callback removes
 * the placeholder before parsing. Every failure goes through showError, whose tap handler either
 * logs the user out or resets and reloads from offset 0.
 */
package app.test;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import model.TestCallItem;

import app.util.AppConstants;
import app.util.ErrorMessages;
import app.util.OnLoadMoreListener;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Response;

import swv.ecc.ugm2.LogOutActivity;
import swv.ecc.ugm2.R;
import career.request.RetrofitFactory;
import career.request.TalentApi;
import vacancy.adapter2.TestCallAdapter;

public class TestCallFragment3 extends Fragment {
    String url = "";
    Call<com.google.gson.JsonArray> call;
    TestCallAdapter adapter;
    RelativeLayout progressLayout;
    RelativeLayout emptyLayout;
    RelativeLayout connectionLayout;
    TextView errorText;
    RecyclerView recyclerView;
    /**
     * Stays true until the first page has been handled; while true, totalRows is read from the
     * response and load-more does not announce its placeholder insertion.
     */
    Boolean isFirstLoad = true;
    /**
     * Set just before a load-more request so the callback knows that the last element of items is
     * the null placeholder to remove.
     */
    Boolean isLoadingMore = false;
    List<TestCallItem> items = new ArrayList<>();
    TalentApi apiService;
    /**
     * Row offset sent in the request URL; it moves in steps of 50, matching the limit in
     * loadTests.
     */
    int offset = 0;
    /**
     * Kept as the server's string and parsed with Integer.parseInt at each comparison.
     */
    String totalRows = "0";
    RelativeLayout disclaimerLayout;
    /**
     * Holds the id of each row added; resetList replaces it with a new empty list.
     */
    ArrayList<String> testIds = new ArrayList<String>();
    JSONArray listJson;
    String errorMessage;
    TextView emptyText;

    /**
     * Runs after every successful page, so each call replaces the listener on whichever adapter
     * resetList last created.
     */
    private void setupLoadMore() {
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.e("hint", "Load More");
                // The null entry is the loading placeholder; it is added at once, but the adapter
                // is only told about it inside the delayed runnable.
                items.add(null);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("haint", "Load More 2");

                        // Example with totalRows "120": the first load-more makes offset 50, which
                        // is below 120, so it loads; the next makes 100 and loads again; the next
                        // makes 150, so the placeholder is dropped and no request is sent.
                        offset += 50;
                        if (offset < Integer.parseInt(totalRows)) {
                            if(!isFirstLoad) {
                                adapter.notifyItemInserted(items.size() - 1);
                            }
                            // Must be set before loadTests so the callback strips the placeholder
                            // before it appends new rows.
                            isLoadingMore = true;
                            loadTests();
                        } else if (offset >= Integer.parseInt(totalRows) || offset == Integer.parseInt(totalRows)) {
                            items.remove(items.size() - 1);
                            // the placeholder was never announced here, so the list is told to read it all again
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, 1500);
            }
        });

    }


    /**
     * Hides the progress view, shows the connection layout with the message and a retry hint, and
     * sets what a tap on that layout does.
     */
    private void showError() {
        connectionLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        errorText.setText(errorMessage + "\nKlik untuk mencoba lagi.");
        connectionLayout.setOnClickListener(new View.OnClickListener() {  //connection error pada user ketika mau enable kembali
            @Override
            public void onClick(View v) {
                // Only this exact message sends the user to LogOutActivity and finishes the host
                // activity; any other message retries from the first page.
                if (errorMessage.equals("Silakan untuk mengulangi login/masuk.")) {
                    Intent intent = new Intent(getActivity(), LogOutActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    // resetList has to run before loadTests so the retry starts at offset 0 on a
                    // fresh adapter and empty list.
                    connectionLayout.setVisibility(View.GONE);
                    resetList();
                    loadTests();
                }
            }
        });
    }

    /**
     * Restores every paging flag and gives the RecyclerView a new adapter over a new empty list;
     * callers follow it with loadTests. The new adapter has no load-more listener until the next
     * successful load calls setupLoadMore.
     */
    private void resetList() {
        offset = 0;
        isFirstLoad = true;
        testIds = new ArrayList<String>();
        isLoadingMore = false;
        progressLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        items = new ArrayList<TestCallItem>();
        adapter = new TestCallAdapter(getActivity(), items, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Parses d with srcFormat and formats the result with dstFormat; when parsing fails it prints
     * the stack trace and returns null.
     */
    public static String convertDate(String d, SimpleDateFormat srcFormat, SimpleDateFormat dstFormat) {
        String parsedDate = null;
        try {
            Date date = srcFormat.parse(d);
            parsedDate = dstFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsedDate;
    }



    private void loadTests() {


        // The limit of 50 matches the offset step in setupLoadMore; only called tests are
        // requested, newest update first.
        url = AppConstants.apiBaseUrl + "test/api/listjobseeker?limit=50&called_only=1&order=tgl_update DESC&offset=" + offset;
        Log.i("Response tes", "all_"+url );
        Map<String, String> params = new Hashtable<String, String>();
        // The session token goes in the posted form fields, not in the URL.
        params.put("token", AppConstants.sessionCookie);

        // A new Retrofit service is built for each request, and the call field keeps only the
        // latest call.
        apiService = RetrofitFactory.createTimeoutRetrofit().create(TalentApi.class);
        call = apiService.postForm(url,params);


        call.enqueue(new retrofit2.Callback<com.google.gson.JsonArray>() {
            @Override
            public void onResponse(Call<com.google.gson.JsonArray> call, Response<com.google.gson.JsonArray> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.i("Response tes", "bawah all"+response.body().toString());

                            try {

                                // After the removal, items.size() equals the index the placeholder
                                // held, which is the position passed to notifyItemRemoved.
                                if (isLoadingMore) {
                                    items.remove(items.size() - 1);
                                    adapter.notifyItemRemoved(items.size());
                                    isLoadingMore = false;
                                }

                                //Ambil data dalam bentuk JSONArray dan menyimpannya ke dalam array listJson
                                 listJson = new JSONArray(response.body().toString());

                                if (isFirstLoad) {
                                    // The last array element holds row_total rather than a test,
                                    // and it is read only on the first page.
                                    totalRows = listJson.getJSONObject(listJson.length() - 1).getString("row_total");
                                }

                                // Stops one element short so the row_total trailer is never parsed
                                // as a test.
                                for (int i = 0; i < listJson.length() - 1; i++) {
                                    int is_called = listJson.getJSONObject(i).getInt("is_called");

                                    // Only rows whose is_called is below 2 are shown; all other
                                    // rows are skipped.
                                    if (is_called < 2) {
                                        Log.i("Response tes", listJson.length()+"-"+i+"_pending_"+is_called);

                                        //menyimpan data job ke dalam items
                                        String id = listJson.getJSONObject(i).getString("id");
                                        testIds.add(id);
                                        TestCallItem item = new TestCallItem();
                                        item.id = id;
                                        item.title = listJson.getJSONObject(i).getString("test_title");
                                        item.company = listJson.getJSONObject(i).getString("company");
                                        String dateTest = listJson.getJSONObject(i).getString("test_date");
                                        // test_date is split on a space, and its first part is
                                        // split on '-'; the third piece, the day, becomes
                                        // item.date.
                                        String output[] = dateTest.split(" ");
                                        item.date = output[0].split("-")[2];
                                        SimpleDateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                        // Locale.US keeps the month name in English whatever the
                                        // device locale is.
                                        SimpleDateFormat dateFormater = new SimpleDateFormat("MMMM yyyy", Locale.US);
                                        item.month = convertDate(output[0], dateParser, dateFormater);
                                        String userId = listJson.getJSONObject(i).getString("swt_users_id");
                                        // The logo URL is built from the user id with a small_
                                        // prefix, and spaces in the file name become %20.
                                        item.logoUrl = AppConstants.apiBaseUrl + "public/employer_logo/" + userId + "/small_" + listJson.getJSONObject(i).getString("logo").replace(" ", "%20");
                                        item.isCalled = listJson.getJSONObject(i).getInt("is_called");

                                        // getString returns the text "null" for a JSON null, and
                                        // that case maps to attendance 0.
                                        String attendance = listJson.getJSONObject(i).getString("attendance");
                                        if (!attendance.equals("null")) {
                                            item.attendance = Integer.parseInt(attendance);
                                        } else {
                                            item.attendance = 0;
                                        }

                                        item.applyPosition = listJson.getJSONObject(i).getString("apply_position");

                                            // The default is replaced on the first loop pass and
                                            // is only split when the array is non-empty, so it is
                                            // never shown.
                                            String batchTestDate = "000";
                                            JSONArray jsonArray = listJson.getJSONObject(i).getJSONArray("list_multiple_test");
                                            // take the date of the first called batch, else of the last batch
                                            for (int x = 0; x < jsonArray.length(); x++) {
                                                String isCalledBatch = jsonArray.getJSONObject(x).getString("is_called_batch");
                                                batchTestDate = jsonArray.getJSONObject(x).getString("test_date");
                                                if (isCalledBatch.equals("1")) {
                                                    // Setting x to the length ends the loop while
                                                    // keeping this batch's date.
                                                    x =  jsonArray.length();
                                                }
                                                }
                                            // When batches exist, their date overrides the values
                                            // taken from test_date: the first space-separated part
                                            // becomes the day and the next two form the month
                                            // text.
                                            if(jsonArray.length()>0) {
                                                String batchDate[] = batchTestDate.split(" ");
                                                item.date = batchDate[0];
                                                item.month = batchDate[1]+ " " + batchDate[2];
                                            }
                                         items.add(item);
                                        }

                                    }

                                // The empty view is only considered on the first page, and only
                                // when no row survived the is_called filter.
                                if (isFirstLoad) {
                                    if(items.size()==0){
                                        emptyLayout.setVisibility(View.VISIBLE);
                                    }
                                    isFirstLoad = false;
                                    progressLayout.setVisibility(View.GONE);
                                    connectionLayout.setVisibility(View.GONE);
                                }

                                // All three steps run after every successful page; resetLoading
                                // lets the adapter fire load-more again.
                                adapter.notifyDataSetChanged();
                                adapter.resetLoading();
                                setupLoadMore();
                                Log.i("Response tes","Sukses");

                            } catch (JSONException js) {
                                js.printStackTrace();
                                errorMessage = "JSON ERROR";
                                Log.i("Respon Error", "" + response.errorBody() );
                                showError();
                            }

                    } else {
                        errorMessage = ErrorMessages.errorMessage(response.code());
                        Log.i("Respon Error", "" + response.errorBody() );
                        showError();
                    }
                } else {
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Log.i("Respon Error", "" + response.errorBody() );
                    showError();
                }
            }


            @Override
            public void onFailure(Call<com.google.gson.JsonArray> call, Throwable t) {

                // Any transport failure, timeouts included, shows the same fixed message.
                errorMessage = "Time out, check your connection";
                showError();
                Log.i("Response tes", " Error 2 "+ t.toString() );

            }
        });


    }

    /**
     * Opens the disclaimer dialog in its own theme; the close area cancels it.
     */
    private void showDisclaimer() {
        final Dialog dialog = new Dialog(getActivity(), R.style.Theme_D1dialog);
        dialog.setContentView(R.layout.dialog_disclaimer);

        RelativeLayout rlClose = (RelativeLayout) dialog.findViewById(R.id.rl_close);
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    public TestCallFragment3() {
        // Required empty public constructor
    }


    // inflates the layout and binds the views
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_test_call_my, container, false);

        errorText = (TextView) view.findViewById(R.id.tv_error);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycleViewMy);
        progressLayout = (RelativeLayout) view.findViewById(R.id.rl_progres_bar_my);
        connectionLayout = (RelativeLayout) view.findViewById(R.id.rl_connection_my);
        // Both overlays start hidden, and resetList shows the progress view when loading begins.
        connectionLayout.setVisibility(View.GONE);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.rl_empty_my);
        emptyText = (TextView) view.findViewById(R.id.tv_empty);

        emptyText.setText("Maaf, belum ada panggilan tes");

        emptyLayout.setVisibility(View.GONE);
        disclaimerLayout = (RelativeLayout) view.findViewById(R.id.rl_disclaim);

        return view;
    }

    // sets up the list and starts the first load
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fixed-size linear list with a custom divider drawable between rows.
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        Drawable lineDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.line_divider);
        itemDecoration.setDrawable(lineDrawable);
        recyclerView.addItemDecoration(itemDecoration);


        disclaimerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDisclaimer();
            }
        });

        // resetList has to come first because it creates the adapter and list that the loadTests
        // callback writes into.
        resetList();
        loadTests();
    }
}
