package com.draletia.alarm.activity;

/**
 * Generated drawable IDs. notification_icon is the status bar icon that startProtection posts.
 * Values must match the packaged resources, so regenerate them rather than editing.
 */
public final class R$drawable {
    public static final int bg = 2130837504;
    public static final int bg2 = 2130837505;
    public static final int bg_main = 2130837506;
    public static final int c06 = 2130837507;
    public static final int close = 2130837508;
    public static final int close_bg = 2130837509;
    public static final int close_pressed = 2130837510;
    public static final int filedialog_mp3file = 2130837511;
    public static final int filedialog_wavfile = 2130837512;
    public static final int handle_close = 2130837513;
    public static final int handle_open = 2130837514;
    public static final int icon = 2130837515;
    public static final int notification_icon = 2130837516;
    public static final int open = 2130837517;
    public static final int open_bg = 2130837518;
    public static final int open_pressed = 2130837519;
    public static final int set = 2130837520;
    public static final int set_bg = 2130837521;
    public static final int set_pressed = 2130837522;
    public static final int timing = 2130837523;
    public static final int timing_bg = 2130837524;
    public static final int timing_pressed = 2130837525;
    public static final int widget_bg = 2130837526;
    public static final int widget_off = 2130837527;
    public static final int widget_on = 2130837528;
}
