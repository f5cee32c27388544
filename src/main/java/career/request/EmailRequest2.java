/*
 * Wraps one address as {"email": ...}, the body for postEmail.
 */
package career.request;

public class EmailRequest2 {

    @com.google.gson.annotations.SerializedName("email")
    public String email;

    public EmailRequest2(String emailValue) {
        this.email = emailValue;
    }
}
