/*
 * Builds a JSON body for creating a position from just its name.
 */
package career.request;

import com.google.gson.annotations.SerializedName;
import app.util.AppConstants;

public class PositionRequest {
    @SerializedName("position_name")
    public String positionName;
    @SerializedName("position_desc")
    public String positionDesc;
    @SerializedName("position_task")
    public String positionTask;
    @SerializedName("position_jobdesc")
    public String positionJobdesc;
    @SerializedName("position_knowledge")
    public String positionKnowledge;
    @SerializedName("creation_id")
    public String creationId;

    /**
     * Only the name comes from the caller. Description, task, job description and knowledge are
     * each set to "-", so each of those keys carries a non-empty value, and creation_id takes
     * AppConstants.memberTypeId.
     */
    public PositionRequest(String positionName) {
        this.positionName = positionName;
        this.positionDesc = "-";
        this.positionTask = "-";
        this.positionJobdesc = "-";
        this.positionKnowledge = "-";
        this.creationId = AppConstants.memberTypeId;
    }
}
