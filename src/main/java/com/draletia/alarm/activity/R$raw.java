package com.draletia.alarm.activity;

/**
 * Sounds for SecurityService. playWarnRing maps choices 1 to 3 onto warn_ring_01 to warn_ring_03.
 */
public final class R$raw {
    public static final int countdown = 2131034112;
    public static final int lock = 2131034113;
    public static final int warn_ring_01 = 2131034114;
    public static final int warn_ring_02 = 2131034115;
    public static final int warn_ring_03 = 2131034116;
}
