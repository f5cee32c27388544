/*
 * Holds a consultation request for JSON, built entirely from the caller's values.
 */
package career.request;

import com.google.gson.annotations.SerializedName;

public class ConsultationRequest {

    @SerializedName("subject_id")
    public int subjectId;

    @SerializedName("consultation_date")
    public String consultationDate;

    @SerializedName("user_id")
    public int userId;

    @SerializedName("creation_id")
    public int creationId;

    @SerializedName("category")
    public String category;

    /**
     * userId is written to both user_id and creation_id, so the two always match. For example,
     * userId 42 sends 42 under both keys.
     */
    public ConsultationRequest(int subjectId, String consultationDate, int userId, String category) {
        this.subjectId = subjectId;
        this.consultationDate = consultationDate;
        this.userId = userId;
        this.creationId = userId;
        this.category = category;
    }

}
