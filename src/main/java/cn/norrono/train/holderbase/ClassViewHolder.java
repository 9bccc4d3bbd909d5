/*
 * Shows a class's name in one list row and sends taps on the row to a single listener shared by
 * every row. createView finds the two views once, and showData fills in the name and attaches a
 * fresh click handler bound to the row's current item. The listener is static, so setting it from
 * one screen replaces it for every ClassViewHolder.
 */
package cn.norrono.train.holderbase;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrono.train.R;
import cn.norrono.train.entity.ClassEntity;
import cn.norrono.train.holder.base.ViewHolderBase;
import cn.norrono.train.inter.OnListItemClickListener;

/**
 * One class of the teacher's class list; a tap goes to the static listener.
 */
public class ClassViewHolder extends ViewHolderBase<ClassEntity> {
    private RelativeLayout rl_item;
    private TextView tv_name;
    private static OnListItemClickListener<ClassEntity> onListItemClickListener;

    @Override
    public View createView(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.item_class, null);
        rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        return view;
    }

    @Override
    public void showData(int position, final ClassEntity itemData) {
        tv_name.setText(itemData.getName());
        // The handler is replaced on each showData, so a recycled row reports the item it now
        // shows, not the one it showed earlier.
        rl_item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a listener is set, a tap does nothing.
                if (onListItemClickListener != null) {
                    onListItemClickListener.onListItemClick(itemData);
                }
            }
        });
    }

    public static void setOnListItemClickListener(
            OnListItemClickListener<ClassEntity> onListItemClickListener) {
        ClassViewHolder.onListItemClickListener = onListItemClickListener;
    }
}
