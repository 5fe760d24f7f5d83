package com.draletia.alarm.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;

import com.dlnetwork.Dianle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void reset() {
		MyApp.noJifen = "";
		MyApp.qad = false;
		Dianle.setTotalMoney(0);
	}

	static void addSensor(Context context, int type) {
		SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
	}

	@Test
	public void opensByTheSavedStateAndShowsTheAdOnceTheParameterArrives() {
		addSensor(app, Sensor.TYPE_ACCELEROMETER);
		app.getSharedPreferences("safe", 0).edit().putBoolean("isRunning", true).commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();

		assertEquals(View.GONE, activity.findViewById(R$id.switch_btn_open).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R$id.switch_btn_close).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R$id.adView).getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, activity.findViewById(R$id.adView).getVisibility());
	}
}
