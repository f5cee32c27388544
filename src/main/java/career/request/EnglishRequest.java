/*
 * Builds the JSON body for saving an English test result. Type, score and year come from an
 * EnglishTestData object, while publish and the user ID fields are set by the constructor.
 */
package career.request;

import model.EnglishTestData;
import com.google.gson.annotations.SerializedName;
import app.util.AppConstants;

public class EnglishRequest {
    @SerializedName("english_id")
    public String englishId;
    @SerializedName("english_type")
    public String englishType;
    @SerializedName("english_score")
    public String englishScore;
    @SerializedName("english_year")
    public String englishYear;
    @SerializedName("publish")
    public String publish;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("creation_id")
    public String creationId;
    @SerializedName("modified_id")
    public String modifiedId;

    /**
     * Score and year stay strings exactly as copied, with no parsing or range check. The same
     * AppConstants.memberTypeId value goes into user_id, creation_id and modified_id, and publish
     * is "1".
     */
    public EnglishRequest(EnglishTestData englishTestData) {
        this.englishId = englishTestData.englishId;
        this.englishType = englishTestData.englishType;
        this.englishScore = englishTestData.englishScore;
        this.englishYear = englishTestData.englishYear;
        this.publish = "1";
        this.userId = AppConstants.memberTypeId;
        this.creationId = AppConstants.memberTypeId;
        this.modifiedId = AppConstants.memberTypeId;
    }
}
