/*
 * Maps the stored seek bar value onto one of five sensitivity levels, stores that level and
 * returns it; a higher seek bar value gives a lower level.
 */
package com.draletia.alarm.utils;

import android.content.Context;

/**
 * 灵敏度转换工具类
 */
public class SensitivityValueSwitchUtil {

    public static int getSensitivityValue(Context context, int accuracy) {
        int seekbarvalue = PrefsManage.getSeekBarValue(context);
        // The stored level is only the fallback. The bands are 81–100 to 2, 61–80 to 4, 41–60 to
        // 6, 21–40 to 8 and 0–20 to 10, so 75 gives 4. A value outside 0–100 keeps the stored
        // level.
        int sensitivity_value = PrefsManage.getSensitivityValue(context);
        // 计算静止灵敏度
        if (seekbarvalue <= 100 && seekbarvalue > 80) {
            sensitivity_value = 2;

        }
        if (seekbarvalue <= 80 && seekbarvalue > 60) {
            sensitivity_value = 4;
        }
        if (seekbarvalue <= 60 && seekbarvalue > 40) {
            sensitivity_value = 6;

        }
        if (seekbarvalue <= 40 && seekbarvalue > 20) {
            sensitivity_value = 8;

        }
        if (seekbarvalue <= 20 && seekbarvalue >= 0) {
            sensitivity_value = 10;

        }
        PrefsManage.setSensitivityValue(context, sensitivity_value);
        return sensitivity_value;
    }
}
