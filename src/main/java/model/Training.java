/*
 * Holds one training or certificate record as text: its ids, certificate, name, description, date
 * and company name.
 */
package model;

public class Training {
    public String trainingId;
    public String companyId;
    public String certificate;
    public String trainingName;
    public String trainingDesc;
    public String trainingDate;
    public String recordId;
    public String companyName;
}
