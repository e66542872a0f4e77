package com.zalrotra.app.views;

/**
 * Spacing of the pulse feed and the poll type list: space (in pixels) below every item.
 */
public class PulseDividerItemDecoration extends DiscussionQuestionDividerItemDecoration {

    public PulseDividerItemDecoration(int space) {
        super(space, false);
    }
}
