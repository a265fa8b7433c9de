/*
 * Reacts to several observed values for EpisodeListFragment and applies each one to the fragment's
 * views, with type choosing the branch. Type 0 lets the root layout grow when a request_layout
 * event reports a larger height. Type 1 applies Details to the content-restriction label, the
 * payment-conversion banner and the season picker. Type 2 rebuilds the episode pager from a list
 * of tab titles. Type 3 forwards an EpisodeResultWrapper as a fragment result. Any other type
 * moves the pager to a page. The pageCallback and tabMediator fields carry state between type-2
 * emissions, so each rebuild replaces the previous pager registrations instead of stacking them.
 */
package app.episode;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.util2.AppUtilsKt;
import app.ui.ViewAnimationUtils;
import app.dispatch6.SwitchClickListener;
import app.remoteconfig.RemoteConfigHolder;
import app.remoteconfig.RemoteConfigSource;
import app.dispatch2.UiUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.conversion_trigger.ConversionTrigger;
import dorvivio.phim.tv.shared.models.conversion_trigger.TriggerObj;
import dorvivio.phim.tv.shared.models.detailvod.Details;
import dorvivio.phim.tv.shared.models.detailvod.Season;
import dorvivio.phim.tv.shared.models.episode.EpisodeResultWrapper;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.models.multi_profile.MultiProfileWarning;
import dorvivio.phim.tv.ui.details.VideoIntroFragment;
import androidx.core.content.ContextCompat;
import androidx.core.os.BundleKt;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * One observer class serves several values of EpisodeListFragment. `type` fixes both the
 * branch and the cast of the value, so a mismatch throws ClassCastException. Types 4 and above
 * expect an Integer page.
 */
public final class DetailsFragmentObserver implements Observer<Object> {
    // Selects which observed value this instance handles.
    public final int type;
    /**
     * Fragment whose views, arguments and view model every branch reads and changes. It is fixed
     * at construction.
     */
    public final EpisodeListFragment fragment;
    /**
     * Page-change callback registered by the latest list emission, or null until a list has
     * arrived. Only the type-2 branch reads or writes it.
     */
    private ViewPager2.OnPageChangeCallback pageCallback;
    /**
     * Mediator that binds the submenu tabs to the pager for the latest list. It is detached before
     * a new one is attached, so a TabLayout is never driven by two mediators at once.
     */
    private TabLayoutMediator tabMediator;

    /**
     * Branches 0, 1, 2 and the default do nothing for a null value. Branch 3 forwards whatever
     * arrives, including null.
     */
    @Override
    public final void onChanged(Object t) {
        switch (type) {
            case 0:
                {
                    EpisodeListFragment episodeCollectionFragment2 = this.fragment;
                    EventProperties eventProperties = (EventProperties) t;
                    // Only events named request_layout are handled; other event names and a null
                    // event are ignored.
                    if (eventProperties != null && Objects.equals(eventProperties.eventName, "request_layout")) {
                        Object obj = eventProperties.params.get("height");
                        // The height must be boxed as an Integer. A missing entry or any other
                        // numeric type fails this check, and nothing happens.
                        if (obj instanceof Integer) {
                            Number number = (Number) obj;
                            // The value kept through getPageIndex/setPageIndex acts as a
                            // high-water mark for heights. If it holds 300, a reported 250 is
                            // ignored, while 420 triggers a relayout and stores 420. Repeated or
                            // shrinking heights never relayout.
                            if (number.intValue() > episodeCollectionFragment2.getPageIndex()) {
                                ViewGroup.LayoutParams layoutParams = ((ConstraintLayout) episodeCollectionFragment2
                                        .findViewCached(R.id.episode_root)).getLayoutParams();
                                // Setting WRAP_CONTENT and writing the params back makes the root
                                // remeasure to its content rather than keep an earlier fixed
                                // height.
                                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                ((ConstraintLayout) episodeCollectionFragment2.findViewCached(R.id.episode_root))
                                        .setLayoutParams(layoutParams);
                                episodeCollectionFragment2.setPageIndex(number.intValue());
                            }
                        }
                    }
                    return;
                }
            case 1:
                {
                    EpisodeListFragment episodeCollectionFragment2 = this.fragment;
                    Details details = (Details) t;
                    if (details != null) {
                        // The restriction label belongs to the parent VideoIntroFragment. It is
                        // touched only in intro mode and only when that parent really is a
                        // VideoIntroFragment; any other parent is skipped.
                        if (episodeCollectionFragment2.isIntro()) {
                            Fragment parentFragment = episodeCollectionFragment2.getParentFragment();
                            if (parentFragment != null) {
                                VideoIntroFragment videoIntroFragment;
                                if (parentFragment instanceof VideoIntroFragment) {
                                    videoIntroFragment = (VideoIntroFragment) parentFragment;
                                } else {
                                    videoIntroFragment = null;
                                }
                                if (videoIntroFragment != null) {
                                    boolean canLimit = details.getCanLimit();
                                    RemoteConfigHolder instance = RemoteConfigHolder.Companion.getInstance();
                                    String json;
                                    FirebaseRemoteConfig remoteConfig;
                                    // Without a config holder or config, the fallback empty string
                                    // goes to the same parser. A null warning from fromJson hides
                                    // the label.
                                    if (instance != null && (remoteConfig = instance.getConfig()) != null) {
                                        json = remoteConfig.getString("multi_profile");
                                    } else {
                                        json = "";
                                    }
                                    MultiProfileWarning warning = AppUtilsKt.fromJson(json, MultiProfileWarning.class);
                                    View textView = (TextView) videoIntroFragment.findCachedView(R.id.tvContentRestriction);
                                    if (textView != null) {
                                        // 0 and 8 are View.VISIBLE and View.GONE. The label shows
                                        // only when the details can be limited and the
                                        // multi_profile warning asks for the restriction title.
                                        textView.setVisibility(
                                                canLimit && warning != null && warning.isShowTitleRestriction() ? 0 : 8);
                                    }
                                }
                            }
                        }
                        // Everything below looks up this fragment's own views, so it runs only
                        // while the fragment is added.
                        if (episodeCollectionFragment2.isAdded()) {
                            // The banner is a candidate only when all of these hold: not intro
                            // mode, a non-empty windowing message, a non-VIP user, and the user is
                            // either logged out or has no active subscription. When the check
                            // passes but no payment trigger is configured, the banner keeps
                            // whatever state it already had; only the else branch hides it and
                            // clears it.
                            if (!episodeCollectionFragment2.isIntro() && details.getWindowingMessage().length() > 0
                                    && !episodeCollectionFragment2.getPreferenceStorage().isVipUser()
                                    && (!episodeCollectionFragment2.getPreferenceStorage().isLoggedIn()
                                            || !episodeCollectionFragment2.getPreferenceStorage().hasActiveSubscription())) {
                                String windowingMessage = details.getWindowingMessage();
                                RemoteConfigSource remoteConfigs = episodeCollectionFragment2.getAppConfig();
                                ConversionTrigger trigger = remoteConfigs.getValue("key_conversion_trigger",
                                        ConversionTrigger.class);
                                TriggerObj paymentTriggerEpisodePlayer;
                                if (trigger == null) {
                                    paymentTriggerEpisodePlayer = null;
                                } else {
                                    paymentTriggerEpisodePlayer = trigger.getPaymentTriggerEpisodePlayer();
                                }
                                if (paymentTriggerEpisodePlayer != null && windowingMessage.length() > 0) {
                                    TextView textView = (AppCompatTextView) episodeCollectionFragment2
                                            .findViewCached(R.id.tv_payment_conversion);
                                    if (textView != null) {
                                        textView.setVisibility(View.VISIBLE);
                                    }
                                    TextView textView1 = (AppCompatTextView) episodeCollectionFragment2
                                            .findViewCached(R.id.tv_payment_conversion);
                                    if (textView1 != null) {
                                        // The banner text is the trigger title, a space, then the
                                        // windowing message, all parsed as HTML. For example,
                                        // title "Join" and message "now" give the HTML of "Join
                                        // now".
                                        textView1.setText(UiUtils.fromHtml(
                                                paymentTriggerEpisodePlayer.getTitle() + " " + windowingMessage));
                                    }
                                    TextView textView2 = (AppCompatTextView) episodeCollectionFragment2
                                            .findViewCached(R.id.tv_payment_conversion);
                                    if (textView2 != null) {
                                        // The click handler gets both the fragment and the trigger
                                        // that supplied the title.
                                        textView2.setOnClickListener(new SwitchClickListener(episodeCollectionFragment2,
                                                paymentTriggerEpisodePlayer));
                                    }
                                }
                            } else {
                                TextView textView = (AppCompatTextView) episodeCollectionFragment2
                                        .findViewCached(R.id.tv_payment_conversion);
                                if (textView != null) {
                                    textView.setVisibility(View.GONE);
                                }
                                TextView textView1 = (AppCompatTextView) episodeCollectionFragment2
                                        .findViewCached(R.id.tv_payment_conversion);
                                if (textView1 != null) {
                                    textView1.setText("");
                                }
                            }
                            // A non-empty season name takes priority. Otherwise the picker shows
                            // the title of the related season whose id equals the details id.
                            if (details.getSeasonName().length() > 0) {
                                TextView textView = (TextView) episodeCollectionFragment2.findViewCached(R.id.tvSeasonPicker);
                                if (textView != null) {
                                    textView.setText(details.getSeasonName());
                                }
                            } else {
                                TextView textView = (TextView) episodeCollectionFragment2.findViewCached(R.id.tvSeasonPicker);
                                if (textView != null) {
                                    List<Season> relatedSeason = details.getRelatedSeason();
                                    String title;
                                    if (relatedSeason != null) {
                                        Iterator<Season> iterator = relatedSeason.iterator();
                                        Season next;
                                        // The loop stops at the first season whose id matches. If
                                        // the iterator runs out first, next is null and the picker
                                        // text is set to null.
                                        do {
                                            if (!iterator.hasNext()) {
                                                next = null;
                                                break;
                                            }
                                            next = iterator.next();
                                        } while (!Objects.equals(next.getId(), details.getId()));
                                        if (next != null) {
                                            title = next.getTitle();
                                        } else {
                                            title = null;
                                        }
                                    } else {
                                        title = null;
                                    }
                                    textView.setText(title);
                                }
                            }
                            List<Season> relatedSeason2 = details.getRelatedSeason();
                            // The picker gets a click action and a trailing down arrow only when
                            // there are at least two related seasons. With zero or one season, or
                            // a null list, only the arrow is cleared.
                            if (relatedSeason2 != null && relatedSeason2.size() > 1) {
                                TextView textView = (TextView) episodeCollectionFragment2.findViewCached(R.id.tvSeasonPicker);
                                if (textView != null) {
                                    // 600 ms is passed as the debounce interval to the click
                                    // helper, with a SeasonPickerLoader for this fragment as the
                                    // action.
                                    ViewAnimationUtils.setOnDebouncedClickListener(textView, 600L,
                                            new SeasonPickerLoader(episodeCollectionFragment2));
                                }
                                Context context = episodeCollectionFragment2.requireContext();
                                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_arrow_down);
                                TextView textView1 = (TextView) episodeCollectionFragment2.findViewCached(R.id.tvSeasonPicker);
                                if (textView1 != null) {
                                    textView1.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                                }
                                TextView textView2 = (TextView) episodeCollectionFragment2.findViewCached(R.id.tvSeasonPicker);
                                if (textView2 != null) {
                                    // getDimension returns pixels as a float; the int cast
                                    // truncates them for the padding.
                                    textView2.setCompoundDrawablePadding(
                                            (int) episodeCollectionFragment2.getResources().getDimension(R.dimen.d8));
                                }
                            } else {
                                TextView textView = (TextView) episodeCollectionFragment2.findViewCached(R.id.tvSeasonPicker);
                                if (textView != null) {
                                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                                }
                            }
                        }
                    }
                    return;
                }
            case 2:
                {
                    EpisodeListFragment episodeCollectionFragment2 = this.fragment;
                    // Raw list of tab titles. The tab strategy below casts each entry to
                    // CharSequence, so the entries must be text.
                    List list = (List) t;
                    if (list != null) {
                        FragmentManager childFragmentManager = episodeCollectionFragment2.getChildFragmentManager();
                        Lifecycle lifecycle = episodeCollectionFragment2.getViewLifecycleOwner().getLifecycle();
                        boolean startFromLandscape = episodeCollectionFragment2.getStartFromLandscape();
                        // A fresh adapter is built for every emitted list, from the child fragment
                        // manager and the view lifecycle. It is stored on the fragment first
                        // because the pager is then given getEpisodeAdapter(), not the local
                        // variable.
                        EpisodeFragmentAdapter episodeFragmentAdapter = new EpisodeFragmentAdapter(childFragmentManager,
                                lifecycle, list, startFromLandscape);
                        episodeCollectionFragment2.setEpisodeAdapter(episodeFragmentAdapter);
                        episodeFragmentAdapter.setIntro(episodeCollectionFragment2.isIntro());
                        Details d = episodeCollectionFragment2.getViewModel().getDetails().getValue();
                        // Category is null when the view model has no Details yet. Otherwise it is
                        // the boxed category from the current Details.
                        episodeFragmentAdapter.setCategoryType(d == null ? null : Integer.valueOf(d.getCategory()));
                        ViewPager2 viewPager2 = (ViewPager2) episodeCollectionFragment2.findViewCached(R.id.view_pager);
                        if (viewPager2 != null) {
                            viewPager2.setAdapter(episodeCollectionFragment2.getEpisodeAdapter());
                        }
                        ViewPager2 viewPager3 = (ViewPager2) episodeCollectionFragment2.findViewCached(R.id.view_pager);
                        if (viewPager3 != null) {
                            // Swiping between pages is re-enabled on each rebuild.
                            viewPager3.setUserInputEnabled(true);
                        }
                        ViewPager2 viewPager4 = (ViewPager2) episodeCollectionFragment2.findViewCached(R.id.view_pager);
                        if (viewPager4 != null) {
                            PagerScrollListener pagerScrollListener = new PagerScrollListener(episodeCollectionFragment2);
                            // Each emission registers a page callback after removing the previous
                            // one.
                            if (pageCallback != null) {
                                viewPager4.unregisterOnPageChangeCallback(pageCallback);
                            }
                            pageCallback = pagerScrollListener;
                            viewPager4.registerOnPageChangeCallback(pagerScrollListener);
                        }
                        TabLayout tabLayout = (TabLayout) episodeCollectionFragment2.findViewCached(R.id.submenu);
                        ViewPager2 viewPager5 = (ViewPager2) episodeCollectionFragment2.findViewCached(R.id.view_pager);
                        // Each tab is titled from the list entry at its position. A pager position
                        // beyond the list size would throw when the tab is configured.
                        TabLayoutMediator.TabConfigurationStrategy tabConfigurator = (tab, position) -> tab.setText((CharSequence) list.get(position));
                        if (tabMediator != null) {
                            tabMediator.detach();
                        }
                        tabMediator = new TabLayoutMediator(tabLayout, viewPager5, tabConfigurator);
                        tabMediator.attach();
                        Bundle arguments = episodeCollectionFragment2.getArguments();
                        // The saved last page is restored only when the GROUP_ID argument equals
                        // the view model's content id. For other content, the selection made by
                        // the new mediator is left as it is.
                        if (Objects.equals(arguments != null ? arguments.getString("GROUP_ID") : null,
                                episodeCollectionFragment2.getViewModel().getContentId())) {
                            ((TabLayout) episodeCollectionFragment2.findViewCached(R.id.submenu)).selectTab(
                                    ((TabLayout) episodeCollectionFragment2.findViewCached(R.id.submenu))
                                            .getTabAt(episodeCollectionFragment2.getViewModel().getLastPage()),
                                    true);
                            ViewPager2 viewPager6 = (ViewPager2) episodeCollectionFragment2.findViewCached(R.id.view_pager);
                            if (viewPager6 != null) {
                                // false jumps straight to the page without a scroll animation, so
                                // the pager matches the tab selected just above.
                                viewPager6.setCurrentItem(episodeCollectionFragment2.getViewModel().getLastPage(), false);
                            }
                        }
                    }
                    return;
                }
            case 3:
                {
                    Fragment fragment = this.fragment;
                    EpisodeResultWrapper episodeResultWrapper = (EpisodeResultWrapper) t;
                    // Posts the wrapper, which may be null, under EPISODE_RESULT through the
                    // parent fragment manager. A listener registered there for EPISODE_RESULT_KEY
                    // receives it.
                    fragment.getParentFragmentManager().setFragmentResult("EPISODE_RESULT_KEY",
                            BundleKt.bundleOf(new kotlin.Pair<>("EPISODE_RESULT", episodeResultWrapper)));
                    return;
                }
            default:
                {
                    EpisodeListFragment episodeCollectionFragment2 = this.fragment;
                    Integer page = (Integer) t;
                    if (page != null) {
                        ViewPager2 viewPager = (ViewPager2) episodeCollectionFragment2.findViewCached(R.id.view_pager);
                        int itemCount;
                        RecyclerView.Adapter adapter;
                        // A missing pager or adapter counts as zero items. The check below then
                        // passes only for page 0 or negative pages.
                        if (viewPager != null && (adapter = viewPager.getAdapter()) != null) {
                            itemCount = adapter.getItemCount();
                        } else {
                            itemCount = 0;
                        }
                        // The page is applied only if it does not exceed the item count and the
                        // fragment did not start from landscape. With 5 items, page 3 is applied
                        // and page 7 is ignored.
                        if (itemCount >= page.intValue() && !episodeCollectionFragment2.getStartFromLandscape()) {
                            ((TabLayout) episodeCollectionFragment2.findViewCached(R.id.submenu)).selectTab(
                                    ((TabLayout) episodeCollectionFragment2.findViewCached(R.id.submenu))
                                            .getTabAt(episodeCollectionFragment2.getViewModel().getLastPage()),
                                    true);
                            // The tab is chosen from the view model's last page, while the pager
                            // moves to the emitted page value.
                            ViewPager2 viewPager1 = (ViewPager2) episodeCollectionFragment2.findViewCached(R.id.view_pager);
                            if (viewPager1 != null) {
                                viewPager1.setCurrentItem(page, false);
                            }
                        }
                    }
                    return;
                }
        }
    }

    /**
     * Each instance serves one observed source. The page callback and tab mediator are per
     * instance, so only emissions through the same instance replace earlier registrations.
     */
    public DetailsFragmentObserver(EpisodeListFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }
}
