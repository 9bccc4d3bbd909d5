package cn.norrono.train.inter;

/**
 * A tap on one entry of a category (or district) drop-down list.
 */
public interface OnClassifyClickListene<T> {
    /**
     * itemData is the entry that was tapped.
     */
    void onClassifyClick(T itemData);
}
