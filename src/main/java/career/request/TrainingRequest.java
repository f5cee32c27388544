/*
 * Builds the JSON body for saving one training record from a Training object. It includes the
 * certificate, the company and a record ID sent under the key _id.
 */
package career.request;

import model.Training;
import com.google.gson.annotations.SerializedName;
import app.util.AppConstants;

public class TrainingRequest {
    @SerializedName("publish")
    public String publish;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("creation_id")
    public String creationId;
    @SerializedName("modified_id")
    public String modifiedId;
    @SerializedName("training_id")
    public String trainingId;
    @SerializedName("company_id")
    public String companyId;
    @SerializedName("certificate")
    public String certificate;
    @SerializedName("training_name")
    public String trainingName;
    @SerializedName("training_desc")
    public String trainingDesc;
    @SerializedName("training_date")
    public String trainingDate;
    @SerializedName("_id")
    public String recordId;
    @SerializedName("company_name")
    public String companyName;

    /**
     * publish is always "1", and user_id, creation_id and modified_id all take
     * AppConstants.memberTypeId as read now. The training fields, recordId among them, are copied
     * one to one, so a null in the Training object stays null in the request. Nothing is validated
     * or converted, and dates and certificate values pass through as the strings they already are.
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
        this.recordId = training.recordId;
        this.companyName = training.companyName;
    }

}
