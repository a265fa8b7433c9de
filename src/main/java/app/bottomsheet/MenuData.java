package app.bottomsheet;

import android.content.Context;

import androidx.appcompat.view.menu.MenuBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * What a {@link BottomSheetMenuBuilder} collects: the menu that owns the items and the rows in
 * the order they were added. mode 1 is the list, where a leading title goes to the header.
 */
public final class MenuData {
    public final Context context;
    public MenuBuilder menu;
    public final List<MenuEntry> items = new ArrayList<>();
    public int mode = 1;

    public MenuData(Context context) {
        this.context = context;
    }
}
