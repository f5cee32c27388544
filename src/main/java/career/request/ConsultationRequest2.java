/*
 * Wraps one consultation id string as {"consultation_id": ...}, the body for postConsultationId.
 */
package career.request;

public class ConsultationRequest2
{
    @com.google.gson.annotations.SerializedName("consultation_id")
    public String consultationId;

    public ConsultationRequest2(String consultationId) {
        this.consultationId = consultationId;
    }
}
