/*
 * On tab selection, saves the tab index under the "SportPage" key in SportTabStorage; reselect and
 * unselect do nothing.
 */
package app.sport

import android.util.Log
import com.google.android.material.tabs.TabLayout

class PersistSportPageTabListener  : TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // A null tab saves nothing. The layout listener shares this key, so whichever listener
        // fired last sets the stored value.
        val position = tab?.position
        position?.let {
            Log.d("PersistIndex", "key:SportPage_Full - value:$it")
            SportTabStorage.saveTabIndex("SportPage",it)
        }
    }


}
