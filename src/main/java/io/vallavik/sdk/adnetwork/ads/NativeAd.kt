/*
 * Holds one native ad built from a bid response and binds its assets onto an activity's views.
 * create copies the response's link and trackers and passes each asset through bindingAssets,
 * which maps asset ids to text fields, image URLs with size metadata, or a VAST tag.
 * makeAutoBinding then fills the views named in an id-to-view map and calls performTrackers; the
 * CTA button, or performAdClicked, runs the click path, which reports a click tracker and may open
 * the ad link. Setters are private, so after create the values change only through bindingAssets.
 */
package io.vallavik.sdk.adnetwork.ads

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.URLUtil
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.Keep
import com.bumptech.glide.Glide
import ads.vast.AdViewController
import io.vallavik.sdk.Vallavik
import io.vallavik.sdk.adnetwork.models.bid.Asset
import io.vallavik.sdk.adnetwork.models.bid.EventTracker
import io.vallavik.sdk.adnetwork.models.bid.Link
import io.vallavik.sdk.adnetwork.models.bid.NativeAdResponse

@Keep
class NativeAd {
    /**
     * Set by create and passed with every tracker call in onClickTrackers and performTrackers.
     */
    var requestId: String? = null
        private set
    /**
     * Filled from the data value of the asset whose id is ID_VIDEO.
     */
    var vastTag: String? = null
        private set
    var iconUrl: String? = null
        private set
    var mainImageUrl: String? = null
        private set
    /**
     * Set together with iconUrl; a missing width or height defaults to 40 each.
     */
    var iconImageMetadata: ImageMetadata? = null
        private set
    var mainImageMetadata: ImageMetadata? = null
        private set
    var title: String? = null
        private set
    var description: String? = null
        private set
    var sponsored: String? = null
        private set
    var ctaDescription: String? = null
        private set
    var downloads: String? = null
        private set
    var price: String? = null
        private set
    var phone: String? = null
        private set
    var address: String? = null
        private set
    var rating: String? = null
        private set
    var salePrice: String? = null
        private set
    var socialLikes: String? = null
        private set
    var displayUrl: String? = null
        private set
    var additionalDesc: String? = null
        private set

    /**
     * Supplies the click trackers, url and fallbackURL read by onClickTrackers; while it is null,
     * a click does nothing.
     */
    var link: Link? = null
        private set
    /**
     * Searched by performTrackers for the tracker reported as RENDERED.
     */
    var eventTracker: Array<EventTracker>? = null
        private set





    /**
     * These asset ids are matched both against asset.id in bindingAssets and against the keys of
     * the ids map in makeAutoBinding, so one id selects the same field in both.
     */
    @Keep
    companion object {
        const val ID_IMAGE_ICON = 1

        const val ID_IMAGE_MAIN = 2

        const val ID_TITLE = 3

        const val ID_DESCRIPTION = 4

        const val ID_CTA_DESCRIPTION = 5

        const val ID_SPONSORED = 6

        const val ID_VIDEO = 7

        const val ID_RATING = 8

        const val ID_SOCIAL_LIKES = 9

        const val ID_DOWNLOADS = 10

        const val ID_PRICE = 11

        const val ID_SALE_PRICE = 12

        const val ID_PHONE = 13

        const val ID_ADDRESS = 14

        const val ID_DESCRIPTION_2 = 15

        const val ID_DISPLAY_URL = 16

        /**
         * Fills the ad in order: request id, then assets when present, then link and trackers; a
         * null assets array leaves every asset field null.
         */
        fun create(requestId: String, nativeAdResponse: NativeAdResponse): NativeAd {
            val nativeAd = NativeAd()
            nativeAd.requestId = requestId

            val assets = nativeAdResponse.assets
            assets?.let {
                nativeAd.bindingAssets(it)
            }

            nativeAd.link = nativeAdResponse.link
            nativeAd.eventTracker = nativeAdResponse.trackers
            return nativeAd
        }
    }


    /**
     * Each map entry pairs an asset id with a view id, for example {ID_TITLE to a TextView id}
     * sets that view's text to title; ids without a branch, such as ID_VIDEO, are skipped.
     * performTrackers runs once after all entries, on every call.
     */
    internal fun makeAutoBinding(
        context: Context,
        ids: Map<Int, Int>,
        callToActionPerformed: (Uri) -> Boolean
    ) {
        // The context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        val activity = context as Activity
        for ((key, value) in ids) {
            when (key) {
                ID_IMAGE_ICON -> {
                    // The request manager is taken for this activity, so Glide ties the image load
                    // to the activity's lifecycle.
                    Glide.get(activity).requestManagerRetriever.get(activity).load(iconUrl)
                        .into(activity.findViewById<ImageView>(value))
                }
                ID_IMAGE_MAIN -> {
                    Glide.get(activity).requestManagerRetriever.get(activity).load(mainImageUrl)
                        .into(activity.findViewById<ImageView>(value))
                }
                // Each text branch casts the found view to TextView; an id with no view gives null
                // and the cast throws, and a view of another type throws too.
                ID_TITLE -> {
                    (activity.findViewById(value) as TextView).text =
                        title
                }

                ID_SPONSORED -> {
                    (activity.findViewById(value) as TextView).text =
                        sponsored
                }

                ID_DESCRIPTION -> {
                    (activity.findViewById(value) as TextView).text =
                        description

                }
                ID_CTA_DESCRIPTION -> {
                    // The CTA view must be a Button; its click runs the same path as
                    // performAdClicked.
                    val button = activity.findViewById(value) as Button
                    button.text = ctaDescription
                    button.setOnClickListener {
                        onClickTrackers(context, callToActionPerformed)
                    }
                }

                ID_RATING -> {
                    (activity.findViewById(value) as TextView).text =
                        rating

                }
                ID_PHONE -> {
                    (activity.findViewById(value) as TextView).text =
                        phone

                }
                ID_ADDRESS -> {
                    (activity.findViewById(value) as TextView).text =
                        address
                }
                ID_DESCRIPTION_2 -> {
                    (activity.findViewById(value) as TextView).text = additionalDesc

                }
                ID_DISPLAY_URL -> {
                    (activity.findViewById(value) as TextView).text = displayUrl

                }
                ID_DOWNLOADS -> {
                    (activity.findViewById<TextView>(value)).text =
                        downloads
                }
                ID_PRICE -> {
                    (activity.findViewById<TextView>(value)).text =
                        price
                }
                ID_SALE_PRICE -> {
                    (activity.findViewById<TextView>(value)).text =
                        salePrice
                }
                ID_SOCIAL_LIKES -> {
                    (activity.findViewById<TextView>(value)).text =
                        socialLikes
                }

            }
        }
        // Runs only after every view has been bound, even when the map is empty.
        performTrackers(context)
    }

    /**
     * Later assets with the same id overwrite earlier ones, and unknown ids are ignored. Text
     * fields take data.value, except title, which comes from title.text; a missing data or title
     * sets the field to null.
     */
    private fun bindingAssets(assets: Array<Asset.Response>) {
        for (asset in assets) {
            when (asset.id) {
                ID_IMAGE_ICON -> {
                    asset.image?.also { image ->
                        iconUrl = image.url
                        // Example: an icon with width 80 and no height gives ImageMetadata(url,
                        // 80f, 40f).
                        val width = image.width?.toFloat() ?: 40f
                        val height = image.height?.toFloat() ?: 40f
                        iconImageMetadata = ImageMetadata(image.url, width, height)
                    }
                }

                ID_IMAGE_MAIN -> {
                    asset.image?.also { image ->
                        mainImageUrl = image.url
                        // A main image with no size data gets 160 by 90.
                        val width = image.width?.toFloat() ?: 160f
                        val height = image.height?.toFloat() ?: 90f
                        mainImageMetadata = ImageMetadata(image.url, width, height)
                    }
                }
                ID_TITLE -> title = asset.title?.text
                ID_DESCRIPTION -> description = asset.data?.value
                ID_CTA_DESCRIPTION -> ctaDescription = asset.data?.value
                ID_SPONSORED -> sponsored = asset.data?.value
                ID_DOWNLOADS -> downloads = asset.data?.value
                ID_PRICE -> price = asset.data?.value
                ID_SALE_PRICE -> salePrice = asset.data?.value
                ID_PHONE -> phone = asset.data?.value
                ID_ADDRESS -> address = asset.data?.value
                ID_SOCIAL_LIKES -> socialLikes = asset.data?.value
                ID_DISPLAY_URL -> displayUrl = asset.data?.value
                ID_DESCRIPTION_2 -> additionalDesc = asset.data?.value
                ID_RATING -> rating = asset.data?.value
                ID_VIDEO -> vastTag = asset.data?.value
            }
        }
    }

    /**
     * Only the first click tracker is reported, as CLICKED, before the target URL is chosen, and
     * that call sits outside the try, so only later steps are caught.
     */
    private fun onClickTrackers(context: Context, callToActionPerformed: (Uri) -> Boolean) {
        link?.apply {
            clickTrackers?.firstOrNull()?.also {
                AdViewController.getInstance(context)
                    .performTracker(
                        it,
                        requestId,
                        AdTrackerType.CLICKED
                    )
            }
            try {
                var adUrl: String? = null
                // url is used when URLUtil accepts it; otherwise fallbackURL is used if present
                // and valid, and if neither passes, adUrl stays null.
                if (URLUtil.isValidUrl(url)) {
                    adUrl = url
                } else if (fallbackURL != null && URLUtil.isValidUrl(fallbackURL)) {
                    adUrl = fallbackURL
                }
                val uri: Uri = Uri.parse(adUrl)
                // The callback decides: true makes this class open the URI itself, false leaves
                // handling to the caller.
                val result = callToActionPerformed(uri)
                if (result) {
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    // NEW_TASK is needed because the context passed to performAdClicked need not
                    // be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                }
            } catch (e: Exception) {
                // Failures in parsing, the callback or startActivity are logged here and not
                // rethrown.
                Vallavik.error(e, "Couldn't parse Ad click trackers link")
            }
        }
    }

    /**
     * Public entry to the same click path that makeAutoBinding attaches to the CTA button.
     */
    fun performAdClicked(context: Context, callToActionPerformed: (Uri) -> Boolean) {
        onClickTrackers(context, callToActionPerformed)
    }

    internal fun performTrackers(context: Context) {
        // Picks the first tracker whose eventType and method both equal 1; with a null or empty
        // array, no match, or a match with a null url, nothing is reported.
        val impression = eventTracker?.takeIf { it.isNotEmpty() }?.find { tracker ->
            tracker.eventType == 1 && tracker.method == 1
        }
        val trackerUrl = impression?.url
        trackerUrl?.apply {
            AdViewController.getInstance(context)
                .performTracker(
                    this,
                    requestId,
                    AdTrackerType.RENDERED
                )
        }
    }

    /**
     * Holds an image URL with width and height as floats, taken from the asset or from the
     * defaults in bindingAssets.
     */
    @Keep
    data class ImageMetadata(val url: String, val width: Float, val height: Float)
}
