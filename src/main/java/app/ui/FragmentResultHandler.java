/*
 * Fragment result listener with three behaviours fixed by the constructor. The first forwards the
 * result bundle to a callback when the request key matches. The second handles dialog results on
 * LiveStreamDetailFragment: it reads a DialogAction from the bundle and, together with the stored
 * DialogType, either navigates to login, records analytics, or tells the game fragment to count
 * down, ignore or join. The third handles a sub-menu filter pick on ContentBrowsingFragment by
 * selecting that sub-menu, tracking it and sending a "category selected" analytics event.
 */
package app.ui;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import androidx.fragment.app.FragmentResultListener;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import app.bytes.NavigationUtils;
import app.details.actions.ContentAnalyticsKt;
import app.dialog.DialogAction;
import app.dialog.DialogType;
import app.dialog.LoginStatus;
import app.dispatch6.ActionRunnable;
import app.zaltevan.game.ZalteVanGameFragment;
import tracking.CategoryTracker;
import com.google.android.material.tabs.TabLayout;
import kotlin.Pair;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.analytics.AnalyticsManager;
import dorvivio.phim.tv.shared.models.Filter;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.models.menu.Menu;
import dorvivio.phim.tv.shared.models.menu.SubMenu;
import dorvivio.phim.tv.ui.details.LiveStreamDetailFragment;
import dorvivio.phim.tv.ui.home.ContentBrowsingFragment;
import androidx.core.os.BundleKt;

public final class FragmentResultHandler implements FragmentResultListener {
    // Selects which of the merged result callbacks this instance runs.
    public final int branch;
    /**
     * Its meaning depends on branch: the request key, LiveStreamDetailFragment or
     * ContentBrowsingFragment. argument holds the callback, DialogType or filter list reference,
     * and both are cast back in onFragmentResult.
     */
    public final Object owner;
    public final Object argument;

    @Override
    public final void onFragmentResult(String string2, Bundle bundle) {
        switch (this.branch) {
            case 0: {
                String key = (String) this.owner;
                Function1 onResult = (Function1) this.argument;
                // Results arriving under any other key are ignored.
                if (Intrinsics.areEqual(string2, key)) {
                    onResult.invoke(bundle);
                }
                return;
            }
            case 1: {
                LiveStreamDetailFragment fragment = (LiveStreamDetailFragment) this.owner;
                DialogType type = (DialogType) this.argument;
                int n2 = LiveStreamDetailFragment.DEFAULT_VALUE;
                // The popup is hidden before the action is read, so it closes whatever the
                // outcome, provided the view is found.
                FrameLayout popup = (FrameLayout) fragment.findViewCached(R.id.layout_popup_fullscreen);
                if (popup != null) {
                    ViewAnimationUtils.hide(popup);
                }
                // Compared by identity with the enum constants. A missing key or any other value
                // falls through without further work.
                Object action = bundle.get("ON_ZALTEVAN_DIALOG_ACTION");
                if (action == DialogAction.POSITIVE) {
                    switch (type) {
                        case LOGIN: {
                            // Marks the view model as waiting for login before leaving for the
                            // login screen, with social login disabled.
                            fragment.getViewModel().setHandleState(LoginStatus.WAITING_LOGIN);
                            NavController controller = NavHostFragment.findNavController(fragment);
                            Pair[] pairs = new Pair[1];
                            Boolean allowSocialLogin = Boolean.FALSE;
                            pairs[0] = new Pair<>("ALLOW_SOCIAL_LOGIN", allowSocialLogin);
                            NavigationUtils.navigate(controller, R.id.action_to_registerAccountOrLoginFragment,
                                    BundleKt.bundleOf(pairs));
                            break;
                        }
                        case LOGIN_FOR_FUN: {
                            fragment.getViewModel().setHandleState(LoginStatus.WAITING_LOGIN);
                            NavController controller = NavHostFragment.findNavController(fragment);
                            Pair[] pairs = new Pair[2];
                            Boolean allowSocialLogin = Boolean.FALSE;
                            pairs[0] = new Pair<>("ALLOW_SOCIAL_LOGIN", allowSocialLogin);
                            // Unlike LOGIN, this also passes the current destination id as
                            // NAVIGATE_ACTION, or null when there is no back stack entry or
                            // destination.
                            androidx.navigation.NavBackStackEntry entry = NavHostFragment.findNavController(fragment).getCurrentBackStackEntry();
                            Integer destinationId;
                            androidx.navigation.NavDestination destination;
                            if (entry != null && (destination = entry.getDestination()) != null) {
                                destinationId = destination.getId();
                            } else {
                                destinationId = null;
                            }
                            pairs[1] = new Pair<>("NAVIGATE_ACTION", destinationId);
                            NavigationUtils.navigate(controller, R.id.action_to_registerAccountOrLoginFragment,
                                    BundleKt.bundleOf(pairs));
                            break;
                        }
                        case STOP_GAME:
                            // On the positive action, STOP_GAME and FULL_SCREEN only record
                            // analytics with a fixed label and make no game call.
                            ContentAnalyticsKt.trackStopGameDialog(fragment.getViewModel().getCurrentContentId(), fragment.getViewModel().getStreamTitle(), "Ch\u01a1i ti\u00ea\u0301p");
                            break;
                        case FULL_SCREEN:
                            ContentAnalyticsKt.trackFullscreenDialog(fragment.getViewModel().getCurrentContentId(), fragment.getViewModel().getStreamTitle(), "Ch\u01a1i ti\u00ea\u0301p");
                            break;
                        // Restarts the game countdown, or does nothing if no game fragment is
                        // attached.
                        case NOT_ATTEND_FULLSCREEN: {
                            ZalteVanGameFragment gameFragment = fragment.gameFragment;
                            if (gameFragment == null) {
                                break;
                            }
                            gameFragment.startCountdown();
                            break;
                        }
                        default:
                            break;
                    }
                } else if (action == DialogAction.NEGATIVE) {
                    switch (type) {
                        case LOGIN: {
                            // Declining a login dialog records the join button as false, then
                            // ignores the game with code 3. If no game fragment exists, it hides
                            // the game overlay instead.
                            ContentAnalyticsKt.trackJoinButton(fragment.getViewModel().getCurrentContentId(), fragment.getViewModel().getStreamTitle(), false);
                            ZalteVanGameFragment gameFragment = fragment.gameFragment;
                            if (gameFragment == null) {
                                LiveStreamDetailFragment.hideGameOverlay(fragment, true, false, 2);
                                break;
                            }
                            gameFragment.ignoreGame(3);
                            break;
                        }
                        case LOGIN_FOR_FUN: {
                            ContentAnalyticsKt.trackJoinButton(fragment.getViewModel().getCurrentContentId(), fragment.getViewModel().getStreamTitle(), false);
                            ZalteVanGameFragment gameFragment = fragment.gameFragment;
                            if (gameFragment == null) {
                                LiveStreamDetailFragment.hideGameOverlay(fragment, true, false, 2);
                                break;
                            }
                            gameFragment.ignoreGame(3);
                            break;
                        }
                        case STOP_GAME: {
                            // STOP_GAME ignores the game before recording analytics, while
                            // FULL_SCREEN records first and then joins with code 3.
                            ZalteVanGameFragment gameFragment = fragment.gameFragment;
                            if (gameFragment != null) {
                                gameFragment.ignoreGame(3);
                            }
                            ContentAnalyticsKt.trackStopGameDialog(fragment.getViewModel().getCurrentContentId(), fragment.getViewModel().getStreamTitle(), "Ng\u1eebng ch\u01a1i");
                            break;
                        }
                        case FULL_SCREEN: {
                            ContentAnalyticsKt.trackFullscreenDialog(fragment.getViewModel().getCurrentContentId(), fragment.getViewModel().getStreamTitle(), "Xem to\u00e0n m\u00e0n h\u00ecnh");
                            ZalteVanGameFragment gameFragment = fragment.gameFragment;
                            if (gameFragment == null) {
                                break;
                            }
                            gameFragment.joinGame(3);
                            break;
                        }
                        // This case joins with code 2 instead of 3 and records no analytics.
                        case NOT_ATTEND_FULLSCREEN: {
                            ZalteVanGameFragment gameFragment = fragment.gameFragment;
                            if (gameFragment == null) {
                                break;
                            }
                            gameFragment.joinGame(2);
                            break;
                        }
                        default:
                            break;
                    }
                } else if (action == DialogAction.CANCEL) {
                    // Cancel matters only for the two login dialogs: it restarts the countdown, or
                    // hides the overlay when there is no game fragment.
                    switch (type) {
                        case LOGIN:
                        case LOGIN_FOR_FUN: {
                            ZalteVanGameFragment gameFragment = fragment.gameFragment;
                            if (gameFragment == null) {
                                LiveStreamDetailFragment.hideGameOverlay(fragment, true, false, 2);
                                break;
                            }
                            gameFragment.startCountdown();
                            break;
                        }
                        default:
                            break;
                    }
                }
                return;
            }
            default: {
                ContentBrowsingFragment fragment = (ContentBrowsingFragment) this.owner;
                ObjectRef mappedFilters = (ObjectRef) this.argument;
                boolean bl2 = ContentBrowsingFragment.keepPosition;
                if (Intrinsics.areEqual(string2, "SubMenuFilter")) {
                    // -1 is returned when the key is absent, in which case nothing happens.
                    int n2 = bundle.getInt("SELECTED_INDEX", -1);
                    if (n2 != -1) {
                        // Only the first index also posts an ActionRunnable to the sub-menu tab
                        // layout, so it runs on a later pass of the UI thread.
                        if (n2 == 0) {
                            HorizontalScrollView tabs = (TabLayout) fragment.getCachedView(R.id.tab_sub_menu);
                            if (tabs != null) {
                                tabs.post(new ActionRunnable(fragment));
                            }
                        }
                        CategoryTracker tracker = fragment.getUserContextTracker();
                        List<SubMenu> subMenus = fragment.getContentViewModel().getSubMenus();
                        String id;
                        Menu menu;
                        // The index is used directly with get, so it must be within the sub-menu
                        // list and, further down, the filter list. The id and the name are each
                        // null when the sub-menu list is null.
                        if (subMenus != null && (menu = subMenus.get(n2)) != null) {
                            id = menu.getId();
                        } else {
                            id = null;
                        }
                        String name = null;
                        List<SubMenu> subMenus1 = fragment.getContentViewModel().getSubMenus();
                        if (subMenus1 != null) {
                            Menu menu1 = subMenus1.get(n2);
                            if (menu1 != null) {
                                name = menu1.getName();
                            }
                        }
                        tracker.trackSubMenuSelected(id, name, n2);
                        // Selection goes to the view model only after tracking, and the analytics
                        // event follows it.
                        fragment.getContentViewModel().selectSubMenu(n2, true);
                        AnalyticsManager analyticsManager = AnalyticsManager.INSTANCE;
                        EventProperties eventProperties = new EventProperties();
                        eventProperties.eventName = "category selected";
                        Map<String, Object> params = eventProperties.params;
                        params.putAll(fragment.getActivityViewModel().buildAnalyticsMenuParams());
                        // The filter list is read from the ObjectRef at result time, so a list
                        // assigned after this listener was created is still used.
                        params.put("category_name", ((Filter) ((ArrayList) mappedFilters.element).get(n2)).getName());
                        analyticsManager.trackEvent(eventProperties);
                    }
                }
                return;
            }
        }
    }

    /**
     * Branch 0: matches results against the given key and passes each bundle to the callback.
     */
    public FragmentResultHandler(String string2, Function1 function1) {
        this.branch = 0;
        this.owner = string2;
        this.argument = function1;
    }

    public FragmentResultHandler(LiveStreamDetailFragment liveStreamDetailFragment, DialogType dialogType) {
        this.branch = 1;
        this.owner = liveStreamDetailFragment;
        this.argument = dialogType;
    }

    public FragmentResultHandler(ContentBrowsingFragment contentBrowsingFragment, ObjectRef mappedFilters) {
        this.branch = 2;
        this.owner = contentBrowsingFragment;
        this.argument = mappedFilters;
    }
}
