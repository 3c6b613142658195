/*
 * Click listener that fills the activity's last name, first name and email fields with fixed
 * sample values once it is tapped ten times within three seconds. It keeps the tap count and the
 * time the current window started between clicks.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.quanetro.dxtg.common.android.RegistrationUserInfoScreenActivity;
import com.sellazo.docstogo.R;

public class SampleDataFillListener implements View.OnClickListener
{
    final RegistrationUserInfoScreenActivity activity;
    private int tapCount;
    private long lastTapTime;

    public SampleDataFillListener(RegistrationUserInfoScreenActivity activity)
    {
        this.activity = activity;
        tapCount = 0;
        lastTapTime = 0;
    }

    @Override
    public void onClick(View view)
    {
        long currentTime = System.currentTimeMillis();

        /* Count taps made within three seconds of the first one; ten fill in sample data. */
        if ((currentTime - lastTapTime) < 0 || (currentTime - lastTapTime) > 3000) {
            // A negative gap, as when the clock is set back, or a gap over 3000 ms starts a new
            // window, with this tap counting as the first.
            lastTapTime = currentTime;
            tapCount = 1;
        } else {
            tapCount++;
            // The window is measured from its first tap, so a tenth tap at 2900 ms fills the
            // fields, but one at 3100 ms starts over.
            if (tapCount == 10) {
                EditText field;

                field = (EditText) RegistrationUserInfoScreenActivity.getScreenView(activity).findViewById
                    (R.id.lastNameField);
                field.setText("jane");

                field = (EditText) RegistrationUserInfoScreenActivity.getScreenView(activity).findViewById
                    (R.id.firstNameField);
                field.setText("sampleton");

                field = (EditText) RegistrationUserInfoScreenActivity.getScreenView(activity).findViewById
                    (R.id.emailField);
                field.setText("sample.user@mail.example");

                // Resetting both values means the next tap always starts a fresh window.
                lastTapTime = 0;
                tapCount = 0;
            }
        }
    }
}
