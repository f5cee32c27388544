package career.request;

import s6.c_2;

public class ConsultationBookingRequest {
    @c_2("subject_id")
    public int subjectId;

    @c_2("consultation_date")
    public String consultationDate;

    @c_2("user_id")
    public int userId;

    @c_2("creation_id")
    public int creationId;

    /**
     * Unlike ConsultationRequest, creationId is passed separately and need not match userId, and
     * there is no category.
     */
    public ConsultationBookingRequest(int subjectId, String consultationDate, int userId, int creationId) {
        this.subjectId = subjectId;
        this.consultationDate = consultationDate;
        this.userId = userId;
        this.creationId = creationId;
    }
}
