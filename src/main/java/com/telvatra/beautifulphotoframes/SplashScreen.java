/*
 * Launcher screen that starts the ad library and records the display size into ScreenSize if it is
 * not set yet. It then starts FrameLoader.LoadFrames on a background thread, opens PhotoFrames and
 * finishes itself.
 */
package com.telvatra.beautifulphotoframes;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;

import com.telvatra.beautifulphotoframes.util.FrameLoader;
import com.telvatra.beautifulphotoframes.util.ScreenSize;
import com.startapp.android.publish.StartAppSDK;

public class SplashScreen extends Activity {

	private float wid = 0, hei = 0;
	private Display display;

	boolean secondactivity = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscreen);

		StartAppSDK.init(this, "YOUR_STARTAPP_DEV_ID", "YOUR_STARTAPP_APP_ID", true);


		display = getWindowManager().getDefaultDisplay();

		wid = display.getWidth();
		hei = display.getHeight();

		if (ScreenSize.getScreen_Height() == 0
				|| ScreenSize.getScreen_Width() == 0) {
			ScreenSize.setScreen_Height(hei);
			ScreenSize.setScreen_Width(wid);
		}

		// Frame loading is not awaited: PhotoFrames is launched right away while it runs.
		new Backgroud_Tasker().execute("");

		Intent launching_intent = new Intent(this, PhotoFrames.class);
		startActivity(launching_intent);
		finish();
		secondactivity = true;
	}

	public class Backgroud_Tasker extends AsyncTask<String, Integer, Integer> {
		protected Integer doInBackground(String... params) {

			FrameLoader.LoadFrames();

			return 1;
		}
	}

}
