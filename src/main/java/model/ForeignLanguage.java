/*
 * Holds one language of the member: its ids, its name, and its ability both as a value and as a
 * word.
 */
package model;

public class ForeignLanguage {
    public String userLanguageId;
    public String languageId;
    public String languageAbility;
    public String languageName;
    public String langAbilityWord;
}
