/*
 * Shows one chat contact per row with its avatar and name, and sends a tap on the row to a
 * listener shared by every ConversionHolder. createView keeps the context and finds the views
 * once. showData resets the avatar to the default, starts loading the contact's image when one is
 * named, and binds a new click handler to the current item. Setting the static listener from any
 * screen replaces it for all rows.
 */
package cn.norrono.train.holderbase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrono.train.R;
import cn.norrono.train.contstants.Url;
import cn.norrono.train.entity.ConversionListEntity;
import cn.norrono.train.holder.base.ViewHolderBase;
import cn.norrono.train.inter.OnListItemClickListener;

import com.lidroid.xutils.BitmapUtils;

/**
 * One chat contact: avatar and name; a tap goes to the static listener.
 */
public class ConversionHolder extends ViewHolderBase<ConversionListEntity> {
    private RelativeLayout rl_item;
    private ImageView img_head;
    private TextView tv_name;
    private Context context;
    private static OnListItemClickListener<ConversionListEntity> onListItemClickListener;

    @Override
    public View createView(LayoutInflater layoutInflater) {
        // The context is kept so that each showData can create the BitmapUtils that loads the
        // avatar.
        context = layoutInflater.getContext();
        View view = layoutInflater.inflate(R.layout.item_conversion, null);
        rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
        img_head = (ImageView) view.findViewById(R.id.img_head);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        return view;
    }

    @Override
    public void showData(int position, final ConversionListEntity itemData) {
        tv_name.setText(itemData.getName());
        // The default head shows first, so a recycled row never keeps another person's avatar.
        img_head.setImageResource(R.mipmap.head);
        String head = itemData.getImg_head();
        // null, the literal text "null" and the empty string all count as no picture, and the
        // default head set just above stays.
        if (head != null && !head.equals("null") && !head.equals("")) {
            // A new BitmapUtils is built on every showData call, from the context saved in
            // createView.
            new BitmapUtils(context).display(img_head, Url.IMG_PATH + head);
        }
        // Rebinding on each showData keeps a recycled row's tap tied to the item it now shows.
        rl_item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onListItemClickListener != null) {
                    onListItemClickListener.onListItemClick(itemData);
                }
            }
        });
    }

    public static void setOnListItemClickListener(
            OnListItemClickListener<ConversionListEntity> onListItemClickListener) {
        ConversionHolder.onListItemClickListener = onListItemClickListener;
    }
}
