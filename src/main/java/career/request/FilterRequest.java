/*
 * Wraps a Gson JsonObject built by the caller under the key filter, so its contents are sent
 * nested as given.
 */
package career.request;

import com.google.gson.JsonObject;

import com.google.gson.annotations.SerializedName;

public class FilterRequest {
    @SerializedName("filter")
    public JsonObject filter;

    public FilterRequest(JsonObject filter) {
        this.filter = filter;
    }
}
