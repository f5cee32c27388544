/*
 * Pages through a list of talent requests passed in the launching Intent, with one fragment per
 * entry, starting at the requested index. Each fragment posts its entry's buddyTalentId to load
 * the full profile. It fills the header fields and five chip lists, and keeps the userId, talentId
 * and buddyTalentId from the response for later calls. The "from" extra picks the button mode:
 * "progress" opens a chat screen, and "request" offers accept and decline. Accept runs checkLimit,
 * then checkApproval, then updateTalentStatus, each step moving on only when the server's
 * "message" flag is false. Decline goes straight to updateTalentStatus. The request list sits in a
 * static field read by both the adapter and every fragment.
 */
package swv.ecc.ugm2.careerbuddy.talent;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hootsuite.nachos.NachoTextView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import model.TalentRequestItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import swv.ecc.ugm2.ChatWebWiewActivity;
import swv.ecc.ugm2.R;
import career.request.BuddyApproveRequest;
import career.request.RetrofitFactory;
import career.request.TalentApi;
import app.util.AppConstants;
import app.util.ErrorMessages;

public class DetailTalentActivity extends AppCompatActivity {
    ViewPager viewPager;

    /**
     * Index of the page shown first. It is also logged against the list size.
     */
    int position;
    /**
     * Mode string ("progress" or "request") handed unchanged to every page fragment.
     */
    String from;
    /**
     * Holds the most recent error text written by a fragment's load callbacks. Being static, it is
     * shared by all pages.
     */
    public static String errorMessage;
    /**
     * Static so the nested static fragment can read it. It is set from the Intent in onCreate and
     * must be filled before the adapter asks for getCount.
     */
    static List<TalentRequestItem>  talents;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talent_detail_buddy_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        ab.setTitle("Detail Talent");

        // The "data" extra must be a Serializable List of TalentRequestItem, because it is cast
        // without a check. The log line calls talents.size(), so it needs that list to be present.
        if (getIntent().getExtras ( ) != null) {
            Bundle b = getIntent().getExtras();
            talents = ( List<TalentRequestItem> ) b.getSerializable("data");
            position = b.getInt("position");
            from = b.getString("from");
            Log.i("position", position + " from" + talents.size());
        }



        viewPager = (ViewPager) findViewById(R.id.viewpager);
        TalentPagerAdapter talentPagerAdapter = new TalentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(talentPagerAdapter);
        // The current item is set after the adapter is attached so the index refers to real pages.
        // For example, position 3 with five talents opens on the fourth page.
        viewPager.setCurrentItem(position);



    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:break;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Supplies one page per entry in the static talents list. Each page is a TalentDetailFragment
     * built with its own index and the activity's mode.
     */
    class TalentPagerAdapter extends FragmentPagerAdapter {

        public TalentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return talents.size();
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int position) {
            // The pager calls this only when it has no fragment for that index yet. The index
            // given here is the one the fragment later uses to pick its entry from talents.
            return  new TalentDetailFragment(position,from);
        }
    }
    @SuppressLint ("ValidFragment")
    public static class TalentDetailFragment extends Fragment {
        // Each URL is built on AppConstants.webBaseUrlSlash. limitUrl and approvedUrl end in a
        // query parameter name, so the id is appended directly to them.
        String talentUrl = AppConstants.webBaseUrlSlash + "cb/registered/v1/talent/get-talent";
        String limitUrl = AppConstants.webBaseUrlSlash + "cb/v1/buddy-talents/check-limit?user_id_talents=";
        String approvedUrl = AppConstants.webBaseUrlSlash+"cb/v1/buddy-talents/check-approved?talent_id=";
        String updateUrl = AppConstants.webBaseUrlSlash + "cb/v1/buddy-talents/updated";
        int position;
        String from;
        NachoTextView skillText;
        NachoTextView positionText;
        NachoTextView majorText;
        NachoTextView universityText;
        NachoTextView industryText;
        CircleImageView photoImage;
        TextView nameText;
        TextView positionTitleText;
        TextView companyText;
        RatingBar ratingBar;
        TextView reasonText;
        TextView experienceText;
        ProgressBar progressBar;
        LinearLayout contentContainer;
        LinearLayout layoutSkill;
        LinearLayout layoutIndustry;
        LinearLayout layoutUniversity;
        LinearLayout layoutMajor;
        LinearLayout layoutPosition;
        LinearLayout layoutAccept;
        LinearLayout declineLayout;
        LinearLayout declineBackground;
        RelativeLayout acceptButton;
        RelativeLayout declineButton;
        TextView acceptText;



        // api is replaced by each of checkApproval, checkLimit and loadTalentDetail. apiService is
        // created once in onCreateView and used by updateTalentStatus.
        TalentApi api,apiService;
        // The profile request is kept so onDestroyView can cancel it.
        Call<JsonArray> talentCall;
        ProgressDialog progressDialog;
        // These three ids are filled only by a successful profile load. The accept and decline
        // chain sends whatever they hold at click time; buddyTalentId stays null until then.
        String userId = "";
        String buddyTalentId;
        String talentId = "";

        public TalentDetailFragment() {
        }

        // Stores the page index and mode used by setupButtons and loadTalentDetail.
        public TalentDetailFragment(int position, String from) {
            this.position = position;
            this.from = from;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // from is null only when the framework rebuilt the fragment through the empty
            // constructor. In that case the values saved by onSaveInstanceState are restored.
            if (savedInstanceState != null && from == null) {
                position = savedInstanceState.getInt("position");
                from = savedInstanceState.getString("from");
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // Persists the two constructor arguments so a recreated fragment can restore them in
            // onCreate.
            outState.putInt("position", position);
            outState.putString("from", from);
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.short_profil_talent, container, false);

            acceptButton = (RelativeLayout) rootView.findViewById(R.id.rl_accept);
            acceptText = (TextView) rootView.findViewById (R.id.tvAccept);

            RelativeLayout rlMessage = (RelativeLayout) rootView.findViewById(R.id.rlViewCv);
            declineButton = (RelativeLayout) rootView.findViewById(R.id.rl_decline);
            progressBar = (ProgressBar) rootView.findViewById(R.id.progBar);
            contentContainer = (LinearLayout) rootView.findViewById(R.id.linContainer);
            layoutSkill = (LinearLayout) rootView.findViewById(R.id.linSkill);
            layoutMajor = (LinearLayout) rootView.findViewById(R.id.linMajor);
            layoutPosition = (LinearLayout) rootView.findViewById(R.id.linPos);
            layoutUniversity = (LinearLayout) rootView.findViewById(R.id.linUniv);
            layoutIndustry = (LinearLayout) rootView.findViewById(R.id.linIndustry);
            declineBackground = (LinearLayout) rootView.findViewById(R.id.linBgDecline);

            RelativeLayout card = (RelativeLayout) rootView.findViewById(R.id.rl_card);
            RelativeLayout progress_card = (RelativeLayout) rootView.findViewById(R.id.rl_progres_bar);
            RelativeLayout empty_card = (RelativeLayout) rootView.findViewById(R.id.rl_empty);

            skillText = (NachoTextView) rootView.findViewById(R.id.nacho_text_skill);
            positionText = (NachoTextView) rootView.findViewById(R.id.nacho_text_position);
            majorText = (NachoTextView) rootView.findViewById(R.id.nacho_text_major);
            universityText = (NachoTextView) rootView.findViewById(R.id.nacho_text_university);
            industryText = (NachoTextView) rootView.findViewById(R.id.nacho_text_industry);
            photoImage = (CircleImageView) rootView.findViewById(R.id.im_people);
            nameText = (TextView)  rootView.findViewById(R.id.tv_name);
            positionTitleText = (TextView) rootView.findViewById(R.id.tv_position);
            companyText = (TextView) rootView.findViewById(R.id.tv_industri);
            ratingBar = (RatingBar) rootView.findViewById(R.id.rating);
            // The rating bar is hidden on every page, in every mode.
            ratingBar.setVisibility(View.GONE);
            reasonText = (TextView) rootView.findViewById(R.id.tv_reason);
            experienceText = (TextView) rootView.findViewById(R.id.tv_experience);
            layoutAccept = (LinearLayout) rootView.findViewById(R.id.ll_accept);
            declineLayout = (LinearLayout) rootView.findViewById(R.id.linBgDecline);
            // Used later by updateTalentStatus for the status post.
            apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);

            // This runs after every view lookup, because setupButtons and the profile load both
            // write to these views.
            setupButtons();

            return rootView;
        }

        private void setupButtons(){
            // In any mode other than the two checked here, no button listeners are set, but the
            // profile still loads.
            if(from.equals("progress")){
                // Progress mode hides the decline row and turns the accept button into a link to
                // the chat screen.
                declineBackground.setVisibility(View.GONE);
                acceptText.setText("Pendampingan");
                acceptButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), ChatWebWiewActivity.class));
                    }
                });

            }else if(from.equals("request")){
                acceptButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is cancelable and kept in a field so the later asynchronous
                        // callbacks can dismiss it.
                        progressDialog = ProgressDialog.show(getActivity(), "", "Please wait...", true, true);
                        // Accept passes "1" through checkLimit and checkApproval into
                        // updateTalentStatus.
                        checkLimit("1");
                    }
                });

                declineButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        progressDialog = ProgressDialog.show(getActivity(), "", "Please wait...", true, true);
                        // Decline passes "2" and skips both server checks.
                        updateTalentStatus("2");
                    }
                });
            }

            // Runs in every mode, after the listeners are in place.
            loadTalentDetail();

        }

        // Accepting continues only if the talent is not already paired with another buddy.
        private void checkApproval(final String status){
            // GETs approvedUrl with talentId appended and reads a boolean "message" from the JSON
            // body. When it is true, the dialog is dismissed and a toast is shown. When it is
            // false, the dialog is left open for updateTalentStatus to dismiss.
            api = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
            api.fetchCatalog(approvedUrl+talentId).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // A detached fragment has no activity for toasts, so the callback stops here.
                    if (getActivity() == null) return;
                    if(response.isSuccessful()){
                        try {
                            Log.i("RESULT checkApproveTalent",response.body().toString());
                            JSONObject data = new JSONObject(response.body().toString());
                            if(data.getBoolean("message")){
                                progressDialog.dismiss();
                                Toast.makeText(getActivity(),"Maaf user yang anda pilih, sudah melakukan pendampingan dengan buddy lain",Toast.LENGTH_SHORT).show();
                            }else {
                                updateTalentStatus(status);
                            }

                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    if (getActivity() == null) return;
                    progressDialog.dismiss();
                }
            });
        }

        private void updateTalentStatus(final String status){

            // Posts buddyTalentId and the status code to updateUrl through apiService. On success,
            // it shows one toast and then hides both action rows so the same talent can't be acted
            // on twice from this page.
            BuddyApproveRequest request = new BuddyApproveRequest(buddyTalentId,status);
            apiService.postBuddyApprove(updateUrl,request)
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            if (getActivity() == null) return;
                            if(response.isSuccessful()){
                                Toast updateMessage = null;
                                try {
                                    JSONObject data = new JSONObject(response.body().toString());
                                    // The toast text depends on status first and on the server
                                    // message second. For example, status "1" always gets the
                                    // accepted text. Status "2" gets the accepted text only if
                                    // message equals "succes accepted", and otherwise gets the
                                    // decline text.
                                    if (status.equals("1")){
                                        updateMessage = Toast.makeText(getActivity(),"Talent berhasil ditambahkan ke tahap progress",Toast.LENGTH_SHORT);
                                    } else if(data.getString("message").equals("succes accepted")) {
                                        updateMessage = Toast.makeText(getActivity(),"Talent berhasil ditambahkan ke tahap progress",Toast.LENGTH_SHORT);
                                    } else {
                                        updateMessage = Toast.makeText(getActivity(),"Sukses menolak Talent",Toast.LENGTH_SHORT);
                                    }
                                    updateMessage.show();
                                    // Hiding both rows removes the accept and decline controls
                                    // once the server has answered successfully.
                                    layoutAccept.setVisibility(View.GONE);
                                    declineLayout.setVisibility(View.GONE);
                                    progressDialog.dismiss();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    progressDialog.dismiss();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            if (getActivity() == null) return;
                            Toast.makeText(getActivity(),"Terjadi Kesalahan Koneksi",Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    });
        }

        @Override
        public void onDestroyView() {
            // The call is cancelled before super, so the pending callback sees isCanceled in
            // onFailure and returns without touching views.
            if (talentCall != null) talentCall.cancel();
            super.onDestroyView();
        }

        private void loadTalentDetail(){
            // The request uses the buddyTalentId of the list entry at this page's index.
            BuddyApproveRequest request = new BuddyApproveRequest(talents.get(position).buddyTalentId);
            Log.i("bdy_tlent_id",talents.get(position).buddyTalentId);
            api = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
            talentCall = api.postRegistration(talentUrl, request);
            talentCall.enqueue(new Callback<JsonArray>() {

                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {
                    // Cancellation from onDestroyView arrives here and is ignored quietly.
                    if (call.isCanceled()) return;
                    errorMessage = "Time out, check your connection";
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                    Log.i("Respon",errorMessage);
                }

                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                    if (response.isSuccessful()) {
                        Log.i("Data", response.body().toString());
                        try {
                            JSONArray jsonArray = new JSONArray(response.body().toString());
                            // Only the first object of the returned array is used. An empty array
                            // throws JSONException and ends in the error toast.
                            JSONObject data = jsonArray.getJSONObject(0);
                            nameText.setText(data.getString("member_username"));
                            positionTitleText.setText(data.getString("position"));
                            companyText.setText(data.getString("company"));
                            // These ids feed the accept chain: userId goes to checkLimit, talentId
                            // to checkApproval, and buddyTalentId to updateTalentStatus.
                            buddyTalentId = data.getString("buddy_talent_id");
                            reasonText.setText(data.getString("expectations"));
                            experienceText.setText(data.getString("choose_topic"));
                            userId = data.getString("user_id_talents");
                            talentId = data.getString("talent_id");

                            // The photo path is appended to AppConstants.webHost, with spaces
                            // encoded. For example, "img/a b.jpg" becomes "img/a%20b.jpg". Picasso
                            // shows the dummy image while loading and on error.
                            String photoUrl = AppConstants.webHost + data.getString("photo").replace(" ","%20");
                            Picasso.get().load(photoUrl).placeholder(R.drawable.ic_img_people_dummy).error(R.drawable.ic_img_people_dummy).into(photoImage);
                            Log.i("Respon foto detail","cek "+photoUrl);
                            ArrayList<String> skills = new ArrayList<>();
                            ArrayList<String> positions = new ArrayList<>();
                            ArrayList<String> industries = new ArrayList<>();
                            ArrayList<String> universities = new ArrayList<>();
                            ArrayList<String> majors = new ArrayList<>();

                            // Each of the five arrays is copied into its own list. A missing key
                            // makes getJSONArray throw, which skips the remaining fields and lands
                            // in the catch.
                            for (int i=0; i<(data.getJSONArray("skill")).length(); i++){
                                skills.add(data.getJSONArray("skill").getString(i));
                            }

                            for (int i=0; i<(data.getJSONArray("position_minat")).length(); i++){
                                positions.add(data.getJSONArray("position_minat").getString(i));
                            }

                            for (int i=0; i<(data.getJSONArray("industry")).length(); i++){
                                industries.add(data.getJSONArray("industry").getString(i));
                            }

                            for (int i=0; i<(data.getJSONArray("major")).length(); i++){
                                majors.add(data.getJSONArray("major").getString(i));
                            }

                            for (int i=0; i<(data.getJSONArray("university")).length(); i++){
                                universities.add(data.getJSONArray("university").getString(i));
                            }

                            // An empty list hides its whole row instead of showing an empty chip
                            // field. The same rule applies to the four lists below.
                            if(skills.size() > 0){
                                skillText.setText(skills);
                            }else{
                                layoutSkill.setVisibility(View.GONE);
                            }

                            if(industries.size() > 0){
                                industryText.setText(industries);
                            }else{
                                layoutIndustry.setVisibility(View.GONE);
                            }

                            if(positions.size() > 0){
                                positionText.setText(positions);
                            }else{
                                layoutPosition.setVisibility(View.GONE);
                            }

                            if(majors.size() > 0){
                                majorText.setText(majors);
                            }else{
                                layoutMajor.setVisibility(View.GONE);
                            }

                            if(universities.size() > 0){
                                universityText.setText(universities);
                            }else{
                                layoutUniversity.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                            errorMessage = "Error Load JSON";
                            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                            Log.i("Respon",errorMessage);
                        }
                    } else {
                        // Non-2xx responses are turned into text by ErrorMessages based on the
                        // HTTP status code.
                        errorMessage = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                        Log.i("Respon",errorMessage);
                    }

                    // The spinner is swapped for the content after any response: success, parse
                    // error or HTTP error. onFailure leaves these two views unchanged.
                    progressBar.setVisibility(View.GONE);
                    contentContainer.setVisibility(View.VISIBLE);
                }
            });
        }

        // Accepting first checks the talent's buddy limit, then the approval state.
        private void checkLimit(final String action){
            // GETs limitUrl with userId appended. A true "message" dismisses the dialog and shows
            // a toast, and a false one continues to checkApproval with the same action. A parse
            // error dismisses the dialog and shows its own toast.
            api = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
            api.fetchCatalog(limitUrl+userId).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (getActivity() == null) return;
                    if(response.isSuccessful()){
                        try {
                            JSONObject data = new JSONObject(response.body().toString());
                            Log.i("Limit Data",response.body().toString());
                            if(data.getBoolean("message")){
                                progressDialog.dismiss();
                                Toast.makeText(getActivity(),"Maaf user yang anda pilih sudah mencapai limit CareerBuddy",Toast.LENGTH_SHORT).show();
                            }else {
                                checkApproval(action);
                            }

                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                            Toast.makeText(getActivity(),"Maaf, terjadi kesalahan parsing data",Toast.LENGTH_SHORT).show();
                        }

                    }

                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    if (getActivity() == null) return;
                    progressDialog.dismiss();
                }
            });
        }

    }



}
