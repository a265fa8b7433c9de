/*
 * Encrypts or decrypts a password string with AES in CBC mode with PKCS7 padding, and reports the
 * outcome through an RxJava SingleEmitter. Both the key and the IV are the UTF-8 bytes of the
 * Authenticator's key and iv strings. CipherSource builds one of these after
 * Authenticator.prepare() succeeds. The value that prepare emits only triggers the work: it is
 * cast to String and then ignored. Encryption emits Base64 text, and decryption Base64-decodes its
 * input and emits a UTF-8 string. Below API level N, both directions report onError without
 * attempting any cipher work.
 */
package app.crypto;

import android.os.Build;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import io.reactivex.SingleEmitter;

import kotlin.jvm.internal.Intrinsics;

public final class CipherConsumer implements io.reactivex.functions.Consumer {
    /**
     * Direction selector: CipherSource passes 0 to encrypt and 1 to decrypt.
     */
    public final int kind;
    public final Authenticator authenticator;
    /**
     * Plaintext password when kind is 0, otherwise the Base64 ciphertext to decrypt.
     */
    public final String password;
    /**
     * Shared with the CipherSource subscriber, so success or failure here completes that outer
     * Single.
     */
    public final SingleEmitter emitter;

    public CipherConsumer(Authenticator authenticator, String str, SingleEmitter singleEmitter, int i) {
        this.kind = i;
        this.authenticator = authenticator;
        this.password = str;
        this.emitter = singleEmitter;
    }

    @Override
    public final void accept(Object obj) throws NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher;
        byte[] doFinal;
        Cipher cipher2 = null;
        // kind 0 encrypts the password, any other kind decrypts it
        switch (this.kind) {
            case 0:
                Authenticator this$0 = this.authenticator;
                String password = this.password;
                SingleEmitter emitter = this.emitter;
                // The cast throws ClassCastException for a non-String payload, even though the
                // value is never read.
                String it = (String) obj;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                Intrinsics.checkNotNullParameter(password, "$password");
                Intrinsics.checkNotNullParameter(emitter, "$emitter");
                // On devices below API 24 the branch skips straight to a bare Throwable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Exceptions from getInstance are not caught here; they leave accept as
                    // declared checked exceptions rather than going to the emitter.
                    Cipher encryptCipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                    Intrinsics.checkNotNullExpressionValue(encryptCipher, "getInstance(KeyPropertie\u2026ENCRYPTION_PADDING_PKCS7)");
                    String key = this$0.key;
                    Charset charset = kotlin.text.Charsets.UTF_8;
                    // The key's UTF-8 bytes become the raw AES key, so their length must be 16, 24
                    // or 32 bytes; for example, a 16-character ASCII key gives AES-128. A wrong
                    // length fails in init below, not here.
                    byte[] bytes2 = key.getBytes(charset);
                    Intrinsics.checkNotNullExpressionValue(bytes2, "this as java.lang.String).getBytes(charset)");
                    SecretKeySpec secretKeySpec = new SecretKeySpec(bytes2, "AES");
                    try {
                        cipher = encryptCipher;
                        // CBC needs exactly 16 IV bytes; any other length makes init throw, which
                        // the catch turns into a null cipher.
                        byte[] ivBytes = this$0.iv.getBytes(charset);
                        Intrinsics.checkNotNullExpressionValue(ivBytes, "this as java.lang.String).getBytes(charset)");
                        // Mode 1 is Cipher.ENCRYPT_MODE.
                        cipher.init(1, secretKeySpec, new IvParameterSpec(ivBytes));
                    } catch (Exception unused) {
                        // Any init failure collapses to null, so the emitter receives a generic
                        // Throwable and the original cause is lost.
                        cipher = null;
                    }
                    if (cipher != null) {
                        byte[] bytes3 = password.getBytes(kotlin.text.Charsets.UTF_8);
                        Intrinsics.checkNotNullExpressionValue(bytes3, "this as java.lang.String).getBytes(charset)");
                        // Failures from doFinal here are not caught and leave accept as
                        // exceptions. For example, a 5-byte password pads to one 16-byte block.
                        doFinal = cipher.doFinal(bytes3);
                    } else {
                        emitter.onError(new Throwable());
                        return;
                    }
                    // Flag 0 is Base64.DEFAULT, which wraps output and appends a newline; the
                    // 16-byte block from a short password becomes 24 characters plus that newline.
                    emitter.onSuccess(Base64.encodeToString(doFinal, 0));
                    return;
                }
                emitter.onError(new Throwable());
                return;
            default:
                Authenticator this$02 = this.authenticator;
                String encryptedPassword = this.password;
                SingleEmitter emitter2 = this.emitter;
                String it2 = (String) obj;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                Intrinsics.checkNotNullParameter(encryptedPassword, "$encryptedPassword");
                Intrinsics.checkNotNullParameter(emitter2, "$emitter");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Cipher encryptCipher2 = Cipher.getInstance("AES/CBC/PKCS7Padding");
                    Intrinsics.checkNotNullExpressionValue(encryptCipher2, "getInstance(KeyPropertie\u2026ENCRYPTION_PADDING_PKCS7)");
                    String key2 = this$02.key;
                    Charset charset2 = kotlin.text.Charsets.UTF_8;
                    byte[] bytes4 = key2.getBytes(charset2);
                    Intrinsics.checkNotNullExpressionValue(bytes4, "this as java.lang.String).getBytes(charset)");
                    SecretKeySpec secretKeySpec2 = new SecretKeySpec(bytes4, "AES");
                    try {
                        byte[] ivBytes2 = this$02.iv.getBytes(charset2);
                        Intrinsics.checkNotNullExpressionValue(ivBytes2, "this as java.lang.String).getBytes(charset)");
                        // Mode 2 is Cipher.DECRYPT_MODE.
                        encryptCipher2.init(2, secretKeySpec2, new IvParameterSpec(ivBytes2));
                        // cipher2 is assigned only after init succeeds, so an init exception
                        // leaves it null and leads to the generic error below.
                        cipher2 = encryptCipher2;
                    } catch (Exception unused2) {
                    }
                    if (cipher2 != null) {
                        byte[] doFinal2;
                        try {
                            // Malformed Base64 or a padding mismatch from a wrong key or IV throws
                            // here; that exception is forwarded unchanged to the emitter, unlike
                            // the init path.
                            doFinal2 = cipher2.doFinal(Base64.decode(encryptedPassword, 0));
                        } catch (Exception e) {
                            emitter2.onError(e);
                            return;
                        }
                        if (doFinal2 != null) {
                            Charset charset3 = kotlin.text.Charsets.UTF_8;
                            // Decrypted bytes are read back as UTF-8, mirroring how the encrypt
                            // branch encoded the plaintext.
                            emitter2.onSuccess(new String(doFinal2, charset3));
                        }
                    } else {
                        emitter2.onError(new Throwable());
                    }
                    return;
                }
                emitter2.onError(new Throwable());
                return;
        }
    }
}
