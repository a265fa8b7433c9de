package section

import androidx.lifecycle.ViewModel

/**
 * Activity-scoped state of the home sections that outlives a sub-menu's view: the sport ribbon's
 * position as (ribbon page, item) pair.
 */
class SectionStateViewModel : ViewModel() {
    var sportPosition: Pair<Int, Int> = Pair(0, 0)
}
