/*
 * Joins Unicode code points into one string; Character.toChars yields a surrogate pair for code
 * points outside the Basic Multilingual Plane.
 */
package app.util;

public class CodePointConverter {
    public static String fromCodePoints(int... codePoints) {
        StringBuilder sb = new StringBuilder(codePoints.length);
        for (int codePoint : codePoints) {
            // An invalid code point makes toChars throw IllegalArgumentException.
            sb.append(Character.toChars(codePoint));
        }
        return sb.toString();
    }
}
