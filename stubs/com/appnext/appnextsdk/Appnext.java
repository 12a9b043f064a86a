// Stand-in for the Appnext ad SDK, which is not rebuilt here: it shows no bubble.
package com.appnext.appnextsdk;

import android.content.Context;

public class Appnext {

	public Appnext(Context context) {
	}

	public void setAppID(String appId) {
	}

	public void showBubble() {
	}

}
