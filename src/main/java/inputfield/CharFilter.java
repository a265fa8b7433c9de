/*
 * Strips characters from text as it is entered into an editable field. Android passes the newly
 * typed or pasted range to filter, and the returned string is inserted in its place. There are two
 * shared instances, one per mode, and both drop every character for which CharUtils.isDisallowed
 * returns true.
 */
package inputfield;

import android.text.InputFilter;
import android.text.Spanned;

import app.reflect.CharUtils;

import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.CustomInput;
import dorvivio.phim.tv.ui.user.update_email.UpdateEmailFragment;

public final class CharFilter implements InputFilter {
    public static final CharFilter customInputFilter = new CharFilter(0);
    public static final CharFilter updateEmailFilter = new CharFilter(1);
    public final int mode;

    public CharFilter(int mode) {
        this.mode = mode;
    }

    @Override // android.text.InputFilter
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Both branches apply the same test to each character, so mode 0 and mode 1 give the same
        // result.
        switch (this.mode) {
            case 0: {
                int defaultInputType = CustomInput.DEFAULT_INPUT_TYPE;
                // Only source[start, end) is examined; the text already in the field (dest) is
                // left as it is.
                String text = source.subSequence(start, end).toString();
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < text.length(); i++) {
                    char c = text.charAt(i);
                    if (!CharUtils.isDisallowed(c)) {
                        builder.append(c);
                    }
                }
                // A new String is returned even when nothing was removed, so the insert becomes
                // plain text without spans. For example, if three characters are typed and
                // isDisallowed rejects only the middle one, just the first and third are inserted.
                String result = builder.toString();
                return result;
            }
            default: {
                int initialValue = UpdateEmailFragment.INITIAL_VALUE;
                String text = source.subSequence(start, end).toString();
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < text.length(); i++) {
                    char c = text.charAt(i);
                    if (!CharUtils.isDisallowed(c)) {
                        builder.append(c);
                    }
                }
                String result = builder.toString();
                return result;
            }
        }
    }
}
