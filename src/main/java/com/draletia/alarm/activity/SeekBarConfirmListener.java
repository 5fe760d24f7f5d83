/*
 * OK-button listener for a seek bar dialog in settings: it copies the bar's current progress into
 * the activity's seekBarValue and persists it.
 */
package com.draletia.alarm.activity;

import android.content.DialogInterface;
import android.widget.SeekBar;

import com.draletia.alarm.utils.PrefsManage;

final class SeekBarConfirmListener implements DialogInterface.OnClickListener {
	private final SettingActivity activity;
    private final SeekBar seekBar;

    SeekBarConfirmListener(final SettingActivity activity, final SeekBar seekBar) {
        this.activity = activity;
        this.seekBar = seekBar;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        // The activity field is set first, so after a confirm the in-memory value and the stored
        // value match.
        this.activity.seekBarValue = this.seekBar.getProgress();
        PrefsManage.setSeekBarValue(this.activity, this.activity.seekBarValue);
    }
}
