/*
 * Holds one organisation or work entry: company and position ids and names, a description, and
 * start and exit dates, all as text.
 */
package model;

public class EducationItem {
    public String organizationId;
    public String companyName;
    public String positionName;
    public String companyId;
    public String positionId;
    public String positionDesc;
    public String startedDate;
    public String exitedDate;
}
