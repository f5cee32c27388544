package career.request;

import static app.util.AppConstants.memberTypeId;

public class IndustryRequest {

    @com.google.gson.annotations.SerializedName("directory_i")
    public String directoryId;

    @com.google.gson.annotations.SerializedName("inc_industry")
    public String incIndustry;

    @com.google.gson.annotations.SerializedName("industry_name")
    public String industryName;

    @com.google.gson.annotations.SerializedName("creation_id")
    public String creationId;

    @com.google.gson.annotations.SerializedName("scale")
    public String scale;

    /**
     * The second argument fills industryName and the third fills incIndustry, the reverse of their
     * field order. creationId is always memberTypeId.
     */
    public IndustryRequest(String id, String industryValue, String industry, String scaleValue) {

        this.directoryId = id;
        this.incIndustry = industry;
        this.industryName = industryValue;
        this.creationId = memberTypeId;
        this.scale = scaleValue;

    }


}
