/*
 * Carries an event registration as JSON, sending the batch under the key regBatch.
 */
package career.request;

import com.google.gson.annotations.SerializedName;
import app.util.AppConstants;

public class EventRegistrationRequest {
    @SerializedName("user_id")
    public String userId = AppConstants.memberTypeId;
    @SerializedName("event_id")
    public String eventId;
    @SerializedName("regBatch")
    public String registrationBatch;

    public EventRegistrationRequest(String eventId, String registrationBatch) {
        this.eventId = eventId;
        this.registrationBatch = registrationBatch;
    }
}
