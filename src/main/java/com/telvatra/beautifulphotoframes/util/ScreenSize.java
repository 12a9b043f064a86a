/*
 * Holds the width and height as static floats that start at 0. The splash test shows them equal to
 * the display size, for example 400 and 800 on a w400dp-h800dp test screen.
 */
package com.telvatra.beautifulphotoframes.util;

/**
 * The screen size, shared by the activities. Whichever activity starts first fills it.
 */
public class ScreenSize {

	/**
	 * 0 means not yet recorded, and any reader that runs before a setter sees 0.
	 */
	private static float screen_Width = 0, screen_Height = 0;

	public static float getScreen_Width() {
		return screen_Width;
	}

	public static void setScreen_Width(float width) {
		screen_Width = width;
	}

	public static float getScreen_Height() {
		return screen_Height;
	}

	public static void setScreen_Height(float height) {
		screen_Height = height;
	}

}
