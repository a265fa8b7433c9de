package app.intro.actions

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dorvivio.phim.tv.shared.models.billing.TVODBilling

/**
 * Activity-scoped state shared by the title screens and the player: the episode page picked in the
 * intro, the intro message text the player shows, the level at which the recommendation message is
 * dismissed, and the episode list's playing title (group and episode ids, title text, subtitle
 * text), loading flag and the title's TVOD billing.
 */
class IntroMessageViewModel : ViewModel() {
    val selectedIndex = MutableLiveData<Int>()
    val showMessageIntro = MutableLiveData<String?>()
    val dismissMessageRecommendIntro = MutableLiveData<Int>()
    val titleAndId = MutableLiveData<Pair<String, String>>()
    val titleText = MutableLiveData<String?>()
    val subtitleText = MutableLiveData<String?>()
    val showLoading = MutableLiveData<Boolean>()
    val tvodBilling = MutableLiveData<TVODBilling?>()
}
