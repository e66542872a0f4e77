/*
 * Lets a user write an answer to a discussion thread, attach files that upload as soon as they are
 * picked, and publish the answer. Picking a file runs from the upload area through a storage
 * permission check and a content picker. The result becomes a DiscussFileUpload in
 * mUploadFileList, whose upload Call is kept at the same index in mUploadFileCallList and whose
 * returned URL goes into mUploadFileUrlList. Adapter clicks come back through onClick to retry or
 * remove a row. Publishing needs a URL for every listed file and non-blank text, then posts the
 * answer and returns RESULT_OK to the caller. Leaving cancels any pending uploads.
 */
package com.zalrotra.app.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.app.HTApplication;
import com.zalrotra.app.R;
import com.zalrotra.app.adapters.FileUploadAdapter;
import com.zalrotra.app.analytics.GAHelper;
import com.zalrotra.app.listeners.OnTypeClickListener;
import com.zalrotra.app.objects.AddDiscussionQuantumAnswerObject;
import com.zalrotra.app.objects.AddDiscussionQuantumAnswerRequest;
import com.zalrotra.app.objects.DiscussFileUpload;
import com.zalrotra.app.objects.ExceptionLogsObject;
import com.zalrotra.app.objects.FileUploadQuantumObject;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.utils.ExceptionLogs;
import com.zalrotra.app.utils.FileUtils;
import com.zalrotra.app.utils.HTUtils;
import com.zalrotra.app.utils.ProgressRequestBody;
import com.zalrotra.app.utils.UserObjectSerializer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives row actions from FileUploadAdapter through OnTypeClickListener.onClick(position, type).
 */
public class AddDiscussionAnswerActivity extends BaseActivity implements OnTypeClickListener {

    private EditText mEtResponse;
    private ImageView mIvBack;
    private TextView mTvToolbarSubTitle, mTvToolbarTitle, mTvResponseCount;
    private Button mBtnPublish;
    private RecyclerView mRecyclerViewUpload;
    private RelativeLayout mLayoutProgress, mLayoutUploadFile;
    private NestedScrollView mScrollView;
    private Toolbar mToolbar;

    private final String TAG = AddDiscussionAnswerActivity.class.getSimpleName();

    private String mQuestionId, mNodeId, mNodeName;

    /**
     * Matched in onActivityResult to recognise the result of the file picker started by pickFile.
     */
    private int PICKFILE_REQUEST_CODE = 1;
    /**
     * Matched in onRequestPermissionsResult to recognise the storage permission request.
     */
    private int EXTERNAL_STORAGE_REQUEST = 2;
    /**
     * The same list instance is handed to FileUploadAdapter in setData, so changing it here and
     * then calling a notify method is what updates the rows.
     */
    private List<DiscussFileUpload> mUploadFileList = new ArrayList<>();
    private FileUploadAdapter mAdapter;
    /**
     * Holds the server URL of each finished upload; submit compares its size with mUploadFileList
     * to tell whether every upload has finished.
     */
    private List<String> mUploadFileUrlList = new ArrayList<>();
    /**
     * Kept index-aligned with mUploadFileList: uploadFile sets or appends at the row's position,
     * and onClick removes from both at the same index.
     */
    private List<Call<FileUploadQuantumObject>> mUploadFileCallList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_discussion_answer);

        // question_id is sent as the thread of the answer, and node_name is shown as the toolbar
        // subtitle.
        mQuestionId = getIntent().getStringExtra("question_id");
        mNodeId = getIntent().getStringExtra("node_id");
        mNodeName = getIntent().getStringExtra("node_name");

        // initViews must run first because the later steps dereference the view fields; setData
        // also creates mAdapter, which onActivityResult and the upload callbacks use.
        initViews();
        clickViews();
        setData();
        setColorTheme();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == PICKFILE_REQUEST_CODE) {
            // FileUtils resolves the picked content Uri to a file path; when it returns null
            // nothing is added and no upload starts.
            String pickedFile = FileUtils.getPath(this, data.getData());
            if (pickedFile != null) {
                File file = new File(pickedFile);
                DiscussFileUpload upload;
                upload = new DiscussFileUpload();
                upload.setFile(file);
                upload.setUploadProgress(0);
                upload.setRetry(false);
                // The row is added and shown before the upload starts, so progress callbacks have
                // a row to update.
                mUploadFileList.add(upload);
                mAdapter.notifyDataSetChanged();
                // The new row is the last one, so with two files already listed it gets position
                // 2, and uploadFile appends its Call at that same index.
                uploadFile(upload, mAdapter.getItemCount() - 1);
            }
        }
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    public void onClick(int id, int type) {

        // id is the adapter position; type 3 cancels the upload and removes the row, type 2
        // retries in place, type 1 removes the row, and any other type is ignored.
        DiscussFileUpload upload = mUploadFileList.get(id);

        switch (type) {
            case 3:

                if (mUploadFileCallList != null && mUploadFileCallList.size() != 0) {
                    // Cancelling makes the upload's onFailure see isCanceled() and return without
                    // an alert.
                    mUploadFileCallList.get(id).cancel();
                }

                // Only a finished upload has a URL, and dropping it keeps the URL count in line
                // with the file count that submit checks; remove(Object) drops the first equal
                // string.
                if (upload.getUploadUrl() != null && upload.getUploadUrl().length() != 0) {
                    if (mUploadFileUrlList != null && mUploadFileUrlList.size() != 0 && mUploadFileUrlList.contains(upload.getUploadUrl())) {
                        mUploadFileUrlList.remove(upload.getUploadUrl());
                    }
                }

                break;

            // Progress and retry flag are reset before re-uploading at the same position, so
            // uploadFile replaces the Call at that index instead of appending one.
            case 2:
                upload.setUploadProgress(0);
                upload.setRetry(false);
                uploadFile(upload, id);
                mAdapter.notifyDataSetChanged();
                // Returns early so the retried row is not removed by the shared steps below.
                return;

            case 1:
                if (upload.getUploadUrl() != null && upload.getUploadUrl().length() != 0) {
                    if (mUploadFileUrlList != null && mUploadFileUrlList.size() != 0 && mUploadFileUrlList.contains(upload.getUploadUrl())) {
                        mUploadFileUrlList.remove(upload.getUploadUrl());
                    }
                }
                break;

            default:
                return;
        }

        // Removing the same index from both lists keeps them aligned; later rows shift down by
        // one, which is why the progress callback looks up its row by object rather than by stored
        // position.
        mUploadFileCallList.remove(id);
        mUploadFileList.remove(id);
        mAdapter.notifyItemRemoved(id);

        // Shows the upload area again once the last file is removed.
        canUploadFile();
    }

    @Override
    public void onPause() {
        super.onPause();
        GAHelper.events(this, "activity_pause", "user_action", TAG, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == EXTERNAL_STORAGE_REQUEST) {
            // Exactly one permission is requested, so a single granted result means the picker can
            // open.
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickFile();
            } else { //permission is denied this time
                HTUtils.showAlertMessage(this, "Please grant permission");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GAHelper.events(this, "activity_resume", "user_action", TAG, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        GAHelper.events(this, "activity_start", "user_action", TAG, null);
    }

    @Override
    public void onStop() {
        super.onStop();
        GAHelper.events(this, "activity_stop", "user_action", TAG, null);
    }

    private void clickViews() {

        mEtResponse.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s == null) return;

                // Remaining characters are the configured limit minus the current length; if the
                // limit were 500, typing 485 characters leaves 15, which is at most 20 and so
                // shows in red with the remaining-text label, while 479 characters leaves 21 and
                // shows just the number in black.
                int totalLimit = getResources().getInteger(R.integer.discussion_answer_text_limit);
                int currentLimit = s.length();
                int limit = totalLimit - currentLimit;

                if (limit <= 20) {
                    mTvResponseCount.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                    mTvResponseCount.setText(limit + " " + getResources().getString(R.string.character_remaining));
                } else {
                    mTvResponseCount.setTextColor(getResources().getColor(android.R.color.black));
                    mTvResponseCount.setText(String.valueOf(limit));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        // An empty click listener makes the progress overlay consume taps, so views beneath it
        // can't be pressed while a submit is in flight.
        mLayoutProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mBtnPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        mLayoutUploadFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPermissionToUseExternalStorage();
            }
        });
    }

    private void submit() {

        // A count mismatch means some upload is still running or has failed; with 3 files listed
        // and 2 URLs received, publishing is blocked with an alert.
        if (mUploadFileList != null && mUploadFileList.size() != 0 && mUploadFileList.size() != mUploadFileUrlList.size()) {
            HTUtils.showAlertMessage(this, getResources().getString(R.string.file_upload));
            return;
        }

        String text = mEtResponse.getText().toString();
        // The length is checked after trimming, so text of only spaces is rejected here, and the
        // text is then sent trimmed.
        if (text.trim().length() == 0) {
            HTUtils.showAlertMessage(this, getResources().getString(R.string.answer_text));
            return;
        }

        submitApi(text.trim());
    }

    private void submitApi(String text) {
        // The overlay stays up until the request ends; on success BadgeEventAsync hides it just
        // before the activity finishes.
        mLayoutProgress.setVisibility(View.VISIBLE);

        final UserObject userObject = UserObjectSerializer.getSerializedObject(this);
        AddDiscussionQuantumAnswerRequest request = new AddDiscussionQuantumAnswerRequest();
        request.setComment(text);
        request.setThread(mQuestionId);

        // Attachments are set only when at least one upload finished; otherwise the request
        // carries none.
        if (mUploadFileUrlList != null && mUploadFileUrlList.size() != 0) {
            request.setAttachments(mUploadFileUrlList.toArray(new String[mUploadFileUrlList.size()]));
        }

        // Auth and identity values come from the stored user object and are passed with the user
        // agent and the platform string "android".
        Call<AddDiscussionQuantumAnswerObject> call = HTApplication.mApiServiceQuantum.submitAnswer(request, userObject.
                getClientId(), userObject.getAccessToken(), HTApplication.mUserAgent, userObject.getUserRefId(), userObject.getOrgRefId(), "android");
        call.enqueue(new Callback<AddDiscussionQuantumAnswerObject>() {
            @Override
            public void onResponse(Call<AddDiscussionQuantumAnswerObject> call, Response<AddDiscussionQuantumAnswerObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    AddDiscussionQuantumAnswerObject answerObject = response.body();
                    // Success requires a status equal to "success" ignoring case, so "SUCCESS"
                    // also counts; any other status is logged as non-fatal and the server's own
                    // message is shown.
                    if (answerObject.getStatus() != null && answerObject.getStatus().equalsIgnoreCase("success")) {
                        new BadgeEventAsync().execute();
                    } else {
                        mLayoutProgress.setVisibility(View.GONE);
                        ExceptionLogsObject object = new ExceptionLogsObject();
                        object.setReason("status is null or not success");
                        object.setAPI("api/v1/forum/answers");
                        object.setFailure_key("status");
                        object.setClassName(TAG);
                        ExceptionLogs.nonFatalLogs(object);
                        HTUtils.showAlertMessage(AddDiscussionAnswerActivity.this, answerObject.getMessage());
                    }
                } else {
                    // Reached on a non-2xx response or an empty body.
                    mLayoutProgress.setVisibility(View.GONE);
                    ExceptionLogsObject object = new ExceptionLogsObject();
                    object.setReason("response null");
                    object.setAPI("api/v1/forum/answers");
                    object.setFailure_key("response");
                    object.setClassName(TAG);
                    ExceptionLogs.nonFatalLogs(object);
                    HTUtils.showAlertMessage(AddDiscussionAnswerActivity.this, getResources().getString(R.string.err_server_down));
                }
            }

            @Override
            public void onFailure(Call<AddDiscussionQuantumAnswerObject> call, Throwable t) {
                mLayoutProgress.setVisibility(View.GONE);
                // A failure while offline only shows the connection message; otherwise the
                // throwable is logged before the server-down alert.
                if (!HTUtils.isNetworkAvailable(AddDiscussionAnswerActivity.this)) {
                    HTUtils.showAlertMessage(AddDiscussionAnswerActivity.this, getResources().getString(R.string.err_internet_connection));
                } else {
                    ExceptionLogsObject object = new ExceptionLogsObject();
                    object.setReason("onFailure");
                    object.setAPI("api/v1/forum/answers");
                    object.setClassName(TAG);
                    object.setStackTrace(t);
                    ExceptionLogs.nonFatalLogs(object);
                    HTUtils.showAlertMessage(AddDiscussionAnswerActivity.this, getResources().getString(R.string.err_server_down));
                }
            }
        });
    }

    /**
     * doInBackground returns null, so the work is in onPostExecute on the main thread: hide the
     * overlay, return RESULT_OK with add_ans set to true so the caller can tell an answer was
     * added, and finish.
     */
    private class BadgeEventAsync extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String status) {
            mLayoutProgress.setVisibility(View.GONE);

            Intent intent = new Intent();
            intent.putExtra("add_ans", true);
            setResult(RESULT_OK, intent);

            finish();
        }
    }

    private void onBack() {
        // Calls already cancelled are skipped; cancelling the rest sends their onFailure down the
        // isCanceled branch, so no alerts appear while the activity closes.
        if (mUploadFileCallList != null && mUploadFileCallList.size() != 0) {
            for (Call call : mUploadFileCallList) {
                if (!call.isCanceled()) {
                    call.cancel();
                }
            }
        }

        finish();
    }

    private void initViews() {
        // Toolbar, back icon, progress overlay and publish button ids come from
        // com.zalrotra.gfi.R, while the other ids come from the app's own R.
        mToolbar = findViewById(com.zalrotra.gfi.R.id.toolbar);
        mIvBack = findViewById(com.zalrotra.gfi.R.id.ivBack);
        mTvToolbarSubTitle = findViewById(R.id.tvToolbarSubtitle);
        mTvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        mTvResponseCount = findViewById(R.id.tvResponseCount);
        mRecyclerViewUpload = findViewById(R.id.recyclerViewFiles);
        mLayoutProgress = findViewById(com.zalrotra.gfi.R.id.layoutProgressbar);
        mLayoutUploadFile = findViewById(R.id.layoutUploadFile);
        mScrollView = findViewById(R.id.scrollView);
        mBtnPublish = findViewById(com.zalrotra.gfi.R.id.btnPublish);
        mEtResponse = findViewById(R.id.etResponse);
    }

    private void setData() {

        mTvToolbarSubTitle.setText(mNodeName);
        // The counter starts at the full limit because the answer field is empty at this point.
        mTvResponseCount.setText(String.valueOf(getResources().getInteger(R.integer.discussion_answer_text_limit)));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        mRecyclerViewUpload.setHasFixedSize(false);
        mRecyclerViewUpload.setLayoutManager(layoutManager);

        mAdapter = new FileUploadAdapter(mUploadFileList, this);
        mRecyclerViewUpload.setAdapter(mAdapter);
        // Turning off nested scrolling lets the file list scroll together with the enclosing
        // NestedScrollView.
        mRecyclerViewUpload.setNestedScrollingEnabled(false);
    }

    private void setColorTheme() {
        UserObject userObject = UserObjectSerializer.getSerializedObject(this);
        // Without a stored user or theme the layout's default colours are kept.
        if (userObject != null && userObject.getTheme() != null) {
            UserObject.Theme theme = userObject.getTheme();
            // Each colour is parsed in its own try, so an invalid nav bar colour, which makes
            // Color.parseColor throw, does not stop the item colour from being applied.
            try {
                if (theme.getNavBarColor() != null) {
                    int navColor = Color.parseColor(theme.getNavBarColor());
                    mToolbar.setBackgroundColor(navColor);
                    HTUtils.setStatusBarColor(this, navColor);
                }
            } catch (Exception e) {
                ExceptionLogsObject object = new ExceptionLogsObject();
                object.setFailure_key("navbar color");
                object.setReason("navbar color is not correct color value");
                object.setStackTrace(e);
                object.setClassName(TAG);
                ExceptionLogs.nonFatalLogs(object);
            }

            try {
                if (theme.getNavBarItemColor() != null) {
                    int navItemColor = Color.parseColor(theme.getNavBarItemColor());
                    mTvToolbarTitle.setTextColor(navItemColor);
                    mTvToolbarSubTitle.setTextColor(navItemColor);
                    mIvBack.setColorFilter(navItemColor);
                }
            } catch (Exception e) {
                ExceptionLogsObject object = new ExceptionLogsObject();
                object.setFailure_key("navbar item color");
                object.setReason("navbar item color is not correct color value");
                object.setStackTrace(e);
                object.setClassName(TAG);
                ExceptionLogs.nonFatalLogs(object);
            }
        }
    }

    /**
     * requestPermissions is the Activity method added in API 23; when permission is already held
     * the picker opens directly, otherwise the answer arrives in onRequestPermissionsResult.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void getPermissionToUseExternalStorage() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    EXTERNAL_STORAGE_REQUEST);
        } else
            pickFile();
    }

    private void pickFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(intent, PICKFILE_REQUEST_CODE);
    }

    private void uploadFile(final DiscussFileUpload discussFileUpload, final int position) {
        // The upload area is hidden while any file is listed, and it is the only way to start a
        // pick, so another file can be picked only after the listed ones are removed.
        canUploadFile();

        // ProgressRequestBody streams the file and reports through these callbacks; onError and
        // onFinish refresh the whole list, while progress updates touch only the visible row.
        ProgressRequestBody requestBody = new ProgressRequestBody(AddDiscussionAnswerActivity.this,
                discussFileUpload.getFile(), new ProgressRequestBody.UploadCallbacks() {
            @Override
            public void onError() {
                discussFileUpload.setUploadProgress(0);
                discussFileUpload.setRetry(true);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                discussFileUpload.setUploadProgress(100);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onProgressUpdate(int percentage) {
                discussFileUpload.setUploadProgress(percentage);

                // The row is looked up by object because its position may have shifted since the
                // upload began; a row already removed gives -1 and is skipped, and an off-screen
                // row has no view holder.
                int currentPosition = mUploadFileList.indexOf(discussFileUpload);
                if (currentPosition >= 0) {
                    FileUploadAdapter.VHItem mHolder = (FileUploadAdapter.VHItem)
                            mRecyclerViewUpload.findViewHolderForAdapterPosition(currentPosition);
                    if (mHolder != null)
                        mHolder.pbUpload.setProgress(percentage);
                }
            }
        });

        File file = discussFileUpload.getFile();
        String mimeType = HTUtils.getMimeType(file.getPath());

        // Plain-text form parts carry the file name, its size in bytes as a decimal string, its
        // MIME type, the folder "media" and personal "false"; the file itself goes in the part
        // named "file".
        RequestBody fileName = RequestBody.create(MediaType.parse("text/plain"), file.getName());
        RequestBody fileSize = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(file.length()));
        RequestBody fileType = RequestBody.create(MediaType.parse("text/plain"), mimeType);
        RequestBody folder = RequestBody.create(MediaType.parse("text/plain"), "media");
        RequestBody personal = RequestBody.create(MediaType.parse("text/plain"), "false");
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(), requestBody);

        // The stored user object is read once per header value: client id, access token, user ref
        // id and org ref id.
        Call<FileUploadQuantumObject> call = HTApplication.mApiServiceRetina.uploadFileQuantum(filePart,
                fileName, fileSize, fileType, folder, personal, UserObjectSerializer.getSerializedObject(AddDiscussionAnswerActivity.this).getClientId(), UserObjectSerializer.getSerializedObject(AddDiscussionAnswerActivity.this)
                        .getAccessToken(), HTApplication.mUserAgent, UserObjectSerializer.getSerializedObject(AddDiscussionAnswerActivity.this)
                        .getUserRefId(), UserObjectSerializer.getSerializedObject(AddDiscussionAnswerActivity.this).getOrgRefId(), "android");

        call.enqueue(new Callback<FileUploadQuantumObject>() {
            @Override
            public void onResponse(Call<FileUploadQuantumObject> call, retrofit2.Response<FileUploadQuantumObject> response) {
                try {
                    FileUploadQuantumObject object = response.body();

                    // An upload counts as finished only with a body whose data has a non-empty
                    // url; the URL goes both on the row and into mUploadFileUrlList, which is what
                    // submit counts.
                    if (object != null && object.getData().url != null && object.getData().url.length() != 0) {
                        discussFileUpload.setUploadUrl(object.getData().url);
                        mUploadFileUrlList.add(object.getData().url);
                        discussFileUpload.setUploadProgress(100);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // A body without a usable URL puts the row in retry state so the user can
                        // start it again through onClick type 2.
                        discussFileUpload.setUploadProgress(0);
                        discussFileUpload.setRetry(true);
                        mAdapter.notifyDataSetChanged();
                        HTUtils.showAlertMessage(AddDiscussionAnswerActivity.this,
                                getResources().getString(R.string.err_server_down));
                    }
                } catch (Exception e) {
                    discussFileUpload.setUploadProgress(0);
                    discussFileUpload.setRetry(true);
                    mAdapter.notifyDataSetChanged();

                    ExceptionLogsObject object = new ExceptionLogsObject();
                    object.setFailure_key("response");
                    object.setAPI("api/v1/files/");
                    object.setClassName(TAG);
                    object.setStackTrace(e);
                    ExceptionLogs.nonFatalLogs(object);
                    HTUtils.showAlertMessage(AddDiscussionAnswerActivity.this,
                            getResources().getString(R.string.err_server_down));
                }
            }

            @Override
            public void onFailure(Call<FileUploadQuantumObject> call, Throwable t) {
                // The row is reset for retry before the branch below, including for cancelled
                // calls, whose row is about to be removed anyway.
                discussFileUpload.setUploadProgress(0);
                discussFileUpload.setRetry(true);
                mAdapter.notifyDataSetChanged();
                // A cancelled call returns silently, a call that failed while offline shows the
                // connection message, and any other failure is logged and shows the server-down
                // alert.
                if (!call.isCanceled() && !HTUtils.isNetworkAvailable(AddDiscussionAnswerActivity.this)) {
                    HTUtils.showAlertMessage(AddDiscussionAnswerActivity.this,
                            getResources().getString(R.string.err_internet_connection));
                } else if (call.isCanceled()) {
                    return;
                } else {
                    ExceptionLogsObject object = new ExceptionLogsObject();
                    object.setReason("onFailure");
                    object.setAPI("api/v1/files/");
                    object.setClassName(TAG);
                    object.setStackTrace(t);
                    ExceptionLogs.nonFatalLogs(object);
                    HTUtils.showAlertMessage(AddDiscussionAnswerActivity.this,
                            getResources().getString(R.string.err_server_down));
                }
            }
        });

        // The call is stored after it is enqueued. On a retry it replaces the entry at position;
        // for a new file it is appended.
        if (position < mUploadFileCallList.size()) {
            mUploadFileCallList.set(position, call);
        } else {
            mUploadFileCallList.add(call);
        }
    }

    private void canUploadFile() {
        // Shows the upload area only when no file is listed, hiding it as soon as one is added.
        if (mUploadFileList != null && mUploadFileList.size() > 0) {
            mLayoutUploadFile.setVisibility(View.GONE);
        } else {
            mLayoutUploadFile.setVisibility(View.VISIBLE);
        }
    }
}
