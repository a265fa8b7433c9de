/*
 * Relays tab events to the fragment: each event first goes to fragment.onTabSelected, then
 * position 1 shows the comment container. Other positions, including a null tab read as -1, hide
 * the keyboard and post a RelatedScrollRunnable after 150 ms, with 2 on select and 1 on unselect.
 * Reselecting those positions resets the scroll instead.
 */
package app.intro.actions

import android.os.Handler
import com.google.android.material.tabs.TabLayout
import dorvivio.phim.tv.ui.intro_version_b.VideoIntroVersionBFragment
import app.ui.hideKeyboard

class TabSelectedListener(private val fragment: VideoIntroVersionBFragment) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.let { fragment.onTabSelected(it) }
        when (tab?.position ?: -1) {
            1 -> fragment.showCommentContainer()
            else -> {
                fragment.requireActivity().hideKeyboard()
                // Handler() binds to the looper of the thread the tab callback runs on.
                val handler = Handler()
                handler.postDelayed(RelatedScrollRunnable(fragment, 2), 150)
            }
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        tab?.let { fragment.onTabSelected(it) }
        when (tab?.position ?: -1) {
            1 -> fragment.showCommentContainer()
            else -> {
                fragment.requireActivity().hideKeyboard()
                val handler = Handler()
                handler.postDelayed(RelatedScrollRunnable(fragment, 1), 150)
            }
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
        tab?.let { fragment.onTabSelected(it) }
        when (tab?.position ?: -1) {
            // On reselect, position 1 opens comments and every other position resets the scroll.
            1 -> fragment.showCommentContainer()
            else -> {
                fragment.resetScrollPosition()
            }
        }
    }
}
