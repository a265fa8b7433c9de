/*
 * The create method reads a write key from the application's manifest meta-data and rejects a
 * missing or empty key. It then builds a Configuration that uses that one key for both the SDK and
 * the ad network. It launches ad network initialisation in a main-thread coroutine and returns the
 * Vallavik instance without waiting for that coroutine.
 */
package io.vallavik.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.startup.Initializer;

import io.vallavik.sdk.internal.Configuration;

import java.util.Collections;
import java.util.List;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScopeKt;


/**
 * App Startup initializer that reads the write key from the manifest meta-data
 * and initializes the Vallavik SDK.
 */
public final class VallavikInitializer implements Initializer {

    @Override
    public final Object create(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Object parseWriteKey;
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            ApplicationInfo applicationInfo;
            // The ApplicationInfoFlags overload exists only from API 33, so older devices use the
            // int-flag form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                applicationInfo = packageManager.getApplicationInfo(packageName,
                        PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA));
            } else {
                applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            }
            Bundle metaData = applicationInfo.metaData;
            // If the manifest declares no meta-data at all, metaData is null and this throws; like
            // an empty key, that ends in the catch below.
            String writeKey = metaData.getString("io.vallavik.sdk.WRITE_KEY");
            if (writeKey == null || writeKey.length() == 0) {
                throw new IllegalArgumentException("\n    ******************************************************************************\n    * The Vallavik SDK was initialized incorrectly. Clients should follow the     *\n    * instructions here:                                                         *\n    * to add a valid Write Key inside the AndroidManifest.                       *\n    ******************************************************************************");
            }
            // The key is stored in both slots, but only the first is read afterwards.
            parseWriteKey = new Pair<>(writeKey, writeKey);
        } catch (Throwable e) {
            parseWriteKey = ResultKt.createFailure(e);
        }
        // Any failure caught above is rethrown here, so create fails outright rather than
        // continuing without a key.
        ResultKt.throwOnFailure(parseWriteKey);
        String writeKey = (String) ((Pair) parseWriteKey).getFirst();
        Configuration configuration = Configuration.Companion.create(builder -> {
            builder.setWriteKey(writeKey);
            builder.setWriteKeyForAdNetwork(writeKey);
            return Unit.INSTANCE;
        });
        // default context and start mode; the block fetches the ad network's container
        BuildersKt.launch(
            CoroutineScopeKt.MainScope(),
            EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
            (scope, continuation) -> Vallavik.Companion.getInstance(context).initAdNetwork(configuration, (kotlin.coroutines.Continuation) continuation));
        // The coroutine launched above may still be running when App Startup receives this result.
        return Vallavik.Companion.getInstance(context);
    }
    

    @Override
    public final List<Class<? extends Initializer<?>>> dependencies() {
        // Nothing needs to be initialised before the SDK.
        return Collections.emptyList();
    }
}
