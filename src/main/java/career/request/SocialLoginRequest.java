package career.request;

import s6.c_2;

public class SocialLoginRequest {
    @c_2("social_media")
    public String socialMedia;
    @c_2("id")
    public String socialId;
    @c_2("name")
    public String name;
    @c_2("email")
    public String email;

    /**
     * All four values are stored as given; no field is defaulted or derived here.
     */
    public SocialLoginRequest(String socialMedia, String socialId, String name, String email) {
        this.socialMedia = socialMedia;
        this.socialId = socialId;
        this.name = name;
        this.email = email;
    }
}
