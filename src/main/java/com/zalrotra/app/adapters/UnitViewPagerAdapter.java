/*
 * Supplies the pages of a unit's swipe-through pager: one fragment per card, chosen by the card's
 * template, plus a closing completion page when the unit is opened neither from bookmarks nor from
 * a search. getCount decides how many pages exist. getItem builds the fragment for a position and
 * records it in a list that getBaseUnitFragment reads back. removeItem drops a card and, with
 * getItemPosition and getItemId, makes the pager discard every page and rebuild them under fresh
 * ids.
 */
package com.zalrotra.app.adapters;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalrotra.app.activities.UnitActivity;
import com.zalrotra.app.dbmodels.CardsTable;
import com.zalrotra.app.dbmodels.OptionsTable;
import com.zalrotra.app.dbmodels.UnitsTable;
import com.zalrotra.app.fragments.AssessmentCompletionFragment;
import com.zalrotra.app.fragments.BaseUnitFragment;
import com.zalrotra.app.fragments.CompletionFragment;
import com.zalrotra.app.fragments.HotspotFragment;
import com.zalrotra.app.fragments.IOTArticleFragment;
import com.zalrotra.app.fragments.MCQMultiAnsFragment;
import com.zalrotra.app.fragments.MatchFollowingFragment;
import com.zalrotra.app.fragments.TOIArticleFragment;
import com.zalrotra.app.fragments.TextOnlyArticleFragment;
import com.zalrotra.app.fragments.TwoOptionQuizFragment;
import com.zalrotra.app.fragments.YoutubeBasicFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter class to set Fragments in ViewPager acc. to array list passed
 */
public class UnitViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * The hosting activity; its is_bookmark flag decides in getCount whether the completion page
     * is shown.
     */
    private UnitActivity mActivity;
    /**
     * Held as passed, not copied, so removeItem also removes the card from the caller's list.
     */
    private List<CardsTable> contentTableList;
    /**
     * Keyed by card refid: units for article, hotspot and video cards, and options and answers for
     * quiz cards.
     */
    private HashMap<String, List<UnitsTable>> unitsTablesList;
    private HashMap<String, List<OptionsTable>> optionsTablesList;
    private HashMap<String, List<OptionsTable>> answersTablesList;
    private List<BaseUnitFragment> baseUnitFragmentList;
    private String articleSearch;
    private boolean evaluation;
    /**
     * Count of removeItem calls; it forms the upper 32 bits of every page id.
     */
    private int removals;

    public UnitViewPagerAdapter(Activity activity, FragmentManager fragmentManager,
                                List<CardsTable> contentTableList,
                                HashMap<String, List<UnitsTable>> unitsTablesList,
                                HashMap<String, List<OptionsTable>> optionsTablesList,
                                HashMap<String, List<OptionsTable>> answersTablesList,
                                String articleSearch, boolean evaluation) {
        super(fragmentManager);
        // The cast throws ClassCastException unless the activity is a UnitActivity.
        mActivity = (UnitActivity) activity;

        this.contentTableList = contentTableList;
        this.unitsTablesList = unitsTablesList;
        this.optionsTablesList = optionsTablesList;
        this.answersTablesList = answersTablesList;
        this.articleSearch = articleSearch;
        this.evaluation = evaluation;

        baseUnitFragmentList = new ArrayList<>();
    }

    /**
     * Indexes fragments in the order getItem created them since the last removeItem; getItem appends
     * one entry per call that returns a fragment.
     */
    public BaseUnitFragment getBaseUnitFragment(int position) {
        return baseUnitFragmentList.get(position);
    }

    @Override
    public int getCount() {
        // An empty or missing card list gives no pages, not even a completion page.
        if ((contentTableList == null) || (contentTableList.size() == 0))
            return 0;

        //Loop till Completion Card
        if (mActivity.is_bookmark) {
            return contentTableList.size();
        } else if (articleSearch == null || articleSearch.length() == 0) {
            // In normal viewing there is one page per card plus the completion page at index size;
            // for example, 5 cards give 6 pages, and page 5 is the completion page.
            return (contentTableList.size() + 1);
        } else {
            return (contentTableList.size());
        }
    }

    @Override
    public Fragment getItem(int position) {
        BaseUnitFragment unitFragment;

        // Only reachable when getCount added the completion page; evaluation units end with the
        // assessment variant.
        if (position == contentTableList.size()) {
            if (evaluation) {
                unitFragment = AssessmentCompletionFragment.newInstance(position);
            } else {
                unitFragment = CompletionFragment.newInstance(position);
            }
        } else {
            CardsTable card = contentTableList.get(position);

            // Templates match case-insensitively; a card with a null template falls through every
            // branch to the blank page.
            if (card.getTemplate() != null && card.getTemplate().equalsIgnoreCase("image_hotspots")) {
                unitFragment = HotspotFragment.newInstance(position, card, unitsTablesList.get(card.refid));
            } else if (card.getTemplate() != null && card.getTemplate().equalsIgnoreCase("image_over_text")) {
                unitFragment = IOTArticleFragment.newInstance(position, card, unitsTablesList.get(card.refid));
            } else if (card.getTemplate() != null && card.getTemplate().equalsIgnoreCase("text_over_image")) {
                unitFragment = TOIArticleFragment.newInstance(position, card, unitsTablesList.get(card.refid));
            } else if (card.getTemplate() != null && card.getTemplate().equalsIgnoreCase("two_option_question")) {
                // Quiz templates receive the card's option and answer lists; a refid absent from
                // either map yields null from HashMap.get.
                unitFragment = TwoOptionQuizFragment.newInstance(position, card, optionsTablesList.get(card.refid), answersTablesList.get(card.refid));
            } else if (card.getTemplate() != null && card.getTemplate().equalsIgnoreCase("video_with_text")) {
                unitFragment = YoutubeBasicFragment.newInstance(position, card, unitsTablesList.get(card.refid));
            } else if(card.getTemplate()!=null && card.getTemplate().equalsIgnoreCase("text_only")) {
                unitFragment = TextOnlyArticleFragment.newInstance(position, card, unitsTablesList.get(card.refid));
            } else if (card.getTemplate() != null && card.getTemplate().equalsIgnoreCase("match_the_following")) {
                unitFragment = MatchFollowingFragment.newInstance(position, card, optionsTablesList.get(card.refid), answersTablesList.get(card.refid));
            }
            else if(card.getTemplate() != null && (card.getTemplate().equalsIgnoreCase("mcq_with_multiple_correct_options")||card.getTemplate().equalsIgnoreCase("multiple_choice_question"))) {
                // Two template names, multiple_choice_question and
                // mcq_with_multiple_correct_options, share this fragment.
                unitFragment = MCQMultiAnsFragment.newInstance(position, card, optionsTablesList.get(card.refid), answersTablesList.get(card.refid));
            }
            else {
                // An unknown template gets a blank page, as the pager cannot take a null one.
                unitFragment = new BaseUnitFragment();
            }
        }
        // The fragment manager keeps built fragments under their item id, so getItem runs only for
        // pages not yet built; revisiting a page adds nothing here.
        baseUnitFragmentList.add(unitFragment);
        return unitFragment;
    }

    /**
     * Later cards shift down one position, and the notify call makes the pager ask getCount again.
     * Every page is then built anew under new ids, so no page keeps the removed card or an old
     * position.
     */
    public void removeItem(int position) {
        contentTableList.remove(position);
        baseUnitFragmentList.clear();
        removals++;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every page makes the pager destroy all current pages on
        // notifyDataSetChanged and request them again.
        return POSITION_NONE;
    }

    /**
     * The pager keeps a page's fragment under this id. It is the position until a card is removed.
     */
    @Override
    public long getItemId(int position) {
        // Shifting removals into the high half keeps ids from different removal rounds apart: with
        // no removal page 3 has id 3, after one removal it has 4294967299, so the old fragment
        // stored under id 3 is not reused.
        return ((long) removals << 32) + position;
    }
}
