package career.request;

import model.EnglishTestData;
import s6.c_2;
import app.util.AppConstants;

public class EnglishRequest {
    @c_2("english_id")
    public String englishId;
    @c_2("english_type")
    public String englishType;
    @c_2("english_score")
    public String englishScore;
    @c_2("english_year")
    public String englishYear;
    @c_2("publish")
    public String publish;
    @c_2("user_id")
    public String userId;
    @c_2("creation_id")
    public String creationId;
    @c_2("modified_id")
    public String modifiedId;

    /**
     * Only id, type, score and year come from the test data; publish is always "1" and all three
     * ids use AppConstants.memberTypeId.
     */
    public EnglishRequest(EnglishTestData englishTestData) {
        this.englishId = englishTestData.englishId;
        this.englishType = englishTestData.englishType;
        // Score and year are copied as strings, with no parsing or range check.
        this.englishScore = englishTestData.englishScore;
        this.englishYear = englishTestData.englishYear;
        this.publish = "1";
        this.userId = AppConstants.memberTypeId;
        this.creationId = AppConstants.memberTypeId;
        this.modifiedId = AppConstants.memberTypeId;
    }
}
