package home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dorvivio.phim.tv.shared.models.voting.ResultOption
import dorvivio.phim.tv.shared.models.voting.ResultQuestion
import dorvivio.phim.tv.shared.models.voting.Turn

/**
 * Activity-scoped state the home's sub-menus share: which tabs were already tracked, the user
 * reload request, the lucky draw to show after a vote and whether the user has paid before.
 */
class HomeViewModel : ViewModel() {
    /** Names of the first and second tab already tracked; empty means not tracked yet. */
    var firstTabTracked = ""
    var secondTabTracked = ""
    var firstTabIndex = -1
    var secondTabIndex = -1

    /** Set true when the user changed (update or logout), so the home reloads the user. */
    val reloadUser = MutableLiveData<Boolean>()

    /** A vote to follow with the lucky-draw dialog: the turn, the option voted and its question. */
    val userChangedEvent = MutableLiveData<Pair<Turn, Pair<ResultOption, ResultQuestion>>>()

    /** Whether the user has paid before; true offers the first-pay banner. */
    val subscribedLiveData = MutableLiveData<Boolean>()

    /** Forgets the tracked tabs, so both are tracked again. */
    fun resetTracking() {
        firstTabTracked = ""
        secondTabTracked = ""
        firstTabIndex = -1
        secondTabIndex = -1
    }
}
