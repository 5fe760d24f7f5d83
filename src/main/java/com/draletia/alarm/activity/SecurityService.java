/*
 * Runs the alarm in the background. It keeps a partial CPU wake lock from onCreate to onDestroy,
 * and ScreenReceiver calls deal_SCREEN_OFF and deal_SCREEN_ON, which register and drop the
 * proximity and accelerometer listeners. While unarmed, a near proximity reading or a level
 * accelerometer reading records a start time and posts PocketCheckTask or DeskCheckTask. Once
 * armed, a proximity event in pocket mode or a tilt past the sensitivity in desk mode sets
 * alarmTriggered, wakes the screen and posts AlarmMonitorTask. The play helpers raise the music
 * stream to full volume and restore originalVolume afterwards.
 */
package com.draletia.alarm.activity;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.draletia.alarm.utils.PrefsManage;
import com.draletia.alarm.utils.SensitivityValueSwitchUtil;

import java.io.IOException;

/**
 * 后台服务，在此做逻辑处理
 */
public class SecurityService extends Service implements SensorEventListener,
		MediaPlayer.OnCompletionListener {
	/**
	 * Current sound; each play helper replaces it, while onCompletion, deal_SCREEN_ON and
	 * onDestroy release it and set it to null.
	 */
	MediaPlayer mediaPlayer;
	private int ringResId;
	private TelephonyManager telephonyManager;
	private PhoneCallStateListener phoneListener;
	/** 传感器管理对象 */
	private SensorManager sensorManager;
	/** 距离传感器 */
	private Sensor proximitySensor;
	/** 重力传感器 */
	private Sensor accelerometer;
	private ScreenReceiver screenReceiver;
	/** 震动对象 */
	private Vibrator vibrator;
	private boolean pocketEnabled;
	private boolean deskEnabled;
	/**
	 * Set by acquireScreenWakeLock so that the SCREEN_ON an alarm causes keeps sensors and sound
	 * running; each screen-off clears it.
	 */
	private boolean keepScreenOnHeld;
	private PowerManager.WakeLock cpuWakeLock;
	private PowerManager.WakeLock screenWakeLock;
	/** 灵敏度值 */
	private int sensitivity;
	Handler handler;

	/**
	 * Times from System.currentTimeMillis(), taken when the pocket or desk timer starts and when
	 * an alarm fires; 0 until then.
	 */
	long pocketStartTime;
	long deskStartTime;
	long alarmTime;
	boolean screenOn;
	boolean armed;
	boolean alarmTriggered;
	boolean deskStill;
	boolean pocketNear;
	float proximityValue;
	float accelY;
	float accelX;
	/**
	 * onSensorChanged compares it with "pocket" and "desk" to decide which sensor may fire the
	 * alarm; onCreate starts it at "pocket".
	 */
	String detectMode;
	/**
	 * onCreate replaces these with tasks bound to the new instance; removeCallbacks only cancels
	 * posts of the same object, so these fields must stay the ones posted.
	 */
	static Runnable pocketTask;
	static Runnable deskTask;
	static Runnable screenOffTask;
	static Runnable alarmTask;
	boolean ringing;
	boolean ringActive;
	/**
	 * Music stream volume read in onCreate, put back after sounds and in onDestroy, since playRing
	 * raises the stream to its maximum.
	 */
	int originalVolume;
	boolean inhibited;
	private boolean deskStillPosted;

	@Override
	public void onCreate() {
		super.onCreate();

		this.mediaPlayer = null;
		this.screenOn = true;
		// 口袋和桌面启动标识
		pocketEnabled = true;
		deskEnabled = true;
		// 安防状态标识 未启动
		armed = false;
		// 口袋静止 标识 为 静止 
		pocketNear = true;
		deskStill = true;
		// 已发送桌面检查 标识 
		deskStillPosted = false;
		// 是否正在响铃 标识 
		ringing = false;
		// 警报音效活动吗
		ringActive = false;
		// 报警响铃标识
		alarmTriggered = false;
		// 屏幕保持唤醒标识
		keepScreenOnHeld = false;
		inhibited = false;
		// 设置服务运行标识为 true
		PrefsManage.setIsRunning(this, true);

		pocketStartTime = 0L;
		deskStartTime = 0L;
		alarmTime = 0L;

		detectMode = "pocket";
		vibrator = null;
		// 初始化传感器管理对象
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// 初始化距离传感器
		proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		// 初始化重力传感器
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// 初始化音量管理对象
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// 获得当前音量
		originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		this.telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// 注册监听器，监听通话状态
		this.phoneListener = new PhoneCallStateListener(this);
		this.telephonyManager.listen(this.phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

		this.handler = new Handler();
		// 初始化 两个wake锁
		this.cpuWakeLock = null;
		this.screenWakeLock = null;
		// 注册屏幕状态监听器
		registBroadCastReceiver();

		pocketTask = new PocketCheckTask(this);
		deskTask = new DeskCheckTask(this);
		screenOffTask = new ArmingTask(this);
		alarmTask = new AlarmMonitorTask(this);

		// open CPU
		if (this.cpuWakeLock == null) {
			PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
			this.cpuWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "KeepCPUSatyRunning");
			this.cpuWakeLock.acquire();
		}

		// 来发送 小部件 广播，通知更新界面
		Intent widgetIntent = new Intent("com.draletia.alarm.widget.action.CLICK");
		// The extra tells the widget to refresh its on/off state; onDestroy sends the same
		// broadcast.
		widgetIntent.putExtra("widgetUpdateNotice", true);
		sendBroadcast(widgetIntent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 如果是定时开机创建的服务
		boolean isTimingCreate = intent != null && intent.getBooleanExtra("isTimingCreate", false);
		if (isTimingCreate) {
			// 得到电源管理器
			PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
			// 判断屏幕是否开启
			if (!pm.isScreenOn()) {
				// 开启安防
				deal_SCREEN_OFF();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(this.screenReceiver);
		// 注销侦听器
		unregisterSensors();
		this.telephonyManager.listen(this.phoneListener, PhoneStateListener.LISTEN_NONE);
		if (this.cpuWakeLock != null && this.cpuWakeLock.isHeld()) {
			try {
				this.cpuWakeLock.release();
			} catch (Exception e) {
			} finally {
				this.cpuWakeLock = null;
			}
		}
		if (this.ringing) {
			if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
				this.mediaPlayer.stop();
				this.mediaPlayer.release();
				this.mediaPlayer = null;
			}
			this.ringing = false;
		}
		if (this.mediaPlayer != null) {
			this.mediaPlayer.release();
			this.mediaPlayer = null;
		}
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The service may be stopped mid-alarm at full volume, so the saved level is restored here
		// as well.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		PrefsManage.setIsRunning(this, false);

		// 在停止服务时关闭安防
		Intent widgetIntent = new Intent("com.draletia.alarm.widget.action.CLICK");
		widgetIntent.putExtra("widgetUpdateNotice", true);
		sendBroadcast(widgetIntent);
	}

	final void unregisterSensors() {
		sensorManager.unregisterListener(this);
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * While inhibited, all sensor events are ignored. An alarm fires at most once per arming:
	 * ArmingTask clears alarmTriggered.
	 */
	public void onSensorChanged(SensorEvent event) {
		if (this.inhibited)
			return;

		if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
			this.proximityValue = event.values[0];
			if (!this.armed) {
				// Only a reading of exactly 0.0 counts as near; any other value, such as 5.0 when
				// uncovered, cancels the pending pocket check.
				if (this.proximityValue == 0.0F) {
					// Removing first means a fresh cover restarts the timer instead of queuing a
					// second check.
					this.handler.removeCallbacks(pocketTask);
					this.pocketStartTime = System.currentTimeMillis();
					this.pocketNear = true;
					this.handler.post(pocketTask);
				} else {
					this.pocketNear = false;
					this.handler.removeCallbacks(pocketTask);
				}
			} else if (("pocket".equals(this.detectMode)) && (!this.alarmTriggered)) {
				this.alarmTriggered = true;
				this.alarmTime = System.currentTimeMillis();
				acquireScreenWakeLock();
				this.screenOn = true;
				this.handler.post(alarmTask);
			}
		}

		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

			this.accelX = event.values[0];
			this.accelY = event.values[1];
			Log.d("fangdao", "重力 x：" + accelX + "y:" + accelY + "z:" + event.values[2]);

			if (!this.armed) {
				// Within ±2 on both x and y, gravity lies almost entirely on z, so the phone is
				// lying flat: x=0.3, y=-1.1 counts as still, y=4.0 does not.
				if ((this.accelX <= 2.0D) && (this.accelX >= -2.0D) && (this.accelY >= -2.0D)
						&& (this.accelY <= 2.0D)) {
					// Only the first still reading starts the desk timer. Leaving the range or a new
					// screen-off clears deskStillPosted, so the next still reading starts it again.
					if (!this.deskStillPosted) {
						this.handler.removeCallbacks(deskTask);
						this.deskStartTime = System.currentTimeMillis();
						this.deskStill = true;
						this.deskStillPosted = true;
						this.handler.post(deskTask);
					}
				} else {
					this.deskStill = false;
					this.deskStillPosted = false;
					this.handler.removeCallbacks(deskTask);
				}
			} else {
				// Read again on every armed event, so a changed seek bar value applies without
				// re-arming.
				this.sensitivity = SensitivityValueSwitchUtil.getSensitivityValue(this,
						PrefsManage.getSeekBarValue(this));
				// Fires only in desk mode, not yet triggered, with x or y outside ±sensitivity;
				// with sensitivity 3, x=3.5 fires while x=2.9, y=-3.0 does not.
				if ((!"desk".equals(this.detectMode)) || (this.alarmTriggered)
						|| ((this.accelX <= this.sensitivity) && (this.accelX >= -this.sensitivity)
								&& (this.accelY >= -this.sensitivity) && (this.accelY <= this.sensitivity)))
					return;
				this.alarmTriggered = true;
				this.deskStillPosted = false;
				this.alarmTime = System.currentTimeMillis();
				acquireScreenWakeLock();
				this.screenOn = true;
				this.handler.post(alarmTask);
			}
		}
	}

	/**
	 * One receiver is registered under two filters; the single unregisterReceiver in onDestroy
	 * removes both registrations.
	 */
	public void registBroadCastReceiver() {
		IntentFilter screenOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		IntentFilter screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		this.screenReceiver = new ScreenReceiver();
		registerReceiver(this.screenReceiver, screenOnFilter);
		registerReceiver(this.screenReceiver, screenOffFilter);
	}

	/**
	 * A screen turned on by the user disarms and silences everything; a screen woken by an alarm
	 * leaves detection and sound running.
	 */
	public void deal_SCREEN_ON() {
		this.screenOn = true;
		if (!this.keepScreenOnHeld) {
			unregisterSensors();
			this.armed = false;
			if ((this.mediaPlayer != null) && (this.mediaPlayer.isPlaying())) {
				this.mediaPlayer.stop();
				this.mediaPlayer.release();
				this.mediaPlayer = null;
				this.ringing = false;
				this.ringActive = false;
			}
		}
	}

	/**
	 * Clears the pending alarm and arming tasks, then reloads the pocket and desk settings, so
	 * preference changes take effect at each screen-off.
	 */
	public void deal_SCREEN_OFF() {
		this.screenOn = false;
		this.keepScreenOnHeld = false;
		this.handler.removeCallbacks(alarmTask);
		this.handler.removeCallbacks(screenOffTask);
		this.deskStillPosted = false;

		this.pocketEnabled = PrefsManage.getIsPocket(this);
		this.deskEnabled = PrefsManage.getIsDesk(this);
		if ((this.pocketEnabled) && (this.proximitySensor != null)) {
			// A listener is registered only when its mode is enabled and the sensor exists; with
			// neither, no events arrive.
			this.sensorManager.registerListener(this, this.proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
		if ((this.deskEnabled) && (this.accelerometer != null)) {
			this.sensitivity = SensitivityValueSwitchUtil.getSensitivityValue(this,
					PrefsManage.getSeekBarValue(this));
			this.sensorManager.registerListener(this, this.accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on, and the 5000 ms timeout
	 * releases it without an explicit release.
	 */
	void acquireScreenWakeLock() {
		if (this.screenWakeLock == null) {
			PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
			this.screenWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "KeepScreenOn");
		}
		this.screenWakeLock.acquire(5000L);
		this.screenWakeLock = null;
		this.keepScreenOnHeld = true;
	}

	/**
	 * Plays the file stored by PrefsManage.getFilePath on loop and does not return until the
	 * keyguard is unlocked.
	 */
	protected final void playCustomRing() {
		this.mediaPlayer = new MediaPlayer();
		this.mediaPlayer.reset();
		try {
			this.mediaPlayer.setDataSource(PrefsManage.getFilePath(this));
			this.mediaPlayer.prepare();
			this.mediaPlayer.setOnCompletionListener(this);
			this.mediaPlayer.setLooping(true);
			this.mediaPlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A file that could not be played leaves the player silent: the built-in ring sounds instead.
		if (!this.mediaPlayer.isPlaying()) {
			this.mediaPlayer.release();
			playWarnRing(PrefsManage.getWarn_Ring(this));
			return;
		}

		// The loop spins while the keyguard is locked; after unlock it stops the player, clears
		// ringing and restores the volume.
		boolean waiting = true;
		while (waiting) {
			if (isKeyguardLocked() && this.mediaPlayer.isPlaying()) {
			} else if (isKeyguardLocked()) {
			} else {
				if ((this.mediaPlayer != null) && (this.mediaPlayer.isPlaying())) {
					this.mediaPlayer.stop();
					this.mediaPlayer.release();
					this.mediaPlayer = null;
				}
				this.ringing = false;
				AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.originalVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				waiting = false;
			}
		}
	}

	/**
	 * Values 1 to 3 pick a built-in ring and any other value keeps warn_ring_02; for example, num
	 * 5 plays warn_ring_02.
	 */
	protected final void playWarnRing(int num) {
		this.ringResId = R.raw.warn_ring_02;
		switch (num) {
		case 1:
			this.ringResId = R.raw.warn_ring_01;
			break;
		case 2:
			this.ringResId = R.raw.warn_ring_02;
			break;
		case 3:
			this.ringResId = R.raw.warn_ring_03;
		}

		playRing(this.ringResId, false);

		boolean waiting = true;
		// While locked and playing it sleeps 100 ms per pass. When the one-shot sound ends while
		// still locked, it starts again, so the ring repeats until unlock.
		while (waiting) {
			if (isKeyguardLocked() && this.mediaPlayer.isPlaying()) {
				try {
					Thread.sleep(100L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			} else if (!isKeyguardLocked()) {
				if ((this.mediaPlayer != null) && (this.mediaPlayer.isPlaying())) {
					this.mediaPlayer.stop();
					this.mediaPlayer.release();
					this.mediaPlayer = null;
				}
				this.ringing = false;
				AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.originalVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				waiting = false;

			} else if ((this.mediaPlayer == null) || (!this.mediaPlayer.isPlaying())) {
				playRing(this.ringResId, false);
			}
		}
	}

	protected final void playCountdown() {
		// Loops, so onCompletion never fires for it and the volume stays at maximum until another
		// helper restores it.
		playRing(R.raw.countdown, true);
	}

	protected final void playLockSound() {
		playRing(R.raw.lock, false);
	}

	/**
	 * Unmutes and maximizes the music stream before playing; any player already held in the field
	 * is replaced.
	 */
	private void playRing(int resId, boolean looping) {
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

		this.mediaPlayer = MediaPlayer.create(this, resId);
		this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		this.mediaPlayer.setLooping(looping);
		this.mediaPlayer.setOnCompletionListener(this);
		this.mediaPlayer.start();
	}

	/**
	 * Releases the player that finished, which no longer plays. A looping player never completes,
	 * so the volume restore here only follows one-shot sounds.
	 */
	public void onCompletion(MediaPlayer mp) {
		// The field is cleared only when the finished player is the current one, so a newer player
		// started since is kept.
		if (this.mediaPlayer == mp) {
			this.mediaPlayer = null;
		}
		mp.release();
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.originalVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	}

	protected final boolean isKeyguardLocked() {
		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		// True while the lock screen blocks input, which is the signal that ends the ring loops.
		return keyguardManager.inKeyguardRestrictedInputMode();
	}

	protected final void vibrate() {
		this.vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// One 500 ms pulse per call.
		this.vibrator.vibrate(500L);
	}
}
