/*
 * When the timer fires on its own thread, this switches to the main dispatcher in the content's
 * lifecycle scope and shows the back button without further delay.
 */
package app.shortvideo.endscreen

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.TimerTask
import dorvivio.phim.tv.ui.short_video.endscreen_suggestion.EndScreenSuggestionShortContent

class EndScreenTimerTask(
    private val content: EndScreenSuggestionShortContent,
) : TimerTask() {

    override fun run() {
        content.lifecycleScope.launch(Dispatchers.Main) {
            buttonVisibilityCoroutine(0, content)
        }
    }
}
