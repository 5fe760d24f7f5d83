package com.draletia.alarm.activity;

/**
 * Empty because the app defines no custom attributes.
 */
public final class R$attr {
}
