package career.request;

import com.google.gson.JsonArray;

public class DevelopmentPlanRequest {

    @com.google.gson.annotations.SerializedName("buddy_talent_id")
    public String buddyTalentId;

    @com.google.gson.annotations.SerializedName("development_date")
    public String developmentDate;

    @com.google.gson.annotations.SerializedName("development_time")
    public String developmentTime;

    @com.google.gson.annotations.SerializedName("development_to")
    public String developmentTo;

    @com.google.gson.annotations.SerializedName("creation_id")
    public String creationId;

    @com.google.gson.annotations.SerializedName("plan_array")
    public JsonArray planArray;

    /**
     * The fourth argument is written to developmentTo. Unlike the classes that use memberTypeId,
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
