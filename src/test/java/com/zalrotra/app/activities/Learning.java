package com.zalrotra.app.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrotra.app.R;
import com.zalrotra.app.Screens;
import com.zalrotra.app.dbmodels.BadgesTypeTable;
import com.zalrotra.app.dbmodels.ModuleTable;
import com.zalrotra.app.dbmodels.ProgramTable;
import com.zalrotra.app.listeners.DataManagerListener;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.operations.ApiCalls;
import com.zalrotra.app.utils.UserObjectSerializer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Test helper for the learning jobs: a learner signed in on the replacement server and stored as the login
 * chain stores it (tokens, organisation coins and badges, profile counters), the program list fetched the way
 * the program screens fetch it, a program downloaded from its module screen, and waiting for the app's
 * background work.
 */
public final class Learning {

    private static final String H = "X-ZALROTRA-";

    private Learning() {
    }

    public static UserObject signIn(String userId, String password) {
        String base = Screens.server().url();
        JsonObject client = call("POST", base + "auth/register/", "{\"device\":\"test-device\",\"device_type\":\"android\"}", null, null).getAsJsonObject("data");
        UserObject user = new UserObject();
        user.clientId = client.get("id").getAsString();
        user.clientSecret = client.get("secret").getAsString();
        JsonObject type = call("POST", base + "auth/", "{\"userid\":\"" + userId + "\"}", user, null).getAsJsonObject("data");
        JsonObject login = call("POST", base + "auth/", "{\"userid\":\"" + userId + "\",\"password\":\"" + password + "\"}", user,
                type.get("auth_token").getAsString()).getAsJsonObject("data");
        user.userId = userId;
        user.userRefId = login.get("user").getAsString();
        user.accessToken = login.get("access_token").getAsString();
        user.refreshToken = login.get("refresh_token").getAsString();
        user.orgRefId = type.get("org_refid").getAsString();
        user.org = type.get("org").getAsString();
        user.orgName = user.org;
        user.userName = login.get("username").getAsString();
        user.isLogout = false;
        user.isUserSync = true;
        JsonObject org = call("GET", base + "organization", null, user, null).getAsJsonObject("data");
        user.articleCoins = org.getAsJsonObject("coins").get("article").getAsInt();
        user.learningQuizCoins = org.getAsJsonObject("coins").get("learning_quiz").getAsInt();
        user.assessmentQuizCoins = org.getAsJsonObject("coins").get("assessment_quiz").getAsInt();
        for (JsonElement e : org.getAsJsonArray("badges")) {
            BadgesTypeTable badge = new BadgesTypeTable();
            badge.refid = e.getAsJsonObject().get("refid").getAsString();
            badge.name = e.getAsJsonObject().get("name").getAsString();
            badge.coins = e.getAsJsonObject().get("coins").getAsInt();
            badge.save();
        }
        JsonObject activity = call("GET", base + "user/" + user.userRefId + "?reveal=%7B%22activity%22:%5B%22coins%22%5D%7D", null, user, null)
                .getAsJsonObject("data").getAsJsonObject("activity");
        user.userCoins = activity.get("coins").getAsInt();
        user.userGems = activity.get("gems").getAsInt();
        user.userViews = activity.get("views").getAsInt();
        UserObjectSerializer.serializeObject(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    /** Forgets the stored user (UserObjectSerializer keeps it in a static field, which outlives the test's app). */
    public static void signOut() {
        UserObjectSerializer.serializeObject(RuntimeEnvironment.getApplication(), null);
    }

    /** The signed-in user's programs, fetched and stored as the program screens do (ApiCalls.getProgramsApi). */
    static void fetchPrograms() {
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
        until(() -> done[0]);
    }

    /** Opens the program's module screen, presses "Download program" and waits until its module list shows. */
    static ModuleActivityNew download(String programRefId) {
        if (ProgramTable.Companion.getProgram(programRefId) == null) {
            fetchPrograms();
        }
        ModuleActivityNew screen = open(programRefId);
        screen.findViewById(R.id.btnDownloadProgram).performClick();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        until(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && !ModuleTable.Companion.getModuleByProgram(programRefId).isEmpty());
        return screen;
    }

    /** The module screen of a program, started as ProgramAdapterNew starts it, after its entry animation. */
    static ModuleActivityNew open(String programRefId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModuleActivityNew.class).putExtra("course_id", programRefId);
        ModuleActivityNew screen = Screens.start(ModuleActivityNew.class, intent);
        until(() -> screen.findViewById(R.id.btnDownloadProgram).getVisibility() == View.VISIBLE
                || ((RecyclerView) screen.findViewById(R.id.recyclerView)).getVisibility() == View.VISIBLE);
        return screen;
    }

    /**
     * Waits (up to 15 s) for work on other threads, running the main looper and its delayed tasks meanwhile; the
     * looper's clock moves as fast as the real one, so quiz timers run as they would.
     */
    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets the app's background tasks and delayed main-thread work run for a while. */
    static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The shown view whose text is the given one, clicked. */
    static void click(Activity screen, String text) {
        View v = find(screen.getWindow().getDecorView(), text);
        assertTrue("no view shows '" + text + "' in " + Screens.texts(screen), v != null);
        // the view that takes the tap: the text itself or the row around it
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        settle(200);
    }

    static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of the module list that names the module, clicked. */
    static void clickModule(ModuleActivityNew screen, String name) {
        until(() -> find(screen.findViewById(R.id.recyclerView), name) != null);
        View row = find(screen.findViewById(R.id.recyclerView), name);
        assertTrue("no module row '" + name + "' in " + Screens.texts(screen), row != null);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        ShadowLooper.idleMainLooper();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The learner's programs as the server now reports them (q12), by refid. */
    static JsonObject serverProgram(UserObject user, String programRefId) {
        JsonArray list = call("GET", Screens.server().url() + "learning/programs?since=0&client=android", null, user, null).getAsJsonArray("data");
        for (JsonElement e : list) {
            if (programRefId.equals(e.getAsJsonObject().get("refid").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The program's nodes as the server now reports them (q13), by refid. */
    static JsonObject serverNode(UserObject user, String programRefId, String nodeRefId) {
        JsonArray list = call("GET", Screens.server().url() + "learning/programs/" + programRefId + "/nodes?since=0&client=mobile&children=true", null, user, null)
                .getAsJsonObject("data").getAsJsonArray("nodes");
        for (JsonElement e : list) {
            if (nodeRefId.equals(e.getAsJsonObject().get("refid").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    private static JsonObject call(String method, String url, String json, UserObject user, String authToken) {
        Request.Builder b = new Request.Builder().url(url).header(H + "CLIENT", "android");
        if (json != null) {
            b.method(method, RequestBody.create(MediaType.parse("application/json"), json));
        }
        if (user != null) {
            b.header(H + "CLIENT-ID", user.clientId).header(H + "CLIENT-SECRET", user.clientSecret);
            if (user.accessToken != null) {
                b.header(H + "ACCESS-TOKEN", user.accessToken).header(H + "USER-ID", user.userRefId).header(H + "ORGANIZATION", user.orgRefId);
            }
        }
        if (authToken != null) {
            b.header(H + "AUTH-TOKEN", authToken);
        }
        try (okhttp3.Response r = new OkHttpClient.Builder().callTimeout(Duration.ofSeconds(20)).build().newCall(b.build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
