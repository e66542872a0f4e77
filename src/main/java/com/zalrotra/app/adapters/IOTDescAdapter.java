/*
 * Lists the pieces of one unit's content in a nested RecyclerView, one text row per array entry,
 * with a bullet view shown only when the unit type is "bullets".
 */
package com.zalrotra.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.app.R;
import com.zalrotra.app.utils.HTUtils;

public class IOTDescAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private String[] content;
    private String type;

    public IOTDescAdapter(Context context, String[] contentArray, String type) {
        this.context = context;
        this.content = contentArray;
        this.type = type;
    }

    @Override
    public int getItemCount() {
        // One row per array element; the array must not be null.
        return content.length;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder vhData = (ViewHolder) holder;
        try {
            // Matched case-insensitively; the shown caller only creates this adapter for non-null
            // types, since a null type takes the link branch there.
            if(type.equalsIgnoreCase("bullets")){
                vhData.bulletView.setVisibility(View.VISIBLE);
            }else {
                vhData.bulletView.setVisibility(View.GONE);
            }
            // Newlines are replaced with spaces and written back into the array, e.g. "line
            // one\nline two" becomes "line one line two", so the caller's array changes too.
            content[position]= content[position].replace("\n", " ");
            vhData.descView.setText(HTUtils.trim(content[position]));
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_iot_desc_list, parent, false);
        return new ViewHolder(itemView);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView descView;
        View bulletView;

        public ViewHolder(View itemView) {
            super(itemView);
            descView = itemView.findViewById(R.id.articleDesc);
            bulletView = itemView.findViewById(R.id.bulletView);
        }
    }
}
