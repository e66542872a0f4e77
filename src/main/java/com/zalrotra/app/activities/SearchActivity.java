/*
 * Lets the user search article cards, lists the matches with a banner value for each, and opens a
 * picked card in UnitActivity. onCreate finds the views, wires listeners, applies the saved user
 * theme and builds the list. Each onSearch runs a ContentAsyncTask that queries CardsTable in the
 * background, then on the main thread swaps the results into mSearchArticles, merges banners into
 * mBannerImagesList and refreshes the adapter. Typing in the search box filters the adapter's
 * current data through its Filter, and an input filter drops blocked characters.
 */
package com.zalrotra.app.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.app.adapters.SearchArticleAdapter;
import com.zalrotra.app.dbmodels.CardsTable;
import com.zalrotra.app.listeners.OnItemClickListener;
import com.zalrotra.app.listeners.OnSearchListener;
import com.zalrotra.app.objects.ExceptionLogsObject;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.utils.ExceptionLogs;
import com.zalrotra.app.utils.HTUtils;
import com.zalrotra.app.utils.UserObjectSerializer;
import com.zalrotra.app.views.SearchDividerItemDecoration;
import com.zalrotra.gfi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends BaseActivity implements OnItemClickListener, OnSearchListener {

  /**
   * Class simple name, used as the class name in the non-fatal exception logs below.
   */
  private final String TAG = SearchActivity.class.getSimpleName();

  private String mCourseId;
  private String mCourseName;

  private EditText mSearchET;
  private ImageView mBackToolbar;
  private Toolbar mToolbar;

  private RecyclerView mRecyclerView;
  private SearchArticleAdapter mAdapter;
  /**
   * Results of the latest finished search. onClick indexes into it by adapter position, and
   * onPostExecute replaces it with the task's list, which may be null.
   */
  private List<CardsTable> mSearchArticles = new ArrayList<>();
  private List<CardsTable> mContentTableList;
  /**
   * Card refid to banner value, handed to the adapter when it is built. Each search adds its
   * banners with putAll, so entries from earlier searches stay and a repeated refid is
   * overwritten.
   */
  private HashMap<String, String> mBannerImagesList = new HashMap<>();

  /**
   * Characters the input filter checks typed text against.
   */
  private String blockCharacterSet = "~#'^|$%&*!";

  /**
   * Most recent search task; onSearch cancels it if it is still marked running before starting a
   * new one.
   */
  private ContentAsyncTask mContentAsyncTask;
  private RelativeLayout layoutProgressbar;
  private UserObject userObject;
  private TextView mTvEmpty;


  private void clickListener() {
    mBackToolbar.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    // The toolbar navigation returns RESULT_OK with an empty intent. The back icon above finishes
    // without setting a result, so the caller sees the default canceled result.
    mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent resultIntent = new Intent();
        setResult(RESULT_OK, resultIntent);
        finish();
      }
    });

    mSearchET.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Non-empty text filters the adapter's data through its Filter; clearing the box passes
        // null to the adapter's notifyDataChanged instead.
        if (s.length() > 0) {
          if (mAdapter != null) {
            mAdapter.getFilter().filter(s.toString());
          }
        }
        else mAdapter.notifyDataChanged(null);
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
  }

  /**
   * Reads the stored user object into the userObject field, which setRecyclerView later hands to
   * the adapter, then tints views from the theme. Each color sits in its own try, so an
   * unparseable nav bar color is logged as non-fatal and the item color is still applied, and the
   * reverse.
   */
  private void setColorTheme() {
    userObject = UserObjectSerializer.getSerializedObject(this);
    if (userObject == null || userObject.getTheme() == null) return;
    UserObject.Theme userTheme = userObject.getTheme();

    try {
      if (userTheme.getNavBarColor() != null) {
        int color = Color.parseColor(userTheme.getNavBarColor());
        mToolbar.setBackgroundColor(color);
        HTUtils.setStatusBarColor(this, color);
      }
    } catch (Exception e) {
      ExceptionLogsObject exceptionLogs = new ExceptionLogsObject();
      exceptionLogs.setFailure_key("navbar color");
      exceptionLogs.setReason("navbar color is not correct color value");
      exceptionLogs.setStackTrace(e);
      exceptionLogs.setClassName(TAG);
      ExceptionLogs.nonFatalLogs(exceptionLogs);
    }

    try {
      if (userTheme.getNavBarItemColor() != null) {
        int color = Color.parseColor(userTheme.getNavBarItemColor());
        mSearchET.setTextColor(color);
        // The hint color is the item color passed through HTUtils.adjustAlpha with 0.7, so it
        // reads fainter than the typed text.
        int opacityColor = HTUtils.adjustAlpha(color, 0.7f);
        mSearchET.setHintTextColor(opacityColor);
        // SRC_IN replaces the SRC_OUT shadow tint set in initView with the item color.
        mSearchET.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        mBackToolbar.setColorFilter(color);
      }
    } catch (Exception e) {
      ExceptionLogsObject exceptionLogs = new ExceptionLogsObject();
      exceptionLogs.setFailure_key("navbar item color");
      exceptionLogs.setReason("navbar item color is not correct color value");
      exceptionLogs.setStackTrace(e);
      exceptionLogs.setClassName(TAG);
      ExceptionLogs.nonFatalLogs(exceptionLogs);
    }
  }

  /**
   * Must run before anything touches the view fields. It also gives the search box its default
   * underline tint and installs the blocked-character filter.
   */
  public void initView() {
    mToolbar = (Toolbar) findViewById(R.id.toolbar);
    mSearchET = (EditText) findViewById(R.id.etSearch);
    mBackToolbar = (ImageView) findViewById(R.id.ivBack);
    layoutProgressbar = (RelativeLayout) findViewById(R.id.layoutProgressbar);
    mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    mTvEmpty = (TextView) findViewById(android.R.id.empty);
    mSearchET.getBackground().setColorFilter(getResources().getColor(com.zalrotra.app.R.color.colorWhiteShadow), PorterDuff.Mode.SRC_OUT);
    mSearchET.setFilters(new InputFilter[]{filter});
  }

  @Override
  public void onClick(int position) {
    // A position of -1 is skipped. Any other position opens UnitActivity for that card's refid,
    // with is_bookmark set to true.
    if (position != -1) {
      Intent intent = new Intent(this, UnitActivity.class);
      intent.putExtra("is_bookmark", true);
      intent.putExtra("content_table", mSearchArticles.get(position).refid);
      startActivity(intent);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(com.zalrotra.app.R.layout.activity_search);
    // Course id and name come from the launching intent's extras and are null if absent.
    mCourseId = getIntent().getStringExtra("course_id");
    mCourseName = getIntent().getStringExtra("course_name");

    initView();
    clickListener();
    setSupportActionBar(mToolbar);
    // setColorTheme must come before setRecyclerView, because it loads userObject, which the
    // adapter is built with.
    setColorTheme();
    setRecyclerView();
  }

  @Override
  public void onSearch(String searchText) {
    // Only a task marked running is cancelled. The new task has both flags cleared, so its
    // onPreExecute and onPostExecute leave the progress overlay untouched.
    if (mContentAsyncTask != null && mContentAsyncTask.isRunning) {
      mContentAsyncTask.cancel(true);
    }
    mContentAsyncTask = new ContentAsyncTask();
    mContentAsyncTask.searchText = searchText;
    mContentAsyncTask.isRunning = false;
    mContentAsyncTask.isLoading = false;
    mContentAsyncTask.execute();
  }

  /**
   * Runs one search. onPreExecute marks it running, doInBackground queries cards and picks a
   * banner per card, and onPostExecute publishes the results on the main thread. A cancelled task
   * never reaches onPostExecute, so its results are dropped.
   */
  private class ContentAsyncTask extends AsyncTask<String, String, List<CardsTable>> {

    private String searchText = "";
    /**
     * Decides whether the progress overlay is shown and hidden. It defaults to true, but onSearch
     * sets it to false.
     */
    private boolean isLoading = true;
    private boolean isRunning = false;
    private final HashMap<String, String> banners = new HashMap<>();

    @Override
    protected List<CardsTable> doInBackground(String... carouselImages) {
      // Runs off the main thread and writes the shared field mContentTableList. Banners go into
      // the task's own map, which onPostExecute copies into mBannerImagesList.
      mContentTableList = CardsTable.Companion.searchArticles(searchText);

      if (mContentTableList != null && mContentTableList.size() != 0) {

        // Banner rule per card: the template video_with_text, in any letter case, maps to the
        // marker video_section. Otherwise the card gets the first entry of its converted images
        // string, or an empty string when it has no images. For example, images that convert to a
        // two-entry array store only the first entry.
        for (CardsTable content : mContentTableList) {
          String[] carouselImagesList = null;
          if (content.getTemplate()!=null && content.getTemplate().equalsIgnoreCase("video_with_text")) {
            carouselImagesList = new String[] { "video_section" };
          } else {
            if (content.getImages()!=null && !content.getImages().isEmpty()) {
              carouselImagesList = HTUtils.convertStringToArray(content.getImages());
            }
          }

          if (carouselImagesList != null && carouselImagesList.length != 0) {
            banners.put(content.refid, carouselImagesList[0]);
          } else banners.put(content.refid, "");
        }
      }

      return mContentTableList;
    }

    @Override
    protected void onPostExecute(List<CardsTable> after) {
      mSearchArticles = after;
      mBannerImagesList.putAll(banners);
      // The adapter normally exists from onCreate, so this branch usually just refreshes it with
      // the new list.
      if (mAdapter == null) {
        setRecyclerView();
      } else {
        mAdapter.notifyDataChanged(after);
      }
      if (isLoading)
        layoutProgressbar.setVisibility(View.GONE);

      // The empty label shows for both a null result and an empty list.
      if (mSearchArticles == null || mSearchArticles.size() == 0)
        mTvEmpty.setVisibility(View.VISIBLE);
      else mTvEmpty.setVisibility(View.GONE);
      isRunning = false;

      super.onPostExecute(after);
    }

    @Override
    protected void onPreExecute() {
      isRunning = true;
      if (isLoading) layoutProgressbar.setVisibility(View.VISIBLE);
      super.onPreExecute();
    }
  }

  /**
   * Builds the list only once. Later calls do nothing while mAdapter is set, so the divider
   * decoration is not added twice.
   */
  public void setRecyclerView() {
    if (mAdapter == null) {
      mRecyclerView.setHasFixedSize(true);
      LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
      linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
      mRecyclerView.setLayoutManager(linearLayoutManager);
      mAdapter = new SearchArticleAdapter(this, mSearchArticles, mBannerImagesList, this, this, userObject);
      mRecyclerView.setAdapter(mAdapter);
      mRecyclerView.addItemDecoration(new SearchDividerItemDecoration(this));
    }
  }

  // Rejects input that matches the blocked characters
  private InputFilter filter = new InputFilter() {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
      // The whole source text must occur as a substring of blockCharacterSet. A single typed
      // blocked character is dropped by returning an empty string, and returning null keeps the
      // input unchanged. A pasted "~#" is dropped because it is contiguous in the set, while "a#"
      // is kept.
      if (source != null && blockCharacterSet.contains("" + source)) {
        return "";
      }
      return null;
    }
  };
}
