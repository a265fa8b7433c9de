package app.details.actions

import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import app.episode.EpisodeCollectionFragment
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.billing.PaymentConversion
import dorvivio.phim.tv.shared.models.conversion_trigger.ConversionTrigger
import dorvivio.phim.tv.shared.models.episode.Episode
import dorvivio.phim.tv.ui.home.ContentBrowsingFragment

/**
 * Observes the payment conversion fetched for a profile chosen after login and opens the
 * full-screen repay reminder from the home page. The reminder shows at most once per period
 * (remote config key_conversion_trigger: expired_full_period for an expired plan,
 * nearly_expire_full_period otherwise, in days), counted from repayFullLastShowTimeInMillis.
 * Made for an episode list screen, it observes that screen's episode pages instead.
 */
class ActionDispatcher private constructor(
    val slug: String?,
    private val target: Any,
    private val categoryType: Int?,
) : Observer<Any?> {

    constructor(slug: String?, fragment: ContentBrowsingFragment) : this(slug, fragment, null)

    /** An episode page of [screen]: its items fill the list, shown by the page's category type. */
    constructor(screen: EpisodeCollectionFragment, categoryType: Int?) : this(null, screen, categoryType)

    override fun onChanged(value: Any?) {
        if (target is EpisodeCollectionFragment) {
            val page = value as Episode? ?: return
            val adapter = target.episodeAdapter
            adapter.profile = target.preferenceStorage
            adapter.displayType = categoryType
            adapter.selectedId = target.episodeListViewModel?.selectedEpisodeId
            adapter.items = ArrayList(page.items.orEmpty())
            adapter.notifyDataSetChanged()
            return
        }
        val fragment = target as ContentBrowsingFragment
        val conversion = value as PaymentConversion?
        if (conversion == null || slug != "trang-chu-new-ui") return
        val subscription = conversion.subscriptions.firstOrNull() ?: return
        val configs = fragment.remoteConfigs
            .getValue("key_conversion_trigger", ConversionTrigger::class.java)
            ?.paymentTriggerConfigs ?: return
        val periodDays =
            if (subscription.remainingDays == -1) configs.expiredPeriod else configs.nearlyPeriod
        val now = System.currentTimeMillis()
        val storage = fragment.preferenceStorage
        if (now - storage.repayFullLastShowTimeInMillis < periodDays * 86400000L) return
        storage.repayFullLastShowTimeInMillis = now
        fragment.findNavController().navigate(
            R.id.action_to_repayRemindFragment,
            bundleOf(
                "SUBSCRIPTION_ARG" to subscription,
                "NETWORK_TYPE_ARG" to conversion.network,
            )
        )
    }
}
