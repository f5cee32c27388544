/*
 * Plain holder for one placement's id and name, both strings.
 */
package app.util;

/** A placement or position the member picked or searched, as stored by JobDatabaseHelper. */
public class PlacementItem {
    public String id, name;
}
