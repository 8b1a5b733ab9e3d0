/*
 * Shows six alarm slots with their stored time, day label and on/off state, and hands each slot to
 * SettingActivity for editing. Tapping a slot's settings icon writes that slot's preference keys
 * and alarm code into static AppConstant fields, which SettingActivity reads when it opens.
 * onResume then reloads every slot from Preferences, so edits appear on return. On first launch it
 * schedules a set of default alarms through AlarmManager, using each slot number as the
 * PendingIntent request code. It also asks for permission to modify system settings whenever that
 * permission is missing.
 */
package com.valbezo.azan.Activity.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.valbezo.azan.Activity.AlarmReceiverUtil;
import com.valbezo.azan.Activity.util.AppConstant;
import com.valbezo.azan.Activity.util.MyMusicPlayer;
import com.valbezo.azan.Activity.util.Preferences;
import com.valbezo.azan.R;

import java.util.Calendar;

public class DashboardActivity extends AppCompatActivity {

    /**
     * Request code shared by both permission paths: the settings-screen launch returns it to
     * onActivityResult, and the runtime request returns it to onRequestPermissionsResult.
     */
    private static final int CODE_WRITE_SETTINGS_PERMISSION = 111;
    TextView txtAlarmTime1, txtAlarmTime2, txtAlarmTime3, txtAlarmTime4, txtAlarmTime5, txtAlarmTime6;
    TextView txtLableAlarm1, txtLableAlarm2, txtLableAlarm3, txtLableAlarm4, txtLableAlarm5, txtLableAlarm6;

    ImageView setting1, setting2, setting3, setting4, setting5, setting6;

    ImageButton btnBack;
    int alarmcode;

    private BroadcastReceiver mReceiver;

    MyMusicPlayer myMusicPlayer;

    Ringtone ringtone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // Assigned before init and initialAlarmSet, so every Preferences call made while this
        // activity starts comes after it.
        Preferences.appContext = this;
        // init must run first because setOnClickListener dereferences the view fields it assigns.
        init();
        setOnClickListener();
        initialAlarmSet();

    }


    private void init() {
        // Runs before the views are bound; on API 23 and later, a missing permission opens the
        // system settings screen right away over this activity.
        requestWriteSettingsPermission(this);
        setting2 = (ImageView) findViewById(R.id.icon_setting2);
        setting1 = (ImageView) findViewById(R.id.icon_setting1);
        setting3 = (ImageView) findViewById(R.id.icon_setting3);
        setting4 = (ImageView) findViewById(R.id.icon_setting4);
        setting5 = (ImageView) findViewById(R.id.icon_setting5);
        setting6 = (ImageView) findViewById(R.id.icon_setting6);

        txtAlarmTime1 = (TextView) findViewById(R.id.txt_alarm_time1);
        txtAlarmTime2 = (TextView) findViewById(R.id.txt_alarm_time2);
        txtAlarmTime3 = (TextView) findViewById(R.id.txt_alarm_time3);
        txtAlarmTime4 = (TextView) findViewById(R.id.txt_alarm_time4);
        txtAlarmTime5 = (TextView) findViewById(R.id.txt_alarm_time5);
        txtAlarmTime6 = (TextView) findViewById(R.id.txt_alarm_time6);

        txtLableAlarm1 = (TextView) findViewById(R.id.lable_alarm1);
        txtLableAlarm2 = (TextView) findViewById(R.id.lable_alarm2);
        txtLableAlarm3 = (TextView) findViewById(R.id.lable_alarm3);
        txtLableAlarm4 = (TextView) findViewById(R.id.lable_alarm4);
        txtLableAlarm5 = (TextView) findViewById(R.id.lable_alarm5);
        txtLableAlarm6 = (TextView) findViewById(R.id.lable_alarm6);

        btnBack = (ImageButton) findViewById(R.id.btn_back);

        // Loads a banner ad into the layout's adView, using a request built with no extra options.
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }


    private void setOnClickListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Each slot n writes the keys alarm_timen and azan_dayn, the ALARM_ONOFF_SETTING_ prefix
        // plus n, and alarm code n. startActivity only queues the launch, so these assignments are
        // done before SettingActivity's onCreate reads them, even though they follow the call.
        // Example: tapping slot 3 leaves SelectedTimeKey as "alarm_time3" and selectedAlarmCode as
        // 3.
        setting1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DashboardActivity.this, SettingActivity.class));
                AppConstant.SelectedTimeKey = "alarm_time1";
                AppConstant.SelectedDays = "azan_day1";
                AppConstant.selectedAlarmCode = 1;
                AppConstant.SelectdOnOffSetting = AppConstant.ALARM_ONOFF_SETTING_ + "1";

            }
        });

        setting2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DashboardActivity.this, SettingActivity.class));
                AppConstant.SelectedTimeKey = "alarm_time2";
                AppConstant.SelectedDays = "azan_day2";
                AppConstant.selectedAlarmCode = 2;
                AppConstant.SelectdOnOffSetting = AppConstant.ALARM_ONOFF_SETTING_ + "2";
            }
        });

        setting3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DashboardActivity.this, SettingActivity.class));
                AppConstant.SelectedTimeKey = "alarm_time3";
                AppConstant.selectedAlarmCode = 3;
                AppConstant.SelectedDays = "azan_day3";
                AppConstant.SelectdOnOffSetting = AppConstant.ALARM_ONOFF_SETTING_ + "3";
            }
        });


        setting4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DashboardActivity.this, SettingActivity.class));
                AppConstant.SelectedTimeKey = "alarm_time4";
                AppConstant.selectedAlarmCode = 4;
                AppConstant.SelectedDays = "azan_day4";
                AppConstant.SelectdOnOffSetting = AppConstant.ALARM_ONOFF_SETTING_ + "4";
            }
        });


        setting5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DashboardActivity.this, SettingActivity.class));
                AppConstant.SelectedTimeKey = "alarm_time5";
                AppConstant.selectedAlarmCode = 5;
                AppConstant.SelectedDays = "azan_day5";
                AppConstant.SelectdOnOffSetting = AppConstant.ALARM_ONOFF_SETTING_ + "5";
            }
        });


        setting6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DashboardActivity.this, SettingActivity.class));
                AppConstant.SelectedTimeKey = "alarm_time6";
                AppConstant.selectedAlarmCode = 6;
                AppConstant.SelectedDays = "azan_day6";
                AppConstant.SelectdOnOffSetting = AppConstant.ALARM_ONOFF_SETTING_ + "6";
            }
        });
    }


    /**
     * Reads all six slots straight from Preferences on each call, so the display reflects whatever
     * SettingActivity saved rather than any state kept in this activity.
     */
    private void showAlarmSettings() {
        txtAlarmTime1.setText(Preferences.getTimeSettings("alarm_time1"));
        txtAlarmTime2.setText(Preferences.getTimeSettings("alarm_time2"));
        txtAlarmTime3.setText(Preferences.getTimeSettings("alarm_time3"));
        txtAlarmTime4.setText(Preferences.getTimeSettings("alarm_time4"));
        txtAlarmTime5.setText(Preferences.getTimeSettings("alarm_time5"));
        txtAlarmTime6.setText(Preferences.getTimeSettings("alarm_time6"));

        txtLableAlarm1.setText(Preferences.getAzanDaysSettings("azan_day1"));
        txtLableAlarm2.setText(Preferences.getAzanDaysSettings("azan_day2"));
        txtLableAlarm3.setText(Preferences.getAzanDaysSettings("azan_day3"));
        txtLableAlarm4.setText(Preferences.getAzanDaysSettings("azan_day4"));
        txtLableAlarm5.setText(Preferences.getAzanDaysSettings("azan_day5"));
        txtLableAlarm6.setText(Preferences.getAzanDaysSettings("azan_day6"));


        // A slot whose on/off preference is true gets a white label background, otherwise gray;
        // slot 6 writes the ternary the other way round but maps the same way.
        boolean onOffSettings = Preferences.getTurnOnOffSetting(AppConstant.ALARM_ONOFF_SETTING_ + "1");
        txtLableAlarm1.setBackgroundColor(ContextCompat.getColor(getBaseContext(), onOffSettings ? R.color.colorWhite : R.color.colorGray));

        boolean isAlarm2On = Preferences.getTurnOnOffSetting(AppConstant.ALARM_ONOFF_SETTING_ + "2");
        txtLableAlarm2.setBackgroundColor(ContextCompat.getColor(getBaseContext(), isAlarm2On ? R.color.colorWhite : R.color.colorGray));

        boolean isAlarm3On = Preferences.getTurnOnOffSetting(AppConstant.ALARM_ONOFF_SETTING_ + "3");
        txtLableAlarm3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), isAlarm3On ? R.color.colorWhite : R.color.colorGray));

        boolean isAlarm4On = Preferences.getTurnOnOffSetting(AppConstant.ALARM_ONOFF_SETTING_ + "4");
        txtLableAlarm4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), isAlarm4On ? R.color.colorWhite : R.color.colorGray));

        boolean isAlarm5On = Preferences.getTurnOnOffSetting(AppConstant.ALARM_ONOFF_SETTING_ + "5");
        txtLableAlarm5.setBackgroundColor(ContextCompat.getColor(getBaseContext(), isAlarm5On ? R.color.colorWhite : R.color.colorGray));

        boolean isAlarm6On = Preferences.getTurnOnOffSetting(AppConstant.ALARM_ONOFF_SETTING_ + "6");
        txtLableAlarm6.setBackgroundColor(ContextCompat.getColor(getBaseContext(), !isAlarm6On ? R.color.colorGray : R.color.colorWhite));


    }


    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and again each time the user comes back from
        // SettingActivity, which is what refreshes the labels after an edit.
        showAlarmSettings();
    }

    private void showAlarmPopUp() {
    }

    private void cancelAlarm() {
        if (ringtone != null) ringtone.stop();
    }



    // display window to change settings.
    public static void requestWriteSettingsPermission(Activity context) {
        // On API 23 and later, WRITE_SETTINGS is granted through the system "modify system
        // settings" screen rather than a runtime dialog. So on those versions
        // Settings.System.canWrite is the check, and that screen is opened for this package. Below
        // 23, the ordinary permission check and requestPermissions are used.
        boolean permission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permission = Settings.System.canWrite(context);
        } else {
            permission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED;
        }
        if (!permission) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                context.startActivityForResult(intent, CODE_WRITE_SETTINGS_PERMISSION);
            } else {
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_SETTINGS}, CODE_WRITE_SETTINGS_PERMISSION);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The grant is read back from the system with canWrite rather than from resultCode. The
        // request code only arrives here from the API 23+ branch that launched the settings
        // screen.
        if (requestCode == CODE_WRITE_SETTINGS_PERMISSION && Settings.System.canWrite(this)) {
            Log.d("TAG", "CODE_WRITE_SETTINGS_PERMISSION success");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the pre-23 branch of requestWriteSettingsPermission sends this request code through
        // requestPermissions.
        if (requestCode == CODE_WRITE_SETTINGS_PERMISSION) {
            boolean value = grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }
    }

    private void initialAlarmSet() {
        // The stored flag turns true after scheduling, so later launches do not schedule the
        // defaults again.
        if (Preferences.getInitialAlarmStatus() == false) {

            // Slots 1, 3, 4, 5 and 6 get defaults of 04:30, 13:00, 16:30, 18:30 and 20:30; slot 2
            // gets none here.
            setAlarm(4, 30, 1);
            setAlarm(13, 0, 3);
            setAlarm(16, 30, 4);
            setAlarm(18, 30, 5);
            setAlarm(20, 30, 6);

            Preferences.setInitialAlarmStatus(true);
        }
    }

    /**
     * The alarm code doubles as the PendingIntent request code, so each slot has its own alarm.
     * Scheduling the same code again replaces that slot's earlier alarm in AlarmManager. The codes
     * match those SettingActivity uses, which lets that screen reschedule or cancel these alarms.
     */
    private void setAlarm(int hour, int minute, int alarmcode) {

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);

        Intent intent = new Intent(DashboardActivity.this, AlarmReceiverUtil.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(DashboardActivity.this, alarmcode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // A time that has already passed today moves to tomorrow. At 17:00, setAlarm(16, 30, 4)
        // first lands on today at 16:30, which is earlier, so it becomes 16:30 the next day.
        // Milliseconds are carried over from the current instant.
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            calendar.add(Calendar.DATE, 1);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Repeats once a day. The branches below schedule a single delivery with no repeat.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }
        }
    }

}
