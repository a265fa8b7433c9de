/*
 * Routes LiveData observations and one Rx success signal for the version B intro screen back into
 * the fragment that owns them. Each instance holds the host fragment and an integer id. onChanged
 * switches on that id to decide how to cast the emitted value and which part of the screen to
 * update, so the id given at construction must match the stream the instance observes. The largest
 * branch, renderDetails, rebuilds the title header, metadata line, people and genre chips, comment
 * section and season picker from a Details object. Other branches handle billing results,
 * coming-soon subscription, favorites, related and suggested lists, navigation and UI events.
 * Several of them read and write shared fields on the fragment, such as hasVipBadge, hasStarted,
 * details and isComingSoon.
 */
package app.intro.actions;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import app.common2.BaseFragment;
import io.reactivex.functions.Consumer;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import comment.CommentFragment;
import app.timeunit.DateTimeUtils;
import app.billing3.PopupFormatter;
import kotlin.Pair;
import payment.ApiResult;
import payment.ApiResultStatus;
import payment.BillingInfo;
import payment.BillingRequest;
import app.details.actions.RatingEnableListener;
import app.details.actions.RatingPopupListener;
import kotlin.jvm.internal.Ref;
import app.remoteconfig.RemoteConfigSource;
import app.ribbon.FrameCallbackQueue;
import app.ribbon.RelatedAdapter;
import app.ribbon.SuggestedAdapter;
import app.dispatch2.PaymentRouter;
import app.ui.sheet.TvodPurchasedBenefitDialog;
import kotlin.text.StringsKt;
import app.tracking2.AnalyticsEventTracker;
import app.util2.AppUtilsKt;
import app.ui.ViewAnimationUtils;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.customview.TextViewAddList;
import dorvivio.phim.tv.customview.TextViewAddNotice;
import dorvivio.phim.tv.customview.ratingbar.RatingBarSvg;
import dorvivio.phim.tv.shared.const_.Orientation;
import dorvivio.phim.tv.shared.const_.PackageFeature;
import dorvivio.phim.tv.shared.models.billing.BenefitInfo;
import dorvivio.phim.tv.shared.models.billing.TVODBilling;
import dorvivio.phim.tv.shared.models.billing.TvodBusinessModel;
import dorvivio.phim.tv.shared.models.detailvod.Actor;
import dorvivio.phim.tv.shared.models.detailvod.DefaultEpisode;
import dorvivio.phim.tv.shared.models.detailvod.Details;
import dorvivio.phim.tv.shared.models.detailvod.Director;
import dorvivio.phim.tv.shared.models.detailvod.Season;
import dorvivio.phim.tv.shared.models.detailvod.Tag;
import dorvivio.phim.tv.shared.models.detailvod.VodSchedule;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.models.linkplay.PlayableData;
import dorvivio.phim.tv.shared.models.popup.Config;
import dorvivio.phim.tv.shared.models.popup.PopupConfig;
import dorvivio.phim.tv.ui.details.VideoIntroFragment;
import dorvivio.phim.tv.ui.details.VideoIntroViewModel;
import dorvivio.phim.tv.ui.intro_version_b.VideoIntroVersionBFragment;
import androidx.core.os.BundleKt;

/**
 * Observer and consumer callbacks of VideoIntroVersionBFragment; callbackId selects which one runs.
 */
public final class IntroVersionBCallback implements Observer, Consumer {
    /**
     * Selects the branch of onChanged that handles each emitted value. Ids 0 to 14 each have their
     * own case, and any other value, including 15 and 16, falls to the default branch that
     * animates the add-to-list icon. accept does not read this field.
     */
    public final int callbackId;

    /**
     * All state the callbacks touch lives on this fragment. Instances with different ids that hold
     * the same fragment therefore share its fields, for example hasStarted, hasVipBadge and
     * details.
     */
    public final VideoIntroVersionBFragment fragment;

    /**
     * Renders one Details emission onto the host; a null value does nothing. It first sets the
     * premium badge or clears it, then handles billing loading and analytics, and then, only while
     * the fragment is added, updates every view of the info panel. The badge step writes
     * host.hasVipBadge, which the metadata line reads later to decide how many entries fit, so the
     * badge step must run before the line is built. Each view is fetched through findCachedView
     * and most are null-checked, so a missing view skips only its own step.
     */
    private final void renderDetails(Object value) {
        VideoIntroVersionBFragment host = fragment;
        Details details = (Details) value;
        if (details != null) {
            int position = 0;
            // Premium value 5 is the case that later loads billing info. Its metadata text carries
            // no start icon, and the rental price and expiry views are not touched here.
            if (details.isPremium() == 5) {
                TextView textView = (TextView) host.findCachedView(R.id.tvOther);
                if (textView != null) {
                    textView.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, (Drawable) null, (Drawable) null);
                }
            } else {
                // Every other premium value hides the rental price row and its expiry date first,
                // so a rental state shown for an earlier Details is removed before the badge is
                // chosen.
                LinearLayout linearLayout = (LinearLayout) host.findCachedView(R.id.layout_tvod_price);
                if (linearLayout != null) {
                    ViewAnimationUtils.hide(linearLayout);
                }
                TextView textView2 = (TextView) host.findCachedView(R.id.tv_expired_date);
                if (textView2 != null) {
                    ViewAnimationUtils.hide(textView2);
                }
                Drawable drawable;
                // Value 1 marks the title for a badge: hasVipBadge becomes true and a tag drawable
                // is chosen. For any other value the flag is cleared and the drawable is null,
                // which removes the start icon.
                if (details.isPremium() == 1) {
                    host.hasVipBadge = true;
                    // The provider comes from the view model's current playable data, read
                    // synchronously with getValue. If that data has not arrived yet, provider is
                    // null and the choice falls to the package-name switch.
                    PlayableData current = host.getViewModel().getPlayableData().getValue();
                    String provider;
                    if (current == null) {
                        provider = null;
                    } else {
                        provider = current.getProvider();
                    }
                    // The provider of the title's playable data is checked before
                    // the package name, so a provider match overrides the package-name switch.
                    if (Objects.equals(provider, "hbo")) {
                        drawable = host.getDrawableCompat(R.drawable.ic_tag_hbo);
                    } else if (Objects.equals(provider, "K+")) {
                        drawable = host.getDrawableCompat(R.drawable.ic_type_k_plus);
                    } else {
                        // A switch on a String throws NullPointerException when is_premium_display
                        // returns null. Any name that matches none of the cases gets the generic
                        // VIP tag.
                        switch (details.is_premium_display()) {
                            case "VIP K+":
                                drawable = host.getDrawableCompat(R.drawable.ic_type_k_plus);
                                break;
                            case "VIP FAMILY":
                                drawable = host.getDrawableCompat(R.drawable.ic_tag_family);
                                break;
                            case "VIP SPORT":
                                drawable = host.getDrawableCompat(R.drawable.ic_tag_sport);
                                break;
                            case "VIP HBO":
                                drawable = host.getDrawableCompat(R.drawable.ic_tag_hbo);
                                break;
                            default:
                                drawable = host.getDrawableCompat(R.drawable.ic_tag_vip);
                                break;
                        }
                    }
                } else {
                    host.hasVipBadge = false;
                    drawable = null;
                }
                // The chosen drawable goes at the start of the metadata text. A null drawable
                // clears any badge left from an earlier render.
                TextView textView3 = (TextView) host.findCachedView(R.id.tvOther);
                if (textView3 != null) {
                    textView3.setCompoundDrawablesWithIntrinsicBounds(drawable, (Drawable) null, (Drawable) null, (Drawable) null);
                }
            }
            // Billing details are requested only for premium value 5. For every other value the
            // end-screen billing value is reset to null, so it holds no billing data from a
            // previous title.
            if (details.isPremium() == 5) {
                host.getViewModel().loadBillingInfo(details);
            } else {
                host.getEndscreenViewModel().getTvodBilling().setValue(null);
            }
            // Content views are tracked for every type except 3, with the recommendation source
            // only when the RECOMMEND_CONTENT argument is true. Tracking runs before the isAdded
            // check, so it happens even when the view updates below are skipped.
            if (details.getType() != 3) {
                Bundle arguments = host.getArguments();
                String source = arguments != null && arguments.getBoolean("RECOMMEND_CONTENT")
                        ? "recommendation_touchpoint" : null;
                host.getViewModel().getBiz().trackVideoDetailView(details, source);
                host.trackFacebookContentView(details);
                host.trackFirebaseContentView(details);
            }
            // Type 3 is the only type that shows the episode row. The row's visibility is set even
            // when the fragment is no longer added.
            boolean isSeries = details.getType() == 3;
            View episodeLayout = (LinearLayout) host.findCachedView(R.id.lnEpisode);
            if (episodeLayout != null) {
                episodeLayout.setVisibility(isSeries ? View.VISIBLE : View.GONE);
            }
            // Everything below touches views, string resources or the child fragment manager, so
            // it runs only while the fragment is attached. host.details is also assigned only
            // inside this block.
            if (host.isAdded()) {
                String expiredDate = details.getExpire_date();
                // Expiry text is shown only for a non-empty date. An empty or null date leaves the
                // view as it was; it is neither shown nor hidden here.
                if (expiredDate != null && expiredDate.length() != 0) {
                    TextView textView4 = (TextView) host.findCachedView(R.id.tvExpiredDate);
                    if (textView4 != null) {
                        ViewAnimationUtils.show(textView4);
                    }
                    TextView textView5 = (TextView) host.findCachedView(R.id.tvExpiredDate);
                    if (textView5 != null) {
                        DateTimeUtils dateUtils2 = DateTimeUtils.INSTANCE;
                        String expired = details.getExpire_date();
                        textView5.setText(dateUtils2.formatWatchUntilDate(expired));
                    }
                }
                host.updateEpisodeSubtitle();
                // An isComingSoon value of 1 swaps the action row: the other-actions layout and
                // the add-to-list button are hidden and the notice button is shown. Every other
                // value does the opposite.
                boolean comingSoon = details.isComingSoon() == 1;
                View otherLayout = (LinearLayout) host.findCachedView(R.id.llother);
                if (otherLayout != null) {
                    otherLayout.setVisibility(!comingSoon ? View.VISIBLE : View.GONE);
                }
                View addList = (TextViewAddList) host.findCachedView(R.id.tvAddListIntro);
                if (addList != null) {
                    addList.setVisibility(!comingSoon ? View.VISIBLE : View.GONE);
                }
                View addList2 = (TextViewAddList) host.findCachedView(R.id.tvAddListIntro);
                if (addList2 != null) {
                    addList2.setVisibility(!comingSoon ? View.VISIBLE : View.GONE);
                }
                View notice = (TextViewAddNotice) host.findCachedView(R.id.tvNotice);
                if (notice != null) {
                    notice.setVisibility(comingSoon ? View.VISIBLE : View.GONE);
                }
                // Share is always shown and download is always hidden. Share is disabled in guest
                // mode and enabled otherwise.
                TextView textView6 = (TextView) host.findCachedView(R.id.tvShare);
                if (textView6 != null) {
                    ViewAnimationUtils.show(textView6);
                }
                TextView textView7 = (TextView) host.findCachedView(R.id.tvDownload);
                if (textView7 != null) {
                    ViewAnimationUtils.hide(textView7);
                }
                TextView textView8 = (TextView) host.findCachedView(R.id.tvShare);
                if (textView8 != null) {
                    textView8.setEnabled(!host.getPreferenceStorage().isGuestMode());
                }
                // The share icon is the top compound drawable, index 1 in the left, top, right,
                // bottom array. It is tinted with the fixed dim color in guest mode and white
                // otherwise, matching the enabled state set above.
                if (host.getPreferenceStorage().isGuestMode()) {
                    TextView textView9 = (TextView) host.findCachedView(R.id.tvShare);
                    if (textView9 != null) {
                        Drawable[] compoundDrawables = textView9.getCompoundDrawables();
                        if (compoundDrawables != null) {
                            Drawable drawable2 = compoundDrawables[1];
                            if (drawable2 != null) {
                                drawable2.setTint(Color.parseColor("#646464"));
                            }
                        }
                    }
                } else {
                    TextView textView10 = (TextView) host.findCachedView(R.id.tvShare);
                    if (textView10 != null) {
                        Drawable[] compoundDrawables2 = textView10.getCompoundDrawables();
                        if (compoundDrawables2 != null) {
                            Drawable drawable3 = compoundDrawables2[1];
                            if (drawable3 != null) {
                                drawable3.setTint(Color.parseColor("#FFFFFF"));
                            }
                        }
                    }
                }
                // For titles not coming soon, the add-to-list button shows its static icon and
                // hides the animation view. The default branch of onChanged does the reverse,
                // showing the animation and hiding the image, so this step undoes it on each
                // render.
                if (!comingSoon) {
                    TextViewAddList textViewAddList3 = (TextViewAddList) host.findCachedView(R.id.tvAddListIntro);
                    if (textViewAddList3 != null) {
                        LottieAnimationView lottieAnimationView = (LottieAnimationView) textViewAddList3.findCachedView(R.id.animIconAdd);
                        if (lottieAnimationView != null) {
                            ViewAnimationUtils.hide(lottieAnimationView);
                        }
                    }
                    TextViewAddList textViewAddList4 = (TextViewAddList) host.findCachedView(R.id.tvAddListIntro);
                    if (textViewAddList4 != null) {
                        ImageView imageView = (ImageView) textViewAddList4.findCachedView(R.id.imgIconAdd);
                        if (imageView != null) {
                            ViewAnimationUtils.show(imageView);
                        }
                    }
                }
                TextView textView11 = (TextView) host.findCachedView(R.id.tvShare);
                if (textView11 != null) {
                    // Share clicks go through a 600 ms debounced listener built with this Details,
                    // so each render binds the current title's data.
                    ViewAnimationUtils.setOnDebouncedClickListener(textView11, 600L, new ShareContentAction(host, details));
                }
                LinearLayout linearLayout4 = (LinearLayout) host.findCachedView(R.id.ll_bottom);
                if (linearLayout4 != null) {
                    // The bottom layout is emptied on every render, and nothing is added back to
                    // it in this method.
                    linearLayout4.removeAllViews();
                }
                ((TextView) host.findCachedView(R.id.tvIntroTitle)).setText(details.getTitle());
                TextView textView12 = (TextView) host.findCachedView(R.id.tvTitleEpisode);
                if (textView12 != null) {
                    ViewAnimationUtils.hide(textView12);
                }
                // The short description is shown with its text when it is non-empty and hidden
                // when it is empty.
                if (details.getShortDescription().length() > 0) {
                    TextView textView13 = (TextView) host.findCachedView(R.id.tvdes);
                    if (textView13 != null) {
                        ViewAnimationUtils.show(textView13);
                    }
                    TextView textView14 = (TextView) host.findCachedView(R.id.tvdes);
                    if (textView14 != null) {
                        textView14.setText(details.getShortDescription());
                    }
                } else {
                    TextView textView15 = (TextView) host.findCachedView(R.id.tvdes);
                    if (textView15 != null) {
                        ViewAnimationUtils.hide(textView15);
                    }
                }
                // The average rating is written as text through String.valueOf and also set on the
                // star bar, cast to float.
                TextView textView16 = (TextView) host.findCachedView(R.id.tvRating);
                if (textView16 != null) {
                    textView16.setText(String.valueOf(details.getAvgRate()));
                }
                RatingBarSvg ratingBarSvg = (RatingBarSvg) host.findCachedView(R.id.ratingBarIntro);
                if (ratingBarSvg != null) {
                    ViewAnimationUtils.show(ratingBarSvg);
                }
                RatingBar ratingBar = (RatingBarSvg) host.findCachedView(R.id.ratingBarIntro);
                if (ratingBar != null) {
                    ratingBar.setRating((float) details.getAvgRate());
                }
                FrameLayout frameLayout = (FrameLayout) host.findCachedView(R.id.frRating);
                if (frameLayout != null) {
                    ViewAnimationUtils.setOnDebouncedClickListener(frameLayout, 600L, new RatingAction(host));
                }
                // host.details must be assigned before the runtime branch below, because that
                // branch reads the runtime back through host.details instead of the local value.
                host.details = details;
                // The metadata line joins entries with "  |  " in this order: release year, age
                // range, first country tag, season count or runtime, subtitle and audio label,
                // then resolution. Example: year "2019", age "T16", one country tag named "A", two
                // related seasons, a category other than 2, an empty label and resolution 2 give
                // "2019  |  T16  |  A  |  2 <part string>  |  HD".
                StringBuilder sb = new StringBuilder();
                String releaseYear = details.getReleaseYear();
                // A release year that is null, empty or "0" is left out.
                if (releaseYear != null && !releaseYear.contentEquals("0")) {
                    String year = details.getReleaseYear();
                    if (year != null && year.length() > 0) {
                        sb.append(details.getReleaseYear());
                    }
                }
                if (details.getAgeRange().length() > 0) {
                    if (sb.length() > 0) {
                        sb.append("  |  ");
                    }
                    sb.append(details.getAgeRange());
                }
                // Only tags whose type is "country" count, and only the first of them is shown.
                Iterable tags = details.getTags();
                ArrayList countries = new ArrayList<>();
                for (Object obj : tags) {
                    if (Objects.equals(((Tag) obj).getType(), "country")) {
                        countries.add(obj);
                    }
                }
                if (!countries.isEmpty()) {
                    if (sb.length() > 0) {
                        sb.append("  |  ");
                    }
                    sb.append(((Tag) CollectionsKt.first(countries)).getName());
                }
                // Related seasons take the place of runtime. With any related season the count is
                // shown; otherwise runtime is shown only when the view model reports a secondary
                // source.
                Collection seasons = details.getRelatedSeason();
                if (seasons != null && !seasons.isEmpty()) {
                    // Category 2 selects the section string, and every other category selects the
                    // part string.
                    String string = host.getString(2 == details.getCategory() ? R.string.section : R.string.part);
                    List<Season> seasonList = details.getRelatedSeason();
                    String format = String.format("%s %s",
                            Arrays.copyOf(new Object[]{seasonList != null ? Integer.valueOf(seasonList.size()) : null, string},
                            2));
                    sb.append("  |  " + format);
                } else if (host.getViewModel().isSecondarySource()) {
                    // Runtime in seconds, shown as hours ("g") and minutes ("ph")
                    Long seconds = null;
                    Details shown = host.details;
                    if (shown != null) {
                        // Example: runtime 135 gives 8100 seconds, so hours = 8100 / 3600 = 2 and
                        // minutes = (8100 - 7200) / 60 = 15, appended as "2g 15ph ". Runtime 45
                        // gives 0 hours and 45 minutes, so only the minutes appear. Runtime 0
                        // appends nothing.
                        seconds = (long) shown.getRuntime() * 60;
                    }
                    int hours;
                    if (seconds == null) {
                        hours = 0;
                    } else {
                        hours = (int) seconds.longValue() / 3600;
                    }
                    int minutes = (seconds == null ? 0 : (int) seconds.longValue() - hours * 3600) / 60;
                    if (minutes > 0 && hours > 0) {
                        sb.append("  |  " + hours + "g " + minutes + "ph ");
                    } else if (minutes > 0) {
                        sb.append("  |  " + minutes + "ph ");
                    } else if (hours > 0) {
                        sb.append("  |  " + hours + "g");
                    }
                }
                if (details.getLabelSubtitleAudio().length() > 0) {
                    if (sb.length() > 0) {
                        sb.append("  |  ");
                    }
                    sb.append(details.getLabelSubtitleAudio());
                }
                // The separator before the resolution is added when the line is non-empty and the
                // resolution is not 0. Values 1 to 4 map to SD, HD, Full HD and 4K, and 0 appends
                // nothing.
                if (sb.length() > 0 && details.getResolution() != 0) {
                    sb.append("  |  ");
                }
                int resolution = details.getResolution();
                if (resolution != 1) {
                    if (resolution != 2) {
                        if (resolution != 3) {
                            if (resolution == 4) {
                                sb.append("4K");
                            }
                        } else {
                            sb.append("Full HD");
                        }
                    } else {
                        sb.append("HD");
                    }
                } else {
                    sb.append("SD");
                }
                // The line is split back into entries to cap their count: the limit is five, or
                // four when the VIP badge is set. Example: six entries with the badge give 6 + 1 >
                // 5, so the first 4 are kept and rejoined with the same separator. Five entries
                // without the badge pass unchanged.
                String[] parts = StringsKt.split(sb, new String[]{"  |  "}, false, 0).toArray(new String[0]);
                int badgeCount = host.hasVipBadge ? 1 : 0;
                // At most five entries fit next to the VIP badge
                if (parts.length + badgeCount > 5) {
                    Iterable kept = ArraysKt.take(parts, 5 - badgeCount);
                    sb.setLength(0);
                    for (String part : (Iterable<String>) kept) {
                        if (sb.length() > 0) {
                            sb.append("  |  ");
                        }
                        sb.append(part);
                    }
                }
                // The object-detection tag is appended after the cap, so it can add an entry
                // beyond the limit.
                if (Objects.equals(details.getHasObjectDetection(), Boolean.TRUE)) {
                    if (sb.length() > 0) {
                        sb.append("  |  ");
                    }
                    sb.append(host.getString(R.string.tag_object_detection));
                }
                TextView textView17 = (TextView) host.findCachedView(R.id.tvOther);
                if (textView17 != null) {
                    textView17.setText(sb.toString());
                }
                // For coming-soon titles, the schedule day from host.details is shown when
                // non-empty and hidden when empty. A null schedule or day leaves the view
                // untouched, and titles not coming soon never change it here.
                if (details.isComingSoon() == 1) {
                    Details shown = host.details;
                    if (shown != null) {
                        VodSchedule schedule = shown.getVodSchedule();
                        if (schedule != null) {
                            String scheduleText = schedule.getDay();
                            if (scheduleText != null) {
                                if (scheduleText.length() > 0) {
                                    TextView textView18 = (TextView) host.findCachedView(R.id.tvVODSchedule);
                                    if (textView18 != null) {
                                        ViewAnimationUtils.show(textView18);
                                    }
                                    TextView textView19 = (TextView) host.findCachedView(R.id.tvVODSchedule);
                                    if (textView19 != null) {
                                        textView19.setText(scheduleText);
                                    }
                                } else {
                                    TextView textView20 = (TextView) host.findCachedView(R.id.tvVODSchedule);
                                    if (textView20 != null) {
                                        ViewAnimationUtils.hide(textView20);
                                    }
                                }
                            }
                        }
                    }
                }
                // For actor chips, the list from getActor is cast to ArrayList and changed in
                // place. A header entry with an empty id and the actor label is inserted at index
                // 0 only when the first entry has a non-empty id. Because the header's own id is
                // empty, a list that already starts with a header does not get a second one.
                Collection actors = details.getPeople().getActor();
                if (actors != null) {
                    View flexboxLayout = (FlexboxLayout) host.findCachedView(R.id.flexActors);
                    if (flexboxLayout != null) {
                        flexboxLayout.setVisibility(!actors.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                    ArrayList actorList = (ArrayList) actors;
                    if (!actorList.isEmpty()) {
                        Actor actor = (Actor) CollectionsKt.firstOrNull(actorList);
                        String actorId;
                        boolean addLabel = actor != null && (actorId = actor.getId()) != null && actorId.length() > 0;
                        if (addLabel) {
                            String string2 = host.getString(R.string.actor);
                            actorList.add(0, new Actor("", null, string2, null));
                        }
                    }
                    ViewGroup flexboxLayout2 = (FlexboxLayout) host.findCachedView(R.id.flexActors);
                    if (flexboxLayout2 != null) {
                        flexboxLayout2.removeAllViews();
                    }
                    // Each chip's text depends on its position: index 0 gets "name: ", the last
                    // index gets the bare name, and every other index gets "name, ". Example:
                    // [header, A, B] renders as "<actor label>: ", "A, ", "B". Each chip carries
                    // its id as view tag and a click listener of kind 0. The index check throws
                    // only if the counter wraps below zero.
                    for (Object obj2 : actorList) {
                        int next = position + 1;
                        if (position < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        Actor actor2 = (Actor) obj2;
                        Context context = host.getContext();
                        TextView label = new TextView(context);
                        label.setText(position == 0 ? actor2.getName() + ": "
                                : position == CollectionsKt.getLastIndex(actorList) ? actor2.getName() : actor2.getName() + ", ");
                        label.setTag(actor2.getId());
                        label.setTextAppearance(R.style.DorviVioTextAppearance_Regular);
                        label.setTextColor(host.getResources().getColor(R.color.white_70));
                        ViewGroup flexboxLayout3 = (FlexboxLayout) host.findCachedView(R.id.flexActors);
                        if (flexboxLayout3 != null) {
                            flexboxLayout3.addView(label);
                        }
                        label.setOnClickListener(new ArtistTagClickListener(host, 0));
                        position = next;
                    }
                }
                // Director chips follow the same steps as the actors, with the director label as
                // header and kind 1 on each click listener. The director list is also cast and
                // changed in place.
                Collection directors = details.getPeople().getDirector();
                if (directors != null) {
                    View flexboxLayout4 = (FlexboxLayout) host.findCachedView(R.id.flexDirectors);
                    if (flexboxLayout4 != null) {
                        flexboxLayout4.setVisibility(!directors.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                    ArrayList directorList = (ArrayList) directors;
                    if (!directorList.isEmpty()) {
                        Director director = (Director) CollectionsKt.firstOrNull(directorList);
                        String directorId;
                        boolean addLabel;
                        if (director != null && (directorId = director.getId()) != null && directorId.length() > 0) {
                            addLabel = true;
                        } else {
                            addLabel = false;
                        }
                        if (addLabel) {
                            String string3 = host.getString(R.string.director);
                            directorList.add(0, new Director("", null, string3, null));
                        }
                    }
                    ViewGroup flexboxLayout5 = (FlexboxLayout) host.findCachedView(R.id.flexDirectors);
                    if (flexboxLayout5 != null) {
                        flexboxLayout5.removeAllViews();
                    }
                    Iterator it2 = directorList.iterator();
                    int directorIndex = 0;
                    while (it2.hasNext()) {
                        Object next = it2.next();
                        int nextIndex = directorIndex + 1;
                        if (directorIndex < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        Director director2 = (Director) next;
                        Context context2 = host.getContext();
                        TextView label = new TextView(context2);
                        label.setText(directorIndex == 0 ? director2.getName() + ": "
                                : directorIndex == CollectionsKt.getLastIndex(directorList) ? director2.getName() : director2.getName() + ", ");
                        label.setTag(director2.getId());
                        label.setTextAppearance(R.style.DorviVioTextAppearance_Regular);
                        label.setTextColor(host.getResources().getColor(R.color.white_70));
                        ViewGroup flexboxLayout6 = (FlexboxLayout) host.findCachedView(R.id.flexDirectors);
                        if (flexboxLayout6 != null) {
                            flexboxLayout6.addView(label);
                        }
                        label.setOnClickListener(new ArtistTagClickListener(host, 1));
                        directorIndex = nextIndex;
                    }
                }
                // Genre chips come only from tags whose type is "genre". These are copied into a
                // new list, so inserting the header here does not change getTags, and their click
                // listeners use kind 2. When no tag is a genre, the layout is emptied but its
                // visibility stays as it was. When getTags is empty, the genre layout is not
                // touched at all.
                if (!details.getTags().isEmpty()) {
                    Iterable allTags = details.getTags();
                    ArrayList genres = new ArrayList<>();
                    for (Object obj3 : allTags) {
                        if (Objects.equals(((Tag) obj3).getType(), "genre")) {
                            genres.add(obj3);
                        }
                    }
                    if (!genres.isEmpty()) {
                        Tag tag = (Tag) CollectionsKt.firstOrNull(genres);
                        String tagId;
                        boolean addLabel;
                        if (tag != null && (tagId = tag.getId()) != null && tagId.length() > 0) {
                            addLabel = true;
                        } else {
                            addLabel = false;
                        }
                        if (addLabel) {
                            String string4 = host.getString(R.string.type_film);
                            genres.add(0, new Tag("", string4, null, "", ""));
                        }
                    }
                    ViewGroup flexboxLayout7 = (FlexboxLayout) host.findCachedView(R.id.flexGenre);
                    if (flexboxLayout7 != null) {
                        flexboxLayout7.removeAllViews();
                    }
                    int genreIndex = 0;
                    for (Object obj4 : genres) {
                        int nextIndex = genreIndex + 1;
                        if (genreIndex < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        Tag tag2 = (Tag) obj4;
                        Context context3 = host.getContext();
                        TextView label = new TextView(context3);
                        label.setText(genreIndex == 0 ? tag2.getName() + ": "
                                : genreIndex == CollectionsKt.getLastIndex(genres) ? tag2.getName() : tag2.getName() + ", ");
                        label.setTag(tag2.getId());
                        label.setTextAppearance(R.style.DorviVioTextAppearance_Regular);
                        label.setTextColor(host.getResources().getColor(R.color.white_70));
                        ViewGroup flexboxLayout8 = (FlexboxLayout) host.findCachedView(R.id.flexGenre);
                        if (flexboxLayout8 != null) {
                            flexboxLayout8.addView(label);
                        }
                        label.setOnClickListener(new ArtistTagClickListener(host, 2));
                        genreIndex = nextIndex;
                    }
                }
                // Signed-in users get a fresh comment fragment for this content under the tag
                // "comment", with a listener for the "COMMENT_RESULT" fragment result. The
                // transaction is skipped once the child manager's state is saved, since a plain
                // commit then throws IllegalStateException. Guest mode removes any existing
                // comment fragment instead.
                if (!host.getPreferenceStorage().isGuestMode()) {
                    String contentId = details.getId();
                    if (host.isAdded() && !host.getChildFragmentManager().isStateSaved()) {
                        host.getChildFragmentManager().setFragmentResultListener("COMMENT_RESULT", host, new EpisodeResultListener(host, 1));
                        FragmentManager childFragmentManager = host.getChildFragmentManager();
                        FragmentTransaction transaction = childFragmentManager.beginTransaction();
                        transaction.replace(R.id.comment_container, CommentFragment.Companion.newInstance(contentId), "comment");
                        transaction.commit();
                    }
                } else {
                    Fragment commentFragment = host.getChildFragmentManager().findFragmentByTag("comment");
                    if (commentFragment != null) {
                        FragmentManager childFragmentManager2 = host.getChildFragmentManager();
                        FragmentTransaction transaction2 = childFragmentManager2.beginTransaction();
                        transaction2.remove(commentFragment);
                        transaction2.commit();
                    }
                }
                // The season picker is set up only when the view model's live Details has type 3;
                // the Details being rendered is not the one checked here.
                Details loaded = host.getViewModel().getDetailsLive().getValue();
                if (loaded != null && loaded.getType() == 3) {
                    if (host.isAdded()) {
                        List<Season> seasonList = details.getRelatedSeason();
                        if (seasonList != null && !seasonList.isEmpty()) {
                            String seasonName;
                            // With one season or fewer, the picker has no arrow and is disabled.
                            // With more than one, it gets a down arrow at the end and is enabled.
                            // Both paths leave seasonName null for the lookup below.
                            if (seasonList.size() <= 1) {
                                TextView textView25 = (TextView) host.findCachedView(R.id.tvSeasonPicker);
                                if (textView25 != null) {
                                    textView25.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, (Drawable) null, (Drawable) null);
                                }
                                TextView textView26 = (TextView) host.findCachedView(R.id.tvSeasonPicker);
                                if (textView26 != null) {
                                    textView26.setEnabled(false);
                                }
                                seasonName = null;
                            } else {
                                TextView textView27 = (TextView) host.findCachedView(R.id.tvSeasonPicker);
                                if (textView27 == null) {
                                    seasonName = null;
                                } else {
                                    Context context = host.requireContext();
                                    textView27.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null,
                                            ContextCompat.getDrawable(context, R.drawable.ic_arrow_down), (Drawable) null);
                                    seasonName = null;
                                }
                                TextView textView28 = (TextView) host.findCachedView(R.id.tvSeasonPicker);
                                if (textView28 != null) {
                                    textView28.setEnabled(true);
                                }
                            }
                            // A non-empty season name on the Details is used as is. Otherwise the
                            // picker shows the title of the related season whose id equals the
                            // Details id, or null text when no season matches.
                            if (details.getSeasonName().length() > 0) {
                                TextView textView29 = (TextView) host.findCachedView(R.id.tvSeasonPicker);
                                if (textView29 != null) {
                                    textView29.setText(details.getSeasonName());
                                }
                            } else {
                                TextView textView30 = (TextView) host.findCachedView(R.id.tvSeasonPicker);
                                if (textView30 != null) {
                                    Iterable allSeasons = details.getRelatedSeason();
                                    if (allSeasons != null) {
                                        Iterator it3 = allSeasons.iterator();
                                        Object found;
                                        do {
                                            if (!it3.hasNext()) {
                                                found = null;
                                                break;
                                            }
                                            found = it3.next();
                                        } while (!Objects.equals(((Season) found).getId(), details.getId()));
                                        Season season = (Season) found;
                                        if (season != null) {
                                            seasonName = season.getTitle();
                                        }
                                    }
                                    textView30.setText(seasonName);
                                }
                            }
                            TextView textView31 = (TextView) host.findCachedView(R.id.tvSeasonPicker);
                            if (textView31 != null) {
                                textView31.setCompoundDrawablePadding((int) host.getResources().getDimension(R.dimen.d8));
                            }
                        } else {
                            // With no related seasons, the picker is hidden.
                            TextView textView24 = (TextView) host.findCachedView(R.id.tvSeasonPicker);
                            if (textView24 != null) {
                                ViewAnimationUtils.hide(textView24);
                            }
                        }
                    }
                    // The picker is shown whenever seasons is non-empty. seasons is the
                    // related-season list read from the rendered Details for the metadata line.
                    TextView textView32 = (TextView) host.findCachedView(R.id.tvSeasonPicker);
                    if (textView32 != null && seasons != null && !seasons.isEmpty()) {
                        ViewAnimationUtils.show(textView32);
                    }
                }
                // These click bindings run for every added render, whatever the type. They cover
                // the season picker with this Details, the favorite icon, add-to-list and the
                // coming-soon notice, each debounced by 600 ms.
                TextView textView33 = (TextView) host.findCachedView(R.id.tvSeasonPicker);
                if (textView33 != null) {
                    ViewAnimationUtils.setOnDebouncedClickListener(textView33, 600L, new ShowSeasonFilterAction(details, host));
                }
                ImageView imageView2 = (ImageView) host.findCachedView(R.id.ivFav);
                if (imageView2 != null) {
                    ViewAnimationUtils.setOnDebouncedClickListener(imageView2, 600L, new FavoriteToggleAction(host));
                }
                TextViewAddList textViewAddList5 = (TextViewAddList) host.findCachedView(R.id.tvAddListIntro);
                if (textViewAddList5 != null) {
                    ViewAnimationUtils.setOnDebouncedClickListener(textViewAddList5, 600L, new LiveStreamFavoriteAction(host));
                }
                TextViewAddNotice textViewAddNotice2 = (TextViewAddNotice) host.findCachedView(R.id.tvNotice);
                if (textViewAddNotice2 != null) {
                    ViewAnimationUtils.setOnDebouncedClickListener(textViewAddNotice2, 600L, new ComingSoonAction(host));
                }
                // The scroll-to-top action is queued last on the frame callback queue, after every
                // view above has been updated.
                FrameCallbackQueue.INSTANCE.enqueue(new ScrollToTopAction(host));
            }
        }
    }

    /**
     * Rx success path. It ignores the value and shows the rating thanks message, with the same 0
     * and null arguments that the toast event passes to showMessage.
     */
    @Override
    public void accept(Object value) {
        VideoIntroVersionBFragment host = fragment;
        host.showMessage(host.getResources().getString(R.string.rating_success_thanks), 0, null);
    }

    /**
     * Casts value to the type its id expects, so an instance observing a stream of another type
     * fails with ClassCastException. navigateAction is the pop-including-details action that cases
     * 4 and 5 pass to payment routes. str starts empty and serves as fallback text in cases 1, 5
     * and 12.
     */
    @Override
    public void onChanged(Object value) {
        int id = callbackId;
        Integer navigateAction = R.id.action_detailsFragmentVersionB_pop_including_detailsFragment;
        String str = "";
        switch (id) {
            case 0: {
                VideoIntroVersionBFragment host = fragment;
                // Case 0 takes a TVODBilling, and null is ignored. The value is first copied into
                // the end-screen billing value. The price row is then rebuilt only when bizInfo
                // has at least one entry, using its first entry.
                TVODBilling tVODBilling = (TVODBilling) value;
                if (tVODBilling != null) {
                    host.getEndscreenViewModel().getTvodBilling().setValue(tVODBilling);
                    if (!tVODBilling.getBizInfo().isEmpty()) {
                        Bundle arguments = host.getArguments();
                        // A pending rent request in the arguments is consumed by removing it, so
                        // later reads of REQUESTED_ACTION find nothing.
                        if (Objects.equals(arguments == null ? null : arguments.getString("REQUESTED_ACTION"), "ui/ribbon/item/rent")) {
                            Bundle arguments2 = host.getArguments();
                            if (arguments2 != null) {
                                arguments2.remove("REQUESTED_ACTION");
                            }
                        }
                        TvodBusinessModel tvodBusinessModel = tVODBilling.getBizInfo().get(0);
                        // A benefit type other than 0 and -1 shows the remaining time instead of a
                        // price. The price row is hidden and the expiry view gets the
                        // out_of_date_after string filled with formatRemaining of the benefit end
                        // time.
                        if (tVODBilling.getBenefitInfo().getType() != 0 && tVODBilling.getBenefitInfo().getType() != -1) {
                            LinearLayout linearLayout2 = (LinearLayout) host.findCachedView(R.id.layout_tvod_price);
                            if (linearLayout2 != null) {
                                ViewAnimationUtils.hide(linearLayout2);
                            }
                            TextView textView3 = (TextView) host.findCachedView(R.id.tv_expired_date);
                            if (textView3 != null) {
                                ViewAnimationUtils.show(textView3);
                            }
                            String formatRemaining = PopupFormatter.INSTANCE.formatRemaining(tVODBilling.getBenefitInfo().getEndAt(), null);
                            TextView textView4 = (TextView) host.findCachedView(R.id.tv_expired_date);
                            if (textView4 != null) {
                                textView4.setText(host.getString(R.string.out_of_date_after, formatRemaining));
                            }
                        } else {
                            // Otherwise the value from getDurationMillis is formatted as the price
                            // text, using US symbols with '.' grouping and ',' decimals, so 120000
                            // becomes "120.000". hasVipBadge is also set, which lowers the entry
                            // cap on the next metadata render.
                            long durationMillis = tvodBusinessModel.getDurationMillis();
                            host.hasVipBadge = true;
                            TextView textView = (TextView) host.findCachedView(R.id.tv_tvod_price);
                            if (textView != null) {
                                Locale locale = Locale.US;
                                DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(locale);
                                decimalFormatSymbols.setDecimalSeparator(',');
                                decimalFormatSymbols.setGroupingSeparator('.');
                                String price = new DecimalFormat("#,###.##", decimalFormatSymbols).format(durationMillis);
                                textView.setText(price);
                            }
                            View linearLayout = (LinearLayout) host.findCachedView(R.id.layout_tvod_price);
                            if (linearLayout != null) {
                                linearLayout.setVisibility(View.VISIBLE);
                            }
                            TextView textView2 = (TextView) host.findCachedView(R.id.tv_expired_date);
                            if (textView2 != null) {
                                ViewAnimationUtils.hide(textView2);
                            }
                        }
                    }
                    // A benefit type of 0 or -1 asks the host for the TVOD conversion trigger. Any
                    // other type hides the banner, but only if it is currently visible, and clears
                    // its animation first.
                    if (!(tVODBilling.getBenefitInfo().getType() != 0 && tVODBilling.getBenefitInfo().getType() != -1)) {
                        host.showConversionTrigger(PackageFeature.TVOD);
                    } else {
                        if (tVODBilling.getBenefitInfo().getType() != 0 && tVODBilling.getBenefitInfo().getType() != -1) {
                            View banner = (ConstraintLayout) host.findCachedView(R.id.layoutBanner);
                            if (banner != null && banner.getVisibility() == View.VISIBLE) {
                                ViewGroup constraintLayout2 = (ConstraintLayout) host.findCachedView(R.id.layoutBanner);
                                if (constraintLayout2 != null) {
                                    constraintLayout2.clearAnimation();
                                }
                                ConstraintLayout constraintLayout3 = (ConstraintLayout) host.findCachedView(R.id.layoutBanner);
                                if (constraintLayout3 != null) {
                                    ViewAnimationUtils.hide(constraintLayout3);
                                }
                            }
                        }
                    }
                }
                return;
            }
            case 1: {
                VideoIntroVersionBFragment host = fragment;
                Boolean bool = (Boolean) value;
                // Case 1 unboxes the Boolean directly, so a null emission throws. The content id
                // for the event falls back to the empty str when the details or their id are
                // missing.
                boolean subscribed = bool;
                Details current = host.getViewModel().getContentDetails().getValue();
                if (current != null) {
                    String contentId = current.getId();
                    if (contentId != null) {
                        str = contentId;
                    }
                }
                // Subscribing plays the notice-to-tick animation, sets isComingSoon and sends
                // coming_soon_content with is_sub true. Unsubscribing plays the reverse animation
                // and sends is_sub false. Both events carry content_type "vod".
                if (subscribed) {
                    TextViewAddNotice textViewAddNotice = (TextViewAddNotice) host.findCachedView(R.id.tvNotice);
                    if (textViewAddNotice != null) {
                        textViewAddNotice.playNoticeToTick();
                    }
                    host.isComingSoon = true;
                    AnalyticsEventTracker analyticsEventTracker = host.analyticsHelper;
                    EventProperties properties = new EventProperties();
                    properties.eventName = "coming_soon_content";
                    Map<String, Object> params = properties.params;
                    params.put("content_id", str);
                    params.put("content_type", "vod");
                    params.put("is_sub", Boolean.TRUE);
                    analyticsEventTracker.trackEvent(properties);
                } else {
                    TextViewAddNotice textViewAddNotice2 = (TextViewAddNotice) host.findCachedView(R.id.tvNotice);
                    if (textViewAddNotice2 != null) {
                        textViewAddNotice2.playTickToNotice();
                    }
                    host.isComingSoon = false;
                    AnalyticsEventTracker analyticsEventTracker2 = host.analyticsHelper;
                    EventProperties properties = new EventProperties();
                    properties.eventName = "coming_soon_content";
                    Map<String, Object> params = properties.params;
                    params.put("content_id", str);
                    params.put("content_type", "vod");
                    params.put("is_sub", Boolean.FALSE);
                    analyticsEventTracker2.trackEvent(properties);
                }
                return;
            }
            case 2: {
                VideoIntroVersionBFragment host = fragment;
                Long viewCount = (Long) value;
                // Case 2 writes the formatted view count only when the view exists and its text is
                // empty. The first non-null count therefore stays, and later emissions do not
                // replace it.
                if (viewCount != null) {
                    viewCount.longValue();
                    TextView textView5 = (TextView) host.findCachedView(R.id.tvViewCount);
                    CharSequence text;
                    boolean isEmpty;
                    if (textView5 != null && (text = textView5.getText()) != null && text.length() == 0) {
                        isEmpty = true;
                    } else {
                        isEmpty = false;
                    }
                    if (isEmpty) {
                        TextView textView6 = (TextView) host.findCachedView(R.id.tvViewCount);
                        if (textView6 != null) {
                            textView6.setText(AppUtilsKt.formatViewCount(viewCount));
                        }
                    }
                }
                return;
            }
            case 3: {
                VideoIntroVersionBFragment host = fragment;
                Boolean bool2 = (Boolean) value;
                // Case 3 forwards a non-null orientation flag to updateLayoutForOrientation; null
                // is ignored.
                if (bool2 != null) {
                    bool2.booleanValue();
                    host.updateLayoutForOrientation(bool2);
                }
                return;
            }
            case 4: {
                VideoIntroVersionBFragment host = fragment;
                EventProperties eventProperties = (EventProperties) value;
                // Case 4 routes to payment from event params and requires navigate_type; without
                // it nothing happens. package_id is used when it is an Integer. Only an exact 0 is
                // replaced by the first package id of the current playback data, or by 0 when
                // there is none. A missing or non-Integer value stays null in the bundle.
                if (eventProperties != null) {
                    Object navigateType = eventProperties.params.get("navigate_type");
                    if (navigateType != null) {
                        Object packageValue = eventProperties.params.get("package_id");
                        Integer packageId;
                        if (packageValue instanceof Integer) {
                            packageId = (Integer) packageValue;
                        } else {
                            packageId = null;
                        }
                        if (packageId != null && packageId.intValue() == 0) {
                            PlayableData data = host.getViewModel().getPlaybackDataLive().getValue();
                            List<dorvivio.phim.tv.shared.models.player.Package> packages;
                            dorvivio.phim.tv.shared.models.player.Package firstPackage;
                            Integer firstId;
                            int intValue;
                            if (data != null && (packages = data.getPackages()) != null
                                    && (firstPackage = CollectionsKt.firstOrNull(packages)) != null
                                    && (firstId = firstPackage.getId()) != null) {
                                intValue = firstId;
                            } else {
                                intValue = 0;
                            }
                            packageId = intValue;
                        }
                        // The bundle holds four entries. DETAIL_ID comes from the contentId param
                        // or the view model's content id, and EPISODE_ID from sequenceId or the
                        // view model's episode id. NAVIGATE_ACTION and PACKAGE_ITEM_ID follow.
                        // Non-String ids count as missing.
                        Pair[] pairs = new Pair[4];
                        Object contentValue = eventProperties.params.get("contentId");
                        String contentId;
                        if (contentValue instanceof String) {
                            contentId = (String) contentValue;
                        } else {
                            contentId = null;
                        }
                        String detailId = contentId == null ? host.getViewModel().getContentId() : contentId;
                        pairs[0] = new Pair<>("DETAIL_ID", detailId);
                        Object sequenceValue = eventProperties.params.get("sequenceId");
                        String sequenceId;
                        if (sequenceValue instanceof String) {
                            sequenceId = (String) sequenceValue;
                        } else {
                            sequenceId = null;
                        }
                        String episodeId = sequenceId == null ? host.getViewModel().getEpisodeId() : sequenceId;
                        pairs[1] = new Pair<>("EPISODE_ID", episodeId);
                        pairs[2] = new Pair<>("NAVIGATE_ACTION", navigateAction);
                        pairs[3] = new Pair<>("PACKAGE_ITEM_ID", packageId);
                        Bundle bundle = BundleKt.bundleOf(pairs);
                        // PaymentRouter is one shared instance. Each event re-initialises it with
                        // this fragment's nav controller and sets the popup type and arguments
                        // before routeByPopupType.
                        PaymentRouter paymentRouter = PaymentRouter.INSTANCE;
                        paymentRouter.init(NavHostFragment.findNavController(host), null, null, null);
                        paymentRouter.setPopupType(navigateType);
                        paymentRouter.setNavArgs(bundle);
                        paymentRouter.routeByPopupType();
                    }
                }
                return;
            }
            case 5: {
                VideoIntroVersionBFragment host = fragment;
                EventProperties eventProperties2 = (EventProperties) value;
                // Case 5 dispatches UI events by name. Handled names return early, and a null or
                // unknown name falls through to the Unhandled debug log.
                if (eventProperties2 != null) {
                    String eventName = eventProperties2.eventName;
                    if (eventName != null) {
                        switch (eventName) {
                            case "ui/intro/intro_close": {
                                // Close pops back to the destination saved on VideoIntroFragment,
                                // keeping that destination. When it is not on the back stack,
                                // popBackStack returns false and the home destination is used
                                // instead.
                                NavController controller = NavHostFragment.findNavController(host);
                                if (!controller.popBackStack(VideoIntroFragment.Companion.getSavedDestinationId(), false)) {
                                    NavHostFragment.findNavController(host).popBackStack(R.id.homeFragment, false);
                                }
                                return;
                            }
                            case "ui/dismiss_dialog":
                                host.dismissPopup();
                                return;
                            case "ui/payment_navigate": {
                                Object navigateType = eventProperties2.params.get("navigate_type");
                                if (navigateType == null) {
                                    return;
                                }
                                Object packageValue = eventProperties2.params.get("package_id");
                                Integer packageId;
                                if (packageValue instanceof Integer) {
                                    packageId = (Integer) packageValue;
                                } else {
                                    packageId = null;
                                }
                                // Unlike case 4, a missing package_id counts as 0 here, so both
                                // null and 0 take the first package id of the playback data, or 0
                                // when there is none. Example: no package_id and a first package
                                // with id 7 give PACKAGE_ITEM_ID 7.
                                if ((packageId == null ? 0 : packageId.intValue()) == 0) {
                                    PlayableData data = host.getViewModel().getPlaybackDataLive().getValue();
                                    List<dorvivio.phim.tv.shared.models.player.Package> packages;
                                    dorvivio.phim.tv.shared.models.player.Package firstPackage;
                                    Integer firstId;
                                    int intValue;
                                    if (data != null && (packages = data.getPackages()) != null
                                            && (firstPackage = CollectionsKt.firstOrNull(packages)) != null
                                            && (firstId = firstPackage.getId()) != null) {
                                        intValue = firstId;
                                    } else {
                                        intValue = 0;
                                    }
                                    packageId = intValue;
                                }
                                Pair[] pairs = new Pair[4];
                                Object contentValue = eventProperties2.params.get("contentId");
                                String contentId;
                                if (contentValue instanceof String) {
                                    contentId = (String) contentValue;
                                } else {
                                    contentId = null;
                                }
                                String detailId = contentId == null ? host.getViewModel().getContentId() : contentId;
                                pairs[0] = new Pair<>("DETAIL_ID", detailId);
                                Object sequenceValue = eventProperties2.params.get("sequenceId");
                                String sequenceId;
                                if (sequenceValue instanceof String) {
                                    sequenceId = (String) sequenceValue;
                                } else {
                                    sequenceId = null;
                                }
                                String episodeId = sequenceId == null ? host.getViewModel().getEpisodeId() : sequenceId;
                                pairs[1] = new Pair<>("EPISODE_ID", episodeId);
                                pairs[2] = new Pair<>("NAVIGATE_ACTION", navigateAction);
                                pairs[3] = new Pair<>("PACKAGE_ITEM_ID", packageId);
                                Bundle bundle = BundleKt.bundleOf(pairs);
                                PaymentRouter paymentRouter2 = PaymentRouter.INSTANCE;
                                paymentRouter2.init(NavHostFragment.findNavController(host), null, null, null);
                                paymentRouter2.setPopupType(navigateType);
                                paymentRouter2.setNavArgs(bundle);
                                paymentRouter2.routeByPopupType();
                                return;
                            }
                            case "ui/show_toast": {
                                Object message = eventProperties2.params.get("message");
                                if (message == null) {
                                    return;
                                }
                                String text;
                                // An Integer message is treated as a string resource id, and a
                                // String is shown as is. Any other type is dropped without a
                                // toast.
                                if (message instanceof Integer) {
                                    text = host.getString(((Number) message).intValue());
                                } else {
                                    if (!(message instanceof String)) {
                                        return;
                                    }
                                    text = (String) message;
                                }
                                host.showMessage(text, 0, null);
                                return;
                            }
                            case "ui/show_loading":
                                host.showLoading();
                                return;
                            case "ui/intro/intro_replay": {
                                // Replay resets the view model to resumed, not logged in and
                                // position 0. It then opens the player for the loaded group and id
                                // only when hasStarted is already true; the first replay only sets
                                // the flag. Case 12 shares this flag, and case 6 clears it.
                                host.getViewModel().setResumed(true);
                                host.getViewModel().setLoggedIn(false);
                                host.getViewModel().setLastPosition(0L);
                                Details loaded = host.getViewModel().getDetailsLive().getValue();
                                if (loaded == null) {
                                    return;
                                }
                                if (host.hasStarted) {
                                    host.showVideoPlayer(loaded.getGroupId(), loaded.getId());
                                }
                                host.hasStarted = true;
                                return;
                            }
                            case "ui/intro/intro_back":
                                host.handleBack();
                                return;
                            case "ui/hide_loading":
                                host.hideLoading();
                                return;
                            case "ui/show_dialog": {
                                Object dialogType = eventProperties2.params.get("dialog_type");
                                // Only a String dialog_type is handled. "RATING" builds the rating
                                // dialog here, and every other value is passed to
                                // showPaymentDialog.
                                if (dialogType == null || !(dialogType instanceof String)) {
                                    return;
                                }
                                if (Objects.equals(dialogType, "RATING")) {
                                    Context context = host.getContext();
                                    if (context == null) {
                                        return;
                                    }
                                    RatingCallback ratingCallback = new RatingCallback(host);
                                    Dialog dialog = new Dialog(context);
                                    // Feature 1 is Window.FEATURE_NO_TITLE, which must be
                                    // requested before setContentView. The window behind the
                                    // dialog is dimmed to 0.75.
                                    dialog.requestWindowFeature(1);
                                    Window window = dialog.getWindow();
                                    if (window != null) {
                                        window.setDimAmount(0.75F);
                                    }
                                    dialog.setContentView(R.layout.dialog_rating);
                                    RatingBarSvg ratingBarSvg = (RatingBarSvg) dialog.findViewById(R.id.ratingBar);
                                    if (ratingBarSvg != null) {
                                        ViewAnimationUtils.show(ratingBarSvg);
                                    }
                                    RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.ratingBarPng);
                                    if (ratingBar != null) {
                                        ratingBar.setOnRatingBarChangeListener(new RatingEnableListener(dialog, 1));
                                    }
                                    // The popup config is parsed from the remote-config JSON
                                    // stored under app_popup_normal_config. Any parse exception is
                                    // swallowed and leaves config null; the title then falls back
                                    // to the empty str and the score text to null.
                                    RemoteConfigSource remoteConfigSource = host.remoteConfigs;
                                    String json = remoteConfigSource.getString("app_popup_normal_config");
                                    PopupConfig config = null;
                                    try {
                                        config = new Gson().fromJson(json, PopupConfig.class);
                                    } catch (Exception ignored) {
                                    }
                                    TextView textView7 = (TextView) dialog.findViewById(R.id.tvTitle);
                                    if (textView7 != null) {
                                        if (config != null) {
                                            Config popupRating = config.getPopupRating();
                                            if (popupRating != null) {
                                                String title = popupRating.getTitle();
                                                if (title != null) {
                                                    str = title;
                                                }
                                            }
                                        }
                                        textView7.setText(str);
                                    }
                                    TextView textView8 = (TextView) dialog.findViewById(R.id.txtScore);
                                    if (textView8 != null) {
                                        Config popupRating;
                                        List<String> descriptions;
                                        String score;
                                        if (config != null && (popupRating = config.getPopupRating()) != null
                                                && (descriptions = popupRating.getDescArr()) != null) {
                                            // The score text starts as the first entry of the
                                            // description array. RatingPopupListener receives the
                                            // same config and dialog, so it works from the same
                                            // descriptions.
                                            score = descriptions.get(0);
                                        } else {
                                            score = null;
                                        }
                                        textView8.setText(score);
                                    }
                                    RatingBar ratingBar2 = (RatingBarSvg) dialog.findViewById(R.id.ratingBar);
                                    if (ratingBar2 != null) {
                                        ratingBar2.setOnRatingBarChangeListener(new RatingPopupListener(config, dialog, 1));
                                    }
                                    RatingBar ratingBar3 = (RatingBarSvg) dialog.findViewById(R.id.ratingBar);
                                    if (ratingBar3 != null) {
                                        ratingBar3.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(context,
                                                R.color.rating_star)));
                                    }
                                    // Back presses and outside touches do not cancel the dialog.
                                    // Exit and OK each get a RatingDialogListener that shares one
                                    // RatingCallback, told apart by kinds 0 and 1.
                                    dialog.setCancelable(false);
                                    dialog.setCanceledOnTouchOutside(false);
                                    Window window2 = dialog.getWindow();
                                    if (window2 != null) {
                                        window2.setBackgroundDrawable(new ColorDrawable(0));
                                    }
                                    Button button = (Button) dialog.findViewById(R.id.btnExit);
                                    if (button != null) {
                                        button.setOnClickListener(new RatingDialogListener(dialog, host, ratingCallback, 0));
                                    }
                                    Button button2 = (Button) dialog.findViewById(R.id.btnOkRating);
                                    if (button2 != null) {
                                        button2.setOnClickListener(new RatingDialogListener(dialog, host, ratingCallback, 1));
                                    }
                                    Window window3 = dialog.getWindow();
                                    if (window3 != null) {
                                        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT
                                        // height, applied to the window after the content is set.
                                        // The shown dialog is kept in host.dialog.
                                        window3.setLayout(-1, -2);
                                    }
                                    dialog.show();
                                    host.dialog = dialog;
                                    return;
                                }
                                host.showPaymentDialog((String) dialogType, null, null, null, null);
                                return;
                            }
                            default:
                                break;
                        }
                    }
                    Log.d("Event", "Unhandled");
                }
                return;
            }
            case 6: {
                VideoIntroVersionBFragment host = fragment;
                Pair pair = (Pair) value;
                // Case 6 takes a (content id, episode id) pair and acts only in portrait. It
                // stores both ids, clears reloading and hasStarted, and reloads details for the
                // new content. It then clears the end-screen title and id with postValue.
                if (pair != null && host.orientation == Orientation.PORTRAIT) {
                    host.getViewModel().setContentId((String) pair.getFirst());
                    host.getViewModel().setEpisodeId((String) pair.getSecond());
                    host.getViewModel().setReloading(false);
                    host.hasStarted = false;
                    host.getViewModel().loadDetails(host.getViewModel().getContentId(), null);
                    host.getEndscreenViewModel().getTitleAndId().postValue(null);
                }
                return;
            }
            case 7: {
                VideoIntroVersionBFragment host = fragment;
                ApiResult apiResult = (ApiResult) value;
                // Case 7 handles a payment result; a cancelled status or a detached fragment
                // navigates nowhere. Otherwise it opens the payment result screen with the order
                // id (when the request carries billing info), the current content and episode ids,
                // the details destination as NAVIGATE_ACTION, and the status value as
                // PREDEFINE_STATE.
                if (host.isAdded() && apiResult.status != ApiResultStatus.CANCEL) {
                    NavHostFragment.findNavController(host).getCurrentBackStackEntry();
                    NavController controller = NavHostFragment.findNavController(host);
                    Pair[] pairs = new Pair[5];
                    BillingInfo billingInfo = apiResult.request.billingInfo;
                    String orderId = billingInfo == null ? null : billingInfo.orderId;
                    pairs[0] = new Pair<>("ORDER_ID", orderId);
                    String contentId = host.getViewModel().getContentId();
                    pairs[1] = new Pair<>("DETAIL_ID", contentId);
                    String episodeId = host.getViewModel().getEpisodeId();
                    pairs[2] = new Pair<>("EPISODE_ID", episodeId);
                    Integer detailsAction = R.id.detailsFragment;
                    pairs[3] = new Pair<>("NAVIGATE_ACTION", detailsAction);
                    Integer state = apiResult.status.getValue();
                    pairs[4] = new Pair<>("PREDEFINE_STATE", state);
                    controller.navigate(R.id.tvodPaymentResult, BundleKt.bundleOf(pairs), null);
                }
                return;
            }
            case 8: {
                VideoIntroVersionBFragment host = fragment;
                Pair pair = (Pair) value;
                // Case 8 receives a pair of BillingRequest and TvodBusinessModel. When the current
                // billing has a benefit type other than 0 and -1, it opens the purchased-benefit
                // dialog with the remaining time until the benefit end (from end time 0 when the
                // benefit info is missing), the rented title and the request image. Otherwise the
                // purchase dialog opens for the pair, with false as its last argument.
                if (host.isAdded()) {
                    TVODBilling billing = host.getViewModel().getBillingData().getValue();
                    boolean rented;
                    if (billing != null) {
                        rented = billing.getBenefitInfo().getType() != 0 && billing.getBenefitInfo().getType() != -1;
                    } else {
                        rented = false;
                    }
                    if (rented) {
                        TVODBilling billing2 = host.getViewModel().getBillingData().getValue();
                        BenefitInfo info;
                        long endAt;
                        if (billing2 != null && (info = billing2.getBenefitInfo()) != null) {
                            endAt = info.getEndAt();
                        } else {
                            endAt = 0L;
                        }
                        String title = host.getString(R.string.tvod_you_have_rented, host.getViewModel().getDisplayTitle());
                        String image = ((BillingRequest) pair.getFirst()).item.imageUrl;
                        String expireDuration = PopupFormatter.INSTANCE.formatRemaining(endAt, null);
                        TvodExpiryCheck callback = new TvodExpiryCheck(host, endAt, pair);
                        new TvodPurchasedBenefitDialog(expireDuration, title, image, callback, null).show(host.getChildFragmentManager(), "");
                    } else {
                        host.showTvodPurchaseDialog((BillingRequest) pair.getFirst(), (TvodBusinessModel) pair.getSecond(), false);
                    }
                }
                return;
            }
            case 9:
                // Case 9 is the Details stream that rebuilds the info panel.
                renderDetails(value);
                return;
            case 10: {
                VideoIntroVersionBFragment host = fragment;
                List items = (List) value;
                // Case 10 shows the related row only for a non-empty list. The layout manager and
                // adapter are set again on each emission before the items reach the adapter. A
                // null or empty list hides the row.
                if (items != null && !items.isEmpty()) {
                    RecyclerView recyclerView = (RecyclerView) host.findCachedView(R.id.rvRelated);
                    if (recyclerView != null) {
                        // requireContext throws IllegalStateException when the fragment has no
                        // context, so the list is not touched while detached.
                        // 0 is the horizontal orientation, not reversed.
                        recyclerView.setLayoutManager(new LinearLayoutManager(host.requireContext(), 0, false));
                    }
                    RecyclerView recyclerView2 = (RecyclerView) host.findCachedView(R.id.rvRelated);
                    if (recyclerView2 != null) {
                        recyclerView2.setAdapter(host.relatedAdapter);
                    }
                    RelatedAdapter relatedAdapter = host.relatedAdapter;
                    if (relatedAdapter != null) {
                        relatedAdapter.setItems(items);
                    }
                    LinearLayout linearLayout5 = (LinearLayout) host.findCachedView(R.id.rlRelate);
                    if (linearLayout5 != null) {
                        ViewAnimationUtils.show(linearLayout5);
                    }
                } else {
                    LinearLayout linearLayout4 = (LinearLayout) host.findCachedView(R.id.rlRelate);
                    if (linearLayout4 != null) {
                        ViewAnimationUtils.hide(linearLayout4);
                    }
                }
                return;
            }
            case 11: {
                VideoIntroVersionBFragment host = fragment;
                Details details = (Details) value;
                // Case 11 tracks content views only for type 4, using the same source rule as
                // renderDetails.
                if (details != null && details.getType() == 4) {
                    Bundle arguments3 = host.getArguments();
                    String source = arguments3 != null && arguments3.getBoolean("RECOMMEND_CONTENT")
                            ? "recommendation_touchpoint" : null;
                    host.getViewModel().getBiz().trackVideoDetailView(details, source);
                    host.trackFacebookContentView(details);
                    host.trackFirebaseContentView(details);
                }
                return;
            }
            case 12: {
                VideoIntroVersionBFragment host = fragment;
                PlayableData playableData = (PlayableData) value;
                // Case 12 reacts to playable data. As with intro_replay, the first emission after
                // hasStarted is cleared only sets the flag, and later ones open the player for the
                // content and episode ids.
                if (playableData != null) {
                    if (host.hasStarted) {
                        host.showVideoPlayer(playableData.getContentId(), playableData.getEpisodeId());
                    }
                    host.hasStarted = true;
                    // Only one conversion trigger is chosen, in this priority: first-pay
                    // eligibility (null counts as false), a positive trial duration, premium value
                    // 1, then premium value 5 with a benefit type of 0 or -1. The last one is
                    // skipped while the banner is already visible. When none applies, including
                    // when no billing has loaded, the banner is hidden.
                    if (Objects.equals(host.getActivityViewModel().getFirstPayEligibilityLive().getValue(), Boolean.TRUE)) {
                        host.showConversionTrigger(PackageFeature.FIRST_PAY);
                    } else if (playableData.getTrialDuration() != null && playableData.getTrialDuration() > 0L) {
                        host.showConversionTrigger(PackageFeature.SVOD_TRIAL);
                    } else {
                        Details current = host.getViewModel().getContentDetails().getValue();
                        if (current != null && current.isPremium() == 1) {
                            host.showConversionTrigger(PackageFeature.SVOD);
                        } else {
                            VideoIntroViewModel viewModel = host.getViewModel();
                            TVODBilling billing = viewModel.getBillingData().getValue();
                            boolean notRented;
                            if (billing != null) {
                                notRented = !(billing.getBenefitInfo().getType() != 0 && billing.getBenefitInfo().getType() != -1);
                            } else {
                                notRented = false;
                            }
                            Details loaded = viewModel.getContentDetails().getValue();
                            boolean isTvod;
                            if (loaded != null) {
                                isTvod = loaded.isPremium() == 5;
                            } else {
                                isTvod = false;
                            }
                            if (notRented && isTvod) {
                                View banner = (ConstraintLayout) host.findCachedView(R.id.layoutBanner);
                                if (!(banner != null && banner.getVisibility() == View.VISIBLE)) {
                                    host.showConversionTrigger(PackageFeature.TVOD);
                                }
                            } else {
                                ViewGroup constraintLayout5 = (ConstraintLayout) host.findCachedView(R.id.layoutBanner);
                                if (constraintLayout5 != null) {
                                    constraintLayout5.clearAnimation();
                                }
                                ConstraintLayout constraintLayout6 = (ConstraintLayout) host.findCachedView(R.id.layoutBanner);
                                if (constraintLayout6 != null) {
                                    ViewAnimationUtils.hide(constraintLayout6);
                                }
                            }
                        }
                    }
                    // The windowing banner is hidden for a logged-in VIP user or when the content
                    // is not playable; otherwise its trigger is shown. The condition reads as
                    // (logged in and VIP) or not playable.
                    if (host.getPreferenceStorage().isLoggedIn() && host.getPreferenceStorage().isVipUser()
                            || !host.getViewModel().isPlayable()) {
                        View windowingBanner = host.findCachedView(R.id.content_windowing_trigger_banner);
                        if (windowingBanner != null) {
                            ViewAnimationUtils.hide(windowingBanner);
                        }
                    } else {
                        host.showConversionTrigger(PackageFeature.CONTENT_WINDOWING);
                    }
                    // The episode title text is collected in a Ref holder, which is handed to
                    // EpisodeTitleUpdate on the frame callback queue. It starts empty.
                    Ref.ObjectRef<String> adUriTag = new Ref.ObjectRef<>();
                    adUriTag.element = "";
                    long currentPosition = host.getViewModel().getPlaybackPosition();
                    Details current = host.getViewModel().getContentDetails().getValue();
                    Integer duration;
                    if (current == null) {
                        duration = null;
                    } else {
                        duration = current.getRuntime();
                    }
                    Details current2 = host.getViewModel().getContentDetails().getValue();
                    Integer comingSoon;
                    if (current2 == null) {
                        comingSoon = null;
                    } else {
                        comingSoon = current2.isComingSoon();
                    }
                    // Remaining playback in seconds is runtime times 60 minus the playback
                    // position. Example: runtime 45 and position 600 leave 2700 - 600 = 2100.
                    // Missing details count as 0.
                    Long remaining;
                    if (duration == null) {
                        remaining = null;
                    } else {
                        remaining = duration.intValue() * 60 - currentPosition;
                    }
                    long remainingSeconds = remaining == null ? 0L : remaining.longValue();
                    Details shown = host.details;
                    String seasonName;
                    if (shown == null) {
                        seasonName = null;
                    } else {
                        seasonName = shown.getSeasonName();
                    }
                    String title;
                    // While reloading, the title is the default episode title of host.details.
                    // Otherwise it is the title of the current content details.
                    if (host.getViewModel().isReloading()) {
                        Details shown2 = host.details;
                        if (shown2 != null) {
                            DefaultEpisode episode = shown2.getDefaultEpisode();
                            if (episode != null) {
                                title = episode.getTitle();
                            } else {
                                title = null;
                            }
                        } else {
                            title = null;
                        }
                    } else {
                        Details current3 = host.getViewModel().getContentDetails().getValue();
                        if (current3 != null) {
                            title = current3.getTitle();
                        } else {
                            title = null;
                        }
                    }
                    // A title is prepared for content that is not coming soon, and only if it is
                    // not the first episode, or is the first episode with playback started and
                    // time left. Otherwise the text stays empty. In every path the episode title
                    // view is hidden here.
                    if ((comingSoon == null || comingSoon.intValue() != 1)
                            && (!host.isFirstEpisode() || host.isFirstEpisode() && remainingSeconds > 0L && (int) currentPosition > 0)) {
                        TextView textView = (TextView) host.findCachedView(R.id.tvTitleEpisode);
                        if (textView != null) {
                            ViewAnimationUtils.hide(textView);
                        }
                        if (seasonName != null && seasonName.length() != 0) {
                            Details shown3 = host.details;
                            List<Season> seasons;
                            int size;
                            if (shown3 != null && (seasons = shown3.getRelatedSeason()) != null) {
                                size = seasons.size();
                            } else {
                                size = 0;
                            }
                            // With more than one related season, the text is "season: title", for
                            // example "S2: E5". Otherwise it is the title alone, or stays empty
                            // when the title is null.
                            if (size > 1) {
                                str = seasonName + ": " + title;
                            } else if (title != null) {
                                str = title;
                            }
                            adUriTag.element = str;
                        } else if (title != null && title.length() == 0) {
                            TextView textView1 = (TextView) host.findCachedView(R.id.tvTitleEpisode);
                            if (textView1 != null) {
                                ViewAnimationUtils.hide(textView1);
                            }
                        } else {
                            TextView textView1 = (TextView) host.findCachedView(R.id.tvTitleEpisode);
                            if (textView1 != null) {
                                ViewAnimationUtils.hide(textView1);
                            }
                            adUriTag.element = title != null ? title : str;
                        }
                    } else {
                        TextView textView = (TextView) host.findCachedView(R.id.tvTitleEpisode);
                        if (textView != null) {
                            ViewAnimationUtils.hide(textView);
                        }
                        Details loaded = host.getViewModel().getDetailsLive().getValue();
                    }
                    FrameCallbackQueue.INSTANCE.enqueue(new EpisodeTitleUpdate(host, adUriTag));
                }
                return;
            }
            case 13: {
                VideoIntroVersionBFragment host = fragment;
                List items2 = (List) value;
                // Case 13 shows the suggested row only for a non-empty list. A null list hides the
                // row and leaves the adapter items as they were, while any list replaces them in
                // full.
                View relativeLayout = (RelativeLayout) host.findCachedView(R.id.rlSuggested);
                if (relativeLayout != null) {
                    relativeLayout.setVisibility((items2 == null ? 0 : items2.size()) > 0 ? View.VISIBLE : View.GONE);
                }
                SuggestedAdapter suggestedAdapter = host.suggestedAdapter;
                if (suggestedAdapter != null && items2 != null) {
                    suggestedAdapter.getItems().clear();
                    suggestedAdapter.getItems().addAll(items2);
                    suggestedAdapter.notifyDataSetChanged();
                }
                return;
            }
            case 14: {
                VideoIntroVersionBFragment host = fragment;
                Boolean bool3 = (Boolean) value;
                // Case 14 sets the add-to-list icon without animation: the animation view is
                // hidden, and the icon becomes the tick when the Boolean is true and the add icon
                // otherwise. A null value throws on unboxing.
                boolean inList = bool3;
                TextViewAddList textViewAddList5 = (TextViewAddList) host.findCachedView(R.id.tvAddListIntro);
                if (textViewAddList5 != null) {
                    LottieAnimationView lottieAnimationView3 = (LottieAnimationView) textViewAddList5.findCachedView(R.id.animIconAdd);
                    if (lottieAnimationView3 != null) {
                        ViewAnimationUtils.hide(lottieAnimationView3);
                    }
                }
                if (inList) {
                    TextViewAddList textViewAddList6 = (TextViewAddList) host.findCachedView(R.id.tvAddListIntro);
                    if (textViewAddList6 != null) {
                        textViewAddList6.setIcon(R.drawable.ic_home_tick);
                    }
                } else {
                    TextViewAddList textViewAddList7 = (TextViewAddList) host.findCachedView(R.id.tvAddListIntro);
                    if (textViewAddList7 != null) {
                        textViewAddList7.setIcon(R.drawable.ic_home_add);
                    }
                }
                return;
            }
            default: {
                VideoIntroVersionBFragment host = fragment;
                // The default branch, reached by any id other than 0 to 14, animates the result of
                // an add or remove. It shows the animation view and hides the static icon. TRUE
                // shows the added message and plays add-to-tick; anything else, including null,
                // shows the removed message and plays tick-to-add.
                Boolean added = (Boolean) value;
                TextViewAddList textViewAddList12 = (TextViewAddList) host.findCachedView(R.id.tvAddListIntro);
                if (textViewAddList12 != null) {
                    View lottieAnimationView = (LottieAnimationView) textViewAddList12.findCachedView(R.id.animIconAdd);
                    if (lottieAnimationView != null) {
                        lottieAnimationView.setVisibility(View.VISIBLE);
                    }
                }
                TextViewAddList textViewAddList13 = (TextViewAddList) host.findCachedView(R.id.tvAddListIntro);
                if (textViewAddList13 != null) {
                    ImageView imageView = (ImageView) textViewAddList13.findCachedView(R.id.imgIconAdd);
                    if (imageView != null) {
                        ViewAnimationUtils.hide(imageView);
                    }
                }
                if (Objects.equals(added, Boolean.TRUE)) {
                    host.showMessage(host.getString(R.string.detail_add_to_fav), 0, null);
                    TextViewAddList textViewAddList14 = (TextViewAddList) host.findCachedView(R.id.tvAddListIntro);
                    if (textViewAddList14 != null) {
                        textViewAddList14.playAddToTick();
                    }
                } else {
                    host.showMessage(host.getString(R.string.detail_remove_from_fav), 0, null);
                    TextViewAddList textViewAddList15 = (TextViewAddList) host.findCachedView(R.id.tvAddListIntro);
                    if (textViewAddList15 != null) {
                        textViewAddList15.playTickToAdd();
                    }
                }
                return;
            }
        }
    }

    /**
     * Stores the id and the fragment. Every id, listed or not, takes the same path, so no id is
     * rejected here.
     */
    public IntroVersionBCallback(VideoIntroVersionBFragment fragment, int callbackId) {
        this.callbackId = callbackId;
        switch (callbackId) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            default:
                this.fragment = fragment;
                return;
        }
    }
}
