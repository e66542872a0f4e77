/*
 * Starts WebviewActivity with a "web_url" extra and reads the URL its WebView last loaded through
 * Robolectric's shadow. A .pdf URL, query included, is passed as the encoded url parameter of the
 * Google Docs viewer, while an .html page is loaded exactly as given. The session is ended after
 * each test.
 */
package com.zalrotra.app.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.zalrotra.app.R;
import com.zalrotra.app.Screens;
import com.zalrotra.app.SignedInUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WebviewActivity by intent; documents go through the Google Docs viewer, pages load as they are. */
@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    @After
    public void signOut() {
        // Ending the session keeps the next test from starting signed in.
        SignedInUser.signOut();
    }

    /**
     * Builds the intent by hand, so the only input the screen gets is the "web_url" extra.
     */
    private static String loaded(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class).putExtra("web_url", url);
        WebviewActivity screen = Screens.start(WebviewActivity.class, intent);
        return shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void documentsOpenInTheViewerAndPagesDirectly() {
        SignedInUser.as("learner1", "secret1");
        String pdf = Screens.server().url() + "files/employee_handbook.pdf?v=1&x=2";
        // Uri.encode also encodes "?", "&" and "=", so the pdf's own query parameters stay inside
        // the viewer's url parameter.
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(pdf), loaded(pdf));
        String page = Screens.server().url() + "files/help_centre.html";
        assertEquals(page, loaded(page));
    }
}
