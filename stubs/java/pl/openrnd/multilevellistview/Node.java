// Stand-in for MultiLevelListView (pl.openrnd.android:multi-level-listview), written from the app's callers.
package pl.openrnd.multilevellistview;

import java.util.List;

/** One row of the flattened tree: the data item, its level and its index within its parent. */
public class Node implements ItemInfo {
    final Object mObject;
    final int mLevel;
    public final int mIdxInLevel;
    boolean mIsExpandable;
    boolean mIsExpanded;
    List<Node> mSubNodes;

    Node(Object object, int level, int idxInLevel) {
        mObject = object;
        mLevel = level;
        mIdxInLevel = idxInLevel;
    }

    @Override
    public boolean isExpandable() {
        return mIsExpandable;
    }

    @Override
    public boolean isExpanded() {
        return mIsExpanded;
    }
}
