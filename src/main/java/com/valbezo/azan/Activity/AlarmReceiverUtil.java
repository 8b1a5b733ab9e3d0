/*
 * Receives the alarm broadcast and decides whether it should sound. It matches the current time
 * against the six saved slots and checks that slot's on/off setting. On Android O and above it
 * starts BackgroundAzanService in the foreground. On older versions it opens AlamDialogActivity
 * directly.
 */
package com.valbezo.azan.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.os.Build;

import com.valbezo.azan.Activity.Activity.AlamDialogActivity;
import com.valbezo.azan.Activity.service.BackgroundAzanService;
import com.valbezo.azan.Activity.util.AppConstant;
import com.valbezo.azan.Activity.util.Preferences;

import java.util.Date;

public class AlarmReceiverUtil extends BroadcastReceiver {
    Context context;

    Ringtone ringtone;
    int alarmcode;

    @Override
    public void onReceive(Context appContext, Intent intent) {

        // Marks that the app was started by an alarm, before any check can return early.
        AppConstant.isStartedFromAlarm = true;
        // Preferences reads through this static context, so it must be set before isAlarmAllowed
        // runs.
        Preferences.appContext = appContext;
        context = appContext;
        if (isAlarmAllowed()){
            // Android O and above go through a foreground service. Older versions launch the alarm
            // screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Intent messageIntent = new Intent(appContext, BackgroundAzanService.class);
                    appContext.startForegroundService(messageIntent);
            } else {
                Intent dialogIntent = new Intent(appContext, AlamDialogActivity.class);
                // NEW_TASK is needed to start an activity from a receiver context. CLEAR_TOP
                // removes activities above an existing alarm screen.
                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                appContext.startActivity(dialogIntent);
            }


    }

    }

    boolean isAlarmAllowed() {

        // A time that matches no slot, such as a snooze firing, is allowed by default.
        boolean allowed = true;
        for (int i = 1; i <=6 ; i++) {
            if (Preferences.getTimeSettings("alarm_time" + i).equalsIgnoreCase(
                    getCurrentTimeInAmPm())) {
                // The slot number i picks the matching on/off key, so slot 3 reads
                // ALARM_ONOFF_SETTING_ followed by 3.
                allowed = Preferences.getTurnOnOffSetting(AppConstant.ALARM_ONOFF_SETTING_+i);

                break;
            }

        }

        return allowed;
    }

    /**
     * Gives the same "h:mm AM/PM" string as AlamDialogActivity.setDate: 13:05 becomes "1:05 PM"
     * and 0:09 becomes "12:09 AM". Both formats must stay identical for slot matching to work.
     */
    private String getCurrentTimeInAmPm() {

        Date d = new Date();
        String aM_PM = "AM";
        int hours = d.getHours();
        int minutes = d.getMinutes();



        if (hours > 12) {
            aM_PM = "PM";
            hours = hours - 12;
        } else if (hours == 0) {
            hours = hours + 12;
        } else if (hours == 12) {
            aM_PM = "PM";
        } else {
            aM_PM = "AM";
        }

        String hour = String.valueOf(hours);

        String minute = minutes < 10 ? "0" + minutes : String.valueOf(minutes);

        return hour + ":" + minute + " " + aM_PM;
    }




}
