/*
 * Serves as the final page of a UnitActivity flow. Once it is visible, it cancels the shared
 * QuizTimer and opens CompletionActivity with the course and node ids, the node's evaluation flag,
 * and the user's previous coins, gems, certificates, rank and leaderboard. It then finishes
 * UnitActivity. onResume and setUserVisibleHint can both trigger this, and isAlreadyCalculated
 * restricts it to one launch per instance.
 */
package com.zalrotra.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrotra.app.R;
import com.zalrotra.app.activities.CompletionActivity;
import com.zalrotra.app.activities.UnitActivity;
import com.zalrotra.app.utils.QuizTimer;

public class CompletionFragment extends BaseUnitFragment {

  private static final String POSITION = "position";
  private UnitActivity mActivity;
  private boolean isAlreadyCalculated = false;

  private void gotoCompletion() {
    // Set first so that the other visibility callback cannot launch CompletionActivity again.
    isAlreadyCalculated = true;
    QuizTimer.getInstance().cancelTimer();

    Intent i = new Intent(mActivity, CompletionActivity.class);
    i.putExtra("course_id", mActivity.mCourseRefId);
    i.putExtra("node_id", mActivity.mNodeRefId);
    // Requires UnitActivity to have loaded mNodeTable; a null table throws here.
    i.putExtra("node_evaluation", mActivity.mNodeTable.is_evaluation());
    i.putExtra("old_coins", mActivity.mOldCoins);
    i.putExtra("old_gems", mActivity.mOldGems);
    i.putExtra("old_certificates", mActivity.mOldCertificates);
    i.putExtra("old_rank", mActivity.mOldRank);
    i.putExtra("old_leaderboard", mActivity.mLeaderBoardList);

    startActivity(i);
    mActivity.finish();
  }

  public static CompletionFragment newInstance(int page) {
    CompletionFragment fragment = new CompletionFragment();
    Bundle args = new Bundle();
    args.putInt(POSITION, page);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    try {
      // onAttach runs before the view exists, so mActivity is ready before either trigger can
      // fire. A host of another type rethrows the cast error.
      mActivity = (UnitActivity) context;
    } catch (ClassCastException e) {
      throw new ClassCastException(
          ((Activity) context).getLocalClassName() + " must implement OnButtonClickListener");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_completion, container, false);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Covers the case where the visibility hint arrived before the view was attached, when
    // isVisible() was still false.
    if (isVisible() && getUserVisibleHint() && !isAlreadyCalculated) {
      gotoCompletion();
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisible() && isVisibleToUser && !isAlreadyCalculated)
      gotoCompletion();
  }
}
