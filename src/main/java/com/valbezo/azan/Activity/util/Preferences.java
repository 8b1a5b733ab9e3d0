/*
 * Static read and write helpers over one private SharedPreferences file holding slot times, slot
 * labels, font sizes, on/off flags and a start-up flag. appContext must be set before any call, as
 * WelcomeActivity and BootReceiver do, because every read and write opens the file through it.
 * Writes use commit, which saves synchronously and blocks the calling thread until done.
 */
package com.valbezo.azan.Activity.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
    /**
     * Static and process-wide; it holds whichever context was assigned last.
     */
    public static Context appContext;
    private static final String preferencesName = "Azanapp";
    private static String preferenceValue ="preferenceValue";

    /**
     * Stores any text. Readers expect the "h:mm AM" form: BootReceiver parses it with "hh:mm a",
     * and the service compares it with the current time.
     */
    public static void setTimeSettings(String key, String value){
        SharedPreferences prefs = appContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Each slot has its own default in the "h:mm AM|PM" form that the alarm code matches against
     * the current time and BootReceiver.convertTo24Hour parses. Keys are matched
     * case-insensitively to pick the default but read by their exact text. Any other key returns
     * null.
     */
    public static String getTimeSettings(String key){
        SharedPreferences prefs = appContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        String value = null;
        if(key.equalsIgnoreCase(AppConstant.ALARM_TIME1))
            value =  prefs.getString(key,"4:30 AM");
        else if(key.equalsIgnoreCase(AppConstant.ALARM_TIME2))
            value = prefs.getString(key, "1:00 PM");
        else if(key.equalsIgnoreCase(AppConstant.ALARM_TIME3))
            value =  prefs.getString(key,"1:00 PM");
        else if(key.equalsIgnoreCase(AppConstant.ALARM_TIME4))
            value = prefs.getString(key, "4:30 PM");
        else if(key.equalsIgnoreCase(AppConstant.ALARM_TIME5))
            value = prefs.getString(key,"6:30 PM");
        else if(key.equalsIgnoreCase(AppConstant.ALARM_TIME6))
            value =  prefs.getString(key, "8:30 PM");

        return value;
    }

    public static void setAzanDaysSettings(String key, String value){
        SharedPreferences prefs = appContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Works like getTimeSettings. Each of the six day keys has its own default label, and any
     * other key returns null.
     */
    public static String getAzanDaysSettings(String key){
        SharedPreferences prefs = appContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        String value = null;
        if(key.equalsIgnoreCase(AppConstant.AZAN_DAY1))
            value = prefs.getString(key, "Fajr");
        else if(key.equalsIgnoreCase(AppConstant.AZAN_DAY2))
            value = prefs.getString(key, "Jumma");
        else if(key.equalsIgnoreCase(AppConstant.AZAN_DAY3))
            value = prefs.getString(key, "Johar / Jumma");
        else if(key.equalsIgnoreCase(AppConstant.AZAN_DAY4))
            value = prefs.getString(key, "Asr");
        else if(key.equalsIgnoreCase(AppConstant.AZAN_DAY5))
            value = prefs.getString(key, "Maghrib");
        else if(key.equalsIgnoreCase(AppConstant.AZAN_DAY6))
            value = prefs.getString(key, "Isha");

        return value;
    }

    public static void setFontSettings(String key, int fontSize){
        SharedPreferences prefs = appContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, fontSize);
        editor.commit();
    }

    /**
     * Returns 18 for a key never written. A key must keep one type, since reading an int from a
     * key that holds a string throws ClassCastException.
     */
    public static int getFontSettings(String key){
        SharedPreferences prefs = appContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return prefs.getInt(key, 18);
    }

    /**
     * Saved under a fixed literal key that must stay identical in the setter and the getter.
     */
    public static void setWatchFontSettings(int fontSize){
        SharedPreferences prefs = appContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("getWatchFontSettings", fontSize);
        editor.commit();
    }

    /**
     * Defaults to AppConstant.MINIMUM_FONT_VALUE, declared as 60.
     */
    public static int getWatchFontSettings(){
        SharedPreferences prefs = appContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return prefs.getInt("getWatchFontSettings",AppConstant.MINIMUM_FONT_VALUE);
    }

    public static void setTurnOnOffSetting(String key, boolean flag){
        SharedPreferences prefs = appContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, flag);
        editor.commit();
    }

    /**
     * Defaults to true, so a slot that was never switched reads as on.
     */
    public static boolean getTurnOnOffSetting(String key){
        SharedPreferences prefs = appContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, true);
    }

    public static void setInitialAlarmStatus(boolean flag){
        SharedPreferences prefs = appContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("getInitialAlarmStatus", flag);
        editor.commit();
    }

    /**
     * Reads false until setInitialAlarmStatus(true) is called.
     */
    public static boolean getInitialAlarmStatus(){
        SharedPreferences prefs = appContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return prefs.getBoolean("getInitialAlarmStatus", false);
    }


}
