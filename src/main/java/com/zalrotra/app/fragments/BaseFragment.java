/*
 * Stores an optional OnProgressUpdate listener. updateProgress forwards a position to it, and does
 * nothing when no listener has been set.
 */
package com.zalrotra.app.fragments;

import androidx.fragment.app.Fragment;

import com.zalrotra.app.listeners.OnProgressUpdate;

public class BaseFragment extends Fragment {

  private OnProgressUpdate onProgressUpdate;

  public void setListener(final OnProgressUpdate onProgressUpdate) {
    this.onProgressUpdate = onProgressUpdate;
  }

  public void updateProgress(int position) {
    if (onProgressUpdate != null) {
      onProgressUpdate.onProgress(position);
    }
  }
}
