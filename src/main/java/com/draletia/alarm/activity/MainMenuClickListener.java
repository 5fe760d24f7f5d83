package com.draletia.alarm.activity;

import android.content.Intent;
import android.view.View;

import com.draletia.alarm.R;

/**
 * Handles the four main menu buttons; other view ids do nothing.
 */
final class MainMenuClickListener implements View.OnClickListener{
	final MainActivity activity;

	private MainMenuClickListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	MainMenuClickListener(MainActivity mainActivity, byte unused) {
		this(mainActivity);
	}

	@Override
	public final void onClick(View v){
		switch (v.getId()) {
		case R.id.btn_menu_start:
			// Activity state is updated before SecurityService is started or stopped. stopService
			// on a service that is not running has no effect.
			activity.startProtection();
			// 启动功能
			Intent i = new Intent(activity, SecurityService.class);
			activity.startService(i);
			break;
		case R.id.btn_menu_stop:
			activity.stopProtection();
			// 关闭功能
			Intent j = new Intent(activity, SecurityService.class);
			activity.stopService(j);
			break;
		case R.id.btn_menu_setting:
			activity.startActivity(new Intent(activity, SettingActivity.class));
			break;
		case R.id.btn_menu_timing:
			activity.startActivity(new Intent(activity, TimingActivity.class));
			break;
		}

	
	}
	

}
