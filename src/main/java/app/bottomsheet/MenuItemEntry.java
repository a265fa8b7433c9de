package app.bottomsheet;

import android.view.MenuItem;

/**
 * An item row for a menu item; a color or background of 0, and a tint of -1, keep the layout's.
 */
public final class MenuItemEntry implements MenuEntry {
    public final MenuItem item;
    public final int textColor;
    public final int background;
    public final int tintColor;

    public MenuItemEntry(MenuItem item, int textColor, int background, int tintColor) {
        this.item = item;
        this.textColor = textColor;
        this.background = background;
        this.tintColor = tintColor;
    }

    @Override
    public CharSequence getTitle() {
        return item.getTitle();
    }
}
