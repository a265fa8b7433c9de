package io.vallavik.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.startup.Initializer;

import builders.CoroutineBuilders;

import collections.CollectionUtils;

import helpers.CoroutineUtils;

import io.vallavik.sdk.deps.DiInitializer;
import io.vallavik.sdk.internal.Configuration;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import scopes.MainScope;
import scopes.ScopeCanceller;

import vallavik.VallavikSetupCoroutine;
import setup.ConfigurationParams;

import tuples.ValuePair;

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
            // API 33 added the ApplicationInfoFlags overload; older releases only accept the int
            // flag.
            if (Build.VERSION.SDK_INT >= 33) {
                applicationInfo = packageManager.getApplicationInfo(packageName,
                        PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA));
            } else {
                applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            }
            // metaData is null when the manifest declares none; the resulting exception is caught
            // below.
            Bundle metaData = applicationInfo.metaData;
            String writeKey = metaData.getString("io.vallavik.sdk.WRITE_KEY");
            // A missing or empty key aborts startup with this message instead of running
            // unconfigured.
            if (writeKey == null || writeKey.length() == 0) {
                throw new IllegalArgumentException("\n    ******************************************************************************\n    * The Vallavik SDK was initialized incorrectly. Clients should follow the     *\n    * instructions here:                                                         *\n    * to add a valid Write Key inside the AndroidManifest.                       *\n    ******************************************************************************");
            }
            parseWriteKey = new ValuePair<>(writeKey, writeKey);
        } catch (Throwable e) {
            parseWriteKey = CoroutineUtils.createFailure(e);
        }
        CoroutineUtils.throwOnFailure(parseWriteKey);
        // Both halves of the pair hold the key; only the first is read.
        String writeKey = (String) ((ValuePair) parseWriteKey).first;
        Configuration configuration = Configuration.Companion.create(new ConfigurationParams(context, writeKey));
        // mask 3: default context and start mode
        CoroutineBuilders.launch(
            ScopeCanceller.create(MainScope.main),
            null, null,
            new VallavikSetupCoroutine(context, configuration, null),
            3, null);
        // The setup launched above may not have finished, so this instance can be returned before
        // configuration completes.
        return (Vallavik) Vallavik.Companion.getInstance(context);
    }
    

    @Override
    public final List<Class<? extends Initializer<?>>> dependencies() {
        // App Startup runs DiInitializer before this create, so its dependencies exist first.
        return CollectionUtils.listOf(new Class[]{DiInitializer.class});
    }
}
