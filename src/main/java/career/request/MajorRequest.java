/*
 * Body for postMajor that derives major_desc from the name and sends creation_id from
 * memberTypeId.
 */
package career.request;

import static app.util.AppConstants.memberTypeId;

public class MajorRequest {

    @com.google.gson.annotations.SerializedName("major_name")
    public String majorName;

    @com.google.gson.annotations.SerializedName("major_desc")
    public String majorDesc;

    /**
     * The constructor never sets publish, so every instance goes out with "publish": "0" unless a
     * caller reassigns it.
     */
    @com.google.gson.annotations.SerializedName("publish")
    public String publish = "0";

    @com.google.gson.annotations.SerializedName("creation_id")
    public String creationId;

    public MajorRequest(String nameString) {
        this.majorDesc = nameString + " desc";
        this.creationId = memberTypeId;
        this.majorName = nameString;
    }

}
