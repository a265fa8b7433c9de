/*
 * Formats a Spacing into a log line when invoked, with kind naming the step: 0 is the margin
 * transform, 1 the padding transform, 2 text view padding, and any other value button padding. The
 * spacing is added by string concatenation, so its toString decides the printed form.
 */
package inapp.view;

import kotlin.jvm.functions.Function0;

import model.Spacing;

public final class SpacingLogMessage implements Function0 {
    public final int kind;
    public final Spacing spacing;

    public SpacingLogMessage(Spacing spacing, int kind) {
        this.kind = kind;
        this.spacing = spacing;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0 -> {
                return "InApp_6.5.0_ViewEngine transformMargin() : Margin: " + spacing;
            }
            case 1 -> {
                return "InApp_6.5.0_ViewEngine transformPadding() : Padding: " + spacing;
            }
            case 2 -> {
                return "InApp_6.5.0_ViewEngine createTextView() : Padding: " + spacing;
            }
            default -> {
                return "InApp_6.5.0_ViewEngine createButton() : Padding: " + spacing;
            }
        }
    }
}
