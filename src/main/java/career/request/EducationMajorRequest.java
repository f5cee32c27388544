package career.request;

import model.Education;
import s6.c_2;
import app.util.AppConstants;

public class EducationMajorRequest {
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
    @c_2("major_id")
    public String majorId;
    @c_2("edu_submajor")
    public String eduSubmajor;
    @c_2("edu_thesis_title")
    public String eduThesisTitle;
    @c_2("edu_ipk")
    public String eduIpk;
    @c_2("edu_acreditation")
    public String eduAcreditation;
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
    @c_2("major_name")
    public String majorName;
    @c_2("is_graduated")
    public String isGraduated;
    @c_2("degree")
    public String degree;


    /**
     * Superset of EducationRequest built from the same Education: it also sends major id and name,
     * submajor, thesis title, accreditation and graduation status.
     */
    public EducationMajorRequest(Education education) {
        this.educationId = education.educationId;
        // publish is fixed at "1"; the user, creation and modification ids come from
        // AppConstants.memberTypeId at construction, not from the education.
        this.publish = "1";
        this.userId = AppConstants.memberTypeId;
        this.universityId = education.universityId;
        this.educationTypeId = education.educationTypeId;
        // Everything else is copied as is from education, which must not be null.
        this.majorId = education.majorId;
        this.eduSubmajor = education.eduSubmajor;
        this.eduThesisTitle = education.eduThesisTitle;
        this.eduIpk = education.eduIpk;
        this.eduAcreditation = education.eduAcreditation;
        this.startedDate = education.startedDate;
        this.finishedDate = education.finishedDate;
        this.creationId = AppConstants.memberTypeId;
        this.modifiedId = AppConstants.memberTypeId;
        this.universityName = education.universityName;
        this.majorName = education.majorName;
        this.isGraduated = education.isGraduated;
        this.degree = education.degree;
    }
}
