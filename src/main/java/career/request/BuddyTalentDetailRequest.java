package career.request;

import static app.util.AppConstants.MEMBER_TYPE_ID;

public class BuddyTalentDetailRequest {

    @s6.c_2("buddy_talent_id")
    public String buddyTalentId;

    @s6.c_2("user_id")
    public String userId;

    /**
     * Same shape as BuddyTalentUserRequest; userId is always MEMBER_TYPE_ID.
     */
    public BuddyTalentDetailRequest(String id) {

        this.buddyTalentId = id;
        this.userId = MEMBER_TYPE_ID;
    }

}
