package com.draletia.alarm.activity;

import android.view.View;

import com.draletia.alarm.R;

/**
 * Shows the welcome text at the top of MainActivity; it touches a view, so it must run on the UI
 * thread.
 */
final class MainActivityShowTask implements Runnable {
	
	final MainActivity activity;

	MainActivityShowTask(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void run(){
		// 显示顶端文本
		activity.findViewById(R.id.first_start_welcome).setVisibility(View.VISIBLE);
	}

}
