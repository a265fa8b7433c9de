/*
 * Reacts to app bar scroll offset changes for one of two fragments, chosen by the constructor
 * used. For the device management fragment, it shows or hides a toolbar divider. For the other
 * fragment, it fades a header image as the bar scrolls and fills the toolbar title once the bar
 * has scrolled far enough. The offset passed in is 0 when the bar is fully expanded and falls to
 * minus the total scroll range when it is fully collapsed.
 */
package app.devicemanagement;

import android.view.View;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.LiveData;
import app.bytes.NavigationUtils;
import com.google.android.material.appbar.AppBarLayout;
import java.util.ArrayList;
import taldatia.RibbonViewModel;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.features.device_management.DeviceManagementFragment;
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem;
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem;
import dorvivio.phim.tv.shared.ui.mobile.CenteredToolbar;
import dorvivio.phim.tv.ui.ribbonlist.taldatia.TaldaTiaFragment;

public final class AppBarOffsetListener
implements AppBarLayout.OnOffsetChangedListener {
    // 0 for the device management screen, 1 for the more-collection screen.
    public final int branch;
    /**
     * Holds the fragment given to the constructor. onOffsetChanged casts it back according to
     * branch, and each constructor sets both fields together.
     */
    public final Object target;

    public AppBarOffsetListener(DeviceManagementFragment deviceManagementFragment) {
        this.branch = 0;
        this.target = deviceManagementFragment;
    }

    public AppBarOffsetListener(TaldaTiaFragment taldaTiaFragment) {
        this.branch = 1;
        this.target = taldaTiaFragment;
    }

    @Override
    public final void onOffsetChanged(AppBarLayout layout, int n2) {
        switch (this.branch) {
            case 0: {
                DeviceManagementFragment deviceManagementFragment = (DeviceManagementFragment) this.target;
                int n6 = DeviceManagementFragment.DEFAULT_VALUE;
                View view = deviceManagementFragment.getViewById(R.id.vDividerToolbar);
                if (view != null) {
                    // The divider shows only while the app bar is fully collapsed.
                    boolean collapsed = n2 < 0 && layout.getTotalScrollRange() + n2 == 0;
                    view.setVisibility(collapsed ? View.VISIBLE : View.GONE);
                }
                return;
            }
            default: {
                TaldaTiaFragment taldaTiaFragment = (TaldaTiaFragment) this.target;
                // Turns the negative offset into a positive distance scrolled up.
                int scrolled = -n2;
                // Alpha falls linearly from 1 at no scroll to 0 when the scrolled distance equals
                // what dpToPx returns for 180. For example, if that is 540, scrolling 270 gives
                // 0.5.
                float f2 = 1.0f - (float) scrolled / NavigationUtils.dpToPx(layout, 180);
                ((AppCompatImageView) taldaTiaFragment.findCachedView(R.id.ivdes)).setAlpha(f2);
                // This threshold is compared with raw offset pixels, unlike the dp-based fade. The
                // title is filled only past 250 and when the items list is null or non-empty. An
                // empty list falls through and clears the title.
                if (scrolled > 250) {
                    ArrayList<DetailsItem> items = taldaTiaFragment.getItems();
                    if (items == null || items.size() != 0) {
                        CenteredToolbar toolbar = (CenteredToolbar) taldaTiaFragment.findCachedView(R.id.toolbar);
                        RibbonViewModel viewModel = taldaTiaFragment.getViewModel();
                        // Stays null if the view model, its LiveData or the current value is
                        // missing, so the toolbar then gets a null title.
                        String title = null;
                        if (viewModel != null) {
                            LiveData ribbonItems = viewModel.getRibbonItems();
                            if (ribbonItems != null) {
                                RibbonResponseItem item = (RibbonResponseItem) ribbonItems.getValue();
                                if (item != null) {
                                    title = item.getName();
                                }
                            }
                        }
                        toolbar.setTitle(title);
                        return;
                    }
                }
                ((CenteredToolbar) taldaTiaFragment.findCachedView(R.id.toolbar)).setTitle("");
                return;
            }
        }
    }
}
