/*
 * Fills a vertical list for one article. Position 0 is a header with the article title and a
 * bookmark toggle, and each later position shows one unit from unitList. Units whose type is not
 * "link" get a heading plus a nested list that TextOnlyDescAdapter builds from the content split
 * by HTUtils. Link units, and units with a null type, show an underlined title that passes the
 * content to HTUtils.gotoCustomTabs when tapped. A bookmark toggle updates the shared CardsTable,
 * saves it and notifies the hosting UnitActivity.
 */
package com.zalrotra.app.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.app.R;
import com.zalrotra.app.activities.UnitActivity;
import com.zalrotra.app.dbmodels.CardsTable;
import com.zalrotra.app.dbmodels.UnitsTable;
import com.zalrotra.app.utils.HTUtils;

import java.util.List;

import timber.log.Timber;

public class TextOnlyArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = TextOnlyArticleAdapter.class.getSimpleName();
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private List<UnitsTable> unitList;
    private String articleTitle;
    private Context context;
    private CardsTable contentTable;
    private UnitActivity activity;

    private static class VHHeader extends RecyclerView.ViewHolder {
        private TextView tvArticleTitle;
        private ImageView ivBookmark;

        VHHeader(View itemView) {
            super(itemView);
            ivBookmark = itemView.findViewById(R.id.ivBookmark);
            tvArticleTitle = itemView.findViewById(com.zalrotra.gfi.R.id.tvTitle);
        }
    }

    private static class VHData extends RecyclerView.ViewHolder {
        private TextView tvArticleHeading;
        private RecyclerView articleDescRecyclerView;

        VHData(View itemView) {
            super(itemView);
            tvArticleHeading = itemView.findViewById(com.zalrotra.gfi.R.id.tvTitle);
            articleDescRecyclerView = itemView.findViewById(R.id.recyclerViewDesc);
        }
    }

    public TextOnlyArticleAdapter(Context context, String articleTitle, CardsTable contentTable, List<UnitsTable> unitList) {
        this.articleTitle = articleTitle;
        this.context = context;
        this.contentTable = contentTable;
        this.unitList = unitList;
        // The context must be a UnitActivity, otherwise this cast throws ClassCastException; the
        // header reads its mEvaluation flag and reports bookmark changes to it.
        this.activity = (UnitActivity) context;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    @Override
    public int getItemCount() {
        // One extra row is always reserved for the header, so a null list still shows the header;
        // for example, three units give four rows.
        if (unitList == null)
            return 1;
        else
            return unitList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position)) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VHHeader) {
            VHHeader VHheader = (VHHeader) holder;
            if (articleTitle != null && articleTitle.length() != 0) {
                VHheader.tvArticleTitle.setText(articleTitle);
                VHheader.tvArticleTitle.setVisibility(View.VISIBLE);
            } else {
                VHheader.tvArticleTitle.setVisibility(View.GONE);
            }

            // The icon state and visibility are set only outside evaluation mode, but the click
            // listener below is attached in both cases.
            if (!activity.mEvaluation) {
                if (contentTable.is_bookmark()) {
                    VHheader.ivBookmark.setSelected(true);
                    VHheader.ivBookmark.setImageResource(R.drawable.bookmark);
                } else {
                    VHheader.ivBookmark.setSelected(false);
                    VHheader.ivBookmark.setImageResource(R.drawable.unbookmark);
                }

                VHheader.ivBookmark.setVisibility(View.VISIBLE);
            }

            VHheader.ivBookmark.setOnClickListener(view -> {
                // The toggle reads the view's selected state rather than the table, so the view
                // and contentTable must stay in step, as the bind above ensures.
                if (VHheader.ivBookmark.isSelected()) {
                    VHheader.ivBookmark.setSelected(false);
                    VHheader.ivBookmark.setImageResource(R.drawable.unbookmark);
                    contentTable.set_bookmark(false);
                } else {
                    VHheader.ivBookmark.setSelected(true);
                    VHheader.ivBookmark.setImageResource(R.drawable.bookmark);
                    contentTable.set_bookmark(true);
                }
                // Each toggle marks the bookmark as unsynced and saves the row before telling the
                // activity, so the activity sees the stored state.
                contentTable.setBookmark_sync_status("false");
                contentTable.save();
                activity.bookmarkStateChange(contentTable);
            });
        } else if (holder instanceof VHData) {
            // Adapter positions are shifted by one for the header, so position 2 maps to unitList
            // index 1.
            UnitsTable uTable = unitList.get(position - 1);
            VHData VHdata = (VHData) holder;

            try {
                String content = uTable.getContent();
                // A null type fails this test and falls through to the link branch.
                if (uTable.getType() != null && !uTable.getType().equalsIgnoreCase("link")) {

                    String[] description = HTUtils.convertStringToArray(content);
                    // Clears any link listener left on a recycled holder by an earlier link row.
                    VHdata.tvArticleHeading.setOnClickListener(null);
                    if (uTable.getTitle() != null && uTable.getTitle().length() != 0) {
                        // Newlines in the title are replaced in the model object itself, not only
                        // in the displayed text.
                        uTable.setTitle(uTable.getTitle().replace("\n", " "));
                        VHdata.tvArticleHeading.setText(uTable.getTitle());
                        VHdata.tvArticleHeading.setVisibility(View.VISIBLE);
                    } else {
                        VHdata.tvArticleHeading.setVisibility(View.GONE);
                    }

                    // Only a non-null, non-empty array gets a nested list, which is what
                    // TextOnlyDescAdapter relies on for its item count.
                    if (description != null && description.length > 0) {
                        VHdata.articleDescRecyclerView.setVisibility(View.VISIBLE);
                        VHdata.articleDescRecyclerView.setHasFixedSize(true);
                        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                        layoutManager.setOrientation(RecyclerView.VERTICAL);
                        layoutManager.setReverseLayout(false);
                        VHdata.articleDescRecyclerView.setLayoutManager(layoutManager);

                        TextOnlyDescAdapter descAdapter = new TextOnlyDescAdapter(description, uTable.getType());
                        VHdata.articleDescRecyclerView.setAdapter(descAdapter);
                        VHdata.articleDescRecyclerView.setFocusableInTouchMode(false);
                    } else {
                        VHdata.articleDescRecyclerView.setVisibility(View.GONE);
                    }
                } else {
                    // The title is wrapped in an underline tag and rendered as HTML; a null title
                    // would be concatenated as text.
                    VHdata.tvArticleHeading.setText(Html.fromHtml("<u>" + uTable.getTitle() + "</u>"));
                    VHdata.tvArticleHeading.setVisibility(View.VISIBLE);
                    VHdata.articleDescRecyclerView.setVisibility(View.GONE);
                    VHdata.tvArticleHeading.setOnClickListener((View.OnClickListener) v -> {
                        try {
                            HTUtils.gotoCustomTabs(context, content, TAG);
                        } catch (Exception e) {
                            Timber.d("Error" + e.toString());
                        }
                    });
                }

            } catch (Exception e) {
                // Any failure while binding a unit is logged, and the row keeps whatever state was
                // set before the exception.
                Timber.e(e, "Error binding unit");
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_text_only_article, parent, false);
            return new VHHeader(view);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_only_article, parent, false);
            return new VHData(v);
        }
    }
}
