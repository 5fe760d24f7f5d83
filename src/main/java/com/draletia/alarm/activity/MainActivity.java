/*
 * Lets the user switch the theft protection on and off, with MainMenuClickListener handling all
 * four buttons. The on/off state is kept as "isRunning" in the "safe" preferences. Each onResume
 * reads that flag. If the flag is set and the device has a proximity sensor or an accelerometer,
 * it shows the close button, posts an ongoing status-bar notification and starts SecurityService;
 * otherwise it clears the notification and stops the service. onCreate also reads the stored qad
 * flag and asks the ad library for an online parameter, which comes back through onParamsReturn.
 */
package com.draletia.alarm.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dlnetwork.Dianle;
import com.dlnetwork.GetOnlineParamsListener;
import com.draletia.alarm.utils.PrefsManage;

/**
 * 主界面，包括4个按钮 开启，关闭，定时开启服务，设置
 * 
 */
public class MainActivity extends Activity implements GetOnlineParamsListener {

	private Button switchBtnOpen;
	private Button switchBtnClose;
	private Button setBtn;
	private Button timingBtn;

	/**
	 * startProtection posts with this ID and stopProtection cancels with it, so both act on the
	 * same status-bar entry.
	 */
	public final static int SAFE_NOTIFY = 1;// 是否开启保护功能的通知ID

	private NotificationManager notificationManager;
	/**
	 * Mirrors the "isRunning" preference: onResume reloads it, and onDestroy uses it to decide
	 * whether to stop the service.
	 */
	private boolean running;
	private SharedPreferences safePrefs;
	private MainMenuClickListener clickListener;
	private Handler handler = new Handler();

	/**
	 * 开启保护功能
	 */
	final void startProtection() {
		// 如果当前安防没开启，开始安防时要进行通知
		if (safePrefs == null) {
			// Same "safe" file onCreate opens; it is loaded here only if the field is still null.
			safePrefs = getSharedPreferences("safe", MODE_PRIVATE);
		}
		// 开启，关闭后显示关闭，开启按钮被隐藏
		switchBtnOpen.setVisibility(View.GONE);
		switchBtnClose.setVisibility(View.VISIBLE);

		running = true;
		SharedPreferences.Editor editor = safePrefs.edit();
		editor.putBoolean("isRunning", true);
		// commit() writes synchronously, so the next onResume reads the new value.
		editor.commit();

		// 提交 设置为运行状态
		String tickerText = getResources().getString(R.string.safe_start);
		long when = System.currentTimeMillis();
		Notification notification = new Notification(R.drawable.notification_icon, tickerText,
				when);
		// 点击状态栏进入手机口袋安防
		notification.setLatestEventInfo(getApplicationContext(), getResources().getString(
				R.string.app_name), getResources().getString(R.string.mobile_security),
				PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0));
		// Assigning rather than OR-ing leaves only the ongoing flag, so the entry stays until
		// stopProtection cancels it.
		notification.flags = Notification.FLAG_ONGOING_EVENT;

		// 显示开启状态条
		notificationManager.notify(MainActivity.SAFE_NOTIFY, notification);
	}

	final void stopProtection() {
		// 注销
		if (safePrefs == null) {
			safePrefs = getSharedPreferences("safe", MODE_PRIVATE);
		}
		switchBtnOpen.setVisibility(View.VISIBLE);
		switchBtnClose.setVisibility(View.GONE);

		running = false;
		SharedPreferences.Editor editor = safePrefs.edit();
		editor.putBoolean("isRunning", false);
		editor.commit();

		// 停止安防
		if (notificationManager == null)
			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// 取消显示在状态条的开启安防
		notificationManager.cancel(SAFE_NOTIFY);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// 广告相关
		MyApp.qad = getSharedPreferences("qad", MODE_PRIVATE).getBoolean("qad",
				false);
		Log.d("fangdao", "qad" + MyApp.qad);
		Dianle.initDianleContext(this, "YOUR_DIANLE_APP_ID");
		Dianle.setCustomActivity(this.getPackageName() + ".MyDianleActivity");
		Dianle.setCustomService(this.getPackageName() + ".MyDianleService");
		Dianle.getOnlineParams("anzhi_1_3", this, "");
		// Must be set before onResume, which can call startProtection and notify through this
		// manager.
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		switchBtnOpen = (Button) findViewById(R.id.switch_btn_open);
		switchBtnClose = (Button) findViewById(R.id.switch_btn_close);
		setBtn = (Button) findViewById(R.id.set_btn);
		timingBtn = (Button) findViewById(R.id.timing_btn);

		// onResume reads safePrefs without a null check, so it has to be set here; onCreate always
		// runs before onResume.
		safePrefs = getSharedPreferences("safe", MODE_PRIVATE);

		clickListener = new MainMenuClickListener(this);
		switchBtnOpen.setOnClickListener(clickListener);
		switchBtnClose.setOnClickListener(clickListener);
		setBtn.setOnClickListener(clickListener);
		timingBtn.setOnClickListener(clickListener);
	}

	@Override
	protected void onDestroy() {
		// 如果没开启用户自己的安防
		if (!running) {
			// 停止 后台服务
			stopService(new Intent(this, SecurityService.class));
			// Only the stopped state tears down here; a running protection keeps its service and
			// notification after the activity is gone.
			stopProtection();
		}
		super.onDestroy();
	}

	@Override
	public void onParamsReturn(String para) {
		MyApp.noJifen = para;

		// Empty branch on purpose: a parameter of "1" or a true qad flag posts nothing.
		if ("1".equals(MyApp.noJifen) || MyApp.qad) {
		} else {
			// The handler was built on the thread that created the activity, so the task runs
			// there whatever thread delivers this callback.
			handler.post(new MainActivityShowTask(this));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		running = safePrefs.getBoolean("isRunning", false);
		if (running) {
			SensorManager sensorMgr = (SensorManager) getSystemService(SENSOR_SERVICE);
			Sensor proximitySensor = sensorMgr.getDefaultSensor(Sensor.TYPE_PROXIMITY);
			Sensor accelerometer = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			// 是否有被动传感器。
			boolean isAvailable = proximitySensor != null || accelerometer != null;

			// Either sensor is enough, because SecurityService registers only the sensors that
			// exist.
			if (isAvailable) {
				// 开启安防
				startProtection();

				Intent serviceIntent = new Intent(this, SecurityService.class);
				// 启动后台服务
				startService(serviceIntent);
			} else {
				Toast.makeText(this, R.string.sensor_not_support, Toast.LENGTH_LONG).show();
			}

		} else {
			// 停止安防
			stopProtection();
			PrefsManage.setIsRunning(this, false);
			Intent serviceIntent = new Intent(this, SecurityService.class);
			// 停止后台服务
			stopService(serviceIntent);
		}
	}
}
