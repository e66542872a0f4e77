/*
 * Runs a support request screen where the user types a subject and a description, may attach
 * files, and submits both to the server. Picking a file goes through a storage permission check
 * and the system content picker, then onActivityResult, which adds a row and starts uploadFile at
 * once. Each attachment lives in three lists: its row in mUploadFileList, its Retrofit call at the
 * same index in mUploadFileCallList, and, once the server answers, its URL in mUploadFileUrlList.
 * Submitting sends the text plus only the URLs gathered so far. Row buttons come back through
 * onClick to retry, cancel or drop an upload.
 */
package com.zalrotra.app.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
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
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.app.HTApplication;
import com.zalrotra.app.R;
import com.zalrotra.app.adapters.FileUploadAdapter;
import com.zalrotra.app.analytics.GAHelper;
import com.zalrotra.app.listeners.OnTypeClickListener;
import com.zalrotra.app.objects.DiscussFileUpload;
import com.zalrotra.app.objects.ExceptionLogsObject;
import com.zalrotra.app.objects.FileUploadQuantumObject;
import com.zalrotra.app.objects.PostSupportObject;
import com.zalrotra.app.objects.PostSupportRequest;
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

public class SupportActivity extends BaseActivity implements OnTypeClickListener {

    /**
     * Used as the class name in every non-fatal log entry and as the screen label in the GAHelper
     * lifecycle events.
     */
    private final String TAG = SupportActivity.class.getSimpleName();
    private Toolbar mToolbar;
    private TextView mTvToolbar;
    private RelativeLayout mLayoutProgress;
    private ImageView mIvBack;
    private Button mBtnSubmit;
    private EditText mEtSubject, mEtDescription;
    private TextView mTvSubjectCount, mTvDescriptionCount;
    private RecyclerView mRecyclerViewUpload;
    private FileUploadAdapter mAdapter;
    /**
     * Matched in onActivityResult to recognise the result of the picker started by pickFile.
     */
    private int PICKFILE_REQUEST_CODE = 1;
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to the storage request; other
     * codes go to the superclass.
     */
    private int EXTERNAL_STORAGE_REQUEST = 2;
    /**
     * Rows shown by FileUploadAdapter, which receives this list in onCreate; every change here is
     * followed by an adapter notify call so the screen stays in step.
     */
    private List<DiscussFileUpload> mUploadFileList;
    private RelativeLayout mLayoutUploadFile;
    /**
     * Server URLs of finished uploads, in completion order; this is exactly what feedbackSubmitApi
     * attaches.
     */
    private List<String> mUploadFileUrlList;
    /**
     * Upload calls stored by row position, so that removing a row or closing the screen can cancel
     * the matching request.
     */
    private List<Call<FileUploadQuantumObject>> mUploadFileCallList;

    /**
     * The lists are built here, before onCreate, so the adapter and the callbacks never see them
     * as null.
     */
    public SupportActivity() {
        mUploadFileList = new ArrayList<>();
        mUploadFileUrlList = new ArrayList<>();
        mUploadFileCallList = new ArrayList<>();
    }

    /**
     * Hides the attach control once more than two rows exist: with three rows the size is 3 > 2
     * and it goes GONE; after one is removed the size is 2 and it shows again.
     */
    private void canUploadFile() {
        if (mUploadFileList != null && mUploadFileList.size() > 2) {
            mLayoutUploadFile.setVisibility(View.GONE);
        } else {
            mLayoutUploadFile.setVisibility(View.VISIBLE);
        }
    }

    private void clickViews() {
        // An empty listener still makes the progress overlay clickable, so taps made while it is
        // shown stop there instead of reaching the form beneath.
        mLayoutProgress.setOnClickListener(view -> {
        });

        mIvBack.setOnClickListener(view -> {
            SupportActivity.this.finish();
        });

        mLayoutUploadFile.setOnClickListener(view -> {
            getPermissionToUseExternalStorage();
        });

        mEtSubject.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence != null) {
                    // Characters left is the resource limit minus the current length; with a limit
                    // of 100 and 85 typed, count is 15, which is at most 20, so the text turns red
                    // and gains the remaining label. Nothing here caps input, so count can go
                    // below zero and still shows red.
                    int count = getResources().getInteger(R.integer.discussion_question_text_limit) - charSequence.length();
                    if (count <= 20) {
                        mTvSubjectCount.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                        mTvSubjectCount.setText(count + " " + getResources().getString(R.string.character_remaining));
                    } else {
                        mTvSubjectCount.setTextColor(getResources().getColor(android.R.color.black));
                        mTvSubjectCount.setText(String.valueOf(count));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mEtDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence != null) {
                    // Same countdown as the subject, against the description limit; above 20 left
                    // only the bare number is shown in black.
                    int count = getResources().getInteger(R.integer.discussion_question_desc_limit) - charSequence.length();
                    if (count <= 20) {
                        mTvDescriptionCount.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                        mTvDescriptionCount.setText(count + " " + getResources().getString(R.string.character_remaining));
                    } else {
                        mTvDescriptionCount.setTextColor(getResources().getColor(android.R.color.black));
                        mTvDescriptionCount.setText(String.valueOf(count));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mBtnSubmit.setOnClickListener(view -> {
            String sSubject = mEtSubject.getText().toString();
            String sDescription = mEtDescription.getText().toString();
            // Only an empty field is refused, subject checked first; text made only of spaces has
            // length above zero and passes.
            if (sSubject.length() == 0) {
                HTUtils.showAlertMessage(this, getResources().getString(R.string.add_subject));
            } else if (sDescription.length() == 0) {
                HTUtils.showAlertMessage(this, getResources().getString(R.string.discussion_description));
            } else {
                feedbackSubmitApi(sSubject, sDescription);
            }
        });
    }

    private void feedbackSubmitApi(String subject, String description) {
        // The overlay stays up until one of the callbacks below hides it, blocking a second tap on
        // submit meanwhile.
        mLayoutProgress.setVisibility(View.VISIBLE);
        PostSupportRequest postSupportRequest = new PostSupportRequest();
        postSupportRequest.subject = subject;
        postSupportRequest.description = description;
        // Attachments are set only when at least one upload has finished; rows still uploading or
        // failed have no URL in the list and are left out.
        if (mUploadFileUrlList != null && mUploadFileUrlList.size() != 0)
            postSupportRequest.setAttachments(mUploadFileUrlList.toArray(new String[mUploadFileUrlList.size()]));
        // The user object is read again for each header value: client id, access token, user ref
        // id and org ref id, plus the shared user agent and the literal platform tag.
        Call<PostSupportObject> call = HTApplication.mApiServiceQuantum.postSupport(postSupportRequest, UserObjectSerializer.getSerializedObject(this).getClientId(),
                UserObjectSerializer.getSerializedObject(this).getAccessToken(),
                HTApplication.mUserAgent,
                UserObjectSerializer.getSerializedObject(this).getUserRefId(),
                UserObjectSerializer.getSerializedObject(this).getOrgRefId(), "android");
        call.enqueue(new Callback<PostSupportObject>() {
            @Override
            public void onResponse(Call<PostSupportObject> call, Response<PostSupportObject> response) {
                // A ticket sent from a screen that has since closed shows nothing.
                if (isDestroyed()) {
                    return;
                }
                mLayoutProgress.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body() != null) {
                    PostSupportObject postSupportObject = response.body();
                    // Only a status equal to "success", ignoring case, counts; a missing, empty or
                    // other status is logged under the status key and shown as a server error.
                    if (postSupportObject.getStatus() != null && postSupportObject.getStatus().length() != 0 && postSupportObject.getStatus().equalsIgnoreCase("success")) {
                        successAlert();
                    } else {
                        ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
                        exceptionLogsObject.setReason("status is null or not success");
                        exceptionLogsObject.setAPI("app/feedback/submit");
                        exceptionLogsObject.setFailure_key("status");
                        exceptionLogsObject.setClassName(TAG);
                        ExceptionLogs.nonFatalLogs(exceptionLogsObject);
                        HTUtils.showAlertMessage(SupportActivity.this, getResources().getString(R.string.err_server_down));
                    }
                } else {
                    // Reached for a non-2xx reply or an empty body; both are logged the same way.
                    ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
                    exceptionLogsObject.setReason("response null");
                    exceptionLogsObject.setAPI("app/feedback/submit");
                    exceptionLogsObject.setFailure_key("response");
                    exceptionLogsObject.setClassName(TAG);
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject);
                    HTUtils.showAlertMessage(SupportActivity.this, getResources().getString(R.string.err_server_down));
                }
            }

            @Override
            public void onFailure(Call<PostSupportObject> call, Throwable throwable) {
                // As with onResponse, a screen that has already closed does nothing.
                if (isDestroyed()) {
                    return;
                }
                mLayoutProgress.setVisibility(View.GONE);
                // With a network present the failure is logged and shown as a server error;
                // without one only the connection message is shown and nothing is logged.
                if (HTUtils.isNetworkAvailable(SupportActivity.this)) {
                    ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
                    exceptionLogsObject.setReason("onFailure");
                    exceptionLogsObject.setAPI("app/feedback/submit");
                    exceptionLogsObject.setClassName(TAG);
                    exceptionLogsObject.setStackTrace(throwable);
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject);
                    HTUtils.showAlertMessage(SupportActivity.this,
                            getResources().getString(R.string.err_server_down));
                } else {
                    HTUtils.showAlertMessage(SupportActivity.this,
                            getResources().getString(R.string.err_internet_connection));
                }
            }
        });
    }

    /**
     * requestPermissions on an Activity exists from API 23, hence the annotation; the answer
     * arrives in onRequestPermissionsResult.
     */
    @TargetApi(23)
    private void getPermissionToUseExternalStorage() {
        // When the permission is already held the picker opens at once with no prompt.
        if (ContextCompat.checkSelfPermission(SupportActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    EXTERNAL_STORAGE_REQUEST);
        } else {
            pickFile();
        }
    }

    /**
     * Must run after setContentView and before clickViews and setColorTheme, since both
     * dereference these fields. Some ids resolve from a second R class rather than the app's own.
     */
    private void initViews() {
        mToolbar = findViewById(com.zalrotra.gfi.R.id.toolbar);
        mTvToolbar = findViewById(com.zalrotra.gfi.R.id.tvToolbar);
        mLayoutProgress = findViewById(com.zalrotra.gfi.R.id.layoutProgressbar);
        mRecyclerViewUpload = findViewById(R.id.recyclerViewFiles);
        mIvBack = findViewById(com.zalrotra.gfi.R.id.ivBack);
        mBtnSubmit = findViewById(com.zalrotra.gfi.R.id.btnPublish);
        mEtSubject = findViewById(R.id.etSubject);
        mEtDescription = findViewById(com.zalrotra.gfi.R.id.etDescription);
        mTvSubjectCount = findViewById(R.id.tvSubjectCount);
        mTvDescriptionCount = findViewById(R.id.tvDescriptionCount);
        mLayoutUploadFile = findViewById(R.id.layoutUploadFile);
    }

    private void pickFile() {
        // Any MIME type may be chosen; the result returns to onActivityResult under
        // PICKFILE_REQUEST_CODE.
        Intent chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
        chooseFile.setType("*/*");
        startActivityForResult(chooseFile, PICKFILE_REQUEST_CODE);
    }

    private void setColorTheme() {
        UserObject userObject = UserObjectSerializer.getSerializedObject(this);
        // With no stored user or no theme the layout's default colors stay.
        if (userObject == null) {
            return;
        }
        if (userObject.getTheme() == null) {
            return;
        }
        UserObject.Theme themeObject = userObject.getTheme();

        // Each color sits in its own try block so an unparseable bar color does not stop the item
        // color from being applied; Color.parseColor throws IllegalArgumentException on a value it
        // cannot read.
        try {
            if (themeObject.getNavBarColor() != null) {
                int iColor = Color.parseColor(themeObject.getNavBarColor());
                mToolbar.setBackgroundColor(iColor);
                HTUtils.setStatusBarColor(this, iColor);
            }
        } catch (Exception e) {
            ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
            exceptionLogsObject.setFailure_key("navbar color");
            exceptionLogsObject.setReason("navbar color is not correct color value");
            exceptionLogsObject.setStackTrace(e);
            exceptionLogsObject.setClassName(TAG);
            ExceptionLogs.nonFatalLogs(exceptionLogsObject);
        }

        try {
            if (themeObject.getNavBarItemColor() != null) {
                int iColor = Color.parseColor(themeObject.getNavBarItemColor());
                mTvToolbar.setTextColor(iColor);
                mIvBack.setColorFilter(iColor);
            }
        } catch (Exception e) {
            ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
            exceptionLogsObject.setFailure_key("navbar item color");
            exceptionLogsObject.setReason("navbar item color is not correct color value");
            exceptionLogsObject.setStackTrace(e);
            exceptionLogsObject.setClassName(TAG);
            ExceptionLogs.nonFatalLogs(exceptionLogsObject);
        }
    }

    private void successAlert() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        // Not cancellable, so the only way out is OK, which also closes the screen after a
        // successful send.
        mBuilder.setCancelable(false);
        mBuilder.setMessage(getResources().getString(R.string.feedback_success));
        mBuilder.setPositiveButton(getResources().getString(R.string.ok_btn),
                (dialogInterfaceDialog, iInt) -> {
                    dialogInterfaceDialog.dismiss();
                    finish();
                });
        mBuilder.show();
    }

    private void uploadFile(DiscussFileUpload fileUpload, int iPosition) {
        // Called with the row already in mUploadFileList, so adding a third file hides the attach
        // control straight away.
        canUploadFile();
        ProgressRequestBody fileBody = new ProgressRequestBody(this, fileUpload.getFile(), new ProgressRequestBody.UploadCallbacks() {
            // A failure while streaming the body marks the row for retry with its bar back at
            // zero.
            @Override
            public void onError() {
                fileUpload.setUploadProgress(0);
                fileUpload.setRetry(true);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onProgressUpdate(int i) {
                fileUpload.setUploadProgress(i);
                int iCurrent = mUploadFileList.indexOf(fileUpload);
                if (iCurrent >= 0 && iCurrent <= mAdapter.getItemCount()) {
                    FileUploadAdapter.VHItem vhItem = (FileUploadAdapter.VHItem) mRecyclerViewUpload.findViewHolderForAdapterPosition(iCurrent);
                    if (vhItem != null)
                        vhItem.pbUpload.setProgress(i);
                }
            }

            @Override
            public void onFinish() {
                fileUpload.setUploadProgress(100);
                mAdapter.notifyDataSetChanged();
            }
        });
        // Create MultipartBody.Part using file request-body,file name and part name
        File oFile = fileUpload.getFile();
        // The multipart form carries the file itself under the part name "file" plus text parts
        // for its name, its size in bytes as decimal text, its MIME type, the upload category
        // "support" and an "android" flag set to "true".
        String sType = HTUtils.getMimeType(oFile.getPath());
        RequestBody fileName = RequestBody.create(MediaType.parse("text/plain"), oFile.getName());
        RequestBody fileSize = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(oFile.length()));
        RequestBody fileType = RequestBody.create(MediaType.parse("text/plain"), sType);
        RequestBody type = RequestBody.create(MediaType.parse("text/plain"), "support");
        RequestBody isandroid = RequestBody.create(MediaType.parse("text/plain"), "true");
        MultipartBody.Part filePart;
        filePart = MultipartBody.Part.createFormData("file", oFile.getName(), fileBody);
        Call<FileUploadQuantumObject> call = HTApplication.mApiServiceRetina.uploadFileQuantum(filePart, fileName, fileSize,
                fileType, type, isandroid,
                UserObjectSerializer.getSerializedObject(this).getClientId(),
                UserObjectSerializer.getSerializedObject(this).getAccessToken(),
                HTApplication.mUserAgent,
                UserObjectSerializer.getSerializedObject(this).getUserRefId(),
                UserObjectSerializer.getSerializedObject(this).getOrgRefId(), "android");
        call.enqueue(new Callback<FileUploadQuantumObject>() {
            @Override
            public void onResponse(Call<FileUploadQuantumObject> call, Response<FileUploadQuantumObject> response) {
                try {
                    FileUploadQuantumObject res = response.body();
                    // An upload counts only when the body has a non-empty URL; the URL is kept on
                    // the row and added to the list that submit sends.
                    if (res != null && res.getData().url != null && res.getData().url.length() != 0) {
                        fileUpload.setUploadUrl(res.getData().url);
                        mUploadFileUrlList.add(res.getData().url);
                        fileUpload.setUploadProgress(100);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        fileUpload.setUploadProgress(0);
                        fileUpload.setRetry(true);
                        mAdapter.notifyDataSetChanged();
                        HTUtils.showAlertMessage(SupportActivity.this, getResources().getString(R.string.err_server_down));
                    }
                } catch (Exception e) {
                    fileUpload.setUploadProgress(0);
                    fileUpload.setRetry(true);
                    mAdapter.notifyDataSetChanged();
                    ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
                    exceptionLogsObject.setFailure_key("response");
                    exceptionLogsObject.setAPI("api/v1/files/");
                    exceptionLogsObject.setClassName(TAG);
                    exceptionLogsObject.setStackTrace(e);
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject);
                    HTUtils.showAlertMessage(SupportActivity.this, getResources().getString(R.string.err_server_down));
                }
            }

            @Override
            public void onFailure(Call<FileUploadQuantumObject> call, Throwable throwable) {
                // Every failure resets the row first, whatever the cause.
                fileUpload.setUploadProgress(0);
                fileUpload.setRetry(true);
                mAdapter.notifyDataSetChanged();
                // A cancelled call comes from the user removing the row or the screen closing, so
                // it gets neither an alert nor a log. The row state is still reset first, since this runs for every
                // failure.
                if (!call.isCanceled() && !HTUtils.isNetworkAvailable(SupportActivity.this)) {
                    HTUtils.showAlertMessage(SupportActivity.this,
                            getResources().getString(R.string.err_internet_connection));
                } else if (call.isCanceled()) {
                    // cancelled, nothing to report
                } else {
                    ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
                    exceptionLogsObject.setReason("onFailure");
                    exceptionLogsObject.setAPI("api/v1/files/");
                    exceptionLogsObject.setClassName(TAG);
                    exceptionLogsObject.setStackTrace(throwable);
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject);
                    HTUtils.showAlertMessage(SupportActivity.this,
                            getResources().getString(R.string.err_server_down));
                }
            }
        });
        // A retry reuses the row's slot, while a new row appends: with two calls stored, a third
        // file arrives with position 2, equal to the size, and is added; retrying row 0 replaces
        // slot 0.
        if (iPosition < mUploadFileCallList.size()) {
            mUploadFileCallList.set(iPosition, call);
        } else {
            mUploadFileCallList.add(call);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker returns a result other than RESULT_OK and changes nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == PICKFILE_REQUEST_CODE) {
                // Get the Uri of the selected file
                Uri uri = data.getData();
                // When the URI cannot be turned into a file path no row is added and no message is
                // shown.
                String path = FileUtils.getPath(SupportActivity.this, uri);
                if (path != null) {
                    File oFile = new File(path);
                    DiscussFileUpload discussFileUpload = new DiscussFileUpload();
                    discussFileUpload.setFile(oFile);
                    discussFileUpload.setUploadProgress(0);
                    discussFileUpload.setRetry(false);
                    mUploadFileList.add(discussFileUpload);
                    mAdapter.notifyDataSetChanged();
                    // The new row is the last one, so its position is the item count minus one:
                    // with two rows present the count becomes 3 and the upload starts at position
                    // 2.
                    uploadFile(discussFileUpload, mAdapter.getItemCount() - 1);
                }
            }
        }
    }

    @Override
    public void onClick(int iPosition, int iViewId) {
        DiscussFileUpload discussFileUpload = mUploadFileList.get(iPosition);
        // View id 1 drops the row's uploaded URL, if it has one, and then falls through to remove
        // the row, its stored call and its list entry.
        if (iViewId == 1) {
            if (discussFileUpload.getUploadUrl() != null && discussFileUpload.getUploadUrl().length() != 0) {
                if (mUploadFileUrlList != null && mUploadFileUrlList.size() != 0) {
                    if (mUploadFileUrlList.contains(discussFileUpload.getUploadUrl())) {
                        mUploadFileUrlList.remove(discussFileUpload.getUploadUrl());
                    }
                }
            }
        } else if (iViewId == 2) {
            discussFileUpload.setUploadProgress(0);
            discussFileUpload.setRetry(false);
            uploadFile(discussFileUpload, iPosition);
            mAdapter.notifyDataSetChanged();
            return;
        } else if (iViewId == 3) {
            if (mUploadFileCallList != null && mUploadFileCallList.size() != 0) {
                mUploadFileCallList.get(iPosition).cancel();
            }
            if (discussFileUpload.getUploadUrl() != null && discussFileUpload.getUploadUrl().length() != 0) {
                if (mUploadFileUrlList != null && mUploadFileUrlList.size() != 0) {
                    if (mUploadFileUrlList.contains(discussFileUpload.getUploadUrl())) {
                        mUploadFileUrlList.remove(discussFileUpload.getUploadUrl());
                    }
                }
            }
        } else {
            return;
        }
        // Calls and rows are removed at the same index so later positions keep matching between
        // the two lists; the attach control is then re-checked and may reappear.
        mUploadFileCallList.remove(iPosition);
        mUploadFileList.remove(iPosition);
        mAdapter.notifyItemRemoved(iPosition);
        canUploadFile();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must be set before views are found, and views found before
        // listeners and theme colors are applied.
        setContentView(R.layout.activity_support);
        initViews();
        clickViews();
        setColorTheme();
        // Before any typing both counters show the full limit.
        mTvSubjectCount.setText(String.valueOf(getResources().getInteger(R.integer.discussion_question_text_limit)));
        mTvDescriptionCount.setText(String.valueOf(getResources().getInteger(R.integer.discussion_question_desc_limit)));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerViewUpload.setHasFixedSize(false);
        mRecyclerViewUpload.setLayoutManager(layoutManager);
        // The adapter shares the row list and reports row button taps back to onClick here.
        mAdapter = new FileUploadAdapter(mUploadFileList, this);
        mRecyclerViewUpload.setAdapter(mAdapter);
        mRecyclerViewUpload.setNestedScrollingEnabled(false);
    }

    @Override
    protected void onDestroy() {
        // Every stored upload is cancelled before the screen goes away, so their callbacks arrive
        // as cancelled and raise no alerts or logs.
        for (Call<FileUploadQuantumObject> uploadCall : mUploadFileCallList) {
            uploadCall.cancel();
        }
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Each lifecycle step sends one GAHelper event named after the step, under the user_action
        // category, with this screen's TAG.
        GAHelper.events(this,"activity_pause","user_action",TAG,null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == EXTERNAL_STORAGE_REQUEST) {
            // One permission was requested, so exactly one granted result is needed; a denial, or
            // the empty result of an interrupted request, shows the prompt to grant it.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickFile();
            } else {
                HTUtils.showAlertMessage(this, "Please grant permission");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume event, sent after the superclass has resumed.
        GAHelper.events(this,"activity_resume","user_action",TAG,null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Start event, sent after the superclass has started.
        GAHelper.events(this,"activity_start","user_action",TAG,null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stop event, sent after the superclass has stopped.
        GAHelper.events(this,"activity_stop","user_action",TAG,null);
    }
}
