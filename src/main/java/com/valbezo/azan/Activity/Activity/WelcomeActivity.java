/*
 * Shows the home screen: a large clock split into time and AM/PM, the weekday, the date and a
 * banner ad. On creation it points Preferences at this activity, asks for exemption from battery
 * optimisation, and sets process-wide AppConstant flags. The settings icon opens a
 * NumberPickerDialog whose chosen font size is saved and applied to the time at once. The alarm
 * icon opens DashboardActivity.
 */
package com.valbezo.azan.Activity.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DigitalClock;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.valbezo.azan.Activity.Dialog.NumberPickerDialog;
import com.valbezo.azan.Activity.util.AppConstant;
import com.valbezo.azan.Activity.util.Preferences;
import com.valbezo.azan.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WelcomeActivity extends AppCompatActivity implements NumberPicker.OnValueChangeListener{
    ImageView imgAlarm,imgSettings;
    TextView txtAmPm,txtTime,txtSecond,txtDate,txtDay;
    DigitalClock simpleDigitalClock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView and init, since init reads the saved watch font through
        // Preferences, which needs a context.
        Preferences.appContext = this;
        setContentView(R.layout.activity_welcome);
        init();
        setOnclickListener();
    }

    private void init() {

        txtAmPm = (TextView)findViewById(R.id.txt_ampm);
        txtDate = (TextView)findViewById(R.id.txt_date);
        txtSecond = (TextView)findViewById(R.id.txt_second);
        txtTime = (TextView)findViewById(R.id.txt_time);
        // Comes back as a plain number, 60 when nothing is saved; setTextSize treats it as scaled
        // pixels.
        txtTime.setTextSize(Preferences.getWatchFontSettings());
        AppConstant.isAppOpenedManually = true;

        // Runs on every creation, so the system prompt reappears each time until the app is
        // exempted.
        requestBatteryOptimisationDisabled();
        if(AppConstant.isStartedFromAlarm){
            AppConstant.isStartedFromAlarm = false;
        }
        simpleDigitalClock = (DigitalClock)findViewById(R.id.digital_clock);
        simpleDigitalClock.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                // Split the clock text into the AM/PM marker and the bare time digits
                String amPm = s.toString().toLowerCase();
                // Lowercasing lets the marker match whatever case the clock uses. For "4:30 PM"
                // the text becomes "4:30 pm", so txtAmPm shows "PM". With a 24-hour clock no
                // marker is found and the view is cleared.
                if(amPm.contains("am"))
                    txtAmPm.setText("AM");
                else if(amPm.contains("pm"))
                    txtAmPm.setText("PM");
                else
                    txtAmPm.setText("");
                // Strips both markers and every space, so "4:30 pm" leaves "4:30" for the large
                // time view.
                amPm = amPm.replace("pm","").replace("am","").replace(" ","");
                txtTime.setText(amPm);
            }
        });
        txtDay = (TextView)findViewById(R.id.txt_day);
        imgSettings = (ImageView)findViewById(R.id.icon_settings);
        imgAlarm = (ImageView)findViewById(R.id.img_alarm);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The day name and date use the default locale and are computed only here, so they stay
        // fixed while the activity stays open.
        SimpleDateFormat format = new SimpleDateFormat("EEEE");
        Date date = new Date();
        String currentDate = format.format(date);
        txtDay.setText(currentDate);

        Date today = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("dd MMMM yyyy");
        currentDate = df.format(today);
        txtDate.setText(currentDate);
    }

    private void setOnclickListener() {
        imgSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNumberPicker(view);
            }
        });
        imgAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(WelcomeActivity.this,DashboardActivity.class));
            }
        });
    }

    /**
     * The font listener is attached right after show(). A chosen size is both saved, so the next
     * creation restores it, and applied to txtTime at once.
     */
    public void showNumberPicker(View view) {
        NumberPickerDialog dialog = new NumberPickerDialog();
        dialog.setValueChangeListener(this);
        dialog.show(getSupportFragmentManager(), "time picker");
        dialog.setFontSelectionListner(new NumberPickerDialog.FontInterface() {
            @Override
            public void onFontSelected(int fontSize) {
                Preferences.setWatchFontSettings(fontSize);
                txtTime.setTextSize(fontSize);
            }
        });
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
    }

    /**
     * Acts only on API 23 and up. If the package is already exempt, nothing is opened.
     */
    private void requestBatteryOptimisationDisabled(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            String packageName = getPackageName();
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (!pm.isIgnoringBatteryOptimizations(packageName)){
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                startActivity(intent);
            }
        }
    }
    private void showAlarmPopUp(){
    }

}
