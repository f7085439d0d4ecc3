package com.obrivel.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.obrivel.fragments.PageAbstractFragment;
import com.obrivel.fragments.PageFragment;
import com.obrivel.fragments.PageImageFragment;

import java.util.List;

/**
 * This is pager for browser fragment viewer
 */
public class GamePagerAdapter extends FragmentStatePagerAdapter {

    private List<String> pagesText;
    private float textSize;
    private int fontFamily;
    private List<String> images;
    // The live page fragments by position; the state pager gives them no tag to be found by.
    private final SparseArray<Fragment> pages = new SparseArray<>();

    /**
     * constructor
     * @param fm  fragment manager
     * @param pagesText list with page text
     * @param images list with urls of images
     * @param textSize font size
     * @param fontFamily font family
     */
    public GamePagerAdapter(FragmentManager fm, List<String> pagesText,List<String> images,float textSize,int fontFamily){
        super(fm);
        Log.d("GamePagerAdapter","vytvareni GamePager adapteru");
        //propojuji si jeho list
        this.pagesText=pagesText;
        this.textSize=textSize;
        this.fontFamily=fontFamily;
        this.images=images;
    }


    /**
     * Text pages come first and image pages follow. Example: with 3 texts and 2 images, position 4
     * shows images.get(1).
     */
    @Override
    public Fragment getItem(int position) {
        if (position>=pagesText.size()) {
            return PageImageFragment.createNewPageImageFragment(images.get(position - pagesText.size()));

        } else
        return PageFragment.createNewPageFrament(pagesText.get(position), textSize, fontFamily, null);
    }

    /**
     * Called for each live fragment after notifyDataSetChanged. A fragment that can refresh itself
     * keeps its place. One that is not a PageAbstractFragment, or whose refresh throws, gets
     * POSITION_NONE and is rebuilt by the pager.
     */
    @Override
    public int getItemPosition(Object object) {
        //trochu hack jak zjistuji ze ktery fragment vypada uz po editaci
       try {
            ((PageAbstractFragment) object).refresh();
        return POSITION_UNCHANGED;
        }
        catch(Exception e){
          return POSITION_NONE;
       }

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        pages.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        pages.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // Must match the split in getItem, or getItem will index past the images list.
        return pagesText.size()+images.size();
    }

    /**
     * change page text and notify adapter
     * @param page new page texts
     * @param viewpagerId id of viewpager (not needed: the live pages are kept by position)
     * @param textSize font size
     */
    public void setPagesText(List<String> page, int viewpagerId,float textSize){
        this.pagesText=page;
        this.textSize=textSize;
        // Only fragments already created for the first page.size() positions are updated. Missing
        // ones (null) get the new text later, when getItem creates them.
        for(int i=0; i<page.size();i++){
            PageFragment f;
           f=(PageFragment) pages.get(i);

            if (f!=null) {
                f.setText(pagesText.get(i),textSize,null);
            }
        }

        // Triggers getItemPosition for every live fragment.
        notifyDataSetChanged();
    }





}
