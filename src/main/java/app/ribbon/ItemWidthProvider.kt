/*
 * Computes the card width for DetailsAdapter from its context through TagViews.computeItemWidth
 * when invoked.
 */
package app.ribbon

class ItemWidthProvider(private val adapter: DetailsAdapter) : Function0<Double> {
    override fun invoke(): Double {
        return TagViews.computeItemWidth(
            adapter.context,
            32f,
            2
        )
    }

}
