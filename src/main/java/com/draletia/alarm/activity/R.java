package com.draletia.alarm.activity;

public final class R {
}
