/*
 * Handles taps on the timing toggle, which turns scheduled start and end broadcasts on or off.
 * Turning it on first passes a points gate, then checks the chosen window with isTimeAvaliable. A
 * valid window schedules two daily RTC_WAKEUP alarms, one to TimingStartReceiver and one to
 * TimingEndReceiver, saves the times and locks the pickers. Turning it off cancels both alarms.
 * After the points gate, every path writes isTimingRunning to the "safe" preferences and keeps
 * toggleButton and timingRunning in step.
 */
package com.draletia.alarm.activity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import java.util.Calendar;

import com.draletia.alarm.utils.PrefsManage;

final class TimingToggleListener implements View.OnClickListener  {
	private final TimingActivity activity;

	TimingToggleListener(final TimingActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		// the timing feature needs 120 points unless points are disabled
		if (this.activity.toggleButton.isChecked() && !"1".equals(MyApp.noJifen) && this.activity.totalPoints < 120) {
			// While a points query is still running, the user gets only a wait toast, and no
			// dialog quoting totalPoints is shown.
			if (this.activity.pointsQuerying) {
				Toast.makeText( this.activity, "正在查询积分..请稍后再试.", Toast.LENGTH_SHORT ).show();
			} else {
				new AlertDialog.Builder( this.activity ).setIcon( 2130837515 )
						.setTitle( "积分不足" ).setMessage( "开启防盗定时功能需要120积分解锁使用，您当前拥有积分：" + this.activity
						.totalPoints + "，请进入精品应用列表下载免费应用获取积分。" ).setPositiveButton( "免费获取积分", new PointsDialogClickListener
						( this ) ).show();
			}
			// A ToggleButton has already flipped to checked by the time onClick runs, so it is set
			// back to unchecked and nothing is scheduled.
			this.activity.toggleButton.setChecked(false);
			return;
		}

		if(this.activity.prefs == null) {
			// prefs is loaded here only if no earlier step has set it.
			this.activity.prefs = this.activity.getSharedPreferences("safe", Context.MODE_PRIVATE);
		}
		this.activity.timingRunning = this.activity.prefs.getBoolean("isTimingRunning", false);

		if(this.activity.toggleButton.isChecked()) {
			if(this.activity.isTimeAvaliable()) {
				Intent intent = new Intent(this.activity, TimingStartReceiver.class);
				// Request code 0 is shared with the end alarm, but the two intents name different
				// receivers, so the PendingIntents stay distinct and neither replaces the other.
				PendingIntent broadcast = PendingIntent.getBroadcast(this.activity, 0, intent, 0);
				// Each broadcast repeats daily. A trigger time already past today fires at once.
				this.activity.startAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, this.activity.startCalendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
						broadcast);

				Intent endIntent = new Intent(this.activity, TimingEndReceiver.class);
				PendingIntent endBroadcast = PendingIntent.getBroadcast(this.activity, 0, endIntent, 0);
				this.activity.endAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, this.activity.endCalendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
						endBroadcast);

				// commit() writes synchronously, so the flag is stored before the UI is updated.
				SharedPreferences.Editor editor = this.activity.prefs.edit();
				editor.putBoolean("isTimingRunning", true);
				editor.commit();
				this.activity.toggleButton.setChecked(true);
				this.activity.timingRunning = true;
				this.activity.disablePickers();
				this.activity.refreshHintText();

				// Only the hour and minute are saved; the date, seconds and millis of the
				// calendars are not kept.
				PrefsManage.setStart_hour(this.activity, this.activity.startCalendar.get(Calendar.HOUR_OF_DAY));
				PrefsManage.setStart_minute(this.activity, this.activity.startCalendar.get(Calendar.MINUTE));

				PrefsManage.setEnd_hour(this.activity, this.activity.endCalendar.get(Calendar.HOUR_OF_DAY));
				PrefsManage.setEnd_minute(this.activity, this.activity.endCalendar.get(Calendar.MINUTE));


				// The toast places start and end as hour:minute between three resource strings,
				// with each number formatted by twoDigits.
				Toast.makeText(this.activity, this.activity.getResources().getString(R.string.TimingOpenPrompt_1)
						+ TimingActivity.twoDigits(this.activity.startCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + TimingActivity
						.twoDigits(this.activity.startCalendar.get(Calendar.MINUTE)) + this.activity.getResources().getString(R.string.TimingOpenPrompt_2)
						+ TimingActivity.twoDigits(this.activity.endCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + TimingActivity
						.twoDigits(this.activity.endCalendar.get(Calendar.MINUTE)) + this.activity.getResources().getString(R.string.TimingOpenPrompt_3),
						Toast.LENGTH_LONG).show();
			}else {
				// An invalid window undoes the toggle, unlocks the pickers and shows the hint held
				// in hintResId. Any alarms scheduled earlier are not cancelled here.
				SharedPreferences.Editor editor = this.activity.prefs.edit();
				editor.putBoolean("isTimingRunning", false);
				editor.commit();
				this.activity.toggleButton.setChecked(false);
				this.activity.timingRunning = false;
				this.activity.enablePickers();
				new AlertDialog.Builder(this.activity).setTitle(R.string.timing_notify_title).setIcon(android.R.drawable.ic_dialog_info)
						.setMessage(this.activity.hintResId).setPositiveButton(R.string.confire, null).show();
			}
		}else {
			SharedPreferences.Editor editor = this.activity.prefs.edit();
			editor.putBoolean("isTimingRunning", false);
			editor.commit();
			this.activity.toggleButton.setChecked(false);
			this.activity.timingRunning = false;
			this.activity.enablePickers();
			this.activity.showIdleHint();
			// Cancelling needs a PendingIntent equal to the scheduled one. The same receiver class
			// and request code 0 recreate it, so this intent must stay in step with the one used
			// when scheduling.
			Intent intent = new Intent(this.activity, TimingStartReceiver.class);
			PendingIntent broadcast = PendingIntent.getBroadcast(this.activity, 0, intent, 0);
			this.activity.startAlarmManager.cancel(broadcast);

			Intent endIntent = new Intent(this.activity, TimingEndReceiver.class);
			PendingIntent endBroadcast = PendingIntent.getBroadcast(this.activity, 0, endIntent, 0);
			this.activity.endAlarmManager.cancel(endBroadcast);

			Toast.makeText(this.activity, R.string.TimingHasClosed, Toast.LENGTH_LONG).show();
			// The security service is stopped only when both the first-start flag and the running
			// flag read true; otherwise it keeps running after timing is turned off.
			if(PrefsManage.getIsFirstStart(this.activity) && PrefsManage.getIsRunning(this.activity)) {
				this.activity.stopService(new Intent(this.activity, SecurityService.class));
			}
		}
	}
}
