/*
 * Feeds a RecyclerView with leaderboard rows and can insert three highlight rows right after the
 * first entry. setLeaderboardList stores the data list and the highlight flag. getItemCount and
 * getItemViewType work out the row layout from those two values, and onCreateViewHolder inflates
 * one of two holder types. onBindViewHolder maps each adapter position back to a list index before
 * filling in rank, name and score. The row whose user id matches the id given to the constructor
 * is restyled in red on a raised white card.
 */
package com.zalrotra.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.app.R;
import com.zalrotra.app.objects.LeaderboardObject;
import com.zalrotra.app.utils.HTUtils;

import java.util.List;

public class LeaderboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These view type values are returned by getItemViewType and switched on in
     * onCreateViewHolder.
     */
    private static final int TYPE_HIGHLIGHTS = 0;
    private static final int TYPE_ITEM = 1;

    private Context context;
    /**
     * Compared case-insensitively with each entry's user_refid; when either value is null, that
     * row is not treated as the user's own.
     */
    private String userRefId;
    /**
     * Pixel inset computed once from HTUtils.dpToPx(5, context); own rows get it on all four
     * sides, other rows only on the left and right.
     */
    private int padding;
    /**
     * When true, adapter positions 1 to 3 are highlight rows and the item count grows by three.
     */
    private boolean isShowHighlights = false;
    private List<LeaderboardObject.Data> leaderboardList;

    /**
     * Holds the views of one ranked row; line1 and line2 are separators whose visibility is set
     * per position in onBindViewHolder.
     */
    private static class VHItem extends RecyclerView.ViewHolder {

        LinearLayout layoutLinear;
        View line1, line2;
        CardView cardView;
        TextView nameText, rankText, scoreTypeText, scoreText;
        ImageView rankImage;

        private VHItem(View itemView) {
            super(itemView);

            cardView = (CardView) itemView.findViewById(R.id.viewCard);
            layoutLinear = (LinearLayout) itemView.findViewById(R.id.layoutLinear);
            rankImage = (ImageView) itemView.findViewById(R.id.ivRank);
            rankText = (TextView) itemView.findViewById(R.id.tvRank);
            nameText = (TextView) itemView.findViewById(com.zalrotra.gfi.R.id.tvName);
            scoreTypeText = (TextView) itemView.findViewById(R.id.tvScoreType);
            scoreText = (TextView) itemView.findViewById(com.zalrotra.gfi.R.id.tvScore);
            line1 = itemView.findViewById(R.id.vLine1);
            line2 = itemView.findViewById(R.id.vLine2);

        }
    }

    /**
     * Holder for a highlight row; circleView is looked up here but nothing is bound to it.
     */
    private static class VHHighlights extends RecyclerView.ViewHolder {

        View circleView;

        private VHHighlights(View itemView) {
            super(itemView);

            circleView = itemView.findViewById(R.id.circle1);

        }
    }

    public LeaderboardAdapter(Context context, String userRefId) {
        super();
        this.context = context;
        this.userRefId = userRefId;
        this.padding = HTUtils.dpToPx(5, context);
    }

    /**
     * With highlights on, positions 1, 2 and 3 are highlights while 0 and 4 upward are list
     * entries; with highlights off, no position qualifies.
     */
    private boolean isPositionHighlights(int position) {
        return isShowHighlights && (position == 1 || position == 2 || position == 3);
    }

    @Override
    public int getItemCount() {
        if (leaderboardList == null) {
            return 0;
        } else {
            // A list of 5 gives 5 rows, or 8 when highlights are shown.
            int c = leaderboardList.size();
            if (isShowHighlights) {
                return c + 3;
            }
            return c;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHighlights(position)) {
            return TYPE_HIGHLIGHTS;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VHItem) {
            VHItem vh = (VHItem) holder;

            // line2 is hidden below the final row, and below row 0 when the highlight rows follow
            // it directly.
            if (position == getItemCount() - 1 || (isShowHighlights && position == 0)) {
                vh.line2.setVisibility(View.GONE);
            } else {
                vh.line2.setVisibility(View.VISIBLE);
            }

            // Only the very first row shows line1.
            if (position == 0) {
                vh.line1.setVisibility(View.VISIBLE);
            } else {
                vh.line1.setVisibility(View.GONE);
            }

            // Skip the three highlight rows that follow the first entry
            if (isShowHighlights && position > 0) {
                // Example: a list of 5 with highlights gives 8 rows; position 4 maps to index 1
                // and position 7 to index 4, while position 0 stays at index 0.
                position = position - 3;
            }

            LeaderboardObject.Data data = leaderboardList.get(position);
            // isOwn stays false unless both ids are present and equal when case is ignored.
            boolean isOwn = false;
            if (data.getUser_refid() != null && userRefId != null) {
                if (data.getUser_refid().equalsIgnoreCase(userRefId)) {
                    isOwn = true;
                }
            }

            // Cleared first so a recycled holder does not keep the previous row's rank when this
            // entry has none.
            vh.rankText.setText("");
            if (data.getRank() != null) {
                if (data.getRank().length() != 0) {
                    vh.rankText.setText(data.getRank().trim());
                }
            }

            if (data.getName() != null) {
                if (data.getName().length() != 0) {
                    // All colour, card and padding styling is set only inside this non-empty name
                    // check, and both branches set the same properties, so a recycled holder takes
                    // on the full style of whichever branch runs.
                    if (isOwn) {
                        // The user's own row shows the leaderboard_you string instead of the
                        // entry's name.
                        vh.nameText.setText(context.getResources().getString(R.string.leaderboard_you));
                        vh.nameText.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                        vh.scoreText.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                        vh.rankText.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                        vh.rankText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle_leaderboard_rank_own));
                        vh.cardView.setCardBackgroundColor(context.getResources().getColor(android.R.color.white));
                        vh.cardView.setCardElevation(5);
                        vh.layoutLinear.setPadding(padding, padding, padding, padding);
                    } else {
                        vh.nameText.setText(data.getName().trim());
                        vh.nameText.setTextColor(context.getResources().getColor(android.R.color.black));
                        vh.scoreText.setTextColor(context.getResources().getColor(android.R.color.black));
                        vh.rankText.setTextColor(context.getResources().getColor(R.color.colorLeaderboardName));
                        vh.rankText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle_leaderboard_rank));
                        vh.cardView.setCardBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                        vh.cardView.setCardElevation(0);
                        vh.layoutLinear.setPadding(padding, 0, padding, 0);
                    }
                }
            }

            // position is now a list index, so only the first entry gets the top-scorer label and
            // rank image; other rows make the image INVISIBLE, so it still takes up its layout
            // space.
            if (position == 0) {
                vh.scoreTypeText.setText(context.getResources().getString(R.string.leaderboard_top_scorer));
                vh.scoreTypeText.setVisibility(View.VISIBLE);
                vh.rankImage.setVisibility(View.VISIBLE);

            } else {
                vh.scoreTypeText.setVisibility(View.GONE);
                vh.rankImage.setVisibility(View.INVISIBLE);
            }

            vh.scoreText.setText("");
            if (data.getScore() != null) {
                if (data.getScore().length() != 0) {
                    // The trimmed score gets the percentage_string resource appended; a null or
                    // empty score leaves the field as cleared just above.
                    String score = data.getScore().trim() + context.getResources().getString(R.string.percentage_string);
                    vh.scoreText.setText(score);
                }
            }

        } else if (holder instanceof VHHighlights) {
            // Highlight rows have nothing to bind
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        View v;

        // The two types come from getItemViewType; any other value makes this method return null.
        if (viewType == TYPE_ITEM) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_leaderboard, parent, false);
            vh = new VHItem(v);
            return vh;
        } else if (viewType == TYPE_HIGHLIGHTS) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_leaderboard_highlights, parent, false);
            vh = new VHHighlights(v);
            return vh;
        }
        return null;
    }

    /**
     * Keeps the given list reference and flag, which getItemCount and onBindViewHolder read on
     * each call.
     */
    public void setLeaderboardList(List<LeaderboardObject.Data> leaderboardList, boolean showHighlights) {
        this.leaderboardList = leaderboardList;
        this.isShowHighlights = showHighlights;
    }
}
