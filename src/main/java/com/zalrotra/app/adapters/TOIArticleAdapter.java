/*
 * Lays out one article screen as a header, one row per unit, and a footer banner. The header holds
 * the title and a bookmark toggle that saves its state to the CardsTable. Each unit row shows its
 * heading, then either a nested IOTDescAdapter list built from the unit's content or a link opened
 * in custom tabs. The footer shows the banner: a zoomable SubsamplingScaleImageView for images or
 * a plain ImageView for GIFs. It loads from the stored "<refid>_0" file when present. Otherwise it
 * loads from the network and queues a DownloadObjectTable record so DownloadService can save the
 * file. The context must be a UnitActivity, which also supplies mEvaluation, mUserObject and
 * mCourseRefId.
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

public class TOIArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter position fixes the view type: 0 is the header, the last position is the footer,
     * and every position between is a unit row.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    /**
     * Passed to HTUtils.gotoCustomTabs when a link unit is opened.
     */
    private final String TAG = TOIArticleAdapter.class.getSimpleName();
    /**
     * Only the first entry is used, as the footer banner.
     */
    private String[] bannerImages;
    private Context context;
    private List<UnitsTable> unitList;
    private String articleTitle;
    private CardsTable contentTable;

    private UnitActivity activity;

    public TOIArticleAdapter(Context context, String title, List<UnitsTable> unitList, String[] bannerImages, CardsTable contentTable) {
        this.context = context;
        this.articleTitle = title;
        this.unitList = unitList;
        this.bannerImages = bannerImages;
        this.contentTable = contentTable;

        // The cast throws ClassCastException if the adapter is built with any context other than a
        // UnitActivity.
        activity = (UnitActivity) context;
    }


    /**
     * With 3 units the count is 5, so position 4 is the footer.
     */
    private boolean isPositionFooter(int position) {
        return position == getItemCount() - 1;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    @Override
    public int getItemCount() {
        // Two extra positions hold the header and footer. A null list still yields 2, giving a
        // header directly followed by a footer.
        return unitList == null ? 2 : unitList.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {

        // Header is checked first. The count is never below 2, so positions 0 and the last never
        // coincide.
        if (isPositionHeader(position))
            return TYPE_HEADER;

        if (isPositionFooter(position))
            return TYPE_FOOTER;
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof VHHeader) {
            final VHHeader header = (VHHeader) holder;
            if (articleTitle == null || articleTitle.length() == 0) {
                header.title.setVisibility(View.GONE);

            } else {
                header.title.setText(articleTitle);
                header.title.setVisibility(View.VISIBLE);
            }

            // In evaluation mode the bookmark icon is left as the layout defines it. The click
            // listener below is attached either way.
            if (!activity.mEvaluation) {
                if (contentTable.is_bookmark()) {
                    header.bookmark.setSelected(true);
                    header.bookmark.setImageResource(R.drawable.bookmark);
                } else {
                    header.bookmark.setSelected(false);
                    header.bookmark.setImageResource(R.drawable.unbookmark);
                }
                header.bookmark.setVisibility(View.VISIBLE);
            }

            // The selected state of the view is the current bookmark value, and each tap flips it.
            header.bookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (header.bookmark.isSelected()) {
                        header.bookmark.setSelected(false);
                        header.bookmark.setImageResource(R.drawable.unbookmark);
                        contentTable.set_bookmark(false);
                    } else {
                        header.bookmark.setSelected(true);
                        header.bookmark.setImageResource(R.drawable.bookmark);
                        contentTable.set_bookmark(true);
                    }
                    // Marks the bookmark as not yet synced, stored as the string form of false,
                    // then saves the card.
                    contentTable.setBookmark_sync_status(String.valueOf(false));
                    contentTable.save();
                }
            });
        } else if (holder instanceof VHFooter) {
            final VHFooter footer = (VHFooter) holder;

            if (bannerImages != null && bannerImages.length != 0) {
                // Built before the type check because both the image and the GIF branches use it
                // for network loads.
                final GlideUrl bannerUrl = HTUtils.getGlideUrl(bannerImages[0], activity.mUserObject);
                // Image URLs go to the zoomable view. Anything the image validator rejects is
                // treated as a GIF in the else branch.
                if (HTApplication.getAppContext().mImageUrlValidator.validate(bannerImages[0])) {

                    footer.banner.setVisibility(View.VISIBLE);

                    footer.gifBanner.setVisibility(View.GONE);

                    // Lets the user zoom the banner up to 4 times.
                    footer.banner.setMaxScale(4f);

                    String imageExtension = HTUtils.getImageExtension(bannerImages[0]);
                    String imagePath = HTUtils.getImageStoragePath(contentTable.refid + "_0", imageExtension);
                    if (imagePath != null) {
                        File file = new File(imagePath);
                        if (file.exists()) {
                            // Loads the stored file without a disk cache, since it is already
                            // local.
                            Glide.with(context)
                                    .asBitmap()
                                    .load(file)
                                    .apply(new RequestOptions()
                                            .placeholder(R.drawable.unit_default_placeholder)
                                            .diskCacheStrategy(DiskCacheStrategy.NONE))
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource,
                                                                    Transition<? super Bitmap>
                                                                            transition) {

                                            // Guards against a later result replacing a bitmap
                                            // already set on this view.
                                            if (!footer.banner.isImageLoaded()) {
                                                footer.banner.setImage(ImageSource.bitmap(resource));
                                            }

                                        }

                                        // If the stored file can't be decoded, the banner is
                                        // fetched from the network, with the decoded resource
                                        // cached on disk.
                                        @Override
                                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                            super.onLoadFailed(errorDrawable);
                                            Glide.with(context)
                                                    .asBitmap()
                                                    .load(bannerUrl)
                                                    .apply(new RequestOptions()
                                                            .placeholder(R.drawable.unit_default_placeholder)
                                                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                                    .into(new SimpleTarget<Bitmap>() {
                                                        @Override
                                                        public void onResourceReady(@NonNull Bitmap resource,
                                                                                    Transition<? super Bitmap>
                                                                                            transition) {

                                                            if (!footer.banner.isImageLoaded()) {
                                                                footer.banner.setImage(ImageSource.bitmap(resource));
                                                            }

                                                        }
                                                    });
                                        }
                                    });

                        } else {
                            // No stored copy yet: shows the network image now and queues a
                            // download, so the next bind finds the file.
                            Glide.with(context)
                                    .asBitmap()
                                    .load(bannerUrl)
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource,
                                                                    Transition<? super Bitmap>
                                                                            transition) {

                                            if (!footer.banner.isImageLoaded()) {
                                                footer.banner.setImage(ImageSource.bitmap(resource));
                                            }

                                        }
                                    });

                            if (HTApplication.getAppContext().mImageUrlValidator.validate(bannerImages[0])) {
                                // Reuses the existing record for "<refid>_0" of type image if
                                // there is one, so repeated binds update one record instead of
                                // creating duplicates.
                                DownloadObjectTable download = DownloadObjectTable.getDownloadObject(contentTable.refid + "_0", "image");
                                if (download == null)
                                    download = new DownloadObjectTable();
                                download.refId = contentTable.refid;
                                download.name = contentTable.refid + "_0";
                                download.objectType = "image";
                                download.url = bannerImages[0];
                                download.courseRefId = activity.mCourseRefId;
                                download.parentRefId = contentTable.getParent();
                                download.timeStamp = HTUtils.getTimeStamp();
                                // Reset to false so the record counts as pending until
                                // DownloadService completes it.
                                download.isDownloaded = false;
                                download.extension = imageExtension;
                                download.save();

                                // The record is saved first, so it is stored before
                                // DownloadService receives it.
                                DownloadService.getInstance().download(download, false, activity.mUserObject, null);
                            }
                        }

                    } else {
                        // When no storage path is available the banner is still shown from the
                        // network, and a download is still queued.
                        Glide.with(context)
                                .asBitmap()
                                .load(bannerUrl)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource,
                                                                Transition<? super Bitmap>
                                                                        transition) {

                                        if (!footer.banner.isImageLoaded()) {
                                            footer.banner.setImage(ImageSource.bitmap(resource));
                                        }

                                    }
                                });
                        if (HTApplication.getAppContext().mImageUrlValidator.validate(bannerImages[0])) {

                            DownloadObjectTable download = DownloadObjectTable.getDownloadObject(contentTable.refid + "_0", "image");
                            if (download == null)
                                download = new DownloadObjectTable();
                            download.refId = contentTable.refid;
                            download.name = contentTable.refid + "_0";
                            download.objectType = "image";
                            download.url = bannerImages[0];
                            download.courseRefId = activity.mCourseRefId;
                            download.parentRefId = contentTable.getParent();
                            download.timeStamp = HTUtils.getTimeStamp();
                            download.isDownloaded = false;
                            download.extension = imageExtension;
                            download.save();
                            DownloadService.getInstance().download(download, false, activity.mUserObject, null);
                        }
                    }
                } else {

                    // GIF branch: the plain ImageView is shown and the zoomable view hidden.
                    footer.gifBanner.setVisibility(View.VISIBLE);

                    footer.banner.setVisibility(View.GONE);

                    String gifExtension = HTUtils.getGifExtension(bannerImages[0]);
                    String gifPath = HTUtils.getGIFStoragePath(contentTable.refid + "_0", gifExtension);
                    // When the storage path is null, no GIF is requested and the view keeps
                    // whatever it showed before.
                    if (gifPath != null) {
                        File file = new File(gifPath);
                        if (file.exists()) {
                            Glide.with(context)
                                    .asGif()
                                    .load(file)
                                    .apply(new RequestOptions()
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .placeholder(R.drawable.unit_default_placeholder))
                                    .into(footer.gifBanner);
                        } else {
                            // Network GIF load, with the decoded resource cached on disk. A
                            // download is queued only if the URL passes the GIF validator.
                            Glide.with(context)
                                    .asGif()
                                    .load(bannerUrl)
                                    .apply(new RequestOptions()
                                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                            .placeholder(R.drawable.unit_default_placeholder))
                                    .into(footer.gifBanner);

                            if (HTApplication.getAppContext().mGIFUrlValidator.validate(bannerImages[0])) {

                                // Same upsert as for images, but keyed with type "gif" and the GIF
                                // extension.
                                DownloadObjectTable download = DownloadObjectTable.getDownloadObject(contentTable.refid + "_0", "gif");
                                if (download == null)
                                    download = new DownloadObjectTable();
                                download.refId = contentTable.refid;
                                download.name = contentTable.refid + "_0";
                                download.objectType = "gif";
                                download.url = bannerImages[0];
                                download.courseRefId = activity.mCourseRefId;
                                download.parentRefId = contentTable.getParent();
                                download.timeStamp = HTUtils.getTimeStamp();
                                download.isDownloaded = false;
                                download.extension = gifExtension;
                                download.save();

                                DownloadService.getInstance().download(download, false, activity.mUserObject, null);
                            }
                        }
                    }
                }
            } else {

                // No banner URL: the placeholder drawable is shown in the GIF view.
                footer.banner.setVisibility(View.GONE);

                footer.gifBanner.setVisibility(View.VISIBLE);

                Glide.with(context)
                        .load(R.drawable.unit_default_placeholder)
                        .apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE))
                        .into(footer.gifBanner);
            }

        } else if (holder instanceof VHData) {
            // Position 1 maps to unitList index 0, since the header takes position 0.
            final UnitsTable unit = unitList.get(position - 1);

            VHData data = (VHData) holder;
            // The holder may be reused from another unit, so the nested adapter and link click are
            // cleared before rebinding. Otherwise stale content or a stale link could remain.
            data.articleDescRecyclerView.setAdapter(null);
            data.articleHeading.setOnClickListener(null);

            try {
                final String content = unit.getContent();

                if (unit.getTitle() == null || unit.getTitle().length() == 0) {
                    data.articleHeading.setVisibility(View.GONE);

                } else {
                    // Newlines become spaces. The change is written back into the unit object, not
                    // only the view.
                    unit.setTitle(unit.getTitle().replace("\n", " "));
                    data.articleHeading.setText(unit.getTitle());
                    data.articleHeading.setVisibility(View.VISIBLE);
                }

                // A unit without content shows only its heading.
                if (content == null || content.length() == 0) {
                    return;
                }


                // A non-link type shows its content as a nested list. A null type falls to the
                // link branch, like "link".
                if (unit.getType() != null && !unit.getType().equalsIgnoreCase("link")) {
                    // If the content yields no entries, the nested list stays cleared.
                    String[] unitContentList = HTUtils.convertStringToArray(content);

                    if (unitContentList.length == 0)
                        return;

                    data.articleDescRecyclerView.setHasFixedSize(true);

                    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    layoutManager.setReverseLayout(false);

                    data.articleDescRecyclerView.setLayoutManager(layoutManager);

                    IOTDescAdapter articleAdapter = new IOTDescAdapter(context, unitContentList, unit.getType());
                    data.articleDescRecyclerView.setAdapter(articleAdapter);
                    data.articleDescRecyclerView.setFocusableInTouchMode(false);
                } else {

                    // Underlines the heading to mark it as tappable. The content string is used as
                    // the link target.
                    data.articleHeading.setText(Html.fromHtml("<u>" + unit.getTitle() + "</u>"));

                    data.articleHeading.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {

                                HTUtils.gotoCustomTabs(context, content, TAG);


                            } catch (Exception e) {
                                // Failures opening the link are logged, and the tap has no other
                                // effect.
                                Timber.d("Error" + e.toString());
                            }
                        }
                    });

                }

            } catch (Exception e) {
                // Any failure while binding is logged, leaving the row partly bound instead of
                // crashing the list.
                Timber.e(e, "Error binding unit");
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each of the three view types inflates its own layout.
        if (viewType == TYPE_HEADER) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.header_toi_article, parent, false);
            return new VHHeader(itemView);
        } else if (viewType == TYPE_FOOTER) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.footer_toi_article, parent, false);
            return new VHFooter(itemView);
        } else if (viewType == TYPE_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_iot_article, parent, false);
            return new VHData(itemView);
        }
        return null;
    }

    private static class VHHeader extends RecyclerView.ViewHolder {
        TextView title;
        ImageView bookmark;

        private VHHeader(View itemView) {
            super(itemView);
            bookmark = (ImageView) itemView.findViewById(R.id.ivBookmark);
            // This title id comes from the com.zalrotra.gfi R class, unlike the bookmark id
            // above, so it must exist in that package's resources.
            title = (TextView) itemView.findViewById(com.zalrotra.gfi.R.id.tvTitle);
        }
    }

    /**
     * The footer holds both views, and only one is visible at a time.
     */
    private static class VHFooter extends RecyclerView.ViewHolder {
        SubsamplingScaleImageView banner;
        ImageView gifBanner;

        private VHFooter(View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.ivBanner);
            gifBanner = itemView.findViewById(R.id.ivGifBanner);
        }
    }

    /**
     * Holds a unit row's heading and the nested list for its content.
     */
    private static class VHData extends RecyclerView.ViewHolder {
        private TextView articleHeading;
        private RecyclerView articleDescRecyclerView;

        VHData(View v) {
            super(v);
            // Same title id as the header, also from the com.zalrotra.gfi R class.
            articleHeading = v.findViewById(com.zalrotra.gfi.R.id.tvTitle);
            articleDescRecyclerView = v.findViewById(R.id.recyclerViewDesc);
        }
    }
}
