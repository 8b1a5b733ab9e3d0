/*
 * Checks the launcher screen under Robolectric. The manifest's launcher activity must be
 * WelcomeActivity, and it must show the clock, day and date and ask for a battery optimisation
 * exemption. The clock size chosen in the font dialog must be saved and applied both at once and
 * on a fresh launch.
 */
package com.valbezo.azan;

import static com.valbezo.azan.Driver.idle;
import static com.valbezo.azan.Driver.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.valbezo.azan.Activity.Activity.WelcomeActivity;
import com.valbezo.azan.Activity.util.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /** Opens the activity that the manifest names for the launcher. */
    private WelcomeActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // The first activity matching MAIN/LAUNCHER in this package must be WelcomeActivity, so
        // the test fails if the manifest names another.
        assertEquals(WelcomeActivity.class.getName(),
                context.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name);
        return Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
    }

    /**
     * getTextSize returns pixels, so the expected size is turned from sp into pixels with this
     * activity's display metrics.
     */
    private static float sp(WelcomeActivity activity, int size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, activity.getResources().getDisplayMetrics());
    }

    @Test
    public void launcherShowsClockDayDateAndAsksBatteryExemption() {
        WelcomeActivity activity = launch();

        // The digital clock's text is expected to be the time and the AM/PM marker joined by one
        // space.
        assertEquals(text(activity, R.id.digital_clock), text(activity, R.id.txt_time) + " " + text(activity, R.id.txt_ampm));
        assertEquals(new SimpleDateFormat("EEEE").format(new Date()), text(activity, R.id.txt_day));
        assertEquals(new SimpleDateFormat("dd MMMM yyyy").format(new Date()), text(activity, R.id.txt_date));
        // The battery request is checked as the first activity that the screen started.
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void pickedClockSizeIsSavedAndAppliedNowAndOnReopen() {
        WelcomeActivity activity = launch();
        activity.findViewById(R.id.icon_settings).performClick();
        idle();
        // The font dialog is found by the tag "time picker", with a space.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("time picker")).getDialog();
        // AlertDialog places a view given through setView inside its custom frame, so the
        // NumberPicker is that frame's first child.
        NumberPicker picker = (NumberPicker) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        assertEquals(Preferences.getWatchFontSettings(), picker.getValue());

        picker.setValue(80);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(80, Preferences.getWatchFontSettings());
        // A 0.01 px tolerance allows for float rounding in the conversion.
        assertEquals(sp(activity, 80), ((TextView) activity.findViewById(R.id.txt_time)).getTextSize(), 0.01);
        // A second launch has to read the saved size again.
        WelcomeActivity reopened = launch();
        assertEquals(sp(reopened, 80), ((TextView) reopened.findViewById(R.id.txt_time)).getTextSize(), 0.01);
    }
}
