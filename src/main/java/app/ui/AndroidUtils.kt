/*
 * Extension helpers for Android screens and RxJava streams. The window helpers change system UI
 * flags in two ways: enableImmersiveMode, enableLayoutFullscreen and resetSystemUi replace the
 * whole systemUiVisibility value, while setFullscreen and clearFullscreen add or remove the same
 * four bits and swap the matching window flags, so each undoes the other. keepScreenOn and
 * clearKeepScreenOn form a similar pair. The Rx helpers turn stream events into Result or
 * ResultWrapper callbacks, and chaining applyIoMainSchedulers before them moves those callbacks
 * onto the main thread.
 */
@file:JvmName("AndroidUtils")

package app.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.appcompat.app.AppCompatActivity
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.schedulers.Schedulers
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.ResultWrapper

/**
 * getIdentifier returns 0 when no resource matches, and any thrown exception is also mapped to 0,
 * so callers only need to test for 0.
 */
inline fun Context.getResourceIdentifier(resId: String, defType: String?): Int {
    return try {
        resources?.getIdentifier(resId, defType, packageName) ?: 0
    } catch (e: Exception) {
        0
    }
}

/**
 * Treats the activity's first fragment as the NavHostFragment and returns its last child fragment.
 * An empty list makes first() or last() throw, and that, like any other failure, ends as null.
 */
inline fun AppCompatActivity.getTopFragment(): Fragment? = try {
    val navHostFragment = supportFragmentManager.fragments.first() as? NavHostFragment
    navHostFragment?.childFragmentManager?.fragments?.last()
} catch (e: Exception) {
    null
}

inline fun Activity.hideKeyboard() {
    val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // The focused view's window token is needed to hide the keyboard, so nothing happens when no
    // view has focus.
    if (currentFocus != null) {
        inputManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
    }
}

/** Hides the soft keyboard from the view's window; nothing for a null view. */
fun View?.hideKeyboard() {
    this ?: return
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(windowToken, 0)
}

/**
 * Assigns rather than ORs, so any other flags already on the decor view are dropped.
 */
inline fun Activity.enableImmersiveMode() = window.decorView.run {
    systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            or View.SYSTEM_UI_FLAG_FULLSCREEN
            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            )
}

@SuppressLint("ObsoleteSdkInt")
inline fun Activity.setFullscreen() {
    window?.run {
        clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // ORs onto the current flags, so flags set elsewhere are kept; clearFullscreen removes
        // exactly these four.
        decorView.systemUiVisibility = (decorView.systemUiVisibility
                or View.SYSTEM_UI_FLAG_LOW_PROFILE
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }
}

inline fun Activity.keepScreenOn() = window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

/**
 * resolveActivity returns null when no app can handle the URL, and then nothing is started, which
 * avoids ActivityNotFoundException.
 */
inline fun Activity.openUrl(url: String) = Intent(Intent.ACTION_VIEW, Uri.parse(url)).let { intent ->
    if (intent.resolveActivity(packageManager) != null) ContextCompat.startActivity(this, intent, null)
}

/**
 * Each item becomes a SUCCESS Result and an error becomes an ERROR Result with null data, the
 * message and the throwable. Completion and subscription events are ignored, and the Disposable
 * from subscribe is returned.
 */
inline fun <T> Observable<T>.subscribeWithResult(crossinline onResult: (result: Result<T>) -> Unit) = subscribe(
    Consumer<T> {
        onResult(Result(Result.Status.SUCCESS, it))
    },
    Consumer<Throwable> {
        onResult(Result(Result.Status.ERROR, null, it.message, it))
    },
    Functions.EMPTY_ACTION,
    Functions.emptyConsumer()
)

inline fun <T> Single<T>.subscribeWithResult(crossinline onResult: (result: Result<T>) -> Unit): Disposable {
    val success = Consumer<T> { onResult(Result(Result.Status.SUCCESS, it)) }
    val error = Consumer<Throwable> { onResult(Result(Result.Status.ERROR, null, it.message, it)) }
    // ConsumerSingleObserver is itself the Disposable, so the same object is subscribed and handed
    // back for the caller to dispose.
    return ConsumerSingleObserver(success, error).also { subscribe(it) }
}


inline fun <T> Observable<T>.retryWithDelay(
    retry: Int
): Observable<T> {
    // The counter lives in this call and is captured by the closure, so it counts errors across
    // every resubscription of the returned Observable. With retry = 2, the first two errors
    // resubscribe at once and the third is passed downstream.
    var retryCount = 0
    // Resubscribes after an error until the retry count is used up
    return retryWhen { errors ->
        errors.flatMap { error ->
            if (++retryCount <= retry) Observable.just(error) else Observable.error<Throwable>(error)
        }
    }
}

/**
 * Sets only layout flags, so content is laid out behind the status and navigation bars while they
 * stay shown; any other flags are replaced.
 */
inline fun Activity.enableLayoutFullscreen() = window.decorView.run {
    systemUiVisibility =  (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
}

@SuppressLint("ObsoleteSdkInt")
inline fun Activity.clearFullscreen() {
    window?.run {
        clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)

        // ANDs with the inverse of each bit, clearing the four that setFullscreen adds and leaving
        // every other bit as it was.
        decorView.systemUiVisibility = decorView.systemUiVisibility and
                View.SYSTEM_UI_FLAG_LOW_PROFILE.inv() and
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION.inv() and
                View.SYSTEM_UI_FLAG_FULLSCREEN.inv() and
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY.inv()
    }
}

/**
 * Handles events the same way as the Observable subscribeWithResult, but reports
 * ResultWrapper.Success or ResultWrapper.Error instead.
 */
inline fun <T> Observable<T>.subscribeWrapper(crossinline onResult: (result: ResultWrapper<T>) -> Unit)
= subscribe(Consumer<T> {
    onResult(ResultWrapper.Success(it))
}, Consumer<Throwable> {
    onResult(ResultWrapper.Error(it))
}, Functions.EMPTY_ACTION, Functions.emptyConsumer())

/**
 * SYSTEM_UI_FLAG_VISIBLE is 0, so this clears every flag that any helper here has set.
 */
inline fun Activity.resetSystemUi() {
    window.decorView.run {
        systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
    }
}

/**
 * subscribeOn runs upstream work on the io pool, and observeOn delivers items, errors and
 * completion on the main thread.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun <T> Observable<T>.applyIoMainSchedulers(): Observable<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

@Suppress("NOTHING_TO_INLINE")
inline fun <T> Single<T>.applyIoMainSchedulers(): Single<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

inline fun Activity.clearKeepScreenOn() = window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

/** Before a screen change started from outside the fragment's own views: the soft keyboard goes away. */
fun prepareForNavigation(activity: Activity) = activity.hideKeyboard()
