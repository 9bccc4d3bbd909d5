/*
 * Row for a training organization that shows a name and an address and offers two tap targets. The
 * call area opens the phone view with the entity's number, or shows a toast when the number is the
 * "null" marker. A tap on the row passes the item to a static listener shared by every instance.
 */
package cn.norrono.train.holderbase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrono.train.R;
import cn.norrono.train.entity.TrainingEntity;
import cn.norrono.train.holder.base.ViewHolderBase;
import cn.norrono.train.inter.OnListItemClickListener;

import com.xdroid.common.utils.FunctionUtils;
import com.xdroid.common.utils.ToastUtils;

public class TrainingHolder extends ViewHolderBase<TrainingEntity> {
	private TextView tv_name, tv_address;
	private LinearLayout ll_item;
    private RelativeLayout rl_call;
	private static OnListItemClickListener<TrainingEntity> onListItemClickListener;
	private Context context;
	@Override
	public View createView(LayoutInflater layoutInflater) {
		context = layoutInflater.getContext();
		View view = layoutInflater.inflate(R.layout.item_training_organization, null);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_address = (TextView) view.findViewById(R.id.tv_title);
		ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
		rl_call = (RelativeLayout) view.findViewById(R.id.rl_phone);
		return view;
	}

	@Override
	public void showData(int position, final TrainingEntity itemData) {
		// The name is left blank when empty, but the address on the "null" marker. The two
		// fields use different "no value" conventions.
		if(!itemData.getName().equals("")){
			tv_name.setText(itemData.getName());
		}else{
			tv_name.setText("");
		}
		if(!itemData.getAddress().equals("null")){
			tv_address.setText(itemData.getAddress());
		}else{
			tv_address.setText("");
		}
		rl_call.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
               // Only the literal "null" counts as missing here, and the toast text says the
               // number is empty. Any other value, including an empty string, goes to
               // FunctionUtils.jump2PhoneView.
               if(!itemData.getPhone().equals("null"))
               {
            	   FunctionUtils.jump2PhoneView(context, itemData.getPhone());
               }else{
            	   ToastUtils.show(context, "号码为空");
               }
			}
		});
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
	}
	/**
	 * Static, so the last call replaces the listener for every row; handlers read the field on
	 * each click, so rows already bound use the new listener.
	 */
	public static void setOnListItemClickListener(
			OnListItemClickListener<TrainingEntity> onListItemClickListener){
		TrainingHolder.onListItemClickListener = onListItemClickListener;
	}
}
