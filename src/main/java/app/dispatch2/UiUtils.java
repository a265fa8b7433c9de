package app.dispatch2;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class UiUtils {
    public static String replaceJpgWithWebp(String input) {
        // Replaces every ".jpg", not only a trailing extension: "a.jpg/b.jpg" becomes
        // "a.webp/b.webp". A null input throws.
        return input.replace(".jpg", ".webp");
    }

    public static void showKeyboard(Context context, View view) {
        if (view != null) {
            final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                // Focuses the view and asks for the keyboard to be shown for it. A view the input
                // method does not serve yet (not attached, or in a dialog not shown yet) falls back
                // to the forced toggle.
                view.requestFocus();
                if (!inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)) {
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
            }
        }
    }

    public static void hideKeyboard(Context context, View view) {
        if (view != null) {
            final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        Spanned result;
        // FROM_HTML_MODE_COMPACT exists only from API 24 (N), so older releases use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    public static boolean isValidEmail(String email) {
        // A null email throws from the matcher instead of returning false.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
