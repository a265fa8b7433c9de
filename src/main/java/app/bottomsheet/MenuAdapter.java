/*
 * Rows come in two layouts chosen by entry class: a TitleItem gets the title layout and every
 * other entry gets the item layout. RowHolder records the inflated layout's text colors and
 * background once, and onBindViewHolder falls back to those whenever an entry carries 0 for a
 * color or background. Every bind rewrites color, background, icon tint and click listener,
 * because RecyclerView hands back a holder last used for another row of the same type.
 */
package app.bottomsheet;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import dorvivio.phim.tv.R;

/**
 * Lists the rows of a menu sheet: titles, and items with their icon. A tap on an item goes to the
 * listener (the sheet).
 */
public final class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.RowHolder> {
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ITEM = 1;

    public final List<MenuEntry> items;
    public final int mode;
    public final OnMenuItemClickListener listener;

    public MenuAdapter(List<MenuEntry> items, int mode, OnMenuItemClickListener listener) {
        this.items = items;
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry that is not a TitleItem is treated as an item row and is cast to MenuItemEntry
        // when bound.
        return items.get(position) instanceof TitleItem ? TYPE_TITLE : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_TITLE ? R.layout.bottomsheetbuilder_list_title : R.layout.bottomsheetbuilder_list_item;
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        MenuEntry entry = items.get(position);
        TextView title = holder.itemView.findViewById(R.id.textView);
        title.setText(entry.getTitle());
        if (entry instanceof TitleItem) {
            TitleItem titleItem = (TitleItem) entry;
            // Both branches set a color, so a recycled holder never keeps the color of the row it
            // showed before.
            if (titleItem.textColor != 0) {
                title.setTextColor(titleItem.textColor);
            } else {
                title.setTextColor(holder.defaultTextColors);
            }
            holder.itemView.setOnClickListener(null);
        } else {
            MenuItemEntry itemEntry = (MenuItemEntry) entry;
            if (itemEntry.textColor != 0) {
                title.setTextColor(itemEntry.textColor);
            } else {
                title.setTextColor(holder.defaultTextColors);
            }
            if (itemEntry.background != 0) {
                holder.itemView.setBackgroundResource(itemEntry.background);
            } else {
                holder.itemView.setBackground(holder.defaultBackground);
            }
            ImageView icon = holder.itemView.findViewById(R.id.imageView);
            icon.setImageDrawable(itemEntry.item.getIcon());
            // A tint of -1 clears the filter, so an untinted item does not inherit a previous
            // row's tint.
            if (itemEntry.tintColor != -1) {
                icon.setColorFilter(itemEntry.tintColor);
            } else {
                icon.clearColorFilter();
            }
            // The lambda captures this bind's menu item, and a later bind of the same holder
            // replaces it.
            holder.itemView.setOnClickListener(v -> listener.onItemSelected(itemEntry.item));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class RowHolder extends RecyclerView.ViewHolder {
        private final ColorStateList defaultTextColors;
        private final Drawable defaultBackground;

        public RowHolder(View itemView) {
            super(itemView);
            TextView title = itemView.findViewById(R.id.textView);
            // These are read in the constructor, before any bind has changed them, so they are the
            // layout's own defaults for entries that give 0.
            defaultTextColors = title.getTextColors();
            defaultBackground = itemView.getBackground();
        }
    }
}
