package io.vallavik.sdk.adnetwork.ads;

import android.content.Context;

import io.vallavik.sdk.Vallavik;
import io.vallavik.sdk.adnetwork.models.container.Inventory;

import java.util.Iterator;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

/**
 * Initializer for AdView's lazy inventory. Returns the first Vallavik inventory whose ID equals the
 * view's unit ID, or null when none matches or no unit ID is set.
 */
public final class InventoryLookup extends Lambda implements Function0 {

    public final Context context;
    public final AdView adView;

    public InventoryLookup(Context context, AdView adView) {
        super(0);
        this.context = context;
        this.adView = adView;
    }


    @Override
    public final Object invoke() {
        Iterable inventories = Vallavik.Companion.getInstance(context).getAdNetworkInventories();
        BaseAdView view = this.adView;

        Object match = null;

        Iterator iterator = inventories.iterator();
        while (iterator.hasNext()) {
            Object obj = iterator.next();

            int id = ((Inventory) obj).getId();
            Integer unitId = view.getUnitId();

            if (unitId != null && id == unitId.intValue()){
                match = obj;
                break;
            }
        }
        return (Inventory) match;
    }
}
