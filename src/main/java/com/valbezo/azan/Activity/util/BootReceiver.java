/*
 * Reschedules the six azan slots whenever it receives a broadcast. Each saved slot time is read
 * and turned into a 24-hour hour and minute. These reach setAlarm through the timeHour and
 * timeMinute fields, and setAlarm books a wake-up alarm for the slot's next occurrence that
 * broadcasts to AlarmReceiverUtil. A toast reports the boot and each slot set.
 */
package com.valbezo.azan.Activity.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.valbezo.azan.Activity.AlarmReceiverUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BootReceiver extends BroadcastReceiver {

    Context context;
    /**
     * Written by the loop just before each setAlarm call, which reads them, so the pair must be
     * set first.
     */
    int timeHour;
    int timeMinute;
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Must come before setUpAllAlarmsAgain, since Preferences needs a context to read the slot
        // times.
        Preferences.appContext = context;
        Toast.makeText(context, "Booting Completed", Toast.LENGTH_LONG).show();
        setUpAllAlarmsAgain();
    }

    void setUpAllAlarmsAgain(){

        for (int i=1; i <= 6; i++) {
                String alarmTime = Preferences.getTimeSettings("alarm_time" + i);

                alarmTime = convertTo24Hour(alarmTime);
                // For example, "6:30 PM" becomes "18:30", giving hour 18 and minute 30.
                String[] time = alarmTime.split(":");
                timeHour = Integer.parseInt(time[0]);
                timeMinute = Integer.parseInt(time[1]);
                setAlarm(i);
                Toast.makeText(context, "Alarm " + i + " Set", Toast.LENGTH_SHORT).show();
        }
    }
    private void setAlarm(int code){

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, timeHour);
        calendar.set(Calendar.MINUTE, timeMinute);
        calendar.set(Calendar.SECOND, 00);

        Intent alarmIntent = new Intent(context, AlarmReceiverUtil.class);
        // The slot number is the request code, so each slot gets its own PendingIntent.
        // Rescheduling a slot replaces its earlier alarm instead of adding one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, code, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // A time already past today moves to tomorrow. At 20:00, slot "4:30 AM" fires at 04:30
        // the next day.
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        long alarmTriggerTime = calendar.getTimeInMillis();
        // From API 23 the alarm fires exactly even in Doze. On API 21 and 22 it fires exactly.
        // Older versions use plain set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTriggerTime, pendingIntent);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTriggerTime, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTriggerTime, pendingIntent);
        }
    }

    /**
     * Converts 12-hour text to 24-hour text. The stored times always use English AM/PM markers,
     * whatever the default locale. "4:30 AM" gives "04:30" and "6:30 PM" gives "18:30".
     */
    public static String convertTo24Hour(String time) {
        // Parses with a US locale so "AM" and "PM" match whatever the device language. The hour
        // field accepts one digit, as in "4:30 AM".
        DateFormat f1 = new SimpleDateFormat("hh:mm a", Locale.US);
        Date d = null;
        try {
            d = f1.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // HH gives a two-digit hour from 0 to 23, which the caller splits on the colon.
        DateFormat f2 = new SimpleDateFormat("HH:mm");
        return f2.format(d); // "18:00"

    }
}
