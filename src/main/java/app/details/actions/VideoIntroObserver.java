/*
 * Connects the video intro screen's LiveData streams, plus one RxJava success callback, to a
 * VideoIntroFragment. One class serves many streams, and the tag given to the constructor picks
 * which branch of onChanged handles each emission. Tags 9 and 12 hand off to two large private
 * builders. One lays out title, rating, people, genres, episode list, comments and click handlers
 * from a Details value. The other picks a conversion banner and computes the continue-watching
 * row. The remaining tags handle billing, follow and list state, view counts, UI events, payment
 * results and rent dialogs inline, all reading and writing state held by the fragment and its view
 * models.
 */
package app.details.actions;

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
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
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
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.tracking2.AnalyticsEventTracker;
import app.common2.BaseFragment;
import app.billing3.PopupFormatter;
import comment.CommentFragment;
import app.util2.AppUtilsKt;
import app.tornetro.ui.EndlessIntroFragment;
import app.episode.EpisodeListFragment;
import app.sport.ImageLoader;
import app.dispatch2.PaymentRouter;
import app.prefs.AppPreferences;
import app.remoteconfig.CacheHolder;
import app.remoteconfig.RemoteConfigHolder;
import app.remoteconfig.RemoteConfigSource;
import app.ribbon.FrameCallbackQueue;
import app.ribbon.RelatedAdapter;
import app.ribbon.SuggestedAdapter;
import app.ui.sheet.TvodPurchasedBenefitDialog;
import time.TimeSplitter;
import app.timeunit.DateTimeUtils;
import payment.ApiResult;
import payment.ApiResultStatus;
import payment.BillingInfo;
import payment.BillingRequest;
import app.ui.ViewAnimationUtils;
import app.billing.DateFormats;
import app.billing.DisplayUtils;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.customview.AVLoadingIndicatorView;
import dorvivio.phim.tv.customview.TextViewAddList;
import dorvivio.phim.tv.customview.TextViewAddNotice;
import dorvivio.phim.tv.customview.ratingbar.RatingBarSvg;
import dorvivio.phim.tv.shared.base.BasePlayerFragment;
import dorvivio.phim.tv.shared.const_.PackageFeature;
import dorvivio.phim.tv.shared.models.always_on.AlwaysOn;
import dorvivio.phim.tv.shared.models.always_on.DataAlwaysOn;
import dorvivio.phim.tv.shared.models.billing.BenefitInfo;
import dorvivio.phim.tv.shared.models.billing.TVODBilling;
import dorvivio.phim.tv.shared.models.billing.TvodBusinessModel;
import dorvivio.phim.tv.shared.models.detailvod.Actor;
import dorvivio.phim.tv.shared.models.detailvod.DefaultEpisode;
import dorvivio.phim.tv.shared.models.detailvod.Details;
import dorvivio.phim.tv.shared.models.detailvod.Director;
import dorvivio.phim.tv.shared.models.detailvod.Season;
import dorvivio.phim.tv.shared.models.detailvod.Tag;
import dorvivio.phim.tv.shared.models.detailvod.TrailerLinkPlay;
import dorvivio.phim.tv.shared.models.detailvod.VodSchedule;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.models.linkplay.PlayableData;
import dorvivio.phim.tv.shared.models.popup.Config;
import dorvivio.phim.tv.shared.models.popup.PopupConfig;
import dorvivio.phim.tv.ui.details.VideoIntroFragment;
import kotlin.collections.CollectionsKt;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.os.BundleKt;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

// Shared observer for the video intro screen; the tag selects which stream this instance handles.
public final class VideoIntroObserver implements Observer<Object>, io.reactivex.functions.Consumer {
    /**
     * Selects the branch of onChanged: 0 billing, 1 follow state, 2 view count, 3 premium-kid
     * state, 4 payment navigation event, 5 UI events, 6 popup type, 7 payment result, 8 rent
     * request, 9 details, 10 related items, 11 episode details, 12 playable data, 13 suggested
     * items, 14 list membership. Any other value takes the add/remove branch. accept ignores it.
     */
    public final int tag;
    /**
     * The screen every branch reads and updates. The observer keeps no state beyond this reference
     * and the tag, so several instances with different tags can observe different streams of one
     * fragment at the same time.
     */
    public final VideoIntroFragment fragment;

    /**
     * Stores both values without checking the tag. A tag outside 0 to 14 routes every emission to
     * the default branch of onChanged, which casts the value to Boolean.
     */
    public VideoIntroObserver(VideoIntroFragment fragment, int tag) {
        this.fragment = fragment;
        this.tag = tag;
    }

    /**
     * Rebuilds the intro panel for one Details emission; onChanged reaches it for tag 9, and a
     * null value does nothing. Badge, billing request and analytics run whether or not the
     * fragment is attached. All view building, listener wiring and child-fragment transactions sit
     * under isAdded(), and the re-init request at the end runs in either case. The method writes
     * back into the fragment (isRented, details, current episode fragment, comment fragment), so
     * handlers that later read those see this call's result.
     */
    private final void onDetailsChanged(Object value) {
        VideoIntroFragment self = fragment;
        Details details = (Details) value;
        if (details != null) {
            self.onContentLoaded();
            // The badge logic is skipped for full-access users, so whatever tvOther shows stays
            // unchanged for them.
            if (!self.getPreferenceStorage().isFullAccess()) {
                // An isPremium value of 5 clears the badge and leaves the TVOD price and expiry
                // rows as they are. In this class, the billing branch (tag 0) is the code that
                // shows or hides those rows.
                if (details.isPremium() == 5) {
                    TextView tvOther = (TextView) self.findCachedViewById(R.id.tvOther);
                    if (tvOther != null) {
                        tvOther.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                } else {
                    // Any other isPremium value hides the TVOD price and expiry rows first, so a
                    // price shown for an earlier emission does not remain.
                    LinearLayout priceLayout = (LinearLayout) self.findCachedViewById(R.id.layout_tvod_price);
                    if (priceLayout != null) {
                        ViewAnimationUtils.hide(priceLayout);
                    }
                    TextView tvExpired = (TextView) self.findCachedViewById(R.id.tv_expired_date);
                    if (tvExpired != null) {
                        ViewAnimationUtils.hide(tvExpired);
                    }
                    if (details.isPremium() == 1) {
                        // isPremium 1 sets isRented and picks a badge from the display label. The
                        // label must equal one of the four strings exactly, case included;
                        // otherwise the generic VIP tag is used. Example: "VIP SPORT" gives
                        // ic_tag_sport, while "vip sport" falls to ic_tag_vip.
                        self.isRented = true;
                        int vipIcon;
                        switch (details.is_premium_display()) {
                            case "VIP K+":
                                vipIcon = R.drawable.ic_type_k_plus;
                                break;
                            case "VIP FAMILY":
                                vipIcon = R.drawable.ic_tag_family;
                                break;
                            case "VIP SPORT":
                                vipIcon = R.drawable.ic_tag_sport;
                                break;
                            case "VIP HBO":
                                vipIcon = R.drawable.ic_tag_hbo;
                                break;
                            default:
                                vipIcon = R.drawable.ic_tag_vip;
                                break;
                        }
                        TextView tvOther = (TextView) self.findCachedViewById(R.id.tvOther);
                        if (tvOther != null) {
                            // The drawable goes in the left compound-drawable slot, and the top,
                            // right and bottom slots are cleared.
                            tvOther.setCompoundDrawablesWithIntrinsicBounds(
                                    ResourcesCompat.getDrawable(self.getResources(), vipIcon, null), null, null, null);
                        }
                    } else {
                        // Neither 1 nor 5: no badge, so one left from an earlier emission is
                        // removed.
                        TextView tvOther = (TextView) self.findCachedViewById(R.id.tvOther);
                        if (tvOther != null) {
                            tvOther.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        }
                    }
                }
            }
            // This runs for every user, full access or not, so billing info for value 5 is
            // requested even when the badge code above was skipped.
            if (details.isPremium() == 5) {
                self.getViewModel().loadBillingInfo(details);
            }
            // Detail-view analytics fire here for every type except 3. Case 11 of onChanged fires
            // the same events for type 4 values from the episode-details stream, so a type 4 value
            // delivered on both streams is tracked from each.
            if (details.getType() != 3) {
                Bundle arguments = self.getArguments();
                // The source is set only when the fragment was opened with RECOMMEND_CONTENT true.
                // Missing arguments or a false flag pass null.
                String source = arguments != null && arguments.getBoolean("RECOMMEND_CONTENT")
                        ? "recommendation_touchpoint" : null;
                self.getViewModel().getBiz().trackVideoDetailView(details, source);
                AnalyticsEventTracker facebookHelper = self.getEventHelper();
                // Content-view event for the tracker from getEventHelper. The currency is fixed to
                // VND, and the content type label comes from the switch below.
                EventProperties properties = new EventProperties();
                properties.eventName = "fb_mobile_content_view";
                Map<String, Object> params = properties.params;
                params.put("fb_content_id", details.getId());
                params.put("fb_content", details.getTitle());
                params.put("fb_content_currency", "VND");
                String fbContentType;
                // Maps the numeric type to the event label. Unlisted values, such as 8 or -1, send
                // an empty string. Example: type 2 sends "show".
                switch (details.getType()) {
                    case -2:
                        fbContentType = "artist";
                        break;
                    case 0:
                        fbContentType = "livestream";
                        break;
                    case 1:
                        fbContentType = "movie";
                        break;
                    case 2:
                        fbContentType = "show";
                        break;
                    case 3:
                        fbContentType = "season";
                        break;
                    case 4:
                        fbContentType = "episode";
                        break;
                    case 5:
                        fbContentType = "channel";
                        break;
                    case 6:
                        fbContentType = "trailer";
                        break;
                    case 7:
                        fbContentType = "epg";
                        break;
                    default:
                        fbContentType = "";
                        break;
                }
                params.put("fb_content_type", fbContentType);
                facebookHelper.trackEvent(properties);
                AnalyticsEventTracker firebaseHelper = self.getFirebaseAnalyticHelper();
                // The second event, open_content, goes to the tracker returned by
                // getFirebaseAnalyticHelper.
                EventProperties openContent = new EventProperties();
                openContent.eventName = "open_content";
                Map<String, Object> openParams = openContent.params;
                // ContentEventParams.putScreenAndContentId receives openParams, the screen_name
                // and content_id keys, the video_details value and the details. Whatever it
                // returns is stored as content_title.
                openParams.put("content_title", ContentEventParams.putScreenAndContentId(openParams, "screen_name",
                        "video_details", details, "content_id"));
                // Starts at "channel" so that case 5, which only breaks, keeps that label. The
                // labels match the first mapping for every type.
                String contentType = "channel";
                switch (details.getType()) {
                    case -2:
                        contentType = "artist";
                        break;
                    case 0:
                        contentType = "livestream";
                        break;
                    case 1:
                        contentType = "movie";
                        break;
                    case 2:
                        contentType = "show";
                        break;
                    case 3:
                        contentType = "season";
                        break;
                    case 4:
                        contentType = "episode";
                        break;
                    case 5:
                        break;
                    case 6:
                        contentType = "trailer";
                        break;
                    case 7:
                        contentType = "epg";
                        break;
                    default:
                        contentType = "";
                        break;
                }
                openParams.put("content_type", contentType);
                firebaseHelper.trackEvent(openContent);
            }
            // The episode list row is shown only for type 3 and hidden for all other types, so
            // each emission sets it again.
            if (details.getType() == 3) {
                LinearLayout lnEpisode = (LinearLayout) self.findCachedViewById(R.id.lnEpisode);
                if (lnEpisode != null) {
                    ViewAnimationUtils.show(lnEpisode);
                }
            } else {
                LinearLayout lnEpisode = (LinearLayout) self.findCachedViewById(R.id.lnEpisode);
                if (lnEpisode != null) {
                    ViewAnimationUtils.hide(lnEpisode);
                }
            }
            // Everything below touches views, resources or child fragments, so it is gated on the
            // fragment being attached. A detached fragment still gets the analytics above and the
            // re-init request at the end.
            if (self.isAdded()) {
                String expiredDate = details.getExpire_date();
                // The watch-until label is shown and filled only for a non-empty expire date. For
                // a null or empty date it is neither shown nor hidden, so a label from an earlier
                // emission keeps its text.
                if (expiredDate != null && expiredDate.length() > 0) {
                    TextView tvExpiredDate = (TextView) self.findCachedViewById(R.id.tvExpiredDate);
                    if (tvExpiredDate != null) {
                        ViewAnimationUtils.show(tvExpiredDate);
                    }
                    TextView tvExpiredDateText = (TextView) self.findCachedViewById(R.id.tvExpiredDate);
                    if (tvExpiredDateText != null) {
                        tvExpiredDateText.setText(DateTimeUtils.INSTANCE.formatWatchUntilDate(expiredDate));
                    }
                }
                // The episode subtitle and list use the value held by getDetailsLive(), not the
                // emitted details. When that LiveData holds null, neither the subtitle nor the
                // episode list fragment is updated.
                Details contentDetails = self.getViewModel().getDetailsLive().getValue();
                if (contentDetails != null) {
                    StringBuilder subtitleBuilder = new StringBuilder();
                    // With a known episode count, the format gets the current episode and the
                    // total as a string. With a count of 0 or less, the current episode is passed
                    // twice. Example: episode 5 of 12 passes (5, "12"); an unknown total passes
                    // (5, 5).
                    if (contentDetails.getEpisode() > 0) {
                        subtitleBuilder.append(self.getString(R.string.detail_episodelist_subtitle,
                                contentDetails.getCurrent_episode(), String.valueOf(contentDetails.getEpisode())));
                    } else {
                        subtitleBuilder.append(self.getString(R.string.detail_episodelist_subtitle,
                                contentDetails.getCurrent_episode(), contentDetails.getCurrent_episode()));
                    }
                    // The schedule suffix is appended only for a non-empty day string.
                    // A missing schedule or day leaves the suffix out.
                    if (contentDetails.getVodSchedule() != null && contentDetails.getVodSchedule().getDay() != null
                            && contentDetails.getVodSchedule().getDay().length() > 0) {
                        subtitleBuilder.append(self.getString(R.string.detail_episodelist_schedule,
                                contentDetails.getVodSchedule().getDay()));
                    }
                    String subtitle = subtitleBuilder.toString();
                    boolean subtitleEmpty = subtitle.length() == 0;
                    TextView tvEpisodeSubtitle = (TextView) self.findCachedViewById(R.id.tvEpisodeSubtitle);
                    // Visibility follows whether the built text is empty. hide and show receive
                    // the view here without a null check.
                    if (subtitleEmpty) {
                        ViewAnimationUtils.hide(tvEpisodeSubtitle);
                    } else {
                        ViewAnimationUtils.show(tvEpisodeSubtitle);
                    }
                    TextView tvEpisodeSubtitleText = (TextView) self.findCachedViewById(R.id.tvEpisodeSubtitle);
                    if (tvEpisodeSubtitleText != null) {
                        tvEpisodeSubtitleText.setText(subtitleBuilder.toString());
                    }
                    // A new EpisodeListFragment for the content id is stored on the fragment on
                    // every emission, even when frEpisode is absent and no transaction is
                    // committed.
                    self.setCurrentFragment(EpisodeListFragment.Companion.newInstance(
                            contentDetails.getId(), null, 0, true, false));
                    // The stored fragment replaces whatever frEpisode holds. The replacement uses
                    // commit(), which FragmentManager schedules rather than running immediately.
                    if ((FrameLayout) self.findCachedViewById(R.id.frEpisode) != null) {
                        FragmentManager childFragmentManager = self.getChildFragmentManager();
                        FragmentTransaction transaction = childFragmentManager.beginTransaction();
                        if (self.getCurrentFragment() != null) {
                            int containerId = ((FrameLayout) self.findCachedViewById(R.id.frEpisode)).getId();
                            Fragment episodeListFragment = self.getCurrentFragment();
                            transaction.replace(containerId, episodeListFragment, null);
                            transaction.commit();
                        }
                    }
                }
                // Coming-soon titles swap the watch-now and add-to-list controls for the notify
                // button. In both branches share is shown and download is hidden.
                if (details.isComingSoon() == 1) {
                    LinearLayout llOther = (LinearLayout) self.findCachedViewById(R.id.llother);
                    if (llOther != null) {
                        ViewAnimationUtils.hide(llOther);
                    }
                    FrameLayout rlActionNow = (FrameLayout) self.findCachedViewById(R.id.rlActionNow);
                    if (rlActionNow != null) {
                        ViewAnimationUtils.hide(rlActionNow);
                    }
                    TextViewAddList addList = (TextViewAddList) self.findCachedViewById(R.id.tvAddListIntro);
                    if (addList != null) {
                        ViewAnimationUtils.hide(addList);
                    }
                    TextViewAddNotice notice = (TextViewAddNotice) self.findCachedViewById(R.id.tvNotice);
                    if (notice != null) {
                        ViewAnimationUtils.show(notice);
                    }
                    TextView tvShare = (TextView) self.findCachedViewById(R.id.tvShare);
                    if (tvShare != null) {
                        ViewAnimationUtils.show(tvShare);
                    }
                    self.setupAddToList();
                    TextView tvDownload = (TextView) self.findCachedViewById(R.id.tvDownload);
                    if (tvDownload != null) {
                        ViewAnimationUtils.hide(tvDownload);
                    }
                } else {
                    LinearLayout llOther = (LinearLayout) self.findCachedViewById(R.id.llother);
                    if (llOther != null) {
                        ViewAnimationUtils.show(llOther);
                    }
                    // setTvodOnlyFeature runs only for titles that are not coming soon, after
                    // llother is shown.
                    self.setTvodOnlyFeature();
                    TextViewAddList addList = (TextViewAddList) self.findCachedViewById(R.id.tvAddListIntro);
                    if (addList != null) {
                        ViewAnimationUtils.show(addList);
                    }
                    TextViewAddNotice notice = (TextViewAddNotice) self.findCachedViewById(R.id.tvNotice);
                    if (notice != null) {
                        ViewAnimationUtils.hide(notice);
                    }
                    TextView tvShare = (TextView) self.findCachedViewById(R.id.tvShare);
                    if (tvShare != null) {
                        ViewAnimationUtils.show(tvShare);
                    }
                    TextView tvDownload = (TextView) self.findCachedViewById(R.id.tvDownload);
                    if (tvDownload != null) {
                        ViewAnimationUtils.hide(tvDownload);
                    }
                    // setupAddToList runs in both branches. Only this branch then resets the
                    // add-list icons.
                    self.setupAddToList();
                    // After setupAddToList, the add-list control gets its static icon: the Lottie
                    // view is hidden and imgIconAdd is shown. The default branch of onChanged does
                    // the reverse before it shows the added or removed state.
                    TextViewAddList addListAnim = (TextViewAddList) self.findCachedViewById(R.id.tvAddListIntro);
                    if (addListAnim != null) {
                        LottieAnimationView animIconAdd = (LottieAnimationView) addListAnim.findCachedView(R.id.animIconAdd);
                        if (animIconAdd != null) {
                            ViewAnimationUtils.hide(animIconAdd);
                        }
                    }
                    TextViewAddList addListIcon = (TextViewAddList) self.findCachedViewById(R.id.tvAddListIntro);
                    if (addListIcon != null) {
                        ImageView imgIconAdd = (ImageView) addListIcon.findCachedView(R.id.imgIconAdd);
                        if (imgIconAdd != null) {
                            ViewAnimationUtils.show(imgIconAdd);
                        }
                    }
                }
                TextView tvShare = (TextView) self.findCachedViewById(R.id.tvShare);
                if (tvShare != null) {
                    // Share gets a 600 ms debounced handler for every title. The handler is built
                    // with this emission's details, so it follows the latest value.
                    ViewAnimationUtils.setOnDebouncedClickListener(tvShare, 600L, new ShareContentAction(self, details));
                }
                LinearLayout llBottom = (LinearLayout) self.findCachedViewById(R.id.ll_bottom);
                if (llBottom != null) {
                    // ll_bottom is emptied on every attached emission; this method adds nothing
                    // back to it.
                    llBottom.removeAllViews();
                }
                String introTitle = details.getTitle();
                ((TextView) self.findCachedViewById(R.id.tvIntroTitle)).setText(introTitle);
                TextView tvRating = (TextView) self.findCachedViewById(R.id.tvRating);
                if (tvRating != null) {
                    // The rating text and the rating bar both use getAvgRate. The bar receives the
                    // average as a float number of stars.
                    tvRating.setText(String.valueOf(details.getAvgRate()));
                }
                RatingBarSvg ratingBarIntro = (RatingBarSvg) self.findCachedViewById(R.id.ratingBarIntro);
                if (ratingBarIntro != null) {
                    ViewAnimationUtils.show(ratingBarIntro);
                }
                RatingBar ratingBar = (RatingBarSvg) self.findCachedViewById(R.id.ratingBarIntro);
                if (ratingBar != null) {
                    ratingBar.setRating((float) details.getAvgRate());
                }
                // Kids mode gives the bar's progress drawable a fixed tint and sets the rating
                // text to gray_80. Outside kids mode this method does not reset either colour.
                if (self.getPreferenceStorage().isKidsMode()) {
                    RatingBar kidRatingBar = (RatingBarSvg) self.findCachedViewById(R.id.ratingBarIntro);
                    if (kidRatingBar != null) {
                        Drawable progressDrawable = kidRatingBar.getProgressDrawable();
                        if (progressDrawable != null) {
                            progressDrawable.setTint(Color.parseColor("#624811"));
                        }
                    }
                    TextView kidTvRating = (TextView) self.findCachedViewById(R.id.tvRating);
                    if (kidTvRating != null) {
                        Context context = self.requireContext();
                        kidTvRating.setTextColor(ContextCompat.getColor(context, R.color.gray_80));
                    }
                }
                // A click handler on the rating area is attached only outside kids mode. In kids
                // mode, a listener set by an earlier emission stays in place.
                if (!self.getPreferenceStorage().isKidsMode()) {
                    FrameLayout frRating = (FrameLayout) self.findCachedViewById(R.id.frRating);
                    if (frRating != null) {
                        ViewAnimationUtils.setOnDebouncedClickListener(frRating, 600L, new RatingStartAction(self));
                    }
                }
                // Without a default episode the watch-now button is hidden. This method only ever
                // hides rlActionNow and never shows it.
                if (details.getDefaultEpisode() == null) {
                    FrameLayout rlActionNow = (FrameLayout) self.findCachedViewById(R.id.rlActionNow);
                    if (rlActionNow != null) {
                        ViewAnimationUtils.hide(rlActionNow);
                    }
                }
                // rawDetails must be stored before the episode-title block and
                // addPlaybackPositionCallback. Both read self.getDetails(), not the local details,
                // for the default episode, season name and season count.
                self.setDetails(details);
                // Position comes from the view model, and the runtime comes from
                // getContentDetails(), the episode stream. Elsewhere the runtime is multiplied by
                // 60 against the position. The episode label is considered only when both values
                // are positive; a position of 0 or a null runtime hides it.
                long position = self.getViewModel().getPlaybackPosition();
                Details episodeDetails = self.getViewModel().getContentDetails().getValue();
                Integer duration;
                if (episodeDetails == null) {
                    duration = null;
                } else {
                    duration = episodeDetails.getRuntime();
                }
                // A labelled block, so the empty-title checks can skip the rest of the title logic
                // while the listener setup after the block still runs.
                episodeTitleBlock:
                {
                    if (position > 0L && (duration == null ? 0 : duration.intValue()) > 0) {
                        TextView tvTitleEpisode = (TextView) self.findCachedViewById(R.id.tvTitleEpisode);
                        if (tvTitleEpisode != null) {
                            ViewAnimationUtils.show(tvTitleEpisode);
                        }
                        // With useDefaultEpisode set, a default-episode title that kotlin.jvm.internal.Intrinsics.areEqual
                        // matches against "" hides the label and leaves episodeTitleBlock early.
                        // Only the setup after the block then runs.
                        if (self.getViewModel().isReloading()) {
                            DefaultEpisode episode = details.getDefaultEpisode();
                            if (kotlin.jvm.internal.Intrinsics.areEqual(episode == null ? null : episode.getTitle(), "")) {
                                TextView tvHidden = (TextView) self.findCachedViewById(R.id.tvTitleEpisode);
                                if (tvHidden == null) {
                                    break episodeTitleBlock;
                                }
                                ViewAnimationUtils.hide(tvHidden);
                                break episodeTitleBlock;
                            }
                        }
                        // Outside reloading, the check uses the episode stream's title. An empty
                        // title hides the label and leaves the block. A null title does not equal
                        // "" and carries on.
                        if (!self.getViewModel().isReloading()) {
                            Details currentEpisode = self.getViewModel().getContentDetails().getValue();
                            if (kotlin.jvm.internal.Intrinsics.areEqual(currentEpisode == null ? null : currentEpisode.getTitle(), "")) {
                                TextView tvHidden = (TextView) self.findCachedViewById(R.id.tvTitleEpisode);
                                if (tvHidden == null) {
                                    break episodeTitleBlock;
                                }
                                ViewAnimationUtils.hide(tvHidden);
                                break episodeTitleBlock;
                            }
                        }
                        TextView tvShown = (TextView) self.findCachedViewById(R.id.tvTitleEpisode);
                        if (tvShown != null) {
                            ViewAnimationUtils.show(tvShown);
                        }
                        // The title source mirrors the checks above: the stored default episode
                        // while reloading, otherwise the episode stream's title. Either may be
                        // null.
                        String title;
                        if (self.getViewModel().isReloading()) {
                            Details current = self.getDetails();
                            if (current != null) {
                                DefaultEpisode episode = current.getDefaultEpisode();
                                if (episode != null) {
                                    title = episode.getTitle();
                                } else {
                                    title = null;
                                }
                            } else {
                                title = null;
                            }
                        } else {
                            Details currentEpisode = self.getViewModel().getContentDetails().getValue();
                            if (currentEpisode != null) {
                                title = currentEpisode.getTitle();
                            } else {
                                title = null;
                            }
                        }
                        // A non-empty season name is used as a prefix only when the stored details
                        // list more than one related season. Example: season name "Season 2",
                        // three related seasons and title "Ep 4" show "Season 2: Ep 4"; with one
                        // related season the label shows "Ep 4".
                        Details current = self.getDetails();
                        String seasonName;
                        boolean hasSeasonName = current != null && (seasonName = current.getSeasonName()) != null
                                && seasonName.length() != 0;
                        if (hasSeasonName) {
                            Details seasonDetails = self.getDetails();
                            List<Season> seasons;
                            int seasonCount;
                            if (seasonDetails != null && (seasons = seasonDetails.getRelatedSeason()) != null) {
                                seasonCount = seasons.size();
                            } else {
                                seasonCount = 0;
                            }
                            if (seasonCount > 1) {
                                TextView tvTitle = (TextView) self.findCachedViewById(R.id.tvTitleEpisode);
                                if (tvTitle != null) {
                                    StringBuilder titleBuilder = new StringBuilder();
                                    Details named = self.getDetails();
                                    tvTitle.setText(titleBuilder.append(named == null ? null : named.getSeasonName())
                                            .append(": ").append(title).toString());
                                }
                            } else {
                                TextView tvTitle = (TextView) self.findCachedViewById(R.id.tvTitleEpisode);
                                if (tvTitle != null) {
                                    tvTitle.setText(title);
                                }
                            }
                        } else if (title != null && title.length() == 0) {
                            TextView tvTitle = (TextView) self.findCachedViewById(R.id.tvTitleEpisode);
                            if (tvTitle != null) {
                                ViewAnimationUtils.hide(tvTitle);
                            }
                        } else {
                            TextView tvTitle = (TextView) self.findCachedViewById(R.id.tvTitleEpisode);
                            if (tvTitle != null) {
                                ViewAnimationUtils.show(tvTitle);
                            }
                            TextView tvTitleText = (TextView) self.findCachedViewById(R.id.tvTitleEpisode);
                            if (tvTitleText != null) {
                                tvTitleText.setText(title);
                            }
                        }
                    } else {
                        // No saved position, or an unknown or zero runtime: the episode label is
                        // hidden.
                        TextView tvTitleEpisode = (TextView) self.findCachedViewById(R.id.tvTitleEpisode);
                        if (tvTitleEpisode != null) {
                            ViewAnimationUtils.hide(tvTitleEpisode);
                        }
                    }
                }
                // Watch-now and watch-trial each get their own WatchTrialClickHandler instance
                // with the same 600 ms debounce. The loop covers exactly these two frames.
                FrameLayout[] frames = {(FrameLayout) self.findCachedViewById(R.id.rlActionNow),
                        (FrameLayout) self.findCachedViewById(R.id.flWatchTrial)};
                for (int i = 0; i < 2; i++) {
                    FrameLayout frame = frames[i];
                    if (frame != null) {
                        ViewAnimationUtils.setOnDebouncedClickListener(frame, 600L, new WatchTrialClickHandler(self));
                    }
                }
                // The purchase-package button gets a VideoIntroActionLambda built around the
                // fragment.
                FrameLayout flPurchasePackage = (FrameLayout) self.findCachedViewById(R.id.flPurchasePackage);
                if (flPurchasePackage != null) {
                    ViewAnimationUtils.setOnDebouncedClickListener(flPurchasePackage, 600L, new VideoIntroActionLambda(self));
                }
                self.addPlaybackPositionCallback(details);
                // For coming-soon titles the schedule line reads the stored details, not the
                // emitted value. A null schedule or null day leaves tvVODSchedule untouched, and
                // an empty day hides it. For other titles this method never changes it.
                if (details.isComingSoon() == 1) {
                    Details current = self.getDetails();
                    if (current != null) {
                        VodSchedule schedule = current.getVodSchedule();
                        if (schedule != null) {
                            String day = schedule.getDay();
                            if (day != null) {
                                if (day.length() > 0) {
                                    TextView tvSchedule = (TextView) self.findCachedViewById(R.id.tvVODSchedule);
                                    if (tvSchedule != null) {
                                        ViewAnimationUtils.show(tvSchedule);
                                    }
                                    TextView tvScheduleText = (TextView) self.findCachedViewById(R.id.tvVODSchedule);
                                    if (tvScheduleText != null) {
                                        tvScheduleText.setText(day);
                                    }
                                } else {
                                    TextView tvSchedule = (TextView) self.findCachedViewById(R.id.tvVODSchedule);
                                    if (tvSchedule != null) {
                                        ViewAnimationUtils.hide(tvSchedule);
                                    }
                                }
                            }
                        }
                    }
                }
                // A null actor list skips the whole actor row, which keeps whatever views it
                // already held.
                List<Actor> actors = details.getPeople().getActor();
                if (actors != null) {
                    int actorCount = actors.size();
                    FlexboxLayout flexActors = (FlexboxLayout) self.findCachedViewById(R.id.flexActors);
                    if (actorCount > 0) {
                        ViewAnimationUtils.show(flexActors);
                    } else {
                        ViewAnimationUtils.hide(flexActors);
                    }
                    // The list from the Details value is cast and edited in place, so the label
                    // entry becomes part of that Details object. The label's id is empty, so
                    // running this again on the same list finds an empty first id and inserts no
                    // second label.
                    ArrayList<Actor> actorList = (ArrayList<Actor>) actors;
                    if (!actorList.isEmpty()) {
                        Actor firstActor = CollectionsKt.firstOrNull(actorList);
                        String firstId;
                        if (firstActor != null && (firstId = firstActor.getId()) != null && firstId.length() > 0) {
                            // Prepend a label entry ahead of the names
                            String labelActor = self.getString(R.string.actor);
                            actorList.add(0, new Actor("", null, labelActor, null));
                        }
                    }
                    // The row is cleared before it is rebuilt, so each emission shows only the
                    // current names.
                    ViewGroup actorGroup = (FlexboxLayout) self.findCachedViewById(R.id.flexActors);
                    if (actorGroup != null) {
                        actorGroup.removeAllViews();
                    }
                    Iterator<Actor> iterator = actorList.iterator();
                    int index = 0;
                    while (iterator.hasNext()) {
                        Actor actor = iterator.next();
                        int nextIndex = index + 1;
                        // An overflow guard in the style of Kotlin indexed iteration. The int
                        // counter becomes negative only after Integer.MAX_VALUE entries.
                        if (index < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        Context context = self.getContext();
                        TextView tvActor = new TextView(context);
                        // Index 0 (the label, when one was inserted) ends with ": ". The index
                        // equal to CollectionsKt.getLastIndex(actorList) gets no separator, and every other entry
                        // ends with ", ". Changing the label rule shifts which name carries the
                        // colon.
                        if (index == 0) {
                            // Example: actors A and B, where A has a non-empty id, become [label,
                            // A, B] and render as "label: ", "A, ", "B". A single actor without an
                            // id renders as "A: ".
                            tvActor.setText(actor.getName() + ": ");
                        } else if (index == CollectionsKt.getLastIndex(actorList)) {
                            tvActor.setText(actor.getName());
                        } else {
                            tvActor.setText(actor.getName() + ", ");
                        }
                        // The id is stored as the view tag; the label entry carries an empty id.
                        // Every entry, label included, gets its own ActorTagClickListener built
                        // with 0.
                        tvActor.setTag(actor.getId());
                        tvActor.setTextAppearance(R.style.DorviVioTextAppearance_Regular);
                        tvActor.setTextColor(self.getResources().getColor(R.color.white_70));
                        ViewGroup group = (FlexboxLayout) self.findCachedViewById(R.id.flexActors);
                        if (group != null) {
                            group.addView(tvActor);
                        }
                        tvActor.setOnClickListener(new ActorTagClickListener(self, 0));
                        index = nextIndex;
                    }
                }
                // Directors follow the same steps as actors: label insertion into the Details list
                // itself, clearing the row, then separators chosen by position, with listener
                // value 1.
                List<Director> directors = details.getPeople().getDirector();
                if (directors != null) {
                    if (directors.size() > 0) {
                        FlexboxLayout flexDirectors = (FlexboxLayout) self.findCachedViewById(R.id.flexDirectors);
                        ViewAnimationUtils.show(flexDirectors);
                    } else {
                        FlexboxLayout flexDirectors = (FlexboxLayout) self.findCachedViewById(R.id.flexDirectors);
                        ViewAnimationUtils.hide(flexDirectors);
                    }
                    ArrayList<Director> directorList = (ArrayList<Director>) directors;
                    if (!directorList.isEmpty()) {
                        Director firstDirector = CollectionsKt.firstOrNull(directorList);
                        String firstId;
                        if (firstDirector != null && (firstId = firstDirector.getId()) != null && firstId.length() > 0) {
                            String labelDirector = self.getString(R.string.director);
                            directorList.add(0, new Director("", null, labelDirector, null));
                        }
                    }
                    ViewGroup directorGroup = (FlexboxLayout) self.findCachedViewById(R.id.flexDirectors);
                    if (directorGroup != null) {
                        directorGroup.removeAllViews();
                    }
                    Iterator<Director> iterator = directorList.iterator();
                    int index = 0;
                    while (iterator.hasNext()) {
                        Director director = iterator.next();
                        int nextIndex = index + 1;
                        if (index < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        Context context = self.getContext();
                        TextView tvDirector = new TextView(context);
                        if (index == 0) {
                            tvDirector.setText(director.getName() + ": ");
                        } else if (index == CollectionsKt.getLastIndex(directorList)) {
                            tvDirector.setText(director.getName());
                        } else {
                            tvDirector.setText(director.getName() + ", ");
                        }
                        tvDirector.setTag(director.getId());
                        tvDirector.setTextAppearance(R.style.DorviVioTextAppearance_Regular);
                        tvDirector.setTextColor(self.getResources().getColor(R.color.white_70));
                        ((FlexboxLayout) self.findCachedViewById(R.id.flexDirectors)).addView(tvDirector);
                        tvDirector.setOnClickListener(new ActorTagClickListener(self, 1));
                        index = nextIndex;
                    }
                }
                // Genres are copied from the tags whose type equals "genre" into a new list. The
                // label is added to that copy, so the Details tags are not changed. getTags() must
                // not return null here.
                if (!details.getTags().isEmpty()) {
                    Iterable<Tag> tags = details.getTags();
                    ArrayList<Tag> genreList = new ArrayList<>();
                    for (Tag tagItem : tags) {
                        if (kotlin.jvm.internal.Intrinsics.areEqual(tagItem.getType(), "genre")) {
                            genreList.add(tagItem);
                        }
                    }
                    // If there are tags but none is a genre, no label is added and the loop does
                    // nothing, yet flexGenre is still cleared. With no tags at all, the genre row
                    // is left as it was.
                    if (!genreList.isEmpty()) {
                        Tag firstGenre = CollectionsKt.firstOrNull(genreList);
                        String firstId;
                        if (firstGenre != null && (firstId = firstGenre.getId()) != null && firstId.length() > 0) {
                            String labelGenre = self.getString(R.string.type_film);
                            genreList.add(0, new Tag("", labelGenre, null, "", ""));
                        }
                    }
                    ViewGroup genreGroup = (FlexboxLayout) self.findCachedViewById(R.id.flexGenre);
                    if (genreGroup != null) {
                        genreGroup.removeAllViews();
                    }
                    int index = 0;
                    for (Tag genre : genreList) {
                        int nextIndex = index + 1;
                        if (index < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        Context context = self.getContext();
                        TextView tvGenre = new TextView(context);
                        if (index == 0) {
                            tvGenre.setText(genre.getName() + ": ");
                        } else if (index == CollectionsKt.getLastIndex(genreList)) {
                            tvGenre.setText(genre.getName());
                        } else {
                            tvGenre.setText(genre.getName() + ", ");
                        }
                        tvGenre.setTag(genre.getId());
                        tvGenre.setTextAppearance(R.style.DorviVioTextAppearance_Regular);
                        tvGenre.setTextColor(self.getResources().getColor(R.color.white_70));
                        ViewGroup group = (FlexboxLayout) self.findCachedViewById(R.id.flexGenre);
                        if (group != null) {
                            group.addView(tvGenre);
                        }
                        // Genre views use ActorTagClickListener built with 2, after the actor (0)
                        // and director (1) rows.
                        tvGenre.setOnClickListener(new ActorTagClickListener(self, 2));
                        index = nextIndex;
                    }
                }
                // The comment section is attached only outside kid mode, while the fragment is
                // added and getChildFragmentManager().isStateSaved() is false. The result listener is
                // registered before the transaction.
                if (!self.getPreferenceStorage().isKidsMode()) {
                    String objectId = details.getId();
                    if (self.isAdded() && !self.getChildFragmentManager().isStateSaved()) {
                        // The COMMENT_RESULT listener is scoped to the fragment's lifecycle.
                        // Registering again for the same key replaces the earlier listener.
                        self.getChildFragmentManager().setFragmentResultListener("COMMENT_RESULT", self,
                                new VideoIntroResultListener(self, 1));
                        // A new CommentFragment for this content id replaces the fragment tagged
                        // "comment" on every qualifying emission. The fragment keeps a reference
                        // to it in commentFragment.
                        CommentFragment commentFragment = CommentFragment.Companion.newInstance(objectId);
                        self.commentFragment = commentFragment;
                        FragmentManager childFragmentManager = self.getChildFragmentManager();
                        FragmentTransaction transaction = childFragmentManager.beginTransaction();
                        transaction.replace(R.id.comment_container, commentFragment, "comment");
                        transaction.commit();
                    }
                } else {
                    // In kids mode the reference is cleared first. Then any existing comment
                    // fragment, found by its tag, is removed.
                    self.commentFragment = null;
                    Fragment commentFragment = self.getChildFragmentManager().findFragmentByTag("comment");
                    if (commentFragment != null) {
                        FragmentManager childFragmentManager = self.getChildFragmentManager();
                        FragmentTransaction transaction = childFragmentManager.beginTransaction();
                        transaction.remove(commentFragment);
                        transaction.commit();
                    }
                }
                // The season picker is updated from the emitted details and shown when the held
                // details are type 3. This method never hides it, and its click handler is
                // attached for every type.
                Details latestContent = self.getViewModel().getDetailsLive().getValue();
                if (latestContent != null && latestContent.getType() == 3) {
                    self.updateSeasonPicker(details);
                    TextView tvSeasonPicker = (TextView) self.findCachedViewById(R.id.tvSeasonPicker);
                    if (tvSeasonPicker != null) {
                        ViewAnimationUtils.show(tvSeasonPicker);
                    }
                }
                TextView tvSeasonPicker = (TextView) self.findCachedViewById(R.id.tvSeasonPicker);
                if (tvSeasonPicker != null) {
                    ViewAnimationUtils.setOnDebouncedClickListener(tvSeasonPicker, 600L, new SeasonFilterAction(details, self));
                }
                // The favourite, add-to-list, notify and content-restriction controls also get 600
                // ms debounced handlers on each emission, whether or not the control is visible.
                ImageView ivFav = (ImageView) self.findCachedViewById(R.id.ivFav);
                if (ivFav != null) {
                    ViewAnimationUtils.setOnDebouncedClickListener(ivFav, 600L, new FavoriteToggleAction(self));
                }
                TextViewAddList addList = (TextViewAddList) self.findCachedViewById(R.id.tvAddListIntro);
                if (addList != null) {
                    ViewAnimationUtils.setOnDebouncedClickListener(addList, 600L, new LiveStreamFavoriteAction(self));
                }
                TextViewAddNotice notice = (TextViewAddNotice) self.findCachedViewById(R.id.tvNotice);
                if (notice != null) {
                    ViewAnimationUtils.setOnDebouncedClickListener(notice, 600L, new ComingSoonAction(self));
                }
                TextView tvContentRestriction = (TextView) self.findCachedViewById(R.id.tvContentRestriction);
                if (tvContentRestriction != null) {
                    ViewAnimationUtils.setOnDebouncedClickListener(tvContentRestriction, 600L,
                            new ShowContentRestrictionDialogAction(self));
                }
                // Scroll-to-top is handed to FrameCallbackQueue instead of running inline, as the
                // last step of the attached path.
                FrameCallbackQueue.INSTANCE.enqueue(new ScrollToTopAction(self));
            }
            // With the re-init argument, the action-now request is posted again with its first
            // element kept and its second forced to true. This runs even when the fragment is
            // detached.
            if (self.hasReInitArgument()) {
                Object playerState = self.getMRequestActionNowObserver().getFirst();
                Boolean play = Boolean.TRUE;
                kotlin.Pair request = new kotlin.Pair<>(playerState, play);
                self.setMRequestActionNowObserver(request);
            }
        }
    }

    /**
     * onChanged reaches this for tag 12, and the emitted value itself is never read. It first
     * picks one conversion prompt in priority order: first-pay eligibility, then SVOD trial, then
     * the always-on banner from remote config. Next it shows or hides the content-windowing
     * prompt. Last, it builds the episode title, remaining-time text and description and queues
     * them for DetailsRowAction.
     */
    private final void onPlayableDataChanged(Object value) {
        VideoIntroFragment self = fragment;
        // Only an exact Boolean.TRUE counts as eligible. A null or false value falls through to
        // the trial check.
        boolean firstPay = kotlin.jvm.internal.Intrinsics.areEqual(self.getActivityViewModel().getFirstPayEligibilityLive().getValue(), Boolean.TRUE);
        String text = "";
        long remainingSeconds = 0L;
        Integer comingSoon = null;
        if (firstPay) {
            self.showConversionTrigger(PackageFeature.FIRST_PAY);
        } else if (self.getViewModel().canSvodTrial()) {
            self.showConversionTrigger(PackageFeature.SVOD_TRIAL);
        } else {
            // With both triggers skipped, the payment banner stub is set to GONE. Setting GONE on
            // a ViewStub does not inflate it.
            ViewStub stub = (ViewStub) self.findCachedViewById(R.id.payment_banner_stub);
            if (stub != null) {
                stub.setVisibility(View.GONE);
            }
            Details contentDetails = self.getViewModel().getDetailsLive().getValue();
            if (contentDetails != null) {
                Integer showAlwaysOn = contentDetails.getShow_aotp();
                // The always-on banner is considered only when the held details have show_aotp 1
                // and the user lacks full access. A missing remote config holder or config passes
                // an empty JSON string to AppUtilsKt.fromJson.
                if (showAlwaysOn != null && showAlwaysOn.intValue() == 1 && !self.getPreferenceStorage().isFullAccess()) {
                    RemoteConfigHolder holder = RemoteConfigHolder.Companion.getInstance();
                    FirebaseRemoteConfig remoteConfig;
                    String alwaysOnJson;
                    if (holder != null && (remoteConfig = holder.getConfig()) != null) {
                        alwaysOnJson = remoteConfig.getString("always_on");
                    } else {
                        alwaysOnJson = "";
                    }
                    AlwaysOn alwaysOn = AppUtilsKt.fromJson(alwaysOnJson, AlwaysOn.class);
                    DataAlwaysOn videoIntro;
                    String image;
                    if (alwaysOn != null && (videoIntro = alwaysOn.getVideoIntro()) != null) {
                        image = videoIntro.getImage();
                    } else {
                        image = null;
                    }
                    boolean hasBanner;
                    // hasBanner needs both a non-empty image and a non-empty user-type list in the
                    // video-intro section of the config.
                    if (image != null && image.length() != 0) {
                        DataAlwaysOn intro;
                        Collection<?> userTypes;
                        if (alwaysOn != null && (intro = alwaysOn.getVideoIntro()) != null) {
                            userTypes = intro.getUserType();
                        } else {
                            userTypes = null;
                        }
                        hasBanner = userTypes != null && !userTypes.isEmpty();
                    } else {
                        hasBanner = false;
                    }
                    DateTimeUtils dateUtils = DateTimeUtils.INSTANCE;
                    // Today's date, formatted with the ISO date format, is compared with the date
                    // stored in preferences, and the banner is allowed only when they differ. A
                    // null formatted date is compared as an empty string.
                    Date now = dateUtils.now();
                    String today = dateUtils.formatDate(now, DateFormats.INSTANCE.getIsoDateFormat());
                    boolean notShownToday = !kotlin.jvm.internal.Intrinsics.areEqual(today == null ? "" : today, self.getPreferenceStorage().getAlwaysOnVideoIntroDateShow());
                    DataAlwaysOn intro;
                    Collection<?> userTypes;
                    String matchedUserType;
                    if (alwaysOn != null && (intro = alwaysOn.getVideoIntro()) != null
                            && (userTypes = intro.getUserType()) != null) {
                        Iterator<?> iterator = userTypes.iterator();
                        Object found;
                        String lowerType;
                        AppPreferences prefs;
                        // First configured user type that matches the current account
                        do {
                            if (!iterator.hasNext()) {
                                found = null;
                                break;
                            }
                            found = iterator.next();
                            lowerType = ((String) found).toLowerCase(Locale.ROOT);
                            prefs = self.getPreferenceStorage();
                        } while (!kotlin.jvm.internal.Intrinsics.areEqual(lowerType, !prefs.isLoggedIn() ? "guest" : prefs.isVipUser() ? "vip" : "free"));
                        // The account type is "guest" when logged out, otherwise "vip" or "free".
                        // Configured types are lower-cased with Locale.ROOT before the comparison.
                        // Example: a logged-in non-VIP user with types ["Guest", "FREE"] matches
                        // "FREE". With no match the loop ends with null and no banner is shown.
                        matchedUserType = (String) found;
                    } else {
                        matchedUserType = null;
                    }
                    // All four conditions must hold, and kids mode blocks the banner even when the
                    // config matches. The banner fades in over 500 ms, and later steps zero the
                    // payment banner's padding.
                    if (hasBanner && notShownToday && matchedUserType != null && !self.getPreferenceStorage().isKidsMode()) {
                        ConstraintLayout bannerLayout = (ConstraintLayout) self.findCachedViewById(R.id.clAlwaysPaymentBanner);
                        if (bannerLayout != null) {
                            ViewAnimationUtils.fadeIn(bannerLayout, 500L);
                        }
                        AppCompatImageView ivTrigger = (AppCompatImageView) self.findCachedViewById(R.id.iv_always_trigger);
                        if (ivTrigger != null) {
                            DataAlwaysOn data;
                            String bannerImage;
                            // A missing image passes an empty URL to ImageLoader.loadThumbnail,
                            // although hasBanner already required one.
                            if (alwaysOn == null || (data = alwaysOn.getVideoIntro()) == null
                                    || (bannerImage = data.getImage()) == null) {
                                bannerImage = "";
                            }
                            ImageLoader.loadThumbnail(ivTrigger, bannerImage, null);
                        }
                        AppCompatImageButton closeButton = (AppCompatImageButton) self.findCachedViewById(R.id.ic_close_always_trigger);
                        if (closeButton != null) {
                            // The close button and the banner image get separate 600 ms debounced
                            // actions. The image action also receives the parsed config.
                            ViewAnimationUtils.setOnDebouncedClickListener(closeButton, 600L, new AlwaysOnCloseAction(self));
                        }
                        ViewGroup paymentBanner = (ConstraintLayout) self.findCachedViewById(R.id.clPaymentBanner);
                        if (paymentBanner != null) {
                            paymentBanner.setPadding(0, 0, 0, 0);
                        }
                        AppCompatImageView ivTriggerClick = (AppCompatImageView) self.findCachedViewById(R.id.iv_always_trigger);
                        if (ivTriggerClick != null) {
                            ViewAnimationUtils.setOnDebouncedClickListener(ivTriggerClick, 600L,
                                    new AlwaysOnTriggerAction(alwaysOn, self));
                        }
                    }
                }
            }
        }
        // && binds tighter than ||, so the windowing banner is hidden for a logged-in VIP user or
        // for any content that is not playable, and shown otherwise. Example: a guest on playable
        // content gets CONTENT_WINDOWING; a VIP on the same content does not.
        if (self.getPreferenceStorage().isLoggedIn() && self.getPreferenceStorage().isVipUser() || !self.getViewModel().isPlayable()) {
            View windowingBanner = self.findCachedViewById(R.id.content_windowing_trigger_banner);
            if (windowingBanner != null) {
                windowingBanner.setVisibility(View.GONE);
            }
        } else {
            self.showConversionTrigger(PackageFeature.CONTENT_WINDOWING);
        }
        // The three texts are held in Ref.ObjectRef boxes, all starting empty, so
        // DetailsRowAction, queued at the end, receives whatever the branches below set.
        kotlin.jvm.internal.Ref.ObjectRef<String> descriptionRef = new kotlin.jvm.internal.Ref.ObjectRef<>();
        descriptionRef.element = "";
        kotlin.jvm.internal.Ref.ObjectRef<String> titleRef = new kotlin.jvm.internal.Ref.ObjectRef<>();
        titleRef.element = "";
        kotlin.jvm.internal.Ref.ObjectRef<String> remainingTimeRef = new kotlin.jvm.internal.Ref.ObjectRef<>();
        remainingTimeRef.element = "";
        // The runtime is multiplied by 60 for the bar maximum and the time left, while the
        // position is used as is. Example: runtime 95 and position 1800 give a maximum of 5700 and
        // 3900 remaining. A null runtime gives a maximum of 0 and leaves the remaining time at 0.
        long position = self.getViewModel().getPlaybackPosition();
        Details episodeDetails = self.getViewModel().getContentDetails().getValue();
        Integer duration;
        if (episodeDetails == null) {
            duration = null;
        } else {
            duration = episodeDetails.getRuntime();
        }
        Details episodeState = self.getViewModel().getContentDetails().getValue();
        if (episodeState != null) {
            comingSoon = episodeState.isComingSoon();
        }
        ProgressBar progressBar = (ProgressBar) self.findCachedViewById(R.id.progressEpisode);
        if (progressBar != null) {
            progressBar.setMax(duration == null ? 0 : duration.intValue() * 60);
        }
        Long remaining;
        if (duration == null) {
            remaining = null;
        } else {
            remaining = duration.intValue() * 60 - position;
        }
        if (remaining != null) {
            remainingSeconds = remaining;
        }
        // hours is the whole number of 3600-second blocks in the time left, so 3900 gives 1.
        // minutes comes from TimeSplitter.splitRemainder, given the hours, 3600, the total and 60.
        int totalSeconds = (int) remainingSeconds;
        int hours = totalSeconds / 3600;
        int minutes = TimeSplitter.splitRemainder(hours, 3600, totalSeconds, 60);
        // The season name comes from the stored details. The title, as in the details branch,
        // comes from the stored default episode while reloading, otherwise from the episode
        // stream.
        Details current = self.getDetails();
        String seasonName;
        if (current == null) {
            seasonName = null;
        } else {
            seasonName = current.getSeasonName();
        }
        String title;
        if (self.getViewModel().isReloading()) {
            Details currentDetails = self.getDetails();
            if (currentDetails != null) {
                DefaultEpisode episode = currentDetails.getDefaultEpisode();
                if (episode != null) {
                    title = episode.getTitle();
                } else {
                    title = null;
                }
            } else {
                title = null;
            }
        } else {
            Details currentEpisode = self.getViewModel().getContentDetails().getValue();
            if (currentEpisode != null) {
                title = currentEpisode.getTitle();
            } else {
                title = null;
            }
        }
        // The progress row is built unless the episode is coming soon. For continue-watching
        // screens it also needs time left and a non-zero int position. Example: continue watching
        // with position 0 takes the else branch, while a normal screen with position 0 enters here
        // and then hides rlProgress below.
        if ((comingSoon == null || comingSoon.intValue() != 1)
                && (!self.isContinueWatching()
                || self.isContinueWatching() && remainingSeconds > 0L && (int) position > 0)) {
            RelativeLayout rlProgress = (RelativeLayout) self.findCachedViewById(R.id.rlProgress);
            if (rlProgress != null) {
                ViewAnimationUtils.show(rlProgress);
            }
            Details currentEpisode = self.getViewModel().getContentDetails().getValue();
            String description;
            if (currentEpisode == null || (description = currentEpisode.getShortDescription()) == null) {
                description = "";
            }
            descriptionRef.element = description;
            TextView tvTitleEpisode = (TextView) self.findCachedViewById(R.id.tvTitleEpisode);
            if (tvTitleEpisode != null) {
                ViewAnimationUtils.show(tvTitleEpisode);
            }
            // With a season name, the season prefix is used only for more than one related season.
            // With one related season or none, a null title leaves the text as "". This case does
            // not change the label's visibility beyond the show just above.
            if (seasonName != null && seasonName.length() != 0) {
                Details seasonDetails = self.getDetails();
                List<Season> seasons;
                int seasonCount;
                if (seasonDetails != null && (seasons = seasonDetails.getRelatedSeason()) != null) {
                    seasonCount = seasons.size();
                } else {
                    seasonCount = 0;
                }
                if (seasonCount > 1) {
                    text = seasonName + ": " + title;
                } else if (title != null) {
                    text = title;
                }
                titleRef.element = text;
            } else if (title != null && title.length() == 0) {
                TextView tvTitle = (TextView) self.findCachedViewById(R.id.tvTitleEpisode);
                if (tvTitle != null) {
                    ViewAnimationUtils.hide(tvTitle);
                }
            } else {
                TextView tvTitle = (TextView) self.findCachedViewById(R.id.tvTitleEpisode);
                if (tvTitle != null) {
                    ViewAnimationUtils.show(tvTitle);
                }
                // Otherwise the title is used, or the empty text when the title is null.
                titleRef.element = title != null ? title : text;
            }
            String remainingText;
            // Hours and minutes are both shown when both are positive, hours alone when the
            // minutes are 0, and minutes alone under an hour. Example: 1 h 5 min uses
            // remaining_time_g_ph(1, 5), 2 h 0 min uses remaining_time_g(2), and 45 min uses
            // remaining_time_ph(45).
            if (hours > 0) {
                if (minutes > 0) {
                    remainingText = self.getString(R.string.remaining_time_g_ph, Integer.valueOf(hours), Integer.valueOf(minutes));
                } else {
                    remainingText = self.getString(R.string.remaining_time_g, Integer.valueOf(hours));
                }
            } else {
                remainingText = self.getString(R.string.remaining_time_ph, Integer.valueOf(minutes));
            }
            remainingTimeRef.element = remainingText;
            // The position is narrowed to int for the bar. A value of 0 or -1 hides the progress
            // row again, even though it was shown above. setProgress runs in both cases.
            int progress = (int) position;
            if (progress != -1 && progress != 0) {
                self.getString(R.string.continue_watching);
            } else {
                RelativeLayout rlProgressHidden = (RelativeLayout) self.findCachedViewById(R.id.rlProgress);
                if (rlProgressHidden != null) {
                    ViewAnimationUtils.hide(rlProgressHidden);
                }
                self.getString(R.string.watching_now);
            }
            ((ProgressBar) self.findCachedViewById(R.id.progressEpisode)).setProgress(progress);
        } else {
            // Coming soon, or a continue-watching screen with no time left or no position: the
            // progress row and episode label are hidden, and only the held details' short
            // description is sent. titleRef and remainingTimeRef stay empty.
            RelativeLayout rlProgress = (RelativeLayout) self.findCachedViewById(R.id.rlProgress);
            if (rlProgress != null) {
                ViewAnimationUtils.hide(rlProgress);
            }
            self.getString(R.string.watching_now);
            TextView tvTitleEpisode = (TextView) self.findCachedViewById(R.id.tvTitleEpisode);
            if (tvTitleEpisode != null) {
                ViewAnimationUtils.hide(tvTitleEpisode);
            }
            Details contentDetails = self.getViewModel().getDetailsLive().getValue();
            if (contentDetails != null) {
                String description = contentDetails.getShortDescription();
                if (description != null) {
                    text = description;
                }
            }
            descriptionRef.element = text;
        }
        // The three boxes go to DetailsRowAction through FrameCallbackQueue instead of being
        // applied to views here.
        FrameCallbackQueue.INSTANCE.enqueue(new DetailsRowAction(self, titleRef, remainingTimeRef, descriptionRef));
    }

    /**
     * RxJava consumer: shows the rating_success_thanks toast for any value and ignores the tag.
     */
    @Override
    public void accept(Object value) {
        VideoIntroFragment self = fragment;
        self.showToast(self.getResources().getString(R.string.rating_success_thanks));
    }

    /**
     * Dispatches each emission by the tag given at construction. Each branch casts the value to
     * the type its stream is expected to carry, so an instance must observe only the stream its
     * tag expects, or the cast throws ClassCastException.
     */
    @Override
    public void onChanged(Object value) {
        int observerTag = tag;
        // Passed as NAVIGATE_ACTION in the payment navigation bundles built by tag 4 and by the
        // ui/payment_navigate event of tag 5.
        Integer navigateAction = R.id.action_paymentSuccessFragment_pop_including_detailsFragment;
        switch (observerTag) {
            // TVOD billing: a null value or one without business models is ignored. The non-empty
            // check on bizInfo is what makes get(0) below safe to call.
            case 0: {
                VideoIntroFragment self = fragment;
                TVODBilling billing = (TVODBilling) value;
                if (billing != null) {
                    Collection<?> bizInfo = billing.getBizInfo();
                    if (bizInfo != null && !bizInfo.isEmpty()) {
                        Bundle arguments = self.getArguments();
                        // A rent request passed in the fragment arguments is acted on once. In
                        // kids mode a dialog event is stored in CacheHolder and the intro player
                        // is paused; otherwise purchaseTvod is called. The key is then removed, so
                        // later billing emissions do not repeat the request.
                        if (kotlin.jvm.internal.Intrinsics.areEqual(arguments == null ? null : arguments.getString("REQUESTED_ACTION"),
                                "ui/ribbon/item/rent")) {
                            if (self.getPreferenceStorage().isKidsMode()) {
                                EventProperties properties = new EventProperties();
                                properties.eventName = "global_event/display_dialog_content_vip_kid";
                                properties.params.put("package_name", "TVOD");
                                CacheHolder.INSTANCE.store(properties);
                                BaseFragment playerFragment = self.getPlayerFragment();
                                if (playerFragment instanceof VideoIntroPlayerFragment) {
                                    BasePlayerFragment player = (VideoIntroPlayerFragment) playerFragment;
                                    // The flag holds isPlaying() from before the pause, not
                                    // whether this call paused anything.
                                    self.setPlayerPaused(player.isPlaying());
                                    player.pausePlayback();
                                }
                            } else {
                                // purchaseTvod gets the payment protocol and whether DisplayUtils
                                // treats the screen as large.
                                self.getViewModel().purchaseTvod(self.getPaymentProtocol(),
                                        DisplayUtils.isLargeScreen(self.getContext()));
                            }
                            Bundle requestArguments = self.getArguments();
                            if (requestArguments != null) {
                                requestArguments.remove("REQUESTED_ACTION");
                            }
                        }
                        // Once billing arrives, the loading indicator gives way to the action-now
                        // label, and the button is refreshed before the price or expiry row is
                        // chosen.
                        AVLoadingIndicatorView indicator = (AVLoadingIndicatorView) self.findCachedViewById(R.id.indicator);
                        if (indicator != null) {
                            indicator.hide();
                        }
                        TextView tvActionNow = (TextView) self.findCachedViewById(R.id.tvActionNow);
                        if (tvActionNow != null) {
                            ViewAnimationUtils.show(tvActionNow);
                        }
                        self.updateActionNowButton();
                        TvodBusinessModel model = billing.getBizInfo().get(0);
                        // Benefit types other than 0 and -1 show the expiry row, with the
                        // remaining time formatted from the benefit end. Types 0 and -1 show the
                        // price and set isRented.
                        if (billing.getBenefitInfo().getType() != 0 && billing.getBenefitInfo().getType() != -1) {
                            LinearLayout priceLayout = (LinearLayout) self.findCachedViewById(R.id.layout_tvod_price);
                            if (priceLayout != null) {
                                ViewAnimationUtils.hide(priceLayout);
                            }
                            TextView tvExpired = (TextView) self.findCachedViewById(R.id.tv_expired_date);
                            if (tvExpired != null) {
                                ViewAnimationUtils.show(tvExpired);
                            }
                            String remaining = PopupFormatter.INSTANCE.formatRemaining(billing.getBenefitInfo().getEndAt(), null);
                            TextView tvExpiredText = (TextView) self.findCachedViewById(R.id.tv_expired_date);
                            if (tvExpiredText != null) {
                                tvExpiredText.setText(self.getString(R.string.out_of_date_after, remaining));
                            }
                        } else {
                            // The price must be a whole-number string, or Long.parseLong throws
                            // NumberFormatException. It is shown with '.' between thousands and
                            // ',' for decimals. Example: "120000" displays as 120.000, and
                            // "1500000" as 1.500.000.
                            long price = Long.parseLong(model.getPrice());
                            self.isRented = true;
                            TextView tvPrice = (TextView) self.findCachedViewById(R.id.tv_tvod_price);
                            if (tvPrice != null) {
                                DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
                                symbols.setDecimalSeparator(',');
                                symbols.setGroupingSeparator('.');
                                String formattedPrice = new DecimalFormat("#,###.##", symbols).format(price);
                                tvPrice.setText(formattedPrice);
                            }
                            LinearLayout priceLayout = (LinearLayout) self.findCachedViewById(R.id.layout_tvod_price);
                            if (priceLayout != null) {
                                ViewAnimationUtils.show(priceLayout);
                            }
                            TextView tvExpired = (TextView) self.findCachedViewById(R.id.tv_expired_date);
                            if (tvExpired != null) {
                                ViewAnimationUtils.hide(tvExpired);
                            }
                        }
                        // The same benefit test decides the follow-up. Without a benefit, a
                        // sign-in or sign-up payment argument posts the action-now request again
                        // with true. Otherwise the request is posted again only when the current
                        // back stack entry carries MP_SHOW_POPUP_TVOD_RENTED true.
                        boolean rented = billing.getBenefitInfo().getType() != 0 && billing.getBenefitInfo().getType() != -1;
                        if (!rented && (self.hasSignInPaymentArgument() || self.hasSignUpPaymentArgument())) {
                            Object playerState = self.getMRequestActionNowObserver().getFirst();
                            kotlin.Pair request = new kotlin.Pair<>(playerState, Boolean.TRUE);
                            self.setMRequestActionNowObserver(request);
                        } else {
                            androidx.navigation.NavBackStackEntry entry = NavHostFragment.findNavController(self).getCurrentBackStackEntry();
                            boolean showRentedPopup;
                            Bundle entryArguments;
                            if (entry != null && (entryArguments = entry.getArguments()) != null) {
                                showRentedPopup = entryArguments.getBoolean("MP_SHOW_POPUP_TVOD_RENTED", false);
                            } else {
                                showRentedPopup = false;
                            }
                            if (showRentedPopup) {
                                Object playerState = self.getMRequestActionNowObserver().getFirst();
                                kotlin.Pair request = new kotlin.Pair<>(playerState, Boolean.TRUE);
                                self.setMRequestActionNowObserver(request);
                            }
                        }
                    }
                }
                return;
            }
            // Coming-soon follow state: plays the notice-to-tick or tick-to-notice animation,
            // stores isFollow and logs coming_soon_content with is_sub matching the state. The
            // content id comes from the episode stream, or is "" when that value or its id is
            // null.
            case 1: {
                VideoIntroFragment self = fragment;
                Boolean followed = (Boolean) value;
                boolean isFollowed = followed;
                String contentId = "";
                Details episodeDetails = self.getViewModel().getContentDetails().getValue();
                if (episodeDetails != null) {
                    String id = episodeDetails.getId();
                    if (id != null) {
                        contentId = id;
                    }
                }
                if (isFollowed) {
                    TextViewAddNotice notice = (TextViewAddNotice) self.findCachedViewById(R.id.tvNotice);
                    if (notice != null) {
                        notice.playNoticeToTick();
                    }
                    self.isFollow = true;
                    AnalyticsEventTracker tracker = self.getEventHelper();
                    EventProperties properties = new EventProperties();
                    properties.eventName = "coming_soon_content";
                    Map<String, Object> params = properties.params;
                    params.put("content_id", contentId);
                    params.put("content_type", "vod");
                    params.put("is_sub", Boolean.TRUE);
                    tracker.trackEvent(properties);
                } else {
                    TextViewAddNotice notice = (TextViewAddNotice) self.findCachedViewById(R.id.tvNotice);
                    if (notice != null) {
                        notice.playTickToNotice();
                    }
                    self.isFollow = false;
                    AnalyticsEventTracker tracker = self.getEventHelper();
                    EventProperties properties = new EventProperties();
                    properties.eventName = "coming_soon_content";
                    Map<String, Object> params = properties.params;
                    params.put("content_id", contentId);
                    params.put("content_type", "vod");
                    params.put("is_sub", Boolean.FALSE);
                    tracker.trackEvent(properties);
                }
                return;
            }
            // View count: a null count leaves the text unchanged. Otherwise
            // AppUtilsKt.formatViewCount formats the count for tvViewCount.
            case 2: {
                VideoIntroFragment self = fragment;
                Number count = (Long) value;
                if (count != null) {
                    long viewCount = count.longValue();
                    TextView tvViewCount = (TextView) self.findCachedViewById(R.id.tvViewCount);
                    if (tvViewCount != null) {
                        tvViewCount.setText(AppUtilsKt.formatViewCount(Long.valueOf(viewCount)));
                    }
                }
                return;
            }
            // Premium-kid state: a null value is ignored, and any other value is passed to
            // onPremiumKidStateChanged.
            case 3: {
                VideoIntroFragment self = fragment;
                Boolean state = (Boolean) value;
                if (state != null) {
                    self.onPremiumKidStateChanged(state);
                }
                return;
            }
            // Payment navigation from an EventProperties value, which needs navigate_type. The
            // package id is the event's non-zero Integer package_id, else the id of the first
            // playable package, else 0. Example: package_id 0 with packages of ids 7 and 9 gives
            // 7.
            case 4: {
                VideoIntroFragment self = fragment;
                EventProperties properties = (EventProperties) value;
                if (properties != null) {
                    Object navigateType = properties.params.get("navigate_type");
                    if (navigateType != null) {
                        Object packageIdValue = properties.params.get("package_id");
                        Integer packageId;
                        if (packageIdValue instanceof Integer) {
                            packageId = (Integer) packageIdValue;
                        } else {
                            packageId = null;
                        }
                        int packageItemId;
                        if (packageId != null && packageId.intValue() != 0) {
                            packageItemId = packageId;
                        } else {
                            PlayableData data = self.getViewModel().getPlayableData().getValue();
                            if (data != null) {
                                List<dorvivio.phim.tv.shared.models.player.Package> packages = data.getPackages();
                                if (packages != null && !packages.isEmpty()) {
                                    Integer firstId = packages.get(0).getId();
                                    if (firstId != null) {
                                        packageItemId = firstId;
                                    } else {
                                        packageItemId = 0;
                                    }
                                } else {
                                    packageItemId = 0;
                                }
                            } else {
                                packageItemId = 0;
                            }
                        }
                        // The content and episode ids fall back to the view model's ids when the
                        // params lack String values for contentId and sequenceId.
                        kotlin.Pair[] pairs = new kotlin.Pair[4];
                        Object contentIdValue = properties.params.get("contentId");
                        String contentId;
                        if (contentIdValue instanceof String) {
                            contentId = (String) contentIdValue;
                        } else {
                            contentId = null;
                        }
                        String detailId = contentId == null ? self.getViewModel().getContentId() : contentId;
                        pairs[0] = new kotlin.Pair<>("DETAIL_ID", detailId);
                        Object sequenceIdValue = properties.params.get("sequenceId");
                        String sequenceId;
                        if (sequenceIdValue instanceof String) {
                            sequenceId = (String) sequenceIdValue;
                        } else {
                            sequenceId = null;
                        }
                        String episodeId = sequenceId == null ? self.getViewModel().getEpisodeId() : sequenceId;
                        pairs[1] = new kotlin.Pair<>("EPISODE_ID", episodeId);
                        pairs[2] = new kotlin.Pair<>("NAVIGATE_ACTION", navigateAction);
                        Integer packageItem = packageItemId;
                        pairs[3] = new kotlin.Pair<>("PACKAGE_ITEM_ID", packageItem);
                        Bundle bundle = BundleKt.bundleOf(pairs);
                        PaymentRouter router = PaymentRouter.INSTANCE;
                        // PaymentRouter is a shared singleton. init, setPopupType and setNavArgs
                        // must run before routeByPopupType each time, and they overwrite whatever
                        // an earlier route left.
                        router.init(NavHostFragment.findNavController(self), self.getContext(),
                                self.getPreferenceStorage().getAccountInfo(), self.getPreferenceStorage());
                        PaymentRouter.INSTANCE.setPopupType(navigateType);
                        PaymentRouter.INSTANCE.setNavArgs(bundle);
                        router.routeByPopupType();
                    }
                }
                return;
            }
            // UI events by name: each recognised name returns after it is handled. A null or
            // unmatched name falls through to the debug log after the switch.
            case 5: {
                VideoIntroFragment self = fragment;
                EventProperties properties = (EventProperties) value;
                if (properties != null) {
                    String eventName = properties.eventName;
                    if (eventName != null) {
                        switch (eventName) {
                            case "ui/intro/intro_close":
                                // Closing the intro first tries the saved destination, then home,
                                // then a single pop. popBackStack returns false when the
                                // destination is not on the back stack, which moves on to the next
                                // fallback.
                                if (!NavHostFragment.findNavController(self).popBackStack(VideoIntroFragment.Companion.getSavedDestinationId(), false)
                                        && !NavHostFragment.findNavController(self).popBackStack(R.id.homeFragment, false)) {
                                    NavHostFragment.findNavController(self).popBackStack();
                                }
                                return;
                            case "ui/dismiss_dialog":
                                self.dismissPaymentDialog();
                                return;
                            case "ui/require_login": {
                                Object actionFromValue = properties.params.get("action_from");
                                String actionFrom;
                                if (actionFromValue instanceof String) {
                                    actionFrom = (String) actionFromValue;
                                } else {
                                    actionFrom = null;
                                }
                                // A missing or non-String action_from is passed as an empty
                                // string.
                                self.navigateToLogin(actionFrom == null ? "" : actionFrom, "");
                                return;
                            }
                            case "ui/intro/hide_endscreen": {
                                BaseFragment playerFragment = self.getPlayerFragment();
                                // The end screen is removed only when the current player fragment
                                // is an EndlessIntroFragment. This branch does not call
                                // setPlayerFragment afterwards.
                                if (playerFragment == null || !(playerFragment instanceof EndlessIntroFragment)) {
                                    return;
                                }
                                FragmentManager childFragmentManager =
                                        self.getChildFragmentManager();
                                FragmentTransaction transaction = childFragmentManager.beginTransaction();
                                transaction.remove(playerFragment);
                                transaction.commit();
                                return;
                            }
                            // The same package and id resolution as tag 4. It uses firstOrNull
                            // instead of an emptiness check and gives the same results.
                            case "ui/payment_navigate": {
                                Object navigateType = properties.params.get("navigate_type");
                                if (navigateType == null) {
                                    return;
                                }
                                Object packageIdValue = properties.params.get("package_id");
                                Integer packageId;
                                if (packageIdValue instanceof Integer) {
                                    packageId = (Integer) packageIdValue;
                                } else {
                                    packageId = null;
                                }
                                int packageItemId;
                                if (packageId != null && packageId.intValue() != 0) {
                                    packageItemId = packageId;
                                } else {
                                    PlayableData data = self.getViewModel().getPlayableData().getValue();
                                    if (data != null) {
                                        List<dorvivio.phim.tv.shared.models.player.Package> packages = data.getPackages();
                                        if (packages != null) {
                                            dorvivio.phim.tv.shared.models.player.Package firstPackage = CollectionsKt.firstOrNull(packages);
                                            if (firstPackage != null) {
                                                Integer firstId = firstPackage.getId();
                                                if (firstId != null) {
                                                    packageItemId = firstId;
                                                } else {
                                                    packageItemId = 0;
                                                }
                                            } else {
                                                packageItemId = 0;
                                            }
                                        } else {
                                            packageItemId = 0;
                                        }
                                    } else {
                                        packageItemId = 0;
                                    }
                                }
                                kotlin.Pair[] pairs = new kotlin.Pair[4];
                                Object contentIdValue = properties.params.get("contentId");
                                String contentId;
                                if (contentIdValue instanceof String) {
                                    contentId = (String) contentIdValue;
                                } else {
                                    contentId = null;
                                }
                                String detailId = contentId == null ? self.getViewModel().getContentId() : contentId;
                                pairs[0] = new kotlin.Pair<>("DETAIL_ID", detailId);
                                Object sequenceIdValue = properties.params.get("sequenceId");
                                String sequenceId;
                                if (sequenceIdValue instanceof String) {
                                    sequenceId = (String) sequenceIdValue;
                                } else {
                                    sequenceId = null;
                                }
                                String episodeId = sequenceId == null ? self.getViewModel().getEpisodeId() : sequenceId;
                                pairs[1] = new kotlin.Pair<>("EPISODE_ID", episodeId);
                                pairs[2] = new kotlin.Pair<>("NAVIGATE_ACTION", navigateAction);
                                Integer packageItem = packageItemId;
                                pairs[3] = new kotlin.Pair<>("PACKAGE_ITEM_ID", packageItem);
                                Bundle bundle = BundleKt.bundleOf(pairs);
                                PaymentRouter router = PaymentRouter.INSTANCE;
                                router.init(NavHostFragment.findNavController(self), self.getContext(),
                                        self.getPreferenceStorage().getAccountInfo(), self.getPreferenceStorage());
                                PaymentRouter.INSTANCE.setPopupType(navigateType);
                                PaymentRouter.INSTANCE.setNavArgs(bundle);
                                router.routeByPopupType();
                                return;
                            }
                            case "ui/show_toast": {
                                // The message may be a string resource id (Integer) or literal
                                // text. A value of any other type is ignored.
                                Object message = properties.params.get("message");
                                if (message == null) {
                                    return;
                                }
                                if (message instanceof Integer) {
                                    self.showToast(self.getString(((Number) message).intValue()));
                                    return;
                                }
                                if (message instanceof String) {
                                    self.showToast((String) message);
                                }
                                return;
                            }
                            case "ui/show_loading":
                                self.showLoading();
                                return;
                            case "ui/intro/intro_replay":
                                // Replay clears the started flag, sets the replay flag and resets
                                // the last position to 0 before replayIntro runs.
                                self.getViewModel().isReplay = true;
                                self.getViewModel().isStarted = false;
                                self.getViewModel().setLastPosition(0L);
                                self.replayIntro();
                                return;
                            case "ui/intro/intro_back":
                                self.onBackPressed();
                                return;
                            case "ui/intro/show_endscreen":
                                // The end screen replaces the contents of video_container and
                                // becomes the player fragment. Its preview tag is the introduction
                                // string only when the trailer HLS link is non-empty. Type 1 uses
                                // the film wording, type 2 the content wording, and any other type
                                // an empty group name.
                                if ((FrameLayout) self.findCachedViewById(R.id.video_container) != null) {
                                    Details contentDetails = self.getViewModel().getDetailsLive().getValue();
                                    Integer contentType;
                                    if (contentDetails == null) {
                                        contentType = null;
                                    } else {
                                        contentType = contentDetails.getType();
                                    }
                                    String groupName = "";
                                    if (contentType == null || contentType.intValue() != 1) {
                                        if (contentType != null && contentType.intValue() == 2) {
                                            groupName = self.getString(R.string.content);
                                        }
                                    } else {
                                        groupName = self.getString(R.string.film);
                                    }
                                    self.getString(R.string.introduction, groupName);
                                    Details trailerDetails = self.getViewModel().getDetailsLive().getValue();
                                    String trailerLink;
                                    TrailerLinkPlay trailer;
                                    if (trailerDetails != null && (trailer = trailerDetails.getTrailerLinkPlay()) != null) {
                                        trailerLink = trailer.getHls_link_play();
                                    } else {
                                        trailerLink = null;
                                    }
                                    boolean hasTrailer = trailerLink != null && trailerLink.length() > 0;
                                    String previewTag = hasTrailer ? self.getString(R.string.introduction, groupName) : null;
                                    Bundle arguments = self.getArguments();
                                    // RECOMMEND_CONTENT is copied from the fragment arguments, or
                                    // is false when there are none.
                                    boolean recommended = arguments == null ? false
                                            : arguments.getBoolean("RECOMMEND_CONTENT");
                                    EndlessIntroFragment endScreen = new EndlessIntroFragment();
                                    kotlin.Pair[] pairs = new kotlin.Pair[2];
                                    pairs[0] = new kotlin.Pair<>("PREVIEW_TAG", previewTag);
                                    Boolean isRecommended = recommended;
                                    pairs[1] = new kotlin.Pair<>("RECOMMEND_CONTENT", isRecommended);
                                    endScreen.setArguments(BundleKt.bundleOf(pairs));
                                    FragmentManager childFragmentManager = self.getChildFragmentManager();
                                    FragmentTransaction transaction = childFragmentManager.beginTransaction();
                                    transaction.replace(((FrameLayout) self.findCachedViewById(R.id.video_container)).getId(), endScreen, null);
                                    transaction.commit();
                                    self.setPlayerFragment(endScreen);
                                }
                                return;
                            case "ui/hide_loading":
                                self.hideLoading();
                                return;
                            case "ui/show_dialog": {
                                Object dialogType = properties.params.get("dialog_type");
                                // dialog_type must be a String. RATING builds the rating dialog
                                // here, and any other type goes to showPaymentDialog.
                                if (dialogType == null || !(dialogType instanceof String)) {
                                    return;
                                }
                                if (kotlin.jvm.internal.Intrinsics.areEqual(dialogType, "RATING")) {
                                    Context context = self.getContext();
                                    // With no context, as for a detached fragment, no dialog is
                                    // built.
                                    if (context == null) {
                                        return;
                                    }
                                    VideoIntroRatingListener ratingListener = new VideoIntroRatingListener(self);
                                    // A plain Dialog with the dialog_rating layout; its window is
                                    // dimmed to 0.75 when present.
                                    Dialog dialog = new Dialog(context);
                                    dialog.requestWindowFeature(1);
                                    Window window = dialog.getWindow();
                                    if (window != null) {
                                        window.setDimAmount(0.75F);
                                    }
                                    dialog.setContentView(R.layout.dialog_rating);
                                    // The SVG bar is made visible. The PNG bar gets a
                                    // RatingEnableListener, and the SVG bar gets a
                                    // RatingPopupListener with the parsed config and a rating_star
                                    // tint.
                                    RatingBarSvg ratingBarSvg = (RatingBarSvg) dialog.findViewById(R.id.ratingBar);
                                    if (ratingBarSvg != null) {
                                        ViewAnimationUtils.show(ratingBarSvg);
                                    }
                                    RatingBar ratingBarPng = (RatingBar) dialog.findViewById(R.id.ratingBarPng);
                                    if (ratingBarPng != null) {
                                        ratingBarPng.setOnRatingBarChangeListener(new RatingEnableListener(dialog, 0));
                                    }
                                    RemoteConfigSource remoteConfigs = self.remoteConfigs;
                                    String popupJson = remoteConfigs.getString("app_popup_normal_config");
                                    PopupConfig popupConfig = null;
                                    try {
                                        popupConfig = new Gson().fromJson(popupJson, PopupConfig.class);
                                    } catch (Exception ignored) {
                                        // Fall back to empty texts when the remote config cannot be parsed
                                    }
                                    // The title comes from the rating popup config, or is "" when
                                    // parsing failed or any level is null. The score text takes
                                    // the first description entry, or null.
                                    TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
                                    if (tvTitle != null) {
                                        String dialogTitle = "";
                                        if (popupConfig != null) {
                                            Config config = popupConfig.getPopupRating();
                                            if (config != null) {
                                                String configTitle = config.getTitle();
                                                if (configTitle != null) {
                                                    dialogTitle = configTitle;
                                                }
                                            }
                                        }
                                        tvTitle.setText(dialogTitle);
                                    }
                                    TextView txtScore = (TextView) dialog.findViewById(R.id.txtScore);
                                    if (txtScore != null) {
                                        String scoreText;
                                        Config config;
                                        List<String> scoreTexts;
                                        if (popupConfig != null && (config = popupConfig.getPopupRating()) != null
                                                && (scoreTexts = config.getDescArr()) != null) {
                                            scoreText = scoreTexts.get(0);
                                        } else {
                                            scoreText = null;
                                        }
                                        txtScore.setText(scoreText);
                                    }
                                    RatingBar ratingBar = (RatingBarSvg) dialog.findViewById(R.id.ratingBar);
                                    if (ratingBar != null) {
                                        ratingBar.setOnRatingBarChangeListener(new RatingPopupListener(popupConfig, dialog, 0));
                                    }
                                    RatingBar tintedRatingBar = (RatingBarSvg) dialog.findViewById(R.id.ratingBar);
                                    if (tintedRatingBar != null) {
                                        tintedRatingBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(context,
                                                R.color.rating_star)));
                                    }
                                    // Back presses and outside touches cannot dismiss the dialog,
                                    // so closing it is left to the exit and OK handlers.
                                    dialog.setCancelable(false);
                                    dialog.setCanceledOnTouchOutside(false);
                                    Window backgroundWindow = dialog.getWindow();
                                    if (backgroundWindow != null) {
                                        backgroundWindow.setBackgroundDrawable(new ColorDrawable(0));
                                    }
                                    Button btnExit = (Button) dialog.findViewById(R.id.btnExit);
                                    if (btnExit != null) {
                                        // Both buttons get the same dialog, fragment and rating
                                        // listener; only the last argument differs, 0 for exit and
                                        // 1 for OK.
                                        btnExit.setOnClickListener(new RatingDialogClickListener(dialog, self, ratingListener, 0));
                                    }
                                    Button btnOk = (Button) dialog.findViewById(R.id.btnOkRating);
                                    if (btnOk != null) {
                                        btnOk.setOnClickListener(new RatingDialogClickListener(dialog, self, ratingListener, 1));
                                    }
                                    Window layoutWindow = dialog.getWindow();
                                    if (layoutWindow != null) {
                                        // -1 and -2 are the ViewGroup.LayoutParams values for
                                        // match-parent and wrap-content: full width, and the
                                        // height of the content.
                                        layoutWindow.setLayout(-1, -2);
                                    }
                                    dialog.show();
                                    // The shown dialog is stored on the fragment with setDialog.
                                    self.setDialog(dialog);
                                    return;
                                }
                                self.showPaymentDialog((String) dialogType, null, null, null, null);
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
                VideoIntroFragment self = fragment;
                // The activity view model of this version posts its token refresh (a Boolean) under the
                // name this kind observes for the popup type (a String): a refresh names no popup.
                if (value instanceof Boolean) {
                    return;
                }
                String popupType = (String) value;
                // Playback resumes only when the popup closes (null type) and tag 0 recorded that
                // the player was playing. A new popup only marks isCastActive; it does not pause
                // here.
                if (popupType == null && self.getPlayerPaused()) {
                    BaseFragment playerFragment = self.getPlayerFragment();
                    if (playerFragment instanceof VideoIntroPlayerFragment) {
                        VideoIntroPlayerFragment introPlayer = (VideoIntroPlayerFragment) playerFragment;
                        introPlayer.resumePlayback();
                        introPlayer.setCastActive(false);
                    }
                } else if (popupType != null) {
                    // A null type while playerPaused is false takes neither branch. A missing
                    // intro player makes either branch a no-op.
                    BaseFragment playerFragment = self.getPlayerFragment();
                    VideoIntroPlayerFragment introPlayer;
                    if (playerFragment instanceof VideoIntroPlayerFragment) {
                        introPlayer = (VideoIntroPlayerFragment) playerFragment;
                    } else {
                        introPlayer = null;
                    }
                    if (introPlayer != null) {
                        introPlayer.setCastActive(true);
                    }
                }
                return;
            }
            // Payment result: a cancelled result or a detached fragment does nothing. Otherwise
            // the app navigates to tvodPaymentResult with the order id (null without billing
            // info), the content and episode ids, detailsFragment as the return action, the status
            // value as PREDEFINE_STATE and the sign-in-payment flag.
            case 7: {
                VideoIntroFragment self = fragment;
                ApiResult result = (ApiResult) value;
                if (self.isAdded() && result.status != ApiResultStatus.CANCEL) {
                    NavController controller = NavHostFragment.findNavController(self);
                    kotlin.Pair[] pairs = new kotlin.Pair[6];
                    BillingInfo billingInfo = result.request.billingInfo;
                    String orderId = billingInfo == null ? null : billingInfo.orderId;
                    pairs[0] = new kotlin.Pair<>("ORDER_ID", orderId);
                    String detailId = self.getViewModel().getContentId();
                    pairs[1] = new kotlin.Pair<>("DETAIL_ID", detailId);
                    String episodeId = self.getViewModel().getEpisodeId();
                    pairs[2] = new kotlin.Pair<>("EPISODE_ID", episodeId);
                    Integer detailsDestination = R.id.detailsFragment;
                    pairs[3] = new kotlin.Pair<>("NAVIGATE_ACTION", detailsDestination);
                    Integer predefinedState = result.status.getValue();
                    pairs[4] = new kotlin.Pair<>("PREDEFINE_STATE", predefinedState);
                    Boolean signInPayment = self.hasSignInPaymentArgument();
                    pairs[5] = new kotlin.Pair<>("MP_SIGN_IN_PAYMENT_TVOD", signInPayment);
                    controller.navigate(R.id.tvodPaymentResult, BundleKt.bundleOf(pairs), null);
                }
                return;
            }
            // Rent request as a pair of BillingRequest and TvodBusinessModel. With a benefit type
            // other than 0 and -1, the purchased-benefit sheet shows the rented title, the
            // request's image and the remaining time, with TvodRentAction as its callback.
            // Otherwise the rent dialog opens. A detached fragment ignores the request.
            case 8: {
                VideoIntroFragment self = fragment;
                kotlin.Pair request = (kotlin.Pair) value;
                if (self.isAdded()) {
                    TVODBilling billing = self.getViewModel().getBillingLive().getValue();
                    if (billing != null && billing.getBenefitInfo().getType() != 0
                            && billing.getBenefitInfo().getType() != -1) {
                        TVODBilling currentBilling = self.getViewModel().getBillingLive().getValue();
                        long endAt;
                        BenefitInfo benefitInfo;
                        if (currentBilling != null && (benefitInfo = currentBilling.getBenefitInfo()) != null) {
                            endAt = benefitInfo.getEndAt();
                        } else {
                            // endAt falls back to 0 when the billing value or its benefit is null
                            // on this second read.
                            endAt = 0L;
                        }
                        String title = self.getString(R.string.tvod_you_have_rented, self.getViewModel().getDisplayTitle());
                        String image = ((BillingRequest) request.getFirst()).item.imageUrl;
                        String expireDuration = PopupFormatter.INSTANCE.formatRemaining(endAt, null);
                        TvodRentAction callback = new TvodRentAction(self, endAt, request);
                        new TvodPurchasedBenefitDialog(expireDuration, title, image, callback, null)
                                .show(self.getChildFragmentManager(), "");
                    } else {
                        self.showRentDialog((BillingRequest) request.getFirst(), (TvodBusinessModel) request.getSecond(), false);
                    }
                }
                return;
            }
            // Details and playable-data handling are long enough to live in their own methods.
            case 9:
                onDetailsChanged(value);
                return;
            // Related items: a non-empty list sets a horizontal LinearLayoutManager (orientation 0
            // is HORIZONTAL) and the pager adapter on every emission, then submits the items. A
            // null or empty list hides the section and leaves the adapter's items as they were.
            case 10: {
                VideoIntroFragment self = fragment;
                List related = (List) value;
                if (related != null && !related.isEmpty()) {
                    RecyclerView rvRelated = (RecyclerView) self.findCachedViewById(R.id.rvRelated);
                    if (rvRelated != null) {
                        rvRelated.setLayoutManager(new LinearLayoutManager(self.requireContext(), 0, false));
                    }
                    RecyclerView rvRelated2 = (RecyclerView) self.findCachedViewById(R.id.rvRelated);
                    if (rvRelated2 != null) {
                        rvRelated2.setAdapter(self.getPagerAdapter());
                    }
                    RelatedAdapter relatedAdapter = self.getPagerAdapter();
                    if (relatedAdapter != null) {
                        relatedAdapter.submitItems(related);
                    }
                    LinearLayout rlRelate = (LinearLayout) self.findCachedViewById(R.id.rlRelate);
                    if (rlRelate != null) {
                        ViewAnimationUtils.show(rlRelate);
                    }
                } else {
                    LinearLayout rlRelate = (LinearLayout) self.findCachedViewById(R.id.rlRelate);
                    if (rlRelate != null) {
                        ViewAnimationUtils.hide(rlRelate);
                    }
                }
                return;
            }
            // Episode-details stream: only type 4 values are tracked. The events match the details
            // branch, except that screen_name, content_id and content_title are put here directly,
            // and an unlisted type keeps an empty content type. onContentLoaded runs after the
            // tracking.
            case 11: {
                VideoIntroFragment self = fragment;
                Details details = (Details) value;
                if (details != null && details.getType() == 4) {
                    Bundle arguments = self.getArguments();
                    String source = arguments != null && arguments.getBoolean("RECOMMEND_CONTENT")
                            ? "recommendation_touchpoint" : null;
                    self.getViewModel().getBiz().trackVideoDetailView(details, source);
                    AnalyticsEventTracker facebookHelper = self.getEventHelper();
                    EventProperties properties = new EventProperties();
                    properties.eventName = "fb_mobile_content_view";
                    Map<String, Object> params = properties.params;
                    params.put("fb_content_id", details.getId());
                    params.put("fb_content", details.getTitle());
                    params.put("fb_content_currency", "VND");
                    String fbContentType;
                    switch (details.getType()) {
                        case -2:
                            fbContentType = "artist";
                            break;
                        case 0:
                            fbContentType = "livestream";
                            break;
                        case 1:
                            fbContentType = "movie";
                            break;
                        case 2:
                            fbContentType = "show";
                            break;
                        case 3:
                            fbContentType = "season";
                            break;
                        case 4:
                            fbContentType = "episode";
                            break;
                        case 5:
                            fbContentType = "channel";
                            break;
                        case 6:
                            fbContentType = "trailer";
                            break;
                        case 7:
                            fbContentType = "epg";
                            break;
                        default:
                            fbContentType = "";
                            break;
                    }
                    params.put("fb_content_type", fbContentType);
                    facebookHelper.trackEvent(properties);
                    AnalyticsEventTracker firebaseHelper = self.getFirebaseAnalyticHelper();
                    EventProperties openContent = new EventProperties();
                    openContent.eventName = "open_content";
                    Map<String, Object> openParams = openContent.params;
                    openParams.put("screen_name", "video_details");
                    openParams.put("content_id", details.getId());
                    openParams.put("content_title", details.getTitle());
                    String contentType = "";
                    switch (details.getType()) {
                        case -2:
                            contentType = "artist";
                            break;
                        case 0:
                            contentType = "livestream";
                            break;
                        case 1:
                            contentType = "movie";
                            break;
                        case 2:
                            contentType = "show";
                            break;
                        case 3:
                            contentType = "season";
                            break;
                        case 4:
                            contentType = "episode";
                            break;
                        case 5:
                            contentType = "channel";
                            break;
                        case 6:
                            contentType = "trailer";
                            break;
                        case 7:
                            contentType = "epg";
                            break;
                        default:
                            break;
                    }
                    openParams.put("content_type", contentType);
                    firebaseHelper.trackEvent(openContent);
                    self.onContentLoaded();
                }
                return;
            }
            case 12:
                onPlayableDataChanged(value);
                return;
            // Suggested items: visibility follows the list size. The adapter's list is replaced in
            // place and then notifyDataSetChanged is called. A null list hides the section and
            // keeps the old items.
            case 13: {
                VideoIntroFragment self = fragment;
                List suggested = (List) value;
                if ((suggested == null ? 0 : suggested.size()) > 0) {
                    View rlSuggested = (RelativeLayout) self.findCachedViewById(R.id.rlSuggested);
                    if (rlSuggested != null) {
                        rlSuggested.setVisibility(View.VISIBLE);
                    }
                } else {
                    RelativeLayout rlSuggested = (RelativeLayout) self.findCachedViewById(R.id.rlSuggested);
                    if (rlSuggested != null) {
                        ViewAnimationUtils.hide(rlSuggested);
                    }
                }
                SuggestedAdapter suggestedAdapter = self.getAdapter();
                if (suggestedAdapter != null && suggested != null) {
                    suggestedAdapter.getItems().clear();
                    suggestedAdapter.getItems().addAll(suggested);
                    suggestedAdapter.notifyDataSetChanged();
                }
                return;
            }
            // List membership: hides the Lottie view, then sets the content description and icon.
            // A value in the list gets "add" with the tick icon; otherwise "non_add" with the add
            // icon.
            case 14: {
                VideoIntroFragment self = fragment;
                Boolean inList = (Boolean) value;
                boolean isInList = inList;
                TextViewAddList addList = (TextViewAddList) self.findCachedViewById(R.id.tvAddListIntro);
                if (addList != null) {
                    LottieAnimationView animIconAdd = (LottieAnimationView) addList.findCachedView(R.id.animIconAdd);
                    if (animIconAdd != null) {
                        ViewAnimationUtils.hide(animIconAdd);
                    }
                }
                if (isInList) {
                    RelativeLayout addListLayout = (TextViewAddList) self.findCachedViewById(R.id.tvAddListIntro);
                    if (addListLayout != null) {
                        addListLayout.setContentDescription("add");
                    }
                    TextViewAddList addListIcon = (TextViewAddList) self.findCachedViewById(R.id.tvAddListIntro);
                    if (addListIcon != null) {
                        addListIcon.setIcon(R.drawable.ic_home_tick);
                    }
                } else {
                    RelativeLayout addListLayout = (TextViewAddList) self.findCachedViewById(R.id.tvAddListIntro);
                    if (addListLayout != null) {
                        addListLayout.setContentDescription("non_add");
                    }
                    TextViewAddList addListIcon = (TextViewAddList) self.findCachedViewById(R.id.tvAddListIntro);
                    if (addListIcon != null) {
                        addListIcon.setIcon(R.drawable.ic_home_add);
                    }
                }
                return;
            }
            // Add or remove result for every tag outside 0 to 14. The Lottie view is shown and the
            // static icon hidden before the toast and the added or removed state. This is the
            // reverse of the reset done after setupAddToList in the details branch.
            default: {
                VideoIntroFragment self = fragment;
                Boolean added = (Boolean) value;
                TextViewAddList addList = (TextViewAddList) self.findCachedViewById(R.id.tvAddListIntro);
                if (addList != null) {
                    View animIconAdd = (LottieAnimationView) addList.findCachedView(R.id.animIconAdd);
                    if (animIconAdd != null) {
                        animIconAdd.setVisibility(View.VISIBLE);
                    }
                }
                TextViewAddList addListIcon = (TextViewAddList) self.findCachedViewById(R.id.tvAddListIntro);
                if (addListIcon != null) {
                    ImageView imgIconAdd = (ImageView) addListIcon.findCachedView(R.id.imgIconAdd);
                    if (imgIconAdd != null) {
                        ViewAnimationUtils.hide(imgIconAdd);
                    }
                }
                // Only a value that kotlin.jvm.internal.Intrinsics.areEqual matches with Boolean.TRUE counts as added. Any other
                // value, including null, shows the removal toast and state.
                if (kotlin.jvm.internal.Intrinsics.areEqual(added, Boolean.TRUE)) {
                    self.showToast(self.getString(R.string.detail_add_to_fav));
                    TextViewAddList addListState = (TextViewAddList) self.findCachedViewById(R.id.tvAddListIntro);
                    if (addListState != null) {
                        addListState.showAddedState();
                    }
                } else {
                    self.showToast(self.getString(R.string.detail_remove_from_fav));
                    TextViewAddList addListState = (TextViewAddList) self.findCachedViewById(R.id.tvAddListIntro);
                    if (addListState != null) {
                        addListState.showRemovedState();
                    }
                }
                return;
            }
        }
    }
}
