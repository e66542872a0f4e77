/*
 * Receives upload progress, error and finish events and ignores each one, since every handler body
 * is empty.
 */
package com.zalrotra.app.fragments.home

import com.zalrotra.app.utils.ProgressRequestBody

class ProfileImageUploadCallbacks : ProgressRequestBody.UploadCallbacks {
    override fun onProgressUpdate(percentage: Int) {

    }

    override fun onError() {

    }

    override fun onFinish() {

    }
}
