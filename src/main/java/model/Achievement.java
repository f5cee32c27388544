/*
 * Plain holder for one achievement and the company it belongs to, with every field a string.
 */
package model;

public class Achievement {
    public String achievementId;
    public String companyId;
    public String achievementName;
    public String achievementDesc;
    public String achievementDate;
    public String companyName;
}
