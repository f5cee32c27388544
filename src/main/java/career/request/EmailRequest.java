package career.request;

import s6.c_2;

public class EmailRequest {
    @c_2("email")
    public String email;

    /**
     * The address is stored as given, with no format or null check.
     */
    public EmailRequest(String email) {
        this.email = email;
    }
}
