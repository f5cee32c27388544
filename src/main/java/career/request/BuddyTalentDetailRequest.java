/*
 * Request body for postBuddyDetail, serialized as {"buddy_talent_id": id, "user_id":
 * memberTypeId}; both fields are public, so a caller can overwrite them before serialization.
 */
package career.request;

import static app.util.AppConstants.memberTypeId;

public class BuddyTalentDetailRequest {

    @com.google.gson.annotations.SerializedName("buddy_talent_id")
    public String buddyTalentId;

    @com.google.gson.annotations.SerializedName("user_id")
    public String userId;

    /**
     * Same shape as BuddyTalentUserRequest; userId is always memberTypeId.
     */
    public BuddyTalentDetailRequest(String id) {

        this.buddyTalentId = id;
        this.userId = memberTypeId;
    }

}
