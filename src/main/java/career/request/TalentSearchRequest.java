/*
 * Request body for postTalentSearch with five string keys; limit and offset go out as JSON strings
 * such as "10", not as numbers.
 */
package career.request;

public class TalentSearchRequest {

    @com.google.gson.annotations.SerializedName("search")
    public String search;

    @com.google.gson.annotations.SerializedName("filter")
    public String filter;

    @com.google.gson.annotations.SerializedName("limit")
    public String limit;

    @com.google.gson.annotations.SerializedName("offset")
    public String offset;

    @com.google.gson.annotations.SerializedName("talent")
    public String talent;

    public TalentSearchRequest(String searchValue, String filterValue, String limitValue, String offsetValue, String typeValue) {
        this.search = searchValue;
        this.filter = filterValue;
        this.limit = limitValue;
        this.offset = offsetValue;
        // The fifth argument lands under the key "talent"; a null argument is left out of the JSON
        // by the default Gson.
        this.talent = typeValue;
    }
}
