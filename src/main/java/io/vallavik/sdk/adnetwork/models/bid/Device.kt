/*
 * Builds a device description for a bid request; each field is written under the short JSON key
 * given by its @SerializedName. Most values are read once, at construction: build constants, the
 * default locale, screen metrics, the SIM country and network codes, the connection kind from
 * detectConnectionType, and the WebView user agent. The init block runs after the property
 * initializers, so it overwrites the starting values of connectionType and userAgent. Instances
 * come through the companion object, which passes the Device constructor to SingletonHolder with a
 * Context argument.
 */
package io.vallavik.sdk.adnetwork.models.bid

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import android.webkit.WebSettings
import app.http.Exclude
import app.log.SingletonHolder
import com.google.gson.annotations.SerializedName
import androidx.core.content.ContextCompat
import io.vallavik.sdk.Vallavik
import java.util.Locale
import kotlin.math.roundToInt

data class Device(@Exclude private val context: Context) {

    // Fields
    @SerializedName("carrier")
    private var carrier: String? = null

    @SerializedName("didmd5")
    private var deviceIDMD5: String? = null

    @SerializedName("dpidmd5")
    private var devicePlatformMD5: String? = null

    @SerializedName("dpidsha1")
    private var devicePlatformSHA1: String? = null

    @SerializedName("didsha1")
    private var deviceIDSHA1: String? = null

    @SerializedName("dnt")
    private var doNotTrack: Int? = null

    @SerializedName("ext")
    private var extension: Any? = null

    @SerializedName("flashver")
    private var flashVersion: String? = null

    @SerializedName("geo")
    private var geo: Geo? = null

    @SerializedName("geofetch")
    private var geoFetch: Int? = null

    @SerializedName("ip")
    private var ip: String? = null

    @SerializedName("ipv6")
    private var ipV6: String? = null

    @SerializedName("lmt")
    private var limitAdTracking: Int = 0

    @SerializedName("macmd5")
    private var macAddressMD5: String? = null

    @SerializedName("macsha1")
    private var macAddressSHA1: String? = null

    /**
     * Stays "unknown" when the WebView lookup in init throws.
     */
    @SerializedName("ua")
    private var userAgent: String = "unknown"

    @SerializedName("devicetype")
    private var deviceType: Int = Type.MOBILE_OR_TABLET.value

    @SerializedName("make")
    private val make: String = Build.BRAND

    @SerializedName("model")
    private val model: String = Build.MODEL

    @SerializedName("os")
    private val osName: String = "Android"

    @SerializedName("osv")
    private val osVersion: String = Build.VERSION.RELEASE

    @SerializedName("hwv")
    private val hardwareVersion: String = Build.HARDWARE

    @SerializedName("js")
    private val supportJS: Int = 1

    @SerializedName("language")
    private val language: String = Locale.getDefault().toLanguageTag()

    /**
     * Starts as ETHERNET, but init always replaces it with the result of detectConnectionType.
     */
    @SerializedName("connectiontype")
    private var connectionType: Int = ConnectionType.ETHERNET.value

    @SerializedName("ifa")
    private var idForAdvertiser: String = "00000000-0000-0000-0000-000000000000"

    @SerializedName("w")
    private val width: Int

    @SerializedName("h")
    private val height: Int

    @SerializedName("ppi")
    private val ppi: Int

    @SerializedName("pxratio")
    private val pixelRatio: Float

    @SerializedName("mccmnc")
    private var mccmnc: String

    init {
        val metrics = context.resources.displayMetrics
        // Converts physical pixels to density-independent pixels. For example, 1080 pixels at
        // density 2.625 gives 1080 / 2.625 ≈ 411.4, which rounds to 411.
        width = (metrics.widthPixels / metrics.density).roundToInt()
        height = (metrics.heightPixels / metrics.density).roundToInt()
        ppi = metrics.densityDpi
        pixelRatio = metrics.density
        // Joins the mobile country code and network code with a dash and pads the network code to
        // two digits. For example, mcc 310 with mnc 4 gives "310-04". Without a SIM both codes are
        // 0, which gives "0-00".
        mccmnc =
            "${context.resources.configuration.mcc}-${
                context.resources.configuration.mnc.toString().padStart(2, '0')
            }"
        connectionType = detectConnectionType().value
        // getDefaultUserAgent can throw when no WebView provider is present, so any exception is
        // caught and only logged, and userAgent keeps its default.
        try {
            val webSettingsText = WebSettings.getDefaultUserAgent(context)
            userAgent = webSettingsText
        } catch (e: Exception) {
            e.message?.let {
                // A message that mentions WebView is logged as one fixed text, any other message
                // is logged as it is, and an exception with no message logs nothing.
                if (it.contains("MissingWebViewPackageException")
                    || it.contains("No WebView installed")
                    || it.contains("WebView")
                ) {
                    Vallavik.debug("No WebView installed")
                } else {
                    Vallavik.debug(it)
                }
            }
        }
    }

    /**
     * Numeric device type codes; only the int value is serialized, through deviceType.
     */
    enum class Type(val value: Int) {
        MOBILE_OR_TABLET(1),
        PERSONAL_COMPUTER(2),
        CONNECTED_TV(3),
        PHONE(4),
        TABLET(5),
        CONNECTED_DEVICE(6),
        SET_TOP_BOX(7);
    }

    /**
     * Classifies the transport of the active network. Each failure path (missing permission, no
     * active network, no capabilities) returns UNKNOWN instead of throwing.
     */
    fun detectConnectionType(): ConnectionType {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // Check if the app has permission to access the network
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            // If the app doesn't have the permission, return a default value
            return ConnectionType.UNKNOWN
        }
        // Reading activeNetwork needs ACCESS_NETWORK_STATE, so the permission check above has to
        // come first.
        val activeNetwork: Network = connectivityManager.activeNetwork ?: return ConnectionType.UNKNOWN

        val networkCapabilities: NetworkCapabilities =
            connectivityManager.getNetworkCapabilities(activeNetwork) ?: return ConnectionType.UNKNOWN

        // Wi-Fi is tested first, so a network that reports both Wi-Fi and cellular transports
        // counts as WIFI. Any other transport, such as Ethernet, falls to UNKNOWN.
        return when {
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> ConnectionType.WIFI
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> ConnectionType.CELLULAR_NETWORK_UNKNOWN_GENERATION
            else -> ConnectionType.UNKNOWN
        }
    }

    companion object : SingletonHolder<Device, Context>(::Device)

}
