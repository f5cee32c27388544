/*
 * Carries a device session as JSON, using the caller's username, user ID and Android ID.
 */
package career.request;

import com.google.gson.annotations.SerializedName;

public class DeviceSessionRequest {
    @SerializedName("username")
    public String username;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("type")
    public String type;
    @SerializedName("android_id")
    public String androidId;

    public DeviceSessionRequest(String username, String userId, String androidId) {
        this.username = username;
        this.userId = userId;
        // type is fixed to the string "5" for every instance, and no constructor argument can
        // change it.
        this.type = "5";
        this.androidId = androidId;
    }
}
