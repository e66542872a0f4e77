/*
 * Exercises the home screen against the stub server. The tests cover the bottom bar's tabs, a
 * notification sent to a running home, a profile picture refresh, the group and program lists, tap
 * to sync with the server accepting and refusing it, and logout from the drawer. `home` signs in
 * through the screens, sets the organisation and sync flags on the stored user, and builds
 * HomeActivity through a controller kept in a static field. That controller lets tests cycle the
 * lifecycle or deliver new intents. `quantum` reads the server directly so that what it kept can
 * be compared with what the app shows.
 */
package com.zalrotra.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evernote.android.job.JobManager;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrotra.app.HTApplication;
import com.zalrotra.app.R;
import com.zalrotra.app.Screens;
import com.zalrotra.app.SignedInUser;
import com.zalrotra.app.Wait;
import com.zalrotra.app.dbmodels.ModuleTable;
import com.zalrotra.app.dbmodels.ProgramFeedbackTable;
import com.zalrotra.app.dbmodels.ProgramTable;
import com.zalrotra.app.fragments.home.EngagementFragment;
import com.zalrotra.app.fragments.home.GroupFragment;
import com.zalrotra.app.fragments.home.ProfileFragment;
import com.zalrotra.app.fragments.home.ProgramFragment;
import com.zalrotra.app.fragments.home.PulseFragment;
import com.zalrotra.app.fragments.home.TopicsFragment;
import com.zalrotra.app.objects.UserObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The home screen's learn tab, tap to sync, and logout from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Set by `home` and by the picture test before use; only the running test's activity is held
     * here.
     */
    private static ActivityController<HomeActivity> controller;

    @After
    public void closeSocket() {
        // Runs after every test, including one that failed midway, so the next test starts signed
        // out.
        SignedInUser.settle();
        SignedInUser.signOut();
    }

    /**
     * Logs in as learner1 and opens home; the organisation allows course groups and topics (as seeded) or
     * neither, and the user has synced before or not.
     */
    private static HomeActivity home(boolean groupsAndTopics, boolean synced) {
        // The flags are saved on the user before the activity is built, so home reads them as it
        // starts. Groups and topics are turned on or off together.
        SignedInUser.throughScreens("learner1", "secret1");
        UserObject user = SignedInUser.user();
        user.isAllowCourseGroup = groupsAndTopics;
        user.isTopicEnabled = groupsAndTopics;
        user.isUserSync = synced;
        SignedInUser.save(user);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // Waits until program p2 is stored, which shows the programs sync has run, then lets
        // another 500 ms pass.
        Wait.ticking(50, "the programs", () -> ProgramTable.Companion.getProgram("p2") != null);
        Wait.pass(500);
        return home;
    }

    /**
     * Clicks the bar item's view, lets 1.5 s pass, and checks the bar reports that item as
     * selected. The failure message names the view.
     */
    private static void tab(HomeActivity home, int item) {
        View view = home.findViewById(item);
        view.performClick();
        Wait.pass(1500);
        assertEquals("selected " + view, item, ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).getSelectedItemId());
    }

    private static Fragment shown(HomeActivity home) {
        // The fragment in the frame container is the screen of the current tab.
        return home.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
    }

    /** A module with progress not yet sent to the server, as the unit screens leave it. */
    private static ModuleTable unsyncedModule(String refid, String program, float progress) {
        // Unsynced means sync_status "false"; the module also gets two views and the current time
        // as its timestamp.
        ModuleTable module = new ModuleTable();
        module.setRefid(refid);
        module.setName(refid);
        module.setParent(program);
        module.setProgress(progress);
        module.setViews(2);
        module.setTimestamp(System.currentTimeMillis());
        module.setSync_status("false");
        module.save();
        return module;
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void homeOpensOnPulseAndEachTabOfTheBarOpensItsScreen() {
        // Groups and topics on, and the user counted as synced.
        HomeActivity home = home(true, true);
        assertEquals(PulseFragment.class, shown(home).getClass());
        assertTrue(Screens.texts(home).contains("Demo Learning Org"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.toolbar).getVisibility());

        tab(home, R.id.navigation_learn);
        assertEquals(GroupFragment.class, shown(home).getClass());
        // The toolbar is hidden on the learn tab and shown again on the profile tab.
        assertEquals(View.GONE, home.findViewById(R.id.toolbar).getVisibility());
        tab(home, R.id.navigation_engagement);
        assertEquals(EngagementFragment.class, shown(home).getClass());
        tab(home, R.id.navigation_topic);
        assertEquals(TopicsFragment.class, shown(home).getClass());
        tab(home, R.id.navigation_profile);
        assertEquals(ProfileFragment.class, shown(home).getClass());
        assertEquals(View.VISIBLE, home.findViewById(R.id.toolbar).getVisibility());
        tab(home, R.id.navigation_pulse);
        assertEquals(PulseFragment.class, shown(home).getClass());
    }

    @Test
    public void aNotificationOpenedWhileHomeRunsOpensThatNotification() {
        HomeActivity home = home(true, true);
        // newIntent delivers the intent to the home already running instead of creating a new one.
        controller.newIntent(new Intent(home, HomeActivity.class).putExtra("notification_refid", "n2"));
        Intent next = Screens.nextStarted("the notification screen");
        assertEquals(NotificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("n2", next.getStringExtra("notification_refid"));
    }

    @Test
    public void aNewPictureFromTheServerMarksTheProfileImageChanged() {
        SignedInUser.throughScreens("learner1", "secret1");
        UserObject user = SignedInUser.user();
        String picture = user.profilePic;
        // Changes the stored picture URL so it no longer matches the server's. Opening the profile
        // tab must then set mUserImageChanged and store the server's URL again.
        user.profilePic = picture.replace("asha", "old");
        SignedInUser.save(user);
        // Cleared first, so only this run can set the flag.
        HTApplication.mUserImageChanged = false;
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        tab(controller.get(), R.id.navigation_profile);
        Wait.ticking(50, "the picture marked changed", () -> HTApplication.mUserImageChanged);
        assertEquals(picture, SignedInUser.user().profilePic);
    }

    @Test
    public void groupOpensTheProgramsOfThatGroup() {
        HomeActivity home = home(true, true);
        tab(home, R.id.navigation_learn);
        assertEquals(GroupFragment.class, shown(home).getClass());
        RecyclerView groups = home.findViewById(R.id.recyclerView);
        // Both groups must be listed; only Getting Started is opened.
        Screens.row(groups, "Compliance");
        Screens.row(groups, "Getting Started").performClick();

        Intent next = Screens.nextStarted("the group's programs");
        assertEquals(ProgramActivityNew.class.getName(), next.getComponent().getClassName());
        assertEquals("g1", next.getStringExtra("group_refid"));
        assertEquals("Getting Started", next.getStringExtra("group_name"));

        ProgramActivityNew programs = Screens.start(ProgramActivityNew.class, next);
        RecyclerView list = programs.findViewById(R.id.recyclerView);
        // Workplace Basics is listed, and after 500 ms Safety Assessment has still not appeared,
        // since it is not in group g1.
        Screens.row(list, "Workplace Basics");
        Wait.pass(500);
        assertNull(Screens.withText(list, "Safety Assessment"));
        assertEquals("Getting Started", ((CollapsingToolbarLayout) programs.findViewById(R.id.collapsingToolbar)).getTitle().toString());
    }

    @Test
    public void myProgramsAreListedTheirAssetsDownloadedAndOneOpensItsModules() {
        // Groups and topics off, so the learn tab shows ProgramFragment and the bar has no topics
        // item.
        HomeActivity home = home(false, true);
        BottomNavigationView bar = home.findViewById(R.id.bottomNavigation);
        assertNull("no topics tab when topics are off", bar.getMenu().findItem(R.id.navigation_topic));
        tab(home, R.id.navigation_learn);
        assertEquals(ProgramFragment.class, shown(home).getClass());
        RecyclerView list = home.findViewById(R.id.recyclerView);
        Screens.row(list, "Safety Assessment");

        // Listing the programs also downloads program p1's picture and its handout h1.
        Wait.ticking(50, "the program pictures and handouts",
                () -> SignedInUser.downloaded("p1", "image") && SignedInUser.downloaded("h1", "handouts_doc"));

        Screens.row(list, "Workplace Basics").performClick();
        Intent next = Screens.nextStarted("the program's modules");
        assertEquals(ModuleActivityNew.class.getName(), next.getComponent().getClassName());
        assertEquals("p1", next.getStringExtra("course_id"));
    }

    @Test
    public void tapToSyncSendsUnsyncedProgressAndTheServerReflectsIt() {
        HomeActivity home = home(false, true);
        // Waits until the sync socket has a room, plus 500 ms, before the unsynced rows are
        // written.
        Wait.ticking(50, "the sync socket", () -> SignedInUser.user().socketRoom != null);
        Wait.pass(500);
        // Progress made while the socket could not send it, then back to home.
        unsyncedModule("m1", "p1", 50f);
        // A rating of 4 for p1, stored but not yet sent.
        ProgramFeedbackTable feedback = new ProgramFeedbackTable();
        feedback.setProgramRefId("p1");
        feedback.setRating(4f);
        feedback.setTimestamp(System.currentTimeMillis());
        feedback.setSync_status("false");
        feedback.save();
        // Takes the activity through pause, stop, restart, start and resume, so home comes back to
        // the front with the unsynced rows already stored.
        controller.pause().stop().restart().start().resume();

        tab(home, R.id.navigation_learn);
        View bar = home.findViewById(R.id.layoutSync);
        Wait.ticking(50, "the tap to sync bar", () -> bar.getVisibility() == View.VISIBLE);
        home.findViewById(R.id.btnSync).performClick();
        // The progress view shows as soon as sync is pressed.
        assertEquals(View.VISIBLE, home.findViewById(R.id.layoutProgressbar).getVisibility());

        Wait.ticking(50, "the sync bar to go", () -> bar.getVisibility() == View.GONE);
        assertEquals(View.GONE, home.findViewById(R.id.layoutProgressbar).getVisibility());
        assertEquals("true", ModuleTable.Companion.getModule("m1").getSync_status());
        assertEquals("true", ProgramFeedbackTable.Companion.getProgram("p1").getSync_status());
        assertTrue(ModuleTable.Companion.getUnsyncNodesPercentage().isEmpty());
        // A finished sync marks both rows "true", leaves no module progress waiting, and sets
        // isUserSync.
        assertTrue(SignedInUser.user().isUserSync);

        // The server keeps what was synced (m1 at 50, the rating 4), and the next programs answer carries it.
        JsonObject modules = quantum("learning/programs/p1/nodes?since=0&client=mobile&children=true").getAsJsonObject("data");
        for (JsonElement node : modules.getAsJsonArray("nodes")) {
            if ("m1".equals(node.getAsJsonObject().get("refid").getAsString())) {
                assertEquals(50f, node.getAsJsonObject().get("progress").getAsFloat(), 0f);
            }
        }
        // p1's own progress as the server has it. It is later compared with the local program
        // after the learn tab is left and opened again.
        float progress = modules.getAsJsonObject("self").get("progress").getAsFloat();
        assertEquals(4f, modules.getAsJsonObject("self").get("userFeedback").getAsFloat(), 0f);
        // Leaving the learn tab and opening it again makes home load the programs once more, which
        // brings in the server's values for p1.
        tab(home, R.id.navigation_pulse);
        tab(home, R.id.navigation_learn);
        Wait.ticking(50, "p1's synced progress", () -> ProgramTable.Companion.getProgram("p1").getProgress() == progress);
        assertEquals(4f, ProgramTable.Companion.getProgram("p1").getUserFeedback(), 0f);
    }

    /** A quantum answer for the logged-in user, read straight from the server. */
    private static JsonObject quantum(String path) {
        try {
            // Sends the signed-in user's access token in the X-ZALROTRA-ACCESS-TOKEN header. An
            // IOException becomes an IllegalStateException, so callers need no throws clause.
            HttpURLConnection connection = (HttpURLConnection) new URL(Screens.server().url() + path).openConnection();
            connection.setRequestProperty("X-ZALROTRA-ACCESS-TOKEN", SignedInUser.user().accessToken);
            try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(in).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void aSyncTheServerRefusesEndsWithTheServerDownAlert() {
        HomeActivity home = home(false, true);
        tab(home, R.id.navigation_learn);
        unsyncedModule("m1", "p1", 50f);
        controller.pause().stop().restart().start().resume();
        tab(home, R.id.navigation_learn);
        Wait.ticking(50, "the tap to sync bar", () -> home.findViewById(R.id.layoutSync).getVisibility() == View.VISIBLE);
        // The access token is replaced with one the server refuses, just before sync is pressed.
        SignedInUser.user().accessToken = "revoked";
        home.findViewById(R.id.btnSync).performClick();

        Wait.ticking(50, "the progress to go", () -> home.findViewById(R.id.layoutProgressbar).getVisibility() == View.GONE);
        assertEquals(home.getString(R.string.err_server_down), Screens.alertMessage());
        // Reads the stored row directly from the table. Its sync_status must not have become
        // "true".
        assertFalse("true".equals(SignedInUser.stored("ModuleTable", "refid = ?", "m1").getAsString("sync_status")));
    }

    @Test
    public void logoutWithNothingPendingAsksOnlyForConfirmation() {
        HomeActivity home = home(true, true);
        // Jobs are scheduled while signed in; logout must leave none.
        assertFalse(JobManager.instance().getAllJobRequests().isEmpty());
        drawerItem(home, home.getString(R.string.drawer_logout)).performClick();
        Wait.ticking(50, "the logout question", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(Screens.withText(dialog().getWindow().getDecorView(), home.getString(R.string.logout_dialog_msg)));

        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent login = Screens.nextStarted("the login screen");
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Logout marks the stored user as logged out but keeps its refid u1.
        assertTrue(SignedInUser.user().isLogout);
        assertEquals("u1", SignedInUser.user().userRefId);
        assertTrue(JobManager.instance().getAllJobRequests().isEmpty());
    }

    @Test
    public void logoutWithUnsyncedProgressSavesTheScoreFirst() {
        HomeActivity home = home(true, true);
        // A module with unsynced progress makes logout ask to save the score first.
        unsyncedModule("m2", "p1", 100f);
        drawerItem(home, home.getString(R.string.drawer_logout)).performClick();
        Wait.ticking(50, "the save my score question", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(Screens.withText(dialog().getWindow().getDecorView(), home.getString(R.string.sync_logout_dialog_msg)));
        // The negative button is the one labelled save my score.
        assertEquals(home.getString(R.string.save_my_score_btn), dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // Pressing it syncs m2 before the login screen opens.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent login = Screens.nextStarted("the login screen after the sync");
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("true", ModuleTable.Companion.getModule("m2").getSync_status());
        assertTrue(SignedInUser.user().isLogout);
    }

    /** Opens the drawer from the toolbar and returns the entry showing the title. */
    private static View drawerItem(HomeActivity home, String title) {
        // The toolbar's icon opens the drawer with a slide that this host doesn't draw: open it as it ends.
        ((DrawerLayout) home.findViewById(R.id.layoutDrawer)).openDrawer(GravityCompat.START, false);
        // Lets 500 ms pass so the drawer's list can fill before its rows are searched.
        Wait.pass(500);
        RecyclerView drawer = home.findViewById(R.id.navDrawerRecyclerView);
        View row = Screens.row(drawer, title);
        // The clickable entry is the row's layoutDrawer view, taken from the gfi module's
        // resources.
        return row.findViewById(com.zalrotra.gfi.R.id.layoutDrawer);
    }
}
