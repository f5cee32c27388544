/*
 * Builds a JSON body for creating a skill by name, with creation_id taken from
 * AppConstants.memberTypeId when the object is built.
 */
package career.request;

import com.google.gson.annotations.SerializedName;
import app.util.AppConstants;

public class SkillRequest {
    @SerializedName("skill_name")
    public String skillName;
    @SerializedName("creation_id")
    public String creationId;

    public SkillRequest(String skillName) {
        this.skillName = skillName;
        this.creationId = AppConstants.memberTypeId;
    }
}
