/*
 * Ad library helper service, registered by name in MainActivity.onCreate.
 */
package com.draletia.alarm.activity;

import com.dlnetwork.DianleOfferHelpService;

public class MyDianleService extends DianleOfferHelpService {

}
