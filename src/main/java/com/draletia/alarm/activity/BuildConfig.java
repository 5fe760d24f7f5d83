package com.draletia.alarm.activity;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
