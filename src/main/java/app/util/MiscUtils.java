/*
 * Static helpers used across the app: argument checks, a permission check that also consults app
 * ops, view-model creation extras and navigation lookup for fragments, cursor column lookup,
 * conditional error logging, string interleaving, and turning file-scheme URIs into files. The
 * methods share no state and can be called in any order. toFile builds its error text through
 * UriStrings.
 */
package app.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;


import androidx.lifecycle.viewmodel.CreationExtras;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

import coil.util.Logger;

import java.util.Objects;

public class MiscUtils {

    /**
     * Throws IllegalArgumentException with errorMessage when expression is false, and returns
     * silently otherwise.
     */
    public static void checkArgument(boolean expression, String errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * A permission passes only if the plain check grants it and, when it maps to an app op, that
     * op is also allowed.
     */
    public static int checkPermissionGranted(Context context, String permission) {

        int uid = android.os.Process.myUid();
        int pid = android.os.Process.myPid();

        String packageName = context.getPackageName();

        if (context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED) {
            return PackageManager.PERMISSION_DENIED;
        }

        String permissionToOp = AppOpsManager.permissionToOp(permission);
        if (permissionToOp == null) {
            // Not apply-able permission
            return PackageManager.PERMISSION_GRANTED;
        }

        // When the context reports no package name, the first package sharing this uid is used
        // instead; a uid with no packages counts as denied.
        if (packageName == null) {
            String[] packages = context.getPackageManager().getPackagesForUid(uid);
            if (packages == null || packages.length <= 0) {
                return PackageManager.PERMISSION_DENIED;
            }
            packageName = packages[0];
        }

        // fallback is true only when the context's own package name equals the resolved name, and
        // it selects the two-step check below.
        boolean fallback = false;
        if (android.os.Process.myUid() == uid) {
            fallback = Objects.equals(context.getPackageName(), packageName);
        }

        int mode;
        if (fallback && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Both the calling package and this app's op package must be allowed.
            AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);
            // checkOpNoThrow returns a mode instead of throwing, and the second check runs only on
            // MODE_ALLOWED, so any other first result is final.
            mode = appOpsManager.checkOpNoThrow(permissionToOp, Binder.getCallingUid(), packageName);
            if (mode == AppOpsManager.MODE_ALLOWED) {
                mode = appOpsManager.checkOpNoThrow(permissionToOp, uid,
                        context.getOpPackageName());
            }
        } else {
            // noteProxyOpNoThrow records the op as used on behalf of packageName, while the other
            // branch only checks it.
            mode = context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(
                    permissionToOp,
                    packageName);
        }

        // -2 means denied by the app op
        return mode == AppOpsManager.MODE_ALLOWED ? PackageManager.PERMISSION_GRANTED : -2;
    }

    /**
     * Returns the owner's default creation extras, or the empty extras if it has none.
     */
    public static final CreationExtras creationExtras(ViewModelStoreOwner owner) {
        // Owners without a default factory get the shared empty extras.
        if (owner instanceof HasDefaultViewModelProviderFactory) {
            CreationExtras extras = ((HasDefaultViewModelProviderFactory) owner).getDefaultViewModelCreationExtras();
            // Fails at once if the owner returns null extras.
            Intrinsics.checkNotNullExpressionValue(extras, "{\n        owner." +
                    "defaultV…ModelCreationExtras\n    }");
            return extras;
        }
        else {
            return CreationExtras.Empty.INSTANCE;
        }
    }

    public static final NavController findNavController(Fragment $this$findNavController) {
        // Rejects a null fragment. The navigation library then searches this fragment and its
        // parents for a NavHostFragment and throws if it finds none.
        Intrinsics.checkParameterIsNotNull($this$findNavController, "$this$findNavController");
        final NavController NavController;
        NavController = NavHostFragment.findNavController($this$findNavController);
        return NavController;
    }

    public static int getColumnIndexCompat(Cursor cursor, String attrName) {
        // getColumnIndex returns -1 for a missing column. The name is then retried in backticks,
        // so name becomes `name`, and getColumnIndexOrThrow throws if that also misses.
        int index = cursor.getColumnIndex(attrName);

        if (index >= 0) {
            return index;
        }

        return cursor.getColumnIndexOrThrow('`' + attrName + '`');
    }

    public static final void logError(Logger $this$logError, String tag, Throwable t) {
        Intrinsics.checkNotNullParameter(t, "throwable");
        // Logs only when the logger's minimum level is ERROR or lower, with no message, so only
        // the throwable is reported.
        if (Log.ERROR >= $this$logError.getLevel()) {
            $this$logError.log(tag, Log.ERROR, (String) null, t);
        }
    }

    public static String interleave(String seq1, String seq2) {
        // seq1 must be as long as seq2 or exactly one character longer.
        int diff = seq1.length() - seq2.length();
        if (diff < 0 || diff > 1) {
            throw new IllegalArgumentException("Invalid input received");
        }

        StringBuilder sb = new StringBuilder(seq1.length() + seq2.length());

        // Characters alternate with seq1 first: ace and bd give abcde.
        for (int i = 0; i < seq1.length(); i++) {
            sb.append(seq1.charAt(i));
            if (seq2.length() > i) {
                sb.append(seq2.charAt(i));
            }
        }

        return sb.toString();
    }

    public static final File toFile(Uri uri) {
        // areEqual also handles a null scheme, so URIs with no scheme fail here too; the match is
        // case-sensitive.
        if (!Intrinsics.areEqual(uri.getScheme(), "file")) {
            String s = UriStrings.concatWithUri("Uri lacks 'file' scheme: ", uri);
            throw new IllegalArgumentException(s.toString());
        }
        else {
            String path = uri.getPath();
            if (path == null) {
                String s = UriStrings.concatWithUri("Uri path is null: ", uri);
                throw new IllegalArgumentException(s.toString());
            }
            else {
                File file = new File(path);
                return file;
            }
        }
    }

}
