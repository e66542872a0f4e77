/*
 * Shows placeholder rows by sitting between callers and RecyclerView's own setters: while
 * shimmering, setAdapter and setLayoutManager only remember their arguments, and showShimmer
 * installs a demo LinearLayoutManager and an adapter of demoChildCount ShimmerFrameLayouts through
 * super. hideShimmerAdapter ends the shimmer for good and installs what was remembered. Each demo
 * setter reinstalls the demo, so they can be called in any order once a demo layout is set.
 */
package com.zalrotra.app.views.shimmer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that starts out showing demo rows (the demo layout, shimmering, demoChildCount
 * times) until hideShimmerAdapter() is called. Adapter and layout manager set meanwhile are kept
 * and put in place by hideShimmerAdapter().
 */
public class ShimmerRecyclerView extends RecyclerView {

    public enum LayoutMangerType {LINEAR_VERTICAL, LINEAR_HORIZONTAL}

    private boolean shimmering;
    private Adapter actualAdapter;
    private LayoutManager actualLayoutManager;
    @LayoutRes
    private int demoLayout;
    private int demoChildCount = 10;
    private LayoutMangerType demoLayoutManagerType = LayoutMangerType.LINEAR_VERTICAL;

    public ShimmerRecyclerView(Context context) {
        this(context, null);
    }

    public ShimmerRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShimmerRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A layout manager set while super's constructor ran went straight through, because
        // shimmering was still false; it is read back here so hideShimmerAdapter restores it.
        actualLayoutManager = getLayoutManager();
        shimmering = true;
    }

    public void setDemoLayoutReference(@LayoutRes int layout) {
        demoLayout = layout;
        showShimmer();
    }

    public void setDemoChildCount(int count) {
        demoChildCount = count;
        showShimmer();
    }

    public void setDemoLayoutManager(LayoutMangerType type) {
        demoLayoutManagerType = type;
        showShimmer();
    }

    public void hideShimmerAdapter() {
        shimmering = false;
        // Going through super skips the overrides, which would only record the values again.
        super.setLayoutManager(actualLayoutManager);
        super.setAdapter(actualAdapter);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        actualAdapter = adapter;
        if (!shimmering) super.setAdapter(adapter);
    }

    @Override
    public void setLayoutManager(LayoutManager layoutManager) {
        actualLayoutManager = layoutManager;
        if (!shimmering) super.setLayoutManager(layoutManager);
    }

    private void showShimmer() {
        // Nothing is shown until a demo layout id is set, and nothing after hideShimmerAdapter, so
        // demo setters called late don't replace real content.
        if (!shimmering || demoLayout == 0) return;
        super.setLayoutManager(new LinearLayoutManager(getContext(),
                demoLayoutManagerType == LayoutMangerType.LINEAR_HORIZONTAL ? HORIZONTAL : VERTICAL, false));
        super.setAdapter(new Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ShimmerFrameLayout frame = new ShimmerFrameLayout(parent.getContext());
                // attachToRoot true puts the demo row inside the shimmer frame, which becomes the
                // row's view.
                LayoutInflater.from(parent.getContext()).inflate(demoLayout, frame, true);
                frame.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                frame.startShimmerAnimation();
                return new ViewHolder(frame) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return demoChildCount;
            }
        });
    }
}
