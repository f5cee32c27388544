/*
 * Plain holder pairing a religion's id with its display name; both start null.
 */
package model;

/** A religion the personal-data form offers. */
public class Religion {
    public String id;
    public String name;
}
