package career.request;

import static app.util.AppConstants.MAX_FIELD_LENGTH;
import static app.util.AppConstants.MEMBER_TYPE_ID;

public class BuddyRequest {

    @s6.c_2("buddy_id")
    public String buddyId;

    @s6.c_2("talent_id")
    public String talentId;

    @s6.c_2("creation_id")
    public String creationId;

    /**
     * Only buddyId comes from the caller. talentId is set from MAX_FIELD_LENGTH and creationId
     * from MEMBER_TYPE_ID.
     */
    public BuddyRequest(String buddyIdValue) {
        this.buddyId = buddyIdValue;
        this.talentId = MAX_FIELD_LENGTH;
        this.creationId = MEMBER_TYPE_ID;
    }

}
