package dorvivio.phim.tv.ui.player

/**
 * Levels posted on IntroMessageViewModel.dismissMessageRecommendIntro: below LIVE_SELECTED the
 * player hides the AI recommendation message, from LIVE_SELECTED on it shows it.
 */
object EventReloadIntro {
    const val LIVE_SELECTED = 1
}
