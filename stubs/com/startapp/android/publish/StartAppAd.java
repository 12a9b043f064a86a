// Stand-in for the StartApp ad SDK's ad, which is not rebuilt here: it shows no ad.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {

	public StartAppAd(Context context) {
	}

	public void onBackPressed() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

}
