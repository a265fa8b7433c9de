/*
 * Holds one array of theme attribute ids for styled-attribute lookups.
 */
package app.ui.attrs;

public final class AttrIds {
    public static final int[] themeAttrs = {2130968843, 2130968844, 2130968845, 2130968846, 2130968847, 2130968848, 2130968849, 2130968850, 2130968851};
}
