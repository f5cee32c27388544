/*
 * Holds one reference: the referee's name, address and phone, the company and position as ids and
 * names, and a date.
 */
package model;

public class RecommendationItem {
    public String referenceId;
    public String companyId;
    public String positionId;
    public String companyName;
    public String positionName;
    public String refereeName;
    public String refereeAddress;
    public String refereePhone;
    public String date;
}
