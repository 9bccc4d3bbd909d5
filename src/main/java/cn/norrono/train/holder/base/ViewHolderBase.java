package cn.norrono.train.holder.base;

import android.view.LayoutInflater;
import android.view.View;

/**
 * One row of a ListViewDataAdapter: builds its view once, then shows each item bound to it.
 */
public abstract class ViewHolderBase<ItemDataType> {

    /**
     * 创建行视图, 并找到要用的子控件
     */
    public abstract View createView(LayoutInflater layoutInflater);

    /**
     * 把一条数据显示到行视图上
     */
    public abstract void showData(int position, ItemDataType itemData);
}
