/*
 * Builds a log line with the minimum button height; the text is made inside invoke, not in the
 * constructor.
 */
package inapp.view;

import kotlin.jvm.functions.Function0;

public final class MinHeightLogMessage implements Function0 {
    public final int minHeight;

    public MinHeightLogMessage(int minHeight) {
        this.minHeight = minHeight;
    }

    @Override
    public final Object invoke() {
        return "InApp_6.5.0_ViewEngine createButton() : Minimum height for widget: " + minHeight;
    }
}
