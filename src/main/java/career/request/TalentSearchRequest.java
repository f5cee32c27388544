package career.request;

public class TalentSearchRequest {

    @s6.c_2("search")
    public String search;

    @s6.c_2("filter")
    public String filter;

    @s6.c_2("limit")
    public String limit;

    @s6.c_2("offset")
    public String offset;

    @s6.c_2("talent")
    public String talent;

    /**
     * Argument order matters: the fifth argument fills talent. limit and offset are sent as
     * strings, not numbers.
     */
    public TalentSearchRequest(String searchValue, String filterValue, String limitValue, String offsetValue, String typeValue) {
        this.search = searchValue;
        this.filter = filterValue;
        this.limit = limitValue;
        this.offset = offsetValue;
        this.talent = typeValue;
    }
}
