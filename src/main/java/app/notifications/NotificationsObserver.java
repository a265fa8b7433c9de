/*
 * Reacts to message responses for the notifications list, with kind choosing the reaction. Kind 0
 * stops the refresh spinner, loads the page into the adapter, clearing it first when pageIndex is
 * 0, and then swaps the adapter into the list. Any other kind removes one row whose id equals the
 * view model's contentType. Both branches then show the empty layout and hide the check-all button
 * when the adapter holds no items, and do the opposite otherwise.
 */
package app.notifications;

import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;
import java.util.ListIterator;

import kotlin.jvm.internal.Intrinsics;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.messag.Item;
import dorvivio.phim.tv.shared.models.messag.MessageRp;
import dorvivio.phim.tv.ui.notifications.NotificationsFragment;

import app.ribbon.NotificationAdapter;
import app.ui.ViewAnimationUtils;
import kotlin.collections.CollectionsKt;

public final class NotificationsObserver implements Observer {
    public final int kind;
    public final NotificationsFragment fragment;

    public NotificationsObserver(NotificationsFragment notificationsFragment, int i2) {
        this.kind = i2;
        this.fragment = notificationsFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0: {
                NotificationsFragment notificationsFragment = this.fragment;
                MessageRp messages = (MessageRp) obj;
                int initialPage = NotificationsFragment.INITIAL_PAGE;
                Intrinsics.checkNotNullParameter(notificationsFragment, "this$0");
                // Runs for every emitted response, so the spinner stops even when the response or
                // its items are null.
                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) notificationsFragment.findCachedView(R.id.swipeLayout);
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                NotificationAdapter adapter = notificationsFragment.notificationAdapter;
                if (adapter != null) {
                    // A null response or a null item list leaves the adapter unchanged, while the
                    // empty-state toggle below still runs.
                    List<Item> items = messages != null ? messages.getItems() : null;
                    boolean firstPage = notificationsFragment.pageIndex == 0;
                    if (items != null) {
                        // Example: a refresh sets pageIndex to 0, so the old rows are replaced by
                        // this page; with pageIndex 2 the page is appended after the rows already
                        // shown.
                        if (firstPage) {
                            adapter.getItems().clear();
                        }
                        adapter.getItems().addAll(items);
                        adapter.notifyDataSetChanged();
                    }
                }
                NotificationAdapter currentAdapter = notificationsFragment.notificationAdapter;
                // The 1 : 0 comparison is only a boolean: true just when an adapter exists and
                // holds no items, so a null adapter takes the else branch and shows the check-all
                // button.
                if ((currentAdapter != null && currentAdapter.getItemCount() == 0 ? 1 : 0) != 0) {
                    View emptyView = notificationsFragment.findCachedView(R.id.layout_empty);
                    if (emptyView != null) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    ImageView checkAllButton = (ImageView) notificationsFragment.findCachedView(R.id.btnCheckAll);
                    if (checkAllButton != null) {
                        ViewAnimationUtils.hide(checkAllButton);
                    }
                } else {
                    View emptyView = notificationsFragment.findCachedView(R.id.layout_empty);
                    if (emptyView != null) {
                        ViewAnimationUtils.hide(emptyView);
                    }
                    ImageView checkAllButton = (ImageView) notificationsFragment.findCachedView(R.id.btnCheckAll);
                    if (checkAllButton != null) {
                        checkAllButton.setVisibility(View.VISIBLE);
                    }
                }
                ((RecyclerView) notificationsFragment.findCachedView(R.id.rvmain)).swapAdapter(notificationsFragment.notificationAdapter, false);
                return;
            }
            default: {
                NotificationsFragment notificationsFragment = this.fragment;
                MessageRp messages = (MessageRp) obj;
                int initialPage = NotificationsFragment.INITIAL_PAGE;
                Intrinsics.checkNotNullParameter(notificationsFragment, "this$0");
                // A null adapter skips the removal, but the empty-state toggle below still runs.
                NotificationAdapter adapter = notificationsFragment.notificationAdapter;
                if (adapter != null) {
                    NotificationsViewModel viewModel = notificationsFragment.viewModel;
                    String str = viewModel != null ? viewModel.contentType : null;
                    if (str == null) {
                        str = "";
                    }
                    // Find the last item whose id matches the current content
                    List<Item> items = adapter.getItems();
                    Item found = null;
                    // The backward walk picks the last item with a matching id, and indexOf then
                    // finds that item by equality; with no match, found stays null, indexOf does
                    // not find it and nothing is removed.
                    ListIterator<Item> listIterator = items.listIterator(items.size());
                    while (listIterator.hasPrevious()) {
                        Item item = listIterator.previous();
                        if (Intrinsics.areEqual(item.getId(), str)) {
                            found = item;
                            break;
                        }
                    }
                    int index = CollectionsKt.indexOf(items, found);
                    // The range check guards the removal, and only one row is removed per response
                    // even when several share the id.
                    if (index >= 0 && index < adapter.getItems().size()) {
                        adapter.getItems().remove(index);
                        adapter.notifyDataSetChanged();
                    }
                }
                NotificationAdapter currentAdapter = notificationsFragment.notificationAdapter;
                // Same empty-state toggle as the page branch, except that the list adapter is not
                // swapped here.
                if ((currentAdapter != null && currentAdapter.getItemCount() == 0 ? 1 : 0) != 0) {
                    View emptyView = notificationsFragment.findCachedView(R.id.layout_empty);
                    if (emptyView != null) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    ImageView checkAllButton = (ImageView) notificationsFragment.findCachedView(R.id.btnCheckAll);
                    if (checkAllButton != null) {
                        ViewAnimationUtils.hide(checkAllButton);
                        return;
                    }
                    return;
                }
                View emptyView = notificationsFragment.findCachedView(R.id.layout_empty);
                if (emptyView != null) {
                    ViewAnimationUtils.hide(emptyView);
                }
                ImageView checkAllButton = (ImageView) notificationsFragment.findCachedView(R.id.btnCheckAll);
                if (checkAllButton != null) {
                    checkAllButton.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            }
        }
    }
}
