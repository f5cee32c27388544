package career.request;

import model.Achievement;
import s6.c_2;
import app.util.AppConstants;

public class AchievementRequest {

    @c_2("publish")
    public String publish;

    @c_2("user_id")
    public String userId;

    @c_2("creation_id")
    public String creationId;

    @c_2("modified_id")
    public String modifiedId;

    @c_2("achievement_id")
    public String achievementId;

    @c_2("company_id")
    public String companyId;

    @c_2("achievement_name")
    public String achievementName;

    @c_2("achievement_desc")
    public String achievementDesc;

    @c_2("achievement_date")
    public String achievementDate;

    @c_2("company_name")
    public String companyName;

    /**
     * Always marked published; the user, creator and modifier ids all come from
     * AppConstants.memberTypeId, not from the achievement.
     */
    public AchievementRequest(Achievement achievement) {
        this.publish = "1";
        this.userId = AppConstants.memberTypeId;
        this.creationId = AppConstants.memberTypeId;
        this.modifiedId = AppConstants.memberTypeId;

        // The remaining fields are copied one to one, so a null achievement throws
        // NullPointerException here.
        this.achievementId = achievement.achievementId;
        this.companyId = achievement.companyId;
        this.achievementName = achievement.achievementName;
        this.achievementDesc = achievement.achievementDesc;
        this.achievementDate = achievement.achievementDate;
        this.companyName = achievement.companyName;
    }

}
