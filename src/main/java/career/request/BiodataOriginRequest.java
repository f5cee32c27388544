/*
 * Request body for postBiodata and patchBiodata that nests two Gson trees, written as they are
 * under "biodata" and "origin"; both objects are kept by reference.
 */
package career.request;

import com.google.gson.JsonObject;

public class BiodataOriginRequest {

    @com.google.gson.annotations.SerializedName("biodata")
    public JsonObject biodata;

    @com.google.gson.annotations.SerializedName("origin")
    public JsonObject origin;

    public BiodataOriginRequest(JsonObject biodata, JsonObject origin) {

        this.biodata = biodata;
        this.origin = origin;
    }
}
