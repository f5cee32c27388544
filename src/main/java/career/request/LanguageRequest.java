/*
 * Builds the JSON body for saving one foreign language entry from a ForeignLanguage object.
 */
package career.request;

import model.ForeignLanguage;
import com.google.gson.annotations.SerializedName;
import app.util.AppConstants;

public class LanguageRequest {
    @SerializedName("user_language_id")
    public String userLanguageId;
    @SerializedName("language_id")
    public String languageId;
    @SerializedName("language_ability")
    public String languageAbility;
    @SerializedName("publish")
    public String publish;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("creation_id")
    public String creationId;
    @SerializedName("modified_id")
    public String modifiedId;

    /**
     * Only the record ID, language ID and ability come from the object. publish is always "1", and
     * user_id, creation_id and modified_id all get AppConstants.memberTypeId as read at this
     * moment.
     */
    public LanguageRequest(ForeignLanguage foreignLanguage) {
        this.userLanguageId = foreignLanguage.userLanguageId;
        this.languageId = foreignLanguage.languageId;
        this.languageAbility = foreignLanguage.languageAbility;
        this.publish = "1";
        this.userId = AppConstants.memberTypeId;
        this.creationId = AppConstants.memberTypeId;
        this.modifiedId = AppConstants.memberTypeId;
    }
}
