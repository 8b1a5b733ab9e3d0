/*
 * Plain holder that pairs an alarm's time text with its font value, both kept as strings.
 */
package com.valbezo.azan.Activity.model;

public class AlarmModel {


    String alarmTime;
    String alarmFont;

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public String getAlarmFont() {
        return alarmFont;
    }

    public void setAlarmFont(String alarmFont) {
        this.alarmFont = alarmFont;
    }
}
