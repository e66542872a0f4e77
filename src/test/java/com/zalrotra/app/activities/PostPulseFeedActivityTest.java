/*
 * Robolectric tests of posting to the pulse feed against the stub server. They cover a post from
 * Home's action button with a title, text and an uploaded picture, the older post screen doing the
 * same, and an empty post refused before anything is sent. A picture is picked by handing the
 * screen an ACTION_OPEN_DOCUMENT result for a PNG written to the cache directory. alert returns
 * the message of the latest dialog, or null once no dialog is showing, so checks can compare it
 * with string resources. Results are confirmed locally in FeedTable and remotely through the
 * server's pulse list or a direct fetch of the uploaded file.
 */
package com.zalrotra.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalrotra.app.R;
import com.zalrotra.app.Screens;
import com.zalrotra.app.SignedInUser;
import com.zalrotra.app.Wait;
import com.zalrotra.app.dbmodels.FeedTable;
import com.zalrotra.app.fragments.home.PulseRows;
import com.zalrotra.app.objects.UserObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Posting to pulse with text and an attachment, from Home's FAB. */
@RunWith(RobolectricTestRunner.class)
public class PostPulseFeedActivityTest {

    private static String alert() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed latest dialog counts as no alert, so an old message is not read again after
        // it is dismissed.
        return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aPostWithTextAndAnImageAppearsInTheNextFetch() throws Exception {
        UserObject me = SignedInUser.as("learner1", "secret1");
        HomeActivity home = Screens.start(HomeActivity.class);
        home.findViewById(R.id.fab).performClick();
        // The action button starts the post screen for a result, and its intent is reused to start
        // that screen here.
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(PostPulseFeedActivity.class.getName(), open.getComponent().getClassName());
        PostPulseFeedActivity post = Screens.start(PostPulseFeedActivity.class, open);
        // The post screen shows the signed-in learner's name somewhere in its texts.
        assertTrue(Screens.texts(post).stream().anyMatch(t -> t.contains("Asha Learner")));

        // attach: the picker opens; the picked picture uploads at once
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        post.findViewById(R.id.layoutUploadFile).performClick();
        Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        File picture = new File(post.getCacheDir(), "team_lunch.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A small 40 by 30 PNG is written; its byte length is compared below with the copy on
            // the server.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The attach area is hidden once a file has been received.
        assertEquals(View.GONE, post.findViewById(R.id.layoutUploadFile).getVisibility());

        ((EditText) post.findViewById(R.id.etDiscussionTitle)).setText("Team lunch");
        ((EditText) post.findViewById(R.id.etResponse)).setText("  Photos from today  ");
        // publishing waits for the upload: until then the screen says so
        assertTrue(Wait.holds(() -> {
            // Each round taps publish; if the upload-pending alert shows, it is dismissed and the
            // round fails so Wait.holds tries again, and any other outcome ends the wait.
            post.findViewById(R.id.btnPublish).performClick();
            if (!post.getString(R.string.file_upload).equals(alert())) {
                return true;
            }
            ShadowDialog.getLatestDialog().dismiss();
            return false;
        }));
        // A successful publish finishes the screen with RESULT_OK.
        assertTrue(Wait.holds(post::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());

        FeedTable stored = null;
        for (FeedTable f : FeedTable.Companion.getAllFeeds()) {
            // The local feed is searched by title, and the last match wins.
            if ("Team lunch".equals(f.getTitle())) {
                stored = f;
            }
        }
        assertNotNull(stored);
        // The stored text has its leading and trailing spaces trimmed.
        assertEquals("Photos from today", stored.getText());
        assertTrue(stored.getImage().startsWith(Screens.server().url()));
        // The image URL is fetched with the learner's token in the access header, and the byte
        // count must equal the PNG written earlier.
        Request get = new Request.Builder().url(stored.getImage()).header("X-ZALROTRA-ACCESS-TOKEN", me.accessToken).build();
        try (Response r = new OkHttpClient().newCall(get).execute()) {
            assertEquals(picture.length(), r.body().bytes().length);
        }

        // the next fetch brings it from the server, as the server keeps it
        String refid = stored.getRefid();
        // The local row is deleted so the following fetch can only restore it from the server.
        stored.delete();
        home.getFeeds();
        assertTrue(Wait.holds(() -> FeedTable.Companion.getFeed(refid) != null));
        assertEquals("Team lunch", FeedTable.Companion.getFeed(refid).getTitle());
        // stored still holds its fields after delete, so its image URL serves as the expected
        // value.
        assertEquals(stored.getImage(), FeedTable.Companion.getFeed(refid).getImage());
        assertEquals(me.userRefId, FeedTable.Companion.getFeed(refid).getUserRefId());
        // The post can also be found through PulseRows for the same session.
        assertNotNull(PulseRows.item(SignedInUser.session(me), refid));
    }

    @Test
    public void theOlderPostScreenUploadsItsPictureAndPostsItsUrl() throws Exception {
        UserObject me = SignedInUser.as("learner1", "secret1");
        PostActivity post = Screens.start(PostActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The older screen uses its own controls, ivAddFile, etTitle and etDescription, for the
        // same flow.
        post.findViewById(R.id.ivAddFile).performClick();
        Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
        File picture = new File(post.getCacheDir(), "my_desk.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ((EditText) post.findViewById(R.id.etTitle)).setText("My desk");
        ((EditText) post.findViewById(R.id.etDescription)).setText("Set up today");
        post.findViewById(R.id.btnPublish).performClick();
        assertTrue(Wait.holds(post::isFinishing));

        JsonObject posted = null;
        // The server's pulse list since 0 is searched by title for the new post, and the last
        // match wins.
        for (JsonElement e : SignedInUser.call(SignedInUser.session(me), "GET", "pulse?since=0", null).getAsJsonArray("data")) {
            if ("My desk".equals(e.getAsJsonObject().get("title").getAsString())) {
                posted = e.getAsJsonObject();
            }
        }
        assertNotNull(posted);
        // The posted content carries an image URL on the stub server, which shows the picture was
        // uploaded and its URL posted.
        assertTrue(posted.toString(), posted.getAsJsonObject("content").has("image")
                && posted.getAsJsonObject("content").get("image").getAsString().startsWith(Screens.server().url()));
    }

    @Test
    public void anEmptyPostIsRefusedBeforeAnyCall() {
        UserObject me = SignedInUser.as("learner1", "secret1");
        // The server's post count is taken first so the end can show that no post was sent.
        int before = SignedInUser.call(SignedInUser.session(me), "GET", "pulse?since=0", null).getAsJsonArray("data").size();
        PostPulseFeedActivity post = Screens.start(PostPulseFeedActivity.class);

        post.findViewById(R.id.btnPublish).performClick();
        // With no title, the question prompt is shown.
        assertEquals(post.getString(R.string.question_text), alert());

        ((EditText) post.findViewById(R.id.etDiscussionTitle)).setText("Only a title");
        post.findViewById(R.id.btnPublish).performClick();
        assertEquals(post.getString(R.string.add_description), alert());

        ((EditText) post.findViewById(R.id.etResponse)).setText("   ");
        post.findViewById(R.id.btnPublish).performClick();
        // Text made only of spaces counts as empty and gets the same prompt.
        assertEquals(post.getString(R.string.add_description), alert());

        assertFalse(post.isFinishing());
        // No local feed rows exist; a null result from the query counts as zero.
        assertEquals(0, FeedTable.Companion.getAllFeeds() == null ? 0 : FeedTable.Companion.getAllFeeds().size());
        assertEquals(before, SignedInUser.call(SignedInUser.session(me), "GET", "pulse?since=0", null).getAsJsonArray("data").size());
    }
}
