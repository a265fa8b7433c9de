// Stand-in for the Play Store's in-app billing service (com.android.vending, which can't be had here): the binder that Play Billing's BillingClient binds to, selling the products of stubs/data/play_store.json. A purchase opens the Play sheet, which stays unpaid (the buyer leaves it: USER_CANCELED) unless a test's own call, payNextPurchase, lets the next one through.
package stubs.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;

import com.google.android.gms.internal.play_billing.zze;
import com.google.android.gms.internal.play_billing.zzg;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Play Billing's service interface (the library's IInAppBillingService, zze) answered in process:
 * billing is supported, product details come from the product list, owned purchases are kept until
 * consumed, and the buy intent opens the Play sheet whose result {@link #purchaseSheetResult()} gives:
 * the buyer leaves it (not paid) unless a test asked for the purchase to be paid.
 */
public final class PlayBillingService extends Binder implements zze {
    public static final String ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String PACKAGE = "com.android.vending";
    private static final int OK = 0, USER_CANCELED = 1, ITEM_UNAVAILABLE = 4;

    private static volatile boolean paysNext;
    private static final Map<String, String> paid = new java.util.concurrent.ConcurrentHashMap<>(); // purchase token -> product id

    private final Context context;
    private final JSONObject products;
    private final Map<String, JSONObject> owned = new LinkedHashMap<>(); // purchase token -> purchase
    private JSONObject sheet; // the purchase that the open Play sheet completes
    private boolean sheetPays; // whether the buyer pays on the open Play sheet

    public PlayBillingService(Context context) {
        this.context = context;
        paysNext = false; // a new device's Play Store: no purchase is paid before a test asks
        String dir = System.getProperty("stubs.data", "stubs/data");
        try {
            products = new JSONObject(new String(Files.readAllBytes(Path.of(dir, "play_store.json")), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
        attachInterface(this, "com.android.vending.billing.IInAppBillingService");
    }

    /** A test's own call: the buyer pays for the next purchase. */
    public static void payNextPurchase() {
        paysNext = true;
    }

    /** What a seller's server asks Google Play: whether the purchase token is a paid purchase of the product. */
    public static boolean isPaid(String purchaseToken, String productId) {
        return productId != null && productId.equals(paid.get(purchaseToken));
    }

    /** What the Play sheet hands back to Play Billing's activity: the paid purchase, or USER_CANCELED when the buyer left it. */
    public synchronized Intent purchaseSheetResult() {
        JSONObject purchase = sheet;
        sheet = null;
        if (!sheetPays) return new Intent().putExtra("RESPONSE_CODE", USER_CANCELED);
        owned.put(purchase.optString("purchaseToken"), purchase);
        paid.put(purchase.optString("purchaseToken"), purchase.optString("productId"));
        return new Intent().putExtra("RESPONSE_CODE", OK)
                .putExtra("INAPP_PURCHASE_DATA", purchase.toString())
                .putExtra("INAPP_DATA_SIGNATURE", "sig-" + purchase.optString("orderId"));
    }

    private static void log(String call) {
        System.out.println("[play] " + call);
    }

    private static Bundle response(int code) {
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", code);
        return b;
    }

    private JSONObject product(String sku, String type) {
        JSONObject p = products.optJSONObject(sku);
        return p != null && p.optString("type").equals(type) ? p : null;
    }

    @Override public int zza(int api, String pkg, String token) {
        return consume(token);
    }

    @Override public int zzr(int api, String pkg, String type) {
        log("isBillingSupported " + api + " " + type);
        return "inapp".equals(type) || "subs".equals(type) ? OK : 3;
    }

    @Override public int zzc(int api, String pkg, String type, Bundle extras) {
        return zzr(api, pkg, type);
    }

    /** acknowledgePurchase */
    @Override public synchronized Bundle zzd(int api, String pkg, String token, Bundle extras) {
        JSONObject p = owned.get(token);
        if (p == null) return response(8);
        try {
            p.put("acknowledged", true);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return response(OK);
    }

    /** consumePurchase */
    @Override public Bundle zze(int api, String pkg, String token, Bundle extras) {
        return response(consume(token));
    }

    private synchronized int consume(String token) {
        log("consume " + token);
        return owned.remove(token) != null ? OK : 8;
    }

    @Override public Bundle zzf(int api, String pkg, String sku, String type, String payload) {
        return zzg(api, pkg, sku, type, payload, new Bundle());
    }

    /** getBuyIntent: the Play sheet, which is not paid unless a test asked for the next purchase to be paid. */
    @Override public synchronized Bundle zzg(int api, String pkg, String sku, String type, String payload, Bundle extras) {
        JSONObject p = product(sku, type);
        log("getBuyIntent " + sku + " " + type + (paysNext ? " (paid)" : " (not paid)"));
        if (p == null) return response(ITEM_UNAVAILABLE);
        sheetPays = paysNext;
        paysNext = false;
        try {
            sheet = new JSONObject().put("orderId", "GPA." + Math.abs(UUID.randomUUID().getMostSignificantBits() % 1_000_000_000_000L))
                    .put("packageName", pkg).put("productId", sku).put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0).put("purchaseToken", UUID.randomUUID().toString()).put("quantity", 1)
                    .put("obfuscatedAccountId", extras.getString("accountId", "")).put("acknowledged", false)
                    .put("autoRenewing", "subs".equals(type));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Bundle b = response(OK);
        b.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0,
                new Intent(Intent.ACTION_VIEW).setPackage(PACKAGE), PendingIntent.FLAG_IMMUTABLE));
        return b;
    }

    /** getPurchaseHistory */
    @Override public Bundle zzh(int api, String pkg, String type, String continuation, Bundle extras) {
        return zzj(api, pkg, type, continuation, extras);
    }

    @Override public Bundle zzi(int api, String pkg, String type, String continuation) {
        return zzj(api, pkg, type, continuation, new Bundle());
    }

    /** getPurchases: the owned purchases of the type */
    @Override public synchronized Bundle zzj(int api, String pkg, String type, String continuation, Bundle extras) {
        ArrayList<String> skus = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
        for (JSONObject p : owned.values()) {
            if (product(p.optString("productId"), type) == null) continue;
            skus.add(p.optString("productId"));
            data.add(p.toString());
            signatures.add("sig-" + p.optString("orderId"));
        }
        Bundle b = response(OK);
        b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return b;
    }

    @Override public Bundle zzk(int api, String pkg, String type, Bundle extras) {
        return response(OK);
    }

    /** getSkuDetails: the asked products of the type */
    @Override public Bundle zzl(int api, String pkg, String type, Bundle skus, Bundle extras) {
        ArrayList<String> details = new ArrayList<>();
        ArrayList<String> ids = skus.getStringArrayList("ITEM_ID_LIST");
        log("getSkuDetails " + type + " " + ids);
        for (String sku : ids != null ? ids : new ArrayList<String>()) {
            JSONObject p = product(sku, type);
            if (p == null) continue;
            long micros = p.optLong("price") * 1_000_000L;
            try {
                details.add(new JSONObject().put("productId", sku).put("type", type)
                        .put("price", String.format("%,d", p.optLong("price")).replace(',', '.') + " \u20ab")
                        .put("price_amount_micros", micros).put("price_currency_code", "VND")
                        .put("title", p.optString("title")).put("description", p.optString("description"))
                        .put("skuDetailsToken", "token-" + sku).toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        Bundle b = response(OK);
        b.putStringArrayList("DETAILS_LIST", details);
        return b;
    }

    @Override public Bundle zzm(int api, String pkg, String type, String token, Bundle extras) {
        return response(OK);
    }

    @Override public void zzn(int api, String pkg, Bundle extras, zzg callback) {
    }

    @Override public android.os.IBinder asBinder() {
        return this;
    }
}
