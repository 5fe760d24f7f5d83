package com.draletia.alarm.activity;

import android.widget.TimePicker;

final class TimePickerChangeListener implements TimePicker.OnTimeChangedListener {
	private final TimingActivity activity;

	TimePickerChangeListener(final TimingActivity activity) {
		this.activity = activity;
	}

	/**
	 * Rebuilds the start or end time as today's date with the picked hour and minute, and seconds
	 * and millis zeroed. Fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND. Picking
	 * 07:30 at 22:00 gives a time earlier today, which is already past.
	 */
	public final void onTimeChanged(TimePicker timePicker, int hour, int minute) {
		if(timePicker.getId() == R.id.timePicker_start) {
			this.activity.startCalendar.setTimeInMillis(System.currentTimeMillis());
			this.activity.startCalendar.set(11, hour);
			this.activity.startCalendar.set(12, minute);
			this.activity.startCalendar.set(13, 0);
			this.activity.startCalendar.set(14, 0);
		}
		if(timePicker.getId() == R.id.timePicker_end) {
			this.activity.endCalendar.setTimeInMillis(System.currentTimeMillis());
			this.activity.endCalendar.set(11, hour);
			this.activity.endCalendar.set(12, minute);
			this.activity.endCalendar.set(13, 0);
			this.activity.endCalendar.set(14, 0);
		}
	}
}
