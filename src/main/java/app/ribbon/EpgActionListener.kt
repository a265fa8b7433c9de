package app.ribbon

import dorvivio.phim.tv.shared.models.epg.EpgActionWrapper

/**
 * Callback interface for EPG actions.
 */
interface EpgActionListener {
    /**
     * Implementations receive each action as a single EpgActionWrapper argument.
     */
    fun onEpgAction(action: EpgActionWrapper)
}
