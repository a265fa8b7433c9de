/*
 * Reacts to each navigation change in DorviVioActivity. It records the new destination's id and
 * label in the user-context tracker's location and closes the loading dialog if it is showing. It
 * then maps each floating-button tab slug through destinationOf to a destination id. If a tab maps
 * to the current destination and that destination is in a fixed set of top-level screens, the view
 * model gets the id and the button is refreshed; otherwise the floating button view is hidden.
 */
package app.activity;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import java.util.List;

import app.ui.ViewAnimationUtils;
import tracking.CategoryTracker;
import tracking.UserContextTracker;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.floatingbutton.FloatingButton;
import dorvivio.phim.tv.v2.DorviVioActivity;

public final class NavDestinationListener implements NavController.OnDestinationChangedListener {
    public final DorviVioActivity activity;

    public NavDestinationListener(DorviVioActivity dorviVioActivity) {
        this.activity = dorviVioActivity;
    }

    @Override
    public final void onDestinationChanged(NavController navController, NavDestination destination, Bundle bundle) {
        DorviVioActivity dorviVioActivity = this.activity;
        DorviVioActivity.Companion companion = DorviVioActivity.Companion;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dorviVioActivity, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(destination, "destination");
        UserContextTracker tracker = dorviVioActivity.getUserContextTracker();
        // The id is stored as its decimal text, so an id of 2131362 becomes "2131362";
        // String.valueOf turns a null label into the text "null".
        String destinationId = String.valueOf(destination.getId());
        String destinationLabel = String.valueOf(destination.getLabel());
        CategoryTracker location = tracker.state.location;
        String screenId = destinationId == null ? "" : destinationId;
        location.screenId = screenId;
        location.screenLabel = destinationLabel;
        Dialog dialog = dorviVioActivity.loadingDialog;
        // A loading dialog that is still showing is closed on every destination change, whatever
        // the destination.
        if (dialog != null && dialog.isShowing()) {
            dorviVioActivity.dismissLoading();
        }
        FloatingButton floatingButton = dorviVioActivity.floatingButtonConfig;
        Integer matchedDestination = null;
        List<String> tabs = floatingButton != null ? floatingButton.getTabs() : null;
        if (tabs != null) {
            // The loop does not stop at the first match, but every match stores the same current
            // id, so extra matches change nothing.
            for (String tab : tabs) {
                int i = destinationOf(tab);
                // The shop slug maps to a graph id rather than a fragment id, so it is swapped for
                // vieshopFragment before it is compared with the destination id.
                if (i == R.id.vieshop_graph) {
                    i = R.id.vieshopFragment;
                }
                int currentId = destination.getId();
                if (i == currentId) {
                    matchedDestination = currentId;
                }
            }
        }
        // The floating button is updated on these destinations and hidden elsewhere
        if (matchedDestination != null
                && (matchedDestination == R.id.liveStreamFragment
                || matchedDestination == R.id.homeFragment
                || matchedDestination == R.id.liveTvFragment
                || matchedDestination == R.id.hboGoFragment
                || matchedDestination == R.id.vipFragment
                || matchedDestination == R.id.runningManFragment
                || matchedDestination == R.id.menuPageFragment
                || matchedDestination == R.id.vieshopFragment
                || matchedDestination == R.id.sportFragment)) {
            // The destination id goes into the view model before the refresh is requested, and the
            // return skips the hide below.
            dorviVioActivity.getViewModel().setCurrentDestinationId(destination.getId());
            dorviVioActivity.updateFloatingButton();
            return;
        }
        // Reached when tabs are null, no tab matched, or the match is outside the listed screens;
        // a "vtvcab" tab on vtvCabFragment still hides the button because that id is not listed.
        AppCompatImageView appCompatImageView = (AppCompatImageView) dorviVioActivity.findViewCached(R.id.floatingButton);
        if (appCompatImageView != null) {
            ViewAnimationUtils.hide(appCompatImageView);
        }
    }

    /**
     * The destination of a menu slug (normalized as ActivityViewModel.normalizeMenuSlug does): the
     * floating button's tabs here, and the bottom menu's items (DorviVioActivity.destinationOf).
     */
    public static int destinationOf(String tab) {
        int i;
        // A String switch compares with equals, so slugs must match exactly, case included, and a
        // null tab throws NullPointerException; any unknown slug falls to menuPageFragment.
        switch (tab) {
            case "truyen-hinh-truc-tuyen/livestream":
                i = R.id.liveStreamFragment;
                break;
            case "trang-chu-new-ui":
                i = R.id.homeFragment;
                break;
            case "vtvcab":
                i = R.id.vtvCabFragment;
                break;
            case "hbo":
                i = R.id.hboGoFragment;
                break;
            case "vip":
                i = R.id.vipFragment;
                break;
            case "nala":
                i = R.id.nalaFragment;
                break;
            case "shop":
                i = R.id.vieshop_graph;
                break;
            case "video":
                i = R.id.videoFragment;
                break;
            case "rap-viet":
                i = R.id.zalteVanS2Fragment;
                break;
            case "the-thao":
                i = R.id.sportFragment;
                break;
            case "truyen-hinh-truc-tuyen":
                i = R.id.liveTvFragment;
                break;
            case "choi-la-chay":
                i = R.id.runningManFragment;
                break;
            default:
                i = R.id.menuPageFragment;
                break;
        }
        return i;
    }
}
