/*
 * Returns the ViewModelStore of the fragment's host activity, so ViewModels kept there are shared
 * with the activity, not scoped to the fragment. requireActivity throws when the fragment is
 * unattached. The two string arguments only label the null-check failure messages.
 */
package app.reminder;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

public final class FragmentViewModelStores {
    public static ViewModelStore getActivityViewModelStore(
            final Fragment fragment,
            final String activityExpression,
            final String storeExpression
    ) {
        ComponentActivity activity = fragment.requireActivity();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(activity, activityExpression);
        ViewModelStore viewModelStore = activity.getViewModelStore();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(viewModelStore, storeExpression);
        return viewModelStore;
    }
}
