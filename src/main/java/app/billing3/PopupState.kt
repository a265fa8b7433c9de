package app.billing3

/**
 * What a title's tag slot shows (TagDisplay's top-left, top-right and centre slots): the live or
 * premiere badge, the scheduled start time, the top-ten rank, the TVOD price, the new badge, and
 * the VIP package badges below. TagViewHolder.bindTags turns each one into its view.
 */
sealed class PopupState {
    /** The live badge of a title on air now. */
    data class Live(val isPremiere: Boolean) : PopupState()

    /** A title that starts later, with its start time as shown. */
    data class Scheduled(val displayTime: String) : PopupState()

    /** The top-ten rank badge. */
    object Ended : PopupState()

    /** A TVOD title's rent or pre-order price, formatted. */
    data class Price(val displayPrice: String) : PopupState()

    /** The new-title badge. */
    object Hidden : PopupState()

    /** The premiere badge. */
    object Loading : PopupState()
}

/** VIP badge: VIP Content. */
object Finished : PopupState()

/** VIP badge: VIP HBO. */
object Free : PopupState()

/** VIP badge: VIP K+. */
object Upcoming : PopupState()

/** VIP badge: VIP SPORT. */
object Unavailable : PopupState()

/** VIP badge: VIP FAMILY. */
object Replay : PopupState()
