/*
 * When invoked, asks the fragment's live TV view model, if it is present, to reload the current
 * ribbon details.
 */
package livetv.epg

class LiveTvBackAction(private val liveTvEpgVerticalFragment: LiveTvEpgVerticalFragment) :
    () -> Unit {

    override fun invoke() {
        liveTvEpgVerticalFragment.liveTvViewModel?.loadCurrentRibbonDetails()
    }
}
