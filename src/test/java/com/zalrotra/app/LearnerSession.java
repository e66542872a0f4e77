package com.zalrotra.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrotra.app.dbmodels.ProgramTable;
import com.zalrotra.app.objects.ProgramObjectNew;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.operations.ProgramDataNew;
import com.zalrotra.app.utils.UserObjectSerializer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import kotlinx.coroutines.Deferred;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Test helper: a learner signed in against the replacement server, as the login chain leaves the session. */
public final class LearnerSession {

    private static final MediaType JSON = MediaType.parse("application/json");

    private LearnerSession() {
    }

    /** Registers a device, logs the user in (user id, then password) and stores the session the app reads. */
    public static UserObject login(String userId, String password) {
        String base = Screens.server().url();
        JsonObject device = post(base + "auth/register/", "{\"device\":\"robolectric\",\"device_type\":\"android\"}", null);
        String clientId = device.get("id").getAsString(), secret = device.get("secret").getAsString();
        JsonObject type = post(base + "auth/", "{\"userid\":\"" + userId + "\"}",
                new String[]{"X-ZALROTRA-CLIENT-ID", clientId, "X-ZALROTRA-CLIENT-SECRET", secret});
        JsonObject login = post(base + "auth/", "{\"userid\":\"" + userId + "\",\"password\":\"" + password + "\"}",
                new String[]{"X-ZALROTRA-CLIENT-ID", clientId, "X-ZALROTRA-CLIENT-SECRET", secret,
                        "X-ZALROTRA-AUTH-TOKEN", type.get("auth_token").getAsString()});
        UserObject user = new UserObject();
        user.clientId = clientId;
        user.clientSecret = secret;
        user.userId = userId;
        user.userRefId = login.get("user").getAsString();
        user.userName = login.get("username").getAsString();
        user.accessToken = login.get("access_token").getAsString();
        user.refreshToken = login.get("refresh_token").getAsString();
        user.orgRefId = type.get("org_refid").getAsString();
        user.org = type.get("org").getAsString();
        user.isUserSync = true;
        UserObjectSerializer.serializeObject(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    /** Fetches the user's programs with the app's client and stores them with the app's ProgramDataNew. */
    public static void syncPrograms(UserObject user) throws Exception {
        ProgramObjectNew programs = HTApplication.mApiServiceQuantum.getPrograms(user.clientId, user.accessToken, HTApplication.mUserAgent,
                user.userRefId, user.orgRefId, "android", 0L, "android").execute().body();
        assertNotNull(programs);
        Deferred<?> insert = new ProgramDataNew(null, programs.data, false).insertDb();
        await("programs stored", () -> insert.isCompleted() && ProgramTable.Companion.getProgram(programs.data.get(0).refid) != null);
    }

    /** Runs the main looper (advancing its clock) until the condition holds; fails after 15 s. */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for: " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The message of the alert the app showed last (null if none is showing). */
    public static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    private static JsonObject post(String url, String body, String[] headers) {
        Request.Builder request = new Request.Builder().url(url).post(RequestBody.create(JSON, body));
        for (int i = 0; headers != null && i < headers.length; i += 2) {
            request.header(headers[i], headers[i + 1]);
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("data");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
