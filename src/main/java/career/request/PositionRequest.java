package career.request;

import s6.c_2;
import app.util.AppConstants;

public class PositionRequest {
    @c_2("position_name")
    public String positionName;
    @c_2("position_desc")
    public String positionDesc;
    @c_2("position_task")
    public String positionTask;
    @c_2("position_jobdesc")
    public String positionJobdesc;
    @c_2("position_knowledge")
    public String positionKnowledge;
    @c_2("creation_id")
    public String creationId;

    /**
     * Only the name comes from the caller; the other text fields are always sent as "-" and
     * creationId comes from AppConstants.memberTypeId.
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
