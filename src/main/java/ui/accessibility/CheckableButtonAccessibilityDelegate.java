/*
 * Makes accessibility events and node info for a CheckableImageButton report its state. Each hook
 * first lets the base's originalDelegate fill in its fields, then sets the checked flag from the
 * live button, and for node info also the checkable flag.
 */
package ui.accessibility;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.google.android.material.internal.CheckableImageButton;

import nodeinfo.NodeInfoWrapper;
import viewsupport.AccessibilityDelegateBase;

public class CheckableButtonAccessibilityDelegate extends AccessibilityDelegateBase {

    public final CheckableImageButton checkableButton;

    public CheckableButtonAccessibilityDelegate(final CheckableImageButton checkableButton) {
        this.checkableButton = checkableButton;
    }

    @Override
    public void onInitializeAccessibilityEvent(final View view, final AccessibilityEvent accessibilityEvent) {
        // Calls the base delegate first, so the checked flag set on the next line is the final
        // value.
        originalDelegate.onInitializeAccessibilityEvent(view, accessibilityEvent);
        accessibilityEvent.setChecked(this.checkableButton.isChecked());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(final View view, final NodeInfoWrapper nodeInfo) {
        originalDelegate.onInitializeAccessibilityNodeInfo(view, nodeInfo.info);
        nodeInfo.info.setCheckable(this.checkableButton.e);
        nodeInfo.info.setChecked(this.checkableButton.isChecked());
    }
}
