/*
 * Pocket-mode counterpart of the desk check: while the proximity reading is 0.0 and pocketNear
 * holds, it reposts pocketTask. Once more than 3000 ms have passed since pocketStartTime, it sets
 * pocket mode and posts screenOffTask.
 */
package com.draletia.alarm.activity;

final class PocketCheckTask implements Runnable {
	private final SecurityService service;

    PocketCheckTask(final SecurityService svc) {
        this.service = svc;
    }

    /**
     * Any reading other than exactly 0.0, or pocketNear being false, ends the polling because
     * nothing is reposted.
     */
    public final void run() {
        // proximity sensor reports "near", e.g. the phone is in a pocket
        if (this.service.proximityValue == 0.0f) {
            if ((System.currentTimeMillis() - this.service.pocketStartTime) > 3000L && this.service.pocketNear) {
                this.service.detectMode = "pocket";
                this.service.handler.post(this.service.screenOffTask);
            } else if (this.service.pocketNear) {
                this.service.handler.removeCallbacks(this.service.pocketTask);
                this.service.handler.post(this.service.pocketTask);
            }
        }
    }
	
}
