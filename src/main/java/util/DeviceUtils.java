package util;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.FacebookSdk;

import java.util.UUID;

import app.util.AppConstants;

/**
 * Identifies this install for the fingerprint login: a random id, made on first use and kept in
 * the app's own preferences, so no other device or install can work it out.
 */
public class DeviceUtils {

    public static String getDeviceId() {
        SharedPreferences prefs = FacebookSdk.getApplicationContext().getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
        String deviceId = prefs.getString("device_key", "");
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
            prefs.edit().putString("device_key", deviceId).commit();
        }
        return deviceId;
    }
}
