/*
 * Shows one tab of a buddy talent list. On start it clears the shared id lists for its tab, shows
 * a progress view and posts a paged request to the buddy URL through Retrofit. Each item in the
 * response's data array becomes a Talent added to the list given to the adapter, and the item's
 * buddy and talent ids are appended to the static AppConstants lists picked by the tab index.
 * Those shared lists then decide whether the empty view or the RecyclerView shows, while any error
 * shows a tappable view that either reloads or logs out.
 */
package app.buddy;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import swv.ecc.ugm2.LogOutActivity;
import swv.ecc.ugm2.R;
import career.request.TalentApi;
import career.request.RetrofitFactory;
import career.request.ApproveRequest;
import talent.buddy.TalentBuddyAdapter3;
import model.Talent;
import app.util.AppConstants;
import app.util.ErrorMessages;

public class TalentFragment extends Fragment {

    TalentApi apiService;
    /**
     * Kept so onDestroyView can cancel the request in flight; each loadTalents call replaces it.
     */
    retrofit2.Call<JsonObject> call;
    RelativeLayout connectionLayout,  progressLayout,  emptyLayout;
    TextView errorText;
    String responseTag = "",requestUrl = "";
    TalentBuddyAdapter3 adapter;
    /**
     * Tab index read from the "pos" argument: 0 and 1 pick the First and Second id lists and any
     * other value the Third; it also indexes pageIndexes and requestTabTitles.
     */
    int position = 0;
    List<Talent> talents = new ArrayList<>();
    /**
     * Last error text; showError both displays it and compares it to decide between logout and
     * retry.
     */
    String errorMessage = "";
    /**
     * Each request asks for pageSize items starting at offset, both sent as strings; resetAndLoad
     * sets offset back to 0 before every load.
     */
    int offset = 0,pageSize = 15;
    RecyclerView recyclerView;

    public TalentFragment() {
        new Talent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_talent_page, container, false);

        connectionLayout =  view.findViewById(R.id.rl_connection);
        progressLayout = (RelativeLayout) view.findViewById(R.id.rl_progres_bar);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.rl_empty);
        TextView emptyText = view.findViewById(R.id.tv_empty);
        errorText =  view.findViewById(R.id.tv_error);
        recyclerView = view.findViewById(R.id.recyclerview);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the arguments written by newInstance; a missing key falls back to tab 0.
        position = getArguments().getInt("pos", 0);
        requestUrl = AppConstants.webBaseUrlSlash + AppConstants.myBuddyPath;
        resetAndLoad();
    }

    /**
     * Shows the error view with a tap-to-retry hint and hides progress and empty views, leaving
     * the recycler as resetAndLoad set it.
     */
    private void showError(){
        connectionLayout.setVisibility(View.VISIBLE);
        errorText.setText(errorMessage + "\nKlik untuk mencoba lagi.");
        progressLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        connectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matched by exact text: only this message sends the user to LogOutActivity and
                // finishes the host activity; any other message hides the error view and reloads
                // from scratch.
                if (errorMessage.equals("Silakan untuk mengulangi login/masuk.")){
                    Intent intent = new Intent(getActivity(), LogOutActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }else{
                    connectionLayout.setVisibility(View.GONE);
                    resetAndLoad();
                }
            }
        });
    }
    /**
     * Runs only after a full parse; a page with zero items leaves this tab's id list empty, so the
     * empty view shows and the recycler stays hidden.
     */
    private void updateVisibility(){
        connectionLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        // The buddy id list of the current tab tells whether anything was loaded
        List<String> buddyIds = position == 0 ? AppConstants.buddyIdsFirst  : ( position == 1 ? AppConstants.buddyIdsSecond : AppConstants.buddyIdsThird );

        if (buddyIds.size() == 0){
            emptyLayout.setVisibility(View.VISIBLE);
        }else{
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Cancelling makes Retrofit report the call to onFailure with isCanceled() true, which
        // returns early instead of touching views that no longer exist.
        if (call != null) {
            call.cancel();
        }
        super.onDestroyView();
    }

    private void resetAndLoad() {
         // New lists replace the old ones so a retry starts from nothing instead of appending to
         // the ids of an earlier attempt.
         talents = new ArrayList<>();
         if( position== 0 ) {
             AppConstants.buddyIdsFirst = new ArrayList<>();
             AppConstants.talentIdsFirst = new ArrayList<>();
         }else if( position== 1 ) {
             AppConstants.buddyIdsSecond = new ArrayList<>();
             AppConstants.talentIdsSecond = new ArrayList<>();
         }else{
            AppConstants.buddyIdsThird = new ArrayList<>();
            AppConstants.talentIdsThird = new ArrayList<>();
        }
        connectionLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        // The recycler stays hidden until updateVisibility finds ids for this tab.
        recyclerView.setVisibility(View.GONE);
        // Built from the talents list just created, the same list the response loop adds to.
        adapter = new TalentBuddyAdapter3(getActivity(), talents);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        offset=0;
        loadTalents();
    }

    /**
     * Stores the tab index under "pos", the key onActivityCreated reads back.
     */
    public static TalentFragment newInstance(int position){
        TalentFragment mFragment = new TalentFragment();
        Bundle mBundle = new Bundle();
        mBundle.putInt("pos", position);
        mFragment.setArguments(mBundle);
        return mFragment;
    }

    private void loadTalents() {

        Log.i("Respon Talent", position + "_"+ AppConstants.memberTypeId + "_url_"+ requestUrl);
        // A new service is created on every load.
        apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        // For example, tab 1 on its first load sends pageIndexes[1], "15" and "0".
        ApproveRequest searchRequest = new ApproveRequest(AppConstants.pageIndexes[(position)],pageSize + "",offset + "");
        call = apiService.postApproval(requestUrl,searchRequest);
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
                // Only a fully parsed body returns early; JSON errors, a null body and a
                // non-success status all fall through to showError.
                if (response.isSuccessful()){
                    if(response.body() != null) {
                        Log.i("Data", response.body().toString());
                        try {
                            // The Gson object is written back to text so org.json can parse it; a
                            // missing key or wrong type in any item throws, abandoning the page,
                            // while items parsed before it stay in talents and the id lists.
                            JSONObject jObject = new JSONObject(response.body().toString());
                            JSONArray jArrayAll = jObject.getJSONArray("data");
                            for (int i = 0; i < jArrayAll.length(); i++) {
                                Talent talent = new Talent();
                                talent.buddyTalentId = jArrayAll.getJSONObject(i).getString("buddy_talent_id");
                                talent.talentId = jArrayAll.getJSONObject(i).getString("talent_id");
                                talent.buddyId = jArrayAll.getJSONObject(i).getString("buddy_id");
                                talent.name = jArrayAll.getJSONObject(i).getString("name");
                                talent.company = jArrayAll.getJSONObject(i).getString("company");
                                talent.position = jArrayAll.getJSONObject(i).getString("position");
                                talent.photoUrl = jArrayAll.getJSONObject(i).getString("photo");
                                talent.step = jArrayAll.getJSONObject(i).getInt("step");
                                talent.rating = jArrayAll.getJSONObject(i).getString("rate");
                                talent.listType = AppConstants.requestTabTitles[position];

                                // Same tab branching as resetAndLoad, so ids land in the lists
                                // that were cleared for this load.
                                if (position == 0 ){
                                    AppConstants.buddyIdsFirst.add(talent.buddyId);
                                    AppConstants.talentIdsFirst.add(talent.talentId);
                                }else if (position == 1 ){
                                    AppConstants.buddyIdsSecond.add(talent.buddyId);
                                    AppConstants.talentIdsSecond.add(talent.talentId);
                                }else{
                                    AppConstants.buddyIdsThird.add(talent.buddyId);
                                    AppConstants.talentIdsThird.add(talent.talentId);
                                }
                                talents.add(talent);
                            }
                            updateVisibility();
                            return;

                        } catch (JSONException e) {
                            e.printStackTrace();
                            errorMessage = "Error Load JSON";
                            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                            Log.i("Respon Talent Detail", position + "_Error Json_" + responseTag);
                        }
                    }else{
                        Log.i("Respon Talent 1", "Error");
                        errorMessage = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Log.i("Respon Talent 2", "Error");
                    errorMessage = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                }
                showError();
            }
            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                // A cancelled call is ignored, so no toast or error view appears after
                // onDestroyView.
                if (call.isCanceled()) {
                    return;
                }
                errorMessage = "Time out, check your connection";
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                Log.i("Respon", errorMessage);
                showError();
            }
        });
    }

}
