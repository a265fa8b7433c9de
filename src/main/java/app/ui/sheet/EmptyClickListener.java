/*
 * Shared singleton click listener that swallows clicks; its only statement reads
 * TvodBenefitDialog.defaultFlag.
 */
package app.ui.sheet;

import android.view.View;

public final class EmptyClickListener implements View.OnClickListener {
    public static final EmptyClickListener INSTANCE = new EmptyClickListener();

    // Consumes the click without any action
    @Override
    public final void onClick(View view) {
        int defaultFlag = TvodBenefitDialog.defaultFlag;
    }
}
