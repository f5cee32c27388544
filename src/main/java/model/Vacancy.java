/*
 * Every field is text, counts such as totalApply and dates included. A screen must therefore parse
 * closeRemain before comparing it with zero: "-2", for example, is a vacancy that closed two days
 * ago.
 */
package model;

/** A vacancy as the vacancy lists, the search results and my applications show it. */
public class Vacancy {
    public String id;
    public String positionName;
    public String degree;
    public String major;
    public String category;
    /** days until the vacancy closes, as an integer string; negative once closed */
    public String closeRemain;
    /** "1" once the member has applied, else "0" */
    public String applied;
    public String swtUsersId;
    public String startDate;
    public String closeDate;
    public String companyDesc;
    public String lastUpdate;
    public String companyName;
    public String totalApply;
    public String placement;
    public String companyLogo;
    /** my applications: "Tutup" or the time left to apply */
    public String resumeStatus;
}
