/*
 * Dialog button listener in the settings screen that opens the offer wall through
 * Dianle.showOffers(), whichever button was pressed.
 */
package com.draletia.alarm.activity;

import android.content.DialogInterface;

import com.dlnetwork.Dianle;

final class OffersDialogClickListener implements DialogInterface.OnClickListener {
	private final SettingActivity activity;

	OffersDialogClickListener(final SettingActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialogInterface, int i) {
		Dianle.showOffers();
	}
}
