/*
 * Pairs a username with an Android device ID for a JSON request body, with both values passed
 * through unchanged.
 */
package career.request;

import com.google.gson.annotations.SerializedName;

public class DeviceRequest {
    @SerializedName("username")
    public String username;
    @SerializedName("android_id")
    public String androidId;

    public DeviceRequest(String username, String androidId) {
        this.username = username;
        this.androidId = androidId;
    }
}
