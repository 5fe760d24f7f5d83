/*
 * Stand-in for the Dianle offer-wall SDK, which can't be had here. It is not the SDK: no server,
 * no ads, no account. Answers come later on the main looper, as from a network: the online
 * parameter is always the caller's default, and the points start at 0 (unpaid); only a test's own
 * call to setTotalMoney changes them.
 */
package com.dlnetwork;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public final class Dianle {
	private static Context context;
	private static String customActivity;
	private static long totalMoney;

	private Dianle() {
	}

	public static void initDianleContext(Context ctx, String appId) {
		context = ctx.getApplicationContext();
	}

	public static void setCustomActivity(String className) {
		customActivity = className;
	}

	/** The SDK's helper service does nothing here, so the name is not kept. */
	public static void setCustomService(String className) {
	}

	public static void getOnlineParams(String key, final GetOnlineParamsListener listener,
			final String defaultValue) {
		post(new Runnable() {
			public void run() {
				listener.onParamsReturn(defaultValue);
			}
		});
	}

	public static void getTotalMoney(final GetTotalMoneyListener listener) {
		final long points = totalMoney;
		post(new Runnable() {
			public void run() {
				listener.getTotalMoneySuccessed("", points);
			}
		});
	}

	/** For tests only: the points that later getTotalMoney calls answer. */
	public static void setTotalMoney(long points) {
		totalMoney = points;
	}

	/** Opens the offers screen, the activity named by setCustomActivity. */
	public static void showOffers() {
		Intent intent = new Intent().setClassName(context, customActivity);
		context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	private static void post(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
