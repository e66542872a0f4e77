/*
 * Shows search-result articles as rows with a title and an optional banner, choosing the banner's
 * source from the kind of URL found for each card. Banner URLs come from a map keyed by the card's
 * refid. Image and GIF URLs load from a stored copy named "<refid>_0" when that file exists, and
 * otherwise from the network through HTUtils.getGlideUrl with the user object. The filter does no
 * filtering itself: it hands the query to OnSearchListener, and the caller pushes new results back
 * through notifyDataChanged. Row taps report the adapter position to OnItemClickListener.
 */
package com.zalrotra.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestOptions;
import com.zalrotra.app.HTApplication;
import com.zalrotra.app.R;
import com.zalrotra.app.dbmodels.CardsTable;
import com.zalrotra.app.listeners.OnItemClickListener;
import com.zalrotra.app.listeners.OnSearchListener;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.utils.HTUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class SearchArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private SearchFilter searchFilter;
    /**
     * Maps a card refid to its banner URL. Cards with no entry, or an empty one, get no image.
     */
    private HashMap<String, String> bannerImagesList;
    private List<CardsTable> articleList;
    private OnSearchListener onSearchListener;
    private OnItemClickListener onItemClickListener;
    private Context context;
    private UserObject userObject;

    public SearchArticleAdapter(Context context, List<CardsTable> articleList, HashMap<String, String> bannerImagesList, OnItemClickListener onItemClickListener, OnSearchListener onSearchListener, UserObject userObject) {
        this.bannerImagesList = bannerImagesList;
        this.context = context;
        this.articleList = articleList;
        this.onItemClickListener = onItemClickListener;
        this.onSearchListener = onSearchListener;
        this.userObject = userObject;
    }

    /**
     * Creates one SearchFilter on first use and returns that same instance on every later call.
     */
    @NonNull
    @Override
    public Filter getFilter() {
        if (searchFilter == null) {
            searchFilter = new SearchFilter();
        }
        return searchFilter;
    }

    /**
     * Returning the position makes each row its own view type, so a holder is reused only at the
     * position it was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows nothing instead of failing.
        return articleList == null ? 0 : articleList.size();
    }

    /**
     * Replaces the list reference and redraws every row. This is how results from OnSearchListener
     * reach the screen.
     */
    public void notifyDataChanged(List<CardsTable> articleList) {
        this.articleList = articleList;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final CardsTable card = articleList.get(position);

        ViewHolder vhHolder = (ViewHolder) holder;

        vhHolder.tvArticleName.setText((card.getTitle() == null || card.getTitle().isEmpty()) ? "" : (card.getTitle()));

        // A refid missing from the map yields null, which falls to the final else and hides the
        // image.
        String bannerUrl = bannerImagesList.get(card.refid);

        if (bannerUrl != null && ((bannerUrl.length() != 0))) {
            vhHolder.ivArticle.setVisibility(View.VISIBLE);
                // This marker value is not a URL. It stands for a video entry and shows the fixed
                // video drawable instead.
                if (bannerUrl.equalsIgnoreCase("video_section")) {
                Glide.with(context)
                        .load(R.drawable.bookmark_video)
                        .apply(new RequestOptions().centerCrop())
                        .into(vhHolder.ivArticle);

            } else if (HTApplication.getAppContext().mImageUrlValidator.validate(bannerUrl)) {

                GlideUrl url = null;
                String imageExtension = HTUtils.getImageExtension(bannerUrl);
                // Looks for the banner saved under "<refid>_0", the same name TOIArticleAdapter
                // gives the download record it queues for a banner.
                String imagePath = HTUtils.getImageStoragePath(card.refid + "_0", imageExtension);
                if (imagePath != null) {
                    File file = new File(imagePath);
                    if (file.exists()) {
                        Glide.with(context)
                                .load(file)
                                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.module_default_placeholder))
                                .into(vhHolder.ivArticle);

                    } else {
                        // No stored copy, so the image is fetched from the URL. The placeholder
                        // shows while it loads.
                        url = HTUtils.getGlideUrl(bannerUrl, userObject);
                        Glide.with(context).load(url)
                                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.module_default_placeholder))
                                .into(vhHolder.ivArticle);
                    }
                } else {
                    url = HTUtils.getGlideUrl(bannerUrl, userObject);
                    Glide.with(context).load(url)
                            .apply(new RequestOptions().centerCrop().placeholder(R.drawable.module_default_placeholder))
                            .into(vhHolder.ivArticle);
                }
            } else if (HTApplication.getAppContext().mGIFUrlValidator.validate(bannerUrl)) {

                // The extension is the text from the last dot onward, for example ".gif" for
                // ".../anim.gif".
                String gifExtension = bannerUrl.substring(bannerUrl.lastIndexOf("."));
                String gifPath = HTUtils.getGIFStoragePath(card.refid + "_0", gifExtension);
                if (gifPath != null) {
                    File file = new File(gifPath);
                    if (file.exists()) {
                        Glide.with(context)
                                .load(file)
                                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.module_default_placeholder))
                                .into(vhHolder.ivArticle);

                    } else {
                        Glide.with(context).load(HTUtils.getGlideUrl(bannerUrl, userObject))
                                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.module_default_placeholder))
                                .into(vhHolder.ivArticle);
                    }
                } else {
                    Glide.with(context).load(HTUtils.getGlideUrl(bannerUrl, userObject))
                            .apply(new RequestOptions().centerCrop().placeholder(R.drawable.module_default_placeholder))
                            .into(vhHolder.ivArticle);
                }
            } else {
                // A URL that neither validator accepts gets no image, so the view is cleared and hidden.
                Glide.with(context).clear(vhHolder.ivArticle);
                vhHolder.ivArticle.setVisibility(View.GONE);
            }
        } else {
            // An empty or missing URL only hides the view.
            vhHolder.ivArticle.setVisibility(View.GONE);
        }

        vhHolder.articleSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured when this row was bound.
                onItemClickListener.onClick(position);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_article, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Android runs performFiltering on a worker thread, so onSearch is called off the main thread.
     * The null result and the empty publishResults leave the list unchanged here.
     */
    private class SearchFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if (onSearchListener != null) {
                onSearchListener.onSearch(constraint.toString());
            }
            return null;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

        }
    }

    /**
     * Caches the row's three views, looked up once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout articleSearchLayout;
        private TextView tvArticleName;
        private ImageView ivArticle;

        public ViewHolder(View v) {
            super(v);
            articleSearchLayout = (RelativeLayout) v.findViewById(R.id.articleSearchLayout);
            tvArticleName = (TextView) v.findViewById(R.id.tvArticleName);
            ivArticle = (ImageView) v.findViewById(R.id.ivArticle);
        }
    }
}
