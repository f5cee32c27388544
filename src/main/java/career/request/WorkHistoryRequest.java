package career.request;

import model.EducationItem;
import s6.c_2;
import app.util.AppConstants;

public class WorkHistoryRequest {
    @c_2("organization_id")
    public String organizationId;
    @c_2("publish")
    public String publish;
    @c_2("user_id")
    public String userId;
    @c_2("creation_id")
    public String creationId;
    @c_2("modified_id")
    public String modifiedId;
    @c_2("company_name")
    public String companyName;
    @c_2("position_name")
    public String positionName;
    @c_2("company_id")
    public String companyId;
    @c_2("position_id")
    public String positionId;
    @c_2("position_desc")
    public String positionDesc;
    @c_2("started_date")
    public String startedDate;
    @c_2("exited_date")
    public String exitedDate;

    /**
     * Built from an EducationItem: organization, company, position and date fields are copied
     * straight across, so item must not be null.
     */
    public WorkHistoryRequest(EducationItem item) {
        this.organizationId = item.organizationId;
        // publish is always "1"; the user, creation and modification ids come from
        // AppConstants.memberTypeId at construction time.
        this.publish = "1";
        this.userId = AppConstants.memberTypeId;
        this.creationId = AppConstants.memberTypeId;
        this.modifiedId = AppConstants.memberTypeId;
        this.companyName = item.companyName;
        this.positionName = item.positionName;
        this.companyId = item.companyId;
        this.positionId = item.positionId;
        this.positionDesc = item.positionDesc;
        this.startedDate = item.startedDate;
        this.exitedDate = item.exitedDate;
    }
}
