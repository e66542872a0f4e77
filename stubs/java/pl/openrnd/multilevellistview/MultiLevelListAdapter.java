// Stand-in for MultiLevelListView (pl.openrnd.android:multi-level-listview), written from the app's callers.
package pl.openrnd.multilevellistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a tree of data items into the flat row list {@link #flatItems} shown by a
 * {@link MultiLevelListView}: top-level items first, children inserted below an expanded item.
 */
public abstract class MultiLevelListAdapter {
    /** The rows now shown, in order. */
    protected final List<Node> flatItems = new ArrayList<>();
    final BaseAdapter proxyAdapter = new ProxyAdapter();

    /** Children of an item (asked for when it is expanded). */
    protected abstract List<?> getChildren(Object item);

    protected abstract boolean hasChildren(Object item);

    protected abstract View getView(int position, Object item, View convertView, ItemInfo itemInfo);

    public void setDataItems(List<?> dataItems) {
        flatItems.clear();
        if (dataItems != null) flatItems.addAll(createNodes(dataItems, 0));
        proxyAdapter.notifyDataSetChanged();
    }

    void expand(Node node) {
        if (node.mIsExpanded || !node.mIsExpandable) return;
        if (node.mSubNodes == null) {
            List<?> children = getChildren(node.mObject);
            node.mSubNodes = createNodes(children == null ? new ArrayList<>() : children, node.mLevel + 1);
        }
        node.mIsExpanded = true;
        flatItems.addAll(flatItems.indexOf(node) + 1, node.mSubNodes);
        proxyAdapter.notifyDataSetChanged();
    }

    void collapse(Node node) {
        if (!node.mIsExpanded) return;
        for (Node child : node.mSubNodes) collapse(child);
        flatItems.removeAll(node.mSubNodes);
        node.mIsExpanded = false;
        proxyAdapter.notifyDataSetChanged();
    }

    private List<Node> createNodes(List<?> items, int level) {
        List<Node> nodes = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            Node node = new Node(items.get(i), level, i);
            node.mIsExpandable = hasChildren(node.mObject);
            nodes.add(node);
        }
        return nodes;
    }

    private class ProxyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return flatItems.size();
        }

        @Override
        public Object getItem(int position) {
            return flatItems.get(position).mObject;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return MultiLevelListAdapter.this.getView(position, getItem(position), convertView, flatItems.get(position));
        }
    }
}
