/*
 * Supplies the pages of the bot intro pager: two when the feedback intro flag is set, otherwise
 * one, each a BotSplashFragment built for its page index.
 */
package com.zalrotra.app.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalrotra.app.fragments.BotSplashFragment;

public class BotSplashViewPagerAdapter extends FragmentPagerAdapter {


    private boolean feedbackBotIntro = true;


    public BotSplashViewPagerAdapter(FragmentManager fm, boolean feedbackBotIntro) {
        super(fm);
        this.feedbackBotIntro = feedbackBotIntro;
    }

    @Override
    public int getCount() {
        if (feedbackBotIntro)
            return 2;
        else
            return 1;
    }

    @Override
    public Fragment getItem(int position) {
        // The page index (0 or 1) passed to newInstance selects the page's content.
        return new BotSplashFragment().newInstance(position);
    }
}
