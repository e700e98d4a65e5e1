/*
 * newInstance stores the url in the fragment arguments; on view creation the fragment inflates a
 * single ImageView and lets Picasso load the url into it asynchronously.
 */
package com.ralvilin.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvilin.R;
import com.squareup.picasso.Picasso;

/**
 * Shows the image at the url argument over the whole screen.
 */
public class FullImageFragment extends Fragment {

    private static final String BUNDLE_URL = "url";

    /**
     * The url goes in the arguments rather than a field, so it is still there when the system
     * recreates the fragment.
     */
    public static FullImageFragment newInstance(String url) {
        FullImageFragment f = new FullImageFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_URL, url);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = (ImageView) inflater.inflate(R.layout.fragment_full_image, container, false);
        Picasso.with(getActivity()).load(getArguments().getString(BUNDLE_URL)).into(imageView);
        return imageView;
    }
}
