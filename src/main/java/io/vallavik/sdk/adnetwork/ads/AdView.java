/*
 * Banner view that asks AdViewController for a bid for its unit ID, size and type, then renders
 * the returned markup in a WebView it creates. loadAd gives the controller a BidResponseHandler.
 * That handler either attaches the markup directly or, when the markup is a URL, fetches it as a
 * passback, and in both cases the markup reaches attachView. The unit's Inventory, found lazily by
 * InventoryLookup, drives the optional close button and responsive sizing. Every link the ad tries
 * to open is cancelled inside the WebView and opened externally only when the listener agrees.
 */
package io.vallavik.sdk.adnetwork.ads;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;


import ads.vast.AdViewController;
import ads.vast.InjectBridge;

import io.vallavik.sdk.adnetwork.models.container.Inventory;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

@Keep
public final class AdView extends BaseAdView {

    /**
     * Resolved on the first getInventory() call rather than at construction, so a unit ID set
     * before that first call is matched; the result, null included, is then kept for the view's
     * life.
     */
    private final Lazy<Inventory> inventory;
    private AdListener adListener;
    /**
     * Holds the WebView from the latest attachView call; each call replaces it.
     */
    private WebView webView;

    public AdView(final Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        inventory = LazyKt.lazy(new InventoryLookup(context, this));
    }



    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    void attachView(String adm, String requestId, float bidPrice) {
        // Placeholders are replaced case-sensitively before the markup is wrapped; a bid price of
        // 1.5f becomes the text 1.5 in place of {{AUCTION_PRICE}}.
        String htmlString = createHTML(StringsKt.replace(StringsKt.replace(adm, "{{REQUEST_ID}}", requestId, false), "{{AUCTION_PRICE}}", String.valueOf(bidPrice), false));

        try {
            // Creating a WebView can throw when the device has no WebView provider, and the catch
            // below reports that case.
            WebView webView = new WebView(getContext());
            this.webView = webView;
            webView.setWebViewClient(new WebViewClient() {
                // Both overloads return true, so navigation never happens inside the ad. A link
                // opens only when a listener is set and its shouldOverrideOnAdClicked returns
                // true, so with no listener nothing opens.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    if (request != null) {
                        AdListener adListener = getAdListener();
                        if (adListener != null && adListener.shouldOverrideOnAdClicked(AdView.this, request.getUrl())) {
                            openClickedUri(request.getUrl());
                        }
                    }
                    return true;
                }

                // Platforms older than API 24 call only this string overload; it applies the same
                // rule.
                @SuppressWarnings("deprecation")
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    AdListener adListener = getAdListener();
                    if (adListener != null && adListener.shouldOverrideOnAdClicked(AdView.this, Uri.parse(url))) {
                        openClickedUri(Uri.parse(url));
                    }
                    return true;
                }
            });

            WebSettings setting = webView.getSettings();
            setting.setJavaScriptEnabled(true);
            // Lets ad media start playing without a tap.
            setting.setMediaPlaybackRequiresUserGesture(false);

            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);

            // Consume move events so the ad content cannot be scrolled
            webView.setOnTouchListener((v, event) -> event.getAction() == MotionEvent.ACTION_MOVE);

            // Page script reaches this object as the global Inject; the close button's click
            // handler calls Inject.close() on it.
            webView.addJavascriptInterface(new InjectBridge(new HideAdViewAction(this)), "Inject");

            // Pixel size is fixed from the view's width and height at attach time and does not
            // follow later size changes.
            this.webView.setLayoutParams(new FrameLayout.LayoutParams(getWidth(), getHeight()));
            this.webView.loadDataWithBaseURL(null, htmlString, "text/html", null, null);
            // The page of an earlier load gives way to the new one.
            removeAllViews();
            addView(this.webView);
        } catch (Exception e) {
            // Failures are classified only by message text; an exception with a null message
            // is reported as an unknown error.
            String message = e.getMessage();

            if (message == null) {
                message = "";
            }

            // Any message containing "WebView" counts as a missing WebView, which already covers
            // the first two checks; every other failure is reported as "Unknown Error".
            if (StringsKt.contains(message, "MissingWebViewPackageException", false) || StringsKt.contains(message, "No WebView installed", false) || StringsKt.contains(message, "WebView", false)) {
                AdListener adListener = this.adListener;

                if (adListener != null) {
                    Integer unitId = getUnitId();
                    // Throws when no unit ID is set, so this path expects the load to have started
                    // with a unit ID.
                    Intrinsics.checkNotNull(unitId);
                    adListener.onAdFailedToLoad(unitId, "No WebView installed");
                }
            } else {
                AdListener adListener = this.adListener;

                if (adListener != null) {
                    Integer unitId = getUnitId();
                    Intrinsics.checkNotNull(unitId);
                    adListener.onAdFailedToLoad(unitId, "Unknown Error");
                }
            }
        }
    }

    /**
     * Builds an implicit VIEW intent limited to browsable activities. Clearing the component and
     * selector leaves the choice to the system. FLAG_ACTIVITY_NEW_TASK is needed because the
     * view's context need not be an Activity, and setFlags replaces any flags set earlier.
     */
    private void openClickedUri(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No browsable activity handles this link
        }
    }

    /**
     * Emits the close-button script only when the inventory's adClose is exactly true; a null or
     * false value gives an empty string. After page load, the image is appended to the first div
     * child of an adspace element once adCloseDelay seconds have passed, 2 when unset. Markup
     * without such an element shows no button.
     */
    private String closeScript() {
        Inventory inventory = getInventory();

        if (inventory == null) {
            return "";
        }

        if (!Intrinsics.areEqual(inventory.getMetadata().getAdClose(), true)) {
            return "";
        }

        Integer adCloseDelay = inventory.getMetadata().getAdCloseDelay();

        return "<script>function showAdClose(delay = 0) {  const closeImage = document.createElement(\"img\");  closeImage.width = 20;  closeImage.height = 20;  closeImage.style.position = \"absolute\";  closeImage.style.top = \"2px\";  closeImage.style.left = \"2px\";  closeImage.style.cursor = \"pointer\";  closeImage.src = `data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAMAAABg3Am1AAAAmVBMVEVHcEwAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAD///8EBAT6+vpycnL4+Ph3d3fy8vL29vZlZWVqamr8/PyAgIDq6upFRUUaGhpSUlItLS2cnJyRkZFZWVnU1NSDg4MyMjKEhITf398TExMkJCTf5nprAAAAF3RSTlMA+AkrcmXe5P7yWLnrxCPbljqIrhIyfJEh/8cAAAHUSURBVEjHlVbXgoMgEERjjZqYunjWeKbncuX/P+6EWBBRw74JMwJbZhchztSZ7nuGrSi24fn6TkXjttA3pgKNBaajLcbg6yX0zFjPBuBbzQChmfutCL9zLBgyb9XHzw0YNsvUebxuw6jZmhweQOkw5gQfXM7HUx95Op6fATmDudWO3P/3VuTRIws4/P0R5cWV/MhsXr51yP9vmFgSdhlZQpevZNWrvasRfz4LuoPTDqPC4+RIvvZVfKlD7xj3GTUe4wON4I4S1nTvnPcZhwaPM7rg0wNe+fP302ymccDji8srSUha6VVGHFKOweA/4urMMhjqpk7luMtg8d/1JUtHzUwQMkIG/9W4wV0hva0XlhFFIjxYGvIZr7OMlvrJBCbYIIeNaxCmo3iwPNQtyh6jiy8fgVwYY/B4UFCvEML2uTjn8WDJE6SvJP3orlvjCbeCNx04NtAAG/nUGEo+YbKS5JNLb0dlCqi9xKtIBwpIVKJVUWfiEh0RgUwoAtUREjLTFbJkWsg4qYRpqWzE+ONNMS7lnubsoNxfeLlvG0rwZkMpGa5cy5poimDO5dqusxI39qUYbogb+2t0sCRGB8FwopiOvpiYZ+j4s3Rt2yXjz6w3/vwD79+qJrKCwKwAAAAASUVORK5CYII=`;  closeImage.addEventListener(\"click\", function() {    if (Inject) {       Inject.close();    }  });  const adspace = document.querySelector(\"adspace>div\");  if (adspace) {    setTimeout(() => {      adspace.appendChild(closeImage);    }, delay * 1000);  }}window.onload = (event) => {  showAdClose(" + (adCloseDelay != null ? adCloseDelay.intValue() : 2) + ");};</script>";
    }

    /**
     * Wraps the markup in a full page with the close script in the head and a zero-margin body.
     * The second viewport tag carries the view's current width in pixels, for example 1080 for a
     * view laid out 1080 px wide.
     */
    private String createHTML(String html) {
        int width = getWidth();

        // closeScript already returns an empty string without an inventory, so this fallback only
        // turns the skipped call into an empty string.
        String closeScript = getInventory() != null ? closeScript() : null;

        if (closeScript == null) {
            closeScript = "";
        }

        return new StringBuilder().append("<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"/><meta name=\"viewport\" content=\"width=").append(width).append(", shrink-to-fit=YES\">").append(closeScript).append("</head><body style=\"margin: 0; padding: 0; background-color: #E6E6FA\">").append(html).append("</body></html>").toString();
    }

    private final Inventory getInventory() {
        return inventory.getValue();
    }

    /**
     * Converts a pixel width to dp and keeps the inventory's aspect ratio. For 1080 px at density
     * 3.0 and a 320x50 inventory, the ratio is 0.15625, which gives a 360x56 size with the height
     * truncated from 56.25. Nothing happens without an inventory.
     */
    @Keep
    @Override
    public void adaptiveSize(int width) {
        Inventory inventory = getInventory();

        if (inventory == null) {
            return;
        }

        Inventory.Metadata metadata = inventory.getMetadata();
        Boolean responsive = metadata.getResponsive();
        // True only when responsive is explicitly false; a null or true value still resizes.
        if ((responsive != null ? (responsive.booleanValue() ^ true) : false) == true) {
            return;
        }
        float adRatio = ((float) metadata.getHeight()) / metadata.getWidth();
        setSize(AdSize.Companion.forCustomBanner((int) (((float) width) / getContext().getResources().getDisplayMetrics().density), (int) (adRatio * ((float) ((int) (((float) width) / getContext().getResources().getDisplayMetrics().density))))));
    }


    public final AdListener getAdListener() {
        return this.adListener;
    }


    public final void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }


    /**
     * With a unit ID, requests a bid for this view's size and type and hands the result to
     * BidResponseHandler. Without one, a listener, if set, gets onAdFailedToLoad.
     */
    @Keep
    @Override
    public void loadAd(AdRequest adRequest) {
        if (getUnitId() != null) {
            AdViewController controller = AdViewController.Companion.getInstance(this.getContext());
            Integer unitId = getUnitId();

            Intrinsics.checkNotNull(unitId);
            Function1 handler = new BidResponseHandler(controller, this);
            controller.requestBid(unitId, getSize(), getType(), adRequest, handler);
        } else {

            Integer unitId =  getUnitId();


            if (unitId != null){
                Unit unit = null;
                AdListener adListener = this.adListener;
                if (adListener != null) {
                    adListener.onAdFailedToLoad(unitId, "Load Ad failed: missing Ad unit ID or size");
                    unit = Unit.INSTANCE;
                }
                if (unit != null) {
                    return;
                }

            }
            // With no unit ID, the failure is reported against unit -1.
            AdListener adListener = this.adListener;
            if (adListener != null) {
                adListener.onAdFailedToLoad(-1, "Load Ad failed: missing Ad unit ID or size");
            }
        }
    }

}
