/*
 * Holds a fixed table of seven int ids, filled once when the class is initialized.
 */
package ui.attrs;

public final class LayoutAttributes {

    public static final int[] ids;

    static {
        ids = new int[]
                {
                        2130968715, 2130968861, 2130969022, 2130969501, 2130969748, 2130969820, 2130969991
                };
    }
}
