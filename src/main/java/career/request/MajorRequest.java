package career.request;

import static app.util.AppConstants.MEMBER_TYPE_ID;

public class MajorRequest {

    @s6.c_2("major_name")
    public String majorName;

    @s6.c_2("major_desc")
    public String majorDesc;

    /**
     * Every instance is sent with publish "0"; the constructor never changes it.
     */
    @s6.c_2("publish")
    public String publish = "0";

    @s6.c_2("creation_id")
    public String creationId;

    /**
     * Same suffix rule as IndustryTagRequest: "Math" gives majorDesc "Math desc".
     */
    public MajorRequest(String nameString) {
        this.majorDesc = nameString + " desc";
        this.creationId = MEMBER_TYPE_ID;
        this.majorName = nameString;
    }

}
