/*
 * Receives the file chooser result for a custom alarm ring, stores the chosen path on the settings
 * activity and shows it as the title. A usable path switches the ring to user-defined, saves it
 * and plays it. A missing path falls back to the built-in ring.
 */
package com.draletia.alarm.activity;

import android.os.Bundle;
import android.util.Log;

import com.draletia.alarm.openfile.CallbackBundle;
import com.draletia.alarm.utils.PrefsManage;

final class FileSelectCallback implements CallbackBundle {
	private final SettingActivity activity;

	FileSelectCallback(final SettingActivity activity) {
		this.activity = activity;
	}

	public final void callback(Bundle bundle) {
		this.activity.selectedRingPath = bundle.getString("path");
		this.activity.setTitle(this.activity.selectedRingPath);
		// Null and empty both count as no selection, the same test AlarmMonitorTask makes before
		// playing a custom ring.
		if(this.activity.selectedRingPath == null || "".equals(this.activity.selectedRingPath)) {
		Log.i("SettingActivity", "999999999999");
		this.activity.userDefined = false;
		PrefsManage.setIsUserDefined(this.activity, false);
		PrefsManage.setWarn_Ring(this.activity, PrefsManage.getWarn_Ring(this.activity));
		this.activity.warnRing.setDefaultValue(Integer.valueOf(PrefsManage.getWarn_Ring(this.activity)));
	}else {
		this.activity.userDefined = true;
		PrefsManage.setIsUserDefined(this.activity, true);
		PrefsManage.setFilePath(this.activity, this.activity.selectedRingPath);
		PrefsManage.setIsDialogDispaly(this.activity, true);
		this.activity.playRing(this.activity.selectedRingPath, this.activity.userDefined);
	}
  }
}
