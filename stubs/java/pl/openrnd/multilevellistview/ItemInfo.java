// Stand-in for MultiLevelListView (pl.openrnd.android:multi-level-listview), written from the app's callers.
package pl.openrnd.multilevellistview;

/** Where a row stands in the tree, as passed to {@link MultiLevelListAdapter#getView}. */
public interface ItemInfo {
    boolean isExpandable();

    boolean isExpanded();
}
