/*
 * The user picks a photo, drags it inside a frame overlay, and saves or shares the combined
 * picture. A pick goes through onActivityResult to PhotoProcessor, which decodes a downscaled
 * bitmap off the UI thread with ProcessPhoto and hands it to PostExecute. Save and share run
 * Saver, which renders framelayout into a PNG and reports through filesaved. Before each task the
 * progress dialog is shown and startAnimation called, and each post-execute path stops the
 * animation and dismisses the dialog. The overlay comes from the static selected_frame, set by
 * GalleryActivity and read in onResume, and the tasks share state with the UI through fields such
 * as image, photoUri and the failure flags.
 */
package com.telvatra.beautifulphotoframes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore.Images;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.appnext.appnextsdk.Appnext;
import com.telvatra.beautifulphotoframes.util.CreateMatrix;
import com.telvatra.beautifulphotoframes.util.FrameLoader;
import com.telvatra.beautifulphotoframes.util.ScreenSize;
import com.startapp.android.publish.StartAppAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PhotoFrames extends Activity implements View.OnClickListener,
		View.OnTouchListener {

	private ImageView gallery, save, share, frame, photoview, frameview;
	private LinearLayout.LayoutParams parameters;
	private Bitmap image;

	private FrameLayout framelayout;
	/**
	 * Display size in pixels, read in onCreate; SetParameters and the decode scaling in
	 * ProcessPhoto both depend on it.
	 */
	private float wid = 0, hei = 0;
	private Display display;
	private Uri photoUri = null;

	private boolean photo_process_failed = false;
	private boolean savefailed = false;

	private CreateMatrix create_matrix;

	private ImageView progress_indicator;
	private Dialog progress_dialog;
	private AnimationDrawable frameAnimation;
	private Handler handler;
	private Runnable restartAnimation, retryAnimation;

	/**
	 * Shared with GalleryActivity: an index into FrameLoader.mImageIds, or -1 for no frame
	 * overlay.
	 */
	public static int selected_frame = -1;

	/**
	 * Decides whether filesaved opens a share chooser after saving; the save and share buttons set
	 * it just before starting Saver.
	 */
	private boolean sharefile = false;

	private StartAppAd startAppAd = new StartAppAd(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.photoframes);

		display = getWindowManager().getDefaultDisplay();

		wid = display.getWidth();
		hei = display.getHeight();

		Appnext appnext = new Appnext(this);

		appnext.setAppID("YOUR_APPNEXT_APP_ID");
		appnext.showBubble();

		progress_dialog = new Dialog(this);
		progress_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progress_dialog.setContentView(R.layout.progresslayout);
		progress_dialog.setCancelable(false);

		progress_indicator = (ImageView) progress_dialog
				.findViewById(R.id.progressindicator);
		progress_indicator.setBackgroundResource(R.drawable.myanimation);
		frameAnimation = (AnimationDrawable) progress_indicator.getBackground();
		frameAnimation.setOneShot(false);

		framelayout = (FrameLayout) findViewById(R.id.pf_framelayout);
		framelayout.setOnTouchListener(this);

		photoview = (ImageView) findViewById(R.id.pf_photo);
		frameview = (ImageView) findViewById(R.id.pf_frameview);
		gallery = (ImageView) findViewById(R.id.pf_gallery);
		gallery.setOnClickListener(this);
		save = (ImageView) findViewById(R.id.pf_save);
		save.setOnClickListener(this);
		share = (ImageView) findViewById(R.id.pf_share);
		share.setOnClickListener(this);
		frame = (ImageView) findViewById(R.id.pf_frame);
		frame.setOnClickListener(this);

		handler = new Handler();

		restartAnimation = new Runnable() {
			public void run() {
				frameAnimation.stop();
				frameAnimation.start();
			}
		};

		retryAnimation = new Runnable() {
			public void run() {
				startAnimation();
			}
		};

		create_matrix = new CreateMatrix();

		// ScreenSize is filled only while one of its sides is still 0, so the first activity to
		// record it keeps its values; PhotoProcessor reads them back if wid and hei are both 0.
		if (ScreenSize.getScreen_Height() == 0
				|| ScreenSize.getScreen_Width() == 0) {
			ScreenSize.setScreen_Height(hei);
			ScreenSize.setScreen_Width(wid);
		}

		SetParameters();
	}

	/**
	 * Sizes framelayout to about 76% of the screen height, with width = height / 1.67. For hei
	 * 1280: 1024, minus half of 102, gives 973, so the layout becomes 582 by 973 when the screen
	 * is at least 582 wide. On narrower screens it tries 291 by 486 (height / 3.34 and height /
	 * 2); if even that does not fit, the layout keeps its current size. Nothing happens while hei
	 * is 0.
	 */
	private void SetParameters() {
		if (hei != 0) {

			int height = (int) ((hei / 10) * 8);

			int subtractor = height / 10;
			height = height - (subtractor / 2);

			if ((height / 1.67F) <= wid) {

				Log.e("1", "1");

				parameters = new LinearLayout.LayoutParams(
						(int) (height / 1.67F), height);
				parameters.width = (int) (height / 1.67F);
				parameters.height = height;
				framelayout.setLayoutParams(parameters);
			} else if ((height / 1.67F) <= wid) {

				Log.e("2", "2");

				parameters = new LinearLayout.LayoutParams(
						(int) (height / 1.67F), (int) (height / 1.5F));
				parameters.width = (int) (height / 1.67F);
				parameters.height = (int) (height / 1.5F);
				framelayout.setLayoutParams(parameters);
			} else if ((height / 3.34F) <= wid) {

				Log.e("3", "3");

				parameters = new LinearLayout.LayoutParams(
						(int) (height / 3.34F), height / 2);
				parameters.width = (int) (height / 3.34F);
				parameters.height = height / 2;
				framelayout.setLayoutParams(parameters);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any request code is accepted; only the gallery button starts an activity for a result
		// here. The dialog is shown before startAnimation so that its isShowing check passes at
		// once.
		if (resultCode == RESULT_OK) {
			progress_dialog.show();
			startAnimation();
			photoUri = data.getData();
			// photoUri has to be set before the task starts, because doInBackground reads it.
			new PhotoProcessor().execute("");
		}
	}

	public void onBackPressed() {
		super.onBackPressed();
		startAppAd.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View v) {

		if (v == gallery) {
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
			photoPickerIntent.setType("image/*");
			startActivityForResult(photoPickerIntent, 1);
		} else if (v == save) {
			if (image != null) {
				progress_dialog.show();
				startAnimation();
				sharefile = false;
				new Saver().execute("");
			} else {
				Toast.makeText(this, "Please Select Photo", Toast.LENGTH_LONG)
						.show();
			}
		} else if (v == share) {
			if (image != null) {
				progress_dialog.show();
				startAnimation();
				sharefile = true;
				new Saver().execute("");
			} else {
				Toast.makeText(this, "Please Select Photo", Toast.LENGTH_LONG)
						.show();
			}
		} else if (v == frame) {
			// Cleared first so that if GalleryActivity closes without its start button, onResume
			// shows no frame.
			selected_frame = -1;
			Intent gallery_intent = new Intent(this, GalleryActivity.class);
			startActivity(gallery_intent);
		}

	}

	/**
	 * Runs the progress animation and restarts it every 250 ms for 2 seconds through
	 * restartAnimation, each restart being a stop followed by a start. If the dialog is not
	 * showing yet, it reposts itself through retryAnimation every 250 ms until it is.
	 */
	private void startAnimation() {
		if (progress_dialog.isShowing()) {
			frameAnimation.start();
			handler.postDelayed(restartAnimation, 250);
			handler.postDelayed(restartAnimation, 500);
			handler.postDelayed(restartAnimation, 750);
			handler.postDelayed(restartAnimation, 1000);
			handler.postDelayed(restartAnimation, 1250);
			handler.postDelayed(restartAnimation, 1500);
			handler.postDelayed(restartAnimation, 1750);
			handler.postDelayed(restartAnimation, 2000);
		} else {
			// dialog not shown yet, retry shortly
			handler.postDelayed(retryAnimation, 250);
		}
	}

	/**
	 * Captures framelayout, which holds the photo and the frame overlay, as a PNG in a PhotoFrames
	 * folder on external storage, then reports through filesaved on the UI thread.
	 */
	class Saver extends AsyncTask<String, Integer, String> {

		/**
		 * Stays null unless the folder exists; filesaved reads it only when savefailed is false.
		 */
		File file;

		@Override
		protected String doInBackground(String... params) {

			try {

				framelayout.setDrawingCacheEnabled(true);
				framelayout.buildDrawingCache();
				Bitmap bitmap = framelayout.getDrawingCache();
				// A millisecond timestamp names the file, so saves made at different milliseconds
				// get different names.
				long filename = System.currentTimeMillis();

				String baseDir = android.os.Environment
						.getExternalStorageDirectory().getAbsolutePath();

				File folder = new File(baseDir, "PhotoFrames");
				folder.mkdir();

				// mkdir returns false when the folder already exists, so existence is checked
				// instead of its result.
				if (folder.exists()) {
					file = new File(folder, filename + ".png");
					file.createNewFile();

					OutputStream os = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
					os.close();

					// Asks the system to scan the new PNG so it shows up in gallery apps.
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
							.fromFile(file)));

					savefailed = false;
				} else {
					savefailed = true;
				}

				framelayout.setDrawingCacheEnabled(false);

				bitmap.recycle();

			} catch (Exception ex) {
				savefailed = true;
			} catch (Error er) {
				savefailed = true;
			}

			// The result is ignored; success is passed through savefailed.
			return "1";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			filesaved(file);
		}

	}

	/**
	 * Decodes the picked photo on a background thread; photo_process_failed carries the outcome to
	 * PostExecute on the UI thread.
	 */
	public class PhotoProcessor extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			if (photoUri != null) {

				// Falls back to the dimensions recorded in ScreenSize when both are unset.
				if (wid == 0 && hei == 0) {
					wid = ScreenSize.getScreen_Width();
					hei = ScreenSize.getScreen_Height();
				}

				photo_process_failed = false;
				ProcessPhoto();

			} else {
				photo_process_failed = true;
			}
			return "1";
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.e("onPostExecute", "onPostExecute");
			PostExecute();
		}

	}

	/**
	 * Decodes in two passes: the first reads only the bounds, then inSampleSize is set from the
	 * longer side compared with the screen. A 3264 by 2448 photo on a screen 720 wide gives scale
	 * (int)(3264 / 720) = 4, and a 2448 by 3264 one with hei 1280 gives 2. A square image takes
	 * the height branch. Any Exception or Error, such as running out of memory, sets
	 * photo_process_failed.
	 */
	private void ProcessPhoto() {
		try {

			int scale = 1;

			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			InputStream stream = getContentResolver().openInputStream(photoUri);
			BitmapFactory.decodeStream(stream, null, o);
			stream.close();

			if (o.outWidth > o.outHeight) {
				if (o.outWidth > wid) {
					scale = (int) (o.outWidth / wid);
				} else if (o.outWidth > 480) {
					scale = 480 / o.outWidth;
				}
			} else {
				if (o.outHeight > hei) {
					scale = (int) (o.outHeight / hei);
				} else if (o.outHeight > 800) {
					scale = 800 / o.outHeight;
				}
			}

			o.inJustDecodeBounds = false;
			o.inSampleSize = scale;
			o.inPurgeable = true;
			// The stream is reopened because the bounds pass already consumed the first one.
			stream = getContentResolver().openInputStream(photoUri);
			image = BitmapFactory.decodeStream(stream, null, o);
			stream.close();

			// fall back to decoding from the file path of the media entry
			if (image == null) {
				// The same bounds-then-sample sizing as above is repeated on that path; if the URI
				// has no DATA column, getColumnIndexOrThrow throws and the catch below marks the
				// decode as failed.
				String[] projection = { Images.Media.DATA };

				Cursor cursor = managedQuery(photoUri, projection, null, null,
						null);
				cursor.moveToFirst();

				int columnIndex = cursor
						.getColumnIndexOrThrow(Images.Media.DATA);

				String selectedImagePath = cursor.getString(columnIndex);
				cursor.close();

				scale = 1;

				o = new BitmapFactory.Options();
				o.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(selectedImagePath, o);

				if (o.outWidth > o.outHeight) {
					if (o.outWidth > wid) {
						scale = (int) (o.outWidth / wid);
					} else if (o.outWidth > 480) {
						scale = 480 / o.outWidth;
					}
				} else {
					if (o.outHeight > hei) {
						scale = (int) (o.outHeight / hei);
					} else if (o.outHeight > 800) {
						scale = 800 / o.outHeight;
					}
				}

				o.inJustDecodeBounds = false;
				o.inSampleSize = scale;
				o.inPurgeable = true;
				image = BitmapFactory.decodeFile(selectedImagePath, o);
			}

		} catch (Exception ex) {
			photo_process_failed = true;
			ex.printStackTrace();
		} catch (Error er) {
			photo_process_failed = true;
			er.printStackTrace();
		}
	}

	/**
	 * Runs on the UI thread after PhotoProcessor. The bitmap is shown only on success, while the
	 * layout is resized and the progress dialog closed either way.
	 */
	private void PostExecute() {
		if (!photo_process_failed) {
			photoview.setImageBitmap(image);
		} else {
			Toast.makeText(this, "Process Failed , Try Again", Toast.LENGTH_LONG)
					.show();
		}
		SetParameters();
		frameAnimation.stop();
		progress_dialog.dismiss();
	}

	/**
	 * Reports the Saver result with a toast and, for a share, opens the chooser; any exception
	 * here is also reported as a failed save.
	 */
	private void filesaved(File file) {

		try {

			if (!savefailed) {
				Toast.makeText(this, "File Saved", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, "Error , File Not Saved", Toast.LENGTH_LONG)
						.show();
			}

			// Only a successful save is shared. The file's URI goes in EXTRA_STREAM, and the user
			// picks the target app from a chooser.
			if (sharefile && !savefailed) {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/*");
				share.putExtra(Intent.EXTRA_STREAM,
						Uri.fromFile(file));
				share.putExtra(Intent.EXTRA_TITLE, "PhotoFrames");
				startActivity(Intent.createChooser(share, "Share Image"));
			}
		} catch (Exception ex) {
			Toast.makeText(this, "Error , File Not Saved", Toast.LENGTH_LONG)
					.show();
		} catch (Error er) {
			Toast.makeText(this, "Error , File Not Saved", Toast.LENGTH_LONG)
					.show();
		}

		// Reached on every path, closing the dialog that was shown before Saver started.
		frameAnimation.stop();
		progress_dialog.dismiss();
	}

	public void onResume() {
		super.onResume();
		// A negative index, as set by the frame button, clears the overlay; otherwise that frame's
		// drawable is taken from FrameLoader.mImageIds.
		if (selected_frame < 0) {
			frameview.setImageBitmap(null);
		} else {
			frameview
					.setImageResource(FrameLoader.mImageIds[selected_frame]);
		}
		startAppAd.onResume();
	}

	public void onPause() {
		super.onPause();
		startAppAd.onPause();
	}

	/**
	 * Each touch event on framelayout becomes a matrix from create_matrix, which is applied to the
	 * photo so it moves under the fixed frame. Returning true consumes the event, so the later
	 * move events of the gesture keep coming to this listener.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == framelayout) {
			photoview.setImageMatrix(create_matrix.onTouchMove(event));
		}
		return true;
	}

}
