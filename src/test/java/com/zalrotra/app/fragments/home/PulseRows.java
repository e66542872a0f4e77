package com.zalrotra.app.fragments.home;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalrotra.app.R;
import com.zalrotra.app.Screens;
import com.zalrotra.app.SignedInUser;

/** Test helper for the pulse screens: posts made by another learner, the rows of a list, the pulse tab shown. */
public final class PulseRows {

    private PulseRows() {
    }

    /** A post made at the server by learner2, with a title unique to the calling test; returns its refid. */
    public static String postByOther(String title, String json) {
        String[] other = SignedInUser.session("learner2", "secret2");
        String body = json != null ? json : "{\"feed_type\":\"post\",\"title\":\"" + title + "\",\"text\":\"About " + title + "\"}";
        return SignedInUser.call(other, "POST", "pulse", body).getAsJsonObject("data").get("refid").getAsString();
    }

    /** The feed item with this refid as the given session sees it (null when absent). */
    public static JsonObject item(String[] session, String refid) {
        for (JsonElement e : SignedInUser.call(session, "GET", "pulse?since=0", null).getAsJsonArray("data")) {
            if (refid.equals(e.getAsJsonObject().get("refid").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The shown row of a list whose title view reads the given text, or null. */
    public static View row(View root, String title) {
        RecyclerView list = root.findViewById(R.id.recyclerView);
        return list == null ? null : Screens.rowWith(list, R.id.tvTitle, title);
    }

    public static PulseFragment pulse(FragmentActivity home) {
        return Screens.fragment(home.getSupportFragmentManager(), PulseFragment.class);
    }
}
