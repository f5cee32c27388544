/*
 * Builds the JSON body for saving one work experience entry from an ExperienceItem. Company,
 * position, job type, description, last salary and the start and exit dates are copied across.
 * publish, the three user ID fields and the industry name are set by the constructor itself rather
 * than taken from the item.
 */
package career.request;

import model.ExperienceItem;
import com.google.gson.annotations.SerializedName;
import app.util.AppConstants;

public class WorkExperienceRequest {
    @SerializedName("experience_id")
    public String experienceId;
    @SerializedName("publish")
    public String publish;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("company_id")
    public String companyId;
    @SerializedName("company_name")
    public String companyName;
    @SerializedName("jobs_type")
    public String jobsType;
    @SerializedName("exp_jobs_desc")
    public String expJobsDesc;
    @SerializedName("exp_last_salary")
    public String expLastSalary;
    @SerializedName("started_date")
    public String startedDate;
    @SerializedName("exited_date")
    public String exitedDate;
    @SerializedName("creation_id")
    public String creationId;
    @SerializedName("jobs_type_name")
    public String jobsTypeName;
    @SerializedName("position_id")
    public String positionId;
    @SerializedName("position_name")
    public String positionName;
    @SerializedName("industry_name")
    public String industryName;
    @SerializedName("modified_id")
    public String modifiedId;

    /**
     * expLastSalary stays a string with no parsing, and each copied field keeps whatever the item
     * holds, null included. publish is "1", and user_id, creation_id and modified_id share the
     * AppConstants.memberTypeId value read at construction time.
     */
    public WorkExperienceRequest(ExperienceItem experienceItem) {
        this.experienceId = experienceItem.experienceId;
        this.publish = "1";
        this.userId = AppConstants.memberTypeId;
        this.companyId = experienceItem.companyId;
        this.positionId = experienceItem.positionId;
        this.jobsType = experienceItem.jobsType;
        this.expJobsDesc = experienceItem.expJobsDesc;
        this.expLastSalary = experienceItem.expLastSalary;
        this.startedDate = experienceItem.startedDate;
        this.exitedDate = experienceItem.exitedDate;
        this.creationId = AppConstants.memberTypeId;
        this.jobsTypeName = experienceItem.jobsTypeName;
        this.companyName = experienceItem.companyName;
        this.positionName = experienceItem.positionName;
        // Unlike the fields around it, the industry name is not read from the item; it is always
        // the placeholder "-".
        this.industryName = "-";
        this.modifiedId = AppConstants.memberTypeId;
    }
}
