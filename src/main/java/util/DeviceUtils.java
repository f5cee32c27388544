/*
 * Joins six Build fields and turns that string into a name-based UUID, so the id stays the same
 * across calls and reinstalls.
 */
package util;

import android.os.Build;

import java.util.UUID;

/** Identifies this device for the fingerprint login, from its build fields. */
public class DeviceUtils {

    public static String getDeviceId() {
        String hardware = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        return UUID.nameUUIDFromBytes(hardware.getBytes()).toString();
    }
}
