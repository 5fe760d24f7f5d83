/* Stand-in for the Dianle offer-wall SDK, which can't be had here: see Dianle. */
package com.dlnetwork;

public interface GetOnlineParamsListener {
	void onParamsReturn(String value);
}
