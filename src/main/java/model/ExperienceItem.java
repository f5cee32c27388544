/*
 * Holds one work experience: the company, position and jobs-type ids with their display names, the
 * industry name, the job description, the last salary, and start and exit dates, all as text.
 */
package model;

public class ExperienceItem {
    public String experienceId;
    public String companyId;
    public String positionId;
    public String jobsType;
    public String expJobsDesc;
    public String expLastSalary;
    public String startedDate;
    public String exitedDate;
    public String jobsTypeName;
    public String companyName;
    public String positionName;
    public String industryName;
}
