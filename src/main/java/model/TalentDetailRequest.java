/*
 * Gson sends userId under the name "user_id". Its value is read from AppConstants.memberTypeId at
 * the moment the request object is built.
 */
package model;

import com.google.gson.annotations.SerializedName;

import app.util.AppConstants;

/** Asks whether the signed-in member is already registered as a talent. */
public class TalentDetailRequest {
    @SerializedName("user_id")
    public String userId = AppConstants.memberTypeId;
}
