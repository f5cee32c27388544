/*
 * Carries a social sign-in as JSON: the provider name, the account ID sent under the key id, and
 * the user's name and email, all as the caller gives them.
 */
package career.request;

import com.google.gson.annotations.SerializedName;

public class SocialLoginRequest {
    @SerializedName("social_media")
    public String socialMedia;
    @SerializedName("id")
    public String socialId;
    @SerializedName("name")
    public String name;
    @SerializedName("email")
    public String email;

    public SocialLoginRequest(String socialMedia, String socialId, String name, String email) {
        this.socialMedia = socialMedia;
        this.socialId = socialId;
        this.name = name;
        this.email = email;
    }
}
