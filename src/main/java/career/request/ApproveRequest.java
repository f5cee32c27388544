package career.request;

import static app.util.AppConstants.MEMBER_TYPE_ID;

public class ApproveRequest {

    /**
     * This initializer runs before the constructor body, so every instance carries MEMBER_TYPE_ID.
     */
    @s6.c_2("user_id")
    public String userId = MEMBER_TYPE_ID;

    @s6.c_2("approve")
    public String approve;

    @s6.c_2("limit")
    public String limit;

    @s6.c_2("offset")
    public String offset;

    public ApproveRequest(String approveValue, String limitValue, String offsetValue) {
        this.approve = approveValue;
        this.limit = limitValue;
        this.offset = offsetValue;
    }
}
