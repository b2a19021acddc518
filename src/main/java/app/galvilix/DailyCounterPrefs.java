/*
 * Stores one int per key and calendar day in PrefsStore's shared preferences, by appending the day
 * as yyyyMMdd after a comma.
 */
package app.galvilix;

import android.annotation.SuppressLint;
import android.app.Activity;

import java.util.Date;

@SuppressLint("DefaultLocale")
public class DailyCounterPrefs extends PrefsStore {

	@SuppressLint("WrongConstant")
	public DailyCounterPrefs(Activity act, String countType) {
		super(act);
	}

	private String dateKey(String baseKey, Date date) {
		return baseKey + "," + DateUtils.formatDate(date, "yyyyMMdd");
	}

	public int getDailyCount(String key, Date date) {
		return getInt(dateKey(key, date), 0);
	}

	public void addDailyCount(String key, Date date, int value) {
		// Replaces whatever value is stored for that key and day.
		putInt(dateKey(key, date), value);
	}
}
