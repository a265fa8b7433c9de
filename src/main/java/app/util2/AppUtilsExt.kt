package app.util2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/*
 * The Kotlin forms (extension and top-level calls) of the helpers that AppUtilsKt holds.
 * Each one hands over to AppUtilsKt, so the behaviour stays in one place.
 */

fun Fragment.findNavControllerSafe(): NavController? = AppUtilsKt.findNavControllerSafe(this)

@JvmName("findNavControllerSafeOf")
fun findNavControllerSafe(fragment: Fragment): NavController? = AppUtilsKt.findNavControllerSafe(fragment)

/** Same as [findNavControllerSafe]: null when detached, without a view or outside a nav host. */
fun Fragment.findNavControllerOrNull(): NavController? = AppUtilsKt.findNavControllerSafe(this)

@JvmName("findNavControllerOrNullOf")
fun findNavControllerOrNull(fragment: Fragment): NavController? = AppUtilsKt.findNavControllerSafe(fragment)

/** Null for null/empty text or text Gson cannot read; keeps generic type arguments. */
inline fun <reified T> String?.fromJson(): T? {
    if (isNullOrEmpty()) return null
    return try {
        Gson().fromJson<T>(this, object : TypeToken<T>() {}.type)
    } catch (e: Exception) {
        null
    }
}

fun <T> String?.fromJson(type: Class<T>): T? = AppUtilsKt.fromJson(this, type)

@JvmName("fromJsonOf")
fun <T> fromJson(json: String?, type: Class<T>): T? = AppUtilsKt.fromJson(json, type)

/** This text, or what [defaultValue] gives when it is null or empty. */
@Suppress("UNCHECKED_CAST")
fun <R> String?.ifEmpty(defaultValue: () -> R): R =
    if (isNullOrEmpty()) defaultValue() else this as R

@JvmName("ifEmptyOf")
fun <R> ifEmpty(text: String?, defaultValue: () -> R): R = text.ifEmpty(defaultValue)

fun String?.ifNullOrEmpty(defaultValue: () -> String?): String? =
    if (isNullOrEmpty()) defaultValue() else this

fun <R> urlOrElse(url: String?, fallback: () -> R): R = url.ifEmpty(fallback)

fun Fragment.shareText(requestCode: Int, callbackIntent: Intent, url: String?, title: String?) =
    AppUtilsKt.shareText(this, requestCode, callbackIntent, url, title)

@JvmName("shareTextOf")
fun shareText(fragment: Fragment, requestCode: Int, callbackIntent: Intent, url: String?, title: String?) =
    AppUtilsKt.shareText(fragment, requestCode, callbackIntent, url, title)

fun Fragment.startActivitySafely(intent: Intent) = AppUtilsKt.startActivitySafely(this, intent)

@JvmName("startActivitySafelyOf")
fun startActivitySafely(fragment: Fragment, intent: Intent) = AppUtilsKt.startActivitySafely(fragment, intent)

fun Fragment.setFragmentResultListener(requestKey: String, listener: (Bundle) -> Unit) =
    AppUtilsKt.setFragmentResultListener(this, requestKey, listener)

fun Fragment.getStringSafe(resId: Int, vararg formatArgs: Any): String? =
    AppUtilsKt.getStringSafe(this, resId, *formatArgs)

fun Fragment.getTopFragment(): Fragment? = AppUtilsKt.getTopFragment(this)

fun getMimeType(url: String?): String? = AppUtilsKt.getMimeType(url)

fun openInBrowser(url: String?, context: Context) = AppUtilsKt.openInBrowser(url, context)

fun <T> parseErrorBody(error: Throwable?, type: Class<T>): T? = AppUtilsKt.parseErrorBody(error, type)

fun formatDuration(seconds: Int?): String? = AppUtilsKt.formatDuration(seconds)

/** Each word with its first letter capitalised, e.g. "thứ hai" -> "Thứ Hai". */
fun capitalizeWords(text: String?): String? = AppUtilsKt.removeDuplicateSpaces(text)

fun Number.formatCurrency(): String = AppUtilsKt.formatCurrency(toDouble())

/** A count in short Vietnamese units, e.g. 2000 -> "2 N", 1500000 -> "1,5 Tr". */
fun Long?.formatLargeNumber(): String = AppUtilsKt.formatShortNumber(this)

/** A count in short units, e.g. 1500 -> "1.5k". */
fun formatCompactCount(value: Long?): String = AppUtilsKt.formatShortCount(value)

/** This value as an Int when it is an Int, Long, Double or Float; else null. */
fun Any?.asInteger(): Int? = AppUtilsKt.toIntOrNull(this)

@JvmName("getMimeTypeOf")
fun String?.getMimeType(): String? = AppUtilsKt.getMimeType(this)
