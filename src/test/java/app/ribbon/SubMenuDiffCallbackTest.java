/*
 * Runs SubMenuDiffCallback's item and content checks through DiffUtil over two lists of sub-menus
 * parsed from server-shaped JSON, recording each dispatched update as a short string. A same-id
 * item with a new icon or name must produce one change at its position, and a list of equal new
 * objects must produce none.
 */
package app.ribbon;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;

import com.google.gson.Gson;

import org.junit.Test;

import dorvivio.phim.tv.shared.models.menu.SubMenu;

/** SubMenuAdapter's diff of a refreshed menu list: an item that keeps its id is its row, updated in place. */
public class SubMenuDiffCallbackTest {
    /**
     * An all-empty seo object, which the sub-menu JSON needs in two places.
     */
    private static final String SEO = "{\"description\":\"\",\"title\":\"\",\"share_url\":\"\",\"url\":\"\",\"slug\":\"\"}";

    /** A sub-menu as the server sends it. */
    private static SubMenu menu(String id, String name, String icon) {
        // Parsed with Gson so the object is built as if read from the server; only id, name and
        // icon_link vary between calls.
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"icon_link\":\"" + icon
                + "\",\"have_banner\":0,\"icon\":\"\",\"parent_id\":\"\",\"seo\":" + SEO + ",\"sub_menu\":[],\"tag\":{\"id\":\"\",\"name\":\"\",\"seo\":"
                + SEO + ",\"slug\":\"\",\"type\":\"\"},\"title_ribbon\":\"\",\"sub_menu_ribbon\":[]}", SubMenu.class);
    }

    /** What the adapter is told of the rows, e.g. "change 0", "remove 1", "insert 1". */
    private static List<String> diff(List<SubMenu> before, List<SubMenu> after) {
        SubMenuDiffCallback callback = new SubMenuDiffCallback();
        List<String> ops = new ArrayList<>();
        // The anonymous callback adapts the typed SubMenuDiffCallback to DiffUtil's index-based
        // one by looking up both lists.
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override public int getOldListSize() { return before.size(); }
            @Override public int getNewListSize() { return after.size(); }
            @Override public boolean areItemsTheSame(int o, int n) { return callback.areItemsTheSame(before.get(o), after.get(n)); }
            @Override public boolean areContentsTheSame(int o, int n) { return callback.areContentsTheSame(before.get(o), after.get(n)); }
        }).dispatchUpdatesTo(new ListUpdateCallback() {
            // Only the start position is recorded, and the count and move target are dropped; each
            // case differs in at most one row, so that is enough.
            @Override public void onInserted(int position, int count) { ops.add("insert " + position); }
            @Override public void onRemoved(int position, int count) { ops.add("remove " + position); }
            @Override public void onMoved(int from, int to) { ops.add("move " + from); }
            @Override public void onChanged(int position, int count, Object payload) { ops.add("change " + position); }
        });
        return ops;
    }

    @Test
    public void anItemThatKeepsItsIdIsUpdatedInPlace() {
        List<SubMenu> before = List.of(menu("1", "Phim bo", "a.png"), menu("2", "Phim le", "b.png"));
        // Same id with a new icon must be a change at 0 rather than a remove and an insert, so
        // item identity rests on the id while contents include the icon.
        assertEquals("a new icon", List.of("change 0"), diff(before, List.of(menu("1", "Phim bo", "c.png"), menu("2", "Phim le", "b.png"))));
        assertEquals("a new name", List.of("change 1"), diff(before, List.of(menu("1", "Phim bo", "a.png"), menu("2", "Phim hay", "b.png"))));
        // Newly parsed objects with equal fields must yield no operations, so contents are
        // compared by value, not by object identity.
        assertEquals("the same menu, newly read", List.of(), diff(before, List.of(menu("1", "Phim bo", "a.png"), menu("2", "Phim le", "b.png"))));
    }
}
