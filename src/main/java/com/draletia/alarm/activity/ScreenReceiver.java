/*
 * Forwards screen on/off broadcasts to the SecurityService that registered it; the cast only holds
 * because that service is the receiving context.
 */
package com.draletia.alarm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * <亮屏、黑屏时处理器>
 * 
 */
public class ScreenReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SecurityService securityService = (SecurityService) context;
		String action = intent.getAction();
		if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			securityService.deal_SCREEN_OFF();
		}
		if (Intent.ACTION_SCREEN_ON.equals(action)) {
			securityService.deal_SCREEN_ON();
		}
	}

}
