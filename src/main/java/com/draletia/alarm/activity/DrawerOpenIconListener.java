/*
 * Drawer-open listener that sets the activity's status handle image to handle_close when the
 * sliding drawer opens.
 */
package com.draletia.alarm.activity;

import android.widget.SlidingDrawer;

final class DrawerOpenIconListener implements SlidingDrawer.OnDrawerOpenListener {
	private final TimingActivity activity;

	DrawerOpenIconListener(final TimingActivity activity) {
		this.activity = activity;
	}

	public final void onDrawerOpened() {
		this.activity.statusImage.setImageResource(R.drawable.handle_close);
	}
}
