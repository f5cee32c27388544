/*
 * Shows one person's profile in a card, loaded as JSON from a URL built from the "id" argument.
 * onActivityCreated reads the arguments, wires the buttons and calls showLoading. showLoading
 * resets the shared talent field and starts fetchDetail. Its callback either fills talent and
 * calls showDetail, or stores text in message and calls showError, whose tap logs out or loops
 * back to showLoading. The action button's state comes from the "from" argument rather than the
 * response, and cancelling runs showCancelDialog, then cancelBuddyRequest, then
 * updateActionButton.
 */
package app.buddy;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.hootsuite.nachos.NachoTextView;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import model.Talent;
import app.util.AppConstants;
import app.util.ErrorMessages;
import swv.ecc.ugm2.ChatWebWiewActivity;
import swv.ecc.ugm2.LogOutActivity;
import swv.ecc.ugm2.R;
import career.request.BuddyTalentUserRequest;
import career.request.RetrofitFactory;
import career.request.TalentApi;

/**
 * Views are bound in onCreateView and used from onActivityCreated onward, so every helper here
 * assumes they are set.
 */
public class BuddyDetailFragment extends Fragment {

	LinearLayout chooseBackground;
	RelativeLayout chooseButton, viewLayout, closeLayout;
	TextView statusText;
	ImageView photoView;
	TextView nameText, positionText,industryText, likeText,talentLabel,reasonText,shortProfileText,lastJobText,lastCompanyText;
	TextView errorText;
	RatingBar ratingBar;
	NachoTextView skillInput, positionInput,majorInput, universityInput, industryInput;

	WebView webView;
	/**
	 * Shared by the network callbacks and the click handlers, and replaced by showLoading before
	 * each fetch, so handlers read whatever the latest fetch has filled in.
	 */
	Talent talent = new Talent();
    /**
     * The three argument values default to "0" when absent. message holds the last error or server
     * text, and showError's tap handler reads it to choose between logout and retry.
     */
    String talentId = "", detailUrl = "", message="", fromSource="", buddyTalentId="";

	RelativeLayout cardLayout,connectionLayout, progressLayout, emptyLayout;

    TalentApi buddyApi;
	/**
	 * Kept so onDestroyView can cancel the pending fetch; onFailure then sees isCanceled() and
	 * returns without touching the views.
	 */
	Call<JsonObject> detailCall;

    /**
     * Switches from the progress view to the card and copies every talent field into its view.
     * emptyLayout is left as it is.
     */
    private void showDetail() {
		// The chip fields are display only, so focusing them must not raise the keyboard.
		disableSoftInput();
		connectionLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.GONE);
		cardLayout.setVisibility(View.VISIBLE);

		skillInput.setText(talent.skills);
		positionInput.setText(talent.positions);
		majorInput.setText(talent.majors);
		universityInput.setText(talent.universities);
		industryInput.setText(talent.industries);

		nameText.setText(talent.name);
		positionText.setText(talent.position);
		industryText.setText(talent.company);
		likeText.setText(talent.likes);
		talentLabel.setText(talent.talents);
		// A rating of "-" becomes "0" so that parseFloat gets a number. Any other non-numeric
		// text also gives 0.
		String rating = (talent.rating).equals("-") ? "0":talent.rating;
		try {
			ratingBar.setRating(Float.parseFloat(rating));
		} catch (NumberFormatException e) {
			ratingBar.setRating(0);
		}
		// work_experience may carry HTML markup, which fromHtml renders as styled text rather than
		// showing raw tags.
		shortProfileText.setText(Html.fromHtml(talent.bio));
		// The job and company share a line across two views, e.g. position "Manager" and company
		// "Acme" read as "Manager, Acme".
		lastJobText.setText(talent.position+", ");
		lastCompanyText.setText(talent.company);
		reasonText.setText(talent.interestedJoin);

		// When the URL is empty the image view keeps its layout image. Otherwise Picasso shows the
		// dummy drawable while loading and again if the load fails.
		if (!talent.photoUrl.equals(""))
		Picasso.get().load(talent.photoUrl).placeholder
						(R.drawable.ic_img_people_dummy).error
						(R.drawable.ic_img_people_dummy).into(photoView);

		webView.setVisibility(View.GONE);
		// The button state depends on talent.status, which fetchDetail copies from the "from"
		// argument.
		updateActionButton();
	}
	/**
	 * Replaces the tap listener on each call, so only the latest message decides what a tap does.
	 */
	private void showError(){
		connectionLayout.setVisibility(View.VISIBLE);
		errorText.setText(message+"\nKlik untuk mencoba lagi.");
		progressLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
		connectionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a message exactly equal to this text sends the user to logout; any other
				// message retries the fetch.
				if(message.equals("Silakan untuk mengulangi login/masuk.")){
					startActivity(new Intent(getActivity(), LogOutActivity.class));
					// Finishing the host activity keeps the user from navigating back to this
					// screen after logging out.
					getActivity().finish();
				}
				else {
					connectionLayout.setVisibility(View.GONE);
					showLoading();
				}

			}
		});
	}
	private void showLoading(){
		cardLayout.setVisibility(View.GONE);
		connectionLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
		// Each fetch fills a fresh object, so fields from an earlier load cannot leak into this
		// one.
		talent = new Talent();
		fetchDetail();
	}
	private void disableSoftInput(){
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		// From API 21 the method is public and is called directly on each field.
		if (currentapiVersion >= android.os.Build.VERSION_CODES.LOLLIPOP){
			skillInput.setShowSoftInputOnFocus(false);
			positionInput.setShowSoftInputOnFocus(false);
			majorInput.setShowSoftInputOnFocus(false);
			universityInput.setShowSoftInputOnFocus(false);
			industryInput.setShowSoftInputOnFocus(false);
		}
		else{
			// Older platforms hide the method, so it is called by reflection
			try {
				// All five calls share one try block, so if one lookup or call throws, the
				// remaining fields are skipped and the error is swallowed.
				Method method = android.widget.EditText.class.getMethod(
						"setShowSoftInputOnFocus", boolean.class);
				method.setAccessible(true);
				method.invoke(skillInput, false);

				method = android.widget.EditText.class.getMethod(
						"setShowSoftInputOnFocus", boolean.class);
				method.setAccessible(true);
				method.invoke(positionInput, false);

				method = android.widget.EditText.class.getMethod(
						"setShowSoftInputOnFocus", boolean.class);
				method.setAccessible(true);
				method.invoke(majorInput, false);

				method = android.widget.EditText.class.getMethod(
						"setShowSoftInputOnFocus", boolean.class);
				method.setAccessible(true);
				method.invoke(universityInput, false);

				method = android.widget.EditText.class.getMethod(
						"setShowSoftInputOnFocus", boolean.class);
				method.setAccessible(true);
				method.invoke(industryInput, false);
			} catch (Exception e) {
				// ignore
			}
		}
	}

    /**
     * Puts the three strings under the keys that onActivityCreated reads back. fromSource becomes
     * the initial status, so "my_buddy_request" or "my_buddy_approve" decide which button appears.
     */
    public static BuddyDetailFragment newInstance(String talentId, String fromSource, String buddyTalentId) {
        BuddyDetailFragment fragment = new BuddyDetailFragment();
        Bundle args = new Bundle();
		args.putString("id", talentId);
		args.putString("from", fromSource);
		args.putString("buddy_talent_id", buddyTalentId);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Maps talent.status to one of three button states. A request can be cancelled, an approved
     * buddy can be messaged, and any other value, including the "canceled" set after a successful
     * cancel, gives a disabled finished button.
     */
    private void updateActionButton() {
        if (talent.status.equals("my_buddy_request")){
            // This branch keeps whatever background the layout already has and only resets it to
            // full opacity.
            chooseBackground.getBackground().setAlpha(255);
            chooseButton.setEnabled(true);
            statusText.setText("Batalkan");
        } else if (talent.status.equals("my_buddy_approve")) {
            statusText.setText("Pesan");
            chooseButton.setEnabled(true);
            chooseBackground.setBackgroundResource(R.drawable.bg_approve_rounded);
            chooseBackground.getBackground().setAlpha(255);
        } else {
            statusText.setText("Selesai");
            chooseButton.setEnabled(false);
            chooseBackground.setBackgroundResource(R.drawable.bg_close_rounded);
            chooseBackground.getBackground().setAlpha(255);
        }

    }
    private void cancelBuddyRequest(){
		TalentApi talentApi;
		// The request is keyed by the buddy_talent_id argument, which fetchDetail copied onto
		// talent.
		BuddyTalentUserRequest prop = new BuddyTalentUserRequest(talent.buddyTalentId);
        String detail_url =AppConstants.BASE_URL+ AppConstants.talentCancelPath;
        talentApi = RetrofitFactory.createDefaultRetrofit().create
                        (TalentApi.class);
        // The dialog is indeterminate and not cancelable, so it stays up until the callback
        // dismisses it.
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", "Please Wait ...", true, false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        talentApi.postBuddyTalent(detail_url,prop).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A response that arrives after the fragment is detached is dropped before any
                // toast or view update.
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    if(response.body() != null){
                        try {
                            JSONObject json = new JSONObject(response.body().toString());
                            Log.i("Cek data cancel", "-" + json.toString());
                            String status = json.getString("status");
                            message = json.getString("message");
							// Only the status "sukses" flips the button to its finished state; the
							// server message is shown as a toast in either case.
							if(status.equals("sukses")){
								talent.status = "canceled";
								updateActionButton();
							}
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }else{
                        // A successful response with an empty body is treated like an HTTP error,
                        // and ErrorMessages maps the code to text.
                        Log.i("Respon Talent Detail", "Error" + response.code());
                        message = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                }else{
                    message = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getActivity(),message, Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (getActivity() == null) return;
                dialog.dismiss();
                Log.v("Response tes", " Error 2 " + t.toString());
                Toast.makeText( getActivity(), "Time out, check your connection", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void fetchDetail(){
        Log.i("Respon Talent Detail", "url_" + detailUrl);
        // A new Retrofit service is built on each fetch, and the call is kept in detailCall so it
        // can be cancelled.
        buddyApi = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
		detailCall = buddyApi.fetchCatalog(detailUrl);
		// A response that is not successful shows the error view, where a tap retries the fetch.
		detailCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call,
                                   Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if(response.body() != null){
                        Log.i("Data",response.body().toString());
                        try {
                            JSONObject json = new JSONObject(response.body().toString());

							// Any top-level getString below throws JSONException if its key is
							// missing, which sends the whole response to the error view.
							talent.buddyId = talentId;
							talent.name = json.getString("name");
							talent.company = json.getString("company");
							talent.position = json.getString("position");
							// likes and videoBio get fixed values rather than values from the
							// response.
							talent.likes = "0";
							talent.talents = json.getString("total_talent");
							// The photo path is appended to BASE_URL with spaces encoded, e.g.
							// "img/my photo.jpg" becomes BASE_URL + "img/my%20photo.jpg".
							talent.photoUrl = AppConstants.BASE_URL+json.getString("photo").replace(" ", "%20");
							// The status comes from the caller's "from" argument, not from the
							// JSON.
							talent.status = fromSource;
							talent.rating = json.getString("average_rate");
							talent.bio = json.getString("work_experience");
							talent.videoBio = "xxx-video";
							talent.interestedJoin = json.getString("interested_join");
							talent.buddyTalentId = buddyTalentId;

							// getJSONObject throws when "data" or "filter" is absent, so such a
							// response goes to the catch branch and shows the error view.
							JSONObject jsonobject = json.getJSONObject("data");
							JSONObject jsonfilter = jsonobject.getJSONObject("filter");

							ArrayList<String> skillString = new ArrayList<String>();
							ArrayList<String> majorString = new ArrayList<String>();
							ArrayList<String> positionString = new ArrayList<String>();
							ArrayList<String> industryString = new ArrayList<String>();
							ArrayList<String> universityString = new ArrayList<String>();

							if (jsonobject.optJSONObject("filter") != null) {
								// A category whose array is missing leaves its list empty, and its
								// chip field then shows nothing.
								if(jsonfilter.optJSONArray("skill") != null) {
									JSONArray  skillJson = jsonfilter.getJSONArray("skill");
									for (int j = 0; j < (skillJson).length(); j++) {
										JSONObject objSub = skillJson.getJSONObject(j);
										skillString.add(objSub.getString("filter_name"));
									}
								}

								if(jsonfilter.optJSONArray("position") != null) {
									JSONArray  positionJson = jsonfilter.getJSONArray("position");
									for (int k = 0; k < (positionJson).length(); k++) {
										JSONObject objSub = positionJson.getJSONObject(k);
										String filterName = objSub.getString("filter_name");
										// Positions and industries drop entries that are empty, a
										// single space or "-", e.g. ["Manager", "-", " "] keeps
										// only "Manager". Skills, majors and universities keep
										// every entry.
										if(!filterName.equals("") && !filterName.equals(" ") && !filterName.equals("-"))
											positionString.add(filterName);
									}
								}
								if(jsonfilter.optJSONArray("industry") != null) {
									JSONArray  industryJson = jsonfilter.getJSONArray("industry");
									for (int l = 0; l < (industryJson).length(); l++) {
										JSONObject objSub = industryJson.getJSONObject(l);
										String filterName = objSub.getString("filter_name");
										if(!filterName.equals("") && !filterName.equals(" ") && !filterName.equals("-"))
											industryString.add(filterName);
									}
								}
								if(jsonfilter.optJSONArray("major") != null) {
									JSONArray  majorJson = jsonfilter.getJSONArray("major");
									for (int l = 0; l < (majorJson).length(); l++) {
										JSONObject objSub = majorJson.getJSONObject(l);
										String filterName = objSub.getString("filter_name");
										majorString.add(filterName);
									}
								}
								if(jsonfilter.optJSONArray("university") != null) {
									JSONArray  universityJson = jsonfilter.getJSONArray("university");
									for (int l = 0; l < (universityJson).length(); l++) {
										JSONObject objSub = universityJson.getJSONObject(l);
										String filterName = objSub.getString("filter_name");
										universityString.add(filterName);
									}
								}
							}
							talent.universities = universityString;
							talent.skills = skillString;
							talent.positions = positionString;
							talent.industries = industryString;
							talent.majors = majorString;

                            // The card is shown only after every field has parsed, so a partly
                            // filled talent is never displayed.
                            showDetail();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            message = "Error Load JSON";
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
							showError();
                        }
                    }else{
                        Log.i("Respon Talent Detail", "Error");
                        message = ErrorMessages.errorMessage(response.code());
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
						showError();
                    }
                } else {
                    message = ErrorMessages.errorMessage(response.code());
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
					showError();
                }
            }
            @Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				// Calls cancelled by onDestroyView, or finishing after detach, return before
				// touching any view.
				if (call.isCanceled() || getActivity() == null) return;
				message ="Time out, check your connection";
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
				Log.i("Respon",message);
				showError();
            }
        });
    }

	/**
	 * Only binds the views. Listeners are attached later in onActivityCreated, once the arguments
	 * are read.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_talent_my_buddy_detail, container, false);

		chooseBackground = (LinearLayout) view.findViewById(R.id.bg_ll_choose);
		chooseButton = (RelativeLayout) view.findViewById(R.id.rl_btn_choose);
		viewLayout = (RelativeLayout) view.findViewById(R.id.rl_view);
		closeLayout = (RelativeLayout) view.findViewById(R.id.rl_close);
		statusText = (TextView) view.findViewById(R.id.tv_status_buddy);
		cardLayout = (RelativeLayout)view.findViewById(R.id.rl_card);
		connectionLayout = (RelativeLayout)view.findViewById(R.id.rl_connection);
		progressLayout = (RelativeLayout)view.findViewById(R.id.rl_progres_bar);
		emptyLayout = (RelativeLayout)view.findViewById(R.id.rl_empty);
		errorText = (TextView)view.findViewById(R.id.tv_error);

		skillInput = (NachoTextView) view.findViewById(R.id.nacho_text_skill);
		positionInput = (NachoTextView) view.findViewById(R.id.nacho_text_position);
		majorInput = (NachoTextView) view.findViewById(R.id.nacho_text_major);
		universityInput = (NachoTextView) view.findViewById(R.id.nacho_text_university);
		industryInput = (NachoTextView) view.findViewById(R.id.nacho_text_industry);

		photoView = (ImageView) view.findViewById(R.id.im_people);
		nameText = (TextView) view.findViewById(R.id.tv_name);
		positionText = (TextView) view.findViewById(R.id.tv_position);
		industryText = (TextView) view.findViewById(R.id.tv_industri);
		likeText = (TextView) view.findViewById(R.id.tv_like);
		talentLabel = (TextView) view.findViewById(R.id.tv_talent);
		ratingBar = (RatingBar) view.findViewById(R.id.rating);
		reasonText = (TextView) view.findViewById(R.id.tv_alasan);
		shortProfileText = (TextView) view.findViewById(R.id.tv_short_profile);
		lastJobText = (TextView) view.findViewById(R.id.tv_last_job);
		lastCompanyText = (TextView) view.findViewById(R.id.tv_last_company);
		LinearLayout karirLayout = (LinearLayout) view.findViewById(R.id.ll_karir);
		LinearLayout akademikLayout = (LinearLayout) view.findViewById(R.id.ll_akademik);

		webView  = (WebView)view.findViewById(R.id.webview);
		return view;
	}

	/**
	 * The confirmation text uses the name loaded by the last fetch. OK starts the cancel request
	 * and closes this dialog, and the request then shows its own progress dialog.
	 */
	public void showCancelDialog(){
		final Dialog d = new Dialog(getActivity(), R.style.Theme_D1dialog);

		d.setContentView(R.layout.dialog_cancel_vacancy);
		RelativeLayout okButton = (RelativeLayout)d.findViewById(R.id.rl_ok);
		RelativeLayout closeButton = (RelativeLayout)d.findViewById(R.id.rl_close);
		TextView title = (TextView) d.findViewById(R.id.tv_title);
		TextView msg = (TextView)d.findViewById(R.id.tv_msg);

		title.setText(getActivity().getString(R.string.dialog_confirmation));
		msg.setText("Apakah Anda yakin untuk membatalkan permohonan pendampingan kepada "+talent.name+" ?");

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelBuddyRequest();
				d.cancel();
			}
		});
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.cancel();
			}
		});

		d.show();

	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The arguments must be set, as newInstance does. A missing key falls back to "0".
		talentId = getArguments().getString("id", "0");
		fromSource = getArguments().getString("from", "0");
        buddyTalentId = getArguments().getString("buddy_talent_id", "0");
		// The ID is appended as the last path segment, e.g. id "15" gives BASE_URL +
		// buddyDetailPath + "15".
		detailUrl = AppConstants.BASE_URL+ AppConstants.buddyDetailPath + talentId;
		Log.i("disini cek",talentId +"url_"+detailUrl);

		chooseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                // The tap acts on the current status. A pending request opens the cancel
                // confirmation, an approved buddy opens chat, and any other status does nothing,
                // matching the disabled button.
                if (talent.status.equals("my_buddy_request")) {
                    showCancelDialog();
                } else if (talent.status.equals("my_buddy_approve")) {
					Intent intent = new Intent(getActivity(),ChatWebWiewActivity.class);
					startActivity(intent);
                }
			}
		});
		viewLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Toast.makeText(getActivity(),"view",Toast.LENGTH_SHORT).show();
			}
		});
		closeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().onBackPressed();
			}
		});
		// The first fetch starts only after the URL and listeners are set, since showLoading calls
		// fetchDetail straight away.
		showLoading();
	}

	@Override
	public void onDestroyView() {
		// The call is cancelled before the views go away, so no callback writes into destroyed
		// views.
		if (detailCall != null) detailCall.cancel();
		super.onDestroyView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
