package navigation

import android.net.Uri
import androidx.navigation.NavController

/**
 * Opens the in-app destination of deep link uri; throws IllegalArgumentException when no
 * destination of the graph matches it.
 */
fun NavController.navigateDeepLink(uri: Uri) {
    navigate(uri)
}
