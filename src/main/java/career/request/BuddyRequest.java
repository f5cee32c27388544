package career.request;

import static app.util.AppConstants.maxFieldLength;
import static app.util.AppConstants.memberTypeId;

public class BuddyRequest {

    @com.google.gson.annotations.SerializedName("buddy_id")
    public String buddyId;

    @com.google.gson.annotations.SerializedName("talent_id")
    public String talentId;

    @com.google.gson.annotations.SerializedName("creation_id")
    public String creationId;

    /**
     * Only buddyId comes from the caller. talentId is set from maxFieldLength and creationId
     * from memberTypeId.
     */
    public BuddyRequest(String buddyIdValue) {
        this.buddyId = buddyIdValue;
        this.talentId = maxFieldLength;
        this.creationId = memberTypeId;
    }

}
