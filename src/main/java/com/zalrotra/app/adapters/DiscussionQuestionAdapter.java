/*
 * Lists discussion threads, one row each, with title, creation time, moderation label, comment
 * count and author name. Rows draw on the thread list and on two maps, users keyed by user id and
 * stats keyed by thread id; setQuestionObjectList swaps all three together. Taps on a row or its
 * delete button are reported to the hosting Context with the row's current adapter position and an
 * action code.
 */
package com.zalrotra.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.app.R;
import com.zalrotra.app.listeners.OnTypeClickListener;
import com.zalrotra.app.objects.DiscussionQuestionQuantumObject;
import com.zalrotra.app.utils.HTUtils;

import java.util.List;
import java.util.Map;

public class DiscussionQuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private List<DiscussionQuestionQuantumObject.Thread> questionObjectList;

    private Map<String, DiscussionQuestionQuantumObject.Users> usersList;

    private Map<String, DiscussionQuestionQuantumObject.Stats> statsList;

    private OnTypeClickListener onTypeClickListener;

    public DiscussionQuestionAdapter(Context context,
                                     List<DiscussionQuestionQuantumObject.Thread> questionObjectList,
                                     Map<String, DiscussionQuestionQuantumObject.Users> usersList,
                                     Map<String, DiscussionQuestionQuantumObject.Stats> statsList) {
        // The Context must implement OnTypeClickListener; any other Context makes this cast throw
        // ClassCastException at construction.
        this.onTypeClickListener = (OnTypeClickListener) context;
        this.context = context;
        this.questionObjectList = questionObjectList;
        this.usersList = usersList;
        this.statsList = statsList;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows, so questionObjectList is never indexed.
        return (null == questionObjectList) ? 0 : questionObjectList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the item_discussion_question layout, so one view type is enough.
        return 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        final DiscussionQuestionQuantumObject.Thread question = questionObjectList.get(position);

        ViewHolder vhItem = (ViewHolder) viewHolder;

        // Title, time and author each have a branch that clears the text, so a recycled row never
        // shows the previous thread's values.
        if (question.getTitle() != null && question.getTitle().length() != 0)
            vhItem.etDiscussionTitle.setText(question.getTitle());
        else
            vhItem.etDiscussionTitle.setText("");

        if (question.getCreated() != 0L)
            vhItem.tvTime.setText(HTUtils.getDate(question.getCreated()));
        else
            vhItem.tvTime.setText("");

        // The delete button is hidden only for threads that are neither pending nor rejected
        int deleteVisibility = View.VISIBLE;
        // For example, a state of rejected shows the rejected label on its own background. A null
        // state or pending_moderation shows the awaiting-approval label. A state such as live
        // hides the label.
        if (question.getState() != null && !question.getState().equalsIgnoreCase("pending_moderation")) {
            if (question.getState().equalsIgnoreCase("rejected")) {
                vhItem.tvApproval.setText(context.getResources().getText(R.string.discussion_rejected));
                vhItem.tvApproval.setBackgroundResource(R.drawable.rejected_bg);
                vhItem.tvApproval.setVisibility(View.VISIBLE);
            } else {
                vhItem.tvApproval.setVisibility(View.GONE);
                deleteVisibility = View.GONE;
            }
        } else {
            vhItem.tvApproval.setText(context.getResources().getText(R.string.discussion_awaiting_approval));
            vhItem.tvApproval.setVisibility(View.VISIBLE);
            vhItem.tvApproval.setBackgroundResource(R.drawable.awaiting_approval_bg);
        }

        vhItem.ivDelete.setVisibility(deleteVisibility);

        // Stats are looked up by thread id. With no entry, the count text keeps whatever a
        // recycled row showed before.
        DiscussionQuestionQuantumObject.Stats stats = statsList.get(question.getId());
        if (stats != null)
            vhItem.tvNumAns.setText(String.valueOf(stats.getNum_comments()));

        // The author's first and last names are joined with a space. For example, first name A and
        // last name B show "A B", and with only a first name the row shows just "A".
        if (question.getUser_id() != null) {
            DiscussionQuestionQuantumObject.Users users = usersList.get(question.getUser_id());
            String firstName = "";

            if (users != null && users.getFirst_name() != null && users.getFirst_name().length() != 0)
                firstName = users.getFirst_name();

            if (users != null && users.getLast_name() != null && users.getLast_name().length() != 0)
                firstName += " " + users.getLast_name();

            vhItem.tvUserName.setText(firstName);
        } else {
            vhItem.tvUserName.setText("");
        }

        // Row taps are reported with code 5 only for threads whose state is live, ignoring case;
        // taps on any other row do nothing.
        vhItem.layoutRelative.setOnClickListener(view -> {
            if (question.getState() != null && question.getState().equalsIgnoreCase("live")) {
                // The position is read at tap time, so it reflects moves since binding. It is
                // RecyclerView.NO_POSITION if the row's item has been removed.
                onTypeClickListener.onClick(viewHolder.getAdapterPosition(), 5);
            }
        });

        // Delete taps report code 1, with the position also read at tap time.
        vhItem.ivDelete.setOnClickListener(view -> onTypeClickListener.onClick(viewHolder.getAdapterPosition(), 1));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_discussion_question, viewGroup, false);
        return (new ViewHolder(v));
    }

    /**
     * Swaps the list and both maps without notifying the adapter; the caller must call a notify
     * method for the change to be shown.
     */
    public void setQuestionObjectList(List<DiscussionQuestionQuantumObject.Thread> questionObjectList,
                                      Map<String, DiscussionQuestionQuantumObject.Users> usersList,
                                      Map<String, DiscussionQuestionQuantumObject.Stats> statsList) {
        this.questionObjectList = questionObjectList;
        this.usersList = usersList;
        this.statsList = statsList;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout layoutRelative;
        TextView etDiscussionTitle, tvUserName, tvTime, tvNumAns, tvApproval;
        ImageView ivDelete;

        public ViewHolder(View v) {
            super(v);
            this.layoutRelative = v.findViewById(com.zalrotra.gfi.R.id.layoutRelative);
            this.etDiscussionTitle = v.findViewById(R.id.etDiscussionTitle);
            this.tvUserName = v.findViewById(com.zalrotra.gfi.R.id.tvUserName);
            this.tvTime = v.findViewById(R.id.tvTime);
            this.tvNumAns = v.findViewById(R.id.tvNumAns);
            this.tvApproval = v.findViewById(R.id.tvApproval);
            this.ivDelete = v.findViewById(com.zalrotra.gfi.R.id.ivDelete);
        }
    }
}
