/*
 * Holds one hobby's name as plain text; it starts null until set.
 */
package model;

/** One of the member's hobbies. */
public class Hobby {
    public String hobbyName;
}
