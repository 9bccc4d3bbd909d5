package cn.norrono.train.holderbase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.norrono.train.R;
import cn.norrono.train.contstants.Url;
import cn.norrono.train.entity.CorseEntity;
import cn.norrono.train.holder.base.ViewHolderBase;
import cn.norrono.train.inter.OnListItemClickListener;

import com.lidroid.xutils.BitmapUtils;

public class CourseViewHolder extends ViewHolderBase<CorseEntity> {


	private ImageView img;
	private Context context;
	/**
	 * The listener is static and shared by every instance.
	 */
	private static OnListItemClickListener<CorseEntity> onListItemClickListener;
	private RelativeLayout rl_itme;
	@Override
	public View createView(LayoutInflater layoutInflater) {
		context = layoutInflater.getContext();
		View itemView = layoutInflater.inflate(R.layout.item_course, null);
		img = (ImageView) itemView.findViewById(R.id.img_icon);
		rl_itme = (RelativeLayout) itemView.findViewById(R.id.rl_itme);
		return itemView;
	}

	@Override
	public void showData(int position, final CorseEntity itemData) {
		// equals is called on the result, so a null cover image throws. The literal text "null" is
		// treated as missing, and then no image is shown.
		if(!itemData.getCover_image().equals("") && !itemData.getCover_image().equals("null")){
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			// The server value is a path relative to IMG_PATH.
			bitmapUtils.display(img, Url.IMG_PATH+itemData.getCover_image());
		}else{
			img.setImageDrawable(null);
		}
		rl_itme.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onListItemClickListener != null){
					onListItemClickListener.onListItemClick(itemData);
				}
			}
		});
	}


	public static void setOnListItemClickListener(OnListItemClickListener<CorseEntity> onListItemClickListener) {
		CourseViewHolder.onListItemClickListener = onListItemClickListener;
	}
}
