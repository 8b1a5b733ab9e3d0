/*
 * Runs the full-screen alarm screen shown when a prayer alarm fires. Creating it starts the
 * looping azan audio, shows the current time as "h:mm AM/PM", and schedules a broadcast to
 * AlarmReceiverUtil for the same time next day when the current time matches one of the six saved
 * alarm slots. Snooze schedules that broadcast again after AppConstant.SNOOZE_TIME minutes, then
 * stops the audio and closes the screen. Stop also closes the screen and returns to
 * WelcomeActivity. The player is released in onDestroy.
 */
package com.valbezo.azan.Activity.Activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valbezo.azan.Activity.AlarmReceiverUtil;
import com.valbezo.azan.Activity.util.AppConstant;
import com.valbezo.azan.Activity.util.Preferences;
import com.valbezo.azan.R;

import java.util.Calendar;
import java.util.Date;

public class AlamDialogActivity extends AppCompatActivity {
    Button btnSnooze, btnStop;
    TextView txtTime;
    MediaPlayer mMediaPlayer;
    Ringtone ringtone;
    Context context = AlamDialogActivity.this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before init, because setDate reaches setAlarmForNextDay, which reads the saved slot
        // times through Preferences.
        Preferences.appContext = this;
        setContentView(R.layout.activity_alam_dialog);
        init();
    }

    private void init() {
        // Playback starts at once and loops until cancelAlarm or onDestroy stops it.
        mMediaPlayer = MediaPlayer.create(this, R.raw.azan);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setLooping(true);
        mMediaPlayer.start();
        btnSnooze = (Button) findViewById(R.id.btn_snooze);
        btnStop = (Button) findViewById(R.id.btn_stop);
        txtTime = (TextView) findViewById(R.id.txt_time);

        btnSnooze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The snooze broadcast is scheduled before the audio stops and the screen closes.
                setAlarmOnSnooze();
                cancelAlarm();
                finish();
            }
        });
        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                cancelAlarm();
                Intent intent = new Intent(AlamDialogActivity.this, WelcomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });

        setDate();

    }

    private void setAlarmOnSnooze() {
        // The snooze is given in minutes and converted to milliseconds: a SNOOZE_TIME of 5 puts
        // the alarm 300000 ms after now.
        long alarmTime = System.currentTimeMillis() + 60 * 1000L * AppConstant.SNOOZE_TIME;
        Intent intent = new Intent(this, AlarmReceiverUtil.class);
        // Request code 0 keeps snoozes apart from the per-slot codes 1 to 6 used in
        // setAlarmForNextDay. Because the request code and intent are the same each time,
        // FLAG_UPDATE_CURRENT gives back the same PendingIntent, so a new snooze replaces the
        // earlier one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Uses the most exact wake-up call each platform level offers. setExactAndAllowWhileIdle
        // can also fire while the device is idle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
        }

        Toast.makeText(this, "Alarm snoozed for " + AppConstant.SNOOZE_TIME + " minutes", Toast.LENGTH_LONG).show();
    }

    private void cancelAlarm() {
        // Only stops playback. The player is released in onDestroy.
        if (mMediaPlayer != null)
            mMediaPlayer.stop();


    }

    /**
     * Finds which saved slot matches currentTIme and uses that slot number (1 to 6) as the
     * PendingIntent request code, so each slot keeps its own next-day alarm. hour must be in
     * 24-hour form, because it goes straight into HOUR_OF_DAY.
     */
    private void setAlarmForNextDay(int hour, int minute, String currentTIme) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        int reqCode = 0;
        // The slots are checked in order and the first match wins. The compare ignores case, so
        // "5:07 am" matches "5:07 AM".
        if (Preferences.getTimeSettings("alarm_time1").equalsIgnoreCase(
                currentTIme)) {
            reqCode = 1;

        } else if (Preferences.getTimeSettings("alarm_time2")
                .equalsIgnoreCase(currentTIme)) {
            reqCode = 2;

        } else if (Preferences.getTimeSettings("alarm_time3")
                .equalsIgnoreCase(currentTIme)) {
            reqCode = 3;

        } else if (Preferences.getTimeSettings("alarm_time4")
                .equalsIgnoreCase(currentTIme)) {
            reqCode = 4;

        } else if (Preferences.getTimeSettings("alarm_time5")
                .equalsIgnoreCase(currentTIme)) {
            reqCode = 5;

        } else if (Preferences.getTimeSettings("alarm_time6")
                .equalsIgnoreCase(currentTIme)) {
            reqCode = 6;

        }
        // If no slot matched, reqCode stays 0 and nothing is scheduled.
        if (reqCode > 0) {
            // For example, hour 17 and minute 7 on the 3rd give 17:07:00 on the 4th.
            calendar.add(Calendar.DATE, 1);
            Intent intent = new Intent(this, AlarmReceiverUtil.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, reqCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // No next-day alarm is scheduled here on API 23 and above
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }
        }

    }

    /**
     * Formats the current time in the same way as AlarmReceiverUtil.getCurrentTimeInAmPm, so the
     * slot strings match in both places.
     */
    private void setDate() {
        Date date = new Date();
        int hours = date.getHours();
        int minutes = date.getMinutes();
        String aM_PM = "AM";
        // 13:05 becomes "1:05 PM", 0:30 becomes "12:30 AM", 12:00 becomes "12:00 PM", and 9:07
        // becomes "9:07 AM".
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
        String hoursInAMPMString = hour + ":" + minute + " " + aM_PM;
        txtTime.setText(hoursInAMPMString);
        // Passes the unconverted 24-hour hour for scheduling and the 12-hour string for matching
        // the slot.
        setAlarmForNextDay(date.getHours(), minutes, hoursInAMPMString);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mMediaPlayer != null) {

            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
    }




}
