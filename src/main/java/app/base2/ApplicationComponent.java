package app.base2;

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

import app.analytics.TrackerDispatcher;
import app.analytics.MoEngageTracker;
import app.analytics.FirebaseTracker;
import app.ads.OutStreamAdsProvider;
import app.analytics3.EventTracker2;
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
import app.episode.EpisodeCollectionFragment2;
import app.episode.EpisodeListFragmentInjector;
import app.zaltevan.game.FragmentBinder;
import app.zaltevan.game.ZalteVanGameFragment;
import dorvivio.phim.tv.ui.episode.EpisodeListViewModel;
import dorvivio.phim.tv.v2.ActivityViewModel;
import dorvivio.phim.tv.v2.DorviVioActivity;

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

    private final AppModule appModule;
    private final ActivityNames activityNames;
    private final CoreModule coreModule;
    private final ApplicationContextModule applicationContextModule;
    private final PayloadStore payloadStore;
    private final CoreModule secondCoreModule;

    private final Provider<AppPreferences> preferenceStorageProvider;
    private final Provider<RemoteConfigSource> remoteConfigsProvider;
    private final Provider<EventTracker2> sentryLoggerProvider;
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
        this.applicationContextModule = applicationContextModule;
        this.payloadStore = payloadStore;
        this.secondCoreModule = secondCoreModule;
        this.preferenceStorageProvider = DoubleCheck.provider(() -> appModule.providePreferenceStorage(context()));
        this.remoteConfigsProvider = DoubleCheck.provider(appModule::provideRemoteConfigs);
        this.sentryLoggerProvider = DoubleCheck.provider(() -> appModule.provideSentryLogger(context()));
        this.analyticsTrackingProvider = DoubleCheck.provider(() -> appModule.provideAnalyticsTracking(context()));
        this.outStreamAdsProvider = DoubleCheck.provider(() -> appModule.provideOutStreamAds(context(), remoteConfigs(), preferenceStorage()));
        this.userContextTrackerProvider = DoubleCheck.provider(coreModule::provideUserContextTracker);
        this.contentDataSourceProvider = DoubleCheck.provider(secondCoreModule::provideContentDataSource);
        this.tvodBillingRepositoryProvider = DoubleCheck.provider(() -> new TvodBillingRepository(
                new BillingDataSource(ApiClient2.INSTANCE.createWithDefaultHeaders(BillingApi.class))));
    }

    // Singleton bindings

    Context context() {
        return ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule);
    }

    Application application() {
        return ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule);
    }

    AppPreferences preferenceStorage() {
        return preferenceStorageProvider.get();
    }

    RemoteConfigSource remoteConfigs() {
        return remoteConfigsProvider.get();
    }

    EventTracker2 sentryLogger() {
        return sentryLoggerProvider.get();
    }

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
        return contentDataSourceProvider.get();
    }

    TvodBillingRepository tvodBillingRepository() {
        return tvodBillingRepositoryProvider.get();
    }

    /** The Firebase Analytics tracker that screens inject as their firebaseAnalyticHelper. */
    AnalyticsEventTracker firebaseAnalyticHelper() {
        return new FirebaseTracker(FirebaseAnalytics.getInstance(context()));
    }

    /** MoEngage's tracker (MoEngage is a stand-in in stubs/: not served). */
    MoEngageTracker moEngageAnalyticHelper() {
        return new MoEngageTracker(context(), MoEAnalyticsHelper.INSTANCE,
                MoECoreHelper.INSTANCE, MoEFireBaseHelper.getInstance());
    }

    @Override // app.ads.OutStreamAdsProvider
    public OutStreamAds getOutStreamAds() {
        return outStreamAds();
    }

    @Override // app.ads.OutStreamAdsProvider
    public AppPreferences getPreferenceStorage() {
        return preferenceStorage();
    }

    @Override // VotingZalteVanLayout.VotingEntryPoint
    public AppPreferences preferences() {
        return preferenceStorage();
    }

    @Override // SportTabPagerAdapter.SportEntryPoint, SportLayout.RemoteConfigsProvider
    public RemoteConfigSource getRepository() {
        return remoteConfigs();
    }

    /** Class names of the view models that ViewModelC builds. */
    Set<String> viewModelKeys() {
        return new ViewModelC(null).getHiltViewModelMap().keySet();
    }

    @Override // app.base2.AppInjector
    public void inject(DorviVioApplication application) {
        application.preferenceStorage = preferenceStorage();
        application.remoteConfigs = remoteConfigs();
        application.analyticsTracking = analyticsTracking();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
        return ActivityRetainedC::new;
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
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

        @SuppressWarnings({"rawtypes", "unchecked"})
        private final Provider lifecycleProvider =
                DoubleCheck.provider((Provider) ActivityRetainedComponentManager_Lifecycle_Factory.create());

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return (ActivityRetainedLifecycle) lifecycleProvider.get();
        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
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
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(application(), viewModelKeys(), new ViewModelCBuilder());
        }

        @Override // ui.activity.SplashInjector
        public void inject(SplashScreenActivity splashScreenActivity) {
            splashScreenActivity.preferenceStorage = preferenceStorage();
        }

        @Override // app.activity.ActivityInjector
        public void inject(DorviVioActivity activity) {
            activity.preferenceStorage = preferenceStorage();
            activity.remoteConfigs = remoteConfigs();
            activity.userContextTracker = userContextTracker();
            activity.outStreamAds = outStreamAds();
        }

        @Override // app.common2.ActivityInjector
        public void inject(app.common2.AppActivity activity) {
        }

        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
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
            LiveTvFragmentInjector, LoginFragmentCallback, RegisterAccountOrLoginCallback, ForgotResultOtpInjector,
            ForgotRequestOtpListener, OtpFragmentListener, AccountInjector, UserInfoInjector, UpdateUserInfoListener,
            ProfileEntryPoint, KidActivityHistoryEntryPoint, KidManagementEntryPoint, AuthenOtpFragmentInjector,
            ForgotPassEntryPoint, LobbyEntryPoint, UpdatePhoneNumberComponent, UpdateEmailInjector,
            UpdatePasswordFragmentInjector, ChangePasswordFragmentInjector,
            AccountDeletedSuccessfullyFragmentInjector, DescriptionDeleteAccountFragmentInjector,
            ChooseLanguageFragmentInjector, ShortContentBrowsingInjector, SearchNewFragmentInjector,
            NewPaymentFragmentInjector, ItemViewBinder, InputPinEntryPoint, CreatePasswordCallback,
            FragmentBinder, EpisodeListFragmentInjector, DetailsFragmentInjector {

        final ActivityC activityComponent;
        final Fragment fragment;

        FragmentC(ActivityC activityComponent, Fragment fragment) {
            this.activityComponent = activityComponent;
            this.fragment = fragment;
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return activityComponent.getHiltInternalFactoryFactory();
        }

        @Override // submenu.ContentBrowsingFragmentInjector
        public void injectContentBrowsingFragment(ContentBrowsingFragment contentBrowsingFragment) {
            contentBrowsingFragment.userContextTracker = userContextTracker();
            contentBrowsingFragment.preferenceStorage = preferenceStorage();
            contentBrowsingFragment.remoteConfigs = remoteConfigs();
        }

        @Override // submenu.HomeFragmentInjector
        public void injectHomeFragment(SubMenuChildFragment subMenuChildFragment) {
            subMenuChildFragment.remoteConfigSource = remoteConfigs();
            subMenuChildFragment.preferenceStorage = preferenceStorage();
            subMenuChildFragment.outStreamAds = outStreamAds();
        }

        @Override // app.popup.DialogInjector
        public void injectDialog(PopupDialog popupDialog) {
            popupDialog.preferenceStorage = preferenceStorage();
            popupDialog.remoteConfigs = remoteConfigs();
        }

        @Override // app.popup.ScreenInjector
        public void injectScreen(PopupDialogFragment popupDialogFragment) {
            popupDialogFragment.preferenceStorage = preferenceStorage();
            popupDialogFragment.remoteConfigs = remoteConfigs();
        }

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
            // OnboardingFragment has no @Inject fields.
        }

        @Override // app.livetv.callbacks.LiveTvFragmentCallback
        public void attach(LiveTvFragment liveTvFragment) {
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
            loginFragment.preferences = preferenceStorage();
        }

        @Override // telledex.RegisterAccountOrLoginCallback
        public void onRegisterFragmentReady(RegisterAccountOrLoginFragment fragment) {
            // RegisterAccountOrLoginFragment has no @Inject fields.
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
            // AddUserProfileFragment has no @Inject fields.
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
            // KidManagementFragment has no @Inject fields.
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
            lobbyFragment.outStreamAds = outStreamAds();
        }

        @Override // updatephone.callbacks.UpdatePhoneNumberComponent
        public void inject(UpdatePhoneNumberFragment updatePhoneNumberFragment) {
            updatePhoneNumberFragment.preferenceStorage = preferenceStorage();
        }

        @Override // update.email.UpdateEmailInjector
        public void injectUpdateEmailFragment(UpdateEmailFragment fragment) {
            // UpdateEmailFragment has no @Inject fields.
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
            fragment.sentryLogger = sentryLoggerProvider.get();
            fragment.remoteConfigsProvider = remoteConfigs();
            fragment.firebaseAnalyticHelper = firebaseAnalyticHelper();
        }

        @Override // app.player.vod.ItemViewBinder
        public void injectVodFragment(VideoPlayerVodFragment fragment) {
            fragment.firebaseAnalyticHelper = firebaseAnalyticHelper();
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
            fragment.prefStorage = preferenceStorage();
        }

        @Override // app.episode.EpisodeListFragmentInjector
        public void inject(EpisodeCollectionFragment fragment) {
            fragment.preferenceStorage = preferenceStorage();
        }

        @Override // app.episode.DetailsFragmentInjector
        public void inject(EpisodeCollectionFragment2 fragment) {
            // EpisodeCollectionFragment2 has no @Inject fields.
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
        private SavedStateHandle savedStateHandle;

        @Override
        public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
            this.savedStateHandle = handle;
            return this;
        }

        @Override
        public ViewModelComponent build() {
            return new ViewModelC(savedStateHandle);
        }
    }

    /** One per view model that HiltViewModelFactory creates: the map of view model providers. */
    final class ViewModelC implements ViewModelComponent, GeneratedComponent,
            HiltViewModelFactory.ViewModelFactoriesEntryPoint {

        final SavedStateHandle savedStateHandle;

        ViewModelC(SavedStateHandle savedStateHandle) {
            this.savedStateHandle = savedStateHandle;
        }

        @Override
        public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
            Map<String, Provider<ViewModel>> map = new HashMap<>();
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
            dorvivioFirebaseService.preferenceStorage = preferenceStorage();
            dorvivioFirebaseService.appsflyerAnalyticHelper = appModule.provideAppsFlyerHelper(context());
            // MoEngage's pushes go to its tracker (MoEngage is a stand-in in stubs/: not served).
            dorvivioFirebaseService.moEngageAnalyticHelper = new MoEngageTracker(context(), MoEAnalyticsHelper.INSTANCE,
                    MoECoreHelper.INSTANCE, MoEFireBaseHelper.getInstance());
        }
    }
}
