/*
 * Drives the title restriction detail screen from four observed streams. The profile list sets up
 * the tabs and one page per profile, then starts loading the first profile's contents. UI events
 * toggle loading on a single page or on the whole screen, show toasts, or navigate back. Content
 * detail responses are placed into the page found by their profile id. The final kind handles save
 * completion by going back, or by reopening the content restriction dialog in the VOD flow. Pages
 * are the page adapter's items, built in the same order as the profile list. Positions from events
 * and from findProfilePosition index straight into them, and getOrNull drops any index outside the
 * list.
 */
package app.restriction.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Toolbar;

import androidx.core.os.BundleKt;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;

import java.util.ArrayList;
import java.util.List;

import app.bytes.NavigationUtils;
import kotlin.collections.CollectionsKt;
import app.common2.BaseFragment;
import app.player.sheets.ActionClickListener;
import app.util2.AppUtilsKt;
import kotlin.Pair;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.RestrictedContentDetail;
import dorvivio.phim.tv.shared.models.RestrictedContentsDetailResponse;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.models.multi_profile.UserProfile;
import dorvivio.phim.tv.shared.ui.mobile.CenteredToolbar;
import dorvivio.phim.tv.ui.restriction.TitleRestrictionDetailFragment;
import dorvivio.phim.tv.ui.restriction.TitleRestrictionDetailViewModel;

/**
 * Shared observer for the title restriction detail screen; {@code kind} selects which
 * stream is handled: 0 = profiles, 1 = UI events, 2 = content details, otherwise = save done.
 */
public final class TitleRestrictionDetailObserver implements Observer {
    /**
     * Fixed per instance; decides the cast applied to each value and the branch taken in
     * onChanged.
     */
    public final int kind;
    public final TitleRestrictionDetailFragment fragment;

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0: {
                TitleRestrictionDetailFragment fragment = this.fragment;
                List profileList = (List)obj;
                // A null list changes nothing; otherwise visibility depends only on whether the
                // list is empty.
                if (profileList == null) {
                    return;
                }
                // Save and Cancel are visible only when at least one profile exists, and the
                // empty-state image and text only when none does. For example, 0 profiles gives
                // GONE buttons and VISIBLE empty views.
                View view = (AppCompatButton)fragment.findViewById(R.id.btnSave);
                if (view != null) {
                    view.setVisibility(!profileList.isEmpty() ? View.VISIBLE : View.GONE);
                }
                View view2 = (AppCompatButton)fragment.findViewById(R.id.btnCancel);
                if (view2 != null) {
                    view2.setVisibility(!profileList.isEmpty() ? View.VISIBLE : View.GONE);
                }
                View view3 = (AppCompatImageView)fragment.findViewById(R.id.ivKidEmpty);
                if (view3 != null) {
                    view3.setVisibility(profileList.isEmpty() ? View.VISIBLE : View.GONE);
                }
                View view4 = (AppCompatTextView)fragment.findViewById(R.id.tvKidEmpty);
                if (view4 != null) {
                    view4.setVisibility(profileList.isEmpty() ? View.VISIBLE : View.GONE);
                }
                // With no profiles, the toolbar gets a back icon and a click listener built from
                // the fragment, since there is no page content to act on.
                if (profileList.isEmpty()) {
                    Toolbar toolbar = (CenteredToolbar)fragment.findViewById(R.id.toolbar);
                    if (toolbar != null) {
                        toolbar.setNavigationIcon(R.drawable.ic_back_small);
                    }
                    Toolbar toolbar2 = (CenteredToolbar)fragment.findViewById(R.id.toolbar);
                    if (toolbar2 != null) {
                        toolbar2.setNavigationOnClickListener(new ActionClickListener(fragment));
                    }
                } else {
                    // contentDetailsList is cleared and refilled with one placeholder per entry of
                    // the view model's current profilesData, not of profileList. lastIndex is size
                    // minus 1, so 3 profiles give lastIndex 2 and the loop adds entries for i3 =
                    // 0, 1, 2. A null value gives lastIndex 0 and one placeholder; an empty list
                    // gives -1 and none.
                    fragment.getViewModel().getContentDetailsList().clear();
                    TitleRestrictionDetailViewModel viewModel = fragment.getViewModel();
                    List<UserProfile> profiles = viewModel.getProfilesData().getValue();
                    int lastIndex = profiles == null ? 0 : profiles.size() - 1;
                    if (lastIndex >= 0) {
                        int i3 = 0;
                        while (true) {
                            viewModel.getContentDetailsList().add(new RestrictedContentsDetailResponse(null, "", false));
                            if (i3 == lastIndex) {
                                break;
                            } else {
                                i3++;
                            }
                        }
                    }
                    // The tab adapter's contents are replaced wholesale and then fully refreshed.
                    ProfileTabAdapter tabAdapter = fragment.getTabAdapter();
                    tabAdapter.getProfiles().clear();
                    tabAdapter.getProfiles().addAll(profileList);
                    tabAdapter.notifyDataSetChanged();
                    // One page per profile, in list order, carrying that profile's id and true as
                    // the third argument, where the placeholders above use false.
                    ArrayList responses = new ArrayList<>();
                    for (UserProfile profile : (List<UserProfile>) profileList) {
                        responses.add(new RestrictedContentsDetailResponse(null, profile.getId(), true));
                    }
                    TitleRestrictionAdapter pageAdapter = fragment.getPageAdapter();
                    pageAdapter.getItems().clear();
                    pageAdapter.getItems().addAll(responses);
                    pageAdapter.notifyDataSetChanged();
                    TitleRestrictionDetailViewModel viewModel2 = fragment.getViewModel();
                    // firstOrNull returns element 0 here because the list is non-empty; if that
                    // profile or its id is null, no load starts.
                    UserProfile firstProfile = (UserProfile) CollectionsKt.firstOrNull(profileList);
                    String firstProfileId = null;
                    if (firstProfile != null) {
                        firstProfileId = firstProfile.getId();
                    }
                    if (firstProfileId == null) {
                        return;
                    }
                    // Only the first profile's contents are requested here, with 0 as the second
                    // argument; results arrive through the kind 2 branch.
                    viewModel2.loadContentDetails(firstProfileId, 0);
                }
                return;
            }
            case 1: {
                TitleRestrictionDetailFragment fragment = this.fragment;
                EventProperties event = (EventProperties)obj;
                if (event == null) {
                    return;
                }
                // Events with no name are ignored.
                String eventName = event.eventName;
                if (eventName == null) {
                    return;
                }
                switch (eventName) {
                    case "HIDE_SHOW_LOADING_RECYCLER_VIEW": {
                        // The position must be an Integer; a missing key or any other type ignores
                        // the event. getOrNull turns a stale position, such as 5 with 3 pages,
                        // into a no-op.
                        Object param = event.params.get("position");
                        if (param instanceof Integer) {
                            TitleRestrictionAdapter adapter = fragment.getPageAdapter();
                            int position = ((Number) param).intValue();
                            RestrictedContentsDetailResponse itemAt = CollectionsKt.getOrNull(adapter.getItems(), position);
                            if (itemAt == null) {
                                return;
                            }
                            // Only this page's loading flag changes, and notifyItemChanged rebinds
                            // just that position.
                            itemAt.set_isLoading(false);
                            adapter.notifyItemChanged(position);
                            return;
                        }
                        return;
                    }
                    case "SHOW_LOADING_RECYCLER_VIEW": {
                        Object param = event.params.get("position");
                        if (param instanceof Integer) {
                            TitleRestrictionAdapter adapter2 = fragment.getPageAdapter();
                            int position2 = ((Number) param).intValue();
                            RestrictedContentsDetailResponse itemAt2 = CollectionsKt.getOrNull(adapter2.getItems(), position2);
                            if (itemAt2 == null) {
                                return;
                            }
                            // Same lookup as the hide case, but it marks the page as loading.
                            itemAt2.set_isLoading(true);
                            adapter2.notifyItemChanged(position2);
                            return;
                        }
                        return;
                    }
                    case "ui/hide_loading":
                        // Screen-level loading, separate from the per-page flags above.
                        fragment.hideLoading();
                        break;
                    case "ui/show_loading":
                        fragment.showLoading();
                        break;
                    case "BACK_TO_ACCOUNT_MENU": {
                        // The flag is written before popping, while the previous entry is still
                        // the screen being returned to, so that screen finds HIDE_RESTRICTED_ICON
                        // set to true in its SavedStateHandle.
                        NavController controller = AppUtilsKt.findNavControllerSafe(fragment);
                        if (controller != null) {
                            NavBackStackEntry navBackStackEntry = controller.getPreviousBackStackEntry();
                            if (navBackStackEntry != null) {
                                SavedStateHandle savedStateHandle = navBackStackEntry.getSavedStateHandle();
                                if (savedStateHandle != null) {
                                    savedStateHandle.set("HIDE_RESTRICTED_ICON", Boolean.TRUE);
                                }
                            }
                        }
                        NavController controller2 = AppUtilsKt.findNavControllerSafe(fragment);
                        if (controller2 != null) {
                            controller2.popBackStack();
                        }
                        fragment.showToast(fragment.getString(R.string.title_restriction_toast_message_success));
                        return;
                    }
                    case "ui/show_toast": {
                        // An Integer message is treated as a string resource id; any other value
                        // goes through String.valueOf, and only an empty result falls back to the
                        // generic error message.
                        Object obj2 = event.params.get("message");
                        if (obj2 instanceof Integer) {
                            int messageRes = ((Number) obj2).intValue();
                            fragment.showToast(fragment.getString(messageRes));
                        } else {
                            String message = String.valueOf(obj2);
                            if (message.length() == 0) {
                                message = fragment.getString(R.string.multi_profile_error_msg);
                            }
                            fragment.showToast(message);
                        }
                        return;
                    }
                    // Unrecognised event names are ignored.
                    default:
                        break;
                }
                return;
            }
            case 2: {
                TitleRestrictionDetailFragment fragment = this.fragment;
                RestrictedContentsDetailResponse response = (RestrictedContentsDetailResponse)obj;
                if (response == null) {
                    return;
                }
                TitleRestrictionAdapter pageAdapter2 = fragment.getPageAdapter();
                // The response is routed by its profile id, so responses can arrive in any order
                // and still reach their own page.
                int index = fragment.getViewModel().findProfilePosition(response.getProfileId());
                ArrayList<RestrictedContentDetail> detail = response.getItems();
                // Null items become an empty list, so the page is cleared rather than left showing
                // older rows.
                if (detail == null) {
                    detail = new ArrayList<>();
                }
                // An index outside the page list, negative included, drops the response without
                // touching any page.
                RestrictedContentsDetailResponse itemAt3 = CollectionsKt.getOrNull(pageAdapter2.getItems(), index);
                if (itemAt3 != null) {
                    itemAt3.setItems(detail);
                    pageAdapter2.notifyItemChanged(index);
                }
                return;
            }
            // The value itself is unused; only the fragment's getFromVodFlow choice matters.
            default: {
                TitleRestrictionDetailFragment fragment = this.fragment;
                // Outside the VOD flow, the success toast is shown and the screen pops back.
                if (!fragment.getFromVodFlow()) {
                    fragment.showToast(fragment.getString(R.string.title_restriction_toast_message_success));
                    NavController controller3 = AppUtilsKt.findNavControllerSafe(fragment);
                    if (controller3 != null) {
                        controller3.popBackStack();
                    }
                } else {
                    // In the VOD flow, no toast is shown: the screen pops first and then navigates
                    // to the content restriction dialog. The nav controller is looked up again
                    // after the pop.
                    NavController controller4 = AppUtilsKt.findNavControllerSafe(fragment);
                    if (controller4 != null) {
                        controller4.popBackStack();
                    }
                    NavController controller5 = AppUtilsKt.findNavControllerSafe(fragment);
                    if (controller5 != null) {
                        Pair[] pairs = new Pair[1];
                        Bundle arguments = fragment.getArguments();
                        // CONTENT_ID is copied from this fragment's arguments and is null when
                        // there are no arguments or no such key.
                        String string = arguments == null ? null : arguments.getString("CONTENT_ID");
                        pairs[0] = new Pair<>("CONTENT_ID", string);
                        NavigationUtils.navigate(controller5, R.id.action_to_content_restriction_dialog, BundleKt.bundleOf(pairs), null);
                    }
                }
                return;
            }
        }
    }

    public TitleRestrictionDetailObserver(TitleRestrictionDetailFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
}
