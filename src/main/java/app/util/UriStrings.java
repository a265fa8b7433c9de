/*
 * Builds error messages by appending a URI's string form to a prefix.
 */
package app.util;

import android.net.Uri;

public final class UriStrings {
    
    public static String concatWithUri(final String prefix, final Uri uri) {
        return prefix + uri;
    }
    
}
