/*
 * Maps telephony call states onto the service's inhibited flag: ringing or off-hook sets it, idle
 * clears it, and any other state leaves it as it is.
 */
package com.draletia.alarm.activity;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class PhoneCallStateListener extends PhoneStateListener {
	private final SecurityService service;

    PhoneCallStateListener(final SecurityService securityService) {
        this.service = securityService;
    }

    public final void onCallStateChanged(final int state, final String phoneNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                this.service.inhibited = false;
                break;
            // An incoming call and an active call both inhibit, so inhibited stays true from the
            // first ring through hang-up until IDLE arrives.
            case TelephonyManager.CALL_STATE_RINGING:
                this.service.inhibited = true;
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                this.service.inhibited = true;
                break;
        }
        super.onCallStateChanged(state, phoneNumber);
    }
	
}
