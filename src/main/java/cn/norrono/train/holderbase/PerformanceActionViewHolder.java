/*
 * Binds one SchoolEntity to a feed row with an avatar, an identity label, text, counts and an
 * image grid. createView inflates the layout and caches its child views and the Context in fields,
 * so it must run before showData, which fills those views on every bind. Taps on the row, the
 * praise icon and the comment label pass the bound item to listeners held in static fields, so one
 * setter call serves every row of this class. The images value, a JSON array string, is parsed
 * into a new nested adapter that fills the grid.
 */
package cn.norrono.train.holderbase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norrono.train.R;
import cn.norrono.train.contstants.Url;
import cn.norrono.train.entity.ImageEntity;
import cn.norrono.train.entity.SchoolEntity;
import cn.norrono.train.holder.base.ListViewDataAdapter;
import cn.norrono.train.holder.base.ViewHolderBase;
import cn.norrono.train.inter.OnCommentClickListener;
import cn.norrono.train.inter.OnListItemClickListener;
import cn.norrono.train.inter.OnPriseClickListener;

import com.lidroid.xutils.BitmapUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class PerformanceActionViewHolder extends ViewHolderBase<SchoolEntity> {
	private LinearLayout ll_item, ll_pictures;
	private ImageView img_head, img_prise;
	private TextView tv_name, tv_identity, tv_date, tv_content, tv_prise_num, tv_commtens_num,tv_comment;
	private GridView gridView;
	/**
	 * Static, so all instances share it; the click handlers read the field at click time, so a
	 * listener set after binding still applies.
	 */
	private static OnListItemClickListener<SchoolEntity> onListItemClickListener;
	private static OnPriseClickListener<SchoolEntity> onPriseClickListener;
	private static OnCommentClickListener<SchoolEntity> onCommentClickListener;
	private Context context;
	private ListViewDataAdapter<ImageEntity> imageEntityListViewDataAdapter;

	@Override
	public View createView(LayoutInflater layoutInflater)
	{
		// Kept for BitmapUtils, resource lookups and the nested adapter in showData.
		context = layoutInflater.getContext();
		View view = layoutInflater.inflate(R.layout.item_class_action, null);
		ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
		img_head = (ImageView) view.findViewById(R.id.img_head);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_identity = (TextView) view.findViewById(R.id.tv_identity);
		tv_date = (TextView) view.findViewById(R.id.tv_time);
		tv_comment = (TextView) view.findViewById(R.id.tv_comment);
		tv_content = (TextView) view.findViewById(R.id.tv_content);
		tv_commtens_num = (TextView) view.findViewById(R.id.tv_commtens_num);
		tv_prise_num = (TextView) view.findViewById(R.id.tv_prise_num);
		img_prise = (ImageView) view.findViewById(R.id.img_prise);
		ll_pictures = (LinearLayout) view.findViewById(R.id.ll_picture);
		gridView = (GridView) view.findViewById(R.id.gridview);
		
		return view;
	}

	@Override
	public void showData(int position, final SchoolEntity itemData)
	{
		// equals is called on the value, so it must not be null. An empty path shows the bundled
		// icon as background and clears the image drawable, so a recycled row's earlier avatar
		// does not cover it; otherwise the image is loaded from Url.IMG_PATH plus the path.
		if(!itemData.getImg_head().equals(""))
		{
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			bitmapUtils.display(img_head, Url.IMG_PATH+itemData.getImg_head());
		}else{
			img_head.setBackground(context.getResources().getDrawable(R.mipmap.ico));
			img_head.setImageDrawable(null);
		}
		// Type "2" shows the teacher label and "1" the student label; any other value leaves the
		// label's current text, which in a recycled row is the previous item's.
		if(itemData.getType().equals("2"))
		{
			tv_identity.setText("老师");
		}else if(itemData.getType().equals("1"))
		{
			tv_identity.setText("学生");
		}
		// The literal string "null" marks a missing value; such a field keeps the text the view
		// already holds.
		if(!itemData.getName().equals("null"))
		{
			tv_name.setText(itemData.getName());
		}
		if(!itemData.getDate().equals("null"))
		{
			tv_date.setText(itemData.getDate());
		}
		if(!itemData.getContent().equals("null"))
		{
			tv_content.setText(itemData.getContent());
		}
		tv_commtens_num.setText(itemData.getR_times());
		tv_prise_num.setText(itemData.getZ_times());
		
		// New handlers are installed on every bind so each captures the current itemData; in a
		// recycled row they replace the handlers that referred to the previous item.
		ll_item.setOnClickListener(new OnClickListener()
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
		img_prise.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (onPriseClickListener != null)
				{
					onPriseClickListener.onPriseClick(itemData);
				}
			}
		});
		tv_comment.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if (onCommentClickListener != null)
				{
					onCommentClickListener.onCommentClick(itemData);
				}
			}
		});
		// Images arrive as a JSON array string. Both the "null" marker and an empty string leave
		// the grid empty, also in a recycled row.
		gridView.setAdapter(null);
		if(!itemData.getImages().equals("null") && itemData.getImages().length() > 0)
		{
			try
			{
				JSONArray array = new JSONArray(itemData.getImages());
				// A fresh adapter is built per bind, so rows never share an image list. Each array
				// element becomes an ImageEntity whose id is its index as text; the third element,
				// for example, gets "2".
				imageEntityListViewDataAdapter = new ListViewDataAdapter<ImageEntity>();
				if (array != null && array.length() > 0)
				{
					imageEntityListViewDataAdapter.removeAll();
					for (int i = 0; i < array.length(); i++)
					{
						ImageEntity imageEntity = new ImageEntity(i+"", array.get(i).toString());
						imageEntityListViewDataAdapter.append(imageEntity);
					}
	
					imageEntityListViewDataAdapter.setViewHolderClass(context, ImageViewHolder.class);
					// Attached only when the array has at least one element, so "[]" leaves the
					// grid without the adapter cleared above.
					gridView.setAdapter(imageEntityListViewDataAdapter);
				}
			}catch(JSONException e)
			{
				// A malformed string is only logged, and the grid stays without an adapter.
				e.printStackTrace();
			}
		}
	}
	/**
	 * The last call wins for every row, including rows already bound.
	 */
	public static void setOnListItemClickListener(
			OnListItemClickListener<SchoolEntity> onListItemClickListener){
		PerformanceActionViewHolder.onListItemClickListener = onListItemClickListener;
	}
	public static void setOnPriseClickListener(
			OnPriseClickListener<SchoolEntity> onPriseClickListener){
		PerformanceActionViewHolder.onPriseClickListener = onPriseClickListener;
	}
	public static void setOnCommentClickListener(
			OnCommentClickListener<SchoolEntity> onCommentClickListener){
		PerformanceActionViewHolder.onCommentClickListener = onCommentClickListener;
	}
}
