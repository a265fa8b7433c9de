/*
 * Creates the body of an RxJava Single that encrypts or decrypts a password once
 * Authenticator.prepare() has produced its value. On subscription it subscribes to prepare() and
 * observes the result on the Android main thread. It sends the success value to a CipherConsumer
 * and any error to an ErrorEmitter, and both write to this subscriber's emitter. Note that the
 * kind numbering is inverted relative to CipherConsumer.
 */
package app.crypto;

import io.reactivex.Scheduler;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import kotlin.jvm.internal.Intrinsics;

public final class CipherSource implements SingleOnSubscribe {
    public final int kind;
    public final Authenticator authenticator;
    public final String password;

    public CipherSource(Authenticator authenticator, String str, int i) {
        this.kind = i;
        this.authenticator = authenticator;
        this.password = str;
    }

    @Override
    public final void subscribe(SingleEmitter singleEmitter) {
        // kind 0 decrypts the stored password, any other kind encrypts it
        switch (this.kind) {
            case 0:
                Authenticator this$0 = this.authenticator;
                String encryptedPassword = this.password;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                Intrinsics.checkNotNullParameter(encryptedPassword, "$encryptedPassword");
                // subscribeOn and observeOn both use the main thread, so prepare() and the cipher
                // work in CipherConsumer both run there.
                Single h = this$0.prepare().subscribeOn(AndroidSchedulers.mainThread());
                Scheduler mainScheduler = AndroidSchedulers.mainThread();
                // Kind 1 selects CipherConsumer's decrypt branch, so kind 0 here decrypts.
                CipherConsumer cipherConsumer = new CipherConsumer(this$0, encryptedPassword, singleEmitter, 1);
                ErrorEmitter errorEmitter = new ErrorEmitter(singleEmitter, 1);
                // Errors from prepare() bypass the cipher entirely and go straight to the same
                // emitter through ErrorEmitter.
                h.observeOn(mainScheduler).subscribe(cipherConsumer, errorEmitter);
                return;
            default:
                Authenticator this$02 = this.authenticator;
                String password = this.password;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                Intrinsics.checkNotNullParameter(password, "$password");
                Single h2 = this$02.prepare().subscribeOn(AndroidSchedulers.mainThread());
                Scheduler mainScheduler2 = AndroidSchedulers.mainThread();
                // Kind 0 selects CipherConsumer's encrypt branch.
                CipherConsumer cipherConsumer2 = new CipherConsumer(this$02, password, singleEmitter, 0);
                ErrorEmitter errorEmitter2 = new ErrorEmitter(singleEmitter, 0);
                h2.observeOn(mainScheduler2).subscribe(cipherConsumer2, errorEmitter2);
                return;
        }
    }
}
