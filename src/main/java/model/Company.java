/*
 * Carries one company's listing data as strings; because it is Serializable, it can be passed
 * whole between screens.
 */
package model;

import java.io.Serializable;

/** A company with open vacancies; passed whole to the company screens under "company". */
public class Company implements Serializable {
    /**
     * Every field is a String, which keeps the class serializable; adding a field of a type that
     * is not serializable would stop it being passed whole.
     */
    public String userId;
    public String companyId;
    public String name;
    public String industry;
    public String totalVacancy;
    public String logoUrl;
    /** when the company last updated its vacancies, as a relative time */
    public String time;
    /** the company's event, or "-" when it has none */
    public String event;
    /** buddy: when the buddy worked at this company (a job on a buddy's profile) */
    public String date;
}
