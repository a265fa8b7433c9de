package app.bottomsheet;

/**
 * A title row; textColor 0 keeps the layout's color.
 */
public final class TitleItem implements MenuEntry {
    public final String title;
    public final int textColor;

    public TitleItem(String title, int textColor) {
        this.title = title;
        this.textColor = textColor;
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }
}
