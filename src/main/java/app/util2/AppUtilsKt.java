/*
 * Stateless static helpers for fragments and activities. They format counts, bitrates, money and
 * durations into display strings with fixed suffixes, launch intents for SMS, browser and share,
 * and look up navigation or fragments, returning null instead of throwing when the host is
 * missing. The methods share no state and need no call order. The only links between them are that
 * parseErrorBody hands the raw error body to fromJson and findNavControllerOrNull delegates to
 * findNavControllerSafe.
 */
package app.util2;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import okhttp3.ResponseBody;

import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;




import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.LongRange;
import kotlin.text.StringsKt;


import retrofit2.Response;
import retrofit2.HttpException;


import kotlin.collections.CollectionsKt;

public final class AppUtilsKt {

    /**
     * Title-cases every word. The text is lowercased, split on single spaces, and each word's
     * first char is raised. The words are rejoined with one space each, and the outer ends are
     * trimmed. For example, "hELLO wORLD" becomes "Hello World". A null input returns null.
     */
    public static final String removeDuplicateSpaces(String text) {
        if (text == null) {
            return null;
        }
        String lowerCase = text.toLowerCase(Locale.ROOT);
        String result = "";
        for (String word : (ArrayList<String>) CollectionsKt.toMutableList(StringsKt.split(lowerCase, new String[]{" "}, false, 0))) {
            StringBuilder builder = new StringBuilder().append(result);
            Locale locale = Locale.getDefault();
            if (word.length() > 0) {
                char first = word.charAt(0);
                // Only a lowercase first char is changed, so words that start with a digit or
                // symbol pass through unchanged.
                if (Character.isLowerCase(first)) {
                    StringBuilder capitalized = new StringBuilder();
                    char titleCase = Character.toTitleCase(first);
                    // Where a char has a distinct title-case form, that form is used. Otherwise
                    // the first letter is uppercased with the default locale.
                    if (titleCase != Character.toUpperCase(first)) {
                        capitalized.append(titleCase);
                    } else {
                        String head = word.substring(0, 1);
                        capitalized.append(head.toUpperCase(locale));
                    }
                    String tail = word.substring(1);
                    word = capitalized.append(tail).toString();
                }
            }
            result = builder.append(word).append(' ').toString();
        }
        return StringsKt.trim(result).toString();
    }

    /**
     * Puts the number into an smsto URI and the text into the sms_body extra. No handler check is
     * made, so an ActivityNotFoundException from startActivity reaches the caller.
     */
    public static final void sendSms(Fragment fragment, String message, String number) {
        Uri uri = Uri.parse("smsto:" + number);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", message);
        fragment.startActivity(intent);
    }

    public static final NavController findNavControllerOrNull(Fragment fragment) {
        return findNavControllerSafe(fragment);
    }

    /**
     * Returns null unless the fragment is attached to an activity, added, and has a view.
     * NavHostFragment.findNavController throws when no controller is found, and that exception is
     * turned into null here.
     */
    public static final NavController findNavControllerSafe(Fragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        NavController controller = null;
        if (activity != null && fragment.isAdded() && fragment.getView() != null) {
            try {
                controller = NavHostFragment.findNavController(fragment);
            } catch (Exception e) {
                // Not hosted inside a navigation graph.
            }
        }
        return controller;
    }

    /**
     * Shortens a count with N, Tr and billion suffixes. The result uses String.format with the
     * default locale, and every ",0" is then removed. For example, with a comma-decimal locale,
     * 2000 gives "2,0 N" and then "2 N". Negative and null values fall through to the final "%,d"
     * branch, and null prints as "null".
     */
    public static final String formatShortNumber(Long value) {
        LongRange unitRange = new LongRange(0L, 999L);
        String result;
        if (value != null && unitRange.contains(value.longValue())) {
            result = String.valueOf(value);
        } else {
            LongRange thousandRange = new LongRange(1000L, 999999L);
            boolean inThousands = value != null && thousandRange.contains(value.longValue());
            Double missing = null;
            if (inThousands) {
                String thousands = String.format("%.1f N",
                        Arrays.copyOf(new Object[]{value == null ? null : Double.valueOf((double) value.longValue() / 1000L)},
                        1));
                // This check only matches when the default locale writes decimals with a comma.
                // With such a locale, 999999 gives 999.999, which rounds to "1000,0 N" and is
                // replaced by "1 Tr". The millions branch does the same rollover into the billion
                // suffix.
                result = "1000,0 N".equals(thousands) ? "1 Tr"
                        : String.format("%.1f N", Arrays.copyOf(new Object[]{value != null ? Double.valueOf((double) value.longValue() / 1000L) : missing}, 1));
            } else {
                LongRange millionRange = new LongRange(1000000L, 999999999L);
                if (value != null && millionRange.contains(value.longValue())) {
                    String millions = String.format("%.1f Tr",
                            Arrays.copyOf(new Object[]{value == null ? null
                            : Double.valueOf((double) value.longValue() / 1000000L)}, 1));
                    result = "1000,0 Tr".equals(millions) ? "1 T\u1ef7"
                            : String.format("%.1f Tr", Arrays.copyOf(new Object[]{value != null ? Double.valueOf((double) value.longValue() / 1000000L) : missing}, 1));
                } else {
                    // Exactly 1000000000 and larger values use the same format. So 1000000000
                    // gives "1,0" or "1.0" plus the suffix, and with a comma locale the final
                    // replace strips it to "1".
                    result = value != null && value.longValue() > 1000000000L
                            ? String.format("%.1f T\u1ef7", Arrays.copyOf(new Object[]{Double.valueOf((double) value.longValue() / 1000000000L)}, 1))
                            : value != null && value.longValue() == 1000000000L
                            ? String.format("%.1f T\u1ef7", Arrays.copyOf(new Object[]{Double.valueOf((double) value.longValue() / 1000000000L)}, 1))
                            : String.format("%,d", Arrays.copyOf(new Object[]{value}, 1));
                }
            }
        }
        return StringsKt.replace(result, ",0", "", false);
    }

    /**
     * Picks the unit index as the whole part of log base 1024 of the value, then divides by 1024
     * to that power. For example, 1500000 gives log1024 of about 2.05, so index 2 is used: 1500000
     * / 1048576 = 1.43, shown as "1.4 mbps". Zero and negatives return "0". Grouping and decimal
     * marks follow the default locale.
     */
    public static final String formatBitrate(long bitsPerSecond) {
        if (bitsPerSecond <= 0L) {
            return "0";
        }
        String[] units = {"bps", "kbps", "mbps", "gbps", "tbps"};
        double value = bitsPerSecond;
        int unitIndex = (int) (Math.log10(value) / Math.log10(1024.0));
        return new DecimalFormat("#,##0.#").format(value / Math.pow(1024.0, unitIndex)) + " " + units[unitIndex];
    }

    /**
     * Starts from US symbols and swaps the marks, so dots group and a comma separates decimals
     * whatever the device locale. For example, 1234567.891 gives "1.234.567,89" plus the fixed
     * currency suffix. At most two fraction digits are kept.
     */
    public static final String formatCurrency(double amount) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator('.');
        return new DecimalFormat("#,###.##", symbols).format(amount) + " \u0111\u0332";
    }

    /**
     * When bit 0 of defaultsMask is set, currencyUnit is ignored and "VND" is used. Because amount
     * is a long, no fraction digits appear, so 2500000 gives "2.500.000 VND".
     */
    public static String formatMoney(long amount, String currencyUnit, int defaultsMask) {
        String unit;
        if ((defaultsMask & 1) != 0) {
            unit = "VND";
        } else {
            unit = currencyUnit;
        }
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator('.');
        return new DecimalFormat("#,###.##", symbols).format(amount) + " " + unit;
    }

    /**
     * Similar to formatShortNumber but with k and tr suffixes. Nothing is stripped here, so 2000
     * gives "2.0k". Below one billion, values under 1000 and null are not grouped.
     */
    public static final String formatShortCount(Long value) {
        LongRange unitRange = new LongRange(0L, 999L);
        String result;
        if (value != null && unitRange.contains(value.longValue())) {
            result = String.valueOf(value);
        } else {
            LongRange thousandRange = new LongRange(1000L, 999999L);
            boolean inThousands = value != null && thousandRange.contains(value.longValue());
            Double missing = null;
            if (inThousands) {
                String thousands = String.format("%.1fk",
                        Arrays.copyOf(new Object[]{value != null ? Double.valueOf((double) value.longValue() / 1000L) : missing}, 1));
                // Commas from comma-decimal locales become dots, so 1500 always reads "1.5k". The
                // billion branches below skip this step and keep the locale's decimal mark.
                Pattern pattern = Pattern.compile(",");
                result = pattern.matcher(thousands).replaceAll(".");
            } else {
                LongRange millionRange = new LongRange(1000000L, 999999999L);
                if (value != null && millionRange.contains(value.longValue())) {
                    String millions = String.format("%.1ftr",
                            Arrays.copyOf(new Object[]{value != null ? Double.valueOf((double) value.longValue() / 1000000L) : missing},
                            1));
                    Pattern pattern = Pattern.compile(",");
                    result = pattern.matcher(millions).replaceAll(".");
                } else if (value != null && value > 1000000000L) {
                    result = String.format("%.1f T\u1ef7", Arrays.copyOf(new Object[]{(double) value / 1000000000L}, 1));
                } else if (value != null && value.longValue() == 1000000000L) {
                    result = String.format("%.1f T\u1ef7", Arrays.copyOf(new Object[]{(double) value / 1000000000L}, 1));
                } else {
                    result = String.format("%d", Arrays.copyOf(new Object[]{value}, 1));
                }
            }
        }
        return result;
    }

    /**
     * Groups digits with the default locale's separator and appends a fixed suffix. A null count
     * prints as "null".
     */
    public static final String formatViewCount(Long views) {
        return String.format("%,d l\u01b0\u1ee3t xem", Arrays.copyOf(new Object[]{views}, 1));
    }

    /**
     * Only the last path segment is inspected, so a query string does not affect the inferred
     * type. A URL with no path segment returns null.
     */
    public static final String getMimeType(String url) {
        String lastPathSegment = Uri.parse(url).getLastPathSegment();
        if (lastPathSegment != null) {
            // 0 is DASH, 2 is HLS; everything else is treated as progressive MP4.
            int contentType = Util.inferContentType(lastPathSegment);
            if (contentType != 0) {
                if (contentType != 2) {
                    return "application/mp4";
                }
                return "application/x-mpegURL";
            }
            return "application/dash+xml";
        }
        return null;
    }

    /**
     * Returns the last fragment registered in the activity's support FragmentManager, not the
     * fragment's own children. It returns null when the fragment is detached, when the list is
     * empty, or when any exception is thrown.
     */
    public static final Fragment getTopFragment(Fragment fragment) {
        try {
            FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                if (supportFragmentManager != null) {
                    List<Fragment> fragments = supportFragmentManager.getFragments();
                    if (fragments != null) {
                        return CollectionsKt.lastOrNull(fragments);
                    }
                }
            }
        } catch (Exception e) {
            // Activity or fragment manager is not available.
        }
        return null;
    }

    /**
     * The default supplier is invoked only when text is null or empty, so an expensive default is
     * not computed otherwise.
     */
    public static final String ifEmpty(String text, Function0<String> defaultValue) {
        return text == null || text.length() == 0 ? defaultValue.invoke() : text;
    }

    /**
     * hasObservers counts observers from any owner. So once one owner observes, calls from other
     * owners are ignored until every observer is removed.
     */
    public static final <T> void observeIfUnobserved(LiveData<T> data, LifecycleOwner owner, Observer<T> observer) {
        // The observer is attached only when the data has no observers yet.
        if (!data.hasObservers()) {
            data.observe(owner, observer);
        }
    }

    /**
     * If nothing matches the strict intent, the fallback is a plain VIEW intent without those
     * flags, so a browser may then handle the URL. An ActivityNotFoundException from the fallback
     * is not caught and reaches the caller.
     */
    public static final void openInBrowser(String url, Context context) {
        try {
            // New task, handled only by a default non-browser app.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER | Intent.FLAG_ACTIVITY_REQUIRE_DEFAULT);
            ContextCompat.startActivity(context, intent, null);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            ContextCompat.startActivity(context, intent, null);
        }
    }

    /**
     * Returns null for a null or empty string and for any exception Gson throws while parsing, so
     * callers cannot tell malformed JSON from missing input.
     */
    public static final <T> T fromJson(String json, Class<T> type) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static final <T> T parseErrorBody(Throwable error, Class<T> type) throws java.io.IOException {
        String body = null;
        if (error == null) {
            return null;
        }
        // Only errors of type HttpException are read. Any other throwable, or a missing response or body,
        // yields null.
        if (error instanceof HttpException) {
            retrofit2.Response response = ((HttpException) error).response();
            if (response != null) {
                ResponseBody errorBody = response.errorBody();
                if (errorBody != null) {
                    // ResponseBody.string reads and consumes the body, and its IOException is
                    // passed to the caller, as the throws clause declares.
                    body = errorBody.string();
                }
            }
            return fromJson(body, type);
        }
        return null;
    }

    /**
     * Returns null when the fragment is not added or has no context, which avoids the
     * IllegalStateException that getString throws when detached.
     */
    public static final String getStringSafe(Fragment fragment, int resId, Object... formatArgs) {
        return fragment.isAdded() && fragment.getContext() != null ? fragment.getString(resId, formatArgs) : null;
    }

    /**
     * Registers on the child FragmentManager, so only results set through that manager reach the
     * listener. It is bound to the view lifecycle owner, so it must be called after the view
     * exists, because getViewLifecycleOwner throws before then. The listener is removed when the
     * view is destroyed.
     */
    public static final void setFragmentResultListener(Fragment fragment, String requestKey, Function1<? super Bundle, Unit> listener) {
        fragment.getChildFragmentManager().setFragmentResultListener(requestKey, fragment.getViewLifecycleOwner(),
                (key, bundle) -> listener.invoke(bundle));
    }

    /**
     * Builds a plain-text share intent. It is wrapped in a chooser whose IntentSender broadcasts
     * callbackIntent, so the app learns which target was picked. The result goes to the activity's
     * onActivityResult under requestCode. Nothing happens when the fragment has no activity.
     */
    public static final void shareText(Fragment fragment, int requestCode, Intent callbackIntent, String url, String title) {
        ComponentActivity activity = fragment.getActivity();
        if (activity != null) {
            ShareCompat.IntentBuilder builder = new ShareCompat.IntentBuilder(activity);
            builder.setType("text/plain");
            builder.setChooserTitle(title);
            builder.setText(url);
            Intent shareIntent = builder.getIntent();
            try {
                // FLAG_MUTABLE | FLAG_UPDATE_CURRENT on Android 12+, FLAG_UPDATE_CURRENT before.
                int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
                // The PendingIntent always uses request code 0. Calls with an equivalent
                // callbackIntent therefore reuse one PendingIntent, and FLAG_UPDATE_CURRENT
                // replaces its extras with the latest ones. Any failure is printed and swallowed.
                activity.startActivityForResult(Intent.createChooser(shareIntent, title,
                        PendingIntent.getBroadcast(fragment.getContext(), 0, callbackIntent, flags).getIntentSender()), requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only ActivityNotFoundException and NullPointerException are swallowed, so other exceptions,
     * such as one from a detached fragment, still reach the caller.
     */
    public static final void startActivitySafely(Fragment fragment, Intent intent) {
        try {
            fragment.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows hours and minutes and drops leftover seconds. Seconds appear only when both hours and
     * minutes are zero. For example, 3725 gives hours 1, minutes (3725 - 3600) / 60 = 2, and 5
     * seconds are dropped. 45 gives the seconds text, and null or 0 returns null.
     */
    public static final String formatDuration(Integer seconds) {
        if (seconds != null && seconds.intValue() != 0) {
            int hours = seconds.intValue() / 3600;
            int minutes = (seconds.intValue() - hours * 3600) / 60;
            StringBuilder builder = new StringBuilder();
            if (hours > 0) {
                builder.append(hours + " gi\u1edd");
            }
            if (minutes > 0) {
                if (hours > 0) {
                    builder.append(" ");
                }
                builder.append(minutes + " ph\u00fat");
            }
            if (hours == 0 && minutes == 0) {
                builder.append(seconds + " gi\u00e2y");
            }
            return builder.toString();
        }
        return null;
    }

    /**
     * Long values are narrowed by a cast, so out-of-range values wrap. Double and Float truncate
     * toward zero, and NaN becomes 0. Any other type, including Short and String, returns null.
     */
    public static final Integer toIntOrNull(Object value) {
        return value instanceof Integer ? (Integer) value
                : value instanceof Long ? Integer.valueOf((int) ((Number) value).longValue())
                : value instanceof Double ? Integer.valueOf((int) ((Number) value).doubleValue())
                : value instanceof Float ? Integer.valueOf((int) ((Number) value).floatValue()) : null;
    }
}
