/*
 * Checks the splash screen's start-up in one pass. The static screen size and frame table are
 * cleared first, so the asserts can pass only if the splash fills them. Background tasks run
 * inline. The splash must then start PhotoFrames, finish itself, record 400 by 800 and load all 40
 * frames.
 */
package com.telvatra.beautifulphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telvatra.beautifulphotoframes.util.FrameLoader;
import com.telvatra.beautifulphotoframes.util.ScreenSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class SplashScreenTest {

	@Test
	public void startRecordsTheScreenLoadsFramesAndHandsOnToPhotoFrames() {
		ScreenSize.setScreen_Width(0);
		ScreenSize.setScreen_Height(0);
		FrameLoader.mImageIds = null;
		// This makes the splash's background frame loading complete during setup, before the
		// asserts read the table.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(PhotoFrames.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertEquals(400, ScreenSize.getScreen_Width(), 0);
		assertEquals(800, ScreenSize.getScreen_Height(), 0);
		assertEquals(40, FrameLoader.mImageIds.length);
		// The last entry being frame40 shows the whole table was loaded in order.
		assertEquals(R.drawable.frame40, FrameLoader.mImageIds[39]);
	}

}
