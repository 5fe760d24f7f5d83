/*
 * Schedules protection windows. Two 24-hour pickers give the start and end time, seven checkboxes
 * pick weekdays, and toggle clicks go to TimingToggleListener. The armed state lives as
 * "isTimingRunning" in the "safe" preferences, which TimingEndReceiver also writes. onResume
 * rebuilds the screen from that flag and from PrefsManage. isTimeAvaliable checks startCalendar,
 * endCalendar and the weekday flags and leaves a message id in hintResId when it fails. onStart
 * asks Dianle for the point total, as SettingActivity does.
 */
package com.draletia.alarm.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.dlnetwork.Dianle;
import com.dlnetwork.GetTotalMoneyListener;
import com.draletia.alarm.utils.PrefsManage;

import java.util.Calendar;

public class TimingActivity extends Activity implements GetTotalMoneyListener {
	private TimePicker startPicker;
	private TimePicker endPicker;
	private TimePickerChangeListener timeChangeListener;
	private WeekdayCheckListener weekdayListener;
	private TimingToggleListener toggleListener;
	private TextView hintText;
	private SlidingDrawer drawer;
	ToggleButton toggleButton;
	private CheckBox mondayBox, tuesdayBox, wednesdayBox, thursdayBox,
			fridayBox, saturdayBox, sundayBox;
	ImageView statusImage; 
	/**
	 * String resource set by isTimeAvaliable only when it returns false; a successful check leaves
	 * the previous value in place.
	 */
	int hintResId;
	SharedPreferences prefs;
	/**
	 * Copy of "isTimingRunning", re-read in onCreate and onResume.
	 */
	boolean timingRunning;
	AlarmManager startAlarmManager;
	AlarmManager endAlarmManager;
	/**
	 * Both calendars start at the current time; isTimeAvaliable reads only their hour and minute
	 * fields.
	 */
	Calendar startCalendar = Calendar.getInstance();
	Calendar endCalendar = Calendar.getInstance();
	int totalPoints;
	private final int maxMinutes = 120;
	boolean pointsQuerying = false;

	/**
	 * Pads single digits with a leading zero: 7 gives "07", 12 gives "12".
	 */
	protected static String twoDigits(int n) {
		return (n < 10) ? "0" + n : Integer.toString(n);
	}

	/**
	 * With all seven weekday flags set, it shows the every-day text. Otherwise it lists the set
	 * days in Monday-to-Sunday order, e.g. Monday and Friday give "每周的周一 周五 的指定时间开启和关闭". It reads
	 * the stored flags, not the checkboxes.
	 */
	final void refreshHintText() {
		StringBuffer sb = new StringBuffer();

		sb.append("定时服务将在");
		if (PrefsManage.getIsMonday(TimingActivity.this) == true
				&& PrefsManage.getIsTuesday(TimingActivity.this) == true
				&& PrefsManage.getIsWednesday(TimingActivity.this) == true
				&& PrefsManage.getIsThursday(TimingActivity.this) == true
				&& PrefsManage.getIsFriday(TimingActivity.this) == true
				&& PrefsManage.getIsSaturday(TimingActivity.this) == true
				&& PrefsManage.getIsSunday(TimingActivity.this) == true) {

			sb.append("每一天的指定时间开启和关闭,需要指定日期请在右侧选择！");
		} else {
			sb.append("每周的");
			if (PrefsManage.getIsMonday(TimingActivity.this) == true)
				sb.append("周一 ");
			if (PrefsManage.getIsTuesday(TimingActivity.this) == true)
				sb.append("周二 ");
			if (PrefsManage.getIsWednesday(TimingActivity.this) == true)
				sb.append("周三 ");
			if (PrefsManage.getIsThursday(TimingActivity.this) == true)
				sb.append("周四 ");
			if (PrefsManage.getIsFriday(TimingActivity.this) == true)
				sb.append("周五 ");
			if (PrefsManage.getIsSaturday(TimingActivity.this) == true)
				sb.append("周六 ");
			if (PrefsManage.getIsSunday(TimingActivity.this) == true)
				sb.append("周日 ");
			sb.append("的指定时间开启和关闭");
		}
		hintText.setText(sb);
	}

	final void showIdleHint() {
		hintText.setText(R.string.timing_remark);
	}

	/**
	 * Pickers are unlocked only while the schedule is not armed; disablePickers locks them while
	 * it is.
	 */
	final void enablePickers() {
		startPicker.setEnabled(true);
		endPicker.setEnabled(true);

	}

	final void disablePickers() {
		startPicker.setEnabled(false);
		endPicker.setEnabled(false);

	}

	// ///////////////////////////////////////////////////////////////
	// implementation of GetTotalMoneyListener
	// ///////////////////////////////////////////////////////////////
	@Override
	public void getTotalMoneyFailed(String err) {
		Log.e("fangdao", "积分获取失败：" + err);
		pointsQuerying = false;
	}

	/**
	 * totalPoints stays 0 until a query succeeds; either callback clears pointsQuerying.
	 */
	@Override
	public void getTotalMoneySuccessed(String accountName, long totalMoney) {
		totalPoints = (int) totalMoney;
		pointsQuerying = false;
	}

	/**
	 * Checks the time order first, then the weekdays, so a bad time range is reported even if no
	 * day is selected.
	 */
	public boolean isTimeAvaliable() {
		boolean result = false;
		int startHourOfDay = startCalendar.get(Calendar.HOUR_OF_DAY);
		int startMinute = startCalendar.get(Calendar.MINUTE);
		int endHourOfDay = endCalendar.get(Calendar.HOUR_OF_DAY);
		int endMinute = endCalendar.get(Calendar.MINUTE);
		// End must fall strictly after start on the same day: 08:00 to 17:30 passes, 22:00 to
		// 06:00 fails because 22 > 6, and 08:30 to 08:30 fails on equal minutes.
		if (startHourOfDay > endHourOfDay||(startHourOfDay==endHourOfDay&&startMinute>=endMinute)) {
			hintResId = R.string.start_end_time_unable;
		} else if (PrefsManage.getIsMonday(this) == false
				&& PrefsManage.getIsTuesday(this) == false
				&& PrefsManage.getIsWednesday(this) == false
				&& PrefsManage.getIsThursday(this) == false
				&& PrefsManage.getIsFriday(this) == false
				&& PrefsManage.getIsSaturday(this) == false
				&& PrefsManage.getIsSunday(this) == false) {
			hintResId = R.string.at_least_select_one_day;
		} else
			result = true;

		return result;
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.timing);

		startPicker = (TimePicker) findViewById(R.id.timePicker_start);
		endPicker = (TimePicker) findViewById(R.id.timePicker_end);
		toggleButton = (ToggleButton) findViewById(R.id.timingBtn);
		hintText = (TextView) findViewById(R.id.timing_remark);

		mondayBox = (CheckBox) findViewById(R.id.monday);
		tuesdayBox = (CheckBox) findViewById(R.id.tuesday);
		wednesdayBox = (CheckBox) findViewById(R.id.wednesday);
		thursdayBox = (CheckBox) findViewById(R.id.thursday);
		fridayBox = (CheckBox) findViewById(R.id.friday);
		saturdayBox = (CheckBox) findViewById(R.id.saturday);
		sundayBox = (CheckBox) findViewById(R.id.sunday);
		statusImage=(ImageView)findViewById(R.id.handle);
		drawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);

		weekdayListener = new WeekdayCheckListener(TimingActivity.this);
		mondayBox.setOnCheckedChangeListener(weekdayListener);
		tuesdayBox.setOnCheckedChangeListener(weekdayListener);
		wednesdayBox.setOnCheckedChangeListener(weekdayListener);
		thursdayBox.setOnCheckedChangeListener(weekdayListener);
		fridayBox.setOnCheckedChangeListener(weekdayListener);
		saturdayBox.setOnCheckedChangeListener(weekdayListener);
		sundayBox.setOnCheckedChangeListener(weekdayListener);

		drawer.setOnDrawerOpenListener(new DrawerOpenIconListener(this));
		drawer.setOnDrawerCloseListener(new DrawerCloseIconListener(this));

		timeChangeListener = new TimePickerChangeListener(TimingActivity.this);
		toggleListener = new TimingToggleListener(TimingActivity.this);
		startPicker.setIs24HourView(true);
		endPicker.setIs24HourView(true);
		startPicker.setOnTimeChangedListener(timeChangeListener);
		endPicker.setOnTimeChangedListener(timeChangeListener);
		toggleButton.setOnClickListener(toggleListener);
		// The same "safe" file that TimingEndReceiver updates when a window closes.
		prefs = getSharedPreferences("safe", MODE_PRIVATE);
		startCalendar.setTimeInMillis(System.currentTimeMillis());
		endCalendar.setTimeInMillis(System.currentTimeMillis());

		startAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		endAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		timingRunning = prefs.getBoolean("isTimingRunning", false);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Unchecks the toggle without changing the stored flag.
	 */
	public void updateToggleBtn() {
		toggleButton.setChecked(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Read again on every resume because TimingEndReceiver can change it while this screen is
		// in the background.
		timingRunning = prefs.getBoolean("isTimingRunning", false);
		if (timingRunning) {
			toggleButton.setChecked(true);

			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("isTimingRunning", true);
			editor.commit();
			disablePickers();
			refreshHintText();
			// When armed, the locked pickers show the saved window from PrefsManage instead of the
			// current time.
			startPicker.setCurrentHour(PrefsManage.getStart_hour(this));
			startPicker.setCurrentMinute(PrefsManage.getStart_minute(this));
			endPicker.setCurrentHour(PrefsManage.getEnd_hour(this));
			endPicker.setCurrentMinute(PrefsManage.getEnd_minute(this));
		} else {
			toggleButton.setChecked(false);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("isTimingRunning", false);
			editor.commit();
			enablePickers();
			// When not armed, both pickers reset to the current time, so a stale window is not
			// offered again.
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			startPicker.setCurrentHour(calendar
					.get(Calendar.HOUR_OF_DAY));
			startPicker.setCurrentMinute(calendar
					.get(Calendar.MINUTE));
			endPicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
			endPicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

			showIdleHint();
		}
		// Mirrors the stored weekday flags into the boxes; setChecked calls weekdayListener
		// whenever a box's state actually changes.
		if (PrefsManage.getIsMonday(TimingActivity.this) == true) {
			mondayBox.setChecked(true);
		} else {
			mondayBox.setChecked(false);
		}
		if (PrefsManage.getIsTuesday(TimingActivity.this) == true) {
			tuesdayBox.setChecked(true);
		} else {
			tuesdayBox.setChecked(false);
		}
		if (PrefsManage.getIsWednesday(TimingActivity.this) == true) {
			wednesdayBox.setChecked(true);
		} else {
			wednesdayBox.setChecked(false);
		}
		if (PrefsManage.getIsThursday(TimingActivity.this) == true) {
			thursdayBox.setChecked(true);
		} else {
			thursdayBox.setChecked(false);
		}
		if (PrefsManage.getIsFriday(TimingActivity.this) == true) {
			fridayBox.setChecked(true);
		} else {
			fridayBox.setChecked(false);
		}
		if (PrefsManage.getIsSaturday(TimingActivity.this) == true) {
			saturdayBox.setChecked(true);
		} else {
			saturdayBox.setChecked(false);
		}
		if (PrefsManage.getIsSunday(TimingActivity.this) == true) {
			sundayBox.setChecked(true);
		} else {
			sundayBox.setChecked(false);
		}
	}

	@Override
	protected void onStart() {
		// A new query starts on every start and pointsQuerying is set until a callback arrives.
		super.onStart();
		// 请求获取积分
		Dianle.getTotalMoney(this);
		pointsQuerying = true;
	}

}
