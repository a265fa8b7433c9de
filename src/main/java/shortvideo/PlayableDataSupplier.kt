package shortvideo

import dorvivio.phim.tv.shared.models.linkplay.PlayableData

/**
 * Supplies a snapshot of the given playable data.
 */
internal class PlayableDataSupplier(
    private val playableData: PlayableData
) : () -> PlayableData? {
    /**
     * Each call takes a new snapshot() of the held data, which may be null.
     */
    override fun invoke(): PlayableData? {
        return playableData.snapshot()
    }
}
