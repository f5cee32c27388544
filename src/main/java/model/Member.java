/*
 * Plain holder. activityClass is typed Class<?>, so any class can be stored there, not only
 * screens.
 */
package model;

/** A row of the CV section list: its title and the screen it opens. */
public class Member {
    public String title;
    public Class<?> activityClass;
}
