/*
 * Arms the service once the screen is off and it is not yet armed: it resets alarmTriggered, takes
 * a screen wake lock and plays the lock sound, and also vibrates in pocket mode.
 */
package com.draletia.alarm.activity;

final class ArmingTask implements Runnable {
	final SecurityService service;

    ArmingTask(final SecurityService svc) {
        this.service = svc;
    }

    public final void run() {
        if (!this.service.screenOn) {
            if (!this.service.armed) {
                this.service.armed = true;
                this.service.alarmTriggered = false;
                this.service.acquireScreenWakeLock();
                this.service.playLockSound();
                if ("pocket".equals(this.service.detectMode)) {
                    this.service.vibrate();
                }
            }
        }
    }
	
}
