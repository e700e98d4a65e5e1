package com.ralvilin.interfaces;

/**
 * Implemented by activities that can get a profile photo for their fragments.
 */
public interface ImageCapturer {
    void captureImage();
}
