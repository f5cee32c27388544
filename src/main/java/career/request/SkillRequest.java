package career.request;

import s6.c_2;
import app.util.AppConstants;

public class SkillRequest {
    @c_2("skill_name")
    public String skillName;
    @c_2("creation_id")
    public String creationId;

    /**
     * creationId is copied from AppConstants.memberTypeId, not passed in.
     */
    public SkillRequest(String skillName) {
        this.skillName = skillName;
        this.creationId = AppConstants.memberTypeId;
    }
}
