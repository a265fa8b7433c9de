/*
 * Packs many unrelated callbacks into one class that implements RxJava, LiveData, Play Billing,
 * AdMob and CallbackToFutureAdapter callback interfaces. Each constructor fixes a numeric kind and
 * stores two captured values, target and argument. The interface method the caller invokes casts
 * those values to the types that kind implies and runs the matching branch. Methods that serve
 * more than one kind switch on it and send every other kind to their default branch. An instance
 * therefore works only through the interface that matches its constructor; any other entry point
 * casts the fields to the wrong types and throws ClassCastException.
 */
package app.callbacks2;

import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import kotlinx.coroutines.Deferred;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;


import app.ads2.ImageBoundsHierarchyListener;
import app.ads2.VideoEndCallback;
import billing.ProductInfoMapper;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.BillingResult;
import app.ui.SingleLiveEvent;
import app.ui.ViewAnimationUtils;
import app.remoteconfig.JsonConverter;
import app.remoteconfig.RemoteConfigSource;
import app.dispatch2.FingeringSession;
import app.dispatch2.FingeringSocketListener;
import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;
import coroutines.futures.DeferredCompletionHandler;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.collections.CollectionsKt;
import app.remind.EmptyRemindState;
import app.remind.MultiDetailsItems;
import app.remind.SingleDetailsItem;
import payment.PaymentType;
import app.prefs.AppPreferences;
import app.voting.zaltevan.ChapterAdapter;
import app.voting.zaltevan.VoteResultHandler;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.SingleEmitter;
import io.reactivex.ObservableEmitter;
import io.github.sac.ReconnectStrategy;
import io.github.sac.Socket;
import app.sport.RankingAdapter;
import app.sport.ScheduleAdapter;
import tvod.CalteTroController;
import app.util2.QuestionAdapter;
import app.util2.QuestionSelectAction;
import app.util2.VotingViewModel;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.feature.sport.MatchRankingLayout;
import dorvivio.phim.tv.feature.sport.MatchScheduleLayout;
import dorvivio.phim.tv.features.voting.VotingRVLayout;
import dorvivio.phim.tv.features.voting_zaltevan_s2.VotingZalteVanLayout;
import dorvivio.phim.tv.payment.GooglePlayPaymentProtocol;
import dorvivio.phim.tv.shared.models.live.SocketConfigs;
import dorvivio.phim.tv.shared.models.zaltevan.TermConditionResponseDetail;
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem;
import dorvivio.phim.tv.shared.models.sport.MatchSchedule;
import dorvivio.phim.tv.shared.models.sport.Ranking;
import dorvivio.phim.tv.shared.models.tvod.TvodConfig;
import dorvivio.phim.tv.shared.models.tvod.TvodRemind;
import dorvivio.phim.tv.shared.models.voting.Question;
import dorvivio.phim.tv.shared.models.voting.ResultQuestion;
import dorvivio.phim.tv.shared.outstreamAds.OutStreamAds;
import dorvivio.phim.tv.ui.details.LiveStreamDetailFragment;

/* Delegate callback for targets and deferred work */
public final class DispatchCallback implements CallbackToFutureAdapter.Resolver,
        CompletableOnSubscribe, ObservableOnSubscribe, Observer, Function, PurchasesUpdatedListener, NativeAd.OnNativeAdLoadedListener,
        Consumer {
    /**
     * Selects the branch inside methods that serve several uses, for example 28 versus 29 in
     * accept or 20 to 23 and 26 in onChanged; it is fixed at construction and never changes.
     */
    public final int kind;
    /**
     * The object the callback acts on, such as a fragment, layout, emitter or controller, cast to
     * a concrete type by the branch that handles this kind.
     */
    public final Object target;
    /**
     * Second captured value that goes with target, such as a counter, id, list or config; some
     * branches only null-check it and never use it.
     */
    public final Object argument;

    /**
     * RxJava Consumer entry for kinds 28 and 29; the emitted Long is cast but never read, so each
     * emission only acts as a tick that drives the branch.
     */
    @Override
    public void accept(Object obj) {
        // Kind 28 updates a countdown on each tick; every other kind, in practice 29 from its
        // constructor, takes the default branch.
        switch (this.kind) {
            case 28:
                LiveStreamDetailFragment this$0 = (LiveStreamDetailFragment) this.target;
                // The IntRef is shared with the code that built this callback, so the decrement
                // below lasts across ticks and this count is the only state the countdown has.
                Ref.IntRef countDownTimer = (Ref.IntRef) this.argument;
                Long timeSeconds = (Long) obj;
                // Kotlin Intrinsics checks throw NullPointerException naming the parameter, so a
                // null fragment or counter fails here before any view is touched.
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                Intrinsics.checkNotNullParameter(countDownTimer, "$countDownTimer");
                // Formats the resource string with the count before it is decremented, so the user
                // sees the value that was current when this tick arrived.
                String message = this$0.getString(R.string.game_term_ignore_s, String.valueOf(countDownTimer.element));
                Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.game_…ountDownTimer.toString())");
                TextView textView = (TextView) this$0.findCachedView(R.id.tv_auto_ignore);
                if (textView != null) {
                    // Html.fromHtml turns markup in the resource into spans, and SPANNABLE keeps
                    // them so the styled count is shown rather than raw tags.
                    textView.setText(Html.fromHtml(message), TextView.BufferType.SPANNABLE);
                }
                // Counts down after the display. With a start value of 3, the three ticks show 3,
                // 2, 1 and leave 2, 1, 0, and the third tick then closes the invite. A start of 0
                // or less never reaches 0 here, so the close path never runs.
                int remaining = countDownTimer.element - 1;
                countDownTimer.element = remaining;
                if (remaining == 0) {
                    // Only on the tick that reaches exactly zero: the invite panel is hidden and
                    // the outcome is recorded before the overlay is dismissed.
                    ConstraintLayout layout_invite = (ConstraintLayout) this$0.findCachedView(R.id.layout_invite);
                    if (layout_invite != null) {
                        ViewAnimationUtils.hide(layout_invite);
                    }
                    // Guest users have the current content id appended to a comma-separated
                    // preference string, so stored "a,b" with content "c" becomes "a,b,c";
                    // logged-in users instead go through checkTermsAccepted for that content id.
                    if (!this$0.getPreferenceStorage().isLoggedIn()) {
                        this$0.getPreferenceStorage().setInvitedIds(this$0.getPreferenceStorage().getInvitedIds() + "," + this$0.getViewModel().getCurrentContentId());
                    } else {
                        this$0.getViewModel().checkTermsAccepted(this$0.getViewModel().getCurrentContentId(), 2);
                    }
                    // Runs in both the guest and the logged-in case, so the overlay closes whether
                    // or not a terms check was started.
                    this$0.dismissGameOverlay(true, false);
                    return;
                }
                return;
            // Kind 29: a game-remind tick that opens the invite flow when joinStatus is 0 and the
            // game screen for any other status, then hides the remind banner.
            default:
                LiveStreamDetailFragment this$02 = (LiveStreamDetailFragment) this.target;
                TermConditionResponseDetail gameDetail = (TermConditionResponseDetail) this.argument;
                Long timeSeconds2 = (Long) obj;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                Intrinsics.checkNotNullParameter(gameDetail, "$gameDetail");
                if (gameDetail.getJoinStatus() == 0) {
                    this$02.handleInviteState(gameDetail);
                } else {
                    this$02.showGameFragment();
                }
                // The banner is hidden after the branch on joinStatus, so it goes away in both
                // cases; a null view from the cache is skipped.
                RelativeLayout layout_game_remind = (RelativeLayout) this$02.findCachedView(R.id.layout_game_remind);
                if (layout_game_remind != null) {
                    ViewAnimationUtils.hide(layout_game_remind);
                    return;
                }
                return;
        }
    }

    /**
     * Kind 24 RxJava Function: the incoming Boolean is only null-checked, never tested for true or
     * false, and is replaced by a product-detail query for the captured product id, mapped through
     * ProductInfoMapper.
     */
    @Override
    public Object apply(Object obj) {
        GooglePlayPaymentProtocol this$0 = (GooglePlayPaymentProtocol) this.target;
        String productId = (String) this.argument;
        Boolean it = (Boolean) obj;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(productId, "$productId");
        Intrinsics.checkNotNullParameter(it, "it");
        return this$0.querySkuDetails(productId, PaymentType.PRODUCT).map(new ProductInfoMapper(this$0, 0));
    }

    /**
     * Kind 1 resolver for CallbackToFutureAdapter. It registers a handler on the Deferred that
     * receives the Completer, so the future settles when the Deferred completes. It returns the
     * captured argument, which the adapter uses only as a debug label for the future.
     */
    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer result) {
        Deferred this_asListenableFuture = (Deferred) this.target;
        Object obj = this.argument;
        Intrinsics.checkNotNullParameter(this_asListenableFuture, "$this_asListenableFuture");
        this_asListenableFuture.invokeOnCompletion(new DeferredCompletionHandler(result, this_asListenableFuture));
        return obj;
    }

    /**
     * Kind 25 Play Billing listener that turns one purchases update into the result of a waiting
     * RxJava Single.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List purchaseList) {
        SingleEmitter emitter = (SingleEmitter) this.target;
        GooglePlayPaymentProtocol this$0 = (GooglePlayPaymentProtocol) this.argument;
        Intrinsics.checkNotNullParameter(emitter, "$it");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Response code 0 is the billing OK code; success needs both OK and a non-null list, so an
        // OK result with a null list is still reported as an error built from the code and debug
        // message.
        if (billingResult.getResponseCode() == 0 && purchaseList != null) {
            emitter.onSuccess(purchaseList);
        } else {
            emitter.onError(this$0.getHelper().createError(billingResult.getResponseCode(), billingResult.getDebugMessage()));
        }
    }

    /**
     * Observable source for kinds 18 and 19. Each branch emits at most one model or signals an
     * error; when the emitter is already disposed, nothing is emitted.
     */
    @Override
    public void subscribe(ObservableEmitter emitter) {
        switch (this.kind) {
            // Kind 18: shows an upcoming-live remind at most once per content id. The list must be
            // non-empty because get(0) is read without a check, and an empty list throws from
            // inside subscribe.
            case 18:
                List upComingLivesFrom1To3Day = (List) this.target;
                CalteTroController this$0 = (CalteTroController) this.argument;
                Intrinsics.checkNotNullParameter(upComingLivesFrom1To3Day, "$upComingLivesFrom1To3Day");
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                TvodRemind model = (TvodRemind) upComingLivesFrom1To3Day.get(0);
                // Here primary is read as AppPreferences and secondary as RemoteConfigSource; the
                // default branch reads the same fields as JsonConverter and AppPreferences, so the
                // casts depend on which controller built this callback.
                if (!Intrinsics.areEqual(model.getContentId(), ((AppPreferences) this$0.primary).getTvodUpcomingNotifiedLiveId())) {
                    ((AppPreferences) this$0.primary).setTvodUpcomingNotifiedLiveId(model.getContentId());
                    TvodConfig tvodConfig = ((RemoteConfigSource) this$0.secondary).getValue("config_tvod_phase_2", TvodConfig.class);
                    if (tvodConfig == null) {
                        // A missing config_tvod_phase_2 entry becomes an error rather than an
                        // empty emission.
                        emitter.onError(new IllegalStateException("remote config is invalid"));
                        return;
                    } else {
                        EmptyRemindState state = EmptyRemindState.INSTANCE;
                        ObservableEmitter sink = emitter;
                        // The disposed check keeps onNext from being sent to a subscriber that has
                        // already gone away; the branch ends without onComplete in either case.
                        if (!sink.isDisposed()) {
                            sink.onNext(state);
                            return;
                        }
                        return;
                    }
                }
                emitter.onError(new IllegalStateException("remind has already showed"));
                return;
            // Kind 19: emits a remind for TVODs that are close to expiry, but only when the
            // serialized list differs from the one stored last time.
            default:
                CalteTroController this$02 = (CalteTroController) this.target;
                List nearlyExpireTvods = (List) this.argument;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                Intrinsics.checkNotNullParameter(nearlyExpireTvods, "$nearlyExpireTvods");
                // The whole list is serialized and compared as one string, so showing the same
                // items twice in a row gives equal strings and the remind is skipped.
                String jsonStr = ((JsonConverter) this$02.primary).serialize(nearlyExpireTvods);
                // Errors on an empty list or an unchanged one. For example, the same two items as
                // last time match the stored JSON and error, while adding a third item changes the
                // JSON and passes.
                if (nearlyExpireTvods.isEmpty() || Intrinsics.areEqual(((AppPreferences) this$02.secondary).getTvodRemindItems(), jsonStr)) {
                    emitter.onError(new IllegalStateException("requirement not match any flow"));
                    return;
                }
                ((AppPreferences) this$02.secondary).setTvodRemindItems(jsonStr);
                // One item is wrapped as SingleDetailsItem and two or more as MultiDetailsItems;
                // an empty list has already been rejected above.
                if (nearlyExpireTvods.size() == 1) {
                    SingleDetailsItem model2 = new SingleDetailsItem((DetailsItem) nearlyExpireTvods.get(0));
                    ObservableEmitter sink2 = emitter;
                    if (!sink2.isDisposed()) {
                        sink2.onNext(model2);
                        return;
                    }
                    return;
                }
                MultiDetailsItems model3 = new MultiDetailsItems(nearlyExpireTvods);
                ObservableEmitter sink3 = emitter;
                if (!sink3.isDisposed()) {
                    sink3.onNext(model3);
                    return;
                }
                return;
        }
    }

    /**
     * Kind 17 Completable source: opens a socket for the session. The emitter goes to
     * FingeringSocketListener, so whether and when the Completable completes or fails is decided
     * in that listener, not here.
     */
    @Override
    public void subscribe(CompletableEmitter emitter) {
        FingeringSession this$0 = (FingeringSession) this.target;
        SocketConfigs configs = (SocketConfigs) this.argument;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(configs, "$configs");
        Socket socketClient = new Socket(configs.getUrl());
        // The new socket is stored on the session before the listener and reconnect settings are
        // set, so the session already refers to it while it is being configured.
        this$0.socket = socketClient;
        socketClient.setListener(new FingeringSocketListener(this$0, configs, emitter));
        ReconnectStrategy options = new ReconnectStrategy();
        // Reconnection waits 2000 in the library's delay unit between attempts and stops after 3
        // attempts.
        options.setDelay(2000);
        options.setMaxAttempts(3);
        socketClient.setReconnection(options);
        // Reads the socket back from the session field rather than the local variable, and
        // connects only if that field is non-null.
        Socket currentSocket = this$0.socket;
        if (currentSocket != null) {
            currentSocket.connect();
        }
    }

    /**
     * LiveData Observer for kinds 20 to 23 and 26; i2 is used only by kind 23 to hold the size of
     * the view model's loaded results.
     */
    @Override
    public void onChanged(Object obj) {
        int i2 = 0;
        switch (this.kind) {
            case 20:
                // Only Boolean.FALSE selects the preview mode below; true and null both fall to
                // the full-list branches, because areEqual(null, FALSE) is false.
                Boolean start = (Boolean) this.target;
                MatchRankingLayout this$0 = (MatchRankingLayout) this.argument;
                Ranking ranks = (Ranking) obj;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                boolean noRanks = true;
                if (Intrinsics.areEqual(start, Boolean.FALSE)) {
                    // Null and empty rankings count alike and lead to the empty-state layout.
                    if (ranks != null && !ranks.isEmpty()) {
                        noRanks = false;
                    }
                    if (noRanks) {
                        LinearLayout layout_ranking = (LinearLayout) this$0.findCachedView(R.id.layout_ranking);
                        if (layout_ranking != null) {
                            ViewAnimationUtils.hide(layout_ranking);
                        }
                        LinearLayout layout_empty = (LinearLayout) this$0.findCachedView(R.id.layout_empty);
                        if (layout_empty != null) {
                            layout_empty.setVisibility(View.VISIBLE);
                            return;
                        }
                        return;
                    }
                    LinearLayout layout_ranking2 = (LinearLayout) this$0.findCachedView(R.id.layout_ranking);
                    if (layout_ranking2 != null) {
                        layout_ranking2.setVisibility(View.VISIBLE);
                    }
                    LinearLayout layout_empty2 = (LinearLayout) this$0.findCachedView(R.id.layout_empty);
                    if (layout_empty2 != null) {
                        ViewAnimationUtils.hide(layout_empty2);
                    }
                    // Preview mode copies at most the first 6 entries into a new Ranking; with 10
                    // ranks only ranks 1 to 6 reach the adapter, and with 4 all 4 do.
                    Ranking topRanks = new Ranking();
                    Intrinsics.checkNotNullExpressionValue(ranks, "it");
                    topRanks.addAll(CollectionsKt.take(ranks, 6));
                    RankingAdapter limitedAdapter = this$0.adapter;
                    if (limitedAdapter != null) {
                        // The adapter's list is cleared and refilled in place, and then one full
                        // data-set change is sent, so every row is rebound.
                        limitedAdapter.items.clear();
                        limitedAdapter.items.addAll(topRanks);
                        limitedAdapter.notifyDataSetChanged();
                    }
                    return;
                } else if (ranks == null || ranks.isEmpty()) {
                    LinearLayout layout_ranking3 = (LinearLayout) this$0.findCachedView(R.id.layout_ranking);
                    if (layout_ranking3 != null) {
                        ViewAnimationUtils.hide(layout_ranking3);
                    }
                    LinearLayout layout_empty3 = (LinearLayout) this$0.findCachedView(R.id.layout_empty);
                    if (layout_empty3 != null) {
                        layout_empty3.setVisibility(View.VISIBLE);
                    }
                    return;
                } else {
                    LinearLayout layout_ranking4 = (LinearLayout) this$0.findCachedView(R.id.layout_ranking);
                    if (layout_ranking4 != null) {
                        layout_ranking4.setVisibility(View.VISIBLE);
                    }
                    LinearLayout layout_empty4 = (LinearLayout) this$0.findCachedView(R.id.layout_empty);
                    if (layout_empty4 != null) {
                        ViewAnimationUtils.hide(layout_empty4);
                    }
                    RankingAdapter rankingAdapter = this$0.adapter;
                    if (rankingAdapter != null) {
                        Intrinsics.checkNotNullExpressionValue(ranks, "it");
                        rankingAdapter.items.clear();
                        rankingAdapter.items.addAll(ranks);
                        rankingAdapter.notifyDataSetChanged();
                        return;
                    }
                    return;
                }
            // Kind 21 works like the ranking case, but for the match schedule with a preview limit
            // of 4, and it hands the list to ScheduleAdapter.setItems instead of editing the items
            // directly.
            case 21:
                Boolean start2 = (Boolean) this.target;
                MatchScheduleLayout this$02 = (MatchScheduleLayout) this.argument;
                MatchSchedule matches = (MatchSchedule) obj;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                boolean noMatches = true;
                if (Intrinsics.areEqual(start2, Boolean.FALSE)) {
                    if (matches != null && !matches.isEmpty()) {
                        noMatches = false;
                    }
                    if (noMatches) {
                        RecyclerView rvSchedule = (RecyclerView) this$02.findCachedView(R.id.rvSchedule);
                        if (rvSchedule != null) {
                            ViewAnimationUtils.hide(rvSchedule);
                        }
                        LinearLayout layout_empty5 = (LinearLayout) this$02.findCachedView(R.id.layout_empty);
                        if (layout_empty5 != null) {
                            layout_empty5.setVisibility(View.VISIBLE);
                            return;
                        }
                        return;
                    }
                    RecyclerView rvSchedule2 = (RecyclerView) this$02.findCachedView(R.id.rvSchedule);
                    if (rvSchedule2 != null) {
                        rvSchedule2.setVisibility(View.VISIBLE);
                    }
                    LinearLayout layout_empty6 = (LinearLayout) this$02.findCachedView(R.id.layout_empty);
                    if (layout_empty6 != null) {
                        ViewAnimationUtils.hide(layout_empty6);
                    }
                    MatchSchedule firstMatches = new MatchSchedule();
                    Intrinsics.checkNotNullExpressionValue(matches, "it");
                    // Preview mode keeps the first 4 matches, so 7 matches become matches 1 to 4.
                    firstMatches.addAll(CollectionsKt.take(matches, 4));
                    ScheduleAdapter limitedScheduleAdapter = this$02.adapter;
                    if (limitedScheduleAdapter != null) {
                        limitedScheduleAdapter.setItems(firstMatches);
                    }
                    return;
                } else if (matches == null || matches.isEmpty()) {
                    RecyclerView rvSchedule3 = (RecyclerView) this$02.findCachedView(R.id.rvSchedule);
                    if (rvSchedule3 != null) {
                        ViewAnimationUtils.hide(rvSchedule3);
                    }
                    LinearLayout layout_empty7 = (LinearLayout) this$02.findCachedView(R.id.layout_empty);
                    if (layout_empty7 != null) {
                        layout_empty7.setVisibility(View.VISIBLE);
                    }
                    return;
                } else {
                    RecyclerView rvSchedule4 = (RecyclerView) this$02.findCachedView(R.id.rvSchedule);
                    if (rvSchedule4 != null) {
                        rvSchedule4.setVisibility(View.VISIBLE);
                    }
                    LinearLayout layout_empty8 = (LinearLayout) this$02.findCachedView(R.id.layout_empty);
                    if (layout_empty8 != null) {
                        ViewAnimationUtils.hide(layout_empty8);
                    }
                    ScheduleAdapter scheduleAdapter = this$02.adapter;
                    if (scheduleAdapter != null) {
                        Intrinsics.checkNotNullExpressionValue(matches, "it");
                        scheduleAdapter.setItems(matches);
                        return;
                    }
                    return;
                }
            // Kind 22 picks a default question index for the voting list before it builds the
            // question adapter.
            case 22:
                VotingRVLayout this$03 = (VotingRVLayout) this.target;
                String idCampaign = (String) this.argument;
                Question question = (Question) obj;
                Intrinsics.checkNotNullParameter(this$03, "this$0");
                Intrinsics.checkNotNullParameter(idCampaign, "$idCampaign");
                Integer resultCount;
                List<ResultQuestion> results;
                // resultCount stays null when either the question or its results list is null, and
                // the index default below depends on it.
                if (question != null && (results = question.getResults()) != null) {
                    resultCount = results.size();
                } else {
                    resultCount = null;
                }
                // An index of -1 means none is selected yet; it is set to the last result, so 5
                // results give index 4. An index chosen earlier is kept.
                if (resultCount != null && question.getResults().size() > 0 && this$03.getViewModel().getQuestionIndex() == -1) {
                    this$03.getViewModel().setQuestionIndex(question.getResults().size() - 1);
                }
                if (!question.getResults().isEmpty()) {
                    // The adapter is built from the current index and a QuestionSelectAction bound
                    // to this layout and campaign id.
                    this$03.questionAdapter = new QuestionAdapter(this$03.getViewModel().getQuestionIndex(), new QuestionSelectAction(this$03, idCampaign));
                    throw null;
                }
                if (question.getCode() == 0) {
                    throw null;
                }
                throw null;
            // Kind 23 refreshes the chapter strip of the voting layout and may cast a vote for the
            // selected chapter.
            case 23:
                VotingZalteVanLayout this$04 = (VotingZalteVanLayout) this.target;
                String idCampaign2 = (String) this.argument;
                Question question2 = (Question) obj;
                Intrinsics.checkNotNullParameter(this$04, "this$0");
                Intrinsics.checkNotNullParameter(idCampaign2, "$idCampaign");
                if ((question2 != null ? question2.getResults() : null) != null) {
                    // An index of -1 means none is selected yet; it is set to the last result, so
                    // 5 results select index 4.
                    if ((!question2.getResults().isEmpty()) && this$04.getViewModel().getQuestionIndex() == -1) {
                        this$04.getViewModel().setQuestionIndex(question2.getResults().size() - 1);
                    }
                }
                // Throws NullPointerException if LiveData delivered a null question; the null-safe
                // check above only guards the index default.
                Intrinsics.checkNotNullExpressionValue(question2, "it");
                this$04.updateTimeDescription(question2);
                // The view model decides whether the chapter strip and its companion view are
                // shown or hidden; this does not depend on the results.
                if (!this$04.getViewModel().shouldHideChapters()) {
                    RecyclerView rvChapter = (RecyclerView) this$04.findCachedViewById(R.id.rvChapter);
                    if (rvChapter != null) {
                        rvChapter.setVisibility(View.VISIBLE);
                    }
                    View vChapter = this$04.findCachedViewById(R.id.vChapter);
                    if (vChapter != null) {
                        vChapter.setVisibility(View.VISIBLE);
                    }
                } else {
                    RecyclerView rvChapter2 = (RecyclerView) this$04.findCachedViewById(R.id.rvChapter);
                    if (rvChapter2 != null) {
                        ViewAnimationUtils.hide(rvChapter2);
                    }
                    View vChapter2 = this$04.findCachedViewById(R.id.vChapter);
                    if (vChapter2 != null) {
                        ViewAnimationUtils.hide(vChapter2);
                    }
                }
                // With results present, a new ChapterAdapter is built on every emission and
                // attached to a horizontal list; orientation 0 is LinearLayoutManager.HORIZONTAL.
                if (!question2.getResults().isEmpty()) {
                    this$04.setQuestionAdapter(new ChapterAdapter(this$04.getViewModel().getQuestionIndex(), new VoteResultHandler(this$04, idCampaign2, question2)));
                    RecyclerView recyclerView = (RecyclerView) this$04.findCachedViewById(R.id.rvChapter);
                    if (recyclerView != null) {
                        recyclerView.setLayoutManager(new LinearLayoutManager(this$04.getContext(), 0, false));
                    }
                    RecyclerView recyclerView2 = (RecyclerView) this$04.findCachedViewById(R.id.rvChapter);
                    if (recyclerView2 != null) {
                        recyclerView2.setAdapter(this$04.getQuestionAdapter());
                    }
                    // Scrolls so the selected chapter is not at the left edge: index 9 scrolls to
                    // position 5, while indexes 0 to 4 leave the list where it is.
                    if (this$04.getViewModel().getQuestionIndex() != -1 && this$04.getViewModel().getQuestionIndex() > 4) {
                        RecyclerView recyclerView3 = (RecyclerView) this$04.findCachedViewById(R.id.rvChapter);
                        if (recyclerView3 != null) {
                            recyclerView3.scrollToPosition(this$04.getViewModel().getQuestionIndex() - 4);
                        }
                    }
                    ChapterAdapter chapterAdapter = this$04.getQuestionAdapter();
                    if (chapterAdapter != null) {
                        // The cast requires getResults to return an ArrayList; any other List type
                        // throws ClassCastException here.
                        java.util.ArrayList<ResultQuestion> ribbonList = (java.util.ArrayList) question2.getResults();
                        Intrinsics.checkNotNullParameter(ribbonList, "ribbonList");
                        // The adapter's list is cleared, refilled from this question and fully
                        // notified before a selected index is set.
                        chapterAdapter.getQuestions().clear();
                        chapterAdapter.getQuestions().addAll(ribbonList);
                        chapterAdapter.notifyDataSetChanged();
                        chapterAdapter.setSelectedIndex(chapterAdapter.getLines());
                    }
                }
                List<ResultQuestion> currentResults = question2.getResults();
                // A null results list counts as size 0, which sends control to clearResult below.
                int size = currentResults != null ? currentResults.size() : 0;
                if (size > 0) {
                    int selectedIndex = this$04.getViewModel().getQuestionIndex();
                    List<ResultQuestion> resultsToCheck = question2.getResults();
                    // Votes only when the selected index is valid, that is not -1 and below the
                    // size. For example, 5 results with index 4 pass, and index 7 falls through to
                    // clearResult.
                    if (selectedIndex < (resultsToCheck != null ? resultsToCheck.size() : 0) && this$04.getViewModel().getQuestionIndex() != -1) {
                        VotingViewModel votingViewModel = this$04.getViewModel();
                        LiveData questionData;
                        Question loadedQuestion;
                        List<ResultQuestion> loadedResults;
                        // A second check reads the view model's current question from LiveData;
                        // the vote goes out only when that loaded question also has results.
                        if (votingViewModel != null && (questionData = votingViewModel.getQuestions()) != null
                                && (loadedQuestion = (Question) questionData.getValue()) != null
                                && (loadedResults = loadedQuestion.getResults()) != null) {
                            i2 = loadedResults.size();
                        }
                        if (i2 > 0) {
                            // The vote uses the id of the result at the selected index, converted
                            // to a string.
                            this$04.voteByType(String.valueOf(question2.getResults().get(this$04.getViewModel().getQuestionIndex()).getId()));
                            return;
                        }
                        // When the index is valid but the loaded question has no results, this
                        // returns without voting and without clearing the result.
                        return;
                    }
                }
                // Reached when there are no results or the index is out of range; the view model's
                // result is cleared.
                VotingViewModel votingViewModel2 = this$04.getViewModel();
                if (votingViewModel2 != null) {
                    votingViewModel2.clearResult();
                    return;
                }
                return;
            // Kind 26 wraps a SingleLiveEvent observer. compareAndSet lets a value through only
            // while pending is true and sets it back to false in the same atomic step, so of all
            // wrappers seeing one change, at most one forwards it to its observer.
            default:
                SingleLiveEvent this$05 = (SingleLiveEvent) this.target;
                Observer observer = (Observer) this.argument;
                Intrinsics.checkNotNullParameter(this$05, "this$0");
                Intrinsics.checkNotNullParameter(observer, "$observer");
                if (this$05.pending.compareAndSet(true, false)) {
                    observer.onChanged(obj);
                    return;
                }
                return;
        }
    }

    /**
     * Kind 27 AdMob listener that binds a loaded native ad into the captured NativeAdView. The
     * OutStreamAds argument is only null-checked, and a null view means the ad is dropped.
     */
    @Override
    public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
        VideoController videoController = null;
        NativeAdView adView = (NativeAdView) this.target;
        Intrinsics.checkNotNullParameter((OutStreamAds) this.argument, "this$0");
        Intrinsics.checkNotNullParameter(unifiedNativeAd, "it");
        NativeAdView adView2 = adView;
        if (adView2 == null) {
            return;
        }
        // The media view, headline and call-to-action views are registered from the layout by id
        // before setNativeAd, so the SDK can track clicks and impressions on them.
        adView2.setMediaView((MediaView) adView2.findViewById(R.id.adMediaPromotion));
        MediaView mediaView = adView2.getMediaView();
        if (mediaView != null) {
            mediaView.setMediaContent(unifiedNativeAd.getMediaContent());
        }
        adView2.setHeadlineView((AppCompatTextView) adView2.findViewById(R.id.tvHeadline));
        adView2.setCallToActionView((TextView) adView2.findViewById(R.id.tvCallToAction));
        View headlineView = adView2.getHeadlineView();
        // The headline text is set only when the registered headline view is a TextView; any other
        // view leaves the headline blank.
        TextView textView = (TextView) (headlineView instanceof TextView ? headlineView : null);
        if (textView != null) {
            textView.setText(unifiedNativeAd.getHeadline());
        }
        FrameLayout mediaView2 = adView2.getMediaView();
        if (mediaView2 != null) {
            // The hierarchy listener is installed on the media view so that image children the SDK
            // adds later are handled by ImageBoundsHierarchyListener.
            mediaView2.setOnHierarchyChangeListener(new ImageBoundsHierarchyListener());
        }
        // setNativeAd comes after every asset view is registered, so the ad is attached with its
        // views in place.
        adView2.setNativeAd(unifiedNativeAd);
        MediaContent mediaContent = unifiedNativeAd.getMediaContent();
        if (mediaContent != null) {
            videoController = mediaContent.getVideoController();
        }
        // Video callbacks are attached only when the media has video content; image-only ads leave
        // the controller alone.
        if (videoController != null && videoController.hasVideoContent()) {
            videoController.setVideoLifecycleCallbacks(new VideoEndCallback());
        }
    }

    /**
     * Kind 27, used only by onNativeAdLoaded.
     */
    public DispatchCallback(NativeAdView target, OutStreamAds argument) {
        this.kind = 27;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Kind 17, used by subscribe(CompletableEmitter) to open the session's socket.
     */
    public DispatchCallback(FingeringSession target, SocketConfigs argument) {
        this.kind = 17;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Kind 1, used by attachCompleter; the argument is returned as the future's debug label.
     */
    public DispatchCallback(Deferred target, Object argument) {
        this.kind = 1;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Kind 20, ranking observer; a target of FALSE selects the 6-entry preview, and any other
     * value shows the full list.
     */
    public DispatchCallback(Boolean target, MatchRankingLayout argument) {
        this.kind = 20;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Kind 21, schedule observer; a target of FALSE selects the 4-entry preview.
     */
    public DispatchCallback(Boolean target, MatchScheduleLayout argument) {
        this.kind = 21;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Kind 18, upcoming-live remind; the list must be non-empty, since only its first element is
     * read.
     */
    public DispatchCallback(List target, CalteTroController argument) {
        this.kind = 18;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Kind 25, purchases listener. Unlike kind 24, the target here is the emitter and the argument
     * is the payment protocol.
     */
    public DispatchCallback(SingleEmitter target, GooglePlayPaymentProtocol argument) {
        this.kind = 25;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Kind 19, expiring-TVOD remind; the controller is the target and the list is the argument,
     * the reverse of kind 18.
     */
    public DispatchCallback(CalteTroController target, List argument) {
        this.kind = 19;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Kind 26, the SingleLiveEvent wrapper around the given observer.
     */
    public DispatchCallback(SingleLiveEvent target, Observer argument) {
        this.kind = 26;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Kind 22, question observer for VotingRVLayout with the campaign id.
     */
    public DispatchCallback(VotingRVLayout target, String argument) {
        this.kind = 22;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Kind 23, question observer for VotingZalteVanLayout with the campaign id passed to vote
     * handling.
     */
    public DispatchCallback(VotingZalteVanLayout target, String argument) {
        this.kind = 23;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Kind 24, used by apply to query product details for the product id.
     */
    public DispatchCallback(GooglePlayPaymentProtocol target, String argument) {
        this.kind = 24;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Kind 28, countdown consumer; the same IntRef must be kept for all ticks, because each tick
     * decrements it.
     */
    public DispatchCallback(LiveStreamDetailFragment target, Ref.IntRef argument) {
        this.kind = 28;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Kind 29, reaches the default branch of accept to act on the game detail's join status.
     */
    public DispatchCallback(LiveStreamDetailFragment target, TermConditionResponseDetail argument) {
        this.kind = 29;
        this.target = target;
        this.argument = argument;
    }
}
