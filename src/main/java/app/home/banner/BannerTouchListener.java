/*
 * Turns a finger lift on a banner into an item-view action sent through the view holder's
 * dispatcher. Two LongRef holders are passed in and mutated: downTime keeps the down time of the
 * last accepted tap, and debounceTime receives the gap to the current one. Any other code holding
 * the same refs sees these updates.
 */
package app.home.banner;

import android.view.MotionEvent;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.LongRef;

import dorvivio.phim.tv.shared.models.banner.BannerReponse;
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper;
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem;

public final class BannerTouchListener implements View.OnTouchListener {
    public final LongRef downTime;
    public final LongRef debounceTime;
    public final MasterBannerViewHolder viewHolder;
    public final DetailsItem data;
    public final BannerReponse bannerResponse;
    public final int position;

    public BannerTouchListener(LongRef downTime, LongRef debounceTime, MasterBannerViewHolder viewHolder, DetailsItem data, BannerReponse bannerResponse, int position) {
        this.downTime = downTime;
        this.debounceTime = debounceTime;
        this.viewHolder = viewHolder;
        this.data = data;
        this.bannerResponse = bannerResponse;
        this.position = position;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(this.downTime, "$downTime");
        Intrinsics.checkNotNullParameter(this.debounceTime, "$debounceTime");
        Intrinsics.checkNotNullParameter(this.viewHolder, "this$0");
        Intrinsics.checkNotNullParameter(this.data, "$data");
        Intrinsics.checkNotNullParameter(this.bannerResponse, "$bannerResponse");
        // Only the up event of a gesture that began after the last accepted tap is considered.
        // Down and move events, and repeats of an old gesture, go straight to the final return.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP && this.downTime.element < motionEvent.getDownTime()) {
            LongRef debounce = this.debounceTime;
            // The gap is measured from the last accepted tap, not the last touch. With 10000
            // stored, a tap down at 10400 gives 400 and is dropped without updating the stored
            // time; a later tap at 10700 then gives 700 and passes.
            debounce.element = motionEvent.getDownTime() - this.downTime.element;
            long elapsed = debounce.element;
            // Taps that follow the previous one within 600 ms are ignored
            if (elapsed > 600 || elapsed == 0) {
                Float valueOf = Float.valueOf(motionEvent.getY());
                if (valueOf != null) {
                    MasterBannerViewHolder masterBannerViewHolder = this.viewHolder;
                    float floatValue = valueOf.floatValue();
                    // Only taps below the banner's top area open the item
                    if (floatValue > masterBannerViewHolder.getDefaultHeight()) {
                        masterBannerViewHolder.getActionDispatcher().dispatch(new ActionWrapper("ui/ribbon/item/view", this.data, this.bannerResponse, null, 0L, null, Integer.valueOf(this.position)));
                    }
                }
                // Recorded even when the tap landed in the top area and dispatched nothing, so
                // such a tap still starts a new 600 ms window.
                this.downTime.element = motionEvent.getDownTime();
            }
        }
        // Returning true consumes every event, so the view's own touch and click handling never
        // run.
        return true;
    }
}
