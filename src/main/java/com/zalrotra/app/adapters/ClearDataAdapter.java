/*
 * Lists programs on the clear-data screen. Each row shows a name, a thumbnail, a progress bar and
 * a clear control that calls ClearDataActivity.deleteCourse with the program's refid, so the
 * context must be a ClearDataActivity. A thumbnail loads from a locally stored file when one
 * exists. Otherwise it loads from the network, and if the URL passes the image validator, a
 * DownloadObjectTable record is saved and handed to DownloadService so a later bind can find the
 * file. isSectionHeader returns false for every position, so only item rows are created.
 */
package com.zalrotra.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestOptions;
import com.zalrotra.app.HTApplication;
import com.zalrotra.app.R;
import com.zalrotra.app.activities.ClearDataActivity;
import com.zalrotra.app.dbmodels.DownloadObjectTable;
import com.zalrotra.app.dbmodels.ProgramTable;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.utils.DownloadService;
import com.zalrotra.app.utils.HTUtils;

import java.io.File;
import java.util.List;

import timber.log.Timber;

public class ClearDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ProgramTable> courseTables;
    private Context context;
    private UserObject userObject;

    private ClearDataActivity clearDataActivity;

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    int headerViewType = 1;
    int itemViewType = 2;

    public ClearDataAdapter(Context context, UserObject userObject, List<ProgramTable> updateAbleCourseTable) {
        this.courseTables = updateAbleCourseTable;
        this.context = context;
        // Throws ClassCastException unless the context is a ClearDataActivity.
        clearDataActivity = (ClearDataActivity) context;
        this.userObject = userObject;
    }

    class ClearViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;
        ImageView courseImage;
        TextView courseName;
        RelativeLayout clearLayout;

        public ClearViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.pbProgram);
            courseImage = itemView.findViewById(R.id.ivCourse);
            courseName = itemView.findViewById(R.id.tvCourseName);
            clearLayout = itemView.findViewById(R.id.rlclear);
        }
    }

    class ClearSectionHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView tvProgramOrg;
        public ImageView ivProgramOrg;

        public ClearSectionHeaderViewHolder(View itemView) {
            super(itemView);
            ivProgramOrg = itemView.findViewById(R.id.ivProgramOrg);
            tvProgramOrg = itemView.findViewById(R.id.tvProgramOrg);

        }
    }

    /**
     * Returns false for every position, so getItemViewType always returns itemViewType.
     */
    private boolean isSectionHeader(int position) {
        return false;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        if (this.courseTables == null) {
            return 0;
        } else {
            return this.courseTables.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? headerViewType : itemViewType;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Any view type other than itemViewType inflates the header layout.
        if (i == itemViewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_clear_item, viewGroup, false);
            return new ClearViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_clear_data_header, viewGroup, false);
            return new ClearSectionHeaderViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int i) {
        // Read before the holder type check. The header holder is never bound, because no header
        // rows are produced.
        final ProgramTable programTable = courseTables.get(i);
        if (holder instanceof ClearViewHolder) {
            ClearViewHolder courseViewHolder = (ClearViewHolder) holder;
            courseViewHolder.courseName.setText(programTable.name);


            if (programTable.getThumbnail() != null && programTable.getThumbnail().length() != 0) {

                String extension = HTUtils.getImageExtension(programTable.getThumbnail());
                // The storage path is keyed by the program's refid alone.
                String fileName = HTUtils.getImageStoragePath(programTable.refid, extension);
                GlideUrl glideUrl = HTUtils.getGlideUrl(programTable.getThumbnail(), userObject);
                if (null != fileName) {
                    File file = new File(fileName);
                    if (file.exists()) {
                        // The file is already on the device, so Glide's disk cache is skipped; the
                        // network loads below cache the decoded resource instead.
                        Glide.with(context).load(file).apply(new RequestOptions()
                                .dontAnimate().placeholder(R.drawable.module_default_placeholder).diskCacheStrategy(DiskCacheStrategy.NONE)).into(courseViewHolder.courseImage);
                    } else {

                        Glide.with(context).load(glideUrl).apply(new RequestOptions()
                                .dontAnimate().placeholder(R.drawable.module_default_placeholder)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(courseViewHolder.courseImage);

                        // Queue the thumbnail for local storage
                        if (HTApplication.getAppContext()
                                .mImageUrlValidator.validate(programTable.getThumbnail())) {
                            // Reuses an existing "image" record for this refid if there is one,
                            // otherwise creates one. Name, parent and course ids are all set to
                            // the refid because the thumbnail belongs to the program itself.
                            DownloadObjectTable downloadObjectTable = DownloadObjectTable.getDownloadObject(programTable.refid, "image");
                            if (null == downloadObjectTable) {
                                downloadObjectTable = new DownloadObjectTable();
                            }
                            downloadObjectTable.name = programTable.refid;
                            downloadObjectTable.objectType = "image";
                            downloadObjectTable.url = programTable.getThumbnail();
                            downloadObjectTable.parentRefId = programTable.refid;
                            downloadObjectTable.courseRefId = programTable.refid;
                            downloadObjectTable.timeStamp = HTUtils.getTimeStamp();
                            // Marked as not downloaded and re-timestamped on every save. This
                            // branch runs on each bind while the local file is still missing.
                            downloadObjectTable.isDownloaded = false;

                            downloadObjectTable.extension = extension;
                            downloadObjectTable.save();
                            DownloadService.getInstance().download(downloadObjectTable, false, userObject, null);
                        }
                    }
                }  else {

                    // With no storage path there is no file to check, so the image loads from the
                    // network and the download record is saved and queued as in the branch above.
                    Glide.with(context).load(glideUrl).apply(new RequestOptions()
                            .dontAnimate().placeholder(R.drawable.module_default_placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(courseViewHolder.courseImage);

                    if (HTApplication.getAppContext()
                            .mImageUrlValidator.validate(programTable.getThumbnail())) {
                        DownloadObjectTable downloadObjectTable = DownloadObjectTable.getDownloadObject(programTable.refid, "image");
                        if (null == downloadObjectTable) {
                            downloadObjectTable = new DownloadObjectTable();
                        }
                        downloadObjectTable.name = programTable.refid;
                        downloadObjectTable.objectType = "image";
                        downloadObjectTable.url = programTable.getThumbnail();
                        downloadObjectTable.parentRefId = programTable.refid;
                        downloadObjectTable.courseRefId = programTable.refid;
                        downloadObjectTable.timeStamp = HTUtils.getTimeStamp();
                        downloadObjectTable.isDownloaded = false;

                        downloadObjectTable.extension = extension;
                        downloadObjectTable.save();

                        DownloadService.getInstance().download(downloadObjectTable, false, userObject, null);
                    }
                }
            }else{
                // Starts a fresh request on the view so a recycled row drops its earlier
                // thumbnail; the placeholder option is set for it.
                Glide.with(context).load("").apply(new RequestOptions()
                        .dontAnimate().placeholder(R.drawable.module_default_placeholder).diskCacheStrategy(DiskCacheStrategy.NONE)).into(courseViewHolder.courseImage);
            }

            courseViewHolder.clearLayout.setOnClickListener(v -> {
                // Rows with a null refid ignore the tap.
                if (null != programTable.refid) {
                    clearDataActivity.deleteCourse(programTable.refid);
                }
            });
            try {
                // Example: a progress of 4.57 gives 45.7, which the cast truncates to 45. Zero or
                // less makes the bar INVISIBLE, so it still takes up its space. Any exception here
                // is only logged at debug level.
                float progress = programTable.getProgress()*10;
                ((ClearViewHolder) holder).progressBar.setProgress((int) progress);
                if (progress > 0) {
                    ((ClearViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
                } else {
                    ((ClearViewHolder) holder).progressBar.setVisibility(View.INVISIBLE);
                }

            }catch(Exception e){
                Timber.d("Error:"+e.toString());
            }

        }
    }

    /**
     * Replaces the list and redraws every row; getItemCount reads the new list, and null gives
     * zero rows.
     */
    public void setCourseTables(List<ProgramTable> courseTables) {
        this.courseTables= courseTables;
        this.notifyDataSetChanged();
    }
}
