/*
 * Implements many SDK, ExoPlayer, Firebase and monitoring callback interfaces in one class, so
 * that a single instance can be handed to whichever API needs a callback. Methods that serve
 * several uses switch on kind, and any kind without a case falls to the default branch; the
 * remaining methods ignore kind and behave the same for every instance. The static VARIANT fields
 * are shared, ready-made instances that callers pass around instead of allocating new ones. Each
 * method casts its Object argument to the type its branch expects, so a caller must pair an
 * instance with the interface and argument type its kind was written for, or a ClassCastException
 * follows.
 */
package app.analytics4;

import android.content.Context;
import android.database.Cursor;
import android.util.JsonReader;

import com.google.android.exoplayer2.BasePlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.drm.DefaultDrmSessionEventListener;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.flac.FlacExtractor;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer2.extractor.ts.Ac3Extractor;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;
import com.google.android.exoplayer2.metadata.id3.Id3Decoder;
import com.google.android.exoplayer2.util.EventDispatcher;
import com.google.android.exoplayer2.util.Predicate;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.components.ComponentRegistrar;

import io.sentry.android.core.SentryAndroidOptions;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import monitoring.Hub;
import monitoring.Monitor;
import monitoring.Options;
import monitoring.Scope;

import dorvivio.phim.tv.shared.models.DefaultResponse;
import dorvivio.phim.tv.shared.models.billing.TVODBilling;
import dorvivio.phim.tv.shared.models.billing.TVODBillingResp;
import dorvivio.phim.tv.shared.models.billing.TransactionHistory;
import dorvivio.phim.tv.shared.models.billing.TransactionHistoryResp;

/** Shared callback object; {@link #kind} selects which behaviour each method runs. */
public final class ActionDispatcher implements sdkcore.FeatureManager.Callback, Sdk.Callback, transport.ScheduleCallback, eventstore.EventStore.Function, BasePlayer.ListenerInvocation, EventDispatcher.Event, ExtractorsFactory, Id3Decoder.FramePredicate, Predicate, platforminfo.VersionComponent.Extractor, components.RegistrarProcessor, deferred.Deferred.Handler, crashjson.ReportJsonTransform.ObjectParser, Continuation, SuccessContinuation, Hub.ScopeCallback, Monitor.OptionsConfiguration, flows.Flow.Handler, callbacks.ValueMapper {
    /**
     * Branch selector fixed at construction; because it is final, a shared instance's behaviour
     * never changes after it is handed out.
     */
    public final int kind;

    /**
     * Shared instances; the number in each field name equals the kind it passes to the
     * constructor.
     */
    public static final ActionDispatcher VARIANT_0 = new ActionDispatcher(0);

    public static final ActionDispatcher VARIANT_1 = new ActionDispatcher(1);

    public static final ActionDispatcher VARIANT_2 = new ActionDispatcher(2);

    public static final ActionDispatcher VARIANT_4 = new ActionDispatcher(4);

    public static final ActionDispatcher VARIANT_5 = new ActionDispatcher(5);

    public static final ActionDispatcher VARIANT_6 = new ActionDispatcher(6);

    public static final ActionDispatcher VARIANT_7 = new ActionDispatcher(7);

    public static final ActionDispatcher VARIANT_8 = new ActionDispatcher(8);

    public static final ActionDispatcher VARIANT_9 = new ActionDispatcher(9);

    public static final ActionDispatcher VARIANT_10 = new ActionDispatcher(10);

    public static final ActionDispatcher VARIANT_11 = new ActionDispatcher(11);

    public static final ActionDispatcher VARIANT_12 = new ActionDispatcher(12);

    public static final ActionDispatcher VARIANT_13 = new ActionDispatcher(13);

    public static final ActionDispatcher VARIANT_14 = new ActionDispatcher(14);

    public static final ActionDispatcher VARIANT_15 = new ActionDispatcher(15);

    public static final ActionDispatcher VARIANT_16 = new ActionDispatcher(16);

    public static final ActionDispatcher VARIANT_17 = new ActionDispatcher(17);

    public static final ActionDispatcher VARIANT_18 = new ActionDispatcher(18);

    public static final ActionDispatcher VARIANT_19 = new ActionDispatcher(19);

    public static final ActionDispatcher VARIANT_20 = new ActionDispatcher(20);

    public static final ActionDispatcher VARIANT_21 = new ActionDispatcher(21);

    public static final ActionDispatcher VARIANT_22 = new ActionDispatcher(22);

    public static final ActionDispatcher VARIANT_23 = new ActionDispatcher(23);

    public static final ActionDispatcher VARIANT_24 = new ActionDispatcher(24);

    public static final ActionDispatcher VARIANT_25 = new ActionDispatcher(25);

    public static final ActionDispatcher VARIANT_26 = new ActionDispatcher(26);

    public static final ActionDispatcher VARIANT_27 = new ActionDispatcher(27);

    public static final ActionDispatcher VARIANT_28 = new ActionDispatcher(28);

    public static final ActionDispatcher VARIANT_29 = new ActionDispatcher(29);


    /**
     * Any int is accepted; a value with no matching case reaches each method's default branch.
     */
    public ActionDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public Extractor[] createExtractors() {
        // Kind 9 chooses FlacExtractor and kind 11 Ac3Extractor; every other kind, including kinds
        // built for unrelated interfaces, reaches TsExtractor.
        switch (kind) {
            case 9:
                return FlacExtractor.a();
            case 11:
                return Ac3Extractor.a();
            default:
                return TsExtractor.a();
        }
    }

    /**
     * Runs for every kind: the listener must be a DefaultDrmSessionEventListener, and it is told
     * that DRM keys were restored.
     */
    @Override
    public void sendTo(Object listener) {
        ((DefaultDrmSessionEventListener) listener).onDrmKeysRestored();
    }

    @Override
    public void accept(Object o) {
        // Only kind 26 acts, switching the target flag off; other kinds return without casting, so
        // a wrong argument type fails only for kind 26.
        switch (kind) {
            case 26:
                ((toggles.FlagTarget) o).set(false);
                return;
            default:
                return;
        }
    }

    @Override
    public Object read(JsonReader reader) throws IOException {
        // Kind 18 parses an element and kind 19 an entry from the crash report JSON; other kinds
        // parse a plain value, and any IOException from the reader reaches the caller.
        switch (kind) {
            case 18:
                return crashjson.ReportJsonTransform.parseElement(reader);
            case 19:
                return crashjson.ReportJsonTransform.parseEntry(reader);
            default:
                return crashjson.ReportJsonTransform.parseValue(reader);
        }
    }

    /** Returns the installer package name, or an empty string if it is unknown. */
    @Override
    public String extract(Object o) {
        // The argument must be a Context; the lookup asks the PackageManager about this app's own
        // package.
        Context context = (Context) o;
        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installerPackageName != null ? FirebaseCommonRegistrar.a(installerPackageName) : "";
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only a true argument does anything; passing false leaves both the events listener and
        // the tracker untouched.
        switch (kind) {
            case 0:
                {
                    Sdk sdk = Sdk.INSTANCE;
                    // CrashShield.isDisabled is checked first so a feature it has switched off is
                    // not started again, and any throwable below goes to CrashShield.handle for
                    // the same class instead of reaching the caller.
                    if (enabled && !shield.CrashShield.isDisabled(events.EventsManager.class)) {
                        try {
                            sdkcore.ConfigLoader loader = sdkcore.ConfigLoader.INSTANCE;
                            events.EventsListener listener = new events.EventsListener();
                            // The listener joins the shared static list before load() runs, so it
                            // is already present when loading begins; each enabled call adds
                            // another listener.
                            sdkcore.ConfigLoader.listeners.add(listener);
                            sdkcore.ConfigLoader.load();
                        } catch (Throwable e) {
                            shield.CrashShield.handle(e, events.EventsManager.class);
                        }
                    }
                    return;
                }
            default:
                if (enabled) {
                    tracking.Tracker tracker = tracking.Tracker.INSTANCE;
                    if (!shield.CrashShield.isDisabled(tracking.Tracker.class)) {
                        try {
                            // The static flag is set before start(), so it stays true even if
                            // start() throws and the exception is handed to CrashShield.
                            tracking.Tracker.enabled = true;
                            tracker.start();
                        } catch (Throwable e) {
                            shield.CrashShield.handle(e, tracking.Tracker.class);
                        }
                    }
                }
                return;
        }
    }

    @Override
    public Object apply(Object o) {
        int variant = kind;
        boolean hasRows = true;
        // Kinds 5 and 6 read cursors, kind 28 maps a transaction-history response, and every other
        // kind maps a TVOD billing response.
        switch (variant) {
            case 5:
                {
                    Cursor cursor = (Cursor) o;
                    transport.Encoding encoding = eventstore.EventStore.ENCODING;
                    // Expects the cursor before its first row: moveToNext lands on row one and
                    // column 0 is returned, so a single row holding 42 yields 42L, while an empty
                    // cursor yields 0L rather than null.
                    return cursor.moveToNext() ? Long.valueOf(cursor.getLong(0)) : Long.valueOf(0L);
                }
            case 6:
                {
                    Cursor cursor = (Cursor) o;
                    transport.Encoding encoding = eventstore.EventStore.ENCODING;
                    // Returns a boxed Boolean that is true when the query returned at least one
                    // row, so a count of 3 gives true and 0 gives false.
                    return cursor.getCount() <= 0 ? false : hasRows;
                }
            case 28:
                {
                    DefaultResponse response = (DefaultResponse) o;
                    // Throws for a null response before any field is read.
                    checks.Intrinsics.checkNotNullParameter(response, "it");
                    reactive.Single single;
                    // Null data becomes an error Single carrying a Throwable with no message, so
                    // subscribers get onError instead of a null item; otherwise the payload must
                    // be a TransactionHistoryResp, and it is converted and emitted once.
                    if (response.getData() != null) {
                        TransactionHistory history = ((TransactionHistoryResp) response.getData()).toTransactionHistory();
                        single = new singles.JustSingle<>(history);
                    } else {
                        Throwable e = new Throwable();
                        functions.Functions.JustValue supplier = new functions.Functions.JustValue<>(e);
                        single = new singles.ErrorSingle<>(supplier, 1);
                    }
                    return single;
                }
            default:
                {
                    DefaultResponse response = (DefaultResponse) o;
                    checks.Intrinsics.checkNotNullParameter(response, "it");
                    reactive.Single single;
                    // Same pattern as kind 28, but the payload must be a TVODBillingResp and the
                    // emitted value is a TVODBilling.
                    if (response.getData() != null) {
                        TVODBilling billing = ((TVODBillingResp) response.getData()).toTVODBilling();
                        single = new singles.JustSingle<>(billing);
                    } else {
                        Throwable e = new Throwable();
                        functions.Functions.JustValue supplier = new functions.Functions.JustValue<>(e);
                        single = new singles.ErrorSingle<>(supplier, 1);
                    }
                    return single;
                }
        }
    }

    @Override
    public Task then(Object o) {
        com.google.firebase.remoteconfig.internal.b_2 response = (com.google.firebase.remoteconfig.internal.b_2) o;
        return Tasks.e(null);
    }

    @Override
    public Object then(Task task) {
        Object value = defaults.Sentinels.NONE;
        return -1;
    }

    /**
     * Passes the registrar's component list through unchanged for every kind.
     */
    @Override
    public List process(ComponentRegistrar registrar) {
        return registrar.getComponents();
    }

    @Override
    public void handle(deferred.Provider provider) {
        deferred.Deferred.Handler<Object> handler = components.OptionalProvider.EMPTY_HANDLER;
    }

    /**
     * ID3 frame filter that receives the tag's major version and the four frame-id characters;
     * kind 10 uses Mp3Extractor's test and every other kind uses Id3Decoder's.
     */
    @Override
    public boolean evaluate(int majorVersion, int id0, int id1, int id2, int id3) {
        switch (kind) {
            case 10:
                return Mp3Extractor.b(majorVersion, id0, id1, id2, id3);
            default:
                return Id3Decoder.a(majorVersion, id0, id1, id2, id3);
        }
    }

    /**
     * The argument must be a String, so any other type throws ClassCastException.
     */
    @Override
    public boolean evaluate(Object o) {
        return com.google.android.exoplayer2.upstream.e_2.a((String) o);
    }

    @Override
    public void run(Scope scope) {}

    @Override
    public void onScheduled(Exception e) {}

    /**
     * Runs for every kind and tells the player event listener that a seek has been processed.
     */
    @Override
    public void invokeListener(Player.EventListener listener) {
        listener.onSeekProcessed();
    }

    @Override
    public void configure(Options monitoringOptions) {
        SentryAndroidOptions options = (SentryAndroidOptions) monitoringOptions;
        Date date = io.sentry.android.core.d0_2.a;
    }
}
