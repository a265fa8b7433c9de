/*
 * Computes an item width for SuggestedAdapter from its context through TagViews.computeItemWidth
 * when invoked.
 */
package app.ribbon

class IconSizeProvider(private val adapter: SuggestedAdapter) : Function0<Double> {
    override fun invoke(): Double {
        return TagViews.computeItemWidth(
            adapter.context,
            48f,
            3
        )
    }

}
