/*
 * Shows the name, date and number of a TrainListEntity in a row: createView caches three text
 * views and showData fills them.
 */
package cn.norrono.train.holderbase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.norrono.train.R;
import cn.norrono.train.entity.TrainListEntity;
import cn.norrono.train.holder.base.ViewHolderBase;

public class TrainListViewHolder extends ViewHolderBase<TrainListEntity> {
	private TextView tv_name, tv_time, tv_number;
	private Context context;

	@Override
	public View createView(LayoutInflater layoutInflater) {
		context = layoutInflater.getContext();
		View view = layoutInflater.inflate(R.layout.item_my_train, null);
		tv_name = (TextView) view.findViewById(R.id.tv_school);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_number = (TextView) view.findViewById(R.id.tv_number);
		return view;
	}

	@Override
	public void showData(int position, TrainListEntity itemData) {
		tv_name.setText(itemData.getName());
		if(itemData.getDate() != null && itemData.getDate().length() > 0)
		{
			// Only the text before the first space is shown, so "day time" shows "day". A date
			// with no space is shown whole, and a null or empty date clears the field.
			String[] str = itemData.getDate().split(" ");
			tv_time.setText(str[0]);
		}else{
			tv_time.setText("");
		}
		
		tv_number.setText(itemData.getNumber());
	}
}
