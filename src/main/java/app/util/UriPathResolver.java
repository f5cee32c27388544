/*
 * Turns a picked image's uri into a file path on the device, querying the content resolver only
 * for content uris and otherwise falling back to the uri's own path.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Resolves the uri of a picked image to a path on this device, for the profile screens' photo
 * upload: a file uri gives its own path, a content uri the file path (the MediaStore DATA column)
 * of the row it names.
 */
public class UriPathResolver {

    /**
     * kind is the kind of media that was picked; the profile screens pass 2, an image. Answers the
     * uri's path as it stands when a content uri has no file path.
     */
    public static String resolvePath(Context context, int kind, Uri uri) {
        // Any other scheme, such as file, already carries the path, so no query runs.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) return uri.getPath();
        // Only the DATA column is requested, so it sits at index 0; try-with-resources closes the
        // cursor on every exit and skips the close when query returns null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            // Only the first row is read, and a missing row or a null DATA value falls through to
            // the fallback below.
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) return cursor.getString(0);
        }
        return uri.getPath();
    }
}
