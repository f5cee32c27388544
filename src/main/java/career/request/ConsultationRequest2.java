package career.request;

/**
 * Single-field body. A null consultationId is left out of the JSON by Gson's defaults.
 */
public class ConsultationRequest2
{
    @s6.c_2("consultation_id")
    public String consultationId;

    public ConsultationRequest2(String consultationId) {
        this.consultationId = consultationId;
    }
}
