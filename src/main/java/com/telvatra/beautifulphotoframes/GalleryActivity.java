/*
 * Lets the user browse 40 frames in a horizontal Gallery filled by GalleryAdapter and choose one
 * for PhotoFrames. The back and forward arrows read the current selected position, move it by one
 * and rewrite the "n / 40" counter, while tapping an item only updates the counter. The start
 * button writes the chosen position into the static PhotoFrames.selected_frame and finishes, so
 * PhotoFrames.onResume shows that frame once it is back in front. Two other buttons open store
 * pages.
 */
package com.telvatra.beautifulphotoframes;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvatra.beautifulphotoframes.util.GalleryAdapter;

public class GalleryActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private Gallery gallery;
	private ImageView back, forward, rateus, start, moreapps;
	private GalleryAdapter adapter;
	private TextView textview;

	/**
	 * After each update this holds the 1-based number shown in the counter; the starting value 1
	 * matches the "1 / 40" text set in onCreate.
	 */
	private int selected = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		forward = (ImageView) findViewById(R.id.forward);
		forward.setOnClickListener(this);

		textview = (TextView) findViewById(R.id.count);

		rateus = (ImageView) findViewById(R.id.rateus);
		rateus.setOnClickListener(this);

		start = (ImageView) findViewById(R.id.start);
		start.setOnClickListener(this);

		moreapps = (ImageView) findViewById(R.id.moreapps);
		moreapps.setOnClickListener(this);

		textview.setText("1 / 40");

		gallery = (Gallery) findViewById(R.id.gallery_gallery);

		adapter = new GalleryAdapter(this);
		gallery.setAdapter(adapter);

		gallery.setOnItemClickListener(this);

		gallery.setSelection(0);
		textview.setText("1 / 40");

		// The selection starts at index 0, so there is nothing to go back to.
		back.setVisibility(View.INVISIBLE);

	}

	@Override
	public void onClick(View v) {

		if (v == back) {

			// Reads the live selection rather than the stored value; from position 5 it selects 4
			// and shows "5 / 40".
			selected = gallery.getSelectedItemPosition();
			Log.e("selected", "" + selected);

			if (selected != 0) {
				gallery.setSelection(selected - 1);

				forward.setVisibility(View.VISIBLE);

				selected = selected - 1;

				// counter text is 1-based
				selected = selected + 1;
				textview.setText(selected + " / 40");
			} else {
				forward.setVisibility(View.VISIBLE);
				back.setVisibility(View.INVISIBLE);
			}

		} else if (v == forward) {
			selected = gallery.getSelectedItemPosition();

			// 39 is the last index of the 40 items; from position 0 this selects 1 and shows "2 /
			// 40".
			if (selected < 39) {
				back.setVisibility(View.VISIBLE);

				gallery.setSelection(selected + 1);
				selected += 1;
				// counter text is 1-based
				selected += 1;
				textview.setText(selected + " / 40");
			} else {
				forward.setVisibility(View.INVISIBLE);
				back.setVisibility(View.VISIBLE);
			}

		} else if (v == rateus) {
			GoToMarket();
		} else if (v == start) {
			try {
				// PhotoFrames.onResume uses this 0-based index into FrameLoader.mImageIds; if
				// reading it throws, the last value kept in selected is used instead.
				PhotoFrames.selected_frame = gallery.getSelectedItemPosition();
			} catch (Exception | Error ex) {
				PhotoFrames.selected_frame = selected;
			}
			this.finish();
		} else if (v == moreapps) {
			try {
				GoToMoreApps();
			} catch (Exception | Error ex) {
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// position is 0-based. Tapping the third item shows "3 / 40".
			selected = position + 1;
			textview.setText(selected + " / 40");
			if (selected > 1) {
				back.setVisibility(View.VISIBLE);
			}

		} catch (Exception ex) {
		} catch (Error er) {
		}
	}

	private void GoToMoreApps() {
		try {
			// Tries the store app's market: scheme first; if starting it throws, for example when
			// no app handles that scheme, the web page is opened instead and any failure there is
			// ignored.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://developer?id=Example+%26+Studio")));
		} catch (Exception | Error er) {
			try {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/developer?id=Example+%26+Studio")));
			} catch (Exception exx) {
			} catch (Error err) {
			}
		}
	}

	private void GoToMarket() {
		try {
			// Same market-then-web fallback as GoToMoreApps, for this app's own listing.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=com.telvatra.beautifulphotoframes")));
		} catch (Exception | Error er) {
			try {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=com.telvatra.beautifulphotoframes")));
			} catch (Exception exx) {
			} catch (Error err) {
			}
		}
	}

}
