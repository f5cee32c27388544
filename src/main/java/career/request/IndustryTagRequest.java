/*
 * Body for postIndustryTag that builds all three text keys from one name and sets creation_id from
 * memberTypeId.
 */
package career.request;

import static app.util.AppConstants.memberTypeId;

public class IndustryTagRequest {

    @com.google.gson.annotations.SerializedName("industry_name")
    public String industryName;

    @com.google.gson.annotations.SerializedName("industry_desc")
    public String industryDesc;

    @com.google.gson.annotations.SerializedName("tag_name")
    public String tagName;

    @com.google.gson.annotations.SerializedName("creation_id")
    public String creationId;

    public IndustryTagRequest(String nameString) {

        this.industryName = nameString;
        // Both suffixes come from string concatenation: "Finance" gives "Finance desc" and
        // "Finance tag", and a null name gives "null desc".
        this.industryDesc = nameString + " desc";
        this.tagName = nameString + " tag";
        this.creationId = memberTypeId;
    }

}
