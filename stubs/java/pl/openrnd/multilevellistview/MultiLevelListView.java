// Stand-in for MultiLevelListView (pl.openrnd.android:multi-level-listview), written from the app's callers.
package pl.openrnd.multilevellistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * A ListView of the rows of a {@link MultiLevelListAdapter}. Clicking an expandable row expands or
 * collapses it (several rows may be open at once); clicking any other row does nothing, as the
 * app sets no item listener.
 */
public class MultiLevelListView extends FrameLayout {
    private final ListView listView;
    private MultiLevelListAdapter adapter;

    public MultiLevelListView(Context context) {
        this(context, null);
    }

    public MultiLevelListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiLevelListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Node node = adapter.flatItems.get(position);
            if (node.isExpandable()) onGroupItemClicked(view, node);
            else onItemClicked(view, node);
        });
    }

    public void setAdapter(MultiLevelListAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter.proxyAdapter);
    }

    public void onGroupItemClicked(View view, Node node) {
        if (node.isExpanded()) adapter.collapse(node);
        else adapter.expand(node);
    }

    public void onItemClicked(View view, Node node) {
    }
}
