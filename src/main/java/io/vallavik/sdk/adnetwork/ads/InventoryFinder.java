/*
 * Finds the Inventory whose id equals the ad view's unit id by searching the SDK's ad network
 * inventories in order. InterstitialPopupAdView passes it to kotlin's lazy, so invoke runs once,
 * on first access.
 */
package io.vallavik.sdk.adnetwork.ads;

import android.content.Context;

import io.vallavik.sdk.Vallavik;
import io.vallavik.sdk.adnetwork.models.container.Inventory;

import java.util.Iterator;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class InventoryFinder extends Lambda implements Function0 {
    public final Context context;
    public final InterstitialPopupAdView adView;

    @Override
    public final Object invoke() {
        Iterable inventories = Vallavik.Companion.getInstance(this.context).getAdNetworkInventories();
        BaseAdView adView = this.adView;
        Iterator it = inventories.iterator();
        Object found = null;
        // Returns the first match. It returns null when no inventory matches or when the unit id
        // is null, since a null unit id never equals any id.
        while (true) {
            if (it.hasNext()) {
                Object candidate = it.next();
                int id = ((Inventory) candidate).getId();
                Integer unitId = adView.getUnitId();
                boolean matches = unitId != null && id == unitId.intValue();
                if (matches) {
                    found = candidate;
                    break;
                }
            } else {
                break;
            }
        }
        return (Inventory) found;
    }

    public InventoryFinder(Context context, InterstitialPopupAdView interstitialPopupAdView) {
        // Arity 0, matching Function0.
        super(0);
        this.context = context;
        this.adView = interstitialPopupAdView;
    }
}
