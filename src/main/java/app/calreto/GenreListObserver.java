/*
 * Observer that copies each emitted list into a GenreAdapter and redraws it. The variant chosen at
 * construction picks which adapter list is replaced: 0 replaces the full config list, and any
 * other value replaces the selected configs.
 */
package app.calreto;

import androidx.lifecycle.Observer;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import dorvivio.phim.tv.ui.personalize.GenrePersonalizeFragment;

public final class GenreListObserver implements Observer {
    /**
     * 0 targets getConfigs(); every other value targets getSelectedConfigs().
     */
    public final int variant;
    public final GenreAdapter adapter;

    public GenreListObserver(GenreAdapter genreAdapter, int i) {
        this.variant = i;
        this.adapter = genreAdapter;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.variant) {
            case 0: {
                GenreAdapter genreAdapter = this.adapter;
                // A value that is not an ArrayList throws here, and a null one fails the check
                // below, before the adapter is touched.
                ArrayList it = (ArrayList) obj;
                int i = GenrePersonalizeFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(genreAdapter, "$adapter");
                Intrinsics.checkNotNullExpressionValue(it, "it");
                // Clearing first makes the list equal to the emission: old [A, B] plus emission
                // [C] leaves [C], not [A, B, C]; an empty emission empties it.
                genreAdapter.getConfigs().clear();
                genreAdapter.getConfigs().addAll(it);
                genreAdapter.notifyDataSetChanged();
                break;
            }
            default: {
                GenreAdapter genreAdapter = this.adapter;
                ArrayList it = (ArrayList) obj;
                int i = GenrePersonalizeFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(genreAdapter, "$adapter");
                Intrinsics.checkNotNullExpressionValue(it, "it");
                // The same replace-then-redraw steps are applied to the selection.
                genreAdapter.getSelectedConfigs().clear();
                genreAdapter.getSelectedConfigs().addAll(it);
                genreAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
