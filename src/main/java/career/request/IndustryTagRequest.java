package career.request;

import static app.util.AppConstants.MEMBER_TYPE_ID;

public class IndustryTagRequest {

    @s6.c_2("industry_name")
    public String industryName;

    @s6.c_2("industry_desc")
    public String industryDesc;

    @s6.c_2("tag_name")
    public String tagName;

    @s6.c_2("creation_id")
    public String creationId;

    /**
     * Both extra fields are built from the name: "Sales" gives "Sales desc" and "Sales tag". A
     * null name gives "null desc" and "null tag".
     */
    public IndustryTagRequest(String nameString) {

        this.industryName = nameString;
        this.industryDesc = nameString + " desc";
        this.tagName = nameString + " tag";
        this.creationId = MEMBER_TYPE_ID;
    }

}
