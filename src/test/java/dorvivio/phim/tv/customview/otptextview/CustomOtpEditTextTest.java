/*
 * Builds a four-box CustomOtpEditText in a Robolectric activity and records each callback into a
 * list. The tests check that a pasted code fills the boxes only at the exact length, that typing
 * and delete move focus between boxes, that overflow goes on to the next box, and that disabling
 * leaves no box focused or enabled.
 */
package dorvivio.phim.tv.customview.otptextview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.otp.OtpCallback;
import dorvivio.phim.tv.R;

/** The OTP boxes that the sign-in and phone screens read the code from. */
@RunWith(RobolectricTestRunner.class)
public class CustomOtpEditTextTest {
    /**
     * Rebuilt by setUp before each test, so no test sees another's boxes.
     */
    CustomOtpEditText otpView;
    /**
     * Callback log in call order: "incomplete", or "entered:" followed by the code.
     */
    final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The otpLength attribute of 4 makes four child boxes, which the assertions below index 0
        // to 3.
        otpView = new CustomOtpEditText(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.otpLength, "4").build());
        activity.setContentView(otpView);
        otpView.setCallback(new OtpCallback() {
            @Override public void onCodeEntered(String otp) { events.add("entered:" + otp); }
            @Override public void onCodeIncomplete() { events.add("incomplete"); }
        });
    }

    private String box(int i) {
        return otpView.getEdtList().get(i).getText().toString();
    }

    @Test
    public void aCodeFromAMessageFillsTheBoxesOnlyWhenItsLengthMatches() {
        assertEquals(4, otpView.getChildCount());
        // Five digits for four boxes: nothing is filled and no callback fires.
        otpView.setOtpFromMessage("12345");
        assertEquals("", box(0));
        assertTrue(events.isEmpty());

        otpView.setOtpFromMessage("1234");
        assertEquals("1234", box(0) + box(1) + box(2) + box(3));
        assertEquals("entered:1234", events.get(events.size() - 1));
        // Filling the boxes one by one reports the first three as incomplete and the fourth as the
        // full code.
        assertEquals(List.of("incomplete", "incomplete", "incomplete", "entered:1234"), events);
    }

    @Test
    public void typingMovesFocusForwardAndDeleteInAnEmptyBoxMovesItBack() {
        otpView.getEdtList().get(0).setText("7");
        assertTrue(otpView.getEdtList().get(1).hasFocus());
        assertEquals("incomplete", events.get(events.size() - 1));

        // A second character typed into a full box goes on to the next empty box.
        otpView.getEdtList().get(1).setText("8");
        otpView.getEdtList().get(1).setText("89");
        assertEquals("8", box(1));
        assertEquals("9", box(2));

        otpView.getEdtList().get(3).requestFocus();
        // Box 3 is still empty, so delete there moves focus to box 2 rather than clearing a digit.
        otpView.getEdtList().get(3).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertTrue(otpView.getEdtList().get(2).hasFocus());
        // getOtp joins the boxes' text, so the empty last box leaves a three-digit code.
        assertEquals("789", otpView.getOtp());
    }

    /** A digit typed after a full box's digit goes on to the next empty box: the digits keep the order typed. */
    @Test
    public void aDigitTypedAfterAFullBoxsDigitGoesToTheNextBox() {
        otpView.getEdtList().get(0).setText("1");
        otpView.getEdtList().get(0).requestFocus();
        // A real key event rather than setText, so the key-handling path is what moves the digit.
        otpView.getEdtList().get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2));
        assertEquals("1", box(0));
        assertEquals("2", box(1));
    }

    @Test
    public void disablingClearsFocusFromEveryBox() {
        // The first box holds focus from the start, which makes the later focus check meaningful.
        assertTrue(otpView.getEdtList().get(0).hasFocus());
        otpView.setEnable(false);
        for (int i = 0; i < 4; i++) {
            assertFalse(otpView.getEdtList().get(i).isEnabled());
            assertFalse(otpView.getEdtList().get(i).hasFocus());
        }
    }
}
