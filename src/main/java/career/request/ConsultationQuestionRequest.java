package career.request;

import s6.c_2;

public class ConsultationQuestionRequest {
    @c_2("consultation_id")
    public int consultationId;
    @c_2("question")
    public String question;

    @c_2("user_id")
    public int userId;

    /**
     * This form leaves userId at 0, the int default, rather than unset; the three-argument form
     * supplies it.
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
