/*
 * Runs a two-step pick-then-crop flow. captureImage starts the image picker under CAMERA_REQUEST,
 * and its result is sent to a 200x200 crop started under IMAGE_CROPPED. The cropped bitmap then
 * goes to the ProfileFragment registered under its simple class name. Results that are not
 * RESULT_OK, or that carry other request codes, are ignored.
 */
package com.ralvilin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.ralvilin.fragment.ProfileFragment;
import com.ralvilin.interfaces.ImageCapturer;
import com.ralvilin.util.MediaStoreUtils;
import com.android.camera.CropImageIntentBuilder;

import java.io.File;

public class BaseImageCapturerActivity extends BaseFragmentActivity implements
		ImageCapturer {

	/**
	 * The two request codes let onActivityResult tell the picker result apart from the crop
	 * result.
	 */
	private static final int CAMERA_REQUEST = 1;
	private static final int IMAGE_CROPPED = 2;

	@Override
	public void captureImage() {
		startActivityForResult(MediaStoreUtils.getPickImageIntent(this), CAMERA_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {

			Uri mImageCaptureUri = Uri.fromFile(new File("/tmp/test"));
			final CropImageIntentBuilder cropImage = new CropImageIntentBuilder(
					200, 200, mImageCaptureUri);
			// The crop reads its source from the URI the picker returned.
			cropImage.setSourceImage(data.getData());

			Intent intent = cropImage.getIntent(this);
			// With return-data, the crop puts the bitmap in the result extras under "data", which
			// the IMAGE_CROPPED branch reads.
			intent.putExtra("return-data", true);
			intent.putExtra("circleCrop", "true");

			startActivityForResult(intent, IMAGE_CROPPED);
		} else if (requestCode == IMAGE_CROPPED
				&& resultCode == Activity.RESULT_OK) {
			Bitmap photo = (Bitmap) data.getExtras().get("data");

			Fragment fragment = getSupportFragmentManager().findFragmentByTag(
					ProfileFragment.class.getSimpleName());

			// If no fragment with the ProfileFragment tag is attached, the cropped bitmap is
			// dropped.
			if (fragment != null && fragment instanceof ProfileFragment) {
				ProfileFragment pf = (ProfileFragment) fragment;
				pf.saveProfileImage(photo);
			}
		}
	}
}
