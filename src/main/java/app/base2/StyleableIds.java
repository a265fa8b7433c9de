/*
 * Holds arrays of attribute ids grouped by widget kind, for reading styled attributes. emptyAttrs
 * is a zero-length array for lookups that need no attributes. The arrays are mutable, so any write
 * changes them for every reader.
 */
package app.base2;

public final class StyleableIds {
    public static final int[] sportAttrs = {2130969377, 2130969379, 2130969591, 2130969596, 2130969616, 2130969618};
    public static final int[] emptyAttrs = new int[0];
    public static final int[] menuAttrs = {16843296, 2130969658, 2130969659, 2130969660, 2130969662};
    public static final int[] cardAttrs = {2130969354, 2130969854, 2130969863};
    public static final int[] buttonAttrs = {2130968670, 2130968671};
    public static final int[] tabAttrs = {2130969137, 2130969138};
    public static final int[] listAttrs = {2130969364, 2130969635};
}
