package cn.norrono.train.inter;

/**
 * A tap on one row of a list.
 */
public interface OnListItemClickListener<T> {
    /**
     * itemData is the item bound to the tapped row.
     */
    void onListItemClick(T itemData);
}
