/*
 * Sends two JsonObjects built by the caller side by side, under the keys reference and referee,
 * without adding any fields of its own.
 */
package career.request;

import com.google.gson.JsonObject;

import com.google.gson.annotations.SerializedName;

public class ReferenceRequest {
    @SerializedName("reference")
    public JsonObject reference;
    @SerializedName("referee")
    public JsonObject referee;

    public ReferenceRequest(JsonObject reference, JsonObject referee) {
        this.reference = reference;
        this.referee = referee;
    }
}
