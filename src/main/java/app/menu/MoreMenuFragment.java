/*
 * Builds a "more" menu screen that shows the signed-in member's photo, name and job from static
 * AppConstants values, and turns each menu row into a button that opens an activity or shows a
 * toast. When the view is created, it refreshes the profile header, asks the server whether the
 * member owns a company, and then wires the click listeners. The company request fills five
 * parallel lists, copies the first company's details into AppConstants, and sets hasCompany, which
 * decides where the company row leads. The profile header is refreshed again on every resume, and
 * the pending request is canceled when the view is destroyed.
 */
package app.menu;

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

import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util.AppConstants;
import swv.ecc.ugm2.ArtikelWebViewActivity;
import swv.ecc.ugm2.KebijakanPrivasiActivity;
import swv.ecc.ugm2.LogOutActivity;
import swv.ecc.ugm2.ProfileMemberActivity;
import swv.ecc.ugm2.R;
import swv.ecc.ugm2.SettingActivity;
import swv.ecc.ugm2.company.MyCompanyActivity;
import swv.ecc.ugm2.company.MyCompanyCreateWebWiewActivity;
import swv.ecc.ugm2.event.EventActivity;
import career.request.RetrofitFactory;
import career.request.TalentApi;

public class MoreMenuFragment extends Fragment {

    RelativeLayout trainingLayout, eventLayout, createPageLayout, companyLayout;
    RelativeLayout newGroupLayout, settingLayout, helpLayout, faqLayout, logoutLayout, profileLayout;
    RelativeLayout privacyLayout, articleLayout;
    CircleImageView profileImage;
    TextView profileNameText, jobText, companyTitleText;

    TalentApi companyService;
    Call<JsonObject> companyCall;
    /**
     * Holds "0" until the server answers, so the company row leads to the create page unless a
     * later response sets another value.
     */
    String hasCompany = "0";
    String errorMessage;

    /**
     * These five lists run in parallel, so index i in each belongs to the same company in the
     * order the server sent them.
     */
    ArrayList<String> companyNames = new ArrayList<>();
    ArrayList<String> companyLinks = new ArrayList<>();
    ArrayList<String> companyIds = new ArrayList<>();
    ArrayList<String> empDataIds = new ArrayList<>();
    ArrayList<String> companyLogos = new ArrayList<>();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    /**
     * Stores both strings in the arguments bundle rather than in fields, so Android can hand them
     * back when it recreates the fragment.
     */
    public static MoreMenuFragment newInstance(String param1, String param2) {
        MoreMenuFragment fragment = new MoreMenuFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public MoreMenuFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_more_menu, container, false);
        profileNameText = (TextView) view.findViewById(R.id.tv_name_profile);
        jobText = (TextView) view.findViewById(R.id.tv_name_job);
        profileImage = (CircleImageView) view.findViewById(R.id.imgProf);
        trainingLayout = (RelativeLayout) view.findViewById(R.id.rl_btn_training);
        articleLayout = (RelativeLayout) view.findViewById(R.id.rl_btn_artikel);
        eventLayout = (RelativeLayout) view.findViewById(R.id.rl_btn_event);
        createPageLayout = (RelativeLayout) view.findViewById(R.id.rl_btn_createpage);
        companyLayout = (RelativeLayout) view.findViewById(R.id.rl_btn_company);
        companyTitleText = (TextView) view.findViewById(R.id.tv_title_company);
        settingLayout = (RelativeLayout) view.findViewById(R.id.rl_btn_setting);
        newGroupLayout = (RelativeLayout) view.findViewById(R.id.rl_btn_newgroup);
        privacyLayout = (RelativeLayout) view.findViewById(R.id.rl_btn_privacy);
        helpLayout = (RelativeLayout) view.findViewById(R.id.rl_btn_help);
        faqLayout = (RelativeLayout) view.findViewById(R.id.rl_btn_faq);
        logoutLayout = (RelativeLayout) view.findViewById(R.id.rl_btn_logout);
        profileLayout = (RelativeLayout) view.findViewById(R.id.rl_btn_profile);

        // Created before loadOwnCompany runs below, which uses this service to send its request.
        companyService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);

        // Each of these three calls needs the views found above; loadOwnCompany disables the
        // company row before its listener is attached, so it stays unclickable until the request
        // ends.
        updateProfileView();
        loadOwnCompany();
        setupClickListeners();
        return view;
    }

    private void setupClickListeners() {
        trainingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getActivity(),
                        "Training", Toast.LENGTH_LONG).show();
            }
        });

        eventLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), EventActivity.class));
            }
        });

        createPageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getActivity(),
                        "Create Page", Toast.LENGTH_LONG).show();

            }
        });
        companyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the exact string "0" opens the create page; "1" or any other value from the
                // server opens the company screen.
                if (hasCompany.equals("0")) {
                    startActivity(new Intent(getActivity(), MyCompanyCreateWebWiewActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), MyCompanyActivity.class));
                }
            }
        });
        newGroupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getActivity(),
                        "New Group", Toast.LENGTH_LONG).show();
            }
        });
        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SettingActivity.class));
            }
        });
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getActivity(),
                        "Help", Toast.LENGTH_LONG).show();
            }
        });
        faqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getActivity(),
                        "FAQ", Toast.LENGTH_LONG).show();
            }
        });
        logoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), LogOutActivity.class));
                // Finishing the host activity removes it from the back stack, so pressing back
                // from the logout screen does not return here.
                getActivity().finish();
            }
        });
        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ProfileMemberActivity.class));
            }
        });
        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), KebijakanPrivasiActivity.class));
            }
        });
        articleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ArtikelWebViewActivity.class));
            }
        });

    }

    private void loadOwnCompany() {
        // The full URL is built here and handed to fetchCatalog, with AppConstants.memberTypeId
        // sent as the user_id query value.
        String BASE_URL_ALTERNATIVE = AppConstants.webBaseUrlSlash +
                "member/v1-company/get-own-company?user_id=" + AppConstants.memberTypeId;
        // The row stays disabled while the request is in flight, so a click cannot act on a stale
        // hasCompany value.
        companyLayout.setEnabled(false);
        // Fresh lists on every load keep a recreated view from appending the same companies a
        // second time.
        companyNames = new ArrayList<>();
        companyLinks = new ArrayList<>();
        companyIds = new ArrayList<>();
        empDataIds = new ArrayList<>();
        companyLogos = new ArrayList<>();
        companyCall = companyService.fetchCatalog(BASE_URL_ALTERNATIVE);
        companyCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A call canceled in onDestroyView also ends here, and returning early means no
                // toast is shown and no view is touched after the view is gone.
                if (call.isCanceled()) return;
                errorMessage = "Time Out Connection";
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                companyLayout.setEnabled(true);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A response with no body, such as an HTTP error, skips parsing, leaves hasCompany
                // unchanged, and only re-enables the row.
                if (response.body() != null) {
                    Log.i("Cek Punya Company", response.body().toString());
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        // This is assigned before arrCompany is read, so if the array turns out to
                        // be missing, the JSONException is caught but hasCompany keeps the new
                        // value.
                        hasCompany = jsonObject.getString("has_company");
                        if (hasCompany.equals("1")) {
                            JSONArray result = jsonObject.getJSONArray("arrCompany");
                            // For example, an arrCompany with two objects adds two entries to each
                            // list, and each object must carry all five keys or the loop throws
                            // partway.
                            for (int i = 0; i < result.length(); i++) {
                                companyNames.add(result.getJSONObject(i).getString("displayname"));
                                companyLinks.add(result.getJSONObject(i).getString("linkCompany"));
                                companyIds.add(result.getJSONObject(i).getString("company_id"));
                                companyLogos.add(result.getJSONObject(i).getString("logo"));
                                empDataIds.add(result.getJSONObject(i).getString("emp_data_id"));
                            }
                            // The first company becomes the active one
                            if (companyNames.size() > 0) {
                                // Only index 0 is copied, and the logo value has spaces replaced,
                                // so "my logo.png" is stored as "my%20logo.png".
                                AppConstants.lastQuery = companyIds.get(0);
                                AppConstants.userEmail = companyLogos.get(0).replace(" ", "%20");
                                AppConstants.userId = companyNames.get(0);
                                AppConstants.userPhone = empDataIds.get(0);
                            }
                            // The row title changes only when has_company is "1"; otherwise the
                            // layout's default text stays.
                            companyTitleText.setText(getResources().getString(R.string.name_more_edit_page_company));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        errorMessage = "JSON Parse Error";
                    }
                }
                // Runs after a parse error or an empty body as well, so the row is always
                // clickable again once a response arrives.
                companyLayout.setEnabled(true);
            }
        });
    }

    private void updateProfileView() {
        // With an empty photo path, Picasso is skipped and the image view keeps whatever the
        // layout gave it.
        if (!AppConstants.pageSizeLarge.equals("")) {
            Picasso.get()
                    .load(AppConstants.webBaseUrlSlash + AppConstants.pageSizeLarge)
                    .placeholder(R.drawable.ic_img_people_dummy)
                    .error(R.drawable.ic_img_people_dummy)
                    .resize(50, 50)
                    .into(profileImage);
        }
        profileNameText.setText(AppConstants.defaultUserName);
        String placeString = AppConstants.placeholderV;
        // A value of "-\n-" stands for two empty lines, so the job text is cleared instead of
        // showing two dashes.
        if (placeString.equals("-\n-")) placeString = "";
        jobText.setText(placeString);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs again on resume so the header shows profile changes made in activities opened from
        // this menu.
        updateProfileView();
    }

    @Override
    public void onDestroyView() {
        // companyCall is always set by loadOwnCompany during onCreateView, so it is non-null here;
        // canceling it sends the callback to onFailure, which exits early.
        companyCall.cancel();
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the two strings that newInstance stored when arguments are present; a
        // fragment built with the empty constructor has none.
        if (getArguments() != null) {
            String mParam1 = getArguments().getString(ARG_PARAM1);
            String mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
}
