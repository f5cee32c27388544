package career.request;

import s6.c_2;
import app.util.AppConstants;

public class ChangePasswordRequest {
    @c_2("currentPassword")
    public String currentPassword;
    @c_2("password")
    public String password;
    @c_2("confirmPassword")
    public String confirmPassword;
    @c_2("user_id")
    public String userId;

    /**
     * The three password values are stored as given and unchecked; userId comes from
     * AppConstants.memberTypeId, not the caller.
     */
    public ChangePasswordRequest(String currentPassword, String password, String confirmPassword) {
        this.currentPassword = currentPassword;
        this.password = password;
        this.confirmPassword = confirmPassword;
        this.userId = AppConstants.memberTypeId;
    }
}
