/*
 * Holds one public int constant, resId, with a fixed value.
 */
package app.ids;

public final class StringResIds
{
    public static final int resId = 2131296790;
}
