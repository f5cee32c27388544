/*
 * Holds one education entry as text. The university, education type and major are kept both as ids
 * and as names, together with the sub-major, thesis title, eduIpk, accreditation, dates,
 * isGraduated and degree.
 */
package model;

public class Education {
    public String educationId;
    public String universityId;
    public String educationTypeId;
    public String majorId;
    public String eduSubmajor;
    public String eduThesisTitle;
    public String eduIpk;
    public String eduAcreditation;
    public String startedDate;
    public String finishedDate;
    public String universityName;
    public String majorName;
    public String isGraduated;
    public String degree;
}
