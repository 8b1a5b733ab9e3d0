/*
 * Edits one alarm slot, chosen beforehand through the static AppConstant fields: it shows the
 * slot's stored time and day label, lets the user pick a new time in MyDialogFragment, and turns
 * the slot on or off. The picked time comes back through MyHandler, which formats it as 12-hour
 * text, stores it and, if the slot is on, reschedules it. Turning the slot on parses that stored
 * text back to 24-hour values before scheduling, and turning it off cancels the slot's
 * PendingIntent. The static timeHour and timeMinute carry the time between these steps and
 * setAlarm.
 */
package com.valbezo.azan.Activity.Activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.valbezo.azan.Activity.AlarmReceiverUtil;
import com.valbezo.azan.Activity.Dialog.MyDialogFragment;
import com.valbezo.azan.Activity.util.AppConstant;
import com.valbezo.azan.Activity.util.MyMusicPlayer;
import com.valbezo.azan.Activity.util.Preferences;
import com.valbezo.azan.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SettingActivity extends AppCompatActivity implements NumberPicker.OnValueChangeListener {
    /**
     * Static, so it starts from the clock when the class first loads and keeps its last value
     * across instances. setAlarm reads it, so the handler or the toggle must assign it first.
     */
    private static int timeHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    private static int timeMinute = Calendar.getInstance().get(Calendar.MINUTE);
    Button btnchangeTime, btnchangeFont, btn_on_off_setting;
    TextView txtAlarmTime, txtLabelAlarm;
    ImageButton btnBack;
    AlarmManager alarmManager;
    int alarmcode;
    private PendingIntent pendingIntent;
    MediaPlayer mMediaPlayer;
    MyMusicPlayer myMusicPlayer;
    private BroadcastReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before init, whose setTextSettings makes the first Preferences read here.
        Preferences.appContext = this;
        setContentView(R.layout.activity_setting);
        init();
        setOnClickListener();
        myMusicPlayer = MyMusicPlayer.getInstance();
        myMusicPlayer.createPlayer(this);
        alarmcode = 1;
    }

    private void init() {
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnchangeTime = (Button) findViewById(R.id.btn_change_time);
        txtAlarmTime = (TextView) findViewById(R.id.txt_alarm_time);
        txtLabelAlarm = (TextView) findViewById(R.id.txt_label_alarm);
        btn_on_off_setting = (Button) findViewById(R.id.btn_on_off_setting);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        setTextSettings();
    }

    private void setTextSettings() {
        // The keys come from the AppConstant fields set by the dashboard tap that opened this
        // screen.
        txtAlarmTime.setText(Preferences.getTimeSettings(AppConstant.SelectedTimeKey));
        txtLabelAlarm.setText(Preferences.getAzanDaysSettings(AppConstant.SelectedDays));

        // The button text names the action a tap will take, so it reads "Turn Off Alarm" while the
        // slot is on.
        boolean isAlarmOn = Preferences.getTurnOnOffSetting(AppConstant.SelectdOnOffSetting);
        if (isAlarmOn) {
            btn_on_off_setting.setText("Turn Off Alarm");
            txtLabelAlarm.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));

        } else {
            btn_on_off_setting.setText("Turn On Alarm");
            txtLabelAlarm.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorGray));
        }
    }


    private void cancelAlarm() {
        if (mMediaPlayer != null) mMediaPlayer.stop();
    }


    private void setOnClickListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnchangeTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // MyHandler is created here on the main thread, so its messages are handled on the
                // UI thread. It expects message data holding the ints time_hour and time_minute.
                MyDialogFragment mydialog = new MyDialogFragment(new MyHandler());
                mydialog.setArguments(bundle);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(mydialog, "time_picker");
                ft.commit();
            }
        });

        btn_on_off_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flipped value is saved first, so the stored state and the branch taken below
                // always agree.
                boolean isOnOrOFF = !Preferences.getTurnOnOffSetting(AppConstant.SelectdOnOffSetting);
                Preferences.setTurnOnOffSetting(AppConstant.SelectdOnOffSetting, isOnOrOFF);
                if (isOnOrOFF) {
                    btn_on_off_setting.setText("Turn Off Alarm");
                    txtLabelAlarm.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
                    // The time shown on screen is the source: "4:30 PM" converts to "16:30",
                    // giving timeHour 16 and timeMinute 30 before setAlarm runs.
                    String alarm24Time = convertTo24Hour(txtAlarmTime.getText().toString());
                    String[] info = alarm24Time.split(":");
                    timeHour = Integer.parseInt(info[0]);
                    timeMinute = Integer.parseInt(info[1]);
                    setAlarm();
                } else {
                    btn_on_off_setting.setText("Turn On Alarm");
                    txtLabelAlarm.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorGray));
                    // The slot's pending alarm goes too, or it would still fire each day.
                    Intent intent = new Intent(SettingActivity.this, AlarmReceiverUtil.class);
                    // Uses the same receiver class and request code as setAlarm, so this
                    // PendingIntent matches the scheduled one and cancel removes it.
                    pendingIntent = PendingIntent.getBroadcast(SettingActivity.this, AppConstant.selectedAlarmCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                    alarmManager.cancel(pendingIntent);
                }
            }
        });
    }


    /**
     * Schedules AppConstant.selectedAlarmCode for timeHour:timeMinute, moving a past time to
     * tomorrow, the same way the dashboard's setAlarm does. Because the request code matches, it
     * replaces any earlier alarm for this slot.
     */
    private void setAlarm() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, timeHour);
        calendar.set(Calendar.MINUTE, timeMinute);
        calendar.set(Calendar.SECOND, 0);
        Intent intent = new Intent(SettingActivity.this, AlarmReceiverUtil.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(SettingActivity.this, AppConstant.selectedAlarmCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            calendar.add(Calendar.DATE, 1);
        }
        long time = calendar.getTimeInMillis();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY, pendingIntent);

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            }
        }
    }

    @Override
    public void onValueChange(NumberPicker numberPicker, int i, int i1) {

    }

    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            timeHour = b.getInt("time_hour");
            timeMinute = b.getInt("time_minute");
            int hour = timeHour;
            int min = timeMinute;
            String timeSet = "";
            // Maps 0 to 23 onto the 12-hour form: 0 becomes 12 AM, 1 to 11 stay AM, 12 stays 12
            // PM, and 13 to 23 lose 12 and become PM. Example: hour 13 and minute 5 give "1:05
            // PM"; the hour is not padded.
            if (hour > 12) {
                hour -= 12;
                timeSet = "PM";
            } else if (hour == 0) {
                hour += 12;
                timeSet = "AM";
            } else if (hour == 12){
                timeSet = "PM";
            }else{
                timeSet = "AM";
            }

            String minutes = "";
            // Only the minutes are padded to two digits, so 7 becomes "07".
            if (min < 10)
                minutes = "0" + min;
            else
                minutes = String.valueOf(min);
            String aTime = new StringBuilder().append(hour).append(':')
                    .append(minutes).append(" ").append(timeSet).toString();

            txtAlarmTime.setText(aTime);
            // The stored text has to stay parseable by convertTo24Hour as "hh:mm a" with US AM/PM
            // markers. The on/off toggle reads it back that way and schedules it when turned on.
            Preferences.setTimeSettings(AppConstant.SelectedTimeKey, aTime);
            // Only an enabled slot is rescheduled; a disabled slot just keeps the new text until
            // it is turned on, when the toggle parses it.
            if (Preferences.getTurnOnOffSetting(AppConstant.SelectdOnOffSetting))
                setAlarm();
        }
    }


    /**
     * Parses 12-hour text with US AM/PM markers and reformats it as zero-padded 24-hour "HH:mm":
     * "12:15 AM" becomes "00:15" and "1:05 PM" becomes "13:05". The output format uses the default
     * locale.
     */
    public static String convertTo24Hour(String time) {
        //Date/time pattern of desired output date
        DateFormat outputformat = new SimpleDateFormat("HH:mm");
        Date date = null;
        try {
            //Conversion of input String to date; the stored times always use English AM/PM markers
            date = new SimpleDateFormat("hh:mm a", Locale.US).parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //Conversion of date to output format
        return outputformat.format(date);
    }
}
