/*
 * Handles key events for six kinds of targets: two edit texts, two dialogs and two text input
 * views. Each constructor fixes both the kind and the target, and onKey casts the target back to
 * the matching concrete type. Kinds 4 and 5 react to a delete key press on an empty field. Kinds 6
 * and 7 dismiss a dialog when the back key is released. Kind 8 and the final branch show a caps
 * lock warning. Only the dialog branches can return true; every other path returns false, so the
 * event continues to the view's own key handling.
 */
package app.dispatch6;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatEditText;

import app.common2.BaseDialog;
import app.ui.dialog.PopupDialogFragment;

import com.google.android.material.textfield.TextInputLayout;



import dorvivio.phim.tv.R;
import dorvivio.phim.tv.customview.editext.BlockedSelectionEditText;
import dorvivio.phim.tv.customview.otptextview.CustomOtpEditText;
import dorvivio.phim.tv.customview.otptextview.CustomSmartTVEditText;
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.CustomInput;
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.DefaultTextInputView;
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.TextInputBackgroundKt;

// One key listener shared by several views; kind selects the handling for the wrapped target.
public final class MultiKeyListener implements View.OnKeyListener {
    public final int kind;
    public final Object target;

    /**
     * The nested checks test kind 4, then 5, 6, 7 and 8. Any kind left over takes the
     * DefaultTextInputView branch, and of the constructors only kind 9 reaches it.
     */
    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        int i2 = kind;
        if (i2 == 4) {
            AppCompatEditText appCompatEditText = (AppCompatEditText) this.target;
            int i4 = CustomOtpEditText.DEFAULT_VALUE;
            // Only a key-down of the delete key is handled here; other keys and key-up events fall
            // through to the final return false.
            if (i == KeyEvent.KEYCODE_DEL && keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                CharSequence text = appCompatEditText.getText();
                // The empty text is set only when the current text is non-null and zero-length. A
                // non-empty field is left alone for the editor to delete from.
                if (text != null && text.length() == 0) {
                    appCompatEditText.setText("");
                }
                // The method returns false even after handling the key, so the view still receives
                // the delete event.
                return false;
            }
            return false;
        } else if (i2 != 5) {
            // z starts true and is cleared unless the event is a back key release, so the same
            // flag decides the dismiss and becomes the return value.
            boolean z = true;
            if (i2 != 6) {
                if (i2 != 7) {
                    if (i2 != 8) {
                        DefaultTextInputView defaultTextInputView = (DefaultTextInputView) this.target;
                        int i5 = DefaultTextInputView.NO_FLAG;
                        // The background is first set from the current caps lock state: the
                        // warning drawable when caps lock is on, the normal selector when it is
                        // off.
                        if (keyEvent.isCapsLockOn()) {
                            TextInputLayout layout = (TextInputLayout) defaultTextInputView.findCachedView(R.id.textInputLayout);
                            // findCachedView may return null; in that case the background is left
                            // unchanged.
                            if (layout != null) {
                                TextInputBackgroundKt.setLayoutBackground(defaultTextInputView, R.drawable.et_underline_warning, layout);
                            }
                        } else {
                            TextInputLayout layout = (TextInputLayout) defaultTextInputView.findCachedView(R.id.textInputLayout);
                            if (layout != null) {
                                TextInputBackgroundKt.setLayoutBackground(defaultTextInputView, R.drawable.et_underline_selector, layout);
                            }
                        }
                        // Pressing left shift or caps lock then forces the warning drawable over
                        // the selector just set. For example, with caps lock off and key code
                        // SHIFT_LEFT, the layout ends with et_underline_warning.
                        if (i != KeyEvent.KEYCODE_SHIFT_LEFT) {
                            if (i == KeyEvent.KEYCODE_CAPS_LOCK) {
                                TextInputLayout layout = (TextInputLayout) defaultTextInputView.findCachedView(R.id.textInputLayout);
                                if (layout != null) {
                                    TextInputBackgroundKt.setLayoutBackground(defaultTextInputView, R.drawable.et_underline_warning, layout);
                                }
                            }
                        } else {
                            TextInputLayout layout = (TextInputLayout) defaultTextInputView.findCachedView(R.id.textInputLayout);
                            if (layout != null) {
                                TextInputBackgroundKt.setLayoutBackground(defaultTextInputView, R.drawable.et_underline_warning, layout);
                            }
                        }
                        return false;
                    }
                    CustomInput customInput = (CustomInput) this.target;
                    int i6 = CustomInput.DEFAULT_INPUT_TYPE;
                    // The warning is shown if caps lock is on or if the key is caps lock or left
                    // shift; nothing in this branch hides it again.
                    if (keyEvent.isCapsLockOn()) {
                        customInput.showCapslockWarning();
                    } else if (i == KeyEvent.KEYCODE_CAPS_LOCK || i == KeyEvent.KEYCODE_SHIFT_LEFT) {
                        customInput.showCapslockWarning();
                    }
                    return false;
                }
                PopupDialogFragment popupDialogFragment = (PopupDialogFragment) this.target;
                int i7 = PopupDialogFragment.DEFAULT_VALUE;
                // Only the back key's up event is consumed; its down event returns false and
                // leaves the dialog open.
                if (keyEvent.getAction() != KeyEvent.ACTION_UP || i != KeyEvent.KEYCODE_BACK) {
                    z = false;
                }
                if (z) {
                    popupDialogFragment.dismiss();
                }
                return z;
            }
            BaseDialog baseDialog = (BaseDialog) this.target;
            int i8 = BaseDialog.DEFAULT_VALUE;
            // This is the same back-release test as the PopupDialogFragment branch, applied to a
            // BaseDialog.
            if (keyEvent.getAction() != KeyEvent.ACTION_UP || i != KeyEvent.KEYCODE_BACK) {
                z = false;
            }
            if (z) {
                baseDialog.dismiss();
            }
            return z;
        } else {
            // This applies the same empty-field delete handling as kind 4 to a
            // BlockedSelectionEditText target.
            BlockedSelectionEditText blockedSelectionEditText = (BlockedSelectionEditText) this.target;
            int i9 = CustomSmartTVEditText.DEFAULT_VALUE;
            if (i == KeyEvent.KEYCODE_DEL && keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                CharSequence text2 = blockedSelectionEditText.getText();
                if (text2 != null && text2.length() == 0) {
                    blockedSelectionEditText.setText("");
                }
                return false;
            }
            return false;
        }
    }

    /**
     * Each constructor pairs one target type with a fixed kind. The pairing must hold because
     * onKey casts target according to kind alone.
     */
    public MultiKeyListener(AppCompatEditText editText) {
        this.kind = 4;
        this.target = editText;
    }

    public MultiKeyListener(PopupDialogFragment popupDialogFragment) {
        this.kind = 7;
        this.target = popupDialogFragment;
    }

    public MultiKeyListener(BaseDialog baseDialog) {
        this.kind = 6;
        this.target = baseDialog;
    }

    public MultiKeyListener(BlockedSelectionEditText editText) {
        this.kind = 5;
        this.target = editText;
    }

    public MultiKeyListener(CustomInput customInput) {
        this.kind = 8;
        this.target = customInput;
    }

    /**
     * Kind 9 is never tested by value in onKey; it reaches the DefaultTextInputView branch by
     * failing every other check.
     */
    public MultiKeyListener(DefaultTextInputView defaultTextInputView) {
        this.kind = 9;
        this.target = defaultTextInputView;
    }
}
