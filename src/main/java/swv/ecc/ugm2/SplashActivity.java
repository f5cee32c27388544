/*
 * Decides where the app opens at launch through a chain of asynchronous Retrofit calls, each step
 * starting the next from its callback. onCreate prepares the local database, today's date and the
 * views, then asks the server for the latest version; an outdated install goes to the update
 * screen, otherwise stored login data is read and province and city lists are downloaded into
 * SQLite. After that, checkSavedLogin restores the saved session, logs in again by password,
 * social account or device id, or falls back to a biometric prompt or the login screen. A failed
 * version or zone request shows a maintenance panel whose tap restarts the chain.
 * SharedPreferences, the shared editor, the API client and the response fields link the steps, and
 * restoreSession publishes the session into AppConstants statics.
 */
package swv.ecc.ugm2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Executor;

import app.util.AppConstants;
import util.DeviceUtils;
import app.util.ErrorMessages;
import app.util.JobDatabaseHelper;
import app.util.JobDatabaseHelper.ProvinceRow;
import app.util.JobDatabaseHelper.RegencyRow;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import career.request.DeviceRequest;
import career.request.LoginRequest;
import career.request.SocialLoginRequest;
import career.request.TalentApi;
import career.request.RetrofitFactory;

/**
 * Splash screen and auto-login dispatcher.
 * Checks for app updates, syncs province/city data, and routes
 * to login, main, or new-version screen based on authentication state.
 */
@SuppressLint("CustomSplashScreen")
public class SplashActivity extends AppCompatActivity {

    String[] provinceNames, provinceIds, cityNames;
	
	SQLiteDatabase db;
	SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
	TextView maintenanceText, versionText;
    String errorMessage="";
    ArrayList<ProvinceRow> provinces;
    ArrayList<RegencyRow> cities;
    JobDatabaseHelper dbHelper;
    Call<JsonObject> call;
    RelativeLayout maintenanceLayout, splashLayout;
	TalentApi api;
    /**
     * url is overwritten before every request; the response fields after it are filled by
     * whichever login callback succeeds and then written out by saveSession.
     */
    String url = "", username="", password="", oldUserToken="", oldGroupId="", token="", name="", photo="";
    String memberId="", bioId="", today="", lastLogin="", responseUsername="", responseOldUserTokenEncrypt="";
	/**
	 * Read from "count_login"; 0 means no stored login, saveSession writes 1 and checkSavedLogin
	 * may raise it to 2.
	 */
	int loginCount=0;
	String usernameNotEmail="-", savedOldUserTokenEncrypt="";
	String latestVersionName="";
	/**
	 * versionCode is filled by checkAppVersion; latestVersionNumberValue comes from the version
	 * response and is only compared after that response has been parsed.
	 */
	int versionCode, latestVersionNumberValue=0;
	
	/**
	 * socialMedia selects the login route: "0" uses the saved username and password, "5" uses the
	 * device id behind a biometric prompt, and any other value is sent as a social login.
	 */
	String socialMedia ="0", socialMediaMail="-", socialMediaName="-", socialMediaId="-", deviceId;
    private Executor executor;
    private BiometricPrompt biometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;
    String buildVersion="";

    /**
     * Reads the installed version and chooses between the update screen and the rest of startup;
     * runs only after fetchNewVersion has stored latestVersionName and latestVersionNumberValue.
     */
    private void checkAppVersion() {
		String version="";

        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(),0);
            version = pinfo.versionName;
            versionCode = pinfo.versionCode;
			AppConstants.sessionCounter = versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		Log.i("Response", version+"_"+latestVersionName);
		// All three conditions must hold. With install "1.2.0" at code 12 and server "1.3.0" at
		// 13, the update screen opens; a server answer of "1.2.0", of "0.0.0", or of number 12
		// lets startup continue.
		if(!version.equals(latestVersionName) && !latestVersionName.equals("0.0.0") && versionCode<latestVersionNumberValue){
		    startActivity(new Intent(SplashActivity.this,NewVersionActivity.class).putExtra("version", latestVersionName));
			finish();
		}else{
			loadSavedLogin();
		}

	}

	/**
	 * Downloads the zone lists and stores them locally; it relies on api having been created by
	 * loadSavedLogin. It is the second startup request, marked by the ".2" suffix on the version
	 * text.
	 */
	private void fetchZones() {
		versionText.setText("Build Version : "+buildVersion+".2");
		provinces = new ArrayList<>();
		cities = new ArrayList<>();

		url = AppConstants.apiBaseUrl+"vacancy/api/getzone";

		call = api.fetchDetail(url);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
							JSONObject jsonObject = new JSONObject(response.body().toString());							
							
							// Get region data from JSON
							JSONArray provinceData = jsonObject.getJSONArray("province");
							provinceNames = new String[provinceData.length()];
							provinceIds = new String[provinceData.length()];

                            for (int i = 0; i < provinceData.length(); i++) {
                                // ProvinceRow and RegencyRow are inner classes of
                                // JobDatabaseHelper, so they are created through the dbHelper
                                // instance.
                                ProvinceRow eachRowDataSet = dbHelper.new ProvinceRow();
                                eachRowDataSet.id = provinceData.getJSONObject(i).getString("id");
                                eachRowDataSet.name = provinceData.getJSONObject(i).getString("name");

                                provinces.add(eachRowDataSet);
                            }

                            // The province rows go to SQLite before the city array is read, so a
                            // JSONException in the city part comes after the provinces have
                            // already been inserted.
                            dbHelper.insertProvinces(db, provinces);

							// Get city data from JSON
							JSONArray regencyData = jsonObject.getJSONArray("city");
							provinceNames = new String[regencyData.length()];
							provinceIds = new String[regencyData.length()];
							cityNames = new String[regencyData.length()];

                            for (int j = 0; j < regencyData.length(); j++) {
                                RegencyRow cityListDataObj = dbHelper.new RegencyRow();
                                cityListDataObj.id = regencyData.getJSONObject(j).getString("id");
                                cityListDataObj.name = regencyData.getJSONObject(j).getString("name");
                                cityListDataObj.provinceId = regencyData.getJSONObject(j).getString("province_id");

                                cities.add(cityListDataObj);
                            }

                            dbHelper.insertRegencies(db, cities);

							Log.i("Respon", "Zone Sukses");
							// Only a full parse of both arrays reaches here and moves on to the
							// login checks; the return skips the maintenance screen below.
							markFirstDownload();
							return;
							
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Error Load JSON", Toast.LENGTH_SHORT).show();
							errorMessage = "Error Json";
							Log.i("Respon", errorMessage);
                        }

                    } else {
						errorMessage = ErrorMessages.errorMessage(response.code());
						Log.i("Respon Error", ""+ response.errorBody());
                    }
                } else {
					errorMessage = ErrorMessages.errorMessage(response.code());
					Log.i("Respon Error", ""+ response.errorBody().toString());
                }

                // Reached on a parse error, an empty body or an HTTP error code, with errorMessage
                // already set for the maintenance text.
                showMaintenance();
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                errorMessage = "Time out, check your connection";
				Log.i("Respon", errorMessage);
				showMaintenance();
            }

        });
    }

	/**
	 * Opens the login screen and finishes the splash, so the back button does not return here;
	 * this is the common fallback of every login path.
	 */
	private void goToLogin() {
		Intent i;
		i = new Intent(SplashActivity.this, LoginActivity.class);
		startActivity(i);
		finish();
	}
	
	/**
	 * Loads the stored login state that checkSavedLogin later judges, and creates the editor and
	 * API client that the later steps depend on. Missing keys get the defaults shown, for example
	 * "-" for username and password, which saveSession writes back unchanged for the device and
	 * social routes.
	 */
	private void loadSavedLogin() {
		prefs = getSharedPreferences(AppConstants.prefsName, Activity.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Resets the shared retry counter at the start of each login attempt.
        AppConstants.retryCount = 0;

		loginCount = prefs.getInt("count_login", 0);
		// The default "dd-mm-yyyy" contains letters, so it never equals today's formatted date and
		// cannot trigger the same-day restore.
		lastLogin = prefs.getString("last_login", "dd-mm-yyyy");
		usernameNotEmail = prefs.getString("username_not_email", "");
		username = prefs.getString("username", "-");
		password = prefs.getString("password", "-");
		savedOldUserTokenEncrypt = prefs.getString("old_user_token_encrypt", "");
		socialMedia = prefs.getString("social_media", "0");
		socialMediaMail = prefs.getString("social_media_mail", "-");
		socialMediaId = prefs.getString("social_media_id", "-");
		socialMediaName = prefs.getString("social_media_name", "-");		
		
		api = RetrofitFactory.createTimeoutRetrofit().create(TalentApi.class);
		
		Log.i("Status Login", "_"+loginCount+"_"+lastLogin+"xxx"+usernameNotEmail+"_");
		
		fetchZones();
	}
	
	/**
	 * Copies the stored session into AppConstants statics for the rest of the app and opens
	 * MainActivity only when "is_login" is 1; with any other value the method returns and no
	 * further navigation happens here.
	 */
	private void restoreSession() {
		
		AppConstants.bearerToken = prefs.getString("token", "-");
		AppConstants.memberTypeId = prefs.getString("id_member", "-");
		AppConstants.sessionCookie = prefs.getString("old_user_token", "-");
		AppConstants.defaultPage = prefs.getInt("is_login", 0);
		AppConstants.defaultUserName = prefs.getString("name_member", "-");
		AppConstants.pageSizeSmall = prefs.getString("id_member_bio", "-");
		AppConstants.pageSizeLarge = prefs.getString("photo_member", "-");
		AppConstants.prefKeyUsername = prefs.getString("username", "-");
		AppConstants.prefKeySecret = prefs.getString("password", "-");
		AppConstants.pendingToken = prefs.getString("register_id", "0");
		AppConstants.maxFieldLength = prefs.getString("talent_id", "0");
		
		AppConstants.placeholderU = prefs.getString("username_not_email", "");
		// Refreshes the field as well, so a later checkSavedLogin or device login uses the stored
		// value.
		usernameNotEmail = AppConstants.placeholderU;
		AppConstants.placeholderW = prefs.getString("profile_member_id_login", "0");
		AppConstants.placeholderV = prefs.getString("job_aktif_member", "");
		AppConstants.placeholderX = prefs.getString("cover_profile_member", "");
		AppConstants.placeholderX = prefs.getString("cover_profile_member", "");
		
		// The encrypted token and the social media values are stored under AppConstants names that
		// do not match their keys; the keys shown here are the ones saveSession writes.
		AppConstants.deviceId = prefs.getString("old_user_token_encrypt", "");
		AppConstants.userAddress = prefs.getString("social_media", "0");		
		AppConstants.emptyDashA = prefs.getString("social_media_mail", "-");
		AppConstants.emptyDashC = prefs.getString("social_media_id", "-");
		AppConstants.emptyDashB = prefs.getString("social_media_name", "-");	
		
		if(AppConstants.defaultPage==1){			
			Intent i;
			i = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(i);
			finish();
		}

	}
	
	/**
	 * Logs in with the stored username and the device id from DeviceUtils, after a successful
	 * biometric check or from reLogin when socialMedia is "5"; the ".5" suffix marks this step on
	 * screen.
	 */
	private void loginWithDeviceId() {
		versionText.setText("Build Version : "+buildVersion+".5");
		DeviceRequest deviceRequest = new DeviceRequest(usernameNotEmail, deviceId);

		url = AppConstants.webBaseUrlSlash + AppConstants.fingerLoginPath;

        api = RetrofitFactory.createTimeoutRetrofit().create(TalentApi.class);

        call = api.postExperience(url, deviceRequest);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
							JSONObject jsonObject = new JSONObject(response.body().toString());
							int error_code = jsonObject.getInt("error");
							String error = jsonObject.getString("message");
							
							// error 0 means success; the server then also sends the session tokens
							// and profile fields stored by saveSession.
							if(error_code==0) {	
								oldUserToken = jsonObject.getString("old_user_token");								
								oldGroupId = jsonObject.getString("old_group_id");
								token = jsonObject.getString("token");
								name = jsonObject.getString("name");
								photo = jsonObject.getString("photo");
								memberId = jsonObject.getString("id");

								bioId = jsonObject.getString("bio_id");
								responseUsername = jsonObject.getString("username");
								responseOldUserTokenEncrypt = jsonObject.getString("old_user_token_encrypt");								
								
								saveSession();
								return;
												
						    }else {
								Log.i("Response tes", error+"_");
						        // A rejected device login goes through routeAfterCheck, which
						        // opens the biometric prompt again when socialMedia is "5" and the
						        // login screen otherwise.
						        routeAfterCheck();
						        return;
						    }
                        } catch (JSONException e) {
                            e.printStackTrace();
							errorMessage = "Error Load JSON";
							Log.i("Respon s login v1", errorMessage);
                        }

                    } else {
						errorMessage = ErrorMessages.errorMessage(response.code());
						Log.i("Respon s login v1", errorMessage);
                    }
                } else {
					errorMessage = ErrorMessages.errorMessage(response.code());
					Log.i("Respon s login v1", errorMessage +"_"+(response.code()));
                }
			
				// Reached only on a parse error, an empty body or an HTTP error; the successful
				// and rejected cases return earlier.
				goToLogin();
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                errorMessage = "Time out, check your connection";
				Log.i("Respon s login v1", errorMessage);
				goToLogin();
            }

        });	
	}

	/**
	 * Re-creates the account session from the stored social identity; it reuses the api built in
	 * loadSavedLogin instead of creating a new client.
	 */
	private void loginSocialMedia(final String socialMedia, final String userId, final String userName, final String userEmail) {
		
		Log.i("Response tes", "-bawah-"+socialMedia+"_"+userId+"_"+userName+"_"+userEmail );
		versionText.setText("Build Version : "+buildVersion+".4");

		SocialLoginRequest socialLoginRequest = new SocialLoginRequest(socialMedia, userId, userName, userEmail);

		url = AppConstants.webBaseUrlSlash + AppConstants.signupSosmedPath;

        call = api.postOption(url, socialLoginRequest);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
						Log.i("Response s sos", "bawah");
                        try {
							JSONObject jsonObject = new JSONObject(response.body().toString());
							int error_code = jsonObject.getInt("error");
							String message = jsonObject.getString("message");
							
							if(error_code==0) {							
								
								oldUserToken = jsonObject.getString("old_user_token");								
								oldGroupId = jsonObject.getString("old_group_id");
								token = jsonObject.getString("token");
								name = jsonObject.getString("name");
								photo = jsonObject.getString("photo");
								memberId = jsonObject.getString("id");

								bioId = jsonObject.getString("bio_id");
								responseUsername = jsonObject.getString("username");
								responseOldUserTokenEncrypt = jsonObject.getString("old_user_token_encrypt");								
								
								saveSession();
								return;
												
						    }else {
								message = jsonObject.getString("message");								
						    	Log.i("Response  s sos", message+"_");
						    	// Unlike the password and device logins, a rejected social login
						    	// goes straight to the login screen without a biometric attempt.
						    	goToLogin();
						    	return;
						    }

    
                        } catch (JSONException e) {
                            e.printStackTrace();
							errorMessage = "Error Load JSON";
							Log.i("Respon s sos", errorMessage);
                        }

                    } else {
						errorMessage = ErrorMessages.errorMessage(response.code());
						Log.i("Respon  s sos", errorMessage);
                    }
                } else {
					errorMessage = ErrorMessages.errorMessage(response.code());
					Log.i("Respon  s sos", errorMessage +"_"+(response.code()));
                }

				goToLogin();
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
				errorMessage = "Time out, check your connection";
				Log.i("Respon logsos", errorMessage);
				goToLogin();
            }

        });		
	}
	
	/**
	 * Logs in again with the stored username and password through a fresh client; the ".3" suffix
	 * marks this step on the version text.
	 */
	private void loginWithPassword() {
		versionText.setText("Build Version : "+buildVersion+".3");
		LoginRequest loginRequest = new LoginRequest(username, password);

		url=AppConstants.webBaseUrlSlash+AppConstants.loginPath;
		api = RetrofitFactory.createTimeoutRetrofit().create(TalentApi.class);

		call = api.postBiodataProfile(url, loginRequest);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            int error = jsonObject.getInt("error");
                            String message = jsonObject.getString("message");

                            if(error==0) {
                                oldUserToken = jsonObject.getString("old_user_token");
                                oldGroupId = jsonObject.getString("old_group_id");
                                token = jsonObject.getString("token");
                                name = jsonObject.getString("name");
                                photo = jsonObject.getString("photo");
                                memberId = jsonObject.getString("id");

                                bioId = jsonObject.getString("bio_id");
                                responseUsername = jsonObject.getString("username");
                                responseOldUserTokenEncrypt = jsonObject.getString("old_user_token_encrypt");

                                saveSession();
                                return;

                            }else {
                                // On failure the server sends err_msg as an array that is
                                // flattened into one string for the log only.
                                JSONArray data = jsonObject.getJSONArray("err_msg");

                                String error_message = "";

                                // Every element after the first is preceded by ", ", so
                                // ["a","b","c"] becomes "a, b, c"; the even and odd branches build
                                // the same text.
                                for(int i=0; i < data.length(); i++){

                                    if( i % 2 == 0) {

                                        if(i==0){
                                            error_message = error_message+data.get(i);
                                        }else{
                                            error_message = error_message+", "+data.get(i);
                                        }

                                    }else{
                                        error_message = error_message+", "+data.get(i);
                                    }

                                }

                                Log.i("Response s login v1", error_message+"_");

                                routeAfterCheck();
                                return;
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
							errorMessage = "Error Load JSON";
							Log.i("Respon s login v1", errorMessage);
							// Here a parse error returns directly, because the fall-through path
							// below would call goToLogin a second time.
							goToLogin();
							return;
                        }

                    } else {
						errorMessage = ErrorMessages.errorMessage(response.code());
						Log.i("Respon s login v1", errorMessage);
                    }
                } else {
					errorMessage = ErrorMessages.errorMessage(response.code());
					Log.i("Respon s login v1", errorMessage +"_"+(response.code()));
                }

				goToLogin();
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                errorMessage = "Time out, check your connection";
				Log.i("Respon s login v1", errorMessage);
				goToLogin();
            }

        });	
	}
	
	/**
	 * Records that zones have been downloaded, then runs the saved-login decision; prefsEditor
	 * must already exist, which loadSavedLogin guarantees on this path.
	 */
	private void markFirstDownload() {
		prefsEditor.putInt("first_download", 1);
		prefsEditor.commit();
		checkSavedLogin();
	}

	/**
	 * Persists a fresh login: the tokens and profile fields from the server, "is_login" 1,
	 * "count_login" back to 1 and "last_login" set to today, so a relaunch on the same day
	 * restores without a request.
	 */
	private void saveSession() {
		prefsEditor.putString("username", username);
		prefsEditor.putString("password", password);

		prefsEditor.putString("old_user_token", oldUserToken);
		prefsEditor.putString("token", token);
		prefsEditor.putString("old_group_id", oldGroupId);
		prefsEditor.putInt("is_login", 1);
		prefsEditor.putString("name_member", name);
		prefsEditor.putString("photo_member", photo);

		prefsEditor.putString("id_member", memberId);
		prefsEditor.putString("id_member_bio", bioId);
		prefsEditor.putString("username_not_email", responseUsername);
		prefsEditor.putString("profile_member_id_login", "0");
		prefsEditor.putString("job_aktif_member", "");
		prefsEditor.putString("cover_profile_member", "");
		prefsEditor.putString("last_login", today);
		prefsEditor.putInt("count_login", 1);	
		
		prefsEditor.putString("old_user_token_encrypt", responseOldUserTokenEncrypt);
		prefsEditor.putString("social_media", socialMedia);
		prefsEditor.putString("social_media_name", socialMediaName);
		prefsEditor.putString("social_media_id", socialMediaId);
		prefsEditor.putString("social_media_mail", socialMediaMail);
		
		// commit() writes synchronously before restoreSession reads the same keys, which then sees
		// "is_login" 1 and opens MainActivity.
		prefsEditor.commit();
		
		restoreSession();
	}

	/**
	 * Starts the prompt prepared by setupBiometricPrompt only when BiometricManager reports
	 * success; the listed failure cases show a toast and leave the splash screen as it is, and
	 * other return values have no case here.
	 */
	private void startBiometricLogin() {
		BiometricManager biometricManager = BiometricManager.from(SplashActivity.this);

		switch (biometricManager.canAuthenticate()) {
			case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
				Toast.makeText(getApplicationContext(),
						"The user hasn't associated any biometric credentials with their account.", Toast.LENGTH_LONG).show();
				break;
			case BiometricManager.BIOMETRIC_SUCCESS:
				// Proceed with authentication
				biometricPrompt.authenticate(promptInfo);
				break;
			case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
				Toast.makeText(getApplicationContext(), "No biometric features available on this device.", Toast.LENGTH_LONG).show();
				break;
			case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
				Toast.makeText(getApplicationContext(), "Biometric features are currently unavailable.", Toast.LENGTH_LONG).show();
				break;
		}
	}

	/**
	 * Must run before startBiometricLogin, because it creates biometricPrompt and promptInfo and
	 * also sets deviceId for loginWithDeviceId.
	 */
	@SuppressLint("SwitchIntDef")
    private void setupBiometricPrompt() {
		deviceId = DeviceUtils.getDeviceId();
		// The main executor delivers the callbacks on the UI thread, where they can start
		// activities and show toasts.
		executor = ContextCompat.getMainExecutor(this);
		biometricPrompt = new BiometricPrompt(SplashActivity.this, executor, new BiometricPrompt.AuthenticationCallback() {
			@Override
			public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
				super.onAuthenticationError(errorCode, errString);
				Log.i("Response BiometricLogin", "Authentication error: " + errString);
				// Errors include cancelling and pressing the negative button, and both send the
				// user to the password login screen.
				goToLogin();
			}

			@Override
			public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
				super.onAuthenticationSucceeded(result);
				loginWithDeviceId();
			}

			@Override
			public void onAuthenticationFailed() {
				// A single unrecognised attempt only shows a toast; the prompt stays open for
				// another try.
				super.onAuthenticationFailed();
				Toast.makeText(getApplicationContext(), "Authentication failed", Toast.LENGTH_SHORT).show();
			}
		});

		promptInfo = new BiometricPrompt.PromptInfo.Builder()
				.setTitle("Biometric login for jobportal.example")
				.setDescription("Login using your biometric credential")
				.setNegativeButtonText("Batal")
				.setConfirmationRequired(true)
				.build();
	}

	/**
	 * Fallback after a missing or expired session or a rejected login: "5" users get a biometric
	 * prompt after a 1000 ms delay, everyone else goes to the login screen.
	 */
	private void routeAfterCheck() {
		if(socialMedia.equals("5")){
			// Handler() binds to the calling thread's looper; the callers here are main-thread
			// callbacks, so the prompt is built and shown on the UI thread.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					setupBiometricPrompt();
					startBiometricLogin();
				}
			}, 1000);
		}else{
			goToLogin();
		}
	}
	
	/**
	 * Replaces the splash with the maintenance panel and appends the last errorMessage to its
	 * text; a tap restarts the whole chain from the version check.
	 */
	private void showMaintenance() {
		maintenanceLayout.setVisibility(View.VISIBLE);
		splashLayout.setVisibility(View.GONE);
		// The text turns black to stay readable on the maintenance background; fetchNewVersion
		// sets it back to white.
		versionText.setTextColor(Color.BLACK);
        maintenanceText.setText("Website jobportal.example sedang mengalami perbaikan.\nJangan khawatir kami sangat memahami apa yang kami lakukan.\nSilakan kunjungi kami lagi nanti.\n"+errorMessage+"\nKlik untuk mencoba lagi.");

        maintenanceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fetchNewVersion();
			}
		});
	}

	// Restores the saved session when it is still valid, otherwise logs in again or routes to login.
	private void checkSavedLogin() {
		// A count of 0 or an empty stored username skips every restore and goes straight to
		// routeAfterCheck.
		if(loginCount!=0 && !usernameNotEmail.equals("")){
			// "-" or "0" as the stored username, or "-" as the stored token, means the session
			// cannot be reused, so a fresh login is made instead.
			if(usernameNotEmail.equals("-") || usernameNotEmail.equals("0") || savedOldUserTokenEncrypt.equals("-")){
				reLogin();
				return;
			}
			if(lastLogin.equals(today)){
				restoreSession();
				return;
			}
			// On a different day a count of 1 still restores once and is raised to 2; with 2 or
			// more the user goes through routeAfterCheck on the next non-same-day launch.
			int count = loginCount;
			if(count>0 && count<2){
				count++;
				prefsEditor.putInt("count_login", count);
				prefsEditor.commit();
				restoreSession();
				return;
			}
		}
		routeAfterCheck();
	}

	// "0" logs in with the saved password, "5" with the device id, anything else with the social media account.
	private void reLogin() {
		if(socialMedia.equals("0")){
			loginWithPassword();
		}else if(socialMedia.equals("5")){
			loginWithDeviceId();
		}else{
			loginSocialMedia(socialMedia, socialMediaId, socialMediaName, socialMediaMail);
		}
	}
	
	/**
	 * The layout views are looked up here before fetchNewVersion starts, because every later step
	 * writes to versionText or switches the two layouts.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splass_layout);  
		
		dbHelper = new JobDatabaseHelper(getApplicationContext());
        // Called before getWritableDatabase opens the handle that fetchZones later writes the
        // province and city rows into.
        dbHelper.removeDatabaseFile();
        db = dbHelper.getWritableDatabase();
		
		prefs = getSharedPreferences(AppConstants.prefsName, Activity.MODE_PRIVATE);
		
		@SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
		Date dateValue = new Date();
		
		// Day-month-year with dashes; saveSession stores this string as "last_login", and
		// checkSavedLogin compares it as plain text.
		today = dateFormat.format(dateValue);
				
		versionText = findViewById(R.id.tv_version);

		PackageInfo pinfo = null;
        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(),0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        buildVersion = pinfo.versionName.toString();
		versionText.setText("Build Version : "+buildVersion);
		
		maintenanceLayout = findViewById(R.id.rl_bg_maintenis);
		splashLayout = findViewById(R.id.rl_bg_splass);
		maintenanceLayout.setVisibility(View.GONE);
		splashLayout.setVisibility(View.VISIBLE);
		
		maintenanceText = findViewById(R.id.tv_maintenis);

		fetchNewVersion();
	}

	/**
	 * First network step, also the retry target of the maintenance panel; it resets the views to
	 * the splash state and uses a plain Retrofit client rather than the timeout one used for the
	 * later calls.
	 */
	private void fetchNewVersion() {
		versionText.setText("Build Version : "+buildVersion+".1");
		versionText.setTextColor(Color.WHITE);

		maintenanceLayout.setVisibility(View.GONE);
		splashLayout.setVisibility(View.VISIBLE);

        url=AppConstants.apiBaseUrl+"android/api/newversion";

		RetrofitFactory.createPlainRetrofit().create(TalentApi.class).fetchDetail(url).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.isSuccessful()) {
                	if (response.body() != null) {
                		Log.i("Respon", response.body().toString());
						
						try {
							JSONObject jsonObject = new JSONObject(response.body().toString());

							// Both keys must be present; a missing one raises JSONException and
							// leads to the maintenance panel instead of the version comparison.
							latestVersionName = jsonObject.getString("version_name");							
							latestVersionNumberValue = jsonObject.getInt("version_number");

                            checkAppVersion();
                            return;

						} catch (JSONException e) {
							e.printStackTrace();
                            errorMessage = "Error Json";
                            Log.i("Respon cek up", errorMessage);
						}
						
	                } else {
						errorMessage = ErrorMessages.errorMessage(response.code());
						Log.i("Respon cek up Error", ""+ response.errorBody());
	                }
                } else {
					errorMessage = ErrorMessages.errorMessage(response.code());
					Log.i("Respon cek up Error", ""+ response.errorBody().toString());
                }
				
				showMaintenance();
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
				errorMessage = "Time out, check your connection";
				// A network failure or timeout ends on the maintenance panel with a connection
				// message, just as HTTP and parse errors do.
				showMaintenance();
				Log.i("Respon cek up", errorMessage);
            }

        });
	}

}
