/*
 * Carries a question about a consultation as JSON; whether a real user ID is sent depends on the
 * constructor used.
 */
package career.request;

import com.google.gson.annotations.SerializedName;

public class ConsultationQuestionRequest {
    @SerializedName("consultation_id")
    public int consultationId;
    @SerializedName("question")
    public String question;

    @SerializedName("user_id")
    public int userId;

    /**
     * userId keeps the int default 0, and Gson always writes primitive fields, so the body still
     * carries user_id with the value 0.
     */
    public ConsultationQuestionRequest(int consultationId, String question) {
        this.consultationId = consultationId;
        this.question = question;
    }

    public ConsultationQuestionRequest(int consultationId, String question, int userId) {
        this.consultationId = consultationId;
        this.question = question;
        this.userId = userId;
    }
}
