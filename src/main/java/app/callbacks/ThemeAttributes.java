/*
 * Holds a fixed table of six int ids, filled once when the class is initialized.
 */
package app.callbacks;

public final class ThemeAttributes {

    public static final int[] ids;

    static {
        ids = new int[]
                {
                        2130968899, 2130968903, 2130968904, 2130968905, 2130968906, 2130968911
                };
    }

}
