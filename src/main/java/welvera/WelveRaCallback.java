/*
 * Serves WelveRaFragment both as a TabLayoutMediator tab labeller and as a list observer. Tab 0
 * gets the purchased_tvod string and tab 1 the rented_tvod string. As an observer, mode 0 packs
 * each list into a Pair keyed 1, and any other mode into a Pair keyed 0, then passes it to the
 * fragment's pagerAdapter.
 */
package welvera;

import androidx.lifecycle.Observer;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.Collection;
import java.util.List;

import kotlin.Pair;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.tvod.WelveRaFragment;

public final class WelveRaCallback implements Observer, TabLayoutMediator.TabConfigurationStrategy {
    public final int mode;

    public final WelveRaFragment fragment;

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        WelveRaFragment fragment = this.fragment;
        // Positions above 1 keep whatever text the tab already has.
        if (position != 0) {
            if (position == 1) {
                tab.setText(fragment.getString(R.string.rented_tvod));
            }
        } else {
            tab.setText(fragment.getString(R.string.purchased_tvod));
        }
    }

    @Override
    public final void onChanged(Object t) {
        switch (this.mode) {
            case 0: {
                WelveRaFragment fragment = this.fragment;
                Collection items = (List) t;
                // A null or empty list is passed on as a section without items
                Object section = (items == null || items.isEmpty()) ? new Pair<>(1, null) : new Pair<>(1, items);
                WelveRaAdapter pagerAdapter = fragment.pagerAdapter;
                // With no pagerAdapter, the update is dropped rather than queued.
                if (pagerAdapter != null) {
                    pagerAdapter.addSection((Pair) section);
                }
                return;
            }
            default: {
                WelveRaFragment fragment = this.fragment;
                Collection items = (List) t;
                // The same handling as mode 0, but keyed 0. For example, a list of 3 items becomes
                // Pair(0, items), and an empty list becomes Pair(0, null).
                Object section = (items == null || items.isEmpty()) ? new Pair<>(0, null) : new Pair<>(0, items);
                WelveRaAdapter pagerAdapter = fragment.pagerAdapter;
                if (pagerAdapter != null) {
                    pagerAdapter.addSection((Pair) section);
                }
                return;
            }
        }
    }

    /**
     * Mode 0 feeds the section keyed 1 and any other value feeds the one keyed 0; tab labelling
     * ignores mode.
     */
    public WelveRaCallback(WelveRaFragment welveRaFragment, int i) {
        super();
        this.mode = i;
        if (i != 1) {
            this.fragment = welveRaFragment;
        } else {
            this.fragment = welveRaFragment;
        }
    }
}
