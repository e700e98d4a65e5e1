package com.ralvilin.interfaces;

/**
 * Implemented by activities that let the user pick an image to send.
 */
public interface ImagePicker {
    void pickImage();
}
