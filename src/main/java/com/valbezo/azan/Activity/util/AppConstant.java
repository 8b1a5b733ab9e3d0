/*
 * Holds the preference keys shared by Preferences, BootReceiver and the alarm service. It also
 * holds static fields that carry state between components for the life of the process only.
 */
package com.valbezo.azan.Activity.util;

public abstract class AppConstant {


    public static final String AZAN_DAY1 = "azan_day1";
    public static final String AZAN_DAY2 = "azan_day2";
    public static final String AZAN_DAY3 = "azan_day3";
    public static final String AZAN_DAY4 = "azan_day4";
    public static final String AZAN_DAY5 = "azan_day5";
    public static final String AZAN_DAY6 = "azan_day6";

    /**
     * BootReceiver builds these keys as "alarm_time" + i for i from 1 to 6, so their text and
     * count must stay in step with that loop.
     */
    public static final String ALARM_TIME1 = "alarm_time1";
    public static final String ALARM_TIME2 = "alarm_time2";
    public static final String ALARM_TIME3 = "alarm_time3";
    public static final String ALARM_TIME4 = "alarm_time4";
    public static final String ALARM_TIME5 = "alarm_time5";
    public static final String ALARM_TIME6 = "alarm_time6";

    public static  final  String HOUR = "time_hour";
    public static  final  String MINUTE = "time_minute";
    public static  final  String FONT_SIZE1 = "font_size1";
    public static  final  String FONT_SIZE2 = "font_size2";
    public static  final  String FONT_SIZE3 = "font_size3";
    public static  final  String FONT_SIZE4 = "font_size4";
    public static  final  String FONT_SIZE5 = "font_size5";
    public static  final  String FONT_SIZE6 = "font_size6";
    public static  final  String TIME_PICKER = "time_picker";

    /**
     * Any class can change the non-final fields below at run time. Their values return to these
     * initial ones when the process restarts.
     */
    public static  String ALARM_ONOFF_SETTING_ = "ALARM_ONOFF_SETTING_";

    public static int selectedAlarmCode = 1;
     public static  String SelectdFontKey = "selected_font_key";
     public static  String SelectedTimeKey = "selected_time_key";
     public static  String SelectedDays = "selected_days";
     public static  String SelectdOnOffSetting = "";
     public static  int SNOOZE_TIME = 5;
     public static boolean isAppOpenedManually = false;

     public static boolean isStartedFromAlarm = false;

     /**
      * Default watch font size when none is saved, read by Preferences.getWatchFontSettings.
      */
     public static int MINIMUM_FONT_VALUE = 60;
}
