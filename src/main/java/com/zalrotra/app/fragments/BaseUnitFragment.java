/*
 * Base for unit pages: exposes a public ContentTable field and relays timer updates to an optional
 * QuizTimeNotifyListener. updateTimer does nothing when no listener is set.
 */
package com.zalrotra.app.fragments;

import androidx.fragment.app.Fragment;

import com.zalrotra.app.dbmodels.ContentTable;
import com.zalrotra.app.listeners.QuizTimeNotifyListener;

public class BaseUnitFragment extends Fragment {

  public
  ContentTable mContentTable;
  private QuizTimeNotifyListener quizTimeNotifyListener;

  public void setQuizTimeNotifyListener(final QuizTimeNotifyListener quizTimeNotifyListener) {
    this.quizTimeNotifyListener = quizTimeNotifyListener;
  }

  public void updateTimer(String m, float time) {
    if (quizTimeNotifyListener != null) {
      quizTimeNotifyListener.onTimerUpdate(m, time);
    }
  }
}
