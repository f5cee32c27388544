/*
 * One class covers a buddy in the search results, in my buddies, in the request-status tabs and in
 * the detail view. Each screen fills only the fields it needs. rating, likes and talents are
 * numbers kept as text, so parse them before comparing.
 */
package model;

import java.util.List;

/**
 * A buddy (mentor) as the career buddy screens list and show it, and a talent's request to that
 * buddy: the search results, my buddies, the request status tabs and the buddy's detail.
 */
public class Talent {
    public String buddyId;
    public String talentId;
    public String buddyTalentId;
    public String name;
    public String company;
    public String position;
    public String photoUrl;
    /** the buddy's average rating, a number as text */
    public String rating;
    public String likes;
    /** the buddy's talents (how many talents the buddy accompanies) */
    public String talents;
    /** the talent's request to this buddy: no, waiting, approved, rejected or canceled */
    public String status;
    /** which list the row belongs to (my_buddy_request, my_buddy_approve, ...); "" for search results */
    public String listType = "";
    /** the search filter that found the buddy, handed back for the detail */
    public String filter;
    /** the development step reached with an approved buddy, 0 to 3 */
    public int step;
    public String bio;
    public String videoBio;
    public String domicile;
    public String interestedJoin;
    /**
     * These lists have no initial value and start null, unlike listType. Check for null before
     * reading them when only the summary fields were filled.
     */
    public List<Education> educations;
    public List<Company> jobs;
    public List<String> skills;
    public List<String> positions;
    public List<String> industries;
    public List<String> majors;
    public List<String> universities;
}
