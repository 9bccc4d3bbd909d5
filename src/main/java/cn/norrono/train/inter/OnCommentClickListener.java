package cn.norrono.train.inter;

/**
 * A tap on the comment (评论) button of a row.
 */
public interface OnCommentClickListener<T> {
    /**
     * itemData is the row whose comment button was tapped.
     */
    void onCommentClick(T itemData);
}
