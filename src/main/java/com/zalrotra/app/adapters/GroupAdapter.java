/*
 * Binds a list of groups into a RecyclerView that always has one header row at position 0 followed
 * by one card per group, so adapter positions are list indexes shifted by one. Each card shows the
 * group's name, its program count and a thumbnail. The thumbnail comes from a downloaded local
 * file when one exists. Otherwise it comes from the network, and a download record is saved and
 * handed to DownloadService so later binds can use the file. Card clicks report the list index,
 * not the adapter position, to the OnCourseClickListener.
 */
package com.zalrotra.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.zalrotra.app.HTApplication;
import com.zalrotra.app.R;
import com.zalrotra.app.dbmodels.DownloadObjectTable;
import com.zalrotra.app.listeners.OnCourseClickListener;
import com.zalrotra.app.objects.GroupObject;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.utils.DownloadService;
import com.zalrotra.app.utils.HTUtils;

import java.io.File;
import java.util.List;

public class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private OnCourseClickListener onCourseClickListener;
    private List<GroupObject> groupObjectList;
    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder; only adapter
     * position 0 gets SECTION_TYPE.
     */
    private static final int SECTION_TYPE = 1;
    private static final int ITEM_TYPE = 2;
    private UserObject userObject;

    public GroupAdapter(Context context, OnCourseClickListener onCourseClickListener, List<GroupObject> groupObjectList, UserObject userObject) {
        this.context = context;
        this.onCourseClickListener = onCourseClickListener;
        this.groupObjectList = groupObjectList;
        this.userObject = userObject;
    }

    /**
     * Returns a view type code rather than a boolean: position 0 maps to SECTION_TYPE and every
     * other position to ITEM_TYPE.
     */
    private int isSectionHeaderPosition(int position) {
        return position == 0 ? SECTION_TYPE : ITEM_TYPE;
    }

    /**
     * Fills one group card; position here is the index into groupObjectList, already reduced by
     * one in onBindViewHolder.
     */
    private void setItemType(GroupObject groupObject, VHData vhData, final int position) {
        vhData.groupNameView.setText(groupObject.getName());
        // The text is the programs string resource, a space, then the count, so a count of 5
        // renders as that label followed by " 5".
        vhData.programCountView.setText(String.format("%s %d", context.getResources().getString(R.string.programs), groupObject.getProgramCount()));

        // The local and network paths need a refid to name the local file and a non-empty
        // thumbnail URL accepted by the application's image URL validator; anything else shows the
        // placeholder.
        if (groupObject.getRefid() != null && groupObject.getThumbnail() != null && groupObject.getThumbnail().length() != 0 && HTApplication.getAppContext().mImageUrlValidator.validate(groupObject.getThumbnail())) {
            String ext = HTUtils.getImageExtension(groupObject.getThumbnail());
            String localThumbnailPath = HTUtils.getImageStoragePath(groupObject.getRefid(), ext);
            GlideUrl glideUrl = HTUtils.getGlideUrl(groupObject.getThumbnail(), userObject);
            // If no storage path can be built, no image request is made for this card in this
            // bind.
            if (localThumbnailPath != null) {
                File localThumbnailFile = new File(localThumbnailPath);
                // Not downloaded yet: show the network image now and queue a download so the next
                // bind takes the local-file branch.
                if (!localThumbnailFile.exists()) {
                    Glide.with(context)
                            .load(glideUrl)
                            .apply(new RequestOptions()
                                    .dontAnimate()
                                    .placeholder(R.drawable.org_placeholder)
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                            .into(vhData.thumbnailView);
                    // Looks up an existing record by refid and type "image" and creates and saves
                    // one only when none exists, so repeated binds of the same card do not add
                    // duplicate rows.
                    DownloadObjectTable downloadObjectTable = DownloadObjectTable.getDownloadObject(groupObject.getRefid(), "image");
                    if(downloadObjectTable == null){
                        downloadObjectTable = new DownloadObjectTable();
                        downloadObjectTable.name = groupObject.getRefid();
                        downloadObjectTable.objectType = "image";
                        downloadObjectTable.url = groupObject.getThumbnail();
                        downloadObjectTable.timeStamp = HTUtils.getTimeStamp();
                        downloadObjectTable.isDownloaded = false;
                        downloadObjectTable.extension = ext;
                        downloadObjectTable.save();
                    }
                    DownloadService.getInstance().download(downloadObjectTable, true, userObject, null);

                } else {
                    // The signature joins file size and last-modified time, e.g. "2048@" plus the
                    // time, so Glide's cache key changes when the downloaded file is replaced and
                    // the new file is shown.
                    Glide.with(context)
                            .load(localThumbnailFile)
                            .apply(new RequestOptions()
                                    .dontAnimate()
                                    .placeholder(R.drawable.org_placeholder)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .signature(new ObjectKey("" + localThumbnailFile.length() + "@" + localThumbnailFile.lastModified())))
                            .into(vhData.thumbnailView);
                }
            }
        } else {
            Glide.with(context)
                    .load(R.drawable.org_placeholder)
                    .apply(new RequestOptions()
                            .dontAnimate()
                            .dontTransform()
                            .diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(vhData.thumbnailView);
        }
        // The lambda captures the list index passed in, so the listener gets 0 for the first group
        // even though its adapter position is 1.
        vhData.cardView.setOnClickListener(view -> {
            if (onCourseClickListener != null) {
                onCourseClickListener.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header: 3 groups give 4 rows, while a null or empty list gives 0
        // rows, so the header is hidden too.
        return groupObjectList != null && groupObjectList.size() != 0 ? groupObjectList.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeaderPosition(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Header holders need no binding; only data rows read from the list, at position - 1.
        if (holder instanceof VHData) {
            try {
                GroupObject groupObject = groupObjectList.get(position - 1);
                setItemType(groupObject, (VHData) holder, position - 1);
            } catch (Exception e) {
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == SECTION_TYPE) {
            View v = LayoutInflater.from(context).inflate(R.layout.header_group, parent, false);
            return new VHSection(v);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.item_group, parent, false);
            return new VHData(v);
        }
    }

    public class VHData extends RecyclerView.ViewHolder {
        TextView groupNameView, programCountView;
        ImageView thumbnailView;
        CardView cardView;

        public VHData(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.viewCard);
            thumbnailView = itemView.findViewById(R.id.ivGroup);
            groupNameView = itemView.findViewById(R.id.tvGroupName);
            programCountView = itemView.findViewById(R.id.tvProgramNo);
        }
    }

    private static class VHSection extends RecyclerView.ViewHolder {
        private VHSection(View v) {
            super(v);
        }
    }

    /**
     * Only swaps the reference; the adapter does not notify itself, so callers must call a notify
     * method for RecyclerView to redraw.
     */
    public void setGroupList(List<GroupObject> groupObjectList) {
        this.groupObjectList = groupObjectList;
    }
}
