/*
 * Lets the user write a post with a title, a description and optionally one attached image or
 * video, then publishes it as a feed item of type "post". A picked file is uploaded as soon as it
 * is chosen, and its returned URL is sent with the post. Three lists carry the attachment state:
 * picked files, their upload calls at matching indices, and the URLs of uploads that finished.
 * Publishing waits until every picked file has a URL. On success a local FeedTable row mirrors the
 * post and the activity finishes with RESULT_OK.
 */
package com.zalrotra.app.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zalrotra.app.HTApplication;
import com.zalrotra.app.adapters.FileUploadAdapter;
import com.zalrotra.app.analytics.GAHelper;
import com.zalrotra.app.apis.APIManager;
import com.zalrotra.app.dbmodels.FeedTable;
import com.zalrotra.app.listeners.DataManagerListener;
import com.zalrotra.app.listeners.OnTypeClickListener;
import com.zalrotra.app.objects.DiscussFileUpload;
import com.zalrotra.app.objects.ExceptionLogsObject;
import com.zalrotra.app.objects.FeedObject;
import com.zalrotra.app.objects.FileUploadQuantumObject;
import com.zalrotra.app.objects.PulsePost;
import com.zalrotra.app.objects.PulsePostObject;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.utils.ExceptionLogs;
import com.zalrotra.app.utils.FileUtils;
import com.zalrotra.app.utils.HTUtils;
import com.zalrotra.app.utils.ProgressRequestBody;
import com.zalrotra.app.utils.UserObjectSerializer;
import com.zalrotra.app.views.AvatarPlaceholder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.Nullable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PostPulseFeedActivity extends BaseActivity implements OnTypeClickListener {
    /**
     * Used as the class name in exception logs and as the label on the lifecycle analytics events.
     */
    private final String TAG = PostPulseFeedActivity.class.getSimpleName();

    private RecyclerView mRecyclerViewUpload;
    private ImageView mIvBack;
    private TextView mTvName;
    private ImageView mIvUser;
    private TextView mTvToolbar;
    private RelativeLayout mLayoutProgressbar;
    private RelativeLayout mLayoutUploadFile;
    private Button mBtnPublish;
    private EditText mEtDiscussionTitle;
    private EditText mEtDescription;

    private Toolbar mToolbar;

    private UserObject mUserObject;

    /**
     * Picked attachments in display order; the adapter shows this list, and its indices line up
     * with mUploadFileCallList.
     */
    private List<DiscussFileUpload> mUploadFileList = new ArrayList<>();
    /**
     * URLs of finished uploads, added in the order uploads finish rather than by file index;
     * submit compares its size with mUploadFileList to tell whether uploads are still pending.
     */
    private List<String> mUploadFileUrlList = new ArrayList<>();
    /**
     * Request codes that match the file picker result in onActivityResult and the permission
     * result in onRequestPermissionsResult.
     */
    private int PICKFILE_REQUEST_CODE = 1;
    private int EXTERNAL_STORAGE_REQUEST = 2;
    private FileUploadAdapter mAdapter;
    /**
     * Upload calls kept at the same index as their file in mUploadFileList, so onClick can cancel
     * or drop the call for a row and onBack can cancel every call.
     */
    private List<Call<FileUploadQuantumObject>> mUploadFileCallList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setColorTheme must run before setData, because it loads mUserObject and setData reads it
        // without a null check.
        super.onCreate(savedInstanceState);

        setContentView(com.zalrotra.app.R.layout.activity_post_pulse);

        initViews();
        clickViews();
        setColorTheme();
        setData();
    }

    private void initViews() {
        // Some views resolve through the gfi R class and others through the app R class; both are
        // looked up in the same inflated layout.
        mToolbar = (Toolbar) findViewById(com.zalrotra.gfi.R.id.toolbar);

        mRecyclerViewUpload = (RecyclerView) findViewById(com.zalrotra.app.R.id.recyclerViewFiles);
        mIvBack = (ImageView) findViewById(com.zalrotra.gfi.R.id.ivBack);
        mTvName = (TextView) findViewById(com.zalrotra.gfi.R.id.tvUser);
        mIvUser = (ImageView) findViewById(com.zalrotra.app.R.id.ivUser);
        mTvToolbar = (TextView) findViewById(com.zalrotra.gfi.R.id.tvToolbar);
        mLayoutProgressbar = (RelativeLayout) findViewById(com.zalrotra.gfi.R.id.layoutProgressbar);
        mLayoutUploadFile = (RelativeLayout) findViewById(com.zalrotra.app.R.id.layoutUploadFile);
        mBtnPublish = (Button) findViewById(com.zalrotra.gfi.R.id.btnPublish);
        mEtDiscussionTitle = (EditText) findViewById(com.zalrotra.app.R.id.etDiscussionTitle);
        mEtDescription = (EditText) findViewById(com.zalrotra.app.R.id.etResponse);
    }

    private void clickViews() {
        // Back in the toolbar and the system back button both go through onBack, so pending
        // uploads are cancelled either way.
        mIvBack.setOnClickListener(view -> onBack());

        // The empty listener makes the progress overlay clickable, so taps on it are consumed and
        // don't reach the form behind it while a post is being sent.
        mLayoutProgressbar.setOnClickListener(view -> {
        });

        mBtnPublish.setOnClickListener(view -> submit());

        mLayoutUploadFile.setOnClickListener(view -> getPermissionToUseExternalStorage());
    }

    @TargetApi(23)
    private void getPermissionToUseExternalStorage() {
        // If READ_EXTERNAL_STORAGE is already granted, the picker opens at once; otherwise the
        // request goes out and onRequestPermissionsResult opens the picker after a grant.
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_REQUEST);
        } else {
            pickFile();
        }

    }

    private void canUploadFile() {
        // Hides the upload area while any file is attached and shows it again once the list is
        // empty, so the picker can only be reached when no file is attached.
        if (mUploadFileList != null && mUploadFileList.size() > 0) {
            mLayoutUploadFile.setVisibility(View.GONE);
        } else {
            mLayoutUploadFile.setVisibility(View.VISIBLE);
        }
    }

    private void onBack() {
        // Cancelling makes Retrofit report each call through onFailure with isCanceled() true, and
        // that path suppresses the error alerts.
        if (mUploadFileCallList != null && mUploadFileCallList.size() != 0) {
            for (Call<FileUploadQuantumObject> call : mUploadFileCallList) {
                if (!call.isCanceled()) {
                    call.cancel();
                }
            }
        }
        finish();
    }

    private void pickFile() {
        Intent chooseFile;
        if (Build.VERSION.SDK_INT < 19) {
            chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
            chooseFile.setType("image/* video/*");
        } else {
            chooseFile = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
            chooseFile.setType("image/*");
            chooseFile.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        }
        startActivityForResult(chooseFile, PICKFILE_REQUEST_CODE);
    }

    private void setColorTheme() {
        // Loads the stored user, which setData and submitApi read later; the theme is applied only
        // when the user and a theme exist.
        mUserObject = UserObjectSerializer.getSerializedObject(this);
        if (mUserObject != null && mUserObject.getTheme() != null) {
            UserObject.Theme theme = mUserObject.getTheme();

            // Color.parseColor throws on a malformed value. Each colour has its own try, so a bad
            // nav bar colour is logged and skipped without stopping the item colour from being
            // applied.
            try {
                if (theme.getNavBarColor() != null) {
                    int mToolbarColor = Color.parseColor(theme.getNavBarColor());
                    mToolbar.setBackgroundColor(mToolbarColor);
                    HTUtils.setStatusBarColor(this, mToolbarColor);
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
                if (theme.getNavBarItemColor() != null) {
                    // The item colour tints both the toolbar title and the back icon.
                    int mToolbarItemColor = Color.parseColor(theme.getNavBarItemColor());
                    mTvToolbar.setTextColor(mToolbarItemColor);
                    mIvBack.setColorFilter(mToolbarItemColor);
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
    }

    private void setData() {
        GlideUrl url = null;
        // The placeholder is built from the user name, and it stays in place when no profile
        // picture URL is set.
        AvatarPlaceholder placeholder = new AvatarPlaceholder(mUserObject.userName, 50, true);

        if (mUserObject.profilePic != null && !mUserObject.profilePic.isEmpty()) {
            // url remains null for a missing or empty profile picture, so Glide gets a null model
            // and no network load.
            url = HTUtils.getGlideUrl(mUserObject.profilePic, mUserObject);
        }

        Glide.with(this)
                .asBitmap()
                .load(url)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .placeholder(placeholder)
                        .dontAnimate()
                        .centerCrop())
                .into(new BitmapImageViewTarget(mIvUser) {
                    // Wraps the decoded bitmap in a circular drawable so the avatar appears round
                    // instead of as the centre-cropped square.
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        mIvUser.setImageDrawable(circularBitmapDrawable);
                    }
                });

        // The user name is placed into a format string and the result is rendered as HTML.
        mTvName.setText(HTUtils.fromHtml(getResources().getString(com.zalrotra.app.R.string.pulse_post_comment, mUserObject.userName)));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PostPulseFeedActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerViewUpload.setHasFixedSize(false);
        mRecyclerViewUpload.setLayoutManager(linearLayoutManager);
        // The adapter is given mUploadFileList and this activity as its click listener, so row
        // actions come back through onClick.
        mAdapter = new FileUploadAdapter(mUploadFileList, this);
        mRecyclerViewUpload.setAdapter(mAdapter);
        mRecyclerViewUpload.setNestedScrollingEnabled(false);
    }

    private void submit() {

        // Blocks publishing while an upload is still pending or has failed. For example, one
        // picked file with its upload still running gives sizes 1 and 0, so the alert shows and
        // nothing is sent.
        if (mUploadFileList != null && mUploadFileList.size() != 0 && mUploadFileList.size() != mUploadFileUrlList.size()) {
            HTUtils.showAlertMessage(this, getResources().getString(com.zalrotra.app.R.string.file_upload));
            return;
        }

        String question = mEtDiscussionTitle.getText().toString().trim();
        String description = mEtDescription.getText().toString().trim();

        // The title is checked before the description, so when both are empty only the title alert
        // appears.
        if (question.length() == 0) {
            HTUtils.showAlertMessage(this, getResources().getString(com.zalrotra.app.R.string.question_text));
            return;
        }

        if (description.length() == 0) {
            HTUtils.showAlertMessage(this, getResources().getString(com.zalrotra.app.R.string.add_description));
            return;
        }

        // The emptiness checks above already see the trimmed text.
        question = question.trim();
        description = description.trim();

        submitApi(question, description);
    }

    private void submitApi(String question, String description) {
        // The overlay stays visible until postFeed reports success or error, and its click
        // listener swallows taps meanwhile.
        mLayoutProgressbar.setVisibility(View.VISIBLE);


        PulsePost pulsePost = new PulsePost();
        pulsePost.feedType = "post";
        pulsePost.setText(description);
        pulsePost.setTitle(question);
        // Only the first attachment is sent, paired with the first URL. Its file path decides the
        // field: gif is tested first, then image, then video. If the path matches none of them,
        // the post carries no content.
        if (mUploadFileUrlList.size() > 0) {
            String fileToUpload = mUploadFileList.get(0).getFile().getPath();
            if (HTUtils.isGifFile(fileToUpload)) {
                FeedObject.Content content = new FeedObject.Content();
                content.gif = mUploadFileUrlList.get(0);
                pulsePost.setContent(content);
            } else if (HTUtils.isImageFile(fileToUpload)) {
                FeedObject.Content content = new FeedObject.Content();
                content.image = mUploadFileUrlList.get(0);
                pulsePost.setContent(content);
            } else if (HTUtils.isVideoFile(fileToUpload)) {
                FeedObject.Content content = new FeedObject.Content();
                content.video = mUploadFileUrlList.get(0);
                pulsePost.setContent(content);
            }
        }

        APIManager.INSTANCE.postFeed(pulsePost, new DataManagerListener() {
            @Override
            public void onSuccess(@Nullable Object data) {
                // A null response still hides the overlay and finishes with RESULT_OK, but no
                // local row is saved.
                PulsePostObject response = (PulsePostObject) data;

                if (response != null) {
                    FeedTable feedTable = new FeedTable();
                    // The local row takes its refid and timestamps from the server response and
                    // its author fields from the stored user; the title and text are the values
                    // that were sent.
                    feedTable.setRefid(response.data.refid);
                    feedTable.setOrgRefId(mUserObject.orgRefId);
                    feedTable.setDp(mUserObject.profilePic);
                    feedTable.setFeedType("post");
                    feedTable.setName(mUserObject.userName);
                    feedTable.setUserid(mUserObject.userId);
                    feedTable.setUserRefId(mUserObject.userRefId);
                    feedTable.setCreated(response.time);
                    feedTable.setUpdated(response.time);
                    feedTable.setTitle(question);
                    feedTable.setText(description);

                    // Copies the media URL into the row with the same gif, image, video precedence
                    // used when the content was built.
                    if (pulsePost.getContent() != null && pulsePost.getContent().getGif() != null && !pulsePost.getContent().getGif().isEmpty()) {
                        feedTable.setGif(pulsePost.getContent().getGif());
                    } else if (pulsePost.getContent() != null && pulsePost.getContent().getImage() != null && !pulsePost.getContent().getImage().isEmpty()) {
                        feedTable.setImage(pulsePost.getContent().getImage());
                    } else if (pulsePost.getContent() != null && pulsePost.getContent().getVideo() != null && !pulsePost.getContent().getVideo().isEmpty()) {
                        feedTable.setVideo(pulsePost.getContent().getVideo());
                    }

                    feedTable.save();
                }

                mLayoutProgressbar.setVisibility(View.GONE);
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(@Nullable Object error) {
                mLayoutProgressbar.setVisibility(View.GONE);

                // The error message depends on connectivity at the time of the error: no network
                // gives the internet message, and anything else gives the server-down message.
                if (!HTUtils.isNetworkAvailable(PostPulseFeedActivity.this)) {
                    HTUtils.showAlertMessage(PostPulseFeedActivity.this, getResources().getString(com.zalrotra.app.R.string.err_internet_connection));
                } else {
                    HTUtils.showAlertMessage(PostPulseFeedActivity.this, getResources().getString(com.zalrotra.app.R.string.err_server_down));
                }
            }
        });
    }

    private void uploadFile(final DiscussFileUpload file, final int index) {

        // The file is already in mUploadFileList when this runs, so this hides the upload area for
        // the duration of the upload.
        canUploadFile();

        // The request body reports progress on the file model and drives the row's bar. It also
        // marks the row for retry on error and sets it to 100 on finish.
        ProgressRequestBody fileBody = new ProgressRequestBody(PostPulseFeedActivity.this, file.getFile(), new ProgressRequestBody.UploadCallbacks() {
            @Override
            public void onProgressUpdate(int percentage) {
                file.setUploadProgress(percentage);

                // Writes straight to the visible row's progress bar instead of rebinding the list.
                // findViewHolderForAdapterPosition returns null for rows that aren't laid out, and
                // those rows pick up the stored progress when they are bound.
                if (index <= mAdapter.getItemCount()) {
                    FileUploadAdapter.VHItem viewHolder = (FileUploadAdapter.VHItem) mRecyclerViewUpload.findViewHolderForAdapterPosition(index);
                    if (viewHolder != null) {
                        viewHolder.pbUpload.setProgress(percentage);
                    }
                }
            }

            @Override
            public void onError() {
                file.setUploadProgress(0);
                file.setRetry(true);

                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                file.setUploadProgress(100);

                mAdapter.notifyDataSetChanged();
            }
        });

        // The MIME type is derived from the file path and sent as a form field next to the file
        // part.
        String contentType = HTUtils.getMimeType(file.getFile().getPath());

        // form fields sent along with the file
        RequestBody fileNameBody = RequestBody.create(
                MediaType.parse("text/plain"),
                file.getFile().getName());

        RequestBody fileSizeBody = RequestBody.create(
                MediaType.parse("text/plain"),
                String.valueOf(file.getFile().length()));

        RequestBody fileMimeBody = RequestBody.create(
                MediaType.parse("text/plain"),
                contentType);

        // Every upload is tagged with node "feed" and sent as not a document.
        RequestBody fileNodeBody = RequestBody.create(
                MediaType.parse("text/plain"),
                "feed");

        RequestBody isDocumentBody = RequestBody.create(
                MediaType.parse("text/plain"),
                "false");

        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getFile().getName(),
                fileBody);

        // The client id, access token, user and org ref ids all come from the stored user object
        // and are passed to the upload call along with the user agent and the platform string
        // "android".
        Call<FileUploadQuantumObject> uploadFile = HTApplication.mApiServiceRetina.uploadFileQuantum(part, fileNameBody, fileSizeBody, fileMimeBody, fileNodeBody,
                isDocumentBody, UserObjectSerializer.getSerializedObject(this).getClientId(),
                UserObjectSerializer.getSerializedObject(this).getAccessToken(), HTApplication.mUserAgent,
                UserObjectSerializer.getSerializedObject(this).getUserRefId(),
                UserObjectSerializer.getSerializedObject(this).getOrgRefId(), "android");

        // enqueue runs the upload in the background, and Retrofit on Android delivers these
        // callbacks on the main thread, so they can touch views and the adapter directly.
        uploadFile.enqueue(new Callback<FileUploadQuantumObject>() {
            @Override
            public void onResponse(Call<FileUploadQuantumObject> call, Response<FileUploadQuantumObject> response) {
                try {
                    FileUploadQuantumObject uploadFileResponse = response.body();
                    // An upload counts as done only when the body carries a non-empty URL. That
                    // URL is stored on the file and appended to mUploadFileUrlList, which lets
                    // submit's count check pass.
                    if (uploadFileResponse != null && uploadFileResponse.getData() != null && uploadFileResponse.getData().getUrl() != null && uploadFileResponse.getData().getUrl().length() != 0) {
                        file.setUploadUrl(uploadFileResponse.getData().getUrl());

                        mUploadFileUrlList.add(uploadFileResponse.getData().getUrl());
                        file.setUploadProgress(100);

                        mAdapter.notifyDataSetChanged();
                    } else {
                        file.setUploadProgress(0);
                        file.setRetry(true);

                        mAdapter.notifyDataSetChanged();

                        HTUtils.showAlertMessage(PostPulseFeedActivity.this, getResources().getString(com.zalrotra.app.R.string.err_server_down));
                    }
                } catch (Exception e) {
                    // A parsing or null failure is handled the same way as an empty URL: the row
                    // is set to retry, the failure is logged, and the server-down alert is shown.
                    file.setUploadProgress(0);
                    file.setRetry(true);

                    mAdapter.notifyDataSetChanged();

                    ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
                    exceptionLogsObject.setFailure_key("response");
                    exceptionLogsObject.setAPI("api/v1/files/");
                    exceptionLogsObject.setClassName(TAG);
                    exceptionLogsObject.setStackTrace(e);
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject);

                    HTUtils.showAlertMessage(PostPulseFeedActivity.this, getResources().getString(com.zalrotra.app.R.string.err_server_down));
                }
            }

            @Override
            public void onFailure(Call<FileUploadQuantumObject> call, Throwable t) {
                file.setUploadProgress(0);
                file.setRetry(true);

                mAdapter.notifyDataSetChanged();

                // Cancelled calls, from onBack or from removing a row, still mark the row for
                // retry but show no alert and log nothing.
                if (!call.isCanceled() && !HTUtils.isNetworkAvailable(PostPulseFeedActivity.this)) {
                    HTUtils.showAlertMessage(PostPulseFeedActivity.this, getResources().getString(com.zalrotra.app.R.string.err_internet_connection));
                } else if (!call.isCanceled()) {
                    ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
                    exceptionLogsObject.setReason("onFailure");
                    exceptionLogsObject.setAPI("api/v1/files/");
                    exceptionLogsObject.setClassName(TAG);
                    exceptionLogsObject.setStackTrace(t);
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject);

                    HTUtils.showAlertMessage(PostPulseFeedActivity.this, getResources().getString(com.zalrotra.app.R.string.err_server_down));
                }
            }
        });

        // The call is appended after enqueue, so it sits at the last index. From onActivityResult
        // that index is the new file's position. A retry from onClick moves it into place instead.
        mUploadFileCallList.add(uploadFile);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PICKFILE_REQUEST_CODE) {
                // The returned content URI is resolved to a file path. If it can't be resolved,
                // the result is ignored and nothing is added.
                String path = FileUtils.getPath(this, data.getData());
                if (path != null) {
                    File file = new File(path);

                    DiscussFileUpload discussFileUpload = new DiscussFileUpload();
                    discussFileUpload.setFile(file);
                    discussFileUpload.setUploadProgress(0);
                    discussFileUpload.setRetry(false);

                    mUploadFileList.add(discussFileUpload);
                    mAdapter.notifyDataSetChanged();

                    // Passes getItemCount() - 1 as the position, which is the index of the file
                    // just added.
                    uploadFile(discussFileUpload, mAdapter.getItemCount() - 1);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    public void onClick(int position, int type) {
        // type selects the row action. Types 1 and 3 drop the row after their own step, type 2
        // retries in place, and any other value does nothing.
        DiscussFileUpload file = mUploadFileList.get(position);

        switch (type) {
            case 1:
                // Type 1 removes the row's URL so the URL count tracks the file count. Its call is
                // not cancelled here; it is dropped from the list below.
                if (file.getUploadUrl() != null && file.getUploadUrl().length() != 0) {
                    if (mUploadFileUrlList != null && mUploadFileUrlList.size() != 0) {
                        mUploadFileUrlList.remove(file.getUploadUrl());
                    }
                }
                break;
            case 2:
                // retry the upload
                file.setUploadProgress(0);
                file.setRetry(false);

                // The retry appends a new call at the end of mUploadFileCallList. The next line
                // takes it off the end and writes it over the slot at position, so the list keeps
                // one call per file in file order.
                uploadFile(file, position);
                mUploadFileCallList.set(position, mUploadFileCallList.remove(mUploadFileCallList.size() - 1));

                mAdapter.notifyDataSetChanged();
                return;
            case 3:
                if (mUploadFileCallList != null && mUploadFileCallList.size() != 0) {
                    // Cancels the row's call before removing it, so its onFailure sees
                    // isCanceled() and shows no alert.
                    Call<FileUploadQuantumObject> call = mUploadFileCallList.get(position);
                    call.cancel();
                }

                if (file.getUploadUrl() != null && file.getUploadUrl().length() != 0) {
                    if (mUploadFileUrlList != null && mUploadFileUrlList.size() != 0) {
                        mUploadFileUrlList.remove(file.getUploadUrl());
                    }
                }
                break;
            default:
                return;
        }

        // The call and the file are removed at the same index, so the two lists stay aligned for
        // later rows. canUploadFile then shows the upload area again once no file is left.
        mUploadFileCallList.remove(position);
        mUploadFileList.remove(position);
        mAdapter.notifyItemRemoved(position);

        canUploadFile();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle callback reports one analytics event with this class name as its label.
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

    @Override
    public void onPause() {
        super.onPause();
        GAHelper.events(this, "activity_pause", "user_action", TAG, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == EXTERNAL_STORAGE_REQUEST) {
            // Only one permission was requested, so a single granted result opens the picker. A
            // denial or an empty result, as from an interrupted request, shows a prompt instead.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickFile();
            } else {
                HTUtils.showAlertMessage(this, "Please grant permission");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
