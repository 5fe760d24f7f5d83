package com.draletia.alarm.activity;

import android.widget.TimePicker;

import java.util.Calendar;

final class TimePickerChangeListener implements TimePicker.OnTimeChangedListener {
	private final TimingActivity activity;

	TimePickerChangeListener(final TimingActivity activity) {
		this.activity = activity;
	}

	/**
	 * Rebuilds the start or end time as today's date with the picked hour and minute, and seconds
	 * and millis zeroed. Picking 07:30 at 22:00 gives a time earlier today, which is already past.
	 */
	public final void onTimeChanged(TimePicker timePicker, int hour, int minute) {
		if(timePicker.getId() == R.id.timePicker_start) {
			this.activity.startCalendar.setTimeInMillis(System.currentTimeMillis());
			this.activity.startCalendar.set(Calendar.HOUR_OF_DAY, hour);
			this.activity.startCalendar.set(Calendar.MINUTE, minute);
			this.activity.startCalendar.set(Calendar.SECOND, 0);
			this.activity.startCalendar.set(Calendar.MILLISECOND, 0);
		}
		if(timePicker.getId() == R.id.timePicker_end) {
			this.activity.endCalendar.setTimeInMillis(System.currentTimeMillis());
			this.activity.endCalendar.set(Calendar.HOUR_OF_DAY, hour);
			this.activity.endCalendar.set(Calendar.MINUTE, minute);
			this.activity.endCalendar.set(Calendar.SECOND, 0);
			this.activity.endCalendar.set(Calendar.MILLISECOND, 0);
		}
	}
}
