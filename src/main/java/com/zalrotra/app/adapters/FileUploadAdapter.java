/*
 * Shows files picked for upload, one row per DiscussFileUpload, with name, readable size, a
 * thumbnail loaded from the local file, and a progress bar. Each bind uses the item's upload
 * progress and retry flag to choose which of cancel, retry, delete and the loading spinner are
 * visible. Taps on those buttons are reported to the hosting Context, which must implement
 * OnTypeClickListener, as the holder's current adapter position and a code.
 */
package com.zalrotra.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalrotra.app.R;
import com.zalrotra.app.listeners.OnTypeClickListener;
import com.zalrotra.app.objects.DiscussFileUpload;
import com.zalrotra.app.utils.FileUtils;

import java.util.List;

public class FileUploadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<DiscussFileUpload> fileList;

    private Context context;

    private OnTypeClickListener onTypeClickListener;

    public FileUploadAdapter(List<DiscussFileUpload> fileList, Context context) {
        this.fileList = fileList;
        this.context = context;
        // Casting here means a Context that does not implement OnTypeClickListener fails with
        // ClassCastException at construction.
        this.onTypeClickListener = (OnTypeClickListener) context;
    }

    // Size of the Adapter Data. Length of the files
    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return (null == fileList) ? 0 : fileList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final DiscussFileUpload fileUpload = fileList.get(position);

        VHItem vhData = (VHItem) holder;

            vhData.tvFileName.setText(fileUpload.getFile().getName());
            // FileUtils.getReadableFileSize receives the file's length in bytes, read from the
            // file on each bind.
            vhData.tvFileSize.setText(FileUtils.getReadableFileSize((int) fileUpload.getFile().length()));
            // The bar shows the progress stored in the item at the time of this bind.
            vhData.pbUpload.setProgress(fileUpload.getUploadProgress());

            Glide.with(context).load(fileUpload.getFile())
                    .thumbnail(0.2f)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.module_default_placeholder))
            .into(vhData.ivThumb);

            // There are three states. Progress below 100 without the retry flag shows cancel and
            // the spinner. A set retry flag shows retry and delete, whatever the progress.
            // Otherwise only delete shows. For example, progress 40 without retry is uploading, 40
            // with retry awaits a retry, and 100 without retry is finished.
            if (fileUpload.getUploadProgress() < 100 && !fileUpload.isRetry()) {
                vhData.ivCancel.setVisibility(View.VISIBLE);
                vhData.pbLoading.setVisibility(View.VISIBLE);

                vhData.ivRetry.setVisibility(View.GONE);
                vhData.ivDelete.setVisibility(View.GONE);

            } else if (fileUpload.isRetry()) {
                vhData.ivCancel.setVisibility(View.GONE);
                vhData.ivRetry.setVisibility(View.VISIBLE);
                vhData.pbLoading.setVisibility(View.GONE);
                vhData.ivDelete.setVisibility(View.VISIBLE);


            } else {
                vhData.ivCancel.setVisibility(View.GONE);
                vhData.ivRetry.setVisibility(View.GONE);
                vhData.pbLoading.setVisibility(View.GONE);
                vhData.ivDelete.setVisibility(View.VISIBLE);
            }

            // Codes sent are 1 for delete, 2 for retry and 3 for cancel. The position is read at
            // tap time and is RecyclerView.NO_POSITION once the item has been removed from the
            // adapter.
            vhData.ivDelete.setOnClickListener(view -> {
                if (onTypeClickListener != null)
                    onTypeClickListener.onClick(holder.getAdapterPosition(), 1);
            });
            vhData.ivRetry.setOnClickListener(view -> {
                if (onTypeClickListener != null)
                    onTypeClickListener.onClick(holder.getAdapterPosition(), 2);
            });
            vhData.ivCancel.setOnClickListener(view -> {
                if (onTypeClickListener != null)
                    onTypeClickListener.onClick(holder.getAdapterPosition(), 3);
            });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflates the same item_file_upload layout that DiscussFilesAdapter uses for
            // read-only attachments.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_file_upload, viewGroup, false);
            return (new VHItem(v));
    }

    public static class VHItem extends RecyclerView.ViewHolder {

        ImageView ivThumb,ivDelete,ivCancel,ivRetry;
        /**
         * pbUpload is public, unlike the other views, so code outside this class can reach it
         * through a VHItem.
         */
        public ProgressBar pbUpload;
        ProgressBar pbLoading;
        TextView tvFileName,tvFileSize;

        public VHItem(View v) {
            super(v);
            ivThumb = v.findViewById(R.id.ivThumb);
            ivDelete = v.findViewById(com.zalrotra.gfi.R.id.ivDelete);
            ivCancel = v.findViewById(R.id.ivCancel);
            ivRetry = v.findViewById(R.id.ivRetry);
            pbLoading = v.findViewById(R.id.pbLoading);
            pbUpload = v.findViewById(R.id.pbUpload);
            tvFileName = v.findViewById(R.id.tvFileName);
            tvFileSize = v.findViewById(R.id.tvFileSize);
        }
    }
}
