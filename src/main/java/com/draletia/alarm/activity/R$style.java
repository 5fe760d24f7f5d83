package com.draletia.alarm.activity;

/**
 * Generated style IDs; regenerate them rather than editing.
 */
public final class R$style {
    public static final int timing_end_text = 2131296257;
    public static final int timing_start_text = 2131296256;
}
