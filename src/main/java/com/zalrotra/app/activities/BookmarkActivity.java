/*
 * Each resume loads the bookmarked cards off the main thread with a new BookmarkAsyncTask, which
 * also builds one banner entry per card. onPostExecute then swaps in the new list and a fresh
 * BookMarkAdapter on the main thread. onClick reads mCardsList at the tapped position, so the list
 * and the adapter's contents are replaced together and match.
 */
package com.zalrotra.app.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.app.R;
import com.zalrotra.app.adapters.BookMarkAdapter;
import com.zalrotra.app.dbmodels.CardsTable;
import com.zalrotra.app.listeners.OnItemClickListener;
import com.zalrotra.app.utils.HTUtils;
import com.zalrotra.app.utils.UserObjectSerializer;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawer "Bookmarks": the bookmarked article cards; a tap opens the card in UnitActivity.
 */
public class BookmarkActivity extends BaseActivity implements OnItemClickListener {

    private RecyclerView mRecyclerView;
    /**
     * Starts empty, so a tap that arrives before the first load finishes is dropped by the bounds
     * check in onClick.
     */
    private List<CardsTable> mCardsList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.drawer_bookmark);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every return, since a card can be unbookmarked in UnitActivity.
        new BookmarkAsyncTask().execute();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onClick(int position) {
        // Drops positions outside the current list, so an out-of-range index never reaches get().
        if (position < 0 || position >= mCardsList.size()) return;
        Intent intent = new Intent(this, UnitActivity.class);
        intent.putExtra("is_bookmark", true);
        intent.putExtra("content_table", mCardsList.get(position).refid);
        startActivity(intent);
    }

    @SuppressLint("StaticFieldLeak")
    private class BookmarkAsyncTask extends AsyncTask<String, String, List<CardsTable>> {

        /**
         * A new task is created for every load, so this list starts empty each time and its entry
         * i belongs to card i.
         */
        private final List<String> bannerImages = new ArrayList<>();

        @Override
        protected List<CardsTable> doInBackground(String... strings) {
            List<CardsTable> cards = CardsTable.Companion.getBookMarkedList();
            // A null result is shown as an empty list rather than failing in the loop or the
            // adapter.
            if (cards == null) cards = new ArrayList<>();
            // One banner per card, at the same position: the video marker, the first image, or "".
            for (CardsTable card : cards) {
                String banner = "";
                if (card.getTemplate() != null && card.getTemplate().equalsIgnoreCase("video_with_text")) {
                    banner = "video_section";
                } else if (card.getImages() != null && !card.getImages().isEmpty()) {
                    String[] images = HTUtils.convertStringToArray(card.getImages());
                    if (images != null && images.length > 0) banner = images[0];
                }
                bannerImages.add(banner);
            }
            return cards;
        }

        @Override
        protected void onPostExecute(List<CardsTable> cards) {
            // The task can end after the screen has begun closing; its result is then discarded.
            if (isFinishing()) return;
            // Set before the adapter so that taps resolve against the same list the adapter
            // displays.
            mCardsList = cards;
            mRecyclerView.setAdapter(new BookMarkAdapter(cards, bannerImages, BookmarkActivity.this,
                    UserObjectSerializer.getSerializedObject(BookmarkActivity.this)));
        }
    }
}
