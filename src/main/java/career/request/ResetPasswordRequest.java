/*
 * Carries a password reset as JSON: the token plus the new password and its confirmation, all
 * taken from the caller. Unlike the change request, no user ID is attached.
 */
package career.request;

import com.google.gson.annotations.SerializedName;

public class ResetPasswordRequest {
    @SerializedName("token")
    public String token;
    @SerializedName("password")
    public String password;
    @SerializedName("confirmPassword")
    public String confirmPassword;

    public ResetPasswordRequest(String token, String password, String confirmPassword) {
        this.token = token;
        this.password = password;
        this.confirmPassword = confirmPassword;
    }
}
