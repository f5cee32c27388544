/*
 * Plain holder pairing a province's id with its display name; both start null.
 */
package model;

/** A province of a country, as the personal-data form offers it. */
public class Province {
    public String id;
    public String name;
}
