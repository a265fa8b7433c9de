/*
 * Drives the welcome screen from three LiveData streams, one observer instance per kind. A trigger
 * starts a fetch of the first page of its ribbon and fills in the title, button text and
 * background image. The ribbon details that come back fill the adapter and show the gradient
 * overlay. An ad id resource starts loading a native ad through one of two ad SDKs. The fragment's
 * view model, adapter, cached views and OutStreamAds helper are shared state that each branch
 * reads or updates.
 */
package app.welcome;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.ads2.AdErrorMessageReporter;
import app.ads2.NativeAdCallbackWrapper;
import app.callbacks.CallbackAdapter;
import app.dispatch2.UiUtils;
import app.ribbon.ContentRibbonAdapter;
import kotlin.text.StringsKt;
import app.ui.AndroidUtils;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

import io.vallavik.sdk.adnetwork.ads.AdRequest;
import io.vallavik.sdk.adnetwork.ads.NativeAdLoader;

import java.util.List;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.const_.LoadState;
import dorvivio.phim.tv.shared.models.ConfigOutStreamsAds;
import dorvivio.phim.tv.shared.models.Resource;
import dorvivio.phim.tv.shared.models.conversion_trigger.TriggerObj;
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem;
import dorvivio.phim.tv.shared.outstreamAds.OutStreamAds;
import dorvivio.phim.tv.shared.outstreamAds.WelcomeScreenAdListener;
import dorvivio.phim.tv.ui.welcome.WelcomeScreenFragment;
import dorvivio.phim.tv.ui.welcome.WelcomeScreenViewModel;
import dorvivio.phim.tv.ui.home.SubMenuChildViewModel;

public final class WelcomeScreenObserver implements Observer<Object> {
    public final WelcomeScreenFragment fragment;
    // Kind 0 observes the trigger, 1 the ribbon details, any other kind the ad id.
    public final int kind;

    public WelcomeScreenObserver(WelcomeScreenFragment welcomeScreenFragment, int kind) {
        this.kind = kind;
        this.fragment = welcomeScreenFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        String welcomeAdId = null;
        switch (this.kind) {
            case 0:
                WelcomeScreenFragment welcomeScreenFragment = this.fragment;
                TriggerObj trigger = (TriggerObj) obj;
                // A null trigger is ignored, so nothing is fetched and no text or image changes.
                if (trigger != null) {
                    WelcomeScreenViewModel viewModel = welcomeScreenFragment.getViewModel();
                    String ribbonId = trigger.getRibbonId();
                    MutableLiveData<Resource<List<DetailsItem>>> detailsLiveData = viewModel.getMutableRibbonResource();
                    Resource<List<DetailsItem>> details = viewModel.getInitialRibbonState();
                    // The view model's initial ribbon resource is set to LOADING and published
                    // before the request starts, so observers of the details stream see the
                    // loading state first.
                    details.setState(LoadState.LOADING);
                    detailsLiveData.setValue(details);
                    // Requests the first page (offset 0, RIBBON_PAGE_LIMIT items) of the trigger's
                    // ribbon; the subscription is handed to the view model through addDisposable,
                    // and RibbonDetailsCallback receives the result.
                    viewModel.addDisposable(AndroidUtils.subscribeWithResult(AndroidUtils.applyIoMainSchedulers(viewModel.getRibbonRepository().fetchRibbonItem(ribbonId, "v5", "ribbon", SubMenuChildViewModel.RIBBON_PAGE_LIMIT, 0)), new RibbonDetailsCallback(viewModel)));
                    TextView titleView = (AppCompatTextView) welcomeScreenFragment.findCachedViewById(R.id.tv_welcome_title);
                    if (titleView != null) {
                        titleView.setText(UiUtils.fromHtml(trigger.getTitle()));
                    }
                    Button continueButton = (AppCompatButton) welcomeScreenFragment.findCachedViewById(R.id.btn_continue);
                    if (continueButton != null) {
                        continueButton.setText(trigger.getButtonText());
                    }
                    // Unlike the title and button, the background view is not null-checked here,
                    // so it must exist in the cached views when a trigger arrives.
                    Glide.with(((AppCompatImageView) welcomeScreenFragment.findCachedViewById(R.id.iv_welcome_bg)).getContext()).load(trigger.getImageUrl())
                            .into((AppCompatImageView) welcomeScreenFragment.findCachedViewById(R.id.iv_welcome_bg));
                }
                return;
            case 1:
                WelcomeScreenFragment welcomeScreenFragment1 = this.fragment;
                Resource resource1 = (Resource) obj;
                // Only a LOADED resource changes the screen; a LOADING or any other state leaves
                // the adapter and gradient unchanged.
                if (resource1.getState() == LoadState.LOADED) {
                    // The data is cast to List without a check, so the stream must carry a list of
                    // ribbon items when LOADED.
                    welcomeScreenFragment1.getAdapter().setItems((List) resource1.getData(), null);
                    View findCachedViewById = welcomeScreenFragment1.findCachedViewById(R.id.gradientView);
                    if (findCachedViewById != null) {
                        findCachedViewById.setVisibility(View.VISIBLE);
                    }
                }
                return;
            default:
                WelcomeScreenFragment welcomeScreenFragment2 = this.fragment;
                Resource resource2 = (Resource) obj;
                // Only a LOADED resource starts an ad request; other states do nothing.
                if (resource2.getState() == LoadState.LOADED) {
                    OutStreamAds outStreamAds = welcomeScreenFragment2.getOutStreamAds();
                    // This id from the resource is used only on the Ad Manager path; the VallaVik
                    // path takes its zone from the configured welcome id instead.
                    String adsId = (String) resource2.getData();
                    // The image binder serves the VallaVik path and the native binder the Ad
                    // Manager path. The failure handler is shared by both.
                    NativeAdBinder nativeAdBinder = new NativeAdBinder(welcomeScreenFragment2);
                    ImageAdBinder imageAdBinder = new ImageAdBinder(welcomeScreenFragment2);
                    AdFailureHandler failureHandler = new AdFailureHandler(welcomeScreenFragment2);
                    // resolveAdConfig runs before config is read; when config is still null or has
                    // no welcome-screen id, no ad is loaded.
                    outStreamAds.resolveAdConfig();
                    ConfigOutStreamsAds config = outStreamAds.config;
                    if (config != null) {
                        welcomeAdId = config.getIdWelcomeScreen();
                    }
                    if (welcomeAdId != null) {
                        // An "vallavik://<zone>" id is served by the VallaVik SDK, anything else by Google Ad Manager.
                        if (StringsKt.startsWith(welcomeAdId, "vallavik://", false)) {
                            int zoneId = Integer.parseInt(StringsKt.removePrefix(welcomeAdId, (CharSequence) "vallavik://"));
                            NativeAdLoader nativeAdLoader = new NativeAdLoader.Builder(outStreamAds.context, zoneId)
                                    .forNativeAd(new NativeAdCallbackWrapper(imageAdBinder)).build();
                            nativeAdLoader.loadAd(new AdRequest.Builder().build());
                            nativeAdLoader.setAdListener(new WelcomeScreenAdListener(failureHandler));
                        } else {
                            AdLoader.Builder builder = new AdLoader.Builder(outStreamAds.context, adsId);
                            // The native binder fills the welcome screen when Ad Manager returns a
                            // native ad.
                            builder.forNativeAd(new CallbackAdapter(nativeAdBinder, 9));
                            // Load errors from Ad Manager reach the same failure handler the
                            // VallaVik listener uses.
                            AdLoader adLoader = builder.withAdListener(new AdErrorMessageReporter(failureHandler)).build();
                            adLoader.loadAd(new AdManagerAdRequest.Builder().build());
                        }
                    }
                }
                return;
        }
    }
}
