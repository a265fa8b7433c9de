/*
 * Removes every character that CharUtils.isWhitespace matches from text entering a field through
 * Android's InputFilter hook. The class has no fields apart from the shared INSTANCE, so one
 * instance can be attached to any number of fields.
 */
package telledex;

import android.text.InputFilter;
import android.text.Spanned;

import app.reflect.CharUtils;

/**
 * Input filter that drops every character matched by {@link CharUtils#isWhitespace(char)}.
 */
public final class CharStripFilter implements InputFilter {
    public static final CharStripFilter INSTANCE = new CharStripFilter();

    /**
     * Only source[start, end) is scanned. The kept characters always come back as a new plain
     * String, so any spans in the source are dropped. If every character was whitespace the result
     * is empty, which replaces the inserted text with nothing.
     */
    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String input = source.toString();
        StringBuilder filterNotTo = new StringBuilder();
        for (int index = start; index < end; index++) {
            char charAt = input.charAt(index);
            if (!CharUtils.isWhitespace(charAt)) {
                filterNotTo.append(charAt);
            }
        }
        String filtered = filterNotTo.toString();
        return filtered;
    }
}
