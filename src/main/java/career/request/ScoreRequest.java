package career.request;

import model.StrengthWeakness;
import s6.c_2;
import app.util.AppConstants;

/**
 * used for submitting user's strengthweakness
 */
public class ScoreRequest {
    @c_2("publish")
    public String publish;
    @c_2("user_id")
    public String userId;
    @c_2("creation_id")
    public String creationId;
    @c_2("modified_id")
    public String modifiedId;

    @c_2("plusminus_id")
    public String plusminusId;
    @c_2("positive")
    public String positive;
    @c_2("negative")
    public String negative;

    /**
     * publish is always "1" and the three id fields come from AppConstants.memberTypeId; only
     * plusminusId, positive and negative come from score.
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
