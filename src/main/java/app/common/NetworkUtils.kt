/*
 * Reads the active network through ConnectivityManager, either to label it as wifi or a mobile
 * generation or to test whether it is connected. A null argument, a missing service or no active
 * network all count as no network.
 */
package app.common

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {
	@SuppressLint("MissingPermission")
	fun getNetworkType(context: Context?): String {
		var result = "Unknown"
		val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
		val activeNetwork = cm?.activeNetworkInfo

		// Wifi is checked first, so the subtype is only read for networks that are not wifi.
		if (null != activeNetwork && activeNetwork.type == ConnectivityManager.TYPE_WIFI)
			result = "wifi"
		else {
			// A subtype in none of the branches, or a null network, keeps "Unknown".
			when (activeNetwork?.subtype) {
				in listOf(
					1,  // "2G"
					2,  // "2G"
					4,  // "2G"
					7,  // "2G"
					11, // "2G"
					16 // "2G"
				) -> {
					result = "2G"
				}

				in listOf(
					3, // "3G"
					5, // "3G"
					6, // "3G"
					8, // "3G"
					9, // "3G"
					10, // "3G"
					12, // "3G"
					14, // "3G"
					15, // "3G"
					17 // "3G"
				) -> {
					result = "3G"
				}

				13 -> {
					result = "4G"
				}

				20 -> {
					result = "5G"
				}
			}
		}

		return result
	}

	@SuppressLint("MissingPermission")
	fun isNetworkConnected(activity: Activity?): Boolean {
		val connectivityManager =
			activity?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
		val networkInfo = connectivityManager?.activeNetworkInfo

		// Only wifi or mobile networks that are also connected count. Any other network type
		// returns false.
		if (networkInfo != null
			&& (networkInfo.type == ConnectivityManager.TYPE_WIFI
					|| networkInfo.type == ConnectivityManager.TYPE_MOBILE
					)
			&& networkInfo.isConnected
		) {
			return true
		}

		return false
	}
}
