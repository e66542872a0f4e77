/*
 * Shows one discussion thread as a list. Position 0 is a header built from the thread, and each
 * later position shows one comment, so comment i sits at row i + 1. The adapter holds the thread,
 * its comments and lookup maps keyed by thread id or user id, which onBindViewHolder reads for
 * author names and counts. Delete and flag buttons are chosen by comparing each author id with
 * userRefId. Taps are reported to the hosting Context through OnTypeClickListener as a position
 * and an action code. Attachments on the thread or on a comment are listed in a nested
 * RecyclerView driven by DiscussFilesAdapter.
 */
package com.zalrotra.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.app.R;
import com.zalrotra.app.listeners.OnTypeClickListener;
import com.zalrotra.app.objects.DiscussionAnswerQuantumObject;
import com.zalrotra.app.objects.DiscussionQuestionQuantumObject;
import com.zalrotra.app.utils.HTUtils;

import java.util.List;
import java.util.Map;

public class DiscussionAnswerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * The current user's id. An author id equal to it, ignoring case, gets a delete button instead
     * of a flag button.
     */
    private String userRefId;

    private Context context;
    private DiscussionQuestionQuantumObject.Thread question;
    private List<DiscussionAnswerQuantumObject.Comments> commentsList;
    /**
     * Keyed by user id and read only for the header's author name.
     */
    private Map<String, DiscussionQuestionQuantumObject.Users> questionUsersList;
    /**
     * Keyed by thread id; it supplies the header's comment count and user count.
     */
    private Map<String, DiscussionQuestionQuantumObject.Stats> questionStatsList;
    /**
     * Keyed by user id and looked up with each comment's user_id to show that comment's author.
     */
    private Map<String, DiscussionQuestionQuantumObject.Users> commentUsersList;
    private Map<String, DiscussionAnswerQuantumObject.Flags> commentFlagList;

    private OnTypeClickListener onTypeClickListener;

    public DiscussionAnswerAdapter(DiscussionQuestionQuantumObject.Thread question,
                                   List<DiscussionAnswerQuantumObject.Comments> commentsList,
                                   String userRefId,
                                   Context context,
                                   Map<String, DiscussionQuestionQuantumObject.Users> questionUsersList,
                                   Map<String, DiscussionQuestionQuantumObject.Stats> questionStatsList,
                                   Map<String, DiscussionQuestionQuantumObject.Users> commentUsersList,
                                   Map<String, DiscussionAnswerQuantumObject.Flags> commentFlagList) {
        this.userRefId = userRefId;
        this.question = question;
        this.commentsList = commentsList;
        this.questionUsersList = questionUsersList;
        this.questionStatsList = questionStatsList;
        this.commentUsersList = commentUsersList;
        this.commentFlagList = commentFlagList;
        this.context = context;
        // The Context must implement OnTypeClickListener; any other Context makes this cast throw
        // ClassCastException when the adapter is built.
        this.onTypeClickListener = (OnTypeClickListener) context;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    @Override
    public int getItemCount() {
        // A null thread gives an empty list even if comments exist; otherwise the header always
        // takes one row. For example, 3 comments give 4 rows, and a null or empty comment list
        // shows only the header.
        if (question == null)
            return 0;
        else if (commentsList == null || commentsList.size() == 0)
            return 1;
        else
            return commentsList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only row 0 is the header; every other position is a comment row.
        if (isPositionHeader(position))
            return TYPE_HEADER;
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The holder type follows getItemViewType through onCreateViewHolder, so position 0 always
        // arrives here as a VHHeader.
        if (holder instanceof VHHeader) {
            VHHeader vhHeader = (VHHeader) holder;

            if (question.getTitle() != null && question.getTitle().length() != 0)
                vhHeader.etDiscussionTitle.setText(question.getTitle());

            if (question.getBody() != null && question.getBody().length() != 0)
                vhHeader.etResponse.setText(question.getBody());

            // Stats are looked up by the thread's id. With no entry, both count views keep
            // whatever text they already had.
            DiscussionQuestionQuantumObject.Stats stats = questionStatsList.get(question.getId());
            if (stats != null)
                vhHeader.tvNumAns.setText(String.valueOf(stats.getNum_comments()));

            if (stats != null)
                vhHeader.tvNumUsers.setText(String.valueOf(stats.getNum_users()));

            // Delete or flag is decided only when the thread has an author id. A null id hides
            // delete and leaves the flag view in its current state.
            if (question.getUser_id() != null) {
                DiscussionQuestionQuantumObject.Users users = questionUsersList.get(question.getUser_id());

                if (users != null && users.getFirst_name() != null && users.getFirst_name().length() != 0)
                    vhHeader.tvUserName.setText(users.getFirst_name());

                if (!question.getUser_id().equalsIgnoreCase(userRefId)) {
                    vhHeader.ivDelete.setVisibility(View.GONE);
                    vhHeader.ivFlag.setVisibility(View.VISIBLE);
                }
                else {
                    vhHeader.ivDelete.setVisibility(View.VISIBLE);
                    vhHeader.ivFlag.setVisibility(View.GONE);
                }

            } else {
                vhHeader.ivDelete.setVisibility(View.GONE);
            }

            // A creation time of 0 is treated as unset, and the time text is left unchanged.
            if (question.getCreated() != 0L)
                vhHeader.tvTime.setText(HTUtils.getDate(question.getCreated()));

            // A new LinearLayoutManager and DiscussFilesAdapter are built on each bind, so the
            // nested list always shows this thread's attachment array. Without attachments, the
            // nested list is hidden.
            if (question.getAttachments() != null && question.getAttachments().length != 0) {
                vhHeader.recyclerViewFiles.setHasFixedSize(true);

                LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);

                mLayoutManager.setOrientation(RecyclerView.VERTICAL);
                mLayoutManager.setReverseLayout(false);
                vhHeader.recyclerViewFiles.setLayoutManager(mLayoutManager);
                // Posting the Data to the Adapter in order to populate the RecyclerView
                DiscussFilesAdapter dataAdapter = new DiscussFilesAdapter(context, question.getAttachments());
                vhHeader.recyclerViewFiles.setAdapter(dataAdapter);
                vhHeader.recyclerViewFiles.setFocusableInTouchMode(false);
                vhHeader.recyclerViewFiles.setVisibility(View.VISIBLE);
            } else {
                vhHeader.recyclerViewFiles.setVisibility(View.GONE);
            }

            // The listener gets the position captured at bind time. The code is -1 for a tap on
            // the response view, 1 for delete and 4 for flag.
            vhHeader.tvResponse.setOnClickListener(view -> {
                if (onTypeClickListener != null)
                    onTypeClickListener.onClick(position, -1);
            });

            vhHeader.ivDelete.setOnClickListener(view -> {
                if (onTypeClickListener != null)
                    onTypeClickListener.onClick(position, 1);
            });

            vhHeader.ivFlag.setOnClickListener(view -> {
                if (onTypeClickListener != null)
                    onTypeClickListener.onClick(position, 4);
            });

        }
        else if (holder instanceof VHData) {
            // Rows after the header are shifted by one, so row 1 shows commentsList.get(0).
            DiscussionAnswerQuantumObject.Comments responseObject = commentsList.get(position-1);

            VHData vhData = (VHData) holder;

            // Empty text is set explicitly so a recycled row never keeps the previous comment's
            // text or author name.
            if (responseObject.getComment() != null && responseObject.getComment().length() != 0)
                vhData.tvResponse.setText(responseObject.getComment());
            else
                vhData.tvResponse.setText("");

            if (responseObject.getUser_id() != null) {
                DiscussionQuestionQuantumObject.Users users = commentUsersList.get(responseObject.getUser_id());

                if (users != null && users.getFirst_name() != null && users.getFirst_name().length() != 0)
                    vhData.tvUserName.setText(users.getFirst_name());
                else
                    vhData.tvUserName.setText("");

                // Same rule as the header: the commenter whose id matches userRefId, ignoring
                // case, sees delete, and everyone else sees flag.
                if (responseObject.getUser_id().equalsIgnoreCase(userRefId)) {
                    vhData.ivDelete.setVisibility(View.VISIBLE);
                    vhData.ivFlag.setVisibility(View.GONE);
                }
                else {
                    vhData.ivDelete.setVisibility(View.GONE);
                    vhData.ivFlag.setVisibility(View.VISIBLE);
                }
            } else {
                // With no author id, the row shows no name and only the flag button.
                vhData.tvUserName.setText("");
                vhData.ivDelete.setVisibility(View.GONE);
                vhData.ivFlag.setVisibility(View.VISIBLE);
            }

            if (responseObject.getCreated() != 0L)
                vhData.tvTime.setText(HTUtils.getDate(responseObject.getCreated()));

            // The state gives three outcomes. Null or pending_moderation shows the
            // awaiting-approval label, rejected shows the rejected label, and any other value
            // hides the label. For example, a state of LIVE hides it, since both comparisons
            // ignore case.
            if (responseObject.getState() != null && !responseObject.getState().equalsIgnoreCase("pending_moderation")) {
                if (responseObject.getState().equalsIgnoreCase("rejected")) {
                    vhData.tvApproval.setText(context.getResources().getText(R.string.discussion_rejected));
                    vhData.tvApproval.setBackgroundResource(R.drawable.rejected_bg);
                    vhData.tvApproval.setVisibility(View.VISIBLE);
                } else {
                    vhData.tvApproval.setVisibility(View.GONE);
                }

            } else {
                vhData.tvApproval.setText(context.getResources().getText(R.string.discussion_awaiting_approval));
                vhData.tvApproval.setVisibility(View.VISIBLE);
                vhData.tvApproval.setBackgroundResource(R.drawable.awaiting_approval_bg);
            }

            // Each comment with attachments gets its own nested list, built the same way as the
            // header's. Without attachments, the nested list is hidden.
            if (responseObject.getAttachments() != null && responseObject.getAttachments().length != 0) {
                vhData.recyclerViewFiles.setHasFixedSize(true);

                LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);

                mLayoutManager.setOrientation(RecyclerView.VERTICAL);
                mLayoutManager.setReverseLayout(false);
                vhData.recyclerViewFiles.setLayoutManager(mLayoutManager);
                // Posting the Data to the Adapter in order to populate the RecyclerView
                DiscussFilesAdapter dataAdapter = new DiscussFilesAdapter(context, responseObject.getAttachments());
                vhData.recyclerViewFiles.setAdapter(dataAdapter);
                vhData.recyclerViewFiles.setFocusableInTouchMode(false);
                vhData.recyclerViewFiles.setVisibility(View.VISIBLE);
            } else {
                vhData.recyclerViewFiles.setVisibility(View.GONE);
            }

            // Codes match the header's: 1 for delete and 4 for flag. The bind-time position counts
            // the header, so the first comment, commentsList index 0, is reported as position 1.
            vhData.ivDelete.setOnClickListener(view -> {
                if (onTypeClickListener != null)
                    onTypeClickListener.onClick(position, 1);
            });
            vhData.ivFlag.setOnClickListener(view -> {
                if (onTypeClickListener != null)
                    onTypeClickListener.onClick(position, 4);
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // TYPE_HEADER inflates header_discussion_answer and TYPE_ITEM inflates
        // item_discussion_answer; getItemViewType returns only these two values.
        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.header_discussion_answer, viewGroup, false);
            return (new VHHeader(v));
        } else if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_discussion_answer, viewGroup, false);
            return (new VHData(v));
        }
        return null;
    }

    /**
     * Replaces the thread, comments and maps together; userRefId and the listener keep their
     * constructor values. No notify method is called here, so the caller must call one for the
     * RecyclerView to pick up the new data.
     */
    public void setAnswerObjectList(DiscussionQuestionQuantumObject.Thread question,
                                    List<DiscussionAnswerQuantumObject.Comments> commentsList,
                                    Map<String, DiscussionQuestionQuantumObject.Users> questionUsersList,
                                    Map<String, DiscussionQuestionQuantumObject.Stats> questionStatsList,
                                    Map<String, DiscussionQuestionQuantumObject.Users> commentUsersList,
                                    Map<String, DiscussionAnswerQuantumObject.Flags> commentFlagList) {
        this.question = question;
        this.commentsList = commentsList;
        this.questionUsersList = questionUsersList;
        this.questionStatsList = questionStatsList;
        this.commentUsersList = commentUsersList;
        this.commentFlagList = commentFlagList;
    }

    /**
     * Views of one comment row; ivDelete and ivFlag are shown one at a time depending on who wrote
     * the comment.
     */
    private static class VHData extends RecyclerView.ViewHolder {

        RecyclerView recyclerViewFiles;
        ImageView ivDelete,ivFlag;
        TextView tvUserName,tvResponse,tvTime,tvApproval;

        private VHData(View v) {
            super(v);
            recyclerViewFiles = v.findViewById(R.id.recyclerViewFiles);
            ivDelete = v.findViewById(com.zalrotra.gfi.R.id.ivDelete);
            ivFlag = v.findViewById(R.id.ivFlag);
            tvTime = v.findViewById(R.id.tvTime);
            tvUserName = v.findViewById(com.zalrotra.gfi.R.id.tvUserName);
            tvResponse = v.findViewById(R.id.tvResponse);
            tvApproval = v.findViewById(R.id.tvApproval);
        }
    }

    /**
     * Views of the header row: thread title, body, author, time, comment and user counts, and
     * attachment list.
     */
    private static class VHHeader extends RecyclerView.ViewHolder {

        RecyclerView recyclerViewFiles;
        ImageView ivUser,ivDelete,ivFlag;
        TextView etDiscussionTitle,etResponse,tvTime,tvUserName,tvNumAns,tvNumUsers,tvResponse;

        private VHHeader(View v) {
            super(v);
            recyclerViewFiles = v.findViewById(R.id.recyclerViewFiles);
            ivUser = v.findViewById(R.id.ivUser);
            ivDelete = v.findViewById(com.zalrotra.gfi.R.id.ivDelete);
            ivFlag = v.findViewById(R.id.ivFlag);
            etDiscussionTitle = v.findViewById(R.id.etDiscussionTitle);
            etResponse = v.findViewById(R.id.etResponse);
            tvTime = v.findViewById(R.id.tvTime);
            tvUserName = v.findViewById(com.zalrotra.gfi.R.id.tvUserName);
            tvNumAns = v.findViewById(R.id.tvNumAns);
            tvNumUsers = v.findViewById(R.id.tvNumUsers);
            tvResponse = v.findViewById(R.id.tvResponse);
        }
    }
}
