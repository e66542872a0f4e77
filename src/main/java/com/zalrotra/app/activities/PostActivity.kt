/*
 * Lets the user write a feed post with a title, a description and an optional image, GIF or video,
 * then publishes it. The add-file button checks the read-storage permission, asks for it if
 * needed, and opens a system picker limited to video and image types. The chosen path is kept in
 * mFilePath and shown on screen. On publish, a post with no file goes straight to
 * APIManager.postFeed. Otherwise the file is first sent as a multipart upload, and the returned
 * URL is placed in the post content as a gif, image or video, judged from mFilePath. A successful
 * publish closes the activity, failures show a toast, and toolbar colors come from the stored
 * user's theme.
 */
package com.zalrotra.app.activities

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.zalrotra.app.HTApplication
import com.zalrotra.app.R
import com.zalrotra.app.apis.APIManager
import com.zalrotra.app.listeners.DataManagerListener
import com.zalrotra.app.objects.ExceptionLogsObject
import com.zalrotra.app.objects.FeedObject
import com.zalrotra.app.objects.FileUploadQuantumObject
import com.zalrotra.app.objects.PulsePost
import com.zalrotra.app.objects.UserObject
import com.zalrotra.app.utils.ExceptionLogs
import com.zalrotra.app.utils.FileUtils
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.UserObjectSerializer
import com.zalrotra.app.views.HTRegularTextView
import kotlinx.android.synthetic.main.activity_post.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.io.IOException

class PostActivity : BaseActivity() {

    private var TAG = PostActivity::class.simpleName
    /**
     * Set only in onActivityResult and null until a file is picked. It is read both by the publish
     * click and by postApi to choose the content field.
     */
    private var mFilePath: String? = null
    /**
     * Loaded in onCreate before anything reads it. It supplies the upload credentials and the
     * theme colors.
     */
    private lateinit var mUserObject: UserObject

    /**
     * The two request codes tell results apart in onActivityResult and onRequestPermissionsResult.
     */
    private val PICKFILE_REQUEST_CODE = 1
    private val EXTERNAL_STORAGE_REQUEST = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post)

        // Must run before setColorTheme, which reads this lateinit field.
        mUserObject = UserObjectSerializer.getSerializedObject(this)
        tvUpload.text = HTUtils.fromHtml(resources.getString(R.string.pulse_post_upload))
        clickViews()
        setColorTheme()
    }

    private fun clickViews() {
        //progress bar
        layoutProgressbar.setOnClickListener {}

        btnPublish.setOnClickListener {
            val desc = etDescription.text?.toString()
            val title = etTitle.text?.toString()
            // Both fields are required, and a title or description of only spaces counts as empty.
            if (desc.isNullOrBlank() || title.isNullOrBlank()) {
                HTUtils.showToastMessage(this, "Please enter title and description")
                return@setOnClickListener
            }
            // An attached file is uploaded first, and the post then carries its URL.
            val path = mFilePath
            if (path.isNullOrEmpty()) postApi(path) else uploadFile(path)
        }

        ivBack.setOnClickListener { finish() }

        ivAddFile.setOnClickListener { getPermissionToUseExternalStorage() }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun getPermissionToUseExternalStorage() {
        // When the permission is already held, the picker opens at once with no prompt.
        if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE),
                    EXTERNAL_STORAGE_REQUEST)
        } else {
            pickFile()
        }
    }

    private fun pickFile() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        // A wildcard type combined with EXTRA_MIME_TYPES limits the picker to video and image
        // files.
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("video/*", "image/*"))
        startActivityForResult(intent, PICKFILE_REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == EXTERNAL_STORAGE_REQUEST) {
            // Only one permission is asked for, so exactly one result is expected. An empty array
            // from a cancelled request counts as a denial and shows the alert.
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickFile()
            } else {
                HTUtils.showAlertMessage(this, "Please grant permission")
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    private fun postApi(uploadUrl: String?) {
        val postFeedServerRequest = PulsePost()
        postFeedServerRequest.feedType = "post"
        // The template turns each Editable into a String. Blank values were already rejected by
        // the publish click.
        postFeedServerRequest.text = "${etDescription.text}"
        postFeedServerRequest.title = "${etTitle.text}"

        // The type is read from the local path, not the URL, and tested in the order gif, image,
        // video, so a path that matches more than one test takes the first. A path matching none
        // leaves content null, and the post is sent without the uploaded file.
        val feed = if (uploadUrl.isNullOrEmpty()) {
            null
        } else {
            if (HTUtils.isGifFile(mFilePath)) {
                FeedObject.Content().apply { gif = uploadUrl }
            } else if (HTUtils.isImageFile(mFilePath)) {
                FeedObject.Content().apply { image = uploadUrl }
            } else if (HTUtils.isVideoFile(mFilePath)) {
                FeedObject.Content().apply { video = uploadUrl }
            } else {
                null
            }
        }
        postFeedServerRequest.content = feed

        APIManager.postFeed(postFeedServerRequest, object : DataManagerListener {
            override fun onSuccess(data: Any?) {
                finish()
                layoutProgressbar.visibility = View.GONE
            }

            override fun onError(data: Any?) {
                layoutProgressbar.visibility = View.GONE
                HTUtils.showToastMessage(this@PostActivity, "Unable to publish post, please try again")
            }
        })
    }

    private fun uploadFile(path: String) {
        val file = File(path)
        // Plain-text media type shared by all the non-file form fields below.
        val text = MediaType.parse("text/plain")
        val mimeType = HTUtils.getMimeType(path)
        // The file goes in a part named "file", with the file's own name and the MIME type found
        // from its path.
        val part = MultipartBody.Part.createFormData("file", file.name, RequestBody.create(MediaType.parse(mimeType), file))

        // The form fields are the file name, its length in bytes as a decimal string (for example
        // "2048"), the MIME type, "feed" and "false", followed by the user's credentials and the
        // platform name.
        HTApplication.mApiServiceRetina.uploadFileQuantum(part, RequestBody.create(text, file.name),
                RequestBody.create(text, file.length().toString()), RequestBody.create(text, mimeType),
                RequestBody.create(text, "feed"), RequestBody.create(text, "false"),
                mUserObject.clientId,
                mUserObject.accessToken,
                HTApplication.mUserAgent,
                mUserObject.userRefId,
                mUserObject.orgRefId,
                "android").enqueue(object : Callback<FileUploadQuantumObject> {
            override fun onResponse(call: Call<FileUploadQuantumObject>, response: Response<FileUploadQuantumObject>) {
                // Only a non-empty URL counts as uploaded; anything else fails like a lost call.
                val url = response.body()?.data?.url
                if (url.isNullOrEmpty()) onFailure(call, IOException("no url")) else postApi(url)
            }

            // Only a toast is shown and nothing is posted. mFilePath keeps its value, so pressing
            // publish again repeats the upload.
            override fun onFailure(call: Call<FileUploadQuantumObject>, t: Throwable) {
                HTUtils.showToastMessage(this@PostActivity, "Unable to publish post, please try again")
            }
        })
    }

    private fun setColorTheme() {
        val theme = mUserObject.theme

        // Each color sits in its own try block, so a bad nav bar color does not stop the item
        // color from being applied. Color.parseColor throws on an unknown string, and that is
        // logged as non-fatal.
        try {
            if (theme!!.navBarColor != null) {
                val strBgColor = Color.parseColor(theme.navBarColor)
                findViewById<Toolbar>(R.id.toolbar)?.setBackgroundColor(strBgColor)
                HTUtils.setStatusBarColor(this, strBgColor)
            }
        } catch (ex: Exception) {
            val e = ExceptionLogsObject()
            e.failure_key = "navbar color"
            e.reason = "navbar color is not correct color value"
            e.stackTrace = ex
            e.className = TAG
            ExceptionLogs.nonFatalLogs(e)
        }

        try {
            if (theme!!.navBarItemColor != null) {
                val strTitleColor = Color.parseColor(theme.navBarItemColor)
                findViewById<HTRegularTextView>(R.id.tvToolbar)?.setTextColor(strTitleColor)
                findViewById<ImageView>(R.id.ivBack)?.setColorFilter(strTitleColor)
            }
        } catch (ex: Exception) {
            val e = ExceptionLogsObject()
            e.failure_key = "navbar item color"
            e.reason = "navbar item color is not correct color value"
            e.stackTrace = ex
            e.className = TAG
            ExceptionLogs.nonFatalLogs(e)
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker leaves the earlier selection unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PICKFILE_REQUEST_CODE) {
                // When no path can be resolved, mFilePath becomes null. This clears any earlier
                // file, hides the label, and makes publish send a post with no attachment.
                mFilePath = FileUtils.getPath(this, data?.data)
                tvUploadFileName.visibility = if (mFilePath == null) View.GONE else {
                    tvUploadFileName.text = mFilePath
                    View.VISIBLE
                }
            }
        }
    }
}
