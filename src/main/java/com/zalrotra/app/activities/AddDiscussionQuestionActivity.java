/*
 * Lets the user write a discussion question for the node given in the launching intent, attach
 * files and publish it. Each picked file is uploaded at once as a multipart request, and the URL
 * the server returns is collected. submit() publishes only when the title is not blank and as many
 * URLs as files have been collected. mUploadFileList drives the adapter and mUploadFileCallList
 * holds each row's upload call at the same index, while mUploadFileUrlList is matched by value. On
 * a successful post the created thread goes back to the caller as the activity result, and the
 * screen closes.
 */
package com.zalrotra.app.activities;

import android.Manifest;
import android.annotation.TargetApi;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.app.HTApplication;
import com.zalrotra.app.R;
import com.zalrotra.app.adapters.FileUploadAdapter;
import com.zalrotra.app.analytics.GAHelper;
import com.zalrotra.app.listeners.OnTypeClickListener;
import com.zalrotra.app.objects.AddDiscussionQuantumQuestionObject;
import com.zalrotra.app.objects.AddDiscussionQuantumQuestionRequest;
import com.zalrotra.app.objects.DiscussFileUpload;
import com.zalrotra.app.objects.DiscussionQuestionQuantumObject;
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
 * Handed to FileUploadAdapter as its listener in setData(), so row actions on attached files can
 * reach onClick() with a position and a type code.
 */
public class AddDiscussionQuestionActivity extends BaseActivity implements OnTypeClickListener {
    /**
     * Used as the class name in exception logs and as the label of the lifecycle analytics events.
     */
    private final String TAG = AddDiscussionQuestionActivity.class.getSimpleName();
    private Toolbar mToolbar;
    private ImageView mIvBack;
    private TextView mTvToolbarSubTitle, mTvToolbarTitle, mTvDiscussionCount, mTvDescriptionCount;
    private RelativeLayout mLayoutProgressbar, mLayoutUploadFile;
    private Button mBtnPublish;
    private EditText mEtDiscussionTitle, mEtDescription;
    /**
     * Both are read from the launching intent. mNodeId becomes the request's module and mNodeName
     * the toolbar subtitle, and either stays null when its extra is absent.
     */
    private String mNodeId, mNodeName;
    private RecyclerView mRecyclerViewUpload;
    private FileUploadAdapter mAdapter;
    /**
     * Request codes that tell the picker result and the permission result apart from other
     * callbacks routed to this activity.
     */
    private int PICKFILE_REQUEST_CODE = 1, EXTERNAL_STORAGE_REQUEST = 2;
    /**
     * Picked files in display order. An index here is the same row index that the adapter and
     * onClick() use.
     */
    private List<DiscussFileUpload> mUploadFileList=new ArrayList<>();
    /**
     * URLs of finished uploads, appended in completion order rather than picking order. submit()
     * compares its size with mUploadFileList to tell whether all uploads are done, and submitApi()
     * sends it as the attachments.
     */
    private List<String> mUploadFileUrlList =new ArrayList<>();
    /**
     * One call is kept per picked file, and a retry replaces it. onBack() cancels them all, and onClick()
     * reads and removes entries at the same position it uses for mUploadFileList.
     */
    private List<Call<FileUploadQuantumObject>> mUploadFileCallList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_discussion_question);
        if (getIntent().hasExtra("node_id"))
            mNodeId = getIntent().getStringExtra("node_id");
        if (getIntent().hasExtra("node_name"))
            mNodeName = getIntent().getStringExtra("node_name");
        // initViews() must run first, because the listeners, the theme and the initial texts all
        // use the views it looks up.
        initViews();
        clickViews();
        setColorTheme();
        setData();
    }

    private void initViews() {
        // A few ids come from the com.zalrotra.gfi R class. findViewById returns null if the
        // inflated layout has no view with that id.
        mToolbar = (Toolbar) findViewById(com.zalrotra.gfi.R.id.toolbar);
        mRecyclerViewUpload = (RecyclerView) findViewById(R.id.recyclerViewFiles);
        mIvBack = (ImageView) findViewById(com.zalrotra.gfi.R.id.ivBack);
        mTvToolbarSubTitle = (TextView) findViewById(R.id.tvToolbarSubtitle);
        mTvToolbarTitle = (TextView) findViewById(R.id.tvToolbarTitle);
        mTvDiscussionCount = (TextView) findViewById(R.id.tvDiscussionCount);
        mTvDescriptionCount = (TextView) findViewById(R.id.tvResponseCount);
        mLayoutProgressbar = (RelativeLayout) findViewById(com.zalrotra.gfi.R.id.layoutProgressbar);
        mLayoutUploadFile = (RelativeLayout) findViewById(R.id.layoutUploadFile);
        mBtnPublish = (Button) findViewById(com.zalrotra.gfi.R.id.btnPublish);
        mEtDiscussionTitle = (EditText) findViewById(R.id.etDiscussionTitle);
        mEtDescription = (EditText) findViewById(R.id.etResponse);
    }

    private void setColorTheme() {
        // Theme colors come from the stored user object. Nothing is changed when that object or
        // its theme is missing, so the layout's own colors stay.
        UserObject userObject = UserObjectSerializer.getSerializedObject(this);
        if (userObject != null) {
            if (userObject.getTheme() != null) {
                UserObject.Theme theme = userObject.getTheme();
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
                // The two colors have separate try blocks, so a bad nav bar color still lets the
                // item color apply, and each failure is only logged as non-fatal.
                try {
                    if (theme.getNavBarColor() != null) {
                        mToolbar.setBackgroundColor(Color.parseColor(theme.getNavBarColor()));
                        HTUtils.setStatusBarColor(this, Color.parseColor(theme.getNavBarColor()));
                    }
                } catch (Exception ex) {
                    ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
                    exceptionLogsObject.setFailure_key("navbar color");
                    exceptionLogsObject.setReason("navbar color is not correct color value");
                    exceptionLogsObject.setStackTrace(ex);
                    exceptionLogsObject.setClassName(TAG);
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject);
                }
                try {
                    if (theme.getNavBarItemColor() != null) {
                        mTvToolbarTitle.setTextColor(Color.parseColor(theme.getNavBarItemColor()));
                        mTvToolbarSubTitle.setTextColor(Color.parseColor(theme.getNavBarItemColor()));
                        mIvBack.setColorFilter(Color.parseColor(theme.getNavBarItemColor()));
                    }
                } catch (Exception ex) {
                    ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
                    exceptionLogsObject.setFailure_key("navbar item color");
                    exceptionLogsObject.setReason("navbar item color is not correct color value");
                    exceptionLogsObject.setStackTrace(ex);
                    exceptionLogsObject.setClassName(TAG);
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject);
                }
            }
        }
    }

    private void clickViews() {
        mEtDiscussionTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence != null) {
                    // The remaining count is the resource limit minus the current length. With a
                    // limit of 100 and 85 characters typed, 15 remain, which is at most 20, so the
                    // counter turns red and adds the remaining text. With 70 typed, 30 remain and
                    // only the number is shown, in black.
                    int integer = getResources().getInteger(R.integer.discussion_question_text_limit);
                    int characterRemaining = integer - charSequence.length();
                    if (characterRemaining <= 20) {
                        mTvDiscussionCount.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                        mTvDiscussionCount.setText(characterRemaining + " " + getResources().getString(R.string.character_remaining));
                    } else {
                        mTvDiscussionCount.setTextColor(getResources().getColor(android.R.color.black));
                        mTvDiscussionCount.setText(String.valueOf(characterRemaining));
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
                    // Same rule as the title counter, measured against the description limit over
                    // the whole field length.
                    int integer = getResources().getInteger(R.integer.discussion_question_desc_limit);
                    int characterRemaining = integer - charSequence.length();
                    if (characterRemaining <= 20) {
                        mTvDescriptionCount.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                        mTvDescriptionCount.setText(characterRemaining + " " + getResources().getString(R.string.character_remaining));
                    } else {
                        mTvDescriptionCount.setTextColor(getResources().getColor(android.R.color.black));
                        mTvDescriptionCount.setText(String.valueOf(characterRemaining));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The toolbar back icon and the system back button both go through onBack(), so pending
        // uploads are canceled either way.
        mIvBack.setOnClickListener(view -> onBack());

        // Swallow clicks while the progress overlay is shown
        mLayoutProgressbar.setOnClickListener(view -> {
        });

        mBtnPublish.setOnClickListener(view -> submit());

        // Attaching starts with the storage permission check. The picker opens at once only if the
        // permission is already granted.
        mLayoutUploadFile.setOnClickListener(view -> getPermissionToUseExternalStorage());
    }

    @Override
    public void onBackPressed() {
        // Routed through onBack() instead of the default behavior, so upload calls are canceled
        // before the activity finishes.
        onBack();
    }

    private void setData() {
        mTvToolbarSubTitle.setText(mNodeName);
        // The counters start at the full limits because the text watchers fire only after the
        // first edit.
        mTvDiscussionCount.setText(String.valueOf(getResources().getInteger(R.integer.discussion_question_text_limit)));
        mTvDescriptionCount.setText(String.valueOf(getResources().getInteger(R.integer.discussion_question_desc_limit)));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerViewUpload.setHasFixedSize(false);
        mRecyclerViewUpload.setLayoutManager(layoutManager);
        // The adapter is built over mUploadFileList with this activity as its listener. Later code
        // changes that list and then notifies the adapter.
        mAdapter = new FileUploadAdapter(mUploadFileList, this);
        mRecyclerViewUpload.setAdapter(mAdapter);
        // Nested scrolling is turned off so the list moves with its scrolling parent.
        mRecyclerViewUpload.setNestedScrollingEnabled(false);
    }

    private void onBack() {
        // Cancels every upload call not yet canceled. A canceled call reaches its onFailure, which
        // returns there without an alert or a log.
        if(mUploadFileCallList!=null && mUploadFileCallList.size()!=0){
            for (Call<FileUploadQuantumObject> callUpload:mUploadFileCallList) {
                if(!callUpload.isCanceled()) callUpload.cancel();
            }
        }
        finish();
    }

    private void submit() {
        // When files are attached, publishing waits until each has a URL. With 3 files picked and
        // 2 uploads finished, the sizes 3 and 2 differ, so the file_upload alert is shown instead.
        // With no attachments the check is skipped.
        if(mUploadFileList!=null && mUploadFileList.size()!=0){
            if(mUploadFileList.size()!=mUploadFileUrlList.size()) {
                HTUtils.showAlertMessage(this, getResources().getString(R.string.file_upload));
                return;
            }
        }
        String question = mEtDiscussionTitle.getText().toString();
        String response = mEtDescription.getText().toString();
        // A title made only of spaces counts as empty. The description may be empty and is
        // trimmed; the title is trimmed when it is passed on.
        if (question.trim().length() == 0) {
            HTUtils.showAlertMessage(this, getResources().getString(R.string.question_text));
            return;
        }
        if (response.length() != 0) response = response.trim();
        String finalResponse = response;
        submitApi(question.trim(), finalResponse);
    }

    private void submitApi(String title, String response) {
        // The overlay stays up until a response or a failure arrives. On success it is hidden only
        // in BadgeEventAsync, just before the activity finishes.
        mLayoutProgressbar.setVisibility(View.VISIBLE);
        // The stored user supplies the client id, access token and ref ids passed with the call.
        UserObject userObject = UserObjectSerializer.getSerializedObject(AddDiscussionQuestionActivity.this);
        AddDiscussionQuantumQuestionRequest addQuestionRequest = new AddDiscussionQuantumQuestionRequest();
        addQuestionRequest.setTitle(title);
        addQuestionRequest.setBody(response);
        addQuestionRequest.setModule(mNodeId);
        // The question is attached to the node as a module-type entity.
        addQuestionRequest.setEntity_type("module");
        // Attachments are set only when at least one upload has finished, so a post without files
        // leaves that field unset.
        if(mUploadFileUrlList!=null && mUploadFileUrlList.size()!=0){
            addQuestionRequest.setAttachments(mUploadFileUrlList.toArray(new String[mUploadFileUrlList.size()]));
        }
        Call<AddDiscussionQuantumQuestionObject> call = HTApplication.
                mApiServiceQuantum.submitQuestion(addQuestionRequest,
                userObject.getClientId(), userObject.getAccessToken(), HTApplication.mUserAgent, userObject.userRefId, userObject.orgRefId, "android");

        // Retrofit on Android delivers these callbacks on the main thread, so views are changed
        // directly in them.
        call.enqueue(new Callback<AddDiscussionQuantumQuestionObject>() {
            @Override
            public void onResponse(Call<AddDiscussionQuantumQuestionObject> call, Response<AddDiscussionQuantumQuestionObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    AddDiscussionQuantumQuestionObject discussionResponse = response.body();
                    // Success needs an HTTP success, a body, a status equal to "success" ignoring
                    // case, and non-null data.
                    if (discussionResponse.getStatus()!=null && discussionResponse.getStatus().equalsIgnoreCase("success")) {
                        if(discussionResponse.getData()!=null){
                            // BadgeEventAsync returns the created thread as the result and
                            // finishes the activity. The return skips the server-down alert below.
                            BadgeEventAsync badgeEventAsync=new BadgeEventAsync();
                            badgeEventAsync.question=discussionResponse.getData();
                            badgeEventAsync.execute();
                            return;
                        }else {
                            mLayoutProgressbar.setVisibility(View.GONE);
                            ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
                            exceptionLogsObject.setReason("question_data is null");
                            exceptionLogsObject.setAPI("api/v1/forum/questions");
                            exceptionLogsObject.setClassName(TAG);
                            exceptionLogsObject.setFailure_key("question_data");
                            ExceptionLogs.nonFatalLogs(exceptionLogsObject);
                        }
                    } else {
                        mLayoutProgressbar.setVisibility(View.GONE);
                        ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
                        exceptionLogsObject.setReason("status is null or not success");
                        exceptionLogsObject.setAPI("api/v1/forum/questions");
                        exceptionLogsObject.setClassName(TAG);
                        exceptionLogsObject.setFailure_key("status");
                        ExceptionLogs.nonFatalLogs(exceptionLogsObject);
                        mLayoutProgressbar.setVisibility(View.GONE);
                    }
                } else {
                    mLayoutProgressbar.setVisibility(View.GONE);
                    ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
                    exceptionLogsObject.setReason("response null");
                    exceptionLogsObject.setAPI("api/v1/forum/questions");
                    exceptionLogsObject.setClassName(TAG);
                    exceptionLogsObject.setFailure_key("response");
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject);
                }
                // Reached by every branch above except the successful one, which returns first.
                // Each of those branches has already hidden the overlay and logged its own failure
                // key.
                HTUtils.showAlertMessage(AddDiscussionQuestionActivity.this, getResources().getString(R.string.err_server_down));
            }

            @Override
            public void onFailure(Call<AddDiscussionQuantumQuestionObject> call, Throwable t) {
                mLayoutProgressbar.setVisibility(View.GONE);
                // A failure while offline shows the connection message and is not logged.
                // Otherwise the failure is logged with its throwable and shown as a server error.
                if (!HTUtils.isNetworkAvailable(AddDiscussionQuestionActivity.this)) {
                    HTUtils.showAlertMessage(AddDiscussionQuestionActivity.this, getResources().getString(R.string.err_internet_connection));
                } else {
                    ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
                    exceptionLogsObject.setReason("onFailure");
                    exceptionLogsObject.setAPI("api/v1/forum/questions");
                    exceptionLogsObject.setClassName(TAG);
                    exceptionLogsObject.setStackTrace(t);
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject);
                    HTUtils.showAlertMessage(AddDiscussionQuestionActivity.this, getResources().getString(R.string.err_server_down));
                }
            }
        });
    }

    /**
     * The picker runs only once READ_EXTERNAL_STORAGE is granted. If it is not yet granted, the
     * answer comes back to onRequestPermissionsResult() under EXTERNAL_STORAGE_REQUEST.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void getPermissionToUseExternalStorage() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_REQUEST);
        } else {
            pickFile();
        }
    }

    private void pickFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(intent, PICKFILE_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == EXTERNAL_STORAGE_REQUEST) {
            // Exactly one permission was requested, so a grant means a single result equal to
            // PERMISSION_GRANTED. A denial or an empty result shows the alert instead.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickFile();
            } else {
                HTUtils.showAlertMessage(this, "Please grant permission");
            }
        } else {
            // Other request codes go to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled picker does not return RESULT_OK, so nothing is added.
        if (resultCode == RESULT_OK && requestCode == PICKFILE_REQUEST_CODE) {
            // FileUtils.getPath turns the returned content URI into a file path. When it yields
            // null, the pick is dropped without any message.
            String path = FileUtils.getPath(this, data.getData());
            if (path != null) {
                File file = new File(path);
                // A new row starts at 0% with retry off and is appended to the list.
                DiscussFileUpload discussFileUpload=new DiscussFileUpload();
                discussFileUpload.setFile(file);
                discussFileUpload.setUploadProgress(0);
                discussFileUpload.setRetry(false);
                mUploadFileList.add(discussFileUpload);
                mAdapter.notifyDataSetChanged();
                // getItemCount()-1 is the index just appended. uploadFile() uses it to store the
                // call at the matching index in mUploadFileCallList.
                uploadFile(discussFileUpload, mAdapter.getItemCount()-1);
            }
        }
    }

    /**
     * Hides the attach control once more than three files are listed. Adding a fourth file makes
     * the size 4 and hides it; removing one brings the size back to 3 and shows it again.
     */
    private void canUploadFile() {
        if(mUploadFileList!=null && mUploadFileList.size()>3){
            mLayoutUploadFile.setVisibility(View.GONE);
        }else {
            mLayoutUploadFile.setVisibility(View.VISIBLE);
        }
    }

    private void uploadFile(final DiscussFileUpload discussFileUpload, int position) {
        // Runs after the row has been added or reset, so the attach control reflects the current
        // count.
        canUploadFile();
        // ProgressRequestBody reports progress on the file part through these callbacks, which
        // update the row's state.
        ProgressRequestBody fileBody = new ProgressRequestBody(this, discussFileUpload.getFile(), new ProgressRequestBody.UploadCallbacks() {
            @Override
            public void onProgressUpdate(int percentage) {
                discussFileUpload.setUploadProgress(percentage);
                // The position is looked up on each update because removing an earlier row shifts
                // this one. A result of -1 means the row was removed, and then nothing is drawn.
                int currentPosition = mUploadFileList.indexOf(discussFileUpload);
                if(currentPosition>=0){
                    // Only the visible holder's progress bar is set, instead of notifying the
                    // adapter on every percentage. findViewHolderForAdapterPosition returns null
                    // for a row that is not laid out.
                    FileUploadAdapter.VHItem vhItem= (FileUploadAdapter.VHItem) mRecyclerViewUpload.findViewHolderForAdapterPosition(currentPosition);
                    if(vhItem!=null) vhItem.pbUpload.setProgress(percentage);
                }
            }

            @Override
            public void onError() {
                discussFileUpload.setUploadProgress(0);
                discussFileUpload.setRetry(true);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                // Marks the row at 100% once the body is written. The URL is recorded only when
                // the server response arrives in onResponse below.
                discussFileUpload.setUploadProgress(100);
                mAdapter.notifyDataSetChanged();
            }
        });

        File file = discussFileUpload.getFile();
        // The metadata travels as separate text/plain parts beside the file: its name, its length
        // in bytes as a decimal string, its MIME type, the fixed "media" usage and "false" for
        // is_optimized.
        String mimeType = HTUtils.getMimeType(file.getPath());
        RequestBody file_name = RequestBody.create(MediaType.parse("text/plain"), file.getName());
        RequestBody file_size = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(file.length()));
        RequestBody mime_type = RequestBody.create(MediaType.parse("text/plain"), mimeType);
        RequestBody used_by = RequestBody.create(MediaType.parse("text/plain"), "media");
        RequestBody is_optimized = RequestBody.create(MediaType.parse("text/plain"), "false");

        // The file part is sent under the form field "file" with the file's own name, and its body
        // is the progress-reporting wrapper.
        MultipartBody.Part fileToSend = MultipartBody.Part.createFormData("file", file.getName(), fileBody);
        Call<FileUploadQuantumObject> call = HTApplication.mApiServiceRetina.uploadFileQuantum(fileToSend, file_name, file_size, mime_type, used_by, is_optimized, UserObjectSerializer.getSerializedObject(this).getClientId(), UserObjectSerializer.getSerializedObject(this).getAccessToken(), HTApplication.mUserAgent, UserObjectSerializer.getSerializedObject(this).getUserRefId(), UserObjectSerializer.getSerializedObject(this).getOrgRefId(), "android");
        call.enqueue(new Callback<FileUploadQuantumObject>() {
            @Override
            public void onResponse(Call<FileUploadQuantumObject> call, Response<FileUploadQuantumObject> response) {
                try {
                    FileUploadQuantumObject data = (FileUploadQuantumObject) response.body();
                    // An upload succeeds only when the body's data carries a non-empty URL. If
                    // getData() returns null, the dereference throws NullPointerException, and the
                    // catch below marks the row for retry.
                    if (data != null && data.getData().url!=null && data.getData().url.length()!=0) {
                        discussFileUpload.setUploadUrl(data.getData().url);
                        // URLs are added only here, so mUploadFileUrlList grows by one per
                        // finished upload, and its size is what submit() checks.
                        mUploadFileUrlList.add(data.getData().url);
                        discussFileUpload.setUploadProgress(100);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        discussFileUpload.setUploadProgress(0);
                        discussFileUpload.setRetry(true);
                        mAdapter.notifyDataSetChanged();
                        HTUtils.showAlertMessage(AddDiscussionQuestionActivity.this, getResources().getString(R.string.err_server_down));
                    }
                } catch (Exception ex) {
                    discussFileUpload.setUploadProgress(0);
                    discussFileUpload.setRetry(true);
                    mAdapter.notifyDataSetChanged();
                    ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
                    exceptionLogsObject.setFailure_key("response");
                    exceptionLogsObject.setAPI("api/v1/files/");
                    exceptionLogsObject.setClassName(TAG);
                    exceptionLogsObject.setStackTrace(ex);
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject);
                    HTUtils.showAlertMessage(AddDiscussionQuestionActivity.this, getResources().getString(R.string.err_server_down));
                }
            }

            @Override
            public void onFailure(Call<FileUploadQuantumObject> call, Throwable t) {
                // Every failure, canceled or not, marks the row for retry.
                discussFileUpload.setUploadProgress(0);
                discussFileUpload.setRetry(true);
                mAdapter.notifyDataSetChanged();
                // A canceled call fails the first test and then returns in the else branch, so a
                // cancel from onBack() or onClick() shows and logs nothing. An uncanceled failure
                // while offline shows the connection message; one while online is logged and shown
                // as a server error.
                if (!call.isCanceled() && !HTUtils.isNetworkAvailable(AddDiscussionQuestionActivity.this)) {
                    HTUtils.showAlertMessage(AddDiscussionQuestionActivity.this, getResources().getString(R.string.err_internet_connection));
                } else {
                    if(call.isCanceled())return;
                    ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
                    exceptionLogsObject.setReason("onFailure");
                    exceptionLogsObject.setAPI("api/v1/files/");
                    exceptionLogsObject.setClassName(TAG);
                    exceptionLogsObject.setStackTrace(t);
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject);
                    HTUtils.showAlertMessage(AddDiscussionQuestionActivity.this, getResources().getString(R.string.err_server_down));
                }
            }
        });
        // Stored after enqueue. A retry through onClick case 2 replaces the call at the item's
        // position instead of appending a new one.
        if (position < mUploadFileCallList.size()) {
            // With three rows, retrying row 1 gives position 1, which is less than 3, so the old
            // call at index 1 is replaced. The first upload of a new fourth row has position 3,
            // equal to the size, so its call is appended.
            mUploadFileCallList.set(position, call);
        } else {
            mUploadFileCallList.add(call);
        }
    }

    /**
     * Posts the created thread back after a background step that does nothing and returns null.
     */
    private class BadgeEventAsync extends AsyncTask<String, String, String> {
        /**
         * Set by submitApi() before execute(), then put into the result intent under
         * "add_question".
         */
        private DiscussionQuestionQuantumObject.Thread question;

        @Override
        protected String doInBackground(String... strings) {

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // onPostExecute runs on the main thread, so the overlay is hidden and the activity
            // finished here, and the caller receives RESULT_OK with the thread.
            mLayoutProgressbar.setVisibility(View.GONE);
            Intent intent=new Intent();
            intent.putExtra("add_question",question);
            setResult(RESULT_OK,intent);
            finish();
        }
    }
    /**
     * Types 1 and 3 remove the row, and type 3 first cancels its upload call. Type 2 retries the
     * upload in place. Any other type is ignored.
     */
    @Override
    public void onClick(int position, int type) {
        // The position must be a valid index into mUploadFileList, or get() throws
        // IndexOutOfBoundsException.
        DiscussFileUpload discussFileUpload=mUploadFileList.get(position);
        switch (type){
            case 1:
                // Drops the row's URL if its upload finished, so the URL is no longer sent as an
                // attachment and the size check in submit() stays matched.
                if(discussFileUpload.getUploadUrl()!=null && discussFileUpload.getUploadUrl().length()!=0){
                    if(mUploadFileUrlList!=null && mUploadFileUrlList.size()!=0){
                        if(mUploadFileUrlList.contains(discussFileUpload.getUploadUrl())){
                            mUploadFileUrlList.remove(discussFileUpload.getUploadUrl());
                        }
                    }
                }
                break;
            case 3:
                if(mUploadFileCallList!=null && mUploadFileCallList.size()!=0){
                    // The call at this position belongs to the row because both lists share
                    // indexes. Canceling it makes its onFailure return quietly.
                    mUploadFileCallList.get(position).cancel();
                }
                if(discussFileUpload.getUploadUrl()!=null && discussFileUpload.getUploadUrl().length()!=0){
                    if(mUploadFileUrlList!=null && mUploadFileUrlList.size()!=0){
                        if(mUploadFileUrlList.contains(discussFileUpload.getUploadUrl())){
                            mUploadFileUrlList.remove(discussFileUpload.getUploadUrl());
                        }
                    }
                }
                break;
            case 2:
                // Retry resets the row and calls uploadFile() with the same position, which
                // replaces the row's call. The early return keeps the row from being removed.
                discussFileUpload.setUploadProgress(0);
                discussFileUpload.setRetry(false);
                uploadFile(discussFileUpload, position);
                mAdapter.notifyDataSetChanged();
                return;
            default:
                return;
        }

        // The same index is removed from both lists to keep them aligned for later positions.
        // canUploadFile() then shows the attach control again if the count has dropped to three or
        // fewer.
        mUploadFileCallList.remove(position);
        mUploadFileList.remove(position);
        mAdapter.notifyItemRemoved(position);
        canUploadFile();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle callback logs an analytics event named for its stage and labeled with
        // TAG.
        GAHelper.events(this, "activity_resume", "user_action", TAG, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        GAHelper.events(this, "activity_pause", "user_action", TAG, null);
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
}
