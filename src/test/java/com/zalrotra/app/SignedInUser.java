package com.zalrotra.app;

import android.content.Context;

import com.google.gson.Gson;
import com.zalrotra.app.constants.HTConstants;
import com.zalrotra.app.objects.LoginObject;
import com.zalrotra.app.objects.LoginPWDObject;
import com.zalrotra.app.objects.LoginRequest;
import com.zalrotra.app.objects.OrganizationObject;
import com.zalrotra.app.objects.ProfileObjectMe;
import com.zalrotra.app.objects.ProfileRequest;
import com.zalrotra.app.objects.RegisterObject;
import com.zalrotra.app.objects.RegisterRequest;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.operations.LoginData;
import com.zalrotra.app.utils.Prefs;
import com.zalrotra.app.utils.UserObjectSerializer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * Test helper: signs a user in against the replacement server through the app's own calls (register, login type, login,
 * organisation, profile) and stores the answers with the app's LoginData, as the login screens do.
 */
public final class SignedInUser {

    private SignedInUser() {
    }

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
            await(saved::get);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        Prefs.with(app).save("is_consent", true);
        Prefs.with(app).save("is_onboarding", true);
        UserObject stored = UserObjectSerializer.getSerializedObject(app);
        stored.isUserSync = true;
        UserObjectSerializer.serializeObject(app, stored);
        return stored;
    }

    /** Ends the session a test left: closes the sockets, forgets the stored user and the preferences (they live in statics). */
    public static void signOut() {
        Context app = RuntimeEnvironment.getApplication();
        com.zalrotra.app.utils.WebSocketManager.INSTANCE.disconnect();
        com.zalrotra.app.utils.PingWebSocketManager.INSTANCE.disconnect();
        UserObjectSerializer.serializeObject(app, null);
        Prefs.with(app).removeAll();
    }

    /** Sends a JSON body to the replacement server as the signed-in user (for state another device or screen left there). */
    public static String post(UserObject user, String path, String json) {
        okhttp3.Request request = new okhttp3.Request.Builder().url(Screens.server().url() + path)
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), json))
                .header("X-ZALROTRA-CLIENT-ID", user.clientId).header("X-ZALROTRA-ACCESS-TOKEN", user.accessToken)
                .header("X-ZALROTRA-CLIENT", "android").build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Idles the main looper until the condition holds (work on other threads included), failing after 10 s. Each round
     * lets 10 ms of device time pass, so frames (layout of views filled later) and short delays run as on a device.
     */
    public static void await(BooleanSupplier condition) {
        await(condition, () -> "");
    }

    /** As {@link #await(BooleanSupplier)}, with what to report when the condition is not met. */
    public static void await(BooleanSupplier condition, java.util.function.Supplier<String> state) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s " + state.get());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }
}
