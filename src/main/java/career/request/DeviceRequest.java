package career.request;

import s6.c_2;

public class DeviceRequest {
    @c_2("username")
    public String username;
    @c_2("android_id")
    public String androidId;

    /**
     * The same device pair as DeviceSessionRequest, without user id or type.
     */
    public DeviceRequest(String username, String androidId) {
        this.username = username;
        this.androidId = androidId;
    }
}
