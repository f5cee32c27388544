/*
 * Wraps one email address as a JSON body with a single email key.
 */
package career.request;

import com.google.gson.annotations.SerializedName;

public class EmailRequest {
    @SerializedName("email")
    public String email;

    public EmailRequest(String email) {
        this.email = email;
    }
}
