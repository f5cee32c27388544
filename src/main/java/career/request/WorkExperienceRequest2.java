package career.request;

public class WorkExperienceRequest2 {

    @s6.c_2("idUser")
    public String idUser;

    @s6.c_2("work_experience")
    public String workExperience;

    @s6.c_2("interested_join")
    public String interestedJoin;

    @s6.c_2("skill_hidden")
    public String skillHidden;

    @s6.c_2("position_hidden")
    public String positionHidden;

    @s6.c_2("industry_hidden")
    public String industryHidden;

    @s6.c_2("major_hidden")
    public String majorHidden;

    @s6.c_2("university_hidden")
    public String universityHidden;

    /**
     * Eight String arguments, each copied to the field of the same name. All share one type, so
     * swapping two of the hidden flags still compiles and silently sends the wrong values.
     */
    public WorkExperienceRequest2(String idUser, String workExperience, String interestedJoin,
                                  String skillHidden, String positionHidden, String industryHidden,
                                  String majorHidden, String universityHidden) {

        this.idUser = idUser;
        this.workExperience = workExperience;
        this.interestedJoin = interestedJoin;
        this.skillHidden = skillHidden;
        this.positionHidden = positionHidden;
        this.industryHidden = industryHidden;
        this.majorHidden = majorHidden;
        this.universityHidden = universityHidden;


    }
}
