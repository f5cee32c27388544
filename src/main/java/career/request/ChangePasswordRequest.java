/*
 * Carries a password change as JSON. The three password strings come from the caller unchanged,
 * and user_id is taken from AppConstants.memberTypeId when the object is built.
 */
package career.request;

import com.google.gson.annotations.SerializedName;
import app.util.AppConstants;

public class ChangePasswordRequest {
    @SerializedName("currentPassword")
    public String currentPassword;
    @SerializedName("password")
    public String password;
    @SerializedName("confirmPassword")
    public String confirmPassword;
    @SerializedName("user_id")
    public String userId;

    public ChangePasswordRequest(String currentPassword, String password, String confirmPassword) {
        this.currentPassword = currentPassword;
        this.password = password;
        this.confirmPassword = confirmPassword;
        this.userId = AppConstants.memberTypeId;
    }
}
