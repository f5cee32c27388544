package util;

/**
 * The secret with which the profile menu turns on fingerprint login: the server keeps it as the
 * device's key (android_id), and SplashActivity's fingerprint login sends the same device key back,
 * so the key is this install's random id (DeviceUtils).
 */
public class CryptoUtil {

    public static String generateKey() {
        return DeviceUtils.getDeviceId();
    }
}
