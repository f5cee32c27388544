/*
 * Request body for postRegistration and postBuddyApprove. The two constructors fill separate
 * fields, and the default Gson leaves null fields out of the JSON.
 */
package career.request;

public class BuddyApproveRequest {

    @com.google.gson.annotations.SerializedName("buddy_talent_id")
    String buddyTalentId;

    @com.google.gson.annotations.SerializedName("id")
    String id;

    @com.google.gson.annotations.SerializedName("approve")
    String approve;

    public BuddyApproveRequest(String idValue, String approveValue) {
        this.id = idValue;
        this.approve = approveValue;
    }

    /**
     * Sends only buddy_talent_id; id and approve stay null and are omitted.
     */
    public BuddyApproveRequest(String idValue) {
        this.buddyTalentId = idValue;
    }
}
