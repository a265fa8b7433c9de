package payment.ui;

import android.view.View;

import androidx.activity.LifecycleScopes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import kotlinx.coroutines.BuildersKt;
import coroutines.CoroutineDispatchers;
import coroutines.MainDispatcher;
import dispatch.DispatcherProvider;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.ui.payment.NewPaymentFragment;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;

/**
 * Watches layout changes of the payment screen; $it is the layout handed to the coroutine.
 */
public final class NewPaymentLayoutListener implements View.OnLayoutChangeListener {
    public final ConstraintLayout $it;
    public final NewPaymentFragment this$0;

    public NewPaymentLayoutListener(NewPaymentFragment newPaymentFragment, ConstraintLayout constraintLayout) {
        this.this$0 = newPaymentFragment;
        this.$it = constraintLayout;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        NewPaymentFragment.Companion companion = NewPaymentFragment.Companion;
        ConstraintLayout parentLayout = (ConstraintLayout) this.this$0._$_findCachedViewById(R.id.clParentPaymentGlobal);
        Integer width;
        if (parentLayout == null) {
            width = null;
        } else {
            width = Integer.valueOf(parentLayout.getMeasuredWidth());
        }
        if (width != null) {
            int widthValue = width.intValue();
            ConstraintLayout parentLayoutForHeight = (ConstraintLayout) this.this$0._$_findCachedViewById(R.id.clParentPaymentGlobal);
            Integer height = null;
            if (parentLayoutForHeight != null) {
                height = Integer.valueOf(parentLayoutForHeight.getMeasuredHeight());
            }
            if (height != null) {
                int heightValue = height.intValue();
                // A zero size means the parent is not measured yet; a later layout pass retries.
                if (widthValue <= 0 || heightValue <= 0) {
                    return;
                }
                // Only a parent narrower than it is tall reaches the coroutine; otherwise
                // purchaseFlowIdle is set to true.
                if (widthValue < heightValue) {
                    NestedScrollView nestedScrollView = (NestedScrollView) this.this$0._$_findCachedViewById(R.id.nestedScrollViewGlobal);
                    if (nestedScrollView != null) {
                        View.OnLayoutChangeListener onLayoutChangeListener = this.this$0.layoutChangeListener;
                        // With no stored listener to remove, the coroutine is not launched either.
                        if (onLayoutChangeListener == null) {
                            return;
                        }
                        // The stored listener is detached from the scroll view before the
                        // coroutine starts.
                        nestedScrollView.removeOnLayoutChangeListener(onLayoutChangeListener);
                    }
                    // Launches only while purchaseFlowIdle is true, on the fragment's lifecycle
                    // scope with the main dispatcher, passing the measured width.
                    if (this.this$0.purchaseFlowIdle) {
                        CoroutineDispatchers dispatchers = CoroutineDispatchers.INSTANCE;
                        MainCoroutineDispatcher mainDispatcher = Dispatchers.getMain();
                        BuildersKt.launch$default(LifecycleScopes.getLifecycleScope(this.this$0), mainDispatcher, null, new NewPaymentLayoutCoroutine(0L, null, widthValue, this.$it, this.this$0), 2, null);
                        return;
                    }
                    return;
                }
                this.this$0.purchaseFlowIdle = true;
            }
        }
    }
}
