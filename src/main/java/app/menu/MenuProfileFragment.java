/*
 * Shows a profile menu screen and wires its rows either to expand one of three collapsible
 * sections or to open another activity. The header text and photo come from static fields in
 * AppConstants, not from fragment arguments. On API 23 and up, a fingerprint row opens a biometric
 * prompt. A successful check reaches requestFingerprintActivation, which posts a freshly generated
 * key and the user ids to a server and sets a shared-preference flag when the reply's status is
 * "1". onCreateView must assign every view field before setupBiometric and setupClickListeners
 * run, because both dereference those fields.
 */
package app.menu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.facebook.FacebookSdk;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.concurrent.Executor;

import app.util.AppConstants;
import util.CryptoUtil;
import app.util.ErrorMessages;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import swv.ecc.ugm2.AssesmentWebWiewActivity;
import swv.ecc.ugm2.ChangePasswordActivity;
import swv.ecc.ugm2.ProfileMemberOtherActivity;
import swv.ecc.ugm2.QRCodeActivity;
import swv.ecc.ugm2.R;
import swv.ecc.ugm2.TalentHuntWebWiewActivity;
import swv.ecc.ugm2.careerbuddy.talent.MyBuddyActivity;
import swv.ecc.ugm2.counseling.CounselingLiveActivity;
import swv.ecc.ugm2.counseling.CounselingOfflineActivity;
import swv.ecc.ugm2.counseling.CounselingOnlineActivity;
import swv.ecc.ugm2.cv.CVListActivity;
import swv.ecc.ugm2.event.MyEventActivity;
import career.request.DeviceSessionRequest;
import career.request.TalentApi;
import career.request.RetrofitFactory;
import swv.ecc.ugm2.vacancy.ResumeActivity;
import swv.ecc.ugm2.vacancy.TestCallActivity;

/**
 * The fragment's state lives in fields: view references set in onCreateView, three section flags,
 * the biometric objects, and the key, dialog and message from the latest activation request.
 */
public class MenuProfileFragment extends Fragment {

    /**
     * These view references stay null until onCreateView assigns them, so updateProfile and every
     * listener setup must run after the lookups.
     */
    TextView nameText, jobText;
    CircleImageView profileImage;
    ImageView assessmentArrow, counselingArrow, careerArrow;
    LinearLayout assessmentContent, counselingContent, careerContent;
    RelativeLayout onlineAssessmentButton, assessmentButton1, assessmentButton2, assessmentButton3,
            assessmentButton4, assessmentButton5, assessmentButton6, eventButton, profileButton,
            settingButton, counselingButton, counselingButton1, counselingButton2, counselingButton3,
            talentButton, qrcodeButton, cvButton, careerButton, careerButton1, careerButton2, careerButton3, fingerButton;

    // true while the section is collapsed; the next tap expands it
    Boolean assessmentExpanded = true, counselingExpanded = true, careerExpanded = true;
    /**
     * fingerprintKey holds the key from the most recent activation request. message holds the last
     * text shown by the server callbacks and is overwritten on each outcome.
     */
    String fingerprintKey, message = "";
    /**
     * Each activation request replaces this reference, and both server callbacks dismiss whatever
     * dialog the field holds when they run.
     */
    ProgressDialog progressDialog;

    /**
     * Only setupBiometric assigns these three fields, so they stay null on devices below API 23
     * where it is never called.
     */
    private Executor executor;
    private BiometricPrompt biometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;

    /**
     * The prompt needs fingerButton to be assigned already, since it attaches the finger row's
     * click listener at its end.
     */
    private void setupBiometric() {
        // The main-thread executor delivers the authentication callbacks on the UI thread, which
        // lets them show Toasts directly.
        executor = ContextCompat.getMainExecutor(getActivity());
        biometricPrompt = new BiometricPrompt(getActivity(), executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                // Errors include the user pressing the negative button or cancelling the prompt,
                // so backing out also shows this Toast.
                Toast.makeText(FacebookSdk.getApplicationContext(), "Authentication error: " + errString, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // Only this success path sends anything to the server.
                requestFingerprintActivation();
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                // This fires for a fingerprint that does not match while the prompt stays open, so
                // the user can retry and no request is sent.
                Toast.makeText(getActivity(), "Authentication failed", Toast.LENGTH_SHORT).show();
            }
        });

        // A non-empty negative button text is required here because device-credential fallback is
        // not enabled; without it, build() throws.
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("Biometric Aktivasi Log in / Masuk ")
                .setSubtitle("Sidik jari pengganti kata kunci")
                .setNegativeButtonText("Batal")
                .setConfirmationRequired(true)
                .build();

        // The finger listener is attached here, not in setupClickListeners, so it exists only when
        // the prompt objects were created.
        fingerButton.setOnClickListener(view -> onFingerButtonClick(view));
    }

    /**
     * The three section headers toggle their content. Every other row starts an activity, and only
     * the assessment rows pass extras.
     */
    private void setupClickListeners() {
        onlineAssessmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A true flag means collapsed, so a tap shows the content, points the arrow up,
                // tints the header and flips the flag. Example: the first tap makes the content
                // VISIBLE and sets the flag false; the second tap makes it GONE and sets the flag
                // true again.
                if (assessmentExpanded) {
                    assessmentArrow.setImageResource(R.drawable.ic_m_arrow_up);
                    assessmentContent.setVisibility(View.VISIBLE);
                    assessmentExpanded = false;
                    onlineAssessmentButton.setBackgroundColor(getResources().getColor(R.color.bg_more_menu));
                } else {
                    assessmentArrow.setImageResource(R.drawable.ic_m_arrow_down);
                    assessmentContent.setVisibility(View.GONE);
                    assessmentExpanded = true;
                    onlineAssessmentButton.setBackgroundColor(getResources().getColor(R.color.white));
                }
            }
        });

        // Assessment rows 1 to 5 open the same web activity and differ only in the title string
        // resource and the integer id extra, here 1.
        assessmentButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), AssesmentWebWiewActivity.class)
                        .putExtra("title", getResources().getString(R.string.name_menu_as_1))
                        .putExtra("id", 1));
            }
        });

        assessmentButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), AssesmentWebWiewActivity.class)
                        .putExtra("title", getResources().getString(R.string.name_menu_as_2))
                        .putExtra("id", 2));
            }
        });

        assessmentButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), AssesmentWebWiewActivity.class)
                        .putExtra("title", getResources().getString(R.string.name_menu_as_3))
                        .putExtra("id", 3));
            }
        });

        assessmentButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), AssesmentWebWiewActivity.class)
                        .putExtra("title", getResources().getString(R.string.name_menu_as_4))
                        .putExtra("id", 4));
            }
        });

        assessmentButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), AssesmentWebWiewActivity.class)
                        .putExtra("title", getResources().getString(R.string.name_menu_as_5))
                        .putExtra("id", 5));
            }
        });

        assessmentButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Row 6 opens no screen; it only shows a long Toast.
                Toast.makeText(getActivity(), "Segera Hadir ...", Toast.LENGTH_LONG).show();
            }
        });

        // The counseling section uses the same toggle scheme with its own flag, arrow and content
        // view.
        counselingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (counselingExpanded) {
                    counselingArrow.setImageResource(R.drawable.ic_m_arrow_up);
                    counselingContent.setVisibility(View.VISIBLE);
                    counselingExpanded = false;
                    counselingButton.setBackgroundColor(getResources().getColor(R.color.bg_more_menu));
                } else {
                    counselingArrow.setImageResource(R.drawable.ic_m_arrow_down);
                    counselingContent.setVisibility(View.GONE);
                    counselingExpanded = true;
                    counselingButton.setBackgroundColor(getResources().getColor(R.color.white));
                }
            }
        });

        // Each counseling row starts its activity with no extras.
        counselingButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), CounselingOnlineActivity.class));
            }
        });

        counselingButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), CounselingOfflineActivity.class));
            }
        });

        counselingButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), CounselingLiveActivity.class));
            }
        });

        // The career section uses the same toggle scheme with its own flag.
        careerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (careerExpanded) {
                    careerArrow.setImageResource(R.drawable.ic_m_arrow_up);
                    careerContent.setVisibility(View.VISIBLE);
                    careerExpanded = false;
                    careerButton.setBackgroundColor(getResources().getColor(R.color.bg_more_menu));
                } else {
                    careerArrow.setImageResource(R.drawable.ic_m_arrow_down);
                    careerContent.setVisibility(View.GONE);
                    careerExpanded = true;
                    careerButton.setBackgroundColor(getResources().getColor(R.color.white));
                }
            }
        });

        // The career rows start their activities with no extras.
        careerButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), TestCallActivity.class));
            }
        });

        careerButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ResumeActivity.class));
            }
        });

        careerButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), TalentHuntWebWiewActivity.class));
            }
        });

        // The remaining rows each open one screen with no extras.
        eventButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), MyEventActivity.class));
            }
        });

        profileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ProfileMemberOtherActivity.class));
            }
        });

        cvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), CVListActivity.class));
            }
        });

        qrcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), QRCodeActivity.class));
            }
        });

        talentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This intent is built on the application context from FacebookSdk rather than the
                // activity. Fragment.startActivity still launches through the hosting activity, so
                // the context only resolves the target class.
                startActivity(new Intent(FacebookSdk.getApplicationContext(), MyBuddyActivity.class));
            }
        });

        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(FacebookSdk.getApplicationContext(), ChangePasswordActivity.class));
            }
        });
    }

    /**
     * Only a BIOMETRIC_SUCCESS result opens the prompt. The three listed error codes show a Toast,
     * and any other result code matches no case, so the tap does nothing.
     */
    private void onFingerButtonClick(View view) {
        BiometricManager biometricManager = BiometricManager.from(getActivity());
        switch (biometricManager.canAuthenticate()) {
            case BiometricManager.BIOMETRIC_SUCCESS:
                biometricPrompt.authenticate(promptInfo);
                break;
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                Toast.makeText(getActivity(), "No biometric features available on this device.", Toast.LENGTH_LONG).show();
                break;
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                Toast.makeText(getActivity(), "Biometric features are currently unavailable.", Toast.LENGTH_LONG).show();
                break;
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                Toast.makeText(getActivity(), "The user hasn't associated any biometric credentials with their account.", Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * The header is filled only from the static AppConstants values, which lets it be re-run
     * cheaply on every resume.
     */
    private void updateProfile() {
        // The photo loads only when the path is non-empty; otherwise the image view keeps what it
        // already shows. Picasso loads asynchronously, shows the placeholder while loading and
        // reuses it on error, and resize(50, 50) decodes the image to 50 by 50 pixels.
        if (!AppConstants.pageSizeLarge.equals("")) {
            Picasso.get()
                    .load(AppConstants.webBaseUrlSlash + AppConstants.pageSizeLarge)
                    .placeholder(R.drawable.ic_img_people_dummy)
                    .error(R.drawable.ic_img_people_dummy)
                    .resize(50, 50)
                    .into(profileImage);
        }
        nameText.setText(AppConstants.defaultUserName);
        String strAcademics = AppConstants.placeholderV;
        // Only the exact two-line value "-\n-" is blanked. For example, "-\n-" becomes an empty
        // job line, while "Engineer\n-" is shown unchanged.
        if (strAcademics.equals("-\n-"))
            strAcademics = "";
        jobText.setText(strAcademics);
    }

    /**
     * The two strings go into the arguments bundle, which the framework keeps when it recreates
     * the fragment. onCreate reads them back under the same keys.
     */
    public static MenuProfileFragment newInstance(String param1, String param2) {
        MenuProfileFragment fragment = new MenuProfileFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Takes this install's key on every successful biometric check and sends it with userId and
     * memberTypeId to the finger-set endpoint. The dialog is cancelable and is dismissed on every
     * path of both callbacks. Retrofit on Android runs these callbacks on the main thread, so the
     * Toasts and preference writes happen there.
     */
    private void requestFingerprintActivation() {
        // A new key is generated on each successful authentication and replaces the previous value
        // in the field before being sent.
        fingerprintKey = CryptoUtil.generateKey();
        // The dialog is indeterminate and cancelable. Cancelling it only hides it; the network
        // call continues and its callback still runs.
        progressDialog = ProgressDialog.show(getActivity(), "", "Please wait...", true, true);

        // The full endpoint URL is passed per call, not taken from the Retrofit base URL.
        String currentUrl = AppConstants.webBaseUrlSlash + AppConstants.fingerSetPath;
        // A new Retrofit service is created for every activation request.
        TalentApi Apiservice = RetrofitFactory.createDefaultRetrofit().create(TalentApi.class);
        DeviceSessionRequest subscribeParameter = new DeviceSessionRequest(AppConstants.userId , AppConstants.memberTypeId, fingerprintKey);
        // The key is replaced by "***" in this log line, so only the ids are written.
        Log.i("Respon ini fingger", AppConstants.userId + "-" + AppConstants.memberTypeId + "-" + "***" + "-" + AppConstants.userId);
        Apiservice.postFeedback(currentUrl, subscribeParameter)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Five outcomes are handled: a non-2xx code, a 2xx with no body, status
                        // "1", any other status with the server's message, and a parse failure
                        // that lands in the catch block.
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                Log.i("Response tes", "bawah" + String.valueOf(response.body().toString()));
                                try {
                                    // The Gson object is turned into text and re-parsed as
                                    // org.json so getString can be used. On Android, getString
                                    // turns a numeric status 1 into "1". A missing "status" key
                                    // throws JSONException and reaches the catch block.
                                    JSONObject jsonObject = new JSONObject(response.body().toString());
                                    if (jsonObject.getString("status").equals("1")) {
                                        Toast.makeText(FacebookSdk.getApplicationContext(), "Aktivasi Login / Masuk menggunakan sidik jari berhasil.", Toast.LENGTH_LONG).show();
                                        // commit() writes the preference file synchronously before
                                        // the callback goes on to dismiss the dialog.
                                        SharedPreferences.Editor sharedEditor = FacebookSdk.getApplicationContext().getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE).edit();
                                        sharedEditor.putString("social_media", "5"); //ENABLE FINGER
                                        sharedEditor.commit();
                                    } else {
                                        // If the reply has no "message" key, getString throws and
                                        // the generic JSON error Toast is shown instead.
                                        message = jsonObject.getString("message");
                                        Toast.makeText(FacebookSdk.getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    message = "Error Load JSON";
                                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                    Log.i("Respon", message);
                                }
                            } else {
                                // A 2xx reply with an empty body, such as 204, is mapped to text
                                // from its status code.
                                message = ErrorMessages.errorMessage(response.code());
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                Log.i("Respon", message);
                            }
                        } else {
                            // A non-2xx code is mapped to text by ErrorMessages, and the code is
                            // also appended to the log line.
                            message = ErrorMessages.errorMessage(response.code());
                            Toast.makeText(FacebookSdk.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            Log.i("Respon search", message + "_" + response.code());
                        }
                        // This single dismiss at the end covers every branch of onResponse,
                        // including the catch block.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // Retrofit calls onFailure for network errors, timeouts and conversion
                        // failures alike, and all of them show the same timeout text.
                        progressDialog.dismiss();
                        message = "Time out, check your connection";
                        Toast.makeText(FacebookSdk.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        Log.i("Respon", message);
                    }
                });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up on the inflated root before it is attached, because attachToRoot is
        // false.
        View rootView = inflater.inflate(R.layout.fragment_menu_profile, container, false);
        nameText = rootView.findViewById(R.id.tv_name_profile);
        jobText = rootView.findViewById(R.id.tv_name_job);

        profileImage = rootView.findViewById(R.id.imgProf);

        assessmentArrow = rootView.findViewById(R.id.ic_arrow_assement);
        counselingArrow = rootView.findViewById(R.id.ic_arrow_counseling);
        careerArrow = rootView.findViewById(R.id.ic_arrow_mycarier);

        assessmentContent = rootView.findViewById(R.id.ll_content_assesment);
        counselingContent = rootView.findViewById(R.id.ll_content_counseling);
        careerContent = rootView.findViewById(R.id.ll_content_mycarier);
        // All three sections start hidden, which matches their flags starting true, so the first
        // tap on each header expands it.
        assessmentContent.setVisibility(View.GONE);
        counselingContent.setVisibility(View.GONE);
        careerContent.setVisibility(View.GONE);

        onlineAssessmentButton = rootView.findViewById(R.id.rl_btn_online_assement);
        assessmentButton1 = rootView.findViewById(R.id.rl_btn_as_1);
        assessmentButton2 = rootView.findViewById(R.id.rl_btn_as_2);
        assessmentButton3 = rootView.findViewById(R.id.rl_btn_as_3);
        assessmentButton4 = rootView.findViewById(R.id.rl_btn_as_4);
        assessmentButton5 = rootView.findViewById(R.id.rl_btn_as_5);
        assessmentButton6 = rootView.findViewById(R.id.rl_btn_as_6);
        counselingButton = rootView.findViewById(R.id.rl_btn_counseling);
        counselingButton1 = rootView.findViewById(R.id.rl_btn_co_1);
        counselingButton2 = rootView.findViewById(R.id.rl_btn_co_2);
        counselingButton3 = rootView.findViewById(R.id.rl_btn_co_3);
        careerButton = rootView.findViewById(R.id.rl_btn_mycarier);
        careerButton1 = rootView.findViewById(R.id.rl_btn_mc_1);
        careerButton2 = rootView.findViewById(R.id.rl_btn_mc_2);
        careerButton3 = rootView.findViewById(R.id.rl_btn_mc_3);
        eventButton = rootView.findViewById(R.id.rl_btn_event);
        cvButton = rootView.findViewById(R.id.rl_btn_cv);
        qrcodeButton = rootView.findViewById(R.id.rl_btn_qrcode);
        talentButton = rootView.findViewById(R.id.rl_btn_talent);
        profileButton = rootView.findViewById(R.id.rl_btn_profile);
        settingButton = rootView.findViewById(R.id.rl_btn_setting);
        fingerButton = rootView.findViewById(R.id.rl_btn_finger);
        // The biometric row is shown and set up only on API 23 (M) and above. Below that it is
        // hidden and gets no click listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerButton.setVisibility(View.VISIBLE);
            setupBiometric();
        } else
            fingerButton.setVisibility(View.GONE);

        // The header is filled once here with the current AppConstants values, and the listeners
        // are wired after every view field is assigned.
        updateProfile();
        setupClickListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        // Re-running updateProfile on resume picks up AppConstants values that changed while
        // another screen was in front.
        super.onResume();
        updateProfile();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }
}
