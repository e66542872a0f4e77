/*
 * Supplies one ViewPager page per entry in images, each a HowToUseFragment created from the page
 * index and the shared background colour string; the array's length sets the page count.
 */
package com.zalrotra.app.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalrotra.app.fragments.HowToUseFragment;

public class HowToUseViewPagerAdapter extends FragmentPagerAdapter {
    private int[] images;
    private String bgColor;

    public HowToUseViewPagerAdapter(FragmentManager fm, int[] images, String bgColor) {
        super(fm);
        this.images = images;
        this.bgColor=bgColor;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Fragment getItem(int position) {
        new HowToUseFragment();
        return HowToUseFragment.newInstance(position,bgColor);
    }
}
