package career.request;

import static app.util.AppConstants.MEMBER_TYPE_ID;

public class IndustryRequest {

    @s6.c_2("directory_i")
    public String directoryId;

    @s6.c_2("inc_industry")
    public String incIndustry;

    @s6.c_2("industry_name")
    public String industryName;

    @s6.c_2("creation_id")
    public String creationId;

    @s6.c_2("scale")
    public String scale;

    /**
     * The second argument fills industryName and the third fills incIndustry, the reverse of their
     * field order. creationId is always MEMBER_TYPE_ID.
     */
    public IndustryRequest(String id, String industryValue, String industry, String scaleValue) {

        this.directoryId = id;
        this.incIndustry = industry;
        this.industryName = industryValue;
        this.creationId = MEMBER_TYPE_ID;
        this.scale = scaleValue;

    }


}
