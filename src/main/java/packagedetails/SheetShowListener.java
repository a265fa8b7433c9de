/*
 * Sets up a Material bottom-sheet dialog the moment it is shown, with behaviour chosen by the kind
 * of fragment that owns it. Each constructor stores its owner and fixes a mode, and onShow uses
 * that mode to pick the cast and the setup. Every branch first checks that the shown dialog is a
 * BottomSheetDialog and then finds its design_bottom_sheet container. If either is missing, the
 * branch does nothing. Some branches save the BottomSheetBehavior on the owner, attach the owner's
 * callback, and post a ViewActionRunnable on the owner's view 300 ms later.
 */
package packagedetails;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.livetv.callbacks.ViewActionRunnable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import androidx.core.content.ContextCompat;

import app.popup.BasePopupDialog;

import app.ui.sheet.TvodBenefitDialog;
import app.ui.sheet.TvodPurchasedBenefitDialog;

import app.shortvideo.EpisodeBottomSheet;

import dorvivio.phim.tv.R;

public final class SheetShowListener implements DialogInterface.OnShowListener {
    // selects which kind of owner this listener was created for
    public final int mode;
    /**
     * Typed as Object and cast back in onShow according to mode, so mode and owner must always be
     * set together by the same constructor.
     */
    public final Object owner;

    public SheetShowListener(EpisodeBottomSheet owner) {
        this.mode = 4;
        this.owner = owner;
    }

    public SheetShowListener(PackageDetailsDialog owner) {
        this.mode = 0;
        this.owner = owner;
    }

    public SheetShowListener(BasePopupDialog owner) {
        this.mode = 1;
        this.owner = owner;
    }

    public SheetShowListener(TvodBenefitDialog owner) {
        this.mode = 2;
        this.owner = owner;
    }

    public SheetShowListener(TvodPurchasedBenefitDialog owner) {
        this.mode = 3;
        this.owner = owner;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        // Shared by every branch and left null unless a bottom-sheet container is found, which is
        // what makes each branch skip its setup.
        View view = null;
        switch (this.mode) {
            // Package details: transparent container, no dragging, opened fully expanded.
            // requireContext throws if the fragment has already been detached.
            case 0: {
                Fragment fragment = (PackageDetailsDialog) this.owner;
                BottomSheetDialog dialog;
                if (dialogInterface instanceof BottomSheetDialog) {
                    dialog = (BottomSheetDialog) dialogInterface;
                } else {
                    dialog = null;
                }
                if (dialog != null) {
                    view = dialog.findViewById(R.id.design_bottom_sheet);
                }
                if (view != null) {
                    Context context = fragment.requireContext();
                    view.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                    BottomSheetBehavior behavior = BottomSheetBehavior.from(view);
                    behavior.setDraggable(false);
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                return;
            }
            case 1: {
                BasePopupDialog fragment = (BasePopupDialog) this.owner;
                int initialValue = BasePopupDialog.INITIAL_VALUE;
                // Nothing is done for a fragment that is no longer added, so a late show event
                // cannot touch a detached fragment.
                if (fragment.isAdded()) {
                    BottomSheetDialog dialog;
                    if (dialogInterface instanceof BottomSheetDialog) {
                        dialog = (BottomSheetDialog) dialogInterface;
                    } else {
                        dialog = null;
                    }
                    if (dialog != null) {
                        dialog.setDismissWithAnimation(true);
                    }
                    if (dialog != null) {
                        view = dialog.findViewById(R.id.design_bottom_sheet);
                    }
                    if (view != null) {
                        Context context = fragment.getContext();
                        boolean portrait;
                        Resources resources;
                        Configuration configuration;
                        // A null context, resources or configuration counts as not portrait.
                        if (context != null && (resources = context.getResources()) != null
                                && (configuration = resources.getConfiguration()) != null
                                && configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                            portrait = true;
                        } else {
                            portrait = false;
                        }
                        // Portrait uses the screen height and landscape the screen width, so the
                        // longer side is used either way. For example, with display metrics of
                        // 2400 wide by 1080 high in landscape, the minimum height becomes 2400
                        // pixels.
                        view.setMinimumHeight(portrait ? Resources.getSystem().getDisplayMetrics().heightPixels
                                : Resources.getSystem().getDisplayMetrics().widthPixels);
                    }
                    if (view != null) {
                        BottomSheetBehavior behavior = BottomSheetBehavior.from(view);
                        // The behaviour is stored on the fragment first; the draggable flag and
                        // the callback are then applied to what getBehavior returns.
                        fragment.setBehavior(behavior);
                        if (behavior != null) {
                            behavior.setSkipCollapsed(true);
                        }
                        if (behavior != null) {
                            // With a peek height of 0 and collapsing skipped, the sheet has no
                            // partly shown resting state.
                            behavior.setPeekHeight(0);
                        }
                        BottomSheetBehavior savedBehavior = fragment.getBehavior();
                        if (savedBehavior != null) {
                            // Dragging is allowed only when the fragment reports it can be
                            // dismissed.
                            savedBehavior.setDraggable(fragment.getDismissable());
                        }
                        if (savedBehavior != null) {
                            savedBehavior.addBottomSheetCallback(fragment.getBottomSheetCallback());
                        }
                        View fragmentView = fragment.getView();
                        if (fragmentView != null) {
                            // Deferred by 300 ms and run only if the fragment still has a view.
                            fragmentView.postDelayed(new ViewActionRunnable(fragment), 300L);
                        }
                    }
                }
                return;
            }
            // TVOD benefits: opened fully expanded, and draggable only when the fragment allows
            // dismissal.
            case 2: {
                TvodBenefitDialog fragment = (TvodBenefitDialog) this.owner;
                int initialValue = TvodBenefitDialog.INITIAL_VALUE;
                BottomSheetDialog dialog;
                if (dialogInterface instanceof BottomSheetDialog) {
                    dialog = (BottomSheetDialog) dialogInterface;
                } else {
                    dialog = null;
                }
                if (dialog != null) {
                    view = dialog.findViewById(R.id.design_bottom_sheet);
                }
                if (view != null) {
                    BottomSheetBehavior behavior = BottomSheetBehavior.from(view);
                    behavior.setDraggable(fragment.getDismissable());
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                return;
            }
            // Purchased benefits: at least full screen height, not draggable, no peek, collapsing
            // skipped, with the behaviour saved on the fragment before its callback is added.
            case 3: {
                TvodPurchasedBenefitDialog fragment = (TvodPurchasedBenefitDialog) this.owner;
                BottomSheetDialog dialog;
                if (dialogInterface instanceof BottomSheetDialog) {
                    dialog = (BottomSheetDialog) dialogInterface;
                } else {
                    dialog = null;
                }
                if (dialog != null) {
                    dialog.setDismissWithAnimation(true);
                }
                if (dialog != null) {
                    view = dialog.findViewById(R.id.design_bottom_sheet);
                }
                if (view != null) {
                    view.setMinimumHeight(Resources.getSystem().getDisplayMetrics().heightPixels);
                }
                if (view != null) {
                    BottomSheetBehavior behavior = BottomSheetBehavior.from(view);
                    fragment.setBottomSheetBehavior(behavior);
                    if (behavior != null) {
                        behavior.setSkipCollapsed(true);
                    }
                    if (behavior != null) {
                        behavior.setDraggable(false);
                    }
                    if (behavior != null) {
                        behavior.setPeekHeight(0);
                    }
                    BottomSheetBehavior<View> savedBehavior = fragment.getBottomSheetBehavior();
                    if (savedBehavior != null) {
                        savedBehavior.addBottomSheetCallback(fragment.getBottomSheetCallback());
                    }
                    View fragmentView = fragment.getView();
                    if (fragmentView != null) {
                        fragmentView.postDelayed(new ViewActionRunnable(fragment), 300L);
                    }
                }
                return;
            }
            // Episodes, and any mode other than 0 to 3: transparent container, collapsing skipped,
            // opened fully expanded.
            default: {
                Fragment fragment = (EpisodeBottomSheet) this.owner;
                BottomSheetDialog dialog;
                if (dialogInterface instanceof BottomSheetDialog) {
                    dialog = (BottomSheetDialog) dialogInterface;
                } else {
                    dialog = null;
                }
                if (dialog != null) {
                    view = dialog.findViewById(R.id.design_bottom_sheet);
                }
                if (view != null) {
                    Context context = fragment.requireContext();
                    view.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                    BottomSheetBehavior behavior = BottomSheetBehavior.from(view);
                    behavior.setSkipCollapsed(true);
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                return;
            }
        }
    }
}
