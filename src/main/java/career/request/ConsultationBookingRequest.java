/*
 * Holds a consultation booking for JSON, with every value passed in by the caller. subject_id,
 * user_id and creation_id go out as JSON numbers because the fields are ints.
 */
package career.request;

import com.google.gson.annotations.SerializedName;

public class ConsultationBookingRequest {
    @SerializedName("subject_id")
    public int subjectId;

    @SerializedName("consultation_date")
    public String consultationDate;

    @SerializedName("user_id")
    public int userId;

    @SerializedName("creation_id")
    public int creationId;

    public ConsultationBookingRequest(int subjectId, String consultationDate, int userId, int creationId) {
        this.subjectId = subjectId;
        this.consultationDate = consultationDate;
        this.userId = userId;
        this.creationId = creationId;
    }
}
