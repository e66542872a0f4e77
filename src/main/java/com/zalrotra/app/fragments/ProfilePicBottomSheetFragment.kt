/*
 * Presents a bottom-sheet dialog with a three-column grid filled by ChangePPicAdapter, whose first
 * item spans the full row. setupDialog inflates the content and hooks a callback into the sheet's
 * behavior, so a sheet dragged to hidden dismisses the fragment.
 */
package com.zalrotra.app.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zalrotra.app.R
import com.zalrotra.app.adapters.ChangePPicAdapter

class ProfilePicBottomSheetFragment : BottomSheetDialogFragment() {

    private val mBottomSheetBehaviorCallback = object : BottomSheetBehavior.BottomSheetCallback() {

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * setupDialog is a restricted library method, hence the lint suppression.
     */
    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val contentView = View.inflate(context, R.layout.fragment_profile_pic_bottom_sheet, null)
        dialog.setContentView(contentView)

        // The content view's parent is the sheet container, and its CoordinatorLayout params carry
        // the BottomSheetBehavior.
        val params = (contentView.parent as View).layoutParams as CoordinatorLayout.LayoutParams
        val behavior = params.behavior

        if (behavior is BottomSheetBehavior<*>) {
            behavior.setBottomSheetCallback(mBottomSheetBehaviorCallback)
        }

        val recycler = contentView.findViewById(R.id.changePicRecyclerView) as RecyclerView
        val layoutManager = GridLayoutManager(context, 3)
        // The first item spans the whole row
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Position 0 takes all 3 spans; positions 1, 2 and 3 then share the next row one span
            // each.
            override fun getSpanSize(position: Int): Int {
                if (position == 0)
                    return 3
                else
                    return 1
            }
        }

        val activity = activity
        // Without an activity neither the adapter nor the layout manager is attached, so the grid
        // stays empty.
        if (activity != null) {
            val updateView = ChangePPicAdapter(activity)
            recycler.setHasFixedSize(true)
            recycler.layoutManager = layoutManager
            recycler.adapter = updateView
        }
    }
}
