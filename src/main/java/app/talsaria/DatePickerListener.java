/*
 * Writes a date picked in a date dialog into one of two fragments as day/month/year text. The
 * constructor overload used picks the target and sets form_Create to 0 or 1, and onDateSet
 * dispatches on that value, casting component back to the matching fragment type.
 */
package app.talsaria;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import androidx.appcompat.widget.AppCompatTextView;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.features.zaltevan_reward.InfoSubmitFormFragment;
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.CustomInput;
import dorvivio.phim.tv.ui.user.register_or_login.CreatePasswordFragment;

public final class DatePickerListener implements DatePickerDialog.OnDateSetListener {

    /**
     * Which handler this instance represents.
     */
    public final int form_Create;

    /**
     * Holds the fragment given to the constructor; its type must match form_Create, because each
     * handler casts it without checking.
     */
    public final Object component;

    public DatePickerListener(InfoSubmitFormFragment component) {
        this.form_Create = 0;
        this.component = component;
    }

    public DatePickerListener(CreatePasswordFragment component) {
        this.form_Create = 1;
        this.component = component;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {

        // Only the two constructors set form_Create, to 0 or 1, so every date reaches exactly one
        // handler.
        switch (form_Create) {
            case 0:
                onInfoFormDateSet(datePicker, i, i1, i2);
                break;

            case 1:
                onBirthDateSet(datePicker, i, i1, i2);
                break;
        }
    }

    private void onInfoFormDateSet(DatePicker datePicker, int year, int month, int day) {
        InfoSubmitFormFragment fragment = (InfoSubmitFormFragment)component;

        // DatePicker months start at 0, hence the +1; 5 March 2001 arrives as (2001, 2, 5) and
        // becomes "05/03/2001".
        final String dateStr = String.format("%02d/%02d/%d", day, (month + 1), year);
        AppCompatTextView idCardDate = (AppCompatTextView) fragment.findViewCached(
                R.id.inputIdCardDate);
        if (idCardDate != null) {
            idCardDate.setText(dateStr);
        }
        // The model gets the same string under idcard_date even when the view lookup returned
        // null.
        fragment.getViewModel()
                .updateInput("idcard_date", dateStr);
    }

    private void onBirthDateSet(DatePicker datePicker, int year, int month, int day) {
        int i;
        CreatePasswordFragment fragment = (CreatePasswordFragment) component;

        String str;
        // Only the month is padded: 5 March 2001 gives month 3, str "03" and the text "5/03/2001",
        // with the day left unpadded.
        i = month + 1;
        if (i < 10) {
            str = "0" + i;
        } else {
            str = java.lang.String.valueOf(i);
        }

        // Show the selected date in the input
        String dateOfBirth = day + "/" + str + "/" + year;

        CustomInput etDateOfBirth = (CustomInput) fragment.findCachedView(R.id.etDateOfBirth);
        if (etDateOfBirth != null) {
            etDateOfBirth.setInputTextView(dateOfBirth);
        }
        // The view is looked up again before its hint colour changes; both steps are skipped when
        // the view is absent.
        etDateOfBirth = (CustomInput) fragment.findCachedView(R.id.etDateOfBirth);
        if (etDateOfBirth != null) {
            etDateOfBirth.setHintColor(R.color.martini);
        }
    }
}
