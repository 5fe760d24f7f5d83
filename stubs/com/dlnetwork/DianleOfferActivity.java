/*
 * Stand-in for the Dianle offer-wall SDK, which can't be had here: the offers screen, shown empty
 * (no offers are fetched). See Dianle.
 */
package com.dlnetwork;

import android.app.Activity;

public class DianleOfferActivity extends Activity {
}
