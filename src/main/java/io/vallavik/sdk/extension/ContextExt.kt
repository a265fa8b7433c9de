/*
 * These Context extensions read the SDK's write key from the manifest meta-data and derive a
 * persistent device ID. getDeviceID reaches appBundle through writeKeys and uses the key to name
 * the preferences store that caches the ID. On the first call it tries advertisingId and otherwise
 * falls back to a random UUID.
 */
package io.vallavik.sdk.extension

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils

import androidx.annotation.Keep

import utils.ContextUtils

import com.google.android.gms.ads.identifier.AdvertisingIdClient

import java.util.UUID

@Keep
fun Context.getDeviceID(): String {
  // getOrThrow rethrows the failure captured by writeKeys, so a missing write key makes this throw
  // instead of returning an ID.
  val writeKeys = this.writeKeys.getOrThrow()
  val sharedPreferences: SharedPreferences = ContextUtils.getSharedPreferences(this, writeKeys.first)
  var str = sharedPreferences.getString("app_device_id", "")
  // This branch runs only while no ID is stored, because the chosen value is saved below and
  // returned on later calls.
  if (TextUtils.isEmpty(str)) {
    val advertisingId: String? = this.advertisingId
    // An empty ID (tracking limited, or any lookup error) and the all-zero ID both lead to a
    // random UUID.
    if (TextUtils.isEmpty(advertisingId) || "00000000-0000-0000-0000-000000000000" == advertisingId) {
      str = UUID.randomUUID().toString()
    } else {
      str = advertisingId
    }
    val edit: SharedPreferences.Editor = sharedPreferences.edit()
    edit.putString("app_device_id", str)
    edit.apply()
    edit.commit()
  }
  return str.toString()
}

/**
 * A null versionName invokes the supplier; with no supplier the result is null.
 */
@Keep
fun Context.getAppVersion(defaultValue: (() -> String)?): String? =
  ContextUtils.getPackageInfo(this).versionName ?: defaultValue?.invoke()

/**
 * Both branches request the same flag value, because API 33 and up take an ApplicationInfoFlags
 * object while older releases take a plain int.
 */
@get:Keep
@get:Throws(PackageManager.NameNotFoundException::class)
val Context.appBundle: Bundle
  get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
    val packageManager: PackageManager = this.packageManager
    val packageName = this.packageName
    val applicationInfo = packageManager.getApplicationInfo(
      packageName,
      PackageManager.ApplicationInfoFlags.of(128L)
    )
    applicationInfo.metaData
  } else {
    val packageManager2: PackageManager = this.packageManager
    val packageName2 = this.packageName
    val applicationInfo2 = packageManager2.getApplicationInfo(packageName2, 128)
    applicationInfo2.metaData
  }

@get:Keep
val Context.isTelevision: Boolean
  get() = this.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)

// Reads the write key from the manifest meta-data; failures are returned, not thrown.
@get:Keep
val Context.writeKeys: Result<Pair<String, String>>
  get() = runCatching {
    val writeKey = this.appBundle.getString("io.vallavik.sdk.WRITE_KEY").orEmpty()
    if (writeKey.isEmpty()) {
      throw IllegalArgumentException(
        "\n" +
          "    ******************************************************************************\n" +
          "    * The Vallavik SDK was initialized incorrectly. Clients should follow the     *\n" +
          "    * instructions here:                                                         *\n" +
          "    * to add a valid Write Key inside the AndroidManifest.                       *\n" +
          "    ******************************************************************************"
      )
    }
    // Both halves hold the same key, and getDeviceID uses the first as the preferences name.
    Pair(writeKey, writeKey)
  }

@get:Keep
val Context.advertisingId: String?
  get() {
    // Any exception from the reflective call yields an empty string rather than null.
    return try {
      val method = AdvertisingIdClient::class.java.getMethod("getAdvertisingIdInfo", Context::class.java)
      val advertisingIdInfo = method.invoke(null, this)
      val isLimitAdTrackingEnabled =
        advertisingIdInfo.javaClass.getMethod("isLimitAdTrackingEnabled").invoke(advertisingIdInfo)
      if (isLimitAdTrackingEnabled as Boolean) {
        ""
      } else {
        advertisingIdInfo.javaClass.getMethod("getId").invoke(advertisingIdInfo) as String?
      }
    } catch (e: Exception) {
      ""
    }
  }
