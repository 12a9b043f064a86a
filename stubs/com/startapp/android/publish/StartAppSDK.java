// Stand-in for the StartApp ad SDK, which is not rebuilt here: init does nothing.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {

	public static void init(Context context, String devId, String appId, boolean returnAds) {
	}

}
