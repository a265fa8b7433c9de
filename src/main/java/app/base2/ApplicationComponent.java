/*
 * Wires the app's objects together by hand for Hilt's runtime. The outer class owns the long-lived
 * values. Each one is built on the first get() of its DoubleCheck provider and then shared. The
 * nested components are inner classes, so they all call the same outer accessors and see the same
 * instances. Hilt walks the chain from application to retained to activity, then to fragment or
 * view, and each level is made by a builder from the level above; services branch straight from
 * the application. The inject methods copy values into a screen's fields, while view models are
 * built on demand from ViewModelC's map, whose keys also decide which classes that map serves.
 */
package app.base2;

import app.tracking.FlowEventTracker;
import dorvivio.phim.tv.ui.payment.tvod.TVODPaymentResultViewModel;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.DoubleCheck;

import com.moengage.core.MoECoreHelper;
import com.moengage.core.analytics.MoEAnalyticsHelper;
import com.moengage.firebase.MoEFireBaseHelper;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;

import account.helpers.AccountInjector;
import account.helpers.ForgotRequestOtpListener;
import account.helpers.ForgotResultOtpInjector;
import account.helpers.OtpFragmentListener;
import account.helpers.UpdateUserInfoListener;
import account.helpers.UserInfoInjector;

import api.ApiClient2;
import api.BillingApi;
import api.DorviVioApi;
import api.UserAccountApi;
import api.UserProfileApi;
import api.RecommendApi;
import api.CalteTroApi;

import app.analytics.TrackerDispatcher;
import app.analytics.MoEngageTracker;
import app.analytics.FirebaseTracker;
import app.ads.OutStreamAdsProvider;
import app.analytics3.SentryLogger;
import app.billing2.TvodBillingRepository;
import app.hilt.base.HiltFragmentInjector;
import app.livetv.LiveTvChannelFragment;
import app.livetv.LiveTvFragmentInjector;
import app.livetv.callbacks.LiveTvFragmentCallback;
import app.multiprofile.callbacks.ForgotPassEntryPoint;
import app.multiprofile.callbacks.LobbyEntryPoint;
import app.network.JsonObjectHolder;
import app.sport.SportTabPagerAdapter;
import app.tornetro.BillingDataSource;
import app.ui.otp.AuthenOtpFragmentInjector;
import app.hilt.base.VotingBannerDialog;
import app.messaging.FirebaseServiceInjector;
import app.popup.DialogInjector;
import app.popup.PopupDialog;
import app.popup.PopupDialogFragment;
import app.popup.ScreenInjector;
import app.navigation.ActivityNames;
import app.prefs.AppPreferences;
import app.remoteconfig.RemoteConfigSource;
import app.tornetro.TvodContentSource;
import app.tracking2.AnalyticsEventTracker;

import appmodules.AppModule;

import coremodules.CoreModule;

import kid.report.KidActivityHistoryEntryPoint;
import kid.report.KidManagementEntryPoint;

import language.ChooseLanguageFragmentInjector;

import ot.AccountDeletedSuccessfullyFragmentInjector;
import ot.DescriptionDeleteAccountFragmentInjector;

import profile.ProfileEntryPoint;

import store.PayloadStore;

import submenu.ContentBrowsingFragmentInjector;
import submenu.HomeFragmentInjector;
import submenu.SubMenuChildFragment;

import support.AppStore;

import telledex.LoginFragmentCallback;
import telledex.RegisterAccountOrLoginCallback;
import app.report.ReportFragment;
import app.report.ReportFragmentInjector;
import dorvivio.phim.tv.ui.user.chooseavatar.ChooseAvatarFragment;
import dorvivio.phim.tv.ui.user.chooseavatar.ChooseAvatarFragmentInjector;

import tracking.UserContextTracker;

import ui.activity.SplashInjector;
import ui.onboarding.OnboardingInjector;

import update.email.UpdateEmailInjector;

import updatepassword.ChangePasswordFragmentInjector;
import updatepassword.UpdatePasswordFragmentInjector;

import updatephone.callbacks.UpdatePhoneNumberComponent;

import watchlater.nav.WatchLaterInjector;

import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.feature.sport.SportLayout;
import dorvivio.phim.tv.features.voting_zaltevan_s2.VotingZalteVanLayout;
import dorvivio.phim.tv.firebase.DorvivioFirebaseService;
import dorvivio.phim.tv.shared.outstreamAds.OutStreamAds;
import dorvivio.phim.tv.ui.home.ContentBrowsingFragment;
import dorvivio.phim.tv.ui.home.ContentBrowsingViewModel;
import dorvivio.phim.tv.ui.home.SubMenuChildViewModel;
import dorvivio.phim.tv.ui.livetv.LiveTvFragment;
import dorvivio.phim.tv.ui.livetv.LiveTvViewModel;
import dorvivio.phim.tv.ui.onboarding.OnboardingFragment;
import dorvivio.phim.tv.ui.player.VideoPlayerVodViewModel;
import dorvivio.phim.tv.ui.splash.SplashScreenActivity;
import dorvivio.phim.tv.ui.splash.SplashViewModel;
import dorvivio.phim.tv.ui.user.AccountFragment;
import dorvivio.phim.tv.ui.user.ForgotRequestOTPFragment;
import dorvivio.phim.tv.ui.user.ForgotResultOTPFragment;
import dorvivio.phim.tv.ui.user.OtpFragment;
import dorvivio.phim.tv.ui.user.UpdateUserInfoFragment;
import dorvivio.phim.tv.ui.user.UserInfoFragment;
import dorvivio.phim.tv.ui.user.authenotp.AuthenOtpFragment;
import dorvivio.phim.tv.ui.user.delete.AccountDeletedSuccessfullyFragment;
import dorvivio.phim.tv.ui.user.delete.DescriptionDeleteAccountFragment;
import dorvivio.phim.tv.ui.user.kid.KidActivityHistoryFragment;
import dorvivio.phim.tv.ui.user.kid.KidManagementFragment;
import dorvivio.phim.tv.ui.user.language.ChooseLanguageFragment;
import dorvivio.phim.tv.ui.user.multi_profile.ForgotPassFragment;
import dorvivio.phim.tv.ui.user.multi_profile.LobbyFragment;
import dorvivio.phim.tv.ui.user.multi_profile.info.AddUserProfileFragment;
import dorvivio.phim.tv.ui.user.multi_profile.info.EditUserProfileFragment;
import dorvivio.phim.tv.ui.user.register_or_login.CreateAccountOrLoginViewModel;
import dorvivio.phim.tv.ui.user.register_or_login.LoginFragment;
import dorvivio.phim.tv.ui.user.register_or_login.RegisterAccountOrLoginFragment;
import dorvivio.phim.tv.ui.user.update_email.UpdateEmailFragment;
import dorvivio.phim.tv.ui.user.updatepassword.ChangePasswordFragment;
import dorvivio.phim.tv.ui.user.updatepassword.UpdatePasswordFragment;
import dorvivio.phim.tv.ui.user.updatephonenumber.UpdatePhoneNumberFragment;
import dorvivio.phim.tv.ui.watchlater.WatchLaterFragment;
import app.multiprofile.callbacks.InputPinEntryPoint;
import app.player.vod.ItemViewBinder;
import app.shortvideo.listeners.ShortContentBrowsingInjector;
import app.talrilin.product.ProductOrBrandFragment;
import app.talrilin.product.SearchNewFragmentInjector;
import dorvivio.phim.tv.ui.payment.NewPaymentFragment;
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment;
import dorvivio.phim.tv.ui.short_video.menu.ShortContentBrowsingFragment;
import dorvivio.phim.tv.ui.short_video.menu.ShortContentBrowsingViewModel;
import dorvivio.phim.tv.ui.user.multi_profile.InputPinFragment;
import dorvivio.phim.tv.ui.user.register_or_login.CreatePasswordFragment;
import payment.ui.NewPaymentFragmentInjector;
import telledex.CreatePasswordCallback;
import app.episode.DetailsFragmentInjector;
import app.episode.EpisodeCollectionFragment;
import app.episode.EpisodeListFragment;
import app.episode.EpisodeListFragmentInjector;
import app.zaltevan.game.FragmentBinder;
import app.zaltevan.game.ZalteVanGameFragment;
import dorvivio.phim.tv.ui.episode.EpisodeListViewModel;
import dorvivio.phim.tv.v2.ActivityViewModel;
import dorvivio.phim.tv.v2.DorviVioActivity;

import app.artist.ui.ArtistFragmentInjector;
import app.details.actions.DetailCallback;
import app.details.actions.FragmentCreatedCallback;
import app.details.actions.LiveStreamCallback;
import app.details.actions.LiveStreamCommentFragment;
import app.details.actions.LiveStreamDetailInjector;
import app.details.actions.LiveStreamInfoFragment;
import app.details.actions.LiveStreamPlayerFragment;
import app.details.actions.PlaybackStateCallback;
import app.details.actions.SimplePlayerIntroCallback;
import app.details.actions.VideoIntroPlayerFragment;
import app.dratero.DrateRoInjector;
import app.intro.actions.VideoIntroInjector;
import app.livetv.ChannelGroupHorizontalFragment;
import app.livetv.ChannelListFragmentInjector;
import app.livetv.LiveTvChannelPagerFragment;
import app.livetv.SecondaryFragmentInjector;
import app.livetv.callbacks.LiveTvPlayerFragment;
import app.livetv.callbacks.PlayerBindListener;
import app.payment.TVODPaymentResultListener;
import app.popup.SheetInjector;
import app.popup.TvodPopupFragment;
import app.reminder.ReminderCallback;
import app.reminder.ReminderInjector;
import app.restriction.ui.ContentRestrictionDialogInjector;
import app.restriction.ui.TitleRestrictionDetailFragmentInjector;
import app.resume.ContinueWatchingInjector;
import app.search.ui.SearchNewFragmentComponent;
import app.search.ui.SearchRelatedFragmentComponent;
import app.sharecode.InputReferralCodeInjector;
import app.shop.ProductListInjector;
import app.shop.ShopPlayerFragment;
import app.shop.VieShopFragmentInjector;
import app.shop.VodAttachListener;
import app.shortvideo.endscreen.EndScreenInjector;
import app.sport.SportInfoInjector;
import app.talrilin.product.EmptyProductFragment;
import app.talrilin.product.ProductListFragment;
import app.talrilin.product.SearchBaseInjector;
import app.talrilin.product.SearchFragmentInjector;
import app.talsaria.InfoSubmitFormInjector;
import app.talsaria.InfoSubmitResultInjector;
import app.talsaria.RewardCollectInjector;
import app.tornetro.ui.EndscreenPlayerFragment;
import app.tornetro.ui.PlayerInjector;
import app.welcome.WelcomeScreenInjector;
import comment.CommentComponent;
import comment.CommentFragment;
import dorvivio.phim.tv.feature.sport.SportInfoFullFragment;
import dorvivio.phim.tv.features.vieshop.VieShopFragment;
import dorvivio.phim.tv.features.vieshop.VieShopProductListFragment;
import dorvivio.phim.tv.features.year_wrapped.DrateRoFragment;
import dorvivio.phim.tv.features.zaltevan_reward.InfoSubmitFormFragment;
import dorvivio.phim.tv.features.zaltevan_reward.InfoSubmitResultFragment;
import dorvivio.phim.tv.features.zaltevan_reward.RewardCollectFragment;
import dorvivio.phim.tv.tvod.reminder.TvodLiveMultiReminderFragment;
import dorvivio.phim.tv.tvod.reminder.TvodLiveSuggestReminderFragment;
import dorvivio.phim.tv.ui.artist.ArtistFragment;
import dorvivio.phim.tv.ui.details.LiveStreamDetailFragment;
import dorvivio.phim.tv.ui.details.SimplePlayerIntroFragment;
import dorvivio.phim.tv.ui.intro_version_b.VideoIntroVersionBFragment;
import dorvivio.phim.tv.ui.payment.PaymentFailFragment;
import dorvivio.phim.tv.ui.payment.PaymentPendingFragment;
import dorvivio.phim.tv.ui.payment.PaymentSuccessFragment;
import dorvivio.phim.tv.ui.payment.repay_remind.RepayRemindFragment;
import dorvivio.phim.tv.ui.payment.tvod.TVODPaymentResultFragment;
import dorvivio.phim.tv.ui.popup.pass_input.PopupPasswordInput;
import dorvivio.phim.tv.ui.restriction.ContentRestrictionDialog;
import dorvivio.phim.tv.ui.restriction.TitleRestrictionDetailFragment;
import dorvivio.phim.tv.ui.resume.ContinueWatchingFragment;
import dorvivio.phim.tv.ui.ribbonlist.RibbonListByTagsFragment;
import dorvivio.phim.tv.ui.ribbonlist.RibbonListFragment;
import dorvivio.phim.tv.ui.ribbonlist.taldatia.TaldaTiaFragment;
import dorvivio.phim.tv.ui.search.SearchNewFragment;
import dorvivio.phim.tv.ui.search.SearchRelatedFragment;
import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerFragment;
import dorvivio.phim.tv.ui.short_video.endscreen_suggestion.EndScreenSuggestionShortContent;
import dorvivio.phim.tv.ui.user.share_code.InputReferralCodeFragment;
import dorvivio.phim.tv.ui.welcome.WelcomeScreenFragment;
import livetv.LiveTvChannelListFragment;
import livetv.LiveTvInjector;
import livetv.epg.EpgInjector;
import dorvivio.phim.tv.ui.livetv.epg.EpgFragment;
import passinput.PasswordInputComponent;
import payment.repayremind.RepayRemindFragmentInjector;
import payment.ui.PaymentFailFragmentInjector;
import payment.ui.PaymentPendingFragmentInjector;
import payment.ui.PaymentSuccessFragmentInjector;
import ribbon.viewmodel.RibbonListByTagsInjector;
import ribbon.viewmodel.RibbonListInjector;
import shortvideo.ShortVideoInjector;
import taldatia.TaldaTiaFragmentInjector;
import dorvivio.phim.tv.ui.user.register_or_login.CreatePasswordViewModel;
import dorvivio.phim.tv.ui.user.multi_profile.LobbyViewModel;
import dorvivio.phim.tv.ui.user.multi_profile.InputPinViewModel;
import dorvivio.phim.tv.ui.user.multi_profile.info.UserProfileViewModel;
import dorvivio.phim.tv.ui.user.updatephonenumber.UpdatePhoneNumberViewModel;
import dorvivio.phim.tv.ui.user.authenotp.AuthenOtpViewModel;
import dorvivio.phim.tv.ui.user.kid.KidManagementViewModel;
import dorvivio.phim.tv.ui.user.kid.KidActivityHistoryViewModel;
import dorvivio.phim.tv.ui.user.updatepassword.UpdatePasswordViewModel;
import dorvivio.phim.tv.ui.user.update_email.UpdateEmailViewModel;
import dorvivio.phim.tv.ui.user.delete.DescriptionDeleteAccountVM;
import dorvivio.phim.tv.ui.payment_history.HistoryPaymentViewModel;
import dorvivio.phim.tv.ui.endscreen.EndscreenPlayerViewModel;
import dorvivio.phim.tv.ui.restriction.TitleRestrictionDetailViewModel;
import dorvivio.phim.tv.ui.more.SettingAppViewModel;
import dorvivio.phim.tv.ui.popup.TVODPopupViewModel;
import dorvivio.phim.tv.ui.popup.pass_input.PopupPasswordInputViewModel;
import dorvivio.phim.tv.ui.payment.PaymentSuccessViewModel;
import dorvivio.phim.tv.ui.payment.PaymentViewModel;
import dorvivio.phim.tv.ui.payment.repay_remind.RepayRemindViewModel;
import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerViewModel;
import dorvivio.phim.tv.ui.short_video.endscreen_suggestion.EndScreenSuggestionShortContentViewModel;
import dorvivio.phim.tv.ui.welcome.WelcomeScreenViewModel;
import dorvivio.phim.tv.ui.details.VideoIntroViewModel;
import dorvivio.phim.tv.ui.details.SimplePlayerIntroViewModel;
import dorvivio.phim.tv.ui.details.LiveStreamViewModel;
import dorvivio.phim.tv.ui.details.comment.CommentViewModel;
import dorvivio.phim.tv.tvod.reminder.TvodLiveMultiReminderViewModel;
import dorvivio.phim.tv.tvod.reminder.TvodLiveSuggestReminderViewModel;
import dorvivio.phim.tv.features.vieshop.VieShopPageViewModel;
import dorvivio.phim.tv.features.zaltevan_reward.InfoSubmitFormViewModel;
import app.billing.BillingRepository;
import app.billing2.BillingDataSourceHolder;
import app.support.AppSettings;
import tracking.PopupTrackingHelper;
import app.data.RibbonRepository;
import usecase.UpdateTvodTransactionUseCase;
import analytics.VideoDetailAnalytics;
import premiere.PremiereRepository;
import app.clock.SystemTimeClock;
import app.remind.TvodRemindRepository;
import app.tornetro.TvodDataSource;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.analytics.BundleEventTracker;
import com.facebook.appevents.AppEventsLogger;
import tracking.PaymentTracker;
import app.caltetro.CalteTroDialog;
import app.fragments.ShortCommentDialog;
import app.intro.actions.EndScreenFragment;
import app.more.callbacks.FaoFragmentInjector;
import app.more.callbacks.MoreWebviewFragmentInjector;
import app.more.callbacks.SettingAppInjector;
import app.notifications.NotificationsFragmentInjector;
import app.popup.BottomSheetInjector;
import app.popup.DetailInjector;
import app.popup.PlayerErrorDialog;
import app.popup.TouchPointDialog;
import app.tornetro.ui.EndlessIntroFragment;
import dorvivio.phim.tv.ui.more.FaoFragment;
import dorvivio.phim.tv.ui.more.MoreWebviewFragment;
import dorvivio.phim.tv.ui.more.SettingAppFragment;
import dorvivio.phim.tv.ui.notifications.NotificationsFragment;
import packagedetails.PackageDetailsDialog;
import app.player.sheets.ReportBottomSheet;
import dorvivio.phim.tv.payment.GooglePlayPaymentProtocol;
import billing.PurchaseManager;
import com.android.billingclient.api.BillingClient;
import androidx.fragment.app.FragmentActivity;
/**
 * The application's dependency component, written by hand in the shape Hilt generates it: this
 * class is the singleton component; ActivityRetainedC, ActivityC, FragmentC, ViewC,
 * ViewWithFragmentC, ViewModelC and ServiceC are the components that hilt-android's runtime asks
 * for through its entry points (ActivityComponentManager, FragmentComponentManager,
 * ViewComponentManager, ServiceComponentManager, DefaultViewModelFactories, HiltViewModelFactory).
 *
 * A component answers each injector interface that a Hilt base casts it to: a screen joins by
 * adding its injector interface to the implements list of its component and one method that sets
 * the screen's @Inject fields from the providers below. A view model with constructor arguments
 * joins by one entry in ViewModelC's map (its class name is then in viewModelKeys()).
 *
 * The app.base2 classes BaseScreen, BaseFragment, BaseActivity, FeatureHub, BaseView and
 * BaseDialog list every entry point of the finished app for the singleton, retained, activity,
 * fragment, view-model and service components; the components here implement those entry points
 * that the screens in the build use.
 */
public final class ApplicationComponent implements GeneratedComponent, AppInjector,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        ServiceComponentManager.ServiceComponentBuilderEntryPoint,
        OutStreamAdsProvider, VotingZalteVanLayout.VotingEntryPoint, SportTabPagerAdapter.SportEntryPoint,
        SportLayout.RemoteConfigsProvider {

    /**
     * The modules as passed to the constructor. The accessor methods and the view-model map read
     * them later, and ServiceC reads appModule directly for one of its helpers.
     */
    private final AppModule appModule;
    private final ActivityNames activityNames;
    private final CoreModule coreModule;
    private final ApplicationContextModule applicationContextModule;
    private final PayloadStore payloadStore;
    /**
     * A second CoreModule kept apart from coreModule. contentDataSource() is built from this one
     * and userContextTracker() from the first, so the two bindings may come from different module
     * objects.
     */
    private final CoreModule secondCoreModule;

    /**
     * One DoubleCheck provider for each app-wide value. Each builds its value on the first get()
     * and returns that same instance on every later call from any thread. A screen injected late
     * therefore receives the object an early screen already uses.
     */
    private final Provider<AppPreferences> preferenceStorageProvider;
    private final Provider<RemoteConfigSource> remoteConfigsProvider;
    private final Provider<SentryLogger> sentryLoggerProvider;
    private final Provider<TrackerDispatcher> analyticsTrackingProvider;
    private final Provider<OutStreamAds> outStreamAdsProvider;
    private final Provider<UserContextTracker> userContextTrackerProvider;
    private final Provider<TvodContentSource> contentDataSourceProvider;
    private final Provider<TvodBillingRepository> tvodBillingRepositoryProvider;

    /**
     * @param unused the place of the builder's last argument, always null
     */
    public ApplicationComponent(AppModule appModule, ActivityNames activityNames, CoreModule coreModule,
                                ApplicationContextModule applicationContextModule, PayloadStore payloadStore,
                                CoreModule secondCoreModule, Object unused) {
        this.appModule = appModule;
        this.activityNames = activityNames;
        this.coreModule = coreModule;
        // context() reads this field, and every provider lambda that needs a Context calls
        // context() only when it first runs. The field is therefore set before any provider can be
        // asked, because no get() can happen until the constructor has returned.
        this.applicationContextModule = applicationContextModule;
        this.payloadStore = payloadStore;
        this.secondCoreModule = secondCoreModule;
        // The lambda captures the constructor parameter appModule and defers the call. A null
        // appModule would only throw when preferences are first requested, and the store is built
        // on whichever thread asks first.
        this.preferenceStorageProvider = DoubleCheck.provider(() -> appModule.providePreferenceStorage(context()));
        // A bound method reference evaluates its receiver immediately, unlike the lambdas. If
        // appModule is null, this line throws NullPointerException inside the constructor, not on
        // first use.
        this.remoteConfigsProvider = DoubleCheck.provider(appModule::provideRemoteConfigs);
        this.sentryLoggerProvider = DoubleCheck.provider(() -> appModule.provideSentryLogger(context()));
        this.analyticsTrackingProvider = DoubleCheck.provider(() -> appModule.provideAnalyticsTracking(context()));
        // Out-stream ads depend on two other singletons. On the first get(), the arguments are
        // evaluated left to right, so context() runs first, then remoteConfigs() and
        // preferenceStorage(), which build their own values if they don't exist yet.
        this.outStreamAdsProvider = DoubleCheck.provider(() -> appModule.provideOutStreamAds(context(), remoteConfigs(), preferenceStorage()));
        // Both CoreModule bindings are bound method references. coreModule and secondCoreModule
        // must therefore be non-null when the component is constructed, or the constructor throws
        // NullPointerException here.
        this.userContextTrackerProvider = DoubleCheck.provider(coreModule::provideUserContextTracker);
        this.contentDataSourceProvider = DoubleCheck.provider(secondCoreModule::provideContentDataSource);
        // The one singleton that no module provides: a TvodBillingRepository over a
        // BillingDataSource that holds its own BillingApi client from ApiClient2. Every view model
        // in ViewModelC that takes the repository receives this same instance.
        this.tvodBillingRepositoryProvider = DoubleCheck.provider(() -> new TvodBillingRepository(
                new BillingDataSource(ApiClient2.INSTANCE.createWithDefaultHeaders(BillingApi.class))));
    }

    // Singleton bindings

    Context context() {
        // Not cached here. Each call goes back to the module, which returns the Context it was
        // built with, and every value below that needs a Context obtains it through this method.
        return ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule);
    }

    Application application() {
        // Only the view-model factory in ActivityC uses this, because DefaultViewModelFactories
        // takes an Application rather than a plain Context.
        return ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule);
    }

    AppPreferences preferenceStorage() {
        // The accessors from here down all read their DoubleCheck provider. The first call to any
        // of them pays for building the value, including its module call and any singletons that
        // value depends on, and later calls are cheap reads.
        return preferenceStorageProvider.get();
    }

    RemoteConfigSource remoteConfigs() {
        // provideRemoteConfigs takes no arguments, so this is the only singleton here that needs
        // neither a Context nor another singleton to be built.
        return remoteConfigsProvider.get();
    }

    SentryLogger sentryLogger() {
        // NewPaymentFragment reads sentryLoggerProvider.get() directly instead of calling this
        // method; both paths return the one logger held by the provider.
        return sentryLoggerProvider.get();
    }

    /**
     * The shared TrackerDispatcher. PaymentTracker, PopupTrackingHelper and several view models
     * wrap or take this same instance, so events from all of them go through one dispatcher.
     */
    TrackerDispatcher analyticsTracking() {
        return analyticsTrackingProvider.get();
    }

    OutStreamAds outStreamAds() {
        return outStreamAdsProvider.get();
    }

    UserContextTracker userContextTracker() {
        return userContextTrackerProvider.get();
    }

    TvodContentSource contentDataSource() {
        // Several view models share this instance: ActivityViewModel, SimplePlayerIntroViewModel,
        // LiveStreamViewModel, CommentViewModel and TvodLiveMultiReminderViewModel.
        return contentDataSourceProvider.get();
    }

    TvodBillingRepository tvodBillingRepository() {
        return tvodBillingRepositoryProvider.get();
    }

    /** The Firebase Analytics tracker that screens inject as their firebaseAnalyticHelper. */
    AnalyticsEventTracker firebaseAnalyticHelper() {
        // Unscoped: every call builds a new FirebaseTracker around FirebaseAnalytics.getInstance.
        // Two fields filled by two calls therefore hold two tracker objects over the same
        // analytics instance, as VideoIntroVersionBFragment shows.
        return new FirebaseTracker(FirebaseAnalytics.getInstance(context()));
    }

    /** The Facebook app-events tracker that screens inject as their facebookAnalyticHelper. */
    AnalyticsEventTracker facebookAnalyticHelper() {
        // Also unscoped: each call builds a new BundleEventTracker around the logger that
        // AppEventsLogger.newLogger returns for the application Context.
        return new BundleEventTracker(AppEventsLogger.newLogger(context()));
    }

    /** MoEngage's tracker (MoEngage is a stand-in in stubs/: not served). */
    MoEngageTracker moEngageAnalyticHelper() {
        // Builds a new tracker on every call over MoEngage's helper instances.
        // RegisterAccountOrLoginFragment and LiveTvViewModel get it from here; ServiceC builds an
        // identical tracker inline instead of calling this method.
        return new MoEngageTracker(context(), MoEAnalyticsHelper.INSTANCE,
                MoECoreHelper.INSTANCE, MoEFireBaseHelper.getInstance());
    }

    @Override // app.ads.OutStreamAdsProvider
    public OutStreamAds getOutStreamAds() {
        // These overrides answer entry-point interfaces that outside code reaches by casting this
        // component. They return the same singletons that injection hands out, so a layout or
        // adapter that fetches preferences or ads this way sees the screens' objects.
        return outStreamAds();
    }

    @Override // app.ads.OutStreamAdsProvider
    public AppPreferences getPreferenceStorage() {
        return preferenceStorage();
    }

    @Override // VotingZalteVanLayout.VotingEntryPoint
    public AppPreferences preferences() {
        // Returns the same AppPreferences as getPreferenceStorage(). The two methods exist because
        // two interfaces declare different names for the same value.
        return preferenceStorage();
    }

    @Override // SportTabPagerAdapter.SportEntryPoint, SportLayout.RemoteConfigsProvider
    public RemoteConfigSource getRepository() {
        // One method serves two interfaces at once, since both declare getRepository() returning
        // RemoteConfigSource.
        return remoteConfigs();
    }

    /** A client of one of the API interfaces with the app's default headers. */
    static <T> T api(Class<T> service) {
        // Generic helper for the view-model map: the Class argument fixes T, so
        // api(UserAccountApi.class) returns a UserAccountApi. Nothing is cached here, and each
        // call asks ApiClient2 again, so whether two calls share a client depends on ApiClient2.
        return ApiClient2.INSTANCE.createWithDefaultHeaders(service);
    }

    /** The Play Billing data source of the billing screens. */
    BillingDataSourceHolder billingDataSourceHolder() {
        // Unscoped: each call builds a new holder and a new data source. HistoryPaymentViewModel,
        // TVODPaymentResultViewModel and LiveStreamViewModel therefore each get their own, unlike
        // tvodBillingRepository(), which is shared.
        return new BillingDataSourceHolder(new BillingDataSource(api(BillingApi.class)));
    }

    /** Class names of the view models that ViewModelC builds. */
    Set<String> viewModelKeys() {
        // Builds a throwaway ViewModelC only to read its key set. The map's values are lambdas
        // that are never run here, so no view model is created and the null SavedStateHandle is
        // never read. Each call builds a fresh map.
        return new ViewModelC(null).getHiltViewModelMap().keySet();
    }

    @Override // app.base2.AppInjector
    public void inject(DorviVioApplication application) {
        // Fills the application's three fields with the shared singletons. It must run before the
        // application reads them, and screens injected afterwards receive these same objects.
        application.preferenceStorage = preferenceStorage();
        application.remoteConfigs = remoteConfigs();
        application.analyticsTracking = analyticsTracking();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
        // The constructor reference serves as the builder's build method. ActivityRetainedC is an
        // inner class, so each retained component built this way is bound to this
        // ApplicationComponent and reaches its singletons.
        return ActivityRetainedC::new;
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
        // Each call returns a fresh builder. service(...) stores the Service and returns the
        // builder so the calls chain. build() passes whatever was stored to a new ServiceC, which
        // is null if service(...) was never called.
        return new ServiceComponentBuilder() {
            private Service service;

            @Override
            public ServiceComponentBuilder service(Service service) {
                this.service = service;
                return this;
            }

            @Override
            public ServiceComponent build() {
                return new ServiceC(service);
            }
        };
    }

    /** Lives as long as an activity across configuration changes. */
    final class ActivityRetainedC implements ActivityRetainedComponent, GeneratedComponent,
            ActivityComponentManager.ActivityComponentBuilderEntryPoint,
            HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {

        /**
         * The factory's generic type is cast to a bare Provider, which is why raw types are
         * needed. DoubleCheck makes every call to getActivityRetainedLifecycle() on one retained
         * component return the same lifecycle object.
         */
        @SuppressWarnings({"rawtypes", "unchecked"})
        private final Provider lifecycleProvider =
                DoubleCheck.provider((Provider) ActivityRetainedComponentManager_Lifecycle_Factory.create());

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            // The raw provider yields Object, so the cast restores the type. A factory producing
            // some other type would fail here with ClassCastException rather than at compile time.
            return (ActivityRetainedLifecycle) lifecycleProvider.get();
        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            // Same pattern as the service builder: activity(...) stores the activity and build()
            // hands it to a new ActivityC. Each build yields a separate component, but all of them
            // share the outer singletons.
            return new ActivityComponentBuilder() {
                private Activity activity;

                @Override
                public ActivityComponentBuilder activity(Activity activity) {
                    this.activity = activity;
                    return this;
                }

                @Override
                public ActivityComponent build() {
                    return new ActivityC(activity);
                }
            };
        }
    }

    /** One per activity: injects the activities and builds the fragment and view components. */
    final class ActivityC implements ActivityComponent, GeneratedComponent,
            DefaultViewModelFactories.ActivityEntryPoint,
            FragmentComponentManager.FragmentComponentBuilderEntryPoint,
            ViewComponentManager.ViewComponentBuilderEntryPoint,
            SplashInjector, app.activity.ActivityInjector, app.common2.ActivityInjector {

        final Activity activity;

        ActivityC(Activity activity) {
            this.activity = activity;
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Hilt's view-model lookup for this activity, made from the Application, the keys from
            // viewModelKeys() and a new ViewModelCBuilder. Hilt builds a ViewModelComponent from
            // the builder for each view model it creates and checks a requested class against the
            // keys. The key set is rebuilt on each call.
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(application(), viewModelKeys(), new ViewModelCBuilder());
        }

        @Override // ui.activity.SplashInjector
        public void inject(SplashScreenActivity splashScreenActivity) {
            // The splash screen receives only the shared preference store, the same instance the
            // other activity and every fragment get.
            splashScreenActivity.preferenceStorage = preferenceStorage();
        }

        @Override // app.activity.ActivityInjector
        public void inject(DorviVioActivity activity) {
            // Four singletons go into this activity. userContextTracker comes from coreModule, and
            // elsewhere only ContentBrowsingFragment and ActivityViewModel receive it.
            activity.preferenceStorage = preferenceStorage();
            activity.remoteConfigs = remoteConfigs();
            activity.userContextTracker = userContextTracker();
            activity.outStreamAds = outStreamAds();
        }

        /**
         * Must exist because ActivityC implements app.common2.ActivityInjector. AppActivity
         * receives nothing from this component, so the body stays empty.
         */
        @Override // app.common2.ActivityInjector
        public void inject(app.common2.AppActivity activity) {
        }

        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
            // build() passes ActivityC.this along with the fragment. Each FragmentC can then reach
            // the activity component that made it, which it needs for the view-model factory.
            return new FragmentComponentBuilder() {
                private Fragment fragment;

                @Override
                public FragmentComponentBuilder fragment(Fragment fragment) {
                    this.fragment = fragment;
                    return this;
                }

                @Override
                public FragmentComponent build() {
                    return new FragmentC(ActivityC.this, fragment);
                }
            };
        }

        @Override
        public ViewComponentBuilder viewComponentBuilder() {
            // Views inflated outside a Hilt fragment get a ViewC from here. ViewC holds the view
            // and implements no injector, so such a view receives no fields from it.
            return new ViewComponentBuilder() {
                private View view;

                @Override
                public ViewComponentBuilder view(View view) {
                    this.view = view;
                    return this;
                }

                @Override
                public ViewComponent build() {
                    return new ViewC(view);
                }
            };
        }
    }

    /** One per fragment: injects the screens. */
    final class FragmentC implements FragmentComponent, GeneratedComponent,
            DefaultViewModelFactories.FragmentEntryPoint,
            ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
            ContentBrowsingFragmentInjector, HomeFragmentInjector, DialogInjector, ScreenInjector,
            HiltFragmentInjector, WatchLaterInjector, OnboardingInjector, LiveTvFragmentCallback,
            LiveTvFragmentInjector, LoginFragmentCallback, RegisterAccountOrLoginCallback, ReportFragmentInjector, ForgotResultOtpInjector,
            ForgotRequestOtpListener, OtpFragmentListener, AccountInjector, UserInfoInjector, UpdateUserInfoListener,
            ProfileEntryPoint, KidActivityHistoryEntryPoint, KidManagementEntryPoint, AuthenOtpFragmentInjector,
            ForgotPassEntryPoint, LobbyEntryPoint, UpdatePhoneNumberComponent, UpdateEmailInjector,
            UpdatePasswordFragmentInjector, ChangePasswordFragmentInjector,
            AccountDeletedSuccessfullyFragmentInjector, DescriptionDeleteAccountFragmentInjector,
            ChooseLanguageFragmentInjector, ShortContentBrowsingInjector, SearchNewFragmentInjector,
            NewPaymentFragmentInjector, ItemViewBinder, InputPinEntryPoint, CreatePasswordCallback,
            FragmentBinder, EpisodeListFragmentInjector, DetailsFragmentInjector,
            BottomSheetInjector, DetailInjector, FaoFragmentInjector, MoreWebviewFragmentInjector, NotificationsFragmentInjector, SettingAppInjector, app.tornetro.ui.FragmentInjector, app.caltetro.FragmentInjector, app.shop.FragmentInjector, app.intro.actions.FragmentInjector, app.fragments.FragmentInjector, packagedetails.FragmentInjector, app.player.sheets.SheetInjector,
            ArtistFragmentInjector, ChannelListFragmentInjector, CommentComponent, ContentRestrictionDialogInjector, ContinueWatchingInjector,
            DetailCallback, DrateRoInjector, EndScreenInjector, FragmentCreatedCallback, InfoSubmitFormInjector,
            InfoSubmitResultInjector, InputReferralCodeInjector, LiveStreamCallback, LiveStreamDetailInjector, LiveTvInjector, EpgInjector,
            PasswordInputComponent, PaymentFailFragmentInjector, PaymentPendingFragmentInjector, PaymentSuccessFragmentInjector, PlaybackStateCallback,
            PlayerBindListener, PlayerInjector, ProductListInjector, ReminderCallback, ReminderInjector,
            RepayRemindFragmentInjector, RewardCollectInjector, RibbonListByTagsInjector, RibbonListInjector, SearchBaseInjector,
            SearchFragmentInjector, SearchNewFragmentComponent, SearchRelatedFragmentComponent, SecondaryFragmentInjector, SheetInjector,
            ShortVideoInjector, SimplePlayerIntroCallback, SportInfoInjector, TVODPaymentResultListener, TaldaTiaFragmentInjector,
            TitleRestrictionDetailFragmentInjector, VideoIntroInjector, VieShopFragmentInjector, VodAttachListener, WelcomeScreenInjector,
            app.details.actions.VideoIntroInjector, welvera.WelveRaInjector, ChooseAvatarFragmentInjector, payment.history.PaymentHistoryInjector, app.voting.history.VotingResultInjector {

        // The component that built this one. getHiltInternalFactoryFactory() reads it to share the
        // activity's view-model lookup.
        final ActivityC activityComponent;
        // paymentProtocol() reads this fragment to obtain its activity, so a protocol can only be
        // built while the fragment is attached.
        final Fragment fragment;

        FragmentC(ActivityC activityComponent, Fragment fragment) {
            this.activityComponent = activityComponent;
            this.fragment = fragment;
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Delegating gives fragment and activity view models the same key set and the same
            // kind of ViewModelC builder. A view model registered once in the map therefore serves
            // both.
            return activityComponent.getHiltInternalFactoryFactory();
        }

        @Override // submenu.ContentBrowsingFragmentInjector
        public void injectContentBrowsingFragment(ContentBrowsingFragment contentBrowsingFragment) {
            // Each inject method assigns a screen's fields one by one, and a field left out keeps
            // its default of null. The name on the left comes from the screen and the accessor on
            // the right decides the value, so a new field on a screen also needs a line here.
            contentBrowsingFragment.userContextTracker = userContextTracker();
            contentBrowsingFragment.preferenceStorage = preferenceStorage();
            contentBrowsingFragment.remoteConfigs = remoteConfigs();
        }

        @Override // submenu.HomeFragmentInjector
        public void injectHomeFragment(SubMenuChildFragment subMenuChildFragment) {
            // This screen names its remote-config field remoteConfigSource. The value is the same
            // RemoteConfigSource that other screens receive as remoteConfigs.
            subMenuChildFragment.remoteConfigSource = remoteConfigs();
            subMenuChildFragment.preferenceStorage = preferenceStorage();
            subMenuChildFragment.outStreamAds = outStreamAds();
        }

        @Override // app.popup.DialogInjector
        public void injectDialog(PopupDialog popupDialog) {
            // PopupDialog and PopupDialogFragment receive the same two singletons, but through two
            // different injector interfaces with one method each.
            popupDialog.preferenceStorage = preferenceStorage();
            popupDialog.remoteConfigs = remoteConfigs();
        }

        @Override // app.popup.ScreenInjector
        public void injectScreen(PopupDialogFragment popupDialogFragment) {
            popupDialogFragment.preferenceStorage = preferenceStorage();
            popupDialogFragment.remoteConfigs = remoteConfigs();
        }

        // Kept as a no-op so FragmentC still satisfies HiltFragmentInjector. If the dialog gains a
        // field, assigning it in this body is the whole change.
        @Override // app.hilt.base.HiltFragmentInjector
        public void injectFragment(VotingBannerDialog fragment) {
            // VotingBannerDialog has no @Inject fields.
        }

        @Override // watchlater.nav.WatchLaterInjector
        public void injectWatchLaterFragment(WatchLaterFragment watchLaterFragment) {
            watchLaterFragment.preferenceStorage = preferenceStorage();
        }

        @Override // ui.onboarding.OnboardingInjector
        public void injectOnboardingFragment(OnboardingFragment onboardingFragment) {
            onboardingFragment.preferenceStorage = preferenceStorage();
        }

        @Override // app.livetv.callbacks.LiveTvFragmentCallback
        public void attach(LiveTvFragment liveTvFragment) {
            // LiveTvFragment is filled through a callback named attach rather than inject. The
            // interface decides the method name, and the body does the same field copying as the
            // others.
            liveTvFragment.preferenceStorage = preferenceStorage();
            liveTvFragment.remoteConfigs = remoteConfigs();
            liveTvFragment.outStreamAds = outStreamAds();
        }

        @Override // app.livetv.LiveTvFragmentInjector
        public void injectLiveTvFragment(LiveTvChannelFragment liveTvChannelFragment) {
            liveTvChannelFragment.preferenceStorage = preferenceStorage();
            liveTvChannelFragment.outStreamAds = outStreamAds();
        }

        @Override // telledex.LoginFragmentCallback
        public void onLoginFragmentReady(LoginFragment loginFragment) {
            // The login screen's preference field is called preferences. It still receives the
            // shared AppPreferences.
            loginFragment.preferences = preferenceStorage();
        }

        @Override // telledex.RegisterAccountOrLoginCallback
        public void onRegisterFragmentReady(RegisterAccountOrLoginFragment fragment) {
            // The registration screen takes the widest set of helpers: preferences, remote
            // configs, the shared dispatcher and SentryLogger, plus a fresh MoEngage tracker and a
            // fresh FirebaseTracker made for this injection.
            fragment.preferenceStorage = preferenceStorage();
            fragment.configRepository = remoteConfigs();
            fragment.analyticsTracking = analyticsTracking();
            fragment.moEngageAnalyticHelper = moEngageAnalyticHelper();
            fragment.sentryLogger = sentryLogger();
            fragment.firebaseAnalyticHelper = firebaseAnalyticHelper();
        }

        @Override // app.report.ReportFragmentInjector
        public void injectReportFragment(ReportFragment fragment) {
            // Each report fragment gets its own FirebaseTracker, since firebaseAnalyticHelper()
            // builds a new one per call.
            fragment.firebaseAnalyticHelper = firebaseAnalyticHelper();
        }

        @Override // dorvivio.phim.tv.ui.user.chooseavatar.ChooseAvatarFragmentInjector
        public void injectChooseAvatarFragment(ChooseAvatarFragment fragment) {
            fragment.preferenceStorage = preferenceStorage();
        }

        @Override // account.helpers.ForgotResultOtpInjector
        public void inject(ForgotResultOTPFragment fragment) {
            fragment.preferenceStorage = preferenceStorage();
        }

        @Override // account.helpers.ForgotRequestOtpListener
        public void onForgotRequestOtpReady(ForgotRequestOTPFragment forgotRequestOTPFragment) {
            forgotRequestOTPFragment.preferenceStorage = preferenceStorage();
        }

        @Override // account.helpers.OtpFragmentListener
        public void onOtpFragmentReady(OtpFragment otpFragment) {
            otpFragment.preferenceStorage = preferenceStorage();
        }

        @Override // account.helpers.AccountInjector
        public void inject(AccountFragment fragment) {
            fragment.preferenceStorage = preferenceStorage();
            // Although the field is named remoteConfigsProvider, it receives the
            // RemoteConfigSource value itself, not a javax Provider. The same holds for the other
            // screens with that field name.
            fragment.remoteConfigsProvider = remoteConfigs();
        }

        @Override // account.helpers.UserInfoInjector
        public void inject(UserInfoFragment fragment) {
            fragment.preferenceStorage = preferenceStorage();
        }

        @Override // account.helpers.UpdateUserInfoListener
        public void onUpdateUserInfoReady(UpdateUserInfoFragment updateUserInfoFragment) {
            updateUserInfoFragment.firebaseAnalyticHelper = firebaseAnalyticHelper();
            updateUserInfoFragment.preferenceStorage = preferenceStorage();
        }

        @Override // profile.ProfileEntryPoint
        public void injectAddUserProfileFragment(AddUserProfileFragment addUserProfileFragment) {
            // The add-profile and edit-profile screens share ProfileEntryPoint, which declares one
            // method for each screen.
            addUserProfileFragment.preferenceStorage = preferenceStorage();
        }

        @Override // profile.ProfileEntryPoint
        public void injectEditUserProfileFragment(EditUserProfileFragment editUserProfileFragment) {
            editUserProfileFragment.preferenceStorage = preferenceStorage();
        }

        @Override // kid.report.KidActivityHistoryEntryPoint
        public void injectKidActivityHistoryFragment(KidActivityHistoryFragment fragment) {
            // KidActivityHistoryFragment has no @Inject fields.
        }

        @Override // kid.report.KidManagementEntryPoint
        public void injectKidManagementFragment(KidManagementFragment fragment) {
            fragment.preferenceStorage = preferenceStorage();
        }

        @Override // app.ui.otp.AuthenOtpFragmentInjector
        public void inject(AuthenOtpFragment fragment) {
            fragment.preferenceStorage = preferenceStorage();
        }

        @Override // app.multiprofile.callbacks.ForgotPassEntryPoint
        public void injectForgotPassFragment(ForgotPassFragment forgotPassFragment) {
            forgotPassFragment.preferenceStorage = preferenceStorage();
        }

        @Override // app.multiprofile.callbacks.LobbyEntryPoint
        public void injectLobbyFragment(LobbyFragment lobbyFragment) {
            lobbyFragment.preferenceStorage = preferenceStorage();
            // The lobby is one of the screens that also takes the shared OutStreamAds. If nothing
            // has asked for it yet, it is built here from context, remote configs and preferences.
            lobbyFragment.outStreamAds = outStreamAds();
        }

        @Override // updatephone.callbacks.UpdatePhoneNumberComponent
        public void inject(UpdatePhoneNumberFragment updatePhoneNumberFragment) {
            updatePhoneNumberFragment.preferenceStorage = preferenceStorage();
        }

        @Override // update.email.UpdateEmailInjector
        public void injectUpdateEmailFragment(UpdateEmailFragment fragment) {
            fragment.preferenceStorage = preferenceStorage();
        }

        @Override // updatepassword.UpdatePasswordFragmentInjector
        public void inject(UpdatePasswordFragment fragment) {
            fragment.preferenceStorage = preferenceStorage();
        }

        @Override // updatepassword.ChangePasswordFragmentInjector
        public void inject(ChangePasswordFragment fragment) {
            fragment.preferenceStorage = preferenceStorage();
        }

        @Override // ot.AccountDeletedSuccessfullyFragmentInjector
        public void injectFragment(AccountDeletedSuccessfullyFragment fragment) {
            fragment.preferenceStorage = preferenceStorage();
        }

        @Override // ot.DescriptionDeleteAccountFragmentInjector
        public void injectFragment(DescriptionDeleteAccountFragment fragment) {
            fragment.preferenceStorage = preferenceStorage();
        }

        @Override // language.ChooseLanguageFragmentInjector
        public void inject(ChooseLanguageFragment fragment) {
            fragment.preferenceStorage = preferenceStorage();
        }

        @Override
        public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
            // Views inflated by a Hilt fragment are built here. Each ViewWithFragmentC holds only
            // its view and implements no injector, so those views get no fields from it.
            return new ViewWithFragmentComponentBuilder() {
                private View view;

                @Override
                public ViewWithFragmentComponentBuilder view(View view) {
                    this.view = view;
                    return this;
                }

                @Override
                public ViewWithFragmentComponent build() {
                    return new ViewWithFragmentC(view);
                }
            };
        }

        @Override // app.shortvideo.listeners.ShortContentBrowsingInjector
        public void inject(ShortContentBrowsingFragment fragment) {
            fragment.preferenceStorage = preferenceStorage();
        }

        @Override // app.talrilin.product.SearchNewFragmentInjector
        public void inject(ProductOrBrandFragment fragment) {
            fragment.preferenceStorage = preferenceStorage();
        }

        @Override // payment.ui.NewPaymentFragmentInjector
        public void injectNewPaymentFragment(NewPaymentFragment fragment) {
            fragment.preferenceStorage = preferenceStorage();
            // Reads the provider directly instead of calling sentryLogger(); both return the same
            // logger.
            fragment.sentryLogger = sentryLoggerProvider.get();
            fragment.remoteConfigsProvider = remoteConfigs();
            fragment.firebaseAnalyticHelper = firebaseAnalyticHelper();
        }

        @Override // app.player.vod.ItemViewBinder
        public void injectVodFragment(VideoPlayerVodFragment fragment) {
            // The VOD player gets both analytics trackers, each a new object from its unscoped
            // method, together with the shared preferences, remote configs and logger.
            fragment.firebaseAnalyticHelper = firebaseAnalyticHelper();
            fragment.facebookAnalyticHelper = facebookAnalyticHelper();
            fragment.preferenceStorage = preferenceStorage();
            fragment.remoteConfigsProvider = remoteConfigs();
            fragment.sentryLogger = sentryLogger();
        }

        @Override // app.multiprofile.callbacks.InputPinEntryPoint
        public void injectInputPinFragment(InputPinFragment fragment) {
            fragment.preferenceStorage = preferenceStorage();
        }

        @Override // telledex.CreatePasswordCallback
        public void onCreatePasswordFragmentReady(CreatePasswordFragment fragment) {
            fragment.preferenceStorage = preferenceStorage();
            fragment.remoteConfigsProvider = remoteConfigs();
            fragment.firebaseAnalyticHelper = firebaseAnalyticHelper();
            fragment.analyticsTracking = analyticsTracking();
        }

        @Override // app.zaltevan.game.FragmentBinder
        public void bindFragment(ZalteVanGameFragment fragment) {
            // This screen's preference field is named prefStorage.
            fragment.prefStorage = preferenceStorage();
        }

        @Override // app.episode.EpisodeListFragmentInjector
        public void inject(EpisodeCollectionFragment fragment) {
            // An interface that declares a method is not always named after the screen it fills.
            // EpisodeListFragmentInjector takes EpisodeCollectionFragment and
            // DetailsFragmentInjector takes EpisodeListFragment, so go by the parameter type when
            // moving a line.
            fragment.preferenceStorage = preferenceStorage();
        }

        @Override // app.episode.DetailsFragmentInjector
        public void inject(EpisodeListFragment fragment) {
            fragment.preferenceStorage = preferenceStorage();
            // Remote configs arrive through setAppConfig rather than a field assignment, so any
            // logic in that setter runs during injection.
            fragment.setAppConfig(remoteConfigs());
        }

        @Override // app.artist.ui.ArtistFragmentInjector
        public void inject(ArtistFragment artistFragment) {
            artistFragment.preferenceStorage = preferenceStorage();
        }

        @Override // app.livetv.ChannelListFragmentInjector
        public void injectChannelListFragment(LiveTvChannelPagerFragment liveTvChannelPagerFragment) {
            liveTvChannelPagerFragment.preferenceStorage = preferenceStorage();
        }

        @Override // comment.CommentComponent
        public void inject(CommentFragment fragment) {
            fragment.preferenceStorage = preferenceStorage();
            fragment.remoteConfigs = remoteConfigs();
        }

        @Override // app.restriction.ui.ContentRestrictionDialogInjector
        public void injectDialog(ContentRestrictionDialog dialog) {
            // ContentRestrictionDialog has no @Inject fields.
        }

        @Override // app.resume.ContinueWatchingInjector
        public void inject(ContinueWatchingFragment fragment) {
            fragment.preferenceStorage = preferenceStorage();
        }

        @Override // app.details.actions.DetailCallback
        public void onDetailsReady(LiveStreamInfoFragment livestreamInfoFragment) {
            livestreamInfoFragment.preferenceStorage = preferenceStorage();
            // The info fragment's shareHelper field receives a new FirebaseTracker, the type other
            // screens receive as firebaseAnalyticHelper.
            livestreamInfoFragment.shareHelper = firebaseAnalyticHelper();
        }

        @Override // app.voting.history.VotingResultInjector
        public void injectResultFragment(dorvivio.phim.tv.features.voting_zaltevan_s2.result.VotingHistoryResultFragment fragment) {
            fragment.preferenceStorage = preferenceStorage();
        }

        @Override // app.dratero.DrateRoInjector
        public void inject(DrateRoFragment drateRoFragment) {
            // DrateRoFragment has no @Inject fields.
        }

        @Override // app.shortvideo.endscreen.EndScreenInjector
        public void inject(EndScreenSuggestionShortContent endScreenSuggestionShortContent) {
            endScreenSuggestionShortContent.preferenceStorage = preferenceStorage();
        }

        @Override // app.details.actions.FragmentCreatedCallback
        public void fragmentCallback(LiveStreamCommentFragment liveStreamCommentFragment) {
            liveStreamCommentFragment.preferenceStorage = preferenceStorage();
        }

        @Override // app.talsaria.InfoSubmitFormInjector
        public void injectFormFragment(InfoSubmitFormFragment formFragment) {
            // InfoSubmitFormFragment has no @Inject fields.
        }

        @Override // app.talsaria.InfoSubmitResultInjector
        public void injectResultFragment(InfoSubmitResultFragment resultFragment) {
            // InfoSubmitResultFragment has no @Inject fields.
        }

        @Override // app.sharecode.InputReferralCodeInjector
        public void inject(InputReferralCodeFragment fragment) {
            // InputReferralCodeFragment has no @Inject fields.
        }

        @Override // app.details.actions.LiveStreamCallback
        public void onLivestreamReady(LiveStreamPlayerFragment livestreamPlayerFragment) {
            livestreamPlayerFragment.preferenceStorage = preferenceStorage();
            livestreamPlayerFragment.remoteConfigsProvider = remoteConfigs();
            livestreamPlayerFragment.sentryLogger = sentryLogger();
        }

        @Override // app.details.actions.LiveStreamDetailInjector
        public void inject(LiveStreamDetailFragment fragment) {
            fragment.preferenceStorage = preferenceStorage();
            fragment.remoteConfigs = remoteConfigs();
            fragment.sentryLogger = sentryLogger();
        }

        @Override // livetv.LiveTvInjector
        public void inject(LiveTvChannelListFragment liveTvChannelListFragment) {
            liveTvChannelListFragment.preferenceStorage = preferenceStorage();
        }

        @Override // livetv.epg.EpgInjector
        public void injectEpgFragment(EpgFragment fragment) {
            fragment.preferenceStorage = preferenceStorage();
        }

        @Override // passinput.PasswordInputComponent
        public void inject(PopupPasswordInput fragment) {
            // PopupPasswordInput has no @Inject fields.
        }

        @Override // payment.ui.PaymentFailFragmentInjector
        public void injectPaymentFailFragment(PaymentFailFragment paymentFailFragment) {
            paymentFailFragment.preferenceStorage = preferenceStorage();
        }

        @Override // payment.ui.PaymentPendingFragmentInjector
        public void injectPaymentPendingFragment(PaymentPendingFragment paymentPendingFragment) {
            paymentPendingFragment.preferenceStorage = preferenceStorage();
        }

        @Override // payment.ui.PaymentSuccessFragmentInjector
        public void injectPaymentSuccessFragment(PaymentSuccessFragment paymentSuccessFragment) {
            paymentSuccessFragment.preferenceStorage = preferenceStorage();
        }

        @Override // app.details.actions.PlaybackStateCallback
        public void playbackState(VideoIntroPlayerFragment videoIntroPlayerFragment) {
            videoIntroPlayerFragment.preferenceStorage = preferenceStorage();
            videoIntroPlayerFragment.remoteConfigsProvider = remoteConfigs();
        }

        @Override // app.livetv.callbacks.PlayerBindListener
        public void onPlayerBound(LiveTvPlayerFragment player) {
            player.preferenceStorage = preferenceStorage();
            // This player names its field remoteConfigs, while the VOD and live-stream players use
            // remoteConfigsProvider. The value is the same RemoteConfigSource either way.
            player.remoteConfigs = remoteConfigs();
        }

        @Override // app.tornetro.ui.PlayerInjector
        public void inject(EndscreenPlayerFragment endscreenPlayerFragment) {
            endscreenPlayerFragment.preferenceStorage = preferenceStorage();
        }

        @Override // app.shop.ProductListInjector
        public void inject(VieShopProductListFragment vieShopProductListFragment) {
            // VieShopProductListFragment has no @Inject fields.
        }

        @Override // app.reminder.ReminderCallback
        public void attachFragment(TvodLiveSuggestReminderFragment fragment) {
            // The field named pageTracker receives the shared AppPreferences.
            fragment.pageTracker = preferenceStorage();
        }

        @Override // app.reminder.ReminderInjector
        public void injectMultiReminder(TvodLiveMultiReminderFragment fragment) {
            fragment.preferenceStorage = preferenceStorage();
        }

        @Override // payment.repayremind.RepayRemindFragmentInjector
        public void inject(RepayRemindFragment repayRemindFragment) {
            repayRemindFragment.preferenceStorage = preferenceStorage();
        }

        @Override // app.talsaria.RewardCollectInjector
        public void injectRewardCollect(RewardCollectFragment rewardCollectFragment) {
            rewardCollectFragment.preferenceStorage = preferenceStorage();
        }

        @Override // ribbon.viewmodel.RibbonListByTagsInjector
        public void injectRibbonListByTagsFragment(RibbonListByTagsFragment fragment) {
            fragment.preferenceStorage = preferenceStorage();
        }

        @Override // ribbon.viewmodel.RibbonListInjector
        public void injectRibbonListFragment(RibbonListFragment fragment) {
            fragment.preferenceStorage = preferenceStorage();
        }

        @Override // app.talrilin.product.SearchBaseInjector
        public void inject(ProductListFragment productListFragment) {
            productListFragment.preferenceStorage = preferenceStorage();
        }

        @Override // app.talrilin.product.SearchFragmentInjector
        public void inject(EmptyProductFragment emptyProductFragment) {
            emptyProductFragment.preferenceStorage = preferenceStorage();
        }

        @Override // app.search.ui.SearchNewFragmentComponent
        public void inject(SearchNewFragment searchNewFragment) {
            searchNewFragment.preferenceStorage = preferenceStorage();
            searchNewFragment.remoteConfigs = remoteConfigs();
            searchNewFragment.outStreamAds = outStreamAds();
        }

        @Override // app.search.ui.SearchRelatedFragmentComponent
        public void inject(SearchRelatedFragment searchRelatedFragment) {
            searchRelatedFragment.preferenceStorage = preferenceStorage();
        }

        @Override // app.livetv.SecondaryFragmentInjector
        public void injectSecondaryFragment(ChannelGroupHorizontalFragment channelGroupHorizontalFragment) {
            channelGroupHorizontalFragment.preferenceStorage = preferenceStorage();
        }

        @Override // app.popup.SheetInjector
        public void injectSheet(TvodPopupFragment tvodPopupFragment) {
            // TvodPopupFragment has no @Inject fields.
        }

        @Override // shortvideo.ShortVideoInjector
        public void inject(ShortVideoPlayerFragment shortVideoPlayerFragment) {
            shortVideoPlayerFragment.preferenceStorage = preferenceStorage();
            // paymentProtocol() makes a new PurchaseManager and BillingClient for this fragment on
            // every injection. The call to requireActivity() inside it means injection must happen
            // while the fragment is attached.
            shortVideoPlayerFragment.paymentProtocol = paymentProtocol();
            shortVideoPlayerFragment.remoteConfigsProvider = remoteConfigs();
        }

        @Override // app.details.actions.SimplePlayerIntroCallback
        public void streamReady(SimplePlayerIntroFragment simplePlayerIntroFragment) {
            simplePlayerIntroFragment.preferenceStorage = preferenceStorage();
        }

        @Override // app.sport.SportInfoInjector
        public void inject(SportInfoFullFragment fragment) {
            // The sport info screen takes only remote configs and no preferences.
            fragment.remoteConfigs = remoteConfigs();
        }

        @Override // app.payment.TVODPaymentResultListener
        public void onResultFragmentReady(TVODPaymentResultFragment tVODPaymentResultFragment) {
            // The field named analytics receives the RemoteConfigSource. The tracker field gets a
            // new PaymentTracker that wraps the shared TrackerDispatcher on each injection.
            tVODPaymentResultFragment.analytics = remoteConfigs();
            tVODPaymentResultFragment.tracker = new PaymentTracker(analyticsTracking());
        }

        @Override // taldatia.TaldaTiaFragmentInjector
        public void inject(TaldaTiaFragment fragment) {
            fragment.preferenceStorage = preferenceStorage();
        }

        @Override // app.restriction.ui.TitleRestrictionDetailFragmentInjector
        public void injectFragment(TitleRestrictionDetailFragment fragment) {
            // TitleRestrictionDetailFragment has no @Inject fields.
        }

        @Override // app.intro.actions.VideoIntroInjector
        public void inject(VideoIntroVersionBFragment videoIntroVersionBFragment) {
            videoIntroVersionBFragment.preferenceStorage = preferenceStorage();
            videoIntroVersionBFragment.remoteConfigs = remoteConfigs();
            videoIntroVersionBFragment.paymentProtocol = paymentProtocol();
            // analyticsHelper and firebaseAnalyticHelper each call firebaseAnalyticHelper(). The
            // two fields therefore hold separate FirebaseTracker objects over the same analytics
            // instance.
            videoIntroVersionBFragment.analyticsHelper = firebaseAnalyticHelper();
            videoIntroVersionBFragment.firebaseAnalyticHelper = firebaseAnalyticHelper();
        }

        @Override // app.details.actions.VideoIntroInjector
        public void inject(dorvivio.phim.tv.ui.details.VideoIntroFragment fragment) {
            fragment.preferenceStorage = preferenceStorage();
            fragment.outStreamAds = outStreamAds();
            fragment.remoteConfigs = remoteConfigs();
            fragment.paymentProtocol = paymentProtocol();
            // Each injection builds a new PopupTrackingHelper over the shared preferences and
            // dispatcher. TVODPopupViewModel builds its own the same way, so the two helpers are
            // different objects.
            fragment.trackingHelper = new PopupTrackingHelper(preferenceStorage(), analyticsTracking());
            fragment.firebaseAnalyticHelper = firebaseAnalyticHelper();
            // eventHelper receives the Facebook app-events tracker, not a second Firebase tracker.
            fragment.eventHelper = facebookAnalyticHelper();
        }

        @Override // welvera.WelveRaInjector
        public void inject(dorvivio.phim.tv.tvod.WelveRaFragment fragment) {
            fragment.preferenceStorage = preferenceStorage();
        }

        @Override // payment.history.PaymentHistoryInjector
        public void inject(dorvivio.phim.tv.ui.payment_history.HistoryPaymentFragment fragment) {
            // HistoryPaymentFragment has no @Inject fields.
        }

        @Override // app.shop.VieShopFragmentInjector
        public void inject(VieShopFragment vieShopFragment) {
            vieShopFragment.preferenceStorage = preferenceStorage();
            vieShopFragment.outStreamAds = outStreamAds();
        }

        @Override // app.shop.VodAttachListener
        public void attachPlayer(ShopPlayerFragment shopPlayerFragment) {
            shopPlayerFragment.preferenceStorage = preferenceStorage();
        }

        @Override // app.welcome.WelcomeScreenInjector
        public void injectWelcomeScreenFragment(WelcomeScreenFragment welcomeScreenFragment) {
            // WelcomeScreenFragment has no @Inject fields.
        }

        @Override // app.popup.BottomSheetInjector
        public void injectBottomSheet(PlayerErrorDialog playerErrorDialog) {
            // Both popup dialogs here, PlayerErrorDialog and TouchPointDialog, take only
            // preferences.
            playerErrorDialog.preferenceStorage = preferenceStorage();
        }

        @Override // app.popup.DetailInjector
        public void injectDetail(TouchPointDialog touchPointDialog) {
            touchPointDialog.preferenceStorage = preferenceStorage();
        }

        @Override // app.more.callbacks.FaoFragmentInjector
        public void injectFao(FaoFragment fragment) {
            fragment.preferenceStorage = preferenceStorage();
        }

        @Override // app.more.callbacks.MoreWebviewFragmentInjector
        public void injectWebview(MoreWebviewFragment fragment) {
            fragment.remoteConfigsProvider = remoteConfigs();
            fragment.preferenceStorage = preferenceStorage();
        }

        @Override // app.notifications.NotificationsFragmentInjector
        public void injectFragment(NotificationsFragment notificationsFragment) {
            notificationsFragment.preferenceStorage = preferenceStorage();
        }

        @Override // app.more.callbacks.SettingAppInjector
        public void inject(SettingAppFragment settingAppFragment) {
            settingAppFragment.preferenceStorage = preferenceStorage();
        }

        @Override // app.tornetro.ui.FragmentInjector
        public void inject(EndlessIntroFragment endlessIntroFragment) {
            endlessIntroFragment.preferenceStorage = preferenceStorage();
            // EndlessIntroFragment is one of four screens that receive a protocol from
            // paymentProtocol(), along with the short-video player and both intro fragments, and
            // each gets its own.
            endlessIntroFragment.paymentProtocol = paymentProtocol();
        }

        @Override // app.caltetro.FragmentInjector
        public void inject(CalteTroDialog fragment) {
            // CalteTroDialog's remote-config field is remoteConfigSource, the same name
            // SubMenuChildFragment uses.
            fragment.remoteConfigSource = remoteConfigs();
            fragment.preferenceStorage = preferenceStorage();
        }

        @Override // app.shop.FragmentInjector
        public void inject(app.shop.CommentFragment commentFragment) {
            // app.shop.CommentFragment is a different class from the comment.CommentFragment
            // injected through CommentComponent. The fully qualified parameter keeps the two
            // overloads apart.
            commentFragment.preferenceStorage = preferenceStorage();
        }

        @Override // app.intro.actions.FragmentInjector
        public void inject(EndScreenFragment endScreenFragment) {
            // EndScreenFragment has no @Inject fields.
        }

        @Override // app.fragments.FragmentInjector
        public void inject(ShortCommentDialog shortCommentDialog) {
            shortCommentDialog.preferenceStorage = preferenceStorage();
        }

        @Override // packagedetails.FragmentInjector
        public void inject(PackageDetailsDialog packageDetailsDialog) {
            packageDetailsDialog.remoteConfigsProvider = remoteConfigs();
            packageDetailsDialog.preferenceStorage = preferenceStorage();
        }

        @Override // app.player.sheets.SheetInjector
        public void inject(ReportBottomSheet sheet) {
            // Like ReportFragment, the report sheet takes only a Firebase tracker, newly built for
            // this injection.
            sheet.firebaseAnalyticHelper = firebaseAnalyticHelper();
        }

        /** The screen's Play Billing protocol: one PurchaseManager, the listener of its activity's billing client. */
        GooglePlayPaymentProtocol paymentProtocol() {
            // requireActivity() throws IllegalStateException when the fragment is not attached.
            // Hilt fragments inject during attach, which meets this precondition.
            FragmentActivity activity = fragment.requireActivity();
            // One PurchaseManager plays two roles: it is the client's purchase-updates listener
            // and it is passed to the protocol. Updates the client reports therefore reach the
            // object the protocol holds. Each call makes a new manager and a new client.
            PurchaseManager purchaseManager = new PurchaseManager();
            // The client is built but not connected in this method. enablePendingPurchases() is
            // set on every client built here, since the billing library expects pending-purchase
            // support before build().
            return new GooglePlayPaymentProtocol(activity, BillingClient.newBuilder(activity)
                    .setListener(purchaseManager).enablePendingPurchases().build(), purchaseManager);
        }
    }

    /** One per Hilt view (ViewComponentManager without a fragment). */
    final class ViewC implements ViewComponent, GeneratedComponent {
        final View view;

        ViewC(View view) {
            this.view = view;
        }
    }

    /** One per Hilt view inflated by a Hilt fragment. */
    final class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
        final View view;

        ViewWithFragmentC(View view) {
            this.view = view;
        }
    }

    final class ViewModelCBuilder implements ViewModelComponentBuilder {
        /**
         * Holds the handle Hilt passes in for the view model about to be created. build() hands it
         * to a new ViewModelC, so there is one component per view model.
         */
        private SavedStateHandle savedStateHandle;

        @Override
        public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
            this.savedStateHandle = handle;
            return this;
        }

        @Override
        public ViewModelComponent build() {
            // If savedStateHandle(...) was never called, the component receives null. No lambda in
            // the map reads the handle.
            return new ViewModelC(savedStateHandle);
        }
    }

    /** One per view model that HiltViewModelFactory creates: the map of view model providers. */
    final class ViewModelC implements ViewModelComponent, GeneratedComponent,
            HiltViewModelFactory.ViewModelFactoriesEntryPoint {

        /**
         * None of the map's lambdas passes this handle on to a view-model constructor.
         */
        final SavedStateHandle savedStateHandle;

        ViewModelC(SavedStateHandle savedStateHandle) {
            this.savedStateHandle = savedStateHandle;
        }

        @Override
        public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
            // Builds a new HashMap on every call. Each value is a lambda that constructs a new
            // view model whenever its get() runs, while arguments such as preferenceStorage()
            // resolve to the shared singletons. A key must equal the class name as Class.getName()
            // gives it, since that string is what gets matched. A mistyped key leaves the class
            // out, and a repeated key replaces the earlier entry.
            Map<String, Provider<ViewModel>> map = new HashMap<>();
            // The pattern for every entry: the lambda does not run until Hilt asks for that class,
            // and only then are its arguments, here three singletons, resolved.
            map.put("dorvivio.phim.tv.ui.splash.SplashViewModel",
                    () -> new SplashViewModel(preferenceStorage(), sentryLogger(), analyticsTracking()));
            map.put("dorvivio.phim.tv.v2.ActivityViewModel",
                    () -> new ActivityViewModel(remoteConfigs(), preferenceStorage(), userContextTracker(),
                            sentryLogger(), analyticsTracking(), contentDataSource()));
            map.put("dorvivio.phim.tv.ui.home.ContentBrowsingViewModel",
                    () -> new ContentBrowsingViewModel(payloadStore.provideMenuRepository()));
            map.put("dorvivio.phim.tv.ui.home.SubMenuChildViewModel",
                    () -> new SubMenuChildViewModel(preferenceStorage(), remoteConfigs(), outStreamAds(), tvodBillingRepository()));
            map.put("dorvivio.phim.tv.ui.player.VideoPlayerVodViewModel",
                    () -> new VideoPlayerVodViewModel(preferenceStorage(), remoteConfigs(), tvodBillingRepository()));
            map.put("dorvivio.phim.tv.ui.livetv.LiveTvViewModel",
                    () -> new LiveTvViewModel(preferenceStorage(), remoteConfigs(), moEngageAnalyticHelper()));
            map.put("dorvivio.phim.tv.ui.episode.EpisodeListViewModel",
                    () -> new EpisodeListViewModel(preferenceStorage()));
            map.put("dorvivio.phim.tv.ui.short_video.menu.ShortContentBrowsingViewModel",
                    () -> new ShortContentBrowsingViewModel(ApiClient2.INSTANCE.createWithDefaultHeaders(DorviVioApi.class)));
            map.put("dorvivio.phim.tv.ui.user.register_or_login.CreateAccountOrLoginViewModel",
                    () -> new CreateAccountOrLoginViewModel(preferenceStorage(),
                            ApiClient2.INSTANCE.createWithDefaultHeaders(DorviVioApi.class),
                            ApiClient2.INSTANCE.createWithDefaultHeaders(UserAccountApi.class),
                            new AppStore(preferenceStorage()), new JsonObjectHolder(ApiClient2.INSTANCE.createWithDefaultHeaders(UserAccountApi.class)), remoteConfigs()));
            map.put("dorvivio.phim.tv.ui.user.register_or_login.CreatePasswordViewModel",
                    () -> new CreatePasswordViewModel(api(UserAccountApi.class), api(DorviVioApi.class), new AppStore(preferenceStorage()), preferenceStorage()));
            map.put("dorvivio.phim.tv.ui.user.multi_profile.LobbyViewModel",
                    () -> new LobbyViewModel(preferenceStorage(), api(UserProfileApi.class), api(DorviVioApi.class)));
            map.put("dorvivio.phim.tv.ui.user.multi_profile.InputPinViewModel",
                    () -> new InputPinViewModel(preferenceStorage(), api(UserProfileApi.class)));
            map.put("dorvivio.phim.tv.ui.user.multi_profile.info.UserProfileViewModel",
                    () -> new UserProfileViewModel(api(DorviVioApi.class), api(UserProfileApi.class), preferenceStorage()));
            map.put("dorvivio.phim.tv.ui.user.updatephonenumber.UpdatePhoneNumberViewModel",
                    () -> new UpdatePhoneNumberViewModel(preferenceStorage(), api(DorviVioApi.class), api(UserAccountApi.class)));
            map.put("dorvivio.phim.tv.ui.user.authenotp.AuthenOtpViewModel",
                    () -> new AuthenOtpViewModel(preferenceStorage(), remoteConfigs(), new AppStore(preferenceStorage()), api(UserAccountApi.class), api(DorviVioApi.class), api(UserProfileApi.class)));
            map.put("dorvivio.phim.tv.ui.user.kid.KidManagementViewModel",
                    () -> new KidManagementViewModel(api(RecommendApi.class)));
            map.put("dorvivio.phim.tv.ui.user.kid.KidActivityHistoryViewModel",
                    () -> new KidActivityHistoryViewModel(api(RecommendApi.class)));
            map.put("dorvivio.phim.tv.ui.user.updatepassword.UpdatePasswordViewModel",
                    () -> new UpdatePasswordViewModel(preferenceStorage()));
            map.put("dorvivio.phim.tv.ui.user.update_email.UpdateEmailViewModel",
                    () -> new UpdateEmailViewModel(api(DorviVioApi.class), preferenceStorage()));
            map.put("dorvivio.phim.tv.ui.user.delete.DescriptionDeleteAccountVM",
                    () -> new DescriptionDeleteAccountVM(api(BillingApi.class), api(DorviVioApi.class), api(UserAccountApi.class)));
            map.put("dorvivio.phim.tv.ui.payment_history.HistoryPaymentViewModel",
                    () -> new HistoryPaymentViewModel(billingDataSourceHolder()));
            map.put("dorvivio.phim.tv.ui.payment.tvod.TVODPaymentResultViewModel",
                    () -> new TVODPaymentResultViewModel(preferenceStorage(), billingDataSourceHolder(), tvodBillingRepository(), new FlowEventTracker(preferenceStorage())));
            map.put("dorvivio.phim.tv.ui.endscreen.EndscreenPlayerViewModel",
                    () -> new EndscreenPlayerViewModel(tvodBillingRepository(), new BillingRepository(api(DorviVioApi.class))));
            map.put("dorvivio.phim.tv.ui.restriction.TitleRestrictionDetailViewModel",
                    () -> new TitleRestrictionDetailViewModel(preferenceStorage(), api(UserProfileApi.class), api(DorviVioApi.class)));
            map.put("dorvivio.phim.tv.ui.more.SettingAppViewModel",
                    () -> new SettingAppViewModel(new AppSettings(preferenceStorage()), api(UserAccountApi.class)));
            map.put("dorvivio.phim.tv.ui.popup.TVODPopupViewModel",
                    () -> new TVODPopupViewModel(new PopupTrackingHelper(preferenceStorage(), analyticsTracking())));
            map.put("dorvivio.phim.tv.ui.popup.pass_input.PopupPasswordInputViewModel",
                    () -> new PopupPasswordInputViewModel(preferenceStorage(), new JsonObjectHolder(api(UserAccountApi.class))));
            map.put("dorvivio.phim.tv.ui.payment.PaymentSuccessViewModel",
                    () -> new PaymentSuccessViewModel(preferenceStorage()));
            map.put("dorvivio.phim.tv.ui.payment.PaymentViewModel",
                    () -> new PaymentViewModel(preferenceStorage(), sentryLogger(), firebaseAnalyticHelper()));
            map.put("dorvivio.phim.tv.ui.payment.repay_remind.RepayRemindViewModel",
                    () -> new RepayRemindViewModel(new RibbonRepository(), preferenceStorage(), remoteConfigs()));
            map.put("dorvivio.phim.tv.ui.short_video.ShortVideoPlayerViewModel",
                    () -> new ShortVideoPlayerViewModel(api(DorviVioApi.class), api(BillingApi.class), tvodBillingRepository(), new UpdateTvodTransactionUseCase(api(BillingApi.class))));
            map.put("dorvivio.phim.tv.ui.short_video.endscreen_suggestion.EndScreenSuggestionShortContentViewModel",
                    () -> new EndScreenSuggestionShortContentViewModel(api(DorviVioApi.class)));
            map.put("dorvivio.phim.tv.ui.welcome.WelcomeScreenViewModel",
                    () -> new WelcomeScreenViewModel(remoteConfigs(), analyticsTracking()));
            map.put("dorvivio.phim.tv.ui.details.VideoIntroViewModel",
                    () -> new VideoIntroViewModel(preferenceStorage(), tvodBillingRepository(), tvodBillingRepository(), Schedulers.io(), new VideoDetailAnalytics(preferenceStorage()), AndroidSchedulers.mainThread()));
            map.put("dorvivio.phim.tv.ui.details.SimplePlayerIntroViewModel",
                    () -> new SimplePlayerIntroViewModel(tvodBillingRepository(), contentDataSource()));
            map.put("dorvivio.phim.tv.ui.details.LiveStreamViewModel",
                    () -> new LiveStreamViewModel(preferenceStorage(), new PremiereRepository(preferenceStorage()), tvodBillingRepository(), tvodBillingRepository(), billingDataSourceHolder(), tvodBillingRepository(), contentDataSource()));
            map.put("dorvivio.phim.tv.ui.details.comment.CommentViewModel",
                    () -> new CommentViewModel(contentDataSource()));
            map.put("dorvivio.phim.tv.tvod.reminder.TvodLiveMultiReminderViewModel",
                    () -> new TvodLiveMultiReminderViewModel(contentDataSource(), analyticsTracking(), new SystemTimeClock()));
            map.put("dorvivio.phim.tv.tvod.reminder.TvodLiveSuggestReminderViewModel",
                    () -> new TvodLiveSuggestReminderViewModel(new RibbonRepository(), new TvodRemindRepository(new TvodDataSource(api(CalteTroApi.class))), remoteConfigs(), analyticsTracking()));
            map.put("dorvivio.phim.tv.features.vieshop.VieShopPageViewModel",
                    () -> new VieShopPageViewModel(preferenceStorage()));
            map.put("dorvivio.phim.tv.features.zaltevan_reward.InfoSubmitFormViewModel",
                    () -> new InfoSubmitFormViewModel(preferenceStorage()));
            // The returned map is not kept, and each lookup and each viewModelKeys() call rebuilds
            // it. Building it stays cheap because the puts only store lambdas.
            return map;
        }
    }

    /** One per service. */
    final class ServiceC implements ServiceComponent, GeneratedComponent, FirebaseServiceInjector {
        final Service service;

        ServiceC(Service service) {
            this.service = service;
        }

        @Override // app.messaging.FirebaseServiceInjector
        public void injectService(DorvivioFirebaseService dorvivioFirebaseService) {
            // Runs once per service injection. The service receives the shared preferences, a
            // helper requested from appModule on each injection, and a MoEngage tracker built the
            // same way as moEngageAnalyticHelper() but written out inline.
            dorvivioFirebaseService.preferenceStorage = preferenceStorage();
            dorvivioFirebaseService.appsflyerAnalyticHelper = appModule.provideAppsFlyerHelper(context());
            // MoEngage's pushes go to its tracker (MoEngage is a stand-in in stubs/: not served).
            dorvivioFirebaseService.moEngageAnalyticHelper = new MoEngageTracker(context(), MoEAnalyticsHelper.INSTANCE,
                    MoECoreHelper.INSTANCE, MoEFireBaseHelper.getInstance());
        }
    }
}
