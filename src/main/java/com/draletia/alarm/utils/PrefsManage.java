/*
 * Wraps every stored setting of the app behind static getters and setters that take a Context. Two
 * stores are used. The private file "safe" holds the running flag, file path, ring cache, dialog
 * and user-defined flags, seek bar and sensitivity values, weekday choices and the timed start and
 * end times. The default shared preferences hold the pocket, desk, delay and ring settings. A key
 * is only found in the store it was written to. Numbers are saved as decimal text, and each
 * numeric getter parses it, writing its default back on bad text and returning that default.
 */
package com.draletia.alarm.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

/**
 * SharedPreferences类的封装
 */
public class PrefsManage {

    // 获取防盗程序的启动状态
    public static boolean getIsRunning(Context context) {
        // Mode 0 is Context.MODE_PRIVATE. The flag reads false until setIsRunning stores true; the
        // widget reads it to pick its image and notification, and writes it on every toggle.
        SharedPreferences prefs_activation = context.getSharedPreferences(
                "safe", 0);

        return prefs_activation.getBoolean("isRunning", false);
    }

    // 设置防盗程序的启动状态
    public static void setIsRunning(Context context, boolean isRunning) {
        Editor editor = context.getSharedPreferences("safe", 0)
                .edit();

        // commit writes synchronously before returning, so a read right after sees the new value;
        // its boolean result is ignored.
        editor.putBoolean("isRunning", isRunning).commit();
    }

    // 设置防盗音频导入路径
    public static void setFilePath(Context context, String filepath) {
        Editor editor = context.getSharedPreferences("safe", 0)
                .edit();

        editor.putString("filepath", filepath).commit();
    }

    // 获得防盗音频导入路径
    public static String getFilePath(Context context) {
        SharedPreferences prefs_activation = context.getSharedPreferences(
                "safe", 0);

        return prefs_activation.getString("filepath", "");
    }

    // 是否显示对话框
    public static void setIsDialogDispaly(Context context, boolean isDialogDispaly) {
        Editor prefs_activation = context.getSharedPreferences("safe", 0)
                .edit();
        prefs_activation.putBoolean("isDialogDispaly", isDialogDispaly).commit();
    }
    public static boolean getIsDialogDispaly(Context context) {
        SharedPreferences prefs_activation = context.getSharedPreferences(
                "safe", 0);

        // Reads false until a value has been stored; AudioFileListView sets it to true when its
        // dialog is left with Back or Home.
        return prefs_activation.getBoolean("isDialogDispaly", false);
    }
    
    // 缓存上一个选择的铃声
    public static void setLastValueOfRing(Context context, String last_value_ring) {
        Editor editor = context.getSharedPreferences("safe", 0)
                .edit();
        // Cached as text; AudioFileListView compares it with "4" and otherwise parses it as an int
        // for setWarn_Ring.
        editor.putString("last_value_ring", last_value_ring).commit();
    }

    // 上一个选择的铃声
    public static String getLastValueOfRing(Context context) {
        SharedPreferences prefs_activation = context.getSharedPreferences(
                "safe", 0);

        return prefs_activation.getString("last_value_ring", "");
    }
    
    // 是否设置在口袋放置监听
    public static void setIsPocket(Context context, boolean isPocket) {
        // Unlike the keys above, the pocket and desk flags live in the default preferences, and
        // their getters return true when the key was never written.
        Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putBoolean("pocket_select", isPocket).commit();
    }
   
    public static boolean getIsPocket(Context context) {

        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("pocket_select", true);
    }
    
    // 是否设置在桌面放置监听
    public static void setIsDesk(Context context, boolean isDesk) {
        Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putBoolean("desk_select", isDesk).commit();
    }
   
    public static boolean getIsDesk(Context context) {

        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("desk_select", true);
    } 
    
    // 是否设置用户自定义铃声
    public static void setIsUserDefined(Context context, boolean isUserDefined) {
        Editor prefs_activation = context.getSharedPreferences("safe", 0)
                .edit();
        prefs_activation.putBoolean("isUserDefined", isUserDefined).commit();
    }
    public static boolean getIsUserDefined(Context context) {
        SharedPreferences prefs_activation = context.getSharedPreferences(
                "safe", 0);

        // Reads false until set; AudioFileListView writes false when its dialog is left with Back
        // or Home.
        return prefs_activation.getBoolean("isUserDefined", false);
    }
    
    // 报警延时
    public static void setWarn_Delay(Context context, int warn_delay) {
        Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString("warn_delay", Integer.toString(warn_delay)).commit();
    }

    /**
     * Example: with no stored key, the default text "3000" parses to 3000 and nothing is written.
     * A stored "abc" throws NumberFormatException, so "3000" is written back and 3000 returned,
     * and later reads parse cleanly.
     */
    public static int getWarn_Delay(Context context) {
        int warn_delay = 3000;
        String string_warn = PreferenceManager
                .getDefaultSharedPreferences(context).getString("warn_delay",
                        Integer.toString(warn_delay));
        try {
            warn_delay = Integer.parseInt(string_warn);
        } catch (NumberFormatException e) {
            // Writing the default back means bad text costs only one exception; the next read
            // finds valid text.
            setWarn_Delay(context, warn_delay);
        }
        return warn_delay;
    }
    
    // 警报铃声level
    public static void setWarn_Ring(Context context, int warn_ring) {
        Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString("warn_ring", Integer.toString(warn_ring)).commit();
    }

    public static int getWarn_Ring(Context context) {
        // Same parse-or-repair pattern with default 2; AudioFileListView calls setWarn_Ring to
        // restore a previous choice.
        int warn_ring = 2;
        String string_warn = PreferenceManager
                .getDefaultSharedPreferences(context).getString("warn_ring",
                        Integer.toString(warn_ring));
        try {
            // Parsing after the read lets bad text be repaired here instead of reaching callers as
            // an exception.
            warn_ring = Integer.parseInt(string_warn);
        } catch (NumberFormatException e) {
            setWarn_Ring(context, warn_ring);
        }
        return warn_ring;
    }
    
    // 灵敏度
    public static void setSeekBarValue(Context context, int seekbarvalue) {
        Editor editor = context.getSharedPreferences("safe", 0)
                .edit();
        editor.putString("seekbar_value", Integer.toString(seekbarvalue)).commit();
    }

    public static int getSeekBarValue(Context context) {
        // Default 60, kept in "safe" rather than in the default preferences;
        // SensitivityValueSwitchUtil reads it to choose a sensitivity band.
        int seekbar_value = 60;
        String string_seekbarvalue = context.getSharedPreferences("safe", 0).getString("seekbar_value",
                Integer.toString(seekbar_value));
        try {
            seekbar_value = Integer.parseInt(string_seekbarvalue);
        } catch (NumberFormatException e) {
            setSeekBarValue(context, seekbar_value);
        }
        return seekbar_value;
    }
    
    // 静止灵敏度
    public static void setSensitivityValue(Context context, int sensitivityvalue) {
        Editor editor = context.getSharedPreferences("safe", 0)
                .edit();
        editor.putString("sensitivity_value", Integer.toString(sensitivityvalue)).commit();
    }

    public static int getSensitivityValue(Context context) {
        // Default 4; SensitivityValueSwitchUtil recomputes and stores this value each time it maps
        // the seek bar position, so a value set directly is overwritten on its next call.
        int sensitivity_value = 4;
        String string_sensitivityvalue = context.getSharedPreferences("safe", 0).getString("sensitivity_value",
                Integer.toString(sensitivity_value));
        try {
            sensitivity_value = Integer.parseInt(string_sensitivityvalue);
        } catch (NumberFormatException e) {
            setSensitivityValue(context, sensitivity_value);
        }
        return sensitivity_value;
    }
    
    // 星期控制选择
    public static void setIsMonday(Context context, boolean isMonday) {
        // Each weekday has its own boolean key in "safe". All seven getters return true for a
        // missing key, so before any choice is saved every day counts as selected.
        Editor prefs_weekday = context.getSharedPreferences("safe",
                0).edit();
        prefs_weekday.putBoolean("isMonday", isMonday).commit();
    }
    public static boolean getIsMonday(Context context) {
        SharedPreferences prefs_weekday = context.getSharedPreferences(
                "safe", 0);

        return prefs_weekday.getBoolean("isMonday", true);
    }
    public static void setIsTuesday(Context context, boolean isTuesday) {
        Editor prefs_weekday = context.getSharedPreferences("safe",
                0).edit();
        prefs_weekday.putBoolean("isTuesday", isTuesday).commit();
    }
    public static boolean getIsTuesday(Context context) {
        SharedPreferences prefs_weekday = context.getSharedPreferences(
                "safe", 0);

        return prefs_weekday.getBoolean("isTuesday", true);
    }
    public static void setIsWednesday(Context context, boolean isWednesday) {
        Editor prefs_weekday = context.getSharedPreferences("safe",
                0).edit();
        prefs_weekday.putBoolean("isWednesday", isWednesday).commit();
    }
    public static boolean getIsWednesday(Context context) {
        SharedPreferences prefs_weekday = context.getSharedPreferences(
                "safe", 0);

        return prefs_weekday.getBoolean("isWednesday", true);
    }
    public static void setIsThursday(Context context, boolean isThursday) {
        Editor prefs_weekday = context.getSharedPreferences("safe",
                0).edit();
        prefs_weekday.putBoolean("isThursday", isThursday).commit();
    }
    public static boolean getIsThursday(Context context) {
        SharedPreferences prefs_weekday = context.getSharedPreferences(
                "safe", 0);

        return prefs_weekday.getBoolean("isThursday", true);
    }
    public static void setIsFriday(Context context, boolean isFriday) {
        Editor prefs_weekday = context.getSharedPreferences("safe",
                0).edit();
        prefs_weekday.putBoolean("isFriday", isFriday).commit();
    }
    public static boolean getIsFriday(Context context) {
        SharedPreferences prefs_weekday = context.getSharedPreferences(
                "safe", 0);

        return prefs_weekday.getBoolean("isFriday", true);
    }
    public static void setIsSaturday(Context context, boolean isSaturday) {
        Editor prefs_weekday = context.getSharedPreferences("safe",
                0).edit();
        prefs_weekday.putBoolean("isSaturday", isSaturday).commit();
    }
    public static boolean getIsSaturday(Context context) {
        SharedPreferences prefs_weekday = context.getSharedPreferences(
                "safe", 0);

        return prefs_weekday.getBoolean("isSaturday", true);
    }
    public static void setIsSunday(Context context, boolean isSunday) {
        Editor prefs_weekday = context.getSharedPreferences("safe",
                0).edit();
        prefs_weekday.putBoolean("isSunday", isSunday).commit();
    }
    public static boolean getIsSunday(Context context) {
        SharedPreferences prefs_weekday = context.getSharedPreferences(
                "safe", 0);

        return prefs_weekday.getBoolean("isSunday", true);
    }
    
    // 是否为定时程序第一次启动
    public static void setIsFirstStart(Context context, boolean isFirstStart) {
        Editor prefs_activation = context.getSharedPreferences("safe", 0)
                .edit();
        // Stored under isFirstStartFromTiming, which getIsFirstStart reads back with default
        // false.
        prefs_activation.putBoolean("isFirstStartFromTiming", isFirstStart).commit();
    }
    public static boolean getIsFirstStart(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "safe", 0);

        return prefs.getBoolean("isFirstStartFromTiming", false);
    }
    
    // 存储定时开启的hour
    public static void setStart_hour(Context context, int start_hour) {
        // No range check is made; any int is saved as its decimal text, and the getter returns it
        // unchanged.
        Editor editor = context.getSharedPreferences("safe", 0)
                .edit();
        editor.putString("start_hour", Integer.toString(start_hour)).commit();
    }

    public static int getStart_hour(Context context) {
        // Example: a missing key yields 0 from the default text; text such as "7a" fails to parse,
        // so "0" is written back and 0 returned.
        int start_hour = 0;
        String string_hour = context.getSharedPreferences("safe", 0).getString("start_hour",
                Integer.toString(start_hour));
        try {
            start_hour = Integer.parseInt(string_hour);
        } catch (NumberFormatException e) {
            setStart_hour(context, start_hour);
        }
        return start_hour;
    }
    // 存储定时开启的minute
    public static void setStart_minute(Context context, int start_minute) {
        Editor editor = context.getSharedPreferences("safe", 0)
                .edit();
        editor.putString("start_minute", Integer.toString(start_minute)).commit();
    }

    public static int getStart_minute(Context context) {
        // Same default-0 repair as the hour getter, on start_minute.
        int start_minute = 0;
        String string_minute = context.getSharedPreferences("safe", 0).getString("start_minute",
                Integer.toString(start_minute));
        try {
            start_minute = Integer.parseInt(string_minute);
        } catch (NumberFormatException e) {
            setStart_minute(context, start_minute);
        }
        return start_minute;
    }
    
    // 存储定时关闭的hour
    public static void setEnd_hour(Context context, int end_hour) {
        Editor editor = context.getSharedPreferences("safe", 0)
                .edit();
        editor.putString("end_hour", Integer.toString(end_hour)).commit();
    }

    public static int getEnd_hour(Context context) {
        // Same default-0 repair, on end_hour.
        int end_hour = 0;
        String string_endhour = context.getSharedPreferences("safe", 0).getString("end_hour",
                Integer.toString(end_hour));
        try {
            end_hour = Integer.parseInt(string_endhour);
        } catch (NumberFormatException e) {
            setEnd_hour(context, end_hour);
        }
        return end_hour;
    }
    // 存储定时关闭的minute
    public static void setEnd_minute(Context context, int end_minute) {
        Editor editor = context.getSharedPreferences("safe", 0)
                .edit();
        editor.putString("end_minute", Integer.toString(end_minute)).commit();
    }

    public static int getEnd_minute(Context context) {
        int end_minute = 0;
        String string_endminute = context.getSharedPreferences("safe", 0).getString("end_minute",
                Integer.toString(end_minute));
        try {
            end_minute = Integer.parseInt(string_endminute);
        } catch (NumberFormatException e) {
            setEnd_minute(context, end_minute);
        }
        return end_minute;
    }
}
