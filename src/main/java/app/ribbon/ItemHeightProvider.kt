/*
 * Computes the card height for DetailsAdapter from its context through
 * TagViews.computeScaledHeight when invoked, for lazy use.
 */
package app.ribbon

class ItemHeightProvider(private val adapter: DetailsAdapter) : Function0<Double> {
    override fun invoke(): Double {
        return TagViews.computeScaledHeight(
            adapter.context,
            32f,
            2,
            0.5625f
        )
    }

}
