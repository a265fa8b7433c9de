/*
 * Holds two public constant int arrays, with two and one entries.
 */
package app.dratero;

public final class StyleableAttrs {
    public static final int[] styleableAttrs = new int[]{2130968913, 2130969868};
    public static final int[] extraAttrs = new int[]{2130969720};
}
