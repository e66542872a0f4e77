/*
 * Shows a confirmation page inside CertificateActivity and then closes the activity. When the page
 * becomes visible, through onResume or setUserVisibleHint, it reveals a tick GIF that plays once
 * and fades the certificate text to full opacity over 1000 ms. When the fade ends, it posts a 100
 * ms delayed message on the main looper that calls circularDismissActivity. The text view comes
 * from the com.zalrotra.gfi R class, while the image, GIF and layout come from com.zalrotra.app.R.
 * Both R classes must hold matching ids.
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
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalrotra.app.activities.CertificateActivity;
import com.zalrotra.gfi.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

public class CertificateSavedFragment extends Fragment {

  private CertificateActivity mActivity;
  private ImageView mIvDone;
  /**
   * Delay in milliseconds between the end of the text fade and the activity dismissal.
   */
  private  final int TIME_OUT=100;
  /**
   * Duration of the text fade, in milliseconds.
   */
  private  final int ANIMATION_DEFAULT_TIME=1000;
  TextView tvCertificate;

  private void initViews(View view) {
     tvCertificate=view.findViewById(R.id.tvCertificate);
    mIvDone = view.findViewById(com.zalrotra.app.R.id.ivDone);
  }

  public static CertificateSavedFragment newInstance() {
    return new CertificateSavedFragment();
  }

  private void showImage() {

    // If the GIF cannot be loaded, the IOException is printed and the null drawable is set, which
    // leaves the image view empty.
    GifDrawable gifDrawable=null;
    try {
       gifDrawable = new GifDrawable(mActivity.getResources(), com.zalrotra.app.R.drawable.tick_completion);
      // A loop count of 1 makes the tick animation play a single time instead of repeating.
      gifDrawable.setLoopCount(1);
    } catch (IOException e) {
      e.printStackTrace();
    }
    mIvDone.setImageDrawable(gifDrawable);
  }

  private void showText() {

      tvCertificate.animate().alpha(1.0f).setInterpolator(new DecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
          // Dismissal is chained to the end of the fade, so it happens about 1100 ms after
          // showText starts (1000 ms fade plus 100 ms delay).
          startHandler();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
      }).setDuration(ANIMATION_DEFAULT_TIME).start();

  }

  private void startHandler() {
    // Binding the handler to the main looper makes circularDismissActivity run on the UI thread,
    // whichever thread invoked the animator callback.
    Handler delayHandler = new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        mActivity.circularDismissActivity();
      }
    };

    delayHandler.sendEmptyMessageDelayed(0, TIME_OUT);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    try {
      // The cast in onAttach guarantees that mActivity is set before onCreateView and the
      // visibility callbacks use it.
      mActivity = (CertificateActivity) context;
    } catch (ClassCastException e) {
      throw new ClassCastException(
          ((Activity) context).getLocalClassName() + " must implement OnButtonClickListener");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(com.zalrotra.app.R.layout.fragment_certificate_saved, container, false);
    initViews(view);
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    // onResume starts the image, the text fade and the dismissal when the view is shown here,
    // in the same way as setUserVisibleHint.
    if (isVisible() && getUserVisibleHint()) {
      mIvDone.setVisibility(View.VISIBLE);
      showImage();
      showText();
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisible() && isVisibleToUser) {
      mIvDone.setVisibility(View.VISIBLE);
      showImage();
      showText();
    }
  }
}
