/*
 * Abstract FrameLayout base for ad views that reads a unit id and size from XML attributes,
 * measures itself from that size, and draws a centered title inside a one-pixel border as
 * placeholder content. Setting the size or unit id reruns applyDefaults, which picks the title
 * text and the background and text colors, then invalidates so onDraw repaints. onMeasure forces
 * every WebView child to the view's exact measured size. Subclasses supply loading and adaptive
 * sizing.
 */
package io.vallavik.sdk.adnetwork.ads;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewGroupKt;

import ads.vast.AdType;

import io.vallavik.sdk.R;

import java.util.Iterator;

@Keep
public abstract class BaseAdView extends FrameLayout {
    /**
     * Drives onMeasure; it starts as the banner size and changes only through the XML size
     * attribute or setSize.
     */
    private AdSize size;
    /**
     * A missing unit id changes the title only when this is BANNER. setType does not rerun
     * applyDefaults, so the title follows a type change only after the next setSize or setUnitId.
     */
    private AdType type;
    /**
     * Null or negative means no unit id; applyDefaults treats both alike.
     */
    private Integer unitId;

    private String title;
    private final Paint textPaint;
    private final Paint borderPaint;
    /**
     * Reused by onDraw for text bounds, so no Rect is allocated per frame.
     */
    private final Rect titleRect;

    public BaseAdView(Context context) {
        this(context, null, 0);
    }

    public BaseAdView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public BaseAdView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.size = AdSize.Companion.getBANNER();
        this.type = AdType.BANNER;
        // Both paints are built before the attributes are read because setUnitId and setSize below
        // call applyDefaults, which recolors textPaint.
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(1f);
        paint.setStyle(Paint.Style.STROKE);
        borderPaint = paint;
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(48f);
        this.textPaint = textPaint;
        this.titleRect = new Rect();

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.BaseAdView, 0, 0);

        // An absent acAdUnitId gives -1, which applyDefaults reads as a missing id.
        setUnitId((Integer) (typedArray.getInteger(R.styleable.BaseAdView_acAdUnitId, -1)));
        // The size attribute defaults to 0, which reaches the default branch and keeps BANNER;
        // only a negative value skips setSize.
        int size = typedArray.getInt(
                R.styleable.BaseAdView_acAdSize, 0);
        if (size > -1) {
            AdSize adSize;

            // Values 1 to 5 map to fixed sizes; 0 and any other non-negative value map to BANNER,
            // e.g. 7 gives BANNER.
            switch (size) {
                case 1:
                    adSize = AdSize.Companion.getFULL_BANNER();
                    break;
                case 2:
                    adSize = AdSize.Companion.getLARGE_BANNER();
                    break;
                case 3:
                    adSize = AdSize.Companion.getRECTANGLE();
                    break;
                case 4:
                    adSize = AdSize.Companion.getMEDIUM_RECTANGLE();
                    break;
                case 5:
                    adSize = AdSize.Companion.getVIDEO();
                    break;
                default:
                    adSize = AdSize.Companion.getBANNER();
                    break;
            }
            setSize(adSize);
        }

        // Recycled after the last read; the TypedArray must not be used afterwards.
        typedArray.recycle();

        applyDefaults();
    }


    public final AdSize getSize() {
        return this.size;
    }

    /**
     * Reruns applyDefaults and invalidates for a redraw; the new size reaches the measured
     * dimensions on the next measure pass.
     */
    public final void setSize(AdSize value) {
        this.size = value;
        this.applyDefaults();
        this.invalidate();
    }

    public final Integer getUnitId() {
        return this.unitId;
    }

    /**
     * A null or negative id gives the missing-id title for BANNER types and, in the layout editor,
     * a red background.
     */
    public final void setUnitId(Integer unitId) {
        this.unitId = unitId;
        this.applyDefaults();
        this.invalidate();
    }

    public final AdType getType() {
        return this.type;
    }

    public final void setType(AdType type) {
        this.type = type;
    }


    /**
     * On Android R and later, visibility comes from the accessibility node's isVisibleToUser flag
     * once this view has filled in the node.
     */
    private final boolean isShownToUser() {
        boolean isVisibleToUser = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            AccessibilityNodeInfo accessibilityNodeInfo = new AccessibilityNodeInfo();
            onInitializeAccessibilityNodeInfo(accessibilityNodeInfo);
            isVisibleToUser = accessibilityNodeInfo.isVisibleToUser();
        } else {
            // Older platforms: visible when the top-left corner lies on the screen
            int[] screenLoc = new int[2];
            this.getLocationOnScreen(screenLoc);
            DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;
            // Bounds are inclusive, so a corner at x equal to widthPixels still counts as on
            // screen; the rest of the view's area is not checked.
            if (screenLoc[0] >= 0 && screenLoc[0] <= screenWidth && screenLoc[1] >= 0 && screenLoc[1] <= screenHeight) {
                isVisibleToUser = true;
            } else {
                isVisibleToUser = false;
            }
        }
        return isVisibleToUser;
    }

    @Override
    public void onDraw(Canvas canvas) {

        if (canvas != null) {
            // drawText takes a baseline, so subtracting the text bounds' exact center from the
            // view's center puts the middle of the text at the middle of the view.
            this.textPaint.getTextBounds(title, 0, title.length(), titleRect);
            canvas.drawText(title, getWidth() / 2 - titleRect.exactCenterX(), getHeight() / 2 - titleRect.exactCenterY(), this.textPaint);
            // Drawing from 0 to size minus 1 keeps the one-pixel stroke inside the view's own
            // pixels.
            canvas.drawRect(0.0f, 0.0f, (float) getWidth() - 1f, (float) getHeight() - 1f, this.borderPaint);
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent measure runs first so children get measured; its dimensions for this view are
        // overwritten below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float density = this.getResources().getDisplayMetrics().density;
        int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        // Width is the ad size in dp times density, capped at screen width. Example: a 320-wide
        // size at density 3 gives 960 px, which stays 960 on a 1080 px screen.
        int targetWidth = (int) (this.size.getWidth() * density);
        int targetHeight;
        if (targetWidth > screenWidth) {
            targetWidth = screenWidth;
        }

        // When clamped to the screen width, keep the ad's aspect ratio
        if (targetWidth == screenWidth) {
            // density is replaced by height/width so the multiply below scales the clamped width.
            // Example: a 300x250 size at density 4 gives 1200 px, clamped to 1080, so the height
            // is 1080 * 250 / 300 = 900.
            density = (float) this.size.getHeight() / (float) this.size.getWidth();
            targetHeight = targetWidth;
        } else {
            // Unclamped, the height is the dp height times density, e.g. 50 dp at density 3 gives
            // 150 px.
            targetHeight = this.size.getHeight();
        }

        targetHeight = (int) ((float) targetHeight * density);
        this.setMeasuredDimension(targetWidth, targetHeight);
        Iterator<View> iterator = ViewGroupKt.iterator(this);

        while (iterator.hasNext()) {
            View child = iterator.next();
            // Only WebView children get an exact measure at the full size; other children keep the
            // measurement from super.onMeasure.
            WebView webView = child instanceof WebView ? (WebView) child : null;
            if (webView != null) {
                webView.measure(MeasureSpec.makeMeasureSpec(this.getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.getMeasuredHeight(), MeasureSpec.EXACTLY));
            }
        }

    }

    private final void applyDefaults() {
        this.title = "Ads by Vallavik";
        // title is reset on every call, so the missing-id text shows only while the id is null or
        // negative and the type is BANNER.
        if ((this.unitId == null || this.unitId < 0) && this.type == AdType.BANNER) {
            this.title = "Missing Unit Ad ID";
        }
        // In the layout editor preview, a missing id gives text color -1, which as an ARGB int is
        // opaque white, on a red background, whatever the type.
        if (this.isInEditMode() && (this.unitId == null || this.unitId < 0)) {
            this.textPaint.setColor(-1);
            this.setBackgroundColor(ContextCompat.getColor(this.getContext(), android.R.color.holo_red_dark));
        } else {
            this.textPaint.setColor(Color.BLACK);
            this.setBackgroundColor(ContextCompat.getColor(this.getContext(), android.R.color.darker_gray));
        }
    }

    public abstract void loadAd(AdRequest adRequest);

    public abstract void adaptiveSize(int size);
}
