/*
 * Wraps one Function1 so it can act as a native-ad load listener, an ActivityResult callback or an
 * RxJava Consumer. The int kind, fixed at construction, decides how accept and onNativeAdLoaded
 * present the value. Activity results reach the function unchanged whatever the kind. In accept,
 * kinds 1 and 2 become ResultWrapper success or error values, kinds 3 and 5 become SUCCESS Results
 * carrying the value, and every other kind becomes an ERROR Result carrying a Throwable.
 */
package app.callbacks;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.ads.nativead.NativeAd;

import kotlin.jvm.functions.Function1;
import io.reactivex.functions.Consumer;
import dorvivio.phim.tv.shared.models.Result;
import dorvivio.phim.tv.shared.models.ResultWrapper;

/**
 * Adapts one callback to native-ad, activity-result and Consumer hooks, wrapping each value
 * according to kind.
 */
public final class CallbackAdapter implements NativeAd.OnNativeAdLoadedListener, ActivityResultCallback<ActivityResult>, Consumer {

    /**
     * The single function that every hook invokes; the constructor assigns it on every path.
     */
    public final Function1 callback;

    // Selects which of the callback shapes this adapter serves
    public final int kind;

    /**
     * Every branch of this switch stores the same function, so kind changes nothing at
     * construction and only matters later in accept and onNativeAdLoaded.
     */
    public CallbackAdapter(final Function1 function, final int kind) {
        this.kind = kind;
        switch (kind) {
            case 7:
                callback = function;
                break;
            case 8:
                callback = function;
                break;
            case 9:
                callback = function;
                break;
            case 1:
                callback = function;
                break;
            case 2:
                callback = function;
                break;
            case 3:
                callback = function;
                break;
            case 4:
                callback = function;
                break;
            case 5:
                callback = function;
                break;
            case 6:
                callback = function;
                break;
            case 10:
                callback = function;
                break;
            default:
                callback = function;
                break;
        }
    }

    @Override
    public void onActivityResult(final ActivityResult result) {
        // Invokes the function with the raw ActivityResult for any kind, without checking the
        // function for null.
        callback.invoke(result);
    }

    @Override
    public void accept(final Object o) {
        switch (kind) {
            case 1: {
                final Function1 callback1 = this.callback;

                callback1.invoke(new ResultWrapper.Success<>(o));
                return;
            }
            case 2: {
                final Function1 callback2 = this.callback;
                // Kind 2 requires o to be a Throwable; any other non-null value makes this cast
                // throw ClassCastException.
                final Throwable t = (Throwable)o;

                callback2.invoke(new ResultWrapper.Error(t));
                return;
            }
            case 3: {
                final Function1 callback3 = this.callback;

                // Status SUCCESS with the value in the second slot and null in the last two; for
                // example, accept("x") with kind 3 invokes the function with a SUCCESS Result
                // holding "x".
                callback3.invoke(new Result<>(Result.Status.SUCCESS, o, null, null));
                return;
            }
            case 4: {
                final Function1 callback4 = this.callback;
                final Throwable t2 = (Throwable)o;

                callback4.invoke(new Result<>(Result.Status.ERROR, null, null, t2));
                return;
            }
            case 5: {
                final Function1 callback5 = this.callback;

                callback5.invoke(new Result<>(Result.Status.SUCCESS, o, null, null));
                return;
            }
            // Any kind outside 1 to 5, such as 4's neighbour 6 or the native-ad kinds 7 to 10,
            // lands here, casts o to Throwable and wraps it as an ERROR Result.
            default: {
                final Function1 callback6 = this.callback;
                final Throwable t3 = (Throwable)o;

                callback6.invoke(new Result<>(Result.Status.ERROR, null, null, t3));
                return;
            }
        }
    }

    @Override
    public void onNativeAdLoaded(final NativeAd nativeAd) {
        // For kinds 7, 8 and 9 a null function is skipped: the break leaves the switch and the
        // method returns without a call. Any other kind invokes the function with no null check.
        switch (kind) {
            case 7:
                final Function1 callback = this.callback;
                if (callback != null) {
                    callback.invoke(nativeAd);
                    return;
                }
                break;
            case 8:
                final Function1 callback2 = this.callback;
                if (callback2 != null) {
                    callback2.invoke(nativeAd);
                    return;
                }
                break;
            case 9:
                final Function1 callback3 = this.callback;
                if (callback3 != null) {
                    callback3.invoke(nativeAd);
                    return;
                }
                break;
            default:
                final Function1 callback4 = this.callback;
                callback4.invoke(nativeAd);
                return;
        }
    }
}
