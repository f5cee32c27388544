/*
 * Holds one integer resource identifier, assigned once in a static initializer.
 */
package app.ids2;

public final class ViewIds {

    public static final int resourceId;

    static {
        resourceId = 2131297622;
    }
}
