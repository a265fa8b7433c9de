/*
 * Parses a URI string and navigates the given NavController to it through
 * NavigationUtils.navigate.
 */
package app.analytics4;

import android.net.Uri;

import androidx.navigation.NavController;

import app.bytes.NavigationUtils;

public final class NavigationHelper {

    public static void navigateToUri(String labelUri, String label, NavController controller) {
        Uri uri = Uri.parse(labelUri);
        NavigationUtils.navigate(controller, uri);
    }
}
