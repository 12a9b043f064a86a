/*
 * Adapts the static frame table to a Gallery. The count and items come straight from
 * FrameLoader.mImageIds, the item id is the position, and each view shows one frame stretched to
 * fill it.
 */
package com.telvatra.beautifulphotoframes.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * One ImageView a frame of FrameLoader.mImageIds, for the Gallery of GalleryActivity.
 */
public class GalleryAdapter extends BaseAdapter {

	private Context context;

	public GalleryAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return FrameLoader.mImageIds.length;
	}

	@Override
	public Object getItem(int position) {
		return FrameLoader.mImageIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not used, so every call builds a new ImageView.
		ImageView imageview = new ImageView(context);
		imageview.setImageResource(FrameLoader.mImageIds[position]);
		imageview.setScaleType(ImageView.ScaleType.FIT_XY);
		// 180 and 300 are passed as raw pixel sizes, with no dp conversion.
		imageview.setLayoutParams(new Gallery.LayoutParams(180, 300));
		return imageview;
	}

}
