package career.request;

import s6.c_2;
import app.util.AppConstants;

public class EventRegistrationRequest {
    /**
     * Copied from AppConstants.memberTypeId at construction; later changes to it are not picked
     * up.
     */
    @c_2("user_id")
    public String userId = AppConstants.memberTypeId;
    @c_2("event_id")
    public String eventId;
    @c_2("regBatch")
    public String registrationBatch;

    public EventRegistrationRequest(String eventId, String registrationBatch) {
        this.eventId = eventId;
        this.registrationBatch = registrationBatch;
    }
}
