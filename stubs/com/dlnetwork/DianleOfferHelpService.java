/*
 * Stand-in for the Dianle offer-wall SDK, which can't be had here: the offers helper service,
 * which does nothing here. See Dianle.
 */
package com.dlnetwork;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DianleOfferHelpService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
