package com.obrivel.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrivel.text.TextValues;

import cz.malpal.obrivel.R;

/**
 * One page of a state's text. Text, size and font family are kept in the arguments, so a page that
 * the pager rebuilds shows the same text.
 */
public class PageFragment extends PageAbstractFragment {

    private static final String TEXT_KEY = "page_text";
    private static final String TEXT_SIZE_KEY = "page_text_size";
    private static final String FONT_FAMILY_KEY = "page_font_family";

    private TextView textView;
    /**
     * Replaces the font family's typeface when not null.
     */
    private Typeface typeface;

    /**
     * textSize is in sp; fontFamily is one of TextValues' font families.
     */
    public static PageFragment createNewPageFrament(String text, float textSize, int fontFamily, Typeface typeface) {
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putString(TEXT_KEY, text);
        args.putFloat(TEXT_SIZE_KEY, textSize);
        args.putInt(FONT_FAMILY_KEY, fontFamily);
        fragment.setArguments(args);
        fragment.typeface = typeface;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        textView = (TextView) inflater.inflate(R.layout.page_fragment_view, container, false);
        refresh();
        return textView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        textView = null;
    }

    /**
     * Changes the text and its size; a null typeface keeps the one the page has.
     */
    public void setText(String text, float textSize, Typeface typeface) {
        getArguments().putString(TEXT_KEY, text);
        getArguments().putFloat(TEXT_SIZE_KEY, textSize);
        if (typeface != null) {
            this.typeface = typeface;
        }
        refresh();
    }

    @Override
    public void refresh() {
        // Without a view there is nothing to show yet; onCreateView shows the text.
        if (textView == null) {
            return;
        }
        Bundle args = getArguments();
        textView.setText(args.getString(TEXT_KEY));
        textView.setTextSize(args.getFloat(TEXT_SIZE_KEY));
        textView.setTypeface(typeface != null ? typeface
                : TextValues.getTypeFaceById(args.getInt(FONT_FAMILY_KEY), getActivity()));
    }
}
