/*
 * Reacts to several observed values for EpisodeCollectionFragment, with type choosing the branch
 * and the cast of the value. Type 0 resets the horizontal episode list when new Details arrive.
 * Type 1 either updates the adapter's selection or, in kids mode, stores a VIP dialog event for
 * premium content. Type 2 recomputes playability for the matching episode, then selects it and
 * scrolls to it. Type 3 hands an id to a scroll helper in the fragment's lifecycle scope. Any
 * other type recomputes playability for every item from TVOD billing. Branches 0, 2 and the
 * default change the adapter's item list or its item flags in place.
 */
package app.episode;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import app.remoteconfig.CacheHolder;
import app.ribbon.SeasonEpisodeAdapter;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.billing.TVODBilling;
import dorvivio.phim.tv.shared.models.detailvod.Details;
import dorvivio.phim.tv.shared.models.episode.EpisodeResultWrapper;
import dorvivio.phim.tv.shared.models.episode.Item;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.ui.episode.EpisodeListViewModel;
import kotlin.collections.CollectionsKt;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlin.text.StringsKt;

/**
 * A non-null value of the wrong class for this type throws ClassCastException in onChanged. A null
 * casts without error.
 */
public final class EpisodeListObserver implements Observer<Object> {
    // Selects which observed value this instance handles.
    public final int type;
    public final EpisodeCollectionFragment fragment;

    @Override
    public final void onChanged(Object t) {
        switch (type) {
            case 0:
                {
                    Details details = (Details) t;
                    if (details != null) {
                        // Orientation 0 is horizontal and not reversed. A new manager for each
                        // Details starts the list from its first item.
                        LinearLayoutManager manager = new LinearLayoutManager(fragment.getContext(), 0, false);
                        RecyclerView recyclerView = (RecyclerView) fragment.findCachedViewById(R.id.rv_item_episode);
                        if (recyclerView != null) {
                            recyclerView.setLayoutManager(manager);
                        }
                        RecyclerView recyclerView1 = (RecyclerView) fragment.findCachedViewById(R.id.rv_item_episode);
                        if (recyclerView1 != null) {
                            RecyclerView.RecycledViewPool recycledViewPool = recyclerView1.getRecycledViewPool();
                            if (recycledViewPool != null) {
                                // Clearing the pool drops view holders recycled from the previous
                                // content before the item list is emptied.
                                recycledViewPool.clear();
                            }
                        }
                        SeasonEpisodeAdapter adapter = fragment.getEpisodeAdapter();
                        // Selection, items and notification are reset together, so the list shows
                        // nothing until episodes for the new Details are loaded.
                        adapter.setSelectedId(null);
                        adapter.getItems().clear();
                        adapter.notifyDataSetChanged();
                    }
                    return;
                }
            case 1:
                {
                    String str = (String) t;
                    // Runs for a non-null id in two cases: the user group is B and the fragment
                    // did not start from landscape, or the fragment is not the intro page.
                    if (str != null && ((Objects.equals(fragment.getPreferenceStorage().getUserGroup(), "B")
                            && !fragment.getStartFromLandscape()) || !fragment.isIntroPage())) {
                        // In kids mode the selection is left unchanged. A premium episode
                        // (is_premium 1) instead stores a dialog event through CacheHolder.
                        if (fragment.getPreferenceStorage().isKidsMode()) {
                            EpisodeListViewModel model = fragment.getEpisodeListViewModel();
                            Details details;
                            LiveData detailsData;
                            if (model != null && (detailsData = model.getDetails()) != null) {
                                details = (Details) detailsData.getValue();
                            } else {
                                details = null;
                            }
                            EpisodeResultWrapper wrapper = null;
                            EpisodeListViewModel model1 = fragment.getEpisodeListViewModel();
                            if (model1 != null) {
                                LiveData resultData = model1.getEpisodeResults();
                                if (resultData != null) {
                                    wrapper = (EpisodeResultWrapper) resultData.getValue();
                                }
                            }
                            if (wrapper != null && wrapper.is_premium() == 1) {
                                EventProperties properties = new EventProperties();
                                properties.eventName = "global_event/display_dialog_content_vip_kid";
                                String packageName;
                                List<dorvivio.phim.tv.shared.models.player.Package> packages;
                                dorvivio.phim.tv.shared.models.player.Package firstPackage;
                                // Falls back to VIP when the details, the package list, its first
                                // package or that package's text id is missing.
                                if (details == null || (packages = details.getPackages()) == null
                                        || (firstPackage = CollectionsKt.firstOrNull(packages)) == null
                                        || (packageName = firstPackage.getTextId()) == null) {
                                    packageName = "VIP";
                                }
                                Map<String, Object> params = properties.params;
                                String displayName;
                                // Case-sensitive check, since ignoreCase is false. A text id
                                // containing hbo becomes HBO GO, while vip_plus becomes VIP_PLUS.
                                if (StringsKt.contains(packageName, "hbo", false)) {
                                    displayName = "HBO GO";
                                } else {
                                    displayName = packageName.toUpperCase(Locale.ROOT);
                                }
                                params.put("package_name", displayName);
                                CacheHolder.INSTANCE.store(properties);
                            }
                        } else {
                            fragment.getEpisodeAdapter().updateSelection(str);
                        }
                    }
                    return;
                }
            case 2:
                {
                    EpisodeResultWrapper episodeResultWrapper = (EpisodeResultWrapper) t;
                    if (episodeResultWrapper != null) {
                        Item item2 = null;
                        // Linear search for the first item whose id equals the wrapper's id. With
                        // no match the branch ends with nothing changed.
                        Iterator<Item> iterator = fragment.getEpisodeAdapter().getItems().iterator();
                        while (iterator.hasNext()) {
                            Item next = iterator.next();
                            if (Objects.equals(next.getId(), episodeResultWrapper.getId())) {
                                item2 = next;
                                break;
                            }
                        }
                        if (item2 == null) {
                            return;
                        }
                        int indexOf = fragment.getEpisodeAdapter().getItems().indexOf(item2);
                        if (indexOf >= 0) {
                            // is_premium 5 items are playable only when billing exists with
                            // benefit type 2. Any other item is playable only with a positive
                            // trial duration: null or 0 gives false, 30 gives true.
                            if (episodeResultWrapper.is_premium() == 5) {
                                Item item3 = fragment.getEpisodeAdapter().getItems().get(indexOf);
                                TVODBilling billing = fragment.getViewModel().getTvodBilling().getValue();
                                item3.set_isValidPlaying(billing != null && billing.getBenefitInfo().getType() == 2);
                            } else {
                                Item item3 = fragment.getEpisodeAdapter().getItems().get(indexOf);
                                boolean z = false;
                                if (episodeResultWrapper.getTrialDuration() != null) {
                                    Long trialDuration = episodeResultWrapper.getTrialDuration();
                                    if (trialDuration > 0L) {
                                        z = true;
                                    }
                                }
                                item3.set_isValidPlaying(z);
                            }
                            // The selection is updated before scrolling, so the highlighted item
                            // is correct even when the list view is gone and no scroll happens.
                            fragment.getEpisodeAdapter().updateSelection(item2.getId());
                            RecyclerView recyclerView = (RecyclerView) fragment.findCachedViewById(R.id.rv_item_episode);
                            if (recyclerView == null) {
                                return;
                            }
                            fragment.smoothScrollToPosition(recyclerView, indexOf, -1);
                        }
                        return;
                    }
                    return;
                }
            case 3:
                {
                    String str = (String) t;
                    if (str != null) {
                        MainCoroutineDispatcher dispatcher = Dispatchers.getMain();
                        // The scope joins the fragment's lifecycle scope with the main dispatcher,
                        // and 0 is passed as the delay.
                        EpisodeScrollDelayKt.scrollToEpisodeAfterDelay(
                                CoroutineScopeKt.plus(LifecycleOwnerKt.getLifecycleScope(fragment), dispatcher), 0L, fragment, str);
                    }
                    return;
                }
            default:
                {
                    TVODBilling tVODBilling = (TVODBilling) t;
                    Iterable<Item> items = fragment.getEpisodeAdapter().getItems();
                    int capacity = CollectionsKt.collectionSizeOrDefault(items, 10);
                    ArrayList list = new ArrayList<>(capacity);
                    boolean changed = false;
                    // Every item is rewritten. is_premium 5 items take the billing flag (benefit
                    // type 2); all other items are set to not playable.
                    for (Item item : items) {
                        if (item.is_premium() == 5) {
                            item.set_isValidPlaying(tVODBilling != null && tVODBilling.getBenefitInfo().getType() == 2);
                            changed = true;
                        } else {
                            item.set_isValidPlaying(false);
                        }
                        list.add(kotlin.Unit.INSTANCE);
                    }
                    // The adapter is redrawn only if at least one is_premium 5 item exists.
                    // Resetting other items alone sends no notification.
                    if (changed) {
                        fragment.getEpisodeAdapter().notifyDataSetChanged();
                    }
                    return;
                }
        }
    }

    public EpisodeListObserver(EpisodeCollectionFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }
}
