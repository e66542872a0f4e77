package com.zalrotra.app.fragments.home;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalrotra.app.Learner;
import com.zalrotra.app.R;

/** Test helper for the pulse screens: posts made by another learner, the rows of a list, fragments shown. */
public final class PulseRows {

    private PulseRows() {
    }

    /** A post made at the server by learner2, with a title unique to the calling test; returns its refid. */
    public static String postByOther(String title, String json) {
        String[] other = Learner.session("learner2", "secret2");
        String body = json != null ? json : "{\"feed_type\":\"post\",\"title\":\"" + title + "\",\"text\":\"About " + title + "\"}";
        return Learner.call(other, "POST", "pulse", body).getAsJsonObject("data").get("refid").getAsString();
    }

    /** The feed item with this refid as the given session sees it (null when absent). */
    public static JsonObject item(String[] session, String refid) {
        for (JsonElement e : Learner.call(session, "GET", "pulse?since=0", null).getAsJsonArray("data")) {
            if (refid.equals(e.getAsJsonObject().get("refid").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The shown row of a list whose title view reads the given text, or null. */
    public static View row(View root, String title) {
        RecyclerView list = root.findViewById(R.id.recyclerView);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.tvTitle);
            if (t != null && title.contentEquals(t.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T shown(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        return null;
    }

    public static PulseFragment pulse(FragmentActivity home) {
        return shown(home.getSupportFragmentManager(), PulseFragment.class);
    }
}
