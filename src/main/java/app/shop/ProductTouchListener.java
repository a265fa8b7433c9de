/*
 * Turns a finger lift on a shop banner into a product-detail action sent through the adapter's
 * listener, carrying the product and its slug. The shared LongRef holders work as in
 * BannerTouchListener: downTime keeps the last accepted tap's down time, and taps less than 600 ms
 * after it are dropped without updating it.
 */
package app.shop;

import android.view.MotionEvent;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.LongRef;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper;
import dorvivio.phim.tv.shared.models.shop.ProductItem;

public final class ProductTouchListener implements View.OnTouchListener {
    public final LongRef downTime;
    public final LongRef debounceTime;
    public final ShopMainAdapter.BannerViewHolder viewHolder;
    public final ShopMainAdapter adapter;
    public final ProductItem data;

    public ProductTouchListener(LongRef downTime, LongRef debounceTime, ShopMainAdapter.BannerViewHolder bannerViewHolder, ShopMainAdapter shopMainAdapter, ProductItem productItem) {
        this.downTime = downTime;
        this.debounceTime = debounceTime;
        this.viewHolder = bannerViewHolder;
        this.adapter = shopMainAdapter;
        this.data = productItem;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(this.downTime, "$downTime");
        Intrinsics.checkNotNullParameter(this.debounceTime, "$debounceTime");
        Intrinsics.checkNotNullParameter(this.viewHolder, "this$0");
        Intrinsics.checkNotNullParameter(this.adapter, "this$1");
        Intrinsics.checkNotNullParameter(this.data, "$data");
        // Down and move events fall through; only the up event of a gesture newer than the last
        // accepted tap is timed.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP && this.downTime.element < motionEvent.getDownTime()) {
            LongRef debounce = this.debounceTime;
            debounce.element = motionEvent.getDownTime() - this.downTime.element;
            long elapsed = this.debounceTime.element;
            // Taps that follow the previous one within 600 ms are ignored
            if (elapsed > 600 || elapsed == 0) {
                Float valueOf = Float.valueOf(motionEvent.getY());
                // getDimension returns pixels, the same unit as getY. It is looked up on every
                // accepted tap, so the cutoff follows the current resources.
                if (valueOf != null && valueOf.floatValue() > this.viewHolder.itemView.getResources().getDimension(R.dimen.default_height_dont_touch_banner)) {
                    this.adapter.getListener().dispatch(new ActionWrapper("ui/ribbon/item/shop_detail_item", this.data, this.data.getProductSlug(), null, 0L, null, null));
                }
                // Stored even when the tap fell inside the top area, so that tap still restarts
                // the 600 ms window.
                this.downTime.element = motionEvent.getDownTime();
            }
        }
        // Consumes every event, so the view's own click handling never sees it.
        return true;
    }
}
