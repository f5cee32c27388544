package career.request;

import model.Training;
import s6.c_2;
import app.util.AppConstants;

public class TrainingRequest {
    @c_2("publish")
    public String publish;
    @c_2("user_id")
    public String userId;
    @c_2("creation_id")
    public String creationId;
    @c_2("modified_id")
    public String modifiedId;
    @c_2("training_id")
    public String trainingId;
    @c_2("company_id")
    public String companyId;
    @c_2("certificate")
    public String certificate;
    @c_2("training_name")
    public String trainingName;
    @c_2("training_desc")
    public String trainingDesc;
    @c_2("training_date")
    public String trainingDate;
    @c_2("_id")
    public String recordId;
    @c_2("company_name")
    public String companyName;

    /**
     * publish is always "1" and the user, creation and modification ids come from
     * AppConstants.memberTypeId, not from training.
     */
    public TrainingRequest(Training training) {
        this.publish = "1";
        this.userId = AppConstants.memberTypeId;
        this.creationId = AppConstants.memberTypeId;
        this.modifiedId = AppConstants.memberTypeId;

        this.trainingId = training.trainingId;
        this.companyId = training.companyId;
        this.certificate = training.certificate;
        this.trainingName = training.trainingName;
        this.trainingDesc = training.trainingDesc;
        this.trainingDate = training.trainingDate;
        // recordId is copied separately from trainingId, so both ids from training are sent.
        this.recordId = training.recordId;
        this.companyName = training.companyName;
    }

}
