/*
 * Fetches one company's profile from the web API and shows it, switching among three panels: the
 * content, a progress spinner and an error panel that can be tapped. onCreateView binds the views
 * and builds the Retrofit api, then starts loadCompany. The asynchronous callback parses the JSON
 * into the string fields, and then either showProfile fills the views or an error method shows
 * errorMessage. The company id comes from AppConstants.lastQuery and the title from
 * AppConstants.userId. showProfile also writes to static views of MyCompanyActivity, so those
 * fields must already point at live views.
 */
package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Callback;
import retrofit2.Response;

import app.util.AppConstants;
import swv.ecc.ugm2.LogOutActivity;
import swv.ecc.ugm2.R;
import swv.ecc.ugm2.company.MyCompanyActivity;
import career.request.RetrofitFactory;
import career.request.TalentApi;

public class CompanyProfileFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";

    TalentApi api;
    retrofit2.Call<com.google.gson.JsonObject> call;
    LinearLayout contentLayout;
    RelativeLayout progressLayout, connectionLayout;
    TextView errorView, titleView, industryView, addressView, infoView, websiteView;
    /**
     * These are filled by the response callback and read by showProfile and the error methods.
     * They keep their last values across retries.
     */
    String errorMessage = "",
            photoUrl = "", introText = "", addressText = "", industryText = "", websiteText = "";

    private void showProfile(){
        contentLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        connectionLayout.setVisibility(View.GONE);

        // The title is the current user id from AppConstants, not a field from the response.
        titleView.setText(AppConstants.userId);
        industryView.setText(industryText);
        addressView.setText( addressText);
        // info_intro is treated as HTML, so its markup is rendered as styled text rather than
        // shown as tags.
        infoView.setText(Html.fromHtml(introText));
        websiteView.setText(websiteText);

        // Picasso is skipped while photoUrl is still empty. Otherwise the cover is cropped to
        // 250x150, and the cover_company drawable shows while it loads and if it fails.
        if(!photoUrl.equals("")) {
            Picasso.get()
                    .load(photoUrl)
                    .placeholder(R.drawable.cover_company)
                    .error(R.drawable.cover_company)
                    .resize(250, 150)
                    .centerCrop()
                    .into(MyCompanyActivity.coverImageView);
        }
        MyCompanyActivity.addressTextView.setText(addressText);
    }

    /**
     * Used for network failures, empty bodies and JSON errors. contentLayout is left alone here;
     * loadCompany has already hidden it before any of these paths can run.
     */
    private void showConnectionError(){
        progressLayout.setVisibility(View.GONE);
        connectionLayout.setVisibility(View.VISIBLE);
        errorView.setText(errorMessage + "\nKlik untuk mencoba lagi.");

        connectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A status equal to this exact string makes the tap start LogOutActivity and
                // finish the host activity instead of retrying. Any other message makes the tap
                // reload the company.
                if(errorMessage.equals("Silakan untuk mengulangi login/masuk.")) {
                    Intent logOutIntent = new Intent(getActivity(), LogOutActivity.class);
                    startActivity(logOutIntent);
                    getActivity().finish();
                } else {
                    loadCompany();
                }
            }
        });
    }

    /**
     * Used when the server returns a non-success status. The status text is shown without the
     * retry hint. The click listener is the same one that showConnectionError sets.
     */
    private void showError(){
        contentLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        connectionLayout.setVisibility(View.VISIBLE);
        showConnectionError();
        errorView.setText(errorMessage);
    }

    /**
     * Each call, including a retry from the error panel, replaces call with a fresh request to the
     * get-company endpoint. The result arrives later through the Retrofit callback on the main
     * thread.
     */
    private void loadCompany(){
        contentLayout.setVisibility(View.GONE);
        connectionLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);

        String url = AppConstants.webBaseUrlSlash + "member/v1-company/get-company?id=" + AppConstants.lastQuery;
        call = api.fetchCatalog(url);

        call.enqueue(new Callback<com.google.gson.JsonObject>() {
            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, Response<com.google.gson.JsonObject> response) {
                // Retrofit leaves body() null for non-2xx replies, so those land in the generic
                // error branch.
                if (response.body() != null) {
                    try {
                        // The Gson tree is turned back into text and parsed again with org.json. A
                        // missing key or a wrong type below throws JSONException and ends in the
                        // JSON Parse Error path. Any fields assigned before the throw keep their
                        // new values.
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        String status = jsonObject.getString("status");

                        // Only this exact status counts as success. Any other status text is shown
                        // to the user as the error message.
                        if(status.equals("data ditemukan")){
                            JSONObject data = jsonObject.getJSONObject("data");
                            // Spaces in the header photo path are encoded before it is joined to
                            // webHost. For example, "/img/a b.jpg" becomes "/img/a%20b.jpg".
                            photoUrl = AppConstants.webHost + data.getString("photo_header").replace(" ", "%20");
                            introText = data.getString("info_intro");
                            addressText = data.getString("company_address");
                            // Hyphens become spaces for display, so "x-y" shows as "x y".
                            industryText = data.getString("industries").replace("-", " ");

                            // A JSON null contact gives "-". Otherwise the entries are scanned in
                            // order: each non-Website entry sets "-", and the first Website entry
                            // sets its value and ends the loop. For example, [Email, Website,
                            // Phone] gives the Website value. An empty array leaves websiteText as
                            // it was.
                            if(data.isNull("contact")){
                                websiteText = "-";
                            } else {
                                JSONArray contactJSONArray = data.getJSONArray("contact");
                                for (int i = 0; i < contactJSONArray.length(); i++) {
                                    if(contactJSONArray.getJSONObject(i).getString("category").equals("Website")){
                                        websiteText = contactJSONArray.getJSONObject(i).getString("value");
                                        // stop at the first website entry
                                        i = contactJSONArray.length() + 1;
                                    } else {
                                        websiteText = "-";
                                    }
                                }
                            }
                            showProfile();
                        } else {
                            errorMessage = status;
                            showError();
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

            // Every transport failure, such as a timeout or no connection, is reported with the
            // same message.
            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {
                errorMessage = "Time Out Connection";
                showConnectionError();
            }

        });
    }

    public CompanyProfileFragment() {
    }

    public static CompanyProfileFragment newInstance(String param1) {
        CompanyProfileFragment fragment = new CompanyProfileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_company_profile, container, false);

        titleView = (TextView)view.findViewById(R.id.tv_title);
        industryView = (TextView)view.findViewById(R.id.tv_industry);
        addressView = (TextView)view.findViewById(R.id.tv_address);
        infoView = (TextView)view.findViewById(R.id.tv_info);
        websiteView = (TextView)view.findViewById(R.id.tv_website);

        contentLayout = (LinearLayout)view.findViewById(R.id.ll_content);
        progressLayout = (RelativeLayout)view.findViewById(R.id.rl_progres_bar);
        connectionLayout = (RelativeLayout)view.findViewById(R.id.rl_connection);
        errorView = (TextView)view.findViewById(R.id.tv_error);

        // The api must exist before loadCompany runs, because that method builds the call from it.
        api = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);

        loadCompany();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
        }
    }
}
