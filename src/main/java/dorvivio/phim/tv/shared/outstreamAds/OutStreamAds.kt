package dorvivio.phim.tv.shared.outstreamAds

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageButton
import app.ads.loader.AdManagerLoader
import app.ads2.AdInitListener
import app.ads2.NativeMediaAdBinder
import app.ads2.OutStreamAdLoader
import app.callbacks.CallbackAdapter
import app.prefs.AppPreferences
import app.remoteconfig.CacheHolder
import app.remoteconfig.RemoteConfigSource
import com.google.ads.mediation.inmobi.InMobiAdapter
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAdView
import io.vallavik.sdk.adnetwork.ads.AdRequest
import io.vallavik.sdk.adnetwork.ads.NativeAdLoader
import dorvivio.phim.tv.shared.models.ConfigOutStreamsAds
import dorvivio.phim.tv.shared.models.event.EventProperties
import app.ui.show

/**
 * Holds one Context plus the remote config source and user preferences. One instance carries the
 * loading state for all of its interstitial calls, so loads started on the same instance share
 * retryCount and isLoading.
 */
@SuppressLint("MissingPermission")
class OutStreamAds(
    @JvmField val context: Context,
    val configProvider: RemoteConfigSource,
    val userState: AppPreferences
) {


    /**
     * Last Google interstitial that loaded; it is set in onAdLoaded and set to null when loading
     * fails for good.
     */
    @JvmField var interstitialAd: InterstitialAd? = null
    /**
     * VallaVik interstitial in flight or on screen; it is stored before loading starts so its
     * callbacks can drop it on load failure, dismissal or a failed show.
     */
    var vallaVikInterstitialAd: io.vallavik.sdk.adnetwork.ads.InterstitialAd? = null

    /**
     * This class only ever sets it to false, on each finish path of an interstitial load.
     */
    @JvmField var isLoading = false
    @JvmField var isAdShown = false
    /**
     * Counts network-error retries across calls and is reset to 0 only when an interstitial loads,
     * so a new load starts with whatever count the last run of failures left.
     */
    @JvmField var retryCount = 0
    /**
     * Settings chosen by resolveAdConfig; they stay as last set for VIP, guest or trial users,
     * because resolveAdConfig then changes nothing.
     */
    @JvmField var config: ConfigOutStreamsAds? = null
    /**
     * Holds ADS_MANAGER, ADS_MOBS or ADS_NOT_SHOW once resolveAdConfig has run for a user who is
     * not exempt, and stays empty until then.
     */
    @JvmField var adType = ""
    @JvmField var adTag = ""
    init {
        // Starts the Google Mobile Ads SDK once per instance. A RuntimeException is printed and
        // swallowed, so construction still succeeds and later load calls still run.
        try {
            MobileAds.initialize(context, AdInitListener.INSTANCE)
        } catch (exception: RuntimeException) {
            exception.printStackTrace()
        }
    }

    /**
     * Chooses the ad source for users who are not VIP, guest or trial, and saves the choice to
     * preferences; for those exempt users nothing changes, not even the saved type. The
     * outstreams_ads_gam value wins when both keys are present: both set gives ADS_MANAGER with
     * the GAM config, and only the adsmob key gives ADS_MOBS.
     */
    fun resolveAdConfig() {
        if (!userState.isVipUser() && !userState.isGuestUser() && !userState.isTrialUser()) {
            // Both keys are read on every call, so the remote values at call time decide the
            // choice.
            val adsmob = configProvider.getValue("outstreams_ads_adsmob", ConfigOutStreamsAds::class.java)
            val adsGam = configProvider.getValue("outstreams_ads_gam", ConfigOutStreamsAds::class.java)
            when {
                adsGam != null -> {
                    adType = "ADS_MANAGER"
                    config = adsGam
                }
                adsmob != null -> {
                    adType = "ADS_MOBS"
                    config = adsmob
                }
                // Here config is cleared, so a config picked on an earlier call does not stay in
                // place while the saved type becomes ADS_NOT_SHOW.
                adsmob == null && adsGam == null -> {
                    adType = "ADS_NOT_SHOW"
                    config = null
                }
            }
            // Saved on every pass for users who are not exempt, including the ADS_NOT_SHOW case.
            userState.saveAdType(adType)
        }
    }

    fun loadVallaVikMasterBannerWithCallback(
        adId: String,
        onLoaded: ((io.vallavik.sdk.adnetwork.ads.NativeAd) -> Unit)?,
        onFailed: ((String?) -> Unit)?
    ) {
        resolveAdConfig()
        // Returns before any request when there is no config or no masterBanner in it. Exempt
        // users keep whatever config an earlier call stored, because resolveAdConfig leaves it
        // alone for them.
        if (this.config == null || this.config?.masterBanner == null) return
        if (this.config != null && this.config?.masterBanner != null) {
            // VallaVik inventory ids come as "vallavik://<id>"
            if (adId.startsWith("vallavik://")) {
                val inventoryId =
                    adId.substringAfter("vallavik://")
                        .toInt()
                val nativeAdLoader = NativeAdLoader.Builder(
                    context,
                    inventoryId
                ).forNativeAd { nativeAd ->
                    onLoaded?.invoke(nativeAd)
                }.build()

                nativeAdLoader.loadAd(AdRequest.Builder().build())
                // Only failures reach the caller through this listener; the loaded ad itself
                // arrives through the forNativeAd lambda above.
                nativeAdLoader.adListener = object : io.vallavik.sdk.adnetwork.ads.AdListener {
                    override fun callToActionPerformed(actionUri: Uri): Boolean {
                        Log.d("AdLoader", "callToActionPerformed: $actionUri")
                        return true
                    }

                    override fun onAdFailedToLoad(adPos: Int, error: String) {
                        Log.d("AdLoader", "Ad did fail to load with error: $error")
                        onFailed?.invoke(error)
                    }

                    override fun onAdLoaded(adPos: Int) {
                        Log.d("AdLoader", "Ad Loaded")
                    }
                }
            }
        }
    }

    /**
     * Loads a Google interstitial for adId and shows it on the activity as soon as it loads,
     * rather than keeping it for later. Error code 2 retries by calling this method again with the
     * same arguments, up to three extra attempts counted in retryCount. Any other code, or a
     * network error once the retries are used up, clears interstitialAd and isLoading.
     */
    fun loadInterstitialAd(activity: Activity, adId: String) {
        val adRequest = com.google.android.gms.ads.AdRequest.Builder().build()
        InterstitialAd.load(
            activity.baseContext,
            adId,
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    val exceptionMessage = """"
            InterstitialAd - domain: ${loadAdError.domain}, code: ${loadAdError.code}, message: ${loadAdError.message}
              """
                    Log.d("OutStreamAds", "Failed to load native ad with error ${exceptionMessage}")
                    // Error code 2 is a network error: retry up to 3 times
                    when (loadAdError.code) {
                        2 -> {
                            // Starting from 0, three network errors retry with counts 1, 2 and 3.
                            // The fourth error finds 3 and gives up, leaving retryCount at 3 until
                            // a later success.
                            if (retryCount < 3) {
                                retryCount++
                                loadInterstitialAd(activity,  adId)
                            } else {
                                interstitialAd = null
                                isLoading = false
                            }
                        }
                        else -> {
                            interstitialAd = null
                            isLoading = false
                        }
                    }

                }

                override fun onAdLoaded(ad: InterstitialAd) {
                    Log.d("OutStreamAds", "Ad was loaded.")
                    // The ad is stored so the content callback below can be attached to the same
                    // object. retryCount goes back to 0 so the next load gets its full three
                    // retries.
                    interstitialAd = ad
                    ad.show(activity)
                    isLoading = false
                    retryCount = 0
                    interstitialAd?.fullScreenContentCallback =
                        WelcomeAdCallback(this@OutStreamAds, activity, adId)
                }
            })
    }

    fun loadInterstitialAdGAM(activity: Activity, adId: String) {
        val extras = Bundle()
        val adRequest = AdManagerAdRequest.Builder()
            .addNetworkExtrasBundle(InMobiAdapter::class.java, extras).build()

        if (adId.startsWith("vallavik://")) {
            val inventoryId =
                adId.substringAfter("vallavik://")
            // The local ad is also kept in vallaVikInterstitialAd, so the callbacks drop it by
            // setting that field to null.
            val interstitialAd = io.vallavik.sdk.adnetwork.ads.InterstitialAd(activity)
            vallaVikInterstitialAd = interstitialAd
            interstitialAd.setInventoryId(inventoryId.toInt())
            interstitialAd.loadAd(AdRequest.Builder().build())
            interstitialAd.setAdLoadCallback(object :
                io.vallavik.sdk.adnetwork.ads.InterstitialAd.AdManagerInterstitialAdLoadCallback {
                override fun onAdFailedToLoad(i: Int, error: String) {
                    vallaVikInterstitialAd = null
                    isLoading = false
                    Log.d("JohnDoe", "onAdFailedToLoad : $error")
                }

                override fun onAdLoaded() {
                    // Shows on the activity captured at call time, so that activity must still be
                    // usable when the load finishes.
                    interstitialAd.show(activity)
                    isLoading = false
                    Log.d("JohnDoe", "onAdLoaded")
                }
            })

            interstitialAd.setFullScreenContentCallback(object :
                io.vallavik.sdk.adnetwork.ads.InterstitialAd.FullScreenContentCallback {
                override fun onAdClicked() {
                    Log.d("JohnDoe", "onAdClicked")
                }

                // Dismissal stores an IS_SHOWED_WELCOME_ADS event with is_showed false, after the
                // one with true that was stored when the ad appeared.
                override fun onAdDismissedFullScreenContent() {
                    Log.d("JohnDoe", "onAdDismissedFullScreenContent")
                    vallaVikInterstitialAd = null
                    isLoading = false
                    CacheHolder.store(
                        EventProperties().apply {
                            eventName = "IS_SHOWED_WELCOME_ADS"
                            params.put("is_showed", false)
                        }
                    )
                }

                // A failed show clears state the same way dismissal does, but stores no event.
                override fun onAdFailedToShowFullScreenContent(error: String) {
                    Log.d("JohnDoe", "onAdFailedToShowFullScreenContent")
                    vallaVikInterstitialAd = null
                    isLoading = false
                }

                override fun onAdImpression() {
                    Log.d("JohnDoe", "onAdImpression")
                }

                override fun onAdShowedFullScreenContent() {
                    Log.d("JohnDoe", "onAdShowedFullScreenContent")
                    CacheHolder.store(
                        EventProperties().apply {
                            eventName = "IS_SHOWED_WELCOME_ADS"
                            params.put("is_showed", true)
                        }
                    )
                }
            })
        } else {
            InterstitialAd.load(
                activity.baseContext,
                adId,
                adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        val exceptionMessage = """"
            loadInterstitialAdGAM - domain: ${loadAdError.domain}, code: ${loadAdError.code}, message: ${loadAdError.message}
              """
                        Log.d(
                            "OutStreamAds",
                            "Failed to load native ad with error ${exceptionMessage}"
                        )
                        // Retries network error code 2 while retryCount is below 3, sharing that
                        // count with loadInterstitialAd; any other code clears interstitialAd and
                        // isLoading.
                        when (loadAdError.code) {
                            2 -> {
                                if (retryCount < 3) {
                                    retryCount++
                                    loadInterstitialAd(activity,  adId)
                                } else {
                                    interstitialAd = null
                                    isLoading = false
                                }
                            }
                            else -> {
                                interstitialAd = null
                                isLoading = false
                            }
                        }
                    }

                    override fun onAdLoaded(ad: InterstitialAd) {
                        Log.d(
                            "OutStreamAds",
                            "Ad was loaded."
                        )
                        // An ad loaded here gets WelcomeAdRetryCallback instead of
                        // WelcomeAdCallback, with the same three arguments.
                        interstitialAd = ad
                        ad.show(activity)
                        isLoading = false
                        retryCount = 0
                        interstitialAd?.setFullScreenContentCallback(
                            WelcomeAdRetryCallback(this@OutStreamAds, activity, adId)
                        )
                    }
                })
        }
    }

    /**
     * Requests a Google native ad for adId through AdManagerLoader, passing the loaded ad to
     * onLoaded and the error message to onFailed. It runs only when the resolved config has a
     * masterBanner with a non-null id, yet the request itself uses the adId argument, not that id.
     */
    fun loadNativeAdsWithCallback(
        adId: String,
        onLoaded: ((com.google.android.gms.ads.nativead.NativeAd) -> Unit)?,
        onFailed: ((String?) -> Unit)?
    ) {
        resolveAdConfig()
        if (this.config?.masterBanner?.id == null) return
        if (this.config?.masterBanner?.id != null) {
            val builder: AdLoader.Builder = AdLoader.Builder(context, adId)
            builder.forNativeAd(CallbackAdapter(onLoaded, 7))
            val adLoader: AdLoader = builder.withAdListener(
                object : com.google.android.gms.ads.AdListener() {
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        val exceptionMessage = """"
            domain: ${loadAdError.domain}, code: ${loadAdError.code}, message: ${loadAdError.message}
          """
                        Log.d(
                            "OutStreamAds",
                            "Failed to load native ad with error ${exceptionMessage}"
                        )
                        onFailed?.invoke(loadAdError.message)
                    }

                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        Log.d("OutStreamAds", "onAdLoaded")
                    }
                }).build()
            AdManagerLoader.requestAd(adLoader)
        }
    }

    /**
     * Loads a native ad for the config's idVideoIntroBanner into the given NativeAdView and
     * background frame, and shows the close button once the ad loads. When config or that id is
     * null it returns without making a request. Failures are only logged, so the close button
     * stays as it was.
     */
    fun loadNativeAdsWithClose(
        context: Context,
        nativeAd: NativeAdView,
        adBg: FrameLayout,
        closeButton: AppCompatImageButton?,
    ) {
        resolveAdConfig()
        val outStreamAdsId = this.config?.idVideoIntroBanner ?: return
        val builder: AdLoader.Builder = AdLoader.Builder(context, outStreamAdsId)
        builder.forNativeAd(NativeMediaAdBinder(adBg, nativeAd, this, 0))
        val adLoader: AdLoader = builder.withAdListener(
            object : com.google.android.gms.ads.AdListener() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    val exceptionMessage = """"
            domain: ${loadAdError.domain}, code: ${loadAdError.code}, message: ${loadAdError.message}
          """
                    Log.d(
                        "OutStreamAds",
                        "Failed to load native ad with error ${exceptionMessage}"
                    )
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    if (closeButton != null) {
                        closeButton.show()
                    }
                    Log.d("OutStreamAds", "onAdLoaded")
                }
            }).build()
        AdManagerLoader.requestAd(adLoader)
    }

    /**
     * Hands the ad work to an OutStreamAdLoader registered as a global layout listener on adBg, so
     * it runs after layout passes of that frame. A null adBg skips registration, but
     * resolveAdConfig still runs. Each call adds another listener, so calling twice registers two
     * loaders.
     */
    fun loadAdWhenLaidOut(
        context: Context,
        adBg: FrameLayout?,
        nativeAd: View
    ) {
        resolveAdConfig()
        if(adBg != null) adBg.viewTreeObserver
            ?.addOnGlobalLayoutListener(
                 OutStreamAdLoader(
                    this@OutStreamAds,
                    context,
                    adBg,
                    nativeAd
                )
            )
    }

}
