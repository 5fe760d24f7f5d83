/*
 * Saves each weekday checkbox to its own PrefsManage flag as soon as it changes, matching on the
 * view ID for Monday through Sunday.
 */
package com.draletia.alarm.activity;

import android.widget.CompoundButton;

import com.draletia.alarm.utils.PrefsManage;

final class WeekdayCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final TimingActivity activity;

	WeekdayCheckListener(final TimingActivity activity) {
		this.activity = activity;
	}

	public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
		// A view ID outside the seven weekday IDs falls through the switch, and nothing is stored.
		switch (compoundButton.getId()) {
			case R.id.monday:
				// Each case stores the new checked state as it is; unchecking Monday, for
				// instance, calls setIsMonday(activity, false).
				if(checked) {
					PrefsManage.setIsMonday(activity, true);
				}else {
					PrefsManage.setIsMonday(activity, false);
				}
				break;
			case R.id.tuesday:
				if(checked) {
					PrefsManage.setIsTuesday(activity, true);
				}else {
					PrefsManage.setIsTuesday(activity, false);
				}
				break;
			case R.id.wednesday:
				if(checked) {
					PrefsManage.setIsWednesday(activity, true);
				}else {
					PrefsManage.setIsWednesday(activity, false);
				}
				break;
			case R.id.thursday:
				if(checked) {
					PrefsManage.setIsThursday(activity, true);
				}else {
					PrefsManage.setIsThursday(activity, false);
				}
				break;
			case R.id.friday:
				if(checked) {
					PrefsManage.setIsFriday(activity, true);
				}else {
					PrefsManage.setIsFriday(activity, false);
				}
				break;
			case R.id.saturday:
				if(checked) {
					PrefsManage.setIsSaturday(activity, true);
				}else {
					PrefsManage.setIsSaturday(activity, false);
				}
				break;
			case R.id.sunday:
				if(checked) {
					PrefsManage.setIsSunday(activity, true);
				}else {
					PrefsManage.setIsSunday(activity, false);
				}
				break;
		}
	}
}
