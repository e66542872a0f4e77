package com.zalrotra.app.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewAnimationUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalrotra.app.dbmodels.CertificateRuleTable;
import com.zalrotra.app.fragments.CertificateSavedFragment;
import com.zalrotra.app.fragments.CertificateStartEventFragment;
import com.zalrotra.app.utils.SwipeDirection;
import com.zalrotra.app.views.CustomViewPager;

/**
 * Two-page certificate event: the start page (CertificateStartEventFragment) allows the swipe to
 * the saved page (CertificateSavedFragment) once its text is shown, and the saved page closes the
 * screen with a circular reveal. Started with the extra "rule_refid" of a CertificateRuleTable row.
 */
public class CertificateActivity extends BaseActivity {

    public CertificateRuleTable certificateRuleTable;
    private CustomViewPager mViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The start page reads certName from the rule, so there is nothing to show without one.
        certificateRuleTable = CertificateRuleTable.getRuleByRefId(getIntent().getStringExtra("rule_refid"));
        if (certificateRuleTable == null) {
            finish();
            return;
        }
        mViewPager = new CustomViewPager(this);
        // Reuse the saved id so restored pager fragments find their container again.
        int pagerId = savedInstanceState != null ? savedInstanceState.getInt("pager_id", View.NO_ID) : View.NO_ID;
        mViewPager.setId(pagerId != View.NO_ID ? pagerId : View.generateViewId());
        setContentView(mViewPager);
        setSwipeAbleViewPager(false);
        mViewPager.setAdapter(new CertificatePagerAdapter());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mViewPager != null) {
            outState.putInt("pager_id", mViewPager.getId());
        }
    }

    public void setSwipeAbleViewPager(boolean isSwipeAble) {
        if (mViewPager != null) {
            mViewPager.setAllowedSwipeDirection(isSwipeAble ? SwipeDirection.all : SwipeDirection.none);
        }
    }

    /**
     * Shrinks the screen into its centre, then finishes without a window animation.
     */
    public void circularDismissActivity() {
        if (isFinishing()) return;
        final View view = mViewPager;
        if (view == null || !view.isAttachedToWindow()) {
            finish();
            return;
        }
        int cx = view.getWidth() / 2;
        int cy = view.getHeight() / 2;
        float radius = (float) Math.hypot(cx, cy);
        Animator animator = ViewAnimationUtils.createCircularReveal(view, cx, cy, radius, 0f);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.INVISIBLE);
                finish();
                overridePendingTransition(0, 0);
            }
        });
        animator.start();
    }

    private class CertificatePagerAdapter extends FragmentPagerAdapter {

        CertificatePagerAdapter() {
            // This constructor keeps setUserVisibleHint calls, which CertificateSavedFragment uses
            // to start its animation when its page is shown.
            super(getSupportFragmentManager());
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return position == 0 ? CertificateStartEventFragment.newInstance() : CertificateSavedFragment.newInstance();
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
