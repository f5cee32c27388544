package career.request;

import com.google.gson.JsonArray;

public class DevelopmentPlanRequest {

    @s6.c_2("buddy_talent_id")
    public String buddyTalentId;

    @s6.c_2("development_date")
    public String developmentDate;

    @s6.c_2("development_time")
    public String developmentTime;

    @s6.c_2("development_to")
    public String developmentTo;

    @s6.c_2("creation_id")
    public String creationId;

    @s6.c_2("plan_array")
    public JsonArray planArray;

    /**
     * The fourth argument is written to developmentTo. Unlike the classes that use MEMBER_TYPE_ID,
     * creationId comes from the caller here. partArray is stored by reference, so changes made to
     * it before the call runs appear in the body.
     */
    public DevelopmentPlanRequest(String buddyId, String dateString, String timeString, String idString, String creationId, JsonArray partArray) {
        this.buddyTalentId = buddyId;
        this.developmentDate = dateString;
        this.developmentTime = timeString;
        this.developmentTo = idString;
        this.creationId = creationId;
        this.planArray = partArray;
    }
}
