package cn.norrono.train.inter;

/**
 * A tap on the like (点赞) button of a row.
 */
public interface OnPriseClickListener<T> {
    /**
     * itemData is the row whose like button was tapped.
     */
    void onPriseClick(T itemData);
}
