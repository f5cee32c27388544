package career.request;

import model.ForeignLanguage;
import s6.c_2;
import app.util.AppConstants;

public class LanguageRequest {
    @c_2("user_language_id")
    public String userLanguageId;
    @c_2("language_id")
    public String languageId;
    @c_2("language_ability")
    public String languageAbility;
    @c_2("publish")
    public String publish;
    @c_2("user_id")
    public String userId;
    @c_2("creation_id")
    public String creationId;
    @c_2("modified_id")
    public String modifiedId;

    /**
     * Only the three language fields come from foreignLanguage; publish is always "1" and the
     * user, creation and modification ids use AppConstants.memberTypeId.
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
