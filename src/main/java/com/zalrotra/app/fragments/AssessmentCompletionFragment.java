/*
 * Acts as the terminal page of a UnitActivity flow. Once it becomes visible, it stops the shared
 * QuizTimer and launches CompletionActivity carrying the unit's ids, quiz selection, content and
 * answer lists, and the user's previous coins, gems, certificates, rank and leaderboard. It then
 * finishes the unit screen. Both onResume and setUserVisibleHint can trigger that hand-off, and
 * the isAlreadyCalculated flag limits it to one launch per fragment instance.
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

public class AssessmentCompletionFragment extends BaseUnitFragment {

  private static final String POSITION = "position";
  private UnitActivity mActivity;
  private boolean isAlreadyCalculated = false;

  private void gotoCompletion() {
    // The flag is set before anything else, so a later onResume or visibility callback cannot
    // start CompletionActivity a second time.
    isAlreadyCalculated = true;
    QuizTimer.getInstance().cancelTimer();

    Intent i = new Intent(mActivity, CompletionActivity.class);
    i.putExtra("course_id", mActivity.mCourseRefId);
    i.putExtra("node_id", mActivity.mNodeRefId);
    // mNodeTable must already be loaded by UnitActivity, or this line throws a
    // NullPointerException.
    i.putExtra("node_evaluation", mActivity.mNodeTable.is_evaluation());
    i.putExtra("is_allowed_retakes", mActivity.isAllowedRetakes);
    i.putExtra("quiz_select", mActivity.mQuizSelectList);
    i.putExtra("content_table", mActivity.mCardsTableList);
    i.putExtra("content_ans_table", mActivity.mContentAnswerTablesList);

    i.putExtra("old_coins", mActivity.mOldCoins);
    i.putExtra("old_gems", mActivity.mOldGems);
    i.putExtra("old_certificates", mActivity.mOldCertificates);
    i.putExtra("old_rank", mActivity.mOldRank);

    i.putExtra("old_leaderboard", mActivity.mLeaderBoardList);

    startActivity(i);
    // Finishing UnitActivity means back navigation from CompletionActivity skips the unit screen.
    mActivity.finish();
  }

  public static AssessmentCompletionFragment newInstance(int page) {
    AssessmentCompletionFragment fragment = new AssessmentCompletionFragment();
    Bundle args = new Bundle();
    args.putInt(POSITION, page);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    try {
      // The cast runs in onAttach, so mActivity is set before any visibility callback can call
      // gotoCompletion. A non-UnitActivity host fails fast with a rethrown ClassCastException.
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
    // isVisible() is false until the view is attached. setUserVisibleHint arriving before that is
    // therefore ignored, and this check catches the case on resume.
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
