/*
 * Runnable that, on each run, sorts a triggered alarm into countdown, cancel or ring. The branch
 * is chosen by time: while the millisecond gap since alarmTime is at most the stored warning
 * delay, it counts down; after that, it takes the ring branch if the keyguard is still locked. It
 * shares the SecurityService fields ringActive, ringing, armed and mediaPlayer. It keeps itself
 * going by reposting service.alarmTask on the service handler.
 */
package com.draletia.alarm.activity;

import android.content.Context;
import android.media.AudioManager;

import com.draletia.alarm.utils.PrefsManage;

final class AlarmMonitorTask implements Runnable {

	private final SecurityService service;

    AlarmMonitorTask(final SecurityService svc) {
        this.service = svc;
    }

    /**
     * Example: with a warning delay of 5000, a run 3000 ms after alarmTime stays in the countdown
     * branch. A run 6000 ms after it falls through, stops the countdown and goes on to the ring
     * branch.
     */
    public final void run() {
        // still within the warning delay: play the countdown while the keyguard stays locked
        if ((System.currentTimeMillis() - this.service.alarmTime) <= PrefsManage.getWarn_Delay(this.service)) {
            if (this.service.isKeyguardLocked()) {
                // ringActive stops the countdown sound from being restarted on every repost.
                if (!this.service.ringActive) {
                    this.service.ringActive = true;
                    this.service.playCountdown();
                }
                // Removing first keeps a single pending copy on the handler queue instead of
                // stacking duplicates on each run.
                this.service.handler.removeCallbacks(this.service.alarmTask);
                this.service.handler.post(this.service.alarmTask);
                return;
            }
            // Unlocking within the delay cancels the alarm: sensors go off, the service disarms
            // and no ring follows.
            this.service.unregisterSensors();
            this.service.armed = false;
            if (this.service.ringActive) {
                if (this.service.mediaPlayer != null && this.service.mediaPlayer.isPlaying()) {
                    this.service.mediaPlayer.stop();
                    this.service.mediaPlayer.release();
                    this.service.mediaPlayer = null;
                }
                this.service.ringActive = false;
                ((AudioManager) this.service.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, this.service.originalVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            }
            this.service.handler.removeCallbacks(this.service.alarmTask);
            return;
        }
        if (this.service.ringActive) {
            if (this.service.mediaPlayer != null && this.service.mediaPlayer.isPlaying()) {
                this.service.mediaPlayer.stop();
                this.service.mediaPlayer.release();
                this.service.mediaPlayer = null;
            }
            this.service.ringActive = false;
        }
        if (this.service.isKeyguardLocked()) {
            this.service.unregisterSensors();
            this.service.armed = false;
            // ringing lets a later run that finds the keyguard unlocked take the stop branch
            // below.
            this.service.ringing = true;
            // A user-defined ring plays only when its path is non-null and non-empty. In that case
            // the built-in ring is used only if the file can't be played.
            if (PrefsManage.getIsUserDefined(this.service)) {
                if (!("".equals(PrefsManage.getFilePath(this.service)) || PrefsManage.getFilePath(this.service) == null)) {
                    this.service.playCustomRing();
                }
                return;
            }
            this.service.playWarnRing(PrefsManage.getWarn_Ring(this.service));
        } else if (this.service.ringing) {
            if (this.service.mediaPlayer != null && this.service.mediaPlayer.isPlaying()) {
                this.service.mediaPlayer.stop();
                this.service.mediaPlayer.release();
                this.service.mediaPlayer = null;
            }
            this.service.ringing = false;
            this.service.handler.removeCallbacks(this.service.alarmTask);
        }
    }
	
}
