/*
 * Handles layout changes by reading the measured size of the fragment's clParentPaymentGlobal
 * layout. For a parent narrower than it is tall, it removes the fragment's own layout-change
 * listener from the scroll view and may launch a resize coroutine. For any other nonzero size it
 * only sets the fragment's isFocusOldItem flag, which a later portrait pass needs before it
 * launches anything. A missing view or a zero dimension ends the call with no change.
 */
package payment.ui;

import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.ui.payment.NewPaymentFragment;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;

public final class NewPaymentLayoutListener implements View.OnLayoutChangeListener {
    /**
     * Layout given at construction and passed on to the coroutine; the measured size is read from
     * the fragment's cached parent view instead.
     */
    public final ConstraintLayout $it;
    public final NewPaymentFragment this$0;

    public NewPaymentLayoutListener(NewPaymentFragment newPaymentFragment, ConstraintLayout constraintLayout) {
        this.this$0 = newPaymentFragment;
        this.$it = constraintLayout;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        NewPaymentFragment.Companion companion = NewPaymentFragment.Companion;
        // Looked up again through the fragment's view cache on every call; a null result, such as
        // when the view is absent, ends the call.
        ConstraintLayout parentLayout = (ConstraintLayout) this.this$0.findCachedViewById(R.id.clParentPaymentGlobal);
        Integer width;
        if (parentLayout == null) {
            width = null;
        } else {
            width = Integer.valueOf(parentLayout.getMeasuredWidth());
        }
        if (width != null) {
            int widthValue = width.intValue();
            ConstraintLayout parentLayoutForHeight = (ConstraintLayout) this.this$0.findCachedViewById(R.id.clParentPaymentGlobal);
            Integer height = null;
            if (parentLayoutForHeight != null) {
                height = Integer.valueOf(parentLayoutForHeight.getMeasuredHeight());
            }
            if (height != null) {
                int heightValue = height.intValue();
                // An unmeasured pass, such as 0x0, returns here without touching isFocusOldItem.
                if (widthValue <= 0 || heightValue <= 0) {
                    return;
                }
                // Only a parent narrower than it is tall reaches the coroutine; otherwise
                // isFocusOldItem is set to true.
                if (widthValue < heightValue) {
                    NestedScrollView nestedScrollView = (NestedScrollView) this.this$0.findCachedViewById(R.id.nestedScrollViewGlobal);
                    if (nestedScrollView != null) {
                        View.OnLayoutChangeListener onLayoutChangeListener = this.this$0.getLayoutChangeListener();
                        // The early return applies only when the scroll view exists; with no
                        // scroll view, removal is skipped and the isFocusOldItem check still runs.
                        if (onLayoutChangeListener == null) {
                            return;
                        }
                        // Detaches the fragment's stored listener from the scroll view, so that
                        // listener stops receiving later layout passes.
                        nestedScrollView.removeOnLayoutChangeListener(onLayoutChangeListener);
                    }
                    // Launches only while isFocusOldItem is true, on the fragment's lifecycle
                    // scope with the main dispatcher, passing the measured width.
                    if (this.this$0.isFocusOldItem()) {
                        MainCoroutineDispatcher mainDispatcher = Dispatchers.getMain();
                        // Built with 0L, the measured width, the constructor's layout and the
                        // fragment; for a 1080x1920 parent the width passed is 1080.
                        DelayedLayoutCoroutine resize = new DelayedLayoutCoroutine(0L, widthValue, this.$it, this.this$0);
                        // The lifecycle scope cancels the coroutine when the fragment's lifecycle
                        // is destroyed.
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this.this$0), mainDispatcher, CoroutineStart.DEFAULT,
                                (scope, continuation) -> resize.invoke(scope, continuation));
                        return;
                    }
                    return;
                }
                // Reached when width is at least height, such as 1920x1080; the flag stays set, so
                // a later portrait pass like 1080x1920 can launch.
                this.this$0.setFocusOldItem(true);
            }
        }
    }
}
