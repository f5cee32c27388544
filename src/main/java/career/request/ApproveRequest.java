/*
 * Request body for TalentApi.postApproval, which Gson writes as an object with the keys user_id,
 * approve, limit and offset.
 */
package career.request;

import static app.util.AppConstants.memberTypeId;

public class ApproveRequest {

    /**
     * This initializer runs before the constructor body, so every instance carries memberTypeId.
     */
    @com.google.gson.annotations.SerializedName("user_id")
    public String userId = memberTypeId;

    @com.google.gson.annotations.SerializedName("approve")
    public String approve;

    @com.google.gson.annotations.SerializedName("limit")
    public String limit;

    @com.google.gson.annotations.SerializedName("offset")
    public String offset;

    /**
     * user_id is not a parameter here, and limit and offset stay strings, so paging goes out as
     * JSON strings such as "20", not numbers.
     */
    public ApproveRequest(String approveValue, String limitValue, String offsetValue) {
        this.approve = approveValue;
        this.limit = limitValue;
        this.offset = offsetValue;
    }
}
