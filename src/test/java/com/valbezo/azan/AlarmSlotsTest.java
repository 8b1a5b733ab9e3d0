package com.valbezo.azan;

import static com.valbezo.azan.Driver.alarm;
import static com.valbezo.azan.Driver.idle;
import static com.valbezo.azan.Driver.next;
import static com.valbezo.azan.Driver.text;
import static org.junit.Assert.assertEquals;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

import com.valbezo.azan.Activity.Activity.DashboardActivity;
import com.valbezo.azan.Activity.Activity.SettingActivity;
import com.valbezo.azan.Activity.util.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AlarmSlotsTest {

    /** The next time of day at hour:minute, in whole minutes since the epoch. */
    static long nextMinute(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) calendar.add(Calendar.DATE, 1);
        return calendar.getTimeInMillis() / 60000;
    }

    @Test
    public void pickedTimeIsShownSavedScheduledDailyAndListed() {
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class).setup();
        dashboard.get().findViewById(R.id.icon_setting2).performClick();
        SettingActivity setting = next(dashboard.get(), SettingActivity.class).get();

        setting.findViewById(R.id.btn_change_time).performClick();
        idle();
        TimePickerDialog dialog = (TimePickerDialog) ((DialogFragment) setting.getSupportFragmentManager()
                .findFragmentByTag("time_picker")).getDialog();
        dialog.updateTime(17, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("5:05 PM", text(setting, R.id.txt_alarm_time));
        assertEquals("5:05 PM", Preferences.getTimeSettings("alarm_time2"));
        ScheduledAlarm alarm = alarm(2);
        assertEquals(nextMinute(17, 5), alarm.getTriggerAtMs() / 60000);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        dashboard.pause().resume();
        assertEquals("5:05 PM", text(dashboard.get(), R.id.txt_alarm_time2));
    }
}
