/*
 * Extends ModuleActivityNew with a routine that picks one of three screen states for a program's
 * modules: a download prompt when the module list is null or empty, an update prompt when an
 * update was requested and the program reports one, and otherwise the module list itself.
 * Scheduled and handout counts are read on an IO coroutine, then a Main coroutine switches the
 * views and passes those counts to the adapter. Once the list is shown, a one-shot layout listener
 * checks whether every item fits on screen and, if so, changes the coordinator height and the
 * collapsing toolbar's scroll flags.
 */
package com.zalrotra.app.activities

import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.zalrotra.app.R
import com.zalrotra.app.dbmodels.ModuleTable
import com.zalrotra.app.dbmodels.NewHandoutsTable
import com.zalrotra.app.views.HTBoldTextView
import com.zalrotra.app.views.HTRegularTextButton
import com.zalrotra.app.views.HTRegularTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import android.widget.ImageView

fun ModuleActivityNew.setModuleData(updateRequired: Boolean = false) {
    // Database lookups run off the main thread, the UI is updated on Main afterwards
    GlobalScope.launch(Dispatchers.IO) {
        // Both lookups finish before the Main coroutine is launched, so the adapter always gets
        // counts from the same pass.
        val scheduledCount = ModuleTable.getModuleScheduled(mProgramRefId)
        val handoutsCount = NewHandoutsTable.getHandoutsCourseId(mProgramRefId)
        GlobalScope.launch(Dispatchers.Main) {
            // A null list takes the same download path as an empty one.
            if (mModuleList.isNullOrEmpty()) {
                fixedConstraintLayout()
                findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                findViewById<HTBoldTextView>(R.id.tvGetReady).visibility = View.GONE
                findViewById<HTBoldTextView>(R.id.tvDownload).visibility = View.VISIBLE
                findViewById<HTRegularTextView>(R.id.tvEvenInternet).visibility = View.VISIBLE
                findViewById<HTRegularTextButton>(R.id.btnDownloadProgram).text =
                    resources.getString(R.string.btn_download_program)
                findViewById<HTRegularTextButton>(R.id.btnDownloadProgram).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivEmpty).setImageResource(R.drawable.ic_program_download)
                findViewById<ImageView>(R.id.ivEmptyState).setImageResource(R.drawable.ic_program_download_state)
                findViewById<ConstraintLayout>(R.id.layoutEmpty).visibility = View.VISIBLE
            } else {
                val program = mProgramTable
                // All three conditions must hold, so with updateRequired left at its default of
                // false a non-empty list always goes to the list branch.
                if (updateRequired && program != null && program.is_update) {
                    fixedConstraintLayout()
                    findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                    findViewById<HTBoldTextView>(R.id.tvUpdate).text =
                        resources.getString(R.string.update_program_learn)
                    findViewById<HTBoldTextView>(R.id.tvUpdate).visibility = View.VISIBLE
                    // INVISIBLE rather than GONE keeps these views' space in the layout, so the
                    // update text and images sit where the download prompt would be.
                    findViewById<HTBoldTextView>(R.id.tvDownload).visibility = View.INVISIBLE
                    findViewById<HTRegularTextView>(R.id.tvEvenInternet).visibility = View.INVISIBLE
                    findViewById<HTRegularTextButton>(R.id.btnDownloadProgram).visibility =
                        View.INVISIBLE
                    findViewById<ImageView>(R.id.ivEmpty).setImageResource(R.drawable.ic_program_download)
                    findViewById<ImageView>(R.id.ivEmptyState).setImageResource(R.drawable.ic_program_update_state)
                    findViewById<ConstraintLayout>(R.id.layoutEmpty).visibility = View.VISIBLE
                    // The image rotation starts before updateProgram is called.
                    rotateImage()
                    updateProgram()
                } else {
                    scrollConstraintLayout()
                    updateProgress()
                    // This is read before setList, so it reflects what the adapter held from the
                    // previous call.
                    val count = mAdapter?.getList() ?: 0
                    mAdapter?.setList(mModuleList, handoutsCount, scheduledCount)
                    findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.layoutEmpty).visibility = View.GONE
                    // The fall-down layout animation is assigned only when that earlier value was
                    // 0, and later refreshes keep whatever animation is already set.
                    if (count == 0) {
                        val controller = AnimationUtils.loadLayoutAnimation(
                            this@setModuleData,
                            R.anim.layout_animation_fall_down
                        )
                        findViewById<RecyclerView>(R.id.recyclerView).layoutAnimation = controller
                    }
                    val vto = findViewById<RecyclerView>(R.id.recyclerView).viewTreeObserver
                    // Each call that reaches this branch registers a new listener, which removes
                    // itself below so it fires only once.
                    vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            // This is the index of the last item: with 5 items it is 4, and with
                            // no adapter or no items it is -1.
                            val count = (mAdapter?.itemCount ?: 0) - 1
                            val pos = mLinearLayoutManager?.findLastCompletelyVisibleItemPosition() ?: -1
                            // The two are equal when the last item is completely visible, for
                            // example position 4 with 5 items. A null layout manager gives -1,
                            // which matches only when the adapter is null or empty.
                            if (pos == count) {
                                findViewById<CoordinatorLayout>(R.id.coordinatorLayout).layoutParams.height =
                                    CoordinatorLayout.LayoutParams.MATCH_PARENT
                                val params = findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar)
                                    .layoutParams as AppBarLayout.LayoutParams
                                // The changed params are assigned back to the view below so the
                                // new flags take effect.
                                params.scrollFlags = 8
                                findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).layoutParams =
                                    params
                            }
                            // Without this removal the check would run again on every later layout
                            // pass.
                            findViewById<RecyclerView>(R.id.recyclerView).viewTreeObserver
                                .removeOnGlobalLayoutListener(this)
                        }
                    })
                }
            }
        }
    }
}
