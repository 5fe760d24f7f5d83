/*
 * Ad library offer activity, registered by name in MainActivity.onCreate.
 */
package com.draletia.alarm.activity;

import com.dlnetwork.DianleOfferActivity;

public class MyDianleActivity extends DianleOfferActivity{
}
