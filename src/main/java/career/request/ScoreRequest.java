/*
 * Builds a JSON body from a StrengthWeakness object, pairing its positive and negative text with
 * its record ID.
 */
package career.request;

import model.StrengthWeakness;
import com.google.gson.annotations.SerializedName;
import app.util.AppConstants;

/**
 * used for submitting user's strengthweakness
 */
public class ScoreRequest {
    @SerializedName("publish")
    public String publish;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("creation_id")
    public String creationId;
    @SerializedName("modified_id")
    public String modifiedId;

    @SerializedName("plusminus_id")
    public String plusminusId;
    @SerializedName("positive")
    public String positive;
    @SerializedName("negative")
    public String negative;

    /**
     * The three ID fields all take AppConstants.memberTypeId, and publish is fixed to "1".
     * plusminusId, positive and negative are copied from the argument unchanged, nulls included.
     */
    public ScoreRequest(StrengthWeakness score) {
        this.publish = "1";
        this.userId = AppConstants.memberTypeId;
        this.creationId = AppConstants.memberTypeId;
        this.modifiedId = AppConstants.memberTypeId;

        this.plusminusId = score.plusminusId;
        this.positive = score.positive;
        this.negative = score.negative;
    }
}
