/*
 * Tag display states form a sealed hierarchy. Each state has three nullable PopupState slots (top
 * left, top right, center) and an integer order. Subclasses differ mainly in their default order:
 * 2 for NewTagDisplay, 1 for RankingTagDisplay, Rent and PreOrder, and 0 otherwise.
 * OrderComparator sorts by descending order, so a new tag defaults to sorting ahead of ranking and
 * sales tags.
 */
package app.billing3

sealed class TagDisplay {
    /**
     * Owned, NoTagDisplay and HiddenTagDisplay never override this getter, so their order is
     * always 0.
     */
    open val order: Int
        get() = 0
    open var topLeftTag: PopupState? = null
    open var topRightTag: PopupState? = null
    open var centerTag: PopupState? = null

    sealed class ScheduleTag : TagDisplay() {
        /**
         * The schedule states declare order as a var, so their rank of 0 can be reassigned after
         * construction.
         */
        data class ReleaseTagLoading(
            override var topLeftTag: PopupState? = null,
            override var topRightTag: PopupState? = null,
            override var centerTag: PopupState? = null,
            override var order: Int = 0
        ) : ScheduleTag()

        data class OnTime(
            override var topLeftTag: PopupState? = null,
            override var topRightTag: PopupState? = null,
            override var centerTag: PopupState? = null,
            override var order: Int = 0
        ) : ScheduleTag()

        data class UpComing(
            override var topLeftTag: PopupState? = null,
            override var topRightTag: PopupState? = null,
            override var centerTag: PopupState? = null,
            override var order: Int = 0
        ) : ScheduleTag()

        sealed class ReleaseTag : ScheduleTag() {
            sealed class SalesTag : ReleaseTag() {
                /**
                 * Here order is a val, so the rank of 1 is fixed once the instance is built.
                 */
                data class Rent(
                    override var topLeftTag: PopupState? = null,
                    override var topRightTag: PopupState? = null,
                    override var centerTag: PopupState? = null,
                    override val order: Int = 1
                ) : SalesTag()

                data class PreOrder(
                    override var topLeftTag: PopupState? = null,
                    override var topRightTag: PopupState? = null,
                    override var centerTag: PopupState? = null,
                    override val order: Int = 1
                ) : SalesTag()
            }

            object Owned : ReleaseTag()
        }
    }

    object NoTagDisplay : TagDisplay()

    data class NewTagDisplay(
        override var topLeftTag: PopupState? = null,
        override var topRightTag: PopupState? = PopupState.Hidden,
        override var centerTag: PopupState? = null,
        override val order: Int = 2
    ) : TagDisplay()

    data class RankingTagDisplay(
        override var topLeftTag: PopupState? = null,
        override var topRightTag: PopupState? = PopupState.Ended,
        override var centerTag: PopupState? = null,
        override val order: Int = 1
    ) : TagDisplay()

    /**
     * HiddenTagDisplay is a plain class, not an object or data class, so two instances are equal
     * only if they are the same reference.
     */
    class HiddenTagDisplay : TagDisplay()
}
