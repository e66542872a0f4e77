package com.zalrotra.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.ActiveAndroid;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrotra.app.activities.LoginActivity;
import com.zalrotra.app.activities.LoginPwdActivity;
import com.zalrotra.app.activities.ModuleActivityNew;
import com.zalrotra.app.activities.SyncSplashActivity;
import com.zalrotra.app.constants.HTConstants;
import com.zalrotra.app.dbmodels.ModuleTable;
import com.zalrotra.app.dbmodels.ProgramTable;
import com.zalrotra.app.listeners.DataManagerListener;
import com.zalrotra.app.objects.LoginObject;
import com.zalrotra.app.objects.LoginPWDObject;
import com.zalrotra.app.objects.LoginRequest;
import com.zalrotra.app.objects.OrganizationObject;
import com.zalrotra.app.objects.ProfileObjectMe;
import com.zalrotra.app.objects.ProfileRequest;
import com.zalrotra.app.objects.RegisterObject;
import com.zalrotra.app.objects.RegisterRequest;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.operations.ApiCalls;
import com.zalrotra.app.operations.LoginData;
import com.zalrotra.app.utils.Prefs;
import com.zalrotra.app.utils.UserObjectSerializer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Test helper: a user signed in against the replacement server, either through the app's own calls (register, login
 * type, login, organisation, profile) stored with the app's LoginData, or through the login screens; calls to the
 * server as a user; the user's programs synced and downloaded as the program screens do it.
 */
public final class SignedInUser {

    private static final String H = "X-ZALROTRA-";

    private SignedInUser() {
    }

    /** Signs the user in through the app's calls and stores the answers as the login screens do. */
    public static UserObject as(String userId, String password) {
        Screens.server();
        Context app = RuntimeEnvironment.getApplication();
        String ua = HTApplication.mUserAgent;
        try {
            RegisterObject client = HTApplication.mApiServiceQuantum.registerDevice(new RegisterRequest("test-device", "android"), ua, "android")
                    .execute().body();
            String id = client.data.id, secret = client.data.secret;
            LoginObject type = HTApplication.mApiServiceQuantum.loginType(new LoginRequest(userId, false), id, secret, ua, "android").execute().body();
            LoginPWDObject login = HTApplication.mApiServiceQuantum.login(new LoginRequest(userId, password), id, secret, type.data.auth_token, ua,
                    type.data.org_refid, "android").execute().body();
            String token = login.data.access_token, user = login.data.user;
            OrganizationObject org = HTApplication.mApiServiceQuantum.getOrganization(new Gson().toJson(HTConstants.ORGANIZATION_FIELDS), id, token,
                    ua, user, type.data.org_refid, "android").execute().body();
            ProfileObjectMe profile = HTApplication.mApiServiceQuantum.getProfileMe(user, new Gson().toJson(new ProfileRequest(false, false, true, false)),
                    id, token, ua, user, type.data.org_refid, "android").execute().body();
            AtomicBoolean saved = new AtomicBoolean();
            new LoginData(() -> saved.set(true), id, secret, type, login, org, profile, false);
            Wait.ticking(10, "the user stored", saved::get);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Prefs.with(app).save("is_consent", true);
        Prefs.with(app).save("is_onboarding", true);
        UserObject stored = user();
        stored.isUserSync = true;
        save(stored);
        return stored;
    }

    /**
     * Logs in with the user id and password through LoginActivity and LoginPwdActivity, and returns the intent
     * with which the app opens the sync splash.
     */
    public static Intent throughScreens(String userId, String password) {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        ShadowLooper.idleMainLooper();
        ((EditText) login.get().findViewById(R.id.etUId)).setText(userId);
        login.get().findViewById(R.id.btnLogin).performClick();
        Intent pwdIntent = Screens.nextStarted("the password screen");
        assertEquals(LoginPwdActivity.class.getName(), pwdIntent.getComponent().getClassName());

        ActivityController<LoginPwdActivity> pwd = Robolectric.buildActivity(LoginPwdActivity.class, pwdIntent).setup();
        ShadowLooper.idleMainLooper();
        ((EditText) pwd.get().findViewById(R.id.etPwd)).setText(password);
        pwd.get().findViewById(R.id.btnVerify).performClick();
        Intent splash = Screens.nextStarted("the sync splash");
        assertEquals(SyncSplashActivity.class.getName(), splash.getComponent().getClassName());
        // The splash is opened with CLEAR_TASK: the login screens go.
        pwd.pause().stop().destroy();
        login.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        return splash;
    }

    /** The stored session. */
    public static UserObject user() {
        return UserObjectSerializer.getSerializedObject(RuntimeEnvironment.getApplication());
    }

    /** Stores the session after the change. */
    public static void save(UserObject user) {
        UserObjectSerializer.serializeObject(RuntimeEnvironment.getApplication(), user);
    }

    /** Closes the sockets a test left open (process-wide objects that outlive the test's app). */
    public static void signOut() {
        com.zalrotra.app.utils.WebSocketManager.INSTANCE.disconnect();
        com.zalrotra.app.utils.PingWebSocketManager.INSTANCE.disconnect();
    }

    /**
     * Waits for the groups and programs requests still in flight (ApiCalls drops new ones while one runs, and a
     * reply that comes after the test has ended would never clear its flag).
     */
    public static void settle() {
        Wait.ticking(50, "the groups and programs requests in flight", () -> !inFlight("isGroupCalled") && !inFlight("isProgramCalled"));
    }

    private static boolean inFlight(String flag) {
        try {
            java.lang.reflect.Field field = ApiCalls.class.getDeclaredField(flag);
            field.setAccessible(true);
            return field.getBoolean(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A session of another learner at the server (not stored in the app): {client id, access token, user refid}. */
    public static String[] session(String userId, String password) {
        String base = Screens.server().url();
        JsonObject client = post(base + "auth/register", null, null, "{\"device\":\"other\"}");
        String[] c = {client.get("id").getAsString(), client.get("secret").getAsString()};
        String token = post(base + "auth", c, null, "{\"userid\":\"" + userId + "\"}").get("auth_token").getAsString();
        JsonObject d = post(base + "auth", c, token, "{\"userid\":\"" + userId + "\",\"password\":\"" + password + "\"}");
        return new String[]{c[0], d.get("access_token").getAsString(), d.get("user").getAsString()};
    }

    public static String[] session(UserObject user) {
        return new String[]{user.clientId, user.accessToken, user.userRefId};
    }

    /** A call to the server as the given session (method GET/POST/DELETE, path under the base, JSON body or null); returns the whole reply. */
    public static JsonObject call(String[] session, String method, String path, String json) {
        return JsonParser.parseString(new String(send(session, method, path, json), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The raw reply body of a GET as the given session. */
    public static byte[] bytes(String[] session, String path) {
        return send(session, "GET", path, null);
    }

    private static byte[] send(String[] session, String method, String path, String json) {
        Request.Builder b = new Request.Builder().url(Screens.server().url() + path)
                .method(method, json == null ? null : RequestBody.create(MediaType.parse("application/json"), json))
                .header(H + "CLIENT-ID", session[0]).header(H + "ACCESS-TOKEN", session[1]).header(H + "USER-ID", session[2])
                .header(H + "CLIENT", "android");
        try (Response r = new OkHttpClient().newCall(b.build()).execute()) {
            return r.body().bytes();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject post(String url, String[] client, String authToken, String json) {
        Request.Builder b = new Request.Builder().url(url).post(RequestBody.create(MediaType.parse("application/json"), json));
        if (client != null) {
            b.header(H + "CLIENT-ID", client[0]).header(H + "CLIENT-SECRET", client[1]);
        }
        if (authToken != null) {
            b.header(H + "AUTH-TOKEN", authToken);
        }
        try (Response r = new OkHttpClient().newCall(b.build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject().getAsJsonObject("data");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The signed-in user's programs, fetched and stored as the program screens do (ApiCalls.getProgramsApi). */
    public static void syncPrograms() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] done = {false};
        ApiCalls.INSTANCE.getProgramsApi(host, null, new DataManagerListener() {
            @Override
            public void onSuccess(Object response) {
                done[0] = true;
            }

            @Override
            public void onError(Object error) {
                done[0] = true;
            }
        });
        Wait.ticking(20, "the programs stored", () -> done[0]);
    }

    /**
     * The first stored row of the table that matches, or null. Read past the ORM: its reads reload the app's own row
     * objects, which another thread may be filling, or have changed and not yet saved (that save would then store the
     * old values).
     */
    public static ContentValues stored(String table, String where, String... args) {
        try (Cursor row = ActiveAndroid.getDatabase().rawQuery("SELECT * FROM " + table + " WHERE " + where, args)) {
            if (!row.moveToFirst()) {
                return null;
            }
            ContentValues values = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(row, values);
            return values;
        }
    }

    /** Whether the asset's stored row is marked downloaded (read past the ORM, as {@link #stored}). */
    public static boolean downloaded(String name, String objectType) {
        ContentValues row = stored("DownloadObjectTable", "name = ? AND objectType = ?", name, objectType);
        return row != null && "1".equals(row.getAsString("isDownloaded"));
    }

    /** Opens the program's module screen, presses "Download program" and waits until its module list shows. */
    public static ModuleActivityNew download(String programRefId) {
        if (ProgramTable.Companion.getProgram(programRefId) == null) {
            syncPrograms();
        }
        ModuleActivityNew screen = open(programRefId);
        screen.findViewById(R.id.btnDownloadProgram).performClick();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        Wait.ticking(20, "the modules of " + programRefId, () -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null
                && list.getAdapter().getItemCount() > 0 && !ModuleTable.Companion.getModuleByProgram(programRefId).isEmpty());
        return screen;
    }

    /** The module screen of a program, started as ProgramAdapterNew starts it, after its entry animation. */
    public static ModuleActivityNew open(String programRefId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModuleActivityNew.class).putExtra("course_id", programRefId);
        ModuleActivityNew screen = Screens.start(ModuleActivityNew.class, intent);
        Wait.ticking(20, "the module screen", () -> screen.findViewById(R.id.btnDownloadProgram).getVisibility() == View.VISIBLE
                || ((RecyclerView) screen.findViewById(R.id.recyclerView)).getVisibility() == View.VISIBLE);
        return screen;
    }

    /** The learner's program as the server now reports it (q12), by refid. */
    public static JsonObject serverProgram(UserObject user, String programRefId) {
        return byRefId(call(session(user), "GET", "learning/programs?since=0&client=android", null).getAsJsonArray("data"), programRefId);
    }

    private static JsonObject byRefId(JsonArray list, String refId) {
        for (JsonElement e : list) {
            if (refId.equals(e.getAsJsonObject().get("refid").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
