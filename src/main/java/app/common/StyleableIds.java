/*
 * Holds fixed arrays of attribute ids, grouped into styleable sets for attribute lookups. Nothing
 * here reads them.
 */
package app.common;

/**
 * Styleable attribute id arrays.
 */
public final class StyleableIds {

    /**
     * This array and idsExtended end with the same id, so that attribute sits at index 2 here but
     * at index 7 there.
     */
    public static final int[] idsPrimary = new int[] {
            2130969354,
            2130969388,
            2130969691
    };

    public static final int[] idsExtended = new int[] {
            16843087,
            16843088,
            16843104,
            16843296,
            16843364,
            2130969041,
            2130969048,
            2130969691
    };

    public static final int[] idsPair = new int[] {
            2130969357,
            2130969850
    };

    /**
     * Four consecutive ids, so a lookup through this array finds them at indices 0 through 3 in
     * the same order.
     */
    public static final int[] idsQuad = new int[] {
            2130969712,
            2130969713,
            2130969714,
            2130969715
    };

    public static final int[] idsDuo = new int[] {
            2130968670,
            2130968671
    };

    public static final int[] idsPairAlt = new int[] {
            2130969137,
            2130969138
    };
}
