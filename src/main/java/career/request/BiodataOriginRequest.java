package career.request;

import com.google.gson.JsonObject;

public class BiodataOriginRequest {

    @s6.c_2("biodata")
    public JsonObject biodata;

    @s6.c_2("origin")
    public JsonObject origin;

    /**
     * Both objects are written as nested JSON. A null one is left out of the body.
     */
    public BiodataOriginRequest(JsonObject biodata, JsonObject origin) {

        this.biodata = biodata;
        this.origin = origin;
    }
}
