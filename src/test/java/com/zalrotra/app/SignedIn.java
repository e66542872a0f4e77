package com.zalrotra.app;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.utils.Prefs;
import com.zalrotra.app.utils.UserObjectSerializer;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Test helper: a user signed in on the replacement server (register, login type, login), stored as the app stores it. */
public final class SignedIn {

    private static final String H = "X-ZALROTRA-";

    private SignedIn() {
    }

    public static UserObject as(String userId, String password) {
        forget();
        String base = Screens.server().url();
        JsonObject client = post(base + "auth/register/", "{\"device\":\"test-device\",\"device_type\":\"android\"}", null, null, null).getAsJsonObject("data");
        String id = client.get("id").getAsString(), secret = client.get("secret").getAsString();
        JsonObject type = post(base + "auth/", "{\"userid\":\"" + userId + "\"}", id, secret, null).getAsJsonObject("data");
        JsonObject login = post(base + "auth/", "{\"userid\":\"" + userId + "\",\"password\":\"" + password + "\"}", id, secret,
                type.get("auth_token").getAsString()).getAsJsonObject("data");
        UserObject user = new UserObject();
        user.clientId = id;
        user.clientSecret = secret;
        user.userId = userId;
        user.userRefId = login.get("user").getAsString();
        user.accessToken = login.get("access_token").getAsString();
        user.refreshToken = login.get("refresh_token").getAsString();
        user.orgRefId = type.get("org_refid").getAsString();
        user.userName = login.get("username").getAsString();
        user.isUserSync = true;
        UserObjectSerializer.serializeObject(RuntimeEnvironment.getApplication(), user);
        Prefs.with(RuntimeEnvironment.getApplication()).save("is_consent", true);
        Prefs.with(RuntimeEnvironment.getApplication()).save("is_onboarding", true);
        return user;
    }

    /**
     * Drops what the app keeps in static fields for the life of the process (the cached user object and
     * the Prefs instance over the first test's preferences), so the next test starts as a fresh install.
     */
    public static void forget() {
        try {
            Field prefs = Prefs.class.getDeclaredField("instance");
            prefs.setAccessible(true);
            prefs.set(null, null);
            Field user = UserObjectSerializer.class.getDeclaredField("mUserObject");
            user.setAccessible(true);
            user.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject post(String url, String json, String clientId, String secret, String authToken) {
        Request.Builder b = new Request.Builder().url(url).post(RequestBody.create(MediaType.parse("application/json"), json))
                .header(H + "CLIENT", "android");
        if (clientId != null) {
            b.header(H + "CLIENT-ID", clientId).header(H + "CLIENT-SECRET", secret);
        }
        if (authToken != null) {
            b.header(H + "AUTH-TOKEN", authToken);
        }
        try (okhttp3.Response r = new OkHttpClient().newCall(b.build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
