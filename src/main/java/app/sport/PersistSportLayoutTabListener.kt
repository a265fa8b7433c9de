/*
 * On tab selection, saves the tab index under the "SportPage" key in SportTabStorage; reselect and
 * unselect do nothing.
 */
package app.sport

import android.util.Log
import com.google.android.material.tabs.TabLayout

class PersistSportLayoutTabListener : TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // A null tab saves nothing. The page listener writes to the same key, so the most recent
        // selection from either one is what gets stored.
        val position = tab?.position
        position?.let {
            Log.d("PersistIndex", "key:SportPage_Layout - value:$it")
            SportTabStorage.saveTabIndex("SportPage",it)
        }
    }
}
