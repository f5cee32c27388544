/*
 * Implements Serializable so a whole item can travel as an Intent extra; every field is a String,
 * which serializes as is.
 */
package model;

import java.io.Serializable;

/** A talent's request to a buddy as the buddy's lists show it; passed whole to the talent's detail. */
public class TalentRequestItem implements Serializable {
    public String talentId;
    public String talentUserId;
    public String buddyTalentId;
    public String position;
    public String company;
    public String talents;
    public String photo;
}
