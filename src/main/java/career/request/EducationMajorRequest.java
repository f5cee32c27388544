/*
 * Builds the JSON body for saving an education record, including major, sub-major, thesis title,
 * grade, accreditation, graduation and degree details. The constructor copies each education field
 * one to one from an Education object and sets publish and the three user ID fields itself.
 * Compared with EducationRequest, it also sends the major, sub-major, thesis, accreditation and
 * graduation keys.
 */
package career.request;

import model.Education;
import com.google.gson.annotations.SerializedName;
import app.util.AppConstants;

public class EducationMajorRequest {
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
    @SerializedName("major_id")
    public String majorId;
    @SerializedName("edu_submajor")
    public String eduSubmajor;
    @SerializedName("edu_thesis_title")
    public String eduThesisTitle;
    @SerializedName("edu_ipk")
    public String eduIpk;
    @SerializedName("edu_acreditation")
    public String eduAcreditation;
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
    @SerializedName("major_name")
    public String majorName;
    @SerializedName("is_graduated")
    public String isGraduated;
    @SerializedName("degree")
    public String degree;


    /**
     * No field is checked or converted. A null in the Education object, for example a missing
     * educationId, goes out as null here. publish is always "1", and user_id, creation_id and
     * modified_id all take the AppConstants.memberTypeId value current at construction. Because
     * that value is read now, changing it afterwards does not affect this object.
     */
    public EducationMajorRequest(Education education) {
        this.educationId = education.educationId;
        this.publish = "1";
        this.userId = AppConstants.memberTypeId;
        this.universityId = education.universityId;
        this.educationTypeId = education.educationTypeId;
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
