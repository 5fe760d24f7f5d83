/*
 * Exercises SecurityService directly. It starts the service with a ServiceController, delivers
 * screen broadcasts to the receivers the service registered, sends proximity and accelerometer
 * readings through the shadow SensorManager, and moves the clock to run the service's posted
 * detection tasks. The tests follow one path: screen off registers the sensors, a steady reading
 * held past three seconds arms pocket or desk mode and plays the lock sound, and a later change
 * raises the alarm. A countdown and then a ring follow at full music volume until the keyguard is
 * unlocked, which disarms and puts the volume back. The ring loop blocks the calling thread, so
 * unlockWhenRinging releases it from a second thread.
 */
package com.draletia.alarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.draletia.alarm.utils.PrefsManage;
import com.draletia.alarm.utils.SensitivityValueSwitchUtil;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SecurityServiceTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
	private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
	private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
	private final KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
	/**
	 * Set by start; every test calls start, directly or through armInPocket, before reading
	 * service.
	 */
	private ServiceController<SecurityService> controller;
	private SecurityService service;
	/**
	 * Written by the unlocker thread and read only after join, which makes the write visible to
	 * the test thread.
	 */
	private DataSource heard;

	@Before
	public void setUp() {
		// Gives every raw sound a 60-second duration, since the shadow MediaPlayer needs media
		// info for each source it is given. Music volume starts at 5, so tests can see the alarm
		// raise it and a disarm put 5 back.
		for (int ring : new int[] { R.raw.countdown, R.raw.lock, R.raw.warn_ring_01, R.raw.warn_ring_02, R.raw.warn_ring_03 }) {
			ShadowMediaPlayer.addMediaInfo(raw(ring), new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
	}

	/** What MediaPlayer.create plays for a raw resource. */
	static DataSource raw(int id) {
		return DataSource.toDataSource("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + id);
	}

	private void start(Intent intent) {
		// A null intent stands for a plain start; the timer test passes an intent carrying
		// isTimingCreate.
		controller = Robolectric.buildService(SecurityService.class, intent).create().startCommand(0, 1);
		service = controller.get();
	}

	/** Delivers a screen broadcast to the receiver the service registered, as Android does. */
	private void screen(String action) {
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			// Every registered receiver whose filter holds the action gets it, with the service as
			// context.
			if (wrapper.intentFilter.hasAction(action)) {
				wrapper.broadcastReceiver.onReceive(service, new Intent(action));
			}
		}
	}

	private void sense(Sensor sensor, float... values) {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
	}

	/** Runs the tasks that are due; the detection tasks re-post themselves, so the count is bounded. */
	private void runDue() {
		// isIdle turns true once no task is due at the current clock, so tasks posted for later
		// stay queued until advance moves the clock past them.
		for (int i = 0; i < 20 && !looper.isIdle(); i++) {
			looper.runOneTask();
		}
	}

	private void advance(long millis) {
		// The shadow looper schedules delayed posts by this clock, so only work that has become
		// due runs. For example, 3000 ms after a covered reading pocket mode is not yet armed, and
		// at 3001 ms it is.
		ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
		runDue();
	}

	private DataSource playing() {
		// Null when no player exists, as after a disarm or after the ring loop ends.
		return service.mediaPlayer == null ? null : shadowOf(service.mediaPlayer).getDataSource();
	}

	/**
	 * Holds a covered proximity reading of 0 for 3001 ms, one more than the 3000 the service
	 * waits, so pocket mode is armed on return.
	 */
	private Sensor armInPocket() {
		Sensor proximity = MainActivityTest.addSensor(app, Sensor.TYPE_PROXIMITY);
		start(null);
		screen(Intent.ACTION_SCREEN_OFF);
		sense(proximity, 0f);
		advance(3001);
		return proximity;
	}

	/** Notes the ring and unlocks the keyguard from another thread while the service blocks in its ring loop. */
	private Thread unlockWhenRinging() {
		// Polls every 10 ms, up to 1000 times (about ten seconds), until the service reports
		// ringing with a playing player. It records the source at that point, because the unlock
		// ends the loop and the player is then released. Clearing restricted input mode is what
		// the service reads as the unlock. If interrupted, the thread returns without unlocking.
		Thread unlocker = new Thread(() -> {
			try {
				for (int i = 0; i < 1000 && (!service.ringing || service.mediaPlayer == null || !service.mediaPlayer.isPlaying()); i++) {
					Thread.sleep(10);
				}
			} catch (InterruptedException e) {
				return;
			}
			heard = playing();
			shadowOf(keyguard).setinRestrictedInputMode(false);
		});
		unlocker.start();
		return unlocker;
	}

	/**
	 * desk_select false keeps the accelerometer unregistered even though the sensor exists, and
	 * nothing at all is registered before the screen goes off.
	 */
	@Test
	public void screenOffRegistersTheEnabledSensorsThatArePresent() {
		Sensor proximity = MainActivityTest.addSensor(app, Sensor.TYPE_PROXIMITY);
		Sensor accelerometer = MainActivityTest.addSensor(app, Sensor.TYPE_ACCELEROMETER);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("desk_select", false).commit();
		start(null);
		assertFalse(shadowOf(sensors).hasListener(service));

		screen(Intent.ACTION_SCREEN_OFF);
		assertTrue(shadowOf(sensors).hasListener(service, proximity));
		assertFalse(shadowOf(sensors).hasListener(service, accelerometer));
	}

	/**
	 * Pocket mode needs the covered value 0 to last more than 3000 ms. Arming plays the lock sound
	 * and vibrates for 500 ms. Advancing 60000 ms runs out the registered duration, so the lock
	 * player reaches END. An uncovered value of 5 then sets alarmTriggered at once, with no looper
	 * work.
	 */
	@Test
	public void pocketModeArmsAfterThreeCoveredSecondsAndAReadingRaisesTheAlarm() {
		Sensor proximity = MainActivityTest.addSensor(app, Sensor.TYPE_PROXIMITY);
		start(null);
		screen(Intent.ACTION_SCREEN_OFF);
		sense(proximity, 0f);
		advance(3000);
		assertFalse(service.armed);

		advance(1);
		assertTrue(service.armed);
		assertEquals("pocket", service.detectMode);
		assertEquals(raw(R.raw.lock), playing());
		assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		ShadowMediaPlayer lock = shadowOf(service.mediaPlayer);
		advance(60000); // the lock sound plays to its end
		assertEquals(ShadowMediaPlayer.State.END, lock.getState());

		sense(proximity, 5f);
		assertTrue(service.alarmTriggered);
	}

	/**
	 * No proximity sensor is added here, so only desk mode can arm. A flat reading (x 2.0, y -2.0,
	 * z 9.8) held past three seconds arms it and plays the lock sound, but unlike pocket mode it
	 * does not vibrate.
	 */
	@Test
	public void deskModeArmsWhenFlatForThreeSecondsAndAMoveBeyondTheSensitivityRaisesTheAlarm() {
		Sensor accelerometer = MainActivityTest.addSensor(app, Sensor.TYPE_ACCELEROMETER);
		start(null);
		screen(Intent.ACTION_SCREEN_OFF);
		sense(accelerometer, 2.0f, -2.0f, 9.8f);
		advance(3001);
		assertTrue(service.armed);
		assertEquals("desk", service.detectMode);
		assertEquals(raw(R.raw.lock), playing());
		assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

		// the seekbar's default 60 gives a sensitivity of 6
		sense(accelerometer, 5.9f, -5.9f, 9.8f);
		// Magnitude 5.9 on both axes stays under the sensitivity of 6, while x at 6.5 goes over
		// it.
		assertFalse(service.alarmTriggered);
		sense(accelerometer, 6.5f, 0f, 9.8f);
		assertTrue(service.alarmTriggered);
	}

	/**
	 * A reading of 2.0 on x and y counts as flat, as the desk test shows, but 2.5 on either axis
	 * alone keeps desk mode from arming even after 3001 ms.
	 */
	@Test
	public void theFlatWindowIsTwoOnBothAxes() {
		Sensor accelerometer = MainActivityTest.addSensor(app, Sensor.TYPE_ACCELEROMETER);
		start(null);
		screen(Intent.ACTION_SCREEN_OFF);
		sense(accelerometer, 0f, 2.5f, 9.8f);
		advance(3001);
		assertFalse(service.armed);

		sense(accelerometer, 2.5f, 0f, 9.8f);
		advance(3001);
		assertFalse(service.armed);
	}

	/**
	 * With the keyguard locked, an uncovered reading after arming starts the countdown sound and
	 * raises music to its maximum. Clearing restricted input mode before the delay ends lets the
	 * next due task disarm the service, release the player, unregister the sensors and restore
	 * volume 5.
	 */
	@Test
	public void anUnlockWithinTheDelayDisarmsAndStopsTheCountdown() {
		shadowOf(keyguard).setinRestrictedInputMode(true);
		Sensor proximity = armInPocket();
		sense(proximity, 5f);
		runDue();
		assertEquals(raw(R.raw.countdown), playing());
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		shadowOf(keyguard).setinRestrictedInputMode(false);
		runDue();
		assertFalse(service.armed);
		assertNull(service.mediaPlayer);
		assertFalse(shadowOf(sensors).hasListener(service));
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	/**
	 * Two pocket alarms run in a row, showing that an alarm can fire again after a disarm; then
	 * desk mode arms. As in aScreenOnThatTheAlarmDidNotCauseDisarms, a screen-off followed by a
	 * screen-on disarms. At the end, readings 0.3/-0.4 and 0.2/-0.5 taken 1600 ms apart both fall
	 * inside the flat window, so the second does not restart the wait and 3200 ms is enough to
	 * arm.
	 */
	@Test
	public void eachArmingCanAlarmAgainAndDeskModeReArmsWhileTheDeviceStaysFlat() {
		Sensor accelerometer = MainActivityTest.addSensor(app, Sensor.TYPE_ACCELEROMETER);
		shadowOf(keyguard).setinRestrictedInputMode(true);
		Sensor proximity = armInPocket();
		sense(proximity, 5f);
		runDue();
		shadowOf(keyguard).setinRestrictedInputMode(false);
		runDue();
		shadowOf(keyguard).setinRestrictedInputMode(true);
		screen(Intent.ACTION_SCREEN_OFF);
		sense(proximity, 0f);
		advance(3001);
		sense(proximity, 5f);
		runDue();
		assertEquals(raw(R.raw.countdown), playing());

		shadowOf(keyguard).setinRestrictedInputMode(false);
		runDue();
		screen(Intent.ACTION_SCREEN_OFF);
		sense(accelerometer, 0.3f, -0.4f, 9.8f);
		advance(3001);
		assertEquals("desk", service.detectMode);
		screen(Intent.ACTION_SCREEN_OFF);
		screen(Intent.ACTION_SCREEN_ON);
		assertFalse(service.armed);

		screen(Intent.ACTION_SCREEN_OFF);
		sense(accelerometer, 0.3f, -0.4f, 9.8f);
		advance(1600);
		sense(accelerometer, 0.2f, -0.5f, 9.8f);
		advance(1600);
		assertTrue(service.armed);
	}

	/**
	 * warn_delay "1000" and warn_ring "3": after 1000 ms the countdown still plays and ringing is
	 * false, and one more millisecond starts warn_ring_03. The player is gone afterwards and
	 * volume is 5 again.
	 */
	@Test
	public void stillLockedAfterTheDelayTheChosenRingPlaysUntilTheUnlock() throws InterruptedException {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("warn_delay", "1000").putString("warn_ring", "3").commit();
		shadowOf(keyguard).setinRestrictedInputMode(true);
		Sensor proximity = armInPocket();
		sense(proximity, 5f);
		runDue();
		advance(1000);
		assertFalse(service.ringing);
		assertEquals(raw(R.raw.countdown), playing());

		Thread unlocker = unlockWhenRinging();
		// Blocks inside the service's ring loop until the unlocker thread clears the keyguard.
		advance(1);
		unlocker.join();
		assertEquals(raw(R.raw.warn_ring_03), heard);
		assertNull(service.mediaPlayer);
		assertFalse(service.ringing);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	/** Raises the alarm with the own file chosen, and returns what rang until the unlock. */
	private DataSource ringWithOwnFile(String path) throws InterruptedException {
		PrefsManage.setIsUserDefined(app, true);
		PrefsManage.setFilePath(app, path);
		shadowOf(keyguard).setinRestrictedInputMode(true);
		Sensor proximity = armInPocket();
		sense(proximity, 5f);
		runDue();

		Thread unlocker = unlockWhenRinging();
		advance(3001);
		unlocker.join();
		return heard;
	}

	@Test
	public void theSavedCustomFilePlaysInsteadOfTheBuiltInRing() throws InterruptedException {
		// The path gets media info like the raw sounds, so the shadow player accepts it as a
		// source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/Music/siren.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
		assertEquals(DataSource.toDataSource("/sdcard/Music/siren.mp3"), ringWithOwnFile("/sdcard/Music/siren.mp3"));
		assertNull(service.mediaPlayer);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void aCustomFileThatCannotBePlayedGivesWayToTheBuiltInRing() throws InterruptedException {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("warn_ring", "4").commit();
		// The registered IOException makes setting this path as a source fail. With warn_ring "4",
		// the service then plays warn_ring_02.
		ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/Music/gone.mp3"), new IOException("no such file"));
		assertEquals(raw(R.raw.warn_ring_02), ringWithOwnFile("/sdcard/Music/gone.mp3"));
	}

	/**
	 * The first screen-on after arming leaves the service armed. Only a screen-on that follows
	 * another screen-off disarms it, releasing the player and unregistering the listener.
	 */
	@Test
	public void aScreenOnThatTheAlarmDidNotCauseDisarms() {
		armInPocket();
		screen(Intent.ACTION_SCREEN_ON);
		assertTrue(service.armed);

		screen(Intent.ACTION_SCREEN_OFF);
		screen(Intent.ACTION_SCREEN_ON);
		assertFalse(service.armed);
		assertNull(service.mediaPlayer);
		assertFalse(shadowOf(sensors).hasListener(service));
	}

	/**
	 * While the call state is ringing or off-hook, the covered reading is ignored and
	 * pocketStartTime stays 0. The IDLE between ringing and off-hook shows that off-hook on its
	 * own also blocks the sensors. After the final IDLE, the same reading sets a start time above
	 * 0.
	 */
	@Test
	public void aCallMakesTheServiceIgnoreTheSensorsUntilTheLineIsIdle() {
		Sensor proximity = MainActivityTest.addSensor(app, Sensor.TYPE_PROXIMITY);
		start(null);
		screen(Intent.ACTION_SCREEN_OFF);
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		sense(proximity, 0f);
		assertEquals(0L, service.pocketStartTime);

		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		sense(proximity, 0f);
		assertEquals(0L, service.pocketStartTime);

		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		sense(proximity, 0f);
		assertTrue(service.pocketStartTime > 0);
	}

	/**
	 * A start with isTimingCreate while the screen is not interactive registers the sensors during
	 * the start itself, with no screen-off broadcast.
	 */
	@Test
	public void aTimerStartWithTheScreenOffArmsTheSensorsAtOnce() {
		Sensor proximity = MainActivityTest.addSensor(app, Sensor.TYPE_PROXIMITY);
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		start(new Intent(app, SecurityService.class).putExtra("isTimingCreate", true));
		assertTrue(shadowOf(sensors).hasListener(service, proximity));
	}

	/**
	 * Create holds a wake lock and sets isRunning. Destroy releases the lock, clears the flag and
	 * restores volume 5, the value before the start, not the 15 set afterwards. A call state
	 * change after destroy no longer reaches the service. Exactly two broadcasts are sent in
	 * total, each the widget CLICK action with widgetUpdateNotice true.
	 */
	@Test
	public void createAndDestroyHoldTheWakeLockSetTheFlagAndTellTheWidget() {
		start(null);
		PowerManager.WakeLock cpu = ShadowPowerManager.getLatestWakeLock();
		assertTrue(cpu.isHeld());
		assertTrue(PrefsManage.getIsRunning(app));
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 15, 0);

		controller.destroy();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(service.inhibited); // the call listener went with the service
		assertFalse(cpu.isHeld());
		assertFalse(PrefsManage.getIsRunning(app));
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(2, sent.size());
		for (Intent intent : sent) {
			assertEquals("com.draletia.alarm.widget.action.CLICK", intent.getAction());
			assertTrue(intent.getBooleanExtra("widgetUpdateNotice", false));
		}
	}

	@Test
	public void theSeekbarValueFallsIntoSensitivityBands() {
		// Each pair is a seekbar value and its expected sensitivity: 81 to 100 give 2, 61 to 80
		// give 4, 41 to 60 give 6, 21 to 40 give 8, and 0 to 20 give 10; both ends of each band
		// are checked.
		int[][] bands = { { 100, 2 }, { 81, 2 }, { 80, 4 }, { 61, 4 }, { 60, 6 }, { 41, 6 }, { 40, 8 }, { 21, 8 }, { 20, 10 }, { 0, 10 } };
		for (int[] band : bands) {
			PrefsManage.setSeekBarValue(app, band[0]);
			assertEquals("seekbar " + band[0], band[1], SensitivityValueSwitchUtil.getSensitivityValue(app, band[0]));
		}
		// outside 0 to 100 the last stored value stays
		PrefsManage.setSeekBarValue(app, 101);
		assertEquals(10, SensitivityValueSwitchUtil.getSensitivityValue(app, 101));
	}
}
