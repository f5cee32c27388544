package career.request;

public class BuddyApproveRequest {

    @s6.c_2("buddy_talent_id")
    String buddyTalentId;

    @s6.c_2("id")
    String id;

    @s6.c_2("approve")
    String approve;

    /**
     * Leaves buddyTalentId null, which Gson's defaults omit from the body.
     */
    public BuddyApproveRequest(String idValue, String approveValue) {
        this.id = idValue;
        this.approve = approveValue;
    }

    /**
     * Leaves id and approve null, so only buddyTalentId is sent.
     */
    public BuddyApproveRequest(String idValue) {
        this.buddyTalentId = idValue;
    }
}
