/*
 * Robolectric tests for the home screen's profile tab, run against a stub server that is started
 * once for the whole class. Each test signs a user in, and the user is signed out after every
 * test. profileTab() starts HomeActivity, selects the profile item and waits until the frame
 * container holds a ProfileFragment. The first test raises coins locally and runs the badge check,
 * then confirms that the screen, the leaderboard table, the server's stored record and the profile
 * API all agree. The second test follows a new picture through camera capture, cropping and
 * upload, and compares the bytes at each step.
 */
package com.zalrotra.app.fragments.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.zalrotra.app.HTApplication;
import com.zalrotra.app.R;
import com.zalrotra.app.Screens;
import com.zalrotra.app.SignedInUser;
import com.zalrotra.app.Wait;
import com.zalrotra.app.activities.HomeActivity;
import com.zalrotra.app.dbmodels.LeaderboardTable;
import com.zalrotra.app.objects.ProfileObjectMe;
import com.zalrotra.app.objects.ProfileRequest;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.utils.BadgePrediction;
import com.zalrotra.app.utils.HTUtils;
import com.zalrotra.app.utils.UserObjectSerializer;
import com.zalrotra.stubserver.StoreView;
import com.zalrotra.stubserver.StubServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** Coins, gems and badges; the profile tab; changing the profile picture. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    /**
     * Assigned once in startServer and then read by the tests, both to inspect stored users and
     * files and to build the expected picture URL prefix.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        // Because this runs in a BeforeClass method, every test in the class shares this one
        // server instance.
        server = Screens.server();
    }

    @After
    public void signOut() {
        // Runs after each test, including failed ones, so every test ends with
        // SignedInUser.signOut whatever its outcome.
        SignedInUser.signOut();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static HomeActivity profileTab() {
        HomeActivity home = Screens.start(HomeActivity.class);
        home.<BottomNavigationView>findViewById(R.id.bottomNavigation).setSelectedItemId(R.id.navigation_profile);
        // Selecting the item only requests the tab change, and the fragment swap happens later.
        // The wait polls until the container really holds a ProfileFragment, so callers never
        // touch views that are not there yet.
        Wait.ticking(10, () -> home.getSupportFragmentManager().findFragmentById(R.id.frameContainer) instanceof ProfileFragment);
        return home;
    }

    /**
     * Reads the profile straight from the API with the user's own credentials, bypassing the UI,
     * so tests can compare the screen with the server. Retrofit's execute() runs synchronously,
     * and body() is null for a non-success response.
     */
    private static ProfileObjectMe profileFromServer(UserObject user) throws Exception {
        return HTApplication.mApiServiceQuantum.getProfileMe(user.userRefId, new Gson().toJson(new ProfileRequest()), user.clientId,
                user.accessToken, HTApplication.mUserAgent, user.userRefId, user.orgRefId, "android").execute().body();
    }

    @Test
    public void profileTabShowsTheCoinsBadgeAndRankTheServerHoldsAfterASync() throws Exception {
        UserObject user = SignedInUser.as("learner1", "secret1");
        // Coins earned in units, then the badge check the unit screens run.
        user.userCoins = 5000;
        // The coin change has to be stored before predictBadge runs, and the assertion below reads
        // the badge back from the stored user rather than from this local object.
        UserObjectSerializer.serializeObject(app(), user);
        BadgePrediction.predictBadge();
        // With 5000 coins the badge name stored locally must be "Gold". The server's record of the
        // same badge, checked further down, uses the id "badge3".
        assertEquals("Gold", UserObjectSerializer.getSerializedObject(app()).userBadgeName);

        HomeActivity home = profileTab();
        // The leaderboard table is filled by the tab's sync. learner1 is expected at rank 1 once
        // the coins have reached the server.
        Wait.ticking(10, () -> {
            LeaderboardTable me = LeaderboardTable.getUser(user.userRefId);
            return me != null && me.rank == 1;
        });
        // Both the coin count and the badge name must appear among the screen's texts before the
        // test goes on.
        Wait.ticking(10, () -> Screens.texts(home).contains("5000") && Screens.texts(home).contains("Gold"), () -> Screens.texts(home).toString());

        // StoreView reads the server's own record. This shows that the sync pushed coins and badge
        // to the server, not only that the screen echoes local values.
        JsonObject held = StoreView.user(server, user.userRefId);
        assertEquals(5000, held.get("coins").getAsInt());
        assertEquals("badge3", held.get("badge").getAsString());
        assertEquals(1, profileFromServer(user).data.activity.rank);
        // The rank reaches the stored user asynchronously, so it is polled rather than asserted
        // once.
        Wait.ticking(10, () -> UserObjectSerializer.getSerializedObject(app()).myRank == 1);
        assertTrue(Screens.texts(home).contains("Asha Learner"));
    }

    @Test
    public void aNewPictureFromTheCameraIsCroppedUploadedAndAnsweredByTheProfile() throws Exception {
        UserObject user = SignedInUser.as("learner1", "secret1");
        // Grants the camera and storage permissions and declares a camera feature, so the app's
        // permission and camera checks pass under Robolectric.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        HomeActivity home = profileTab();

        home.findViewById(R.id.ivEditProfile).performClick();
        // Clicking the edit icon opens a dialog that lists the picture sources, and its list is
        // read once the dialog is showing.
        Wait.ticking(10, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        RecyclerView choices = ShadowDialog.getLatestDialog().findViewById(R.id.changePicRecyclerView);
        // Position 2 in the source list is the camera option, which the capture-intent assertion
        // below confirms. The wait covers the list's first layout pass.
        Wait.ticking(10, () -> choices.findViewHolderForAdapterPosition(2) != null);
        choices.findViewHolderForAdapterPosition(2).itemView.performClick();

        // The camera app: writes a photo where the app asked and answers the request.
        ShadowActivity.IntentForResult capture = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // getMPicTempPath is where the app expects the camera to write. The test creates the
        // parent directories and writes a 120x80 JPEG there, taking the place of the camera.
        File photo = new File(home.getMPicTempPath());
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result intent carries no data, so the app has to find the photo at its temp path
        // rather than in the intent.
        shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());

        // Answering the capture makes the app request a crop. Reading one byte through the content
        // resolver shows that the crop input URI is reachable.
        ShadowActivity.IntentForResult cropRequest = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, cropRequest.requestCode);
        try (java.io.InputStream source = app().getContentResolver().openInputStream(cropRequest.intent.getData())) {
            assertTrue(source.read() >= 0);
        }
        // The real CropImageActivity runs with the app's own intent, so the cropped file is
        // genuine output, and its bytes are kept for comparison with the upload.
        Activity crop = Screens.start(CropImageActivity.class, cropRequest.intent);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent cropped = shadowOf(crop).getResultIntent();
        byte[] croppedBytes = Files.readAllBytes(new File(cropped.getData().getPath()).toPath());
        // Handing the crop result back to HomeActivity is what starts the upload.
        shadowOf(home).receiveResult(cropRequest.intent, Activity.RESULT_OK, cropped);

        // The new picture URL lands in the stored user once the server answers. The prefix shows
        // that the URL points into the stub server's user-file area.
        Wait.ticking(10, () -> {
            String pic = UserObjectSerializer.getSerializedObject(app()).profilePic;
            return pic != null && pic.startsWith(server.url() + "files/u/user/");
        });
        String url = UserObjectSerializer.getSerializedObject(app()).profilePic;
        // The server's profile must report the same URL, and the file stored there must hold
        // exactly the cropped bytes.
        assertEquals(url, profileFromServer(user).data.user.profile_pic);
        assertArrayEquals(croppedBytes, StoreView.file(server, url));
        File local = new File(HTUtils.getProfileImageStoragePath(user.userRefId, ".jpg"));
        Wait.ticking(10, local::exists);
        // The copy saved under the local profile image path differs from the cropped bytes, so it
        // is not a byte-for-byte copy of what was uploaded.
        assertFalse(java.util.Arrays.equals(croppedBytes, Files.readAllBytes(local.toPath())));
    }
}
