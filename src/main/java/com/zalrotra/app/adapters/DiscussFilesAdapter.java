/*
 * Shows a read-only list of attachment URLs, one row per string in the array given at
 * construction. For each row, onBindViewHolder works out a display name from the URL and loads a
 * thumbnail with Glide from the same URL. It also hides the size text, upload progress bar and
 * option layout, and makes the row pass its URL to HTUtils.gotoCustomTabs when tapped. The row
 * layout item_file_upload is also inflated by FileUploadAdapter, so the upload-only views in it
 * are hidden here.
 */
package com.zalrotra.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalrotra.app.R;
import com.zalrotra.app.utils.HTUtils;

import timber.log.Timber;

public class DiscussFilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The simple class name, passed to HTUtils.gotoCustomTabs along with the URL on each tap.
     */
    private final String TAG = DiscussFilesAdapter.class.getSimpleName();
    private Context context;
    private String[] files;

    public DiscussFilesAdapter(Context context, String[] files) {
        this.files = files;
        this.context = context;
    }

    // Size of the Adapter Data. Lenght of the files
    @Override
    public int getItemCount() {
        // A null array counts as an empty list, so no row is bound and files is never indexed.
        return (null == files) ? 0 : files.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VHItem vhData = (VHItem) holder;
        final String fileUrl = files[position];

        // The name is guessed from the URL alone, with no content-disposition header or MIME type.
        // For example, a URL whose path ends in report.pdf gives report.pdf. When the result is
        // null or empty, the raw URL is shown instead.
        String fileName = URLUtil.guessFileName(fileUrl, null, null);

        if (fileName != null && fileName.length()!= 0)
            vhData.tvFileName.setText(fileName);
        else
            vhData.tvFileName.setText(fileUrl);

        try {

            vhData.tvFileSize.setVisibility(View.GONE);

        } catch (Exception e) {
            Timber.e("error" + e.toString());
        }


        // The 0.2f thumbnail request loads a copy at a fifth of full size first. The placeholder
        // drawable shows until either image arrives.
        Glide.with(context).load(fileUrl)
                .thumbnail(0.2f)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.module_default_placeholder))
                .into(vhData.ivThumb);

        // fileUrl is final and captured per bind, so each row's listener keeps the URL that row
        // was bound with.
        vhData.layoutRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HTUtils.gotoCustomTabs(context,fileUrl, TAG);
            }
        });

        vhData.layoutOption.setVisibility(View.GONE);
        vhData.pbUpload.setVisibility(View.GONE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_file_upload, viewGroup, false);
        return (new VHItem(v));
    }

    public static class VHItem extends RecyclerView.ViewHolder {

        RelativeLayout layoutRelative,layoutOption;
        ImageView ivThumb,ivDelete,ivCancel,ivRetry;
        ProgressBar pbLoading, pbUpload;
        TextView tvFileName,tvFileSize;

        public VHItem(View v) {
            super(v);
            layoutRelative = v.findViewById(com.zalrotra.gfi.R.id.layoutRelative);
            layoutOption = v.findViewById(R.id.layoutOption);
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
