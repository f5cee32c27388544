package career.request;

import s6.c_2;

public class LoginRequest {
    @c_2("username")
    public String username;
    @c_2("password")
    public String password;

    /**
     * Both values are stored as given; nothing here checks for empty or null.
     */
    public LoginRequest(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
