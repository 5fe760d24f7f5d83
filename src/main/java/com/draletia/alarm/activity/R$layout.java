package com.draletia.alarm.activity;

/**
 * Generated layout IDs. MainActivity uses main as its content view.
 */
public final class R$layout {
    public static final int download_notification = 2130903040;
    public static final int filedialogitem = 2130903041;
    public static final int main = 2130903042;
    public static final int sensitivity_seekbar = 2130903043;
    public static final int timing = 2130903044;
    public static final int widget = 2130903045;
}
