/*
 * Plain holder for a city's id and name, both strings.
 */
package model;

/** A city, offered as a place of birth, an address or a place of study. */
public class City {
    public String id;
    public String name;
}
