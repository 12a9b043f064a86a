/*
 * Builds the table of the 40 frame drawable ids in one static array that the gallery indexes by
 * position. LoadFrames must run before anything reads mImageIds, because the array stays null
 * until then.
 */
package com.telvatra.beautifulphotoframes.util;

import com.telvatra.beautifulphotoframes.R;

/**
 * Holds the frame overlays. SplashScreen runs LoadFrames in the background; GalleryAdapter and
 * PhotoFrames.onResume read mImageIds afterwards.
 */
public class FrameLoader {

	/**
	 * Position i holds frame i+1, so position 2 is frame3 and position 39 is frame40, as the tests
	 * check.
	 */
	public static int[] mImageIds;

	public static void LoadFrames() {
		// Each call assigns a new array with the same contents, so repeated calls, such as the one
		// in each test setUp, leave readers with the same ids.
		mImageIds = new int[] {
				R.drawable.frame1, R.drawable.frame2, R.drawable.frame3, R.drawable.frame4,
				R.drawable.frame5, R.drawable.frame6, R.drawable.frame7, R.drawable.frame8,
				R.drawable.frame9, R.drawable.frame10, R.drawable.frame11, R.drawable.frame12,
				R.drawable.frame13, R.drawable.frame14, R.drawable.frame15, R.drawable.frame16,
				R.drawable.frame17, R.drawable.frame18, R.drawable.frame19, R.drawable.frame20,
				R.drawable.frame21, R.drawable.frame22, R.drawable.frame23, R.drawable.frame24,
				R.drawable.frame25, R.drawable.frame26, R.drawable.frame27, R.drawable.frame28,
				R.drawable.frame29, R.drawable.frame30, R.drawable.frame31, R.drawable.frame32,
				R.drawable.frame33, R.drawable.frame34, R.drawable.frame35, R.drawable.frame36,
				R.drawable.frame37, R.drawable.frame38, R.drawable.frame39, R.drawable.frame40
		};
	}

}
