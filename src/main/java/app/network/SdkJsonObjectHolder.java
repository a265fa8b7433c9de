/*
 * Bundles many unrelated helpers into one class: each constructor sets an int kind and stores, or
 * builds, the single value object, and every method casts value to the type it needs, so a method
 * called on a holder built for another purpose fails with a ClassCastException. The largest group
 * reads and checks a WebSocket opening-handshake response: readStatusLine and readHeaders parse
 * it, then the check methods throw on a bad status, missing Upgrade or Connection tokens, a wrong
 * Sec-WebSocket-Accept, or unsupported protocols and extensions, comparing against the requested
 * handshake settings of the stored PlayerFragment. Other kinds hold a growable list filled by
 * spread adds, the Lottie network-cache directory and files, a crash-report builder, a countdown
 * latch released by success or failure callbacks, and adapters that forward Cast, measurement and
 * API-client callbacks into the stored object. Only i and toString switch on kind; every other
 * method assumes it.
 */
package app.network;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import com.google.android.gms.cast.MediaError;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.cast.framework.media.internal.zza;
import com.google.android.gms.cast.internal.Logger;
import com.google.android.gms.cast.internal.zzan;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.a_2;
import com.google.android.gms.common.api.internal.zabz;
import com.google.android.gms.dynamic.OnDelegateCreatedListener;
import com.google.android.gms.internal.cast.zzby;
import com.google.android.gms.internal.cast.zzbz;
import com.google.android.gms.internal.measurement.zzs;
import com.google.android.gms.internal.measurement.zzv;
import com.google.android.gms.measurement.internal.zzfp;
import com.google.android.gms.measurement.internal.zzft;
import com.google.android.gms.measurement.internal.zzgp;
import com.google.android.gms.measurement.internal.zzhf;
import com.google.android.gms.measurement.internal.zzmp;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import account.AccountMeta;
import analytics.AnalyticsListener;
import app.actionbar.StringConcat;
import app.measurement.tasks.CommentListener;
import app.ribbon.EpgActionListener;
import app.tornetro.MoreClickListener;
import app.transform.Options;
import app.ui.AndroidUtils;
import bitmap.ResourceDrawables;
import cache.ContextHolder;
import kotlin.jvm.internal.Intrinsics;
import crash.CrashReport;
import crash.SessionInfo;
import crash.StackFrame;
import crash.StackTrace;
import data.DataHolder;
import db.AddListClickListener;
import engine.LiveTvFragment2;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import listeners.FailureListener;
import listeners.SuccessListener;
import logging.AnalyticsLogger;
import operators.AdTimeoutTask;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.Observable;
import reactive.PaymentObservable;
import stacktrace.StackTraceParser;
import status.FavoriteClickListener;
import storage.FileStore;
import transcode.ResourceTransformer;
import dorvivio.phim.tv.shared.models.epg.EpgActionWrapper;
import dorvivio.phim.tv.shared.models.user.BaseResp;
import dorvivio.phim.tv.shared.models.user.LoginRequest;
import dorvivio.phim.tv.shared.models.user.LoginResponse;
import websocket.AdDurationCallback;
import websocket.Base64Util;
import websocket.BaseTvFragment;
import websocket.BillingPurchaseHandler;
import websocket.HandshakeSettings;
import websocket.PlayerFragment;
import websocket.PushMessageHelper;
import websocket.SdkCore;
import websocket.ShopFragment;
import websocket.WebSocketExtension;

/**
 * The kinds of {@link JsonObjectHolder} that run SDK internals under the shrinker's names (gms Cast,
 * measurement and API-client internals, the websocket handshake, crash-report building, the Lottie
 * network cache, Kotlin's spread builder). Nothing in the app uses them; the served SDKs run their own,
 * so this file stays out of the build.
 */
public class SdkJsonObjectHolder implements ResourceTransformer, zza, zzan, zabz, OnDelegateCreatedListener, zzv, zzfp, CommentListener, Continuation, FailureListener, SuccessListener, AnalyticsListener {
   /**
    * Tag set by the constructor; i uses 5 against any other value, and toString uses 17 and 20,
    * while the remaining methods rely on the caller using them only with the matching constructor.
    */
   public int kind;
   /**
    * The one piece of state every method reads, its runtime type fixed by the constructor that
    * built the holder.
    */
   public final Object value;

   public SdkJsonObjectHolder(AccountMeta accountMeta) {
      this.kind = 20;
      this.value = accountMeta;
   }

   public SdkJsonObjectHolder(zzgp scion) {
      this.kind = 10;
      this.value = scion;
   }

   public SdkJsonObjectHolder(PlayerFragment webSocket) {
      this.kind = 21;
      this.value = webSocket;
   }

   public SdkJsonObjectHolder(zzmp networkCallback) {
      this.kind = 12;
      this.value = networkCallback;
   }

   /**
    * Stores the settings file itself, not the store, so readCachedSettings can open it directly.
    */
   public SdkJsonObjectHolder(FileStore fileStore) {
      this.kind = 16;
      this.value = fileStore.getFile("com.crashlytics.settings.json");
   }

   public SdkJsonObjectHolder(zzhf scion) {
      this.kind = 11;
      this.value = scion;
   }

   public SdkJsonObjectHolder(URL url) {
      this.kind = 17;
      this.value = url;
   }

   public SdkJsonObjectHolder(StackTraceParser parser) {
      this.kind = 23;
      this.value = parser;
   }

   public SdkJsonObjectHolder(PreviewBarListener cacheProvider) {
      this.kind = 0;
      this.value = cacheProvider;
   }

   public SdkJsonObjectHolder(Collection tasks) {
      this.kind = 13;
      this.value = tasks;
   }

   /**
    * The array argument only picks this overload and is not kept; the latch starts at 1, so the
    * first of c or onSuccess releases any waiter and later calls have no further effect.
    */
   public SdkJsonObjectHolder(byte[] marker) {
      this.kind = 14;
      this.value = new CountDownLatch(1);
   }

   /**
    * Stores the group's overlay so removeFromOverlay can take views off it later.
    */
   public SdkJsonObjectHolder(ViewGroup group) {
      this.kind = 2;
      this.value = group.getOverlay();
   }

   public SdkJsonObjectHolder(RemoteMediaPlayer player) {
      this.kind = 6;
      this.value = player;
   }

   public SdkJsonObjectHolder(AnalyticsLogger logger) {
      this.kind = 15;
      this.value = logger;
   }

   public SdkJsonObjectHolder(a_2 client) {
      this.kind = 7;
      this.value = client;
   }

   public SdkJsonObjectHolder(com.google.android.gms.cast.framework.media.internal.zzv notificationManager) {
      this.kind = 5;
      this.value = notificationManager;
   }

   /**
    * The caller chooses kind: 3 builds a main-thread Handler, 18 an empty HashSet, and any other
    * number an empty ArrayDeque, even one that other constructors use as a tag.
    */
   public SdkJsonObjectHolder(int kind, androidx.activity.g_2 marker) {
      this.kind = kind;
      if (kind != 3) {
         if (kind != 18) {
            this.value = new ArrayDeque();
         } else {
            this.value = new HashSet();
         }
      } else {
         Looper mainLooper = Looper.getMainLooper();
         Handler handler;
         // Handler.createAsync exists from API 28; below that, the three-argument constructor is
         // reached by reflection with async set to true, so posted messages are not held back by
         // sync barriers.
         if (Build.VERSION.SDK_INT >= 28) {
            handler = Handler.createAsync(mainLooper);
         } else {
            try {
               handler = Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, Boolean.TYPE).newInstance(mainLooper, null, true);
            } catch (InvocationTargetException e) {
               Throwable cause = e.getCause();
               if (cause instanceof RuntimeException) {
                  throw (RuntimeException)cause;
               }

               if (!(cause instanceof Error)) {
                  throw new RuntimeException(cause);
               }

               throw (Error)cause;
            } catch (IllegalAccessException e) {
               // If the constructor cannot be reached or invoked, a warning is logged and a plain
               // synchronous main-looper Handler is used instead, so a handler is still produced.
               Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e);
               handler = new Handler(mainLooper);
            } catch (InstantiationException e) {
               Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e);
               handler = new Handler(mainLooper);
            } catch (NoSuchMethodException e) {
               Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e);
               handler = new Handler(mainLooper);
            }
         }

         this.value = handler;
      }
   }

   public SdkJsonObjectHolder(zzbz imageController) {
      this.kind = 9;
      this.value = imageController;
   }

   public SdkJsonObjectHolder(Resources resources) {
      this.kind = 4;
      this.value = resources;
   }

   public SdkJsonObjectHolder(DataHolder holder) {
      this.kind = 25;
      this.value = holder;
   }

   public SdkJsonObjectHolder(int capacity) {
      this.kind = 24;
      this.value = new ArrayList(capacity);
   }

   public SdkJsonObjectHolder(Class type) {
      this.kind = 22;
      this.value = type;
   }

   public static String buildCacheFileName(String cacheKey, FileFormat format, boolean temporary) {
      StringBuilder builder = new StringBuilder("lottie_cache_");
      builder.append(cacheKey.replaceAll("\\W+", ""));
      String extension;
      if (temporary) {
         extension = format.tempExtension();
      } else {
         extension = format.extension;
      }

      builder.append(extension);
      return builder.toString();
   }

   /**
    * Reads a response body of exactly the declared Content-Length; a missing, non-numeric, zero or
    * negative length yields null, and so does any Throwable while allocating or reading, including
    * a length too large to allocate.
    */
   public byte[] readBody(Map<String, List<String>> headers, BillingPurchaseHandler input) {
      int length = this.parseContentLength(headers);
      byte[] body;
      if (length <= 0) {
         body = null;
      } else {
         byte[] buffer;
         try {
            buffer = new byte[length];
            input.readBytes(buffer, length);
         } catch (Throwable e) {
            body = null;
            return body;
         }

         body = buffer;
      }

      return body;
   }

   /**
    * Throws NO_CONNECTION_HEADER when the header is absent or has no values; otherwise each value
    * is split at commas with their surrounding spaces, and any token equal to "Upgrade" in any
    * case passes, so "keep-alive, Upgrade" is accepted.
    */
   public void verifyConnectionHeader(FavoriteClickListener statusLine, Map<String, List<String>> headers) throws ShopFragment {
      List<String> values = headers.get("Connection");
      if (values == null || values.size() == 0) {
         throw new ShopFragment(AdDurationCallback.NO_CONNECTION_HEADER, "The opening handshake response does not contain 'Connection' header.", statusLine, headers);
      }

      for (String value : values) {
         String[] tokens = value.split("\\s*,\\s*");
         for (String token : tokens) {
            if ("Upgrade".equalsIgnoreCase(token)) {
               return;
            }
         }
      }

      throw new ShopFragment(AdDurationCallback.NO_UPGRADE_IN_CONNECTION_HEADER, "'Upgrade' was not found in 'Connection' header.", statusLine, headers);
   }

   /**
    * Logs the event under the origin "clx" with the given name and parameters.
    */
   @Override
   public void a(String name, Bundle params) {
      ((AnalyticsLogger)this.value).logEvent("clx", name, params);
   }

   /**
    * Forwards all five arguments unchanged to the wrapped callback's n.
    */
   @Override
   public void b(String appId, int status, Throwable error, byte[] response, Map<String, List<String>> headers) {
      ((zzmp)this.value).n(appId, status, error, response, headers);
   }

   /**
    * A failed task releases the latch just as a successful one does, so a waiter is never left
    * blocked by the outcome.
    */
   @Override
   public void c(Exception e) {
      ((CountDownLatch)this.value).countDown();
   }

   /**
    * Wraps the bitmap resource as a BitmapDrawable using the stored Resources; the options are not
    * consulted.
    */
   @Override
   public LiveTvFragment2<BitmapDrawable> d(LiveTvFragment2<Bitmap> resource, Options options) {
      return ResourceDrawables.obtain((Resources)this.value, resource);
   }

   /**
    * Picks one of the wrapped object's logger fields by level and flags, then calls it with as
    * many arguments as were supplied.
    */
   @Override
   public void e(zzs level, String message, List<String> args, boolean serviceLog, boolean internalLog) {
      zzft logger;
      switch(level) {
      case DEBUG:
         logger = ((zzgp)this.value).zzj().o;
         break;
      // For ERROR and WARN, serviceLog takes precedence, then non-internal, then internal, so each
      // level maps to three distinct loggers.
      case ERROR:
         if (serviceLog) {
            logger = ((zzgp)this.value).zzj().i;
         } else if (!internalLog) {
            logger = ((zzgp)this.value).zzj().j;
         } else {
            logger = ((zzgp)this.value).zzj().h;
         }
         break;
      case WARN:
         if (serviceLog) {
            logger = ((zzgp)this.value).zzj().l;
         } else if (!internalLog) {
            logger = ((zzgp)this.value).zzj().m;
         } else {
            logger = ((zzgp)this.value).zzj().k;
         }
         break;
      case VERBOSE:
         logger = ((zzgp)this.value).zzj().p;
         break;
      default:
         logger = ((zzgp)this.value).zzj().n;
      }

      // One, two or three arguments go to b, c or d; zero or more than three log the message
      // alone, so with four arguments all of them are dropped.
      int count = args.size();
      if (count == 1) {
         logger.b(message, args.get(0));
      } else {
         if (count != 2) {
            if (count != 3) {
               logger.a(message);
               return;
            }

            logger.d(message, args.get(0), args.get(1), args.get(2));
            return;
         }

         logger.c(message, args.get(0), args.get(1));
      }

   }

   /**
    * The incoming task is ignored; the stored collection is copied at call time into a new list,
    * so later changes to the collection do not affect what is passed to Tasks.e.
    */
   @Override
   public Object then(Task task) {
      ArrayList tasks = new ArrayList();
      tasks.addAll((Collection)this.value);
      return Tasks.e(tasks);
   }

   public void addItem(Object item) {
      ((ArrayList)this.value).add(item);
   }

   /**
    * Appends the items of an array, Collection, other Iterable or Iterator to the list; null adds
    * nothing, and any other type throws UnsupportedOperationException naming its class.
    */
   public void addSpread(Object container) {
      if (container == null) {
         return;
      }

      // Arrays grow the list once before copying, and an empty array leaves it untouched.
      if (container instanceof Object[]) {
         Object[] items = (Object[])container;
         if (items.length > 0) {
            ArrayList list = (ArrayList)this.value;
            list.ensureCapacity(list.size() + items.length);
            Collections.addAll((ArrayList)this.value, items);
         }
      } else if (container instanceof Collection) {
         ((ArrayList)this.value).addAll((Collection)container);
      } else if (container instanceof Iterable) {
         for (Object item : (Iterable)container) {
            ((ArrayList)this.value).add(item);
         }
      } else {
         // Collection is tested before Iterable so bulk addAll is used where possible; a bare
         // Iterator is drained and cannot be reused afterwards.
         if (!(container instanceof Iterator)) {
            throw new UnsupportedOperationException(new StringBuilder("Don't know how to spread ").append(container.getClass()).toString());
         }

         Iterator iterator = (Iterator)container;
         while(iterator.hasNext()) {
            ((ArrayList)this.value).add(iterator.next());
         }
      }
   }

   /**
    * Kind 5 letterboxes the bitmap for the notification manager; every other kind treats value as
    * an image controller and shows the bitmap in its view.
    */
   @Override
   public void i(Bitmap bitmap) {
      switch(this.kind) {
      case 5:
         Logger logger = com.google.android.gms.cast.framework.media.internal.zzv.v;
         Bitmap padded = null;
         if (bitmap != null) {
            int width = bitmap.getWidth();
            float widthF = (float)width;
            int height = bitmap.getHeight();
            // Height of a 16:9 frame for the bitmap's width.
            int targetHeight = (int)(9.0F * widthF / 16.0F + 0.5F);
            // The source is centred vertically: a 1600x600 bitmap gives a 900-pixel frame and top
            // 150, so bands of 150 pixels remain above and below; a taller source gives a negative
            // top and is cropped evenly.
            float top = (float)(targetHeight - height) / 2.0F;
            RectF target = new RectF(0.0F, top, widthF, (float)height + top);
            Bitmap.Config config = bitmap.getConfig();
            // A bitmap with no config falls back to ARGB_8888, so createBitmap always receives a
            // config.
            padded = Bitmap.createBitmap(width, targetHeight, config == null ? Bitmap.Config.ARGB_8888 : config);
            (new Canvas(padded)).drawBitmap(bitmap, null, target, null);
         }

         ((com.google.android.gms.cast.framework.media.internal.zzv)this.value).f(padded, 0);
         break;
      // A null bitmap changes nothing here; otherwise the placeholder is made INVISIBLE (4),
      // keeping its space, the image view is made VISIBLE (0), and the listener's a runs after the
      // image is set.
      default:
         if (bitmap != null) {
            View placeholder = ((zzbz)this.value).e;
            if (placeholder != null) {
               placeholder.setVisibility(4);
            }

            ((zzbz)this.value).b.setVisibility(0);
            ((zzbz)this.value).b.setImageBitmap(bitmap);
            zzby listener = ((zzbz)this.value).g;
            if (listener != null) {
               listener.a();
            }
         }
      }

   }

   /**
    * The merge, status update and follow-up call all run under the client's lock m, which the
    * finally block releases even if one of them throws.
    */
   @Override
   public void j(Bundle connectionHint) {
      ((a_2)this.value).m.lock();

      try {
         a_2 client = (a_2)this.value;
         // The first non-null hint becomes the stored bundle; later hints are merged into it with
         // putAll, and a null hint leaves it as it is.
         Bundle current = client.i;
         if (current == null) {
            client.i = connectionHint;
         } else if (connectionHint != null) {
            current.putAll(connectionHint);
         }

         Object target = this.value;
         ((a_2)target).j = ConnectionResult.RESULT_SUCCESS;
         a_2.m((a_2)target);
      } finally {
         ((a_2)this.value).m.unlock();
      }

   }

   /**
    * Holds the client's lock while deciding between forwarding the suspension to e and resetting
    * the connection state.
    */
   @Override
   public void l(int cause, boolean resuming) {
      ((a_2)this.value).m.lock();

      try {
         a_2 client = (a_2)this.value;
         // The suspension goes only to e when the flag l is not yet set and the stored result is
         // non-null with h0() true; l is then set, so a second suspension takes the reset path.
         if (!client.l) {
            ConnectionResult result = client.k;
            if (result != null && result.h0()) {
               Object target = this.value;
               ((a_2)target).l = true;
               ((a_2)target).e.onConnectionSuspended(cause);
               return;
            }
         }

         // The reset path clears the flag, passes the cause and resuming flag to b, and drops both
         // stored results k and j.
         client = (a_2)this.value;
         client.l = false;
         client.b.l(cause, resuming);
         client.k = null;
         client.j = null;
      } finally {
         ((a_2)this.value).m.unlock();
      }

   }

   /**
    * Stores the failure result in j and calls a_2.m under the same lock as j and l.
    */
   @Override
   public void n(ConnectionResult result) {
      ((a_2)this.value).m.lock();

      try {
         Object target = this.value;
         ((a_2)target).j = result;
         a_2.m((a_2)target);
      } finally {
         ((a_2)this.value).m.unlock();
      }

   }

   /**
    * Returns the parsed settings, or null when the file does not exist or reading or JSON parsing
    * fails; the debug and verbose messages appear only when those log levels are enabled.
    */
   public JSONObject readCachedSettings() {
      if (Log.isLoggable("FirebaseCrashlytics", 3)) {
         Log.d("FirebaseCrashlytics", "Checking for cached settings...", (Throwable)null);
      }

      JSONObject settings = null;
      FileInputStream stream = null;
      try {
         File file = (File)this.value;
         if (!file.exists()) {
            if (Log.isLoggable("FirebaseCrashlytics", 2)) {
               Log.v("FirebaseCrashlytics", "Settings file does not exist.", (Throwable)null);
            }
         } else {
            stream = new FileInputStream(file);
            String content = AddListClickListener.streamToString(stream);
            settings = new JSONObject(content);
         }
      } catch (Exception e) {
         Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", e);
      } finally {
         // Runs on every path, including the missing-file path where stream stayed null.
         AddListClickListener.closeOrLog(stream, "Error while closing settings cache file.");
      }

      return settings;
   }

   @Override
   public boolean zza_4() {
      return ((zzhf)this.value).g() && ((zzhf)this.value).zzj().W(3);
   }

   @Override
   public void zzc() {
      RemoteMediaPlayer player = (RemoteMediaPlayer)this.value;
      int ignored = RemoteMediaPlayer.b;
      Objects.requireNonNull(player);
   }

   @Override
   public void zzd() {
      RemoteMediaPlayer player = (RemoteMediaPlayer)this.value;
      int ignored = RemoteMediaPlayer.b;
      Objects.requireNonNull(player);
   }

   @Override
   public void zzk() {
      RemoteMediaPlayer player = (RemoteMediaPlayer)this.value;
      int ignored = RemoteMediaPlayer.b;
      Objects.requireNonNull(player);
   }

   @Override
   public void zzl() {
   }

   @Override
   public void zzm() {
      RemoteMediaPlayer player = (RemoteMediaPlayer)this.value;
      int ignored = RemoteMediaPlayer.b;
      Objects.requireNonNull(player);
   }

   @Override
   public void r(int[] itemIds) {
   }

   @Override
   public void s(MediaError error) {
   }

   @Override
   public void t(MediaQueueItem[] items) {
   }

   @Override
   public void u(int[] itemIds) {
   }

   @Override
   public void v(int[] itemIds, int insertBefore) {
   }

   @Override
   public void w(int[] itemIds) {
   }

   @Override
   public void x(List first, List second, int index) {
   }

   @Override
   public void zza() {
   }

   /**
    * Splits at the first colon only, so "Host: a:80" gives name "Host" and value "a:80"; a line
    * without a colon is dropped, and repeated names collect their values in arrival order.
    */
   public void addHeaderLine(Map<String, List<String>> headers, String line) {
      String[] parts = line.split(":", 2);
      if (parts.length >= 2) {
         String name = parts[0].trim();
         String headerValue = parts[1].trim();
         List<String> values = headers.get(name);
         if (values == null) {
            values = new ArrayList<>();
            headers.put(name, values);
         }

         values.add(headerValue);
      }
   }

   /**
    * Only extensions that are BaseTvFragment instances are compared; the second such extension
    * throws EXTENSIONS_CONFLICT naming it and the one before it, while all other types never
    * conflict.
    */
   public void checkExtensionConflicts(FavoriteClickListener statusLine, Map<String, List<String>> headers, List<WebSocketExtension> extensions) throws ShopFragment {
      WebSocketExtension previous = null;

      for (WebSocketExtension extension : extensions) {
         if (!(extension instanceof BaseTvFragment)) {
            continue;
         }

         if (previous != null) {
            String message = String.format("'%s' extension and '%s' extension conflict with each other.", previous.name, extension.name);
            throw new ShopFragment(AdDurationCallback.EXTENSIONS_CONFLICT, message, statusLine, headers);
         }

         previous = extension;
      }
   }

   /**
    * An absent header passes; otherwise only the first value is inspected, and an empty string
    * passes while any non-empty protocol throws UNSUPPORTED_PROTOCOL.
    */
   public void checkProtocol(FavoriteClickListener statusLine, Map<String, List<String>> headers) throws ShopFragment {
      List<String> values = headers.get("Sec-WebSocket-Protocol");
      if (values == null) {
         return;
      }

      String protocol = values.get(0);
      if (protocol != null && protocol.length() != 0) {
         synchronized (((PlayerFragment)this.value).handshakeSettings) {}

         throw new ShopFragment(AdDurationCallback.UNSUPPORTED_PROTOCOL, StringConcat.concat("The protocol contained in the Sec-WebSocket-Protocol header is not supported: ", protocol), statusLine, headers);
      }
   }

   /**
    * Any status other than 101 throws, and the body read from the stream is carried in the
    * exception along with the status line and headers.
    */
   public void checkSwitchingProtocols(FavoriteClickListener statusLine, Map<String, List<String>> headers, BillingPurchaseHandler input) throws ShopFragment {
      if (statusLine.statusCode != 101) {
         byte[] body = this.readBody(headers, input);
         throw new ShopFragment(AdDurationCallback.NOT_SWITCHING_PROTOCOLS, "The status code of the opening handshake response is not '101 Switching Protocols'. The status line is: " + statusLine, statusLine, headers, body);
      }
   }

   /**
    * Mirrors verifyConnectionHeader: the header must exist and one comma-separated token must
    * equal "websocket" in any case.
    */
   public void checkUpgradeHeader(FavoriteClickListener statusLine, Map<String, List<String>> headers) throws ShopFragment {
      List<String> values = headers.get("Upgrade");
      if (values == null || values.size() == 0) {
         throw new ShopFragment(AdDurationCallback.NO_UPGRADE_HEADER, "The opening handshake response does not contain 'Upgrade' header.", statusLine, headers);
      }

      for (String value : values) {
         String[] tokens = value.split("\\s*,\\s*");
         for (String token : tokens) {
            if ("websocket".equalsIgnoreCase(token)) {
               return;
            }
         }
      }

      throw new ShopFragment(AdDurationCallback.NO_WEBSOCKET_IN_UPGRADE_HEADER, "'websocket' was not found in 'Upgrade' header.", statusLine, headers);
   }

   /**
    * Builds a report from the throwable's class, message and parsed stack, plus the session and
    * the thread id when a thread is given.
    */
   public CrashReport buildCrashReport(Throwable throwable, SessionInfo sessionInfo, Thread thread, boolean mark) {
      Package pkg = throwable.getClass().getPackage();
      String className = throwable.getClass().getName();
      CrashReport report = new CrashReport();
      String message = throwable.getMessage();
      String type;
      if (pkg != null) {
         // Strips the package prefix, so java.lang.IllegalStateException gives type
         // "IllegalStateException" and module "java.lang"; a class with no package keeps its full
         // name and a null module.
         type = className.replace(pkg.getName() + ".", "");
      } else {
         type = className;
      }

      String module = pkg != null ? pkg.getName() : null;

      List<StackFrame> frames = ((StackTraceParser)this.value).parse(throwable.getStackTrace());
      // A null or empty frame list leaves the report without a stack trace, and the mark flag then
      // has no effect.
      if (frames != null && !frames.isEmpty()) {
         StackTrace stackTrace = new StackTrace(frames);
         if (mark) {
            stackTrace.marked = Boolean.TRUE;
         }

         report.stackTrace = stackTrace;
      }

      if (thread != null) {
         report.threadId = thread.getId();
      }

      report.type = type;
      report.sessionInfo = sessionInfo;
      report.module = module;
      report.value = message;
      return report;
   }

   /**
    * Reads header lines until an empty line or end of stream; an IOException becomes
    * HTTP_HEADER_FAILURE.
    */
   public Map<String, List<String>> readHeaders(BillingPurchaseHandler input) throws SdkCore {
      // Case-insensitive keys let the checks find "Connection" or "Upgrade" however the server
      // capitalised them.
      TreeMap<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
      StringBuilder builder = null;

      while(true) {
         String line;
         try {
            line = PushMessageHelper.readLine(input, "UTF-8");
         } catch (IOException e) {
            throw new SdkCore(AdDurationCallback.HTTP_HEADER_FAILURE, new StringBuilder("An error occurred while HTTP header section was being read: ").append(e.getMessage()).toString(), e);
         }

         // Headers are stored one line late, so the last pending header has to be flushed here
         // before returning.
         if (line == null || line.length() == 0) {
            if (builder != null) {
               this.addHeaderLine(headers, builder.toString());
            }

            return headers;
         }

         // A line starting with a space or tab continues the previous header, with its leading
         // whitespace collapsed to one space; such a line before any header is ignored.
         char first = line.charAt(0);
         if (first != ' ' && first != '\t') {
            if (builder != null) {
               this.addHeaderLine(headers, builder.toString());
            }

            builder = new StringBuilder(line);
         } else if (builder != null) {
            // Folded continuation line of the previous header.
            builder.append(line.replaceAll("^[ \t]+", " "));
         }
      }
   }

   /**
    * Each failure has its own reason: a read error, a null or empty line, or a line
    * FavoriteClickListener cannot parse.
    */
   public FavoriteClickListener readStatusLine(BillingPurchaseHandler input) throws SdkCore {
      String line;
      try {
         line = PushMessageHelper.readLine(input, "UTF-8");
      } catch (IOException e) {
         throw new SdkCore(AdDurationCallback.OPENING_HANDSHAKE_RESPONSE_FAILURE, new StringBuilder("Failed to read an opening handshake response from the server: ").append(e.getMessage()).toString(), e);
      }

      if (line == null || line.length() == 0) {
         throw new SdkCore(AdDurationCallback.STATUS_LINE_EMPTY, "The status line of the opening handshake response is empty.");
      }

      try {
         return new FavoriteClickListener(line);
      } catch (Exception e) {
         throw new SdkCore(AdDurationCallback.STATUS_LINE_BAD_FORMAT, StringConcat.concat("The status line of the opening handshake response is badly formatted. The status line is: ", line));
      }
   }

   /**
    * Removes the view from the overlay stored by the ViewGroup constructor.
    */
   public void removeFromOverlay(View view) {
      ((ViewGroupOverlay)this.value).remove(view);
   }

   /**
    * Requires the header and compares its first value with the value the WebSocket handshake
    * derives from the client key: SHA-1 of the key joined with the fixed GUID, then Base64.
    */
   public void verifyAcceptHeader(FavoriteClickListener statusLine, Map<String, List<String>> headers, String key) throws ShopFragment {
      List<String> values = headers.get("Sec-WebSocket-Accept");
      if (values != null) {
         String actual = values.get(0);
         String input = StringConcat.concat(key, "258EAFA5-E914-47DA-95CA-C5AB0DC85B11");
         String expected;

         try {
            expected = Base64Util.encode(MessageDigest.getInstance("SHA-1").digest(PushMessageHelper.toBytes(input)));
         } catch (Exception e) {
            return;
         }

         if (!expected.equals(actual)) {
            throw new ShopFragment(AdDurationCallback.UNEXPECTED_SEC_WEBSOCKET_ACCEPT_HEADER, "The value of 'Sec-WebSocket-Accept' header is different from the expected one.", statusLine, headers);
         }
      } else {
         throw new ShopFragment(AdDurationCallback.NO_SEC_WEBSOCKET_ACCEPT_HEADER, "The opening handshake response does not contain 'Sec-WebSocket-Accept' header.", statusLine, headers);
      }
   }

   /**
    * Returns -1 when the header is missing (the null lookup throws), has no values or is not an
    * integer, so callers treat all of these the same as no body.
    */
   public int parseContentLength(Map<String, List<String>> headers) {
      int length;
      try {
         length = Integer.parseInt(headers.get("Content-Length").get(0));
      } catch (Exception e) {
         length = -1;
      }

      return length;
   }

   /**
    * An absent or empty header leaves the agreed extensions unchanged; otherwise every
    * comma-separated token must parse, be named among the requested extensions and validate.
    */
   public void parseExtensions(FavoriteClickListener statusLine, Map<String, List<String>> headers) throws SdkCore {
      List<String> values = headers.get("Sec-WebSocket-Extensions");
      if (values != null && values.size() != 0) {
         ArrayList<WebSocketExtension> agreed = new ArrayList<>();

         for (String value : values) {
            for (String token : value.split("\\s*,\\s*")) {
               WebSocketExtension extension = WebSocketExtension.parse(token);
               if (extension == null) {
                  throw new ShopFragment(AdDurationCallback.EXTENSION_PARSE_ERROR, StringConcat.concat("The value in 'Sec-WebSocket-Extensions' failed to be parsed: ", token), statusLine, headers);
               }

               String name = extension.name;
               // The requested list is read under the settings lock; a null name or a name not in
               // the list throws UNSUPPORTED_EXTENSION.
               HandshakeSettings settings = ((PlayerFragment)this.value).handshakeSettings;
               boolean supported = false;
               if (name != null) {
                  synchronized (settings) {
                     List<WebSocketExtension> requested = settings.extensions;
                     if (requested != null) {
                        for (WebSocketExtension candidate : requested) {
                           if (candidate.name.equals(name)) {
                              supported = true;
                              break;
                           }
                        }
                     }
                  }
               }

               if (!supported) {
                  throw new ShopFragment(AdDurationCallback.UNSUPPORTED_EXTENSION, StringConcat.concat("The extension contained in the Sec-WebSocket-Extensions header is not supported: ", name), statusLine, headers);
               }

               extension.validate();
               agreed.add(extension);
            }
         }

         // The agreed list is stored only after the conflict check passes, so a failed handshake
         // never leaves a partial list on the fragment.
         this.checkExtensionConflicts(statusLine, headers, agreed);
         ((PlayerFragment)this.value).agreedExtensions = agreed;
      }
   }

   /**
    * Opens a connection to the stored URL; nothing else is configured here.
    */
   public URLConnection openConnection() throws IOException {
      return ((URL)this.value).openConnection();
   }

   public int size() {
      return ((ArrayList)this.value).size();
   }

   /**
    * Returns the "lottie_network_cache" folder under the app cache dir, deleting a plain file that
    * has taken its name and creating the folder if missing, so each write finds a directory.
    */
   public File getNetworkCacheDir() {
      ContextHolder provider = (ContextHolder)(PreviewBarListener)this.value;
      File directory = new File(provider.context.getCacheDir(), "lottie_network_cache");
      if (directory.isFile()) {
         directory.delete();
      }

      if (!directory.exists()) {
         directory.mkdirs();
      }

      return directory;
   }

   /**
    * A successful task releases the latch, as c does for a failed one.
    */
   @Override
   public void onSuccess(Object result) {
      ((CountDownLatch)this.value).countDown();
   }

   /**
    * Copies the stream in 1024-byte chunks into a temporary-named file in the cache dir, replacing
    * any file of that name, and returns it.
    */
   public File writeTempCacheFile(String cacheKey, InputStream stream, FileFormat format) throws IOException {
      String fileName = buildCacheFileName(cacheKey, format, true);
      File file = new File(this.getNetworkCacheDir(), fileName);

      // The output is closed before the input stream, and each close sits in a finally, so both
      // are closed even when a read or write throws.
      try {
         OutputStream output = new FileOutputStream(file);
         try {
            byte[] buffer = new byte[1024];

            while(true) {
               int read = stream.read(buffer);
               if (read == -1) {
                  break;
               }

               output.write(buffer, 0, read);
            }

            output.flush();
         } finally {
            output.close();
         }
      } finally {
         stream.close();
      }

      return file;
   }

   /**
    * Kind 17 prints the URL, kind 20 wraps the account meta as "BaseData(accountMeta=…)", and
    * every other kind uses Object's default.
    */
   @Override
   public String toString() {
      StringBuilder builder;
      switch(this.kind) {
      case 17:
         return ((URL)this.value).toString();
      case 20:
         builder = new StringBuilder("BaseData(accountMeta=");
         builder.append((AccountMeta)this.value);
         builder.append(')');
         return builder.toString();
      default:
         return super.toString();
      }
   }
}
