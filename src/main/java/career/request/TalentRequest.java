/*
 * Holds the talent registration fields that Gson turns into a JSON request body, and its two
 * constructors differ only in whether talent_id is filled.
 */
package career.request;

import com.google.gson.annotations.SerializedName;

/** The talent registration form, sent new or, with talentId, as an update. */
public class TalentRequest {
    /**
     * Each SerializedName fixes the JSON key, so renaming a Java field leaves the wire format
     * unchanged, while editing the name string changes what the server receives.
     */
    @SerializedName("user_id")
    public String userId;
    @SerializedName("story")
    public String story;
    @SerializedName("hope")
    public String hope;
    @SerializedName("skill")
    public String skill;
    @SerializedName("position")
    public String position;
    @SerializedName("industry")
    public String industry;
    @SerializedName("major")
    public String major;
    @SerializedName("university")
    public String university;
    @SerializedName("development_type")
    public String developmentType;
    /**
     * The nine-argument constructor leaves this null, and Gson omits null fields by default, so a
     * new registration sends no talent_id key.
     */
    @SerializedName("talent_id")
    public String talentId;

    public TalentRequest(String userId, String story, String hope, String skill, String position,
                         String industry, String major, String university, String developmentType) {
        this.userId = userId;
        this.story = story;
        this.hope = hope;
        this.skill = skill;
        this.position = position;
        this.industry = industry;
        this.major = major;
        this.university = university;
        this.developmentType = developmentType;
    }

    public TalentRequest(String userId, String story, String hope, String skill, String position,
                         String industry, String major, String university, String developmentType,
                         String talentId) {
        // Delegating keeps the shared fields assigned in one place, so both forms stay in step
        // before the id is added.
        this(userId, story, hope, skill, position, industry, major, university, developmentType);
        this.talentId = talentId;
    }
}
