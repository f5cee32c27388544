package career.request;

import model.Education;
import s6.c_2;
import app.util.AppConstants;

public class EducationRequest {
    @c_2("education_id")
    public String educationId;
    @c_2("publish")
    public String publish;
    @c_2("user_id")
    public String userId;
    @c_2("university_id")
    public String universityId;
    @c_2("education_type_id")
    public String educationTypeId;
    @c_2("edu_ipk")
    public String eduIpk;
    @c_2("started_date")
    public String startedDate;
    @c_2("finished_date")
    public String finishedDate;
    @c_2("creation_id")
    public String creationId;
    @c_2("modified_id")
    public String modifiedId;
    @c_2("university_name")
    public String universityName;
    @c_2("degree")
    public String degree;

    /**
     * Carries the basic education fields only; EducationMajorRequest adds the major, thesis,
     * accreditation and graduation fields from the same Education.
     */
    public EducationRequest(Education education) {
        this.educationId = education.educationId;
        // publish is always "1", and the user, creation and modification ids all come from
        // AppConstants.memberTypeId.
        this.publish = "1";
        this.userId = AppConstants.memberTypeId;
        this.universityId = education.universityId;
        this.educationTypeId = education.educationTypeId;
        this.eduIpk = education.eduIpk;
        this.startedDate = education.startedDate;
        this.finishedDate = education.finishedDate;
        this.creationId = AppConstants.memberTypeId;
        this.modifiedId = AppConstants.memberTypeId;
        this.universityName = education.universityName;
        this.degree = education.degree;
    }
}
