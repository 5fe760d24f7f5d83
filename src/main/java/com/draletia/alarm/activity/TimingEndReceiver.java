/*
 * Handles the alarm that ends a timed window. It acts only when today's weekday flag is set: it
 * then writes the schedule state to the "safe" preferences read by TimingActivity, clears the
 * running flag in PrefsManage, sends the widget CLICK action and stops SecurityService. On a day
 * whose flag is off the alarm does nothing.
 */
package com.draletia.alarm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.draletia.alarm.utils.PrefsManage;

import java.util.Calendar;
import java.util.Date;

/**
 * 当定时时间结束时，此接口接收到闹钟，通过检测周几当前来决定是否关闭定时服务，并切换定时button的状态。
 */
public class TimingEndReceiver extends BroadcastReceiver {
	private SharedPreferences prefs;

	/**
	 * "isTimingRunning" stays true while any weekday is still selected, so TimingActivity keeps
	 * showing the schedule as armed. It becomes false only when no weekday is set.
	 */
	private void stopTimingAndNotify(Context context) {
		prefs = context.getSharedPreferences("safe", 0);
		if (PrefsManage.getIsMonday(context) == false
				&& PrefsManage.getIsTuesday(context) == false
				&& PrefsManage.getIsWednesday(context) == false
				&& PrefsManage.getIsThursday(context) == false
				&& PrefsManage.getIsFriday(context) == false
				&& PrefsManage.getIsSaturday(context) == false
				&& PrefsManage.getIsSunday(context) == false) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("isTimingRunning", false);
			editor.commit();
		} else {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("isTimingRunning", true);
			editor.commit();
		}
		PrefsManage.setIsRunning(context, false);
		// The widgetUpdateNotice extra marks the CLICK broadcast as a state-change notice.
		Intent i = new Intent("com.draletia.alarm.widget.action.CLICK");
		i.putExtra("widgetUpdateNotice", true);
		context.sendBroadcast(i);
		Intent j = new Intent(context, SecurityService.class);
		context.stopService(j);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. On a Wednesday the switch gets 4 - 1 =
		// 3 and tests the Wednesday flag.
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());

		// 0 表示周日，1 到 6 表示周一到周六
		switch (c.get(Calendar.DAY_OF_WEEK) - 1) {
		case 0:
			if (PrefsManage.getIsSunday(context)) {
				stopTimingAndNotify(context);
			}
			break;
		case 1:
			if (PrefsManage.getIsMonday(context)) {
				stopTimingAndNotify(context);
			}
			break;
		case 2:
			if (PrefsManage.getIsTuesday(context)) {
				stopTimingAndNotify(context);
			}
			break;
		case 3:
			if (PrefsManage.getIsWednesday(context)) {
				stopTimingAndNotify(context);
			}
			break;
		case 4:
			if (PrefsManage.getIsThursday(context)) {
				stopTimingAndNotify(context);
			}
			break;
		case 5:
			if (PrefsManage.getIsFriday(context)) {
				stopTimingAndNotify(context);
			}
			break;
		case 6:
			if (PrefsManage.getIsSaturday(context)) {
				stopTimingAndNotify(context);
			}
			break;
		}
	}
}
