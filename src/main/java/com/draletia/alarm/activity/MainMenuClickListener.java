/*
 * Routes main-screen button clicks by view id. The open and close switches call MainActivity's
 * startProtection or stopProtection and then start or stop SecurityService. The settings and
 * timing buttons open SettingActivity and TimingActivity, and any other id is ignored.
 */
package com.draletia.alarm.activity;

import android.content.Intent;
import android.view.View;

final class MainMenuClickListener implements View.OnClickListener{
	final MainActivity activity;

	MainMenuClickListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void onClick(View v){
		switch (v.getId()) {
		case R.id.switch_btn_open:
			activity.startProtection();
			// 启动功能
			Intent i = new Intent(activity, SecurityService.class);
			activity.startService(i);
			break;
		case R.id.switch_btn_close:
			activity.stopProtection();
			// 关闭功能
			Intent j = new Intent(activity, SecurityService.class);
			activity.stopService(j);
			break;
		case R.id.set_btn:
			activity.startActivity(new Intent(activity, SettingActivity.class));
			break;
		case R.id.timing_btn:
			activity.startActivity(new Intent(activity, TimingActivity.class));
			break;
		}

	
	}
	

}
