package com.zalrotra.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.utils.Prefs;
import com.zalrotra.app.utils.UserObjectSerializer;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Test helper: a learner signed in at the replacement server (the two-step login the app makes), stored as the app stores it. */
public final class Learner {

    private static final String H = "X-ZALROTRA-";

    private Learner() {
    }

    public static UserObject signIn(String userid, String password) {
        String base = Screens.server().url();
        JsonObject client = post(base + "auth/register", null, null, "{\"device\":\"robolectric\"}");
        String id = client.get("id").getAsString(), secret = client.get("secret").getAsString();
        JsonObject step1 = post(base + "auth", new String[]{id, secret}, null, "{\"userid\":\"" + userid + "\"}");
        JsonObject step2 = post(base + "auth", new String[]{id, secret}, step1.get("auth_token").getAsString(),
                "{\"userid\":\"" + userid + "\",\"password\":\"" + password + "\"}");
        UserObject user = new UserObject();
        user.userRefId = step2.get("user").getAsString();
        user.userId = userid;
        user.userName = step2.get("username").getAsString();
        user.accessToken = step2.get("access_token").getAsString();
        user.refreshToken = step2.get("refresh_token").getAsString();
        user.accessTokenExpire = step2.get("token_expiry").getAsString();
        user.clientId = id;
        user.clientSecret = secret;
        user.org = step1.get("org").getAsString();
        user.orgName = user.org;
        user.orgRefId = step1.get("org_refid").getAsString();
        user.isPulseEnabled = step1.get("pulse_enabled").getAsBoolean();
        user.isTopicEnabled = step1.get("topic_enabled").getAsBoolean();
        user.isAllowCourseGroup = step1.get("allow_course_groups").getAsBoolean();
        user.isUserSync = true;
        user.isLogout = false;
        user.isTutorial = true;
        UserObjectSerializer.serializeObject(RuntimeEnvironment.getApplication(), user);
        Prefs.with(RuntimeEnvironment.getApplication()).save("is_consent", true);
        Prefs.with(RuntimeEnvironment.getApplication()).save("is_onboarding", true);
        return user;
    }

    /**
     * Forgets the signed-in learner between tests: the app keeps its user object and its Prefs in static
     * fields (UserObjectSerializer, Prefs), which outlive the test's application in the shared sandbox.
     */
    public static void forget() {
        try {
            for (String[] f : new String[][]{{"com.zalrotra.app.utils.UserObjectSerializer", "mUserObject"}, {"com.zalrotra.app.utils.Prefs", "instance"}}) {
                java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A session of another learner at the server (not stored in the app): {client id, access token, user refid}. */
    public static String[] session(String userid, String password) {
        String base = Screens.server().url();
        JsonObject client = post(base + "auth/register", null, null, "{\"device\":\"other\"}");
        String[] c = {client.get("id").getAsString(), client.get("secret").getAsString()};
        String token = post(base + "auth", c, null, "{\"userid\":\"" + userid + "\"}").get("auth_token").getAsString();
        JsonObject d = post(base + "auth", c, token, "{\"userid\":\"" + userid + "\",\"password\":\"" + password + "\"}");
        return new String[]{c[0], d.get("access_token").getAsString(), d.get("user").getAsString()};
    }

    public static String[] session(UserObject user) {
        return new String[]{user.clientId, user.accessToken, user.userRefId};
    }

    /** A call to the server as the given session (method GET/POST/DELETE, path under the base, JSON body or null); returns the whole reply. */
    public static JsonObject call(String[] session, String method, String path, String json) {
        Request.Builder b = new Request.Builder().url(Screens.server().url() + path)
                .method(method, json == null ? null : RequestBody.create(MediaType.parse("application/json"), json))
                .header(H + "CLIENT-ID", session[0]).header(H + "ACCESS-TOKEN", session[1]).header(H + "USER-ID", session[2]);
        try (Response r = new OkHttpClient().newCall(b.build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The raw reply body of a GET as the given session. */
    public static byte[] bytes(String[] session, String path) {
        Request r = new Request.Builder().url(Screens.server().url() + path)
                .header(H + "CLIENT-ID", session[0]).header(H + "ACCESS-TOKEN", session[1]).header(H + "USER-ID", session[2]).build();
        try (Response response = new OkHttpClient().newCall(r).execute()) {
            return response.body().bytes();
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
            JsonObject o = JsonParser.parseString(r.body().string()).getAsJsonObject();
            return o.getAsJsonObject("data");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Idles the main looper until the condition holds (work on other threads included), for up to 10 s. */
    public static boolean await(Callable<Boolean> condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return true;
                }
                Thread.sleep(20);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return false;
    }
}
