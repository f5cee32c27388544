/*
 * Plain holder pairing a country's id with its display name; both start null.
 */
package model;

/** A country the personal-data form offers. */
public class Country {
    public String id;
    public String name;
}
