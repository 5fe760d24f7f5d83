package com.draletia.alarm.activity;

/**
 * Generated resource IDs. They must match the packaged resources, so never edit them by hand.
 */
public final class R$array {
    public static final int warn_delay_array = 2131099648;
    public static final int warn_delay_array_value = 2131099649;
    public static final int warn_ring_array = 2131099650;
    public static final int warn_ring_array_value = 2131099651;
}
