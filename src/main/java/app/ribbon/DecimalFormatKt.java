/*
 * Sets the decimal and grouping separators on decimalFormatSymbols, then builds a DecimalFormat
 * from pattern and formatSymbols, so the separators apply only when both are the same object.
 */
package app.ribbon;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public final class DecimalFormatKt {
    public static DecimalFormat createDecimalFormat(DecimalFormatSymbols decimalFormatSymbols, char decimalSeparator, char groupingSeparator, String pattern, DecimalFormatSymbols formatSymbols) {
        decimalFormatSymbols.setDecimalSeparator(decimalSeparator);
        decimalFormatSymbols.setGroupingSeparator(groupingSeparator);
        return new DecimalFormat(pattern, formatSymbols);
    }
}
