/*
 * Dialog click listener for the settings activity whose onClick takes no action for any button.
 */
package com.draletia.alarm.activity;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements DialogInterface.OnClickListener {
	private final SettingActivity activity;

	EmptyDialogClickListener(final SettingActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialogInterface, int i) {
	}
}
