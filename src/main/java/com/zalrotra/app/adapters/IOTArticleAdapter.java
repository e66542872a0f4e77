/*
 * Renders an article screen inside a UnitActivity as a RecyclerView whose position 0 is a header
 * and whose later rows are the article's units. The header shows the title, a bookmark toggle that
 * saves the card's bookmark state and reports it to the activity, and a banner built from the
 * first banner URL. Image URLs show as a zoomable bitmap and other URLs as an animated GIF, read
 * from a local file once downloaded and from the network otherwise, with a DownloadObjectTable
 * record saved and passed to DownloadService to fetch it. Each unit row either turns its title
 * into a link opened in a custom tab or lists the content pieces through a nested IOTDescAdapter.
 */
package com.zalrotra.app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.zalrotra.app.HTApplication;
import com.zalrotra.app.R;
import com.zalrotra.app.activities.UnitActivity;
import com.zalrotra.app.dbmodels.CardsTable;
import com.zalrotra.app.dbmodels.DownloadObjectTable;
import com.zalrotra.app.dbmodels.UnitsTable;
import com.zalrotra.app.utils.DownloadService;
import com.zalrotra.app.utils.HTUtils;

import java.io.File;
import java.util.List;

import timber.log.Timber;

public class IOTArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Passed to HTUtils.gotoCustomTabs when a link row is tapped.
     */
    private final String TAG = IOTArticleAdapter.class.getSimpleName();
    /**
     * View type codes: position 0 is TYPE_HEADER, all other positions TYPE_ITEM.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private Context context;
    private String articleTitle;
    private List<UnitsTable> unitList;
    private String[] bannerImages;
    /**
     * The card whose bookmark flag the header toggles and whose refid names the local banner file
     * and its download record.
     */
    private CardsTable contentTable;
    private UnitActivity activity;

    public IOTArticleAdapter(Context context, String articleTitle, List<UnitsTable> unitList, String[] bannerImages, CardsTable contentTable) {
        this.articleTitle = articleTitle;
        this.context = context;
        this.unitList = unitList;
        this.bannerImages = bannerImages;
        this.contentTable = contentTable;
        // The cast means the context must be a UnitActivity, otherwise construction throws
        // ClassCastException; the activity supplies mEvaluation, mUserObject, mCourseRefId and the
        // bookmark callback.
        this.activity = (UnitActivity) context;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    @Override
    public int getItemCount() {
        // The header row is always present: a null list gives 1 row, and 4 units give 5 rows.
        return unitList == null ? 1 : unitList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VHHeader) {
            VHHeader vhHeader = (VHHeader) holder;
            // INVISIBLE rather than GONE keeps the title's space in the header layout when there
            // is no title.
            if (articleTitle != null && articleTitle.length() != 0) {
               vhHeader.titleView.setText(articleTitle);
               vhHeader.titleView.setVisibility(View.VISIBLE);
            }else {
                vhHeader.titleView.setVisibility(View.INVISIBLE);
            }

            // The bookmark icon is set up and made visible only outside evaluation mode; in
            // evaluation mode its visibility is left as the layout or an earlier bind set it.
            if(!activity.mEvaluation) {
                if (contentTable.is_bookmark()) {
                    vhHeader.bookmarkView.setSelected(true);
                    vhHeader.bookmarkView.setImageResource(R.drawable.bookmark);
                } else {
                    vhHeader.bookmarkView.setSelected(false);
                    vhHeader.bookmarkView.setImageResource(R.drawable.unbookmark);
                }
                vhHeader.bookmarkView.setVisibility(View.VISIBLE);
            }
            // The click handler treats the view's selected state as the current bookmark value,
            // flips it, and updates the icon and the card's flag together before saving the card.
            vhHeader.bookmarkView.setOnClickListener(view -> {
                if (vhHeader.bookmarkView.isSelected()) {
                    vhHeader.bookmarkView.setSelected(false);
                    vhHeader.bookmarkView.setImageResource(R.drawable.unbookmark);
                    contentTable.set_bookmark(false);
                } else {
                    vhHeader.bookmarkView.setSelected(true);
                    vhHeader.bookmarkView.setImageResource(R.drawable.bookmark);
                    contentTable.set_bookmark(true);
                }
                // The sync status is stored as the string "false" on every toggle, before save
                // writes the card.
                contentTable.setBookmark_sync_status("false");
                contentTable.save();

                // The activity is told after the save, so it receives the already persisted card.
                activity.bookmarkStateChange(contentTable);
            });

            try {
                // With no banner URLs the zoomable banner is hidden and the bundled default GIF is
                // shown instead.
                if (bannerImages == null || bannerImages.length == 0) {
                    vhHeader.bannerView.setVisibility(View.GONE);
                    vhHeader.gifBannerView.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .asGif()
                            .load(R.drawable.unit_default_placeholder)
                            .apply(new RequestOptions()
                                    .dontAnimate()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE))
                            .into(vhHeader.gifBannerView);
                } else {
                    // Only the first banner URL is used; the GlideUrl is built with the user
                    // object and shared by every network load below.
                    GlideUrl glideUrl = HTUtils.getGlideUrl(bannerImages[0], activity.mUserObject);
                    // URLs accepted by the image validator go to the zoomable bitmap view; all
                    // other URLs are handled as GIFs in the else branch.
                    if (HTApplication.getAppContext().mImageUrlValidator.validate(bannerImages[0])) {
                        vhHeader.bannerView.setVisibility(View.VISIBLE);
                        vhHeader.gifBannerView.setVisibility(View.GONE);
                        // Lets the user zoom the banner up to four times its base scale.
                        vhHeader.bannerView.setMaxScale(4f);

                        String ext = HTUtils.getImageExtension(bannerImages[0]);
                        // The local file is named from the card refid plus "_0" for the first
                        // banner, e.g. refid "u12" gives "u12_0" with the URL's extension; the
                        // same name keys the download record.
                        String localBannerPath = HTUtils.getImageStoragePath(contentTable.refid + "_" + 0, ext);
                        if (localBannerPath != null) {
                            File localBannerFile = new File(localBannerPath);
                            if (localBannerFile.exists()) {
                                // Downloaded copy: load it without disk caching since it is
                                // already on disk; if loading fails, onLoadFailed falls back to
                                // the network URL.
                                Glide.with(context)
                                        .asBitmap()
                                        .load(localBannerFile)
                                        .apply(new RequestOptions()
                                                .placeholder(R.drawable.unit_default_placeholder)
                                                .diskCacheStrategy(DiskCacheStrategy.NONE))
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                                                // SubsamplingScaleImageView is not a Glide target,
                                                // so the bitmap is handed over by hand; the
                                                // isImageLoaded check keeps an image already shown
                                                // from being replaced by a later result.
                                                if (!vhHeader.bannerView.isImageLoaded())
                                                    vhHeader.bannerView.setImage(ImageSource.bitmap(resource));
                                            }

                                            @Override
                                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                                // Fallback when the local file cannot be loaded:
                                                // fetch the same banner from the network with
                                                // Glide's resource disk cache.
                                                super.onLoadFailed(errorDrawable);
                                                Glide.with(context)
                                                        .asBitmap()
                                                        .load(glideUrl)
                                                        .apply(new RequestOptions()
                                                                .placeholder(R.drawable.unit_default_placeholder)
                                                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                                        .into(new SimpleTarget<Bitmap>() {
                                                            @Override
                                                            public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                                                                if (!vhHeader.bannerView.isImageLoaded())
                                                                    vhHeader.bannerView.setImage(ImageSource.bitmap(resource));
                                                            }
                                                        });
                                            }
                                        });
                            } else {
                                // No local copy yet: show the network image and, below, queue a
                                // download so later binds use the file.
                                Glide.with(context)
                                        .asBitmap()
                                        .load(glideUrl)
                                        .apply(new RequestOptions()
                                                .placeholder(R.drawable.unit_default_placeholder)
                                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                                                if (!vhHeader.bannerView.isImageLoaded())
                                                    vhHeader.bannerView.setImage(ImageSource.bitmap(resource));
                                            }
                                        });
                                if (HTApplication.getAppContext().mImageUrlValidator.validate(bannerImages[0])) {
                                    // Reuses the record keyed by name and type "image" if one
                                    // exists, but in both cases rewrites all fields, resets
                                    // isDownloaded to false and refreshes the timestamp before
                                    // saving and starting the download.
                                    DownloadObjectTable downloadObjectTable = DownloadObjectTable.getDownloadObject(contentTable.refid + "_" + 0,"image");
                                    if(downloadObjectTable == null){
                                        downloadObjectTable = new DownloadObjectTable();
                                    }
                                    downloadObjectTable.refId = contentTable.refid;
                                    downloadObjectTable.name = contentTable.refid + "_" + 0;
                                    downloadObjectTable.objectType = "image";
                                    downloadObjectTable.url = bannerImages[0];
                                    downloadObjectTable.courseRefId = activity.mCourseRefId;
                                    downloadObjectTable.parentRefId = contentTable.getParent();
                                    downloadObjectTable.timeStamp = HTUtils.getTimeStamp();
                                    downloadObjectTable.isDownloaded = false;
                                    downloadObjectTable.extension = ext;
                                    downloadObjectTable.save();
                                    DownloadService.getInstance().download(downloadObjectTable, false, activity.mUserObject, null);
                                }
                            }
                        } else {
                            // No storage path could be built, so the network image is shown; a
                            // download record is still saved and passed to DownloadService.
                            Glide.with(context)
                                    .asBitmap()
                                    .load(glideUrl)
                                    .apply(new RequestOptions()
                                            .placeholder(R.drawable.unit_default_placeholder)
                                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                                            if (!vhHeader.bannerView.isImageLoaded())
                                                vhHeader.bannerView.setImage(ImageSource.bitmap(resource));
                                        }
                                    });
                            if (HTApplication.getAppContext().mImageUrlValidator.validate(bannerImages[0])) {
                                DownloadObjectTable downloadObjectTable = DownloadObjectTable.getDownloadObject(contentTable.refid + "_" + 0,"image");
                                if(downloadObjectTable == null){
                                    downloadObjectTable = new DownloadObjectTable();
                                }
                                downloadObjectTable.refId = contentTable.refid;
                                downloadObjectTable.name = contentTable.refid + "_" + 0;
                                downloadObjectTable.objectType = "image";
                                downloadObjectTable.url = bannerImages[0];
                                downloadObjectTable.courseRefId = activity.mCourseRefId;
                                downloadObjectTable.parentRefId = contentTable.getParent();
                                downloadObjectTable.timeStamp = HTUtils.getTimeStamp();
                                downloadObjectTable.isDownloaded = false;
                                downloadObjectTable.extension = ext;
                                downloadObjectTable.save();
                                DownloadService.getInstance().download(downloadObjectTable, false, activity.mUserObject, null);
                            }
                        }
                    } else {
                        // GIF branch: the zoomable view is hidden and the GIF is shown in the
                        // plain ImageView.
                        vhHeader.gifBannerView.setVisibility(View.VISIBLE);
                        vhHeader.bannerView.setVisibility(View.GONE);
                        String ext = HTUtils.getGifExtension(bannerImages[0]);
                        String localBannerPath = HTUtils.getGIFStoragePath(contentTable.refid + "_" + 0, ext);
                        // Without a GIF storage path the method returns before any GIF request is
                        // made.
                        if (localBannerPath == null)
                            return;
                        File localBannerFile = new File(localBannerPath);
                        if (localBannerFile.exists()) {
                            // A downloaded GIF is read straight from disk, so disk caching is off.
                            Glide.with(context)
                                    .asGif()
                                    .load(localBannerFile)
                                    .apply(new RequestOptions()
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .placeholder(R.drawable.unit_default_placeholder))
                                    .into(vhHeader.gifBannerView);
                        } else {
                            Glide.with(context)
                                    .asGif()
                                    .load(glideUrl)
                                    .apply(new RequestOptions()
                                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                            .placeholder(R.drawable.unit_default_placeholder))
                                    .into(vhHeader.gifBannerView);
                            // The GIF download record is created only when the GIF URL validator
                            // accepts the URL; its type "gif" keeps it apart from an "image"
                            // record of the same name.
                            if (HTApplication.getInstance().mGIFUrlValidator.validate(bannerImages[0])) {
                                DownloadObjectTable downloadObjectTable = DownloadObjectTable.getDownloadObject(contentTable.refid + "_" + 0,"gif");
                                if(downloadObjectTable == null){
                                    downloadObjectTable = new DownloadObjectTable();
                                }
                                downloadObjectTable.refId = contentTable.refid;
                                downloadObjectTable.name = contentTable.refid + "_" + 0;
                                downloadObjectTable.objectType = "gif";
                                downloadObjectTable.url = bannerImages[0];
                                downloadObjectTable.courseRefId = activity.mCourseRefId;
                                downloadObjectTable.parentRefId = contentTable.getParent();
                                downloadObjectTable.timeStamp = HTUtils.getTimeStamp();
                                downloadObjectTable.isDownloaded = false;
                                downloadObjectTable.extension = ext;
                                downloadObjectTable.save();
                                DownloadService.getInstance().download(downloadObjectTable, false, activity.mUserObject, null);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while building the banner is logged, and the title and bookmark
                // already bound above stay as set.
                Timber.e(e, "Error binding header banner");
            }
        } else if (holder instanceof VHData) {
            // Adapter position minus one gives the unit index, because the header takes position
            // 0.
            UnitsTable unitsTable = unitList.get(position - 1);
            VHData vhData = (VHData) holder;
            try {
                String content = unitsTable.getContent();
                // Holders are recycled, so a listener from a previous link row is cleared before
                // this row decides whether it needs one.
                vhData.articleHeading.setOnClickListener(null);
                if(unitsTable.getTitle() != null && unitsTable.getTitle().length() != 0) {
                    // Newlines in the title become spaces, e.g. "Part\nOne" becomes "Part One";
                    // the unit object itself is updated, not only the displayed text.
                    unitsTable.setTitle(unitsTable.getTitle().replace("\n"," "));
                    vhData.articleHeading.setText(unitsTable.getTitle());
                    vhData.articleHeading.setVisibility(View.VISIBLE);
                }else {
                    vhData.articleHeading.setVisibility(View.GONE);
                }
                // Rows with null or empty content show only the title.
                if (content != null && content.length()!= 0) {
                    // A null type or "link" in any case makes the content a URL: the title is
                    // underlined through HTML and tapping it opens the content in a custom tab.
                    if(unitsTable.getType() == null || unitsTable.getType().equalsIgnoreCase("link")){
                        vhData.articleHeading.setText(Html.fromHtml("<u>"+unitsTable.getTitle()+"</u>"));
                        vhData.articleHeading.setOnClickListener(view -> {
                            try {
                                HTUtils.gotoCustomTabs(context, content, TAG);
                            } catch (Exception e) {
                                Timber.d("Error" + e.toString());
                            }
                        });
                    }else {
                        // Other types split the content into pieces shown in a nested vertical
                        // list, one row per piece; the unit type is passed on so IOTDescAdapter
                        // can decide whether to show bullets.
                        String[] contentArray = HTUtils.convertStringToArray(content);
                        if (contentArray.length != 0) {
                            // Each bind creates a new layout manager and adapter for the nested
                            // list, replacing any set by a previous row that used this holder.
                            vhData.articleDescRecyclerView.setHasFixedSize(true);
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
                            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            mLayoutManager.setReverseLayout(false);
                            vhData.articleDescRecyclerView.setLayoutManager(mLayoutManager);
                            IOTDescAdapter iotDescAdapter = new IOTDescAdapter(context, contentArray,unitsTable.getType());
                            vhData.articleDescRecyclerView.setAdapter(iotDescAdapter);
                            // Keeps the nested list from taking focus in touch mode.
                            vhData.articleDescRecyclerView.setFocusableInTouchMode(false);
                        }
                    }
                }
            } catch (Exception e) {
                Timber.e(e, "Error binding unit row");
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both layouts are inflated from the parent's context rather than the stored one.
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_iot_article, parent, false);
            return new VHHeader(view);
        }
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_iot_article, parent, false);
            return new VHData(view);
        }
        return null;
    }

    /**
     * Header views; the title and delete ids come from the com.zalrotra.gfi resource class, the
     * others from the app's own R.
     */
    private static class VHHeader extends RecyclerView.ViewHolder {
        ImageView bookmarkView, deleteView, gifBannerView;
        TextView titleView;
        SubsamplingScaleImageView bannerView;

        private VHHeader(View itemView) {
            super(itemView);
            bookmarkView = itemView.findViewById(R.id.ivBookmark);
            deleteView = itemView.findViewById(com.zalrotra.gfi.R.id.ivDelete);
            titleView = itemView.findViewById(com.zalrotra.gfi.R.id.tvTitle);
            bannerView = itemView.findViewById(R.id.ivBanner);
            gifBannerView = itemView.findViewById(R.id.ivGifBanner);
        }
    }


    /**
     * Unit row views: a heading text and a nested RecyclerView for the content pieces.
     */
    private static class VHData extends RecyclerView.ViewHolder {
        private TextView articleHeading;
        private RecyclerView articleDescRecyclerView;

        VHData(View itemView) {
            super(itemView);
            articleHeading = itemView.findViewById(com.zalrotra.gfi.R.id.tvTitle);
            articleDescRecyclerView = itemView.findViewById(R.id.recyclerViewDesc);
        }
    }
}
