package career.request;

import s6.c_2;

public class SubjectQuestionRequest {
    @c_2("subject_id")
    public int subjectId;
    @c_2("question")
    public String question;
    @c_2("user_id")
    public String userId;

    /**
     * This form leaves userId null; use the three-argument form when the user must be sent.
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
