package career.request;

import model.ExperienceItem;
import s6.c_2;
import app.util.AppConstants;

public class WorkExperienceRequest {
    @c_2("experience_id")
    public String experienceId;
    @c_2("publish")
    public String publish;
    @c_2("user_id")
    public String userId;
    @c_2("company_id")
    public String companyId;
    @c_2("company_name")
    public String companyName;
    @c_2("jobs_type")
    public String jobsType;
    @c_2("exp_jobs_desc")
    public String expJobsDesc;
    /**
     * The salary is carried as a string and copied without parsing.
     */
    @c_2("exp_last_salary")
    public String expLastSalary;
    @c_2("started_date")
    public String startedDate;
    @c_2("exited_date")
    public String exitedDate;
    @c_2("creation_id")
    public String creationId;
    @c_2("jobs_type_name")
    public String jobsTypeName;
    @c_2("position_id")
    public String positionId;
    @c_2("position_name")
    public String positionName;
    @c_2("industry_name")
    public String industryName;
    @c_2("modified_id")
    public String modifiedId;

    /**
     * publish is always "1" and the user, creation and modification ids come from
     * AppConstants.memberTypeId; the rest is copied from the item.
     */
    public WorkExperienceRequest(ExperienceItem experienceItem) {
        this.experienceId = experienceItem.experienceId;
        this.publish = "1";
        this.userId = AppConstants.memberTypeId;
        this.companyId = experienceItem.companyId;
        // Position and company are each sent as both id and name, copied separately from the item.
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
        // industryName is always "-"; nothing from the experience item reaches it.
        this.industryName = "-";
        this.modifiedId = AppConstants.memberTypeId;
    }
}
