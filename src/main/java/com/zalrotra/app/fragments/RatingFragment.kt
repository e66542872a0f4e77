/*
 * Shows one rating parameter for one employee inside RatingActivity, with the parameter's texts,
 * the employee's avatar and a grid of values to pick from. newInstance packs the parameter, its
 * skill, the value list and the positions into arguments. onAttach binds the host activity, then
 * onCreateView reads those arguments, finds the views, wires Next, fills the data and mirrors the
 * layout for right-to-left. Tapping a value shows its description and builds a new
 * EmployeeRatingTable on a background task, whose result goes to the adapter and to Next. The
 * enabled flag, mEmployeeRating and mSaveTask are the state shared by the tap, the task and the
 * Next button.
 */
package com.zalrotra.app.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.signature.ObjectKey
import com.zalrotra.app.HTApplication
import com.zalrotra.app.R
import com.zalrotra.app.activities.RatingActivity
import com.zalrotra.app.adapters.RatingAdapter
import com.zalrotra.app.dbmodels.DSPTable
import com.zalrotra.app.dbmodels.DownloadObjectTable
import com.zalrotra.app.dbmodels.EmployeeRatingTable
import com.zalrotra.app.dbmodels.ParameterValueTable
import com.zalrotra.app.listeners.OnItemClickListener
import com.zalrotra.app.utils.DownloadService
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.views.AvatarPlaceholder
import com.zalrotra.app.views.MedalSpacingItemDecoration

import java.io.File
import java.io.Serializable

/**
 * Implements OnItemClickListener so RatingAdapter can report taps on values through
 * onClick(position). The suppression covers deprecated APIs used here, such as AsyncTask.
 */
@Suppress("DEPRECATION")
class RatingFragment : Fragment(), OnItemClickListener {

    /**
     * Set in onAttach. setData, setProfileImage and the save task read the employee's name,
     * picture, refid and drive frequency from it.
     */
    private var mActivity: RatingActivity? = null
    /**
     * The values the employee can pick. onClick indexes this list with the adapter position, so it
     * must be in the same order as the list given to RatingAdapter.
     */
    private var mParameterValueList: List<ParameterValueTable>? = null
    private var mLayoutRelative: RelativeLayout? = null
    private var mSkill: DSPTable? = null
    private var mParameter: DSPTable? = null
    private var mIvProfile: ImageView? = null
    private var mRecyclerView: RecyclerView? = null
    private var mTvName: TextView? = null
    private var mTvSkill: TextView? = null
    private var mTvParameter: TextView? = null
    private var mTvParameterCount: TextView? = null
    private var mTvParameterDesc: TextView? = null
    private var mTvDesc: TextView? = null
    private var mTvRatingDesc: TextView? = null
    private var mBtnNext: TextView? = null
    private var mAdapter: RatingAdapter? = null
    private var mPosition: Int = 0
    /**
     * Shown before the parameter title with a trailing dot, so 3 is displayed as "3.".
     */
    private var mParamPosition: Int = 0
    /**
     * The rating that Next sends. It is either a stored rating found in setData or the one built
     * by the latest finished save task.
     */
    private var mEmployeeRating: EmployeeRatingTable? = null
    /**
     * Gate for Next. It is true only while mEmployeeRating holds the rating for the current pick.
     * onClick clears it, and the latest SaveAsyncTask sets it again.
     */
    private var enabled: Boolean = false
    /**
     * The most recently started save task. onPostExecute compares itself with this field by
     * identity, so only the latest pick re-enables Next.
     */
    private var mSaveTask: SaveAsyncTask? = null

    // Mirrors the layout for right-to-left layout direction
    private fun checkRTL() {
        // rotationY is set to a fixed 180 rather than added to, so the repeated calls from
        // onCreateView and onResume keep the layout mirrored instead of flipping it back.
        mLayoutRelative?.let {
            if (ViewCompat.getLayoutDirection(it) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                mLayoutRelative?.rotationY = 180f
            }
        }
    }

    private fun clickViews() {
        // Taps made before any rating exists, or while a save is still running, are ignored. The
        // !! relies on enabled being true only when mEmployeeRating is set.
        mBtnNext?.setOnClickListener {
            if (enabled) mActivity?.onClick(mEmployeeRating!!)
        }
    }

    /**
     * Must run before clickViews and setData, which read these fields.
     */
    private fun initViews(view: View) {
        mLayoutRelative = view.findViewById(com.zalrotra.gfi.R.id.layoutRelative)
        mTvName = view.findViewById(com.zalrotra.gfi.R.id.tvName)
        mTvSkill = view.findViewById(R.id.tvSkill)
        mTvParameter = view.findViewById(R.id.tvParameter)
        mTvParameterCount = view.findViewById(R.id.tvParameterCount)
        mTvParameterDesc = view.findViewById(R.id.tvParameterDesc)
        mTvDesc = view.findViewById(R.id.tvDesc)
        mTvRatingDesc = view.findViewById(R.id.tvRatingDesc)
        mBtnNext = view.findViewById(R.id.btnNext)
        mRecyclerView = view.findViewById(R.id.ratingRecyclerView)
        mIvProfile = view.findViewById(com.zalrotra.gfi.R.id.ivProfile)
    }

    @SuppressLint("SetTextI18n")
    private fun setData() {
        // Leaves the views unfilled when the host is gone or closing, because everything after
        // this line reads the activity with !!.
        if (mActivity == null || mActivity!!.isFinishing) return
        mTvName?.text = " " + mActivity!!.mEmployeeFirstName + " "
        mTvSkill?.text = if (mSkill?.title != null) mSkill?.title else ""
        mTvParameter?.text = if (mParameter?.title != null) mParameter?.title else ""
        mTvParameterCount?.text = "$mParamPosition."
        mTvParameterDesc?.text = if (mParameter?.description != null) mParameter?.description else ""
        // Looks up a rating already given for this parameter, keyed by refid + parent_refid. A hit
        // enables Next at once and highlights its button. A miss keeps Next disabled until a value
        // is tapped.
        mEmployeeRating = mActivity!!.mEmployeeRatingHashMap[mParameter!!.refid + mParameter!!.parent_refid]
        if (mEmployeeRating == null) {
            enabled = false
        } else {
            enabled = true
            if (mEmployeeRating!!.description == null || mEmployeeRating!!.description!!.isEmpty()) {
                mTvDesc?.text = ""
                mTvRatingDesc?.text = ""
            } else {
                mTvDesc?.text = resources.getString(R.string.desc)
                mTvRatingDesc?.text = "${mEmployeeRating!!.value}: ${mEmployeeRating!!.description}"
            }

            mBtnNext?.setBackgroundResource(R.drawable.btn_rating_enable_bg)
        }
        // These run after mEmployeeRating is resolved, because setRecyclerView passes it to
        // RatingAdapter to mark the existing pick.
        setProfileImage()
        setRecyclerView()
    }

    @SuppressLint("CheckResult")
    private fun setProfileImage() {
        // Drawn from the employee's name. It is used when there is no picture, as the loading
        // placeholder, and when the picture URL fails validation.
        val avatarPlaceholder =
            AvatarPlaceholder(mActivity!!.mEmployeeName, 40, true)
        when {
            mActivity!!.mEmployeePic == null -> {
                Glide.with(this).load(avatarPlaceholder)
                    .apply(
                        RequestOptions().dontAnimate()
                    ).into(mIvProfile!!)

            }
            mActivity!!.mEmployeePic!!.isEmpty() -> {
                Glide.with(this).load(avatarPlaceholder)
                    .apply(
                        RequestOptions().dontAnimate()
                    ).into(mIvProfile!!)

            }
            // A picture with a valid URL is loaded from a local copy at a path built from the
            // employee refid and the image extension. If that copy is missing, the picture is
            // fetched remotely and a download is queued.
            HTApplication.getAppContext().mImageUrlValidator.validate(mActivity!!.mEmployeePic) -> {
                val imageExtension = HTUtils.getImageExtension(mActivity!!.mEmployeePic)
                val path = HTUtils.getProfileImageStoragePath(
                    mActivity!!.mEmployeeRefId,
                    imageExtension
                )
                if (path != null) {
                    val file = File(path)
                    if (file.exists()) {
                        // The local file is read with both caches off and keyed by its
                        // last-modified time, so a re-downloaded picture replaces the old one
                        // instead of a stale cached bitmap.
                        Glide.with(this).asBitmap().load(file)
                            .apply(
                                RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .placeholder(avatarPlaceholder).dontAnimate()
                                    .skipMemoryCache(true).centerCrop()
                                    .signature(ObjectKey(file.lastModified()))
                            )
                            .into(object : BitmapImageViewTarget(mIvProfile) {
                                // Wraps the decoded bitmap in a circular drawable so the avatar
                                // shows as a circle.
                                override fun setResource(resource: Bitmap?) {
                                    val circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(
                                            resources, resource
                                        )
                                    circularBitmapDrawable.isCircular = true
                                    mIvProfile?.setImageDrawable(circularBitmapDrawable)
                                }
                            })
                    } else {
                        val glideUrl = HTUtils.getGlideUrl(
                            mActivity!!.mEmployeePic,
                            mActivity!!.mUserObject
                        )
                        // The RESOURCE disk cache keeps the decoded remote picture across views
                        // until the local copy exists.
                        Glide.with(this).asBitmap().load(glideUrl)
                            .apply(
                                RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .placeholder(avatarPlaceholder).dontAnimate()
                                    .skipMemoryCache(true).centerCrop()
                            )
                            .into(object : BitmapImageViewTarget(mIvProfile) {
                                override fun setResource(resource: Bitmap?) {
                                    val circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(
                                            resources, resource
                                        )
                                    circularBitmapDrawable.isCircular = true
                                    mIvProfile?.setImageDrawable(circularBitmapDrawable)
                                }
                            })
                        // Reuses this employee's profile_image download record when one exists.
                        // The record is reset to not downloaded with a fresh timestamp, saved, and
                        // then handed to DownloadService.
                        var downloadObject =
                            DownloadObjectTable.getDownloadObject(
                                mActivity!!.mEmployeeRefId,
                                "profile_image"
                            )
                        if (downloadObject == null) downloadObject = DownloadObjectTable()
                        downloadObject.name = mActivity!!.mEmployeeRefId
                        downloadObject.objectType = "profile_image"
                        downloadObject.url = mActivity!!.mEmployeePic
                        downloadObject.timeStamp = HTUtils.getTimeStamp()
                        downloadObject.isDownloaded = false
                        downloadObject.extension = imageExtension
                        downloadObject.save()
                        DownloadService.getInstance().download(
                            downloadObject,
                            false,
                            mActivity!!.mUserObject,
                            null
                        )
                    }
                }
            }

            else -> {
                Glide.with(this).load(avatarPlaceholder)
                    .apply(
                        RequestOptions().dontAnimate()
                    ).into(mIvProfile!!)

            }
        }
    }

    private fun setRecyclerView() {
        // Caps the grid at five columns. For example, 3 values give 3 columns in one row, and 8
        // values give 5 columns over two rows. The list must not be empty, because
        // GridLayoutManager needs a span count of at least one.
        val spanCount = if (mParameterValueList!!.size > 5) {
            5
        } else {
            mParameterValueList!!.size
        }
        val layoutManager = GridLayoutManager(activity!!, spanCount)
        mAdapter = RatingAdapter(
            mActivity!!,
            mParameterValueList!!,
            mEmployeeRating,
            this
        )
        mRecyclerView?.setHasFixedSize(true)
        mRecyclerView?.layoutManager = layoutManager
        // Added once per view, since setData runs only from onCreateView, which inflates a fresh
        // RecyclerView each time.
        mRecyclerView?.addItemDecoration(MedalSpacingItemDecoration(spanCount, 20, true))
        mRecyclerView?.adapter = mAdapter
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_rating, container, false)
        // The arguments come from newInstance. The !! operators and the casts assume the fragment
        // was built that way.
        mPosition = arguments!!.getInt(POSITION)
        mParamPosition = arguments!!.getInt(PARAM_POSITION)
        mSkill = arguments!!.getSerializable(SKILL) as DSPTable?
        mParameter = arguments!!.getSerializable(PARAMETER) as DSPTable?
        mParameterValueList =
            arguments!!.getSerializable(PARAMETER_VALUE_LIST) as List<ParameterValueTable>?
        initViews(view)
        clickViews()
        // setData needs the views from initViews and mActivity from onAttach, which runs before
        // onCreateView.
        setData()
        checkRTL()
        return view
    }

    override fun onResume() {
        super.onResume()
        checkRTL()
    }

    /**
     * Use this factory method to create a new instance of this fragment using the provided parameters.
     *
     * @return A new instance of fragment RatingFragment.
     */
    fun newInstance(
        position: Int,
        paramPosition: Int
        , parameter: DSPTable, skill: DSPTable, parameterValueList: List<ParameterValueTable>
    ): RatingFragment {
        // Called on an existing fragment but returns a new one. All inputs travel in the arguments
        // bundle, which the framework keeps when it recreates the fragment.
        val fragment = RatingFragment()
        val args = Bundle()
        args.putInt(POSITION, position)
        args.putInt(PARAM_POSITION, paramPosition)
        args.putSerializable(SKILL, skill)
        args.putSerializable(PARAMETER, parameter)
        // The cast needs a Serializable list; any other List throws ClassCastException here.
        args.putSerializable(
            PARAMETER_VALUE_LIST,
            parameterValueList as Serializable
        )

        fragment.arguments = args
        return fragment
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // If the host is not a RatingActivity, the cast fails and is rethrown with the host's
            // class name in the message.
            mActivity = context as RatingActivity
        } catch (e: ClassCastException) {
            throw ClassCastException(
                (context as Activity).localClassName
                        + " must implement OnButtonClickListener"
            )
        }

    }

    override fun onClick(position: Int) {
        // position comes from RatingAdapter and indexes mParameterValueList directly.
        val parameterValueTable = mParameterValueList!![position]
        if (parameterValueTable.description == null || parameterValueTable.description!!.isEmpty()) {
            mTvDesc?.text = ""
            mTvRatingDesc?.text = ""
        } else {
            mTvDesc?.text = resources.getString(R.string.desc)
            mTvRatingDesc?.text =
                "${parameterValueTable.value}: ${parameterValueTable.description}"
        }
        mBtnNext?.setBackgroundResource(R.drawable.btn_rating_enable_bg)
        // Example: taps on A and then B start two tasks. On the default serial executor A finishes
        // first, but mSaveTask is B by then, so Next stays disabled until B's onPostExecute sets
        // the rating to B and re-enables it.
        val saveAsyncTask = SaveAsyncTask()
        saveAsyncTask.value = parameterValueTable.value
        saveAsyncTask.description = parameterValueTable.description
        mSaveTask = saveAsyncTask
        saveAsyncTask.execute()

        // Cleared until the latest task has finished, so Next only sends the rating for this pick.
        enabled = false
    }

    /**
     * An inner class keeps a reference to this fragment and hands its rating to mEmployeeRating
     * on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private inner class SaveAsyncTask : AsyncTask<String, String, String>() {
        /**
         * Set before execute(). They carry the picked value's text into doInBackground.
         */
        var value: String? = null
        var description: String? = null
        /**
         * Shadows the fragment's field of the same name, so onPostExecute needs the
         * this@RatingFragment qualifier to copy the result out.
         */
        var mEmployeeRating: EmployeeRatingTable? = null
        /**
         * Every run builds a fresh object. It copies the ids and type fields from mParameter, the
         * employee refid and drive frequency from the host, and the picked value and description.
         * sync_status starts as the string "false".
         */
        override fun doInBackground(vararg params: String?): String? {
            mEmployeeRating = EmployeeRatingTable()
            mEmployeeRating?.refid = mParameter?.refid
            mEmployeeRating?.drive_refid = mParameter?.drive_refid
            mEmployeeRating?.parent_refid = mParameter?.parent_refid
            mEmployeeRating?.employee_refid = mActivity?.mEmployeeRefId
            mEmployeeRating?.sync_status = "false"
            mEmployeeRating?.timestamp = HTUtils.getTimeStamp()
            mEmployeeRating?.type_name = mParameter?.type_name
            mEmployeeRating?.type_id = mParameter?.type_id
            mEmployeeRating?.value = value
            mEmployeeRating?.template = mParameter?.template
            mEmployeeRating?.description = description
            mEmployeeRating?.freq_no = mActivity?.mDriveFreqNo
            return null
        }

        /**
         * Runs on the main thread, which is where fragment state and the adapter are updated. A
         * superseded task still sets mEmployeeRating and the adapter, and the later task
         * overwrites both when it finishes.
         */
        override fun onPostExecute(result: String?) {
            this@RatingFragment.mEmployeeRating = mEmployeeRating
            if (mSaveTask === this) enabled = true
            mAdapter?.setRating(mEmployeeRating!!)
        }
    }

    companion object {
        /**
         * Bundle keys shared by newInstance and onCreateView. Both sides must use the same key for
         * each value to be read back.
         */
        private const val POSITION = "position"
        private const val PARAM_POSITION = "param_position"
        private const val SKILL = "quiz"
        private const val PARAMETER = "keystore"
        private const val PARAMETER_VALUE_LIST = "keystore_ans"
    }
}
