/*
 * Request body for postConsultationUser with two int fields, which Gson always writes, even when
 * they are zero.
 */
package career.request;

public class ConsultationUserRequest {

    @com.google.gson.annotations.SerializedName("user_id")
    public int userId;

    @com.google.gson.annotations.SerializedName("consultation_id")
    public int consultationId;

    /**
     * userId keeps its default 0, so the JSON carries "user_id": 0.
     */
    public ConsultationUserRequest(int id) {

        this.consultationId = id;
    }

    public ConsultationUserRequest(int id, int talentId) {

        this.consultationId = id;
        this.userId = talentId;
    }


}
