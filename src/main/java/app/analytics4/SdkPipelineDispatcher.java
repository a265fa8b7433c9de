/*
 * Routes calls from many SDK callback interfaces through one class: each instance stores a kind
 * number, and the methods that switch on it pick their branch by it. apply and read turn
 * throwables, database cursors, crash reports and JSON objects into values or byte arrays, and
 * throw IllegalStateException when required JSON keys are absent. setEnabled links the reporting
 * features: kind 0 registers crash, error and ANR checks and passes VARIANT_3, so a later ANR
 * callback reaches this method's default branch, which starts a repeating detector only on its
 * first call. createExtractors, sendTo and extract serve the media and platform interfaces.
 */
package app.analytics4;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.util.Base64;
import android.util.JsonReader;
import com.google.android.exoplayer2.drm.DefaultDrmSessionEventListener;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.amr.AmrExtractor;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer2.extractor.ogg.OggExtractor;
import com.google.android.exoplayer2.extractor.ts.PsExtractor;
import com.google.android.exoplayer2.util.EventDispatcher;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * The kinds of {@link PipelineDispatcher} that run SDK internals under the shrinker's names (ExoPlayer's
 * extractor factories and DRM events, the Firebase transport event store, crash-report JSON, the Facebook
 * SDK's crash/ANR reporting switches). Nothing in the app uses them; the served SDKs run their own, so
 * this file stays out of the build.
 */
public final class SdkPipelineDispatcher implements sdkcore.FeatureManager.Callback, eventstore.EventStore.Function, EventDispatcher.Event, ExtractorsFactory, platforminfo.VersionComponent.Extractor, crashjson.ReportJsonTransform.ObjectParser, transport.Transformer, monitoring.Processor.Handler, flows.Flow.Handler, flows.Flow.Mapper {
    /**
     * Set once in the constructor; sendTo and extract ignore it, and the methods that switch on it
     * treat unlisted kinds as default or no-op.
     */
    public final int kind;
    /**
     * Shared instances for kinds 0 to 16. accept's kind 18 has no constant and needs the
     * constructor. setEnabled kind 0 registers VARIANT_3 as the ANR callback.
     */
    public static final SdkPipelineDispatcher VARIANT_0 = new SdkPipelineDispatcher(0);
    public static final SdkPipelineDispatcher VARIANT_1 = new SdkPipelineDispatcher(1);
    public static final SdkPipelineDispatcher VARIANT_2 = new SdkPipelineDispatcher(2);
    public static final SdkPipelineDispatcher VARIANT_3 = new SdkPipelineDispatcher(3);
    public static final SdkPipelineDispatcher VARIANT_4 = new SdkPipelineDispatcher(4);
    public static final SdkPipelineDispatcher VARIANT_5 = new SdkPipelineDispatcher(5);
    public static final SdkPipelineDispatcher VARIANT_6 = new SdkPipelineDispatcher(6);
    public static final SdkPipelineDispatcher VARIANT_7 = new SdkPipelineDispatcher(7);
    public static final SdkPipelineDispatcher VARIANT_8 = new SdkPipelineDispatcher(8);
    public static final SdkPipelineDispatcher VARIANT_9 = new SdkPipelineDispatcher(9);
    public static final SdkPipelineDispatcher VARIANT_10 = new SdkPipelineDispatcher(10);
    public static final SdkPipelineDispatcher VARIANT_11 = new SdkPipelineDispatcher(11);
    public static final SdkPipelineDispatcher VARIANT_12 = new SdkPipelineDispatcher(12);
    public static final SdkPipelineDispatcher VARIANT_13 = new SdkPipelineDispatcher(13);
    public static final SdkPipelineDispatcher VARIANT_14 = new SdkPipelineDispatcher(14);
    public static final SdkPipelineDispatcher VARIANT_15 = new SdkPipelineDispatcher(15);
    public static final SdkPipelineDispatcher VARIANT_16 = new SdkPipelineDispatcher(16);

    public SdkPipelineDispatcher(int kind) {
        this.kind = kind;
    }

    /**
     * Kind 7 gives the array from AmrExtractor.a(), 8 from Mp3Extractor.a(), 9 from
     * OggExtractor.a(), and every other kind from PsExtractor.a().
     */
    @Override
    public Extractor[] createExtractors() {
        switch (kind) {
            case 7:
                return AmrExtractor.a();
            case 8:
                return Mp3Extractor.a();
            case 9:
                return OggExtractor.a();
            default:
                return PsExtractor.a();
        }
    }

    /**
     * Calls onDrmSessionReleased on the listener, which must be a DefaultDrmSessionEventListener.
     */
    @Override
    public void sendTo(Object listener) {
        ((DefaultDrmSessionEventListener) listener).onDrmSessionReleased();
    }

    /**
     * Only kind 18 acts, setting the given FlagSetter to true; other kinds ignore the argument.
     */
    @Override
    public void accept(Object o) {
        switch (kind) {
            case 18:
                ((toggles.FlagSetter) o).set(true);
                return;
        }
    }

    /**
     * Kinds 4, 5, 15 and 16 are handled; any other kind returns null.
     */
    @Override
    public Object apply(Object o) {
        switch (kind) {
            case 4:
                {
                    // This branch never returns: the throwable becomes the cause of a
                    // StorageException, so a timeout while opening the database reaches callers as
                    // that exception.
                    Throwable e = (Throwable) o;
                    transport.Encoding encoding = eventstore.EventStore.ENCODING;
                    throw new storage.StorageException("Timed out while trying to open db.", e);
                }
            case 5:
                {
                    // Only the first row is read: its column 0 as a Long, or null when the cursor
                    // has no rows, so an empty result is distinct from 0.
                    Cursor cursor = (Cursor) o;
                    transport.Encoding encoding = eventstore.EventStore.ENCODING;
                    return !cursor.moveToNext() ? null : Long.valueOf(cursor.getLong(0));
                }
            case 15:
                {
                    // The report is serialized to JSON text with the default serializer, and its
                    // UTF-8 bytes are returned.
                    crashmodel.CrashReport report = (crashmodel.CrashReport) o;
                    return crashserial.ReportSerializer.DEFAULT.toJson(report).getBytes(Charset.forName("UTF-8"));
                }
            case 16:
                return ((metrics.Measurement) o).getValue();
        }
        return null;
    }

    /**
     * Kind 12 hands the reader to parseElement, kind 13 parses a build-id mapping, and every other
     * kind parses a binary image. Both parsing branches skip unknown keys, keep the last value of
     * a repeated key, and validate only after the closing brace.
     */
    @Override
    public Object read(JsonReader reader) throws IOException {
        int variant = kind;
        String missing = "";
        Long baseAddress = null;
        switch (variant) {
            case 12:
                return crashjson.ReportJsonTransform.parseElement(reader);
            case 13:
                {
                    jsonencoding.DataEncoder encoder = crashjson.ReportJsonTransform.ENCODER;
                    reader.beginObject();
                    String arch = null;
                    String libraryName = null;
                    String buildId = null;
                    while (reader.hasNext()) {
                        switch (JsonHelper.nextName(reader)) {
                            case "libraryName":
                                {
                                    libraryName = reader.nextString();
                                    Objects.requireNonNull(libraryName, "Null libraryName");
                                    continue;
                                }
                            case "arch":
                                {
                                    arch = reader.nextString();
                                    Objects.requireNonNull(arch, "Null arch");
                                    continue;
                                }
                            case "buildId":
                                {
                                    buildId = reader.nextString();
                                    Objects.requireNonNull(buildId, "Null buildId");
                                    continue;
                                }
                            default:
                                reader.skipValue();
                                continue;
                        }
                    }
                    reader.endObject();
                    // Missing names are listed in the order arch, libraryName, buildId; an object
                    // with only arch gives "Missing required properties: libraryName buildId".
                    if (arch == null) {
                        missing = " arch";
                    }
                    if (libraryName == null) {
                        missing = text.Strings.concat(missing, " libraryName");
                    }
                    if (buildId == null) {
                        missing = text.Strings.concat(missing, " buildId");
                    }
                    if (!missing.isEmpty()) {
                        throw new IllegalStateException(text.Strings.concat("Missing required properties:", missing));
                    }
                    return new crashmodel.BuildIdMapping(arch, libraryName, buildId, null);
                }
            default:
                {
                    jsonencoding.DataEncoder encoder = crashjson.ReportJsonTransform.ENCODER;
                    reader.beginObject();
                    Long size = null;
                    String name = null;
                    String uuid = null;
                    while (reader.hasNext()) {
                        switch (JsonHelper.nextName(reader)) {
                            case "name":
                                {
                                    name = reader.nextString();
                                    Objects.requireNonNull(name, "Null name");
                                    continue;
                                }
                            case "size":
                                size = reader.nextLong();
                                continue;
                            // uuid arrives as Base64, is decoded with flag 2 (NO_WRAP) and is then
                            // read as UTF-8 text. It is optional, so an absent uuid stays null
                            // without an error.
                            case "uuid":
                                {
                                    byte[] bytes = Base64.decode(reader.nextString(), 2);
                                    uuid = new String(bytes, crashmodel.CrashReport.UTF_8);
                                    continue;
                                }
                            case "baseAddress":
                                baseAddress = reader.nextLong();
                                continue;
                            default:
                                reader.skipValue();
                                continue;
                        }
                    }
                    reader.endObject();
                    // baseAddress, size and name are required; an object with only name and uuid
                    // fails with "Missing required properties: baseAddress size".
                    if (baseAddress == null) {
                        missing = " baseAddress";
                    }
                    if (size == null) {
                        missing = text.Strings.concat(missing, " size");
                    }
                    if (name == null) {
                        missing = text.Strings.concat(missing, " name");
                    }
                    if (!missing.isEmpty()) {
                        throw new IllegalStateException(text.Strings.concat("Missing required properties:", missing));
                    }
                    return new crashmodel.BinaryImage(baseAddress, size, name, uuid, null);
                }
        }
    }

    /** Returns the device form factor, or an empty string if none matches. */
    @Override
    public String extract(Object o) {
        // The checks run in a fixed order and the first match wins, so a device that declares both
        // the watch and automotive features reports "watch". The embedded feature is queried only
        // from API 26.
        Context context = (Context) o;
        int sdkInt = Build.VERSION.SDK_INT;
        return context.getPackageManager().hasSystemFeature("android.hardware.type.television") ? "tv"
                : context.getPackageManager().hasSystemFeature("android.hardware.type.watch") ? "watch"
                : context.getPackageManager().hasSystemFeature("android.hardware.type.automotive") ? "auto"
                : sdkInt >= 26 && context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")
                ? "embedded" : "";
    }

    /**
     * Every branch acts only when enabled is true; false is ignored by every kind.
     */
    @Override
    public void setEnabled(boolean enabled) {
        switch (kind) {
            case 0:
                {
                    // The three feature checks are registered only when the SDK itself is enabled.
                    // The ANR check gets VARIANT_3, whose kind falls to the default branch of this
                    // method.
                    Sdk sdk = Sdk.INSTANCE;
                    if (enabled && Sdk.isEnabled()) {
                        sdkcore.FeatureManager featureManager = sdkcore.FeatureManager.INSTANCE;
                        sdkcore.FeatureManager.checkFeature(sdkcore.FeatureManager.Feature.CrashReport, ReportDispatcher.CRASH_HANDLER);
                        sdkcore.FeatureManager.checkFeature(sdkcore.FeatureManager.Feature.ErrorReport, ErrorDispatcher.ERROR_HANDLER);
                        sdkcore.FeatureManager.checkFeature(sdkcore.FeatureManager.Feature.AnrReport, SdkPipelineDispatcher.VARIANT_3);
                    }
                    return;
                }
            case 1:
                {
                    Sdk sdk = Sdk.INSTANCE;
                    if (enabled) {
                        // This only turns reporting on; a later false call leaves it set.
                        Sdk.reportingEnabled = true;
                    }
                    return;
                }
            case 2:
                if (enabled) {
                    reporting.ReportManager manager = reporting.ReportManager.INSTANCE;
                    // The initializer runs on a background thread unless CrashShield marks
                    // ReportManager as disabled; a throwable while scheduling it goes to
                    // CrashShield.handle rather than the caller.
                    if (!shield.CrashShield.isDisabled(reporting.ReportManager.class)) {
                        try {
                            sdkcore.Utility.runInBackground(events.BackgroundTasks.INITIALIZER);
                        } catch (Throwable e) {
                            shield.CrashShield.handle(e, reporting.ReportManager.class);
                        }
                    }
                }
                return;
            default:
                if (enabled) {
                    // The class lock plus started.getAndSet(true) let only the first call go on;
                    // any later call, even a concurrent one, leaves through break done and does
                    // nothing.
                    anr.AnrHandler handler = anr.AnrHandler.INSTANCE;
                    Class<anr.AnrHandler> lockClass = anr.AnrHandler.class;
                    synchronized (lockClass) {
                        if (!shield.CrashShield.isDisabled(lockClass)) {
                            // The labels steer the exits: done skips all remaining work, shielded
                            // skips the final handler, and failed routes a throwable to the
                            // handler for AnrHandler.
                            done: {
                                shielded: {
                                    Throwable failure;
                                    failed: {
                                        try {
                                            if (anr.AnrHandler.started.getAndSet(true)) {
                                                break done;
                                            }
                                            Sdk sdk = Sdk.INSTANCE;
                                            if (Sdk.isEnabled()) {
                                                // Pending data is flushed only while the SDK is
                                                // enabled, and always before the detector is
                                                // scheduled.
                                                anr.AnrHandler.flush();
                                            }
                                            anr.AnrDetector detector = anr.AnrDetector.INSTANCE;
                                            if (shield.CrashShield.isDisabled(anr.AnrDetector.class)) {
                                                break shielded;
                                            }
                                        } catch (Throwable t) {
                                            failure = t;
                                            break failed;
                                        }
                                        try {
                                            // The check task runs at once and then every 500 ms on
                                            // the detector's executor.
                                            anr.AnrDetector.executor.scheduleAtFixedRate(anr.AnrDetector.checkTask, 0L, 500, TimeUnit.MILLISECONDS);
                                            break shielded;
                                        } catch (Throwable t) {
                                            // A scheduling failure is reported against
                                            // AnrDetector; only if that handler itself throws does
                                            // the failure fall through to the AnrHandler handler
                                            // below.
                                            try {
                                                shield.CrashShield.handle(t, anr.AnrDetector.class);
                                                break shielded;
                                            } catch (Throwable inner) {
                                                failure = inner;
                                            }
                                        }
                                    }
                                    // Reached through break failed or from a throwing AnrDetector
                                    // handler. Errors from getAndSet, flush or the detector check
                                    // land here and are reported against AnrHandler.
                                    shield.CrashShield.handle(failure, lockClass);
                                }
                            }
                        }
                    }
                }
                return;
        }
    }
}
