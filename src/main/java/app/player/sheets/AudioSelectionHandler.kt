package app.player.sheets

import dorvivio.phim.tv.shared.models.linkplay.Audio

class AudioSelectionHandler(
    private val sheet: AudioSubtitleSheet) : Function2<Audio?, Int, Unit> {

    override fun invoke(p1: Audio?, p2: Int) {
        // An item of type 1 closes the sheet; otherwise type 0 items take the new selection
        if (p1?.type == 1) {
            sheet.dismiss()
        } else {
            sheet.run {
                with (audioAdapter) {
                    items.forEachIndexed { index, item ->
                        if (item.type == 0) {
                            // Rows of other types keep their state. Among type 0 rows, only the
                            // one at p2, if any, ends up selected.
                            item.isSelected = index == p2
                        }
                    }
                }
                audioAdapter.notifyDataSetChanged()
            }
        }
        // Runs after either branch, including the dismissing one. A null p1 skips the callback.
        p1?.let {
            sheet.onSubtitleChanged.invoke(it)
        }
    }
}
