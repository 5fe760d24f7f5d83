/*
 * Opens SettingActivity the way a user does, from MainActivity's set button, and drives its
 * preference list by clicking rows and answering the dialogs they open. It checks that a missing
 * sensor turns its mode off, that pocket and desk cannot both be unchecked, and that a built-in
 * ring previews at full volume. It also checks that the own-ring picker lists media-store audio
 * files and stores the pick, and how the delay, sensitivity, about, ad-removal and more-apps
 * entries behave. The online parameter reaches the main activity before the click, and the value
 * "1" removes the ad entries. The points total set through setTotalMoney decides whether ads can
 * be removed.
 */
package com.draletia.alarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import com.dlnetwork.Dianle;
import com.draletia.alarm.utils.PrefsManage;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private ActivityController<SettingActivity> controller;
	private SettingActivity activity;
	/**
	 * Set by the create listener in setUp to the shadow of every MediaPlayer created, so it always
	 * holds the latest preview player.
	 */
	private ShadowMediaPlayer lastPlayer;

	@Before
	public void setUp() {
		MyApp.noJifen = "";
		MyApp.qad = false;
		Dianle.setTotalMoney(0);
		ShadowMediaPlayer.setCreateListener((player, shadow) -> lastPlayer = shadow);
		// Only warn_ring_01 gets media info, since it is the only built-in ring previewed.
		ShadowMediaPlayer.addMediaInfo(SecurityServiceTest.raw(R.raw.warn_ring_01), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// A proximity sensor is always present, so pocket mode stays available; desk mode is
		// available only where a test adds an accelerometer.
		MainActivityTest.addSensor(app, Sensor.TYPE_PROXIMITY);
	}

	/** Opens the settings from the main screen's set button, once the online parameter has arrived. */
	private void open(String onlineParameter) {
		// launch has already run the queued parameter work; onParamsReturn is called again with
		// the test's value before the click builds the intent the settings screen starts from.
		MainActivity main = MainActivityTest.launch().get();
		main.onParamsReturn(onlineParameter);
		main.findViewById(R.id.set_btn).performClick();
		controller = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		activity = controller.get();
	}

	/** Clicks a preference in the screen's list, as a tap does. */
	private void click(String key) {
		// performItemClick goes through the list's item click listener, which the preference
		// screen turns into that preference's click, so handlers run as they do for a tap. The
		// root adapter counts category rows too, so the position is found by key instead of being
		// fixed.
		ListView list = activity.getListView();
		ListAdapter adapter = activity.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof Preference && key.equals(((Preference) adapter.getItem(i)).getKey())) {
				list.performItemClick(null, i, i);
			}
		}
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * For example, entry 3 of warn_ring opens the own-file picker, and entry 5 of warn_delay
	 * stores 5000.
	 */
	private void choose(String key, int entry) {
		click(key);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
		idle();
	}

	private static ShadowAlertDialog dialog() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * The screen has two top-level entries, and the "other" category holds three. With only
	 * proximity present, pocket stays checked and enabled, while desk is unchecked, disabled and
	 * stored as false.
	 */
	@Test
	public void theScreenShowsItsPreferencesAndAMissingSensorTurnsItsModeOff() {
		open("");
		assertEquals(2, activity.getPreferenceScreen().getPreferenceCount());
		assertEquals(3, ((PreferenceCategory) activity.findPreference("other")).getPreferenceCount());
		CheckBoxPreference pocket = (CheckBoxPreference) activity.findPreference("pocket_select");
		CheckBoxPreference desk = (CheckBoxPreference) activity.findPreference("desk_select");
		assertTrue(pocket.isChecked() && pocket.isEnabled());
		assertFalse(desk.isChecked() || desk.isEnabled());
		assertFalse(PrefsManage.getIsDesk(app));
	}

	/**
	 * With both sensors present, unchecking desk works. Unchecking pocket is then refused: it
	 * stays checked and a notice dialog explains why. Once desk is checked again, pocket can be
	 * unchecked. The last desk click would leave both off, so it is refused as well and desk stays
	 * stored true.
	 */
	@Test
	public void pocketAndDeskModesMayNotBothBeOff() {
		MainActivityTest.addSensor(app, Sensor.TYPE_ACCELEROMETER);
		open("");
		CheckBoxPreference pocket = (CheckBoxPreference) activity.findPreference("pocket_select");
		CheckBoxPreference desk = (CheckBoxPreference) activity.findPreference("desk_select");
		click("desk_select");
		assertFalse(desk.isChecked());
		click("pocket_select");
		assertTrue(pocket.isChecked());
		assertEquals(app.getString(R.string.setting_notify), dialog().getTitle());
		assertEquals(app.getString(R.string.setting_double_uncheck), dialog().getMessage());

		click("desk_select");
		click("pocket_select");
		assertFalse(PrefsManage.getIsPocket(app));
		click("desk_select");
		assertTrue(PrefsManage.getIsDesk(app));
	}

	/**
	 * Entry 0 is stored as ring 1; the preview player gets warn_ring_01 and starts, and music
	 * volume goes to its maximum. Idling a minute runs past the 60-second duration, so the player
	 * ends.
	 */
	@Test
	public void aBuiltInRingPlaysAsAPreview() {
		open("");
		choose("warn_ring", 0);
		assertEquals(1, PrefsManage.getWarn_Ring(app));
		assertEquals(SecurityServiceTest.raw(R.raw.warn_ring_01), lastPlayer.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer.getState());
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1)); // the preview plays to its end
		assertEquals(ShadowMediaPlayer.State.END, lastPlayer.getState());
	}

	/**
	 * Inserts three audio files with different extensions into the media store under Music/, then
	 * picks entry 3 of warn_ring, whose dialog view is the file list.
	 */
	private ListView openPicker() {
		for (String file : new String[] { "siren.mp3", "bell.WAV", "voice.ogg" }) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Audio.Media.DISPLAY_NAME, file);
			values.put(MediaStore.Audio.Media.RELATIVE_PATH, "Music/");
			app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
		}
		open("");
		choose("warn_ring", 3);
		return (ListView) dialog().getView();
	}

	/**
	 * Icons follow the extension: mp3 and the upper-case WAV get their own drawables, while ogg
	 * gets the generic audio one. The name is shown without its extension. Clicking the first row
	 * stores its path, sets the own-file flag and previews that path.
	 */
	@Test
	public void theOwnRingChoiceListsTheAudioFilesAndStoresAndPlaysThePickedOne() {
		ListView picker = openPicker();
		int[] icons = { R.drawable.filedialog_mp3file, R.drawable.filedialog_wavfile, R.drawable.file_audio };
		for (int i = 0; i < icons.length; i++) {
			Map<?, ?> item = (Map<?, ?>) picker.getAdapter().getItem(i);
			assertEquals(icons[i], item.get("img"));
		}
		Map<?, ?> siren = (Map<?, ?>) picker.getAdapter().getItem(0);
		assertEquals("siren", siren.get("name"));
		String path = (String) siren.get("path");

		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
		picker.performItemClick(null, 0, 0);
		assertEquals(path, PrefsManage.getFilePath(app));
		assertTrue(PrefsManage.getIsUserDefined(app));
		assertEquals(DataSource.toDataSource(path), lastPlayer.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer.getState());
	}

	/**
	 * Picking entry 3 stores 4 first. Back in the picker then puts 2 back in the stored value and
	 * in the ListPreference, and clears the own-file flag.
	 */
	@Test
	public void backInThePickerPutsTheLastBuiltInRingBack() {
		ListView picker = openPicker();
		assertEquals(4, PrefsManage.getWarn_Ring(app));
		picker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(2, PrefsManage.getWarn_Ring(app));
		assertEquals("2", activity.warnRing.getValue());
		assertFalse(PrefsManage.getIsUserDefined(app));
	}

	@Test
	public void theChosenDelayIsStoredInMillisecondsForTheAlarm() {
		open("");
		choose("warn_delay", 5);
		assertEquals(5000, PrefsManage.getWarn_Delay(app));
	}

	/**
	 * OK stores 90. Cancel after moving the bar to 10 leaves the stored 90 in place.
	 */
	@Test
	public void theSensitivityDialogStoresTheBarOnOkOnly() {
		open("");
		slideSensitivity(90, DialogInterface.BUTTON_POSITIVE);
		assertEquals(90, PrefsManage.getSeekBarValue(app));
		slideSensitivity(10, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(90, PrefsManage.getSeekBarValue(app));
	}

	private void slideSensitivity(int progress, int button) {
		click("sensitivity");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((SeekBar) dialog.findViewById(R.id.seekbar)).setProgress(progress);
		dialog.getButton(button).performClick();
		idle();
	}

	@Test
	public void aboutShowsTheVersion() {
		open("");
		click("about");
		assertEquals(app.getString(R.string.about_version_title), dialog().getTitle());
		assertEquals(app.getString(R.string.about_version_message), dialog().getMessage());
	}

	/**
	 * After pause, stop and restart the points are requested again, so the first qad click shows
	 * only a waiting toast. The second click shows a dialog stating 0 points, whose positive
	 * button opens MyDianleActivity, and MyApp.qad stays false.
	 */
	@Test
	public void removingAdsWaitsForThePointsAndRefusesWithoutEnough() {
		open("");
		// back to the screen: the points are asked for again
		controller.pause().stop().restart();
		click("qad");
		assertEquals("正在查询积分..请稍后.", ShadowToast.getTextOfLatestToast());
		click("qad");
		assertTrue(dialog().getMessage().toString().contains("您当前拥有积分：0，"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(MyDianleActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertFalse(MyApp.qad);
	}

	/**
	 * 300 points is not enough: the refusal dialog appears and nothing is stored. With 301 points,
	 * both the "qad" preference and MyApp.qad become true.
	 */
	@Test
	public void removingAdsNeedsMoreThan300Points() {
		Dianle.setTotalMoney(300);
		open("");
		click("qad");
		assertEquals("积分不足", dialog().getTitle());
		assertFalse(app.getSharedPreferences("qad", 0).getBoolean("qad", false));

		Dianle.setTotalMoney(301);
		open("");
		click("qad");
		assertTrue(app.getSharedPreferences("qad", 0).getBoolean("qad", false));
		assertTrue(MyApp.qad);
	}

	@Test
	public void moreAppsOpensTheOffersScreen() {
		open("");
		click("moreapp");
		assertEquals(MyDianleActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * With parameter "1", qad and moreapp are removed, so about moves to the first position in the
	 * "other" category.
	 */
	@Test
	public void withTheOnlineParameterOneTheAdEntriesAreGone() {
		open("1");
		assertNull(activity.findPreference("qad"));
		assertNull(activity.findPreference("moreapp"));
		assertEquals("about", ((PreferenceCategory) activity.findPreference("other")).getPreference(0).getKey());
	}
}
