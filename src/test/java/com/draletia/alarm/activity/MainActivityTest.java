/*
 * Drives MainActivity under Robolectric. It checks how the open and close buttons, the saved
 * isRunning flag in the "safe" preferences and the sensors present decide three things: whether
 * SecurityService is started or stopped, whether the ongoing SAFE_NOTIFY notification is shown,
 * and when the ad view appears. Each test starts from the static values set in reset, launches the
 * activity and runs the main looper, so posted work such as the online parameter callback has run
 * before the assertions. Service starts and stops are read one at a time from the shadow
 * application's queues, so tests drain entries left by a launch before checking the next one.
 */
package com.draletia.alarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;

import com.dlnetwork.Dianle;
import com.draletia.alarm.utils.PrefsManage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Both fields point at the current test's application, so preferences written here are the
	 * ones the activity reads, and the shadow queues hold what it started or stopped.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private final ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());

	/**
	 * These are static fields, so a value left by one test, such as ads removed or a points total,
	 * would otherwise change the ad decisions of the next test.
	 */
	@Before
	public void reset() {
		MyApp.noJifen = "";
		MyApp.qad = false;
		Dianle.setTotalMoney(0);
	}

	/**
	 * Registers a fake sensor of the given type with the shadow SensorManager and returns it, so
	 * callers can send readings through it later; until a type is added, the shadow manager has no
	 * sensor of that type.
	 */
	static Sensor addSensor(Context context, int type) {
		Sensor sensor = ShadowSensor.newInstance(type);
		shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).addSensor(sensor);
		return sensor;
	}

	/** Launches MainActivity and lets the queued work (the online parameter) run. */
	static ActivityController<MainActivity> launch() {
		// setup runs create, start, post-create, resume and visible; the idle afterwards runs
		// whatever those callbacks posted to the main looper.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/**
	 * Returns null once the notification is cancelled, which the close-button test relies on.
	 */
	private Notification notification() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(MainActivity.SAFE_NOTIFY);
	}

	private static int visibility(MainActivity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	/**
	 * Builds the activity only up to resume and checks before idling: the buttons already follow
	 * the saved isRunning=true, but the ad view stays GONE until the queued parameter work runs.
	 * The accelerometer is added so that restarting the saved protection finds a sensor.
	 */
	@Test
	public void opensByTheSavedStateAndShowsTheAdOnceTheParameterArrives() {
		addSensor(app, Sensor.TYPE_ACCELEROMETER);
		app.getSharedPreferences("safe", 0).edit().putBoolean("isRunning", true).commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();

		assertEquals(View.GONE, visibility(activity, R.id.switch_btn_open));
		assertEquals(View.VISIBLE, visibility(activity, R.id.switch_btn_close));
		assertEquals(View.GONE, visibility(activity, R.id.adView));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, visibility(activity, R.id.adView));
	}

	@Test
	public void openButtonStartsProtectionAndCloseButtonStopsIt() {
		MainActivity activity = launch().get();
		// Drains the stop that a launch with protection off queues, so the later
		// getNextStoppedService sees only the stop caused by the close button.
		shadowApp.getNextStoppedService();

		activity.findViewById(R.id.switch_btn_open).performClick();
		assertEquals(View.GONE, visibility(activity, R.id.switch_btn_open));
		assertEquals(View.VISIBLE, visibility(activity, R.id.switch_btn_close));
		assertTrue(PrefsManage.getIsRunning(app));
		Notification shown = notification();
		assertEquals(app.getString(R.string.safe_start), shown.tickerText.toString());
		assertEquals(app.getString(R.string.app_name), shadowOf(shown).getContentTitle().toString());
		assertEquals(app.getString(R.string.mobile_security), shadowOf(shown).getContentText().toString());
		// The ongoing flag keeps the notification from being swiped away while protection runs.
		assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(SecurityService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());

		activity.findViewById(R.id.switch_btn_close).performClick();
		assertEquals(View.VISIBLE, visibility(activity, R.id.switch_btn_open));
		assertEquals(View.GONE, visibility(activity, R.id.switch_btn_close));
		assertFalse(PrefsManage.getIsRunning(app));
		assertNull(notification());
		assertEquals(SecurityService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
	}

	/**
	 * Both launches share one test's preferences and shadow queues. The first, with no sensor at
	 * all, shows the sensor_not_support toast and starts nothing. After a proximity sensor is
	 * added, the second restarts SecurityService and posts the notification.
	 */
	@Test
	public void resumeRestartsSavedProtectionOnlyWithASensor() {
		app.getSharedPreferences("safe", 0).edit().putBoolean("isRunning", true).commit();
		launch();
		assertEquals(app.getString(R.string.sensor_not_support), ShadowToast.getTextOfLatestToast());
		assertNull(shadowApp.getNextStartedService());

		addSensor(app, Sensor.TYPE_PROXIMITY);
		launch();
		assertEquals(SecurityService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
		assertEquals(app.getString(R.string.safe_start), notification().tickerText.toString());
	}

	@Test
	public void resumeWithProtectionOffStopsTheService() {
		app.getSharedPreferences("safe", 0).edit().putBoolean("isRunning", false).commit();
		MainActivity activity = launch().get();
		assertEquals(View.VISIBLE, visibility(activity, R.id.switch_btn_open));
		assertEquals(SecurityService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
		assertNull(shadowApp.getNextStartedService());
	}

	@Test
	public void setAndTimingButtonsOpenTheirScreens() {
		MainActivity activity = launch().get();
		activity.findViewById(R.id.set_btn).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.timing_btn).performClick();
		assertEquals(TimingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * The first launch leaves protection off, so destroying it stops the service. The second turns
	 * protection on before destroy, after which no stop is queued and isRunning stays true. Each
	 * drain before destroy removes stops queued by launch, so only stops caused by destroy are
	 * seen.
	 */
	@Test
	public void leavingStopsTheServiceOnlyWhileProtectionIsOff() {
		ActivityController<MainActivity> off = launch();
		shadowApp.getNextStoppedService();
		off.destroy();
		assertEquals(SecurityService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());

		ActivityController<MainActivity> on = launch();
		on.get().findViewById(R.id.switch_btn_open).performClick();
		shadowApp.getNextStoppedService();
		on.destroy();
		assertNull(shadowApp.getNextStoppedService());
		assertTrue(PrefsManage.getIsRunning(app));
	}

	/**
	 * First the view is hidden by hand and the parameter "1" is delivered directly; it is still
	 * hidden after the posted work runs. Then "qad" is set true in its own "qad" preference file,
	 * and a fresh launch keeps the ad hidden even though reset left MyApp.qad false.
	 */
	@Test
	public void adStaysHiddenWhenTheParameterIsOneOrAdsAreRemoved() {
		MainActivity activity = launch().get();
		activity.findViewById(R.id.adView).setVisibility(View.GONE);
		activity.onParamsReturn("1");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, visibility(activity, R.id.adView));

		app.getSharedPreferences("qad", 0).edit().putBoolean("qad", true).commit();
		assertEquals(View.GONE, visibility(launch().get(), R.id.adView));
	}
}
