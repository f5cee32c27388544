package career.request;

import static app.util.AppConstants.MEMBER_TYPE_ID;

public class CompanyLocationRequest {

    @s6.c_2("company_name")
    public String companyName;

    @s6.c_2("user_id")
    public String userId;

    @s6.c_2("creation_id")
    public String creationId;

    @s6.c_2("location_address")
    public String locationAddress;

    /**
     * userId and creationId both take MEMBER_TYPE_ID. Only the name and address come from the
     * caller.
     */
    public CompanyLocationRequest(String nameString, String addressString) {
        this.companyName = nameString;
        this.userId = MEMBER_TYPE_ID;
        this.creationId = MEMBER_TYPE_ID;
        this.locationAddress = addressString;
    }

}
