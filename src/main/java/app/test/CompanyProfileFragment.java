/*
 * Shows one company's profile, fetched from a web endpoint by company id. onCreateView binds the
 * views, builds the API service and starts loadCompany. loadCompany hides the content, shows the
 * progress panel and sends an asynchronous request. Its callback fills the shared string fields,
 * then calls showContent, showError or showRetry to choose which of the three panels is visible.
 * The id comes from the two-argument constructor or, after recreation, from the bundle written by
 * onSaveInstanceState.
 */
package app.test;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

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

import app.util.AppConstants;

public class CompanyProfileFragment extends Fragment {
    TextView titleView, industryView, addressView, infoView, websiteView, errorText;
    LinearLayout layoutLL;
    RelativeLayout progresBarRL, connectRL;
    /**
     * These strings are written by the request callback and read by the show methods; errorMessage
     * also decides what a tap on the retry panel does.
     */
    String errorMessage = "", infoIntro = "", address = "", industries = "", website = "", companyId = "";
    String photoUrl;
    TalentApi apiService;
    Call<JsonObject> companyCall;

    public CompanyProfileFragment() {
    }

    /**
     * inputText is ignored. When Android recreates the fragment it uses the no-argument
     * constructor, so companyId then stays "" until onCreate restores it.
     */
    public CompanyProfileFragment(String inputText, String companyId) {
        this.companyId = companyId;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The empty check keeps an id given by the constructor and only falls back to the saved
        // value after recreation.
        if (bundle != null && companyId.equals("")) {
            companyId = bundle.getString("companyId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("companyId", companyId);
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup parent, Bundle bundle) {
        final View view = layoutInflater.inflate(R.layout.fragment_my_company_profile, parent, false);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        titleView.setVisibility(View.GONE);

        industryView = (TextView) view.findViewById(R.id.tv_industry);
        addressView = (TextView) view.findViewById(R.id.tv_address);
        infoView = (TextView) view.findViewById(R.id.tv_info);
        websiteView = (TextView) view.findViewById(R.id.tv_website);
        layoutLL = (LinearLayout) view.findViewById(R.id.ll_content);
        progresBarRL = (RelativeLayout) view.findViewById(R.id.rl_progres_bar);

        connectRL = (RelativeLayout) view.findViewById(R.id.rl_connection);
        errorText = (TextView) view.findViewById(R.id.tv_error);
        // The service has to exist before loadCompany runs, because loadCompany uses it straight
        // away.
        apiService = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        loadCompany();
        return view;
    }

    private void showContent() {
        layoutLL.setVisibility(View.VISIBLE);
        progresBarRL.setVisibility(View.GONE);
        connectRL.setVisibility(View.GONE);

        industryView.setText(industries);
        addressView.setText(address);
        // info_intro holds HTML, so it is rendered through Html.fromHtml and its tags become
        // styling instead of literal text.
        infoView.setText(Html.fromHtml(infoIntro));
        websiteView.setText(website);
    }

    private void showRetry() {
        progresBarRL.setVisibility(View.GONE);
        connectRL.setVisibility(View.VISIBLE);
        // The appended line asks the user to tap the panel to try again; the listener below does
        // the retry.
        errorText.setText(errorMessage + "\nKlik untuk mencoba lagi.");
        connectRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an exact match on this re-login text sends the user to LogOutActivity and
                // finishes the host activity; any other message reloads the company.
                if (errorMessage.equals("Silakan untuk mengulangi login/masuk.")) {
                    Intent intent = new Intent(getActivity(), LogOutActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                } else
                    loadCompany();
            }
        });
    }

    /**
     * showError is used when the server answered with a status other than the found one; the
     * status text is shown as is.
     */
    private void showError() {
        layoutLL.setVisibility(View.GONE);
        progresBarRL.setVisibility(View.GONE);
        connectRL.setVisibility(View.VISIBLE);
        errorText.setText(errorMessage);
    }

    /**
     * The progress panel is shown first, so any earlier content or error panel is hidden while the
     * request runs; retries pass through here too.
     */
    private void loadCompany() {
        layoutLL.setVisibility(View.GONE);
        connectRL.setVisibility(View.GONE);
        progresBarRL.setVisibility(View.VISIBLE);

        // The company id is appended to the query string without encoding.
        String url = AppConstants.webBaseUrlSlash + "member/v1-company/get-company?company_id=" + companyId;
        companyCall = apiService.fetchCatalog(url);

        companyCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
                // A null body (for example after an HTTP error) goes to the retry panel with a
                // generic message.
                if (response.body() != null) {
                    Log.i("Cek Punya Company", response.body().toString());
                    try {
                        // The Gson body is turned back into text and parsed again with org.json,
                        // so that its getString and getJSONArray calls can be used.
                        JSONObject jSONObject = new JSONObject(response.body().toString());
                        String status = jSONObject.getString("status");
                        // Only this exact status value counts as success; any other status text
                        // becomes the error shown by showError.
                        if (status.equals("data ditemukan")) {
                            JSONObject data = jSONObject.getJSONObject("data");

                            // Spaces in the photo path are replaced with %20 so the URL stays
                            // valid; photoUrl is stored but not displayed here.
                            photoUrl = AppConstants.webHost + data.getString("photo_header").replace(" ", "%20");
                            infoIntro = data.getString("info_intro");
                            address = data.getString("company_address");
                            // Hyphens become spaces, e.g. "oil-and-gas" shows as "oil and gas".
                            industries = data.getString("industries").replace("-"," ");
                            // A JSON null read with getString comes back as the text "null", so
                            // this catches a missing contact list and shows "-".
                            if (data.getString("contact").equals("null"))
                                website = "-";
                            else {
                                JSONArray contact = data.getJSONArray("contact");
                                // website ends up as the value of the first "Website" entry, or
                                // "-" when there is none. For example, [Email, Website x] gives
                                // "-" and then x. With an empty array, website keeps its previous
                                // value.
                                for (int i = 0; i < contact.length(); i++) {
                                    if (contact.getJSONObject(i).getString("category").equals("Website")) {
                                        website = contact.getJSONObject(i).getString("value");
                                        // ends the loop
                                        i = contact.length() + 1;
                                    } else {
                                        website = "-";
                                    }
                                }
                            }

                            showContent();
                        } else {
                            errorMessage = status;
                            showError();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        errorMessage = "JSON Parse Error";
                        showRetry();
                    }
                } else {
                    errorMessage = "Error...";
                    showRetry();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Every transport failure is reported as a timeout, whatever its cause.
                errorMessage = "Time Out Connection";
                showRetry();
            }
        });
    }
}
