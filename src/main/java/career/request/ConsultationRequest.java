package career.request;

import s6.c_2;

public class ConsultationRequest {

    @c_2("subject_id")
    public int subjectId;

    @c_2("consultation_date")
    public String consultationDate;

    @c_2("user_id")
    public int userId;

    @c_2("creation_id")
    public int creationId;

    @c_2("category")
    public String category;

    public ConsultationRequest(int subjectId, String consultationDate, int userId, String category) {
        this.subjectId = subjectId;
        this.consultationDate = consultationDate;
        this.userId = userId;
        // creationId always equals userId here; ConsultationBookingRequest is the form that takes
        // them separately.
        this.creationId = userId;
        this.category = category;
    }

}
