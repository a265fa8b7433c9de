/*
 * Routes one focus-change callback to nine screen-specific behaviours, chosen by the kind that
 * each constructor fixes together with the owner it stores. onFocusChange casts owner back to the
 * matching type and looks up child views through the owner's cached-view lookup. It then restyles
 * hints, underlines, backgrounds and error texts, or sends tracking events. Where a lookup is
 * null-checked, a view absent from the layout just skips its step. Both fields are final, and the
 * one flag the listener writes, for kind 6, belongs to the owner.
 */
package inapp.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

import ui.widget.TextFieldStyleTask;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.customview.TextFieldInput;
import dorvivio.phim.tv.customview.editext.CustomEditText;
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.CustomInput;
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.DefaultTextInputView;
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.GlobalInputPhone;
import dorvivio.phim.tv.ui.user.UpdateUserInfoFragment;
import dorvivio.phim.tv.ui.user.multi_profile.info.AddUserProfileFragment;
import dorvivio.phim.tv.ui.user.multi_profile.info.EditUserProfileFragment;
import dorvivio.phim.tv.ui.user.register_or_login.RegisterAccountOrLoginFragment;
import dorvivio.phim.tv.ui.user.update_email.UpdateEmailFragment;

public final class InputFocusListener implements View.OnFocusChangeListener {
    /**
     * Values 1 to 9, one per constructor (kind 0, the SDK logger's, stands in
     * {@link SdkInputFocusListener}). Kind 9 is handled by the default branch.
     */
    public final int kind;
    /**
     * Each branch casts this to the type its kind was built with, so kind and owner must stay
     * paired exactly as the constructors set them.
     */
    public final Object owner;

    /**
     * Every constructor binds one owner type to one fixed kind, so adding a screen needs a new
     * constructor, a new kind and a matching branch.
     */
    public InputFocusListener(TextFieldInput c) {
        kind = 1; owner = c;
    }
    public InputFocusListener(CustomInput c) {
        kind = 2; owner = c;
    }
    public InputFocusListener(DefaultTextInputView c) {
        kind = 3; owner = c;
    }
    public InputFocusListener(GlobalInputPhone c) {
        kind = 4; owner = c;
    }
    public InputFocusListener(UpdateUserInfoFragment c) {
        kind = 5; owner = c;
    }
    public InputFocusListener(AddUserProfileFragment c) {
        kind = 6; owner = c;
    }
    public InputFocusListener(EditUserProfileFragment c) {
        kind = 7; owner = c;
    }
    public InputFocusListener(RegisterAccountOrLoginFragment c) {
        kind = 8; owner = c;
    }
    public InputFocusListener(UpdateEmailFragment c) {
        kind = 9; owner = c;
    }

    /**
     * concurrence is true when the view gains focus and false when it loses it, per the listener
     * contract, and every branch reads it directly.
     */
    @Override
    public final void onFocusChange(View view, boolean concurrence) {
        switch (kind) {
            case 1 -> {
                TextFieldInput caller = (TextFieldInput) owner;
                int defaultStyleFlags = TextFieldInput.DEFAULT_STYLE_FLAGS;
                // The label stays raised while the field is focused or already holds text
                boolean labelColor = concurrence
                        || String.valueOf(((TextInputEditText) caller.findCachedView(R.id.inputEditText)).getText()).length() > 0;

                // The hint text colour follows focus alone, while the other four resources follow
                // labelColor. Example: unfocused with "abc" typed gives a transparent hint, a
                // black stroke, a gray_80 default hint, size 12 and the medium style.
                int textColorHintRes = concurrence
                        ? R.color.gray60
                        : R.color.transparent;

                int boxStrokeRes = labelColor
                        ? R.color.black
                        : R.color.gray_80;

                int defaultHintRes = labelColor
                        ? R.color.gray_80
                        : R.color.black;

                int hintSizeRes = labelColor
                        ? R.dimen.text_size_12
                        : R.dimen.text_size_14;

                int textStyle = labelColor
                        ? R.style.hintStyleMedium
                        : R.style.hintStyleRegular;

                // The five resource ids go to TextFieldStyleTask in this order, which must match
                // its constructor, and are applied through caller.post rather than inline.
                caller.post(new TextFieldStyleTask(caller, hintSizeRes, textColorHintRes, textStyle, defaultHintRes, boxStrokeRes));
            }
            case 2 -> {
                CustomInput caller = (CustomInput) owner;
                int defaultInputType = CustomInput.DEFAULT_INPUT_TYPE;
                TextInputEditText edtInput = (TextInputEditText) caller.findCachedView(R.id.edtInput);
                CharSequence inputText = edtInput == null ? null : edtInput.getText();
                // An empty or missing field resets the layout's underline background and blanks
                // the error text before the hint colour is chosen.
                boolean isEdtInputEmpty = inputText == null || inputText.length() == 0;
                if (isEdtInputEmpty) {
                    TextInputLayout textInputLayout = (TextInputLayout) caller.findCachedView(R.id.textInputLayout);
                    if (textInputLayout != null) {
                        Context context = caller.getContext();
                        textInputLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.et_underline_selector));
                    }
                    TextView tvError = (TextView) caller.findCachedView(R.id.tvError);
                    if (tvError != null) {
                        tvError.setText("");
                    }
                }
                TextInputLayout inputLayout = caller.getInputLayout();
                if (inputLayout != null) {
                    TextInputEditText currentInput = (TextInputEditText) caller.findCachedView(R.id.edtInput);
                    // The hint is martini while focused; on blur it is white for an empty field
                    // and martini otherwise. A missing edtInput makes String.valueOf give "null",
                    // of length 4, so it also gets martini.
                    inputLayout.setDefaultHintTextColor(concurrence
                            ? ColorStateList.valueOf(ContextCompat.getColor(caller.getContext(), R.color.martini))
                            : ((String.valueOf(currentInput == null ? null : currentInput.getText()).length() == 0)
                            ? ColorStateList.valueOf(ContextCompat.getColor(caller.getContext(), R.color.white))
                            : ColorStateList.valueOf(ContextCompat.getColor(caller.getContext(), R.color.martini))));
                }
                // Only a blur with 1 to 5 characters can set the password error; every other path
                // falls through to the blank error at the end.
                if (!concurrence) {
                    TextInputEditText enteredInput = (TextInputEditText) caller.findCachedView(R.id.edtInput);
                    CharSequence enteredText;
                    boolean isNotEmpty = enteredInput != null && (enteredText = enteredInput.getText()) != null && enteredText.length() > 0;
                    if (isNotEmpty) {
                        TextInputEditText lengthInput = (TextInputEditText) caller.findCachedView(R.id.edtInput);
                        Editable editable;
                        int length = lengthInput != null && (editable = lengthInput.getText()) != null ? editable.length() : 0;
                        // Example: "abc" gives length 3, inside the 1 to 5 range; "abcdef" gives 6
                        // and reaches the final clearing call.
                        boolean isLengthShorter = 1 <= length && length < 6;
                        // Only password inputs (types 1 and 2) report a too-short value
                        if (isLengthShorter) {
                            Integer inputType = caller.getMInputType();
                            // Non-password input types, or no type at all, clear the error and
                            // return at once.
                            if (inputType == null || (inputType != 1 && inputType != 2)) {
                                caller.setError("");
                                return;
                            }
                            TextInputEditText errorInput = (TextInputEditText) caller.findCachedView(R.id.edtInput);
                            Context errorContext;
                            // If the field has no context, the error is set to null rather than to
                            // the message.
                            caller.setError(errorInput != null && (errorContext = errorInput.getContext()) != null
                                    ? errorContext.getString(R.string.input_error_password)
                                    : null);
                            // Returning here keeps the final setError("") from erasing the message
                            // just set.
                            return;
                        }
                    }
                }
                // Reached on focus gain, with an empty field, and for text of six or more
                // characters.
                caller.setError("");
            }
            case 3 -> {
                DefaultTextInputView caller = (DefaultTextInputView) owner;
                int noFlag = DefaultTextInputView.NO_FLAG;
                TextInputEditText edtInput = (TextInputEditText) caller.findCachedView(R.id.edtInput);
                CharSequence inputText = edtInput == null ? null : edtInput.getText();
                // This is the same empty-field reset as kind 2, except that the drawable comes
                // from the owner's Resources.
                if (inputText == null || inputText.length() == 0) {
                    TextInputLayout textInputLayout = (TextInputLayout) caller.findCachedView(R.id.textInputLayout);
                    if (textInputLayout != null) {
                        textInputLayout.setBackground(caller.getResources().getDrawable(R.drawable.et_underline_selector));
                    }
                    TextView tvError = (TextView) caller.findCachedView(R.id.tvError);
                    if (tvError != null) {
                        tvError.setText("");
                    }
                }
                // On focus gain the field's text is replaced by a String of its current content; a
                // blur changes nothing further.
                if (concurrence && ((TextInputEditText) caller.findCachedView(R.id.edtInput)) != null) {
                    ((TextInputEditText) caller.findCachedView(R.id.edtInput)).setText(String.valueOf(((TextInputEditText) caller.findCachedView(R.id.edtInput)).getText()));
                }
            }
            case 4 -> {
                int NO_FLAG = GlobalInputPhone.NO_FLAG;
                GlobalInputPhone globalInputPhone = (GlobalInputPhone) owner;
                // Gaining focus re-applies the shown error text, restores the placeholder hint and
                // moves the motion layout back toward its start state.
                if (concurrence) {
                    AppCompatTextView textError = (AppCompatTextView) globalInputPhone.findCachedView(R.id.tvError);
                    // If tvError is missing, String.valueOf turns the null into the text "null",
                    // and setError receives that.
                    globalInputPhone.setError(String.valueOf(textError == null ? null : textError.getText()));
                    AppCompatEditText inputPhone = (AppCompatEditText) globalInputPhone.findCachedView(R.id.inputPhone);
                    if (inputPhone != null) {
                        inputPhone.setHint(globalInputPhone.getCurrentPlaceholder());
                    }
                    MotionLayout motionLayoutGlobalInputPhone = (MotionLayout) globalInputPhone.findCachedView(R.id.motionLayoutGlobalInputPhone);
                    // transitionToStart runs unless the motion layout exists and already sits in the start
                    // state. A missing layout ends with no call, because the second lookup is null
                    // too.
                    if (motionLayoutGlobalInputPhone == null || motionLayoutGlobalInputPhone.getCurrentState() != com.appsflyer.R.id.start) {
                        MotionLayout motionLayoutGlobalInputPhone2 = (MotionLayout) globalInputPhone.findCachedView(R.id.motionLayoutGlobalInputPhone);
                        if (motionLayoutGlobalInputPhone2 != null) {
                            motionLayoutGlobalInputPhone2.transitionToStart();
                        }
                    }
                } else {
                    AppCompatEditText inputPhone2 = (AppCompatEditText) globalInputPhone.findCachedView(R.id.inputPhone);
                    // Only an empty phone field on blur runs the end transition and clears the
                    // hint; a field with text keeps its current state.
                    if (inputPhone2 != null && inputPhone2.getText() != null && inputPhone2.getText().length() == 0) {
                        MotionLayout motionLayoutGlobalInputPhone3 = (MotionLayout) globalInputPhone.findCachedView(R.id.motionLayoutGlobalInputPhone);
                        if (motionLayoutGlobalInputPhone3 != null) {
                            motionLayoutGlobalInputPhone3.transitionToEnd();
                        }
                        AppCompatEditText inputPhone3 = (AppCompatEditText) globalInputPhone.findCachedView(R.id.inputPhone);
                        if (inputPhone3 != null) {
                            inputPhone3.setHint("");
                        }
                    }
                    // Both focus directions end by passing the current tvError text back through
                    // setError.
                    AppCompatTextView textError2 = (AppCompatTextView) globalInputPhone.findCachedView(R.id.tvError);
                    globalInputPhone.setError(String.valueOf(textError2 == null ? null : textError2.getText()));
                }
            }
            case 5 -> {
                UpdateUserInfoFragment caller = (UpdateUserInfoFragment) owner;
                int zeroValue = UpdateUserInfoFragment.ZERO;
                // Only focus gain re-checks the trimmed etname text and sets btnlogin from the
                // result; losing focus leaves the button as it is.
                if (concurrence) {
                    CustomEditText customEditText = (CustomEditText) caller.findViewCached(R.id.etname);
                    String email = StringsKt.trim((CharSequence) String.valueOf(customEditText == null ? null : customEditText.getText())).toString();
                    AppCompatButton appCompatButton = (AppCompatButton) caller.findViewCached(R.id.btnlogin);
                    if (appCompatButton != null) {
                        appCompatButton.setEnabled(Pattern.compile("^[\\w\\-+]([\\.\\w\\-+]*[\\w\\-+])?@([\\w\\-]+\\.)+[A-Z]{2,}$", 2).matcher(email).matches());
                    }
                }
            }
            case 6 -> {
                AddUserProfileFragment caller = (AddUserProfileFragment) owner;
                AppCompatTextView tvUsernameError = (AppCompatTextView) caller.findViewCached(R.id.tvUsernameError);
                // The underline colour is chosen on each focus change by whether tvUsernameError
                // is visible, and a missing error view counts as no error.
                caller.updateUnderlineColor(tvUsernameError != null && tvUsernameError.getVisibility() == View.VISIBLE);
                // On blur the untrimmed etUsername text is sent as profile_name_ux; a missing
                // field sends the text "null".
                if (!concurrence) {
                    Pair<String, Object>[] pairs = new Pair[1];
                    AppCompatEditText appCompatEditText = (AppCompatEditText) caller.findViewCached(R.id.etUsername);
                    String profileName = String.valueOf(appCompatEditText == null ? null : appCompatEditText.getText());
                    pairs[0] = new Pair<>("profile_name_ux", profileName);
                    caller.trackEvent("multi_profile_add_profile_choose_name", MapsKt.mutableMapOf(pairs));
                }
                // isEditing becomes true on every focus change, gain or loss, and nothing here
                // resets it.
                caller.isEditing = true;
            }
            case 7 -> {
                EditUserProfileFragment caller = (EditUserProfileFragment) owner;
                AppCompatTextView tvUsernameError = (AppCompatTextView) caller.findCachedView(R.id.tvUsernameError);
                // This follows the same visibility rule as kind 6, through the owner's
                // setUsernameUnderlineColor.
                caller.setUsernameUnderlineColor(tvUsernameError != null && tvUsernameError.getVisibility() == View.VISIBLE);
                if (!concurrence) {
                    Pair<String, Object>[] pairs = new Pair[1];
                    // Unlike kind 6, the name is trimmed and is sent under the
                    // key "profile_name".
                    String profileName = StringsKt.trim((CharSequence) String.valueOf(((AppCompatEditText) caller.findCachedView(R.id.etUsername)).getText())).toString();
                    pairs[0] = new Pair<>("profile_name", profileName);
                    caller.trackProfileEvent("multi_profile_config_choose_name", MapsKt.mutableMapOf(pairs));
                }
            }
            case 8 -> {
                int INITIAL_STATE = RegisterAccountOrLoginFragment.INITIAL_STATE;
                RegisterAccountOrLoginFragment registerAccountOrLoginFragment = (RegisterAccountOrLoginFragment) owner;
                AppCompatButton startButton = (AppCompatButton) registerAccountOrLoginFragment.findViewCached(R.id.startButton);
                // The hint turns white only while the field is unfocused and the start button is disabled
                if (!concurrence && startButton != null && !startButton.isEnabled()) {
                    TextInputLayout textInputLayout = (TextInputLayout) registerAccountOrLoginFragment.findViewCached(R.id.textInputLayout);
                    if (textInputLayout != null) {
                        // The colour is resolved with the context of the view whose focus changed,
                        // not the fragment's own.
                        Context context = view.getContext();
                        textInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
                    }
                    AppCompatTextView tvErrorEmail = (AppCompatTextView) registerAccountOrLoginFragment.findViewCached(R.id.tvErrorEmail);
                    // Both branches pass the same arguments to updateInputUnderline, so only the
                    // hint colour depends on the condition.
                    registerAccountOrLoginFragment.updateInputUnderline(tvErrorEmail != null && tvErrorEmail.getVisibility() == View.VISIBLE, concurrence);
                } else {
                    // Reached when the field is focused, when startButton is missing, or when the
                    // button is enabled; the hint then uses input_title.
                    TextInputLayout textInputLayout = (TextInputLayout) registerAccountOrLoginFragment.findViewCached(R.id.textInputLayout);
                    if (textInputLayout != null) {
                        Context context = view.getContext();
                        textInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.input_title)));
                    }
                    AppCompatTextView tvErrorEmail = (AppCompatTextView) registerAccountOrLoginFragment.findViewCached(R.id.tvErrorEmail);
                    registerAccountOrLoginFragment.updateInputUnderline(tvErrorEmail != null && tvErrorEmail.getVisibility() == View.VISIBLE, concurrence);
                }
            }
            // Only the error visibility and the focus flag reach updateUnderline, with no hint or
            // text changes.
            default -> {
                int INITIAL_VALUE = UpdateEmailFragment.INITIAL_VALUE;
                UpdateEmailFragment updateEmailFragment = (UpdateEmailFragment) owner;
                AppCompatTextView tvErrorEmail = (AppCompatTextView) updateEmailFragment.findCachedView(R.id.tvErrorEmail);
                updateEmailFragment.updateUnderline(tvErrorEmail != null && tvErrorEmail.getVisibility() == View.VISIBLE, concurrence);
            }
        }
    }
}
