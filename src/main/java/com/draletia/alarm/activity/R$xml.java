package com.draletia.alarm.activity;

/**
 * Generated XML resource IDs; regenerate them rather than editing.
 */
public final class R$xml {
    public static final int setting = 2130968576;
    public static final int widget_provider = 2130968577;
}
