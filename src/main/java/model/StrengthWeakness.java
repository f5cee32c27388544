/*
 * Holds three public strings, plusminusId, positive and negative, and has no behaviour.
 */
package model;

public class StrengthWeakness {
    public String plusminusId;
    public String positive;
    public String negative;
}
