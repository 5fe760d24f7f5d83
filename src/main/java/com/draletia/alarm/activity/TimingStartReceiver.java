/*
 * Handles the alarm that starts a timed window. When today's weekday flag is set in PrefsManage,
 * it starts SecurityService with isTimingCreate set; on any other day the alarm is ignored.
 */
package com.draletia.alarm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.draletia.alarm.utils.PrefsManage;

import java.util.Calendar;
import java.util.Date;

/**
 * 当时间到时，启动定时服务
 */
public class TimingStartReceiver extends BroadcastReceiver {

	public static final String TAG = "TimingStartReceiver";

	/**
	 * isFirstStart becomes the inverse of the running flag: false if protection already runs, true
	 * otherwise. startService is sent in both cases.
	 */
	private static void startTimingService(Context context) {
		if (PrefsManage.getIsRunning(context)) {// 防止多次开启
			PrefsManage.setIsFirstStart(context, false);
		} else {
			PrefsManage.setIsFirstStart(context, true);
		}
		Log.i(TAG, "asdfghjkl");
		// isTimingCreate marks the start as coming from the timer.
		Intent i = new Intent(context, SecurityService.class);
		i.putExtra("isTimingCreate", true);
		context.startService(i);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Same weekday mapping as TimingEndReceiver. On a Friday, DAY_OF_WEEK is 6, so the switch
		// gets 5 and tests getIsFriday.
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());

		// 0 表示周日，1 到 6 表示周一到周六
		switch (c.get(Calendar.DAY_OF_WEEK) - 1) {
		case 0:
			if (PrefsManage.getIsSunday(context)) {
				startTimingService(context);
			}
			break;
		case 1:
			if (PrefsManage.getIsMonday(context)) {
				startTimingService(context);
			}
			break;
		case 2:
			if (PrefsManage.getIsTuesday(context)) {
				startTimingService(context);
			}
			break;
		case 3:
			if (PrefsManage.getIsWednesday(context)) {
				startTimingService(context);
			}
			break;
		case 4:
			if (PrefsManage.getIsThursday(context)) {
				startTimingService(context);
			}
			break;
		case 5:
			if (PrefsManage.getIsFriday(context)) {
				startTimingService(context);
			}
			break;
		case 6:
			if (PrefsManage.getIsSaturday(context)) {
				startTimingService(context);
			}
			break;
		}
	}

}
