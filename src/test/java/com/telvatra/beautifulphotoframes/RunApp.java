/*
 * Follows the launch chain one activity at a time. Each activity is built and set up with the
 * intent its predecessor started, until one starts nothing. The decor view of that last activity
 * is then drawn into a bitmap at its laid-out size.
 */
package com.telvatra.beautifulphotoframes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, as the host does it: launches the app's launcher activity, follows each activity it
 * starts, and draws the one that shows into target/screen.png. Run with mvn -q test -Dtest=RunApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

	@Test
	public void start() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.telvatra.beautifulphotoframes");
		Activity activity = null;
		while (intent != null) {
			// The class named in each intent's component is loaded by reflection, and asSubclass
			// throws ClassCastException if it is not an Activity.
			activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
					intent).setup().get();
			intent = shadowOf(activity).getNextStartedActivity();
		}
		// The package needs a launcher activity; otherwise the loop never runs and activity is
		// still null here.
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream creates no folders,
		// so target must already exist there, as it does under mvn.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Showing: " + activity.getClass().getSimpleName());
	}

}
