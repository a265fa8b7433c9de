package dorvivio.phim.tv.shared.ui.mobile.textinputlayout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.AttributeSet;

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
}
