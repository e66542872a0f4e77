/*
 * Shows one banner page for usage instructions. newInstance packs a page position and an optional
 * color string into the arguments. onCreateView reads them back and paints the banner's background
 * with that color.
 */
package com.zalrotra.app.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalrotra.app.R;

import timber.log.Timber;

public class HowToUseFragment extends BaseUnitFragment {

  private static final String POSITION = "position";

  private static final String BGCOLOR = "bgcolor";

  private int mPosition;

  private String mBgColor;


  public static HowToUseFragment newInstance(int page, String bgColor) {
    HowToUseFragment fragment = new HowToUseFragment();
    Bundle args = new Bundle();
    args.putInt(POSITION, page);
    args.putString(BGCOLOR, bgColor);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_howtouse, container, false);
    // getArguments() is non-null only when the fragment is built through newInstance; otherwise
    // this throws.
    mPosition = getArguments().getInt(POSITION);
    mBgColor = getArguments().getString(BGCOLOR);

    ImageView imageView = view.findViewById(R.id.ivBanner);
    try {
      // Null or empty strings are skipped. A string Color.parseColor rejects, such as "#GG0000",
      // throws and is caught below, leaving the layout's own background.
      if (mBgColor != null && mBgColor.length() != 0)
        imageView.setBackgroundColor(Color.parseColor(mBgColor));
    }catch (Exception ex){
      Timber.d("Error:"+ex.toString());
    }

    return view;
  }
}
