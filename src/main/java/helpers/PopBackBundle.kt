package helpers

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

/**
 * The navigation arguments a sign-in step hands to the next one: the screen to return to
 * (POPBACK_ACTION) and the one to open after sign-in (NAVIGATE_ACTION), each 0 when not given here
 * and then taken from this fragment's own arguments, with the content and requested action.
 */
fun Fragment.createPopBackBundle(popbackAction: Int = 0, navigateAction: Int = 0): Bundle = bundleOf(
    "POPBACK_ACTION" to if (popbackAction != 0) popbackAction else (arguments?.getInt("POPBACK_ACTION", 0) ?: 0),
    "NAVIGATE_ACTION" to if (navigateAction != 0) navigateAction else (arguments?.getInt("NAVIGATE_ACTION", 0) ?: 0),
    "DETAIL_ID" to arguments?.getString("DETAIL_ID").orEmpty(),
    "EPISODE_ID" to arguments?.getString("EPISODE_ID").orEmpty(),
    "REQUESTED_ACTION" to arguments?.getString("REQUESTED_ACTION"),
)
