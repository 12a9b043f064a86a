/*
 * Tests the main screen on a 400 by 800 dp screen with native graphics, so bitmaps really decode
 * and draw. It covers frame-area sizing, picking and scaling a photo, dragging, saving the frame
 * area as a PNG, sharing, and back. Photos are real PNGs written to a temporary folder and
 * returned through the gallery pick's result. AsyncTasks run inline, and the main looper is idled
 * so posted work finishes before the asserts.
 */
package com.telvatra.beautifulphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoFramesTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private PhotoFrames activity;

	@Before
	public void setUp() {
		// Runs AsyncTask background work immediately on the calling thread; idle() then drains
		// whatever it posted to the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The frame choice is static and outlives each test, so it is reset to -1 before every
		// activity is built.
		PhotoFrames.selected_frame = -1;
		activity = Robolectric.buildActivity(PhotoFrames.class).setup().get();
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Writes a blank width by height ARGB PNG and returns its file Uri, the form a pick result
	 * carries.
	 */
	private Uri photo(int width, int height) throws Exception {
		File file = temp.newFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
					.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(file);
	}

	/** Clicks the gallery button and answers its pick with the given result. */
	private Bitmap pick(int result, Uri uri) {
		view(R.id.pf_gallery).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The pick is answered directly through the shadow with the given result code and a data
		// intent carrying the uri. idle then lets the decode and display finish.
		shadowOf(activity).receiveResult(pick, result, new Intent().setData(uri));
		idle();
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) view(R.id.pf_photo)).getDrawable();
		// Returns null when no photo has been shown yet.
		return shown == null ? null : shown.getBitmap();
	}

	private void clickWithAPhoto(int button) throws Exception {
		pick(Activity.RESULT_OK, photo(100, 100));
		view(button).performClick();
		idle();
	}

	private File[] saved() {
		return new File(Environment.getExternalStorageDirectory(), "PhotoFrames").listFiles();
	}

	@Test
	public void mainScreenSizesTheFrameArea() {
		View framelayout = view(R.id.pf_framelayout);
		// 364 and 608 are 91% and 76% of the 400 by 800 screen.
		assertEquals(364, framelayout.getLayoutParams().width);
		assertEquals(608, framelayout.getLayoutParams().height);
		assertEquals(View.VISIBLE, view(R.id.pf_frame).getVisibility());
	}

	@Test
	public void smallerScreensGetTheHalvedFrameAreaOrKeepTheLayout() {
		RuntimeEnvironment.setQualifiers("w300dp-h800dp");
		activity = Robolectric.buildActivity(PhotoFrames.class).setup().get();
		// 182 by 304 are exactly half of the 364 by 608 used at 400 wide, not shares of the 300
		// width.
		assertEquals(182, view(R.id.pf_framelayout).getLayoutParams().width);
		assertEquals(304, view(R.id.pf_framelayout).getLayoutParams().height);

		RuntimeEnvironment.setQualifiers("w150dp-h800dp");
		activity = Robolectric.buildActivity(PhotoFrames.class).setup().get();
		// At 150 wide no fixed size is set, and the layout's own weight of 1 remains.
		assertEquals(1, ((LinearLayout.LayoutParams) view(R.id.pf_framelayout).getLayoutParams()).weight, 0);
	}

	@Test
	public void pickingAPhotoShowsItScaledDown() throws Exception {
		view(R.id.pf_gallery).performClick();
		Intent pick = shadowOf(activity).peekNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());

		Bitmap shown = pick(Activity.RESULT_OK, photo(3200, 1000));
		// 3200 by 1000 fitted to the 400 screen width keeps its 3.2 ratio, giving 400 by 125.
		assertEquals(400, shown.getWidth());
		assertEquals(125, shown.getHeight());
	}

	@Test
	public void tallPhotosAreScaledByTheScreenHeight() throws Exception {
		// 1000 by 3200 is taller than it is wide, so the 800 screen height is the limit instead.
		assertEquals(800, pick(Activity.RESULT_OK, photo(1000, 3200)).getHeight());
	}

	@Test
	public void aCancelOrAFileThatIsNotAPhotoKeepsTheShownPhoto() throws Exception {
		Bitmap shown = pick(Activity.RESULT_OK, photo(10, 10));
		// assertSame checks that a cancelled pick leaves the very same Bitmap object on screen.
		assertSame(shown, pick(Activity.RESULT_CANCELED, photo(20, 20)));

		File text = temp.newFile();
		Files.writeString(text.toPath(), "not an image");
		// A text file fails to decode, so the earlier bitmap stays and a toast reports the
		// failure.
		assertSame(shown, pick(Activity.RESULT_OK, Uri.fromFile(text)));
		assertEquals("Process Failed , Try Again", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void draggingMovesThePhoto() throws Exception {
		pick(Activity.RESULT_OK, photo(100, 100));
		View framelayout = view(R.id.pf_framelayout);
		// Touches go to the frame layout, not the photo view. A down at (10,10) and a move to
		// (60,90) should leave a translation of (50,80) on the photo's matrix.
		framelayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		framelayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 60, 90, 0));

		float[] values = new float[9];
		((ImageView) view(R.id.pf_photo)).getImageMatrix().getValues(values);
		assertEquals(50, values[Matrix.MTRANS_X], 0);
		assertEquals(80, values[Matrix.MTRANS_Y], 0);
	}

	@Test
	public void saveWritesTheFrameAreaAsAPng() throws Exception {
		clickWithAPhoto(R.id.pf_save);

		assertEquals("File Saved", ShadowToast.getTextOfLatestToast());
		File[] files = saved();
		assertEquals(1, files.length);
		// The name must be digits only followed by .png.
		assertTrue(files[0].getName().matches("\\d+\\.png"));
		Bitmap png = BitmapFactory.decodeStream(new FileInputStream(files[0]));
		// The PNG has the frame area's 364 by 608 size, so what is saved is the frame layout, not
		// the whole screen or the photo alone.
		assertEquals(364, png.getWidth());
		assertEquals(608, png.getHeight());
		// The first broadcast must be a media-scanner scan of the saved file's Uri.
		Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(files[0]), scan.getData());
	}

	@Test
	public void saveWithoutAPhotoOrAFolderSavesNothing() throws Exception {
		view(R.id.pf_save).performClick();
		idle();
		assertEquals("Please Select Photo", ShadowToast.getTextOfLatestToast());
		// listFiles gives null because the PhotoFrames folder was never created.
		assertNull(saved());

		// External storage is pointed at a folder that does not exist, and the save is expected to
		// fail there with an error toast and no file.
		ShadowEnvironment.setExternalStorageDirectory(temp.getRoot().toPath().resolve("missing/sdcard"));
		clickWithAPhoto(R.id.pf_save);
		assertEquals("Error , File Not Saved", ShadowToast.getTextOfLatestToast());
		assertNull(saved());
	}

	@Test
	public void shareSendsTheSavedFile() throws Exception {
		clickWithAPhoto(R.id.pf_share);

		// Share saves first and then starts a chooser that wraps an ACTION_SEND whose stream is
		// the newly saved file.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share Image", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(saved()[0]),
				send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void backFinishesTheApp() {
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

}
