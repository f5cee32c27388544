/*
 * Plain holder for one major's id and name, both strings.
 */
package app.util;

/** A major the member picked or searched, as stored by JobDatabaseHelper. */
public class MajorItem {
    public String id, name;
}
