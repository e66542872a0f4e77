/*
 * Static helpers used across the app for local cleanup, storage paths, formatting, link handling
 * and small view or dialog tweaks. The cleanup methods remove rows from the ActiveAndroid-backed
 * tables by program, module, unit or node id, and the delete*File helpers remove the matching
 * cached media from folders under the external cache directory. The get*Extension and
 * get*StoragePath pairs go together: the first picks a suffix from a URL and the second builds a
 * path in a per-type folder, creating that folder when needed. The authenticated-request helpers
 * read ids and the access token from a UserObject and send them as query JSON, Glide headers or
 * Custom Tab headers. The one stateful UI flow is makeTextViewResizable with
 * addClickablePartTextViewResizable, which keep a TextView's full text in its tag and switch it
 * between a clipped and a full form.
 */
package com.zalrotra.app.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;

import com.activeandroid.ActiveAndroid;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.zalrotra.app.HTApplication;
import com.zalrotra.app.R;
import com.zalrotra.app.constants.HTConstants;
import com.zalrotra.app.dbmodels.ArticleQuizUpdateTable;
import com.zalrotra.app.dbmodels.CardsTable;
import com.zalrotra.app.dbmodels.CertificateRuleTable;
import com.zalrotra.app.dbmodels.ContentTable;
import com.zalrotra.app.dbmodels.DownloadObjectTable;
import com.zalrotra.app.dbmodels.EvaluationTable;
import com.zalrotra.app.dbmodels.FormsTable;
import com.zalrotra.app.dbmodels.HandoutsTable;
import com.zalrotra.app.dbmodels.KeyStoreTable;
import com.zalrotra.app.dbmodels.ModuleTable;
import com.zalrotra.app.dbmodels.NewEvaluationTable;
import com.zalrotra.app.dbmodels.NewHandoutsTable;
import com.zalrotra.app.dbmodels.NodeTable;
import com.zalrotra.app.dbmodels.OptionsTable;
import com.zalrotra.app.dbmodels.ProgramFeedbackTable;
import com.zalrotra.app.dbmodels.ProgramTable;
import com.zalrotra.app.dbmodels.UnitsTable;
import com.zalrotra.app.dbmodels.UnlockTable;
import com.zalrotra.app.objects.ExceptionLogsObject;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.views.MySpannable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

public class HTUtils {
    /**
     * Tried in this order by getYouTubeVideoIdFromUrl, and the first pattern that finds a match
     * wins. The last pattern is anchored at the start and can match an empty run, so it acts as
     * the fallback for bare ids.
     */
    final static String[] youTubeIdPatterns = {"\\?vi?=([^&]*)","watch\\?.*v=([^&]*)","(?:embed|vi?)/([^/?]*)","^([A-Za-z0-9\\-]*)"};
    /**
     * Scales only the alpha channel and keeps RGB as it is; for example 0xFF336699 with factor 0.5
     * gives alpha round(127.5) = 128, which is 0x80336699.
     */
    public static int adjustAlpha(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }
    /**
     * Posts one Runnable per integer between the two values on a Handler bound to the calling
     * thread's Looper, so it must be called from a thread with a Looper, normally the main thread.
     * Each step's delay grows with its index, which produces a decelerating count.
     */
    public static void animateTextView(int initialValue, int finalValue, final TextView textview) {
        int start = Math.min(initialValue, finalValue);
        int end = Math.max(initialValue, finalValue);
        int delay = Math.abs(finalValue - initialValue);
        DecelerateInterpolator interpolator = new DecelerateInterpolator(0.8f);
        Handler handler = new Handler();
        for (int count = start; count <= end; count++) {
            // The delay is the interpolated fraction as a whole percent times the step index;
            // counting 0 to 10, the step for 10 has fraction 1.0, giving 100 * 10 = 1000 ms.
            int time = Math.round(interpolator.getInterpolation((float)count / delay) * 100) * count;
            // When counting down, the value is mirrored so the earliest post shows the starting
            // number; from 10 to 0, step 0 posts 10 and step 10 posts 0.
            final int finalCount = ((initialValue > finalValue) ? initialValue + finalValue - count : count);
            handler.postDelayed(new Runnable() {
                public void run() {
                    textview.setText("" + finalCount);
                }
            } , time);
        }
    }
    /**
     * Clears shared preferences first, then deletes the external cache files and empties every app
     * table, which leaves the database schema in place.
     */
    public static void clearApplicationData(Context context) {
      HTConstants.SHARED_PREF.clearSharedPreference(context);
        deleteCache(context);
        deleteDb();
    }
    /**
     * Removes a program's downloaded content rows, quiz updates, evaluations, handouts and
     * feedback, but leaves the ProgramTable row itself; deleteProgram does the reverse for the
     * program row and skips quiz updates, evaluations and feedback. Returns without doing anything
     * when the id is null or empty.
     */
    public static void clearProgram(String courseRefID){
        if (courseRefID == null || courseRefID.isEmpty()) {
            return;
        }
        ArticleQuizUpdateTable.deleteByCourse(new String[]{courseRefID});
        NewHandoutsTable.Companion.delete(courseRefID);
        NewEvaluationTable.Companion.delete(courseRefID);
        DownloadObjectTable.deleteProgram(courseRefID);
        ModuleTable.Companion.deleteModuleByParent(courseRefID);
        CardsTable.Companion.deleteCardsByProgram(courseRefID);
        UnitsTable.Companion.deleteUnitsByProgram(courseRefID);
        OptionsTable.Companion.deleteOptionsByProgram(courseRefID);
        ProgramFeedbackTable.Companion.delete(courseRefID);

    }
    public static void closeKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With no focused view, a new unattached View stands in so getWindowToken has an object to
        // be called on.
        if (view == null) {
            view = new View(activity);
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    /**
     * Joins answers with the "__,,__" separator; convertAnsStringToArray reverses it. An empty
     * array gives "", and that converts back to null rather than to an empty array.
     */
    public static String convertAnsArrayToString(String[] array){
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            str.append(array[i]);
            if (i < array.length - 1) {
                str.append("__,,__");
            }
        }
        return str.toString();
    }
    /**
     * String.split drops trailing empty strings, so an answer array that ended in "" comes back
     * shorter, for example "a__,,__" gives {"a"}.
     */
    public static String[] convertAnsStringToArray(String str){
        if(str != null && str.length() != 0){
            return str.split("__,,__");
        }
        return null;
    }
    /**
     * Same join as convertAnsArrayToString but with "__,__"; values written by one pair must be
     * read by the same pair because the separators differ.
     */
    public static String convertArrayToString(String[] array){
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            str.append(array[i]);
            if (i < array.length - 1) {
                str.append("__,__");
            }
        }
        return str.toString();
    }
    /**
     * Returns null for null or empty input; trailing empty elements are dropped by split, as in
     * convertAnsStringToArray.
     */
    public static String[] convertStringToArray(String str){
        if(str != null && str.length() != 0){
            return str.split("__,__");
        }
       return null;
    }
    /**
     * The nested try/finally blocks close the output before the input and close both even when a
     * read or write throws; the IOException is still passed to the caller.
     */
    public static void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of stream, which ends the loop; each chunk writes only
                // the len bytes actually read, not the whole 1 KB buffer.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
    /**
     * Deletes the cached file for each download row of the program and then the row itself. Image
     * and gif rows both map to the ".hi" folder, and rows of any other type lose only their
     * database row.
     */
    public static void deleteAssets(String programId){
        List<DownloadObjectTable> downloadList = DownloadObjectTable.getAllDownloadListByCourseId(programId);
        for (DownloadObjectTable downloadObject : downloadList){
            if(downloadObject.objectType.equalsIgnoreCase("image") || downloadObject.objectType.equalsIgnoreCase("gif")){
                deleteImage(downloadObject.name);

            }else if(downloadObject.objectType.equalsIgnoreCase("video")){
                deleteVideo(downloadObject.name);

            }else if(downloadObject.objectType.equalsIgnoreCase("audio")){
                deleteAudio(downloadObject.name);

            }
            downloadObject.delete();
        }
    }
    /**
     * Deletes the file named exactly uid inside the ".ha" audio folder; the name must already
     * include any extension, and a missing file is ignored.
     */
    public static void deleteAudio(String uid){
        String folder = HTApplication.getAppContext().getExternalCacheDir() + "/" +  HTApplication.getAppContext().getResources().getString(R.string.app_name) + "/.ha/";
        File f = new File(folder + uid);
        if(f.exists()){
            f.delete();
        }
    }
    /**
     * Any failure while removing the external cache tree is swallowed, so clearApplicationData
     * continues to the database step.
     */
    private static void deleteCache(Context context) {
        try {
            File dir = context.getExternalCacheDir();
            deleteDir(dir);
        } catch (Exception exp) {
        }
    }
    /**
     * Lists the user tables from sqlite_master and deletes their rows. Column index 1 of
     * sqlite_master is the table name.
     */
    private static void deleteDb() {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        List<String> tables = new ArrayList<>();

        Cursor c = db.rawQuery("SELECT * FROM sqlite_master WHERE type='table';", null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            String name = c.getString(1);
            // android_metadata and sqlite_sequence are SQLite and Android bookkeeping tables and
            // are skipped.
            if (!name.equals("android_metadata") &&
                    !name.equals("sqlite_sequence"))
                tables.add(name);
            c.moveToNext();
        }
        // Names are collected and the cursor is closed before any DELETE runs, so the tables are
        // not changed while the cursor is still reading.
        c.close();
        for (String table : tables) {
            db.execSQL("DELETE FROM " + table);
        }
    }
    /**
     * Deletes depth-first because a directory can only be removed once it is empty. It returns
     * false for null or a path that does not exist.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (String child : children) {
                boolean success = deleteDir(new File(dir, child));
                // Stops at the first child that cannot be deleted, so later siblings and the
                // parent directory are left on disk.
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }
    /**
     * Removes the file named exactly uid from the ".hi" folder, which images and gifs share;
     * nothing happens if the file does not exist.
     */
    public static void deleteImage(String uid) {
        String folder = HTApplication.getAppContext().getExternalCacheDir() + "/" +  HTApplication.getAppContext().getResources().getString(R.string.app_name) + "/.hi/";
        File f = new File(folder + uid);
        if (f.exists()) {
            f.delete();
        }
    }
    /**
     * Removes everything stored under one module parent id: quiz updates, evaluations, download
     * rows, the module row, and its cards, units and options. Cached media files are not touched.
     */
    public static void deleteModule(String parentId) {
        ArticleQuizUpdateTable.deleteArticleQuizDataByParentId(parentId);
        NewEvaluationTable.Companion.deleteModule(parentId);
        DownloadObjectTable.delete(parentId);
        ModuleTable.Companion.deleteModule(parentId);
        CardsTable.Companion.deleteCardsByParent(parentId);
        UnitsTable.Companion.deleteUnitsByParent(parentId);
        OptionsTable.Companion.deleteOptionsByParent(parentId);
    }
    /**
     * Deletes a node subtree recursively. A node with no children is a leaf, and its own related
     * data (evaluations, content, key store, unlocks, certificate rules, handouts and forms) is
     * removed along with the node row.
     */
    public static void deleteNodeById(String courseId){
        List<NodeTable> nodes = NodeTable.getNodesByParentId(courseId);
        // Leaf case: everything keyed by this id is deleted here and the method returns, so the
        // loop below only runs for nodes that have children.
        if(nodes == null || nodes.size() == 0){
            NodeTable.deleteById(courseId);
            EvaluationTable.deleteEvaluationByParentId(courseId);
            ArticleQuizUpdateTable.deleteArticleQuizDataByParentId(courseId);
            ContentTable.deleteContentListByParentId(courseId);
            KeyStoreTable.deleteDataById(courseId);
            UnlockTable.deleteSourceTargetUnlockById(courseId);
            CertificateRuleTable.deleteByModuleId(courseId);
            HandoutsTable.deleteByModuleId(courseId);
            FormsTable.deleteByModuleId(courseId);
            return;
        }
        for(NodeTable node : nodes){
            // Children with no next_type are treated as inner nodes and walked recursively.
            if(node.next_type == null || node.next_type.length() == 0){
                deleteNodeById(node.refid);
            }else{
                // Article and quiz children hold content directly, so their related rows are
                // cleared here without recursing.
                if(node.next_type.equalsIgnoreCase("article") || node.next_type.equalsIgnoreCase("quiz")){
                    EvaluationTable.deleteEvaluationByParentId(node.refid);
                    ArticleQuizUpdateTable.deleteArticleQuizDataByParentId(node.refid);
                    ContentTable.deleteContentListByParentId(node.refid);
                    KeyStoreTable.deleteDataById(node.refid);
                    UnlockTable.deleteSourceTargetUnlockById(node.refid);
                    CertificateRuleTable.deleteByModuleId(node.refid);
                    HandoutsTable.deleteByModuleId(node.refid);
                    FormsTable.deleteByModuleId(node.refid);
                }else if(node.next_type.equalsIgnoreCase("meta")){
                    deleteNodeById(node.refid);
                }
            }
            // Removes the child row after its data is handled, for every child whatever its type.
            node.delete();
        }
        // For a node that had children, only its node row is removed here, not the related tables
        // cleared in the leaf case.
        NodeTable.deleteById(courseId);
    }
    /**
     * Removes the program row together with its handouts, download rows, modules, cards, units and
     * options; null or empty ids are ignored.
     */
    public static void deleteProgram(String courseRefID){
        if (courseRefID == null || courseRefID.isEmpty()) {
            return;
        }
        ProgramTable.Companion.deleteProgram(courseRefID);
        NewHandoutsTable.Companion.delete(courseRefID);
        DownloadObjectTable.deleteProgram(courseRefID);
        ModuleTable.Companion.deleteModuleByParent(courseRefID);
        CardsTable.Companion.deleteCardsByProgram(courseRefID);
        UnitsTable.Companion.deleteUnitsByProgram(courseRefID);
        OptionsTable.Companion.deleteOptionsByProgram(courseRefID);

    }
    /**
     * Deletes the download rows, cards, units and options stored under one parent id, without
     * touching module or program rows.
     */
    public static void deleteUnits(String parentId) {
        DownloadObjectTable.delete(parentId);
        CardsTable.Companion.deleteCards(parentId);
        UnitsTable.Companion.deleteUnits(parentId);
        OptionsTable.Companion.deleteOptions(parentId);
    }
    /**
     * Removes the file named exactly uid from the ".hv" video folder, ignoring a file that is not
     * there.
     */
    public static void deleteVideo(String uid) {
        String folder = HTApplication.getAppContext().getExternalCacheDir() + "/" +  HTApplication.getAppContext().getResources().getString(R.string.app_name) + "/.hv/";
        File f = new File(folder + uid);
        if (f.exists()) {
            f.delete();
        }
    }
    /**
     * Uses the system display metrics, not the context's. 160 dpi is the baseline density, so 16
     * dp at 480 dpi becomes 16 * 3 = 48 px.
     */
    public static int dpToPx(int dp, Context context) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.densityDpi / 160f));
        return px;
    }
    /**
     * Indexed by the power of ten divided by three: k for 10^3, m for 10^6, b for 10^9, t for
     * 10^12.
     */
    private static String[] suffix = new String[]{"","k","m","b","t"};
    private static int MAX_LENGTH = 4;
    /**
     * Shortens large counts to two decimals with a suffix. For example, 1234 has log10 ≈ 3.09, so
     * index 3, 1.234 rounds to 1.23, giving "1.23k". Values below 1000 are returned as plain
     * digits.
     */
    public static String formatToString(long number){
        String r = "";
        int index = 0;
        // Zero is special-cased because log10(0) is negative infinity; a negative number gives
        // NaN, which casts to 0, so it is printed as is.
        index = number == 0 ? 0:(int) Math.log10(number);
        if(index>=3){
            // Rounds the exponent down to a multiple of three so it lines up with a suffix;
            // 1,500,000 has index 6 and gives "1.5m".
            while (index%3 !=0){
                index --;
            }
        }else{
            r = number+"";
        }
        double ftemp = 0.0;
        ftemp = Math.pow(10,index);
        if(index>=3){
            r = (Math.round((number/ftemp)*100)/100.0d)+suffix[index/3];
        }
        return r;
    }
    /**
     * API 24 and later need an explicit mode, and FROM_HTML_MODE_LEGACY keeps the paragraph
     * spacing of the older single-argument parse.
     */
    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, null, null);
        } else {
            return Html.fromHtml(html, null, null);
        }
    }
    /**
     * Builds a query string carrying the user, organization, client id, access token and WebView
     * user agent as one JSON object in the _aq parameter. HashMap gives no fixed key order in the
     * JSON.
     */
    public static String getAQ(Activity activity, UserObject serializedObject) {
        String userRefId = serializedObject.userRefId;
        String orgRefId = serializedObject.orgRefId;
        String clientId = serializedObject.clientId;
        String accessToekn = serializedObject.accessToken;
        String useragent = getUserAgent(activity);
        HashMap<String, String> hm = new HashMap<>();
        hm.put("X-ZALROTRA-USER-ID",userRefId);
        hm.put("X-ZALROTRA-ORGANIZATION",orgRefId);
        hm.put("X-ZALROTRA-CLIENT-ID",clientId);
        hm.put("X-ZALROTRA-ACCESS-TOKEN",accessToekn);
        hm.put("USER-AGENT",useragent);
        Gson gson = new Gson();
        // The result begins with "?", so it has to be appended to a URL that has no query string
        // yet.
        return "?_aq=" + gson.toJson(hm);
    }
    /**
     * Same "?_aq=" JSON as getAQ but without the USER-AGENT entry.
     */
    public static String getAQPulse(Activity activity, UserObject serializedObject) {
        String userRefId = serializedObject.userRefId;
        String orgRefId = serializedObject.orgRefId;
        String clientId = serializedObject.clientId;
        String accessToekn = serializedObject.accessToken;
        HashMap<String, String> hm = new HashMap<>();
        hm.put("X-ZALROTRA-USER-ID",userRefId);
        hm.put("X-ZALROTRA-ORGANIZATION",orgRefId);
        hm.put("X-ZALROTRA-CLIENT-ID",clientId);
        hm.put("X-ZALROTRA-ACCESS-TOKEN",accessToekn);
        Gson gson = new Gson();
        return "?_aq=" + gson.toJson(hm);
    }
    /**
     * Lists the bare extensions without dots that the is*ExtensionValid checks compare against;
     * matching is case-sensitive, which is why upper-case image variants are listed separately.
     */
    static private String[] imageExtensions = new String[]{"png","jpg","jpeg","JPG","PNG","JPEG","bmp"};
    static private List<String> imageExtensionList = Arrays.asList(imageExtensions);
    static private String[] gifExtensions = new String[]{"gif","GIF"};
    static private List<String> gifExtensionList = Arrays.asList(gifExtensions);
    static private String[] videoExtensions = new String[]{"mkv","mp4","3gp","avi", "webm"};
    static private List<String> videoExtensionList = Arrays.asList(videoExtensions);
    static private String[] audioExtensions = new String[]{"wav","mp3"};
    static private List<String> audioExtensionList = Arrays.asList(audioExtensions);
    static private String[] docExtensions = new String[]{"doc","pdf","ppt","docx","pptx","xlsx","txt","csv"};
    static private List<String> docExtensionList = Arrays.asList(docExtensions);

    /**
     * Starts from the ".wav" default, which is kept when the URL has neither a "." nor a "-".
     * Otherwise the "-" suffix from getExtension is tested against the audio list first, then the
     * "." suffix.
     */
    public static String getAudioExtension(String url){
        String[] extentions = getExtension(url);
        String returnedExtension = ".wav";
        if(extentions[0] == null && extentions[1] == null){
            returnedExtension = ".wav";
        }else if(extentions[1] != null && isAudioExtensionValid(extentions[1])){
            returnedExtension = extentions[1];
        }else if(extentions[0] != null && isAudioExtensionValid(extentions[0])){
            returnedExtension = null;
        }
        return returnedExtension;
    }
    /**
     * Builds "<external cache>/<app name>/.ha/<uid><extension>", creating the folder on first use,
     * and returns null if it cannot be created. A null or empty extension becomes ".wav", so
     * callers pass the suffix with its dot.
     */
    public static String getAudioStoragePath(String uid, String extension) {
        String path = null;
        String folder = HTApplication.getAppContext().getExternalCacheDir() + "/" + HTApplication.getAppContext().getResources().getString(R.string.app_name) + "/.ha/";
        File dir = new File(folder);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return path;
            }
        }
        if (extension == null || extension.length() == 0) {
           extension = ".wav";
        }
        path = dir.getPath() + "/" + uid + extension;
        return path;
    }
    /**
     * Same ".ha" folder as getAudioStoragePath but with a fixed ".tmp" suffix, so an in-progress
     * download and its final file sit next to each other.
     */
    public static String getAudioTempStoragePath(String uid) {
        String path = null;
        String folder = HTApplication.getAppContext().getExternalCacheDir() + "/" + HTApplication.getAppContext().getResources().getString(R.string.app_name) + "/.ha/";
        File dir = new File(folder);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return path;
            }
        }
        path = HTApplication.getAppContext().getExternalCacheDir() + "/" + HTApplication.getAppContext().getResources().getString(R.string.app_name) + "/.ha/" + uid + ".tmp";
        return path;
    }
    /**
     * Returns 80% of the duration, truncated; for example 1000 gives 800 and 999 gives 799.
     */
    public static long getBufferedTime(long duration){
        return (long) (duration * 0.80);
    }
    /**
     * Each click opens the given URL in a Custom Tab; underlining follows the flag, and every
     * other drawing attribute comes from the default ClickableSpan.
     */
    public static ClickableSpan getClickableSpan(final Context context, final String url, final boolean isUnderlined){
        return new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                customTabsIntent.launchUrl(context, Uri.parse(url));
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(isUnderlined);
            }
        };
    }
    /**
     * Formats as a two-digit day, abbreviated month name and four-digit year, separated by spaces.
     */
    public static String getDate(long timeStamp){
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(timeStamp);
        String date = DateFormat.format("dd MMM yyyy", cal).toString();
        return date;
    }
    /**
     * Returns the system ANDROID_ID setting for this device.
     */
    public static String getDeviceId(Context mContext){
        return Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
    /**
     * Uses the same branch order as getAudioExtension, with the doc list and a ".tmp" default.
     */
    public static String getDocExtension(String url){
        String[] extentions = getExtension(url);
        String returnedExtension = ".tmp";
        if(extentions[0] == null && extentions[1] == null){
            returnedExtension = ".tmp";
        }else if(extentions[1] != null && isDocExtensionValid(extentions[1])){
            returnedExtension = extentions[1];
        }else if(extentions[0] != null && isDocExtensionValid(extentions[0])){
            returnedExtension = null;
        }
        return returnedExtension;
    }
    /**
     * Returns two suffixes, each including its separator and null when that separator is absent:
     * [0] starts at the last ".", [1] at the last "-". For example "clip-v2.mp4" gives [".mp4",
     * "-v2.mp4"].
     */
    private static String[] getExtension(String str) {
        String[] allExtension = new String[2];
        int i = str.lastIndexOf(".");
        int j = str.lastIndexOf("-");
        allExtension[0] = null;
        allExtension[1] = null;
        if (i != -1) {
            allExtension[0] = str.substring(i);
        }
        if (j != -1) {
            allExtension[1] = str.substring(j);
        }
        return allExtension;
    }
    /**
     * Resolves redirects by hand, following only 301 and 302 and recursing on each Location
     * header. Each hop does blocking network I/O, so this must run off the main thread.
     */
    public static String getFinalURL(String url) {
        try {
            final HttpURLConnection con = (HttpURLConnection) new URL(
                    url).openConnection();
            try {
                // Automatic following is turned off so the redirect status and its Location header
                // can be read here.
                con.setInstanceFollowRedirects(false);
                con.connect();
                // Opening the input stream makes the request complete; for an error status it
                // throws, and the catch then returns the URL passed to this call.
                con.getInputStream().close();
                if (con.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM
                        || con.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                    return getFinalURL(con.getHeaderField("Location"));
                } else {
                    return url;
                }
            } finally {
                con.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }
    /**
     * Builds the path inside the ".hi" folder shared with images, defaulting the suffix to ".gif";
     * returns null when the folder cannot be created.
     */
    public static String getGIFStoragePath(String uid, String extension) {
        String path = null;
        String folder = HTApplication.getAppContext().getExternalCacheDir() + "/" + HTApplication.getAppContext().getResources().getString(R.string.app_name) + "/.hi/";
        File dir = new File(folder);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return path;
            }
        }
        if (extension == null || extension.length() == 0) {
            extension = ".gif";
        }
        path = dir.getPath() + "/" + uid + extension;
        return path;
    }
    /**
     * Temp path for a gif in the shared ".hi" folder with a ".tmp" suffix; returns null when the
     * folder cannot be created.
     */
    public static String getGIFTempStoragePath(String uid) {
        String path = null;
        String folder = HTApplication.getAppContext().getExternalCacheDir() + "/" + HTApplication.getAppContext().getResources().getString(R.string.app_name) + "/.hi/";
        File dir = new File(folder);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return path;
            }
        }
        path = HTApplication.getAppContext().getExternalCacheDir() + "/" + HTApplication.getAppContext().getResources().getString(R.string.app_name) + "/.hi/" + uid + ".tmp";
        return path;
    }
    /**
     * Uses the same branch order as getAudioExtension, with the gif list and a ".gif" default.
     */
    public static String getGifExtension(String url){
        String[] extentions = getExtension(url);
        String returnedExtension = ".gif";
        if(extentions[0] == null && extentions[1] == null){
            returnedExtension = ".gif";
        }else if(extentions[1] != null && isGifExtensionValid(extentions[1])){
            returnedExtension = extentions[1];
        }else if(extentions[0] != null && isGifExtensionValid(extentions[0])){
            returnedExtension = null;
        }
        return returnedExtension;
    }
    /**
     * Wraps the URL so Glide sends the client id, token, app user agent, user and organization ids
     * and a fixed "android" client header on every image request.
     */
    public static GlideUrl getGlideUrl(String url, UserObject serializedObject){
        GlideUrl glideUrl = new GlideUrl(url,new LazyHeaders.Builder()
                .addHeader("X-ZALROTRA-CLIENT-ID",serializedObject.clientId)
                .addHeader("X-ZALROTRA-ACCESS-TOKEN",serializedObject.accessToken)
                .addHeader("USER-AGENT",HTApplication.mUserAgent)
                .addHeader("X-ZALROTRA-USER-ID",serializedObject.userRefId)
                .addHeader("X-ZALROTRA-ORGANIZATION",serializedObject.orgRefId)
                .addHeader("X-ZALROTRA-CLIENT","android")
                .build());
        return glideUrl;
    }
    /**
     * Handout audio path under ".hha". Unlike getAudioStoragePath there is no default suffix, so
     * the caller must pass the extension with its dot.
     */
    public static String getHandoutsAudioStoragePath(String uid, String extension){
        String path = null;
        String folder = HTApplication.getAppContext().getExternalCacheDir() + "/" + HTApplication.getAppContext().getResources().getString(R.string.app_name) + "/.hha/";
        File dir = new File(folder);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return path;
            }
        }

        // A null extension is concatenated as the text "null", so callers are expected to resolve
        // it beforehand.
        path = dir.getPath() + "/" + uid + extension;
        return path;
    }
    /**
     * Handout document path under ".hhd"; returns null if the folder cannot be made, and the
     * extension is appended exactly as given.
     */
    public static String getHandoutsDocStoragePath(String uid, String extension){
        String path = null;
        String folder = HTApplication.getAppContext().getExternalCacheDir() + "/" + HTApplication.getAppContext().getResources().getString(R.string.app_name) + "/.hhd/";
        File dir = new File(folder);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return path;
            }
        }

        path = dir.getPath() + "/" + uid + extension;
        return path;
    }
    /**
     * Handout gif path under ".hhi", the same folder as handout images, so uids must not collide
     * between the two.
     */
    public static String getHandoutsGifStoragePath(String uid, String extension){
        String path = null;
        String folder = HTApplication.getAppContext().getExternalCacheDir() + "/" + HTApplication.getAppContext().getResources().getString(R.string.app_name) + "/.hhi/";
        File dir = new File(folder);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return path;
            }
        }

        path = dir.getPath() + "/" + uid + extension;
        return path;
    }
    /**
     * Handout image path under ".hhi"; no default extension is supplied.
     */
    public static String getHandoutsImageStoragePath(String uid, String extension){
        String path = null;
        String folder = HTApplication.getAppContext().getExternalCacheDir() + "/" + HTApplication.getAppContext().getResources().getString(R.string.app_name) + "/.hhi/";
        File dir = new File(folder);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return path;
            }
        }

        path = dir.getPath() + "/" + uid + extension;
        return path;
    }
    /**
     * Handout video path under ".hhv"; returns null when the folder cannot be created.
     */
    public static String getHandoutsVideoStoragePath(String uid, String extension){
        String path = null;
        String folder = HTApplication.getAppContext().getExternalCacheDir() + "/" + HTApplication.getAppContext().getResources().getString(R.string.app_name) + "/.hhv/";
        File dir = new File(folder);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return path;
            }
        }

        path = dir.getPath() + "/" + uid + extension;
        return path;
    }
    /**
     * Uses the same branch order as getAudioExtension, with the image list and a ".JPG" default.
     */
    public static String getImageExtension(String url){
        String[] extentions = getExtension(url);
        String returnedExtension = ".JPG";
        if(extentions[0] == null && extentions[1] == null){
            returnedExtension = ".JPG";
        }else if(extentions[1] != null && isImageExtensionValid(extentions[1])){
            returnedExtension = extentions[1];
        }else if(extentions[0] != null && isImageExtensionValid(extentions[0])){
            returnedExtension = null;
        }
        return returnedExtension;
    }
    /**
     * Image path under ".hi"; a null or empty extension becomes ".JPG", matching the default in
     * getImageExtension.
     */
    public static String getImageStoragePath(String uid, String extension) {
        String path = null;
        String folder = HTApplication.getAppContext().getExternalCacheDir() + "/" + HTApplication.getAppContext().getResources().getString(R.string.app_name) + "/.hi/";
        File dir = new File(folder);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return path;
            }
        }

        if (extension == null || extension.length() == 0) {
            extension = ".JPG";
        }
        path = dir.getPath() + "/" + uid + extension;
        return path;
    }
    /**
     * Temp image path with a ".tmp" suffix in the ".hi" folder that images and gifs share.
     */
    public static String getImageTempStoragePath(String uid) {
        String path = null;
        String folder = HTApplication.getAppContext().getExternalCacheDir() + "/" + HTApplication.getAppContext().getResources().getString(R.string.app_name) + "/.hi/";
        File dir = new File(folder);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return path;
            }
        }
        path = HTApplication.getAppContext().getExternalCacheDir() + "/" + HTApplication.getAppContext().getResources().getString(R.string.app_name) + "/.hi/" + uid + ".tmp";
        return path;
    }
    /**
     * Guesses a MIME type for a local path. For a content scheme it asks the ContentResolver;
     * otherwise it looks up the lower-cased file extension in MimeTypeMap.
     */
    public static String getMimeType(String path) {
        String fileExtenstion = null;
        Uri uri = Uri.fromFile(new File(path));

        String contentType = null;

        if (uri != null && uri.getScheme() != null && uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cR = HTApplication.getAppContext().getContentResolver();
            contentType = cR.getType(uri);
        } else {
            // getFileExtensionFromUrl returns "" when there is no extension, and that lookup gives
            // a null MIME type.
            fileExtenstion = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtenstion.toLowerCase());
        }
        return contentType;
    }
    /**
     * Returns a fresh random UUID string on each call, with no relation between calls.
     */
    public static String getPacketId() {
        return UUID.randomUUID().toString();
    }
    /**
     * Returns the plain ratio read / total, capped at 100.
     */
    public static float getPercentage(float read, float total) {
        float percentage = read / total;
        if (percentage > 100) {
            percentage = 100;
        }
        return percentage;
    }
    /**
     * Scales to a percentage and caps it at 100; for example 50 of 200 gives 25.0. When total is
     * 0, a positive read gives Infinity, which is capped to 100, while 0 of 0 gives NaN and passes
     * the cap unchanged.
     */
    public static float getPercentage(int read, int total) {
        float percentage = ((float) read / (float) total) * 100;
        if (percentage > 100) {
            percentage = 100;
        }
        return percentage;
    }
    /**
     * Profile images live in their own ".hpf" folder, with ".JPG" as the default suffix.
     */
    public static String getProfileImageStoragePath(String uid, String extension) {
        String path = null;
        String folder = HTApplication.getAppContext().getExternalCacheDir() + "/" + HTApplication.getAppContext().getResources().getString(R.string.app_name) + "/.hpf/";
        File dir = new File(folder);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return path;
            }
        }
        if (extension == null || extension.length() == 0) {
            extension = ".JPG";
        }
        path = dir.getPath() + "/" + uid + extension;
        return path;
    }
    /**
     * Returns the device's total memory in MiB, computed as bytes / 1048576; 4294967296 bytes
     * gives 4096.
     */
    public static int getRamUsage(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        long availableMegs = mi.totalMem / 1048576L;
        return (int) availableMegs;
    }
    /**
     * Returns a value between the bounds, including i but excluding j. getRandom(3, 7) gives 3 to
     * 6, and getRandom(7, 3) gives 4 to 7.
     */
    public static int getRandom(int i, int j){
        if(i == j){
            return i;
        }
        if(i < j){
            return i + (new Random().nextInt(Math.abs(j - i)));
        }else{
            return i - (new Random().nextInt(Math.abs(j - i)));
        }
    }
    /**
     * Formats as mm:ss, or hh:mm:ss once the hours are non-zero, with each field zero-padded;
     * 3,723,000 ms gives "01:02:03" and 65,000 ms gives "01:05". Zero or negative input gives
     * "00:00".
     */
    public static String getReadableTime(int millis){
        if(millis > 0){
            int seconds = (millis/1000) % 60;
            int minutes = (millis/(1000 * 60)) % 60;
            // Hours wrap at 24, so a duration of 25 hours shows as 01:00:00.
            int hours = (millis/(1000 * 60 * 60)) % 24;
            String strSeconds = seconds + "";
            String strMinute = minutes + "";
            String strHour = hours + "";
            if(seconds < 10){
                strSeconds = "0" + strSeconds;
            }
            if(minutes < 10){
                strMinute = "0" + strMinute;
            }
            if(hours < 10){
                strHour = "0" + strHour;
            }
            if(hours == 0){
                return strMinute + ":" + strSeconds;
            }else{
                return strHour + ":" + strMinute + ":" + strSeconds;
            }
        }else{
            return "00:00";
        }
    }
    /**
     * Wall-clock milliseconds, boxed as Long.
     */
    public static Long getTimeStamp() {
        return System.currentTimeMillis();
    }
    /**
     * API 17 and later have a public static call that returns the default WebView user agent;
     * older versions need one of the fallbacks below.
     */
    public static String getUserAgent(Context context) {
        String ua = "";
        if (Build.VERSION.SDK_INT >= 17) {
            // JELLY_BEAN_MR1
            ua = WebSettings.getDefaultUserAgent(context);
        } else {
            try {
                // Tries the hidden WebSettingsClassic class through reflection, building it with a
                // null WebViewClassic.
                Class webSettingsClassicClass = Class.forName("android.webkit.WebSettingsClassic");
                Constructor constructorWebSettingsClassic = webSettingsClassicClass.getDeclaredConstructor(Context.class, Class.forName("android.webkit.WebViewClassic"));
                constructorWebSettingsClassic.setAccessible(true);
                Method methodGetUserAgentString = webSettingsClassicClass.getMethod("getUserAgentString");
                ua = (String) methodGetUserAgentString.invoke(constructorWebSettingsClassic.newInstance(context, null));
            } catch (Exception e) {
                // If the reflection fails for any reason, a throwaway WebView is created just to
                // read its user agent string.
                ua = new WebView(context).getSettings().getUserAgentString();
            }
        }
        return ua;
    }
    /**
     * Uses the same branch order as getAudioExtension, with the video list and a ".mp4" default.
     */
    public static String getVideoExtension(String url){
        String[] extentions = getExtension(url);
        String returnedExtension = ".mp4";
        if(extentions[0] == null && extentions[1] == null){
            returnedExtension = ".mp4";
        }else if(extentions[1] != null && isVideoExtensionValid(extentions[1])){
            returnedExtension = extentions[1];
        }else if(extentions[0] != null && isVideoExtensionValid(extentions[0])){
            returnedExtension = null;
        }
        return returnedExtension;
    }
    /**
     * Video path under ".hv", creating the folder when needed; a null or empty extension becomes
     * ".mp4".
     */
    public static String getVideoStoragePath(String uid, String extension) {
        String path = null;
        String folder = HTApplication.getAppContext().getExternalCacheDir() + "/" + HTApplication.getAppContext().getResources().getString(R.string.app_name) + "/.hv/";
        File dir = new File(folder);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return path;
            }
        }
        if (extension == null || extension.length() == 0) {
            extension = ".mp4";
        }
        path = dir.getPath() + "/" + uid + extension;
        return path;
    }
    /**
     * Temp video path with a ".tmp" suffix in ".hv", next to the final file from
     * getVideoStoragePath.
     */
    public static String getVideoTempStoragePath(String uid) {
        String path = null;
        String folder = HTApplication.getAppContext().getExternalCacheDir() + "/" + HTApplication.getAppContext().getResources().getString(R.string.app_name) + "/.hv/";
        File dir = new File(folder);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return path;
            }
        }
        path = HTApplication.getAppContext().getExternalCacheDir() + "/" + HTApplication.getAppContext().getResources().getString(R.string.app_name) + "/.hv/" + uid + ".tmp";
        return path;
    }
    public static String getYouTubeVideoIdFromUrl(String inUrl) {
        inUrl = youTubeLinkWithoutProtocolAndDomain(inUrl);
        for(String pattern : HTUtils.youTubeIdPatterns){
            Pattern compiledPatten = Pattern.compile(pattern);
            Matcher matcher = compiledPatten.matcher(inUrl);
            // find() rather than matches(), so a pattern can hit anywhere in the rest of the URL;
            // input that starts with no id characters ends at the last pattern with an empty
            // result.
            if(matcher.find()){
                return matcher.group(1);
            }
        }
        return null;
    }
    /**
     * Opens the URL in a Custom Tab colored from the user's theme and sends the same auth headers
     * as getGlideUrl through the browser-headers extra. Null or empty URLs are ignored.
     */
    public static void gotoCustomTabs(final Context context, final String uri,String title) {
        if(uri != null && uri.length() > 0){
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            UserObject serializedObject = UserObjectSerializer.getSerializedObject((Context)context);
            // An invalid color string or a null user or theme is caught here, and the tab then
            // keeps its default toolbar color.
            try {
                builder.setSecondaryToolbarColor(Color.parseColor(serializedObject.getTheme().getNavBarColor()));
                builder.setToolbarColor(Color.parseColor(serializedObject.getTheme().getNavBarColor()));
            } catch (Exception e) {
            }

            builder.setShowTitle(true);
            CustomTabsIntent customTabsIntent = builder.build();
            // Without a stored user, the URL is still opened but no headers are attached.
            if(serializedObject != null){
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("X-ZALROTRA-CLIENT-ID", serializedObject.getClientId());
                    bundle.putString("X-ZALROTRA-ACCESS-TOKEN", serializedObject.getAccessToken());
                    bundle.putString("USER-AGENT", HTApplication.mUserAgent);
                    bundle.putString("X-ZALROTRA-USER-ID", serializedObject.getUserRefId());
                    bundle.putString("X-ZALROTRA-ORGANIZATION", serializedObject.getOrgRefId());
                    bundle.putString("X-ZALROTRA-CLIENT", "android");
                    // "com.android.browser.headers" is the extra name browsers read as a Bundle of
                    // request headers for the first load.
                    customTabsIntent.intent.putExtra("com.android.browser.headers", bundle);
                }catch (Exception e){
                    Timber.d("Header Problem");
                }
            }
            customTabsIntent.launchUrl(context, Uri.parse( uri));
        }
    }
    /**
     * Opens an outside link themed like gotoCustomTabs but without auth headers. A bad color is
     * logged as a non-fatal exception instead of being silently ignored.
     */
    public static void gotoCustomTabsExternalLinks(final Context context, final String uri) {
        if (uri != null && uri.length() > 0) {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            UserObject serializedObject = UserObjectSerializer.getSerializedObject((Context) context);
            try {
                builder.setSecondaryToolbarColor(Color.parseColor(serializedObject.getTheme().getNavBarColor()));
                builder.setToolbarColor(Color.parseColor(serializedObject.getTheme().getNavBarColor()));
            } catch (Exception exc) {
                ExceptionLogsObject logObject = new ExceptionLogsObject();
                logObject.setFailure_key("navbar color");
                logObject.setReason("navbar color is not correct color value");
                logObject.setStackTrace(exc);
                ExceptionLogs.nonFatalLogs(logObject);
            }
            builder.setShowTitle(true);
            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.launchUrl(context, Uri.parse(uri));
        }
    }
    /**
     * Derives a stable hex color from an id: dashes are removed, a rolling hash is built, and the
     * first six hex digits are kept. For "ab": h = 97, then 98 + 3*97 = 389 = 0x185, giving
     * "#000185". An empty id gives "#000000".
     */
    public static String idToColor(String id){
        String cleanId = id.replaceAll("-", "");
        long h = 0;

        for(int i = 0; i < cleanId.length(); i++) {
            // Equivalent to h = c + 3h; long overflow wraps, and a negative h prints as 16
            // two's-complement hex digits, which are then cut to six.
            h = cleanId.charAt(i) + ((h << 2) - h);
        }

        String color = Long.toHexString(h);
        color = color.substring(0, Math.min(6, color.length()));

        String finalColor = "#";
        // Left-pads short hex strings with zeros so the result always has six digits after "#".
        finalColor += "000000".substring(0, 6 - color.length());
        finalColor += color;
        return finalColor;
    }
    /**
     * Compares the label of the app owning the top task with this app's name; any failure, such as
     * an empty task list, leaves the result false.
     */
    public static boolean isAppInForeground(Context context) {
        boolean isInForeGround = false;
        try {
            ActivityManager usage = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List< ActivityManager.RunningTaskInfo > taskInfo = usage.getRunningTasks(1);
            String topActivity = taskInfo.get(0).topActivity.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            String app_name = packageManager.getPackageInfo(topActivity, 0).applicationInfo.loadLabel(packageManager).toString();
            Timber.d("foreground" + app_name);
            // The check is by display label, not package, so any app sharing the same label also
            // counts as this one.
            if (app_name.equalsIgnoreCase(context.getResources().getString(R.string.app_name))) {
                isInForeGround = true;
                Timber.d("foreground true");
            } else {
                isInForeGround = false;
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return isInForeGround;
    }
    /**
     * Exact, case-sensitive lookup in the audio list.
     */
    private static boolean isAudioExtensionValid(String extention){
        return audioExtensionList.contains(extention);
    }
    /**
     * Returns false only when a foreground-importance process lists this package. A missing
     * ActivityManager or no such process gives true.
     */
    public static boolean isBackgroundRunning(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            //If your app is the process in foreground, then it's not in running in background
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }
    private static boolean isDocExtensionValid(String extention){
        return docExtensionList.contains(extention);
    }
    private static boolean isGifExtensionValid(String extention){
        return gifExtensionList.contains(extention);
    }
    /**
     * Uses the JDK's file-name MIME table, so only the name's extension matters and the file
     * content is never read.
     */
    public static boolean isGifFile(String url) {
        String mimeType = URLConnection.guessContentTypeFromName(url);
        return mimeType != null && mimeType.endsWith("gif");
    }
    private static boolean isImageExtensionValid(String extention){
        return imageExtensionList.contains(extention);
    }
    /**
     * True for any name whose guessed MIME type is an image type; names without a known extension
     * give null and so false.
     */
    public static boolean isImageFile(String url) {
        String mimeType = URLConnection.guessContentTypeFromName(url);
        return mimeType != null && mimeType.startsWith("image");
    }
    public static boolean isKeyboardOpen(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.isAcceptingText();
        } else {
            return false;
        }
    }
    /**
     * A network that is still connecting also counts as available; any exception while asking
     * gives false.
     */
    public static boolean isNetworkAvailable(Context mContext) {
        boolean isConnected = false;
        try {
            ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(mContext.CONNECTIVITY_SERVICE);
            if (connManager != null) {
                NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                    isConnected = true;
                } else {
                    isConnected = false;
                }
            }
        } catch (Exception exe) {
            exe.printStackTrace();
            return false;
        }
        return isConnected;
    }
    /**
     * Reads the automatic-time setting from Settings.Global on API 17 and later and from
     * Settings.System before that, treating a missing value as off.
     */
    public static boolean isTimeAutomatic(Context c) {
        Context mContext = c;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Settings.Global.getInt(mContext.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
        } else {
            return Settings.System.getInt(mContext.getContentResolver(), Settings.System.AUTO_TIME, 0) == 1;
        }
    }
    public static boolean isValidEmail(String email) {
        String regex = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }
    /**
     * Requires the whole string to match Android's WEB_URL pattern, not just part of it.
     */
    public static boolean isValidUrl(String urlString) {
        return Patterns.WEB_URL.matcher(urlString).matches();
    }
    private static boolean isVideoExtensionValid(String extention){
        return videoExtensionList.contains(extention);
    }
    /**
     * True when the guessed MIME type from the name is a video type.
     */
    public static boolean isVideoFile(String url) {
        String mimeType = URLConnection.guessContentTypeFromName(url);
        return mimeType != null && mimeType.startsWith("video");
    }
    /**
     * Moves a calendar back one day from now and compares year, month and day with the timestamp,
     * all in the device's default time zone.
     */
    public static boolean isYesterday(long timestamp) {
        Calendar todayCal = Calendar.getInstance();
        Calendar timeCal = Calendar.getInstance();
        timeCal.setTimeInMillis(timestamp);
        todayCal.add(Calendar.DATE, -1);
        if (todayCal.get(Calendar.YEAR) == timeCal.get(Calendar.YEAR)
                && todayCal.get(Calendar.MONTH) == timeCal.get(Calendar.MONTH)
                && todayCal.get(Calendar.DAY_OF_MONTH) == timeCal.get(Calendar.DAY_OF_MONTH)) {
            return true;
        } else {
            return false;
        }
    }
    public static boolean isYoutubeUrl(String youTubeURl)
    {
        boolean success;
        String pattern = "^(https?)?(://)?(www.)?(m.)?((youtube.com)|(youtu.be))/";
        Pattern compiledPattern  = Pattern.compile(pattern);
        Matcher matcher = compiledPattern .matcher(youTubeURl);

        if(matcher.find()){
            success = true;
        }
        else{
            success = false;
        }
        return success;
    }
    /**
     * Clips a TextView after maxLine lines and appends a clickable expand label; the click handler
     * in addClickablePartTextViewResizable switches between the clipped and full text. A negative
     * maxLine encodes "show everything", and -1 - maxLine recovers the original line count.
     */
    public static void makeTextViewResizable(final TextView tv, final int maxLine, final String expandText, final boolean viewMore) {
        // The tag keeps the full original text and is only set when it is empty, so a reused view
        // keeps its first text until the tag is cleared.
        if (tv.getTag() == null) {
            tv.setTag(tv.getText());
        }
        ViewTreeObserver vto = tv.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                String text;
                int lineEndIndex;
                int clickLine;
                ViewTreeObserver obs = tv.getViewTreeObserver();
               // The listener removes itself before doing any work, because setText below triggers
               // another layout that would otherwise run this again.
               obs.removeGlobalOnLayoutListener(this);
                // maxLine 0 clips to the first line. Removing expandText.length() - 1 characters
                // leaves room for the label; with ".. See More" (11 chars) and a line end of 120,
                // characters 0 to 109 are kept.
                if (maxLine == 0) {
                    lineEndIndex = tv.getLayout().getLineEnd(0);
                    text = tv.getText().subSequence(0, lineEndIndex - expandText.length() + 1) + " " + expandText;
                    clickLine = maxLine;
                } else if (maxLine > 0 && tv.getLineCount() >= maxLine) {
                    lineEndIndex = tv.getLayout().getLineEnd(maxLine - 1);
                    text = tv.getText().subSequence(0, lineEndIndex - expandText.length() + 1) + " " + expandText;
                    clickLine = maxLine;
                } else {
                    lineEndIndex = tv.getLayout().getLineEnd(tv.getLayout().getLineCount() - 1);
                    text = tv.getText().subSequence(0, lineEndIndex) + " " + expandText;
                    clickLine = maxLine < 0 ? -1 - maxLine : lineEndIndex;
                }
                tv.setText(text);
                tv.setMovementMethod(LinkMovementMethod.getInstance());
                // The visible text is parsed again as HTML before the clickable span is added, so
                // markup characters in the original text are interpreted.
                tv.setText(
                        addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString()), tv, clickLine, expandText,
                                viewMore), TextView.BufferType.SPANNABLE);
            }
        });
    }
    /**
     * Puts the title and subtitle in font tags of different sizes separated by a line break; both
     * strings are inserted without escaping.
     */
    public static String maketHTMLString(String title, String subtitle) {
        return "<font size='50'>" + title + "</font> <br/> <font size='12'>" + subtitle + "</font>";
    }
    /**
     * Whole days only, truncated: 172,800,000 ms is 2, and a day and a half is 1.
     */
    public static int msToDays(long ms) {
        return (int) (ms / 86400000L);
    }
    /**
     * Older handout layout under the shared external storage root instead of the app's external
     * cache, with the same ".hha" subfolder.
     */
    public static String oldHandoutsAudioStoragePath(String uid, String extension){
        String path = null;
        String folder = Environment.getExternalStorageDirectory() + "/" + HTApplication.getAppContext().getResources().getString(R.string.app_name) + "/.hha/";
        File dir = new File(folder);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return path;
            }
        }

        path = dir.getPath() + "/" + uid + extension;
        return path;
    }
    /**
     * Older handout document path under external storage, folder ".hhd"; the extension is appended
     * exactly as given.
     */
    public static String oldHandoutsDocStoragePath(String uid, String extension){
        String path = null;
        String folder = Environment.getExternalStorageDirectory() + "/" + HTApplication.getAppContext().getResources().getString(R.string.app_name) + "/.hhd/";
        File dir = new File(folder);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return path;
            }
        }

        path = dir.getPath() + "/" + uid + extension;
        return path;
    }
    /**
     * Older handout gif path, sharing ".hhi" with handout images under external storage.
     */
    public static String oldHandoutsGifStoragePath(String uid, String extension){
        String path = null;
        String folder = Environment.getExternalStorageDirectory() + "/" + HTApplication.getAppContext().getResources().getString(R.string.app_name) + "/.hhi/";
        File dir = new File(folder);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return path;
            }
        }

        path = dir.getPath() + "/" + uid + extension;
        return path;
    }
    /**
     * Older handout image path under external storage in ".hhi"; returns null when the folder
     * cannot be created.
     */
    public static String oldHandoutsImageStoragePath(String uid, String extension){
        String path = null;
        String folder = Environment.getExternalStorageDirectory() + "/" + HTApplication.getAppContext().getResources().getString(R.string.app_name) + "/.hhi/";
        File dir = new File(folder);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return path;
            }
        }

        path = dir.getPath() + "/" + uid + extension;
        return path;
    }
    /**
     * Older handout video path under external storage in ".hhv".
     */
    public static String oldHandoutsVideoStoragePath(String uid, String extension){
        String path = null;
        String folder = Environment.getExternalStorageDirectory() + "/" + HTApplication.getAppContext().getResources().getString(R.string.app_name) + "/.hhv/";
        File dir = new File(folder);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return path;
            }
        }

        path = dir.getPath() + "/" + uid + extension;
        return path;
    }
    /**
     * Toggles the soft keyboard with SHOW_FORCED, so calling it while the keyboard is already
     * visible can hide it.
     */
    public static void openKeyboard(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        }
    }
    /**
     * Converts milliseconds to whole seconds rounded to the nearest; 1400 gives 1.
     */
    public static long performTick(long duration){
        float i = 0.001f;
        return Math.round(duration * i);
    }
    /**
     * Uses the context's display metrics; 48 px at 480 dpi gives 16 dp.
     */
    public static int pxToDp(int px, Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int dp = Math.round(px / (displayMetrics.densityDpi / 160f));
        return dp;
    }
    /**
     * A badge added by showBadge is the item's third child, so only index 2 is removed, and only
     * when exactly three children are present.
     */
    public static void removeBadge(BottomNavigationView bottomNavigationView, @IdRes int itemId) {
        BottomNavigationItemView itemView = bottomNavigationView.findViewById(itemId);
        if (itemView.getChildCount() == 3) {
            itemView.removeViewAt(2);
        }
    }
    /**
     * Gives the view a solid rounded-rectangle background with the same radius on every corner;
     * failures are only logged.
     */
    public static void setButtonColor(View btn, int radius, int color) {
        try {
            ShapeDrawable drawable = new ShapeDrawable();
            // RoundRectShape takes eight values, an x and y radius for each of the four corners in
            // turn.
            float[] radius1 = new float[8];
            radius1[0] = radius;
            radius1[1] = radius;
            radius1[2] = radius;
            radius1[3] = radius;
            radius1[4] = radius;
            radius1[5] = radius;
            radius1[6] = radius;
            radius1[7] = radius;
            drawable.setShape(new RoundRectShape(radius1, null, null));
            drawable.getPaint().setColor(color);
            btn.setBackgroundDrawable(drawable);
        } catch (Exception exc) {
            Timber.d("Error:" + exc.toString());
        }
    }
    /**
     * Draws the filled rounded shape with a transparent GradientDrawable on top that carries only
     * the stroke, so the border is drawn over the fill.
     */
    public static void setButtonColor(View btn, int radius, int strokeWidth, int color, int strokeColor) {
        try {
            ShapeDrawable drawable = new ShapeDrawable();
            float[] radius1 = new float[8];
            radius1[0] = radius;
            radius1[1] = radius;
            radius1[2] = radius;
            radius1[3] = radius;
            radius1[4] = radius;
            radius1[5] = radius;
            radius1[6] = radius;
            radius1[7] = radius;
            drawable.setShape(new RoundRectShape(radius1, null, null));
            drawable.getPaint().setColor(color);
            GradientDrawable border = new GradientDrawable();
            border.setCornerRadius(radius);
            border.setColor(Color.TRANSPARENT);
            border.setStroke(strokeWidth, strokeColor);
            // Layer order matters: the later drawable, the border, is painted over the fill.
            btn.setBackgroundDrawable(new LayerDrawable(new Drawable[]{drawable, border}));

        } catch (Exception exc) {
            Timber.d("Error:" + exc.toString());
        }
    }
    /**
     * Same as the int overload but parses the color string first; a string Color.parseColor
     * rejects throws and is caught, leaving the old background.
     */
    public static void setButtonColor(Button btn, int radius, String colorString) {
        try {
            ShapeDrawable drawable = new ShapeDrawable();
            float[] radius1 = new float[8];
            radius1[0] = radius;
            radius1[1] = radius;
            radius1[2] = radius;
            radius1[3] = radius;
            radius1[4] = radius;
            radius1[5] = radius;
            radius1[6] = radius;
            radius1[7] = radius;
            drawable.setShape(new RoundRectShape(radius1, null, null));
            // parseColor accepts "#RRGGBB", "#AARRGGBB" and named colors.
            int color = Color.parseColor(colorString);
            drawable.getPaint().setColor(color);
            btn.setBackgroundDrawable(drawable);
        } catch (Exception exc) {
            Timber.d("Error:" + exc.toString());
        }
    }
    /**
     * Builds a three-layer progress drawable: a transparent base, a fixed background color and a
     * left-anchored progress color whose width tracks the bar's progress level.
     */
    public static void setProgressbarColor(Context context, ProgressBar progressBar, String colorString) {
        try {
            Drawable transparentDrawable = new ColorDrawable(context.getResources().getColor(android.R.color.transparent));
            Drawable backgroundDrawable = new ColorDrawable(context.getResources().getColor(R.color.colorArticleProgressBG));
            Drawable progressDrawable = new ColorDrawable(Color.parseColor(colorString));

            Drawable[] progressLayers = new Drawable[3];
            progressLayers[0] = transparentDrawable;//Place transparent as the first layer.
            progressLayers[1] = backgroundDrawable;//Place background as the second layer.
            // Scale values 1 and -1 mean the width scales fully with the level while the height is
            // never scaled.
            progressLayers[2] = new ScaleDrawable(progressDrawable, Gravity.LEFT, 1, -1);//Place scaled progress as the third layer.

            LayerDrawable layerDrawable = new LayerDrawable(progressLayers);
            // The ids tell ProgressBar which layer to treat as background, secondary progress and
            // progress, and it sets each layer's level from those ids.
            layerDrawable.setId(0, android.R.id.background);
            layerDrawable.setId(1, android.R.id.secondaryProgress);
            layerDrawable.setId(2, android.R.id.progress);
            progressBar.setProgressDrawable(layerDrawable);
        } catch (Exception exc) {
            Timber.d("Error:" + exc.toString());
        }
    }
    /**
     * Status bar coloring exists only from API 21, so older devices are left unchanged.
     */
    public static void setStatusBarColor(AppCompatActivity appCompatActivity, int color){
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = appCompatActivity.getWindow();
            window.setStatusBarColor(color);
        }
    }
    /**
     * Shows a cancelable message with one OK button that just dismisses it; errors such as a
     * finishing activity are logged and swallowed.
     */
    public static void showAlertMessage(final Context context, String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(true);
            builder.setMessage(message);
            builder.setPositiveButton(context.getResources().getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
            // Dialog buttons exist only after show(), so the accent color is applied afterwards.
            Button yesButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            yesButton.setTextColor(context.getResources().getColor(R.color.colorAccent));
        } catch (Exception exc) {
            Timber.d("error: " + exc.toString());
        }
    }
    /**
     * Same as the single-button version, but the caller provides the button label and click
     * handler.
     */
    public static void showAlertMessage(final Context context, String message, String okTitle, DialogInterface.OnClickListener onOkClickListener) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(true);
            builder.setMessage(message);
            builder.setPositiveButton(okTitle, onOkClickListener);
            AlertDialog alert = builder.create();
            alert.show();
            Button yesButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            yesButton.setTextColor(context.getResources().getColor(R.color.colorAccent));
        } catch (Exception exc) {
            Timber.d("error: " + exc.toString());
        }
    }
    /**
     * Adds a negative button with its own label and handler; only the positive button gets the
     * accent color.
     */
    public static void showAlertMessage(final Context context, String message, String okTitle, String cancelTitle, DialogInterface.OnClickListener onCancelClickListener, DialogInterface.OnClickListener onOkClickListener) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(true);
            builder.setMessage(message);
            builder.setPositiveButton(okTitle, onOkClickListener);
            builder.setNegativeButton(cancelTitle, onCancelClickListener);
            AlertDialog alert = builder.create();
            alert.show();
            Button yesButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            yesButton.setTextColor(context.getResources().getColor(R.color.colorAccent));
        } catch (Exception exc) {
            Timber.d("error: " + exc.toString());
        }
    }
    /**
     * Clears any existing badge first so repeated calls never stack badges, then adds a new one
     * only for a positive count.
     */
    public static void showBadge(Context context, BottomNavigationView bottomNavigationView, @IdRes int itemId, int count) {
        removeBadge(bottomNavigationView, itemId);
        if(count > 0){
            BottomNavigationItemView itemView = bottomNavigationView.findViewById(itemId);
            View badge = LayoutInflater.from(context).inflate(R.layout.item_badge, bottomNavigationView, false);

            TextView text = (TextView) badge.findViewById(R.id.badge);
            // The count is not shown; the badge appears as a blank marker.
            text.setText("");
            itemView.addView(badge);
        }
    }
    /**
     * Not cancelable, so the user must use the button, which opens the system date and time
     * settings; any error showing it is ignored.
     */
    public static void showTimeAlert(final Context c) {
        final Context mContext = c;
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(mContext.getString(R.string.time_settings));
            builder.setCancelable(false);
            builder.setPositiveButton(mContext.getString(R.string.go_to_settings), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    mContext.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                }
            });
            builder.show();
        } catch (Exception exp) {
        }
    }
    /**
     * Shows the message for the long toast duration.
     */
    public static void showToastMessage(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.show();
    }
    /**
     * Null and empty input both give null, while whitespace-only input gives "".
     */
    public static String trim(String str){
        if(str != null && str.length() != 0) {
            return str.trim();
        }
        return null;
    }
    /**
     * Makes the first occurrence of the label clickable. A click restores the full text from the
     * tag and calls makeTextViewResizable again with the opposite label and mode.
     */
    private static SpannableStringBuilder addClickablePartTextViewResizable(final Spanned strSpanned, final TextView tv,
                                                                        final int maxLine, final String spanableText, final boolean viewMore) {
        String str = strSpanned.toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(strSpanned);

        // If clipping removed part of the label, no span is added and the text stays static.
        if (str.contains(spanableText)) {


            ssb.setSpan(new MySpannable(false){
                @Override
                public void onClick(View widget) {
                    if (viewMore) {
                        tv.setLayoutParams(tv.getLayoutParams());
                        tv.setText(tv.getTag().toString(), TextView.BufferType.SPANNABLE);
                        tv.invalidate();
                        // Expanding passes -1 - maxLine so the next layout keeps the full text
                        // while the original line count survives for collapsing again.
                        makeTextViewResizable(tv, -1 - maxLine, "See Less", false);
                    } else {
                        tv.setLayoutParams(tv.getLayoutParams());
                        tv.setText(tv.getTag().toString(), TextView.BufferType.SPANNABLE);
                        tv.invalidate();
                        // Collapsing goes back to the positive line count with the ".. See More"
                        // label and viewMore set to true.
                        makeTextViewResizable(tv, maxLine, ".. See More", true);
                    }
                }
            }, str.indexOf(spanableText), str.indexOf(spanableText) + spanableText.length(), 0);

        }
        return ssb;
    }
    /**
     * Removes the matched scheme and domain prefix so only the path and query remain for the id
     * patterns; URLs without that prefix are returned unchanged.
     */
    private static String youTubeLinkWithoutProtocolAndDomain(String url) {
        Pattern pattern = Pattern.compile("^(https?)?(://)?(www.)?(m.)?((youtube.com)|(youtu.be))/");
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()){
            return url.replace(matcher.group(), "");
        }
        return url;
    }
}
