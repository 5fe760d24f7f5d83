/*
 * Dialog button listener for the not-enough-points prompt shown by TimingToggleListener; any click
 * opens the offer wall through Dianle.showOffers().
 */
package com.draletia.alarm.activity;

import android.content.DialogInterface;

import com.dlnetwork.Dianle;

final class PointsDialogClickListener implements DialogInterface.OnClickListener {
	final TimingToggleListener toggleListener;

	PointsDialogClickListener(TimingToggleListener toggleListener) {
		this.toggleListener = toggleListener;
	}

	public final void onClick(DialogInterface dialog, int which) {
		Dianle.showOffers();
	}
}
