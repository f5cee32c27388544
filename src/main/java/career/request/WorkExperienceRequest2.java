/*
 * Request body for postWorkExperience: eight strings, one per key, copied straight from the
 * constructor with no defaults or checks.
 */
package career.request;

public class WorkExperienceRequest2 {

    /**
     * This key is the camel-case "idUser", unlike the snake_case keys beside it, so the JSON
     * carries exactly that spelling.
     */
    @com.google.gson.annotations.SerializedName("idUser")
    public String idUser;

    @com.google.gson.annotations.SerializedName("work_experience")
    public String workExperience;

    @com.google.gson.annotations.SerializedName("interested_join")
    public String interestedJoin;

    /**
     * The five hidden-flag values are plain strings, sent unchanged as JSON strings with whatever
     * text the caller passes.
     */
    @com.google.gson.annotations.SerializedName("skill_hidden")
    public String skillHidden;

    @com.google.gson.annotations.SerializedName("position_hidden")
    public String positionHidden;

    @com.google.gson.annotations.SerializedName("industry_hidden")
    public String industryHidden;

    @com.google.gson.annotations.SerializedName("major_hidden")
    public String majorHidden;

    @com.google.gson.annotations.SerializedName("university_hidden")
    public String universityHidden;

    /**
     * All eight parameters are Strings in field order, so two swapped arguments still compile and
     * land under each other's keys; a null one is omitted from the JSON.
     */
    public WorkExperienceRequest2(String idUser, String workExperience, String interestedJoin,
                                  String skillHidden, String positionHidden, String industryHidden,
                                  String majorHidden, String universityHidden) {

        this.idUser = idUser;
        this.workExperience = workExperience;
        this.interestedJoin = interestedJoin;
        this.skillHidden = skillHidden;
        this.positionHidden = positionHidden;
        this.industryHidden = industryHidden;
        this.majorHidden = majorHidden;
        this.universityHidden = universityHidden;


    }
}
