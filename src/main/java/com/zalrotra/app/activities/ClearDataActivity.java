/*
 * Lists locally stored programs and clears one after the user confirms, first pushing any pending
 * local progress to the server so that nothing unsynced is lost. onCreate runs getCourseAsycnTask
 * to load the programs into the RecyclerView. deleteCourse stores the chosen refid and asks for
 * confirmation, after which SyncDbAsyncTask collects unsynced rows into one SyncAllObject. If
 * nothing is pending, deleteCourseData runs at once. Otherwise, with a network connection, syncApi
 * posts the payload, SyncHarmonyResponse marks the sent rows as synced, and only then
 * deleteCourseData removes the program and reloads the list through getCourseAsycnTask.
 */
package com.zalrotra.app.activities;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.app.BuildConfig;
import com.zalrotra.app.HTApplication;
import com.zalrotra.app.adapters.ClearDataAdapter;
import com.zalrotra.app.dbmodels.AnsTable;
import com.zalrotra.app.dbmodels.ArticleQuizUpdateTable;
import com.zalrotra.app.dbmodels.CardsTable;
import com.zalrotra.app.dbmodels.ContentTable;
import com.zalrotra.app.dbmodels.EmployeeRatingTable;
import com.zalrotra.app.dbmodels.EvaluationTable;
import com.zalrotra.app.dbmodels.ModuleTable;
import com.zalrotra.app.dbmodels.NewEvaluationTable;
import com.zalrotra.app.dbmodels.NodeTable;
import com.zalrotra.app.dbmodels.ProgramFeedbackTable;
import com.zalrotra.app.dbmodels.ProgramTable;
import com.zalrotra.app.dbmodels.ThreadInboxTable;
import com.zalrotra.app.dbmodels.ThreadMessageTable;
import com.zalrotra.app.objects.ExceptionLogsObject;
import com.zalrotra.app.objects.SocketSyncObject;
import com.zalrotra.app.objects.SyncAllObject;
import com.zalrotra.app.objects.SyncHarmonyObject;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.utils.ExceptionLogs;
import com.zalrotra.app.utils.HTUtils;
import com.zalrotra.app.utils.Prefs;
import com.zalrotra.app.utils.UserObjectSerializer;
import com.zalrotra.app.utils.WebSocketManager;
import com.zalrotra.gfi.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClearDataActivity extends BaseActivity {
    /**
     * Exception logs from this class carry SettingsActivity's simple name as their className, not
     * this activity's.
     */
    private final String TAG = SettingsActivity.class.getSimpleName();
    /**
     * Loaded in setColorTheme; its user ref id, client id, access token and org ref id feed the
     * sync request built in SyncDbAsyncTask and syncApi.
     */
    private UserObject mUserObject;
    private String mUserRefId;
    private TextView mTvToolbar, mTvEmpty;
    private Toolbar mToolbar;

    // Views
    private RecyclerView recyclerView;
    /**
     * Overlay shown while each background task or the sync call runs; the chain of tasks keeps it
     * visible from one step to the next until getCourseAsycnTask hides it.
     */
    private RelativeLayout layoutProgressbar;
    private ImageView ivBack;

    private ClearDataAdapter clearDataAdapter;
    /**
     * Replaced on the main thread in onPreExecute, reassigned from the background thread by the
     * query, and read by setRecyclerView in onPostExecute.
     */
    private List<ProgramTable> programTableList;
    private boolean isDeleteClick = false;
    /**
     * Refid from the latest deleteCourse call; read only when deleteCourseData is finally created,
     * so a second confirmation before the chain ends would change which program is cleared.
     */
    private String selectedRefId;

    /**
     * Must run after setContentView, because findViewById searches the inflated layout;
     * initListener and setColorTheme dereference these fields.
     */
    private void init() {
        recyclerView = findViewById(R.id.recyclerView);
        layoutProgressbar = findViewById(R.id.layoutProgressbar);
        mTvToolbar = findViewById(R.id.tvToolbar);
        mTvEmpty = findViewById(android.R.id.empty);
        ivBack = findViewById(R.id.ivBack);
        mToolbar = findViewById(R.id.toolbar);
    }

    private void initListener() {
        // The back icon delegates to the normal back handling instead of finishing the activity
        // directly.
        ivBack.setOnClickListener(v -> onBackPressed());

        // swallow clicks while the progress overlay is shown
        layoutProgressbar.setOnClickListener(view -> {
        });
    }


    /**
     * SET COLOR THEME
     */
    private void setColorTheme() {
        // With no stored user the method returns early, leaving mUserObject null and the toolbar
        // title, colors and status bar as the layout defines them.
        mUserObject = UserObjectSerializer.getSerializedObject(this);
        if (mUserObject == null) {
            return;
        }

        mUserRefId = mUserObject.getUserRefId();

        if (mUserObject.getTheme() == null) {
            return;
        }

        UserObject.Theme theme = mUserObject.getTheme();

        // The title is set only after both the user and the theme are found, so a user without a
        // theme keeps the layout's default toolbar text.
        mTvToolbar.setText(getString(com.zalrotra.app.R.string.clear_data));

        try {
            if (theme.getNavBarColor() != null) {
                // Color.parseColor accepts forms such as "#FF0000", giving 0xFFFF0000, and throws
                // IllegalArgumentException for text like "#12"; the catch then logs a non-fatal
                // and the toolbar keeps its default background.
                int color = Color.parseColor(theme.getNavBarColor());
                mToolbar.setBackgroundColor(color);
                // The status bar gets the same color as the toolbar so that the two match.
                HTUtils.setStatusBarColor(this, color);
            }
        } catch (Exception e) {
            ExceptionLogsObject exceptionLogsObject = new ExceptionLogsObject();
            exceptionLogsObject.setFailure_key("navbar color");
            exceptionLogsObject.setReason("navbar color is not correct color value");
            exceptionLogsObject.setStackTrace(e);
            exceptionLogsObject.setClassName(TAG);
            ExceptionLogs.nonFatalLogs(exceptionLogsObject);
        }


        // A separate try block means a bad item color cannot undo the nav bar color that was
        // already applied, and a bad nav bar color does not stop the item color.
        try {
            if (theme.getNavBarItemColor() != null) {
                int itemColor = Color.parseColor(theme.getNavBarItemColor());
                mTvToolbar.setTextColor(itemColor);
                ivBack.setColorFilter(itemColor);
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

    /**
     * set recycler view
     */
    private void setRecyclerView() {
        // The adapter is created once on the first load; later reloads, such as the one after a
        // delete, pass the new list to the existing adapter through setCourseTables.
        if (clearDataAdapter == null) {
            clearDataAdapter = new ClearDataAdapter(ClearDataActivity.this, mUserObject, programTableList);
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            recyclerView.setAdapter(clearDataAdapter);
        } else {
            clearDataAdapter.setCourseTables(programTableList);
        }

        // The empty view appears only when the adapter reports zero items, for example after
        // clearing the last program when the query returns nothing.
        mTvEmpty.setVisibility(clearDataAdapter.getItemCount() != 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * on click delete course
     */
    public void deleteCourse(String courseRefId) {
        // Stored before the dialog opens because the confirmation only starts a chain of tasks;
        // the refid is read at the end of that chain.
        selectedRefId = courseRefId;
        // One listener only dismisses the dialog; the other sets isDeleteClick and starts the
        // sync-then-delete chain.
        HTUtils.showAlertMessage(ClearDataActivity.this, getString(com.zalrotra.app.R.string.alert_clear_data),
                getString(com.zalrotra.app.R.string.ok_btn), getString(com.zalrotra.app.R.string.cancel_btn),
                (dialogInterface, i) -> dialogInterface.dismiss(), (dialogInterface, i) -> {
                    isDeleteClick = true;
                    // A new AsyncTask is created for each confirmation, since an AsyncTask
                    // instance throws IllegalStateException if it is executed a second time.
                    new SyncDbAsyncTask().execute();
                });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.zalrotra.app.R.layout.activity_clear_data);
        init();
        initListener();
        setColorTheme();

        // The first load runs in the background; its onPostExecute fills the list and hides the
        // progress overlay.
        new getCourseAsycnTask().execute();
    }

    /**
     * Deletes the data of the selected course.
     */
    private class deleteCourseData extends AsyncTask<String, String, String> {
        /**
         * Assigned by the caller after construction and before execute(); SyncDbAsyncTask and
         * SyncHarmonyResponse both copy selectedRefId into it.
         */
        String courseRefId;

        @Override
        protected void onPreExecute() {
            // Shown on the main thread before the deletion work begins; it stays up until the
            // reload started in onPostExecute hides it.
            layoutProgressbar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // courseRefId is set on the field after construction, not passed to execute(); it
            // holds the refid saved in deleteCourse. deleteAssets and clearProgram are called even
            // when it is null, and only the download state reset is guarded.
            HTUtils.deleteAssets(courseRefId);
            HTUtils.clearProgram(courseRefId);
            if (courseRefId != null) {
                // After the assets and program data are cleared, the program's download state is
                // set to 0.
                ProgramTable.Companion.setProgramDownload(courseRefId, 0);
            }
            // Records under the key clear_data_called that a clear has run, whether or not a refid
            // was present.
            Prefs.with(getApplicationContext()).save("clear_data_called", true);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Reloads the list so that the cleared program's new state is shown; that task also
            // hides the overlay this task turned on.
            new getCourseAsycnTask().execute();
            super.onPostExecute(s);
        }
    }

    /**
     * get course from database
     */
    class getCourseAsycnTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            // Gives the field an empty list on the main thread before the query reassigns it from
            // the background thread.
            programTableList = new ArrayList<>();
            super.onPreExecute();
        }

        /**
         * The query runs off the main thread and passes 1 to getPrograms; the result reaches the
         * UI only in onPostExecute.
         */
        @Override
        protected String doInBackground(String... strings) {
            // get courses from database
            programTableList = ProgramTable.Companion.getPrograms(1);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Hides the overlay whether it came from deleteCourseData or from the initial load,
            // and then binds the loaded list.
            layoutProgressbar.setVisibility(View.GONE);
            setRecyclerView();
            super.onPostExecute(s);
        }
    }

    /**
     * This will call when click on clear data.
     */
    private class SyncDbAsyncTask extends AsyncTask<String, String, String> {
        /**
         * Built in doInBackground and read in onPostExecute to decide whether anything needs to be
         * sent before the delete.
         */
        private SyncAllObject syncAllNewObject;
        /**
         * Article or quiz events without an object_refid are tracked by timestamp, so that after a
         * successful sync those rows are deleted rather than marked as synced.
         */
        private ArrayList<Long> articleQuizFGBGTimestampList = new ArrayList<>();
        /**
         * The refid lists record exactly which local rows went into the payload, so
         * SyncHarmonyResponse updates only those rows once the server accepts the sync.
         */
        private ArrayList<String> articleQuizRefIdList = new ArrayList<>();
        private ArrayList<String> bookmarkRefIdList = new ArrayList<>();
        private ArrayList<String> evaluationRefIdList = new ArrayList<>();
        private ArrayList<String> programFeedbackRefIdList = new ArrayList<>();
        private ArrayList<String> moduleRefIdList = new ArrayList<>();
        private ArrayList<String> messageRefIdList = new ArrayList<>();
        private ArrayList<String> senderRefIdList = new ArrayList<>();
        private List<EmployeeRatingTable> employeeRatingTableList = new ArrayList<>();
        private List<AnsTable> ansTableList = new ArrayList<>();
        /**
         * Captured at the start of the background work, so onPostExecute acts on the connection
         * state from that moment, not the state at post time.
         */
        private boolean isNetworkAvailable = false;

        @Override
        protected void onPreExecute() {
            layoutProgressbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            isNetworkAvailable = HTUtils.isNetworkAvailable(ClearDataActivity.this);

            ArrayList<SocketSyncObject.Events> eventsList = new ArrayList<>();
            List<ArticleQuizUpdateTable> articleQuizUpdateTableList = ArticleQuizUpdateTable.getUnSyncArticleQuizData();
            if (articleQuizUpdateTableList != null && articleQuizUpdateTableList.size() > 0) {
                for (ArticleQuizUpdateTable articleQuizUpdateTable : articleQuizUpdateTableList) {
                    SocketSyncObject.Events events = WebSocketManager.INSTANCE.getEvent(articleQuizUpdateTable);
                    // Each event is filed by its refid; for example, an event with refid "a1" goes
                    // into articleQuizRefIdList, and one with a null refid goes into the timestamp
                    // list.
                    String objectRefId = events.object_refid;
                    if (objectRefId == null) {
                        articleQuizFGBGTimestampList.add(events.timestamp);
                    } else {
                        articleQuizRefIdList.add(events.object_refid);
                    }
                    eventsList.add(events);
                }
            }

            ArrayList<SocketSyncObject.Bookmark> bookmarkList = new ArrayList<>();
            List<CardsTable> bookmarkedTables = CardsTable.Companion.getUnSyncBookMarkedListSync();
            if (bookmarkedTables != null && bookmarkedTables.size() > 0) {
                for (CardsTable cardsTable : bookmarkedTables) {
                    SocketSyncObject.Bookmark bookmark = WebSocketManager.INSTANCE.getBookmark(cardsTable);
                    bookmarkList.add(bookmark);
                    // The card's refid is kept so the bookmark sync flag can later be updated in
                    // both the content and cards tables.
                    bookmarkRefIdList.add(cardsTable.refid);
                }
            }

            ArrayList<SocketSyncObject.ProgramFeedback> programFeedbackList = new ArrayList<>();
            List<ProgramFeedbackTable> programFeedBackList = ProgramFeedbackTable.Companion.getUnsyncData();
            if (programFeedBackList != null && programFeedBackList.size() > 0) {
                for (ProgramFeedbackTable programFeedbackTable : programFeedBackList) {
                    SocketSyncObject.ProgramFeedback socketProgramFeedback =
                            WebSocketManager.INSTANCE.getProgramFeedback(programFeedbackTable);
                    programFeedbackList.add(socketProgramFeedback);
                    // The feedback is keyed by its programRefId, which updateAllSyncList receives
                    // after a successful sync.
                    programFeedbackRefIdList.add(programFeedbackTable.programRefId);
                }
            }

            ArrayList<SocketSyncObject.Node> nodeList = new ArrayList<>();
            List<NewEvaluationTable> newEvaluationTableList = NewEvaluationTable.Companion.getUnsyncEvaluationData();
            if (newEvaluationTableList != null && newEvaluationTableList.size() > 0) {
                for (NewEvaluationTable newEvaluationTable : newEvaluationTableList) {
                    // The module is looked up by the evaluation's refid; an evaluation with no
                    // matching module is left out of the payload and out of both refid lists, so
                    // it stays unsynced.
                    ModuleTable moduleTable = ModuleTable.Companion.getModule(newEvaluationTable.refid);
                    if (moduleTable != null) {
                        // The whole unsynced evaluation list is passed for each module, not only
                        // the current evaluation.
                        SocketSyncObject.Node nodes = WebSocketManager.INSTANCE.getModule(moduleTable, newEvaluationTableList);
                        nodeList.add(nodes);
                        moduleRefIdList.add(moduleTable.refid);
                        evaluationRefIdList.add(newEvaluationTable.refid);
                    }
                }
            }

            // get modules with unsynced percentage
            List<ModuleTable> nodesArrayList = ModuleTable.Companion.getUnsyncNodesPercentage();
            // A module found by both this pass and the evaluation pass is added twice to nodeList
            // and moduleRefIdList; no deduplication takes place.
            if (nodesArrayList != null && nodesArrayList.size() > 0) {
                for (ModuleTable dbNodes : nodesArrayList) {
                    List<NewEvaluationTable> evaluationTableArrayList = NewEvaluationTable.Companion.getUnsyncEvaluationData(dbNodes.refid);
                    if (evaluationTableArrayList != null && evaluationTableArrayList.size() > 0) {
                        for (NewEvaluationTable evaluationTable : evaluationTableArrayList) {
                            evaluationRefIdList.add(evaluationTable.refid);
                        }
                    }
                    // getModule is called even when the module has no unsynced evaluations, in
                    // which case evaluationTableArrayList may be null or empty.
                    SocketSyncObject.Node nodes = WebSocketManager.INSTANCE.getModule(dbNodes, evaluationTableArrayList);
                    nodeList.add(nodes);
                    moduleRefIdList.add(dbNodes.refid);
                }
            }

            ArrayList<SocketSyncObject.Answers> socketAnswersList = new ArrayList<>();
            // Rows are selected with the argument "isSyncing"; the full row list is kept so that
            // exactly these rows can be marked after the server replies.
            ansTableList = AnsTable.Companion.getSyncList("isSyncing");
            if (ansTableList != null && ansTableList.size() > 0) {
                socketAnswersList.addAll(WebSocketManager.INSTANCE.getAnswers(ansTableList));
            }

            List<ThreadMessageTable> threadMessageTableList = ThreadMessageTable.getUnsyncList();
            List<ThreadInboxTable> threadInboxDatas = ThreadInboxTable.getUnsyncList();
            // Messages are built from both the thread message rows and the inbox rows; either list
            // may be null here.
            ArrayList<SocketSyncObject.Messages> messagesList = WebSocketManager.INSTANCE.getMessage(threadMessageTableList, threadInboxDatas);

            // Refids are collected only when at least one message entry exists: sender refids come
            // from every unsynced inbox row, and message ids only from entries whose type equals
            // "message", ignoring case.
            if (!messagesList.isEmpty()) {

                if (threadInboxDatas != null && threadInboxDatas.size() > 0) {
                    for (ThreadInboxTable threadInboxTable : threadInboxDatas) {
                        senderRefIdList.add(threadInboxTable.sender_refid);
                    }
                }

                for (SocketSyncObject.Messages messages : messagesList) {

                    if (messages.type.equalsIgnoreCase("message")) {
                        messageRefIdList.add(messages.message_id);
                    }
                }
            }

            // The rating rows themselves, not their refids, are kept so that
            // EmployeeRatingTable.updateSyncList can mark them later.
            employeeRatingTableList = EmployeeRatingTable.getIsSyncEmployeeRating();
            ArrayList<SocketSyncObject.Drives> drivesList =
                    WebSocketManager.INSTANCE.getRating(employeeRatingTableList);

            // Every collected category goes into one Info payload together with the current user
            // data, and the package name and version code are added to the request.
            SyncAllObject.Info info = new SyncAllObject.Info();
            info.bookmarks = bookmarkList;
            info.events = eventsList;
            info.nodes = nodeList;
            info.messages = messagesList;
            info.drives = drivesList;
            info.answers = socketAnswersList;
            info.program_feedback = programFeedbackList;
            info.user = WebSocketManager.INSTANCE.getUser();

            // make new sync_all request object
            syncAllNewObject = new SyncAllObject(mUserObject.userRefId, getPackageName(),
                    String.valueOf(BuildConfig.VERSION_CODE), info);

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            layoutProgressbar.setVisibility(View.GONE);
            // Messages and user data are not part of this check, so if only unsynced messages
            // exist, no sync call is made and the course is deleted directly.
            if (syncAllNewObject.info.bookmarks.size() != 0 || syncAllNewObject.info.events.size() != 0
                    || syncAllNewObject.info.nodes.size() != 0 || syncAllNewObject.info.answers.size() != 0
                    || syncAllNewObject.info.drives.size() != 0 || syncAllNewObject.info.program_feedback.size() != 0) {

                // When data is pending but no connection was found, an alert is shown and the
                // chain stops there, so the course is not deleted.
                if (isNetworkAvailable) {
                    syncApi(syncAllNewObject, articleQuizFGBGTimestampList, articleQuizRefIdList, bookmarkRefIdList
                            , evaluationRefIdList, moduleRefIdList, messageRefIdList, senderRefIdList,
                            employeeRatingTableList, ansTableList, programFeedbackRefIdList);
                } else {
                    HTUtils.showAlertMessage(ClearDataActivity.this,
                            getResources().getString(com.zalrotra.app.R.string.err_internet_connection),
                            getResources().getString(com.zalrotra.app.R.string.ok_btn), (dialogInterface, i) -> {
                                dialogInterface.dismiss();
                            });
                }
            } else {
                // With nothing pending, the delete runs at once; the overlay hidden above is
                // turned on again by deleteCourseData's onPreExecute.
                deleteCourseData deleteData = new deleteCourseData();
                deleteData.courseRefId = selectedRefId;
                deleteData.execute();
            }
        }
    }

    /**
     * SyncApi called.
     */
    private void syncApi(SyncAllObject syncAllObject, ArrayList<Long> articleQuizFGBGTimestampList,
                         ArrayList<String> articleQuizRefIdList, ArrayList<String> bookmarkRefIdList,
                         ArrayList<String> evaluationRefIdList, ArrayList<String> moduleRefIdList,
                         ArrayList<String> messageRefIdList, ArrayList<String> senderRefIdList,
                         List<EmployeeRatingTable> employeeRatingTableList, List<AnsTable> ansTableList,
                         ArrayList<String> programFeedbackList) {
        // show progress bar
        layoutProgressbar.setVisibility(View.VISIBLE);

        // The request carries the user's client id, access token, user ref id and org ref id, plus
        // the shared user agent and the fixed platform value "android".
        Call<SyncHarmonyObject> call = HTApplication.mApiServiceHarmony
                .syncHarmony(syncAllObject, mUserObject.getClientId(), mUserObject.getAccessToken(),
                        HTApplication.mUserAgent, mUserObject.getUserRefId(), mUserObject.getOrgRefId(),
                        "android");

        // Retrofit's enqueue runs the call asynchronously; on Android its callbacks arrive on the
        // main thread, which is why they can change views and show dialogs directly.
        call.enqueue(new Callback<SyncHarmonyObject>() {
            @Override
            public void onResponse(Call<SyncHarmonyObject> call, Response<SyncHarmonyObject> response) {
                ExceptionLogsObject exceptionLogsObject;

                // check for response body
                if (response != null && response.body() != null) {
                    // Retrofit returns a null body for non-2xx responses, so such replies take the
                    // "response null" branch below.
                    SyncHarmonyObject syncHarmonyObject = response.body();

                    // check for status is success
                    if (syncHarmonyObject.getStatus() != null && syncHarmonyObject.getStatus().equalsIgnoreCase("success")) {
                        // Only a case-insensitive "success" status leads to marking the rows and
                        // deleting the course; the overlay stays visible through both steps.
                        SyncHarmonyResponse syncHarmonyResponse = new SyncHarmonyResponse();
                        syncHarmonyResponse.articleQuizFGBGTimestampList = articleQuizFGBGTimestampList;
                        syncHarmonyResponse.articleQuizRefIdList = articleQuizRefIdList;
                        syncHarmonyResponse.bookmarkRefIdList = bookmarkRefIdList;
                        syncHarmonyResponse.evaluationRefIdList = evaluationRefIdList;
                        syncHarmonyResponse.moduleRefIdList = moduleRefIdList;
                        syncHarmonyResponse.messageRefIdList = messageRefIdList;
                        syncHarmonyResponse.senderRefIdList = senderRefIdList;
                        syncHarmonyResponse.programFeedbackList = programFeedbackList;
                        syncHarmonyResponse.employeeRatingTableList = employeeRatingTableList;
                        syncHarmonyResponse.ansTableList = ansTableList;
                        // The lists are handed over by reference, and the database updates run in
                        // the background before the delete starts.
                        syncHarmonyResponse.execute();

                    } else {
                        // Any status other than success ends the chain: the failure is logged, a
                        // server-down alert is shown, and the course is kept.
                        layoutProgressbar.setVisibility(View.GONE);
                        // Status null or not success or SyncHarmonyObject data null
                        exceptionLogsObject = new ExceptionLogsObject();
                        exceptionLogsObject.setFailure_key("status or SyncHarmonyObject.data");
                        exceptionLogsObject.setReason("status null or not success or SyncHarmonyObject data null");
                        exceptionLogsObject.setAPI(HTApplication.getAppContext().getSocketUrl() + "/sync/");
                        exceptionLogsObject.setClassName(TAG);
                        ExceptionLogs.nonFatalLogs(exceptionLogsObject);
                        HTUtils.showAlertMessage(ClearDataActivity.this,
                                getResources().getString(com.zalrotra.app.R.string.err_server_down));
                    }

                } else {
                    // A missing body ends the chain the same way as a failed status, so no rows
                    // are marked and the course is not deleted.
                    layoutProgressbar.setVisibility(View.GONE);
                    // Response null
                    exceptionLogsObject = new ExceptionLogsObject();
                    exceptionLogsObject.setFailure_key("response");
                    exceptionLogsObject.setReason("response null");
                    exceptionLogsObject.setAPI(HTApplication.getAppContext().getSocketUrl() + "/sync/");
                    exceptionLogsObject.setClassName(TAG);
                    ExceptionLogs.nonFatalLogs(exceptionLogsObject);

                    HTUtils.showAlertMessage(ClearDataActivity.this,
                            getResources().getString(com.zalrotra.app.R.string.err_server_down));
                }
            }

            @Override
            public void onFailure(Call<SyncHarmonyObject> call, Throwable t) {
                // The connection is checked again at failure time to choose between the internet
                // error message and a logged server-down alert.
                layoutProgressbar.setVisibility(View.GONE);
                if (!HTUtils.isNetworkAvailable(ClearDataActivity.this)) {
                    HTUtils.showAlertMessage(ClearDataActivity.this,
                            getResources().getString(com.zalrotra.app.R.string.err_internet_connection));
                } else {
                    ExceptionLogsObject exceptionLog = new ExceptionLogsObject();
                    exceptionLog.setReason("onFailure");
                    exceptionLog.setAPI(HTApplication.getAppContext().getSocketUrl() + "/sync/");
                    exceptionLog.setClassName(TAG);
                    exceptionLog.setStackTrace(t);
                    ExceptionLogs.nonFatalLogs(exceptionLog);
                    HTUtils.showAlertMessage(ClearDataActivity.this,
                            getResources().getString(com.zalrotra.app.R.string.err_server_down));
                }
            }
        });
    }

    /**
     * Handles a successful sync response by marking the sent data as synced.
     */
    private class SyncHarmonyResponse extends AsyncTask<String, String, String> {
        /**
         * The defaults are replaced by syncApi before execute(); each list is checked for null and
         * emptiness before its table update runs.
         */
        private ArrayList<Long> articleQuizFGBGTimestampList = new ArrayList<>();
        private ArrayList<String> articleQuizRefIdList = new ArrayList<>();
        private ArrayList<String> bookmarkRefIdList = new ArrayList<>();
        private ArrayList<String> evaluationRefIdList = new ArrayList<>();
        private ArrayList<String> moduleRefIdList = new ArrayList<>();
        private ArrayList<String> messageRefIdList = new ArrayList<>();
        private ArrayList<String> senderRefIdList = new ArrayList<>();
        private ArrayList<String> programFeedbackList = new ArrayList<>();
        private List<EmployeeRatingTable> employeeRatingTableList = new ArrayList<>();
        private List<AnsTable> ansTableList = new ArrayList<>();

        @Override
        protected String doInBackground(String... strings) {
            // update sync state in ArticleQuizUpdate table
            if (articleQuizRefIdList != null && articleQuizRefIdList.size() > 0) {
                ArticleQuizUpdateTable.updateSyncWithList(articleQuizRefIdList);
            }

            if (articleQuizFGBGTimestampList != null && articleQuizFGBGTimestampList.size() > 0) {
                // Timestamp-only events are deleted, not flagged, because they have no refid to
                // mark.
                ArticleQuizUpdateTable.deleteForegroundDataTimestamp(articleQuizFGBGTimestampList);
            }

            // update bookmark sync state in content and cards table
            if (bookmarkRefIdList != null && bookmarkRefIdList.size() > 0) {
                // The same bookmark refids update both the content and cards tables.
                ContentTable.updateBookmarkSyncList(bookmarkRefIdList);
                CardsTable.Companion.updateBookmarkSyncList(bookmarkRefIdList);
            }

            // update evaluation sync state
            if (evaluationRefIdList != null && evaluationRefIdList.size() > 0) {
                // Evaluation refids update both the old and new evaluation tables.
                EvaluationTable.updateHarmonySyncList(evaluationRefIdList);
                NewEvaluationTable.Companion.updateHarmonySyncList(evaluationRefIdList);
            }

            // update sync state in node and module tables
            if (moduleRefIdList != null && moduleRefIdList.size() > 0) {
                // Module refids update both the node and module tables.
                NodeTable.updateHarmonySyncList(moduleRefIdList);
                ModuleTable.Companion.updateHarmonySyncList(moduleRefIdList);
            }

            // update sync state in thread message table
            if (messageRefIdList != null && messageRefIdList.size() > 0) {
                ThreadMessageTable.updateSyncList(messageRefIdList);
            }

            // update sync state in thread inbox table
            if (senderRefIdList != null && senderRefIdList.size() > 0) {
                ThreadInboxTable.updateSyncList(senderRefIdList);
            }

            if (employeeRatingTableList != null && employeeRatingTableList.size() > 0) {
                EmployeeRatingTable.updateSyncList(employeeRatingTableList);
            }

            if (ansTableList != null && ansTableList.size() > 0) {
                AnsTable.Companion.updateSyncList(ansTableList);
            }

            if (programFeedbackList != null && programFeedbackList.size() > 0) {
                ProgramFeedbackTable.Companion.updateAllSyncList(programFeedbackList);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs only after every sync flag has been written, so the delete never removes rows
            // before the server has acknowledged them.
            deleteCourseData deleteData = new deleteCourseData();
            deleteData.courseRefId = selectedRefId;
            deleteData.execute();
        }
    }

}
