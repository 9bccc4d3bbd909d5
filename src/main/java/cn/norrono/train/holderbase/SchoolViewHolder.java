/*
 * Shows a SchoolItemEntity as a row with a title and an icon. createView caches the views and the
 * Context, and showData fills them, loading the icon from the server or using the bundled one.
 * Taps go to a single static listener shared by every instance.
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
import cn.norrono.train.entity.SchoolItemEntity;
import cn.norrono.train.holder.base.ViewHolderBase;
import cn.norrono.train.inter.OnListItemClickListener;

import com.lidroid.xutils.BitmapUtils;

public class SchoolViewHolder extends ViewHolderBase<SchoolItemEntity>{
	private TextView tv_title;
	private RelativeLayout rl_item;
	private ImageView img_icon;
	private static OnListItemClickListener<SchoolItemEntity> onListItemClickListener;
	private Context context;
	@Override
	public View createView(LayoutInflater layoutInflater) {
		context = layoutInflater.getContext();
		View view = layoutInflater.inflate(R.layout.item_school, null);
		rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
		img_icon = (ImageView) view.findViewById(R.id.img_icon);
		tv_title = (TextView) view.findViewById(R.id.tv_name);
		return view;
	}

	@Override
	public void showData(int position, final SchoolItemEntity itemData) {
		tv_title.setText(itemData.getTitle());
		// Both the "null" marker and an empty path fall back to the bundled icon as background.
		// Any other path is loaded by BitmapUtils from Url.IMG_PATH plus the path.
		if(itemData.getImg_path().equals("null") || itemData.getImg_path().equals("")){
			img_icon.setBackground(context.getResources().getDrawable(R.mipmap.ico));
		}else{
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			bitmapUtils.display(img_icon, Url.IMG_PATH+itemData.getImg_path());
		}
		// Replaced on each bind, so the handler refers to this row's item; with no listener set, a
		// tap does nothing.
		rl_item.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (onListItemClickListener != null)
				{
					onListItemClickListener.onListItemClick(itemData);
				}
			}
		});
	}
	/**
	 * Static, so it replaces the listener for all rows, and rows already bound use the new one.
	 */
	public static void setOnListItemClickListener(
			OnListItemClickListener<SchoolItemEntity> onListItemClickListener){
		SchoolViewHolder.onListItemClickListener = onListItemClickListener;
	}
}
