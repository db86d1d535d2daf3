/*
 * Glide applies it to a loaded bitmap. getId gives its cache key, so transforms with equal width,
 * height and crop type share cached results.
 */
package com.zalverel.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Scales the bitmap to cover width x height, then crops what stands out, keeping its top.
 */
public class CropTransformation extends BitmapTransformation {
	public enum CropType { TOP }

	private final int width, height;
	private final CropType cropType;

	public CropTransformation(Context context, int width, int height, CropType cropType) {
		super(context);
		this.width = width;
		this.height = height;
		this.cropType = cropType;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
		// The larger ratio makes both sides cover the target. A 200x100 source into 100x100 gives
		// scale 1, width 200 and left -50, so 50 pixels are cut on each side. A 100x400 source
		// gives scale 1 and left 0, and since the rect starts at top 0, the bottom 300 pixels are
		// dropped.
		float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
		float scaledWidth = scale * source.getWidth(), left = (width - scaledWidth) / 2;
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(result).drawBitmap(source, null, new RectF(left, 0, left + scaledWidth, scale * source.getHeight()), null);
		return result;
	}

	@Override
	public String getId() {
		return "CropTransformation(" + width + "," + height + "," + cropType + ")";
	}
}
