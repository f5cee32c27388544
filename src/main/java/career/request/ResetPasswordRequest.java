package career.request;

import s6.c_2;

public class ResetPasswordRequest {
    @c_2("token")
    public String token;
    @c_2("password")
    public String password;
    @c_2("confirmPassword")
    public String confirmPassword;

    /**
     * Unlike ChangePasswordRequest there is no user id; only the token and the two passwords are
     * set.
     */
    public ResetPasswordRequest(String token, String password, String confirmPassword) {
        this.token = token;
        this.password = password;
        this.confirmPassword = confirmPassword;
    }
}
