/*
 * Robolectric tests of the timing screen, which runs the protection service only inside a daily
 * time window on chosen weekdays. Each test opens the screen through open(), sets the pickers and
 * day boxes, and flips the toggle through toggle(). toggle() idles the main looper so the stub
 * Dianle's posted answers about points arrive before the test checks anything. The screen keeps
 * its state in the "safe" shared preferences (through PrefsManage), so tests seed or read it
 * there. Alarms are checked on the shadow AlarmManager and fired with fire() to drive
 * TimingStartReceiver and TimingEndReceiver.
 */
package com.draletia.alarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.dlnetwork.Dianle;
import com.draletia.alarm.utils.PrefsManage;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TimingActivityTest {
	/** The weekday keys in the "safe" preferences, by Calendar.DAY_OF_WEEK - 1. */
	private static final String[] DAYS = { "isSunday", "isMonday", "isTuesday", "isWednesday", "isThursday", "isFriday", "isSaturday" };
	/**
	 * Preferences read through this context are the same "safe" file the activity writes, so tests
	 * can seed and check them here.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Records the activities and services started or stopped and the broadcasts sent; each getNext
	 * call takes one entry, oldest first.
	 */
	private final ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
	private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	/**
	 * Kept so a test can drive the activity's lifecycle after setup, as the points test does with
	 * pause, stop and restart.
	 */
	private ActivityController<TimingActivity> controller;
	private TimingActivity activity;

	@Before
	public void reset() {
		MyApp.noJifen = "";
		// Every test starts with 120 points, exactly the amount the toggle accepts (see
		// theTimingNeeds120Points); tests that need fewer lower it before open().
		Dianle.setTotalMoney(120);
	}

	/** Opens the timing screen from the main screen's timing button. */
	private void open() {
		// The click makes MainActivity start an intent, and that intent builds TimingActivity, so
		// any extras it carries are kept; setup() runs create, start and resume, and each call
		// replaces activity and controller.
		MainActivity main = MainActivityTest.launch().get();
		main.findViewById(R.id.timing_btn).performClick();
		controller = Robolectric.buildActivity(TimingActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		activity = controller.get();
	}

	/**
	 * Unchecked cast to whatever type the caller assigns, so a wrong type fails with
	 * ClassCastException at the assignment, not here.
	 */
	private <T> T view(int id) {
		return (T) activity.findViewById(id);
	}

	/**
	 * Hours are 0 to 23 as TimePicker.setHour takes them, e.g. window(8, 0, 18, 30) gives 08:00 to
	 * 18:30.
	 */
	private void window(int startHour, int startMinute, int endHour, int endMinute) {
		TimePicker start = view(R.id.timePicker_start);
		TimePicker end = view(R.id.timePicker_end);
		start.setHour(startHour);
		start.setMinute(startMinute);
		end.setHour(endHour);
		end.setMinute(endMinute);
	}

	private void toggle() {
		((ToggleButton) view(R.id.timingBtn)).performClick();
		// Idling runs what the click posted, including the stub's points answer, so the dialog,
		// alarms or toast exist before the test checks them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Calendar today() {
		Calendar calendar = Calendar.getInstance();
		// Today's date and time on the clock ShadowSystem reports; the tests take the idle hour
		// and the alarms' date from it.
		calendar.setTimeInMillis(ShadowSystem.currentTimeMillis());
		return calendar;
	}

	/**
	 * Writes all seven keys so no earlier value leaks in; only DAYS[dayOfWeek - 1] is true.
	 * dayOfWeek is a Calendar constant from 1 (SUNDAY) to 7, e.g. chooseOnly(Calendar.MONDAY),
	 * which is 2, sets only isMonday; 0 matches no index and clears every day.
	 */
	private void chooseOnly(int dayOfWeek) {
		for (int day = 0; day < 7; day++) {
			app.getSharedPreferences("safe", 0).edit().putBoolean(DAYS[day], day == dayOfWeek - 1).commit();
		}
	}

	private String hint() {
		return ((TextView) view(R.id.timing_remark)).getText().toString();
	}

	@Test
	public void whenTimingRunsTheScreenShowsTheStoredWindowLocked() {
		// Only five days are set false, so isMonday and isFriday keep their unset value; the hint
		// naming just those two shows that an unset day counts as chosen, and isTimingRunning
		// opens the screen with the toggle on.
		app.getSharedPreferences("safe", 0).edit().putBoolean("isTimingRunning", true).putBoolean("isTuesday", false)
				.putBoolean("isWednesday", false).putBoolean("isThursday", false).putBoolean("isSaturday", false)
				.putBoolean("isSunday", false).commit();
		PrefsManage.setStart_hour(app, 8);
		PrefsManage.setStart_minute(app, 30);
		PrefsManage.setEnd_hour(app, 18);
		PrefsManage.setEnd_minute(app, 5);
		open();
		TimePicker start = view(R.id.timePicker_start);
		TimePicker end = view(R.id.timePicker_end);
		assertTrue(((ToggleButton) view(R.id.timingBtn)).isChecked());
		// While timing runs, the pickers are locked and show the stored window, not the current
		// time.
		assertFalse(start.isEnabled() || end.isEnabled());
		assertEquals(8, start.getHour());
		assertEquals(30, start.getMinute());
		assertEquals(18, end.getHour());
		assertEquals(5, end.getMinute());
		assertEquals("定时服务将在每周的周一 周五 的指定时间开启和关闭", hint());
	}

	@Test
	public void whenIdleTheScreenShowsTheTimeNowAndTheDaysFollowTheirBoxes() {
		open();
		TimePicker start = view(R.id.timePicker_start);
		assertTrue(start.isEnabled());
		// When idle, the start picker shows the current hour rather than a stored one.
		assertEquals(today().get(Calendar.HOUR_OF_DAY), (int) start.getHour());
		assertEquals(app.getString(R.string.timing_remark), hint());

		((android.widget.CheckBox) view(R.id.wednesday)).performClick();
		assertFalse(PrefsManage.getIsWednesday(app));
		((android.widget.CheckBox) view(R.id.wednesday)).performClick();
		assertTrue(PrefsManage.getIsWednesday(app));

		SlidingDrawer drawer = view(R.id.slidingDrawer);
		ImageView handle = view(R.id.handle);
		// The handle shows the action it would take next: close while open, open while closed.
		drawer.open();
		assertEquals(R.drawable.handle_close, shadowOf(handle.getDrawable()).getCreatedFromResId());
		drawer.close();
		assertEquals(R.drawable.handle_open, shadowOf(handle.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void withTooFewPointsTheToggleAsksForPointsAndGoesBackOff() {
		Dianle.setTotalMoney(0);
		open();
		controller.pause().stop().restart();
		((ToggleButton) view(R.id.timingBtn)).performClick();
		// The stub posts its answer to the main looper, which hasn't run yet, so the click finds
		// the points still being queried and the toggle springs back off.
		assertEquals("正在查询积分..请稍后再试.", ShadowToast.getTextOfLatestToast());
		assertFalse(((ToggleButton) view(R.id.timingBtn)).isChecked());

		// Now the answer of 0 arrives; the next toggle shows the too-few-points dialog, its
		// positive button opens the offers screen, and nothing is scheduled.
		shadowOf(Looper.getMainLooper()).idle();
		toggle();
		assertFalse(((ToggleButton) view(R.id.timingBtn)).isChecked());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("您当前拥有积分：0，"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MyDianleActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
	}

	@Test
	public void theTimingNeeds120Points() {
		// 119 is refused and 120 accepted, so the bound is inclusive at 120.
		Dianle.setTotalMoney(119);
		open();
		toggle();
		assertEquals("积分不足", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		Dianle.setTotalMoney(120);
		open();
		toggle();
		assertEquals(app.getString(R.string.timing_notify_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void aWindowThatDoesNotStartBeforeItEndsOrHasNoDayIsRefused() {
		open();
		// A window whose start equals its end is refused; the toggle stays off, so the pickers can
		// be set again.
		window(9, 15, 9, 15);
		toggle();
		assertEquals(app.getString(R.string.start_end_time_unable), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(((ToggleButton) view(R.id.timingBtn)).isChecked());

		// A one-minute window passes the time check, so the refusal below comes only from having
		// no day chosen.
		window(9, 15, 9, 16);
		chooseOnly(0); // no day
		toggle();
		assertEquals(app.getString(R.string.at_least_select_one_day), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
	}

	@Test
	public void aValidWindowSchedulesTheDailyAlarmsAndTurningOffCancelsThem() {
		open();
		window(8, 0, 18, 30);
		toggle();
		List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
		// Two alarms, start and end, both RTC_WAKEUP and repeating every 86,400,000 ms (24 hours).
		assertEquals(2, scheduled.size());
		// Both alarms are set for today, even if 08:00 has passed; the end is (10 * 60 + 30) *
		// 60000 = 37,800,000 ms after the start, which is 18:30.
		Calendar start = today();
		start.set(Calendar.HOUR_OF_DAY, 8);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		for (ScheduledAlarm alarm : scheduled) {
			assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
			assertEquals(86400000L, alarm.interval);
			assertEquals(isStartAlarm(alarm) ? start.getTimeInMillis() : start.getTimeInMillis() + (10 * 60 + 30) * 60000L, alarm.triggerAtTime);
		}
		// The window is saved and the pickers lock; with every day counted as chosen, the hint
		// reads as daily, and the toast pads times to two digits.
		assertEquals(18, PrefsManage.getEnd_hour(app));
		assertEquals(30, PrefsManage.getEnd_minute(app));
		assertFalse(((TimePicker) view(R.id.timePicker_start)).isEnabled());
		assertEquals("定时服务将在每一天的指定时间开启和关闭,需要指定日期请在右侧选择！", hint());
		assertEquals(app.getString(R.string.TimingOpenPrompt_1) + "08:00" + app.getString(R.string.TimingOpenPrompt_2) + "18:30"
				+ app.getString(R.string.TimingOpenPrompt_3), ShadowToast.getTextOfLatestToast());

		// Marking the service as started and running makes turning off stop SecurityService as
		// well as cancel both alarms.
		PrefsManage.setIsFirstStart(app, true);
		PrefsManage.setIsRunning(app, true);
		toggle();
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
		assertEquals(app.getString(R.string.TimingHasClosed), ShadowToast.getTextOfLatestToast());
		assertEquals(SecurityService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
	}

	/** Lets the scheduled alarm for the receiver go off. */
	private void fire(Class<? extends BroadcastReceiver> receiver) {
		// Fires only the alarms whose PendingIntent names the given receiver class, then idles so
		// the receiver's work runs.
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			if (receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
				shadowOf(alarms).fireAlarm(alarm);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean isStartAlarm(ScheduledAlarm alarm) {
		// Tells the start alarm from the end alarm by the receiver class its PendingIntent names.
		return TimingStartReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void theStartAlarmStartsTheServiceAndTheEndAlarmStopsIt() {
		open();
		window(8, 0, 18, 30);
		toggle();
		fire(TimingStartReceiver.class);
		Intent started = shadowApp.getNextStartedService();
		assertEquals(SecurityService.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra("isTimingCreate", false));
		// The start alarm starts SecurityService with isTimingCreate set and sets the first-start
		// flag.
		assertTrue(PrefsManage.getIsFirstStart(app));

		// Marking it running gives the end alarm a service to stop; clearing broadcasts makes the
		// indices below count only what the end alarm sends.
		PrefsManage.setIsRunning(app, true);
		shadowApp.clearBroadcastIntents();
		fire(TimingEndReceiver.class);
		assertEquals(SecurityService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
		assertFalse(PrefsManage.getIsRunning(app));
		// The end alarm stops the service but leaves timing switched on.
		assertTrue(app.getSharedPreferences("safe", 0).getBoolean("isTimingRunning", false));
		Intent refresh = shadowApp.getBroadcastIntents().get(1); // after the alarm's own
		assertEquals("com.draletia.alarm.widget.action.CLICK", refresh.getAction());
		assertTrue(refresh.getBooleanExtra("widgetUpdateNotice", false));
	}

	/** The alarm receivers read the real date (new Date()), so only today's box may act. */
	@Test
	public void onlyTodaysBoxLetsTheAlarmsAct() {
		// Weekday from Calendar.getInstance(), e.g. on a Tuesday (3) only the pass with
		// chooseOnly(3) may start and stop the service.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
			chooseOnly(day);
			// The receivers are called directly with an empty intent, so the outcome rests on the
			// day boxes alone.
			new TimingStartReceiver().onReceive(app, new Intent());
			new TimingEndReceiver().onReceive(app, new Intent());
			// Each getNext call consumes one entry or gives null, so a day that does nothing
			// leaves null and no pass sees an earlier pass's intent.
			Intent started = shadowApp.getNextStartedService();
			Intent stopped = shadowApp.getNextStoppedService();
			assertEquals("day " + day, day == today, started != null && started.getBooleanExtra("isTimingCreate", false));
			assertEquals("day " + day, day == today, stopped != null);
		}
	}
}
