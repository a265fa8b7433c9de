package dorvivio.phim.tv.shared.ui.mobile.textinputlayout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.popup.PopupHostActivity;
import dorvivio.phim.tv.R;

/** The input field's error state: a message shows in the error colour over the error underline; an empty one restores the normal underline. */
@RunWith(RobolectricTestRunner.class)
public class CustomInputTest {
    @Test
    public void anErrorMessageTurnsTheUnderlineToErrorAndAnEmptyOneClearsIt() {
        Activity activity = Robolectric.buildActivity(PopupHostActivity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet().build();
        CustomInput input = new CustomInput(activity, attrs);

        input.setError("So dien thoai khong hop le");
        assertEquals("So dien thoai khong hop le", input.getTextError());
        assertEquals(activity.getColor(R.color.input_error), input.getError().getCurrentTextColor());
        assertEquals(R.drawable.et_underline_error, shadowOf(input.getInputLayout().getBackground()).getCreatedFromResId());

        input.setError("");
        assertEquals("", input.getTextError());
        assertEquals(R.drawable.et_underline_selector, shadowOf(input.getInputLayout().getBackground()).getCreatedFromResId());
    }

    /** The login screen's password field (ciInputType 1) tells the keyboard that it takes a text password (not a bare variation of no class). */
    @Test
    public void theLoginPasswordFieldTellsTheKeyboardItTakesAPassword() {
        Activity activity = Robolectric.buildActivity(PopupHostActivity.class).setup().get();
        CustomInput password = LayoutInflater.from(activity).inflate(R.layout.fragment_login, null).findViewById(R.id.etPass);
        EditorInfo keyboard = new EditorInfo();
        password.getInputTextView().onCreateInputConnection(keyboard);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, keyboard.inputType);
    }
}
