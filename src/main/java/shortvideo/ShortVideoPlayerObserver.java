/*
 * Routes the short video player fragment's live data updates through one observer whose fixed kind
 * picks the handler. Kind 0 loads content details, 1 handles UI events, 2 starts a TVOD
 * transaction, 3 navigates to the payment result screen, 4 sets up watch tracking, 5 applies the
 * selected audio track, and every other value applies the selected subtitle. Each handler reads
 * and writes the same fragment's fields, mainly currentItemId, shortVideoAdapter,
 * pendingDialogSheet and progressTracker. Kind 0 sets currentItemId, and the audio and subtitle
 * handlers later read it to find the player, so those handlers affect nothing until it names a
 * player.
 */
package shortvideo;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.billing.TVODBilling;
import dorvivio.phim.tv.shared.models.detailvod.Details;
import dorvivio.phim.tv.shared.models.detailvod.Season;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.models.linkplay.Audio;
import dorvivio.phim.tv.shared.models.linkplay.PlayableData;
import dorvivio.phim.tv.shared.models.linkplay.ShortVideoItem;
import dorvivio.phim.tv.shared.models.linkplay.Subtitle;
import dorvivio.phim.tv.shared.models.player.Package;
import dorvivio.phim.tv.shared.models.tracking.LogContentProgress;
import dorvivio.phim.tv.shared.models.tracking.TrackRecord;
import dorvivio.phim.tv.shared.models.tracking.TrackingWatch;
import dorvivio.phim.tv.shared.player.exoplayer.CustomExoPlayerView;
import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerFragment;
import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerViewModel;

import api.DorviVioApi;
import app.common2.BaseDialog;
import app.common2.BaseFragment;
import payment.ApiResult;
import payment.ApiResultStatus;
import payment.BillingInfo;
import payment.BillingRequest;
import kotlin.collections.CollectionsKt;
import kotlin.Pair;
import kotlin.Pair;
import app.remoteconfig.CacheHolder;
import app.billing3.PopupFormatter;
import billing.PaymentProtocol;
import app.retry.PlayerHolder;
import app.popup.PopupDialog;
import app.ui.AndroidUtils;
import kotlin.text.StringsKt;
import app.tracking2.ProgressTrackingManager;
import app.util2.AppUtilsKt;
import androidx.core.os.BundleKt;

/**
 * Observer shared by several of the short video player's live data sources; {@code kind} selects the handler.
 */
public final class ShortVideoPlayerObserver implements Observer {
    /**
     * Set once in the constructor and never changed, so each instance always runs the same branch.
     * Any value outside 0 to 5 falls to the subtitle handler.
     */
    private final int kind;
    /**
     * Every branch dereferences this fragment without a null check, so it must be non-null.
     */
    private final ShortVideoPlayerFragment fragment;

    /**
     * The argument is cast to the type each branch expects, so a value of another type throws
     * ClassCastException. Most branches ignore null. Branch 2 dereferences the pair once a type-0
     * TVOD billing exists, and branch 3 reads the result's status whenever the fragment is added,
     * so they need non-null values.
     */
    @Override
    public void onChanged(Object arg) {
        int kind = this.kind;
        // Shared defaults that branches fall back on. str stays null until branch 4 stores a codec
        // into it, so the toast and sequenceId fallbacks in branch 1 are null. season is never
        // assigned, and z is false until branch 3 reads the back stack flag.
        DefaultTrackSelector trackSelector = null;
        Season season = null;
        SubtitleView subtitleView = null;
        String str = null;
        String str2 = "";
        boolean z = false;
        switch (kind) {
            case 0: {
                ShortVideoPlayerFragment fragment = this.fragment;
                Details details = (Details) arg;
                if (details != null) {
                    // Types 3 and 4 take the season and episode path. Any other type is treated as
                    // a single playable item.
                    if (details.getType() == 3 || details.getType() == 4) {
                        // The adapter can be null, so each write is guarded separately rather than
                        // once.
                        ShortVideoAdapter shortVideoAdapter = fragment.shortVideoAdapter;
                        if (shortVideoAdapter != null) {
                            String episodeTitle = details.getTitle();
                            shortVideoAdapter.defaultTitle = episodeTitle;
                        }
                        ShortVideoAdapter shortVideoAdapter2 = fragment.shortVideoAdapter;
                        if (shortVideoAdapter2 != null) {
                            shortVideoAdapter2.episodeTags = MetaLineKt.buildMetaLine(PopupFormatter.INSTANCE, details);
                        }
                        ShortVideoAdapter shortVideoAdapter3 = fragment.shortVideoAdapter;
                        if (shortVideoAdapter3 != null) {
                            String shortDescription = details.getShortDescription();
                            // A null short description becomes an empty string, so the adapter
                            // never holds null here.
                            shortVideoAdapter3.episodeDescription = shortDescription == null ? "" : shortDescription;
                        }
                        List<Season> relatedSeason = details.getRelatedSeason();
                        // A starting episode is chosen only when none is set yet. ifEmpty uses
                        // initialEpisodeId unless it is empty, in which case
                        // DefaultEpisodeIdGetter derives one from the details. A null result
                        // leaves currentItemId as the empty string.
                        if (fragment.currentItemId.length() == 0) {
                            String str3 = AppUtilsKt.ifEmpty(fragment.initialEpisodeId, new DefaultEpisodeIdGetter(details));
                            fragment.currentItemId = str3 != null ? str3 : str2;
                        }
                        // When the chosen item is a different id from the details being shown, -1
                        // clears the adapter's selected position.
                        if (fragment.currentItemId.length() > 0 && !Objects.equals(fragment.currentItemId, fragment.detailId)) {
                            ShortVideoAdapter shortVideoAdapter4 = fragment.shortVideoAdapter;
                            if (shortVideoAdapter4 != null) {
                                shortVideoAdapter4.selectedPosition = -1;
                            }
                        }
                        // This is the same test as above, repeated to choose between fetching the
                        // chosen episode's details and loading ranges for the first related
                        // season.
                        if (fragment.currentItemId.length() > 0 && !Objects.equals(fragment.currentItemId, fragment.detailId)) {
                            ShortVideoPlayerViewModel viewModel = fragment.getViewModel();
                            String str5 = fragment.currentItemId;
                            // DetailsSeasonCallback receives the related seasons, so the episode
                            // result can be matched against them once it arrives.
                            DetailsSeasonCallback detailContentCallback = new DetailsSeasonCallback(fragment, relatedSeason);
                            // This check always passes here, because the enclosing condition
                            // already requires a non-empty id.
                            if (str5.length() != 0) {
                                // The fetch runs on the IO scheduler with results delivered on the
                                // main thread. It is registered through the view model's
                                // addDisposable.
                                viewModel.addDisposable(AndroidUtils.subscribeWithResult(AndroidUtils.applyIoMainSchedulers(viewModel.getContentService().fetchContentDetail(str5, null, null)), new DetailsResultCallback(detailContentCallback)));
                            }
                        } else {
                            // Reached when currentItemId is empty or equals detailId. The selected
                            // season becomes the first related season, or null when there are
                            // none, because season is never assigned.
                            fragment.getViewModel().selectedSeason = relatedSeason != null ? CollectionsKt.firstOrNull(relatedSeason) : season;
                            // Loads episode ranges for that season. SeasonFirstRangeLoader handles
                            // the result, and the no-op action is passed as the second callback.
                            fragment.loadEpisodeRanges(fragment.getViewModel().selectedSeason, new SeasonFirstRangeLoader(fragment), NoOpAction2.INSTANCE);
                        }
                    } else {
                        // A single item has no season. Position 0 selects the only row the adapter
                        // is about to hold.
                        fragment.getViewModel().selectedSeason = null;
                        ShortVideoAdapter shortVideoAdapter4 = fragment.shortVideoAdapter;
                        if (shortVideoAdapter4 != null) {
                            shortVideoAdapter4.selectedPosition = 0;
                        }
                        // Premium content gives three outcomes: logged out shows the
                        // NON_LOGIN_VIP_CONTENT dialog, logged in under kids mode stores an event,
                        // and any other logged-in user gets the LOGIN_VIP_CONTENT dialog. The
                        // playback fetch below runs in all three cases.
                        if (details.isPremium() == 1) {
                            if (fragment.getPreferenceStorage().isLoggedIn()) {
                                if (fragment.getPreferenceStorage().isKidsMode()) {
                                    List<Package> packages = details.getPackages();
                                    Package pkg;
                                    String textId;
                                    // The text id comes only from the first package. An absent or
                                    // empty package list gives null.
                                    if (packages != null && (pkg = CollectionsKt.firstOrNull(packages)) != null) {
                                        textId = pkg.getTextId();
                                    } else {
                                        textId = null;
                                    }
                                    EventProperties eventProperties = new EventProperties();
                                    eventProperties.eventName = "global_event/display_dialog_content_vip_kid";
                                    Map<String, Object> params = eventProperties.params;
                                    // An empty id maps to "VIP", one specific id maps to a fixed
                                    // display name, and any other id is upper-cased with
                                    // Locale.ROOT so the result does not depend on the device
                                    // language (for example "abc" becomes "ABC"). A null id stays
                                    // null.
                                    String name = Objects.equals(textId, "") ? "VIP" : Objects.equals(textId, "hbo") ? "HBO GO" : textId != null ? textId.toUpperCase(Locale.ROOT) : null;
                                    params.put("package_name", name);
                                    // The event is placed in CacheHolder instead of opening a
                                    // dialog here.
                                    CacheHolder.INSTANCE.store(eventProperties);
                                } else {
                                    ShortVideoPlayerViewModel viewModel = fragment.getViewModel();
                                    String localize = fragment.getViewModel().localize("LOGIN_VIP_CONTENT");
                                    List<Package> packages2 = details.getPackages();
                                    Package pkg2;
                                    // The package id is taken from the first package, or null when
                                    // there are no packages.
                                    Integer packageId = (packages2 == null || (pkg2 = CollectionsKt.firstOrNull(packages2)) == null) ? null : pkg2.getId();
                                    ShortVideoPlayerViewModel.Companion.showDialog(viewModel, localize, packageId, "", "");
                                }
                            } else {
                                ShortVideoPlayerViewModel viewModel = fragment.getViewModel();
                                String localize2 = fragment.getViewModel().localize("NON_LOGIN_VIP_CONTENT");
                                List<Package> packages3 = details.getPackages();
                                Package pkg3;
                                Integer packageId = (packages3 == null || (pkg3 = CollectionsKt.firstOrNull(packages3)) == null) ? null : pkg3.getId();
                                ShortVideoPlayerViewModel.Companion.showDialog(viewModel, localize2, packageId, "", "");
                            }
                        }
                        String detailsId = details.getId();
                        // Both arms of the conditional yield details.getId(), so currentItemId
                        // always becomes the details id.
                        String itemId = fragment.currentItemId = detailsId.length() == 0 ? details.getId() : detailsId;
                        ShortVideoAdapter shortVideoAdapter5 = fragment.shortVideoAdapter;
                        if (shortVideoAdapter5 != null) {
                            // Wraps the details into one ShortVideoItem with no playable data yet.
                            ShortVideoItem shortVideoItem = new ShortVideoItem(itemId, details, null, false, "", 0, 0, 0, null, true, null);
                            ArrayList<ShortVideoItem> d = CollectionsKt.arrayListOf(shortVideoItem);
                            // Clearing before adding replaces the whole list, so the adapter holds
                            // exactly this one item. notifyDataSetChanged then rebinds every row.
                            shortVideoAdapter5.items.clear();
                            shortVideoAdapter5.items.addAll(d);
                            shortVideoAdapter5.notifyDataSetChanged();
                        }
                        // Related content is loaded for detailId, not for currentItemId.
                        fragment.getViewModel().loadRelated(fragment.detailId);
                        ShortVideoPlayerViewModel playViewModel = fragment.getViewModel();
                        String detailId = fragment.detailId;
                        PlayableDataHandler playableDataHandler = new PlayableDataHandler(fragment);
                        // Requests playable content for detailId. PlayableDataCallback forwards
                        // the result to PlayableDataHandler on the main thread.
                        playViewModel.addDisposable(AndroidUtils.subscribeWithResult(AndroidUtils.applyIoMainSchedulers(playViewModel.getContentService().fetchPlayableContent(detailId, null, "30.5.8")), new PlayableDataCallback(playViewModel, playableDataHandler)));
                    }
                }
                return;
            }
            case 1: {
                ShortVideoPlayerFragment fragment2 = this.fragment;
                EventProperties it = (EventProperties) arg;
                // Dispatches UI events by name. A null event, a null name or an unlisted name does
                // nothing.
                if (it != null) {
                    String str6 = it.eventName;
                    if (str6 != null) {
                        switch (str6) {
                            case "ui/show_toast": {
                                Object obj5 = it.params.get("message");
                                String str8 = obj5 instanceof String ? (String) obj5 : str;
                                // A toast is shown only for a non-empty String message. A missing
                                // or non-string message resolves to null and is skipped.
                                if (!(str8 == null || str8.length() == 0)) {
                                    fragment2.showToast(str8);
                                }
                                break;
                            }
                            case "ui/show_loading":
                                fragment2.showLoading();
                                break;
                            case "ui/hide_loading":
                                fragment2.hideLoading();
                                break;
                            case "ui/show_dialog": {
                                // Any earlier dialog is dismissed first, so pendingDialogSheet
                                // holds at most the newest one.
                                BaseDialog baseDialog = fragment2.pendingDialogSheet;
                                if (baseDialog != null) {
                                    baseDialog.dismiss();
                                }
                                Object obj = it.params.get("dialog_type");
                                Object obj2 = it.params.get("package_id");
                                // Without a String dialog_type, nothing happens after that
                                // dismissal.
                                if (obj instanceof String) {
                                    String dialogType = (String) obj;
                                    Integer packageId = obj2 instanceof Integer ? (Integer) obj2 : null;
                                    Object obj3 = it.params.get("contentId");
                                    String str7 = obj3 instanceof String ? (String) obj3 : null;
                                    Object obj4 = it.params.get("sequenceId");
                                    String sequenceId = obj4 instanceof String ? (String) obj4 : str;
                                    // A missing or non-Integer package_id is passed to the
                                    // callback as 0.
                                    int packageIdValue = packageId == null ? 0 : packageId.intValue();
                                    PopupDialog newInstance$default = PopupDialog.newInstance(Boolean.FALSE);
                                    fragment2.pendingDialogSheet = newInstance$default;
                                    // The payment callback captures contentId, sequenceId, the
                                    // package id and the dialog type. Either id may be null when
                                    // absent or not a String.
                                    newInstance$default.listener = new PaymentResultCallback(str7, fragment2, sequenceId, packageIdValue, dialogType);
                                    newInstance$default.setPopupType(dialogType);
                                    // Showing a DialogFragment after the state is saved would
                                    // throw. In that case the dialog is stored but not shown, the
                                    // event is not tracked and playback is not paused.
                                    if (!fragment2.isStateSaved()) {
                                        DialogFragment dialogFragment = fragment2.pendingDialogSheet;
                                        if (dialogFragment != null) {
                                            dialogFragment.show(fragment2.getChildFragmentManager(), "");
                                        }
                                        fragment2.trackPlayerEvent("dialog_subscription_vertical_player_loaded");
                                        // Pauses the current item's player while the dialog is up.
                                        // If no player exists for currentItemId, the break skips
                                        // the pause.
                                        SimpleExoPlayer playerById = fragment2.getPlayerById(fragment2.currentItemId);
                                        if (playerById == null) {
                                            break;
                                        }
                                        playerById.setPlayWhenReady(false);
                                    }
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                }
                return;
            }
            case 2: {
                ShortVideoPlayerFragment fragment3 = this.fragment;
                Pair pair = (Pair) arg;
                TVODBilling findTvodBilling = fragment3.getViewModel().findTvodBilling();
                // Proceeds only when a TVOD billing exists and its benefit type is 0. z is still
                // false here, so every other case evaluates to false and nothing is done.
                if ((findTvodBilling == null || findTvodBilling.getBenefitInfo().getType() != 0) ? z : true) {
                    ShortVideoPlayerViewModel viewModel2 = fragment3.getViewModel();
                    PaymentProtocol paymentProtocol = fragment3.paymentProtocol;
                    // paymentProtocol must be assigned before a billing pair arrives, or this
                    // branch throws.
                    if (paymentProtocol == null) {
                        throw new IllegalStateException("lateinit property paymentProtocol has not been initialized");
                    }
                    BillingRequest billingRequest = (BillingRequest) pair.getFirst();
                    // The first element of the pair is the billing request. It is sent to the
                    // transaction use case, and BillingResultCallback passes the outcome on with
                    // the protocol and view model.
                    AndroidUtils.subscribeWrapper(AndroidUtils.applyIoMainSchedulers(viewModel2.getCreateTVODTransactionUseCase().createTransaction(billingRequest)), new BillingResultCallback(billingRequest, paymentProtocol, viewModel2));
                }
                return;
            }
            case 3: {
                Fragment fragment4 = this.fragment;
                ApiResult apiResult = (ApiResult) arg;
                // Navigation needs an attached fragment. A cancelled payment opens no result
                // screen.
                if (fragment4.isAdded() && apiResult.status != ApiResultStatus.CANCEL) {
                    NavController navController = NavHostFragment.findNavController(fragment4);
                    Pair[] pairArr = new Pair[4];
                    // The bundle carries the order id (null without billing info), this fragment's
                    // destination id as the action to return to, the numeric status and the
                    // sign-in flag.
                    BillingInfo billingInfo = apiResult.request.billingInfo;
                    pairArr[0] = new Pair<>("ORDER_ID", billingInfo == null ? null : billingInfo.orderId);
                    Integer num = R.id.shortVideoPlayerFragment;
                    pairArr[1] = new Pair<>("NAVIGATE_ACTION", num);
                    Integer valueOf = Integer.valueOf(apiResult.status.getValue());
                    pairArr[2] = new Pair<>("PREDEFINE_STATE", valueOf);
                    // The flag is copied from the current back stack entry's arguments. A missing
                    // entry, missing arguments or any exception leaves it false.
                    try {
                        NavBackStackEntry entry = NavHostFragment.findNavController(fragment4).getCurrentBackStackEntry();
                        if (entry != null) {
                            Bundle bundle = entry.getArguments();
                            if (bundle != null) {
                                z = bundle.getBoolean("MP_SIGN_IN_PAYMENT_TVOD", false);
                            }
                        }
                    } catch (Exception unused) {
                    }
                    Boolean valueOf2 = Boolean.valueOf(z);
                    pairArr[3] = new Pair<>("MP_SIGN_IN_PAYMENT_TVOD", valueOf2);
                    // Opens the TVOD payment result destination with that bundle.
                    navController.navigate(R.id.tvodPaymentResult, BundleKt.bundleOf(pairArr), null);
                }
                return;
            }
            case 4: {
                ShortVideoPlayerFragment fragment5 = this.fragment;
                Pair pair2 = (Pair) arg;
                // The pair holds an item id and its TrackingWatch settings, and the watch may be
                // null.
                if (pair2 != null) {
                    String itemId = (String) pair2.getFirst();
                    TrackingWatch trackingWatch = (TrackingWatch) pair2.getSecond();
                    ShortVideoAdapter shortVideoAdapter5 = fragment5.shortVideoAdapter;
                    ShortVideoItem shortVideoItem2;
                    Iterable items;
                    // A linear search returns the first adapter item whose id equals itemId, or
                    // null when none matches or the adapter is absent.
                    if (shortVideoAdapter5 != null && (items = shortVideoAdapter5.items) != null) {
                        Iterator iterator = items.iterator();
                        Object candidate;
                        do {
                            if (!iterator.hasNext()) {
                                candidate = null;
                                break;
                            }
                            candidate = iterator.next();
                        } while (!Objects.equals(((ShortVideoItem) candidate).getId(), itemId));
                        shortVideoItem2 = (ShortVideoItem) candidate;
                    } else {
                        shortVideoItem2 = null;
                    }
                    PlayableData playableData = shortVideoItem2 != null ? shortVideoItem2.getPlayableData() : null;
                    SimpleExoPlayer playerById2 = fragment5.getPlayerById(itemId);
                    WatchSessionSender sender = new WatchSessionSender(fragment5, itemId);
                    // Old logs are dropped every time. Intervals and the watch are configured only
                    // when both the item's playable data and its player exist, but startTracking
                    // runs either way.
                    fragment5.progressTracker.logs.clear();
                    if (!(playableData == null || playerById2 == null)) {
                        Format videoFormat = playerById2.getVideoFormat();
                        if (videoFormat != null) {
                            // The current video format's codec string is handed to the reporter.
                            // It stays null when no format is known.
                            str = videoFormat.codecs;
                        }
                        ProgressTrackingManager<LogContentProgress> progressTrackingManager = fragment5.progressTracker;
                        long pushTime = 0L;
                        long saveTime;
                        TrackRecord record;
                        Long savedValue;
                        // The save interval is the record's saveTime, or 0 when the watch, record
                        // or value is null. The push interval is read the same way.
                        if (trackingWatch != null && (record = trackingWatch.getRecord()) != null && (savedValue = record.getSaveTime()) != null) {
                            saveTime = savedValue;
                        } else {
                            saveTime = 0L;
                        }
                        // PlayerProgressProvider supplies progress from this item's player at each
                        // save.
                        progressTrackingManager.setSaveInterval(saveTime, new PlayerProgressProvider(playerById2));
                        if (trackingWatch != null) {
                            TrackRecord record2 = trackingWatch.getRecord();
                            if (record2 != null) {
                                Long pushValue = record2.getPushTime();
                                if (pushValue != null) {
                                    pushTime = pushValue;
                                }
                            }
                        }
                        // WatchSessionReporter pushes sessions using the playable data, codec and
                        // sender built above.
                        progressTrackingManager.setPushInterval(pushTime, new WatchSessionReporter(playableData, str, fragment5, sender));
                        fragment5.progressTracker.setTrackingWatch(trackingWatch);
                    }
                    fragment5.progressTracker.startTracking();
                }
                return;
            }
            case 5: {
                ShortVideoPlayerFragment fragment6 = this.fragment;
                List list = (List) arg;
                // Uses the first audio entry flagged selected. With none selected, or no track
                // selector on the current item's player, the branch returns without change.
                if (list != null) {
                    Iterator iterator = list.iterator();
                    Object candidate;
                    do {
                        if (!iterator.hasNext()) {
                            candidate = null;
                            break;
                        }
                        candidate = iterator.next();
                    } while (!((Audio) candidate).isSelected());
                    Audio audio = (Audio) candidate;
                    if (audio == null) {
                        return;
                    }
                    PlayerHolder playerWrapperById = fragment6.getPlayerWrapperById(fragment6.currentItemId);
                    if (playerWrapperById != null) {
                        trackSelector = playerWrapperById.getTrackSelector();
                    }
                    if (trackSelector == null) {
                        return;
                    }
                    // Sets only the preferred audio language, to the audio's code name, so
                    // ExoPlayer reselects a matching audio track.
                    trackSelector.setParameters(trackSelector.buildUponParameters().setPreferredAudioLanguage(audio.getCodeName()).build());
                    return;
                }
                return;
            }
            default: {
                ShortVideoPlayerFragment fragment7 = this.fragment;
                List list2 = (List) arg;
                if (list2 != null) {
                    // Takes the first subtitle flagged selected and returns when none is selected.
                    Iterator iterator = list2.iterator();
                    Object candidate;
                    do {
                        if (!iterator.hasNext()) {
                            candidate = null;
                            break;
                        }
                        candidate = iterator.next();
                    } while (!((Subtitle) candidate).isSelected());
                    Subtitle subtitle = (Subtitle) candidate;
                    if (subtitle == null) {
                        return;
                    }
                    PlayerHolder playerWrapperById2 = fragment7.getPlayerWrapperById(fragment7.currentItemId);
                    // The subtitle view belongs to the RecyclerView row at currentIndex. It is
                    // null when the list or that row's holder is not available.
                    RecyclerView recyclerView = (RecyclerView) fragment7.findCachedView(R.id.rvShortVideo);
                    View view;
                    RecyclerView.ViewHolder viewHolder;
                    if (recyclerView != null && (viewHolder = recyclerView.findViewHolderForAdapterPosition(fragment7.currentIndex)) != null) {
                        view = viewHolder.itemView;
                    } else {
                        view = null;
                    }
                    // Two markers mean subtitles off: a title equal to this literal, or a code
                    // name equal to "off" ignoring case (for example "OFF"). Either one only hides
                    // the subtitle view and leaves the track selector's text language unchanged.
                    if (Objects.equals(subtitle.getTitle(), "Tắt")) {
                        if (view != null) {
                            PlayerView customExoPlayerView = (CustomExoPlayerView) view.findViewById(R.id.shortVideoPlayerView);
                            if (customExoPlayerView != null) {
                                subtitleView = customExoPlayerView.getSubtitleView();
                            }
                        }
                        if (subtitleView == null) {
                            return;
                        }
                        subtitleView.setVisibility(View.INVISIBLE);
                        return;
                    }
                    if (StringsKt.equals(subtitle.getCodeName(), "off", true)) {
                        if (view != null) {
                            PlayerView customExoPlayerView2 = (CustomExoPlayerView) view.findViewById(R.id.shortVideoPlayerView);
                            if (customExoPlayerView2 != null) {
                                subtitleView = customExoPlayerView2.getSubtitleView();
                            }
                        }
                        if (subtitleView == null) {
                            return;
                        }
                        subtitleView.setVisibility(View.INVISIBLE);
                        return;
                    }
                    // For a real subtitle the view is made visible first, so it stays visible even
                    // if the track selector steps below stop early.
                    if (view != null) {
                        PlayerView customExoPlayerView3 = (CustomExoPlayerView) view.findViewById(R.id.shortVideoPlayerView);
                        if (customExoPlayerView3 != null) {
                            subtitleView = customExoPlayerView3.getSubtitleView();
                        }
                    }
                    if (subtitleView != null) {
                        subtitleView.setVisibility(View.VISIBLE);
                    }
                    // Each step may yield null. Any null returns silently without changing the
                    // preferred text language.
                    if (playerWrapperById2 == null) {
                        return;
                    }
                    DefaultTrackSelector defaultTrackSelector2 = playerWrapperById2.getTrackSelector();
                    if (defaultTrackSelector2 == null) {
                        return;
                    }
                    DefaultTrackSelector.ParametersBuilder buildUponParameters = defaultTrackSelector2.buildUponParameters();
                    if (buildUponParameters == null) {
                        return;
                    }
                    // The code name becomes the preferred text language, for example a code name
                    // of "en" prefers English text tracks.
                    DefaultTrackSelector.ParametersBuilder preferredTextLanguage = buildUponParameters.setPreferredTextLanguage(subtitle.getCodeName());
                    if (preferredTextLanguage == null) {
                        return;
                    }
                    DefaultTrackSelector.Parameters build = preferredTextLanguage.build();
                    if (build == null) {
                        return;
                    }
                    // The selector is read from the wrapper again, and a null at this point also
                    // leaves the parameters unapplied.
                    DefaultTrackSelector defaultTrackSelector3 = playerWrapperById2.getTrackSelector();
                    if (defaultTrackSelector3 == null) {
                        return;
                    }
                    defaultTrackSelector3.setParameters(build);
                    return;
                }
                return;
            }
        }
    }

    /**
     * The switch has only a default arm, so the fragment is stored for every kind. For example,
     * kind 5 builds the audio handler.
     */
    public ShortVideoPlayerObserver(ShortVideoPlayerFragment fragment, int kind) {
        this.kind = kind;
        switch (kind) {
            default:
                this.fragment = fragment;
                return;
        }
    }
}
