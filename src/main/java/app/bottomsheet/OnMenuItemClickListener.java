package app.bottomsheet;

import android.view.MenuItem;

/**
 * Told when an item of a {@link BottomSheetMenuDialog} is picked. The dialog itself is one: it
 * hides the sheet and passes the item on to its own listener.
 */
public interface OnMenuItemClickListener {

    void onItemSelected(MenuItem item);

    /**
     * Hides the sheet; a listener that owns no sheet has nothing to hide.
     */
    default void collapse() {
    }
}
