/*
 * Loads a bid for the view's unit id and turns its markup into a configured WebView, which it
 * hands to the listener. loadAd sizes the view from the matching inventory and requests a bid
 * through processAdRequest. It then either renders the bid markup directly or, when the markup is
 * itself a URL, first fetches replacement markup through requestPassBack. prepareWebView
 * substitutes the request id and price into the markup, wraps it with createHTML, and wires two
 * JavaScript bridges that forward page messages to the listener. Every outcome is reported through
 * the listener set by setListener, so the listener must be set before loadAd runs.
 */
package io.vallavik.sdk.adnetwork.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import ads.vast.AdType;
import ads.vast.AdViewController;
import ads.vast.InjectBridge;

import app.bidrequest.ApiResult;

import io.vallavik.sdk.adnetwork.models.bid.Bid;
import io.vallavik.sdk.adnetwork.models.container.Inventory;

import kotlin.jvm.functions.Function1;

@Keep
public final class InterstitialPopupAdView extends BaseAdView {
    public AdViewListener listener;
    private WebView webView;
    /**
     * Resolved by InventoryFinder on first access and then cached by the lazy holder, so the unit
     * id must already be set when loadAd first runs. A null result, meaning no match, is cached as
     * well.
     */
    private final Lazy inventory;

    public InterstitialPopupAdView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        inventory = LazyKt.lazy(new InventoryFinder(context, this));
    }

    private Inventory getInventory() {
        return (Inventory) inventory.getValue();
    }

    @SuppressLint({"ClickableViewAccessibility", "SetJavaScriptEnabled"})
    private WebView prepareWebView(Context context,
                                   String adMarkup,
                                   String requestId,
                                   float auctionPrice,
                                   int viewWidth) {
        WebView webView = new WebView(context);

        // Every occurrence of each macro is replaced; for example, a request id "abc" and a price
        // of 1.5f turn {{REQUEST_ID}} into "abc" and {{AUCTION_PRICE}} into "1.5".
        String markup = adMarkup.replace("{{REQUEST_ID}}", requestId)
                .replace("{{AUCTION_PRICE}}", String.valueOf(auctionPrice));

        String html = createHTML(markup, viewWidth);

        // Setup failures are reported to the listener rather than thrown, and the WebView is still
        // returned. An exception without a message is reported as an unknown error. Any message
        // mentioning WebView is reported as "No WebView installed".
        try {
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setMediaPlaybackRequiresUserGesture(false);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);

            // Consume move events so the ad content can't be scrolled
            webView.setOnTouchListener((v, event) -> event.getAction() == MotionEvent.ACTION_MOVE);

            // The InjectBridge callback reaches the listener as an empty message, so listeners
            // can't tell it apart from an empty string sent through the Android bridge.
            webView.addJavascriptInterface(
                    new InjectBridge(() -> {
                        getListener().onMessageReceived("");
                        return Unit.INSTANCE;
                    }),
                    "Inject"
            );

            webView.addJavascriptInterface(
                    new Object() {
                        // Exposed to page script as Android.onReceiveMessage. WebView calls such
                        // methods on its own background thread rather than the UI thread, so
                        // onMessageReceived must not touch views directly.
                        @JavascriptInterface
                        public final void onReceiveMessage(String message) {
                            getListener().onMessageReceived(message);
                        }
                    },
                    "Android"
            );

            webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            // With a null base URL the page has no network origin, so the markup has to use
            // absolute URLs for its resources.
            webView.loadDataWithBaseURL(null, html, "text/html", null, null);
        } catch (Exception e) {
            String message = e.getMessage() != null ? e.getMessage() : "";
            if (message != null) {
                // Failures report -1 as the unit id when none is set.
                Integer unitId = getUnitId();
                if (message.contains("MissingWebViewPackageException")) {
                    getListener().onAdFailedToLoad(unitId != null ? unitId : -1, "No WebView installed");
                } else if (message.contains("No WebView installed")) {
                    getListener().onAdFailedToLoad(unitId != null ? unitId : -1, "No WebView installed");
                } else if (message.contains("WebView")) {
                    getListener().onAdFailedToLoad(unitId != null ? unitId : -1, "No WebView installed");
                } else {
                    getListener().onAdFailedToLoad(unitId != null ? unitId : -1, "Unknown Error");
                }
            }
        }
        // Returned even when setup threw, in whatever state setup had reached.
        return webView;
    }

    @Override
    public void adaptiveSize(int viewWidth) {
    }

    /**
     * Fetches replacement markup from a passback URL and renders it with the original bid's
     * request id and price. Unlike the direct path, here the viewable tracker fires before
     * onWebViewReady and receives the raw request id, which may be null.
     */
    private void requestPassBack(String passBackUrl, int viewWidth, Bid bid) {
        AdViewController adViewController = AdViewController.Companion.getInstance(getContext());
        adViewController.requestPassBack(passBackUrl, res -> {
            // Any result that is not a success is treated as ApiResult.Failure, and its error
            // message is appended to the failure text.
            if (res instanceof ApiResult.Success) {
                String adMarkup = (String) ((ApiResult.Success) res).data;
                String requestId = bid.getRequestId();

                webView = prepareWebView(getContext(),
                        adMarkup,
                        requestId == null ? "" : requestId,
                        bid.getPrice(),
                        viewWidth);
                Bid.Extension extension = bid.getExtension();
                if (extension != null && extension.getViewableTracker() != null) {
                    adViewController.performTracker(extension.getViewableTracker(), requestId, AdTrackerType.VIEWABLE);
                }

                getListener().onWebViewReady(webView);
            } else {
                Integer unitId = getUnitId();
                getListener().onAdFailedToLoad(unitId != null ? unitId : -1,
                        "Load Ad failed: " + ((ApiResult.Failure) res).error.message);
            }
            return Unit.INSTANCE;
        });
    }

    public final AdViewListener getListener() {
        return listener;
    }

    public final void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(AdRequest adRequest) {
        // Sizes the view to the inventory's custom banner dimensions. Without a matching inventory
        // the current size is kept and is the size sent with the bid request.
        Inventory inventory = getInventory();
        if (inventory != null) {
            setSize(AdSize.Companion.forCustomBanner(
                    inventory.getMetadata().getWidth(),
                    inventory.getMetadata().getHeight()
            ));
        }

        processAdRequest(adRequest, response -> {
            if (response instanceof ApiResult.Success) {
                AdViewController controller = AdViewController.Companion.getInstance(getContext());

                Bid bid = (Bid) ((ApiResult.Success) response).data;
                String adMarkup = bid.getAdm();
                // Check if pass back url is valid or not
                if (URLUtil.isValidUrl(adMarkup)) {
                    requestPassBack(adMarkup == null ? "" : adMarkup, getSize().getWidth(), bid);
                } else {
                    String requestId = bid.getRequestId();
                    webView = prepareWebView(getContext(),
                            adMarkup == null ? "" : adMarkup,
                            requestId == null ? "" : requestId,
                            bid.getPrice(),
                            getSize().getWidth());
                    // The view never attaches the WebView itself; the listener receives it and
                    // places it.
                    getListener().onWebViewReady(webView);
                }

                // The viewable tracker fires as soon as the bid succeeds. In the passback case
                // it fires in requestPassBack once the passback markup arrives.
                Bid.Extension extension = bid.getExtension();
                if (extension != null && !URLUtil.isValidUrl(adMarkup)) {
                    String trackerUrl = extension.getViewableTracker();
                    if (trackerUrl != null) {
                        controller.performTracker(trackerUrl,
                                bid.getRequestId(),
                                AdTrackerType.VIEWABLE);
                    }
                }
            } else {
                Integer unitId = getUnitId();
                getListener().onAdFailedToLoad(unitId != null ? unitId : -1,
                        "Load Ad failed: " + ((ApiResult.Failure) response).error.message);
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Requests a bid as a banner of the current size. A unit id of exactly -1 skips the request
     * entirely, and the callback never runs. A null unit id still sends a request, with -1 as the
     * id.
     */
    private void processAdRequest(AdRequest adRequest, Function1<? super ApiResult<Bid>, Unit> callback) {
        Integer unitId = getUnitId();
        if (unitId == null || unitId.intValue() != -1) {
            AdViewController adViewController = AdViewController.Companion.getInstance(getContext());
            Integer currentUnitId = getUnitId();
            // ResponseCallback adapts the typed callback to the raw Function1 that requestBid
            // takes.
            adViewController.requestBid(
                    currentUnitId != null ? currentUnitId : -1,
                    getSize(),
                    AdType.BANNER,
                    adRequest,
                    new ResponseCallback(callback)
            );
        }
    }

    /**
     * onAdFailedToLoad receives -1 as the unit id when none is set. onMessageReceived is also
     * called from page script through both JavaScript bridges.
     */
    public interface AdViewListener {
        void onWebViewReady(WebView webView);

        void onMessageReceived(String message);

        void onAdFailedToLoad(int unitId, String message);
    }

    /**
     * Emits two viewport meta tags. The first fits the device width with zoom disabled; the second
     * sets the layout width to viewWidth, so a width of 320 yields width=320. The body's margin
     * and padding are zeroed so the markup starts at the WebView's edges.
     */
    private String createHTML(String markup, int viewWidth) {
        return "<!DOCTYPE html><html>" + "<head>" + "<meta name=\"viewport\" " + "content=\"width=device-width, initial-scale=1.0, user-scalable=no\"/>" + "<meta name=\"viewport\" content=\"width=" + viewWidth + ", shrink-to-fit=YES\">" + "" + "</head>" + "<body style=\"margin: 0; padding: 0; background-color: #E6E6FA\">" + markup + "</body>" + "</html>";
    }
}
