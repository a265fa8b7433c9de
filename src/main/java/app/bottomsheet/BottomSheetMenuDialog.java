/*
 * Shows a menu bottom sheet that cancel, item selection and collapse close by moving its
 * BottomSheetBehavior to the hidden state, where stateCallback then performs the real dismissal.
 * onStart takes the behavior from the sheet container, registers stateCallback, sizes the sheet
 * and either forces it expanded or sets a landscape peek height. The itemSelected, dismissing and
 * cancelling flags record what caused a hide, and the callback tells cancelListener only when none
 * of them is set.
 */
package app.bottomsheet;

import android.content.Context;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;


import dorvivio.phim.tv.R;

/**
 * A {@link BottomSheetDialog} that shows a menu. Instances are created by {@link BottomSheetMenuBuilder}.
 */
public class BottomSheetMenuDialog extends BottomSheetDialog implements OnMenuItemClickListener {
    /**
     * Null until onStart finds the sheet container; while null, collapse, onItemSelected and a
     * cancelling dismiss request no hide.
     */
    public BottomSheetBehavior behavior;

    public AppBarLayout appBar;

    /**
     * cancelling makes dismiss() slide the sheet out rather than close at once; both flags stop
     * stateCallback from reporting the hide as a cancel.
     */
    public boolean cancelling;
    public boolean dismissing;

    public boolean expandOnStart;

    public OnMenuItemClickListener itemListener;
    /**
     * Lets only the first click through onItemSelected and keeps the hide that follows from
     * counting as a cancel.
     */
    public boolean itemSelected;

    public DialogInterface.OnCancelListener cancelListener;

    public final BottomSheetBehavior.BottomSheetCallback stateCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View view, int state) {
            if (state == BottomSheetBehavior.STATE_HIDDEN) {
                behavior.setBottomSheetCallback(null);
                try {
                    // Goes to the base dismiss, since the overridden dismiss() would only request
                    // hidden again while cancelling; an IllegalArgumentException from it is
                    // swallowed so the check below still runs.
                    dismissFromCallback();
                } catch (IllegalArgumentException ignored) {
                }
                // Example: after collapse() no flag is set, so the listener runs; after cancel()
                // it does not, because the base cancel has already reported the cancel.
                if (!itemSelected && !dismissing && !cancelling && cancelListener != null) {
                    cancelListener.onCancel(BottomSheetMenuDialog.this);
                }
            }
        }

        @Override
        public void onSlide(View view, float v) { }
    };

    public BottomSheetMenuDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    void dismissFromCallback() {
        super.dismiss();
    }

    @Override
    public void onItemSelected(MenuItem item) {
        if (!itemSelected) {
            if (behavior != null) {
                behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
            if (itemListener != null) {
                itemListener.onItemSelected(item);
            }
            itemSelected = true;
        }
    }

    /**
     * Hides this bottom sheet.
     */
    @Override
    public void collapse() {
        if (behavior != null) {
            behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    @Override
    public void cancel() {
        // Set before super.cancel, which goes on to call dismiss(), so dismiss sees that a cancel
        // is in progress.
        cancelling = true;
        super.cancel();
    }

    @Override
    public void dismiss() {
        dismissing = true;
        if (cancelling) {
            if (behavior != null)
                behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            super.dismiss();
        }
    }

    @Override
    public BottomSheetBehavior getBehavior() {
        return behavior;
    }

    public boolean expanded;

    private ViewTreeObserver.OnGlobalLayoutListener appBarLayoutListener;

    @Override
    public void onStart() {
        super.onStart();
        // design_bottom_sheet is the Material BottomSheetDialog's sheet container; if it is absent
        // nothing below runs and behavior stays null.
        FrameLayout bottomSheet = findViewById(R.id.design_bottom_sheet);

        if (bottomSheet != null) {
            behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setBottomSheetCallback(stateCallback);

            if(getContext().getResources().getBoolean(R.bool.tablet_landscape)){
                View v = bottomSheet;
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) v.getLayoutParams();
                layoutParams.width = getContext().getResources().getDimensionPixelSize(R.dimen.bottomsheet_width);
                v.setLayoutParams(layoutParams);
            }


            if (appBar != null) {
                // A height of 0 means the app bar is not laid out yet. The listener stays until
                // onStop, so the top margin follows later height changes.
                if (appBar.getHeight() == 0) {
                    final View v = bottomSheet;

                    appBarLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) v.getLayoutParams();
                            layoutParams.topMargin = appBar.getHeight();
                            v.setLayoutParams(layoutParams);
                        }
                    };
                    appBar.getViewTreeObserver().addOnGlobalLayoutListener(appBarLayoutListener);
                } else {
                    CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
                    layoutParams.topMargin = appBar.getHeight();
                    bottomSheet.setLayoutParams(layoutParams);
                }
            }

            // This listener requests expanded again on each layout pass and removes itself only on
            // a later pass where the state reads settling; expanded records that a first pass has
            // run.
            if (expandOnStart) {
                bottomSheet.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        if (behavior.getState() == BottomSheetBehavior.STATE_SETTLING && expanded) {
                            bottomSheet.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        expanded = true;
                    }
                });
            } else {
                if (getContext().getResources().getBoolean(R.bool.landscape)) {
                    final int peekHeight = bottomSheet.getResources().getDimensionPixelOffset(R.dimen.bottomsheet_landscape_peek);
                    if (bottomSheet.getHeight() != 0) {
                        // Example: a 900 px sheet with a 300 px minimum peeks 450 px, and a 400 px
                        // sheet peeks 300 px; an unmeasured sheet hands this calculation to
                        // PeekHeightListener.
                        behavior.setPeekHeight(Math.max(bottomSheet.getHeight() / 2, peekHeight));
                    } else {
                        bottomSheet.getViewTreeObserver().addOnGlobalLayoutListener(
                                new PeekHeightListener(this, bottomSheet, peekHeight)
                        );
                    }
                }
            }
        }
    }

    @Override
    public void onStop() {
        // Pairs with the registration in onStart so that a restarted dialog does not stack app bar
        // listeners.
        if (appBar != null && appBarLayoutListener != null) {
            appBar.getViewTreeObserver().removeOnGlobalLayoutListener(appBarLayoutListener);
            appBarLayoutListener = null;
        }
        super.onStop();
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        super.setOnCancelListener(listener);
        // Stored so stateCallback can also report hides not caused by cancel(), dismiss() or an
        // item click.
        this.cancelListener = listener;
    }
}
