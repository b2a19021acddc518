/*
 * Reads and writes strings, ints, booleans and dates in Android SharedPreferences, keeping ints
 * and dates as strings. Each constructor opens a preference file and stores it in a static field.
 * Every instance therefore uses the file opened by the most recently constructed one.
 */
package app.galvilix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PrefsStore {

    private static SharedPreferences prefs;

    @SuppressLint("WrongConstant")
    public PrefsStore(Activity act) {
        // The default file name is "DataSave".
        prefs = act.getSharedPreferences("DataSave", Context.MODE_MULTI_PROCESS);
    }

    public PrefsStore(Activity act, String preferenceName) {
        prefs = act.getSharedPreferences(preferenceName, Context.MODE_MULTI_PROCESS);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        try {
            return prefs.getBoolean(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defaultValue;
    }

    /**
     * putDate stores dates as "yyyy/MM/dd HH:mm:ss" text. A missing entry or text that won't parse
     * returns defaultValue.
     */
    public Date getDate(String key, Date defaultValue) {
        try {
            // load from shared_pref
            String dts = getString(key, "");
            if (!dts.isEmpty()) {
                // create date
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                defaultValue = sdf.parse(dts);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        // putInt stores ints as strings, and a missing key or empty string gives defaultValue.
        // Non-numeric text throws NumberFormatException, whereas getBoolean and getDate catch
        // their errors.
        String valueString = prefs.getString(key, "");
        return !valueString.equals("") ? Integer.parseInt(valueString) : defaultValue;
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void putDate(String key, Date value) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String dateString = sdf.format(value);
        putString(key, dateString);
    }

    public void putInt(String key, int value) {
        putString(key, String.valueOf(value));
    }

    @SuppressLint("ApplySharedPref")
    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes synchronously before apply runs on the same editor.
        editor.commit();
        editor.apply();
    }
}
