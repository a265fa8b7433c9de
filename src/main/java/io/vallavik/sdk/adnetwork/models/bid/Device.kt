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
import bd.b_2
import h0.a_2
import io.vallavik.sdk.Vallavik
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Being a data class, equals, hashCode and toString use only context, so two instances built from
 * the same context compare equal whatever their other fields hold.
 */
data class Device(@Exclude private val context: Context) {

    // Fields
    @b_2("carrier")
    private var carrier: String? = null

    @b_2("didmd5")
    private var deviceIDMD5: String? = null

    @b_2("dpidmd5")
    private var devicePlatformMD5: String? = null

    @b_2("dpidsha1")
    private var devicePlatformSHA1: String? = null

    @b_2("didsha1")
    private var deviceIDSHA1: String? = null

    @b_2("dnt")
    private var doNotTrack: Int? = null

    @b_2("ext")
    private var extension: Any? = null

    @b_2("flashver")
    private var flashVersion: String? = null

    @b_2("geo")
    private var geo: Geo? = null

    @b_2("geofetch")
    private var geoFetch: Int? = null

    @b_2("ip")
    private var ip: String? = null

    @b_2("ipv6")
    private var ipV6: String? = null

    @b_2("lmt")
    private var limitAdTracking: Int = 0

    @b_2("macmd5")
    private var macAddressMD5: String? = null

    @b_2("macsha1")
    private var macAddressSHA1: String? = null

    @b_2("ua")
    private var userAgent: String = "unknown"

    @b_2("devicetype")
    private var deviceType: Int = Type.MOBILE_OR_TABLET.value

    @b_2("make")
    private val make: String = Build.BRAND

    @b_2("model")
    private val model: String = Build.MODEL

    @b_2("os")
    private val osName: String = "Android"

    @b_2("osv")
    private val osVersion: String = Build.VERSION.RELEASE

    @b_2("hwv")
    private val hardwareVersion: String = Build.HARDWARE

    @b_2("js")
    private val supportJS: Int = 1

    @b_2("language")
    private val language: String = Locale.getDefault().toLanguageTag()

    @b_2("connectiontype")
    private var connectionType: Int = ConnectionType.ETHERNET.value

    @b_2("ifa")
    private var idForAdvertiser: String = "00000000-0000-0000-0000-000000000000"

    @b_2("w")
    private val width: Int

    @b_2("h")
    private val height: Int

    @b_2("ppi")
    private val ppi: Int

    @b_2("pxratio")
    private val pixelRatio: Float

    @b_2("mccmnc")
    private var mccmnc: String

    /**
     * Width and height are in density-independent units. For example, 1080 px at density 2.75
     * gives 392.7, which rounds to 393.
     */
    init {
        val metrics = context.resources.displayMetrics
        width = (metrics.widthPixels / metrics.density).roundToInt()
        height = (metrics.heightPixels / metrics.density).roundToInt()
        ppi = metrics.densityDpi
        pixelRatio = metrics.density
        // The MNC is zero-padded to two digits, so MCC 452 with MNC 4 gives "452-04".
        mccmnc =
            "${context.resources.configuration.mcc}-${
                context.resources.configuration.mnc.toString().padStart(2, '0')
            }"
        connectionType = detectConnectionType().value
        // If the default user agent cannot be read, userAgent keeps "unknown" and construction
        // still completes. An exception without a message is not logged.
        try {
            val webSettingsText = WebSettings.getDefaultUserAgent(context)
            userAgent = webSettingsText
        } catch (e: Exception) {
            e.message?.let {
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
     * Returns UNKNOWN when there is no active network, when the check below fails, or when
     * capabilities are unavailable. Wi-Fi is tested first, so a network with both Wi-Fi and
     * cellular transports reports WIFI.
     */
    fun detectConnectionType(): ConnectionType {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: Network = connectivityManager.activeNetwork ?: return ConnectionType.UNKNOWN

        // Check if the app has permission to access the network
        if (a_2.a(context, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            // If the app doesn't have the permission, return a default value
            return ConnectionType.UNKNOWN
        }

        val networkCapabilities: NetworkCapabilities =
            connectivityManager.getNetworkCapabilities(activeNetwork) ?: return ConnectionType.UNKNOWN

        return when {
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> ConnectionType.WIFI
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> ConnectionType.CELLULAR_NETWORK_UNKNOWN_GENERATION
            else -> ConnectionType.UNKNOWN
        }
    }

    /**
     * Construction is handed to SingletonHolder with the Device constructor.
     */
    companion object : SingletonHolder<Device, Context>(::Device)

}
