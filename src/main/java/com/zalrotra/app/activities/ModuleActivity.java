package com.zalrotra.app.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalrotra.app.HTApplication;
import com.zalrotra.app.R;
import com.zalrotra.app.adapters.ModuleAdapter;
import com.zalrotra.app.analytics.GAHelper;
import com.zalrotra.app.constants.HTConstants;
import com.zalrotra.app.dbmodels.ArticleQuizUpdateTable;
import com.zalrotra.app.dbmodels.CertificateGrantTable;
import com.zalrotra.app.dbmodels.DownloadObjectTable;
import com.zalrotra.app.dbmodels.FormsTable;
import com.zalrotra.app.dbmodels.ModuleTable;
import com.zalrotra.app.dbmodels.NewHandoutsTable;
import com.zalrotra.app.dbmodels.ProgramDownloadQueueTable;
import com.zalrotra.app.dbmodels.ProgramFeedbackTable;
import com.zalrotra.app.dbmodels.ProgramTable;
import com.zalrotra.app.fragments.AssessmentInfoDialogFragment;
import com.zalrotra.app.fragments.EarnCertificateBottomSheetFragment;
import com.zalrotra.app.fragments.FeedbackDialogFragment;
import com.zalrotra.app.fragments.ViewCertificateBottomSheetFragment;
import com.zalrotra.app.listeners.DataManagerListener;
import com.zalrotra.app.listeners.DownloadAssetsServiceListener;
import com.zalrotra.app.listeners.OnAssessmentStartListener;
import com.zalrotra.app.listeners.OnChildHarmonyListener;
import com.zalrotra.app.listeners.OnDbListener;
import com.zalrotra.app.listeners.OnOperationSyncListener;
import com.zalrotra.app.listeners.OnTypeClickListener;
import com.zalrotra.app.objects.ExceptionLogsObject;
import com.zalrotra.app.objects.FormBadge;
import com.zalrotra.app.objects.ModuleUnitObjectNew;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.operations.ApiCalls;
import com.zalrotra.app.operations.ModuleDataNew;
import com.zalrotra.app.utils.AppConfiguration;
import com.zalrotra.app.utils.CertificatePredict;
import com.zalrotra.app.utils.DownloadService;
import com.zalrotra.app.utils.ExceptionLogs;
import com.zalrotra.app.utils.HTUtils;
import com.zalrotra.app.utils.UserObjectSerializer;
import com.zalrotra.app.utils.WebSocketManager;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Receives download, database, websocket, operation-sync and assessment callbacks through the
 * listener interfaces it implements, and the adapter's item taps through onClick, so all progress
 * and list state stays in this activity's fields.
 */
public class ModuleActivity extends BaseActivity implements DownloadAssetsServiceListener,
        OnTypeClickListener, OnChildHarmonyListener, OnDbListener, OnOperationSyncListener,
        OnAssessmentStartListener {

    /**
     * Item type codes compared against the type argument of onClick to decide which screen or
     * action a tap leads to.
     */
    private static final int MODULE_ITEM = 1;
    private static final int TOP_PERFORMERS = 2;
    private static final int DOWNLOAD_START = 3;
    private static final int DOWNLOAD_CANCEL = 4;
    private static final int DOWNLOAD_RESUME = 5;
    private static final int VIEW_RESOURCES = 6;
    private static final int FEEDBACK = 7;
    private static final int VIEW_CERTIFICATE = 8;
    private static final int UPDATE_PROGRAM = 9;

    /**
     * Request code matched in onRequestPermissionsResult; results for any other code are passed to
     * the superclass.
     */
    private int EXTERNAL_STORAGE_REQUEST = 2;
    /**
     * Simple class name, used as the class name in non-fatal exception logs, as the analytics
     * event label and as the tag for the custom tabs call.
     */
    private String TAG = ModuleActivity.class.getSimpleName();
    private Toolbar mToolbar;
    private ImageView mIvBack;
    private ImageView ivSearch;
    private ModuleAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private TextView mTvToolbar;
    /**
     * Program id from the "course_id" extra; it keys every database lookup, API call and
     * preference read in this activity.
     */
    private String mCourseRefId;
    private String mCourseName;
    private String mOrgRefId;
    private String mCourseLogo;
    private String mCourseIntro;
    private String mCourseDurationUnit;
    private float mCourseDurationValue;
    private int mCourseCoins;
    private int mCourseGems;
    private int mCourseUsers;
    private String mCourseNumModules;
    private String mGroupRefId;
    private String mGroupName;
    /**
     * Node id from the "node_id" extra; null means the screen shows the program's top-level
     * modules, non-null means it shows that node's children, which changes the query in getModules
     * and the preference key used in gotoNext and setCompletionStatus.
     */
    private String mNodeRefId;
    private String mNodeName;
    private UserObject mUserObject;
    /**
     * Last AssetsDataAsyncTask started; a new instance is created for every run because an
     * AsyncTask can execute only once.
     */
    private AssetsDataAsyncTask mAssetsDataAsyncTask;
    /**
     * Modules currently listed; filled by getModules on background threads and read by position in
     * onClick and by setCompletionStatus.
     */
    private List<ModuleTable> mNodeTableList;
    /**
     * Certificate image URL taken from the CertificateGrantTable row when its viewUrl is not
     * empty; passed to CertificateImageActivity.
     */
    private String mCertificateUrl;

    private RelativeLayout mLayoutDownload;
    private RelativeLayout mLayoutProgress;
    private ProgressBar mPbDownload;
    private TextView mTvProgress;
    /**
     * Overlay with a circular bar and text used only during a program update, driven from
     * onDbProgress.
     */
    private ConstraintLayout layoutDownload;
    private CircularProgressBar circularProgressBar;
    private TextView tvProgress;
    private TextView tvProgressMsg;

    /**
     * Main-thread handler that drives the timed progress ticks in showProgress;
     * removeCallbacksAndMessages(null) on it stops the ticking.
     */
    private Handler mHandler = new Handler();
    /**
     * Download percentage shown by the adapter bar: 0 means idle and lets the user leave, 1 to 5
     * while the module list request runs, 50 once the metadata is stored, then up to 100 as assets
     * finish.
     */
    private double mProgressTrack = 0;
    /**
     * Share of the bar for each asset, set in AssetsDataAsyncTask as mMaxPercentage divided by the
     * asset count; for 20 assets it is 50 / 20 = 2.5.
     */
    private double mProgressAssets = 0;
    /**
     * Sync time passed to the program update API; ProgramUpdateAsyncTask sets it from the program
     * row when an update is flagged, otherwise to -1.
     */
    private long mCourseDiffTimestamp = -1;

    /**
     * One-based count of the next asset to complete; it scales progress in onComplete and is reset
     * to 1 before each download and each update.
     */
    private int mAssetsTotalDownload = 1;
    private int mToolbarColor = 0;

    /**
     * Scheduling flag for the program's modules, read in getModules and handed to the adapter with
     * the module list.
     */
    private boolean isScheduled = false;
    private boolean isLinear = false;
    private boolean isCancelDownload = false;
    /**
     * True between updateProgram and programUpdateSuccess; it switches onComplete, onDbProgress,
     * setAssetsList and AssetsDataAsyncTask to the update path.
     */
    private boolean isProgramUpdate = false;
    /**
     * Part of the bar given to the metadata phase; assets fill the other 50 points, so the two
     * phases together reach 100.
     */
    private int mMaxPercentage = 50;
    private boolean mDownloadOffline;
    /**
     * Whether the program row has an update pending, set by ProgramUpdateAsyncTask and passed to
     * the adapter through setUpdate.
     */
    private boolean isUpdate = false;
    /**
     * Whether the program offers certificates, read from the program row in onCreate; certificate
     * lookups in the background tasks run only when this is true.
     */
    private boolean isCertificateAvailable = false;
    /**
     * Set once a CertificateGrantTable row exists or CertificatePredict reports a grant; it
     * decides between showing the view sheet and running CertificateGrant.
     */
    private boolean isCertificateGranted = false;
    /**
     * Whether the certificate has already been shown, mirrored to CertificateGrantTable.isShown;
     * once true, the certificate tap opens the image screen directly.
     */
    private boolean isCertificateShown = false;
    private int mCourseNumModulesInt = 0;
    /**
     * Reference id of the course's form, filled in getModuleDbAsyncTask and passed to the adapter.
     */
    private String mFeedbackRefId;
    /**
     * Handout count, looked up only when the program is downloaded; otherwise it keeps its
     * previous value, which starts at 0.
     */
    private int mHandoutsSize = 0;
    /**
     * Set when the last asset of a normal download completes, so that late onComplete calls do not
     * repeat the batch cancel and reload.
     */
    private boolean isFinished = false;

    /**
     * Assets of the current download or update, replaced by setAssetsList; its size decides
     * whether AssetsDataAsyncTask starts DownloadService or ends at once.
     */
    private List<DownloadObjectTable> mAssetsList = new ArrayList<>();
    /**
     * Last feedback dialog shown; FeedbackDialog checks it so a second dialog is not stacked on a
     * visible one.
     */
    private FeedbackDialogFragment feedbackDialogFragment;


    /**
     * Returns the stored per-course update flag for this program, and true whenever any part is
     * missing: no saved user, an empty or null module list, an empty or null map, or no entry for
     * mCourseRefId. A map holding false for this course is the only way to get false.
     */
    private boolean checkUpdateCourse() {
        UserObject userObject = UserObjectSerializer.getSerializedObject(this);
        if (userObject == null) {
            return true;
        }
        if (mNodeTableList == null || mNodeTableList.size() == 0) {
            return true;
        }
        HashMap<String, Boolean> hashMap = userObject.getCourseUpdateList();
        if (hashMap == null || hashMap.size() == 0) {
            return true;
        }
        if (hashMap.get(mCourseRefId) != null) {
            return hashMap.get(mCourseRefId).booleanValue();
        } else {
            return true;
        }
    }

    /**
     * Binds the toolbar and overlay taps; must run after initViews, because it dereferences the
     * view fields.
     */
    private void clickViews() {
        layoutDownload.setOnClickListener(view -> {

        });
        // Search opens on top of this screen without finishing it.
        ivSearch.setOnClickListener(view -> {
            Intent i = new Intent(this, SearchActivity.class);
            startActivity(i);
        });
        // Same gate as onBackPressed: leaving is allowed only while mProgressTrack is 0, otherwise
        // a downloading message is shown.
        mIvBack.setOnClickListener(view -> {
            if (mProgressTrack == 0) {
                gotoBack();
            } else {
                HTUtils.showToastMessage(this, getResources().getString(R.string.downloading_msg));
            }
        });
    }

    @TargetApi(23)
    private void getPermissionToUseExternalStorage() {

    }

    /**
     * Starts the download only when exactly two results come back and both are granted; a partial
     * grant or an empty result (as after a cancelled prompt) shows the permission alert instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        if (requestCode == EXTERNAL_STORAGE_REQUEST) {

            // Both requested permissions need to be granted.

            if (grantResults.length == 2
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                startDownload();

            } else {

                // Permission was denied, show alert to explain.
                HTUtils.showAlertMessage(this, getResources().getString(R.string.user_permission));

            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Looks up every view this activity uses; it has to follow setContentView, and the ids come
     * from a separate generated R class from the one the layout and strings use.
     */
    private void initViews() {
        layoutDownload = findViewById(com.zalrotra.gfi.R.id.layoutDownload);
        circularProgressBar = findViewById(com.zalrotra.gfi.R.id.cpbDownload);
        tvProgress = findViewById(com.zalrotra.gfi.R.id.tvProgress);
        tvProgressMsg = findViewById(com.zalrotra.gfi.R.id.tvProgressMsg);

        mLayoutProgress = findViewById(com.zalrotra.gfi.R.id.layoutProgressbar);
        mPbDownload = findViewById(com.zalrotra.gfi.R.id.pbDownload);
        mToolbar = findViewById(com.zalrotra.gfi.R.id.toolbar);
        mIvBack = findViewById(com.zalrotra.gfi.R.id.ivBack);
        mTvToolbar = findViewById(com.zalrotra.gfi.R.id.tvToolbar);
        ivSearch = findViewById(com.zalrotra.gfi.R.id.ivSearch);
        mRecyclerView = findViewById(com.zalrotra.gfi.R.id.recyclerView);
    }

    /**
     * Sets the title and starts the database chain that ends in setRecyclerView; the adapter is
     * first created at the end of that chain, so mAdapter is null until it finishes.
     */
    private void setData() {
        mTvToolbar.setText(mCourseName);
        new ProgramDownloadQueueDbAsyncTask().execute();
    }

    /**
     * Returns to the program group screen with the group id and name when the user allows course
     * groups, else to the home screen's learn tab; finish() removes this screen from the back
     * stack. mUserObject must already be loaded by setColorTheme.
     */
    private void gotoBack() {
        Intent intent;
        if (mUserObject.isAllowCourseGroup) {
            intent = new Intent(this, ProgramActivityNew.class);
            intent.putExtra("group_refid", mGroupRefId);
            intent.putExtra("group_name", mGroupName);
        } else {
            intent = new Intent(this, HomeActivity.class);
            intent.putExtra("go_to_learn_tab", true);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Back is swallowed with a toast while a download or its progress ticks are active, so the
     * user cannot leave mid-download by the system back key.
     */
    @Override
    public void onBackPressed() {
        if (mProgressTrack == 0) {
            gotoBack();
        } else {
            HTUtils.showToastMessage(this, getResources().getString(R.string.downloading_msg));
        }
    }

    /**
     * Called when the user confirms the assessment info dialog; it opens the module the same way
     * as a normal tap.
     */
    @Override
    public void onAssessmentStartListener(ModuleTable table) {
        gotoNext(table);
    }

    /**
     * Dispatches adapter taps by type code; for MODULE_ITEM the position indexes mNodeTableList
     * directly, and any exception in that branch, such as an out-of-range position, is only
     * logged.
     */
    @Override
    public void onClick(int position, int type) {
        if (type == MODULE_ITEM) {
            try {
                ModuleTable module = mNodeTableList.get(position);

                // Analytics parameters are the module's parent id followed by its own id.
                String[] params = {module.parent, module.refid};
                GAHelper.events(this, "node_click", "click", module.refid, params);

                // SCORM modules (matched without regard to case) open in a custom tab instead of
                // UnitActivity.
                if (module.getBehaviour() != null && module.getBehaviour().length() > 0
                        && (module.getBehaviour().equalsIgnoreCase("scorm"))) {
                    // First opening marks the module as started with progress 1, saved before the
                    // websocket push so the stored row and the pushed one match.
                    if (module.getProgress() <= 0) {
                        module.setProgress(1f);
                        module.save();
                    }
                    WebSocketManager.INSTANCE.sendModule(module, null);
                    mAdapter.notifyDataSetChanged();

                    // The module data is used as the base of the launch URL; when it is null the
                    // module is only marked and pushed, with nothing opened.
                    if (module.getData() != null) {
                        // Parameters are joined with a leading ampersand onto the module data,
                        // carrying the user's token, user id, client id, platform details, package
                        // name and SDK level.
                        String url = module.getData() + "&access_token=" + mUserObject.accessToken
                                + "&userid=" + mUserObject.userRefId + "&client_id=" + mUserObject.clientId
                                + "&platform=Android&app_version=783&app_name="
                                + this.getPackageName() + "&platform_version=" + Build.VERSION.SDK_INT
                                + "&from=" + AppConfiguration.INSTANCE.getScormFrom();
                        HTUtils.gotoCustomTabs(this, url, TAG);
                    }
                } else {
                    // Evaluation modules first show AssessmentInfoDialogFragment; its start
                    // callback reaches gotoNext through onAssessmentStartListener.
                    if (module.is_evaluation()) {
                        evaluationAlert(module);
                    } else {
                        gotoNext(module);
                    }
                }
            } catch (Exception e) {
                Timber.d("Error:" + e.toString());
            }
        } else if (type == DOWNLOAD_START) {
            startDownload();
        } else if (type == VIEW_RESOURCES) {
            Intent intent = new Intent(this, HandoutsTypeActivity.class);
            intent.putExtra("course_id", mCourseRefId);
            intent.putExtra("course_name", mCourseName);
            intent.putExtra("node_id", mNodeRefId);
            intent.putExtra("node_name", mNodeName);
            startActivity(intent);
        } else if (type == TOP_PERFORMERS) {
            Intent intent = new Intent(this, LeaderboardActivity.class);
            intent.putExtra("course_id", mCourseRefId);
            intent.putExtra("course_name", mCourseName);
            startActivity(intent);
        } else if (type == VIEW_CERTIFICATE) {
            // Three cases: already shown opens the stored image URL; granted but not shown opens
            // the view sheet and marks it shown in memory and in the database; otherwise
            // CertificateGrant decides in the background.
            if (isCertificateShown) {
                Intent intent = new Intent(this, CertificateImageActivity.class);
                intent.putExtra("course_id", mCourseRefId);
                intent.putExtra("certificate_image_url", mCertificateUrl);
                startActivity(intent);
            } else {
                if(isCertificateGranted) {
                    ViewCertificateBottomSheetFragment bottomSheet = ViewCertificateBottomSheetFragment.Companion
                            .newInstance(mCourseRefId);
                    bottomSheet.show(getSupportFragmentManager(), bottomSheet.getTag());
                    isCertificateShown = true;
                    CertificateGrantTable certificateTable = CertificateGrantTable.getCertificate(mCourseRefId);
                    if(certificateTable != null) {
                        certificateTable.isShown = true;
                        certificateTable.save();
                    }
                    updateCertificateButton();
                } else {
                    new CertificateGrant().execute();
                }
            }
        } else if (type == UPDATE_PROGRAM) {
            // Starts the program update download; its progress appears on the circular overlay
            // rather than in the list.
            updateProgram();
        }
    }

    /**
     * Shows the assessment details for the module; the dialog's start callback comes back to
     * onAssessmentStartListener.
     */
    private void evaluationAlert(ModuleTable module) {
        AssessmentInfoDialogFragment infoDialogFragment = AssessmentInfoDialogFragment.newInstance(module);
        infoDialogFragment.show(getSupportFragmentManager(), infoDialogFragment.getTag());
    }

    /**
     * Remembers the opened module so setCompletionStatus can recompute just that module on the
     * next resume, then opens UnitActivity for it.
     */
    private void gotoNext(ModuleTable module) {
        // At top level the id goes in the top-level key and the node-level key is cleared; inside
        // a node only the node-level key is written.
        if (mNodeRefId == null) {
            HTConstants.SHARED_PREF.save(this, "HT_LATEST_NODE_ID_PREFS", module.refid);
            HTConstants.SHARED_PREF.removeSharedPreference(this, "HT_LATEST_NODE_ID_1_PREFS");
        } else {
            HTConstants.SHARED_PREF.save(this, "HT_LATEST_NODE_ID_1_PREFS", module.refid);
        }
        Intent intent = new Intent(this, UnitActivity.class);
        intent.putExtra("course_id", mCourseRefId);
        intent.putExtra("course_name", mCourseName);
        // Passes the program's offline-download setting on to the unit screen.
        intent.putExtra("course_avfetch", mDownloadOffline);
        intent.putExtra("node_id", module.refid);
        intent.putExtra("node_name", module.name);
        startActivity(intent);
    }

    /**
     * Runs on background threads only (called from AsyncTask doInBackground), so it touches no
     * views; it fills mNodeTableList from the node id when present, otherwise from the program id.
     */
    private void getModules() {
        if (mNodeRefId == null) {
            mNodeTableList = ModuleTable.Companion.getModuleByProgram(mCourseRefId);
        } else {
            mNodeTableList = ModuleTable.Companion.getModuleByProgram(mNodeRefId);
        }

        // Linear mode and handout count come from the program row; the handout count is read only
        // when the program is marked as downloaded.
        ProgramTable programTable = ProgramTable.Companion.getProgram(mCourseRefId);
        if (programTable != null) {
            isLinear = programTable.is_linear();
            if (programTable.is_download()) {
                NewHandoutsTable.Companion.getHandoutsCourseId(mCourseRefId);
                mHandoutsSize = NewHandoutsTable.Companion.getHandoutsCount(mCourseRefId);
            }
        }
        // Scheduling is always read at program level, even when a node's children are listed.
        isScheduled = ModuleTable.Companion.getModuleScheduled(mCourseRefId);
    }

    /**
     * Resets the completion guard and the asset counter before fetching, so a repeat download
     * starts counting from the first asset again.
     */
    private void startDownload() {
        isFinished = false;
        mAssetsTotalDownload = 1;
        getAllModuleApi();
        mAdapter.setDownloadProgress(0);
    }

    /**
     * Ticks mProgressTrack from 0 up to 5, one step every 500 ms, so the bar moves while the
     * module request runs: ticks at 0, 500, 1000, 1500 and 2000 ms reach 5, and the run at 2500 ms
     * sees 5 and stops. The API callback can stop it earlier through removeCallbacksAndMessages.
     */
    private void showProgress() {
        mProgressTrack = 0;
        int delay = 500;
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // Exact comparison works because the value only changes in whole steps of 1
                    // from 0; the API callback also sets it to 5 directly.
                    if (mProgressTrack == 5) {
                        mHandler.removeCallbacksAndMessages(null);
                    } else {
                        mProgressTrack += 1;
                        mAdapter.setDownloadProgress(mProgressTrack);
                        mHandler.postDelayed(this, delay);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void hideProgress() {

    }

    /**
     * First call creates the adapter with every header value and the module list; later calls push
     * the current values into the existing adapter. Both paths reset the adapter's download
     * progress to -1.
     */
    private void setRecyclerView() {
        if (mAdapter == null) {
            mRecyclerView.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(this);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(llm);
            mAdapter = new ModuleAdapter(this, mOrgRefId, mCourseName, mCourseRefId, mCourseLogo,
                    mCourseIntro, mCourseDurationUnit, mCourseDurationValue, mCourseCoins,
                    mCourseGems, mCourseUsers, isCertificateAvailable, isCertificateShown, mUserObject,
                    mCourseNumModulesInt, mNodeTableList, mNodeRefId, mHandoutsSize, mFeedbackRefId,
                    isLinear, isScheduled);
            mAdapter.setUpdate(isUpdate);
            mAdapter.setDownloadProgress(-1);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.setHeadersData(mCourseIntro, mCourseDurationUnit, mCourseDurationValue,
                    mCourseUsers, mCourseCoins, mCourseGems, isLinear);
            mAdapter.setCertificateData(isCertificateAvailable, isCertificateShown);
            mAdapter.setModuleList(mNodeTableList, isScheduled);
            mAdapter.setHandoutsSize(mHandoutsSize);
            mAdapter.setFeedback(mFeedbackRefId);
            mAdapter.setUpdate(isUpdate);
            mAdapter.setDownloadProgress(-1);
            mAdapter.notifyDataSetChanged();
            // Returning mProgressTrack to 0 re-enables back navigation once the list is rebuilt
            // after a download or a failed request.
            mProgressTrack = 0;
        }
    }

    /**
     * Raises stored module progress to match the completed child records. With a saved last-opened
     * id only that module is recomputed, otherwise every module in mNodeTableList; either way
     * progress is only raised, never lowered.
     */
    private FormBadge setCompletionStatus() {
        FormBadge formBadge = new FormBadge();
        String refId;
        if (mNodeRefId == null) {
            refId = HTConstants.SHARED_PREF.getStringValue(this, "HT_LATEST_NODE_ID_PREFS");
        } else {
            refId = HTConstants.SHARED_PREF.getStringValue(this, "HT_LATEST_NODE_ID_1_PREFS");
        }
        // The key read depends on whether this screen lists the top level or a node, matching the
        // key gotoNext wrote.
        if (refId != null && refId.length() != 0) {
            ModuleTable table = ModuleTable.Companion.getModule(refId);
            if (table != null) {
                float percentage = -1;
                int size;
                // A randomised module counts only its random set size as the total; if that size
                // is 0, the child count is used instead.
                if (table.getRandom_enabled() && table.getRandom_set() != 0) {
                    size = table.getRandom_set();
                } else {
                    size = table.getChildren();
                }
                // Starting from 100 means a module already at 100 skips the recount and keeps that
                // value.
                float percentageNew = Float.parseFloat("100.0");
                if (table.getProgress() != percentageNew) {
                    int completedSize = ArticleQuizUpdateTable.getNodesDatabyParentId(table.refid).size();
                    try {
                        percentage = HTUtils.getPercentage(completedSize, size);
                    } catch (Exception e) {
                        Timber.d("numberFormatException" + e.toString());
                    }
                    // If getPercentage throws, percentage stays -1, and the positive check below
                    // keeps it from being saved.
                    percentageNew = percentage;
                }

                // Only an increase is stored; the row is then flagged unsynced with a new
                // timestamp. For example, stored 50 and a computed 75 saves 75, while a computed
                // 40 leaves the row untouched.
                if (table.getProgress() < percentageNew && percentageNew > 0) {
                    table.setProgress(percentageNew);
                    table.setSync_status("false");
                    table.setTimestamp(HTUtils.getTimeStamp());
                    table.save();
                }
                // The module is pushed over the websocket whether or not its progress changed.
                WebSocketManager.INSTANCE.sendModule(table, null);

                // For evaluations with a score, a score that fails float conversion is reported as
                // a non-fatal log with the module id.
                if (table.is_evaluation() && table.getScore() != null) {
                    table.getPass_percentage();
                    try {
                        table.getScore().floatValue();
                    } catch (NumberFormatException e) {
                        ExceptionLogsObject exception = new ExceptionLogsObject();
                        exception.setFailure_key("evaluationTable.score");
                        exception.setReason("evaluationTable.score not parsing to float. Module RefId:" + table.refid);
                        exception.setStackTrace(e);
                        exception.setClassName(TAG);
                        ExceptionLogs.nonFatalLogs(exception);
                    }
                }

            }
        } else {
            // Without a last-opened id, each listed module is recomputed; if the list has not been
            // loaded yet, nothing is done.
            if (mNodeTableList != null && mNodeTableList.size() != 0) {
                for (ModuleTable table : mNodeTableList) {
                    int size;
                    // Same total rule as above: a nonzero random set size when randomisation is
                    // on, else the child count.
                    if (table.getRandom_enabled() && table.getRandom_set() != 0) {
                        size = table.getRandom_set();
                    } else {
                        size = table.getChildren();
                    }

                    float percentage = 100f;
                    if (table.getProgress() != percentage) {
                        int completedSize = ArticleQuizUpdateTable.getNodesDatabyParentId(table.refid).size();
                        percentage = HTUtils.getPercentage(completedSize, size);
                    }

                    // Same raise-only rule: a higher positive percentage is saved and flagged
                    // unsynced.
                    if (table.getProgress() < percentage && percentage > 0) {
                        table.setProgress(percentage);
                        table.setSync_status("false");
                        table.setTimestamp(HTUtils.getTimeStamp());
                        table.save();
                    }
                    WebSocketManager.INSTANCE.sendModule(table, null);

                    if (table.is_evaluation() && table.getScore() != null) {
                        table.getPass_percentage();
                        try {
                            table.getScore().floatValue();
                        } catch (NumberFormatException e) {
                            ExceptionLogsObject exception = new ExceptionLogsObject();
                            exception.setFailure_key("evaluationTable.score");
                            exception.setReason("evaluationTable.score not parsing to float. Module RefId:" + table.refid);
                            exception.setStackTrace(e);
                            exception.setClassName(TAG);
                            ExceptionLogs.nonFatalLogs(exception);
                        }
                    }
                }
            }
        }
        return formBadge;
    }

    /**
     * Loads the saved user into mUserObject, which gotoBack, onClick, the adapter and the API
     * calls rely on, and then applies any theme colours. It returns early when there is no user or
     * theme, leaving the default colours.
     */
    private void setColorTheme() {
        // Must run before setData, because the adapter built at the end of that chain receives
        // mUserObject.
        mUserObject = UserObjectSerializer.getSerializedObject(this);
        if (mUserObject == null) {
            return;
        }

        if (mUserObject.getTheme() == null) {
            return;
        }
        UserObject.Theme theme = mUserObject.getTheme();

        // Each colour is parsed in its own try block, so an unparseable navigation bar colour is
        // logged without stopping the item colour from being applied.
        try {
            if (theme.getNavBarColor() != null) {
                mToolbarColor = Color.parseColor(theme.getNavBarColor());
                mToolbar.setBackgroundColor(mToolbarColor);
                HTUtils.setStatusBarColor(this, mToolbarColor);
            }
        } catch (Exception e) {
            ExceptionLogsObject exception = new ExceptionLogsObject();
            exception.setFailure_key("navbar color");
            exception.setReason("navbar color is not correct color value");
            exception.setStackTrace(e);
            exception.setClassName(TAG);
            ExceptionLogs.nonFatalLogs(exception);
        }

        // The item colour tints the title, search and back icons together.
        try {
            if (theme.getNavBarItemColor() != null) {
                int navbarItemColor = Color.parseColor(theme.getNavBarItemColor());
                mTvToolbar.setTextColor(navbarItemColor);
                ivSearch.setColorFilter(navbarItemColor);
                mIvBack.setColorFilter(navbarItemColor);
            }
        } catch (Exception e) {
            ExceptionLogsObject exception = new ExceptionLogsObject();
            exception.setFailure_key("navbar item color");
            exception.setReason("navbar item color is not correct color value");
            exception.setStackTrace(e);
            exception.setClassName(TAG);
            ExceptionLogs.nonFatalLogs(exception);
        }
    }

    /**
     * Refreshes a non-empty list, then starts the asset phase with whatever mAssetsList currently
     * holds.
     */
    @Override
    public void onOperationPostExecute() {
        if (mAdapter != null && mAdapter.getItemCount() != 0) {
            mAdapter.notifyDataSetChanged();
        }
        // Goes through AssetsDataAsyncTask, which either starts DownloadService or finishes right
        // away when the list is empty.
        initiateAssetsDownload();
    }

    /**
     * Replaces the asset list; outside an update the bar jumps to mMaxPercentage (50), marking the
     * metadata phase as complete before any asset downloads.
     */
    @Override
    public void setAssetsList(@NotNull ArrayList<DownloadObjectTable> objects) {
        mAssetsList = objects;
        if (!isProgramUpdate) {
            mProgressTrack = mMaxPercentage;
            mAdapter.setDownloadProgress(mProgressTrack);
            if (mAdapter != null && mAdapter.getItemCount() != 0) {
                mAdapter.notifyDataSetChanged();
            }
        }
        // The asset phase starts whether or not a program update is running; AssetsDataAsyncTask
        // picks the path from isProgramUpdate.
        initiateAssetsDownload();
    }

    /**
     * A fresh task is created on each call, since an AsyncTask instance can execute only once.
     */
    public void initiateAssetsDownload() {
        mAssetsDataAsyncTask = new AssetsDataAsyncTask();
        mAssetsDataAsyncTask.execute();
    }

    /**
     * Called once per finished asset. In update mode it drives the overlay and ends the update at
     * 100; otherwise it moves the list bar and, after the last asset, cancels the batch and
     * reloads the modules.
     */
    @Override
    public void onComplete(DownloadObjectTable downloadObjectTable) {
        if (isProgramUpdate) {
            // Assets fill 50 to 100 evenly: with 4 assets the completions give 62.5, 75, 87.5 and
            // 100, and the fourth triggers programUpdateSuccess.
            double progress = 50.0 / mAssetsList.size() * mAssetsTotalDownload + 50;
            onDbProgress(progress);
            mAssetsTotalDownload++;
            if (progress >= 100) {
                programUpdateSuccess();
            }
        } else {
            // Skipped while the activity is finishing or after the final asset has already been
            // handled.
            if (!isFinishing() && !isFinished) {
                try {
                    // With 4 assets mProgressAssets is 12.5, so the third completion gives 12.5 ×
                    // 3 + 50 = 87.5.
                    mProgressTrack = (mProgressAssets * mAssetsTotalDownload) + mMaxPercentage;
                    // The adapter is updated on the UI thread because this callback is not assumed
                    // to arrive on it.
                    runOnUiThread(() -> mAdapter.setDownloadProgress(mProgressTrack));
                    mAssetsTotalDownload++;
                    // After the last asset the counter is one past the list size (5 > 4 for 4
                    // assets), which marks the download finished.
                    if (mAssetsList.size() < mAssetsTotalDownload) {
                        isFinished = true;
                        DownloadService downloadService = DownloadService.getInstance();
                        downloadService.cancelBatch();
                        hideProgress();
                        // Reloading the modules rebuilds the list and returns mProgressTrack to 0
                        // through setRecyclerView.
                        new getModuleDbAsyncTask().execute();
                    }
                } catch (Exception e) {
                    Timber.d("OnComplete:" + e.toString());
                }
            }
        }
    }

    /**
     * Handles a websocket program notice: a positive status flags the saved user and stores it
     * again, an update to this program refreshes the update flag, and termination of this program
     * leaves the screen.
     */
    @Override
    public void onProgramUpdate(int status, @androidx.annotation.Nullable ArrayList<String> updatedCourses,
                                @androidx.annotation.Nullable String[] terminatedCourse) {
        if (status > 0) {
            if (mUserObject != null) {
                mUserObject.isNewDrive = true;
                UserObjectSerializer.serializeObject(this, mUserObject);
            }
        }
        // Only an update that includes this program's id triggers a refresh here.
        if (updatedCourses != null && updatedCourses.size() > 0) {
            if (updatedCourses.contains(mCourseRefId)) {
                new ProgramUpdateAsyncTask().execute();
            }
        }
        // Termination is checked after the update refresh, so a program that is both updated and
        // terminated still leaves the screen.
        if (terminatedCourse != null && terminatedCourse.length > 0) {
            if (Arrays.asList(terminatedCourse).contains(mCourseRefId)) {
                courseTerminated();
            }
        }
    }

    /**
     * Informs the user and moves to the group or home screen with "is_terminated" set, then
     * finishes so this program's screen cannot be returned to.
     */
    private void courseTerminated() {
        HTUtils.showToastMessage(this, getResources().getString(R.string.course_terminated_msg));
        Intent intent;
        if (mUserObject.isAllowCourseGroup) {
            intent = new Intent(this, ProgramActivityNew.class);
        } else {
            intent = new Intent(this, HomeActivity.class);
        }
        intent.putExtra("is_terminated", true);
        startActivity(intent);
        finish();
    }

    /**
     * Starts the progress ticks, then requests every node of the program. A non-empty result,
     * unless cancelled, stops the ticks at 5 and hands the data to ModuleDataNew for storage;
     * every failure path stops the ticks and rebuilds the list, which resets mProgressTrack to 0.
     */
    private void getAllModuleApi() {
        showProgress();
        // Request arguments are the user's credentials and ids, the "android" platform, the
        // program id, a zero timestamp, the "mobile" source and "true".
        HTApplication.mApiServiceQuantum.getModules(mUserObject.clientId,
                mUserObject.accessToken, HTApplication.mUserAgent, mUserObject.userRefId,
                mUserObject.orgRefId, "android", mCourseRefId, 0L, "mobile", "true").enqueue(new Callback<ModuleUnitObjectNew>() {
            @Override
            public void onResponse(Call<ModuleUnitObjectNew> call, Response<ModuleUnitObjectNew> response) {
                if (response.isSuccessful() && response.body() != null) {
                    ModuleUnitObjectNew muo = response.body();
                    if (muo.getStatus() != null && muo.getStatus().equalsIgnoreCase("success")) {
                        if (muo.getData() != null && muo.getData().getNodes().size() != 0) {
                            // When the download is cancelled the received data is dropped, and the
                            // ticks keep running.
                            if (!isCancelDownload) {
                                mProgressTrack = 5;
                                // Fixing the value at 5 and removing pending ticks keeps the timed
                                // runnable from raising it further while the data is stored.
                                mHandler.removeCallbacksAndMessages(null);
                                // Stores the nodes with this activity as context and the offline
                                // flag; the asset phase follows through the listener callbacks.
                                new ModuleDataNew(ModuleActivity.this, muo, mDownloadOffline, false).insertDb();
                            }
                        } else {
                            // A successful but empty node list just shows the current database
                            // state.
                            mHandler.removeCallbacksAndMessages(null);
                            setRecyclerView();
                        }
                    } else {
                        ExceptionLogsObject exception = new ExceptionLogsObject();
                        exception.setReason("status is null or not success");
                        exception.setAPI("api/v1/courses/{parentId}/nodes?all=true");
                        exception.setClassName(TAG);
                        exception.setFailure_key("status");
                        ExceptionLogs.nonFatalLogs(exception);

                        // A non-success status is logged, the list is rebuilt so back works again,
                        // and a server-down alert is shown.
                        mHandler.removeCallbacksAndMessages(null);
                        setRecyclerView();

                        HTUtils.showAlertMessage(ModuleActivity.this,getResources().getString(R.string.err_server_down));
                    }
                } else {
                    ExceptionLogsObject exception = new ExceptionLogsObject();
                    exception.setReason("response null");
                    exception.setAPI("api/v1/courses/{parentId}/nodes?all=true");
                    exception.setClassName(TAG);
                    exception.setFailure_key("response");
                    ExceptionLogs.nonFatalLogs(exception);

                    mHandler.removeCallbacksAndMessages(null);
                    setRecyclerView();

                    HTUtils.showAlertMessage(ModuleActivity.this,getResources().getString(R.string.err_server_down));
                }
            }

            @Override
            public void onFailure(Call<ModuleUnitObjectNew> call, Throwable t) {
                // Network failures also stop the ticks; a missing connection gets its own message
                // and is not logged as an exception.
                mHandler.removeCallbacksAndMessages(null);

                if (!HTUtils.isNetworkAvailable(ModuleActivity.this)) {
                    HTUtils.showAlertMessage(ModuleActivity.this, getResources().getString(R.string.err_internet_connection));
                } else {
                    ExceptionLogsObject exception = new ExceptionLogsObject();
                    exception.setReason("onFailure");
                    exception.setAPI("api/v1/courses/{parentId}/nodes?all=true");
                    exception.setClassName(TAG);
                    exception.setStackTrace(t);
                    ExceptionLogs.nonFatalLogs(exception);
                    HTUtils.showAlertMessage(ModuleActivity.this, getResources().getString(R.string.err_server_down));
                }

                // Rebuilding the list returns mProgressTrack to 0, so the user is not stuck behind
                // the back-navigation gate.
                setRecyclerView();
            }
        });
    }

    /**
     * Enters update mode and asks for the program changes since mCourseDiffTimestamp, with the
     * asset counter back at 1 so onComplete's update formula starts from the first asset.
     */
    private void updateProgram() {
        mAssetsTotalDownload = 1;
        // Set before the request so setAssetsList and AssetsDataAsyncTask take the update path.
        isProgramUpdate = true;
        ApiCalls.INSTANCE.getProgramUpdateApi(this, mCourseRefId, mCourseDiffTimestamp, mDownloadOffline, new DataManagerListener() {
            @Override
            public void onSuccess(@Nullable Object response) {

            }

            @Override
            public void onError(@Nullable Object response) {

            }
        });
    }

    /**
     * Leaves update mode, clears the asset state, and drops Glide's memory cache so changed images
     * are loaded again. It then refreshes the update flag and reloads the modules.
     */
    private void programUpdateSuccess() {
        isProgramUpdate = false;
        mAssetsTotalDownload = 1;
        // Clearing the list keeps a later normal download from counting assets of this update.
        mAssetsList.clear();
        Glide.get(this).clearMemory();
        HTUtils.showToastMessage(this, getResources().getString(R.string.course_updated_success_msg));
        new ProgramUpdateAsyncTask().execute();
        new getModuleDbAsyncTask().execute();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GAHelper.events(this, "activity_start", "user_action", TAG, null);
    }

    /**
     * Registers this activity for websocket callbacks on each resume, then refreshes the update
     * and certificate state and recomputes progress; the completion task also checks for the
     * feedback prompt.
     */
    @Override
    protected void onResume() {
        super.onResume();
        WebSocketManager.INSTANCE.setChildHarmonyListener(this);
        WebSocketManager.INSTANCE.sendUser();
        // Runs on each resume, so returning from a unit or from the update flow picks up a new
        // update flag and any certificate granted in the meantime.
        new ProgramUpdateAsyncTask().execute();
        new CompletionAsyncTask().execute();
        GAHelper.events(this, "activity_resume", "user_action", TAG, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GAHelper.events(this, "activity_pause", "user_action", TAG, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GAHelper.events(this, "activity_stop", "user_action", TAG, null);
    }

    /**
     * Reads the program and node ids from the intent, copies the program row's display and
     * settings values into fields, then builds the screen. The adapter is not built here but at
     * the end of the database chain started in setData.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module);

        mCourseRefId = getIntent().getStringExtra("course_id");
        mNodeRefId = getIntent().getStringExtra("node_id");
        mNodeName = getIntent().getStringExtra("node_name");

        // With no stored program the activity is finished.
        ProgramTable program = ProgramTable.Companion.getProgram(mCourseRefId);
        if (program != null) {
            mCourseIntro = program.getIntroduction();
            mCourseName = program.getName();
            mOrgRefId = program.getOrganization();
            mCourseLogo = program.getThumbnail();
            mCourseIntro = program.getIntroduction();
            mGroupRefId = program.getGroup_refid();
            mGroupName = program.getGroup_name();
            // A null duration value is read as 0.
            mCourseDurationValue = program.getHumanize_value() == null ? 0.0f : program.getHumanize_value().floatValue();
            mCourseDurationUnit = program.getHumanize_units();
            mCourseCoins = program.getCoins();
            mCourseGems = program.getGems();
            // Certificate availability gates all later certificate lookups in this activity.
            isCertificateAvailable = program.getCertificates();
            mCourseUsers = program.getUsers_assigned();
            mCourseNumModulesInt = program.getChildren();
            mDownloadOffline = program.getDownload_offline();
        } else {
            finish();
        }

        // A numeric module count string replaces the program's child count; a string that does not
        // parse is only logged and the child count stays.
        if (mCourseNumModules != null && mCourseNumModules.length() != 0) {
            try{
                mCourseNumModulesInt = Integer.parseInt(mCourseNumModules);
            } catch (Exception e) {
                Timber.d("CourseNumMobules"+ e.toString());
            }
        }

        // Views come first because clickViews and setColorTheme use them, and setColorTheme comes
        // before setData because the adapter created at the end of that chain takes mUserObject.
        initViews();
        clickViews();
        setColorTheme();
        setData();

        String[] params = {mCourseRefId};
        GAHelper.events(this, "course_open", "user_action", mCourseRefId, params);
    }

    @Override
    public void onInboxUpdate() {

    }

    /**
     * With assets, computes each asset's share of the remaining 50 points and hands the batch to
     * DownloadService with this activity as its listener; with none, the task finishes the current
     * phase immediately on the UI thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class AssetsDataAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            if (mAssetsList.size() != 0) {
                // The division is done in double, so 50 over 3 assets gives about 16.67 per asset
                // instead of a truncated 16.
                mProgressAssets = ((double) mMaxPercentage / (double) mAssetsList.size());
                DownloadService downloadService = DownloadService.getInstance();
                downloadService.setBatch(mAssetsList, true, mUserObject, ModuleActivity.this);
            } else {
                // Outside an update an empty asset list means the download is done, so the modules
                // are reloaded before the list is rebuilt.
                if (!isProgramUpdate) {
                    getModules();
                }
            }
            return null;
        }

        /**
         * Normal mode with no assets sets the bar to 100 and rebuilds the list; update mode with
         * no assets shows 100 on the overlay and completes the update. When assets exist,
         * onComplete does this later instead.
         */
        @Override
        protected void onPostExecute(String s) {
            if (!isProgramUpdate && mAssetsList.size() == 0) {
                mAdapter.setDownloadProgress(100);
                hideProgress();
                setRecyclerView();
            } else if (isProgramUpdate && mAssetsList.size() == 0) {
                onDbProgress(100.0);
                programUpdateSuccess();
            }
        }
    }

    /**
     * Reads the stored certificate state before the first adapter build, so the adapter is created
     * with the right certificate flags, then starts getModuleDbAsyncTask.
     */
    private class ProgramDownloadQueueDbAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            // A stored grant row marks the certificate as granted and copies its shown flag and a
            // non-empty view URL.
            if (isCertificateAvailable) {
                CertificateGrantTable certificateTable = CertificateGrantTable.getCertificate(mCourseRefId);
                if(certificateTable != null) {
                    isCertificateGranted = true;
                    isCertificateShown = certificateTable.isShown;
                    if(certificateTable.viewUrl != null && !certificateTable.viewUrl.isEmpty()) {
                        mCertificateUrl = certificateTable.viewUrl;
                    }
                }
            }
            ProgramDownloadQueueTable.getProgramDownload(mCourseRefId);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // The module load begins only after the certificate fields are set, since
            // setRecyclerView reads them.
            super.onPostExecute(s);
            new getModuleDbAsyncTask().execute();
        }
    }

    /**
     * Reads the program's update flag and sync time and, for downloaded programs, any newly stored
     * certificate grant, then pushes both into the adapter if it exists.
     */
    private class ProgramUpdateAsyncTask extends AsyncTask<String, String, String> {

        /**
         * Grant row loaded in doInBackground when certificates are available but not yet granted.
         */
        private CertificateGrantTable certificateGrantTable;

        @Override
        protected String doInBackground(String... strings) {
            // The program row here comes from getDiffTimeStamp, which also supplies the sync time
            // used as mCourseDiffTimestamp.
            ProgramTable programTable = ProgramTable.Companion.getDiffTimeStamp(mCourseRefId);

            if(programTable != null) {
                // Grants are checked only for downloaded programs that offer certificates and have
                // none recorded yet, so an existing grant is not loaded again.
                if(programTable.is_download()) {
                    if(isCertificateAvailable) {
                        if(!isCertificateGranted) {
                            certificateGrantTable = CertificateGrantTable.getCertificate(mCourseRefId);
                            if(certificateGrantTable!=null) {
                                isCertificateGranted = true;
                                isCertificateShown = certificateGrantTable.isShown;
                                if(certificateGrantTable.viewUrl != null && !certificateGrantTable.viewUrl.isEmpty()) {
                                    mCertificateUrl = certificateGrantTable.viewUrl;
                                }
                            }
                        }
                    }
                }
            }

            // With no program row, isUpdate and mCourseDiffTimestamp keep their previous values.
            if (programTable != null) {
                isUpdate = programTable.is_update();
                if (isUpdate) {
                    mCourseDiffTimestamp = programTable.getSync_time();
                } else {
                    mCourseDiffTimestamp = -1;
                }
            }
            return null;
        }

        /**
         * Before the first adapter build the results stay in the fields and are passed when
         * setRecyclerView creates the adapter.
         */
        @Override
        protected void onPostExecute(String s) {
            if (mAdapter != null) {
                mAdapter.setUpdate(isUpdate);
                mAdapter.setCertificateData(isCertificateAvailable, isCertificateShown);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Loads the modules and the program's form id off the main thread, then builds or refreshes
     * the list; the inline spinner is shown only inside a node.
     */
    private class getModuleDbAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            // The spinner appears only when a node is open; the top-level view loads without it.
            if (mNodeRefId != null) {
                mLayoutProgress.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            getModules();
            // The form's id becomes the feedback id passed to the adapter; with no form row the
            // previous value is kept.
            FormsTable table = FormsTable.getFormsByCourseId(mCourseRefId);
            if (table != null) {
                mFeedbackRefId = table.refid;
            }
            return null;
        }

        /**
         * Runs on the UI thread, so the adapter is always touched from there.
         */
        @Override
        protected void onPostExecute(String s) {
            setRecyclerView();
            mLayoutProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Recomputes module progress, then sets the program's progress to the mean of its top-level
     * modules, then chains the feedback check.
     */
    private class CompletionAsyncTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            setCompletionStatus();
            // Uses the program's top-level modules even when this screen lists a node.
            ProgramTable programTable = ProgramTable.Companion.getProgram(mCourseRefId);
            if (programTable != null) {
                List<ModuleTable> moduleTableList = ModuleTable.Companion.getModuleByProgram(mCourseRefId);
                if (moduleTableList != null && moduleTableList.size() != 0) {
                    float progress = 0;
                    for (ModuleTable module : moduleTableList) {
                        progress += module.getProgress();
                    }
                    // Plain average: modules at 100, 50 and 0 give a program progress of 50.
                    progress = progress / moduleTableList.size();
                    programTable.setProgress(progress);
                    programTable.save();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            // The feedback check follows the save so it sees the new program progress.
            new FeedbackDialog().execute();
        }
    }

    /**
     * Decides in the background whether to ask for feedback, then shows the dialog on the UI
     * thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class FeedbackDialog extends AsyncTask<String, String, String> {
        /**
         * Set only in doInBackground and read in onPostExecute, so each instance checks once.
         */
        boolean needsFeedback = false;

        @Override
        protected String doInBackground(String... strings) {
            ProgramTable programTable = ProgramTable.Companion.getProgram(mCourseRefId);
            ProgramFeedbackTable feedbackTable = ProgramFeedbackTable.Companion.getProgram(mCourseRefId);
            if (programTable != null) {
                // Feedback is asked only when the program enables it, its progress has reached
                // 100, no user feedback value above 0 is stored, and no feedback row exists for
                // the program.
                if (programTable.getFeedback() && programTable.getProgress() >= 100f
                        && programTable.getUserFeedback() <= 0 && feedbackTable == null) {
                    needsFeedback = true;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            if (needsFeedback) {
                // A visible dialog is left in place; a new one is made only when none exists or
                // the last one is not visible.
                if (feedbackDialogFragment == null || !feedbackDialogFragment.isVisible()) {
                    feedbackDialogFragment = FeedbackDialogFragment.newInstance(mCourseRefId);
                    feedbackDialogFragment.show(getSupportFragmentManager(), feedbackDialogFragment.getTag());
                }
            }
        }
    }

    /**
     * Routes progress to the circular overlay during a program update and to the adapter bar
     * otherwise. Values of 5 or less are ignored, so the range used by the request ticks does not
     * pass through here.
     */
    @Override
    public void onDbProgress(double progress) {
        if (progress > 5) {
            // In update mode the overlay shows the whole-number percentage, stays visible below
            // 100 with the updating message, and hides at 100 or above.
            if (isProgramUpdate) {
                tvProgress.setText(String.format(getResources().getString(R.string.percentage_symbol), (int) progress));
                circularProgressBar.setProgress((float) progress);
                if (progress >= 100) {
                    layoutDownload.setVisibility(View.GONE);
                } else {
                    layoutDownload.setVisibility(View.VISIBLE);
                    tvProgressMsg.setText(getResources().getString(R.string.updating_course_progress_msg));
                }
            } else {
                // Outside an update the value goes straight to the adapter's bar.
                mAdapter.setDownloadProgress(progress);
            }
        }
    }

    /**
     * Pushes the current certificate availability and shown flags into the adapter and redraws it;
     * does nothing before the adapter exists.
     */
    public void updateCertificateButton() {
        if(mAdapter != null) {
            mAdapter.setCertificateData(isCertificateAvailable, isCertificateShown);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks CertificatePredict whether the program now earns a certificate and, on the UI thread,
     * shows either the earn sheet or the view sheet.
     */
    private class CertificateGrant extends AsyncTask<String, String, String> {
        boolean isGranted = false;

        @Override
        protected String doInBackground(String... strings) {
            // Evaluated off the main thread; the result is read only in onPostExecute.
            isGranted = CertificatePredict.Companion.isCertificateGranted(mCourseRefId);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Not yet earned: the earn sheet is shown and the certificate flags stay as they were.
            if(!isGranted) {
                EarnCertificateBottomSheetFragment earnCertificateBottomSheetFragment = EarnCertificateBottomSheetFragment.Companion.newInstance(mCourseRefId);
                earnCertificateBottomSheetFragment.show(getSupportFragmentManager(), earnCertificateBottomSheetFragment.getTag());
            } else {
                ViewCertificateBottomSheetFragment bottomSheet = ViewCertificateBottomSheetFragment.Companion
                        .newInstance(mCourseRefId);
                bottomSheet.show(getSupportFragmentManager(), bottomSheet.getTag());
                // Earned: the certificate is marked granted and shown in memory, so the next tap
                // opens the image screen directly.
                isCertificateShown = true;
                isCertificateGranted = true;
                // The stored row, when present, gives the view URL and records the shown state, so
                // it persists after the activity is recreated.
                CertificateGrantTable certificateTable = CertificateGrantTable.getCertificate(mCourseRefId);
                if(certificateTable != null) {
                    if(certificateTable.viewUrl != null && !certificateTable.viewUrl.isEmpty()) {
                        mCertificateUrl = certificateTable.viewUrl;
                    }
                    certificateTable.isShown = true;
                    certificateTable.save();
                }
                updateCertificateButton();
            }


        }
    }
}
