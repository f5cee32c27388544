/*
 * Carries a question about a subject as JSON, with the user ID optional.
 */
package career.request;

import com.google.gson.annotations.SerializedName;

public class SubjectQuestionRequest {
    @SerializedName("subject_id")
    public int subjectId;
    @SerializedName("question")
    public String question;
    @SerializedName("user_id")
    public String userId;

    /**
     * userId stays null here, unlike the int userId in ConsultationQuestionRequest, which defaults
     * to 0.
     */
    public SubjectQuestionRequest(int subjectId, String question) {
        this.subjectId = subjectId;
        this.question = question;
    }

    public SubjectQuestionRequest(int subjectId, String question, String userId) {
        this.subjectId = subjectId;
        this.question = question;
        this.userId = userId;
    }
}
