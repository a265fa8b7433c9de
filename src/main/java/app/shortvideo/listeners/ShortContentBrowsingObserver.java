/*
 * LiveData observer for the short-video browsing fragment. Its classId picks one of four handlers
 * and fixes the type onChanged casts its value to: ribbon, page of details, UI event, or comment
 * metadata. A ribbon triggers a page load in the view model, and each loaded page is turned into
 * adapter items and placed in page order. After a reset, the list is scrolled back to the current
 * video. Events toggle the loading animation and empty-state layout, and metadata updates the
 * comment count on the current video's row. All handlers read and write fields of the same
 * fragment instance.
 */
package app.shortvideo.listeners;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import runnable.ScrollToPositionRunnable;
import shortvideo.ShortVideoAdapter;
import app.ui.ViewAnimationUtils;
import app.util2.AppUtilsKt;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.customview.ShortButton;
import dorvivio.phim.tv.shared.models.comment.Metadata;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.models.linkplay.ShortVideoItem;
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem;
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem;
import dorvivio.phim.tv.ui.short_video.menu.ShortContentBrowsingFragment;
import dorvivio.phim.tv.ui.short_video.menu.ShortContentBrowsingViewModel;
import kotlin.collections.CollectionsKt;

public final class ShortContentBrowsingObserver implements Observer {
    /**
     * Selects the handler in onChanged: 0 ribbon, 1 page of DetailsItem, 2 EventProperties, any
     * other value Metadata. The observed value must have that type or the cast fails.
     */
    public final int classId;
    public final ShortContentBrowsingFragment fragment;

    public ShortContentBrowsingObserver(ShortContentBrowsingFragment shortContentBrowsingFragment, int classId) {
        this.classId = classId;
        this.fragment = shortContentBrowsingFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        Integer insertPosition;
        Iterable<ShortVideoItem> adapterItems;
        int position;
        switch (this.classId) {
            case 0:
                ShortContentBrowsingFragment shortContentBrowsingFragment = this.fragment;
                RibbonResponseItem ribbonResponseItem = (RibbonResponseItem) obj;
                int initialIndex = ShortContentBrowsingFragment.INITIAL_INDEX;
                // A null ribbon is ignored; otherwise the load uses the fragment's current
                // pageIndex, which case 1 later stamps onto the items it builds.
                if (ribbonResponseItem != null) {
                    shortContentBrowsingFragment.getShortViewModel().loadRibbon(ribbonResponseItem.getId(), shortContentBrowsingFragment.pageIndex);
                    return;
                }
                return;
            case 1:
                ShortContentBrowsingFragment shortContentBrowsingFragment2 = this.fragment;
                ArrayList arrayList = (ArrayList) obj;
                int initialIndex2 = ShortContentBrowsingFragment.INITIAL_INDEX;
                // Null lists are ignored; an empty list only sets isLoadingPage and leaves the
                // adapter and loading views as they are.
                if (arrayList == null) {
                    return;
                }
                if (arrayList.isEmpty()) {
                    shortContentBrowsingFragment2.isLoadingPage = true;
                    return;
                }
                // A non-empty page clears isLoadingPage before anything else, even if no adapter
                // exists to receive it.
                shortContentBrowsingFragment2.isLoadingPage = false;
                ShortContentBrowsingViewModel shortViewModel = shortContentBrowsingFragment2.getShortViewModel();
                EventProperties notEmptyEvent = new EventProperties();
                notEmptyEvent.eventName = "ui/sub_menu/ribbon_not_empty";
                // Posts the same event name that case 2 handles by hiding the loading animation
                // and the empty-state layout.
                shortViewModel.getEventData().setValue(notEmptyEvent);
                ArrayList<ShortVideoItem> arrayList2 = new ArrayList<>();
                Iterator<DetailsItem> it = arrayList.iterator();
                while (it.hasNext()) {
                    DetailsItem detailsItem = it.next();
                    // Every new item carries the fragment's pageIndex and its source DetailsItem;
                    // the remaining constructor arguments are fixed values.
                    arrayList2.add(new ShortVideoItem(detailsItem.getId(), null, null, false, "", 0, shortContentBrowsingFragment2.pageIndex, 0, null, true, detailsItem));
                }
                ShortVideoAdapter shortVideoAdapter = shortContentBrowsingFragment2.adapter;
                ArrayList<ShortVideoItem> arrayList3 = shortVideoAdapter != null ? shortVideoAdapter.items : null;
                // Only the initial page resets; a later page keeps the existing items, so pages
                // accumulate in the adapter.
                if (arrayList3 != null && shortContentBrowsingFragment2.pageIndex == initialIndex2) {
                    // The adapter list is cleared before the first page goes in.
                    arrayList3.clear();
                    shortVideoAdapter.notifyDataSetChanged();
                }
                ShortVideoAdapter shortVideoAdapter2 = shortContentBrowsingFragment2.adapter;
                // This is read after the clear, so it is true when the list was cleared or had no
                // items. That enables the scroll-restore step below.
                boolean isEmpty = shortVideoAdapter2 != null && shortVideoAdapter2.items != null && shortVideoAdapter2.items.isEmpty();
                // The new page goes before the first item of a later page, if there is one.
                ShortVideoAdapter shortVideoAdapter3 = shortContentBrowsingFragment2.adapter;
                if (shortVideoAdapter3 != null && (adapterItems = shortVideoAdapter3.items) != null) {
                    // first() cannot fail here, because the source list was non-empty and yields
                    // one item per entry. Example: adapter pages [1,1,3,3] and a new page 2 give
                    // position 2, so the page lands between pages 1 and 3. With pages [1,1], no
                    // later item exists, position becomes -1 and the items are appended.
                    int pageIndex = CollectionsKt.first(arrayList2).getPageIndex();
                    Iterator<ShortVideoItem> it2 = adapterItems.iterator();
                    position = 0;
                    while (true) {
                        if (!it2.hasNext()) {
                            position = -1;
                            break;
                        } else if (it2.next().getPageIndex() > pageIndex) {
                            break;
                        }
                        position++;
                    }
                    // -1 marks that no item belongs to a later page.
                    insertPosition = position != -1 ? Integer.valueOf(position) : null;
                } else {
                    insertPosition = null;
                }
                // With no adapter, neither branch adds anything, so the page is dropped.
                if (insertPosition != null) {
                    ShortVideoAdapter shortVideoAdapter4 = shortContentBrowsingFragment2.adapter;
                    if (shortVideoAdapter4 != null) {
                        shortVideoAdapter4.insertItems(insertPosition, arrayList2);
                    }
                } else {
                    ShortVideoAdapter shortVideoAdapter5 = shortContentBrowsingFragment2.adapter;
                    if (shortVideoAdapter5 != null) {
                        shortVideoAdapter5.addItems(arrayList2);
                    }
                }
                // Only after a reset or into an empty list. The current video's row may now sit at
                // a new index, so it is located by id among the rebuilt items.
                if (isEmpty) {
                    ShortVideoAdapter shortVideoAdapter6 = shortContentBrowsingFragment2.adapter;
                    ShortVideoItem currentItem = null;
                    if (shortVideoAdapter6 != null && shortVideoAdapter6.items != null) {
                        for (ShortVideoItem item : shortVideoAdapter6.items) {
                            // Matched with Objects.equals, so a null currentVideoId matches an
                            // item whose id is also null.
                            if (Objects.equals(item.getId(), shortContentBrowsingFragment2.currentVideoId)) {
                                currentItem = item;
                                break;
                            }
                        }
                    }
                    if (currentItem != null) {
                        ShortVideoAdapter shortVideoAdapter7 = shortContentBrowsingFragment2.adapter;
                        ArrayList<ShortVideoItem> arrayList4 = shortVideoAdapter7 != null ? shortVideoAdapter7.items : null;
                        Integer currentPosition = arrayList4 != null ? Integer.valueOf(arrayList4.indexOf(currentItem)) : null;
                        if (currentPosition != null) {
                            int intValue = currentPosition;
                            RecyclerView recyclerView = (RecyclerView) shortContentBrowsingFragment2._$_findCachedViewById(R.id.rvShortVideo);
                            if (recyclerView != null) {
                                // Scrolls right away, then posts a second scroll with the same
                                // index that runs on the UI thread after this callback returns.
                                recyclerView.scrollToPosition(intValue);
                            }
                            RecyclerView recyclerView2 = (RecyclerView) shortContentBrowsingFragment2._$_findCachedViewById(R.id.rvShortVideo);
                            if (recyclerView2 != null) {
                                recyclerView2.post(new ScrollToPositionRunnable(shortContentBrowsingFragment2, intValue));
                            }
                        }
                    }
                }
                return;
            case 2:
                ShortContentBrowsingFragment shortContentBrowsingFragment3 = this.fragment;
                EventProperties eventProperties = (EventProperties) obj;
                int initialIndex3 = ShortContentBrowsingFragment.INITIAL_INDEX;
                // Null events and null names are ignored, as are names not listed below.
                String eventName = eventProperties != null ? eventProperties.eventName : null;
                if (eventName != null) {
                    switch (eventName) {
                        // ribbon_empty and ribbon_not_empty are mirror states: both hide the
                        // loading animation, then show or hide the empty-state layout
                        // respectively. show_loading touches only the animation.
                        case "ui/sub_menu/ribbon_empty":
                            LottieAnimationView lottieAnimationView2 = (LottieAnimationView) shortContentBrowsingFragment3._$_findCachedViewById(R.id.loadingView);
                            if (lottieAnimationView2 != null) {
                                ViewAnimationUtils.hide(lottieAnimationView2);
                            }
                            View emptyLayout = shortContentBrowsingFragment3._$_findCachedViewById(R.id.layout_empty_short_menu);
                            if (emptyLayout != null) {
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        case "ui/sub_menu/show_loading":
                            LottieAnimationView lottieAnimationView = (LottieAnimationView) shortContentBrowsingFragment3._$_findCachedViewById(R.id.loadingView);
                            if (lottieAnimationView != null) {
                                lottieAnimationView.setVisibility(View.VISIBLE);
                            }
                            break;
                        case "ui/sub_menu/ribbon_not_empty":
                            LottieAnimationView lottieAnimationView3 = (LottieAnimationView) shortContentBrowsingFragment3._$_findCachedViewById(R.id.loadingView);
                            if (lottieAnimationView3 != null) {
                                ViewAnimationUtils.hide(lottieAnimationView3);
                            }
                            View emptyLayout2 = shortContentBrowsingFragment3._$_findCachedViewById(R.id.layout_empty_short_menu);
                            if (emptyLayout2 != null) {
                                ViewAnimationUtils.hide(emptyLayout2);
                            }
                            break;
                        case "ui/sub_menu/hide_loading":
                            // Delegates to the fragment rather than touching the views here.
                            shortContentBrowsingFragment3.hideLoading();
                            break;
                        default:
                            break;
                    }
                }
                return;
            default:
                ShortContentBrowsingFragment shortContentBrowsingFragment4 = this.fragment;
                Metadata metadata = (Metadata) obj;
                // The value is dereferenced without a null check, so this handler expects a
                // non-null Metadata. A total of zero leaves the button as it is.
                int initialIndex4 = ShortContentBrowsingFragment.INITIAL_INDEX;
                // Shows the comment count on the current item's comment button.
                if (metadata.getTotal() > 0L) {
                    ShortVideoAdapter shortVideoAdapter8 = shortContentBrowsingFragment4.adapter;
                    ShortVideoItem currentItem = null;
                    if (shortVideoAdapter8 != null && shortVideoAdapter8.items != null) {
                        for (ShortVideoItem item : shortVideoAdapter8.items) {
                            if (Objects.equals(item.getId(), shortContentBrowsingFragment4.currentVideoId)) {
                                currentItem = item;
                                break;
                            }
                        }
                    }
                    if (currentItem != null) {
                        ShortVideoAdapter shortVideoAdapter9 = shortContentBrowsingFragment4.adapter;
                        ArrayList<ShortVideoItem> arrayList5 = shortVideoAdapter9 != null ? shortVideoAdapter9.items : null;
                        int indexOf = arrayList5 != null ? arrayList5.indexOf(currentItem) : -1;
                        // indexOf stays -1 when no adapter list is present.
                        if (indexOf != -1) {
                            View view = null;
                            RecyclerView recyclerView3 = (RecyclerView) shortContentBrowsingFragment4._$_findCachedViewById(R.id.rvShortVideo);
                            if (recyclerView3 != null) {
                                // Returns null when the row at that position is not currently laid
                                // out. In that case the count is not written, so only a bound row
                                // can be updated.
                                RecyclerView.ViewHolder viewHolder = recyclerView3.findViewHolderForAdapterPosition(indexOf);
                                if (viewHolder != null) {
                                    view = viewHolder.itemView;
                                }
                            }
                            String formatLargeNumber = AppUtilsKt.formatShortNumber(metadata.getTotal());
                            if (view != null) {
                                // The comment button sits inside the row's indicator view, so it
                                // is looked up in two steps.
                                View indicator = view.findViewById(R.id.menuPageShortPlayerIndicator);
                                if (indicator != null) {
                                    ShortButton shortButton = (ShortButton) indicator.findViewById(R.id.shortButtonTrailerComment);
                                    if (shortButton != null) {
                                        shortButton.setCountText(formatLargeNumber);
                                    }
                                }
                            }
                        }
                    }
                }
                return;
        }
    }
}
