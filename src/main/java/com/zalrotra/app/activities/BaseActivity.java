package com.zalrotra.app.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zalrotra.app.BuildConfig;
import com.zalrotra.app.R;
import com.zalrotra.app.listeners.OnBaseHarmonyListener;
import com.zalrotra.app.listeners.OnBaseListener;
import com.zalrotra.app.listeners.OnSyncListener;
import com.zalrotra.app.objects.AppData;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.utils.HTUtils;
import com.zalrotra.app.utils.Prefs;
import com.zalrotra.app.utils.Sync;
import com.zalrotra.app.utils.UserObjectSerializer;
import com.zalrotra.app.utils.WebSocketManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;

/**
 * Common base of the signed-in screens. While resumed it is the listener of Sync and of the sync
 * socket, connects that socket, and runs the update gate from the version prefs the socket writes.
 */
public class BaseActivity extends AppCompatActivity implements OnBaseListener, OnBaseHarmonyListener {

    /**
     * This build's version code, the number the socket and the register replies are compared with.
     */
    private static final int APP_VERSION_CODE = BuildConfig.VERSION_CODE;

    /**
     * Access token the sync socket was last connected with. A new token (a new login or a refresh)
     * connects again; otherwise a resume only asks for a downsync.
     */
    private static String sSocketToken;

    /**
     * The optional update is offered once per process; the forced one on every resume.
     */
    private static boolean sUpdateOffered = false;

    /**
     * Screens that must not receive server changes while shown set this to false before
     * super.onStart(); the socket is then neither connected nor asked for a downsync.
     */
    public boolean downSyncEnabled = true;

    private OnSyncListener mOnSyncListener;
    private AlertDialog mUpdateDialog;
    private boolean mIsForceDialog = false;

    @Override
    protected void onResume() {
        super.onResume();
        Sync.setBaseListener(this);
        WebSocketManager.INSTANCE.setBaseHarmonyListener(this);
        connectSocket();
        validateVersionUpdate();
    }

    @Override
    protected void onDestroy() {
        if (mUpdateDialog != null && mUpdateDialog.isShowing()) mUpdateDialog.dismiss();
        super.onDestroy();
    }

    private void connectSocket() {
        UserObject userObject = UserObjectSerializer.getSerializedObject(this);
        if (userObject == null || userObject.isLogout || !downSyncEnabled) return;
        if (!TextUtils.equals(sSocketToken, userObject.accessToken)) {
            sSocketToken = userObject.accessToken;
            // A socket opened by an earlier token is closed first. The authenticate reply of the new
            // one runs syncAll, downSync and progress.
            WebSocketManager.INSTANCE.close(1000, "reconnect");
            WebSocketManager.INSTANCE.connect();
        } else {
            WebSocketManager.INSTANCE.downSync();
        }
    }

    /**
     * The listener gets updates() after every sync that Sync ends; null clears it.
     */
    public void setUpdatesListener(OnSyncListener onSyncListener) {
        mOnSyncListener = onSyncListener;
    }

    @Override
    public void userObject(UserObject userObject) {
        UserObjectSerializer.serializeObject(this, userObject);
    }

    /**
     * The stored user, or null when nobody is signed in; Sync checks for null.
     */
    @Override
    public UserObject userObject() {
        return UserObjectSerializer.getSerializedObject(this);
    }

    @Override
    public boolean isNetWorkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) return false;
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    public void validateUpdate() {
        validateVersionUpdate();
    }

    @Override
    public void releaseUI(boolean isSuccess, String errorMessage) {
        if (!isSuccess && errorMessage != null && !isFinishing()) {
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
        }
        if (mOnSyncListener != null) mOnSyncListener.updates();
    }

    /**
     * Stores the version data of a sync reply the way the socket's downsync does.
     */
    @Override
    public void checkAppData(AppData appData) {
        if (appData == null) return;
        Prefs prefs = Prefs.with(this);
        prefs.save("is_new_version", appData.new_version);
        int latestVersionCode = toVersionCode(appData.latest_version_code);
        if ("true".equalsIgnoreCase(appData.new_version) || latestVersionCode > APP_VERSION_CODE) {
            prefs.save("is_force_update", appData.force_update);
            prefs.save("current_version", appData.latest_version_code);
        }
    }

    /**
     * Called by Sync on a worker thread: deleted programs are recorded on the user, as the socket's
     * downsync does, and removed; updated ones are marked in courseUpdateList.
     */
    @Override
    public void programUpdateDelete(String[] course_updated, String[] course_deleted) {
        UserObject userObject = UserObjectSerializer.getSerializedObject(this);
        if (userObject == null) return;
        if (course_updated != null && course_updated.length > 0) {
            HashMap<String, Boolean> updateList = userObject.courseUpdateList;
            if (updateList == null) updateList = new HashMap<>();
            for (String courseId : course_updated) updateList.put(courseId, true);
            userObject.courseUpdateList = updateList;
        }
        if (course_deleted != null && course_deleted.length > 0) {
            LinkedHashSet<String> deleteList = userObject.courseDeleteList;
            if (deleteList == null) deleteList = new LinkedHashSet<>();
            Collections.addAll(deleteList, course_deleted);
            userObject.courseDeleteList = deleteList;
        }
        UserObjectSerializer.serializeObject(this, userObject);
        if (course_deleted != null) {
            for (String courseId : course_deleted) HTUtils.deleteProgram(courseId);
        }
    }

    /**
     * Update gate. current_version above this build's code offers the update; is_force_update
     * "true" as well makes it a dialog with no way past it but the store.
     */
    @Override
    public void validateVersionUpdate() {
        runOnUiThread(() -> {
            if (isFinishing()) return;
            Prefs prefs = Prefs.with(this);
            if (toVersionCode(prefs.getString("current_version", null)) <= APP_VERSION_CODE) return;
            if ("true".equalsIgnoreCase(prefs.getString("is_force_update", null))) {
                showUpdateForceDialog();
            } else if (!sUpdateOffered) {
                sUpdateOffered = true;
                showUpdateCancelDialog();
            }
        });
    }

    private static int toVersionCode(String version) {
        if (version == null) return 0;
        try {
            return Integer.parseInt(version.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void showUpdateCancelDialog() {
        if (mUpdateDialog != null && mUpdateDialog.isShowing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(getResources().getString(R.string.new_update));
        builder.setPositiveButton(getResources().getString(R.string.update),
                (dialogInterface, which) -> openStore());
        builder.setNegativeButton(getResources().getString(R.string.cancel_btn),
                (dialogInterface, which) -> dialogInterface.dismiss());
        mIsForceDialog = false;
        mUpdateDialog = builder.show();
    }

    /**
     * Not cancelable, and its only button opens the store without closing it, so the screen stays
     * blocked until the app is updated.
     */
    private void showUpdateForceDialog() {
        if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
            if (mIsForceDialog) return;
            mUpdateDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(getResources().getString(R.string.force_update));
        builder.setPositiveButton(getResources().getString(R.string.update), null);
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener(v -> openStore()));
        dialog.show();
        mIsForceDialog = true;
        mUpdateDialog = dialog;
    }

    private void openStore() {
        String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            } catch (ActivityNotFoundException ignored) {
                // No store and no browser: the dialog stays.
            }
        }
    }
}
