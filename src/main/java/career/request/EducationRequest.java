/*
 * Builds a shorter JSON body for an education record. It sends university, education type, grade,
 * dates and degree, but not the major, thesis, accreditation or graduation keys that
 * EducationMajorRequest adds.
 */
package career.request;

import model.Education;
import com.google.gson.annotations.SerializedName;
import app.util.AppConstants;

public class EducationRequest {
    @SerializedName("education_id")
    public String educationId;
    @SerializedName("publish")
    public String publish;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("university_id")
    public String universityId;
    @SerializedName("education_type_id")
    public String educationTypeId;
    @SerializedName("edu_ipk")
    public String eduIpk;
    @SerializedName("started_date")
    public String startedDate;
    @SerializedName("finished_date")
    public String finishedDate;
    @SerializedName("creation_id")
    public String creationId;
    @SerializedName("modified_id")
    public String modifiedId;
    @SerializedName("university_name")
    public String universityName;
    @SerializedName("degree")
    public String degree;

    /**
     * The chosen fields are copied straight from the Education object with no checks, so a null
     * there stays null here. publish is set to "1", and the three ID fields share
     * AppConstants.memberTypeId as read at this moment.
     */
    public EducationRequest(Education education) {
        this.educationId = education.educationId;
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
