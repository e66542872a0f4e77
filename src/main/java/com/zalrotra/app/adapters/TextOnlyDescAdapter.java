/*
 * Shows each string of a description array as one row in a fixed layout. A bullet marker is
 * visible only when the type equals "bullets", ignoring case. Each row's text has its newlines
 * turned into spaces and is trimmed through HTUtils.
 */
package com.zalrotra.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.app.R;
import com.zalrotra.app.utils.HTUtils;

public class TextOnlyDescAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String[] content;
    private String type;

    public TextOnlyDescAdapter(String[] content, String type) {
        this.content = content;
        this.type = type;
    }

    @Override
    public int getItemCount() {
        // The array must be non-null; the article adapter creates this adapter only with a
        // non-empty array.
        return content.length;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        try {
            // A null type throws here, and the catch below ends the bind for that row.
            if (type.equalsIgnoreCase("bullets"))
                viewHolder.bulletView.setVisibility(View.VISIBLE);
            else
                viewHolder.bulletView.setVisibility(View.GONE);
            // The replacement is written back into the shared array, so later binds of the same
            // position see text that already has no newlines.
            content[position] = content[position].replace("\n", " ");
            viewHolder.descText.setText(HTUtils.trim(content[position]));
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_only_desc_list, parent, false);
        return new ViewHolder(v);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView descText;
        View bulletView;

        public ViewHolder(View itemView) {
            super(itemView);
            descText = itemView.findViewById(R.id.articleDesc);
            bulletView = itemView.findViewById(R.id.bulletView);
        }
    }
}
