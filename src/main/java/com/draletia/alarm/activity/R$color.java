package com.draletia.alarm.activity;

/**
 * Generated color IDs. Change them only by regenerating from the resources.
 */
public final class R$color {
    public static final int black = 2131165184;
    public static final int days_bg = 2131165186;
    public static final int white = 2131165185;
}
