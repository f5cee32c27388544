/*
 * Builds the JSON body for saving one achievement record. The constructor copies the achievement
 * fields from an Achievement object and sets publish and the three user ID fields itself. Gson
 * writes each field under the key named in its annotation.
 */
package career.request;

import model.Achievement;
import com.google.gson.annotations.SerializedName;
import app.util.AppConstants;

public class AchievementRequest {

    @SerializedName("publish")
    public String publish;

    @SerializedName("user_id")
    public String userId;

    @SerializedName("creation_id")
    public String creationId;

    @SerializedName("modified_id")
    public String modifiedId;

    @SerializedName("achievement_id")
    public String achievementId;

    @SerializedName("company_id")
    public String companyId;

    @SerializedName("achievement_name")
    public String achievementName;

    @SerializedName("achievement_desc")
    public String achievementDesc;

    @SerializedName("achievement_date")
    public String achievementDate;

    @SerializedName("company_name")
    public String companyName;

    /**
     * The same AppConstants.memberTypeId value fills user_id, creation_id and modified_id, and
     * publish is always the string "1". The ID value is read when the constructor runs, so a later
     * change to it does not alter a request already built.
     */
    public AchievementRequest(Achievement achievement) {
        this.publish = "1";
        this.userId = AppConstants.memberTypeId;
        this.creationId = AppConstants.memberTypeId;
        this.modifiedId = AppConstants.memberTypeId;

        this.achievementId = achievement.achievementId;
        this.companyId = achievement.companyId;
        this.achievementName = achievement.achievementName;
        this.achievementDesc = achievement.achievementDesc;
        this.achievementDate = achievement.achievementDate;
        this.companyName = achievement.companyName;
    }

}
