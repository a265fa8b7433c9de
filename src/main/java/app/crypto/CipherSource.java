package app.crypto;

import java.util.Objects;

import ni.p_2;
import ni.r_2;
import ni.t_2;
import ni.u_2;

import kotlin.jvm.internal.Intrinsics;

import zi.f_2;

public final class CipherSource implements t_2 {
    public final int kind;
    public final Authenticator authenticator;
    public final String password;

    public CipherSource(Authenticator authenticator, String str, int i) {
        this.kind = i;
        this.authenticator = authenticator;
        this.password = str;
    }

    @Override
    public final void b(r_2 singleEmitter) {
        // kind 0 decrypts the stored password, any other kind encrypts it
        switch (this.kind) {
            case 0:
                Authenticator this$0 = this.authenticator;
                String encryptedPassword = this.password;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                Intrinsics.checkNotNullParameter(encryptedPassword, "$encryptedPassword");
                u_2 h = this$0.prepare().h(oi.a_2.a());
                p_2 mainScheduler = oi.a_2.a();
                CipherConsumer cipherConsumer = new CipherConsumer(this$0, encryptedPassword, singleEmitter, 1);
                ErrorEmitter errorEmitter = new ErrorEmitter(singleEmitter, 1);
                vi.e_2 consumerSubscriber = new vi.e_2<>(cipherConsumer, errorEmitter);
                Objects.requireNonNull(consumerSubscriber, "subscriber is null");
                try {
                    h.a(new f_2.a_2<>(consumerSubscriber, mainScheduler));
                    return;
                } catch (NullPointerException e) {
                    throw e;
                } catch (Throwable th) {
                    ma.a_2.y(th);
                    NullPointerException nullPointerException = new NullPointerException("subscribeActual failed");
                    nullPointerException.initCause(th);
                    throw nullPointerException;
                }
            default:
                Authenticator this$02 = this.authenticator;
                String password = this.password;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                Intrinsics.checkNotNullParameter(password, "$password");
                u_2 h2 = this$02.prepare().h(oi.a_2.a());
                p_2 mainScheduler2 = oi.a_2.a();
                CipherConsumer cipherConsumer2 = new CipherConsumer(this$02, password, singleEmitter, 0);
                ErrorEmitter errorEmitter2 = new ErrorEmitter(singleEmitter, 0);
                vi.e_2 consumerSubscriber2 = new vi.e_2<>(cipherConsumer2, errorEmitter2);
                Objects.requireNonNull(consumerSubscriber2, "subscriber is null");
                try {
                    h2.a(new f_2.a_2<>(consumerSubscriber2, mainScheduler2));
                    return;
                } catch (NullPointerException e2) {
                    throw e2;
                } catch (Throwable th2) {
                    ma.a_2.y(th2);
                    NullPointerException nullPointerException2 = new NullPointerException("subscribeActual failed");
                    nullPointerException2.initCause(th2);
                    throw nullPointerException2;
                }
        }
    }
}
