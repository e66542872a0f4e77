/*
 * Sets up process-wide services when the app process starts and keeps them reachable through
 * static fields and the instance returned by getInstance. onCreate stores the instance, builds a
 * shared HTTP client, then runs config, which initializes libraries and the local database, adds
 * missing columns, schedules or cancels background sync and starts a logcat capture. onCreate then
 * builds five API service proxies, the download manager and URL validators, and creates the
 * notification channel. Order matters: ActiveAndroid must be initialized before the column check,
 * and JobManager must be created before startBackgroundJob calls JobManager.instance(). A process
 * lifecycle observer keeps isAppForeground current.
 */
package com.zalrotra.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.app.Application;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.facebook.soloader.SoLoader;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zalrotra.app.analytics.GAHelper;
import com.zalrotra.app.apis.APIClient;
import com.zalrotra.app.apis.APIClientHarmony;
import com.zalrotra.app.apis.APIClientPing;
import com.zalrotra.app.apis.APIClientQuantum;
import com.zalrotra.app.apis.APIClientRetina;
import com.zalrotra.app.apis.APIInterface;
import com.zalrotra.app.constants.HTConstants;
import com.zalrotra.app.jobSchedule.BackgroundSyncJob;
import com.zalrotra.app.jobSchedule.TokenJobCreator;
import com.zalrotra.app.netWatch.NetWatch;
import com.zalrotra.app.netWatch.cb.NetworkChangeReceiver_navigator;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.utils.DocUrlValidator;
import com.zalrotra.app.utils.GIFUrlValidator;
import com.zalrotra.app.utils.HTUtils;
import com.zalrotra.app.utils.ImageUrlValidator;
import com.zalrotra.app.utils.PingWebSocketManager;
import com.zalrotra.app.utils.UserObjectSerializer;
import com.zalrotra.app.utils.VideoUrlValidator;
import com.thin.downloadmanager.ThinDownloadManager;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import java.io.File;
import java.io.IOException;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HTApplication extends Application implements LifecycleObserver {

    /**
     * Set to true on the process ON_START event and back to false on ON_STOP; it stays false until
     * the first start after onCreate registers the observer.
     */
    public boolean isAppForeground = false;

    /**
     * Assigned in onCreate, so it is null before then; getAppContext and getInstance return the
     * same object, and only getInstance is synchronized.
     */
    private static HTApplication mInstance;
    public static HTApplication getAppContext() {
        return mInstance;
    }
    public static synchronized HTApplication getInstance() {
        return mInstance;
    }

    public static String mUserAgent;

    /**
     * These five are assigned in onCreate, each from a different client's getClient(), and are
     * null until then.
     */
    public static APIInterface mApiService;
    public static APIInterface mApiServiceQuantum;
    public static APIInterface mApiServiceRetina;
    public static APIInterface mApiServiceHarmony;
    public static APIInterface mApiServicePing;

    public DocUrlValidator mDocUrlValidator;
    public ImageUrlValidator mImageUrlValidator;
    public GIFUrlValidator mGIFUrlValidator;
    public VideoUrlValidator mVideoUrlValidator;

    public static boolean mUserImageChanged = false;

    /**
     * Created lazily by getDownloadManager and replaced once it reports being released.
     */
    private ThinDownloadManager mDownloadManager;
    private OkHttpClient mOkHttpClient;

    // Adds the timestamp column to older databases that lack it
    private void checkMigration(){
        try{
            // A null projection returns every column, so getColumnNames lists the table's schema
            // even when the table has no rows.
            Cursor cursor = ActiveAndroid.getDatabase().query("ProgramTable", null, null, null, null, null, null);
            boolean check = false;
            for(String s: cursor.getColumnNames()){
                if("timestamp".equals(s))
                    check = true;
            }
            // The column is added only when absent, so repeated launches do not attempt a second
            // ALTER, which SQLite would reject as a duplicate column.
            if(!check)
                ActiveAndroid.execSQL("ALTER TABLE ProgramTable ADD COLUMN timestamp LONG;");
            cursor.close();
        }catch (Exception exp){}

        // This runs in its own try block, so a failure while checking ProgramTable does not skip
        // the FeedTable check.
        try{
            Cursor cursor = ActiveAndroid.getDatabase().query("FeedTable", null, null, null, null, null, null);
            boolean check = false;
            for(String s: cursor.getColumnNames()){
                if("timestamp".equals(s))
                    check = true;
            }
            if(!check)
                ActiveAndroid.execSQL("ALTER TABLE FeedTable ADD COLUMN timestamp LONG;");
            cursor.close();
        }catch (Exception exp){}
    }

    private void config(){
        PDFBoxResourceLoader.init(getApplicationContext());
        FirebaseAnalytics.getInstance(this);
        SoLoader.init(this, /* native exopackage */ false);
        GAHelper.init();

        // This must precede checkMigration, which reads through ActiveAndroid's database.
        ActiveAndroid.initialize(this);
        checkMigration();

        // This must precede startBackgroundJob, which looks jobs up through JobManager.instance().
        JobManager.create(this).addJobCreator(new TokenJobCreator());
        setUserId();
        startBackgroundJob();
        writeLogs();

        // On each connect event, the socket connect is posted with a 1000 ms delay to the looper
        // of the thread calling onConnected. onDisconnected returns null, so no view is supplied
        // for the disconnected state.
        NetWatch.builder(this)
                .setNotificationEnabled(false)
                .setCallBack(new NetworkChangeReceiver_navigator() {
                    @Override
                    public void onConnected(int i) {
                        new Handler().postDelayed(PingWebSocketManager.INSTANCE::connect, 1000);
                    }
                    @Override public View onDisconnected() {return null;}
                })
                .build();
    }

    private void createNotificationChannel() {
        // Notification channels exist only from API 26, so older devices skip this step.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            CharSequence name = getString(R.string.default_channel);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(HTConstants.DEFAULT_CHANNEL_ID, name, importance);
            channel.setShowBadge(true);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if(notificationManager!=null)
                notificationManager.createNotificationChannel(channel);
        }
    }

    private OkHttpClient createOkHttpClient() {
        // The connect, write and read timeouts are each five minutes.
        return new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before config because writeLogs reaches the instance through getAppContext().
        mInstance = this;

        // The field is still null here, so getOkHttpClient builds the client now, before config
        // runs.
        mOkHttpClient = getOkHttpClient();
        config();

        mUserAgent = HTUtils.getUserAgent(this);

        // Observing the process lifecycle makes ON_START and ON_STOP track whether any activity is
        // started, rather than tracking a single activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        mApiService = APIClient.getClient().create(APIInterface.class);
        mApiServiceQuantum = APIClientQuantum.getClient().create(APIInterface.class);
        mApiServiceRetina = APIClientRetina.getClient().create(APIInterface.class);
        mApiServiceHarmony = APIClientHarmony.getClient().create(APIInterface.class);
        mApiServicePing = APIClientPing.getClient().create(APIInterface.class);
        // The field is still null, so getDownloadManager creates the first instance.
        mDownloadManager = getDownloadManager();

        mImageUrlValidator = new ImageUrlValidator();
        mGIFUrlValidator = new GIFUrlValidator();
        mVideoUrlValidator = new VideoUrlValidator();
        mDocUrlValidator = new DocUrlValidator();

        createNotificationChannel();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onAppForegrounded() {
        isAppForeground = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onAppBackgrounded() {
        isAppForeground = false;
    }

    /**
     * @return the current lifecycle state of the application process
     */
    public Lifecycle.State isActivityVisible() {
        // A state is returned rather than a boolean; callers can test isAtLeast(STARTED) to see
        // whether some activity is visible.
        return ProcessLifecycleOwner.get().getLifecycle().getCurrentState();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing in attachBaseContext loads secondary dex files before onCreate, so classes
        // stored there resolve during startup.
        MultiDex.install(this);
    }

    // Loads the native 'keys' library on application startup.
    static {
        System.loadLibrary("keys");
    }

    /**
     * The bodies come from the library loaded in the static block; if that load fails, class
     * initialization fails and none of these can be called.
     */
    public native String getSocketUrl();
    public native String getDevSocketUrl();
    public native String getRetinaUrl();
    public native String getApiUrl();
    public native String getStreamUrl();
    public native String getDevApiUrl();
    public native String getQuantumUrl();
    public native String getDevQuantumUrl();
    public native String getDevRetinaUrl();
    public native String getEntityKey();
    public native String getHarmonyUrl();
    public native String getDevHarmonyUrl();
    public native String getPingUrl();
    public native String getDevPingUrl();
    public native String getPingSocketUrl();
    public native String getDevPingSocketUrl();

    public void setUserId(){
        // With no stored user, the crash and analytics user IDs are left as they are.
        UserObject userObject = UserObjectSerializer.getSerializedObject(this);
        if(userObject!=null){
            FirebaseCrashlytics.getInstance().setUserId(userObject.userRefId);
            FirebaseAnalytics.getInstance(this).setUserId(userObject.userRefId);
        }
    }

    public void startBackgroundJob(){
        UserObject userObject = UserObjectSerializer.getSerializedObject(this);
        // Three cases follow: no scheduled job and a stored user schedules one; an existing job
        // with a stored user does nothing; no stored user cancels the job whether or not one
        // exists.
        Set<JobRequest> jobRequests = JobManager.instance().getAllJobRequestsForTag(BackgroundSyncJob.Companion.getTAG());

        if(jobRequests.isEmpty() && userObject != null){
            BackgroundSyncJob.Companion.scheduleBackgroundJob();
        }
        else if(userObject == null){
            BackgroundSyncJob.Companion.cancelJob();
        }
    }

    public ThinDownloadManager getDownloadManager() {
        // A released manager cannot be reused, so a new one is built in its place.
        if(mDownloadManager == null || mDownloadManager.isReleased()) {
            mDownloadManager = new ThinDownloadManager(false);
        }

        return mDownloadManager;
    }

    private void writeLogs() {
        File cacheDir = new File(getAppContext().getExternalCacheDir() + "/ZalroTra");
        File logsDir = new File(cacheDir+"/log");

        // The millisecond timestamp gives each launch its own file, for example
        // .../ZalroTra/log/logcat<millis>.txt under the external cache.
        File logcatFile = new File(logsDir, "logcat"+System.currentTimeMillis()+".txt");

        // mkdir() creates one level only, so the ZalroTra folder has to exist before the log
        // folder inside it.
        if(!cacheDir.exists()) {
            cacheDir.mkdir();
        }

        if(!logsDir.exists()) {
            logsDir.mkdir();
        }

        try {
            // The buffer is cleared first, so the file starts with this launch's output.
            Runtime.getRuntime().exec("logcat -c");
            Runtime.getRuntime().exec("logcat -f " + logcatFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public OkHttpClient getOkHttpClient() {
        // The client is built once and shared; onCreate calls this first so later callers get the
        // same instance.
        if(mOkHttpClient == null) {
            mOkHttpClient = createOkHttpClient();
        }

        return mOkHttpClient;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated process environments, so on devices the
        // database is usually closed when the process dies instead.
        ActiveAndroid.dispose();
    }
}
