/*
 * Turns a picked photo into a profile picture for subclasses. A gallery result is read twice from
 * its content URI: once for its size, which sets a power-of-two sample size, then again to decode
 * it smaller. A camera result comes as a bitmap in the extras. Either way the bitmap is scaled
 * down to at most 512 pixels on its longer side and passed on along with its PNG bytes.
 */
package com.obsatro.concord.settings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obsatro.concord.Logger;
import com.obsatro.concord.activity.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base of the profile edit screens: receives the photo picked with ImagePicker and hands it, scaled to a
 * profile picture and as PNG bytes, to onImageChosen.
 */
public abstract class BaseImageEditActivity extends BaseActivity {

	private static final String TAG = BaseImageEditActivity.class.getName();
	private static final int MAX_IMAGE_SIZE = 512;

	abstract void onImageChosen(Bitmap image, byte[] bytes);

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes belong to the base activity.
		if (requestCode != ImagePicker.REQUEST_CODE) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		// A cancelled pick or a missing result changes nothing.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap image = null;
		if (data.getData() != null) {
			try {
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				// This pass reads only the size, and it uses up the stream, so a second stream is
				// opened for the pixels.
				final InputStream boundsIn = getContentResolver().openInputStream(data.getData());
				try {
					BitmapFactory.decodeStream(boundsIn, null, options);
				} finally {
					boundsIn.close();
				}
				options.inSampleSize = 1;
				// For 3000x2000: 3000/2 ≥ 512 gives 2, 3000/4 ≥ 512 gives 4, 3000/8 < 512 stops,
				// so the image decodes at about 750x500.
				while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_IMAGE_SIZE) {
					options.inSampleSize *= 2;
				}
				options.inJustDecodeBounds = false;
				final InputStream in = getContentResolver().openInputStream(data.getData());
				try {
					image = BitmapFactory.decodeStream(in, null, options);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				Logger.error(TAG, "Unable to read the picked image", e);
			}
		} else if (data.getExtras() != null) {
			// The camera hands its picture in the "data" extra.
			image = (Bitmap) data.getExtras().get("data");
		}
		if (image == null) {
			return;
		}
		// Capped at 1 so small images are never enlarged: 750 on the longer side gives 512/750 ≈
		// 0.683, so 512x341.
		final float scale = Math.min(1f, (float) MAX_IMAGE_SIZE / Math.max(image.getWidth(), image.getHeight()));
		if (scale < 1f) {
			image = Bitmap.createScaledBitmap(image, Math.round(image.getWidth() * scale), Math.round(image.getHeight() * scale), true);
		}
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 has no effect.
		image.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		onImageChosen(image, bytes.toByteArray());
	}
}
