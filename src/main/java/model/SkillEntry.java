/*
 * Holds one skill of the member: its user and skill ids, its type and its name, all as text.
 */
package model;

public class SkillEntry {
    public String userSkillId;
    public String skillId;
    public String skillType;
    public String skillName;
}
