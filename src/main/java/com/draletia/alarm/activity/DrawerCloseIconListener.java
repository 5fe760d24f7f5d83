/*
 * Drawer-close listener that sets the activity's status handle image to handle_open when the
 * sliding drawer closes.
 */
package com.draletia.alarm.activity;

import android.widget.SlidingDrawer;

final class DrawerCloseIconListener implements SlidingDrawer.OnDrawerCloseListener {
	private final TimingActivity activity;

	DrawerCloseIconListener(final TimingActivity activity) {
		this.activity = activity;
	}

	public final void onDrawerClosed() {
		this.activity.statusImage.setImageResource(R.drawable.handle_open);
	}
}
