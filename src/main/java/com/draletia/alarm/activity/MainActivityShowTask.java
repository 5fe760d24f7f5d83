package com.draletia.alarm.activity;

import android.view.View;

/**
 * Shows the ad placeholder (adView) at the top of MainActivity; it touches a view, so it must run
 * on the UI thread.
 */
final class MainActivityShowTask implements Runnable {
	
	final MainActivity activity;

	MainActivityShowTask(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void run(){
		// 显示顶端广告位
		activity.findViewById(R.id.adView).setVisibility(View.VISIBLE);
	}

}
