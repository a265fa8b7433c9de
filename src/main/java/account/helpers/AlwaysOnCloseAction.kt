package account.helpers

import androidx.constraintlayout.widget.ConstraintLayout
import dates.DateConfigs
import extensions.gone
import java.util.Date
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.user.AccountFragment

class AlwaysOnCloseAction(private val accountFragment: AccountFragment) : () -> Unit {
    override fun invoke() {
        accountFragment.trackAlwaysOn("always_on_trigger_closed")
        // Stores the close date as text in the yyyy_MM_dd format.
        accountFragment.preferences().saveAlwaysOnClosedDate(DateConfigs.yyyy_MM_dd.format(Date()))
        (accountFragment.findCachedViewById(R.id.bannerAlwaysTrigger) as ConstraintLayout?)?.clearAnimation()
        (accountFragment.findCachedViewById(R.id.bannerAlwaysTrigger) as ConstraintLayout?)?.run { gone() }
    }
}
