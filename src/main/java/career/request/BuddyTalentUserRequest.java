package career.request;

import static app.util.AppConstants.memberTypeId;

public class BuddyTalentUserRequest {

    @com.google.gson.annotations.SerializedName("buddy_talent_id")
    public String buddyTalentId;

    @com.google.gson.annotations.SerializedName("user_id")
    public String userId;

    /**
     * userId is always memberTypeId, never a value from the caller.
     */
    public BuddyTalentUserRequest(String id) {
        this.buddyTalentId = id;
        this.userId = memberTypeId;
    }

}
