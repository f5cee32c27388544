/*
 * Shows a paged list of test-call entries fetched from the server. onActivityCreated configures
 * the RecyclerView, then calls setupList to reset paging state and install a fresh adapter, then
 * calls loadTests for the first page. Scrolling triggers the adapter's load-more listener, which
 * adds a null placeholder row, advances offset by 50 after a delay, and either calls loadTests
 * again or removes the placeholder. loadTests parses each response into TestCallItem objects in
 * the shared items list. Network, HTTP and JSON failures all go through showError.
 */
package app.test;

import android.app.Dialog;
import android.content.Intent;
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

import com.google.gson.JsonArray;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

import vacancy.adapter2.TestCallAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import swv.ecc.ugm2.LogOutActivity;
import swv.ecc.ugm2.R;
import career.request.RetrofitFactory;
import career.request.TalentApi;

public class TestCallFragment extends Fragment{
	RecyclerView recyclerView;
	RelativeLayout progressLayout,emptyLayout,connectionLayout,disclaimerLayout;
	String url="",errorMessage;
	JSONArray jsonArray;
	TextView errorText,emptyText;
	TestCallAdapter adapter;
	/**
	 * firstLoad stays true until the first successful response, which is the only one whose
	 * row_total is read; loadingMore marks that a null placeholder row sits at the end of items.
	 */
	Boolean firstLoad=true,loadingMore=false;
	List<TestCallItem> items=new ArrayList<>();
	int offset=0;
	/**
	 * Kept as text and parsed with Integer.parseInt on every load-more check.
	 */
	String totalRows="0";
	ArrayList<String> ids=new ArrayList<>();
	// request
	TalentApi api;
	Call<JsonArray> call;
	private void showError(){
		connectionLayout.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.GONE);
		errorText.setText(errorMessage+"\nKlik untuk mencoba lagi.");
		connectionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(errorMessage.equals("Silakan untuk mengulangi login/masuk.")){
					Intent logoutIntent = new Intent(getActivity(), LogOutActivity.class);
					startActivity(logoutIntent);
					getActivity().finish();
				}else {
					connectionLayout.setVisibility(View.GONE);
					setupList();
					loadTests();
				}
			}
		});
	}

	/**
	 * Resets paging to its starting state and builds a new adapter over a new items list, so the
	 * old adapter and list are dropped.
	 */
	private void setupList(){
		offset=0;
		firstLoad=true;
		ids=new ArrayList<>();
		loadingMore=false;
		progressLayout.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
		items=new ArrayList<>();
		adapter=new TestCallAdapter(getActivity(),items,recyclerView);
		recyclerView.setAdapter(adapter);
		adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				Log.e("hint", "Load More");
				// The null entry is the placeholder row shown while the next page loads.
				items.add(null);
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Log.e("haint", "Load More 2");

						// Paging step of 50 matches limit=50 in the request URL. For example, with
						// totalRows 120, later pages load at offsets 50 and 100. The next step
						// reaches 150, which is not below 120, so the placeholder is removed
						// instead.
						offset+=50;
						if (offset < Integer.parseInt(totalRows)) {
							if(!firstLoad)adapter.notifyItemInserted(items.size() - 1);
							loadingMore=true;
							loadTests();
						}else if(offset > Integer.parseInt(totalRows) || offset == Integer.parseInt(totalRows)){
							items.remove(items.size() - 1);
							adapter.notifyItemRemoved(items.size());
							return;
						}
					}
				}, 1500);
			}
		});
	}

	/**
	 * Reformats a date string between two patterns. It returns null when inputDate does not match
	 * inputFormat, because ParseException is caught and only printed.
	 */
	public static String convertDate(String inputDate, SimpleDateFormat inputFormat, SimpleDateFormat outputFormat) {
		String output = null;
		try {
			output = outputFormat.format(inputFormat.parse(inputDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return output;
	}
	private void loadTests(){
		// offset is read here, so a load-more must update it before calling loadTests.
		url=AppConstants.apiBaseUrl +"test/api/listjobseeker?limit=50&called_only=0" +
				"&order=tgl_update DESC"+"&offset="+offset;
		Map<String,String> params=new Hashtable<>();
		params.put("token",AppConstants.sessionCookie);
		Log.i("Response tes","all_"+url);
		// A new Retrofit client and call are built for every page; the session token is sent as a
		// form field.
		api= RetrofitFactory.createTimeoutRetrofit().create(TalentApi.class);
		call=api.postForm(url, params);
		call.enqueue(new Callback<JsonArray>() {
			@Override
			public void onFailure(Call<JsonArray> call, Throwable t) {
				errorMessage="Time out, check your connection";
				showError();
				Log.i("Response tes"," Error 2 "+t.toString());
			}

			@Override
			public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
				if (response.isSuccessful()) {
					if (response.body() != null) {
						Log.i("Response tes","bawah all"+ response.body().toString());
						try {
							// Removes the placeholder added by onLoadMore before the new page's
							// rows are appended.
							if(loadingMore){
								items.remove(items.size() - 1);
								adapter.notifyItemRemoved(items.size());
								loadingMore=false;
							}
							jsonArray=new JSONArray(response.body().toString());
							// The last array element is a totals record rather than a test, so the
							// loop below stops one short of the end.
							if(firstLoad)totalRows=jsonArray.getJSONObject(jsonArray.length()-1).getString("row_total");
							for(int i=0;i<jsonArray.length()-1;i++){
								final int is_called = jsonArray.getJSONObject(i).getInt("is_called");
								// Only rows whose is_called value is below 2 are shown.
								if(is_called<2){
									Log.i("Response tes",jsonArray.length()+"-"+i+"_pending_"+is_called);
									String idNew = jsonArray.getJSONObject(i).getString("id");
									ids.add(idNew);
									TestCallItem item=new TestCallItem();
									item.id=idNew;
									item.title=jsonArray.getJSONObject(i).getString("test_title");
									item.company=jsonArray.getJSONObject(i).getString("company");
									// The date part before the first space is used. Its third
									// dash-separated field becomes the day, and the month text is
									// rebuilt in "MMMM yyyy" form.
									String[] testDate=jsonArray.getJSONObject(i).getString("test_date").split(" ");
									item.date=testDate[0].split("-")[2];
									item.month=convertDate(testDate[0],new SimpleDateFormat("yyyy-MM-dd", Locale.US),new SimpleDateFormat("MMMM yyyy", Locale.US));

									// a multiple-test schedule replaces the date with the first called batch, else the last batch
									String  list_multi = "000";
									JSONArray jsonArrayMulti = jsonArray.getJSONObject(i).getJSONArray("list_multiple_test");
									// Each batch overwrites list_multi, so when no batch has
									// is_called_batch "1", the last batch's date is kept. Setting
									// j to the length ends the loop right after the first called
									// batch.
									for (int j = 0; j< jsonArrayMulti.length(); j++){
										String called = jsonArrayMulti.getJSONObject(j).getString("is_called_batch");
										list_multi = jsonArrayMulti.getJSONObject(j).getString("test_date");
										if(called.equals("1")){
											j=jsonArrayMulti.length(); // stop at the first called batch
										}
									}
									// This branch expects the batch date to hold at least three
									// space-separated tokens. The first becomes the day and the
									// next two form the month text.
									if(jsonArrayMulti.length()>0){
										String[] dateandtime=list_multi.split(" ");
										item.date=dateandtime[0];
										item.month=dateandtime[1]+" "+dateandtime[2];
									}
									String idUser = jsonArray.getJSONObject(i).getString("swt_users_id");
									item.logoUrl= AppConstants.apiBaseUrl +"public/employer_logo/"+idUser+"/small_"+jsonArray.getJSONObject(i).getString("logo").replace(" ","%20");
									item.isCalled=jsonArray.getJSONObject(i).getInt("is_called");
									String presenceStr=jsonArray.getJSONObject(i).getString("attendance");
									// The server may send the text "null" for attendance, which is
									// mapped to 0.
									item.attendance= !presenceStr.equals("null")?Integer.parseInt(presenceStr):0;
									item.applyPosition=jsonArray.getJSONObject(i).getString("apply_position");
									items.add(item);
								}
							}
							// The empty panel is shown only when the first page yields no kept
							// rows after filtering. Later empty pages leave the list as it is.
							if(firstLoad){
								if(items.size()==0)emptyLayout.setVisibility(View.VISIBLE);
								firstLoad=false;
								progressLayout.setVisibility(View.GONE);
								connectionLayout.setVisibility(View.GONE);
							}

							adapter.notifyDataSetChanged();
							adapter.resetLoading();
							Log.i("Response tes","Sukses");
						} catch (JSONException e) {
							e.printStackTrace();
							errorMessage="JSON ERROR";
							Log.i("Respon Error", String.valueOf(response.errorBody()));
							showError();
						}
					}else {
						// A successful status with an empty body is reported with the same
						// code-based message as a failed status.
						errorMessage=ErrorMessages.errorMessage(response.code());
						Log.i("Respon Error", String.valueOf(response.errorBody()));
						showError();
					}
				}else {
					errorMessage=ErrorMessages.errorMessage(response.code());
					Log.i("Respon Error", String.valueOf(response.errorBody()));
					showError();
				}
			}
		});
	}
	/**
	 * Opens the disclaimer dialog; the rl_close view inside it cancels the dialog.
	 */
	private void showDisclaimer() {
		final Dialog dialog = new Dialog(getActivity(), R.style.Theme_D1dialog);
		dialog.setContentView(R.layout.dialog_disclaimer);

		RelativeLayout rl_fclose = dialog
				.findViewById(R.id.rl_close);

		rl_fclose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
	}
	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
		// Only binds views and sets their starting visibility. List setup and loading wait for
		// onActivityCreated, after the RecyclerView is found here.
		View view= layoutInflater.inflate(R.layout.fragment_test_call_my,parent,false);

		errorText=view.findViewById(R.id.tv_error);
		recyclerView=view.findViewById(R.id.recycleViewMy);
		progressLayout=view.findViewById(R.id.rl_progres_bar_my);
		connectionLayout=view.findViewById(R.id.rl_connection_my);
		connectionLayout.setVisibility(View.GONE);
		emptyLayout=view.findViewById(R.id.rl_empty_my);
		emptyText=view.findViewById(R.id.tv_empty);
		emptyText.setText("Maaf, belum ada panggilan tes");
		emptyLayout.setVisibility(View.GONE);
		disclaimerLayout=view.findViewById(R.id.rl_disclaim);

		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		recyclerView.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		DividerItemDecoration itemDecorator = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
		itemDecorator.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.line_divider));
		recyclerView.addItemDecoration(itemDecorator);

		disclaimerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDisclaimer();
			}
		});

		// setupList must run before loadTests, because the response handler writes into items and
		// notifies the adapter that setupList creates.
		setupList();
		loadTests();
	}
}
