/*
 * Each call returns TagViews.computeScaledHeight for the adapter's context with fixed arguments.
 */
package app.ribbon

internal class ImageSizeProvider(private val source: SuggestedAdapter) :
    () -> Any {

    override fun invoke(): Any {
        return TagViews.computeScaledHeight(
            source.context, 48f, 3, 1.4311926f
        )
    }
}
