/*
 * Builds the JSON body for saving a work history entry, reading organization, company, position
 * and date fields from an EducationItem object.
 */
package career.request;

import model.EducationItem;
import com.google.gson.annotations.SerializedName;
import app.util.AppConstants;

public class WorkHistoryRequest {
    @SerializedName("organization_id")
    public String organizationId;
    @SerializedName("publish")
    public String publish;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("creation_id")
    public String creationId;
    @SerializedName("modified_id")
    public String modifiedId;
    @SerializedName("company_name")
    public String companyName;
    @SerializedName("position_name")
    public String positionName;
    @SerializedName("company_id")
    public String companyId;
    @SerializedName("position_id")
    public String positionId;
    @SerializedName("position_desc")
    public String positionDesc;
    @SerializedName("started_date")
    public String startedDate;
    @SerializedName("exited_date")
    public String exitedDate;

    /**
     * Each content field is copied one to one from the item, including organizationId, which goes
     * out as organization_id. publish is fixed to "1", and user_id, creation_id and modified_id
     * all take AppConstants.memberTypeId as read when the constructor runs. Values are not
     * checked, so a null in the item is sent as null.
     */
    public WorkHistoryRequest(EducationItem item) {
        this.organizationId = item.organizationId;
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
