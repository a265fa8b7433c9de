package app.bottomsheet;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import dorvivio.phim.tv.R;
import androidx.core.content.ContextCompat;

/**
 * Builds a {@link BottomSheetMenuDialog} that lists the added title and items.
 */
public class BottomSheetMenuBuilder {

    public final MenuData menuData;
    public final Context context;

    public BottomSheetMenuDialog sheet;

    /**
     * Copied to the dialog in build(). When true, the sheet is expanded on start instead of using
     * the landscape peek height.
     */
    public boolean expandOnStart = false;

    /**
     * A value of 0 means unset. build() then keeps the layout's own background and title color.
     */
    public int backgroundColor;
    public int titleTextColor;
    public int itemTextColor;
    public OnMenuItemClickListener itemListener;

    public BottomSheetMenuBuilder(Context context) {
        this.context = context;
        this.menuData = new MenuData(context);
    }

    /**
     * Adds an item with the given {@code id}, {@code title} and {@code icon} to this menu sheet.
     *
     * @param id    The id for this item.
     * @param title The title for this item.
     * @param icon  The icon to display on this item.
     *
     * @return A reference to the current builder.
     */
    public BottomSheetMenuBuilder addItem(int id, String title, Drawable icon) {
        // The menu is created on the first item, so a sheet with only titles never builds one.
        if (menuData.menu == null) {
            menuData.menu = new MenuBuilder(menuData.context);
        }
        MenuItem item = menuData.menu.add(0, id, 0, title);
        item.setIcon(icon);
        // The entry keeps itemTextColor as it is now. The theme lookup in build() runs later and
        // does not change entries already added.
        menuData.items.add(new MenuItemEntry(item, itemTextColor, 0, -1));
        return this;
    }

    /**
     * Adds a title to this menu sheet. The title is only shown at the top when it is added
     * before any item.
     *
     * @param title The title that describes the actions in this menu.
     *
     * @return A reference to the current builder.
     */
    public BottomSheetMenuBuilder addTitle(String title) {
        // The title color is taken now, like item colors. Only a title added first is moved into
        // the header by build().
        menuData.items.add(new TitleItem(title, titleTextColor));

        return this;
    }

    /**
     * Creates a ready to show {@link BottomSheetMenuDialog} from the added title and items.
     *
     * @return The built {@link BottomSheetMenuDialog} ready to be shown.
     * @throws IllegalStateException if nothing was added.
     */
    public BottomSheetMenuDialog build() {
        // Throws rather than showing an empty sheet. A title alone counts as content.
        if (menuData.items.isEmpty()) {
            throw new IllegalStateException("You need to provide at least one Menu or an item with addItem");
        }

        sheet = new BottomSheetMenuDialog(context, R.style.BottomSheetBuilder_DialogStyle);
        applyStyleAttributes(
                context.getTheme().obtainStyledAttributes(new int[] {
                        R.attr.bottomSheetBuilderBackgroundColor,
                        R.attr.bottomSheetBuilderItemTextColor,
                        R.attr.bottomSheetBuilderTitleTextColor
                })
        );

        // Inflated without a parent. The size comes from setContentView below.
        View sheetView = LayoutInflater.from(menuData.context).inflate(R.layout.bottomsheetbuilder_sheet_list, null);
        RecyclerView recyclerView = (RecyclerView) sheetView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        if (backgroundColor != 0) {
            sheetView.setBackgroundColor(backgroundColor);
        }

        // In list mode a leading title entry is shown in the header instead of the list
        if (menuData.mode == 1) {
            // Only the first entry is checked. A title found there is removed from menuData.items,
            // so the adapter never lists it, and a second build() on this builder no longer sees
            // it.
            MenuEntry firstEntry = menuData.items.get(0);
            TextView titleView = (TextView) sheetView.findViewById(R.id.textView);
            if (firstEntry instanceof TitleItem) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(firstEntry.getTitle());
                if (titleTextColor != 0) {
                    titleView.setTextColor(titleTextColor);
                }
                menuData.items.remove(0);
            }
        }

        ImageView closeButton = (ImageView) sheetView.findViewById(R.id.ibMenuClose);
        closeButton.post(new CloseButtonRunnable(menuData, closeButton, sheet));
        MenuAdapter adapter = new MenuAdapter(menuData.items, 0, sheet);
        recyclerView.setLayoutManager(new LinearLayoutManager(menuData.context));
        recyclerView.setAdapter(adapter);

        View fakeShadow = sheetView.findViewById(R.id.fakeShadow);
        fakeShadow.setVisibility(View.GONE);

        sheet.appBar = null;
        sheet.expandOnStart = expandOnStart;
        sheet.itemListener = itemListener;

        // On tablet landscape the sheet has a fixed width from bottomsheet_width instead of the
        // default size.
        if(context.getResources().getBoolean(R.bool.tablet_landscape)){
            int width = context.getResources().getDimensionPixelSize(R.dimen.bottomsheet_width);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
            sheet.setContentView(sheetView, layoutParams);
        }
        else {
            sheet.setContentView(sheetView);
        }
        return sheet;
    }

    /**
     * Indices 0, 1 and 2 must match the order of the attribute array built in build(): background,
     * item text, title text. A color is replaced only when the theme gives a resource id different
     * from the field's current value. The array is recycled at the end and must not be read after
     * this call.
     */
    public final void applyStyleAttributes(TypedArray attr) {
        int bgColor = attr.getResourceId(0, backgroundColor);
        int itemColor = attr.getResourceId(1, itemTextColor);
        int menuTitleColor = attr.getResourceId(2, titleTextColor);

        if (bgColor != backgroundColor) {
            backgroundColor = ContextCompat.getColor(context, bgColor);
        }
        if (menuTitleColor != titleTextColor) {
            titleTextColor = ContextCompat.getColor(context, menuTitleColor);
        }
        if (itemColor != itemTextColor) {
            itemTextColor = ContextCompat.getColor(context, itemColor);
        }
        attr.recycle();
    }
}
