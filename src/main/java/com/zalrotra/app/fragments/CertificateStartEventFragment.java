/*
 * Runs the opening page of CertificateActivity. onCreateView inflates the layout, copies the
 * activity's CertificateRuleTable, schedules the entry animation and fills in the award name and a
 * certificate GIF that plays once. A main-looper Handler maps message 0 to animateEntry and
 * message 1 to animateExit. The entry fades the title, then the subtitle and award type together,
 * then the shimmer layout, whose shimmer starts and which enables swiping in the activity's pager.
 * animateExit slides the image and texts by animating their translationX to 1 pixel over the same
 * duration.
 */
package com.zalrotra.app.fragments;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalrotra.app.R;
import com.zalrotra.app.activities.CertificateActivity;
import com.zalrotra.app.dbmodels.CertificateRuleTable;
import com.zalrotra.app.views.shimmer.ShimmerFrameLayout;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

public class CertificateStartEventFragment extends Fragment {
  private TextView tvAwardType;
  private ImageView mIvCertificate;
  private TextView mTvTitle, mTvSubTitle,tvSwipe ;
  private CertificateActivity mActivity;
  private ShimmerFrameLayout frShimmerLayout;
  CertificateRuleTable certificateRuleTable;
  Handler delayHandler;
  /**
   * Milliseconds before the entry animation starts.
   */
  int entryDelay = 1000;
  /**
   * Duration in milliseconds of every individual fade and slide in this page.
   */
  int animationDuration = 1000;

  private void initViews(View view) {
    frShimmerLayout = view.findViewById(R.id.frShimmerLayout);
    // The certificate image, title and subtitle ids come from the com.zalrotra.gfi R class, while
    // the other views use com.zalrotra.app.R.
    mIvCertificate = view.findViewById(com.zalrotra.gfi.R.id.ivCertificate);
    mTvTitle = view.findViewById(com.zalrotra.gfi.R.id.tvTitle);
    tvSwipe=view.findViewById(R.id.tvSwipe);
    mTvSubTitle = view.findViewById(com.zalrotra.gfi.R.id.tvSubTitle);
    tvAwardType=view.findViewById(R.id.tvAwardType);

  }

  public static CertificateStartEventFragment newInstance() {
    return new CertificateStartEventFragment();
  }

  private void setData() {
    // certificateRuleTable must already be copied from the activity; onCreateView does that before
    // calling this.
    tvAwardType.setText(certificateRuleTable.certName);

    GifDrawable gifDrawable= null;
    try {
      gifDrawable = new GifDrawable(mActivity.getResources(), R.drawable.certificate);
      // A loop count of 1 makes the certificate GIF play once. On an IOException the image view
      // receives a null drawable.
      gifDrawable.setLoopCount(1);
    } catch (IOException e) {
      e.printStackTrace();
    }

    mIvCertificate.setImageDrawable(gifDrawable);


  }

  private void showDelayedAnimation() {
    delayHandler =
        new Handler(Looper.getMainLooper()) {
          @Override
          public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
              case 0:
                animateEntry();
                break;
              case 1:
                animateExit();
                break;
              default:
                break;
            }
          }
        };
    // Only message 0 is sent here, so the entry animation starts entryDelay ms after the view is
    // created.
    delayHandler.sendEmptyMessageDelayed(0, entryDelay);
  }

  public void animateEntry() {
    mTvTitle
        .animate()
        .alpha(1)
        .setDuration(animationDuration)
        .setInterpolator(new LinearInterpolator())
        .setListener(
            new Animator.AnimatorListener() {
              @Override
              public void onAnimationStart(Animator animation) {}

              @Override
              public void onAnimationEnd(Animator animation) {


                // The subtitle fade begins only after the title fade ends. With the defaults, the
                // title finishes at 2000 ms and the subtitle at 3000 ms, measured from view
                // creation.
                mTvSubTitle
                    .animate()
                    .alpha(1)
                    .setDuration(animationDuration)
                    .setInterpolator(new LinearInterpolator())
                    .setListener(
                        new Animator.AnimatorListener() {
                          @Override
                          public void onAnimationStart(Animator animation) {}

                          @Override
                          public void onAnimationEnd(Animator animation) {

                            // This step runs once the subtitle is fully visible, so the shimmer
                            // fade-in ends about 4000 ms after view creation.
                            frShimmerLayout
                                .animate()
                                .alpha(1)
                                .setInterpolator(new DecelerateInterpolator())
                                .setDuration(animationDuration)
                                .start();
                            frShimmerLayout.setAngle(ShimmerFrameLayout.MaskAngle.CW_180);
                            frShimmerLayout.startShimmerAnimation();
                            // Swiping to the next page is enabled only when the subtitle fade
                            // completes, so the user cannot leave before the text has appeared.
                            mActivity.setSwipeAbleViewPager(true);
                          }

                          @Override
                          public void onAnimationCancel(Animator animation) {}

                          @Override
                          public void onAnimationRepeat(Animator animation) {}
                        })
                    .start();

                // The award type fade starts at the same moment as the subtitle fade, not after
                // it.
                tvAwardType
                   .animate()
                       .alpha(1)
                       .setInterpolator(new DecelerateInterpolator())
                       .setDuration(animationDuration)
                       .start();

              }

              @Override
              public void onAnimationCancel(Animator animation) {}

              @Override
              public void onAnimationRepeat(Animator animation) {}
            })
        .start();
  }

  public void animateExit() {

    // translationX(1) animates to an absolute offset of 1 pixel, not by a relative amount.
    mIvCertificate
        .animate()
        .translationX(1)
        .setInterpolator(new AccelerateInterpolator(1.5f))
        .setDuration(animationDuration)
        .start();

    mTvSubTitle
        .animate()
        .translationX(1)
        .setInterpolator(new LinearInterpolator())
        .setDuration(animationDuration)
        .start();
    mTvTitle
        .animate()
        .translationX(1)
        .setInterpolator(new LinearInterpolator())
        .setDuration(animationDuration)
        .start();
    tvAwardType
        .animate()
        .translationX(1)
        .setInterpolator(new LinearInterpolator())
        .setDuration(animationDuration)
        .start();
  }

  public void onSwipeOffset(int position, float positionOffset, int positionOffsetPixels) {



  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    try {
      // Setting mActivity here is required because onCreateView reads certificateRuleTable from it
      // right after inflating.
      mActivity = (CertificateActivity) context;

    } catch (ClassCastException e) {
      throw new ClassCastException(
              ((Activity) context).getLocalClassName() + " must implement OnButtonClickListener");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_certificate_start, container, false);
    initViews(view);
    // This must run before setData, which dereferences certificateRuleTable.certName.
    certificateRuleTable = mActivity.certificateRuleTable;
    showDelayedAnimation();
    setData();

    return view;
  }
}
