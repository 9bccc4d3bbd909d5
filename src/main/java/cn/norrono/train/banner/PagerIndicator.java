package cn.norrono.train.banner;

/**
 * Tracks the selected page and the page count for a pager's dot indicator.
 */
public interface PagerIndicator {
    /**
     * 设置当前选中页
     */
    void setSelected(int current);

    /**
     * 当前选中页
     */
    int getCurrentIndex();

    /**
     * 总共有多少页
     */
    int getTotal();

    /**
     * 设置，总共多少页
     *
     * @param total   总页数
     * @param current 当前页
     */
    void setNum(int total, int current);

}
