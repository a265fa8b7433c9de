package app.bytes

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment

/**
 * Navigation and size helpers of the screens: navigation that ignores an action the current
 * destination does not have (a second tap after the screen already moved on), and dp to px.
 */
object NavigationUtils {

    @JvmStatic
    fun dpToPx(dp: Float, context: Context): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    /** Whole pixels for [dp] in the density of [view]'s context (truncated). */
    @JvmStatic
    fun dpToPx(view: View, dp: Int): Int = dpToPx(dp.toFloat(), view.context).toInt()

    /** The fragment's NavController, or null when it is not inside a NavHostFragment. */
    @JvmStatic
    fun findNavControllerOrNull(fragment: Fragment): NavController? = try {
        NavHostFragment.findNavController(fragment)
    } catch (e: IllegalStateException) {
        null
    }

    /**
     * Navigates by [resId] (an action of the current destination or of the graph, or a destination
     * id) only when the controller knows it from where it stands; otherwise it logs and stays.
     */
    @JvmStatic
    @JvmOverloads
    fun navigate(controller: NavController, @IdRes resId: Int, bundle: Bundle? = null, navOptions: NavOptions? = null) {
        val current = controller.currentDestination
        val known = current?.getAction(resId) != null || controller.graph.getAction(resId) != null ||
            controller.graph.findNode(resId) != null
        if (!known) {
            Log.w("NavigationUtils", "no action ${resId} from ${current?.label}")
            return
        }
        try {
            controller.navigate(resId, bundle, navOptions)
        } catch (e: IllegalArgumentException) {
            Log.w("NavigationUtils", e.message ?: "navigate failed")
        }
    }

    /** Navigates to a deep link of the graph; a link the graph does not have is ignored. */
    @JvmStatic
    fun navigate(controller: NavController, deepLink: Uri) {
        try {
            controller.navigate(deepLink)
        } catch (e: IllegalArgumentException) {
            Log.w("NavigationUtils", e.message ?: "navigate failed")
        }
    }

    /** The back stack entry of destination [destinationId], or null when it is not on the stack. */
    @JvmStatic
    fun findDestination(controller: NavController, @IdRes destinationId: Int): NavBackStackEntry? = try {
        controller.getBackStackEntry(destinationId)
    } catch (e: IllegalArgumentException) {
        null
    }
}

fun Float.dpToPx(context: Context): Float = NavigationUtils.dpToPx(this, context)

fun NavController.navigateSafe(@IdRes resId: Int, bundle: Bundle? = null, navOptions: NavOptions? = null) =
    NavigationUtils.navigate(this, resId, bundle, navOptions)
