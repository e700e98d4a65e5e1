// A plain stand-in for the crop library's CropImageIntentBuilder, not the real one: it builds the
// system "com.android.camera.action.CROP" intent; the cropping activity is another app's.
package com.android.camera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class CropImageIntentBuilder {

	private final int mOutputX;
	private final int mOutputY;
	private final Uri mSaveUri;
	private Uri mSourceImage;

	public CropImageIntentBuilder(int outputX, int outputY, Uri saveUri) {
		mOutputX = outputX;
		mOutputY = outputY;
		mSaveUri = saveUri;
	}

	public CropImageIntentBuilder setSourceImage(Uri sourceImage) {
		mSourceImage = sourceImage;
		return this;
	}

	/** The crop keeps the output's aspect ratio and is saved to the save uri. */
	public Intent getIntent(Context context) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(mSourceImage, "image/*");
		intent.putExtra("outputX", mOutputX);
		intent.putExtra("outputY", mOutputY);
		intent.putExtra("aspectX", mOutputX);
		intent.putExtra("aspectY", mOutputY);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mSaveUri);
		return intent;
	}
}
