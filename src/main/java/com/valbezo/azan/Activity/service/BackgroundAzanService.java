/*
 * Foreground service that sounds the azan once per start. Each start posts a high-priority alarm
 * notification titled after whichever saved slot matches the current minute, and both a tap and
 * the full-screen launch open AlamDialogActivity. It then plays the bundled azan clip through a
 * new MediaPlayer. When the clip ends, the player is released and this start is stopped. The
 * service cannot be bound and is not restarted if the system kills it.
 */
package com.valbezo.azan.Activity.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.valbezo.azan.Activity.Activity.AlamDialogActivity;
import com.valbezo.azan.Activity.util.AppConstant;
import com.valbezo.azan.Activity.util.Preferences;
import com.valbezo.azan.R;

import java.util.Date;

public class BackgroundAzanService extends Service {

    private NotificationManager notifManager;
    /**
     * Shared by the builder and by the channel created on API 26 and up; there, the notification
     * only shows once a channel with this id exists.
     */
    String CHANNEL_ID = "1";
    private MediaPlayer mMediaPlayer;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    /**
     * Static, so ids keep rising across service instances for the life of the process. Each
     * notify() therefore posts a separate notification. It starts at 1, as startForeground takes
     * no id 0.
     */
    private static int id = 1;
    /**
     * Rebuilds the current time in the same unpadded-hour form the saved slots use, then compares.
     * Hour 0 becomes 12 AM, 12 stays 12 PM, and 13 to 23 lose 12 and take PM. Minutes under 10
     * gain a leading zero, so 13:05 gives "1:05 PM" and 00:07 gives "12:07 AM".
     */
    private String getTitleBaseOnAlarm(){
        String alarmTitle = "Azan Serivice";

        Date date = new Date();
        int hours = date.getHours();
        int minutes = date.getMinutes();
        String ampm = "AM";

        if(hours>12){
            hours = hours - 12;
            ampm = "PM";
        }
        else if (hours==0){
            hours = hours + 12;
        }
        else if (hours==12){
            ampm = "PM";
        }

        String minute = minutes < 10 ? "0"+minutes : String.valueOf(minutes);
        String currentTime = hours + ":" + minute + " " + ampm;

        // The first match wins. With default settings slots 2 and 3 both hold "1:00 PM", so that
        // minute is titled Jumma. If nothing matches, the generic title is kept.
        if(Preferences.getTimeSettings(AppConstant.ALARM_TIME1).equalsIgnoreCase(currentTime))
            alarmTitle = "Fajr Azan Time";
        else if(Preferences.getTimeSettings(AppConstant.ALARM_TIME2).equalsIgnoreCase(currentTime))
            alarmTitle = "Jumma Azan Time";
        else if(Preferences.getTimeSettings(AppConstant.ALARM_TIME3).equalsIgnoreCase(currentTime))
            alarmTitle =  "Johar Azan Time";
        else if(Preferences.getTimeSettings(AppConstant.ALARM_TIME4).equalsIgnoreCase(currentTime))
            alarmTitle = "Asr Azan Time";
        else if(Preferences.getTimeSettings(AppConstant.ALARM_TIME5).equalsIgnoreCase(currentTime))
            alarmTitle = "Maghrib Azan Time";
        else if(Preferences.getTimeSettings(AppConstant.ALARM_TIME6).equalsIgnoreCase(currentTime))
            alarmTitle = "Isha Azan Time";

        return alarmTitle;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Arguments are evaluated left to right, so id is read before sendNotification increments
        // it. With id 1, notify posts id 1 and startForeground reuses 1, leaving one notification
        // and id at 2.
        startForeground(id, sendNotification(getTitleBaseOnAlarm()));

        mMediaPlayer = MediaPlayer.create(this, R.raw.azan);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setLooping(false);
        // Once the azan has played, its player is freed and the service stops, unless a later
        // alarm started it again. The notification stays.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.release();
                stopForeground(false);
                stopSelf(startId);
            }
        });
        mMediaPlayer.start();

        // If the process is killed mid-play, the service is not recreated and this start is not
        // redelivered.
        return START_NOT_STICKY;
    }

    private Notification sendNotification(String alarmTitle) {

        // Tapping the notification opens the dialog activity as the only activity of a new task,
        // clearing any activities that task held.
        Intent fullscreenIntent  = new Intent(this, AlamDialogActivity.class);
        fullscreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent contentIntent  = PendingIntent.getActivity(this, 0, fullscreenIntent , 0);

        Intent fullIntent = new Intent(this, AlamDialogActivity.class);
        // Passed as the full-screen intent at high priority, so the system may launch the dialog
        // directly instead of only showing a heads-up.
        PendingIntent fullScreenPendingIntent = PendingIntent.getActivity(this, 0,
                fullIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (notifManager == null) {

            notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        }
        Uri alarmSound = Uri.parse("android.resource://"
                + this.getApplicationContext()
                .getPackageName() + "/" + R.raw.azan);

        // Sound and priority set here take effect only below API 26; from 26 on, the channel's
        // sound and importance apply.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setContentTitle("Azan")
                .setContentText(alarmTitle)
                .setSound(alarmSound)
                .setContentIntent(contentIntent)
                .setPriority(Notification.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_ALARM)
                .setFullScreenIntent(fullScreenPendingIntent,true)
                .setAutoCancel(true);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = mBuilder.build();
        if (manager != null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel that already exists does not change its importance or sound,
                // so these values hold from the first creation.
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "1", NotificationManager.IMPORTANCE_HIGH);
                if (alarmSound != null) {

                    channel.setSound(alarmSound, new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .setUsage(AudioAttributes.USAGE_ALARM)
                            .build());
                }
                manager.createNotificationChannel(channel);
            }
            // Posts the notification before startForeground receives it; see the note on the id at
            // the start call.
            manager.notify(id++,notification);
        }
        return notification;
    }


}
