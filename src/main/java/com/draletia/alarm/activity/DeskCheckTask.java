/*
 * Confirms desk mode by polling: while the device stays flat and deskStill holds, it reposts
 * deskTask until the flat period passes 3000 ms, then sets desk mode and posts screenOffTask.
 */
package com.draletia.alarm.activity;

final class DeskCheckTask implements Runnable {
	private final SecurityService service;

	DeskCheckTask(final SecurityService svc) {
		this.service = svc;
	}

	public final void run() {
		// device lies flat: both tilt axes stay within +/-2
		if(this.service.accelX <= 2.0f && this.service.accelX >= -2.0f
				&& this.service.accelY >= -2.0f && this.service.accelY <= 2.0f) {
			// For example, a deskStartTime 3500 ms ago gives desk mode, while one 1000 ms ago
			// reposts the check.
			if((System.currentTimeMillis() - this.service.deskStartTime > 3000L) && this.service.deskStill) {
				this.service.detectMode = "desk";
				this.service.handler.post(this.service.screenOffTask);
			}else if(this.service.deskStill) {
				this.service.handler.removeCallbacks(this.service.deskTask);
				this.service.handler.post(this.service.deskTask);
			}
		}
	}
}
