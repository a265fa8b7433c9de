package app.player.sheets

import dorvivio.phim.tv.shared.models.linkplay.Audio

class AudioSelectionHandler(
    private val sheet: AudioSubtitleSheet) : Function2<Audio?, Int, Unit> {

    override fun invoke(audio: Audio?, position: Int) {
        // An item of type 1 closes the sheet; otherwise type 0 items take the new selection
        if (audio?.type == 1) {
            sheet.dismiss()
        } else {
            sheet.run {
                with (audioAdapter) {
                    items.forEachIndexed { index, item ->
                        if (item.type == 0) {
                            // Rows of other types keep their state. Among type 0 rows, only the
                            // one at position, if any, ends up selected.
                            item.isSelected = index == position
                        }
                    }
                }
                audioAdapter.notifyDataSetChanged()
            }
        }
        // Runs after either branch, including the dismissing one. A null audio skips the callback.
        audio?.let {
            sheet.onSubtitleChanged.invoke(it)
        }
    }
}
