/*
 * Drives the alarm list and the per-slot settings screen under Robolectric, checking what the user
 * sees, what Preferences stores and what AlarmManager holds. Each test starts at a fake local
 * noon, so a slot at 4:30 or 11:15 is scheduled for tomorrow and one at 13:00, 16:30 or 20:30 for
 * today. Slots are reached as a user would, through the dashboard's settings icons. Times are set
 * through the real time picker, whose result reaches SettingActivity as a handler message.
 */
package com.valbezo.azan;

import static com.valbezo.azan.Driver.alarm;
import static com.valbezo.azan.Driver.alarmManager;
import static com.valbezo.azan.Driver.background;
import static com.valbezo.azan.Driver.cancelAlarms;
import static com.valbezo.azan.Driver.idle;
import static com.valbezo.azan.Driver.minuteAt;
import static com.valbezo.azan.Driver.next;
import static com.valbezo.azan.Driver.scheduled;
import static com.valbezo.azan.Driver.setClock;
import static com.valbezo.azan.Driver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Process;
import android.provider.Settings;

import androidx.fragment.app.DialogFragment;

import com.valbezo.azan.Activity.Activity.DashboardActivity;
import com.valbezo.azan.Activity.Activity.SettingActivity;
import com.valbezo.azan.Activity.Activity.WelcomeActivity;
import com.valbezo.azan.Activity.util.AppConstant;
import com.valbezo.azan.Activity.util.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AlarmSlotsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * White marks a slot that is on and gray one that is off, in both the list and the settings
     * screen.
     */
    private final int white = context.getColor(R.color.colorWhite);
    private final int gray = context.getColor(R.color.colorGray);

    @Before
    public void noon() {
        setClock(12, 0);
        Preferences.appContext = context;
    }

    @After
    public void realClock() {
        TimeZone.setDefault(null);
    }

    /**
     * The settings icon makes the dashboard start SettingActivity, and building it from that
     * intent carries whichever slot the icon chose.
     */
    private SettingActivity openSlot(int settingsIcon) {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(settingsIcon).performClick();
        return next(dashboard, SettingActivity.class).get();
    }

    /**
     * The first idle commits the fragment transaction so the dialog exists. The second delivers
     * the message that MyDialogFragment posts from onTimeSet.
     */
    private void pickTime(SettingActivity setting, int hour, int minute) {
        setting.findViewById(R.id.btn_change_time).performClick();
        idle();
        TimePickerDialog dialog = (TimePickerDialog) ((DialogFragment) setting.getSupportFragmentManager()
                .findFragmentByTag("time_picker")).getDialog();
        // Takes the hour in 24-hour form; the picker's 12-hour display does not change the value
        // passed on.
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void alarmListShowsSlotsSchedulesDefaultsOnceAsksWriteSettingsAndCloses() {
        // MODE_ERRORED denies the write-settings permission, so the dashboard is expected to ask
        // for it through ACTION_MANAGE_WRITE_SETTINGS.
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ERRORED);
        // Turning slot 6 off gives it a gray label and leaves five of the six slots scheduled.
        Preferences.setTurnOnOffSetting(AppConstant.ALARM_ONOFF_SETTING_ + "6", false);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.img_alarm).performClick();
        DashboardActivity dashboard = next(welcome, DashboardActivity.class).get();

        assertEquals("4:30 AM", text(dashboard, R.id.txt_alarm_time1));
        assertEquals("Fajr", text(dashboard, R.id.lable_alarm1));
        assertEquals("8:30 PM", text(dashboard, R.id.txt_alarm_time6));
        assertEquals("Isha", text(dashboard, R.id.lable_alarm6));
        assertEquals(white, background(dashboard, R.id.lable_alarm1));
        assertEquals(gray, background(dashboard, R.id.lable_alarm6));
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(dashboard).getNextStartedActivityForResult().intent.getAction());

        assertEquals(5, shadowOf(alarmManager()).getScheduledAlarms().size());
        assertEquals(minuteAt(1, 4, 30), alarm(1).getTriggerAtMs() / 60000);
        assertEquals(minuteAt(0, 13, 0), alarm(3).getTriggerAtMs() / 60000);
        assertEquals(minuteAt(0, 20, 30), alarm(6).getTriggerAtMs() / 60000);
        // INTERVAL_DAY means the alarm repeats every day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm(6).getIntervalMs());
        // With every alarm cancelled, a second dashboard must schedule nothing, so the defaults
        // are set up only on the first opening.
        cancelAlarms();
        Robolectric.buildActivity(DashboardActivity.class).setup();
        assertTrue(shadowOf(alarmManager()).getScheduledAlarms().isEmpty());

        dashboard.findViewById(R.id.btn_back).performClick();
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void slotSettingsShowThatSlotAndBackCloses() {
        // With slot 3 off, its button offers to turn the alarm on and its label is gray.
        Preferences.setTurnOnOffSetting(AppConstant.ALARM_ONOFF_SETTING_ + "3", false);
        SettingActivity setting = openSlot(R.id.icon_setting3);

        assertEquals("1:00 PM", text(setting, R.id.txt_alarm_time));
        assertEquals("Johar / Jumma", text(setting, R.id.txt_label_alarm));
        assertEquals("Turn On Alarm", text(setting, R.id.btn_on_off_setting));
        assertEquals(gray, background(setting, R.id.txt_label_alarm));
        setting.findViewById(R.id.btn_back).performClick();
        assertTrue(setting.isFinishing());
    }

    @Test
    public void pickedTimeIsShownSavedScheduledDailyAndListed() {
        // The controller is kept so the list can be paused and resumed after the time changes.
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class).setup();
        dashboard.get().findViewById(R.id.icon_setting2).performClick();
        SettingActivity setting = next(dashboard.get(), SettingActivity.class).get();

        pickTime(setting, 17, 5);

        assertEquals("5:05 PM", text(setting, R.id.txt_alarm_time));
        assertEquals("5:05 PM", Preferences.getTimeSettings("alarm_time2"));
        ScheduledAlarm alarm = alarm(2);
        // 17:05 is after noon, so the trigger falls today.
        assertEquals(minuteAt(0, 17, 5), alarm.getTriggerAtMs() / 60000);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // Resuming makes the list show the newly saved time.
        dashboard.pause().resume();
        assertEquals("5:05 PM", text(dashboard.get(), R.id.txt_alarm_time2));
    }

    @Test
    public void midnightAndNoonArePickedAsTwelveAmAndPm() {
        SettingActivity setting = openSlot(R.id.icon_setting5);
        // 0:05 is before noon, so it is stored as 12:05 AM and scheduled for tomorrow.
        pickTime(setting, 0, 5);
        assertEquals("12:05 AM", Preferences.getTimeSettings("alarm_time5"));
        assertEquals(minuteAt(1, 0, 5), alarm(5).getTriggerAtMs() / 60000);
        // Hour 12 shows as 12:00 PM, not 12:00 AM.
        pickTime(setting, 12, 0);
        assertEquals("12:00 PM", text(setting, R.id.txt_alarm_time));
    }

    @Test
    public void onOffFlipsSavesRecoloursCancelsAndSchedulesWhenTurnedOn() {
        SettingActivity setting = openSlot(R.id.icon_setting4);
        // Slot 4 is on by default, so opening the dashboard scheduled its 16:30 alarm for today.
        assertEquals(minuteAt(0, 16, 30), alarm(4).getTriggerAtMs() / 60000);

        setting.findViewById(R.id.btn_on_off_setting).performClick();
        assertEquals("Turn On Alarm", text(setting, R.id.btn_on_off_setting));
        assertEquals(gray, background(setting, R.id.txt_label_alarm));
        assertFalse(Preferences.getTurnOnOffSetting(AppConstant.ALARM_ONOFF_SETTING_ + "4"));
        // Turning the slot off cancels its alarm as well as recolouring it.
        assertNull(scheduled(4));
        // A time picked while the slot is off is saved, not scheduled.
        pickTime(setting, 17, 5);
        assertNull(scheduled(4));

        setting.findViewById(R.id.btn_on_off_setting).performClick();
        assertEquals("Turn Off Alarm", text(setting, R.id.btn_on_off_setting));
        assertEquals(white, background(setting, R.id.txt_label_alarm));
        assertTrue(Preferences.getTurnOnOffSetting(AppConstant.ALARM_ONOFF_SETTING_ + "4"));
        // Turning it back on schedules the time saved while it was off, 17:05 today, not the 16:30
        // default.
        assertEquals(minuteAt(0, 17, 5), alarm(4).getTriggerAtMs() / 60000);
    }
}
