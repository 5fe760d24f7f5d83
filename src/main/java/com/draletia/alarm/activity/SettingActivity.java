/*
 * Preference screen for the detection modes (pocket uses the proximity sensor, desk the
 * accelerometer), the warning ring, sensitivity, about and ad removal paid with points. Ring
 * choices are previewed through one MediaPlayer field. A built-in preview raises the music stream
 * to its maximum, and stopRingAndRestoreVolume puts savedVolume back on every preference click or
 * change, on completion, on back or home and in onDestroy. onStart asks Dianle for the point
 * total, and the two GetTotalMoneyListener callbacks store it and clear pointsQuerying, which the
 * ad-removal click checks first.
 */
package com.draletia.alarm.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import com.dlnetwork.Dianle;
import com.dlnetwork.GetTotalMoneyListener;
import com.draletia.alarm.openfile.OpenFileDialog;
import com.draletia.alarm.utils.PrefsManage;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends PreferenceActivity implements
		MediaPlayer.OnCompletionListener, Preference.OnPreferenceChangeListener,
		Preference.OnPreferenceClickListener, GetTotalMoneyListener {

	public static final String TAG = "SettingActivity";
	private ListPreference warnDelay;
	ListPreference warnRing;
	private CheckBoxPreference pocketSelect, deskSelect;
	private Preference sensitivity, moreApp, qad, about;
	private MediaPlayer player;
	private boolean deskSensorAvailable, pocketSensorAvailable;
	/**
	 * Id passed to showDialog and matched in onCreateDialog for the file picker used when the ring
	 * is set to a custom file.
	 */
	private static int RING_WARN_DIALOG_ID = 0;
	String selectedRingPath;
	int seekBarValue;
	/**
	 * True when the ring value is a file path rather than a built-in ring number; loaded from
	 * PrefsManage in onCreate.
	 */
	boolean userDefined;
	/**
	 * Music-stream volume to restore after a preview; overwritten by each built-in preview before
	 * it raises the volume.
	 */
	private int savedVolume;
	private int totalPoints;
	/**
	 * True from onStart until either points callback runs; while set, the ad-removal click only
	 * shows a wait toast.
	 */
	private boolean pointsQuerying = false;

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {

		// Stops any running preview before handling the change, so a new preview never replaces
		// the player field while the old one still plays.
		stopRingAndRestoreVolume();
		String key = preference.getKey();
		// The change listener runs before the new value is saved, so this stores the ring that was
		// selected before this change.
		PrefsManage.setLastValueOfRing(SettingActivity.this, String
				.valueOf(PrefsManage.getWarn_Ring(this)));
		// Refuses to uncheck pocket mode while desk mode is already off; returning false keeps the
		// checkbox checked, so at least one mode stays on.
		if ("pocket_select".equals(key) && ((Boolean) newValue) == false) {
			if (PrefsManage.getIsDesk(this) == false) {
				new AlertDialog.Builder(SettingActivity.this).setTitle(
						R.string.setting_notify).setIcon(
						android.R.drawable.ic_dialog_info).setMessage(
						R.string.setting_double_uncheck).setPositiveButton(R.string.confire,
						null).show();
				return false;
			}
		}

		if ("desk_select".equals(key) && ((Boolean) newValue) == false) {
			if (PrefsManage.getIsPocket(this) == false) {
				new AlertDialog.Builder(this).setTitle(R.string.setting_notify)
						.setIcon(android.R.drawable.ic_dialog_info).setMessage(
								R.string.setting_double_uncheck).setPositiveButton(
								R.string.confire, null).show();
				return false;
			}
		}

		// Value "4" means a custom file and opens the picker dialog; other values are built-in
		// rings, e.g. "2" plays warn_ring_02 through playRing("2", false).
		if ("warn_ring".equals(key)) {
			String ringValue = (String) newValue;
			PrefsManage.setIsDialogDispaly(this, false);
			if ("4".equals(ringValue)) {

				showDialog(RING_WARN_DIALOG_ID);
			} else {
				userDefined = false;
				PrefsManage.setIsUserDefined(this, false);
				playRing(ringValue, userDefined);
			}
		}

		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Only RING_WARN_DIALOG_ID builds a dialog; any other id returns null. The map gives the
		// picker an icon per file extension.
		if (id == RING_WARN_DIALOG_ID) {// 声音选择为自定义时
			Map<String, Integer> images = new HashMap<String, Integer>();
			images.put("wav", R.drawable.filedialog_wavfile);
			images.put("mp3", R.drawable.filedialog_mp3file);
			dialog = OpenFileDialog.createDialog(id, this, getString(R.string.openfile_title), new FileSelectCallback(this), images);
		}
		return dialog;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stopRingAndRestoreVolume();
	}

	/**
	 * With userDefined, ringValue is a file path played at the current volume, and savedVolume is
	 * left alone. Otherwise it must parse as an int: 1 to 3 pick a raw resource, other numbers
	 * play nothing, and non-numeric text throws NumberFormatException. If the file fails to load,
	 * the stack trace is printed and the unstarted player is released by the next
	 * stopRingAndRestoreVolume.
	 */
	final void playRing(String ringValue, boolean userDefined) {
		if (userDefined) {
			player = new MediaPlayer();
			player.reset();
			try {

				player.setDataSource(ringValue);
				player.prepare();
				player.setOnCompletionListener(this);
				player.start();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else {
			int warn_Ring = Integer.parseInt(ringValue);
			switch (warn_Ring) {
			case 1:
				playRingResource(R.raw.warn_ring_01);
				break;
			case 2:
				playRingResource(R.raw.warn_ring_02);
				break;
			case 3:
				playRingResource(R.raw.warn_ring_03);
				break;
			}
		}
	}
	/**
	 * Saves the current volume, unmutes and jumps to the maximum without the system's own sound.
	 * For example, at volume 5 of 15 the preview plays at 15, and a later stop sets 5 again.
	 */
	private void playRingResource(int resId) {
		AudioManager mAm = (AudioManager) SettingActivity.this
				.getSystemService(Context.AUDIO_SERVICE);
		savedVolume = mAm.getStreamVolume(AudioManager.STREAM_MUSIC);
		mAm.setStreamMute(AudioManager.STREAM_MUSIC, false);
		mAm.setStreamVolume(AudioManager.STREAM_MUSIC, mAm
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
				AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		player = MediaPlayer.create(this, resId);
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setLooping(false);
		player.setOnCompletionListener(this);
		player.start();
	}
	@Override
	public boolean onPreferenceClick(Preference preference) {
		String key = preference.getKey();
		// Every click, even one that opens nothing, ends a running preview and restores the
		// volume.
		stopRingAndRestoreVolume();
		if ("sensitivity".equals(key)) {
			View alertDialogMenu = LayoutInflater.from(SettingActivity.this)
					.inflate(R.layout.sensitivity_seekbar, null);
			final SeekBar seekbar = (SeekBar) alertDialogMenu
					.findViewById(R.id.seekbar);
			// Seeds the slider from the saved sensitivity; the confirm button hands the slider to
			// SeekBarConfirmListener, and cancel does nothing here.
			seekbar.setProgress(PrefsManage.getSeekBarValue(this));
			new AlertDialog.Builder(SettingActivity.this).setIcon(
					R.drawable.icon).setTitle(R.string.modity_sensitivity_seekbar_title).setView(
					alertDialogMenu).setPositiveButton(R.string.confire,
					new SeekBarConfirmListener(this, seekbar)).setNegativeButton(
					R.string.cancel, new EmptyDialogClickListener(this)).show();
		}

		if ("about".equals(key)) {
			new AlertDialog.Builder(SettingActivity.this).setTitle(
					R.string.about_version_title).setIcon(R.drawable.icon).setMessage(
					R.string.about_version_message).setPositiveButton(R.string.confire, null).show();
		}

		if ("qad".equals(key)) {// 屏蔽广告
			// Returns before the points check, because totalPoints still holds its old value (0 on
			// first open) until the query answers.
			if(pointsQuerying == true){
				Toast.makeText(this, "正在查询积分..请稍后.", Toast.LENGTH_SHORT)
				.show();
				return true;
			}
			
			// Needs strictly more than 300 points: 301 passes, while 300 shows the shortfall
			// dialog with the current count.
			if (totalPoints > 300) {
				new AlertDialog.Builder(SettingActivity.this).setIcon(
						R.drawable.icon).setTitle("去除广告").setMessage(
						"广告去除成功,部分广告需在下次打开应用时去除.").setPositiveButton("确定", null).show();
				
				// Persists the choice in the "qad" preference file and also sets MyApp.qad for the
				// running process.
				SharedPreferences prefs = getSharedPreferences("qad", MODE_PRIVATE);
				prefs.edit().putBoolean("qad", true).commit();
				MyApp.qad = true;
			} else {
				new AlertDialog.Builder(SettingActivity.this).setIcon(
						R.drawable.icon).setTitle("积分不足").setMessage(
						"去除广告需积分大于300，您当前拥有积分：" + totalPoints
								+ "，请进入精品应用列表下载免费应用获取积分。")
						.setPositiveButton("免费获取积分", new OffersDialogClickListener(this)).show();

			}
		}
		
		// Opens the Dianle offers list, the same target as the shortfall dialog's button.
		if("moreapp".equals(key)){
			Dianle.showOffers();
		}
		return true;
	}

	/**
	 * Stops the player if it still plays and releases it, also after it finished or failed. The
	 * volume is always set back to savedVolume, taken in onCreate or by the last built-in preview.
	 */
	private void stopRingAndRestoreVolume() {
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
			player = null;
		}
		AudioManager mAm = (AudioManager) SettingActivity.this
				.getSystemService(Context.AUDIO_SERVICE);
		mAm.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume,
				AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	}

	/**
	 * Puts the list back on the stored built-in ring number and clears userDefined, without
	 * playing anything.
	 */
	public void setWarnRingValue() {
		Log.i(TAG, "/////////////////////////");
		userDefined = false;
		warnRing.setValue(String.valueOf(PrefsManage.getWarn_Ring(this)));
	}
	
	@Override
	protected void onStart() {
		// Runs on every start, so the total is refreshed each time the screen returns to the
		// foreground.
		super.onStart();
		// 请求获取积分
		Dianle.getTotalMoney(this);
		pointsQuerying = true;
	}

	// ///////////////////////////////////////////////////////////////
	// implementation of GetTotalMoneyListener
	// ///////////////////////////////////////////////////////////////
	@Override
	public void getTotalMoneyFailed(String err) {
		Log.e("fangdao", "积分获取失败：" + err);
		pointsQuerying = false;
	}

	@Override
	public void getTotalMoneySuccessed(String accountName, long totalMoney) {
		totalPoints = (int) totalMoney;
		pointsQuerying = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting);

		pocketSelect = (CheckBoxPreference) findPreference("pocket_select");
		deskSelect = (CheckBoxPreference) findPreference("desk_select");
		warnRing = (ListPreference) findPreference("warn_ring");
		warnDelay = (ListPreference) findPreference("warn_delay");
		sensitivity = findPreference("sensitivity");
		about = findPreference("about");
		qad = findPreference("qad");
		moreApp = findPreference("moreapp");
		// When MyApp.noJifen is "1", the ad-removal and more-apps entries are removed from the
		// "other" category.
		if("1".equals(MyApp.noJifen)){// 无积分版本不显示去广告和更多应用
			PreferenceCategory category =(PreferenceCategory)findPreference("other");
			category.removePreference(qad);
			category.removePreference(moreApp);
		}

		pocketSensorAvailable = true;
		deskSensorAvailable = true;
		selectedRingPath = null;
		player = null;
		seekBarValue = PrefsManage.getSeekBarValue(this);
		AudioManager mAm = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		// Baseline volume, so a stop that comes before any preview restores the volume the screen
		// opened with.
		savedVolume = mAm.getStreamVolume(AudioManager.STREAM_MUSIC);
		userDefined = PrefsManage.getIsUserDefined(this);
		SensorManager sensorManager = (SensorManager) this
				.getSystemService(SENSOR_SERVICE);
		Sensor pocketsensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		Sensor desksensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		// Without a proximity sensor, pocket mode is forced off both in storage and on screen and
		// the box is disabled; the same applies to desk mode without an accelerometer.
		if (pocketsensor == null) {
			pocketSensorAvailable = false;
			PrefsManage.setIsPocket(this, false);
			pocketSelect.setChecked(false);
			pocketSelect.setEnabled(false);
		}

		if (desksensor == null) {
			deskSensorAvailable = false;
			PrefsManage.setIsDesk(this, false);
			deskSelect.setChecked(false);
			deskSelect.setEnabled(false);
		}

		// Change listeners go only on boxes that can still be toggled.
		if (pocketSensorAvailable) {
			pocketSelect.setOnPreferenceChangeListener(this);
		}

		if (deskSensorAvailable) {
			deskSelect.setOnPreferenceChangeListener(this);
		}

		sensitivity.setOnPreferenceClickListener(this);
		about.setOnPreferenceClickListener(this);
		qad.setOnPreferenceClickListener(this);
		moreApp.setOnPreferenceClickListener(this);
		// The delay list gets only a click listener, so opening it still stops a preview; its
		// value changes are not handled here.
		warnDelay.setOnPreferenceClickListener(this);
		warnRing.setOnPreferenceClickListener(this);
		warnRing.setOnPreferenceChangeListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the player and restores the volume if the screen closes during a preview.
		stopRingAndRestoreVolume();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and home stop the preview first, then the key goes to the default handling, so back
		// still closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK
				|| keyCode == KeyEvent.KEYCODE_HOME) {
			stopRingAndRestoreVolume();
		}
		return super.onKeyDown(keyCode, event);
	}
}
