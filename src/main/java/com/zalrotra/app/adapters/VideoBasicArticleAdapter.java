/*
 * Lists the units of a video card, one row per unit with a heading and a nested list of
 * description lines. A unit whose type is null or "link" turns its heading into an underlined tap
 * target that opens the unit's content in a custom tab. Any other type splits the content into
 * lines shown through an IOTDescAdapter. Every row uses the same layout and view holder.
 */
package com.zalrotra.app.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.app.R;
import com.zalrotra.app.dbmodels.UnitsTable;
import com.zalrotra.app.utils.HTUtils;

import java.util.List;

import timber.log.Timber;

public class VideoBasicArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Passed to HTUtils.gotoCustomTabs when a link heading is tapped.
     */
    private final String TAG = VideoBasicArticleAdapter.class.getSimpleName();
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private List<UnitsTable> unitList;
    private Context context;

    public VideoBasicArticleAdapter(Context context, List<UnitsTable> unitList) {
        this.unitList = unitList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null unit list gives an empty list instead of failing.
        return unitList == null ? 0 : unitList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the item type, and onCreateViewHolder inflates the same layout
        // whatever type it receives.
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UnitsTable unitData = unitList.get(position);
        VHData dataHolder = (VHData) holder;
        // Any exception while binding is caught, so one malformed unit leaves its row partly bound
        // instead of stopping the list.
        try {
            final String content = unitData.getContent();
            // Holders are recycled, so the previous unit's click listener and nested adapter are
            // cleared first; otherwise a plain unit could keep an old link or old lines.
            dataHolder.articleHeading.setOnClickListener(null);
            dataHolder.articleDescRecyclerView.setAdapter(null);

            //hides heading TextView or sets the title text
            if (unitData.getTitle() == null || unitData.getTitle().length() == 0) {
                dataHolder.articleHeading.setVisibility(View.GONE);
            } else {
                // The newline-free title is written back into the unit, so the model itself
                // changes; for example, "Part\nOne" becomes "Part One".
                unitData.setTitle(unitData.getTitle().replace("\n", " "));
                dataHolder.articleHeading.setText(unitData.getTitle());
                dataHolder.articleHeading.setVisibility(View.VISIBLE);
            }
            // With no content only the heading is bound, and the description list stays empty.
            if (content != null && content.length() != 0) {

                //Link units (or units without a type) show an underlined title that opens the content on click
                if ((unitData.getType() == null) || unitData.getType().equalsIgnoreCase("link")) {

                    // This replaces the plain title set above with an underlined one.
                    dataHolder.articleHeading.setText(Html.fromHtml("<u>" + unitData.getTitle() + "</u>"));
                    dataHolder.articleHeading.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                HTUtils.gotoCustomTabs(context, content, TAG);
                            } catch (Exception e) {
                                Timber.d("Error" + e.toString());
                            }
                        }
                    });
                } else {
                    // Only types other than link reach here; an empty array leaves the nested list
                    // without an adapter.
                    String[] strArray = HTUtils.convertStringToArray(content);

                    if (strArray.length != 0) {
                        dataHolder.articleDescRecyclerView.setHasFixedSize(true);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(context);

                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        layoutManager.setReverseLayout(false);
                        dataHolder.articleDescRecyclerView.setLayoutManager(layoutManager);

                        IOTDescAdapter iotDescAdapter = new IOTDescAdapter(context, strArray, unitData.getType());
                        dataHolder.articleDescRecyclerView.setAdapter(iotDescAdapter);
                        dataHolder.articleDescRecyclerView.setFocusableInTouchMode(false);
                    }
                }
            }

        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutResource = R.layout.item_iot_article;

        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutResource, parent, false);
        return new VHData(view);
    }

    /**
     * Holds the heading and the nested description list found in the row layout.
     */
    private static class VHData extends RecyclerView.ViewHolder {
        private TextView articleHeading;
        private RecyclerView articleDescRecyclerView;

        private VHData(View view) {
            super(view);

            articleHeading = view.findViewById(com.zalrotra.gfi.R.id.tvTitle);
            articleDescRecyclerView = view.findViewById(R.id.recyclerViewDesc);
        }
    }
}
