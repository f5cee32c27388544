package career.request;

public class EmailRequest2 {

    @s6.c_2("email")
    public String email;

    /**
     * The body holds only email; a null value leaves the body empty.
     */
    public EmailRequest2(String emailValue) {
        this.email = emailValue;
    }
}
