/*
 * Drives a full-screen ad. It lazily creates an InterstitialPopupAdView from the stored context
 * and attributes, starts its load, and keeps the WebView the popup reports as ready. It then
 * installs a WebViewClient that decides load success by scanning the rendered HTML and routes link
 * taps outside the WebView. show puts that WebView into a fullscreen Dialog, and the dialog's
 * show, dismiss and cancel events hide or restore the status bar and reach
 * FullScreenContentCallback, so show depends on loadAd having delivered a WebView first.
 */
package io.vallavik.sdk.adnetwork.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Keep;


import io.vallavik.sdk.extension.ActivityExtKt;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

@Keep
public final class InterstitialAd {
    /**
     * Used both to build the popup and to start the activity for an opened link.
     */
    private Context context;
    private AttributeSet attributeSet;
    private Integer inventoryId;
    private AdManagerInterstitialAdLoadCallback adLoadCallback;
    private FullScreenContentCallback fullScreenContentCallback;
    /**
     * Set only from onWebViewReady; show hosts this same instance in its dialog.
     */
    private WebView mWebView;
    /**
     * The dialog from the latest show; null before the first, so messages or clicks before that
     * dismiss nothing.
     */
    private Dialog mDialog;
    /**
     * Built on first use from the constructor's context and attributes; setInventoryId and loadAd
     * both trigger it, and every later call reuses the same popup.
     */
    private final Lazy interstitialPopupDelegate = LazyKt.lazy(new Function0() {
        @Override
        public final Object invoke() {
            return new InterstitialPopupAdView(InterstitialAd.this.context, InterstitialAd.this.attributeSet);
        }
    });

    public InterstitialAd(Context context) {
        this(context, null);
    }

    public InterstitialAd(Context context, AttributeSet attributeSet) {

        this.context = context;
        this.attributeSet = attributeSet;
    }


    private final InterstitialPopupAdView getInterstitialPopup() {
        return (InterstitialPopupAdView) interstitialPopupDelegate.getValue();
    }

    public final Integer getInventoryId() {
        return inventoryId;
    }

    /**
     * Also forwards the id to the popup, creating the popup if it does not exist yet.
     */
    public final void setInventoryId(Integer inventoryId) {
        this.inventoryId = inventoryId;
        getInterstitialPopup().setUnitId(inventoryId);
    }

    public final AdManagerInterstitialAdLoadCallback getAdLoadCallback() {
        return adLoadCallback;
    }

    public final void setAdLoadCallback(AdManagerInterstitialAdLoadCallback adLoadCallback) {
        this.adLoadCallback = adLoadCallback;
    }

    public final FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public final void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    /**
     * Starts the popup's load and then registers the listener, replacing any listener from an
     * earlier call.
     */
    public final void loadAd(AdRequest adRequest) {
        getInterstitialPopup().loadAd(adRequest);
        getInterstitialPopup().setListener(new InterstitialPopupAdView.AdViewListener() {
            @Override
            public final void onWebViewReady(WebView webView) {
                mWebView = webView;
                setupWebView();
            }

            @Override
            public final void onMessageReceived(String message) {
                // Any message from the page, whatever its content, closes the current dialog;
                // exceptions while dismissing are swallowed.
                try {
                    Dialog dialog = InterstitialAd.this.mDialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public final void onAdFailedToLoad(int errorCode, String errorMsg) {
                // Failures reported by the popup pass straight to the load callback, if one is
                // set.
                AdManagerInterstitialAdLoadCallback callback = InterstitialAd.this.getAdLoadCallback();
                if (callback != null) {
                    callback.onAdFailedToLoad(errorCode, errorMsg);
                }

            }
        });
    }

    private final void setupWebView() {
        // Installed each time the popup reports a ready WebView, replacing any earlier client on
        // it.
        mWebView.setWebViewClient(new WebViewClient() {
            // The ad counts as loaded only when the rendered page contains an iframe
            public static final void checkHtmlForAd(InterstitialAd ad, String html) {
                // The search is case-sensitive (ignoreCase false). On failure the code is the
                // inventory id, or -1 when none is set, and the message is empty.
                if (StringsKt.contains(html, "iframe", false)) {
                    AdManagerInterstitialAdLoadCallback callback = ad.getAdLoadCallback();
                    if (callback != null) {
                        callback.onAdLoaded();
                    }
                } else {
                    AdManagerInterstitialAdLoadCallback callback = ad.getAdLoadCallback();
                    if (callback != null) {

                        Integer inventoryId = ad.getInventoryId();
                        callback.onAdFailedToLoad(inventoryId != null ? inventoryId : -1, "");
                    }
                }
            }

            @Override
            public final void onPageFinished(WebView view, String url) {
                // Forward window messages from the page to the Android bridge
                mWebView.loadUrl("javascript:window.addEventListener('message', function(event) { Android.onReceiveMessage(event.data); });");

                // evaluateJavascript hands back the outerHTML as a JSON-encoded string, and the
                // substring check runs on that encoded text.
                mWebView.evaluateJavascript("(function() { return document.documentElement.outerHTML; })();", (html) -> checkHtmlForAd(InterstitialAd.this, html));
            }

            @Override
            public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The true returned below means the WebView never navigates by itself; a tapped
                // link opens only if a load callback exists and approves it.
                AdManagerInterstitialAdLoadCallback callback = InterstitialAd.this.getAdLoadCallback();
                if (callback != null) {

                    if (callback.shouldOverrideOnAdClicked(InterstitialAd.this.getInterstitialPopup(), Uri.parse(url))) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // NEW_TASK is needed because context may not be an Activity, and starting
                        // an activity from a non-Activity context requires it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        // Dismissing runs onDismissed, so the app gets
                        // onAdDismissedFullScreenContent as well as onAdClicked.
                        Dialog dialog = mDialog;
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        FullScreenContentCallback contentCallback = InterstitialAd.this.getFullScreenContentCallback();
                        if (contentCallback != null) {
                            contentCallback.onAdClicked();
                        }
                    }
                }
                return true;
            }

            @Override
            public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Intent intent;
                if (request != null) {
                    AdManagerInterstitialAdLoadCallback callback = InterstitialAd.this.getAdLoadCallback();
                    if (callback != null) {

                        if (callback.shouldOverrideOnAdClicked(getInterstitialPopup(), request.getUrl())) {
                            intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            InterstitialAd.this.context.startActivity(intent);
                            Dialog dialog = mDialog;
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            FullScreenContentCallback contentCallback = InterstitialAd.this.getFullScreenContentCallback();
                            if (contentCallback != null) {
                                contentCallback.onAdClicked();
                            }
                        }
                    }
                }
                return true;
            }

            @Override
            public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default WebViewClient handling cancels the load on an SSL error.
                super.onReceivedSslError(view, handler, error);
            }
        });
    }

    /**
     * Each call builds a new dialog and replaces mDialog; the WebView from onWebViewReady must
     * already be set.
     */
    public final void show(Activity activity) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.mDialog = dialog;
        // Not cancelable, so Back does not close it; the shown code closes it when a link opens or
        // a page message arrives.
        dialog.setCancelable(false);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(layoutParams.width, layoutParams.height);
        }

        // The window is fetched again before each change, and each null check skips only its own
        // step.
        window = dialog.getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        window = dialog.getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        dialog.setOnShowListener(shownDialog -> onDialogShown(activity, this, shownDialog));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialogInterface) {
                onDismissed(activity, InterstitialAd.this, dialogInterface);
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialogInterface) {
                onCancelled(activity, InterstitialAd.this, dialogInterface);
            }
        });
        // The attributes are copied, widened to MATCH_PARENT and pinned to the top, so the dialog
        // fills the screen from its top edge.
        window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.TOP;
            window.setAttributes(lp);
        }

        // setContentView throws when mWebView is unset or still in an earlier dialog, and show when
        // the activity's window is gone. The error then reaches
        // onAdFailedToShowFullScreenContent as a stack-trace string instead of propagating.
        try {
            dialog.setContentView(this.mWebView, layoutParams);
            dialog = this.mDialog;
            if (dialog != null) {
                dialog.show();
            }

        } catch (Exception e) {
            FullScreenContentCallback callback = this.fullScreenContentCallback;
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(kotlin.ExceptionsKt.stackTraceToString(e));
            }
        }
    }

    /**
     * Show-listener entry point that hides the status bar and reports show and impression.
     */
    public static void onDialogShown(Activity activity, InterstitialAd ad, DialogInterface dialogInterface) {
        onShownHideStatusBar(activity, ad, dialogInterface);
    }

    private static final void onShownHideStatusBar(Activity $activity, InterstitialAd this$0, DialogInterface dialogInterface) {
        // The status bar is hidden first, then onAdShowedFullScreenContent and onAdImpression fire
        // in that order, each only if a callback is set.
        ActivityExtKt.hideStatusBar($activity);
        FullScreenContentCallback callback = this$0.fullScreenContentCallback;
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
        }

        callback = this$0.fullScreenContentCallback;
        if (callback != null) {
            callback.onAdImpression();
        }

    }

    /**
     * Restores the status bar and reports the dismissal.
     */
    private static final void onDismissed(Activity $activity, InterstitialAd this$0, DialogInterface dialogInterface) {
        ActivityExtKt.showStatusBar($activity);
        FullScreenContentCallback callback = this$0.fullScreenContentCallback;
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }

    }

    /**
     * Cancel is handled like dismiss, with the same status bar restore and the same callback.
     */
    private static final void onCancelled(Activity $activity, InterstitialAd this$0, DialogInterface dialogInterface) {
        ActivityExtKt.showStatusBar($activity);
        FullScreenContentCallback callback = this$0.fullScreenContentCallback;
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }

    }

    @Keep
    public interface AdManagerInterstitialAdLoadCallback {
        void onAdFailedToLoad(int error, String message);

        void onAdLoaded();

        /**
         * By default every clicked link is approved for opening.
         */
        @Keep
        default boolean shouldOverrideOnAdClicked(BaseAdView adView, Uri uri) {
            return true;
        }
    }

    @Keep
    public interface FullScreenContentCallback {
        void onAdClicked();

        void onAdDismissedFullScreenContent();

        void onAdFailedToShowFullScreenContent(String message);

        void onAdImpression();

        void onAdShowedFullScreenContent();
    }
}
