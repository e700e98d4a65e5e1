package com.ralvilin.util;

import android.content.Context;
import android.content.Intent;

public class MediaStoreUtils {

    /**
     * An intent that lets the user pick an image; its result's data is the image's uri.
     */
    public static Intent getPickImageIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }
}
