package com.valbezo.azan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Drives the app in the tests as a user and the phone would. */
final class Driver {

    private static final int DAY = 24 * 60 * 60 * 1000;

    /**
     * Makes the local time hour:minute:00 now, through the default time zone that the app's Date
     * and Calendar read, so a whole minute passes before it turns. TimeZone.setDefault(null)
     * gives the real zone back.
     */
    static void setClock(int hour, int minute) {
        long offset = ((hour * 60 + minute) * 60000L - System.currentTimeMillis() % DAY) % DAY;
        offset = (offset + DAY + DAY / 2) % DAY - DAY / 2;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
    }

    /** hour:minute local time, days from today, in whole minutes since the epoch. */
    static long minuteAt(int days, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar.getTimeInMillis() / 60000;
    }

    /** Runs what the main thread has queued: fragment transactions, handler messages. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int background(Activity activity, int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    /** Creates and shows the activity of the given type that the app asked to start. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent;
        do intent = shadowOf(from).getNextStartedActivity();
        while (intent.getComponent() == null || !intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup();
    }

    static AlarmManager alarmManager() {
        return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    }

    /** The alarm scheduled with the given request code, or null. */
    static ScheduledAlarm scheduled(int requestCode) {
        for (ScheduledAlarm alarm : shadowOf(alarmManager()).getScheduledAlarms())
            if (shadowOf(alarm.operation).getRequestCode() == requestCode) return alarm;
        return null;
    }

    static ScheduledAlarm alarm(int requestCode) {
        ScheduledAlarm alarm = scheduled(requestCode);
        if (alarm == null) fail("no alarm with request code " + requestCode);
        return alarm;
    }

    static void cancelAlarms() {
        for (ScheduledAlarm alarm : shadowOf(alarmManager()).getScheduledAlarms())
            alarmManager().cancel(alarm.operation);
    }

    private Driver() {
    }
}
