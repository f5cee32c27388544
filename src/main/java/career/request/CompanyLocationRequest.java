/*
 * Request body for postCompany with the keys company_name, user_id, creation_id and
 * location_address; user_id and creation_id always leave the constructor holding the same value.
 */
package career.request;

import static app.util.AppConstants.memberTypeId;

public class CompanyLocationRequest {

    @com.google.gson.annotations.SerializedName("company_name")
    public String companyName;

    @com.google.gson.annotations.SerializedName("user_id")
    public String userId;

    @com.google.gson.annotations.SerializedName("creation_id")
    public String creationId;

    @com.google.gson.annotations.SerializedName("location_address")
    public String locationAddress;

    /**
     * userId and creationId both take memberTypeId. Only the name and address come from the
     * caller.
     */
    public CompanyLocationRequest(String nameString, String addressString) {
        // A null name or address is stored as null, and the default Gson then omits that key
        // instead of sending null.
        this.companyName = nameString;
        this.userId = memberTypeId;
        this.creationId = memberTypeId;
        this.locationAddress = addressString;
    }

}
