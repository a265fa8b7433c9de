/*
 * Returns the default ViewModel factory of the fragment's host activity. requireActivity throws if
 * the fragment is unattached, and activityExpression only labels the message of the Kotlin null
 * check.
 */
package app.reminder;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

public final class FragmentViewModelFactories {

    public static ViewModelProvider.Factory getActivityViewModelFactory(
            final Fragment fragment,
            final String activityExpression
    ) {
        ComponentActivity activity = fragment.requireActivity();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(activity, activityExpression);
        return activity.getDefaultViewModelProviderFactory();
    }
}
