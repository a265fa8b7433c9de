package account.helpers

import androidx.constraintlayout.widget.ConstraintLayout
import app.billing.DateFormats
import app.ui.hide
import java.util.Date
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.user.AccountFragment

class AlwaysOnCloseAction(private val accountFragment: AccountFragment) : () -> Unit {
    override fun invoke() {
        AccountFragment.trackAlwaysOnTrigger(accountFragment, "always_on_trigger_closed")
        // Stores the close date as text in the yyyy-MM-dd format; the banner shows again only on a
        // later day.
        accountFragment.preferenceStorage.alwaysOnProfileDateShow = DateFormats.isoDateFormat.format(Date())
        (accountFragment.findCachedViewById(R.id.bannerAlwaysTrigger) as ConstraintLayout?)?.clearAnimation()
        (accountFragment.findCachedViewById(R.id.bannerAlwaysTrigger) as ConstraintLayout?)?.run { hide() }
    }
}
