package app.bottomsheet;

/**
 * One row of a menu sheet: a title or an item.
 */
public interface MenuEntry {

    CharSequence getTitle();
}
