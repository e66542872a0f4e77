package com.zalrotra.app.views;

/**
 * Spacing of the instruction and sync-step lists: space (in pixels) below every item.
 */
public class GoogleInstructionsItemDecoration extends DiscussionQuestionDividerItemDecoration {

    public GoogleInstructionsItemDecoration(int space) {
        super(space, false);
    }
}
