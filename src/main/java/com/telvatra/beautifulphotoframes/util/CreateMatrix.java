/*
 * Keeps one Matrix per instance and returns that same object after every event, so moves from
 * separate drags add up rather than starting again from zero.
 */
package com.telvatra.beautifulphotoframes.util;

import android.graphics.Matrix;
import android.view.MotionEvent;

/**
 * Turns touch events into the matrix that drags the photo: a down records the point, each move
 * translates by how far the finger went since the last event.
 */
public class CreateMatrix {

	private Matrix matrix = new Matrix();
	private float lastX = 0, lastY = 0;

	public Matrix onTouchMove(MotionEvent event) {
		// getActionMasked strips the pointer index, so a second finger gives ACTION_POINTER_DOWN,
		// not ACTION_DOWN, and leaves lastX and lastY as they were; every other action returns the
		// matrix unchanged.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Post-translates by the distance moved since the last event: a down at (10,10)
			// followed by a move to (60,90) adds (50,80).
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			lastX = event.getX();
			lastY = event.getY();
			break;
		}
		return matrix;
	}

}
