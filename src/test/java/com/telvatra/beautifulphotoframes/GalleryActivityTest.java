/*
 * Drives GalleryActivity from the main screen. setUp loads the frame table, builds PhotoFrames,
 * clicks its frame button and builds the gallery from the intent that click started. The tests
 * check the one-based counter and the visibility of the arrows. They also check that the chosen
 * frame reaches PhotoFrames' frame view after it resumes and that leaving with back clears that
 * frame. The rest check which market or web address the rate and more-apps buttons open.
 */
package com.telvatra.beautifulphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvatra.beautifulphotoframes.util.FrameLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

	private ActivityController<PhotoFrames> main;
	private GalleryActivity gallery;

	@Before
	public void setUp() {
		// This must come before PhotoFrames is built, because the gallery adapter reads mImageIds
		// and would get null otherwise.
		FrameLoader.LoadFrames();
		main = Robolectric.buildActivity(PhotoFrames.class).setup();
		openGallery();
	}

	private void openGallery() {
		main.get().findViewById(R.id.pf_frame).performClick();
		// Robolectric records started activities instead of launching them, so the gallery is
		// built by hand with the exact intent the main screen sent.
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
	}

	private View view(int id) {
		return gallery.findViewById(id);
	}

	private String count() {
		return ((TextView) view(R.id.count)).getText().toString();
	}

	private ImageView frameview() {
		// Pausing and resuming runs PhotoFrames.onResume, where the chosen frame is read, so the
		// frame view is looked up only after that.
		main.pause().resume();
		return (ImageView) main.get().findViewById(R.id.pf_frameview);
	}

	@Test
	public void choosingAFrameShowsItOverThePhoto() {
		assertEquals("1 / 40", count());
		view(R.id.forward).performClick();
		assertEquals("2 / 40", count());
		assertEquals(View.VISIBLE, view(R.id.back).getVisibility());
		view(R.id.back).performClick();
		assertEquals("1 / 40", count());
		// Back at the first frame leaves the back arrow hidden.
		view(R.id.back).performClick();
		assertEquals(View.INVISIBLE, view(R.id.back).getVisibility());
		// Forty forward clicks from position 1 go one step past the end, yet the counter stays at
		// 40 and the forward arrow is hidden.
		for (int i = 0; i < 40; i++) {
			view(R.id.forward).performClick();
		}
		assertEquals("40 / 40", count());
		assertEquals(View.INVISIBLE, view(R.id.forward).getVisibility());

		Gallery frames = (Gallery) view(R.id.gallery_gallery);
		// Clicking the item at position 2 shows "3 / 40" because the counter is one-based.
		frames.performItemClick(null, 2, 2);
		assertEquals("3 / 40", count());
		frames.setSelection(2);
		view(R.id.start).performClick();
		// getCreatedFromResId reports which drawable resource the frame view was built from, here
		// frame3 for position 2.
		assertEquals(R.drawable.frame3, shadowOf(frameview().getDrawable()).getCreatedFromResId());
	}

	@Test
	public void leavingWithBackClearsTheFrame() {
		view(R.id.start).performClick();
		assertEquals(R.drawable.frame1, shadowOf(frameview().getDrawable()).getCreatedFromResId());
		openGallery();
		gallery.onBackPressed();
		// After back from the gallery, the frame view holds a BitmapDrawable with no bitmap, not
		// the frame1 applied earlier.
		assertNull(((BitmapDrawable) frameview().getDrawable()).getBitmap());
	}

	@Test
	public void rateUsAndMoreAppsOpenTheMarket() {
		view(R.id.rateus).performClick();
		assertEquals(Uri.parse("market://details?id=com.telvatra.beautifulphotoframes"),
				shadowOf(gallery).getNextStartedActivity().getData());
		view(R.id.moreapps).performClick();
		assertEquals(Uri.parse("market://developer?id=Example+%26+Studio"),
				shadowOf(gallery).getNextStartedActivity().getData());
	}

	@Test
	public void withoutAMarketTheWebAddressOpens() {
		// With activity checking on, startActivity succeeds only for intents that resolve to an
		// activity. Nothing resolves market: addresses here, so the buttons must fall back to the
		// https addresses registered below.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		for (String address : new String[] { "details?id=com.telvatra.beautifulphotoframes",
				"developer?id=Example+%26+Studio" }) {
			// The browser is registered for exactly the web form of each address, so only a
			// matching https intent can start.
			Uri web = Uri.parse("https://play.google.com/store/apps/" + address);
			shadowOf(gallery.getPackageManager()).addResolveInfoForIntent(
					new Intent(Intent.ACTION_VIEW, web), browser);
		}

		view(R.id.rateus).performClick();
		assertEquals("https", shadowOf(gallery).getNextStartedActivity().getData().getScheme());
		view(R.id.moreapps).performClick();
		assertEquals("https", shadowOf(gallery).getNextStartedActivity().getData().getScheme());
	}

}
