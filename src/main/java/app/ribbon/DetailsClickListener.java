/*
 * One click listener serves two screens, and the constructor that ran decides which. Type 0 wires
 * a banner item's native ad view, then reports the click to the banner adapter's action dispatcher
 * as either an ad event or a view event. Type 1 moves the selection in a package list: it redraws
 * the old and new rows and hands the chosen package and price to an optional callback. The shared
 * fields are typed Object and cast back in onClick, so each constructor fixes what they hold.
 */
package app.ribbon;

import android.view.View;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.imageview.ShapeableImageView;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import packagedetails.PackageDetailsAdapter;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.MasterBanner;
import dorvivio.phim.tv.shared.models.billing.Items;
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper;
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem;

public final class DetailsClickListener implements View.OnClickListener {

    /**
     * 0 for the banner constructor, 1 for the package constructor; onClick sends every non-zero
     * value to the package branch.
     */
    public final int type;

    /**
     * The item view for type 0, the PackageDetailsAdapter for type 1.
     */
    public final Object source;

    /**
     * A DetailsItem for type 0, billing Items for type 1.
     */
    public final Object model;

    /**
     * The BannerPagerAdapter for type 0, the price string for type 1.
     */
    public final Object extra;

    public final int position;

    public DetailsClickListener(View itemView, DetailsItem detailsItem, BannerPagerAdapter bannerPagerAdapter, int position) {
        this.type = 0;
        this.source = itemView;
        this.model = detailsItem;
        this.extra = bannerPagerAdapter;
        this.position = position;
    }

    public DetailsClickListener(PackageDetailsAdapter packageDetailsAdapter, int position, Items items, String price) {
        this.type = 1;
        this.source = packageDetailsAdapter;
        this.position = position;
        this.model = items;
        this.extra = price;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String str;
        NativeAdView nativeAdView;
        switch (this.type) {
            case 0:
                View itemView = (View) this.source;
                DetailsItem detailsItem = (DetailsItem) this.model;
                BannerPagerAdapter bannerPagerAdapter = (BannerPagerAdapter) this.extra;
                int itemPosition = this.position;
                Intrinsics.checkNotNullParameter(detailsItem, "$dataSlidersFade");
                Intrinsics.checkNotNullParameter(bannerPagerAdapter, "this$0");
                // If the layout has no native_ad_view_mb, both the call-to-action wiring and the
                // ad binding are skipped.
                NativeAdView adView = (NativeAdView) itemView.findViewById(R.id.native_ad_view_mb);
                if (adView != null) {
                    adView.setCallToActionView((ShapeableImageView) itemView.findViewById(R.id.iv_ads));
                }
                NativeAd nativeAdGAM = detailsItem.get_nativeAdGAM();
                // A null native ad leaves whatever ad the view already holds.
                if (nativeAdGAM != null && (nativeAdView = (NativeAdView) itemView.findViewById(R.id.native_ad_view_mb)) != null) {
                    nativeAdView.setNativeAd(nativeAdGAM);
                }
                MasterBanner masterBanner = detailsItem.get_masterBanner();
                // isVisible is compared with TRUE, so a null visibility counts as hidden and falls
                // through to the view event.
                if (masterBanner == null ? false : Intrinsics.areEqual(masterBanner.isVisible(), Boolean.TRUE)) {
                    MasterBanner currentBanner = detailsItem.get_masterBanner();
                    String bannerId = currentBanner != null ? currentBanner.getId() : null;
                    // a visible master banner with an id is reported as an ad
                    if (!(bannerId == null || bannerId.length() == 0)) {
                        str = "ui/ribbon/item/ads";
                    } else {
                        str = "ui/ribbon/item/view";
                    }
                } else {
                    str = "ui/ribbon/item/view";
                }
                // The position is boxed into the last ActionWrapper argument, and the adapter's
                // getMRes value goes in as the third.
                bannerPagerAdapter.getActionDispatcher().dispatch(new ActionWrapper(str, detailsItem, bannerPagerAdapter.getMRes(), null, 0L, null, Integer.valueOf(itemPosition)));
                return;
            default:
                PackageDetailsAdapter packageDetailsAdapter = (PackageDetailsAdapter) this.source;
                int selected = this.position;
                Items items = (Items) this.model;
                String price = (String) this.extra;
                int viewType = packageDetailsAdapter.getItemViewType(selected);
                Intrinsics.checkNotNullParameter(packageDetailsAdapter, "this$0");
                Intrinsics.checkNotNullParameter(items, "$model");
                Intrinsics.checkNotNullParameter(price, "$price");
                // The old row is refreshed before the selection moves, so it redraws unselected;
                // then the new row redraws selected. For example, moving from 2 to 5 notifies 2,
                // then 5.
                packageDetailsAdapter.notifyItemChanged(packageDetailsAdapter.getSelectedPosition());
                packageDetailsAdapter.setSelectedPosition(selected);
                packageDetailsAdapter.notifyItemChanged(selected);
                Function2 onPackageSelected = packageDetailsAdapter.getOnPackageSelected();
                if (onPackageSelected != null) {
                    onPackageSelected.invoke(items, price);
                    return;
                }
                return;
        }
    }
}
