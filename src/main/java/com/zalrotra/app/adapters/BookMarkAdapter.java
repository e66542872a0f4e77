/*
 * Binds bookmarked cards to rows that show a banner image and an HTML-formatted title.
 * contentTables and bannerImagesList are parallel lists read at the same position, so the banner
 * list must be at least as long as the card list. The item count is cached when the adapter is
 * built and refreshed only by notifyDataChanged. The context must implement OnItemClickListener,
 * and row taps report the adapter position to it.
 */
package com.zalrotra.app.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestOptions;
import com.zalrotra.app.HTApplication;
import com.zalrotra.app.R;
import com.zalrotra.app.dbmodels.CardsTable;
import com.zalrotra.app.listeners.OnItemClickListener;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.utils.HTUtils;

import java.io.File;
import java.util.List;

public class BookMarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CardsTable> contentTables;
    private List<String> bannerImagesList;
    private Context context;
    private UserObject userObject;
    /**
     * Row count given to RecyclerView. Changing contentTables does not update it until
     * notifyDataChanged runs.
     */
    private int size = 0;
    private OnItemClickListener onItemClickListener;

    public BookMarkAdapter(List<CardsTable> contentTables, List<String> bannerImagesList, Context context, UserObject userObject) {
        this.contentTables = contentTables;
        this.bannerImagesList = bannerImagesList;
        this.context = context;
        this.userObject = userObject;
        // A null card list gives zero rows.
        if(null != contentTables){
            size = contentTables.size();
        }
        // Throws ClassCastException if the context does not implement OnItemClickListener. A null
        // context leaves the listener null, and the click handler checks for that.
        onItemClickListener = (OnItemClickListener)context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_bookmark, viewGroup, false);
        return new BookMarkViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return size;
    }

    /**
     * Call this after changing contentTables, not plain notifyDataSetChanged, so the cached size
     * is re-read before the rows redraw.
     */
    public void notifyDataChanged() {
        size = contentTables.size();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BookMarkViewHolder) {
            BookMarkViewHolder moduleCourseViewHolder = (BookMarkViewHolder) holder;
            CardsTable contentTable = contentTables.get(position);

            // The banner comes from the parallel list at the same index as the card.
            String bannerURL = bannerImagesList.get(position);

            if (null != bannerURL && bannerURL.length() != 0) {
                moduleCourseViewHolder.ivCourse.setVisibility(View.VISIBLE);

                // "video_section" is a marker, not a URL: it shows the bundled video drawable
                // instead of a remote image.
                if (bannerURL.equalsIgnoreCase("video_section")) {
                    Glide.with(context).load(R.drawable.bookmark_video)
                            .apply(new RequestOptions().centerCrop()).into(moduleCourseViewHolder.ivCourse);
                } else if (HTApplication.getAppContext().mImageUrlValidator.validate(bannerURL)) {
                    String extension = HTUtils.getImageExtension(bannerURL);
                    String fileName = HTUtils.getImageStoragePath(contentTable.refid + "_0", extension);
                    GlideUrl glideUrl = HTUtils.getGlideUrl(bannerURL, userObject);
                    // With no storage path there is no local file to check, so the image goes
                    // straight to the network load.
                    if (null != fileName) {
                        File file = new File(fileName);

                        if (file.exists()) {
                            Glide.with(context).load(file).apply(new RequestOptions()
                                    .centerCrop().placeholder(R.drawable.module_default_placeholder)).into(moduleCourseViewHolder.ivCourse);
                        } else {
                            Glide.with(context).load(glideUrl).apply(new RequestOptions()
                                    .centerCrop().placeholder(R.drawable.module_default_placeholder)).into(moduleCourseViewHolder.ivCourse);
                        }
                    } else {
                        Glide.with(context).load(glideUrl).apply(new RequestOptions()
                                .centerCrop().placeholder(R.drawable.module_default_placeholder)).into(moduleCourseViewHolder.ivCourse);
                    }
                } else if (HTApplication.getAppContext().mGIFUrlValidator.validate(bannerURL)) {
                    String extension = HTUtils.getGifExtension(bannerURL);
                    String fileName = HTUtils.getGIFStoragePath(contentTable.refid + "_0", extension);
                    GlideUrl glideUrl = HTUtils.getGlideUrl(bannerURL, userObject);
                    if (null != fileName) {
                        File file = new File(fileName);

                        if (file.exists()) {
                            Glide.with(context).load(file).apply(new RequestOptions()
                                    .centerCrop().placeholder(R.drawable.module_default_placeholder)).into(moduleCourseViewHolder.ivCourse);
                        } else {
                            Glide.with(context).load(glideUrl).apply(new RequestOptions()
                                    .centerCrop().placeholder(R.drawable.module_default_placeholder)).into(moduleCourseViewHolder.ivCourse);
                        }
                    } else {
                        Glide.with(context).load(glideUrl).apply(new RequestOptions()
                                .centerCrop().placeholder(R.drawable.module_default_placeholder)).into(moduleCourseViewHolder.ivCourse);
                    }
                } else {
                    // Clearing first cancels any load still bound to this recycled view before the
                    // image is hidden.
                    Glide.with(context).clear(moduleCourseViewHolder.ivCourse);
                    moduleCourseViewHolder.ivCourse.setVisibility(View.GONE);
                }
            } else {
                moduleCourseViewHolder.ivCourse.setVisibility(View.GONE);
            }

            if (null != contentTable.getTitle() && !contentTable.getTitle().isEmpty()) {
                // Html.fromHtml renders markup in the title. The empty branch resets the text so a
                // recycled row does not keep an earlier title.
                moduleCourseViewHolder.tvCourse.setText(Html.fromHtml(contentTable.getTitle()));
            } else {
                moduleCourseViewHolder.tvCourse.setText("");
            }

            moduleCourseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null != onItemClickListener){
                        // The position is read at tap time, so it reflects moves since binding; it
                        // is -1 (NO_POSITION) if the item has been removed.
                        onItemClickListener.onClick(holder.getAdapterPosition());
                    }
                }
            });

        }
    }

    private class BookMarkViewHolder extends RecyclerView.ViewHolder {

        private TextView tvCourse;
        private ImageView ivCourse;

        private BookMarkViewHolder(View view) {
            super(view);
            this.tvCourse = view.findViewById(R.id.tvBookmark);
            this.ivCourse = view.findViewById(R.id.ivBookmark);
        }
    }
}
