package app.support2

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * Util method to retrieve the signature of an app using its package name.
 *
 * @param context to get access to package manager
 * @return SHA1
 */
fun getSignatureHash(context: Context): String {
    try {
        val packageManager = context.packageManager
        val info = packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
        val signatures = info.signatures

        val signaturesHash = StringBuilder()
        // Hashes each signature separately because digest() resets md after every call.
        val md = MessageDigest.getInstance("SHA1")

        for (signature in signatures) {
            md.update(signature.toByteArray())
            // Base64.DEFAULT ends each encoding with a newline, so each entry is the hash text, a
            // newline and then ':'.
            signaturesHash.append(Base64.encodeToString(md.digest(), Base64.DEFAULT)).append(":")
        }
        // Drops the trailing ':'; an app with no signatures yields "".
        if (signaturesHash.isNotEmpty()) {
            signaturesHash.setLength(signaturesHash.length - 1)
        }
        return signaturesHash.toString()
    } catch (e: PackageManager.NameNotFoundException) {
        // Returns "" when the package or the algorithm is unavailable.
        return ""
    } catch (e: NoSuchAlgorithmException) {
        return ""
    }
}
