/*
 * Sealed hierarchy of the data each live or TVOD popup is opened with, so a when over it can be
 * exhaustive. Content payloads carry a title and image URL, and billing payloads add TVOD billing
 * info and the isToTvod flag. The onboarding payload carries only a popup config.
 */
package app.popup

import dorvivio.phim.tv.shared.models.billing.TVODBilling
import dorvivio.phim.tv.shared.models.tvod.TvodPopupConfigDetail

sealed interface PopupPayload {

    interface PopupContentPayload : PopupPayload {
        val contentTitle: String?
        val imgUrl: String?
    }

    interface PopupBillingPayload : PopupContentPayload {
        val tvodInfo: TVODBilling
        val isToTvod: Boolean
    }

    /**
     * The concrete billing payloads narrow contentTitle and imgUrl to non-null, while code typed
     * as the interfaces still sees them as nullable.
     */
    data class PopupLivePostOrderBenefitPayload(
            override val contentTitle: String,
            override val imgUrl: String,
            override val tvodInfo: TVODBilling,
            override val isToTvod: Boolean,
    ) : PopupBillingPayload

    data class PopupLiveBenefitPayload(
            override val contentTitle: String,
            override val imgUrl: String,
            override val tvodInfo: TVODBilling,
            override val isToTvod: Boolean,
    ) : PopupBillingPayload

    data class PopupLiveStartedBenefitPayload(
            override val contentTitle: String,
            override val imgUrl: String,
            override val tvodInfo: TVODBilling,
            override val isToTvod: Boolean,
    ) : PopupBillingPayload

    /**
     * Not a content payload, so it has neither a title nor an image URL.
     */
    data class PopupLiveOnboardPayload(
            val popupConfig: TvodPopupConfigDetail,
    ) : PopupPayload

    data class PopupLiveEndPayload(
            override val contentTitle: String,
            override val imgUrl: String,
    ) : PopupContentPayload

    data class PopupLiveAlreadyPurchasedPayload(
            override val contentTitle: String,
            override val imgUrl: String,
            val startTime: Long?,
    ) : PopupContentPayload

    /**
     * Holds no data, so equality depends on class alone: any two instances are equal, and the
     * constant hash code agrees with that.
     */
    class PopupLivePurchaseExpiredPayload : PopupContentPayload {
        override val contentTitle: String? = null
        override val imgUrl: String? = null

        override fun equals(other: Any?): Boolean =
            this === other || other is PopupLivePurchaseExpiredPayload

        override fun hashCode(): Int = 0

        override fun toString(): String =
            "PopupLivePurchaseExpiredPayload(contentTitle=null, imgUrl=null)"
    }

    data class PopupLiveRemindSinglePayload(
            val contentId: String,
            override val contentTitle: String,
            override val imgUrl: String,
    ) : PopupContentPayload

    /**
     * Carries tvodInfo and isToTvod but implements only PopupContentPayload, so a check for
     * PopupBillingPayload does not match it.
     */
    data class PopupLiveBenefitPreOrderExpiredPayload(
            override val contentTitle: String,
            override val imgUrl: String,
            val tvodInfo: TVODBilling,
            val isToTvod: Boolean,
    ) : PopupContentPayload
}
