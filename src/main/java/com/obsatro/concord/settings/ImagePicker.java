package com.obsatro.concord.settings;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * Lets the user pick a profile photo from the gallery or take one with the camera; the result goes to
 * BaseImageEditActivity.onActivityResult.
 */
final class ImagePicker {

	static final int REQUEST_CODE = 2001;

	static void pickImage(final Activity activity) {
		final Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		final Intent chooser = Intent.createChooser(gallery, null);
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
		activity.startActivityForResult(chooser, REQUEST_CODE);
	}
}
