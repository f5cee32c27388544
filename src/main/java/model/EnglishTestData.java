/*
 * Holds one English test result as text: its id, type, score and year.
 */
package model;

public class EnglishTestData {
    public String englishId;
    public String englishType;
    public String englishScore;
    public String englishYear;
}
