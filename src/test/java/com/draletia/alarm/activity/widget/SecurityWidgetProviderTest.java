/*
 * Robolectric tests of the home-screen widget that switches protection on and off. addWidget() has
 * the shadow AppWidgetManager create a widget and inflate the view it would show. Taps on that
 * view fire the provider's click intents, and the main looper is idled so the provider handles
 * them. State is PrefsManage's running flag, and assertShows checks that both the icon and the
 * SAFE_NOTIFY notification follow it. Further tests cover the static views a new process lacks,
 * the refresh broadcast, and the manifest entries for the offers screen.
 */
package com.draletia.alarm.activity.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.dlnetwork.Dianle;
import com.draletia.alarm.activity.MainActivity;
import com.draletia.alarm.activity.MyDianleActivity;
import com.draletia.alarm.activity.MyDianleService;
import com.draletia.alarm.activity.R;
import com.draletia.alarm.activity.SecurityService;
import com.draletia.alarm.utils.PrefsManage;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class SecurityWidgetProviderTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
	private View widget;

	private void addWidget() {
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		// createWidget makes an id and runs the provider's update with R.layout.widget; getViewFor
		// returns the view the host shows, whose clicks fire the PendingIntents the provider set.
		widget = shadowOf(manager).getViewFor(shadowOf(manager).createWidget(SecurityWidgetProvider.class, R.layout.widget));
	}

	private int icon() {
		// The resource id the icon's drawable came from tells widget_on from widget_off.
		return shadowOf(((ImageView) widget.findViewById(R.id.widget_img)).getDrawable()).getCreatedFromResId();
	}

	private void assertShows(boolean running) {
		assertEquals(running ? R.drawable.widget_on : R.drawable.widget_off, icon());
		// The notification must exist exactly while running, so the icon and the notification
		// can't disagree.
		assertEquals(running, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(SecurityWidgetProvider.SAFE_NOTIFY) != null);
	}

	private void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		// sendBroadcast only queues delivery; idling runs the receivers before the test reads the
		// result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aNewWidgetShowsTheStateAndItsBackgroundOpensTheApp() {
		// Set before the widget exists, so its first update already shows running; the
		// notification's ticker names the widget as the source.
		PrefsManage.setIsRunning(app, true);
		addWidget();
		assertShows(true);
		assertEquals(app.getString(R.string.safe_start_from_widget), shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(SecurityWidgetProvider.SAFE_NOTIFY).tickerText.toString());

		widget.findViewById(R.id.widget_bg).performClick();
		assertEquals(MainActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aTapTogglesProtection() {
		addWidget();
		assertShows(false);
		// Off at first; each tap flips the flag and starts or stops SecurityService once the
		// looper is idled.
		widget.findViewById(R.id.widget_img).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(PrefsManage.getIsRunning(app));
		assertShows(true);
		assertEquals(SecurityService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());

		widget.findViewById(R.id.widget_img).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(PrefsManage.getIsRunning(app));
		assertShows(false);
		assertEquals(SecurityService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void afterTheProcessIsKilledATapLeavesAWidgetThatStillResponds() throws ReflectiveOperationException {
		addWidget();
		// widgetViews is a static field of the provider (set on null below); clearing it makes the
		// next tap build its views from nothing.
		Field views = SecurityWidgetProvider.class.getDeclaredField("widgetViews");
		views.setAccessible(true);
		views.set(null, null); // a new process has no views yet
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true); // the host shows the views as given, as after its restart
		widget.findViewById(R.id.widget_img).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The host rebuilt its view from what the tap sent, so the old reference is stale; the
		// fresh view must still toggle (back off after the first tap turned it on) and its
		// background must still open MainActivity.
		widget = shadowOf(manager).getViewFor(manager.getAppWidgetIds(new ComponentName(app, SecurityWidgetProvider.class))[0]);
		widget.findViewById(R.id.widget_img).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(PrefsManage.getIsRunning(app));
		widget.findViewById(R.id.widget_bg).performClick();
		assertEquals(MainActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theRefreshBroadcastFollowsTheStateWithoutToggling() {
		addWidget();
		PrefsManage.setIsRunning(app, true);
		// widgetUpdateNotice marks a refresh: the view is redrawn from the flag, which stays as it
		// was, and no service starts.
		broadcast(new Intent("com.draletia.alarm.widget.action.CLICK").putExtra("widgetUpdateNotice", true));
		assertTrue(PrefsManage.getIsRunning(app));
		assertShows(true);
		assertNull(shadowApp.getNextStartedService());

		PrefsManage.setIsRunning(app, false);
		broadcast(new Intent("com.draletia.alarm.widget.action.CLICK").putExtra("widgetUpdateNotice", true));
		assertShows(false);
	}

	@Test
	public void theOffersScreenIsDeclaredAndShowOffersOpensIt() throws PackageManager.NameNotFoundException {
		// getActivityInfo and getServiceInfo throw NameNotFoundException when the manifest lacks
		// the entry, which fails the test.
		assertNotNull(app.getPackageManager().getActivityInfo(new ComponentName(app, MyDianleActivity.class), 0));
		assertNotNull(app.getPackageManager().getServiceInfo(new ComponentName(app, MyDianleService.class), 0));
		Robolectric.buildActivity(MainActivity.class).setup();
		// showOffers starts the activity named through setCustomActivity, so this shows that
		// MyDianleActivity was registered by the time MainActivity was set up.
		Dianle.showOffers();
		assertEquals(MyDianleActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
	}
}
