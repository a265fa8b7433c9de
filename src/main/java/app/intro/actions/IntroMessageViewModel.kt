package app.intro.actions

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Activity-scoped state shared by the title screens and the player: the episode page picked in the
 * intro, the intro message text the player shows, and the level at which the recommendation
 * message is dismissed.
 */
class IntroMessageViewModel : ViewModel() {
    val selectedIndex = MutableLiveData<Int>()
    val showMessageIntro = MutableLiveData<String?>()
    val dismissMessageRecommendIntro = MutableLiveData<Int>()
}
