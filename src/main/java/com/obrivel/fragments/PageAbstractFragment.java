package com.obrivel.fragments;

import android.support.v4.app.Fragment;

/**
 * A page of the game's pager. GamePagerAdapter asks each live page to refresh itself after a change
 * instead of rebuilding it.
 */
public abstract class PageAbstractFragment extends Fragment {

    /**
     * Brings the page's view up to date with what the page holds.
     */
    public abstract void refresh();
}
