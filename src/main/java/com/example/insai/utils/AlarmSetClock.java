/*
 * Keeps two reminder times in SPUtil under KEYS, using defaults for unsaved slots. setAlarms
 * schedules a daily repeating alarm for each slot, and each alarm opens WelcomeActivity.
 */
package com.example.insai.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.example.insai.activity.WelcomeActivity;

import java.util.Calendar;

/**
 * 每天上午和下午的运动提醒，时间以"HH:mm"存放在sp中
 */
public class AlarmSetClock {
	/**
	 * Index 0 is morning and 1 is afternoon. The same index picks the default time and the
	 * PendingIntent request code.
	 */
	public static final String[] KEYS = {"alarmMorning", "alarmAfternoon"};
	private static final String[] DEFAULT_TIMES = {"10:00", "15:00"};

	public static String getTime(Context context, int index) {
		String time = SPUtil.getString(context, KEYS[index]);
		// A key never saved reads as null from SPUtil, so that slot's default is used.
		return time == null ? DEFAULT_TIMES[index] : time;
	}

	/** 按保存的时间设置两个每天重复的提醒，提醒时打开程序 */
	public static void setAlarms(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		for (int i = 0; i < KEYS.length; i++) {
			String[] time = getTime(context, i).split(":");
			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
			c.set(Calendar.MINUTE, Integer.parseInt(time[1]));
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			// A time already past today moves to tomorrow, so the alarm does not fire at once. At
			// 16:00, the 15:00 alarm first fires at 15:00 the next day.
			if (c.getTimeInMillis() <= System.currentTimeMillis()) {
				c.add(Calendar.DAY_OF_MONTH, 1);
			}
			Intent intent = new Intent(context, WelcomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Request codes 0 and 1 keep the two alarms apart. Calling again with the same code
			// replaces that slot's earlier alarm instead of adding a second one.
			PendingIntent pi = PendingIntent.getActivity(context, i, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
		}
	}
}
