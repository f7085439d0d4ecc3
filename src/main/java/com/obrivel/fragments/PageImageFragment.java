package com.obrivel.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import cz.malpal.obrivel.R;

import java.io.File;

/**
 * A page showing one of the state's images from its file.
 */
public class PageImageFragment extends PageAbstractFragment {

    private static final String IMAGE_PATH_KEY = "page_image_path";

    public static PageImageFragment createNewPageImageFragment(String imagePath) {
        PageImageFragment fragment = new PageImageFragment();
        Bundle args = new Bundle();
        args.putString(IMAGE_PATH_KEY, imagePath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = (ImageView) inflater.inflate(R.layout.page_image_fragment_view, container, false);
        Glide.with(this).load(new File(getArguments().getString(IMAGE_PATH_KEY))).into(imageView);
        return imageView;
    }

    /**
     * The image does not change with the text, so there is nothing to refresh.
     */
    @Override
    public void refresh() {
    }
}
