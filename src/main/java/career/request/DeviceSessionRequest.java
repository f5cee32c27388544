package career.request;

import s6.c_2;

public class DeviceSessionRequest {
    @c_2("username")
    public String username;
    @c_2("user_id")
    public String userId;
    @c_2("type")
    public String type;
    @c_2("android_id")
    public String androidId;

    public DeviceSessionRequest(String username, String userId, String androidId) {
        this.username = username;
        this.userId = userId;
        // type is always "5"; only username, userId and androidId vary with the caller.
        this.type = "5";
        this.androidId = androidId;
    }
}
